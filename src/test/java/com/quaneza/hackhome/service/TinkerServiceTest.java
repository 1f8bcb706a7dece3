package com.quaneza.hackhome.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.utils.spUtil;
import com.tencent.tinker.lib.tinker.Tinker;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Hot patch: the home screen starts TinkerService, which fetches the patch the server names and
 * hands the file to Tinker (installed by App through TinkerManager), whose patch listener queues
 * the patch process. The patch process itself (merging dex) cannot run under Robolectric.
 * Tinker is installed once per process; the extra instrumented package gives this test a sandbox
 * of its own (fresh statics), as a fresh app process would have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.tinker.lib.tinker")
public class TinkerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private final byte[] patch = "PK patch bytes".getBytes(StandardCharsets.UTF_8);

    @Before
    public void serve() throws Exception {
        File root = folder.newFolder("responses");
        TestSupport.copyStartResponses(root);
        TestSupport.respond(root, "www.example/app/patch.js",
                "{\"patch_name\":\"patch-2\",\"patch_downUrl\":\"http://www.example/app/patch-2.apk\"}");
        TestSupport.respond(root, "www.example/app/patch-2.apk", patch);
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void homeFetchesThePatchAndHandsItToTinker() throws Exception {
        assertTrue("App installs Tinker", Tinker.isTinkerInstalled());
        Application app = RuntimeEnvironment.getApplication();
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !TinkerService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the home screen starts the patch service", start);

        Robolectric.buildService(TinkerService.class, start).create().startCommand(0, 1);
        File saved = new File(app.getFilesDir(), "patch/patch_signed.apk");
        String handed = null;
        long end = System.currentTimeMillis() + 10000;
        while (handed == null && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
            handed = patchHandedToTinker(app);
        }

        assertEquals("Tinker's patch process was asked to merge the downloaded file", saved.getAbsolutePath(), handed);
        assertArrayEquals(patch, Files.readAllBytes(saved.toPath()));
        assertEquals("patch-2", spUtil.getString(app, "tinker_patch_name", ""));
    }

    /** The patch path Tinker's listener passed on to its patch process (a job, or the fallback service). */
    private static String patchHandedToTinker(Application app) {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getExtras().getString("patch_path_extra") != null) {
                return job.getExtras().getString("patch_path_extra");
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getStringExtra("patch_path_extra") != null) {
                return service.getStringExtra("patch_path_extra");
            }
        }
        return null;
    }
}
