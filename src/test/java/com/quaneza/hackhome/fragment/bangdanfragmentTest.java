/*
 * Checks the rankings tab of the home screen against a local backend that serves four ranking
 * lists. setUp copies the start responses, writes one response for each ranking type, each holding
 * four games named after its list and place, and starts the server; tearDown stops it. Each test
 * opens HomeActivity through a host, opens the tab with the ll_home_libao button and settles. It
 * then looks for those names in the views of the fragments the pager adapter holds. The second
 * test first stores a cached list, so it can tell the served list from the cached one.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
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

import java.io.File;

/**
 * Job 8: the rankings tab shows four lists, each from its own ranking type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class bangdanfragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = TestSupport.copyStartResponses(folder.getRoot());
        // Each pair is the ranking type sent in the request and the name prefix of its games. The
        // prefixes make every list's games distinct, so a page showing another tab's list fails
        // the search.
        String[][] lists = {{"22", "热门"}, {"21", "新游"}, {"19", "网游"}, {"20", "单机"}};
        String[] places = {"第一", "第二", "第三", "第四"};
        for (String[] list : lists) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < places.length; i++) {
                String name = list[1] + places[i];
                // The ID is 4 followed by the type and the place index, so type 22 yields 4220 to
                // 4223. The comma goes only before the second and later items, which keeps the
                // JSON array valid.
                items.append(i == 0 ? "" : ",").append("{\"ID\":4").append(list[0]).append(i).append(",\"appname\":\"").append(name)
                        .append("\",\"title\":\"").append(name).append("\",\"remark\":\"榜单游戏\",\"catalogname\":\"角色扮演\",\"image\":\"http://api.example/img/game.png\",")
                        .append("\"labels\":\"角色扮演,科幻\",\"softsize\":\"10240\",\"downurl\":\"http://down.example/").append(list[0]).append(i)
                        .append(".apk\",\"packageName\":\"com.example.rank").append(list[0]).append(i)
                        .append("\",\"time\":\"2024-05-18 10:00:00\",\"SoftVer\":\"v1.0\"}");
            }
            // The response is keyed by host, path and query with the type appended, so each tab's
            // request finds only its own list.
            TestSupport.respond(root, "api.example/app_api.asp@t=arrapp&type=" + list[0],
                    "{\"success\":true,\"pagecount\":1,\"items\":[" + items + "]}");
        }
        // The server starts only after every response file has been written.
        backend = BackendServer.start(root);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eachRankingTabShowsItsList() throws Exception {
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        // performClick returns true only when a listener handled the click, so the assert also
        // checks that the rankings button is wired.
        assertTrue(home.get().findViewById(R.id.ll_home_libao).performClick());
        host.settle(5000);

        ViewPager pager = (ViewPager) home.get().findViewById(R.id.id_bangdan_viewpager);
        View tabs = home.get().findViewById(R.id.id_bangdan_tablayout);
        String[] titles = {"热门榜", "新游榜", "网游榜", "单机榜"};
        String[] names = {"热门", "新游", "网游", "单机"};
        for (int i = 0; i < titles.length; i++) {
            TestSupport.tapText(tabs, titles[i]);
            host.settle(3000);
            // Tapping a title must move the pager to the page with the same index, so the tabs
            // must come in the order of titles.
            assertEquals(i, pager.getCurrentItem());
            // getItem(i) gives the fragment for page i, and its view holds the list rendered
            // during the settle.
            View page = ((MyViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
            // The first place and the fourth are both searched, so the top spot named in the
            // message and the rest of the list are each checked.
            assertNotNull(titles[i] + " puts its first on the podium", TestSupport.findText(page, names[i] + "第一"));
            assertNotNull(titles[i] + " lists its fourth", TestSupport.findText(page, names[i] + "第四"));
        }
        host.close(home);
    }

    @Test
    public void theServedRankingReplacesTheCachedOne() throws Exception {
        // a cached page longer than the screen, so that its end starts no load-more before the served page comes
        StringBuilder cached = new StringBuilder();
        // Fifteen items, 旧榜1 to 旧榜15, are enough to fill the 640dp-high screen as the comment
        // above requires.
        for (int i = 1; i <= 15; i++) {
            cached.append(i == 1 ? "" : ",").append("{\"ID\":900").append(i).append(",\"appname\":\"旧榜").append(i)
                    .append("\",\"catalogname\":\"角色扮演\",\"labels\":\"角色扮演,科幻\",\"softsize\":\"10240\",\"image\":\"http://api.example/img/game.png\"}");
        }
        // The list is stored under tuijian_cach before the activity starts, so it is there when
        // the tab first loads.
        spUtil.putString(App.context, "tuijian_cach", "{\"success\":true,\"pagecount\":1,\"items\":[" + cached + "]}");
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        assertTrue(home.get().findViewById(R.id.ll_home_libao).performClick());
        host.settle(5000);
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.id_bangdan_viewpager);
        View page = ((MyViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // The served fourth place must show and the cached 旧榜4 must be gone; keeping or mixing in
        // the cached items would fail one of the two checks.
        assertNotNull("the served list", TestSupport.findText(page, "热门第四"));
        assertNull("not the cached one", TestSupport.findText(page, "旧榜4"));
        host.close(home);
    }
}
