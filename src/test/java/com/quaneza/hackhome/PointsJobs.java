package com.quaneza.hackhome;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the points, mall, snatch-treasure and invite tests share: the logged-in state, response
 * files, the pages' script bridge and the screens a screen starts.
 */
public final class PointsJobs {

    /** The login cookie's value as loginAcitivty keeps it: the part that contains "Qckb". */
    public static final String LOGIN = "Qckbid=7&Qckbkey=k7";

    private PointsJobs() {
    }

    /** What loginAcitivty leaves after a successful login: the cookie store, the cookie and the flag. */
    public static void logIn() {
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("hackhome", LOGIN);
        cookie.setDomain("api.example");
        cookie.setPath("/");
        store.addCookie(cookie);
        App.cookieStore = store;
        spUtil.putString(RuntimeEnvironment.getApplication(), "user_login_cookies", LOGIN);
        spUtil.putBoolean(RuntimeEnvironment.getApplication(), "isthedenglu", true);
    }

    /** Writes a backend response file (path under the backend's root). */
    public static void write(File root, String path, String body) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Calls a method of the page's "android" bridge, as the page's script does. */
    public static void callBridge(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        assertNotNull("no android bridge", bridge);
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("bridge has no " + name);
    }

    /** The next activity the screen starts, waiting up to timeoutMs (running the main looper). */
    public static Intent nextStarted(Activity activity, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
        return next;
    }
}
