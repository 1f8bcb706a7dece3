/*
 * Opens GameDowndetailActivity for game 103 as logged-in user 7, against a SocialScreens backend
 * that answers the game info, the user's collections (action=11), add-to-collection (action=2) on
 * two hosts and create (action=1). openChooser taps the add button and follows to
 * MakeGameToContainerActivity. The test first picks existing collection 31, then reopens the
 * chooser and goes to CreateCollectActivity. There it triggers the empty-name toast, fills in the
 * fields, and checks both the create request and the add of 103 to the returned collection 40.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 29: a game added from its detail screen to one of my collections, and to a collection created for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MakeGameToContainerCreateCollectActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        // Start responses are copied into the folder before SocialScreens takes it as its root.
        TestSupport.copyStartResponses(folder.getRoot());
        screens = new SocialScreens(folder.getRoot());
        // Down, KaiFu and KaiCe are empty and Ico is blank.
        screens.answer("api.example/app_api.asp@t=appinfo&id=103",
                        "{\"ID\":103,\"AppName\":\"萌宠消消乐\",\"AppTitle\":\"萌宠消消乐\",\"Text\":\"三消闯关\",\"Remarks\":\"三消闯关\","
                                + "\"Ico\":\"\",\"Labels\":\"消除\",\"Size\":\"20480\",\"Ver\":\"v1.0.3\",\"Time\":\"2024-05-16 10:00:00\","
                                + "\"Rank\":\"8\",\"CatalogName\":\"休闲益智\",\"packageName\":\"com.example.mengchong\",\"Down\":[],\"KaiFu\":[],\"KaiCe\":[]}")
                .answer("api.example/ajax_user_yyj.asp@action=11&userid=7",
                        "{\"success\":true,\"yyj\":{\"success\":true,\"pageCount\":1,\"items\":[{\"id\":31,\"name\":\"RPG精选\",\"icons\":\"\",\"userid\":7}]}}")
                .answer("api.example/ajax_user_yyj.asp@action=2", "{\"status\":200,\"info\":\"添加成功\"}")
                .answer("btj.apps.example/ajax_user_yyj.asp@action=1", "{\"status\":200,\"yyjid\":40}")
                .answer("btj.apps.example/ajax_user_yyj.asp@action=2", "{\"status\":200,\"info\":\"添加成功\"}");
        // User id 7 matches userid=7 in the action=11 answer, which lists the collection RPG精选
        // with id 31.
        TestSupport.loggedIn("小明", "7");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void addsTheGameToMyCollectionAndToANewOne() throws Exception {
        ActivityController<GameDowndetailActivity> detail = screens.open(GameDowndetailActivity.class,
                new Intent().putExtra("id", 103));

        ActivityController<? extends Activity> chooser = openChooser(detail);
        TestSupport.tapText(chooser.get(), "RPG精选");
        screens.host.settle(3000);
        // Exactly one add request must carry yyjid 31 and appids 103; a duplicate send would fail
        // the count.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=2", "yyjid=31", "appids=103").size());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.get().isFinishing());
        screens.host.close(chooser);

        chooser = openChooser(detail);
        shadowOf((View) chooser.get().findViewById(R.id.iv_add)).checkedPerformClick();
        ActivityController<? extends Activity> create = screens.host.follow(chooser, 3000);
        assertTrue(create.get() instanceof CreateCollectActivity);
        shadowOf((View) create.get().findViewById(R.id.create_collection_check_btn)).checkedPerformClick();
        // An empty name is refused with a toast; the later count of action=1 requests shows that
        // no create request was sent for it.
        assertEquals("应用集名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.get().findViewById(R.id.create_collection_title_edt)).setText("休闲 合集");
        ((EditText) create.get().findViewById(R.id.create_collection_desc_edt)).setText("消除类");
        shadowOf((View) create.get().findViewById(R.id.create_collection_check_btn)).checkedPerformClick();
        screens.host.settle(3000);
        // The title typed as "休闲 合集" must reach the server as "休闲合集", so the space is dropped
        // before sending.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=1", "name=休闲合集", "description=消除类").size());
        // The add uses yyjid 40 from the create answer, so the new collection's id is taken from
        // that reply.
        assertEquals(1, screens.requests("/ajax_user_yyj.asp", "action=2", "yyjid=40", "appids=103").size());
        assertTrue(create.get().isFinishing());
        screens.host.close(create);
        screens.host.close(detail);
    }

    /** Taps the detail screen's add-to-collection button and follows to the collection chooser it opens. */
    private ActivityController<? extends Activity> openChooser(ActivityController<? extends Activity> detail) throws Exception {
        // The view is cast so shadowOf picks the View shadow; checkedPerformClick also requires
        // the view to be clickable.
        shadowOf((View) detail.get().findViewById(R.id.iv_game_detail_add)).checkedPerformClick();
        ActivityController<? extends Activity> chooser = screens.host.follow(detail, 5000);
        assertTrue(String.valueOf(chooser), chooser != null && chooser.get() instanceof MakeGameToContainerActivity);
        return chooser;
    }
}
