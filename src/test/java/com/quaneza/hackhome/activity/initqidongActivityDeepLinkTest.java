package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.ShowGameEvaluateActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.ShowMessageActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GiftBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A link (hackhome://...?s=...&id=...) opened from a web page asks app_open.asp about the id and
 * opens the screen that the answer names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class initqidongActivityDeepLinkTest {

    /**
     * A fresh folder per test keeps answers written by one test from being served in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    /**
     * Folder for the canned answers. It is named after the host open.example, and the game test
     * sees that host in the recorded request url.
     */
    private File open;

    @Before
    public void startBackend() throws Exception {
        File root = folder.newFolder("responses");
        open = new File(root, "open.example");
        // The server is started before any answer exists, so it has to serve files that
        // TestSupport.respond writes under root later in each test.
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        // Runs even when a test's assertion fails, so the server is always stopped.
        backend.stop();
    }

    /** Opens the link as a browser would (through the manifest) and returns the screen it leads to. */
    private Intent openLink(String link) {
        // CATEGORY_BROWSABLE is added because links from web pages carry it, and only intent
        // filters that declare that category match such an intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY keeps only filters that also declare CATEGORY_DEFAULT, the same rule
        // startActivity applies to implicit intents.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing opens " + link, handler);
        // The manifest must send the link to initqidongActivity itself, not to some other activity
        // that also accepts the scheme.
        assertEquals(initqidongActivity.class.getName(), handler.activityInfo.name);
        Activity activity = Robolectric.buildActivity(initqidongActivity.class, view).setup().get();
        // Waits up to 10000 ms for the activity to start its next screen, because the lookup has
        // to answer first. Null means nothing started in that time.
        Intent next = TestSupport.nextStarted(activity, 10000);
        // On failure the message lists every request the backend saw, which shows whether
        // app_open.asp was asked at all.
        assertNotNull(link + " opened nothing; requests: " + backend.requests(), next);
        // The link screen only routes, so it must finish once it has handed over to the next
        // screen.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void gameLinkOpensTheGameDetail() throws Exception {
        // The key "app_open.asp@t=openappinfo&id=5" answers that path with that query. The link
        // kind s=down becomes t=openappinfo.
        TestSupport.respond(open, "app_open.asp@t=openappinfo&id=5",
                "{\"success\":true,\"ID\":5,\"title\":\"星海远征\",\"image\":\"http://api.example/img/game.png\"}");

        Intent next = openLink("hackhome://open?s=down&id=5");

        assertEquals(GameDowndetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("id", 0));
        // The game arrives as a serialized AppInfo built from the answer, so its title has to
        // equal the JSON title.
        assertEquals("星海远征", ((AppInfo) next.getSerializableExtra("appinfo")).getTitle());
        // Checks the full url of the first request: the host from the folder name, then the path
        // and the query.
        assertEquals("http://open.example/app_open.asp?t=openappinfo&id=5", backend.requests().get(0).url);
    }

    @Test
    public void eachLinkKindOpensItsScreen() throws Exception {
        // Each link kind asks with its own t: downpl goes to openappping, news to opennewsinfo,
        // newspl to opennewsping, libao to openlibaoinfo.
        TestSupport.respond(open, "app_open.asp@t=openappping&id=6",
                "{\"success\":true,\"title\":\"萌宠消消乐\"}");
        TestSupport.respond(open, "app_open.asp@t=opennewsinfo&id=7",
                "{\"success\":true,\"ID\":7,\"title\":\"新手攻略\",\"desc\":\"开局三步\",\"image\":\"http://api.example/img/banner.png\"}");
        TestSupport.respond(open, "app_open.asp@t=opennewsping&id=8",
                "{\"success\":true,\"title\":\"\"}");
        TestSupport.respond(open, "app_open.asp@t=openlibaoinfo&id=9",
                "{\"success\":true,\"id\":9,\"title\":\"新手礼包\"}");

        // The four links run one after another in one test, and each openLink call builds a new
        // initqidongActivity.
        Intent comments = openLink("hackhome://open?s=downpl&id=6");
        assertEquals(ShowGameEvaluateActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(6, comments.getIntExtra("id", 0));
        assertEquals("萌宠消消乐", comments.getStringExtra("gName"));

        Intent article = openLink("hackhome://open?s=news&id=7");
        assertEquals(WalkthroughDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getIntExtra("id", 0));
        assertEquals("新手攻略", article.getStringExtra("title"));

        Intent articleComments = openLink("hackhome://open?s=newspl&id=8");
        assertEquals(ShowMessageActivity.class.getName(), articleComments.getComponent().getClassName());
        assertEquals(8, articleComments.getIntExtra("id", 0));
        assertEquals("文章评论", articleComments.getStringExtra("title"));

        Intent gift = openLink("hackhome://open?s=libao&id=9");
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        // The gift arrives as a serialized GiftBean.ItemsBean whose title comes from the answer.
        assertEquals("新手礼包", ((GiftBean.ItemsBean) gift.getSerializableExtra("bean")).getTitle());
    }

    @Test
    public void unknownIdFallsBackHomeWithAHint() throws Exception {
        // An answer with success false makes the link fall back to the home screen instead of a
        // detail screen.
        TestSupport.respond(open, "app_open.asp@t=openappinfo&id=404", "{\"success\":false}");

        Intent next = openLink("hackhome://open?s=down&id=404");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the latest toast, so the hint text can be read back here.
        assertEquals("暂无资源", ShadowToast.getTextOfLatestToast());
    }
}
