/*
 * Tests that the experience page fetches its records only once its web page has finished loading.
 * The backend serves an HTML page and a one-record experience log, and the activity loads the
 * page's address with the login query. The test calls the WebViewClient's onPageFinished itself,
 * settles the host, and reads the texts inside the records view. Teardown resets the static cookie
 * store and stops the backend.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;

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
import java.util.List;

/**
 * Job 35: the experience page ("我的经验" in the mine tab) loads the user's level page; once it has
 * loaded, the experience records are fetched and listed under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JingYanActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // Robolectric's WebView does not really load pages, so onPageFinished is raised by hand
        // below to stand for a finished load.
        TestSupport.respond(root, "portal.example/user/help/exp/index",
                "<html><body>等级 青铜三</body></html>");
        // One record; both its text and its relative time must appear in the list.
        TestSupport.respond(root, "portal.example/user/ajax/index@s=explog",
                "{\"success\":true,\"items\":[{\"text\":\"每日签到 +5经验\",\"timediff\":\"2小时前\"}]}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void loadedPageListsTheExperienceRecords() {
        Activity jingyan = Robolectric.buildActivity(JingYanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JingYanActivity.class)).setup().get();
        WebView web = (WebView) jingyan.findViewById(R.id.my_exp_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://portal.example/user/help/exp/?" + TestSupport.LOGIN, url);

        // the page has loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The settle gives the record request, started once the page has finished, time to
        // complete and fill the list.
        AppStart.Host host = new AppStart.Host(backend, false);
        host.settle(10000);

        // Only texts under my_exp_rl_view are read, so the record has to appear in the native
        // list, not in the web page.
        List<String> texts = AppStart.Host.shownTexts(jingyan.findViewById(R.id.my_exp_rl_view));
        assertTrue("records shown: " + texts, texts.contains("每日签到 +5经验") && texts.contains("2小时前"));
    }
}
