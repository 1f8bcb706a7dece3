/*
 * Drives another user's profile screen under Robolectric against canned answers, then checks what
 * it shows and that its follow cell toggles. start maps five request keys for user id 9 onto fixed
 * JSON: info, userbook, isfollow, addfollow and delfollow. It also sets up a logged-in session.
 * The test opens the screen with that id, reads the rendered texts, and clicks the follow cell
 * twice, settling between clicks. After each click it counts the requests sent. stop shuts the
 * fake server after each test.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 26: another user's profile (as a post's author link opens it): info, mood, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class myinfosActvityTest {

    /**
     * Profile answer for id 9; the test checks only usernike, shown as a text, and newmood, shown
     * in the mood view.
     */
    static final String INFO = "{\"status\":\"200\",\"userid\":\"9\",\"usernike\":\"竹子\",\"usertype\":\"游侠\",\"usertypeid\":\"3\","
            + "\"tgid\":\"10009\",\"userpic\":\"\",\"userfans\":\"5\",\"userfollow\":\"2\",\"appdowncount\":\"4\",\"applikecount\":\"1\","
            + "\"usercard\":\"0\",\"pingcount\":\"6\",\"sscount\":\"3\",\"homebook\":\"0\",\"homebgpic\":\"\",\"newmood\":\"今天通关了\","
            + "\"homeclick\":\"0\",\"visit\":[]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // Keys take the form host/path@query. Because isfollow answers info "False", the screen
        // starts as not followed, so the label is first expected to read 关注.
        screens.answer("api.appsite.example/user/load/index@s=info&id=9", INFO)
                .answer("api.appsite.example/user/load/index@s=userbook&id=9",
                        "{\"success\":true,\"datacount\":0,\"pagecount\":0,\"curpage\":1,\"items\":[]}")
                .answer("api.appsite.example/user/fans/index@s=isfollow&id=9", "{\"status\":\"200\",\"info\":\"False\"}")
                .answer("api.appsite.example/user/fans/index@s=addfollow&id=9", "{\"status\":\"200\"}")
                .answer("api.appsite.example/user/fans/index@s=delfollow&id=9", "{\"status\":\"200\"}");
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void showsTheUserAndFollowsAndUnfollows() {
        // The user id goes in as an int extra, and the screen's requests must carry it as id=9 to
        // hit the keys registered in start.
        ActivityController<myinfosActvity> controller = screens.open(myinfosActvity.class,
                new Intent().putExtra("userId", 9).putExtra("userType", 1));
        myinfosActvity screen = controller.get();
        List<String> shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("竹子"));
        assertEquals("今天通关了", ((TextView) screen.findViewById(R.id.tv_xinqing_content)).getText().toString());
        // each count sits in the cell that names it
        assertEquals(screen.findViewById(R.id.ll_userinfo_gz), screen.findViewById(R.id.tv_guanzhu_num).getParent());
        TextView follow = (TextView) screen.findViewById(R.id.tv_guanzhu_text);
        assertEquals("关注", follow.getText().toString());

        // checkedPerformClick fails the test if the view is not visible and enabled. settle then
        // runs pending work for up to 5000 ms, so the request and its callback finish before the
        // asserts.
        shadowOf(screen.findViewById(R.id.ll_info_guanzhu)).checkedPerformClick();
        screens.host.settle(5000);
        // Exactly one addfollow request shows a single click sends a single request; the label
        // then flips to 取消关注.
        assertEquals(1, screens.requests("/user/fans/", "s=addfollow", "id=9").size());
        assertEquals("取消关注", follow.getText().toString());

        // The same cell clicked again must now send delfollow rather than addfollow, so the action
        // it takes depends on the current follow state.
        shadowOf(screen.findViewById(R.id.ll_info_guanzhu)).checkedPerformClick();
        screens.host.settle(5000);
        assertEquals(1, screens.requests("/user/fans/", "s=delfollow", "id=9").size());
        assertEquals("关注", follow.getText().toString());
        // Runs the screen through pause, stop and destroy before the fake server is stopped in
        // stop.
        controller.pause().stop().destroy();
    }
}
