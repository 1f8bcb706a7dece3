/*
 * Checks the games tab and the screens it opens against the local backend. setUp copies the start
 * responses and adds a hot list and a new list, each holding one game built from the GAME
 * template. It then starts the server and builds the host the tests share, and tearDown stops the
 * server, which one test restarts on a folder of its own. gamesTab opens the tab and returns its
 * list view. The tests tap a category, a topic and the test button, then follow or read the
 * started activity; one test checks that labels arriving after the home screen closed are saved.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.TestActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameTypeDetailActivity;
import com.quaneza.hackhome.activity.youxiTopicDetailActivity;
import com.quaneza.hackhome.backend.BackendServer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 7: the games tab lists the served categories; a category opens its games, a topic its detail,
 * the test button TestActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class youxiFragmentTest {

    /**
     * Format arguments in order are the ID, appname, title, the number in the download URL and the
     * number in the package name; every caller passes the same ID for both numbers.
     */
    private static final String GAME = "{\"ID\":%d,\"appname\":\"%s\",\"title\":\"%s\",\"remark\":\"好玩\",\"image\":\"http://api.example/img/game.png\","
            + "\"labels\":\"角色扮演,科幻\",\"softsize\":\"51200\",\"downurl\":\"http://down.example/%d.apk\",\"packageName\":\"com.example.g%d\","
            + "\"time\":\"2024-05-18 10:00:00\",\"SoftVer\":\"v1.0\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private File root;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.copyStartResponses(folder.getRoot());
        // Only the hot list (topapp) and the new list (newapp) get a game, 301 and 302, so the
        // category screen's two tabs show different names.
        TestSupport.respond(root, "apps.example/app_api.asp@t=topapp",
                "{\"pagecount\":1,\"items\":[" + String.format(GAME, 301, "银河舰队", "银河舰队", 301, 301) + "]}");
        TestSupport.respond(root, "apps.example/app_api.asp@t=newapp",
                "{\"pagecount\":1,\"items\":[" + String.format(GAME, 302, "星际拓荒", "星际拓荒", 302, 302) + "]}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View gamesTab(ActivityController<HomeActivity> home) {
        // performClick returns true only when a listener handled the click.
        assertTrue(home.get().findViewById(R.id.ll_home_youxi).performClick());
        host.settle(5000);
        return home.get().findViewById(R.id.game_list_view);
    }

    @Test
    public void aCategoryOpensItsHotAndNewGames() throws Exception {
        ActivityController<HomeActivity> home = TestSupport.home(host);
        View tab = gamesTab(home);
        assertNotNull("group of the served categories", TestSupport.findText(tab, "玩法类"));

        // Tapping a category must open GameTypeDetailActivity on its first child tab, index 0.
        TestSupport.tapText(tab, "角色扮演");
        ActivityController<? extends Activity> type = host.follow(home, 5000);
        assertTrue(type.get() instanceof GameTypeDetailActivity);
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, type.get().getIntent().getIntExtra("childIndex", -1));
        host.settle(10000);
        assertNotNull("hot games of the category", TestSupport.findText(type.get(), "银河舰队"));
        boolean byLabel = false;
        for (BackendServer.Request r : backend.requests()) {
            // The label is compared as the literal escaped string the request carries in
            // labelskey, not in its readable form.
            byLabel |= "topapp".equals(r.query.get("t")) && "%u89D2%u8272%u626E%u6F14".equals(r.query.get("labelskey"));
        }
        assertTrue("games asked for the tapped label", byLabel);

        // Tapping 最新 switches to the new list, which must show game 302's name.
        TestSupport.tapText(type.get(), "最新");
        host.settle(10000);
        assertNotNull("new games of the category", TestSupport.findText(type.get(), "星际拓荒"));
        host.close(type);
    }

    @Test
    public void labelsArrivingAfterTheUserLeftAreKeptForTheNextLaunch() throws Exception {
        // only the labels are served, slowly: the user leaves the home screen before they arrive
        File labels = folder.newFolder("labels");
        // The labels response is copied from the start responses into a folder of its own, so the
        // restarted server answers nothing else.
        String path = "api.appsite.example/app_api.asp@t=labelslist";
        TestSupport.respond(labels, path, Files.readAllBytes(new File(root, path).toPath()));
        backend.stop();
        backend = BackendServer.start(labels);
        // The throttle keeps the labels in transit past the one-second pump, so the activity
        // closes before they arrive.
        backend.throttle(100);
        TestSupport.installGame("com.example.zhulin", "1.0.2");
        // Only setup is run and the host's settle is not used, so the labels cannot finish loading
        // before the close.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppStart.Host.pump(1000);
        host.close(home);
        // Lifting the throttle lets the pending response finish after the activity is gone; the
        // pump gives it two seconds.
        backend.throttle(0);
        AppStart.Host.pump(2000);
        // The labels are read from shared preferences under youxiFragment.SP_SAVE_LABELS. The
        // empty default makes a missing entry fail the contains check.
        assertTrue(spUtil.getString(RuntimeEnvironment.getApplication(), youxiFragment.SP_SAVE_LABELS, "").contains("玩法类"));
    }

    @Test
    public void aTopicAndTheTestButtonOpenTheirScreens() throws Exception {
        ActivityController<HomeActivity> home = TestSupport.home(host);
        View tab = gamesTab(home);
        View tencent = tab.findViewById(R.id.youxi_head_tencent_frame);
        // The first and the last topic frames must have the same top, so all four topics sit in
        // one row.
        assertEquals("the four topics share one row", tencent.getTop(), tab.findViewById(R.id.youxi_head_new_week_game_frame).getTop());

        TestSupport.tapText(tab, "热门在玩");
        Intent topic = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(youxiTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The topic's code travels in the extra typeCode, with 0 as the default when it is absent.
        assertEquals(youxiFragment.S_HOT_GAME_ID, topic.getIntExtra("typeCode", 0));

        assertTrue(home.get().findViewById(R.id.iv_test_entrance).performClick());
        Intent test = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        host.close(home);
    }

    @Test
    public void aTopicWithoutKeywordsShowsItsGames() throws Exception {
        // The topic answer is keyed by S_HOT_GAME_ID, the code the 热门在玩 tap sends, and carries an
        // AppList but no keywords.
        TestSupport.respond(root, "appstore.example/app_api.asp@t=ztview&id=" + youxiFragment.S_HOT_GAME_ID,
                "{\"title\":\"热门在玩\",\"text\":\"大家都在玩\",\"bannerimage\":\"\",\"AppList\":["
                        + String.format(GAME, 303, "深海迷航", "深海迷航", 303, 303) + "]}");
        ActivityController<HomeActivity> home = TestSupport.home(host);
        TestSupport.tapText(gamesTab(home), "热门在玩");
        ActivityController<? extends Activity> topic = host.follow(home, 5000);
        assertTrue(topic.get() instanceof youxiTopicDetailActivity);
        host.settle(10000);
        assertNotNull("games of the topic", TestSupport.findText(topic.get(), "深海迷航"));
        host.close(topic);
        host.close(home);
    }
}
