// The start command (mvn -B test -Dtest=AppStart): starts the app under Robolectric as the system would,
// against the backend stand-in, follows the screens it opens, prints what each shows and saves a PNG of it.
package com.quaneza.hackhome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quaneza.hackhome.activity.GuideActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.SplashActivity;
import com.quaneza.hackhome.activity.adActivity;
import com.quaneza.hackhome.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The host side of a start: a phone (one game installed besides the app) that launches the app
 * from its launcher icon, lets the screens run on the main looper (in small steps, with real time
 * passing for the app's threads and the backend), and acts as a user where a screen waits for one
 * (swipes the guide, presses its button, declines the ad app, taps the home tabs). It adds nothing
 * to the app. The first run goes through the guide and the ad app screen; the second, in the same
 * process, through the splash ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The backend responses the start is served from. */
    public static final File RESPONSES = new File("stubs/backend/responses");
    /** Where the screen PNGs go. */
    public static final File SCREENS = new File("target/appstart");
    /** The game the phone has installed besides the app (a game portal's user has games). */
    public static final String PHONE_GAME = "com.example.zhulin";

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(RESPONSES);
        try {
            Host host = new Host(server, true);
            Host.installUserApp(PHONE_GAME, "竹林剑客", "1.0.2");
            System.out.println("===== first run (the phone has one game installed: " + PHONE_GAME + ")");
            host.runOnce("run1", true);
            System.out.println("===== second run");
            host.runOnce("run2", false);
        } finally {
            server.stop();
        }
    }

    /**
     * The phone and its user; the launch test uses it too.
     */
    public static class Host {

        private static final long STEP_MS = 50;

        private final BackendServer backend;
        private final boolean verbose;
        private String run = "run";
        private int shown;
        private int requestsPrinted;
        private int toastsPrinted;
        private final Set<Dialog> dialogsPrinted = new HashSet<>();

        /**
         * backend: the stand-in whose requests are printed and waited for; verbose: print the
         * screens and write their PNGs.
         */
        public Host(BackendServer backend, boolean verbose) {
            this.backend = backend;
            this.verbose = verbose;
            // the phone's storage has room (2 GB free); Robolectric's StatFs reports none unless told
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        }

        /**
         * One launch: from the launcher icon to the home screen, then the app is closed.
         */
        public void runOnce(String run, boolean allTabs) throws Exception {
            this.run = run;
            ActivityController<? extends Activity> current = launch();
            boolean reachedHome = false;
            for (int screens = 0; screens < 10; screens++) {
                Activity activity = current.get();
                if (activity instanceof GuideActivity) {
                    settle(10000);
                    show(activity, "");
                    pageGuideAndEnter(activity);
                } else if (activity instanceof adActivity) {
                    settle(10000);
                    if (!activity.isFinishing()) {
                        show(activity, "");
                        declineAd(activity);
                    }
                } else if (activity instanceof SplashActivity) {
                    waitForSplashCountdown(activity);
                } else if (activity instanceof HomeActivity) {
                    settle(20000);
                    showHomeTabs((HomeActivity) activity, allTabs);
                    reachedHome = true;
                    break;
                } else if (!activity.isFinishing()) {
                    settle(10000);
                    show(activity, "");
                }
                ActivityController<? extends Activity> next = follow(current, 15000);
                if (next == null) {
                    System.out.println("  (" + name(activity) + " started no other screen)");
                    break;
                }
                current = next;
            }
            close(current);
            assertTrue(run + " did not reach HomeActivity", reachedHome);
        }

        // ---- the system's part ------------------------------------------------------------------

        /**
         * Starts the activity the manifest names for MAIN/LAUNCHER, with the intent a launcher sends.
         */
        public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(query, 0);
            assertTrue("no MAIN/LAUNCHER activity in the manifest", found != null && !found.isEmpty());
            ActivityInfo info = found.get(0).activityInfo;
            Intent intent = Intent.makeMainActivity(new ComponentName(info.packageName, info.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            log("launch " + info.name);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass(info.name), intent).setup();
            pump(STEP_MS);
            if (controller.get().isFinishing()) {
                log("  " + name(controller.get()) + ": finished at once");
            }
            return controller;
        }

        /**
         * Waits (running the main looper) until the current screen, or the app through its own
         * context, starts an activity; then pauses the one before, starts the new one, and stops
         * the one before (destroying it when it finished; otherwise it stays behind, stopped).
         * Null if nothing is started in time.
         */
        public ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from, long timeoutMs)
                throws ClassNotFoundException {
            Intent intent = null;
            long end = System.currentTimeMillis() + timeoutMs;
            while (intent == null) {
                intent = TestSupport.nextStarted(from.get(), 0);
                if (intent == null) {
                    if (System.currentTimeMillis() > end) {
                        return null;
                    }
                    pump(STEP_MS);
                }
            }
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                assertNotNull("nothing handles " + intent, resolved);
                component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
            log("  " + name(from.get()) + " -> " + component.getShortClassName());
            from.pause();
            ActivityController<? extends Activity> next =
                    Robolectric.buildActivity(activityClass(component.getClassName()), intent).setup();
            from.stop();
            if (from.get().isFinishing()) {
                from.destroy();
            }
            pump(STEP_MS);
            Intent more;
            while ((more = TestSupport.nextStarted(next.get(), 0)) != null) {
                log("  (also started: " + more + ")");
            }
            return next;
        }

        /**
         * Finishes the screen if it has not, and pauses, stops and destroys it (the user leaves
         * the app).
         */
        public void close(ActivityController<? extends Activity> controller) {
            Activity activity = controller.get();
            if (activity.isDestroyed()) {
                return;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            controller.pause().stop().destroy();
            pump(STEP_MS);
        }

        /**
         * Installs an app the user put on the phone (not a system app), with its label and
         * version, as the PackageManager lists it.
         */
        public static void installUserApp(String packageName, String label, String versionName) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = versionName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
            return (Class<? extends Activity>) Class.forName(name);
        }

        /**
         * Lets ms pass: real time for the app's threads and the backend, and the same on the main
         * looper's clock, in small steps.
         */
        public static void pump(long ms) {
            for (long done = 0; done < ms; done += STEP_MS) {
                try {
                    Thread.sleep(STEP_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            }
        }

        /**
         * Runs until the backend has had no new request for 1.5 s (at least 1 s, at most maxMs).
         */
        public void settle(long maxMs) {
            long start = System.currentTimeMillis();
            int count = backend == null ? 0 : backend.requests().size();
            long quietSince = start;
            while (System.currentTimeMillis() - start < maxMs) {
                pump(STEP_MS);
                int now = backend == null ? 0 : backend.requests().size();
                if (now != count) {
                    count = now;
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince >= 1500
                        && System.currentTimeMillis() - start >= 1000) {
                    return;
                }
            }
        }

        // ---- the user's part --------------------------------------------------------------------

        /**
         * Swipes the guide's pages to the last one, then presses the button shown there.
         */
        public void pageGuideAndEnter(Activity guide) {
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
            assertNotNull("guide has no pager", pager);
            int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            while (pager.getCurrentItem() < pages - 1) {
                int before = pager.getCurrentItem();
                swipeLeft(pager);
                if (pager.getCurrentItem() == before) {
                    log("  (the drag did not turn the page; turning it)");
                    pager.setCurrentItem(before + 1, true);
                    drawFrames(pager.getRootView(), 40);
                }
                log("  guide page " + (pager.getCurrentItem() + 1) + "/" + pages);
            }
            pump(800);
            show(guide, "last-page");
            View enter = guide.findViewById(R.id.guide_btn);
            assertNotNull("guide has no enter button", enter);
            log("  press \"" + (enter instanceof TextView ? ((TextView) enter).getText() : "") + "\"");
            assertTrue("guide's enter button is not shown", shadowOf(enter).checkedPerformClick());
            pump(STEP_MS);
        }

        /**
         * Presses the ad screen's 不下载: the user does not want the app it offers.
         */
        public void declineAd(Activity ad) {
            View decline = ad.findViewById(R.id.tv_ad_buxiaz);
            assertNotNull("ad screen has no decline button", decline);
            log("  press \"" + ((TextView) decline).getText() + "\"");
            assertTrue("ad screen's decline button is not shown", shadowOf(decline).checkedPerformClick());
            pump(STEP_MS);
        }

        /**
         * A finger drag over 60% of the pager's width, right to left, in 10 moves 16 ms apart.
         */
        private static void swipeLeft(ViewPager pager) {
            if (!pager.beginFakeDrag()) {
                return;
            }
            float step = -pager.getWidth() * 0.6f / 10;
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.fakeDragBy(step);
            }
            pager.endFakeDrag();
            drawFrames(pager.getRootView(), 40);
        }

        /**
         * Draws the window frame by frame, 16 ms apart, as the display does: a view's scroll
         * animation (the pager settling on its page) advances when it is drawn.
         */
        public static void drawFrames(View root, int frames) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                pump(frames * 16L);
                return;
            }
            Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            for (int i = 0; i < frames; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                root.draw(canvas);
            }
            frame.recycle();
        }

        /**
         * Waits while the splash screen shows its ad and counts down; shows it once the countdown is
         * on screen.
         */
        private void waitForSplashCountdown(Activity splash) {
            View countdown = splash.findViewById(R.id.donut_progress);
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !splash.isFinishing()
                    && (countdown == null || !countdown.isShown())) {
                pump(STEP_MS);
            }
            if (splash.isFinishing()) {
                log("  " + name(splash) + ": finished before a countdown showed");
                return;
            }
            pump(300);
            show(splash, "countdown");
        }

        /**
         * Shows the home screen's current tab; with allTabs, taps each bottom tab in turn and shows it.
         */
        private void showHomeTabs(HomeActivity home, boolean allTabs) {
            show(home, "tab1");
            if (!allTabs) {
                return;
            }
            int[] tabs = {R.id.ll_home_youxi, R.id.ll_home_libao, R.id.ll_home_huodong, R.id.ll_home_wode};
            for (int i = 0; i < tabs.length; i++) {
                View tab = home.findViewById(tabs[i]);
                assertNotNull("home has no tab " + (i + 2), tab);
                assertTrue("home tab " + (i + 2) + " is not shown", shadowOf(tab).checkedPerformClick());
                settle(10000);
                show(home, "tab" + (i + 2));
            }
            shadowOf(home.findViewById(R.id.ll_home_shouye)).checkedPerformClick();
            pump(300);
        }

        // ---- what a screen shows ----------------------------------------------------------------

        /**
         * Prints the screen's activity name, the texts it shows, new toasts and dialogs, and the
         * requests the app made since the last screen; writes the screen as a PNG under target/appstart.
         */
        public void show(Activity activity, String label) {
            if (!verbose) {
                return;
            }
            shown++;
            View decor = activity.getWindow().getDecorView();
            System.out.println("--- screen " + shown + ": " + activity.getClass().getName()
                    + (label.isEmpty() ? "" : " (" + label + ")"));
            System.out.println("    texts: " + String.join(" | ", shownTexts(decor)));
            int toasts = ShadowToast.shownToastCount();
            if (toasts > toastsPrinted) {
                System.out.println("    toast: " + ShadowToast.getTextOfLatestToast()
                        + (toasts - toastsPrinted > 1 ? " (and " + (toasts - toastsPrinted - 1) + " more)" : ""));
                toastsPrinted = toasts;
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialogsPrinted.add(dialog) && dialog.getWindow() != null) {
                    System.out.println("    dialog: " + String.join(" | ", shownTexts(dialog.getWindow().getDecorView())));
                }
            }
            if (backend != null) {
                List<BackendServer.Request> requests = backend.requests();
                for (int i = requestsPrinted; i < requests.size(); i++) {
                    System.out.println("    request: " + requests.get(i));
                }
                requestsPrinted = requests.size();
            }
            String file = run + "-" + shown + "-" + activity.getClass().getSimpleName()
                    + (label.isEmpty() ? "" : "-" + label) + ".png";
            try {
                File png = writePng(decor, new File(SCREENS, file));
                System.out.println("    png: " + png.getPath());
            } catch (IOException | RuntimeException e) {
                System.out.println("    png: not written (" + e + ")");
            }
        }

        /**
         * The texts of the TextViews that are shown and at least partly on screen, in tree order.
         */
        public static List<String> shownTexts(View root) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            return texts;
        }

        private static void collect(View view, List<String> texts) {
            Rect visible = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(visible) || visible.isEmpty()) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    texts.add(text.toString().trim().replaceAll("\\s+", " "));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }

        /**
         * The texts of every list on screen (ListView/GridView and their rows), scrolling each from
         * top to bottom as a user would and back to the top.
         */
        public static Set<String> listTexts(Activity activity) {
            Set<String> texts = new LinkedHashSet<>();
            List<AbsListView> lists = new ArrayList<>();
            findLists(activity.getWindow().getDecorView(), lists);
            for (AbsListView list : lists) {
                int count = list.getCount();
                for (int position = 0; position < Math.max(count, 1); position++) {
                    list.setSelection(position);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                    texts.addAll(shownTexts(list));
                }
                list.setSelection(0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            }
            return texts;
        }

        private static void findLists(View view, List<AbsListView> lists) {
            Rect visible = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(visible) || visible.isEmpty()) {
                return;
            }
            if (view instanceof AbsListView) {
                lists.add((AbsListView) view);
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    findLists(group.getChildAt(i), lists);
                }
            }
        }

        /**
         * Draws the view into a bitmap of its size and saves it as a PNG.
         */
        public static File writePng(View view, File file) throws IOException {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                throw new IOException("view not laid out: " + width + "x" + height);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            return file;
        }

        private void log(String line) {
            if (verbose) {
                System.out.println(line);
            }
        }

        private static String name(Activity activity) {
            return activity.getClass().getSimpleName();
        }
    }
}
