// Test support for the browse-games jobs (issue 9): response folders, the home screen, taps by text.
package com.quaneza.hackhome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaneza.hackhome.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class GamesBrowseSupport {

    private GamesBrowseSupport() {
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
    public static void respond(File root, String relative, String body) throws IOException {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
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
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.versionName = versionName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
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
