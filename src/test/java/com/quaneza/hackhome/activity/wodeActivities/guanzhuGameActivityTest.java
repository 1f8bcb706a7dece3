/*
 * Opens the followed-games list for user 7 using canned answers for the list and for the unfollow
 * call. It taps the single game to check that the detail intent carries its ID. It then taps
 * unfollow and checks the request, the login cookie and the emptied list. Setup writes the answers
 * into the start responses, starts the backend and stores the login before any screen is built.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.backend.BackendServer;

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

/**
 * Job 12: my followed games are listed from the backend, open their detail and can be unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class guanzhuGameActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // copyStartResponses returns the folder the answers live in; both extra answers are added
        // there before the server starts.
        File root = TestSupport.copyStartResponses(folder.getRoot());
        // The key's id=7 matches the mUserId extra below. The single item has ID and SoftID 102,
        // which the detail intent and the unfollow key both use.
        TestSupport.respond(root, "server.example/user/load/index@s=likeapp&id=7",
                "{\"status\":\"200\",\"pagecount\":1,\"items\":[{\"ID\":102,\"SoftID\":102,\"appname\":\"竹林剑客\",\"title\":\"竹林剑客\","
                        + "\"remark\":\"一剑一竹\",\"labels\":\"动作,武侠\",\"image\":\"http://api.example/img/game.png\",\"softsize\":\"40960\","
                        + "\"addtime\":\"2024-05-17 15:30:00\",\"downurl\":\"http://down.example/zhulin.apk\",\"packageName\":\"com.example.zhulin\"}]}");
        TestSupport.respond(root, "server.example/user/ajax/index@s=delapplike&id=102", "{\"status\":\"200\"}");
        backend = BackendServer.start(root);
        // Sets a userid cookie of 7 for server.example, which the unfollow check reads back from
        // the recorded request.
        TestSupport.loggedIn("userid", "7", "server.example");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void followedGamesListOpenAndUnfollow() throws Exception {
        // as the profile's 收藏 entry opens it for the user's own page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), guanzhuGameActivity.class)
                .putExtra("mUserId", 7).putExtra("mUserType", 0).putExtra("isshuoshuo_xiazai", 0).putExtra("username", "我");
        ActivityController<guanzhuGameActivity> screen = Robolectric.buildActivity(guanzhuGameActivity.class, intent).setup();
        AppStart.Host host = new AppStart.Host(backend, false);
        // Waits up to 8 s for the list request to be answered before the rows are looked up by
        // text.
        host.settle(8000);
        Activity activity = screen.get();

        TestSupport.tapText(activity, "竹林剑客");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDowndetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing id extra fail instead of passing by accident.
        assertEquals(102, detail.getIntExtra("id", 0));

        TestSupport.tapText(activity, "取消关注");
        host.settle(5000);
        // asked is ORed over every recorded request, so any one request matching s, id and the
        // cookie is enough, wherever it falls in the list.
        boolean asked = false;
        for (BackendServer.Request r : backend.requests()) {
            asked |= "delapplike".equals(r.query.get("s")) && "102".equals(r.query.get("id")) && "7".equals(r.cookies.get("userid"));
        }
        org.junit.Assert.assertTrue("unfollow sent with the login cookie", asked);
        // The tapped row must disappear and the empty-list text must take its place, both without
        // reopening the screen.
        assertNull("row removed", TestSupport.findText(activity, "竹林剑客"));
        assertNotNull(TestSupport.findText(activity, "暂无收藏的游戏!"));
        host.close(screen);
    }
}
