package com.quaneza.hackhome;

import android.app.Activity;
import android.content.Intent;

import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the social screens' tests (comments, posts, profiles, messages, collections) share: a backend
 * stand-in answering from a folder the test fills, and starting a screen with its opener's extras
 * (the state a login leaves is TestSupport.loggedIn).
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
        TestSupport.respond(root, hostAndPath, body);
        return this;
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
