/*
 * Opens a discover-feed post in its detail screen through SocialScreens, which serves the post,
 * its comments and the like call from canned answers, with a user logged in through TestSupport
 * before each test. One test checks the post and comment texts and the placement of the like row,
 * level badge and send bar, then likes the post and checks one like request went out and the count
 * rose from 12 to 13. The other sends a comment the backend has no answer for and checks the
 * sending overlay leaves and a failure toast appears.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** Job 25: a post of the discover feed opened in its detail, with its comments, and liked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class shuoshuoDetalsActivityTest {

    /**
     * digCount 12 is the like count the first test expects to become 13; empty Pics and UserPic
     * give the post no images.
     */
    static final String POST = "{\"success\":true,\"ID\":301,\"UserID\":\"1301\",\"UserNike\":\"小鹿玩家\",\"UserPic\":\"\","
            + "\"UserType\":\"3\",\"UserCard\":\"0\",\"AddTime\":\"2024-05-18 09:30:00\",\"Text\":\"新地图太好看了\","
            + "\"digCount\":\"12\",\"pingCount\":\"1\",\"RewardFen\":\"0\",\"ObjID\":\"0\",\"ObjType\":\"0\",\"Phone\":\"来自 手机\","
            + "\"Pics\":\"\",\"dig\":[]}";
    /**
     * One comment in one page, the text the first test looks for.
     */
    static final String COMMENTS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":["
            + "{\"ID\":801,\"UserID\":\"1302\",\"UserName\":\"竹子\",\"UserPic\":\"\",\"UserType\":\"2\",\"UserCard\":\"0\","
            + "\"Content\":\"同感，配色很舒服\",\"Phone\":\"\",\"Dig\":\"0\",\"Time\":\"2024-05-18 10:00:00\",\"Index\":\"1\",\"Re\":[]}]}";

    /**
     * A fresh folder per test for SocialScreens' answers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        // Keys pair host and path with the query after '@'; no comment-save answer is written,
        // which the second test relies on.
        screens = new SocialScreens(folder.getRoot());
        screens.answer("api.portal.example/user/load/index@s=ssinfo&id=301", POST)
                .answer("api.portal.example/user/load/index@s=sscomment&id=301", COMMENTS)
                .answer("api.portal.example/user/ajax/index@s=digss&id=301", "{\"status\":\"200\"}");
        // Logs in before any screen opens.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void showsThePostWithItsCommentsAndCountsALike() {
        ActivityController<shuoshuoDetalsActivity> controller = screens.open(shuoshuoDetalsActivity.class,
                new Intent().putExtra("shuoshuo_ID", 301));
        shuoshuoDetalsActivity screen = controller.get();
        Set<String> shown = AppStart.Host.listTexts(screen);
        assertTrue(shown.toString(), shown.contains("新地图太好看了"));
        assertTrue(shown.toString(), shown.contains("同感，配色很舒服"));
        // isShown is false when the view or any ancestor is hidden.
        assertFalse("a post has no video", screen.findViewById(R.id.bt_error_retry).isShown());
        // the like and comment boxes share one row; the level badge sits by the name, not across the width
        assertTrue(screen.findViewById(R.id.ll_faxian_dianzans).getParent() == screen.findViewById(R.id.ll_topingluns).getParent());
        // Narrower than half the window, so the badge did not stretch across the width.
        assertTrue(screen.findViewById(R.id.tv_ss_detal_rank).getWidth() < screen.getWindow().getDecorView().getWidth() / 2);
        // the comment box and its send button share the bar below the list
        assertTrue(screen.findViewById(R.id.et_pinglun).getParent() == screen.findViewById(R.id.bt_send).getParent());
        // Adds the bar's top to the button's top so the button is compared in the same frame as
        // the list's bottom.
        assertTrue(screen.findViewById(R.id.bt_send).getTop() + ((android.view.View) screen.findViewById(R.id.bt_send).getParent().getParent()).getTop()
                > screen.findViewById(R.id.shuoshuo_zListView).getBottom());

        // checkedPerformClick fails the test when the view cannot be clicked, unlike performClick.
        shadowOf(screen.findViewById(R.id.ll_faxian_dianzans)).checkedPerformClick();
        screens.host.settle(5000);
        // Counts requests matching the path and both query parts; exactly one means one tap sent
        // one like.
        assertEquals(1, screens.requests("/user/ajax/", "s=digss", "id=301").size());
        // 12 served plus the one like.
        assertEquals("13", ((TextView) screen.findViewById(R.id.tv_faxian_zans)).getText().toString());
        // Runs the rest of the lifecycle so the screen is torn down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aCommentThatFailsToSendTakesTheSendingOverlayAway() {
        // the backend has no answer for the comment: the request fails
        ActivityController<shuoshuoDetalsActivity> controller = screens.open(shuoshuoDetalsActivity.class,
                new Intent().putExtra("shuoshuo_ID", 301));
        shuoshuoDetalsActivity screen = controller.get();
        ((TextView) screen.findViewById(R.id.et_pinglun)).setText("我也觉得好看");
        // Settling after the send lets the failed request reach its error handling.
        shadowOf(screen.findViewById(R.id.bt_send)).checkedPerformClick();
        screens.host.settle(5000);
        // Confirms the send request went out, so the overlay and toast checks follow a real
        // failure.
        assertEquals(1, screens.requests("/user/ping/", "s=sssave", "id=301").size());
        assertFalse("the sending overlay is gone", screen.findViewById(R.id.fl_fasong_huanchong).isShown());
        assertEquals("评论失败,请稍后再试~!", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
