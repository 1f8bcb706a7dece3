package com.quaneza.hackhome;

import android.app.Activity;
import android.content.Intent;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the social screens' tests (comments, posts, profiles, messages, collections) share: a backend
 * stand-in answering from a folder the test fills, the state loginAcitivty leaves after a login, and
 * starting a screen with its opener's extras.
 */
public class SocialScreens {

    public final File root;
    public final BackendServer backend;
    public final AppStart.Host host;

    public SocialScreens(File root) throws IOException {
        this.root = root;
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    /** Writes the answer for host/path (path as in the backend's rule, e.g. "user/ajax/index@s=reply"). */
    public SocialScreens answer(String hostAndPath, String body) throws IOException {
        File file = new File(root, hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * What loginAcitivty leaves after a name/password login answered 200 (its client's cookie store
     * in App.cookieStore, isthedenglu, the Qckb cookie value, the nickname and user name), and the
     * user id the mine tab stores from the user info.
     */
    public static void loggedIn(String nick, String userId) {
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("user", "Qckb=7f3a");
        cookie.setDomain("api.example");
        cookie.setPath("/");
        store.addCookie(cookie);
        App.cookieStore = store;
        spUtil.putBoolean(App.context, "isthedenglu", true);
        spUtil.putString(App.context, "user_login_cookies", "Qckb=7f3a");
        spUtil.putString(App.context, "theName", nick);
        spUtil.putString(App.context, "username", "u" + userId);
        spUtil.putString(App.context, "userId", userId);
    }

    /** Starts the screen with the intent its opener builds, and lets it load. */
    public <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        host.settle(8000);
        return controller;
    }

    /** The requests whose path and query contain all the given "k=v" parts (and the path part). */
    public List<BackendServer.Request> requests(String path, String... params) {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (!request.path.equals(path)) {
                continue;
            }
            boolean all = true;
            for (String param : params) {
                String[] kv = param.split("=", 2);
                String value = request.query.containsKey(kv[0]) ? request.query.get(kv[0]) : request.form.get(kv[0]);
                all &= kv[1].equals(value);
            }
            if (all) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() {
        backend.stop();
        App.cookieStore = null;
    }
}
