/*
 * Tests the walkthrough detail screen with replies for the category list, the like count, the
 * article's game, read counting, collect, uncollect and the comment save. The first test goes
 * through the category tab: it opens the first row, follows the started activity, and checks the
 * shown texts, the recorded requests and the LitePal tables for read history and collections. The
 * second test opens the detail directly with only an id and title and no login, and checks that an
 * empty comment and a collect attempt are both stopped. requested matches recorded requests by a
 * URL substring, and last matches by a path prefix.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.ArticleCookiesBean;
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

/**
 * Job 18: an article opened from a walkthrough category tab (qianzanActivity) is shown, counted as
 * read, kept in the read history, collected and uncollected, and commented on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalkthroughDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void startBackend() throws Exception {
        File root = folder.getRoot();
        // The list holds one article, 501, whose catalogname becomes the title of the detail
        // screen.
        TestSupport.respond(root, "api.example/app_api.asp@t=newlist&cl=246", "{\"success\":true,\"pagecount\":1,\"items\":["
                + "{\"ID\":501,\"catalogname\":\"新手攻略\",\"title\":\"星海远征开荒指南\",\"subtitle\":\"星海远征开荒指南\","
                + "\"pic\":\"http://api.example/img/game.png\",\"desc\":\"第一天该做什么\",\"hits\":\"12\",\"time\":\"2024-01-01\"}]}");
        // val1 is the like count the detail shows.
        TestSupport.respond(root, "btj.portal.example/articlerate.asp@action=ajaxshow&id=501", "{\"val1\":7}");
        // PlCount 3 is the starting comment count, which one comment later raises to 4.
        TestSupport.respond(root, "btj.portal.example/app_api.asp@t=newsappinfo&id=501", "{\"ID\":88,\"title\":\"星海远征\","
                + "\"image\":\"http://api.example/img/game.png\",\"softsize\":\"20480\",\"catalogname\":\"策略\",\"PlCount\":3}");
        TestSupport.respond(root, "btj.portal.example/user/ajax/index@s=addread&id=501", "{\"status\":\"200\"}");
        TestSupport.respond(root, "btj.portal.example/user/ajax/index@s=addlike&id=501", "{\"status\":\"200\"}");
        TestSupport.respond(root, "btj.portal.example/user/ajax/index@s=dellike&id=501", "{\"status\":\"200\"}");
        // The msg of a successful save is shown as a toast.
        TestSupport.respond(root, "btj.portal.example/ajax_comment/index@s=save&id=501", "{\"success\":\"ok\",\"msg\":\"评论成功\"}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Lets the category list load, checks that row 0 is the served article and clicks it. It then
     * follows the started detail within 5000 ms and settles the detail's own requests before
     * returning.
     */
    private ActivityController<? extends Activity> openFromCategoryTab() throws Exception {
        ActivityController<qianzanActivity> list = Robolectric.buildActivity(qianzanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), qianzanActivity.class)).setup();
        host.settle(10000);
        RecyclerView recycle = (RecyclerView) list.get().findViewById(R.id.zhuanti_article_recycle);
        assertNotNull("the first tab shows its article list", recycle);
        // Returns null when the row has not been laid out, which the assert below turns into a
        // clear failure.
        RecyclerView.ViewHolder row = recycle.findViewHolderForAdapterPosition(0);
        assertNotNull("the tab lists the served article", row);
        assertTrue(AppStart.Host.shownTexts(row.itemView).contains("星海远征开荒指南"));
        row.itemView.performClick();
        ActivityController<? extends Activity> detail = host.follow(list, 5000);
        assertTrue(detail.get() instanceof WalkthroughDetailActivity);
        host.settle(10000);
        return detail;
    }

    @Test
    public void readsLikesAndCommentsOnAnArticleFromACategoryTab() throws Exception {
        // The login is for portal.example, the domain that the btj.portal.example requests fall
        // under.
        TestSupport.loggedIn("user", "Qckb1", "portal.example");
        ActivityController<? extends Activity> screen = openFromCategoryTab();
        Activity detail = screen.get();
        List<String> texts = AppStart.Host.shownTexts(detail.getWindow().getDecorView());
        assertTrue("title is the category: " + texts, texts.contains("新手攻略"));
        assertTrue("like count: " + texts, texts.contains("7"));
        // scrolling the article down brings up its game in place of the comment bar
        View article = detail.findViewById(R.id.walk_through_web_view);
        // Scrolling 100 px down swaps the comment bar for the article's game box, and scrolling
        // back to 0 restores the bar.
        article.scrollTo(0, 100);
        AppStart.Host.pump(100);
        List<String> scrolled = AppStart.Host.shownTexts(detail.getWindow().getDecorView());
        assertTrue("the article's game: " + scrolled, scrolled.contains("星海远征"));
        article.scrollTo(0, 0);
        AppStart.Host.pump(100);
        assertTrue("the read is counted", requested("s=addread&id=501"));
        // Looks up the read history by aId. Exactly one row means that opening the article once
        // records exactly one entry.
        List<ArticleCookiesBean> read = DataSupport.where("aId = ?", "501").find(ArticleCookiesBean.class);
        assertEquals("kept in the read history", 1, read.size());
        assertEquals("星海远征开荒指南", read.get(0).getaTitle());

        // The first click adds a CollectionBean row and shows a toast. The second click below
        // sends dellike and removes the row again.
        detail.findViewById(R.id.walk_detail_collection_btn).performClick();
        host.settle(5000);
        assertEquals("collected", 1, DataSupport.where("aId = ?", "501").find(CollectionBean.class).size());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.walk_detail_collection_btn).performClick();
        host.settle(5000);
        assertTrue(requested("s=dellike&id=501"));
        assertEquals("uncollected", 0, DataSupport.where("aId = ?", "501").find(CollectionBean.class).size());

        // Opens the comment box, which holds edit_comment and txt_comment_submit.
        detail.findViewById(R.id.ll_evaluate_article).performClick();
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("写得真好");
        detail.findViewById(R.id.txt_comment_submit).performClick();
        host.settle(5000);
        // Takes the latest request whose path starts with /ajax_comment/.
        BackendServer.Request comment = last("/ajax_comment/");
        assertNotNull("the comment is posted", comment);
        assertEquals("501", comment.query.get("id"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The shown count rises from the served 3 to 3 + 1 = 4.
        assertEquals("comment count goes up", "4",
                ((TextView) detail.findViewById(R.id.walk_arti_evaluate_sum_txt)).getText().toString());
        host.close(screen);
    }

    @Test
    public void emptyCommentIsRefusedAndCollectingAsksForALogin() throws Exception {
        // Opened directly with only id and title extras and no login, so no category list is
        // involved.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(WalkthroughDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalkthroughDetailActivity.class)
                        .putExtra("id", 501).putExtra("title", "星海远征开荒指南")).setup();
        host.settle(5000);
        Activity detail = screen.get();
        detail.findViewById(R.id.ll_evaluate_article).performClick();
        detail.findViewById(R.id.txt_comment_submit).performClick();
        host.pump(500);
        assertEquals("小主，您输入的内容为空...", ShadowToast.getTextOfLatestToast());
        // The empty comment is stopped before any request, so no comment request was recorded.
        assertEquals(null, last("/ajax_comment/"));

        detail.findViewById(R.id.walk_detail_collection_btn).performClick();
        host.pump(300);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("collecting logged out asks for a login", ask != null && ask.isShowing());
        assertTrue(AppStart.Host.shownTexts(ask.getWindow().getDecorView()).toString(),
                AppStart.Host.shownTexts(ask.getWindow().getDecorView()).contains("您还没有登录,是否现在登录?"));
        // A logged-out collect attempt writes no CollectionBean row.
        assertEquals(0, DataSupport.findAll(CollectionBean.class).size());
        host.close(screen);
    }

    private boolean requested(String query) {
        for (BackendServer.Request r : backend.requests()) {
            if (r.url.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps overwriting found, so the latest match wins, and returns null when no request matches.
     */
    private BackendServer.Request last(String path) {
        BackendServer.Request found = null;
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.startsWith(path)) {
                found = r;
            }
        }
        return found;
    }
}
