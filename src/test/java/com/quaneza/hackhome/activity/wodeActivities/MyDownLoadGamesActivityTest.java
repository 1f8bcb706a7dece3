/*
 * Tests one activity that shows either "my collections" or "my comments", chosen by the "type"
 * extra, through SocialScreens, which serves canned replies from a temporary folder and opens
 * activities. Setup answers page 1 of the user's own collections and of the kept ones and logs in
 * as user 7; some tests replace these replies before opening. Kept collections sit on the pager's
 * second tab, reached through openKeptCollections, which switches tab and settles. Every test ends
 * by pausing, stopping and destroying its controller.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Job 27: "my collections" from the mine tab (type 2), the ones I made and the ones I keep; "my comments" from my profile (type 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyDownLoadGamesActivityTest {

    /**
     * Builds one collection item in which only id and name vary; the author (user 7), app list
     * "101" and size 1 are the same in every item.
     */
    static String collection(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"description\":\"好玩\",\"userid\":7,\"usernike\":\"小明\","
                + "\"userpic\":\"\",\"icons\":\"\",\"appids\":\"101\",\"size\":1,\"cdate\":\"2024-05-01 10:00:00\","
                + "\"lastTime\":\"2024-05-01 10:00:00\",\"viewCount\":3,\"likeCount\":1,\"favoritesCount\":2,\"jifen\":0}";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // answer returns screens, so replies chain. Own collections come wrapped in a "yyj" object
        // inside the reply, while kept ones are a plain items list.
        screens.answer("api.collections.example/ajax_user_yyj.asp@action=11&userid=7&page=1",
                "{\"success\":true,\"yyj\":{\"success\":true,\"pageCount\":1,\"items\":[" + collection(31, "我的RPG合集") + "]}}")
                .answer("api.collections.example/user/ajax/index@s=yyjlike&page=1",
                        "{\"success\":true,\"pageCount\":1,\"items\":[" + collection(32, "收藏的休闲合集") + "]}");
        // The own-collections request path carries userid=7, the ID logged in here.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void listsMyCollectionsAndTheOnesIKeep() {
        ActivityController<MyDownLoadGamesActivity> controller = screens.open(MyDownLoadGamesActivity.class,
                new Intent().putExtra("type", 2));
        MyDownLoadGamesActivity screen = controller.get();
        List<String> shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我的RPG合集"));
        // A row's view, favourite and like counts sit on one line.
        android.view.View read = screen.findViewById(R.id.tv_article_read_number);
        // All three counts share one parent view, which is how "one line" is checked.
        assertTrue(read.getParent() == screen.findViewById(R.id.tv_article_support_number).getParent()
                && read.getParent() == screen.findViewById(R.id.tv_article_favorite_number).getParent());

        ((ViewPager) screen.findViewById(R.id.my_game_viewpager)).setCurrentItem(1, false);
        // The tab switch above uses no smooth scroll, so the settle only has to wait for the kept
        // list's load.
        screens.host.settle(3000);
        shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("收藏的休闲合集"));
        controller.pause().stop().destroy();
    }

    @Test
    public void clearingAllKeptCollectionsEmptiesTheList() throws Exception {
        // Two kept items this time, plus a reply for the clear-all removal, id=0.
        screens.answer("api.collections.example/user/ajax/index@s=yyjlike&page=1", "{\"success\":true,\"pageCount\":1,\"items\":["
                + collection(32, "收藏的休闲合集") + "," + collection(33, "收藏的益智合集") + "]}")
                .answer("api.collections.example/user/ajax/index@s=delyyjlike&id=0", "{\"status\":\"200\",\"info\":\"删除成功\"}");
        ActivityController<MyDownLoadGamesActivity> controller = openKeptCollections();
        MyDownLoadGamesActivity screen = controller.get();
        View page = TestSupport.findText(screen, "收藏的休闲合集");
        // Climbs from the item's text up the parents until a view contains the clear-all button,
        // which is the kept tab's page.
        while (page.findViewById(R.id.clear_all_favorite) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.clear_all_favorite).performClick();
        // The confirmation is a custom dialog; its submit button sends the clear-all request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit_btn).performClick();
        screens.host.settle(3000);

        // requests filters the recorded requests by path and query fragments; exactly one
        // clear-all request must have gone out.
        assertEquals(1, screens.requests("/user/ajax/", "s=delyyjlike", "id=0").size());
        // Both kept titles must be gone from that page, not just the first one.
        assertNull(TestSupport.findText(page, "收藏的休闲合集"));
        assertNull(TestSupport.findText(page, "收藏的益智合集"));
        controller.pause().stop().destroy();
    }

    @Test
    public void opensAKeptCollectionAfterOneWithoutUpdateTimeWasRead() {
        // What the collections list stores on opening collection 31, which was never updated.
        spUtil.putSet(RuntimeEnvironment.getApplication(), "read_collection_update", Collections.singleton("31="));
        ActivityController<MyDownLoadGamesActivity> controller = openKeptCollections();
        MyDownLoadGamesActivity screen = controller.get();
        TestSupport.tapText(screen, "收藏的休闲合集");

        // Waits up to 2000 ms for the detail intent; it must name collection 32 as yyjId.
        Intent opened = TestSupport.nextStarted(screen, 2000);
        assertEquals(AppCollectionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(32, opened.getIntExtra("yyjId", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void keptCollectionsGoOnPageByPageAndAFailedPageIsAskedAgain() throws Exception {
        // Two pages are announced, but page 2 first answers with success false.
        screens.answer("api.collections.example/user/ajax/index@s=yyjlike&page=1",
                "{\"success\":true,\"pageCount\":2,\"items\":[" + collection(32, "收藏的休闲合集") + "]}")
                .answer("api.collections.example/user/ajax/index@s=yyjlike&page=2", "{\"success\":false}");
        ActivityController<MyDownLoadGamesActivity> controller = openKeptCollections();
        MyDownLoadGamesActivity screen = controller.get();
        View list = TestSupport.findText(screen, "收藏的休闲合集");
        // Climbs up to the RecyclerView holding the kept items so it can be pulled for more.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }

        // The first pull asks for page 2 and fails; the reply is then replaced and the second pull
        // must ask for page 2 again, not move on. Two page-2 requests and the new title prove the
        // retry.
        TestSupport.pullForMore((RecyclerView) list, screens.host);
        screens.answer("api.collections.example/user/ajax/index@s=yyjlike&page=2",
                "{\"success\":true,\"pageCount\":2,\"items\":[" + collection(33, "收藏的益智合集") + "]}");
        TestSupport.pullForMore((RecyclerView) list, screens.host);
        assertEquals(2, screens.requests("/user/ajax/", "s=yyjlike", "page=2").size());
        assertNotNull(TestSupport.findText(list, "收藏的益智合集"));
        controller.pause().stop().destroy();
    }

    /** "My collections" turned to its second tab, the collections I keep. */
    private ActivityController<MyDownLoadGamesActivity> openKeptCollections() {
        ActivityController<MyDownLoadGamesActivity> controller = screens.open(MyDownLoadGamesActivity.class,
                new Intent().putExtra("type", 2));
        ((ViewPager) controller.get().findViewById(R.id.my_game_viewpager)).setCurrentItem(1, false);
        // Waits for the kept tab's first page before the caller looks at it.
        screens.host.settle(3000);
        return controller;
    }

    /**
     * Builds a one-item comment page whose ID is "60" followed by the type, so 601 for type 1 and
     * 602 for type 2, with ObjType set to the same type.
     */
    static String comment(int type, String title) {
        return "{\"success\":true,\"datacount\":1,\"pagecount\":1,\"items\":[{\"ID\":60" + type + ",\"UserID\":\"7\","
                + "\"User\":\"小明\",\"UserType\":\"2\",\"Content\":\"写得不错\",\"AtName\":\"\",\"AtID\":\"\",\"Time\":\"2024-05-01 10:00:00\","
                + "\"Good\":\"0\",\"ObjID\":101,\"ObjType\":" + type + ",\"title\":\"" + title + "\",\"Re\":[]}]}";
    }

    @Test
    public void listsMyGameAndArticleComments() throws Exception {
        // Type 1 comments come first and are shown on the first tab; type 2 comments are fetched
        // for the second tab.
        screens.answer("api.example/ajax_comment/index@s=commentlist&type=1&page=1", comment(1, "星海远征"))
                .answer("api.example/ajax_comment/index@s=commentlist&type=2&page=1", comment(2, "星海远征攻略"));
        // This time type 1 opens the comments view, for user 7.
        ActivityController<MyDownLoadGamesActivity> controller = screens.open(MyDownLoadGamesActivity.class,
                new Intent().putExtra("type", 1).putExtra("user_id", 7).putExtra("username", "我"));
        MyDownLoadGamesActivity screen = controller.get();
        List<String> shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星海远征"));

        ((ViewPager) screen.findViewById(R.id.my_game_viewpager)).setCurrentItem(1, false);
        // The second tab's type 2 list loads after the switch, so its title only appears after
        // this settle.
        screens.host.settle(2000);
        shown = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星海远征攻略"));
        controller.pause().stop().destroy();
    }
}
