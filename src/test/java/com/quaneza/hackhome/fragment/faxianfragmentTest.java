/*
 * Checks the discover tab and the video detail screen against canned responses served through
 * SocialScreens. start copies the start responses and registers the video list, one video's detail
 * and its comments; the tests register more answers as they go, and stop shuts the server down.
 * The first test walks the tab: the posts feed, a like sent for a logged-in user, the video page
 * and its detail screen, then the featured apps page. It uses showTab to switch pages and find to
 * reach a shown view by id. The second test opens two detail screens in turn and checks that the
 * first screen's invite list still belongs to its own video.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.shouyeActivties.faxian_ylqdetalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 25: the discover tab of the home screen: the posts feed, the videos and a video's detail, featured apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class faxianfragmentTest {

    /**
     * The list holds one video, 501, whose ID the detail and comment answers below share, so
     * opening it leads to VIDEO and COMMENTS.
     */
    static final String VIDEOS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":["
            + "{\"ID\":501,\"Title\":\"星海远征 新地图实况\",\"Pic\":\"\",\"Src\":\"http://video.example/501.mp4\","
            + "\"HitsCount\":\"88\",\"PingCount\":\"0\",\"DigCount\":\"3\",\"AddTime\":\"2024-05-18 09:30:00\","
            + "\"UserID\":\"1301\",\"UserNike\":\"小鹿玩家\",\"UserPic\":\"\",\"UserType\":\"3\",\"UserCard\":\"0\","
            + "\"ClassID\":\"9\",\"ClassName\":\"实况\",\"Content\":\"\"}]}";
    /**
     * Its Content is the text the detail screen must show in tv_ylq_detal_desc, and dig is an
     * empty array.
     */
    static final String VIDEO = "{\"success\":true,\"ID\":501,\"Title\":\"星海远征 新地图实况\",\"UserID\":\"1301\","
            + "\"UserNike\":\"小鹿玩家\",\"UserPic\":\"\",\"UserType\":\"3\",\"UserCard\":\"0\",\"ClassID\":\"9\","
            + "\"ClassName\":\"实况\",\"Pic\":\"\",\"Src\":\"http://video.example/501.mp4\",\"Content\":\"第一次飞过星环\","
            + "\"DigCount\":\"3\",\"PingCount\":\"1\",\"AddTime\":\"2024-05-18 09:30:00\",\"dig\":[]}";
    /**
     * One comment, matching the datacount of 1 that the header must show as 全部评论( 1 ).
     */
    static final String COMMENTS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":["
            + "{\"ID\":901,\"UserID\":\"1302\",\"UserName\":\"竹子\",\"UserPic\":\"\",\"UserType\":\"2\",\"UserCard\":\"0\","
            + "\"Content\":\"画面真流畅\",\"Phone\":\"\",\"Dig\":\"0\",\"Time\":\"2024-05-18 10:00:00\",\"Index\":\"1\",\"Re\":[]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        TestSupport.copyStartResponses(folder.getRoot());
        screens = new SocialScreens(folder.getRoot());
        // answer returns the same SocialScreens, so the three registrations chain. Each key joins
        // host, path and query with @.
        screens.answer("appsite.example/user/load/index@s=video&page=1", VIDEOS)
                .answer("api.sample-host.example/user/load/index@s=videoinfo&id=501", VIDEO)
                .answer("api.sample-host.example/user/load/index@s=vdcomment&id=501", COMMENTS);
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void discoverTabShowsPostsVideosAndFeaturedApps() throws Exception {
        ActivityController<HomeActivity> home = TestSupport.home(screens.host);
        HomeActivity activity = home.get();
        // Robolectric's checkedPerformClick refuses a view that is not shown or enabled, so the
        // tap also checks that the tab button can be reached.
        shadowOf(activity.findViewById(R.id.ll_home_huodong)).checkedPerformClick();
        screens.host.settle(10000);
        View pager = activity.findViewById(R.id.id_faxian_viewpager);
        // The post text comes from the start responses copied in start.
        assertTrue(AppStart.Host.shownTexts(pager).contains("星海远征的新地图太好看了，推荐大家试试！"));

        // a logged-in user likes the first post: the like is sent and counted
        TestSupport.loggedIn();
        // Registered only now, so the like request can come only from the tap that follows.
        screens.answer("community.example/user/ajax/index@s=digss&id=301", "{\"status\":\"200\"}");
        // find returns the first shown like button in the pager, which belongs to the first post.
        shadowOf(find(pager, R.id.ll_faxian_dianzan)).checkedPerformClick();
        screens.host.settle(3000);
        // Exactly one request must carry both s=digss and id=301; a second one would mean the like
        // was sent twice.
        assertEquals(1, screens.requests("/user/ajax/", "s=digss", "id=301").size());
        // On failure the message prints every shown text, so the count the screen shows after the
        // like can be read.
        assertTrue(AppStart.Host.shownTexts(pager).toString(), AppStart.Host.shownTexts(pager).contains("13"));

        showTab(activity, "视频");
        assertTrue(AppStart.Host.shownTexts(pager).contains("星海远征 新地图实况"));
        shadowOf(find(pager, R.id.ll_ylq_pinglun)).checkedPerformClick();
        // follow waits up to 5000 ms for the activity the home screen starts and returns its
        // controller.
        ActivityController<? extends Activity> detail = screens.host.follow(home, 5000);
        assertTrue(detail.get() instanceof faxian_ylqdetalActivity);
        screens.host.settle(8000);
        assertEquals("第一次飞过星环", text(detail.get(), R.id.tv_ylq_detal_desc));
        assertEquals("全部评论( 1 )", text(detail.get(), R.id.tv_ylq_detal_plcount));
        // the comment count heads the comments: it ends the header, below the more-videos strip
        assertTrue(detail.get().findViewById(R.id.tv_ylq_detal_plcount).getTop() > detail.get().findViewById(R.id.rv_morevideos).getTop());
        // listTexts reads the list rows of the detail screen, where the single comment from
        // COMMENTS must appear.
        assertTrue(AppStart.Host.listTexts(detail.get()).contains("画面真流畅"));
        screens.host.close(detail);

        showTab(activity, "精品");
        assertTrue(AppStart.Host.shownTexts(pager).toString(), AppStart.Host.shownTexts(pager).contains("云端农场"));
        home.pause().stop().destroy();
    }

    @Test
    public void aVideosInvitesStayItsOwnWhenAnotherVideoIsOpened() throws Exception {
        TestSupport.loggedIn();
        // The invite answer for 501 names user 1401, the only user in the user list, so that user
        // must be marked as invited.
        screens.answer("api.sample-host.example/user/ajax/index@s=getinvite&id=501", "{\"success\":true,\"split\":\"1401\"}")
                .answer("api.sample-host.example/user/load/index@s=videoinfo&id=502", VIDEO.replace("501", "502"))
                .answer("api.example/user/load/index@s=userlist", "{\"success\":true,\"pagecount\":1,\"items\":[{\"UserID\":\"1401\","
                        + "\"UserNike\":\"阿星\",\"UserType\":\"2\",\"UserPic\":\"\",\"UserCard\":\"0\",\"IsFollow\":\"0\","
                        + "\"AddTime\":\"2024-05-18 09:30:00\"}]}");
        // The first detail screen stays open while the second is opened and closed on top of it.
        ActivityController<faxian_ylqdetalActivity> first = screens.open(faxian_ylqdetalActivity.class,
                new Intent().putExtra("video_ID", 501).putExtra("video_labelID", "9"));
        // a video from its more-videos strip is opened, and the user comes back
        screens.host.close(screens.open(faxian_ylqdetalActivity.class, new Intent().putExtra("video_ID", 502).putExtra("video_labelID", "9")));

        // Only video 501 has a getinvite answer, so the invited mark appears only if the first
        // screen still asks for its own video.
        first.get().findViewById(R.id.tv_ylq_invide).performClick();
        ActivityController<? extends Activity> invite = screens.host.follow(first, 5000);
        screens.host.settle(5000);
        assertNotNull("the user invited to this video shows as invited", TestSupport.findText(invite.get(), "已邀请"));
        screens.host.close(invite);
        screens.host.close(first);
    }

    /** Taps the discover tab named title and lets the pager settle on its page, drawing frames as the display does. */
    private void showTab(Activity activity, String title) {
        TestSupport.tapText(activity, title);
        // Forty frames are drawn so that the pager's scroll to the tapped page can run before the
        // settle.
        AppStart.Host.drawFrames(activity.getWindow().getDecorView(), 40);
        screens.host.settle(5000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown view with the id within root. */
    private static View find(View root, int id) {
        // A view matches only when it is shown, so a view with the same id on a page that is not
        // shown is passed over.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // Children are searched depth-first in order, so the earliest shown match wins; null comes
        // back when none is shown.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
