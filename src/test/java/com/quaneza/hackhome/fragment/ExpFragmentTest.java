/*
 * Serves canned experience-log and experience-type answers, logs in, and writes into preferences
 * the level values the mine tab would have saved. It then opens type 2. The first page must list
 * the log entry, the progress "45/200" built from userExp and nextExp, and the current level name.
 * The second page, reached by moving the pager to item 1, must list the rule's level name and its
 * experience.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Set;

/**
 * Job 35: "经验记录和规则" in the mine tab (TabWithViewPagerActivity type 2) shows the user's
 * experience records with the level progress (ExpFragment type 1) and the rules (type 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // One log entry for the records page, and one level rule for the rules page.
        TestSupport.respond(root, "portal.example/user/ajax/index@s=explog",
                "{\"success\":true,\"items\":[{\"text\":\"发表评论 +2经验\",\"timediff\":\"昨天\"}]}");
        TestSupport.respond(root, "portal.example/user/ajax/index@s=exptype",
                "{\"success\":true,\"items\":[{\"TypeID\":\"1\",\"TypeName\":\"青铜三\",\"TypeExp\":\"100\"}]}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
        // what the mine tab saved from the user's info
        spUtil.putString(RuntimeEnvironment.getApplication(), "userType", "白银一");
        spUtil.putString(RuntimeEnvironment.getApplication(), "nextUserType", "白银二");
        // userExp 45 over nextExp 200 gives the "45/200" progress text.
        spUtil.putString(RuntimeEnvironment.getApplication(), "userExp", "45");
        spUtil.putString(RuntimeEnvironment.getApplication(), "nextExp", "200");
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void experienceRecordsAndRulesTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 2);
        Activity screen = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        AppStart.Host host = new AppStart.Host(backend, false);
        host.settle(10000);

        Set<String> records = AppStart.Host.listTexts(screen);
        assertTrue("records: " + records, records.contains("发表评论 +2经验") && records.contains("45/200")
                && records.contains("白银一"));
        // Nothing on this screen may show "添加".
        assertFalse("the add button is the address list's", AppStart.Host.shownTexts(screen.getWindow().getDecorView()).contains("添加"));

        ((ViewPager) screen.findViewById(R.id.history_view_pager)).setCurrentItem(1, false);
        host.settle(3000);
        Set<String> rules = AppStart.Host.listTexts(screen);
        assertTrue("rules: " + rules, rules.contains("青铜三") && rules.contains("100"));
    }
}
