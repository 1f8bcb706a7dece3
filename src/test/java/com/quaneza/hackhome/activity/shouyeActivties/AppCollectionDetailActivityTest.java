/*
 * Tests the game collection screens against canned answers for a collection's detail (ajax_yyj.asp
 * action=13), its favourite state, the favourite call and an empty comment list. The tests open
 * the detail from the collections list, show and favourite a collection, and upload the owner's
 * cropped background through the pick-then-crop result chain. They also page through comments and
 * ask again for a page that failed. Each test tears its screen down through its controller.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.List;

/** Job 29: someone's game collection opened from the collections list, and favourited; its owner changes its background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppCollectionDetailActivityTest {

    /**
     * Collection 31 belongs to user 9, named 竹子, and has favoritesCount 2, which a favourite
     * should raise to 3.
     */
    static final String DETAIL = "{\"status\":200,\"userinfo\":{\"id\":9,\"usernike\":\"竹子\",\"userpic\":\"\"},"
            + "\"yyjinfo\":{\"id\":31,\"name\":\"RPG精选\",\"description\":\"打怪升级\",\"userid\":9,\"size\":1,"
            + "\"cdate\":\"2024-05-01 10:00:00\",\"favoritesCount\":2,\"commentCount\":0,\"supportCount\":4}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        screens = new SocialScreens(folder.getRoot());
        // isyyjlike answers info "False", and addyyjlike answers with a success message.
        screens.answer("api.gamesite.example/ajax_yyj.asp@action=13&yyjid=31", DETAIL)
                .answer("api.gamesite.example/user/ajax/index@s=isyyjlike&id=31", "{\"status\":\"200\",\"info\":\"False\"}")
                .answer("api.gamesite.example/user/ajax/index@s=addyyjlike&id=31", "{\"status\":\"200\",\"info\":\"收藏成功\"}")
                .answer("api.gamesite.example/ajax_comment/index@s=commentlist",
                        "{\"success\":true,\"datacount\":0,\"pagecount\":0,\"items\":[]}");
        // Logged in as user 7, not the owner 9; the background test logs in as 9.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void opensANeverUpdatedCollectionFromTheListTwice() throws Exception {
        // lastTime is empty, the never-updated case in the test's name; the row must still open.
        screens.answer("collections.example/ajax_yyj.asp@action=10&gf=1&page=1", "{\"success\":true,\"pageCount\":1,\"items\":["
                + "{\"id\":31,\"name\":\"RPG精选\",\"userid\":9,\"usernike\":\"竹子\",\"size\":1,"
                + "\"cdate\":\"2024-05-01 10:00:00\",\"lastTime\":\"\"}]}");
        ActivityController<AppCollectionActivity> controller = screens.open(AppCollectionActivity.class, new Intent());
        AppCollectionActivity list = controller.get();
        // The pager's first page holds the list, and game_item is its row.
        View row = ((ViewPager) list.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.game_item);
        // Clicked twice, to check that a second tap opens the detail again with the same id.
        for (int i = 0; i < 2; i++) {
            shadowOf(row).checkedPerformClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only its own start.
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(AppCollectionDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(31, opened.getIntExtra("yyjId", 0));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheCollectionWithItsGamesAndFavouritesIt() {
        ActivityController<AppCollectionDetailActivity> controller = screens.open(AppCollectionDetailActivity.class,
                new Intent().putExtra("typeCode", 0).putExtra("yyjId", 31));
        AppCollectionDetailActivity screen = controller.get();
        assertEquals("RPG精选", ((TextView) screen.findViewById(R.id.collection_title_txt)).getText().toString());
        assertEquals("竹子", ((TextView) screen.findViewById(R.id.collection_create_author_txt)).getText().toString());

        shadowOf(screen.findViewById(R.id.collection_favorite_ll)).checkedPerformClick();
        screens.host.settle(5000);
        // Exactly one favourite call is sent, for collection 31.
        assertEquals(1, screens.requests("/user/ajax/", "s=addyyjlike", "id=31").size());
        // The shown favourite count goes from the served 2 to 3.
        assertEquals("3", ((TextView) screen.findViewById(R.id.collection_favorite_num_txt)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theOwnersCroppedBackgroundIsUploadedAndThePickedPhotoKept() throws Exception {
        // Logged in as user 9, the owner named in DETAIL.
        TestSupport.loggedIn("竹子", "9");
        screens.answer("api.gamesite.example/ajax_user_yyj.asp@action=14", "{\"status\":\"200\",\"info\":\"修改成功\"}");
        ActivityController<AppCollectionDetailActivity> controller = screens.open(AppCollectionDetailActivity.class,
                new Intent().putExtra("typeCode", 0).putExtra("yyjId", 31));
        AppCollectionDetailActivity screen = controller.get();
        // Tapping the background starts an image pick for a result.
        screen.findViewById(R.id.collection_back_ground).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // Robolectric delivers the pick result, with the picked uri as its data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick result leads straight to a crop request for a result.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop works on the picked photo's uri.
        assertEquals(picked, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is told to write to its own output uri, so the picked photo is kept.
        assertNotEquals(picked, output);

        // the crop app writes its picture where it was told, and answers without a data uri
        FileOutputStream cropped = new FileOutputStream(output.getPath());
        // A 720 by 460 bitmap saved as JPEG at quality 90 plays the cropped picture.
        Bitmap.createBitmap(720, 460, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        cropped.close();
        // The result intent has no data uri, so the screen has to read the picture from the output
        // it chose.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        screens.host.settle(8000);
        // Exactly one upload goes out, for collection 31, and it must be a POST.
        List<BackendServer.Request> uploads = screens.requests("/ajax_user_yyj.asp", "action=14", "id=31");
        assertEquals(1, uploads.size());
        assertEquals("POST", uploads.get(0).method);
        controller.pause().stop().destroy();
    }

    /**
     * Builds a one-comment page with the given pagecount, comment ID and text; datacount is always
     * 11.
     */
    static String comments(int pageCount, int id, String content) {
        return "{\"success\":true,\"datacount\":11,\"pagecount\":" + pageCount + ",\"items\":[{\"ID\":" + id
                + ",\"UserID\":\"8\",\"User\":\"阿飞\",\"UserType\":\"2\",\"Content\":\"" + content + "\",\"AtName\":\"\","
                + "\"AtID\":\"\",\"Time\":\"2024-05-01 10:00:00\",\"Good\":\"0\",\"Re\":[]}]}";
    }

    @Test
    public void commentsGoOnPageByPageAndAFailedPageIsAskedAgain() throws Exception {
        // Page 1 reports two pages, and page 2 first fails with success false.
        screens.answer("api.example/ajax_comment/index@s=commentlist&page=1", comments(2, 701, "第一页的评论"))
                .answer("api.example/ajax_comment/index@s=commentlist&page=2", "{\"success\":false}");
        ActivityController<AppCollectionDetailActivity> controller = screens.open(AppCollectionDetailActivity.class,
                new Intent().putExtra("typeCode", 0).putExtra("yyjId", 31));
        AppCollectionDetailActivity screen = controller.get();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        screens.host.settle(3000);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.show_message_recycle_view);
        assertNotNull(TestSupport.findText(list, "第一页的评论"));

        // The first pull asks for page 2 and gets the failure.
        TestSupport.pullForMore(list, screens.host);
        // Swaps in a good page 2 before the second pull.
        screens.answer("api.example/ajax_comment/index@s=commentlist&page=2", comments(2, 702, "第二页的评论"));
        TestSupport.pullForMore(list, screens.host);
        // Two page-2 requests, the failed one and the retry, show that a failure does not move on
        // to the next page.
        assertEquals(2, screens.requests("/ajax_comment/", "s=commentlist", "id=31", "page=2").size());
        assertNotNull(TestSupport.findText(list, "第二页的评论"));
        controller.pause().stop().destroy();
    }
}
