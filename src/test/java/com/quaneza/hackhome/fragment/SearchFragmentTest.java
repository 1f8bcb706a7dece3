/*
 * Drives search from the home page against a local BackendServer. setUp copies the start replies
 * and adds the hot words, an empty gift list and an empty news list. Each test then adds its own
 * replies before openSearch starts the server, so every reply is in place first. openSearch taps
 * the home search box and follows into GiftGuideActivity; search types a key, taps the search icon
 * and waits. Results are checked in the tabs, the recorded requests, the SearchHistoryBean table
 * and the started intents.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.FeedBackActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.SearchHistoryBean;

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
import java.util.List;

/**
 * Job 14: the home's search box opens the search; hot words show, a key lists the backend's games
 * and is kept in the history; a key with no result leads to feedback type 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private File root;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.copyStartResponses(folder.getRoot());
        TestSupport.respond(root, "api.example/app_api.asp@t=hotkey", "{\"items\":[{\"key\":\"星海远征\"}]}");
        TestSupport.respond(root, "api.example/app_api.asp@t=libaolist", "{\"success\":true,\"items\":[]}");
        TestSupport.respond(root, "api.example/app_api.asp@t=newskey&id=1", "{\"success\":true,\"items\":[]}");
        // Has no backend; openSearch replaces it once the server is up.
        host = new AppStart.Host(null, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<? extends Activity> openSearch() throws Exception {
        // The server starts here rather than in setUp, so the replies a test adds are written
        // first.
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        assertTrue(home.get().findViewById(R.id.rl_home_searchs).performClick());
        ActivityController<? extends Activity> search = host.follow(home, 5000);
        assertTrue(search.get() instanceof GiftGuideActivity);
        host.settle(5000);
        return search;
    }

    private void search(Activity screen, String key) {
        ((EditText) screen.findViewById(R.id.gift_guide_search_edt)).setText(key);
        assertTrue(screen.findViewById(R.id.tv_mysearch_img).performClick());
        // Waits up to 8 seconds for the search requests and their results to reach the screen.
        host.settle(8000);
    }

    @Test
    public void aKeyListsTheServedGamesAndIsKept() throws Exception {
        TestSupport.respond(root, "api.example/app_api.asp@t=topapp",
                "{\"success\":true,\"size\":1,\"pagecount\":1,\"items\":[{\"ID\":101,\"appname\":\"星海远征\",\"title\":\"星海远征\","
                        + "\"remark\":\"驾驶星舰探索未知星系\",\"labels\":\"角色扮演,科幻\",\"image\":\"http://api.example/img/game.png\","
                        + "\"softsize\":\"51200\",\"catalogname\":\"角色扮演\",\"time\":\"2024-05-18 10:00:00\","
                        + "\"downurl\":\"http://down.example/xinghai.apk\",\"packageName\":\"com.example.xinghai\"}]}");
        ActivityController<? extends Activity> search = openSearch();
        Activity screen = search.get();
        android.widget.TextView hot = TestSupport.findText(screen, "星海远征");
        assertNotNull("hot word", hot);
        // The rank number shares a parent with its hot word and must lie fully left of it, on the
        // same top edge.
        android.view.View rank = ((android.view.View) hot.getParent()).findViewById(R.id.tv_bianhao1);
        assertTrue("the rank sits beside its hot word", rank.getRight() <= hot.getLeft() && rank.getTop() == hot.getTop());
        // The empty-result text must be absent until a search runs.
        assertNull("nothing searched yet", TestSupport.findText(screen, "暂无内容"));

        search(screen, "星海");
        boolean asked = false;
        // Goes over every request, ORing in whether any is a topapp call whose key is the typed
        // key in %u escape form.
        for (BackendServer.Request r : backend.requests()) {
            asked |= "topapp".equals(r.query.get("t")) && "%u661F%u6D77".equals(r.query.get("key"));
        }
        assertTrue("games asked for the key", asked);
        // The count in brackets matches the reply's size of 1.
        assertNotNull("games tab with its count", TestSupport.findText(screen.findViewById(R.id.search_result_tab), "游戏 [1]"));
        assertNotNull("found game", TestSupport.findText(screen.findViewById(R.id.search_result_view_pager), "驾驶星舰探索未知星系"));
        // A key that found games is stored once in the history table, as typed.
        List<SearchHistoryBean> history = DataSupport.findAll(SearchHistoryBean.class);
        assertEquals(1, history.size());
        assertEquals("星海", history.get(0).getgName());
        host.close(search);
    }

    @Test
    public void aGiftCodeReplyThatIsNoJsonShowsAHint() throws Exception {
        TestSupport.respond(root, "api.example/app_api.asp@t=libaolist", "{\"success\":true,\"pagecount\":1,\"items\":"
                + "[{\"id\":301,\"title\":\"星海远征礼包\",\"leftmun\":5,\"etime\":\"2030-01-01\"}]}");
        TestSupport.respond(root, "api.example/app_api.asp@t=topapp", "{\"success\":true,\"items\":[]}");
        // The code endpoint answers with an HTML error page instead of JSON; the screen must show
        // the network error toast rather than fail.
        TestSupport.respond(root, "gift.example/getlibaocode.asp@id=301", "<html>502 Bad Gateway</html>");
        TestSupport.loggedIn();
        ActivityController<? extends Activity> search = openSearch();
        Activity screen = search.get();
        search(screen, "星海");
        // Taps the get button of the one gift the search found.
        assertTrue(screen.findViewById(R.id.search_result_view_pager).findViewById(R.id.gift_item_get_btn).performClick());
        host.settle(3000);
        assertEquals("网络连接错误,请稍后重试", ShadowToast.getTextOfLatestToast());
        host.close(search);
    }

    @Test
    public void anEmptyKeyIsNotSearchedAndNoResultLeadsToFeedback() throws Exception {
        TestSupport.respond(root, "api.example/app_api.asp@t=topapp", "{\"success\":true,\"items\":[]}");
        ActivityController<? extends Activity> search = openSearch();
        Activity screen = search.get();

        // Counts the requests before the empty search, so only those made after it are checked.
        int before = backend.requests().size();
        search(screen, "");
        for (BackendServer.Request r : backend.requests().subList(before, backend.requests().size())) {
            assertFalse("an empty key asks nothing: " + r, "topapp".equals(r.query.get("t")));
        }

        search(screen, "没有这个游戏");
        // A key whose topapp reply has no items shows the empty view with its feedback text, and
        // the key is not stored in history.
        assertTrue("no result shows the empty view", screen.findViewById(R.id.ll_empty_view).isShown());
        assertNotNull(TestSupport.findText(screen, "没有找到想要的游戏？点此反馈缺少的游戏"));
        assertTrue(DataSupport.findAll(SearchHistoryBean.class).isEmpty());
        assertTrue(screen.findViewById(R.id.ll_empty_view).performClick());
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen must be opened with type 3.
        assertEquals(3, feedback.getIntExtra("type", 0));
        host.close(search);
    }

    @Test
    public void aLongHistoryKeyIsDeletedWhole() throws Exception {
        // The short key is a prefix of the long one; deleting the long row must leave exactly the
        // short record, so a delete matched by prefix or partial text would fail.
        new SearchHistoryBean("星海").save();
        new SearchHistoryBean("星海远征之银河守护者").save();
        ActivityController<? extends Activity> search = openSearch();
        Activity screen = search.get();
        // Focusing the search field is what brings up the history rows.
        screen.findViewById(R.id.gift_guide_search_edt).requestFocus();
        host.settle(1000);
        // Found by the start of the long key; the row is the text's parent, which holds the delete
        // icon.
        android.view.View row = (android.view.View) TestSupport.findText(screen, "星海远征之银河").getParent();
        assertTrue(row.findViewById(R.id.search_history_delete_img).performClick());
        host.settle(1000);
        List<SearchHistoryBean> history = DataSupport.findAll(SearchHistoryBean.class);
        assertEquals(1, history.size());
        assertEquals("星海", history.get(0).getgName());
        assertNull("the row is gone", TestSupport.findText(screen, "星海远征之银河"));
        host.close(search);
    }
}
