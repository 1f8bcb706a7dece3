/*
 * Tests CommitActivity, which saves an article comment through the ajax_comment save endpoint.
 * SocialScreens supplies the canned backend, a host that settles pending work, and a request log
 * filtered by path and query parts. Each test opens the screen for article id 264200, enters text
 * and sends it with the done key or the 提交 button. It then checks the save request, the toast and
 * whether the screen closes. Empty or too-short text must send nothing and leave the screen open.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.utils.spUtil;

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

import java.util.List;

/** Job 23: an article comment typed in CommitActivity and sent with the keyboard's done key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommitActivityTest {

    /**
     * A fresh root per test keeps each test's canned answers and stored data apart.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // The save answer carries msg "评论成功", which the tests expect to see as the toast after a
        // successful send.
        screens.answer("www.appsite.example/ajax_comment/index@s=save", "{\"success\":\"ok\",\"msg\":\"评论成功\"}");
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    private CommitActivity type(ActivityController<CommitActivity> controller, String words) {
        EditText input = (EditText) controller.get().findViewById(R.id.commit_content_edt);
        input.setText(words);
        // Fires the editor action that the keyboard's done key sends; this is one of the two ways
        // the screen submits.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the send and its answer finish, up to 5000 ms, before the caller checks requests or
        // toasts.
        screens.host.settle(5000);
        // Returns the activity after settling, so callers can ask whether the send closed it.
        return controller.get();
    }

    @Test
    public void sendsTheArticleCommentAndCloses() {
        ActivityController<CommitActivity> controller = screens.open(CommitActivity.class, new Intent().putExtra("id", 264200));
        LinearLayout box = (LinearLayout) controller.get().findViewById(R.id.edit_vg_lyt);
        // Layout check: the box is horizontal so that the submit button sits on the same row as
        // the input.
        assertEquals("提交 sits beside the comment box", LinearLayout.HORIZONTAL, box.getOrientation());
        CommitActivity screen = type(controller, "这篇攻略写得很详细");
        // pid=0 here, while a reply in ShowMessageActivityTest sends the replied comment's ID as
        // pid.
        List<BackendServer.Request> saved = screens.requests("/ajax_comment/", "s=save", "id=264200", "pid=0", "type=2");
        assertEquals(1, saved.size());
        // The text goes into the raw url GBK-encoded. The regex cuts the text parameter out of the
        // url and compares it with spUtil.UTF8toGBK of the typed words; it needs another parameter
        // after text to match.
        assertEquals(spUtil.UTF8toGBK("这篇攻略写得很详细"), saved.get(0).url.replaceAll(".*&text=([^&]*)&.*", "$1"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the screen closes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendsTheCommentWithTheSubmitButton() {
        ActivityController<CommitActivity> controller = screens.open(CommitActivity.class, new Intent().putExtra("id", 264200));
        ((EditText) controller.get().findViewById(R.id.commit_content_edt)).setText("这篇攻略写得很详细");
        // Sends with the button labelled 提交 instead of the done key; the request must be the same.
        TestSupport.tapText(controller.get(), "提交");
        screens.host.settle(5000);
        assertEquals(1, screens.requests("/ajax_comment/", "s=save", "id=264200").size());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyAndTooShortComments() {
        ActivityController<CommitActivity> controller = screens.open(CommitActivity.class, new Intent().putExtra("id", 264200));
        // Empty text gives one hint, and the two-character "好文" gives the minimum-length hint of
        // six characters.
        type(controller, "");
        assertEquals("小主，您真的对我无话可说么...", ShadowToast.getTextOfLatestToast());
        CommitActivity screen = type(controller, "好文");
        assertEquals("小主，最低6个字喔...", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reaches the server, and the screen stays open for another try.
        assertEquals(0, screens.requests("/ajax_comment/", "s=save").size());
        assertFalse(screen.isFinishing());
    }
}
