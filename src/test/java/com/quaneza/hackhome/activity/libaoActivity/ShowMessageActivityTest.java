/*
 * Tests ShowMessageActivity, the article comments screen, against canned ajax_comment answers: the
 * comment list of article 77, a save, and a like of comment 600. Each test opens the screen with
 * the id and title extras that the s=newspl link passes. The tests reply to a comment, like it,
 * show a comment whose JSON lacks the Re field, and leave the screen before a slow answer arrives.
 * They check the requests in the SocialScreens log and what the list shows.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.backend.BackendServer;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 23: an article's comments (as the deep link s=newspl opens them) and a reply to one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowMessageActivityTest {

    /**
     * One comment, ID 600 by user 9, with Good 1 and an empty Re list. A like should raise 1 to 2,
     * and a reply should send pid=600 and reuser=9.
     */
    static final String COMMENTS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"items\":[{\"ID\":600,\"UserID\":\"9\","
            + "\"User\":\"竹子\",\"Content\":\"攻略写得好\",\"Time\":\"2024-05-01 10:00:00\",\"Good\":\"1\",\"UserType\":\"2\",\"AtName\":\"\",\"AtID\":\"\",\"Re\":[]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // answer returns the SocialScreens, so the three answers chain.
        screens.answer("api.example/ajax_comment/index@s=commentlist&type=2&id=77", COMMENTS)
                .answer("api.example/ajax_comment/index@s=save", "{\"success\":\"ok\",\"msg\":\"回复成功\"}")
                .answer("api.example/ajax_comment/index@s=dig&id=600", "{\"success\":\"ok\"}");
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void repliesToAComment() {
        ActivityController<ShowMessageActivity> controller = screens.open(ShowMessageActivity.class,
                new Intent().putExtra("id", 77).putExtra("title", "文章评论"));
        ShowMessageActivity screen = controller.get();
        assertTrue(AppStart.Host.listTexts(screen).contains("攻略写得好"));
        // the level badge sits beside the commenter's name, not on a row of its own
        assertTrue(screen.findViewById(R.id.comment_rank_txt).getParent() == screen.findViewById(R.id.comment_group_name_txt).getParent());

        // Robolectric's checkedPerformClick refuses a view that is not shown or enabled, and
        // returns true only when a click listener ran.
        assertTrue(shadowOf(screen.findViewById(R.id.comment_group_replay_btn)).checkedPerformClick());
        ((EditText) screen.findViewById(R.id.edt_input_words)).setText("thanks");
        shadowOf(screen.findViewById(R.id.txt_comment_submit)).checkedPerformClick();
        screens.host.settle(5000);

        // A reply goes to the same save endpoint as a new comment. It carries the article as id,
        // the replied comment as pid and that comment's author as reuser.
        List<BackendServer.Request> saved = screens.requests("/ajax_comment/", "s=save", "id=77", "pid=600", "type=2", "reuser=9");
        assertEquals(1, saved.size());
        // The query map gives the decoded text, so plain ASCII compares directly.
        assertEquals("thanks", saved.get(0).query.get("text"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Runs the screen through its full teardown before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void likesAComment() {
        ActivityController<ShowMessageActivity> controller = screens.open(ShowMessageActivity.class,
                new Intent().putExtra("id", 77).putExtra("title", "文章评论"));
        ShowMessageActivity screen = controller.get();
        ViewGroup like = (ViewGroup) screen.findViewById(R.id.comment_support_mode);
        assertEquals("1", ((TextView) screen.findViewById(R.id.comment_support_num)).getText().toString());

        assertTrue(shadowOf(like).checkedPerformClick());
        screens.host.settle(3000);

        // Exactly one dig request is sent, for comment 600.
        assertEquals(1, screens.requests("/ajax_comment/", "s=dig", "id=600").size());
        // The shown count goes from the served 1 to 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.comment_support_num)).getText().toString());
        // The like group's second child becomes visible once the comment is liked.
        assertEquals(View.VISIBLE, like.getChildAt(1).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void showsACommentThatCameWithoutAReplyList() throws Exception {
        // Removing ",\"Re\":[]" leaves a comment without a reply list. The screen must still list
        // it and show 回复(0).
        screens.answer("api.example/ajax_comment/index@s=commentlist&type=2&id=77", COMMENTS.replace(",\"Re\":[]", ""));
        ActivityController<ShowMessageActivity> controller = screens.open(ShowMessageActivity.class,
                new Intent().putExtra("id", 77).putExtra("title", "文章评论"));
        ShowMessageActivity screen = controller.get();
        assertTrue(AppStart.Host.listTexts(screen).contains("攻略写得好"));
        assertEquals("回复(0)", ((TextView) screen.findViewById(R.id.comment_group_replay_btn)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeTheCommentsArriveDoesNotCrash() {
        Intent intent = new Intent().putExtra("id", 77).putExtra("title", "文章评论");
        // The first open loads the comments normally and is closed again.
        screens.host.close(screens.open(ShowMessageActivity.class, intent));
        // on a slow network the user opens the comments again and goes back before they arrive
        screens.backend.throttle(40);
        ActivityController<ShowMessageActivity> controller = Robolectric.buildActivity(ShowMessageActivity.class, intent).setup();
        controller.pause().stop().destroy();
        // Keeps the main looper running up to 8000 ms, so the late answer arrives at a destroyed
        // screen. The test passes if nothing throws.
        AppStart.Host.pump(8000);
        // One list request per open shows that the second, destroyed screen did ask.
        assertEquals(2, screens.requests("/ajax_comment/", "s=commentlist", "id=77").size());
    }
}
