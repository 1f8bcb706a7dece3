/*
 * Tests ShowGameEvaluateActivity opened with game id 101 and a game name, against a SocialScreens
 * backend that answers rate, commentlist page 1, save and dig for comment 500. list builds
 * commentlist JSON, open starts the screen, and send types and submits a comment. The tests cover
 * posting a rated comment and the list reloading, refusing a blank comment, asking a logged-out
 * user to log in, opening a profile from a name in a reply, and liking a comment.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 23: a game's comments (opened as the deep link s=downpl does), rating and posting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowGameEvaluateActivityTest {

    /**
     * Answer for s=rate: an overall score, per-star shares s1 to s5 and counts z1 to z5.
     */
    private static final String RATE = "{\"success\":\"ok\",\"ps\":\"4.5\",\"s1\":\"5%\",\"s2\":\"5%\",\"s3\":\"10%\","
            + "\"s4\":\"30%\",\"s5\":\"50%\",\"z1\":\"5\",\"z2\":\"5\",\"z3\":\"10\",\"z4\":\"30\",\"z5\":\"50\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        screens.answer("comments.site.example/ajax_comment/index@s=rate", RATE)
                .answer("comments.site.example/ajax_comment/index@s=commentlist&page=1", list("画面很棒"))
                .answer("comments.site.example/ajax_comment/index@s=save", "{\"success\":\"ok\",\"msg\":\"ok\"}")
                .answer("comments.site.example/ajax_comment/index@s=dig&id=500", "{\"success\":\"ok\"}");
    }

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Gives item i the ID 500+i, user 3 阿强, Good "2" and no replies, with commas only between
     * items. For example, list("超好玩", "画面很棒") yields IDs 500 and 501 with datacount 2.
     */
    private static String list(String... contents) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            items.append(i == 0 ? "" : ",").append("{\"ID\":").append(500 + i).append(",\"UserID\":\"3\",\"User\":\"阿强\",")
                    .append("\"Content\":\"").append(contents[i]).append("\",\"Time\":\"2024-05-01 10:00:00\",\"Good\":\"2\",")
                    .append("\"UserType\":\"2\",\"Re\":[]}");
        }
        return "{\"success\":true,\"datacount\":" + contents.length + ",\"pagecount\":1,\"items\":[" + items + "]}";
    }

    private ActivityController<ShowGameEvaluateActivity> open() {
        return screens.open(ShowGameEvaluateActivity.class, new Intent().putExtra("id", 101).putExtra("gName", "星海远征"));
    }

    /**
     * Types the words, taps send and waits up to 8000 ms for any request and the reload to finish.
     */
    private void send(ShowGameEvaluateActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.commit_content_edt)).setText(words);
        shadowOf(screen.findViewById(R.id.but_comment_send)).checkedPerformClick();
        screens.host.settle(8000);
    }

    @Test
    public void postsARatedCommentAndShowsTheListAgain() throws Exception {
        TestSupport.loggedIn("小明", "7");
        ActivityController<ShowGameEvaluateActivity> controller = open();
        ShowGameEvaluateActivity screen = controller.get();
        assertTrue(AppStart.Host.listTexts(screen).contains("画面很棒"));
        // the bottom bar holds the back icon and the comment box side by side
        assertTrue(screen.findViewById(R.id.game_evaluate_img).getParent() == screen.findViewById(R.id.game_comment_linear).getParent());

        // Page 1 is re-answered before sending, so finding 超好玩 afterwards proves the list was
        // fetched again.
        screens.answer("comments.site.example/ajax_comment/index@s=commentlist&page=1", list("超好玩", "画面很棒"));
        shadowOf(screen.findViewById(R.id.game_comment_linear)).checkedPerformClick();
        ((RatingBar) screen.findViewById(R.id.left_value_ratingbar)).setRating(5);
        send(screen, "great game");

        // The save must carry id 101, pid 0 and rank 5, the rank taken from the rating bar set
        // just before sending.
        List<BackendServer.Request> saved = screens.requests("/ajax_comment/", "s=save", "id=101", "pid=0", "rank=5");
        assertEquals(1, saved.size());
        assertEquals("great game", saved.get(0).query.get("text"));
        // The user name 小明 is sent in %uXXXX-escaped form.
        assertEquals("%u5c0f%u660e", saved.get(0).query.get("user"));
        assertEquals("提交成功，等待审核。", ShadowToast.getTextOfLatestToast());
        assertTrue("the list is loaded again from its first page",
                AppStart.Host.listTexts(screen).contains("超好玩"));
        controller.pause().stop().destroy();
    }

    @Test
    public void refusesAnEmptyCommentAndAsksALoggedOutUserToLogIn() {
        ActivityController<ShowGameEvaluateActivity> controller = open();
        ShowGameEvaluateActivity screen = controller.get();
        shadowOf(screen.findViewById(R.id.game_comment_linear)).checkedPerformClick();
        // Whitespace alone counts as empty and only produces a toast.
        send(screen, "   ");
        assertEquals("客官，说两句吧 =^_^=", ShadowToast.getTextOfLatestToast());

        // No user is logged in in this test, so a real comment opens the login dialog and no save
        // request is made.
        send(screen, "great game");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(AppStart.Host.shownTexts(dialog.getWindow().getDecorView()).contains("登录后才能进行此操作,是否去登录?"));
        assertEquals(0, screens.requests("/ajax_comment/", "s=save").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLoggedOutUserTapsTheNameInAReplyAndSeesTheProfile() throws Exception {
        // Adds one reply from user 4 竹子 to 阿强 under comment 500.
        screens.answer("comments.site.example/ajax_comment/index@s=commentlist&page=1", list("画面很棒").replace("\"Re\":[]",
                "\"Re\":[{\"ID\":600,\"UserID\":\"4\",\"User\":\"竹子\",\"Content\":\"同意\",\"Time\":\"2024-05-02 10:00:00\","
                        + "\"ReUserName\":\"阿强\",\"ReUserID\":\"3\"}]"));
        ActivityController<ShowGameEvaluateActivity> controller = open();
        ShowGameEvaluateActivity screen = controller.get();
        TextView reply = (TextView) screen.findViewById(R.id.replay_list_replay_txt);
        Spanned text = (Spanned) reply.getText();
        // Clicks only the clickable span whose text contains 竹子, leaving the span for the other
        // name alone.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains("竹子")) {
                span.onClick(reply);
            }
        }
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(myinfosActvity.class.getName(), opened.getComponent().getClassName());
        // userId comes from the reply's UserID 4; userType must be 1.
        assertEquals(4, opened.getIntExtra("userId", 0));
        assertEquals(1, opened.getIntExtra("userType", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void likesAComment() {
        ActivityController<ShowGameEvaluateActivity> controller = open();
        ShowGameEvaluateActivity screen = controller.get();
        // user_support_linear resolves to the first comment's like area, which is comment 500.
        ViewGroup like = (ViewGroup) screen.findViewById(R.id.user_support_linear);

        assertTrue(shadowOf(like).checkedPerformClick());
        screens.host.settle(3000);

        assertEquals(1, screens.requests("/ajax_comment/", "s=dig", "id=500").size());
        // The count rises from Good "2" to 3, and the container's second child becomes visible.
        assertEquals("3", ((TextView) screen.findViewById(R.id.user_hits_txt)).getText().toString());
        assertEquals(View.VISIBLE, like.getChildAt(1).getVisibility());
        controller.pause().stop().destroy();
    }
}
