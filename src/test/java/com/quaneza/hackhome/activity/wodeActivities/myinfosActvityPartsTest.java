/*
 * Exercises parts of a user profile, each reached by tapping on the profile the way a user would.
 * On another user's profile (id 9) it covers the guestbook's empty-message refusal, the emoji
 * panel, posting and reloading. On the user's own profile (id 7, userType 0) it covers posting a
 * mood, the visitors and follows lists, and the collections list. Setup gives both ids an info
 * answer, an empty guestbook and a not-followed answer, adds collections for user 7 and logs in as
 * user 7. Each test adds only the answers its screens need on top of that.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/**
 * Job 26, the profile's other parts, each reached from the profile as a user does: the guestbook
 * on another user's profile; on my own (from the mine tab) the mood, the visitors and follows
 * lists and my collections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class myinfosActvityPartsTest {

    /**
     * A guestbook with no pages, served to both users by default so profiles open without
     * messages.
     */
    static final String EMPTY_BOOK = "{\"success\":true,\"datacount\":0,\"pagecount\":0,\"curpage\":1,\"items\":[]}";
    /**
     * One collection owned by user 7, nested under yyj; the same text answers both keys the
     * collections screen may use.
     */
    static final String COLLECTIONS = "{\"success\":true,\"yyj\":{\"success\":true,\"pageCount\":1,\"items\":[{\"id\":31,"
            + "\"name\":\"我的RPG合集\",\"description\":\"好玩\",\"userid\":7,\"usernike\":\"小明\",\"userpic\":\"\",\"icons\":\"\","
            + "\"appids\":\"101\",\"size\":1,\"cdate\":\"2024-05-01 10:00:00\",\"lastTime\":\"2024-05-01 10:00:00\","
            + "\"viewCount\":3,\"likeCount\":1,\"favoritesCount\":2,\"jifen\":0}]}}";

    /**
     * Reuses the info JSON from myinfosActvityTest with the userid and nickname swapped. This
     * works only while that JSON contains exactly "userid":"9" and that nickname. For example,
     * info(7, nick) yields "userid":"7".
     */
    static String info(int id, String nick) {
        return myinfosActvityTest.INFO.replace("\"userid\":\"9\"", "\"userid\":\"" + id + "\"").replace("竹子", nick);
    }

    /**
     * A one-row user list (UserID 12, not followed) whose nickname is the only part the list tests
     * look for.
     */
    static String users(String nick) {
        return "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":[{\"UserID\":\"12\",\"UserNike\":\""
                + nick + "\",\"UserType\":\"2\",\"UserPic\":\"\",\"UserCard\":\"0\",\"IsFollow\":\"0\","
                + "\"AddTime\":\"2024-05-01 10:00:00\",\"NewUserID\":\"10012\"}]}";
    }

    /**
     * One guestbook entry from user 7 with the given ID and text and no replies.
     */
    static String message(int id, String content) {
        return "{\"ID\":" + id + ",\"UserID\":\"7\",\"UserName\":\"小明\",\"UserPic\":\"\",\"UserType\":\"2\",\"UserCard\":\"0\","
                + "\"Content\":\"" + content + "\",\"Phone\":\"\",\"Dig\":\"0\",\"Time\":\"2024-05-18 10:00:00\",\"Index\":\"1\",\"Re\":[]}";
    }

    /** One page of the guestbook, the only one. */
    static String book(String messages) {
        // datacount and pagecount are fixed at 1 whatever number of messages is passed.
        return "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":[" + messages + "]}";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // User 7 is the logged-in user's own profile and 9 is someone else's; both get the three
        // answers a profile loads on opening.
        for (int id : new int[]{7, 9}) {
            screens.answer("api.appsite.example/user/load/index@s=info&id=" + id, info(id, id == 7 ? "小明" : "竹子"))
                    .answer("api.appsite.example/user/load/index@s=userbook&id=" + id, EMPTY_BOOK)
                    .answer("api.appsite.example/user/fans/index@s=isfollow&id=" + id, "{\"status\":\"200\",\"info\":\"False\"}");
        }
        screens.answer("api.appsite.example/ajax_user_yyj.asp@action=11&userid=7", COLLECTIONS)
                .answer("btj.sample-host.example/ajax_user_yyj.asp@action=11&userid=7&page=1", COLLECTIONS);
        // Logged in as 7, so the profile with userId 7 counts as the user's own.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    /** My own profile, as the mine tab opens it. */
    private ActivityController<myinfosActvity> openMine() {
        return screens.open(myinfosActvity.class, new Intent().putExtra("userId", 7).putExtra("userType", 0));
    }

    /** Taps the view on the profile and returns the screen it opens, loaded. */
    private ActivityController<? extends Activity> tapAndFollow(ActivityController<myinfosActvity> profile, int id)
            throws Exception {
        // checkedPerformClick fails if the view is not clickable. follow waits up to 5 s for the
        // screen the tap starts, and settle lets that screen's requests be answered.
        assertTrue(shadowOf(profile.get().findViewById(id)).checkedPerformClick());
        ActivityController<? extends Activity> next = screens.host.follow(profile, 5000);
        screens.host.settle(6000);
        return next;
    }

    @Test
    public void guestbookRefusesAnEmptyMessageAndPostsAndShowsOne() throws Exception {
        // Page 2 reports pagecount 1, so load-more finds no further page and the list ends after
        // the one message.
        screens.answer("api.appsite.example/user/load/index@s=userbook&id=9&page=1", book(message(800, "first")))
                .answer("api.appsite.example/user/load/index@s=userbook&id=9&page=2", EMPTY_BOOK.replace("\"pagecount\":0", "\"pagecount\":1"));
        ActivityController<myinfosActvity> controller = screens.open(myinfosActvity.class,
                new Intent().putExtra("userId", 9).putExtra("userType", 1));
        myinfosActvity screen = controller.get();
        // reading to the board's end: load-more finds no further page
        assertTrue(AppStart.Host.listTexts(screen).contains("first"));
        // another user's profile hides the collections title, and its indicator with it
        assertFalse(screen.findViewById(R.id.view_indicator).isShown());
        // Opens the guestbook box and sends with it empty, which must be refused on the phone.
        shadowOf(screen.findViewById(R.id.tv_infos_liuyan)).checkedPerformClick();
        shadowOf(screen.findViewById(R.id.bt_infos_send)).checkedPerformClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        // Both answers are set before sending, so the reload after posting returns the new message
        // first, then the old one.
        screens.answer("api.appsite.example/user/fans/index@s=addbook&user=9", "{\"status\":\"200\"}")
                .answer("api.appsite.example/user/load/index@s=userbook&id=9&page=1", book(message(801, "hello") + "," + message(800, "first")));
        // the emoji panel opens from its icon and closes when the message box is tapped
        shadowOf(screen.findViewById(R.id.iv_infospingl_emoji)).checkedPerformClick();
        assertTrue(screen.findViewById(R.id.ff_infos_Container).isShown());
        shadowOf(screen.findViewById(R.id.et_infos_pinglun)).checkedPerformClick();
        assertFalse(screen.findViewById(R.id.ff_infos_Container).isShown());
        ((EditText) screen.findViewById(R.id.et_infos_pinglun)).setText("hello");
        shadowOf(screen.findViewById(R.id.bt_infos_send)).checkedPerformClick();
        screens.host.settle(6000);

        // Exactly one post to /user/fans/ with all the listed query parts, so the message went out
        // once with its text.
        assertEquals(1, screens.requests("/user/fans/", "s=addbook", "user=9", "content=hello").size());
        assertEquals("留言板 ( 1 )", ((TextView) screen.findViewById(R.id.tv_liuyan_textnum)).getText().toString());
        Set<String> listed = AppStart.Host.listTexts(screen);
        assertTrue(listed.toString(), listed.contains("hello"));
        // The activity is torn down by hand because it was not closed through the host.
        controller.pause().stop().destroy();
    }

    @Test
    public void moodIsPostedAndItsScreenCloses() throws Exception {
        screens.answer("api.example/user/fans/index@s=addmood", "{\"status\":\"200\"}");
        ActivityController<? extends Activity> mood = tapAndFollow(openMine(), R.id.ll_userinfo_xinqing);
        EditText text = (EditText) mood.get().findViewById(R.id.et_xinq_pinglun);
        // The mood box opens holding the mood text the profile was loaded with.
        assertEquals("今天通关了", text.getText().toString());

        // With the box emptied, confirming must send no addmood request.
        text.setText("");
        shadowOf((View) mood.get().findViewById(R.id.tv_xinq_queding)).checkedPerformClick();
        screens.host.settle(3000);
        assertEquals(0, screens.requests("/user/fans/", "s=addmood").size());

        text.setText("gg");
        shadowOf((View) mood.get().findViewById(R.id.tv_xinq_queding)).checkedPerformClick();
        screens.host.settle(5000);
        assertEquals(1, screens.requests("/user/fans/", "s=addmood", "content=gg").size());
        // A 200 answer to the mood post closes the screen.
        assertTrue(mood.get().isFinishing());
    }

    @Test
    public void visitorsAndFollowsListsShowTheirUsers() throws Exception {
        // Each list gets a user with a distinct nickname, so the test can tell the two lists
        // apart.
        screens.answer("api.example/user/load/index@s=userhomelog&id=7&page=1", users("来访的阿竹"))
                .answer("api.example/user/load/index@s=userfollow&id=7&page=1", users("关注的小鹿"));
        ActivityController<myinfosActvity> profile = openMine();
        ActivityController<? extends Activity> visitors = tapAndFollow(profile, R.id.ll_userinfo_fk);
        assertEquals("我的访客记录", ((TextView) visitors.get().findViewById(R.id.tv_myfangke)).getText().toString());
        assertTrue(AppStart.Host.listTexts(visitors.get()).toString(),
                AppStart.Host.listTexts(visitors.get()).contains("来访的阿竹"));
        // Going back and closing the visitors screen, then restarting and resuming the profile,
        // returns it to the foreground so it can launch the follows list.
        visitors.get().onBackPressed();
        screens.host.close(visitors);
        profile.restart().resume();

        ActivityController<? extends Activity> follows = tapAndFollow(profile, R.id.ll_userinfo_gz);
        // Both lists use the same title view, with different text for visitors and follows.
        assertEquals("我的关注", ((TextView) follows.get().findViewById(R.id.tv_myfangke)).getText().toString());
        assertTrue(AppStart.Host.listTexts(follows.get()).toString(),
                AppStart.Host.listTexts(follows.get()).contains("关注的小鹿"));
    }

    @Test
    public void myCollectionsOpenFromTheProfile() throws Exception {
        // The collections title row on the user's own profile opens the collections list.
        ActivityController<? extends Activity> list = tapAndFollow(openMine(), R.id.rl_game_container_title);
        assertEquals("我的合集", ((TextView) list.get().findViewById(R.id.title_txt)).getText().toString());
        assertTrue(AppStart.Host.listTexts(list.get()).toString(),
                AppStart.Host.listTexts(list.get()).contains("我的RPG合集"));
    }
}
