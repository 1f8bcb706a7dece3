/*
 * Exercises the helper-tool list and its download flow. Setup serves a one-tool list, a 64 KiB
 * generated APK and a stats reply, starts the backend, prepares the download manager through
 * DownloadManagerTest and reports a connected Wi-Fi network. The test opens the activity, settles,
 * checks the tool row and its hidden gift mark, taps the title to open the guide, then taps the
 * progress area to download. It polls for the installer intent, compares the saved file byte by
 * byte with what was served, and reads the completion notification.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManagerTest;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/**
 * Job 45: the mine tab's 辅助工具 lists the tools from the server; a tool's button downloads it
 * and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FuzhuToolActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        // The tool's downurl points at the APK file served below; the test expects its ID 801 as
        // both the saved file name 801.apk and the notification ID.
        TestSupport.respond(folder.getRoot(), "tools.example/app_api.asp@t=toolapp",
                "{\"applist\":[{\"ID\":801,\"title\":\"变速齿轮\",\"appname\":\"变速齿轮\",\"remark\":\"游戏加速\","
                        + "\"desc\":\"打开后选择游戏即可加速\",\"softsize\":\"2048\",\"packageName\":\"com.example.speed\","
                        + "\"downurl\":\"http://dl.example/tools/801.apk\"}]}");
        // A patterned body lets the byte comparison catch a truncated or reordered download: bytes
        // run 0, 13, 26 and so on, and wrap, as 20 times 13 is 260, stored as 4.
        apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 13);
        }
        TestSupport.respond(folder.getRoot(), "dl.example/tools/801.apk", apk);
        TestSupport.respond(folder.getRoot(), "stats.example/app_log.asp", "ok");
        backend = BackendServer.start(folder.getRoot());
        DownloadManagerTest.newProcess();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports a connected Wi-Fi network while the download
        // runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void toolsAreListedAndDownloaded() throws Exception {
        Activity tools = Robolectric.buildActivity(FuzhuToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FuzhuToolActivity.class)).setup().get();
        // The host is built here only to let the tool list load finish.
        new AppStart.Host(backend, false).settle(5000);
        Set<String> shown = AppStart.Host.listTexts(tools);
        assertTrue("shown: " + shown, shown.contains("变速齿轮"));

        View row = DownloadManagerTest.rowOf(tools, "变速齿轮");
        assertNotNull(row);
        // a tool row shows no gift mark: nothing in the tool list says it has gifts
        assertEquals(View.GONE, row.findViewById(R.id.iv_ishaveGift).getVisibility());
        TestSupport.tapText(tools, "变速齿轮");
        List<String> guide = AppStart.Host.shownTexts(tools.getWindow().getDecorView());
        assertTrue("the guide opens on screen: " + guide, guide.contains("打开后选择游戏即可加速"));
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());
        Intent install = null;
        // Polls in 100 ms steps up to 20000 ms, at most 200 rounds; each round pumps the download
        // and checks for a started activity, and the loop ends at the first intent.
        for (int waited = 0; waited < 20000 && install == null; waited += 100) {
            DownloadManagerTest.pump(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the installer is started", install);
        File file = new File(App.mDownloadDir, "801.apk");
        // The installer is handed the absolute path of 801.apk in the app's download folder.
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the finished download rings, as settings' 下载提示音 (on unless turned off) says
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notices).getNotification(801);
        assertEquals("下载完成,点击安装", shadowOf(done).getContentText().toString());
        // Masking with DEFAULT_ALL passes only if every default (sound, vibration and lights) is
        // set, whatever other bits the notification has.
        assertEquals(Notification.DEFAULT_ALL, done.defaults & Notification.DEFAULT_ALL);
    }
}
