/*
 * Robolectric tests that fire a notification-opened broadcast carrying a JSON extra, then check
 * which activity the app starts and which extras it carries. Each test runs its own BackendServer
 * over a temporary responses folder. Canned answers are written into that folder with
 * TestSupport.respond before the broadcast is sent. openNotification sends the broadcast and polls
 * Robolectric's started-activity queue, pumping the host loop between checks, so a receiver that
 * first fetches data from the backend still gets the chance to start something.
 */
package com.quaneza.hackhome.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.HdWebActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * Opening a push notification: JPush's NOTIFICATION_OPENED broadcast reaches MyReceiver through the
 * manifest, and its extra JSON's clickType picks what opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * TemporaryFolder gives every test an empty responses directory, so a canned answer written by
     * one test can never answer another test's request.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private File root;

    @Before
    public void startBackend() throws Exception {
        // The folder must exist before the server starts on it; answers added later by
        // TestSupport.respond land in this same root.
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        // Stopping the server after each test keeps each test's server and request log separate.
        backend.stop();
    }

    /** What JPush sends when the user taps a notification; returns the screen then opened. */
    private Intent openNotification(String extraJson) {
        Application app = RuntimeEnvironment.getApplication();
        // The package name as category and the JSON under EXTRA_EXTRA make up the broadcast; the
        // receiver reads clickType and the ids from that JSON.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extraJson);
        app.sendBroadcast(opened);
        // The 10-second deadline bounds the wait, and each pump gives the receiver 50 ms; an
        // answer ready after three pumps is seen at about 150 ms.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // getNextStartedActivity removes what it returns, so two calls in one test (as in
        // webAndNewsPushesOpenTheirPages) each see only the screen opened by their own broadcast.
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
        // The backend's request log in the message shows whether the receiver reached the server
        // before nothing opened.
        assertNotNull("nothing opened; requests: " + backend.requests(), next);
        // A receiver is not an activity, so Android only lets it start one with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue("started from outside an activity", (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    @Test
    public void gamePushOpensTheGameDetail() throws Exception {
        // The answer is stored under host, path and query for id 101, the same gameID the push
        // below names.
        TestSupport.respond(root, "api.example/app_api.asp@t=appinfo&id=101",
                "{\"ID\":101,\"AppTitle\":\"星海远征\",\"Ico\":\"http://api.example/img/game.png\","
                + "\"packageName\":\"com.example.xinghai\",\"Down\":[{\"url\":\"http://down.example/xinghai.apk\"}]}");

        // gameID arrives as the string "101", and the detail screen still gets the int 101, so the
        // receiver parses it.
        Intent next = openNotification("{\"clickType\":\"3\",\"gameID\":\"101\"}");

        assertEquals(GameDowndetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("id", 0));
        // The AppInfo is built from the fetched JSON: AppTitle becomes the title and Down[0].url
        // becomes downurl.
        AppInfo appInfo = (AppInfo) next.getSerializableExtra("appinfo");
        assertEquals("星海远征", appInfo.getTitle());
        assertEquals("http://down.example/xinghai.apk", appInfo.downurl);
        assertEquals("/app_api.asp", backend.requests().get(0).path);
    }

    @Test
    public void webAndNewsPushesOpenTheirPages() {
        // clickType 1 passes webUrl unchanged to HdWebActivity as hdurl.
        Intent web = openNotification("{\"clickType\":\"1\",\"webUrl\":\"http://api.example/user/help/hd/?id=3\"}");
        assertEquals(HdWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/user/help/hd/?id=3", web.getStringExtra("hdurl"));

        // clickType 2 opens the news detail; newsID "77" is parsed to the int 77 and newsTitle is
        // passed on as title.
        Intent news = openNotification("{\"clickType\":\"2\",\"newsID\":\"77\",\"newsTitle\":\"新版本上线\","
                + "\"newdesc\":\"更新说明\",\"newsimageurl\":\"http://api.example/img/banner.png\"}");
        assertEquals(WalkthroughDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(77, news.getIntExtra("id", 0));
        assertEquals("新版本上线", news.getStringExtra("title"));
    }

    @Test
    public void gameThatCannotBeFetchedFallsBackHome() {
        // No answer is stored for id 404, so the fetch fails; the receiver must still open
        // HomeActivity, or openNotification's assertion fails.
        Intent next = openNotification("{\"clickType\":\"3\",\"gameID\":\"404\"}");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
