/*
 * Combines the app's start answers with a canned app info for game 103 and an apptime answer that
 * holds an own play time and two ranked players. It opens the game's detail screen and switches to
 * the 评论 tab. The tab must show the own play-time text and both players' names. It also checks
 * that at least one apptime request named this game.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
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
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 42 (second half): a game's 评论 tab shows the user's own play time and the players'
 * play-time rank from user/load/?s=apptime.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameDetailEvaluateFragmentPlayTimeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Copies the app's start answers into the folder and returns the root that the extra
        // answers are added to.
        File root = TestSupport.copyStartResponses(folder.getRoot());
        // AppName 萌宠消消乐 here is the name the play-time request must later carry.
        TestSupport.respond(root, "api.example/app_api.asp@t=appinfo&id=103",
                "{\"ID\":103,\"AppName\":\"萌宠消消乐\",\"AppTitle\":\"萌宠消消乐\",\"Text\":\"三消闯关。\",\"Remarks\":\"三消\","
                        + "\"Ico\":\"http://api.example/img/game.png\",\"Labels\":\"消除\",\"Size\":\"20480\",\"Ver\":\"v1.0.3\","
                        + "\"Time\":\"2024-05-16 10:00:00\",\"Rank\":\"8\",\"CatalogName\":\"休闲益智\","
                        + "\"packageName\":\"com.example.mengchong\",\"Down\":[{\"url\":\"http://down.example/m.apk\"}],"
                        + "\"KaiFu\":[],\"KaiCe\":[]}");
        // usergametime feeds the own play-time line, and the two items give the rank rows.
        TestSupport.respond(root, "api.example/user/load/index@s=apptime",
                "{\"success\":true,\"usergametime\":\"90\",\"items\":["
                        + "{\"UserID\":\"7\",\"UserNike\":\"消除达人\",\"UserPic\":\"\",\"minute\":\"600\",\"flolow\":\"True\"},"
                        + "{\"UserID\":\"8\",\"UserNike\":\"萌宠控\",\"UserPic\":\"\",\"minute\":\"300\",\"flolow\":\"False\"}]}");
        backend = BackendServer.start(root);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void commentTabShowsThePlayTimeRank() {
        AppStart.Host host = new AppStart.Host(backend, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDowndetailActivity.class);
        intent.putExtra("id", 103);
        Activity detail = Robolectric.buildActivity(GameDowndetailActivity.class, intent).setup().get();
        // Waits up to 10000 ms for the app info to load before the tabs are used.
        host.settle(10000);
        // Taps the tab by its text inside the detail's tab layout.
        TestSupport.tapText(detail.findViewById(R.id.game_detail_tablayout), "评论");
        // The play-time request is answered only after the 评论 tab is opened, so the test waits
        // again.
        host.settle(10000);

        TextView mine = (TextView) detail.findViewById(R.id.tv_user_game_play_time);
        // The text must be visible and start with "我的游戏时长"; the minutes that follow are not
        // checked.
        assertTrue("my play time: " + mine.getText(), mine.isShown() && mine.getText().toString().startsWith("我的游戏时长"));
        assertNotNull("rank", TestSupport.findText(detail, "消除达人"));
        assertNotNull("rank", TestSupport.findText(detail, "萌宠控"));
        boolean asked = false;
        for (BackendServer.Request r : backend.requests()) {
            // The rank is asked for by the game's name from the app info, not by its id 103.
            asked |= "apptime".equals(r.query.get("s")) && "萌宠消消乐".equals(r.query.get("name"));
        }
        assertTrue("the rank is asked for this game: " + backend.requests(), asked);
    }
}
