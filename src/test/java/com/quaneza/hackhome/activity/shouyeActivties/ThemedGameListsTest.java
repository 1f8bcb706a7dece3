/*
 * Checks each themed game list screen against canned answers: setup copies the base start
 * responses into a temporary folder, adds one answer per list under that list's host and query,
 * and starts the server. Each test opens a screen with the intent its opener would send, settles,
 * and looks up served titles in the view tree. games, list and categories build the JSON bodies,
 * openServer builds one open-server entry, and giftMark climbs from a title to its row to read the
 * gift mark. Some tests write further answers after the server has started but before opening the
 * screen that asks for them.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.H5GameWebActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;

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

import java.io.File;

/**
 * Job 9: the themed game lists, each started with the intent its opener gives, show the games
 * the backend serves for them; the online games' open-server list marks the games that have gifts
 * (job 21).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemedGameListsTest {

    /**
     * A fresh folder per test, so answers added by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;
    /**
     * Kept so tests can add answers after setup.
     */
    private File root;

    private static String games(String... idAndName) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < idAndName.length; i += 2) {
            // The comma goes only before items after the first, so no arguments yield "[]".
            items.append(i == 0 ? "" : ",").append("{\"ID\":").append(idAndName[i]).append(",\"appname\":\"")
                    .append(idAndName[i + 1]).append("\",\"title\":\"").append(idAndName[i + 1])
                    .append("\",\"remark\":\"好玩\",\"image\":\"http://api.example/img/game.png\",\"labels\":\"角色扮演,仙侠\","
                            + "\"softsize\":\"10240\",\"downurl\":\"http://down.example/").append(idAndName[i])
                    .append(".apk\",\"packageName\":\"com.example.g").append(idAndName[i])
                    .append("\",\"time\":\"2024-05-20 09:00:00\",\"SoftVer\":\"v1.0\",\"hits\":\"1234\",\"catalogname\":\"角色扮演\"}");
        }
        return "[" + items + "]";
    }

    /**
     * Wraps the items as a single-page list answer.
     */
    private static String list(String... idAndName) {
        return "{\"success\":true,\"pagecount\":1,\"items\":" + games(idAndName) + "}";
    }

    /** One category of four games (the list groups a title row with four games). */
    private static String categories(String id, String name) {
        // The given game comes first, followed by three fixed ones, making the four games a
        // category row groups.
        return "{\"success\":true,\"items\":[{\"catalog\":11,\"catalogname\":\"角色扮演\",\"items\":"
                + games(id, name, "611", "仙剑续章", "612", "机甲风暴", "613", "海岛物语") + "}]}";
    }

    @Before
    public void setUp() throws Exception {
        // The returned folder is the one every later respond writes into.
        root = TestSupport.copyStartResponses(folder.getRoot());
        // The online games screen's categories come from wy=1 and the single-player screen's from
        // wy=0, so each test can tell which request a screen sent by the title it shows.
        TestSupport.respond(root, "api.example/app_api.asp@t=classapp&id=1&wy=1", categories("601", "龙城网游"));
        // The newest online games list, opened from the online screen's "more" entry.
        TestSupport.respond(root, "btj.appsite.example/app_api.asp@t=newapp&labelsid=91", list("602", "最新网游一号"));
        TestSupport.respond(root, "apps.example/app_api.asp@t=classapp&id=1&wy=0", categories("603", "孤岛求生"));
        // labelsid=91 must match the labelside extra the label test sends.
        TestSupport.respond(root, "api.example/app_api.asp@t=topapp&cl=263&re=1&labelsid=91", list("604", "标签热门网游"));
        // The modded games search; the key parameter is sent as it stands.
        TestSupport.respond(root, "games.example/app_api.asp@t=newapp&id=1&key=破解", list("605", "破解三国", "611", "仙剑续章", "612", "机甲风暴", "613", "海岛物语"));
        // The day list groups games under a date with its counts.
        TestSupport.respond(root, "api.gamesite.example/app_api.asp@t=dayapp&re=1",
                "{\"success\":true,\"items\":[{\"time\":\"2024-05-20\",\"count\":\"1\",\"addcount\":\"1\",\"upcount\":\"0\","
                        + "\"items\":" + games("606", "五日新游") + "}]}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Settles before returning, so callers see loaded lists.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        host.settle(10000);
        return controller;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The message lists every shown text, so a failure reveals what did render.
     */
    private static void assertShows(Activity screen, String name) {
        assertNotNull(name + " not in " + AppStart.Host.listTexts(screen), TestSupport.findText(screen, name));
    }

    @Test
    public void onlineGamesListTheirCategoriesAndMoreOpensTheNewestList() throws Exception {
        ActivityController<wangyouActivity> wangyou = open(wangyouActivity.class, intent(wangyouActivity.class));
        assertShows(wangyou.get(), "龙城网游");
        View events = wangyou.get().findViewById(R.id.ll_wangyou_fenlei);
        View previews = wangyou.get().findViewById(R.id.ll_wangyou_yugao);
        // Equal tops and one parent put the two entries side by side; the height check stops two
        // unlaid zero-size views from passing.
        assertTrue("the header's entries share one row", events.getHeight() > 0 && events.getTop() == previews.getTop()
                && events.getParent() == previews.getParent());

        // performClick returns true only when a click listener is set, so this also checks the
        // entry is wired.
        assertTrue(wangyou.get().findViewById(R.id.ll_wangyou_zuixin).performClick());
        // Picks up the activity the click started, waiting up to 5000 ms.
        ActivityController<? extends Activity> newest = host.follow(wangyou, 5000);
        assertTrue(newest.get() instanceof tuijianActivity);
        // The followed screen sends its own request, which needs a separate settle.
        host.settle(10000);
        assertShows(newest.get(), "最新网游一号");
    }

    @Test
    public void onlineGamesOpenServersMarkOnlyTheGamesWithGifts() throws Exception {
        // Two open servers today; the gift answers below give count 2 for 701 and 0 for 702, so
        // only 701's row should show the mark.
        TestSupport.respond(root, "api.gamehub.example/app_api.asp@t=kaifuindex", "{\"today\":{\"pagecount\":1,\"items\":["
                + openServer("701", "有礼的网游") + "," + openServer("702", "无礼的网游") + "]}}");
        TestSupport.respond(root, "gift.example/app_api.asp@t=isapplibao&id=701", "{\"count\":\"2\"}");
        TestSupport.respond(root, "gift.example/app_api.asp@t=isapplibao&id=702", "{\"count\":\"0\"}");
        ActivityController<wangyouActivity> wangyou = open(wangyouActivity.class, intent(wangyouActivity.class));

        assertTrue(wangyou.get().findViewById(R.id.ll_wangyou_kaifu).performClick());
        ActivityController<? extends Activity> servers = host.follow(wangyou, 5000);
        assertTrue(servers.get() instanceof OpenOrTestActivity);
        host.settle(10000);
        assertEquals(View.VISIBLE, giftMark(servers.get(), "有礼的网游"));
        assertEquals(View.GONE, giftMark(servers.get(), "无礼的网游"));
    }

    @Test
    public void openServersShowWhenTheGiftCheckAnswersEmpty() throws Exception {
        TestSupport.respond(root, "api.gamehub.example/app_api.asp@t=kaifuindex", "{\"today\":{\"pagecount\":1,\"items\":["
                + openServer("703", "新开的网游") + "]}}");
        // An empty gift answer must still leave the row shown, with the mark GONE.
        TestSupport.respond(root, "gift.example/app_api.asp@t=isapplibao&id=703", "");
        ActivityController<wangyouActivity> wangyou = open(wangyouActivity.class, intent(wangyouActivity.class));

        assertTrue(wangyou.get().findViewById(R.id.ll_wangyou_kaifu).performClick());
        ActivityController<? extends Activity> servers = host.follow(wangyou, 5000);
        host.settle(10000);
        assertEquals(View.GONE, giftMark(servers.get(), "新开的网游"));
    }

    @Test
    public void openServersStopSpinningWhenTheListFails() {
        // Setup writes no kaifuindex answer, so the list request fails; open has already settled,
        // so the spinner is checked at once.
        ActivityController<OpenOrTestActivity> servers = open(OpenOrTestActivity.class, intent(OpenOrTestActivity.class));
        assertEquals(View.GONE, servers.get().findViewById(R.id.ll_kaice_pro).getVisibility());
    }

    /**
     * Open-server fields use the AI_ prefix; the ID feeds the download URL and package the same
     * way games does.
     */
    private static String openServer(String id, String name) {
        return "{\"AI_ID\":\"" + id + "\",\"title\":\"" + name + "\",\"img\":\"http://api.example/img/game.png\",\"time\":\"10:00\","
                + "\"AI_desc\":\"新服\",\"AI_remarks\":\"双线一服\",\"AI_CatalogName\":\"角色扮演\",\"AI_Size\":\"10240\","
                + "\"AI_downurl\":\"http://down.example/" + id + ".apk\",\"AI_packageName\":\"com.example.g" + id + "\"}";
    }

    /** The visibility of the gift mark on the open-server row of the game. */
    private static int giftMark(Activity screen, String name) {
        View row = TestSupport.findText(screen, name);
        assertNotNull(name + " not in " + AppStart.Host.listTexts(screen), row);
        // Climbs parents until one contains the gift mark; the first such ancestor is the title's
        // row, so this needs the title to sit inside a row.
        while (row.findViewById(R.id.iv_kaice_ishaveGift) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_kaice_ishaveGift).getVisibility();
    }

    @Test
    public void singlePlayerGamesListTheirCategories() {
        Activity danji = open(danjiActivity.class, intent(danjiActivity.class)).get();
        View pager = danji.findViewById(R.id.id_danji_viewpager);
        // More than half the root height means the pager is not squeezed to its content.
        assertTrue("the pages fill the screen below the tabs", pager.getHeight() > pager.getRootView().getHeight() / 2);
        assertShows(danji, "孤岛求生");
    }

    @Test
    public void labelListShowsItsHotGames() {
        // as the home feed's 网游 label opens it
        Intent label = intent(GameDownDetailLabelActivity.class);
        // These extras mirror what the home feed's label sends when it opens the list.
        label.putExtra("fenleiID", 263);
        label.putExtra("label", "网游");
        label.putExtra("labelside", 91);
        label.putExtra("danji_or_wangyou", 4);
        assertShows(open(GameDownDetailLabelActivity.class, label).get(), "标签热门网游");
    }

    @Test
    public void moddedGamesShowTheCrackedOnes() {
        Intent modded = intent(TabWithViewPagerActivity.class);
        // Type 8 selects the modded list, whose answer setup wrote with the 破解 key.
        modded.putExtra("type", 8);
        assertShows(open(TabWithViewPagerActivity.class, modded).get(), "破解三国");
    }

    @Test
    public void featuredGamesShowTheDiscoverList() {
        // This title is not written in setup, so it comes from the copied start responses.
        assertShows(open(jingxuanGameActvity.class, intent(jingxuanGameActvity.class)).get(), "云端农场");
    }

    @Test
    public void featuredGamesShowTheServedListOverTheCachedOne() throws Exception {
        // The first open loads the discover list from the start responses; an answer for the same
        // request is then written, and a second open must show the new title, not the one loaded
        // first.
        open(jingxuanGameActvity.class, intent(jingxuanGameActvity.class));
        TestSupport.respond(root, "appsite.example/app_api.asp@t=faxianapp", list("607", "新到精品"));
        assertShows(open(jingxuanGameActvity.class, intent(jingxuanGameActvity.class)).get(), "新到精品");
    }

    @Test
    public void newGamesShowTheDaysGames() {
        assertShows(open(newGamesActivity.class, intent(newGamesActivity.class)).get(), "五日新游");
    }

    @Test
    public void h5GamesLoadThePortal() {
        ActivityController<H5GameWebActivity> h5 = open(H5GameWebActivity.class, intent(H5GameWebActivity.class));
        WebView web = (WebView) h5.get().findViewById(R.id.mWebView);
        // The portal URL is checked as recorded by the shadow.
        assertEquals("http://h5games.example/?flag=21", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the client's page-finished callback is called by
        // hand to run what the screen does after loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5games.example/?flag=21");
        assertShows(h5.get(), "H5游戏");
    }
}
