/*
 * Opens the home screen, taps its 新游 entry and follows to the new games by day, whose answer is
 * keyed by today's date formatted at setup, so the screen must format the same date when it asks.
 * The test then switches the inner kind tabs to another kind and back, drawing frames so the pager
 * can settle, and checks the first kind's page shows its game again. currentPage reaches a pager's
 * page view through its FragmentStatePagerAdapter; showTab taps a tab and draws frames on the
 * decor view.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 9: the home feed's 新游 button opens the new games by day, today's from the backend; a kind's list
 * shows again after another kind was shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class newGameEveydayActivityTest {

    /**
     * A fresh folder per test for the copied start responses and the day answer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = TestSupport.copyStartResponses(folder.getRoot());
        // yyyy-MM-dd in the default time zone; the request key below and the item's time both use
        // this string.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestSupport.respond(root, "games.example/app_api.asp@t=newapp&day=" + today,
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":501,\"appname\":\"今日新游\",\"title\":\"今日新游\","
                        + "\"remark\":\"今天上架\",\"image\":\"http://api.example/img/game.png\",\"labels\":\"角色扮演,科幻\","
                        + "\"softsize\":\"10240\",\"downurl\":\"http://down.example/501.apk\",\"packageName\":\"com.example.g501\","
                        + "\"time\":\"" + today + " 09:00:00\",\"SoftVer\":\"v1.0\"}]}");
        backend = BackendServer.start(root);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void todaysNewGamesShow() throws Exception {
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        // The tap is limited to the home feed's list, so another 新游 text elsewhere cannot be hit.
        TestSupport.tapText(home.get().findViewById(R.id.shouye_xlistview), "新游");
        ActivityController<? extends Activity> days = host.follow(home, 5000);
        assertTrue(days.get() instanceof newGameEveydayActivity);
        host.settle(10000);

        // Searched only inside the day tab layout, so the game list cannot satisfy it.
        assertNotNull("today's tab", TestSupport.findText(days.get().findViewById(R.id.id_daytime_tablayout), "今天"));
        assertNotNull("today's game", TestSupport.findText(days.get(), "今日新游"));

        // today's kinds: to the last and back, the first shows its games again
        View today = currentPage(days.get().findViewById(R.id.id_daytime_viewpager));
        // The kind tabs inside today's page.
        View kinds = today.findViewById(R.id.xl_daytime_tablayout);
        showTab(days.get(), kinds, "推荐");
        showTab(days.get(), kinds, "今日更新");
        // Lets the returned kind's list reload before its page is read.
        host.settle(5000);
        // The inner pager of today's page, read at its current position after switching back.
        View first = currentPage(today.findViewById(R.id.vp_daytime_viewpager));
        assertNotNull("今日更新 again", TestSupport.findText(first, "今日新游"));
        host.close(days);
    }

    /** The view of the pager's current page. */
    private static View currentPage(View pager) {
        ViewPager viewPager = (ViewPager) pager;
        // Returns the view of the fragment the adapter's getItem gives for the current position.
        return ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem()).getView();
    }

    /** Taps the tab named title and lets the pager settle on its page, drawing frames as the display does. */
    private static void showTab(Activity activity, View tabs, String title) {
        TestSupport.tapText(tabs, title);
        // Forty frames on the decor view give the pager's scroll time to finish.
        AppStart.Host.drawFrames(activity.getWindow().getDecorView(), 40);
    }
}
