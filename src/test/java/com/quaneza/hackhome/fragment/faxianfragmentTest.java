package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.GamesBrowseSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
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

import java.util.List;

/** Job 25: the discover tab of the home screen: the posts feed, the videos and a video's detail, featured apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class faxianfragmentTest {

    static final String VIDEOS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":["
            + "{\"ID\":501,\"Title\":\"星海远征 新地图实况\",\"Pic\":\"\",\"Src\":\"http://video.example/501.mp4\","
            + "\"HitsCount\":\"88\",\"PingCount\":\"0\",\"DigCount\":\"3\",\"AddTime\":\"2024-05-18 09:30:00\","
            + "\"UserID\":\"1301\",\"UserNike\":\"小鹿玩家\",\"UserPic\":\"\",\"UserType\":\"3\",\"UserCard\":\"0\","
            + "\"ClassID\":\"9\",\"ClassName\":\"实况\",\"Content\":\"\"}]}";
    static final String VIDEO = "{\"success\":true,\"ID\":501,\"Title\":\"星海远征 新地图实况\",\"UserID\":\"1301\","
            + "\"UserNike\":\"小鹿玩家\",\"UserPic\":\"\",\"UserType\":\"3\",\"UserCard\":\"0\",\"ClassID\":\"9\","
            + "\"ClassName\":\"实况\",\"Pic\":\"\",\"Src\":\"http://video.example/501.mp4\",\"Content\":\"第一次飞过星环\","
            + "\"DigCount\":\"3\",\"PingCount\":\"1\",\"AddTime\":\"2024-05-18 09:30:00\",\"dig\":[]}";
    static final String COMMENTS = "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"curpage\":1,\"items\":["
            + "{\"ID\":901,\"UserID\":\"1302\",\"UserName\":\"竹子\",\"UserPic\":\"\",\"UserType\":\"2\",\"UserCard\":\"0\","
            + "\"Content\":\"画面真流畅\",\"Phone\":\"\",\"Dig\":\"0\",\"Time\":\"2024-05-18 10:00:00\",\"Index\":\"1\",\"Re\":[]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        GamesBrowseSupport.copyStartResponses(folder.getRoot());
        screens = new SocialScreens(folder.getRoot());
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
        ActivityController<HomeActivity> home = GamesBrowseSupport.home(screens.host);
        HomeActivity activity = home.get();
        shadowOf(activity.findViewById(R.id.ll_home_huodong)).checkedPerformClick();
        screens.host.settle(10000);
        System.out.println("TAB: " + AppStart.Host.shownTexts(activity.getWindow().getDecorView()));
        GamesBrowseSupport.tapText(activity, "视频");
        screens.host.settle(5000);
        View pager = activity.findViewById(R.id.id_faxian_viewpager);
        System.out.println("VIDEOS: " + AppStart.Host.shownTexts(pager));
        View comment = find(pager, R.id.ll_ylq_pinglun);
        System.out.println("comment " + comment);
        shadowOf(comment).checkedPerformClick();
        ActivityController<? extends Activity> detail = screens.host.follow(home, 5000);
        screens.host.settle(8000);
        System.out.println("DETAIL: " + detail.get() + AppStart.Host.listTexts(detail.get()));
        screens.host.close(detail);
        GamesBrowseSupport.tapText(activity, "精品");
        screens.host.settle(5000);
        System.out.println("APPS: " + AppStart.Host.shownTexts(pager));
        for (Object r : screens.backend.requests()) System.out.println("REQ " + r);
    }

    /** The first shown view with the id within root. */
    private static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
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
