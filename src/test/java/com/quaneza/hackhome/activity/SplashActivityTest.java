/*
 * Tests the splash screen reached on a later launch. serve writes the usual start replies plus the
 * given start.js and the info for game 101, then starts the server. launchToSplashAd installs game
 * 101's package, marks the guide as seen and follows the launch to the splash. It then pumps until
 * the countdown ring shows and the ad picture has loaded. The tests tap the ad, let the countdown
 * run out, or close the splash before its picture arrives, and then check which Intent the splash
 * started, if any.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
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
 * A later launch (the guide already seen) shows the splash ad that appjson/start.js names, counts
 * down, and a tap on the ad opens what the ad's type says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @After
    public void stopBackend() {
        // serve runs inside each test and may not have been reached, so the server can still be
        // null here.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Serves the start's responses with this start.js, and the game 101 the ad may name. */
    private void serve(String startJs) throws Exception {
        // newFolder fails if the folder already exists, so serve can run only once per test.
        File root = folder.newFolder("responses");
        TestSupport.copyStartResponses(root);
        TestSupport.respond(root, "api.example/appjson/start.js", startJs);
        // The info for game 101, fetched when a type 2 ad naming appid 101 is tapped.
        TestSupport.respond(root, "api.example/app_api.asp@t=appinfo&id=101",
                "{\"ID\":101,\"AppTitle\":\"星海远征\",\"AppText\":\"太空策略\",\"Ico\":\"http://api.example/img/game.png\","
                        + "\"Size\":\"52MB\",\"CatalogName\":\"策略\",\"packageName\":\"com.example.xinghai\","
                        + "\"Down\":[{\"url\":\"http://down.example/xinghai.apk\"}]}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    /** Launches from the icon after the guide was seen once, and waits for the ad's countdown. */
    private ActivityController<? extends Activity> launchToSplashAd() throws Exception {
        // The installed package matches game 101's packageName.
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        // Marks the guide as seen, so the launch goes to the splash instead of the guide.
        spUtil.putBoolean(RuntimeEnvironment.getApplication(), "isthefirstinstall", true);
        // Follows the launched screen to the next activity it starts, waiting up to 10000 ms.
        ActivityController<? extends Activity> screen = host.follow(host.launch(), 10000);
        assertTrue("a later launch opens the splash", screen != null && screen.get() instanceof SplashActivity);
        View countdown = screen.get().findViewById(R.id.donut_progress);
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until the ring shows, the splash finishes, or 10 s pass. The assert
        // below fails in the last two cases.
        while (!countdown.isShown() && !screen.get().isFinishing() && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
        assertTrue("the ad's countdown shows", countdown.isShown());
        // A BitmapDrawable means the ad picture was fetched and decoded into the image view.
        assertTrue("the ad is shown", ((ImageView) screen.get().findViewById(R.id.iv_splashImage)).getDrawable() instanceof BitmapDrawable);
        return screen;
    }

    @Test
    public void adOfTypeTwoOpensTheGameItNames() throws Exception {
        // Type 2 uses appid and ignores the empty link; second gives the ad's length in seconds.
        serve("{\"success\":true,\"pic\":\"http://api.example/img/ad.png\",\"type\":2,\"link\":\"\",\"appid\":\"101\",\"second\":\"3\"}");
        ActivityController<? extends Activity> splash = launchToSplashAd();

        // checkedPerformClick fails if the image cannot take a click, and it returns whether a
        // listener handled the tap.
        assertTrue(shadowOf((View) splash.get().findViewById(R.id.iv_splashImage)).checkedPerformClick());
        // Waits up to 5000 ms because the app info is fetched before the game screen starts, as
        // the request check below confirms.
        Intent opened = TestSupport.nextStarted(splash.get(), 5000);

        assertNotNull("tapping the ad opens a screen", opened);
        assertEquals(GameDowndetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("id", 0));
        // The AppInfo extra is parsed from the reply, and its title comes from AppTitle.
        assertEquals("星海远征", ((AppInfo) opened.getSerializableExtra("appinfo")).getTitle());
        assertTrue(requested("/app_api.asp?t=appinfo&id=101"));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void adOfTypeOneOpensItsWebPage() throws Exception {
        // Type 1 opens link in the web screen, and appid stays empty.
        serve("{\"success\":true,\"pic\":\"http://api.example/img/ad.png\",\"type\":1,"
                + "\"link\":\"http://api.example/user/help/hd/?id=7\",\"appid\":\"\",\"second\":\"3\"}");
        ActivityController<? extends Activity> splash = launchToSplashAd();

        assertTrue(shadowOf((View) splash.get().findViewById(R.id.iv_splashImage)).checkedPerformClick());
        // No fetch comes before this start, so 1000 ms is enough.
        Intent opened = TestSupport.nextStarted(splash.get(), 1000);

        assertEquals(HdWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://api.example/user/help/hd/?id=7", opened.getStringExtra("hdurl"));
    }

    @Test
    public void countdownRunsOutAndGoesHome() throws Exception {
        // an ad longer than three seconds: the ring counts from its own length
        serve("{\"success\":true,\"pic\":\"http://api.example/img/ad.png\",\"type\":2,\"link\":\"\",\"appid\":\"101\",\"second\":\"4\"}");
        ActivityController<? extends Activity> splash = launchToSplashAd();
        DonutProgress countdown = (DonutProgress) splash.get().findViewById(R.id.donut_progress);

        // 600 ms into a 4000 ms countdown is about 15 percent, so the progress must lie strictly
        // between 0 and 100.
        AppStart.Host.pump(600);
        float partWay = countdown.getProgress();
        assertTrue("the countdown advances: " + partWay, partWay > 0 && partWay < 100);
        Intent opened = TestSupport.nextStarted(splash.get(), 5000);

        assertNotNull("the countdown's end opens a screen", opened);
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // Accepting 99 or more allows a last value just under 100 while still showing that the
        // ring ran to the end before home opened.
        assertTrue("the whole countdown ran first: " + countdown.getProgress(), countdown.getProgress() >= 99);
    }

    @Test
    public void aSplashClosedBeforeItsAdArrivesOpensNothing() throws Exception {
        // a picture no other test loads, so that no image cache holds it
        serve("{\"success\":true,\"pic\":\"http://api.example/img/late.png\",\"type\":2,\"link\":\"\",\"appid\":\"101\",\"second\":\"3\"}");
        // The late picture reuses the bytes of the stored ad picture, so it decodes the same way.
        TestSupport.respond(new File(folder.getRoot(), "responses"), "api.example/img/late.png",
                java.nio.file.Files.readAllBytes(new File(AppStart.RESPONSES, "api.example/img/ad.png").toPath()));
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        // The slowed server keeps the picture request pending while the splash is closed.
        // throttle(0) then lets the request finish against the closed activity.
        backend.throttle(1000);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits at most 100 × 50 ms = 5 s for the late picture to be requested.
        for (int i = 0; i < 100 && !requested("/img/late.png"); i++) {
            AppStart.Host.pump(50);
        }
        host.close(splash);
        backend.throttle(0);
        // Gives the reply and a 3-second countdown time to run out, in case the closed splash
        // would still start something.
        AppStart.Host.pump(3000);
        assertNull("a closed splash opens nothing", shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * endsWith compares the path and query against the end of the full URL.
     */
    private boolean requested(String pathAndQuery) {
        for (BackendServer.Request request : backend.requests()) {
            if (request.url.endsWith(pathAndQuery)) {
                return true;
            }
        }
        return false;
    }
}
