/*
 * Tests gift codes on the gift screens against a local backend. It serves canned answers for the
 * gift list, the code endpoint getlibaocode.asp, the account's addlibao report and the account's
 * gift list. The first test walks from giftActivity's newest-gifts list into GiftDetailActivity
 * and takes the code. It checks that the code is fetched once, reported to the account, copied to
 * the clipboard and stored as one CDKbean row, and that a second take reuses that row. The other
 * tests open GiftReceiveActivity and check that every listed code is shown and stored, including a
 * second page that loads when the list's end shows. count and last read the backend's request log
 * by path.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.giftActivity;
import com.quaneza.hackhome.activity.wodeActivities.GiftReceiveActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.CDKbean;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Job 21: a gift from the gift lists is opened, its code is taken (asked of getlibaocode.asp,
 * reported to the account, copied and kept); a second take only copies the kept code; my gifts
 * list the account's codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftDetailActivityTest {

    /**
     * A fresh root per test also keeps answers added by one test, like the paged ones, out of the
     * others.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void startBackend() throws Exception {
        // Answers are written straight under root, and each key here names its host before the
        // path.
        File root = folder.getRoot();
        // The by=1 list holds one gift, id 901, with 40 of 100 left. The first test expects to
        // find it on the newest-gifts page.
        TestSupport.respond(root, "api.giftcenter.example/app_api.asp@t=libaolist&by=1",
                "{\"success\":true,\"items\":[{\"id\":901,\"title\":\"星海远征新手礼包\",\"desc\":\"金币*1000\","
                        + "\"type\":\"通服\",\"UseMethod\":\"游戏内兑换\",\"image\":\"http://api.example/img/game.png\",\"number\":100,\"leftmun\":40,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"AI_ID\":\"0\"}]}");
        // The code XHYZ-8848 is what the first test expects to see reported, toasted, copied and
        // stored.
        TestSupport.respond(root, "api.gamesite.example/getlibaocode.asp@id=901",
                "{\"success\":\"ok\",\"code\":\"XHYZ-8848\"}");
        TestSupport.respond(root, "api.gamesite.example/user/ajax/index@s=addlibao&id=901",
                "{\"status\":\"200\",\"info\":\"添加成功\"}");
        // The account's list has two codes, 901 and 902, on a single page (pagecount 1).
        TestSupport.respond(root, "api.giftsite.example/user/ajax/index@s=libao",
                "{\"success\":true,\"size\":2,\"pagecount\":1,\"items\":["
                        + "{\"id\":901,\"sCode\":\"XHYZ-8848\",\"title\":\"星海远征新手礼包\",\"desc\":\"金币*1000\",\"leftmun\":40,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"sTime\":\"2024-05-01 10:00:00\"},"
                        + "{\"id\":902,\"sCode\":\"MCXX-0520\",\"title\":\"萌宠消消乐周礼包\",\"desc\":\"体力*50\",\"leftmun\":8,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"sTime\":\"2024-05-02 10:00:00\"}]}");
        // The server starts only after all default answers are written; tests may add more answers
        // later.
        backend = BackendServer.start(root);
        // settle, follow, close and shownTexts on this host drive and read the screens below.
        host = new AppStart.Host(backend, false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void takesAGiftCodeFromTheNewestGiftsAndASecondTakeOnlyCopiesIt() throws Exception {
        // Each test logs in before any screen opens.
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<giftActivity> gifts = Robolectric.buildActivity(giftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), giftActivity.class)).setup();
        // Waits up to 10000 ms for the gift list to load before reading it.
        host.settle(10000);
        ViewPager pager = (ViewPager) gifts.get().findViewById(R.id.gift_end_viewpager);
        // Page 0 of the pager holds the newest-gifts list.
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.gitf_zListView);
        assertTrue("the newest gifts list the served gift",
                AppStart.Host.shownTexts(list).contains("星海远征新手礼包"));
        // the list's header (the ranking's name) comes first, then the gift
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Waits up to 5000 ms for the activity started by the click and returns its controller,
        // which is closed at the end of the test.
        ActivityController<? extends Activity> screen = host.follow(gifts, 5000);
        Activity detail = screen.get();
        assertTrue(detail instanceof GiftDetailActivity);
        // Gives the detail screen time to load the gift before its texts are read.
        host.settle(3000);
        assertTrue(AppStart.Host.shownTexts(detail.getWindow().getDecorView()).contains("星海远征新手礼包"));

        Button take = (Button) detail.findViewById(R.id.gift_detail_cdk_btn);
        assertEquals("领取", take.getText().toString());
        // Layout check: the take button shares a parent with the gift's image, so both sit on one
        // line.
        assertTrue("the take button sits on the gift's line", take.getParent() == detail.findViewById(R.id.gift_detail_app_img).getParent());
        take.performClick();
        host.settle(5000);
        // count matches the path exactly, so 1 means exactly one code fetch.
        assertEquals(1, count("/getlibaocode.asp"));
        // The latest account request must carry the fetched code in its code parameter.
        assertEquals("reported to the account", "XHYZ-8848", last("/user/ajax/").query.get("code"));
        assertEquals("XHYZ-8848已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XHYZ-8848", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // LitePal query: exactly one CDKbean row must exist for gift 901.
        List<CDKbean> kept = DataSupport.where("gId = ?", "901").find(CDKbean.class);
        assertEquals(1, kept.size());
        // After a take the button label changes from 领取 to 复制.
        assertEquals("复制", take.getText().toString());

        take.performClick();
        host.settle(2000);
        // Both the fetch count and the row count stay at 1, so the second take reuses the stored
        // code, yet it shows the same toast.
        assertEquals("a second take asks for no new code", 1, count("/getlibaocode.asp"));
        assertEquals(1, DataSupport.where("gId = ?", "901").find(CDKbean.class).size());
        assertEquals("XHYZ-8848已复制", ShadowToast.getTextOfLatestToast());
        host.close(screen);
    }

    @Test
    public void myGiftsListEveryCodeOfTheAccount() throws Exception {
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<GiftReceiveActivity> screen = Robolectric.buildActivity(GiftReceiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftReceiveActivity.class)).setup();
        host.settle(5000);
        // listTexts gathers the texts shown in the screen's lists.
        Set<String> shown = AppStart.Host.listTexts(screen.get());
        assertTrue("both of my gifts are listed: " + shown,
                shown.contains("星海远征新手礼包") && shown.contains("萌宠消消乐周礼包"));
        // One stored row per listed code: 901 and 902.
        assertEquals(2, DataSupport.findAll(CDKbean.class).size());
        // Layout check: the copy icon shares a parent with the code's text.
        android.view.View copy = screen.get().findViewById(R.id.copy_cdk_btn_img);
        assertTrue("the copy icon sits at the end of its code's line",
                copy.getParent() == screen.get().findViewById(R.id.article_collec_cdk_txt).getParent());
        host.close(screen);
    }

    @Test
    public void myGiftsKeepEveryLoadedPageForOffline() throws Exception {
        // Page 1 reports pagecount 2, so the screen has a second page to ask for.
        TestSupport.respond(folder.getRoot(), "api.giftsite.example/user/ajax/index@s=libao&page=1",
                "{\"success\":true,\"size\":2,\"pagecount\":2,\"items\":["
                        + "{\"id\":901,\"sCode\":\"XHYZ-8848\",\"title\":\"星海远征新手礼包\",\"desc\":\"金币*1000\",\"leftmun\":40,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"sTime\":\"2024-05-01 10:00:00\"},"
                        + "{\"id\":902,\"sCode\":\"MCXX-0520\",\"title\":\"萌宠消消乐周礼包\",\"desc\":\"体力*50\",\"leftmun\":8,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"sTime\":\"2024-05-02 10:00:00\"}]}");
        // Page 2 adds a third code, 903.
        TestSupport.respond(folder.getRoot(), "api.giftsite.example/user/ajax/index@s=libao&page=2",
                "{\"success\":true,\"size\":1,\"pagecount\":2,\"items\":["
                        + "{\"id\":903,\"sCode\":\"LCWY-1010\",\"title\":\"龙城网游公测礼包\",\"desc\":\"钻石*20\",\"leftmun\":5,"
                        + "\"stime\":\"2024-01-01\",\"etime\":\"2030-12-31\",\"sTime\":\"2024-05-03 10:00:00\"}]}");
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<GiftReceiveActivity> screen = Robolectric.buildActivity(GiftReceiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftReceiveActivity.class)).setup();
        host.settle(5000);
        // the list's end shows, so the second page loads
        assertTrue(AppStart.Host.listTexts(screen.get()).contains("龙城网游公测礼包"));
        // Both pages are stored: 2 rows from page 1 plus 1 from page 2 gives 3.
        assertEquals("both pages are kept for offline", 3, DataSupport.findAll(CDKbean.class).size());
        host.close(screen);
    }

    /**
     * Counts requests whose path equals the given path exactly, unlike last, which matches on the
     * end of the path.
     */
    private int count(String path) {
        int n = 0;
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each match overwrites found, so the latest matching request is returned. The test fails if
     * no request matches.
     */
    private BackendServer.Request last(String path) {
        BackendServer.Request found = null;
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.endsWith(path)) {
                found = r;
            }
        }
        assertNotNull("no request to " + path, found);
        return found;
    }
}
