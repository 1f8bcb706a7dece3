/*
 * Drives the events screen and the event web page under Robolectric against a BackendServer that
 * answers from files written into a temporary folder. Setup writes the list answers and then
 * starts the server. Each test builds an activity through setup(), lets the Host settle pending
 * work, then reads views from the ViewPager's first page, the screen's own spinner, or the intents
 * the activity started. The failed-load test deletes one answer file before opening the screen so
 * that request fails, and every test ends by closing its screen while stopBackend stops the
 * server.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HdWebActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.JifenActivity;
import com.quaneza.hackhome.activity.wodeActivities.JingYanActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Job 19: the events screen lists the newest events and opens one; the event web page's JavaScript
 * bridge opens the points and experience screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HuoDongDetailActivityTest {

    /**
     * A fresh folder per test keeps one test's answers, including a deleted one, out of the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    /**
     * Built on the running backend; the tests use it to wait out asynchronous work, read shown
     * texts and close screens.
     */
    private AppStart.Host host;

    @Before
    public void startBackend() throws Exception {
        File root = folder.getRoot();
        // The key is host and path, then the query after '@'; this answers page 1 of the plain
        // list with one event, ID 701, whose title and ID the first test checks.
        TestSupport.respond(root, "api.example/app_api.asp@t=newlist&cl=265&page=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":701,\"title\":\"国庆双倍经验\","
                        + "\"desc\":\"登录就送\",\"image\":\"http://api.example/img/game.png\",\"time\":\"2024-10-01\","
                        + "\"endtime\":\"2024-10-07\"}]}");
        // Same request with by=3 added, answering a different event, ID 702, so a tab sending by=3
        // cannot show 701's title.
        TestSupport.respond(root, "api.example/app_api.asp@by=3&t=newlist&cl=265&page=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":702,\"title\":\"夏日签到\","
                        + "\"desc\":\"连签七天\",\"time\":\"2024-07-01\"}]}");
        // Started only after both answer files exist, so the first requests find them.
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void stopBackend() {
        // Stopped after every test so the next test's server starts on its own folder.
        backend.stop();
    }

    @Test
    public void listsTheNewestEventsAndOpensOne() throws Exception {
        // setup() runs create, start and resume, so the screen's requests are already issued when
        // the host settles.
        ActivityController<HuoDongDetailActivity> screen = Robolectric.buildActivity(HuoDongDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuoDongDetailActivity.class)).setup();
        // Waits up to 10000 ms for the list request to finish and the rows to bind.
        host.settle(10000);
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.arti_view_pager);
        // The first page is looked up first because each tab's page holds views with the same ids,
        // as the last test's comment notes for the spinner.
        RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.huodong_zListView);
        // Returns null when row 0 was never bound, which the message below reports instead of a
        // NullPointerException.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull("the newest events tab lists the served event", row);
        assertTrue(AppStart.Host.shownTexts(row.itemView).contains("国庆双倍经验"));

        row.itemView.performClick();
        // The application shadow records the intent the row's click started; this call takes it
        // off that record.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WalkthroughDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The default 0 makes a missing extra fail, since the served event's ID is 701.
        assertEquals(701, opened.getIntExtra("id", 0));
        // The label extra carries the tab's title, not the event's.
        assertEquals("最新活动", opened.getStringExtra("label"));
        host.close(screen);
    }

    @Test
    public void aFailedListLoadEndsItsSpinner() throws Exception {
        // assertTrue confirms the file existed, so a mistyped key cannot make the test pass
        // without a failed request.
        assertTrue(new File(folder.getRoot(), "api.example/app_api.asp@t=newlist&cl=265&page=1").delete());
        ActivityController<HuoDongDetailActivity> screen = Robolectric.buildActivity(HuoDongDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuoDongDetailActivity.class)).setup();
        host.settle(10000);
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.arti_view_pager);
        // Checks GONE specifically, not just hidden, once the failed load has been handled.
        assertEquals("the newest events tab's load failed, so its spinner is gone",
                View.GONE, pager.getChildAt(0).findViewById(R.id.ll_the_progress).getVisibility());
        host.close(screen);
    }

    @Test
    public void eventPageBridgeOpensPointsAndExperienceOnlyWhenLoggedIn() throws Exception {
        // The hdurl extra is the page the web screen loads; the shadow only records it.
        ActivityController<HdWebActivity> screen = Robolectric.buildActivity(HdWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HdWebActivity.class)
                        .putExtra("hdurl", "http://api.example/hd/701.html")).setup();
        Activity web = screen.get();
        WebView view = (WebView) web.findViewById(R.id.web_huodong);
        assertEquals("http://api.example/hd/701.html", shadowOf(view).getLastLoadedUrl());
        // The bridge must be registered under the name "android" for this lookup to find it.
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        assertNotNull("the page gets the android bridge", bridge);
        // getMethod finds public methods only; setAccessible below lets invoke succeed even when
        // the bridge's class itself is not public.
        Method toFen = bridge.getClass().getMethod("tofenview");
        Method toExp = bridge.getClass().getMethod("toexpview");
        toFen.setAccessible(true);
        toExp.setAccessible(true);

        toFen.invoke(bridge);
        // With no login flag stored yet, tofenview sends the user to the login screen rather than
        // the points screen.
        assertEquals(loginAcitivty.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // Storing the flag under "isthedenglu" switches both bridge methods to their real screens;
        // each getNextStartedActivity below consumes the intent from the invoke just before it.
        spUtil.putBoolean(web, "isthedenglu", true);
        toFen.invoke(bridge);
        assertEquals(JifenActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        toExp.invoke(bridge);
        assertEquals(JingYanActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        host.close(screen);
    }

    @Test
    public void hidesTheSpinnerWhenTheBannersFailToLoad() throws Exception {
        // the backend serves no banners (t=hdindextop), so their request fails
        ActivityController<HuoDongDetailActivity> screen = Robolectric.buildActivity(HuoDongDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuoDongDetailActivity.class)).setup();
        // Settling lets the failed banner request run its error path.
        host.settle(10000);
        // the screen's own spinner, the last of its views (each tab's page has one of its own)
        ViewGroup root = (ViewGroup) screen.get().findViewById(R.id.arti_view_pager).getParent();
        // Taken from the pager's parent, not found by id, so a tab page's spinner with the same id
        // cannot be picked.
        View spinner = root.getChildAt(root.getChildCount() - 1);
        // Confirms the last child really is the spinner before its visibility is read.
        assertEquals(R.id.ll_the_progress, spinner.getId());
        assertEquals(View.GONE, spinner.getVisibility());
        host.close(screen);
    }
}
