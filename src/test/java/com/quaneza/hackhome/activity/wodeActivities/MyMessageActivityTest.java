/*
 * Drives MyMessageActivity under Robolectric against canned backend answers and checks what its
 * pager pages show and send. Each test gets a fresh SocialScreens rooted in a temporary folder.
 * The @Before method pairs request keys with JSON bodies for replies, notices, follows' posts and
 * the comment save, then marks a user as logged in. A test may replace an answer, but only before
 * opening the screen, since the screen loads its lists as it opens. After each tap or page change
 * the test calls settle on the shared host, so queued work finishes before shown texts or recorded
 * requests are read.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 28: my messages (from the mine tab): a reply to me, answered from there; the system messages and follows' posts tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyMessageActivityTest {

    /**
     * One reply, ID 600 from user 9 on object 101 of type 1; the reply test expects these four
     * numbers back as pid, reuser, id and type in the save request.
     */
    static final String REPLIES = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"items\":[{\"ID\":600,\"UserID\":\"9\","
            + "\"User\":\"竹子\",\"Content\":\"你的评论说得对\",\"Time\":\"2024-05-01 10:00:00\",\"UserType\":\"2\",\"ObjID\":101,"
            + "\"ObjType\":1,\"title\":\"星海远征\",\"Re\":[]}]}";
    /**
     * A successful page with no items, used for the tabs a test does not look at.
     */
    static final String EMPTY = "{\"success\":true,\"datacount\":0,\"pagecount\":0,\"items\":[]}";

    /**
     * Gives every test its own root folder, so answers from one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // Keys join host and path to the query with an @; the save answer's msg is the text the
        // reply test expects as its toast.
        screens.answer("api.example/user/ajax/index@s=reply&page=1", REPLIES)
                .answer("api.example/user/ajax/index@s=getmsg&page=1", EMPTY)
                .answer("api.example/user/fans/index@s=followsay&page=1", EMPTY)
                .answer("comments.example/ajax_comment/index@s=save", "{\"success\":\"ok\",\"msg\":\"回复成功\"}");
        // Runs before any screen opens, so the screen starts with a logged-in user.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        // Stops this test's screens so the next test starts its own.
        screens.stop();
    }

    @Test
    public void showsAReplyAndAnswersIt() {
        ActivityController<MyMessageActivity> controller = screens.open(MyMessageActivity.class, new Intent());
        MyMessageActivity screen = controller.get();
        // Collects the texts shown anywhere in the window; passing the list as the message prints
        // it when the assertion fails.
        List<String> shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("你的评论说得对"));
        // With one reply loaded, the no-replies hint must not be shown as well.
        assertFalse("no empty hint under rows", shown.contains(screen.getString(R.string.no_msg_by_replay)));

        View reply = screen.findViewById(R.id.user_support_replay_mode);
        // The replier's icon, name block and reply button share the row's head line.
        assertEquals(screen.findViewById(R.id.user_icon_img).getParent(), reply.getParent());
        // checkedPerformClick fails unless the view is shown and enabled, so this also proves the
        // reply button is usable.
        assertTrue(shadowOf(reply).checkedPerformClick());
        ((EditText) screen.findViewById(R.id.edt_input_words)).setText("thanks");
        shadowOf(screen.findViewById(R.id.txt_comment_submit)).checkedPerformClick();
        // Gives the save request and its answer up to 5000 ms before requests and toasts are read.
        screens.host.settle(5000);

        // Filters recorded requests by path and parameters; from REPLIES, id=101 is ObjID, pid=600
        // is the reply ID, reuser=9 is UserID and type=1 is ObjType, and exactly one such save
        // must exist.
        List<BackendServer.Request> saved = screens.requests("/ajax_comment/", "s=save", "id=101", "pid=600", "reuser=9", "type=1");
        assertEquals(1, saved.size());
        assertEquals("thanks", saved.get(0).query.get("text"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Runs the screen through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void listsSystemMessagesAndFollowsPosts() throws Exception {
        // Replaced before open, so the screen loads one notice from user 0 and one post by 竹子
        // instead of the empty pages.
        screens.answer("api.example/user/ajax/index@s=getmsg&page=1", "{\"success\":true,\"datacount\":1,\"pagecount\":1,"
                + "\"items\":[{\"ID\":700,\"UserID\":\"0\",\"ObjID\":0,\"ObjType\":0,\"name\":\"系统通知\","
                + "\"text\":\"你的礼包已发放\",\"Time\":\"2024-05-01 10:00:00\"}]}")
                .answer("api.example/user/fans/index@s=followsay&page=1", "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":301,"
                + "\"UserID\":\"9\",\"UserNike\":\"竹子\",\"UserType\":\"2\",\"AddTime\":\"2024-05-01 10:00:00\","
                + "\"Text\":\"新地图太好看了\",\"digCount\":\"0\",\"pingCount\":\"0\",\"ObjID\":\"0\",\"ObjType\":\"0\"}]}");
        ActivityController<MyMessageActivity> controller = screens.open(MyMessageActivity.class, new Intent());
        MyMessageActivity screen = controller.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.my_message_viewpager);
        // Page 1 holds the notices and page 2 the follows' posts; false switches without a smooth
        // scroll, and settle lets the page's load finish.
        pager.setCurrentItem(1, false);
        screens.host.settle(2000);
        List<String> shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("系统通知") && shown.contains("你的礼包已发放"));
        pager.setCurrentItem(2, false);
        screens.host.settle(2000);
        shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("竹子") && shown.contains("新地图太好看了"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aNoticeShownInARowThatHeldAPostOpensNoProfile() throws Exception {
        // Two notices: 701 from user 9 on object 301 of type 4, shown under the name 竹子, then 702
        // from user 0 named 新游上架.
        screens.answer("api.example/user/ajax/index@s=getmsg&page=1", "{\"success\":true,\"datacount\":2,\"pagecount\":1,"
                + "\"items\":[{\"ID\":701,\"UserID\":\"9\",\"ObjID\":301,\"ObjType\":4,\"name\":\"竹子\",\"icon\":\"\",\"pic\":\"\","
                + "\"text\":\"评论了你的说说\",\"Time\":\"2024-05-01 10:00:00\"},{\"ID\":702,\"UserID\":\"0\",\"ObjID\":101,"
                + "\"ObjType\":1,\"name\":\"新游上架\",\"text\":\"星海远征上架了\",\"Time\":\"2024-05-01 10:00:00\"}]}");
        ActivityController<MyMessageActivity> controller = screens.open(MyMessageActivity.class, new Intent());
        MyMessageActivity screen = controller.get();
        ((ViewPager) screen.findViewById(R.id.my_message_viewpager)).setCurrentItem(1, false);
        screens.host.settle(2000);
        View notice = TestSupport.findText(screen, "新游上架");
        // Climbs from the matched text up to the row view that the RecyclerView holds directly.
        while (!(notice.getParent() instanceof RecyclerView)) {
            notice = (View) notice.getParent();
        }
        RecyclerView list = (RecyclerView) notice.getParent();
        // The 竹子 row is found within the same list and climbed the same way to its direct child.
        View post = TestSupport.findText(list, "竹子");
        while (post.getParent() != list) {
            post = (View) post.getParent();
        }

        // the post's row is scrolled away and its holder shows the notice
        RecyclerView.ViewHolder holder = list.getChildViewHolder(post);
        // Rebinds the holder that showed notice 701 to notice 702's adapter position, as happens
        // when a row is recycled on scroll.
        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(notice));
        holder.itemView.findViewById(R.id.mark_img).performClick();
        // Notice 702 comes from user 0, so tapping its mark image must start nothing, even though
        // the holder last showed a row from user 9.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
