/*
 * Checks the home feed against the start responses plus one answer about updates to installed
 * packages. setUp copies the responses and starts the local backend; tearDown stops it. The single
 * test installs an older local game and opens HomeActivity through a host. It looks for texts of
 * the hot list, the update badge and the walkthroughs, and inspects the requests the backend
 * recorded. It then taps a game and a strip title and checks which screens they start and with
 * what extras.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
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

/**
 * Job 6: the home feed shows the served banner, hot games, local-game updates and walkthroughs; a game opens its
 * detail and a strip's title its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class shouyeFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private File root;

    @Before
    public void setUp() throws Exception {
        // root is kept because the test writes another response into it after the server has
        // started.
        root = TestSupport.copyStartResponses(folder.getRoot());
        backend = BackendServer.start(root);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void feedShowsTheServedGamesAndATapOpensTheDetail() throws Exception {
        // an installed game, older than the one the server knows
        TestSupport.installGame("com.example.zhulin", "1.0.0");
        TestSupport.respond(root, "api.gamehub.example/app_api.asp@t=packapp",
                "{\"applist\":[{\"ID\":102,\"appname\":\"竹林剑客\",\"title\":\"竹林剑客\",\"image\":\"http://api.example/img/game.png\","
                        + "\"packageName\":\"com.example.zhulin\",\"SoftVer\":\"v1.0.2\"}]}");

        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        View feed = home.get().findViewById(R.id.shouye_xlistview);

        assertNotNull("hot list shows 萌宠消消乐", TestSupport.findText(feed, "萌宠消消乐"));
        assertNotNull("local games badge the update", TestSupport.findText(feed, "1款游戏可更新"));
        assertNotNull("walkthroughs of the local games", TestSupport.findText(feed, "星海远征 新手入门攻略"));
        // Every recorded request is scanned. The banner call carries t=indexfalsh, and the packapp
        // call must list the installed package in its pack parameter.
        boolean bannerAsked = false;
        boolean packsAsked = false;
        for (BackendServer.Request r : backend.requests()) {
            bannerAsked |= "indexfalsh".equals(r.query.get("t"));
            packsAsked |= "packapp".equals(r.query.get("t")) && r.query.get("pack").contains("com.example.zhulin");
        }
        assertTrue("banner asked for", bannerAsked);
        assertTrue("installed packages sent", packsAsked);

        TestSupport.tapText(feed, "萌宠消消乐");
        // getNextStartedActivity returns null when the tap started nothing, which the next assert
        // reports.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("a tap on a game opens a screen", opened);
        assertEquals(GameDowndetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen gets the game's ID in the extra id, and getIntExtra falls back to 0
        // when the extra is missing.
        assertEquals(103, opened.getIntExtra("id", 0));

        // a strip's "more" opens the list its title names; the title heads its games
        View titleRow = (View) TestSupport.findText(feed, "精选网游").getParent();
        View strip = ((View) titleRow.getParent()).findViewById(R.id.rl_shouye_theitem);
        assertTrue("the strip's title sits above its games", titleRow.getBottom() <= strip.getTop());
        android.view.ViewGroup sets = (android.view.ViewGroup) feed.findViewById(R.id.recycle_yxj);
        View set = sets.getChildAt(0);
        // The first card must fit in the strip, and the strip must be less than 1.2 times the
        // card's height, so no large empty band sits below the cards.
        assertTrue("the 游戏集 strip is as tall as its cards", set != null && set.getHeight() <= sets.getHeight()
                && sets.getHeight() < set.getHeight() * 1.2);
        TestSupport.tapText(feed, "精选网游");
        opened = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("a tap on the strip's title opens its list", opened);
        assertEquals(GameDownDetailLabelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("精选网游", opened.getStringExtra("label"));
        host.close(home);
    }
}
