/*
 * Robolectric tests open HomeActivity against the shared start responses, then fake a move between
 * WiFi and mobile data through ConnectivityManager's shadow and broadcast CONNECTIVITY_ACTION.
 * After the switch they check the toast, the "theNetState_3G" preference and whether a pause
 * question appears. The download of GAME_ID is stored before the home screen opens, so it is
 * present when home builds its state. DownloadManager is a singleton that outlives each test, so
 * teardown removes GAME_ID from it.
 */
package com.quaneza.hackhome.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The home screen's network receiver: on mobile data it warns about traffic, remembers the state
 * (pictures are then saved on), and with unfinished downloads asks whether to pause them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetWorkStateReceiverTest {

    /**
     * One id both builds the test game and cleans the singleton's map afterwards; it differs from
     * apkInstalReceiverTest's 4102.
     */
    private static final int GAME_ID = 4101;

    private BackendServer backend;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These tests use AppStart's shared responses and write no answers of their own.
        backend = BackendServer.start(AppStart.RESPONSES);
        // Registers com.example.xinghai, the same package as the test game, before the home screen
        // is opened.
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
    }

    @After
    public void stop() {
        backend.stop();
        // Without this removal, the paused download would stay in the singleton and
        // noDownloadsNoQuestion would find an unfinished download.
        DownloadManager.getInstance().downloadInfoMap.remove(GAME_ID);
    }

    private HomeActivity openHome() {
        // setup() takes the activity through create, start and resume, so its receiver is in place
        // before switchTo broadcasts.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets home's start-up requests finish, up to 10 seconds, before the network changes.
        new AppStart.Host(backend, false).settle(10000);
        return home;
    }

    /** The phone moves from WiFi to mobile data (or back) and says so. */
    private void switchTo(boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // WiFi and mobile always get opposite states: for mobile=true, WiFi is DISCONNECTED and
        // mobile is CONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                mobile ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        NetworkInfo data = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, data);
        // The active network is whichever one was just set connected; the receiver's checks see
        // this one.
        shadowOf(cm).setActiveNetworkInfo(mobile ? data : wifi);
        // Pumping 100 ms afterwards lets the receiver run and post its toast and dialog before the
        // asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.Host.pump(100);
    }

    @Test
    public void mobileDataWarnsAndOffersToPauseUnfinishedDownloads() throws Exception {
        // a download the user paused earlier, as the download manager stored it
        AppInfo game = new AppInfo(GAME_ID, "星海远征", "", "", "", "", 0, 0, "", "", "52MB",
                "http://down.example/xinghai.apk", "", "com.example.xinghai", 0, 0);
        DownloadInfo paused = DownloadInfo.create(game);
        // STATE_PAUSE keeps the download unfinished, and an unfinished download is what makes the
        // receiver ask.
        paused.setState(DownloadManager.STATE_PAUSE);
        // An empty file is created at the download's path, so the stored record points at an
        // existing file.
        new File(paused.getPath()).getParentFile().mkdirs();
        new File(paused.getPath()).createNewFile();
        // Stored in the downloads database before openHome, so the home screen starts with this
        // paused download.
        new downLoadData(app).addDownloadinfo(paused);
        openHome();
        // Dialogs shown while home started are dropped, so getLatestDialog can only return one
        // raised by the switch.
        ShadowDialog.reset();

        switchTo(true);

        assertEquals("您当前处于2G/3G/4G网络,请注意您的流量哦~!", ShadowToast.getTextOfLatestToast());
        // The default is false, so true proves the receiver wrote the flag.
        assertTrue(spUtil.getBoolean(app, "theNetState_3G", false));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("unfinished downloads: the user is asked", ask);
        assertTrue(AppStart.Host.shownTexts(ask.getWindow().getDecorView())
                .contains("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?"));
        // checkedPerformClick returns true only if the "no" view is shown and enabled and the
        // click ran; "no" closes the dialog.
        assertTrue(shadowOf((View) ask.findViewById(R.id.tv_delete_no)).checkedPerformClick());
        assertFalse(ask.isShowing());
        // Declining leaves the download in STATE_PAUSE.
        assertEquals(DownloadManager.STATE_PAUSE, DownloadManager.getInstance().getDownloadInfo(GAME_ID).getState());

        switchTo(false);
        // The default here is true, so false proves the flag was written back when WiFi returned.
        assertFalse("back on WiFi", spUtil.getBoolean(app, "theNetState_3G", true));
    }

    @Test
    public void noDownloadsNoQuestion() {
        openHome();
        ShadowDialog.reset();

        switchTo(true);

        assertTrue(spUtil.getBoolean(app, "theNetState_3G", false));
        // No unfinished download, so the switch raises no dialog, even though the flag is still
        // set.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
