/*
 * Walks a first run from the start screen to the home feed, with AppStart.Host following each
 * activity that the current screen starts. At each step the test checks the type of the screen
 * reached and then acts on it: it pages through the guide and enters, reads and declines the
 * offered app, and finally lists the texts of the home feed. The backend runs on
 * AppStart.RESPONSES and is stopped after each test.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * A first launch goes through the guide and the ad app screen (the app the backend offers; the
 * user declines it) to the home screen, whose feed lists the games the backend served.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(AppStart.RESPONSES);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstRunReachesHomeWithTheServedGames() throws Exception {
        // The user app under AppStart.PHONE_GAME is installed before launch, so the app sees it
        // from the start.
        AppStart.Host.installUserApp(AppStart.PHONE_GAME, "竹林剑客", "1.0.2");
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<? extends Activity> screen = host.launch();
        assertTrue(screen.get() instanceof initqidongActivity);

        // follow waits up to 10000 for the next started screen. The null checks cover the case
        // where none came in time.
        screen = host.follow(screen, 10000);
        assertTrue("first run opens the guide", screen != null && screen.get() instanceof GuideActivity);
        host.pageGuideAndEnter(screen.get());

        screen = host.follow(screen, 10000);
        assertTrue("the guide leads to the ad app screen", screen != null && screen.get() instanceof adActivity);
        // settle lets the ad request be answered so the offered app's name is filled in before it
        // is read.
        host.settle(10000);
        assertEquals("口袋农场", ((TextView) screen.get().findViewById(R.id.tv_ad_appname)).getText().toString());
        host.declineAd(screen.get());

        screen = host.follow(screen, 10000);
        assertTrue("the ad app screen leads home", screen != null && screen.get() instanceof HomeActivity);
        // The home feed is given a longer wait of 20000, since its lists load from several
        // requests.
        host.settle(20000);

        Set<String> feed = AppStart.Host.listTexts(screen.get());
        assertTrue("home feed shows 星海远征: " + feed, feed.contains("星海远征"));
        assertTrue("home feed shows 萌宠消消乐: " + feed, feed.contains("萌宠消消乐"));
        // The home screen is closed so its controller does not outlive the test.
        host.close(screen);
    }
}
