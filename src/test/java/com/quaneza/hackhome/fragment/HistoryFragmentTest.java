/*
 * Drives the history screen from the home page against a local BackendServer serving canned
 * replies, with the user logged in as userid 7. The test taps the history button, follows into the
 * tab screen, waits for both lists, and reads each page's view from the pager's adapter. It then
 * clears the articles and checks the screen, the local ArticleCookiesBean table and the toast.
 * Last, it taps the viewed game and finds the detail request among all recorded ones. Each list
 * and detail request is checked for the userid cookie, to show that the login goes along.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.ArticleCookiesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 13: the home's history button (logged in) shows the viewed games and read articles; the articles can be cleared.
 * The lists and a game's detail are asked for with the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Starts from the replies the home page needs at launch, then adds the two history lists
        // and the clear call on top.
        File root = TestSupport.copyStartResponses(folder.getRoot());
        TestSupport.respond(root, "api.example/user/ajax/index@s=readapp",
                "{\"success\":true,\"status\":\"200\",\"items\":[{\"ID\":102,\"SoftID\":102,\"appname\":\"竹林剑客\",\"title\":\"竹林剑客\","
                        + "\"remark\":\"一剑一竹\",\"labels\":\"动作,武侠\",\"image\":\"http://api.example/img/game.png\",\"softsize\":\"40960\","
                        + "\"catalogname\":\"动作冒险\",\"time\":\"2024-05-17 15:30:00\",\"downurl\":\"http://down.example/zhulin.apk\","
                        + "\"packageName\":\"com.example.zhulin\"}]}");
        TestSupport.respond(root, "api.example/user/ajax/index@s=read",
                "{\"success\":true,\"status\":\"200\",\"items\":[{\"ID\":201,\"title\":\"星海远征 新手入门攻略\",\"desc\":\"新手必看\","
                        + "\"image\":\"http://api.example/img/game.png\",\"sTime\":\"2024-05-18 08:00:00\"}]}");
        // The clear call is answered under id=0; its status 200 is what the screen must take as
        // success, dropping the list and showing the toast.
        TestSupport.respond(root, "api.example/user/ajax/index@s=delread&id=0", "{\"status\":\"200\"}");
        backend = BackendServer.start(root);
        // The userid value 7 set here is what every later cookie check looks for.
        TestSupport.loggedIn("userid", "7", "api.example");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void viewedGamesAndReadArticlesShowAndArticlesClear() throws Exception {
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        assertTrue(home.get().findViewById(R.id.shouye_histaryt_personss).performClick());
        // Waits up to 5 seconds for the activity the home started and builds it; its type extra
        // must be 1.
        ActivityController<? extends Activity> history = host.follow(home, 5000);
        assertTrue(history.get() instanceof TabWithViewPagerActivity);
        assertEquals(1, history.get().getIntent().getIntExtra("type", 0));
        host.settle(8000);

        ViewPager pager = (ViewPager) history.get().findViewById(R.id.history_view_pager);
        // Page 0 holds the viewed games and page 1 the read articles. Their views are read
        // straight from the adapter's fragments rather than by swiping.
        View games = ((GiftPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertNotNull("viewed game", TestSupport.findText(games, "竹林剑客"));
        View articles = ((GiftPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertNotNull("read article", TestSupport.findText(articles, "星海远征 新手入门攻略"));
        // The article shown is also kept in the local ArticleCookiesBean table, one row, which the
        // clear must empty as well.
        assertEquals(1, DataSupport.findAll(ArticleCookiesBean.class).size());
        assertEquals("the lists are the logged-in user's", "7", TestSupport.lastRequest(backend, "readapp").cookies.get("userid"));
        assertEquals("7", TestSupport.lastRequest(backend, "read").cookies.get("userid"));

        assertTrue(articles.findViewById(R.id.history_article_clear_btn).performClick());
        host.settle(5000);
        // After the clear, the article must be gone from the page, the table must be empty and the
        // success toast must show.
        assertNull(TestSupport.findText(articles, "星海远征 新手入门攻略"));
        assertEquals(0, DataSupport.findAll(ArticleCookiesBean.class).size());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // a viewed game opened again is asked for with the login, so the backend records the view
        TestSupport.tapText(games, "竹林剑客");
        ActivityController<? extends Activity> detail = host.follow(history, 5000);
        assertTrue(detail.get() instanceof GameDowndetailActivity);
        host.settle(5000);
        BackendServer.Request game = null;
        // Scans every recorded request and keeps the last with t=appinfo, which is the detail
        // fetch made for the tapped game.
        for (BackendServer.Request r : backend.requests()) {
            if ("appinfo".equals(r.query.get("t"))) {
                game = r;
            }
        }
        assertEquals("102", game.query.get("id"));
        assertEquals("7", game.cookies.get("userid"));
        // Closes the detail before the history screen it was started from.
        host.close(detail);
        host.close(history);
    }
}
