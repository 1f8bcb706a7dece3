/*
 * Tests the points-task web page's JavaScript bridge with a backend that answers one app lookup
 * for game 42. After checking the loaded address, it calls three bridge methods and reads the
 * intents the activity starts. appping looks the game up on the backend and opens its download
 * detail with the ID, a tab number and the parsed AppInfo. toaddss and toyyj open the post editor
 * and the game collections without waiting. Teardown resets the static cookie store and stops the
 * backend.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.faxian_shuoshuoActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;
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

/**
 * Job 35: the points-task page ("赚取积分" in the mine tab) loads the user's task page, and its
 * JavaScript bridge opens a game's detail (looked up on the backend), the post editor and the
 * game collections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JifenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // The reply's AppTitle becomes the AppInfo title checked below; the Down list carries the
        // game's package address.
        TestSupport.respond(root, "points.example/app_api.asp@t=appinfo&id=42",
                "{\"ID\":42,\"AppTitle\":\"星海远征\",\"AppText\":\"太空策略\",\"Ico\":\"http://api.example/img/game.png\","
                        + "\"Size\":\"80M\",\"Down\":[{\"url\":\"http://api.example/apk/42.apk\"}]}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void taskPageBridgeOpensGameDetailPostsAndCollections() throws Exception {
        Activity jifen = Robolectric.buildActivity(JifenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JifenActivity.class)).setup().get();
        WebView web = (WebView) jifen.findViewById(R.id.point_web_view);
        assertEquals("http://points.example/user/help/fen/?v=1.07&" + TestSupport.LOGIN, shadowOf(web).getLastLoadedUrl());

        // appping goes through the backend lookup first, so nextStarted waits up to 10000 ms for
        // the detail intent.
        TestSupport.callBridge(web, "appping", 42);
        Intent detail = TestSupport.nextStarted(jifen, 10000);
        assertNotNull("no game detail opened", detail);
        assertEquals(GameDowndetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(42, detail.getIntExtra("id", 0));
        // Besides the ID, the intent carries checkfragment 1 and the AppInfo built from the reply,
        // whose title came from AppTitle.
        assertEquals(1, detail.getIntExtra("checkfragment", 0));
        assertEquals("星海远征", ((AppInfo) detail.getSerializableExtra("appinfo")).getTitle());

        // These two bridge calls start activities without any request, so nextStarted is given no
        // wait.
        TestSupport.callBridge(web, "toaddss");
        assertEquals(faxian_shuoshuoActivity.class.getName(), TestSupport.nextStarted(jifen, 0).getComponent().getClassName());
        TestSupport.callBridge(web, "toyyj");
        assertEquals(AppCollectionActivity.class.getName(), TestSupport.nextStarted(jifen, 0).getComponent().getClassName());
    }
}
