/*
 * Drives the feedback screen under Robolectric against a local BackendServer, which setUp starts
 * on a temporary folder after writing canned answers into it. Each test opens FeedBackActivity
 * through open with an id and a type extra, fills the form through its views and clicks submit. It
 * then checks the backend's recorded requests, the latest toast and whether the activity is
 * finishing. tick picks a problem choice by its label, and escaped gives the expected form of a
 * text after the app's own escape. tearDown resets the static cookie store and stops the backend.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Job 43: feedback on a game (the detail's 反馈, type 1) sends the ticked problems and the text;
 * an incomplete one is refused; "我的反馈" lists the user's feedback (type 7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedBackActivityTest {

    /**
     * TemporaryFolder gives each test a fresh root for the canned answers and the backend's files,
     * and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        // Both canned answers are written to the folder before the backend is started on it.
        TestSupport.respond(folder.getRoot(), "btj.feedback-site.example/user/feedback/index@s=addapp",
                "{\"status\":\"200\",\"info\":\"反馈成功，感谢您的支持\"}");
        // The single list item has a non-zero RewardFen, so its row has a reward for the award
        // badge checked at the end of the game test.
        TestSupport.respond(folder.getRoot(), "portal.example/user/feedback/my.asp@s=list",
                "{\"success\":true,\"items\":[{\"title\":\"无法下载\",\"Content\":\"下载到一半就停了\","
                        + "\"AddTime\":\"2024-05-01 10:00:00\",\"ReContent\":\"已修复\",\"ReTime\":\"2024-05-02 10:00:00\",\"RewardFen\":5}]}");
        backend = BackendServer.start(folder.getRoot());
        host = new AppStart.Host(backend, false);
    }

    @After
    public void tearDown() {
        // App.cookieStore is static and outlives the activity, so it is cleared here or a login
        // from one test would reach the next.
        App.cookieStore = null;
        backend.stop();
    }

    /**
     * The intent carries game id 103 and the form type: 1 for a game's feedback, 2 for the screen
     * used to reach the user's own feedback, and 3 for a game that was not found. setup runs
     * create, start and resume, and pump then lets work the screen posted run before the
     * controller is returned.
     */
    private ActivityController<FeedBackActivity> open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        intent.putExtra("id", 103);
        intent.putExtra("type", type);
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        AppStart.Host.pump(200);
        return screen;
    }

    /**
     * Searches the whole window for views whose text matches the label and clicks the first
     * CheckBox among them, since a label can match other views too. The assertTrue needs a click
     * listener on it, because performClick reports true only then. If no checkbox carries the
     * label, the test fails.
     */
    private static void tick(Activity activity, String problem) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, problem, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof CheckBox) {
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("no choice " + problem);
    }

    @Test
    public void gameFeedbackIsSentAndMyFeedbackListed() throws Exception {
        TestSupport.loggedIn();
        ActivityController<FeedBackActivity> screen = open(1);
        Activity feedback = screen.get();
        // the problem choices open the form, above the description, all rows shown
        int[] grid = new int[2], desc = new int[2];
        feedback.findViewById(R.id.feedback_show_grid).getLocationInWindow(grid);
        feedback.findViewById(R.id.edit_desc_txt).getLocationInWindow(desc);
        assertTrue(grid[1] < desc[1]);
        // Two problems are ticked so the title has to carry both of them.
        tick(feedback, "无法下载");
        tick(feedback, "闪退");
        ((EditText) feedback.findViewById(R.id.edit_desc_txt)).setText("下载到一半就停了");
        ((EditText) feedback.findViewById(R.id.edit_txt)).setText("13800000000");
        assertTrue(feedback.findViewById(R.id.submit_btn).performClick());
        // settle gives the submit request and its answer up to 5000 to complete before the checks.
        host.settle(5000);

        // The last recorded request is the submit, since it is the latest call the screen makes.
        BackendServer.Request sent = backend.requests().get(backend.requests().size() - 1);
        assertEquals("btj.feedback-site.example", sent.host);
        assertEquals("addapp", sent.query.get("s"));
        assertEquals("103", sent.query.get("id"));
        // the app's escape keeps the comma as %2C, which arrives decoded
        assertEquals(escaped("无法下载,闪退").replace("%2C", ","), sent.query.get("title"));
        assertEquals(escaped("下载到一半就停了"), sent.query.get("content"));
        assertEquals("13800000000", sent.query.get("contact"));
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        // A successful answer shows the server's info text as a toast and closes the form.
        assertTrue(feedback.isFinishing());

        // A second screen, opened with type 2, is where the link to the user's own feedback is
        // clicked.
        ActivityController<FeedBackActivity> again = open(2);
        assertTrue(again.get().findViewById(R.id.txt_mine_feedback).performClick());
        // follow waits up to 2000 for the activity that the click starts and returns its
        // controller.
        ActivityController<? extends Activity> mine = host.follow(again, 2000);
        // The list screen is started with type 7, which selects the user's feedback list.
        assertEquals(7, mine.get().getIntent().getIntExtra("type", 0));
        assertTrue(mine.get() instanceof TabWithViewPagerActivity);
        host.settle(5000);
        // The canned item's Content text must appear among the list's texts.
        assertTrue(AppStart.Host.listTexts(mine.get()).contains("下载到一半就停了"));
        // the reward number sits in the award badge the list hides when there is no reward
        View award = mine.get().findViewById(R.id.app_point_award_number);
        // The number sits two levels inside the award frame, so hiding the frame hides the number
        // with it.
        assertEquals(mine.get().findViewById(R.id.app_point_award_frame), ((View) award.getParent()).getParent());
    }

    @Test
    public void incompleteFeedbackIsRefused() {
        Activity game = open(1).get();
        game.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择您遇到的问题类型", ShadowToast.getTextOfLatestToast());
        tick(game, "闪退");
        game.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写遇到的问题详细信息", ShadowToast.getTextOfLatestToast());

        Activity notFound = open(3).get();
        ((EditText) notFound.findViewById(R.id.edit_desc_txt)).setText("想玩这个");
        notFound.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写您未搜索到的游戏", ShadowToast.getTextOfLatestToast());
        // Every refusal happens before anything is sent, so the backend saw no request at all.
        assertEquals(0, backend.requests().size());
    }

    @Test
    public void aGameNotFoundIsSentByItsName() throws Exception {
        // This answer is written here, not in setUp, because only this test sends the not-found
        // form (s=unapp).
        TestSupport.respond(folder.getRoot(), "btj.feedback-site.example/user/feedback/index@s=unapp",
                "{\"status\":\"200\",\"info\":\"反馈成功，感谢您的支持\"}");
        Activity notFound = open(3).get();
        ((EditText) notFound.findViewById(R.id.edt_input_words)).setText("星之旅");
        ((EditText) notFound.findViewById(R.id.edit_desc_txt)).setText("想玩这个");
        assertTrue(notFound.findViewById(R.id.submit_btn).performClick());
        host.settle(5000);

        BackendServer.Request sent = backend.requests().get(backend.requests().size() - 1);
        assertEquals("unapp", sent.query.get("s"));
        assertEquals(escaped("星之旅"), sent.query.get("title"));
        assertEquals(escaped("想玩这个"), sent.query.get("content"));
        assertTrue(notFound.isFinishing());
    }

    @Test
    public void offlineSubmitLeavesTheFormUsable() {
        Activity game = open(1).get();
        tick(game, "闪退");
        ((EditText) game.findViewById(R.id.edit_desc_txt)).setText("下载到一半就停了");
        // Clearing the active network info makes the device look offline.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game.findViewById(R.id.submit_btn).performClick();
        // After an offline submit the loading overlay must stay hidden, so the form can still be
        // used.
        assertEquals(View.GONE, game.findViewById(R.id.ll_the_loading).getVisibility());
    }

    /** The form the app's escape gives a text in its URL (%uXXXX for non-ASCII). */
    private static String escaped(String text) {
        return com.quaneza.hackhome.utils.EscapeUtils.myescape(text);
    }
}
