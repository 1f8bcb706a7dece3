/*
 * Tests the self-update flow under Robolectric against a BackendServer that answers, as the JVM's
 * HTTP proxy, from response files in a temporary folder. Setup writes the start responses and a
 * 200 KiB APK before starting the server, and teardown stops it; each test then writes its own
 * version file. The first test accepts the offer, runs the started service by hand and pumps until
 * an install activity appears. The second starts the service directly with a URL that has no
 * response file, and the third checks that an equal version is fetched but not offered.
 */
package com.quaneza.hackhome.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Self-update: when app/app.js names a newer version, the home screen offers it; accepting starts
 * myUpdateService, which downloads the APK into the download folder with a progress notification
 * and then asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class myUpdateServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    /**
     * Response folder the backend reads on each request, so files written after start are still
     * served.
     */
    private File root;
    private final byte[] apk = new byte[200 * 1024];

    @Before
    public void serve() throws Exception {
        root = folder.newFolder("responses");
        TestSupport.copyStartResponses(root);
        // Fills the APK with a repeating nonzero pattern (i = 9 gives 279, stored as byte 23), so
        // a reordered or dropped chunk fails assertArrayEquals.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Stored under the host folder down.example, matching the downloadpath that serveVersion
        // writes.
        TestSupport.respond(root, "down.example/hackhome-1.0.1.apk", apk);
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void serveVersion(String version) throws Exception {
        // Only the version differs between tests; downloadpath points at the APK served in setup.
        TestSupport.respond(root, "www.gamehub.example/app/app.js",
                "{\"version\":\"" + version + "\",\"downloadpath\":\"http://down.example/hackhome-1.0.1.apk\","
                        + "\"versionInfos\":\"1.修复下载暂停的问题\",\"ishide\":\"0\"}");
    }

    /** Opens the home screen as the splash does and lets its first tab load. */
    private HomeActivity openHome() {
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        new AppStart.Host(backend, false).settle(15000);
        return home.get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        serveVersion("1.0.1");
        HomeActivity home = openHome();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull("the home screen offers the new version", offer);
        assertTrue(AppStart.Host.shownTexts(offer.getWindow().getDecorView()).contains("1.修复下载暂停的问题"));
        Application app = RuntimeEnvironment.getApplication();
        // Drops services started while the home screen opened, so getNextStartedService returns
        // the one the click starts.
        shadowOf(app).clearStartedServices();
        assertTrue(shadowOf((View) offer.findViewById(R.id.tv_update_exit)).checkedPerformClick());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(myUpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds it from the
        // captured intent and delivers onStartCommand with startId 1.
        Robolectric.buildService(myUpdateService.class, start).create().startCommand(0, 1);
        File saved = new File(App.mDownloadDir, "UpdateDemoRelease.apk");
        Intent install = null;
        // The download finishes off the main thread, so the loop pumps in 50 ms steps and polls
        // for the install activity for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (install == null && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
            install = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("the system is asked to install the download", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI must name the same file the download was written to.
        assertEquals("file://" + saved.getPath(), install.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure test reads its notification under the number it passed as bianhao, while
        // this flow reads id 3.
        Notification done = shadowOf(notifications).getNotification(3);
        assertTrue(shadowOf(done).getContentTitle().toString().endsWith("下载完成"));
        assertEquals("点击安装", shadowOf(done).getContentText().toString());
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void failedDownloadSaysSoInItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, myUpdateService.class);
        start.putExtra("bianhao", 77);
        start.putExtra("adsappname", "星海远征");
        start.putExtra("isfromads", 1);
        start.putExtra("adsappUrl", "http://down.example/missing.apk");
        Robolectric.buildService(myUpdateService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = null;
        // The backend answers 404 for missing.apk, and the failure title appears only after that
        // answer, so the title is polled for up to 5 s until it ends with 下载失败.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (title == null || !title.endsWith("下载失败")); ) {
            AppStart.Host.pump(50);
            Notification shown = shadowOf(notifications).getNotification(77);
            title = shown == null ? null : shadowOf(shown).getContentTitle().toString();
        }
        // Expects the adsappname extra followed by 下载失败.
        assertEquals("星海远征下载失败", title);
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        serveVersion("1.0");
        openHome();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog or the latest one lacks the update button, so an
        // unrelated dialog does not fail the test.
        assertFalse("no update offered", dialog != null && dialog.findViewById(R.id.tv_update_exit) != null);
        // Proves the version file was fetched, so the missing offer cannot come from a skipped
        // check.
        assertTrue(requested("/app/app.js"));
    }

    /**
     * Matches the decoded path only, so a request to any host with that path counts.
     */
    private boolean requested(String path) {
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
