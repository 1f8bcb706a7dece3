/*
 * Tests GameDowndetailActivity as reached by tapping a row in HomeActivity's feed. setUp copies
 * the start responses into the temporary folder, adds answers for game 103's info, walkthroughs,
 * events and gifts and its APK body, and then starts BackendServer and AppStart.Host over that
 * root. openFromFeed is the shared way in. The tests check tab titles and head layout, the
 * per-game requests, each tab's content, the labels leading to GameDownDetailLabelActivity, the
 * download bar writing 103.apk, and the DownloadManager observer count, read by reflection,
 * dropping to zero once screens close.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.mydownloadManager.DownloadManagerTest;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Job 10: a game tapped in the home feed opens its detail, whose tabs fill from the backend and whose
 * labels open their games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDowndetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Directory returned by copyStartResponses; every answer below is written into it before the
     * server starts.
     */
    private File root;
    private AppStart.Host host;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.copyStartResponses(folder.getRoot());
        // Size 20480 is expected to show as 20M (20480/1024), and Labels "消除,休闲" as two separate
        // label entries.
        TestSupport.respond(root, "api.example/app_api.asp@t=appinfo&id=103",
                "{\"ID\":103,\"AppName\":\"萌宠消消乐\",\"AppTitle\":\"萌宠消消乐\",\"Text\":\"三消闯关，收集上百种萌宠。\","
                        + "\"Remarks\":\"三消闯关，收集萌宠\",\"Ico\":\"http://api.example/img/game.png\",\"Labels\":\"消除,休闲\","
                        + "\"Size\":\"20480\",\"Ver\":\"v1.0.3\",\"Time\":\"2024-05-16 10:00:00\",\"Rank\":\"8\","
                        + "\"CatalogName\":\"休闲益智\",\"packageName\":\"com.example.mengchong\","
                        + "\"Down\":[{\"url\":\"http://down.example/com.example.mengchong.apk\"}],"
                        + "\"KaiFu\":[{\"time\":\"2024-06-01 10:00:00\",\"title\":\"萌宠一服\"}],\"KaiCe\":[]}");
        // id=1 answers the 攻略 tab; the id=3 answer below, on another host, feeds 活动, and libaolist
        // feeds 礼包.
        TestSupport.respond(root, "api.example/app_api.asp@t=newskey&id=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":203,\"title\":\"萌宠消消乐 第50关通关技巧\",\"subtitle\":\"萌宠消消乐 第50关通关技巧\","
                        + "\"image\":\"http://api.example/img/game.png\",\"time\":\"2024-05-17 12:00:00\",\"hits\":\"12\"}]}");
        TestSupport.respond(root, "api.appsite.example/app_api.asp@t=newskey&id=3",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":301,\"title\":\"萌宠周年庆活动\",\"subtitle\":\"萌宠周年庆活动\","
                        + "\"image\":\"http://api.example/img/game.png\",\"time\":\"2024-05-18 12:00:00\",\"hits\":\"8\"}]}");
        TestSupport.respond(root, "api.giftsite.example/app_api.asp@t=libaolist",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"id\":401,\"title\":\"萌宠新手礼包\",\"image\":\"http://api.example/img/game.png\","
                        + "\"number\":100,\"receive\":10,\"leftmun\":90,\"time\":\"2024-05-18 12:00:00\"}]}");
        // The same text the download answer serves, as UTF-8 bytes, for comparing length and
        // content.
        apk = "mengchong apk".getBytes(StandardCharsets.UTF_8);
        TestSupport.respond(root, "down.example/com.example.mengchong.apk", "mengchong apk");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the game's detail as a user does: a tap on its row in the home feed. */
    private ActivityController<? extends Activity> openFromFeed(String name) throws Exception {
        // Follows the tap for up to 5000 ms, insists on GameDowndetailActivity, then allows 15000
        // ms for the tabs' requests.
        ActivityController<HomeActivity> home = TestSupport.home(host);
        TestSupport.tapText(home.get().findViewById(R.id.shouye_xlistview), name);
        ActivityController<? extends Activity> detail = host.follow(home, 5000);
        assertNotNull(detail);
        assertTrue(detail.get() instanceof GameDowndetailActivity);
        host.settle(15000);
        return detail;
    }

    /**
     * Matches the s parameter and the game id carried as either id or objid, since the comment and
     * post requests name it differently.
     */
    private boolean asked(String s, String id) {
        for (BackendServer.Request r : backend.requests()) {
            if (s.equals(r.query.get("s")) && (id.equals(r.query.get("id")) || id.equals(r.query.get("objid")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsFillFromTheBackend() throws Exception {
        ActivityController<? extends Activity> detail = openFromFeed("萌宠消消乐");
        Activity screen = detail.get();
        View tabs = screen.findViewById(R.id.game_detail_tablayout);
        List<String> titles = AppStart.Host.shownTexts(tabs);
        assertTrue("tabs: " + titles, titles.containsAll(Arrays.asList("详情", "评论", "说说", "攻略", "活动", "礼包", "开服")));
        assertNotNull("head shows size, version, date",
                TestSupport.findText(screen, "20M | 版本: v1.0.3 | 2024-05-16"));
        View icon = screen.findViewById(R.id.iv_game_detail_icon);
        // Window coordinates: the name's left edge must be at or past the icon's right edge, and
        // its top above the icon's bottom.
        int[] iconAt = new int[2];
        int[] nameAt = new int[2];
        icon.getLocationInWindow(iconAt);
        screen.findViewById(R.id.tv_game_detail_name).getLocationInWindow(nameAt);
        assertTrue("the name stands beside the icon", nameAt[0] >= iconAt[0] + icon.getWidth() && nameAt[1] < iconAt[1] + icon.getHeight());
        assertTrue("comments asked for this game", asked("commentlist", "103"));
        assertTrue("posts asked for this game", asked("shuoshuo", "103"));

        TestSupport.tapText(tabs, "攻略");
        host.settle(10000);
        assertNotNull("walkthroughs of the game", TestSupport.findText(screen, "萌宠消消乐 第50关通关技巧"));
        // Once 攻略 is selected, the download bar must be hidden.
        assertFalse("the download bar is the detail tab's", screen.findViewById(R.id.rl_game_detail_down).isShown());

        View labels = screen.findViewById(R.id.rv_game_detail_labels);
        assertEquals(Arrays.asList("消除", "休闲"), AppStart.Host.shownTexts(labels));
        TestSupport.tapText(labels, "休闲");
        ActivityController<? extends Activity> label = host.follow(detail, 5000);
        assertTrue(String.valueOf(label), label != null && label.get() instanceof GameDownDetailLabelActivity);
        // The tapped label text reaches the label screen as the "label" extra.
        assertEquals("休闲", label.get().getIntent().getStringExtra("label"));
        host.settle(5000);
        View filter = label.get().findViewById(R.id.ll_gamelabel_shaixuan);
        // The filter bar must be visible and end no lower than where the list begins.
        assertTrue("the filter bar heads the label's list", filter.isShown()
                && filter.getBottom() <= label.get().findViewById(R.id.game_label_list_view).getTop());
        host.close(label);
        host.close(detail);
    }

    @Test
    public void eventsGiftsAndServersTabsShowTheGamesOwn() throws Exception {
        ActivityController<? extends Activity> detail = openFromFeed("萌宠消消乐");
        View tabs = detail.get().findViewById(R.id.game_detail_tablayout);
        // Each pair is a tab title and a text that only that tab's answer supplies.
        String[][] shown = {{"活动", "萌宠周年庆活动"}, {"礼包", "萌宠新手礼包"}, {"开服", "萌宠一服"}};
        for (String[] tab : shown) {
            TestSupport.tapText(tabs, tab[0]);
            host.settle(5000);
            assertNotNull(tab[0] + " shows " + tab[1], TestSupport.findText(detail.get(), tab[1]));
        }
        host.close(detail);
    }

    @Test
    public void downloadBarDownloadsTheApk() throws Exception {
        DownloadManagerTest.newProcess();
        // A connected Wi-Fi network is set before the screen opens, so it is in place when the
        // download starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<? extends Activity> detail = openFromFeed("萌宠消消乐");
        assertTrue(detail.get().findViewById(R.id.rl_game_detail_down).performClick());

        // The file is named after game id 103, not after the URL's file name.
        File file = new File(App.mDownloadDir, "103.apk");
        // the file is whole a moment before the finished download is reported on the main thread
        for (int waited = 0; waited < 20000 && !(file.exists() && file.length() == apk.length
                && DownloadManager.getInstance().getDownloadInfo(103).getState() == DownloadManager.STATE_FINISH); waited += 100) {
            DownloadManagerTest.pump(100);
        }
        // After the loop, the full file and the finished state are asserted, so a timeout surfaces
        // as a content or state failure.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(DownloadManager.STATE_FINISH, DownloadManager.getInstance().getDownloadInfo(103).getState());
        host.close(detail);
    }

    @Test
    public void closedScreensNoLongerHearDownloads() throws Exception {
        DownloadManagerTest.newProcess();
        ActivityController<HomeActivity> home = TestSupport.home(host);
        // Counted after the home feed settles; the detail screen must add observers, and closing
        // both must remove all of them.
        int feed = downloadObservers();
        assertTrue("the feed's game rows hear downloads", feed > 0);
        TestSupport.tapText(home.get().findViewById(R.id.shouye_xlistview), "萌宠消消乐");
        ActivityController<? extends Activity> detail = host.follow(home, 5000);
        host.settle(15000);
        assertTrue("so does the game's download bar", downloadObservers() > feed);
        host.close(detail);
        host.close(home);
        assertEquals(0, downloadObservers());
    }

    /**
     * Reads DownloadManager's private observerList by reflection, so renaming or retyping that
     * field breaks this count.
     */
    private static int downloadObservers() throws Exception {
        Field observers = DownloadManager.class.getDeclaredField("observerList");
        observers.setAccessible(true);
        return ((List<?>) observers.get(DownloadManager.getInstance())).size();
    }
}
