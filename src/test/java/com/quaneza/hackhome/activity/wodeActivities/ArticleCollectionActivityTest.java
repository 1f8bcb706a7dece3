/*
 * Tests the article favourites screen against a file-backed backend. Setup writes a two-item
 * favourites reply and a removal success reply, and every test opens the activity through open(),
 * which settles the host. The first test logs in and checks that the shown list, the LitePal
 * CollectionBean table and the recorded requests stay in step as one item and then all items are
 * removed. The second deletes the list reply to check that the spinner is hidden after a failed
 * load. The third stays logged out and expects a login prompt and no requests; requested() scans
 * the recorded request URLs for a query fragment.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.CollectionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Job 20: my article favourites (opened from the mine tab) list the account's favourites and
 * remove one or all of them, on the account and locally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleCollectionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void startBackend() throws Exception {
        File root = folder.getRoot();
        // Two favourites, IDs 501 and 502; the tests later look for their titles on screen and
        // their IDs in the local table and in removal requests.
        TestSupport.respond(root, "api.example/user/ajax/index@s=like", "{\"success\":true,\"items\":["
                + "{\"ID\":501,\"title\":\"星海远征开荒指南\",\"desc\":\"第一天该做什么\",\"sTime\":\"2024-01-01 10:00:00\"},"
                + "{\"ID\":502,\"title\":\"萌宠消消乐三星攻略\",\"desc\":\"关卡全解\",\"sTime\":\"2024-01-02 10:00:00\"}]}");
        // One removal reply serves both the single removal and the clear-all below.
        TestSupport.respond(root, "api.example/user/ajax/index@s=dellike", "{\"status\":\"200\"}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ActivityController<ArticleCollectionActivity> open() {
        ActivityController<ArticleCollectionActivity> screen = Robolectric.buildActivity(ArticleCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleCollectionActivity.class)).setup();
        // Lets the favourites load finish before any assertion runs.
        host.settle(5000);
        return screen;
    }

    @Test
    public void listsTheAccountsFavouritesAndRemovesOneThenAll() throws Exception {
        // Login is set before open() because the screen decides at start-up whether to load or to
        // ask for a login, as the logged-out test shows.
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<ArticleCollectionActivity> screen = open();
        ArticleCollectionActivity activity = screen.get();
        Set<String> shown = AppStart.Host.listTexts(activity);
        assertTrue("the account's favourites are listed: " + shown,
                shown.contains("星海远征开荒指南") && shown.contains("萌宠消消乐三星攻略"));
        // Loaded favourites are also written to the local CollectionBean table, two rows here.
        assertEquals("and kept locally", 2, DataSupport.findAll(CollectionBean.class).size());

        ListView list = (ListView) activity.findViewById(R.id.mine_list_view);
        // Long-pressing row 0, the favourite with ID 501, brings up a confirmation whose positive
        // button starts the removal.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(5000);
        // The removal request names the removed item's ID, 501.
        assertTrue(requested("s=dellike&id=501"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        List<CollectionBean> left = DataSupport.findAll(CollectionBean.class);
        assertEquals(1, left.size());
        // After the removal only the other favourite, 502, is left locally.
        assertEquals(502, left.get(0).getaId());
        shown = AppStart.Host.listTexts(activity);
        assertFalse("removed from the list: " + shown, shown.contains("星海远征开荒指南"));

        // Clearing all sends id=0; afterwards both the local table and the list adapter are empty.
        activity.findViewById(R.id.collection_clear_all_btn).performClick();
        host.settle(5000);
        assertTrue(requested("s=dellike&id=0"));
        assertEquals(0, DataSupport.findAll(CollectionBean.class).size());
        assertEquals(0, list.getAdapter().getCount());
        host.close(screen);
    }

    @Test
    public void aFailedLoadTakesTheSpinnerAway() throws Exception {
        // With its reply file deleted the favourites request fails, but it is still made, as
        // checked below.
        new File(folder.getRoot(), "api.example/user/ajax/index@s=like").delete();
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<ArticleCollectionActivity> screen = open();
        assertTrue(requested("s=like"));
        assertFalse("the spinner is gone", screen.get().findViewById(R.id.loading).isShown());
        host.close(screen);
    }

    @Test
    public void loggedOutAsksForALoginAndRequestsNothing() throws Exception {
        ActivityController<ArticleCollectionActivity> screen = open();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertTrue(AppStart.Host.shownTexts(ask.getWindow().getDecorView()).toString().contains("您还未登录"));
        // Nothing is requested while logged out, not even the favourites list.
        assertTrue(backend.requests().isEmpty());
        host.close(screen);
    }

    /**
     * Substring match over every URL the backend recorded, in any order; true on the first hit.
     */
    private boolean requested(String query) {
        for (BackendServer.Request r : backend.requests()) {
            if (r.url.contains(query)) {
                return true;
            }
        }
        return false;
    }
}
