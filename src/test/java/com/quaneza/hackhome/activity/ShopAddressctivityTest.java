/*
 * Drives the address editor under Robolectric against a local BackendServer that replays canned
 * replies written into a temporary folder. setUp writes the add and edit replies, starts the
 * server and marks the user logged in. tearDown clears the shared cookie store and stops the
 * server, so neither a login nor a server carries into the next test. Each test opens the editor
 * through open with a type extra and an optional bean, and fills boxes through type. It then
 * saves, lets host.settle run the pending work, and inspects the recorded requests, the field
 * errors and the latest toast.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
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

/**
 * Job 36: the address editor adds an address (type 1) or edits one (type 2), sending only a form
 * whose fields pass its checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopAddressctivityTest {

    /**
     * Gives each test a fresh directory for its replies and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // Replies are keyed by host, path and the query after '@'. The second key adds id=6, the
        // ID that the edit test's bean carries, so each test can tell an add from an edit.
        TestSupport.respond(root, "mall.example/user/shop/ajax/index@s=addressedit",
                "{\"status\":\"200\",\"info\":\"添加成功\"}");
        TestSupport.respond(root, "mall.example/user/shop/ajax/index@s=addressedit&id=6",
                "{\"status\":\"200\",\"info\":\"修改成功\"}");
        // Started only after both replies are in root.
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // App.cookieStore is static, so it is cleared here to keep one test's login out of the
        // next one.
        App.cookieStore = null;
        backend.stop();
    }

    /**
     * The type extra picks the mode (1 adds, 2 edits), and the bean is put only when one is given.
     * setup() takes the activity through create, start and resume, so its views can be found
     * straight away.
     */
    private static Activity open(int type, GoodsAddress.ItemsBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopAddressctivity.class);
        intent.putExtra("type", type);
        if (bean != null) {
            intent.putExtra("bean", bean);
        }
        return Robolectric.buildActivity(ShopAddressctivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches depth first and returns the first TextView whose characters equal text.
     * contentEquals compares against any CharSequence, including a styled label. It returns null
     * when nothing matches, and a caller that clicks the result would then fail with a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addSendsTheFilledAddress() {
        Activity editor = open(1, null);
        // The error checks in the next test read from the TextInputLayout, so the name box has to
        // sit inside it.
        assertTrue("the name box sits in the field that shows its error",
                editor.findViewById(R.id.layout_name).findViewById(R.id.edt_name) != null);
        type(editor, R.id.edt_name, "张三");
        type(editor, R.id.edt_phone, "13800000000");
        type(editor, R.id.edt_qq, "10001");
        // the region comes from the picker
        editor.findViewById(R.id.txt_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省深圳市福田区", ((TextView) editor.findViewById(R.id.txt_address)).getText().toString());
        type(editor, R.id.edt_detail_address, "福田路1号");
        ((CheckBox) editor.findViewById(R.id.check_default_address)).setChecked(true);

        editor.findViewById(R.id.btn_address_save).performClick();
        // Gives the POST and its reply up to 10000 ms to finish.
        host.settle(10000);
        // get(0) relies on the save being the first request the server recorded in this test.
        BackendServer.Request sent = backend.requests().get(0);
        assertEquals("POST", sent.method);
        assertEquals("addressedit", sent.query.get("s"));
        // The name is sent with each character written as %u plus four hex digits, so a
        // two-character name becomes two escapes.
        assertEquals("%u5F20%u4E09", sent.form.get("name"));
        assertEquals("13800000000", sent.form.get("tel"));
        // The QQ number and the remark share one desc field, laid out as qq=<number>desc=<remark>.
        // Here the remark is empty, and the edit test shows the same layout being split back into
        // two boxes.
        assertEquals("qq=10001desc=", sent.form.get("desc"));
        // The checked default box is sent as def=1.
        assertEquals("1", sent.form.get("def"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful save shows the server's info as a toast and closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void fieldsAreCheckedBeforeSending() {
        Activity editor = open(1, null);
        // Each save fixes one more field, and the error lands on the next field that fails. A
        // one-character name fails first, then a seven-digit phone, then an empty QQ box.
        type(editor, R.id.edt_name, "张");
        type(editor, R.id.edt_phone, "13800000000");
        editor.findViewById(R.id.btn_address_save).performClick();
        assertEquals("收件人姓名少于两个字",
                String.valueOf(((TextInputLayout) editor.findViewById(R.id.layout_name)).getError()));

        type(editor, R.id.edt_name, "张三");
        type(editor, R.id.edt_phone, "1380000");
        editor.findViewById(R.id.btn_address_save).performClick();
        assertEquals("手机号码长度有误",
                String.valueOf(((TextInputLayout) editor.findViewById(R.id.layout_phone)).getError()));

        type(editor, R.id.edt_phone, "13800000000");
        editor.findViewById(R.id.btn_address_save).performClick();
        assertEquals("qq号为空", String.valueOf(((TextInputLayout) editor.findViewById(R.id.layout_qq)).getError()));
        // Waits 1500 ms so that a request sent despite the errors would have time to be recorded.
        host.settle(1500);
        assertTrue("sent: " + backend.requests(), backend.requests().isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editShowsTheAddressAndSavesItUnderItsId() {
        // The bean is built with Gson from JSON in the server's shape, so its field names match a
        // list reply. Its desc packs QQ 10002 with a remark.
        GoodsAddress.ItemsBean bean = new Gson().fromJson("{\"ID\":6,\"name\":\"李四\",\"tel\":\"13900000000\","
                + "\"city\":\"浙江省杭州市\",\"area\":\"西湖路2号\",\"desc\":\"qq=10002desc=放门口\",\"isDef\":\"False\"}",
                GoodsAddress.ItemsBean.class);
        // Type 2 with a bean fills the form from that bean instead of leaving it blank.
        Activity editor = open(2, bean);
        assertEquals("李四", ((EditText) editor.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("10002", ((EditText) editor.findViewById(R.id.edt_qq)).getText().toString());
        assertEquals("放门口", ((EditText) editor.findViewById(R.id.edt_mark_desc)).getText().toString());
        // The region label shows city alone; area is not appended to it.
        assertEquals("浙江省杭州市", ((TextView) editor.findViewById(R.id.txt_address)).getText().toString());

        editor.findViewById(R.id.btn_address_save).performClick();
        host.settle(10000);
        assertFalse("nothing sent", backend.requests().isEmpty());
        // The bean's ID 6 travels in the query and matches the second reply registered in setUp.
        assertEquals("6", backend.requests().get(0).query.get("id"));
        assertEquals("13900000000", backend.requests().get(0).form.get("tel"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
