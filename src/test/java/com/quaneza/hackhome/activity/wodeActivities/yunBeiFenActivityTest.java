/*
 * Runs the cloud backup screen end to end against file-backed answers. Setup serves the package
 * lookups, the backup post, the saved backup record on two hosts, one APK and a stats endpoint. It
 * then starts a fresh download process, logs in and installs one of the two packages. The test
 * opens the screen, follows into the backup list and posts the installed package. It then reopens
 * the screen and follows into the restore list, which must leave that package out. Finally it
 * starts a download and waits until the file holds the served bytes and a download record exists.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.mydownloadManager.DownloadManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/**
 * Job 17: the games installed on the phone are backed up to the account, and restored: the saved
 * list comes back without the games still installed, and one tap downloads them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class yunBeiFenActivityTest {

    /**
     * MINER is installed in setup and FARM is not, which leaves FARM as the only restore
     * candidate. Its ID 512 is also the downloaded file's name, 512.apk.
     */
    private static final String MINER = "{\"ID\":511,\"appname\":\"星际矿工\",\"remark\":\"挖矿\",\"packageName\":\"com.example.miner\","
            + "\"downurl\":\"http://dl.example/files/511.apk\"}";
    private static final String FARM = "{\"ID\":512,\"appname\":\"开心农场\",\"remark\":\"种菜\",\"packageName\":\"com.example.farm\","
            + "\"downurl\":\"http://dl.example/files/512.apk\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;
    /**
     * Served as FARM's APK; the wait loop compares the downloaded file's length to apk.length and
     * then the full bytes.
     */
    private byte[] apk = "farm apk".getBytes(StandardCharsets.UTF_8);

    @Before
    public void logInAndStartBackend() throws Exception {
        File root = folder.getRoot();
        // the installed games the server knows
        TestSupport.respond(root, "api.example/app_api.asp@t=packapp", "{\"applist\":[" + MINER + "]}");
        TestSupport.respond(root, "api.example/user/data/index@s=adddata", "{\"status\":\"200\",\"success\":true}");
        // The saved backup lists both packages comma-separated, in the same order as the pack
        // query in the key below.
        String saved = "{\"status\":\"200\",\"success\":true,\"AppBakData\":\"com.example.miner,com.example.farm\","
                + "\"AppBakTime\":\"2024-05-20 12:00\"}";
        TestSupport.respond(root, "api.example/user/data/index@s=userdata", saved);
        // The same saved record is served on both hosts, so the screen finds it whichever host it
        // asks.
        TestSupport.respond(root, "api.appsite.example/user/data/index@s=userdata", saved);
        TestSupport.respond(root, "api.example/app_api.asp@t=packapp&pack=com.example.miner,com.example.farm",
                "{\"applist\":[" + MINER + "," + FARM + "]}");
        TestSupport.respond(root, "dl.example/files/512.apk", apk);
        TestSupport.respond(root, "stats.example/app_log.asp", "ok");
        backend = BackendServer.start(root);
        DownloadManagerTest.newProcess();
        host = new AppStart.Host(backend, false);

        // "Qckb17" is later expected as the "user" cookie on the adddata request.
        TestSupport.loggedIn("user", "Qckb17", "api.example");
        // the phone has one game of the user's installed
        AppStart.Host.installUserApp("com.example.miner", "星际矿工", "1.0");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void backUpInstalledGamesThenRestoreAndDownloadTheMissingOne() throws Exception {
        ActivityController<yunBeiFenActivity> screen = Robolectric.buildActivity(yunBeiFenActivity.class).setup();
        host.settle(5000);
        // The screen loads the saved record on opening and shows its time after a label and a tab.
        assertEquals("上次备份时间:\t2024-05-20 12:00", text(screen.get(), R.id.tv_update_time));

        // back up
        assertTrue(screen.get().findViewById(R.id.bt_beifen).performClick());
        // follow returns a controller for the activity the screen started, and settle lets that
        // list finish loading.
        ActivityController<? extends Activity> backup = host.follow(screen, 5000);
        host.settle(5000);
        assertTrue(AppStart.Host.listTexts(backup.get()).contains("星际矿工"));
        assertEquals("一键备份 ( 1 )", text(backup.get(), R.id.tv_dwonloadAll));
        assertTrue(backup.get().findViewById(R.id.tv_dwonloadAll).performClick());
        host.settle(5000);
        // appbak carries the installed packages; with one game the value has no separator.
        assertEquals("com.example.miner", last("adddata").query.get("appbak"));
        assertEquals("Qckb17", last("adddata").cookies.get("user"));
        assertEquals("需要备份的游戏已全部备份至云端", ShadowToast.getTextOfLatestToast());
        // The progress text must be gone once the backup finishes.
        assertNull("the progress goes with the backup", TestSupport.findText(backup.get(), "正在备份 (1/1)"));
        host.close(backup);

        // restore: the installed game is left out, the other one downloads again
        screen = Robolectric.buildActivity(yunBeiFenActivity.class).setup();
        host.settle(5000);
        assertTrue(screen.get().findViewById(R.id.bt_huifu).performClick());
        ActivityController<? extends Activity> restore = host.follow(screen, 5000);
        host.settle(5000);
        Set<String> shown = AppStart.Host.listTexts(restore.get());
        // Of the two saved packages, com.example.miner is installed and dropped, leaving only
        // 开心农场.
        assertTrue("restore list: " + shown, shown.contains("开心农场") && !shown.contains("星际矿工"));
        assertTrue(shown.contains("游戏备份时间: 2024-05-20 12:00"));
        assertEquals("一键下载 ( 1 )", text(restore.get(), R.id.tv_dwonloadAll));
        assertTrue(restore.get().findViewById(R.id.tv_dwonloadAll).performClick());
        ActivityController<? extends Activity> list = host.follow(restore, 5000);
        assertTrue(list.get() instanceof DownLoadListActivity);
        // getDownloadInfo(512) being non-null shows the one-tap download registered a task under
        // the game's ID.
        assertNotNull(DownloadManager.getInstance().getDownloadInfo(512));
        File downloaded = new File(App.mDownloadDir, "512.apk");
        // Polls 100 ms at a time for up to 20000 ms until the file reaches the served length.
        for (int waited = 0; waited < 20000 && downloaded.length() < apk.length; waited += 100) {
            DownloadManagerTest.pump(100);
        }
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        // An extra pump lets the finished download write the AlreadyDownloadGames row checked
        // next.
        DownloadManagerTest.pump(1000);
        assertEquals(1, DataSupport.where("gName = ?", "开心农场").find(AlreadyDownloadGames.class).size());
        host.close(list);
    }

    /**
     * Fails with the full request list when no request matches, rather than handing back null.
     */
    private BackendServer.Request last(String s) {
        BackendServer.Request found = TestSupport.lastRequest(backend, s);
        assertNotNull("no request s=" + s + ": " + backend.requests(), found);
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
