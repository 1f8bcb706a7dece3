/*
 * Checks what back presses do on the home screen: the first press only shows a toast, and the
 * second ends the process, deleting the cache files only when they are big enough. openHome mounts
 * external storage so getExternalCacheDir has a directory, installs one user app, opens the home
 * screen and lets it settle against the canned backend. pressBack puts in a SecurityManager whose
 * checkExit throws ExitCalled. A System.exit from the activity then comes back to the test as a
 * status instead of stopping the JVM.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Permission;

/**
 * Back on the home screen: the first press asks for a second one, the second cleans the cache once
 * it reaches 40 MB and ends the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityExitTest {

    private BackendServer backend;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        backend = BackendServer.start(AppStart.RESPONSES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        // setup runs the home screen's create, start and resume before settle lets its startup
        // requests finish.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new AppStart.Host(backend, false).settle(10000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void backTwiceCleansAFullCacheAndExits() throws Exception {
        // 30 MB inside plus 12 MB outside make 42 MB, above the 40 MB mark, while neither file
        // alone reaches it.
        File internal = cacheFile(home.getCacheDir(), "feed.cache", 30);
        File external = cacheFile(home.getExternalCacheDir(), "images.cache", 12);

        Integer exit = pressBack();
        // null means onKeyDown returned without calling System.exit.
        assertEquals(null, exit);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次离开"));
        assertTrue("one press keeps the cache", internal.exists() && external.exists());

        exit = pressBack();
        assertNotNull("the second press ends the app", exit);
        // The process ends with status 0.
        assertEquals(0, exit.intValue());
        assertTrue(home.isFinishing());
        assertFalse("internal cache cleaned", internal.exists());
        assertFalse("external cache cleaned", external.exists());
    }

    @Test
    public void cacheUnder40MbIsKept() throws Exception {
        // A 39 MB file stays below the 40 MB mark, so the exit must leave it in place.
        File internal = cacheFile(home.getCacheDir(), "feed.cache", 39);

        // The first press only arms the second one.
        pressBack();
        assertNotNull(pressBack());

        assertTrue(internal.exists());
    }

    /** A cache file of the given size in MB (sparse, so quick to make). */
    private static File cacheFile(File dir, String name, int mb) throws Exception {
        File file = new File(dir, name);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength on a new file extends it without writing any data. The long factors keep the
        // product from overflowing int, which would happen from 2048 MB upward.
        out.setLength(mb * 1024L * 1024L);
        out.close();
        return file;
    }

    /** Presses back; the exit status if the app ended the process, else null. */
    private Integer pressBack() {
        // The previous manager is kept so finally can put it back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so the only thing intercepted is
            // the exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            // onKeyDown is called directly. If it returns normally, no exit happened.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return null;
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            // The old manager is restored even when an exit was caught, so later code can exit
            // normally.
            System.setSecurityManager(before);
        }
    }

    /**
     * ExitCalled extends SecurityException, the unchecked type checkExit may throw, so it passes
     * out of onKeyDown to the catch in pressBack.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
