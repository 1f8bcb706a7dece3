/*
 * Follows the path from the home screen's local games row to bendiGameActivity with one game
 * installed at 1.0.0 while the backend offers v1.0.2. The @Before method copies the start-up
 * answers into a temporary folder, adds the packapp answer under two hosts and starts the
 * BackendServer on that folder. The test checks that the installed package was sent, that the
 * update was badged, and that ignoring it changes the row and stores a LitePal record.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.gameUpdateHulueBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Job 11: the local games screen matches the installed packages with the backend, badges an update
 * and lets it be ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class bendiGameActivityTest {

    /**
     * One game with the installed package name and server version v1.0.2, so an install at 1.0.0
     * is behind.
     */
    private static final String APPS = "{\"applist\":[{\"ID\":102,\"appname\":\"竹林剑客\",\"title\":\"竹林剑客\",\"remark\":\"一剑一竹\","
            + "\"image\":\"http://api.example/img/game.png\",\"packageName\":\"com.example.zhulin\",\"SoftVer\":\"v1.0.2\","
            + "\"appuplog\":\"修复闪退\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = TestSupport.copyStartResponses(folder.getRoot());
        // The same answer under two hosts, so the lookup is answered whichever of them the screen
        // asks.
        TestSupport.respond(root, "api.gamehub.example/app_api.asp@t=packapp", APPS);
        TestSupport.respond(root, "api.example/app_api.asp@t=packapp", APPS);
        backend = BackendServer.start(root);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anUpdateIsShownAndCanBeIgnored() throws Exception {
        TestSupport.installGame("com.example.zhulin", "1.0.0");
        // The host follows started activities and settles queued work for this backend.
        AppStart.Host host = new AppStart.Host(backend, false);
        ActivityController<HomeActivity> home = TestSupport.home(host);
        assertTrue(home.get().findViewById(R.id.ll_bendigamell).performClick());
        // Follows the activity the tap started, waiting up to 5000 ms; it must be
        // bendiGameActivity.
        ActivityController<? extends Activity> local = host.follow(home, 5000);
        assertTrue(local.get() instanceof bendiGameActivity);
        host.settle(10000);

        // One matching request is enough: the && chain checks host and t=packapp before reading
        // the pack list for the package name.
        boolean packsSent = false;
        for (BackendServer.Request r : backend.requests()) {
            packsSent |= "api.example".equals(r.host) && "packapp".equals(r.query.get("t"))
                    && r.query.get("pack").contains("com.example.zhulin");
        }
        assertTrue("installed packages sent", packsSent);
        assertNotNull(TestSupport.findText(local.get(), "竹林剑客"));
        // The badge joins installed and server versions: 1.0.0 gains a v and points to v1.0.2.
        assertNotNull("update badged", TestSupport.findText(local.get(), "升级: v1.0.0 --> v1.0.2"));
        assertNotNull(TestSupport.findText(local.get(), "更新"));

        // Ignoring turns the row back to the installed version with a start button and removes the
        // ignore option.
        TestSupport.tapText(local.get(), "忽略此版本");
        assertNotNull("ignored: shown as installed", TestSupport.findText(local.get(), "版本: v1.0.0"));
        assertNotNull(TestSupport.findText(local.get(), "启动"));
        assertNull("no update left to ignore", TestSupport.findText(local.get(), "忽略此版本"));
        // The ignore is kept as one gameUpdateHulueBean found by game name, holding the ignored
        // server version v1.0.2.
        List<gameUpdateHulueBean> ignored = DataSupport.where("gameName = ?", "竹林剑客").find(gameUpdateHulueBean.class);
        assertEquals(1, ignored.size());
        assertEquals("v1.0.2", ignored.get(0).getServerVersion());
        // Closes the local games screen through the host.
        host.close(local);
    }
}
