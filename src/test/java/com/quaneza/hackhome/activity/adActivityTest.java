/*
 * Drives adActivity under Robolectric against a BackendServer whose canned answers are files that
 * TestSupport.respond writes into the temporary folder. setUp starts the server and an
 * AppStart.Host over it, then calls DownloadManagerTest.newProcess before any screen is built. The
 * first test follows an ad from its shown name and size, through the download, to the started
 * installer intent and the reported choice. The second test checks that a screen with no init
 * answer starts HomeActivity, and that declining a shown ad also goes home and is reported.
 * reported checks the server's recorded requests only after the screen has acted.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 47: the ad screen shows the app from shareapp/task.asp?t=init, downloads it through the
 * easyhttp stand-in to the installer and reports the choice back; without an ad it goes home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class adActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        // The server is rooted at the temporary folder, so answers that respond writes there later
        // in a test are still served.
        backend = BackendServer.start(folder.getRoot());
        host = new AppStart.Host(backend, false);
        DownloadManagerTest.newProcess();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Scans every request the server recorded, in any order, for the shareapp/task.asp endpoint
     * with t=back and the given type. The tests look for "1" after a download and "2" after a
     * refusal; a repeated report still just returns true.
     */
    private boolean reported(String type) {
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.endsWith("shareapp/task.asp") && "back".equals(r.query.get("t")) && type.equals(r.query.get("type"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adAppIsShownDownloadedAndReported() throws Exception {
        // The part of the key after "@" is the query the answer is matched against; this init
        // answer is what fills the screen.
        TestSupport.respond(folder.getRoot(), "api.example/shareapp/task.asp@t=init",
                "{\"success\":true,\"Name\":\"口袋农场\",\"Icon\":\"http://api.example/img/farm.png\",\"Ver\":\"2.1\","
                        + "\"Down\":\"http://dl.example/ad/farm.apk\",\"Size\":\"10240\",\"Desc\":\"种菜养鱼\"}");
        TestSupport.respond(folder.getRoot(), "api.example/shareapp/task.asp@t=back&type=1", "ok");
        // 80 KiB whose bytes follow i*5 wrapped to a byte (i=52 gives 260, stored as 4), so a
        // truncated or shuffled download fails the byte-for-byte comparison below.
        byte[] apk = new byte[80 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 5);
        }
        TestSupport.respond(folder.getRoot(), "dl.example/ad/farm.apk", apk);

        Activity ad = Robolectric.buildActivity(adActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), adActivity.class)).setup().get();
        // Waits up to 5000 ms for the init request to return and the views to be filled.
        host.settle(5000);
        assertEquals("口袋农场", ((TextView) ad.findViewById(R.id.tv_ad_appname)).getText().toString());
        // The expected text implies the Size field is divided by 1024: 10240 becomes 10M.
        assertEquals("大小: 10M　　版本: 2.1", ((TextView) ad.findViewById(R.id.tv_ad_size)).getText().toString());

        assertTrue(ad.findViewById(R.id.tv_ad_xiaz).performClick());
        Intent install = null;
        // Pumps the download manager in 100 ms steps for at most 20000 ms and stops at the first
        // started activity, which must be the installer.
        for (int waited = 0; waited < 20000 && install == null; waited += 100) {
            DownloadManagerTest.pump(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the installer is started", install);
        // The saved name is fixed and does not come from the ad's URL.
        File saved = new File(App.mDownloadDir, "UpdateDemoRelease.apk");
        assertEquals(saved.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // After the download the same button reads 安装, the install action.
        assertEquals("安装", ((TextView) ad.findViewById(R.id.tv_ad_xiaz)).getText().toString());
        assertTrue("the download is reported", reported("1"));
    }

    @Test
    public void noAdOrDeclinedGoesHome() throws Exception {
        ActivityController<adActivity> none = Robolectric.buildActivity(adActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), adActivity.class)).setup();
        // Nothing answers t=init yet, so the screen must fall through to HomeActivity within 8000
        // ms.
        Intent home = TestSupport.nextStarted(none.get(), 8000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        TestSupport.respond(folder.getRoot(), "api.example/shareapp/task.asp@t=init",
                "{\"success\":true,\"Name\":\"口袋农场\",\"Icon\":\"\",\"Ver\":\"2.1\",\"Down\":\"http://dl.example/ad/farm.apk\","
                        + "\"Size\":\"10240\",\"Desc\":\"种菜养鱼\"}");
        // The preference is written before the second screen is built, so that screen reads it
        // when it starts.
        com.quaneza.hackhome.utils.spUtil.putBoolean(RuntimeEnvironment.getApplication(), "isthefirstinstall", false);
        ActivityController<adActivity> declined = Robolectric.buildActivity(adActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), adActivity.class)).setup();
        host.settle(3000);
        assertTrue(declined.get().findViewById(R.id.tv_ad_buxiaz).performClick());
        assertTrue(declined.get().isFinishing());
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(declined.get(), 1000).getComponent().getClassName());
        // The refusal is sent after the screen finishes, so the server is given more time before
        // its requests are checked.
        host.settle(3000);
        assertTrue("the refusal is reported", reported("2"));
    }
}
