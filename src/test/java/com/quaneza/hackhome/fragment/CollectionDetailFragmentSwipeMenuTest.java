/*
 * Drives the collection screen against canned backend answers kept by SocialScreens in a temporary
 * folder. The first test starts from an empty collection, adds a game through the
 * search-and-select screen, then uses each row's swipe menu to move one game to the top and delete
 * the other. Each action is checked twice: by counting backend requests that carry the expected
 * query parameters, and by reading the list afterwards. The second test checks that a stored
 * review holding an HTML entity shows decoded in the edit dialog, with the cursor at its end. The
 * two helpers find a game's row and drag it left.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.SelectAppForCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: the games of my own collection: added from search, moved to the top and deleted through the swipe menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectionDetailFragmentSwipeMenuTest {

    /**
     * First answer for collection 31, owned by user 7: size 0 and no app list, so the test starts
     * from an empty collection.
     */
    static final String EMPTY = "{\"status\":200,\"userinfo\":{\"id\":7,\"usernike\":\"小明\",\"userpic\":\"\"},"
            + "\"yyjinfo\":{\"id\":31,\"name\":\"RPG精选\",\"description\":\"打怪升级\",\"userid\":7,\"size\":0}}";
    /**
     * The same collection with two games: item 501 (app 103) first and item 502 (app 102) second.
     * The top request must name item 502, and the delete request must name app 103.
     */
    static final String DETAIL = "{\"status\":200,\"userinfo\":{\"id\":7,\"usernike\":\"小明\",\"userpic\":\"\"},"
            + "\"yyjinfo\":{\"id\":31,\"name\":\"RPG精选\",\"description\":\"打怪升级\",\"userid\":7,\"size\":2,"
            + "\"cdate\":\"2024-05-01 10:00:00\",\"favoritesCount\":0,\"commentCount\":0,\"supportCount\":0},"
            + "\"applist\":{\"status\":200,\"items\":["
            + "{\"ID\":103,\"itemID\":501,\"appname\":\"萌宠消消乐\",\"remark\":\"三消闯关\",\"packageName\":\"com.example.mengchong\"},"
            + "{\"ID\":102,\"itemID\":502,\"appname\":\"竹林剑客\",\"remark\":\"武侠冒险\",\"packageName\":\"com.example.zhulin\"}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        // Each answer maps a request, written as path@query, to its JSON body; the collection
        // answer can be replaced later in a test.
        screens = new SocialScreens(folder.getRoot());
        // The collection starts EMPTY, and the search, add, top and delete answers all report
        // status 200 so every step of the flow goes on.
        screens.answer("api.gamesite.example/ajax_yyj.asp@action=13&yyjid=31", EMPTY)
                .answer("api.portal.example/app_api.asp@t=appso",
                        "{\"items\":[{\"ID\":102,\"appname\":\"竹林剑客\",\"remark\":\"武侠冒险\"}]}")
                .answer("api.portal.example/ajax_user_yyj.asp@action=2", "{\"status\":200,\"info\":\"添加成功\"}")
                .answer("api.appsite.example/ajax_user_yyj.asp@action=20", "{\"status\":200,\"info\":\"置顶成功\"}")
                .answer("api.appsite.example/ajax_user_yyj.asp@action=4", "{\"status\":200,\"info\":\"删除成功\"}");
        // The logged-in id 7 matches the collection's userid, as editing one's own collection
        // needs.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        // Stops the canned server so each test gets its own.
        screens.stop();
    }

    @Test
    public void addsAGameThenSwipeMenuMovesItToTopAndDeletesAnother() throws Exception {
        // yyjId 31 selects the collection whose answer key carries yyjid=31.
        ActivityController<AppCollectionDetailActivity> controller = screens.open(AppCollectionDetailActivity.class,
                new Intent().putExtra("typeCode", 1).putExtra("yyjId", 31));
        AppCollectionDetailActivity screen = controller.get();
        View list = screen.findViewById(R.id.swipe_recycle);

        // my collection is empty: add a game found by search, and come back to the collection
        screen.findViewById(R.id.add_app_txt).performClick();
        // The screen started by the add click must be the select screen; the test waits up to 3000
        // ms for it.
        ActivityController<? extends Activity> select = screens.host.follow(controller, 3000);
        assertTrue(select.get() instanceof SelectAppForCollectionActivity);
        screens.host.settle(3000);
        ((EditText) select.get().findViewById(R.id.search_edt)).setText("竹林");
        // Lets the search for "竹林" be answered, so the result row with its "添加" button exists
        // before the tap.
        screens.host.settle(3000);
        TestSupport.tapText(select.get(), "添加");
        screens.host.settle(3000);
        // Exactly one add request names collection 31 and app 102, the ID from the search answer.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=2", "yyjid=31", "appids=102").size());
        // Swapped in before going back, so the reload when the collection screen resumes sees both
        // games.
        screens.answer("api.gamesite.example/ajax_yyj.asp@action=13&yyjid=31", DETAIL);
        // Finish the select screen, pause it, resume the collection screen, then stop and destroy
        // the select screen: this follows the lifecycle of returning from a finished activity.
        select.get().finish();
        select.pause();
        controller.resume();
        select.stop().destroy();
        screens.host.settle(3000);

        // Opens the row's menu; the row is looked up again for the tap because the swipe may have
        // changed its children.
        swipeLeft(row(list, "竹林剑客"));
        TestSupport.tapText(row(list, "竹林剑客"), "置顶");
        screens.host.settle(3000);
        // Moving to the top sends the item id 502, not the app id 102.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=20", "itemid=502", "yyjid=31").size());
        // DETAIL lists this game second, so seeing it first shows the list was reordered after the
        // top answer.
        assertEquals("竹林剑客", ((TextView) ((android.view.ViewGroup) list).getChildAt(0).findViewById(R.id.app_title_txt)).getText().toString());
        android.view.View row = ((android.view.ViewGroup) list).getChildAt(0);
        assertTrue("the download button sits in the game's row", row.findViewById(R.id.rl_app_info).getParent() == row.findViewById(R.id.view_container));

        swipeLeft(row(list, "萌宠消消乐"));
        TestSupport.tapText(row(list, "萌宠消消乐"), "删除");
        screens.host.settle(3000);
        // Deleting sends the app id 103 of 萌宠消消乐, not its item id 501.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=4", "yyjid=31", "appids=103").size());
        // The row is gone without another collection answer being served.
        assertNull(TestSupport.findText(list, "萌宠消消乐"));
        controller.pause().stop().destroy();
    }

    @Test
    public void editingAStoredReviewWithAnEntityOpensTheDialog() throws Exception {
        ActivityController<AppCollectionDetailActivity> controller = screens.open(AppCollectionDetailActivity.class,
                new Intent().putExtra("typeCode", 1).putExtra("yyjId", 31));
        // Taken before the round trip; the same list view is read after the screen resumes.
        View list = controller.get().findViewById(R.id.swipe_recycle);
        // the game's review was edited before and is stored with an entity; the list shows it on coming back
        screens.answer("api.gamesite.example/ajax_yyj.asp@action=13&yyjid=31", DETAIL.replace(
                "\"remark\":\"武侠冒险\"", "\"remark\":\"武侠冒险\",\"see\":\"剑术&amp;轻功都好\""));
        // The add click is used only to leave the screen and come back, which makes the collection
        // reload with the altered answer.
        controller.get().findViewById(R.id.add_app_txt).performClick();
        ActivityController<? extends Activity> select = screens.host.follow(controller, 3000);
        select.get().finish();
        select.pause();
        controller.resume();
        select.stop().destroy();
        screens.host.settle(3000);

        // Tapping the row's review area opens the edit dialog that holds the stored review.
        row(list, "竹林剑客").findViewById(R.id.app_desc_content_linear).performClick();
        screens.host.settle(1000);
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.modify_content_edt);
        // The stored "&amp;" must show as a plain "&".
        assertEquals("剑术&轻功都好", edit.getText().toString());
        // The cursor is placed at the end of the text.
        assertEquals(edit.getText().length(), edit.getSelectionEnd());
        controller.pause().stop().destroy();
    }

    /** The list's row (the swipe layout around the item) that shows the game's name. */
    private static View row(View list, String name) {
        // Climbs from the text to the direct child of the list. A name that is not shown gives
        // null here, and the loop then throws.
        View view = TestSupport.findText(list, name);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger drag right to left over most of the row, as a user opens its menu. */
    private static void swipeLeft(View row) {
        // Every event shares this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // Starts at 90% of the width. Ten moves of 7% each end at 20%; on a 720 px row that is
        // from 648 to 144, one move every 16 ms.
        float x = row.getWidth() * 0.9f;
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= row.getWidth() * 0.07f;
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at 200 ms at the last x, ending the drag.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the row 400 ms of queued work, so the menu is open before its items are tapped.
        AppStart.Host.pump(400);
    }
}
