/*
 * Exercises the registration screen with file-backed answers. The main test reaches it from the
 * login screen and requests a code, then watches the button turn into a countdown. It then
 * registers, checks the stored login flag and cookies, picks one label on the label screen and
 * checks that it is posted. A second test submits bad forms and checks that only toasts appear and
 * no request is sent. The third has the code and registration endpoints answer with error
 * statuses, then checks the toasts and that nothing is stored.
 */
package com.quaneza.hackhome.activity.wodeActivities;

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
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Registering from the login screen: the verification code and its countdown, the form's checks,
 * the registration post, then the choice of favourite labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class zhuceActivtyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private File root;

    @Before
    public void startBackend() throws Exception {
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Scans every request and keeps the latest whose s or t parameter equals the name, or returns
     * null if none match. For example, last("reg") finds the registration post, and
     * last("labelssplit") would match through t.
     */
    private BackendServer.Request last(String s) {
        BackendServer.Request found = null;
        for (BackendServer.Request request : backend.requests()) {
            if (s.equals(request.query.get("s")) || s.equals(request.query.get("t"))) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Sets all three fields on every call, so each case starts from a known form instead of
     * keeping earlier text.
     */
    private static void fill(Activity zhuce, String phone, String pass, String code) {
        ((EditText) zhuce.findViewById(R.id.et_zhuce_zhanghao)).setText(phone);
        ((EditText) zhuce.findViewById(R.id.et_zhuce_mima)).setText(pass);
        ((EditText) zhuce.findViewById(R.id.et_zhuce_yanzheng)).setText(code);
    }

    @Test
    public void registersWithACodeThenSavesTheChosenLabels() throws Exception {
        // Code requests go to a different host than the registration post, so each needs its own
        // key.
        TestSupport.respond(root, "service.example/user/load/index@s=code", "{\"status\":\"200\"}");
        TestSupport.respond(root, "api.site.example/user/load/index@s=reg", "{\"status\":\"200\"}");
        // The reg.cookies answer goes with the reg response. Its Qckbid and Qckbpass part is what
        // must end up in user_login_cookies.
        TestSupport.respond(root, "api.site.example/user/load/index@s=reg.cookies",
                "hhuser=Qckbid=2002&Qckbpass=x9; path=/");
        TestSupport.respond(root, "api.appsite.example/app_api.asp@t=labelssplit&type=1",
                "{\"success\":true,\"items\":[{\"id\":\"1\",\"name\":\"玩法\",\"split\":\"RPG,MOBA\"}]}");
        TestSupport.respond(root, "api.appsite.example/user/data/index@s=adddata", "{\"success\":true}");

        Activity login = Robolectric.buildActivity(loginAcitivty.class).setup().get();
        // The login screen's tv_zhuce_zhanghao starts registration, and that intent is reused to
        // build zhuceActivty so its extras carry over.
        assertTrue(shadowOf((View) login.findViewById(R.id.tv_zhuce_zhanghao)).checkedPerformClick());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(zhuceActivty.class.getName(), intent.getComponent().getClassName());
        final Activity zhuce = Robolectric.buildActivity(zhuceActivty.class, intent).setup().get();

        // The code is left empty because requesting a code needs only the phone and password.
        fill(zhuce, "13800001111", "abc123", "");
        final Button getCode = (Button) zhuce.findViewById(R.id.bt_yanzhengma);
        assertTrue(shadowOf(getCode).checkedPerformClick());
        // Waits until the button text ends with the countdown suffix, which shows the code request
        // succeeded.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return getCode.getText().toString().endsWith("秒后重新获取");
            }
        }, 6000);
        // The phone number is posted under name.
        assertEquals("13800001111", last("code").form.get("name"));
        assertEquals("验证码已发送至您的手机", ShadowToast.getTextOfLatestToast());
        // While counting down the button is not clickable, so a second tap cannot send another
        // code request.
        assertFalse("counting down", getCode.isClickable());
        AppStart.Host.pump(2100);
        // The suffix is stripped to get the seconds, so "57秒后重新获取" gives 57. After 2100 ms of
        // pumping the value must be 58 or lower.
        int left = Integer.parseInt(getCode.getText().toString().replace("秒后重新获取", ""));
        assertTrue("counts down: " + left, left <= 58);

        fill(zhuce, "13800001111", "abc123", "5678");
        assertTrue(shadowOf((View) zhuce.findViewById(R.id.bt_zhuce)).checkedPerformClick());
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return zhuce.isFinishing();
            }
        }, 8000);
        BackendServer.Request reg = last("reg");
        assertNotNull(reg);
        assertEquals("5678", reg.form.get("code"));
        assertEquals("abc123", reg.form.get("pass"));
        // The password is posted twice, as pass and passs, with the same value.
        assertEquals("abc123", reg.form.get("passs"));
        assertTrue(spUtil.getBoolean(App.context, "isthedenglu", false));
        // The stored value keeps only the Qckbid and Qckbpass pair from the reg.cookies answer,
        // without hhuser= or the path attribute.
        assertEquals("Qckbid=2002&Qckbpass=x9", spUtil.getString(App.context, "user_login_cookies", ""));

        Intent next = shadowOf(zhuce).getNextStartedActivity();
        assertEquals(userLablesSelectActivity.class.getName(), next.getComponent().getClassName());
        final Activity labels = Robolectric.buildActivity(userLablesSelectActivity.class, next).setup().get();
        // Waits for the category 玩法 from the labelssplit answer to appear on the label screen.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return TestSupport.findText(labels.getWindow().getDecorView(), "玩法") != null;
            }
        }, 6000);
        assertTrue(TestSupport.findText(labels.getWindow().getDecorView(), "玩法").performClick());
        AppStart.Host.pump(300);
        // Tapping a category opens a dialog of its split labels, RPG and MOBA. One is chosen and
        // the dialog is dismissed before submitting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView moba = TestSupport.findText(dialog.getWindow().getDecorView(), "MOBA");
        assertNotNull("the dialog lists the category's labels", moba);
        moba.performClick();
        dialog.dismiss();
        AppStart.Host.pump(100);
        assertTrue(shadowOf((View) labels.findViewById(R.id.bt_user_selectLabel)).checkedPerformClick());
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return labels.isFinishing();
            }
        }, 6000);
        BackendServer.Request saved = last("adddata");
        assertNotNull("labels saved", saved);
        // With only MOBA chosen, the labels parameter equals it with no separator.
        assertEquals("MOBA", saved.query.get("labels"));
        assertTrue(labels.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        Activity zhuce = Robolectric.buildActivity(zhuceActivty.class).setup().get();
        View getCode = zhuce.findViewById(R.id.bt_yanzhengma);
        View register = zhuce.findViewById(R.id.bt_zhuce);
        // The code button and the code box must share the same parent layout.
        assertEquals("the code button sits beside the code box", zhuce.findViewById(R.id.et_zhuce_yanzheng).getParent(), getCode.getParent());

        // Each case breaks one field at a time. The 7-digit phone is refused on register, the
        // 3-character password is refused already on the code button, and the empty code is
        // refused on register.
        fill(zhuce, "1380000", "abc123", "5678");
        register.performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        fill(zhuce, "13800001111", "abc", "5678");
        getCode.performClick();
        assertEquals("密码不得小于6位或大于32位！", ShadowToast.getTextOfLatestToast());
        fill(zhuce, "13800001111", "abc123", "");
        register.performClick();
        assertEquals("验证码不能为空~！", ShadowToast.getTextOfLatestToast());
        // Pumps briefly so any request that had been triggered would arrive before the empty
        // check.
        AppStart.Host.pump(300);
        assertTrue("nothing sent", backend.requests().isEmpty());
    }

    @Test
    public void aTakenNumberIsRefused() throws Exception {
        // Status 212 from the code endpoint and 218 from reg must show the taken-number and
        // wrong-code toasts.
        TestSupport.respond(root, "service.example/user/load/index@s=code", "{\"status\":\"212\"}");
        TestSupport.respond(root, "api.site.example/user/load/index@s=reg", "{\"status\":\"218\"}");
        Activity zhuce = Robolectric.buildActivity(zhuceActivty.class).setup().get();
        final Button getCode = (Button) zhuce.findViewById(R.id.bt_yanzhengma);
        fill(zhuce, "13800001111", "abc123", "5678");
        getCode.performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "该手机号已被注册！".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("该手机号已被注册！", ShadowToast.getTextOfLatestToast());
        // After 1200 ms the button is still clickable, so a refused code request starts no
        // countdown.
        AppStart.Host.pump(1200);
        assertTrue("no countdown", getCode.isClickable());

        // Registration is still sent with the filled form and refused by status 218.
        zhuce.findViewById(R.id.bt_zhuce).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "验证码错误！".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        // A refused registration leaves the login flag false and the screen open.
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", false));
        assertFalse(zhuce.isFinishing());
    }
}
