package com.quaneza.hackhome.activity.gamedownActivities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.GamesBrowseSupport;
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
import java.util.Arrays;
import java.util.List;

/**
 * Job 10: a game tapped in the home feed opens its detail, whose tabs fill from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDowndetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private File root;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        root = GamesBrowseSupport.copyStartResponses(folder.getRoot());
        GamesBrowseSupport.respond(root, "api.example/app_api.asp@t=appinfo&id=103",
                "{\"ID\":103,\"AppName\":\"萌宠消消乐\",\"AppTitle\":\"萌宠消消乐\",\"Text\":\"三消闯关，收集上百种萌宠。\","
                        + "\"Remarks\":\"三消闯关，收集萌宠\",\"Ico\":\"http://api.example/img/game.png\",\"Labels\":\"消除,休闲\","
                        + "\"Size\":\"20480\",\"Ver\":\"v1.0.3\",\"Time\":\"2024-05-16 10:00:00\",\"Rank\":\"8\","
                        + "\"CatalogName\":\"休闲益智\",\"packageName\":\"com.example.mengchong\","
                        + "\"Down\":[{\"url\":\"http://down.example/com.example.mengchong.apk\"}],"
                        + "\"KaiFu\":[{\"time\":\"2024-06-01 10:00:00\",\"title\":\"萌宠一服\"}],\"KaiCe\":[]}");
        GamesBrowseSupport.respond(root, "api.example/app_api.asp@t=newskey&id=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":203,\"title\":\"萌宠消消乐 第50关通关技巧\",\"subtitle\":\"萌宠消消乐 第50关通关技巧\","
                        + "\"image\":\"http://api.example/img/game.png\",\"time\":\"2024-05-17 12:00:00\",\"hits\":\"12\"}]}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the game's detail as a user does: a tap on its row in the home feed. */
    private ActivityController<? extends Activity> openFromFeed(String name) throws Exception {
        ActivityController<HomeActivity> home = GamesBrowseSupport.home(host);
        GamesBrowseSupport.tapText(home.get().findViewById(R.id.shouye_xlistview), name);
        ActivityController<? extends Activity> detail = host.follow(home, 5000);
        assertNotNull(detail);
        assertTrue(detail.get() instanceof GameDowndetailActivity);
        host.settle(15000);
        return detail;
    }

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
                GamesBrowseSupport.findText(screen, "20M | 版本: v1.0.3 | 2024-05-16"));
        assertTrue("comments asked for this game", asked("commentlist", "103"));
        assertTrue("posts asked for this game", asked("shuoshuo", "103"));

        GamesBrowseSupport.tapText(tabs, "攻略");
        host.settle(10000);
        assertNotNull("walkthroughs of the game", GamesBrowseSupport.findText(screen, "萌宠消消乐 第50关通关技巧"));
        host.close(detail);
    }
}
