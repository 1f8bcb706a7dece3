/*
 * Drives game downloads end to end: a list screen served by the local backend, DownloadManager and
 * FileDownloader's service, files written to App.mDownloadDir, and records kept through LitePal
 * and the app's data classes. startBackend serves a two-game list, a 300 KiB APK, a zip holding an
 * APK and an obb file, and the log endpoints. It then resets the DownloadManager instance with
 * newProcess, builds the host and puts the phone on WiFi; stopBackend stops the server and clears
 * the static cookie store. Robolectric starts no services itself, so a download moves forward only
 * while the class's pump runs, which creates FileDownloader's service and hands it every start
 * command. openList, rowOf and assertInstallerStartedFor are shared by the tests to open the list,
 * reach a game's row and wait for the install intent.
 */
package com.quaneza.hackhome.mydownloadManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.tuijianActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.db.downAppinfoData;
import com.quaneza.hackhome.db.downLoadData;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.globle.App;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 15: a game's download button in a game list downloads its APK from the server into the
 * download folder through DownloadManager (easyhttp, FileDownloader), shows the progress on the
 * button, keeps the records and hands the finished APK to the system's installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;
    private byte[] apk;

    @Before
    public void startBackend() throws Exception {
        File root = folder.getRoot();
        // Game 501 downloads a plain APK and game 503 a zip. Both are on the list that openList's
        // query asks for.
        TestSupport.respond(root, "btj.appsite.example/app_api.asp@t=newapp&labelsid=91",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":501,\"title\":\"星际矿工\",\"appname\":\"星际矿工\","
                        + "\"remark\":\"挖矿\",\"softsize\":\"12288\",\"labels\":\"休闲,策略\",\"time\":\"2024-01-01 10:00:00\","
                        + "\"packageName\":\"com.example.miner\",\"downurl\":\"http://dl.example/files/501.apk\"},"
                        + "{\"ID\":503,\"title\":\"深海探险\",\"appname\":\"深海探险\",\"remark\":\"数据包\",\"softsize\":\"40960\","
                        + "\"labels\":\"冒险,动作\",\"time\":\"2024-01-01 10:00:00\",\"packageName\":\"com.example.deepsea\","
                        + "\"downurl\":\"http://dl.example/files/503.zip\"}]}");
        // 300 KiB filled with a repeating pattern: large enough to pause midway under the
        // throttle, and patterned so that a wrongly joined resume differs from it byte for byte.
        apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        TestSupport.respond(root, "dl.example/files/501.apk", apk);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // The zip holds the APK at its top and an obb file under Android/obb, which the unpacking
        // test expects to find rebuilt under external storage.
        out.putNextEntry(new ZipEntry("deepsea.apk"));
        out.write("deepsea apk".getBytes(StandardCharsets.UTF_8));
        out.putNextEntry(new ZipEntry("Android/obb/com.example.deepsea/main.obb"));
        out.write("deepsea data".getBytes(StandardCharsets.UTF_8));
        out.close();
        TestSupport.respond(root, "dl.example/files/503.zip", zip.toByteArray());
        // Gives the download log calls an answer so they can complete.
        TestSupport.respond(root, "stats.example/app_log.asp", "ok");
        backend = BackendServer.start(root);
        // The manager instance is replaced before the host and any screen exist, so everything in
        // this test uses a manager tied to this test's application.
        newProcess();
        host = new AppStart.Host(backend, false);
        // the phone is on WiFi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WiFi network is set as the active one, so the app sees the phone online on
        // WiFi when a download starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // cookieStore is a static field on App, so without this a login made in one test would
        // carry into the next.
        App.cookieStore = null;
    }

    @Test
    public void downloadButtonFetchesTheApkAndHandsItToTheInstaller() throws Exception {
        ActivityController<tuijianActivity> screen = openList();

        View row = rowOf(screen.get(), "星际矿工");
        assertNotNull("the list shows the game", row);
        TextView button = (TextView) row.findViewById(R.id.tv_appinfo_xiaz);
        assertEquals("下载", button.getText().toString());
        // The click goes to rl_appinfo_jindu, the area that holds the button, which starts the
        // download.
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());

        File file = new File(App.mDownloadDir, "501.apk");
        // The install intent appears only once the download has finished, so the file's bytes and
        // the button text are checked after it.
        assertInstallerStartedFor(file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("安装", button.getText().toString());

        boolean logged = false;
        for (BackendServer.Request r : backend.requests()) {
            // The log must be a request to app_log.asp that carries t=down and the game's id.
            logged |= r.path.endsWith("app_log.asp") && "down".equals(r.query.get("t")) && "501".equals(r.query.get("id"));
        }
        assertTrue("the download is logged: " + backend.requests(), logged);
        // The game's info must be findable by ID, and AlreadyDownloadGames must hold exactly one
        // row for its name; a second row would be a duplicate record.
        assertNotNull(new downAppinfoData(App.context).gettheappinfo(501));
        assertEquals(1, DataSupport.where("gName = ?", "星际矿工").find(AlreadyDownloadGames.class).size());

        // the screen's download icon opens the download list, which shows the game as finished;
        // leaving it saves the downloads for the next start
        assertTrue(screen.get().findViewById(R.id.iv_qianzan_download).performClick());
        ActivityController<? extends Activity> list = host.follow(screen, 5000);
        assertTrue(list.get() instanceof DownLoadListActivity);
        Set<String> shown = AppStart.Host.listTexts(list.get());
        assertTrue("download list: " + shown, shown.contains("已完成(1)") && shown.contains("星际矿工"));
        // the finished game's install button sits in its row, beside its icon
        View install = list.get().findViewById(R.id.ll_dwon_install);
        assertNotNull(((View) install.getParent()).findViewById(R.id.iv_finishdown_pic));
        // its delete asks in words, with a worded button for each choice
        assertTrue(list.get().findViewById(R.id.ll_dwon_finished).performClick());
        // The dialog appears only after the looper runs, so the test pumps before reading the
        // latest dialog.
        pump(300);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> asked = AppStart.Host.shownTexts(ask.getWindow().getDecorView());
        // Exactly three texts: the question and the two worded buttons.
        assertTrue("delete dialog: " + asked, asked.size() == 3 && asked.contains("取消") && asked.contains("删除"));
        // Choosing the no button keeps the download, so the saved list below still holds it.
        assertTrue(ask.findViewById(R.id.tv_delete_no).performClick());
        host.close(list);
        // The list is read after the list screen closed, because closing that screen is what saves
        // the downloads.
        List<DownloadInfo> saved = new downLoadData(App.context).findAll();
        assertEquals(1, saved.size());
        assertEquals(DownloadManager.STATE_FINISH, saved.get(0).getState());
    }

    @Test
    public void pausedDownloadGoesOnFromWhereItStopped() throws Exception {
        // The throttle makes the 300 KiB file take long enough to read a progress value and pause
        // it.
        backend.throttle(60 * 1024);
        ActivityController<tuijianActivity> screen = openList();
        View row = rowOf(screen.get(), "星际矿工");
        TextView button = (TextView) row.findViewById(R.id.tv_appinfo_xiaz);
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());
        // Polls every 50 ms for up to 10 s until the text reads 1% to 99%; the pattern [1-9]\d?
        // allows one or two digits with no leading zero.
        for (int waited = 0; waited < 10000 && !button.getText().toString().matches("[1-9]\\d?%"); waited += 50) {
            pump(50);
        }
        assertTrue("the button shows the progress: " + button.getText(), button.getText().toString().matches("[1-9]\\d?%"));

        // A second tap on a running download pauses it, which turns the button to 继续.
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());
        for (int waited = 0; waited < 5000 && !button.getText().toString().equals("继续"); waited += 50) {
            pump(50);
        }
        assertEquals("继续", button.getText().toString());
        // The throttle is lifted before resuming, so the rest of the file arrives quickly.
        backend.throttle(0);
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());
        File file = new File(App.mDownloadDir, "501.apk");
        assertInstallerStartedFor(file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        BackendServer.Request last = null;
        for (BackendServer.Request r : backend.requests()) {
            // The loop keeps the last request for the file, which is the one made when the
            // download resumed.
            if (r.path.equals("/files/501.apk")) {
                last = r;
            }
        }
        // A Range of bytes=N- with N at least 1 shows the resume asked only for the missing bytes;
        // a request from byte 0 fails the pattern.
        assertTrue("the download goes on from the bytes it has: " + last, last.range != null && last.range.matches("bytes=[1-9]\\d*-"));
        host.close(screen);
    }

    @Test
    public void zipDownloadIsUnpackedAndItsApkInstalled() throws Exception {
        ActivityController<tuijianActivity> screen = openList();
        View row = rowOf(screen.get(), "深海探险");
        assertTrue(row.findViewById(R.id.rl_appinfo_jindu).performClick());

        // The zip's APK entry is written to the downloads folder as 503.apk, named after the game
        // ID, and that file is what goes to the installer.
        File apkFile = new File(App.mDownloadDir, "503.apk");
        assertInstallerStartedFor(apkFile);
        assertEquals("deepsea apk", new String(Files.readAllBytes(apkFile.toPath()), StandardCharsets.UTF_8));
        // The obb entry keeps its path inside the zip, rebuilt under external storage.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.deepsea/main.obb");
        assertEquals("deepsea data", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        host.close(screen);
    }

    @Test
    public void twoDownloadsAtOnceRecordEachItsOwnGame() throws Exception {
        // The login is set for stats.example, the host that answers the addlogapp calls registered
        // next.
        TestSupport.loggedIn("hackhome", TestSupport.LOGIN, "stats.example");
        TestSupport.respond(folder.getRoot(), "stats.example/user/ajax/index@s=addlogapp", "{\"status\":\"200\"}");
        ActivityController<tuijianActivity> screen = openList();
        assertTrue(rowOf(screen.get(), "星际矿工").findViewById(R.id.rl_appinfo_jindu).performClick());
        // Both taps happen before any pump, so the two downloads run at the same time.
        assertTrue(rowOf(screen.get(), "深海探险").findViewById(R.id.rl_appinfo_jindu).performClick());

        // Waits up to 20 s for two records. Each name must then have exactly one row, so neither
        // download recorded the other's game.
        for (int waited = 0; waited < 20000 && DataSupport.findAll(AlreadyDownloadGames.class).size() < 2; waited += 100) {
            pump(100);
        }
        assertEquals(1, DataSupport.where("gName = ?", "星际矿工").find(AlreadyDownloadGames.class).size());
        assertEquals(1, DataSupport.where("gName = ?", "深海探险").find(AlreadyDownloadGames.class).size());
        // One more second lets the addlogapp requests arrive after the records.
        pump(1000);
        Set<String> logged = new HashSet<>();
        for (BackendServer.Request r : backend.requests()) {
            if ("addlogapp".equals(r.query.get("s"))) {
                logged.add(r.query.get("id"));
            }
        }
        // The logged IDs must be exactly 501 and 503, one for each game; the set ignores repeats.
        assertEquals(new HashSet<>(Arrays.asList("501", "503")), logged);
        host.close(screen);
    }

    @Test
    public void anUpdateShownForOneGameLeavesAnotherInstalledGameOpen() {
        // Only 501's package is installed. showtheStatus for 503 gets its own bar and text, and
        // the test checks that this call leaves 501's state untouched.
        AppStart.Host.installUserApp("com.example.miner", "星际矿工", "1.0");
        Context context = RuntimeEnvironment.getApplication();
        AppInfo update = new AppInfo();
        update.ID = 503;
        update.packageName = "com.example.deepsea";
        DownloadManager.getInstance().showtheStatus(update, new ProgressBar(context), new TextView(context), true);

        AppInfo miner = new AppInfo();
        miner.ID = 501;
        miner.packageName = "com.example.miner";
        TextView button = new TextView(context);
        // DownloadInfo.create(miner) is a fresh record, so the button's text has to come from the
        // installed package and read 打开.
        DownloadManager.getInstance().refreshDownloadState(miner, DownloadInfo.create(miner), new ProgressBar(context), button);
        pump(100);
        assertEquals("打开", button.getText().toString());
    }

    /** The game list a user reaches from the online games screen (最新网游). */
    private ActivityController<tuijianActivity> openList() {
        // The extras carry the title, a cache key, a type value and the query prefix that the list
        // completes with a page number. The prefix matches the list response registered in
        // startBackend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tuijianActivity.class);
        intent.putExtra("app_thetitles", "最新网游");
        intent.putExtra("app_thehauncun", "wangyou_newgame_zuixn");
        intent.putExtra("app_chuandi", 1);
        intent.putExtra("app_dataurl", "t=newapp&labelsid=91&psize=12&re=1&page=");
        ActivityController<tuijianActivity> screen = Robolectric.buildActivity(tuijianActivity.class, intent).setup();
        // Settles for up to 10 s so the list has loaded before rows are looked up.
        host.settle(10000);
        return screen;
    }

    private static void assertInstallerStartedFor(File apkFile) {
        Intent install = null;
        // Polls in 100 ms steps for up to 20 s. Each pump also runs the download service, so the
        // download can finish inside this loop.
        for (int waited = 0; waited < 20000 && install == null; waited += 100) {
            pump(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the installer is started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must be the downloaded file's absolute path.
        assertEquals(apkFile.getAbsolutePath(), install.getData().getPath());
    }

    /**
     * AppStart.Host.pump, and the system's part Robolectric leaves out: a service the app started
     * (FileDownloader's download service, run in the app's process as its filedownloader.properties
     * says) is created and given the start command, as a device's system server would.
     */
    public static void pump(long ms) {
        // Works in 50 ms slices so each started service gets its command soon after the request
        // that started it.
        for (long done = 0; done < ms; done += 50) {
            AppStart.Host.pump(50);
            Intent started;
            // Every service started since the last slice is drained. Only FileDownloader's shared
            // main-process service is acted on; other started services are taken off the queue and
            // dropped.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FileDownloadService.SharedMainProcessService.class.getName().equals(started.getComponent().getClassName())) {
                    // The service is created once and reused; newProcess clears it, so the next
                    // pump builds a new one.
                    if (downloadService == null) {
                        downloadService = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create();
                    }
                    // startId goes up by one for each command, so every start gets its own id as
                    // on a device.
                    downloadService.withIntent(started).startCommand(0, ++startId);
                }
            }
        }
    }

    /**
     * Static because pump is static. The controller lasts across tests until newProcess clears it.
     */
    private static ServiceController<FileDownloadService.SharedMainProcessService> downloadService;
    private static int startId;

    /**
     * Each test is a new start of the app, but Robolectric keeps the app's static fields between
     * tests: the download manager made in an earlier test would still hold that test's
     * application and databases. This gives the test the manager a new process would make.
     */
    public static void newProcess() throws Exception {
        // The no-argument constructor is made accessible, and a new manager is stored in the
        // static mInstance field, replacing the one an earlier test left behind.
        Constructor<DownloadManager> make = DownloadManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        Field instance = DownloadManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, make.newInstance());
        // The old service controller belongs to the earlier manager, so it is dropped and pump
        // creates a new one.
        downloadService = null;
    }

    /** The list row whose game name reads name (the row holds the download button), scrolled to. */
    public static View rowOf(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        // Looks first among the rows now laid out and scrolls only if the name is not shown.
        View row = shownRow(decor, name);
        AbsListView list = firstList(decor);
        // Selects each position of the first list in turn and pumps 50 ms so the list lays out,
        // until the row appears or the list ends. Returns null if no list exists or the name never
        // shows.
        for (int position = 0; row == null && list != null && position < list.getCount(); position++) {
            list.setSelection(position);
            AppStart.Host.pump(50);
            row = shownRow(decor, name);
        }
        return row;
    }

    private static View shownRow(View decor, String name) {
        ArrayList<View> names = new ArrayList<>();
        decor.findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : names) {
            // Walks up from each view with the name to the first ancestor that holds
            // rl_appinfo_jindu, which is the game's row. A text outside any row is skipped.
            for (View up = view; up.getParent() instanceof View; up = (View) up.getParent()) {
                if (up.findViewById(R.id.rl_appinfo_jindu) != null) {
                    return up;
                }
            }
        }
        return null;
    }

    private static AbsListView firstList(View view) {
        // Searches depth-first in child order and returns the first list it meets, without looking
        // inside that list.
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
