/*
 * Stores a finished download of GAME_ID with a real file at its APK path, then opens HomeActivity
 * and asks DownloadManager to install it. The system install is simulated by registering the
 * package and broadcasting ACTION_PACKAGE_ADDED. Each test then checks whether the APK file
 * survived, which depends on the "ispack_delete" preference. Teardown removes the game from the
 * singleton DownloadManager's three collections, so the next test starts without it.
 */
package com.quaneza.hackhome.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.db.downLoadData;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The home screen's install receiver: once a game downloaded by the app is installed, its APK is
 * deleted (unless the user turned ispack_delete off).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class apkInstalReceiverTest {

    /**
     * The same id is used for the stored download, for installApk and for the teardown removals.
     */
    private static final int GAME_ID = 4102;

    private BackendServer backend;
    private Application app;
    private File apk;

    @Before
    public void downloadedGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(AppStart.RESPONSES);
        // Another app is registered before the game is installed, so the game's package is the one
        // added later.
        AppStart.Host.installUserApp("com.example.other", "其他应用", "1.0");
        // a finished download, as the download manager stored it
        AppInfo game = new AppInfo(GAME_ID, "萌宠消消乐", "", "", "", "", 0, 0, "", "", "30MB",
                "http://down.example/mengchong.apk", "", "com.example.mengchong", 0, 0);
        DownloadInfo finished = DownloadInfo.create(game);
        finished.setState(DownloadManager.STATE_FINISH);
        apk = new File(finished.getPath());
        apk.getParentFile().mkdirs();
        // The 1024 bytes put a file at the stored path; its existence afterwards is what the tests
        // check.
        Files.write(apk.toPath(), new byte[1024]);
        // Stored before the home screen opens, so the finished download is there when home starts.
        new downLoadData(app).addDownloadinfo(finished);
    }

    @After
    public void stop() {
        backend.stop();
        DownloadManager.getInstance().downloadInfoMap.remove(GAME_ID);
        // finishApps and downloadInfoMap are keyed by id, while instalApps is keyed by the title,
        // so all three are cleared.
        DownloadManager.getInstance().finishApps.remove(GAME_ID);
        DownloadManager.getInstance().instalApps.remove("萌宠消消乐");
    }

    /** Home screen open, the user taps install in the download list, and the system installs it. */
    private void installFromHome() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        new AppStart.Host(backend, false).settle(10000);
        DownloadManager.getInstance().installApk(GAME_ID);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + apk.getPath(), install.getDataString());
        // The package is registered before the broadcast, as the system installs a package before
        // announcing it.
        AppStart.Host.installUserApp("com.example.mengchong", "萌宠消消乐", "1.0");
        // The package in the URI matches the game's packageName, so the receiver can tie it to
        // download GAME_ID.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mengchong")));
        AppStart.Host.pump(100);
    }

    @Test
    public void installedGamesApkIsDeleted() {
        installFromHome();

        // ispack_delete was never set here, so deletion happens by default, followed by a toast
        // naming the game.
        assertFalse("the APK is deleted", apk.exists());
        assertEquals("萌宠消消乐的安装包已自动删除!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkKeptWhenTheUserSaidSo() {
        // Turned off before the home screen opens, so the receiver reads false when the package is
        // added.
        spUtil.putBoolean(app, "ispack_delete", false);

        installFromHome();

        assertTrue(apk.exists());
    }
}
