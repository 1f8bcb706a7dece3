package com.quaneza.hackhome.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.utils.spUtil;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Hot patch: the home screen starts TinkerService, which fetches the patch the server names and
 * hands the file to Tinker (installed by App through TinkerManager), whose patch listener queues
 * the patch process. The patch (signed with the app's key, built for the app's TINKER_ID) passes
 * the patch process's signature and id check and is installed; the app's result service then
 * deletes the downloaded file.
 * Tinker is installed once per process; the extra instrumented package gives this test a sandbox
 * of its own (fresh statics), as a fresh app process would have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.tinker.lib.tinker")
public class TinkerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The TINKER_ID of the build the patch was made against (what the patch tool reads from its manifest). */
    private static final String BASE_TINKER_ID = "tinker_id_1.0";

    private BackendServer backend;
    private byte[] patch;

    @Before
    public void serve() throws Exception {
        patch = signedPatch();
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

        // the system runs the queued patch job (in the :patch process on a phone)
        JobInfo queued = null;
        for (JobInfo pending : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (handed.equals(pending.getExtras().getString("patch_path_extra"))) {
                queued = pending;
            }
        }
        assertNotNull("the patch process is queued as a job", queued);
        TinkerPatchService.JobServiceRunner job = Robolectric.buildService(TinkerPatchService.JobServiceRunner.class).create().get();
        job.onStartJob(new JobParameters(null, null, queued.getId(), queued.getExtras(), null, null, 0, false, false, false,
                null, null, null));
        Intent result = null;
        end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && CustomTinkerResultService.class.getName().equals(service.getComponent().getClassName())) {
                result = service;
            }
        }
        assertNotNull("the patch process reports to the app's result service", result);
        PatchResult patched = (PatchResult) result.getSerializableExtra("result_extra");
        assertTrue("the patch passes the signature and TINKER_ID check and is installed: " + patched, patched.isSuccess);
        assertTrue(new File(app.getApplicationInfo().dataDir, "tinker/patch.info").isFile());

        Robolectric.buildService(CustomTinkerResultService.class, result).create().startCommand(0, 1);
        end = System.currentTimeMillis() + 10000;
        while (saved.exists() && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
        assertFalse("the result service deletes the downloaded patch", saved.exists());
    }

    /**
     * The patch as Tinker's build makes it: an APK holding assets/package_meta.txt with the base
     * build's TINKER_ID, signed with the app's release key. The phone's copy of the app is signed
     * with that key.
     */
    private byte[] signedPatch() throws Exception {
        File keystore = new File(folder.getRoot(), "release.p12");
        run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-keypass", "secret", "-alias", "release", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=hackhome");
        File apk = new File(folder.getRoot(), "patch-2.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
        zip.write(("TINKER_ID=" + BASE_TINKER_ID + "\nNEW_TINKER_ID=tinker_id_1.0.1\n").getBytes(StandardCharsets.UTF_8));
        zip.close();
        run("jarsigner", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                apk.getPath(), "release");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, "secret".toCharArray());
        }
        PackageInfo self = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        self.signatures = new Signature[]{new Signature(keys.getCertificate("release").getEncoded())};
        return Files.readAllBytes(apk.toPath());
    }

    private static void run(String tool, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/" + tool).getPath());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(tool + ": " + output, 0, process.waitFor());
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
