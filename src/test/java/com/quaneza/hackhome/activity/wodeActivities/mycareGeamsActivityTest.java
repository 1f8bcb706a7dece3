/*
 * Follows one upcoming game from reservation to notification. The test reserves it on the preview
 * list and checks the request, its cookie and the local reservation table. It then checks that the
 * reserved-games list shows the game. Finally it opens the home screen with a user app installed
 * and expects a notification with the game's ID. The setup answers use the same GAME fields: the
 * preview and reserved-list answers give an empty downurl, and the api.gamesite.example answer
 * gives a real link. The second test removes the reserved-list answer and checks only that the
 * spinner is hidden.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.newGameYugaoActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 16: a logged-in user reserves an upcoming game in the game preview list; the reservation
 * reaches the server and the local reservation list, the user's reserved games list shows it,
 * and the home screen notifies once the reserved game can be downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class mycareGeamsActivityTest {

    /**
     * The object is left open on purpose: each use appends its own downurl field and closing
     * brace, so the download link can differ per answer.
     */
    private static final String GAME = "{\"ID\":601,\"SoftID\":601,\"title\":\"龙域远征\",\"appname\":\"龙域远征\","
            + "\"remark\":\"即将上线\",\"desc\":\"预告\",\"softsize\":\"20480\",\"labels\":\"角色,冒险\","
            + "\"time\":\"2024-05-15 20:00:00\",\"Pic\":\"http://api.example/img/game.png\",\"packageName\":\"com.example.dragon\"";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void logInAndStartBackend() throws Exception {
        File root = folder.getRoot();
        // the start's data, for the home screen's tabs
        TestSupport.copyStartResponses(root);
        // Preview list with the game not yet downloadable (empty downurl).
        TestSupport.respond(root, "api.example/app_api.asp@t=newapp&yg=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[" + GAME + ",\"downurl\":\"\"}]}");
        TestSupport.respond(root, "app-host.example/user/ajax/index@s=addnewapp&id=601", "{\"status\":\"200\",\"info\":\"ok\"}");
        TestSupport.respond(root, "user.gamehub.example/user/ajax/index@s=newapp",
                "{\"status\":\"200\",\"success\":true,\"pagecount\":1,\"items\":[" + GAME + ",\"downurl\":\"\"}]}");
        // The only answer whose downurl is non-empty, so the game counts as available for
        // download.
        TestSupport.respond(root, "api.gamesite.example/user/ajax/index@s=newapp",
                "{\"status\":\"200\",\"success\":true,\"pagecount\":1,\"items\":["
                        + GAME + ",\"downurl\":\"http://dl.example/files/601.apk\"}]}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);

        // Stores the login as a user=Qckb601 cookie for app-host.example, the host of the
        // reservation call, which the later cookie assert reads back.
        TestSupport.loggedIn("user", "Qckb601", "app-host.example");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void reservedGameIsListedAndNotifiedWhenDownloadable() throws Exception {
        ActivityController<newGameYugaoActivity> preview = Robolectric.buildActivity(newGameYugaoActivity.class).setup();
        host.settle(10000);
        // Searched through the whole decor view because the button sits inside a list row, not
        // directly in the activity layout.
        Button reserve = (Button) find(preview.get().getWindow().getDecorView(), R.id.bt_yugao_guanzhu);
        assertEquals("预约", reserve.getText().toString());
        View row = (View) reserve.getParent();
        // getLocationOnScreen fills [x, y]. With the icon at (16, 100) and a name at (120, 96)
        // that is 40 high, the name's middle is 96 + 20 = 116 > 100 and 120 > 16, so the check
        // passes.
        int[] icon = new int[2];
        int[] name = new int[2];
        row.findViewById(R.id.iv_yugaoapp_pic).getLocationOnScreen(icon);
        row.findViewById(R.id.tv_yugaoapp_name).getLocationOnScreen(name);
        int nameMiddle = name[1] + row.findViewById(R.id.tv_yugaoapp_name).getHeight() / 2;
        assertTrue("the name sits beside the icon, not above it", name[0] > icon[0] && nameMiddle > icon[1]);
        assertTrue(reserve.performClick());
        host.settle(5000);
        // The label changes only once the server's 200 has come back, so it is read after
        // settling.
        assertEquals("已预约", reserve.getText().toString());
        BackendServer.Request sent = last("addnewapp");
        assertEquals("601", sent.query.get("id"));
        assertEquals("Qckb601", sent.cookies.get("user"));
        // The reservation is also kept in yuyueappDb under the game's ID as a string.
        assertTrue(new yuyueappDb(App.context).find("601"));
        host.close(preview);

        ActivityController<mycareGeamsActivity> mine = Robolectric.buildActivity(mycareGeamsActivity.class).setup();
        host.settle(10000);
        assertTrue(AppStart.Host.listTexts(mine.get()).contains("龙域远征"));
        host.close(mine);

        // a phone with a game of its own on it
        AppStart.Host.installUserApp("com.example.miner", "星际矿工", "1.0");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        host.settle(15000);
        NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the game's ID, 601; the failure message lists every request to
        // show which answers were fetched.
        Notification shown = shadowOf(nm).getNotification(601);
        assertNotNull("reserved game notified: " + backend.requests(), shown);
        assertEquals("龙域远征 已上架,快来下载吧~!", shadowOf(shown).getContentTitle().toString());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.txt_yuyue_point).getVisibility());
        // Checks that showing the dot did not collapse the view pager to zero height.
        assertTrue("the dot leaves the home's pages their height",
                home.get().findViewById(R.id.noScroll_viewpager).getHeight() > 0);
        host.close(home);
    }

    @Test
    public void aFailedListRequestHidesTheSpinner() throws Exception {
        // the server does not answer the reserved games list
        new File(folder.getRoot(), "user.gamehub.example/user/ajax/index@s=newapp").delete();
        ActivityController<mycareGeamsActivity> mine = Robolectric.buildActivity(mycareGeamsActivity.class).setup();
        host.settle(10000);
        assertEquals(View.GONE, mine.get().findViewById(R.id.ll_newgame_pro).getVisibility());
        host.close(mine);
    }

    /**
     * Returns the most recent request with the given s value; on failure the message lists every
     * recorded request.
     */
    private BackendServer.Request last(String s) {
        BackendServer.Request found = TestSupport.lastRequest(backend, s);
        assertNotNull("no request s=" + s + ": " + backend.requests(), found);
        return found;
    }

    /**
     * Collects the views showing the reserve label and keeps the one with the button's id. Before
     * the tap no other view carries that label, and if none shows it the test fails with an
     * AssertionError.
     */
    private static View find(View root, int id) {
        ArrayList<View> all = new ArrayList<>();
        root.findViewsWithText(all, "预约", View.FIND_VIEWS_WITH_TEXT);
        for (View v : all) {
            if (v.getId() == id) {
                return v;
            }
        }
        throw new AssertionError("no reserve button shown");
    }
}
