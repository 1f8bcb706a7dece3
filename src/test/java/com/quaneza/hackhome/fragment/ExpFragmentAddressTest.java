/*
 * Serves canned address-list, set-default and delete answers from a temporary folder, then opens
 * the address screen (type 4) as a logged-in user. All three actions work on the second row, 李四
 * with ID 6. Clicking edit must start ShopAddressctivity with type 2 and that row's bean. Checking
 * the row's box must give the set-default toast. Confirming the delete dialog must send an
 * addressdel request for id 6, show the success toast, and drop the row from the list.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.ShopAddressctivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.GoodsAddress;
import com.quaneza.hackhome.globle.App;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

/**
 * Job 36: address management (TabWithViewPagerActivity type 4 from the mall's "地址管理") lists
 * the user's addresses; a row is edited in ShopAddressctivity, set as default, or deleted after
 * the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpFragmentAddressTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // Two addresses: ID 5 is the default, ID 6 is not. Only ID 6 has set-default and delete
        // answers, so every action targets the second row.
        TestSupport.respond(root, "portal.example/user/shop/ajax/index@s=addresslist",
                "{\"success\":true,\"items\":[{\"ID\":5,\"name\":\"张三\",\"tel\":\"13800000000\",\"city\":\"广东省深圳市\","
                        + "\"area\":\"福田路1号\",\"desc\":\"qq=10001desc=\",\"isDef\":\"True\"},"
                        + "{\"ID\":6,\"name\":\"李四\",\"tel\":\"13900000000\",\"city\":\"浙江省杭州市\","
                        + "\"area\":\"西湖路2号\",\"desc\":\"qq=10002desc=\",\"isDef\":\"False\"}]}");
        TestSupport.respond(root, "portal.example/user/shop/ajax/index@s=addressdef&id=6",
                "{\"status\":\"200\",\"info\":\"已设为默认地址\"}");
        TestSupport.respond(root, "portal.example/user/shop/ajax/index@s=addressdel&id=6",
                "{\"status\":\"200\",\"info\":\"删除成功\"}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // The cookie store is a static on App, so it is cleared to keep the login from carrying
        // over to the next test.
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void listEditSetDefaultAndDelete() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("goodsid", 1);
        Activity screen = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        // Waits up to 10000 ms for the list request to be answered and the rows drawn.
        AppStart.Host host = new AppStart.Host(backend, false);
        host.settle(10000);
        Set<String> rows = AppStart.Host.listTexts(screen);
        assertTrue("addresses: " + rows, rows.contains("张三") && rows.contains("李四"));
        assertEquals("新增地址", ((Button) screen.findViewById(R.id.btn_add_address)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.zrc_list);
        // The second child is the 李四 row, which relies on both rows being laid out.
        View second = list.getChildAt(1);

        // edit: the row's address goes to the editor
        second.findViewById(R.id.ll_compile_address).performClick();
        // The first intent started by the edit click.
        Intent edit = TestSupport.nextStarted(screen, 0);
        assertEquals(ShopAddressctivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("type", 0));
        // The bean's ID 6 shows the editor gets this row's address, not the default one.
        assertEquals(6, ((GoodsAddress.ItemsBean) edit.getSerializableExtra("bean")).getID());

        // set default
        ((CheckBox) second.findViewById(R.id.rtn_address_check)).setChecked(true);
        host.settle(5000);
        assertEquals("已设为默认地址", ShadowToast.getTextOfLatestToast());

        // delete, once confirmed
        second.findViewById(R.id.ll_delete_address).performClick();
        // The delete click only opens a confirm dialog; nothing is sent until its submit button is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.dialog_submit_btn).performClick();
        host.settle(5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        boolean deleted = false;
        // Scans every recorded request; the |= keeps deleted true once any request matches
        // s=addressdel and id=6.
        for (BackendServer.Request request : backend.requests()) {
            deleted |= "addressdel".equals(request.query.get("s")) && "6".equals(request.query.get("id"));
        }
        assertTrue("no delete of address 6: " + backend.requests(), deleted);
        // The list is read again after the delete answer to confirm the row was removed.
        rows = AppStart.Host.listTexts(screen);
        assertFalse("deleted row still shown: " + rows, rows.contains("李四"));
    }
}
