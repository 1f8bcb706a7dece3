// Test support the job tests share: response folders, the state a login leaves, the home screen,
// taps by text, the screen a screen starts and the pages' script bridge.
package com.quaneza.hackhome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class TestSupport {

    /** The login cookie's value as loginAcitivty keeps it: the part that contains "Qckb". */
    public static final String LOGIN = "Qckbid=7&Qckbkey=k7";

    private TestSupport() {
    }

    /** Copies the start's responses into root, as the base a test adds its own files to. */
    public static File copyStartResponses(File root) throws IOException {
        final java.nio.file.Path from = AppStart.RESPONSES.toPath();
        try (Stream<java.nio.file.Path> paths = Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path to = root.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return root;
    }

    /** Writes a response file: relative is host/path/name (see BackendServer). */
    public static File respond(File root, String relative, String body) throws IOException {
        return respond(root, relative, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The same with the file's bytes (a download the backend serves). */
    public static File respond(File root, String relative, byte[] body) throws IOException {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return file;
    }

    /**
     * What loginAcitivty leaves after a successful login: its client's cookie store in App.cookieStore
     * (here one cookie, name=value, for domain), the cookie value in user_login_cookies, and isthedenglu.
     */
    public static void loggedIn(String cookieName, String cookieValue, String domain) {
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
        cookie.setDomain(domain);
        cookie.setPath("/");
        store.addCookie(cookie);
        App.cookieStore = store;
        spUtil.putString(App.context, "user_login_cookies", cookieValue);
        spUtil.putBoolean(App.context, "isthedenglu", true);
    }

    /** The same with the LOGIN cookie from api.example. */
    public static void loggedIn() {
        loggedIn("hackhome", LOGIN, "api.example");
    }

    /**
     * A name/password login answered 200 (the Qckb cookie from api.example), plus the user id, nickname
     * and user name the mine tab stores from the user info.
     */
    public static void loggedIn(String nick, String userId) {
        loggedIn("user", "Qckb=7f3a", "api.example");
        savedUser(userId, nick, "u" + userId);
    }

    /** What the mine tab stores from the user info. */
    public static void savedUser(String userId, String nick, String username) {
        spUtil.putString(App.context, "userId", userId);
        spUtil.putString(App.context, "theName", nick);
        spUtil.putString(App.context, "username", username);
    }

    /** The last request the backend had whose query names s=s (the action), or null. */
    public static BackendServer.Request lastRequest(BackendServer backend, String s) {
        BackendServer.Request found = null;
        for (BackendServer.Request request : backend.requests()) {
            if (s.equals(request.query.get("s"))) {
                found = request;
            }
        }
        return found;
    }

    /** Starts the home screen (as the splash or guide does) and lets its feed load. */
    public static ActivityController<HomeActivity> home(AppStart.Host host) {
        // the phone of a game portal's user has a game installed (the feed sends the installed packages)
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.zhulin", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installGame("com.example.zhulin", "1.0.2");
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        host.settle(20000);
        return home;
    }

    /** Installs a user app (not a system one) with its version name, as the PackageManager lists it. */
    public static void installGame(String packageName, String versionName) {
        AppStart.Host.installUserApp(packageName, null, versionName);
    }

    /**
     * The next activity the screen (or the app through its own context) starts, waiting up to
     * timeoutMs (running the main looper); null if none.
     */
    public static Intent nextStarted(Activity activity, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
        return next;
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

    /** The shown TextView whose text is exactly text, scrolling the screen's lists to find it; null if none. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The same within root (e.g. the current tab of a pager, whose other tabs are laid out beside it). */
    public static TextView findText(View decor, String text) {
        TextView found = find(decor, text);
        if (found != null) {
            return found;
        }
        List<AbsListView> lists = new ArrayList<>();
        lists(decor, lists);
        for (AbsListView list : lists) {
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                found = find(list, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls list to its end and lets it come to rest there, as a user's pull for more does, then lets the reply in. */
    public static void pullForMore(android.support.v7.widget.RecyclerView list, AppStart.Host host) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.Host.drawFrames(list.getRootView(), 5);
        list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        host.settle(3000);
    }

    /** Taps the row or button that shows text (the nearest clickable view holding it). */
    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The same within root. */
    public static void tapText(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull("\"" + text + "\" is not shown: " + AppStart.Host.shownTexts(root), view);
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof AdapterView
                    && ((AdapterView<?>) target.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                assertTrue(list.performItemClick(target, position, list.getItemIdAtPosition(position)));
                AppStart.Host.pump(100);
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing reacts to a tap on \"" + text + "\"", target);
        assertTrue(target.performClick());
        AppStart.Host.pump(100);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null
                && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void lists(View view, List<AbsListView> lists) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView) {
            lists.add((AbsListView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lists(group.getChildAt(i), lists);
            }
        }
    }
}
