/*
 * Tests bangdingActivity against a BackendServer started on a temporary responses folder, into
 * which TestSupport.respond places each answer. The @Before method starts that server and sets the
 * logged-in state from personActivityTest, whose cookie the bind post must carry. The first test
 * goes from the profile's phone row to the bind screen, asks for a code, submits, and expects the
 * session to be dropped and login opened. The second checks the client-side refusals and then a
 * refusal from the server. Waits use loginAcitivtyTest.pumpUntil with a condition and a 6000 ms
 * limit.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Binding a phone from the profile screen: a code is sent to the phone, the phone, code and a
 * password are posted with the session, and the user logs in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class bangdingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    /**
     * The responses folder; an answer must be placed here before the screen makes its request.
     */
    private File root;

    @Before
    public void startBackend() throws Exception {
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
        // Logs in before any screen opens, so screens find a session to send.
        personActivityTest.loggedIn();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Sets phone, code and password together, so each case starts from a known form.
     */
    private static void fill(Activity bind, String phone, String code, String pass) {
        ((EditText) bind.findViewById(R.id.et_bangding_shouji)).setText(phone);
        ((EditText) bind.findViewById(R.id.et_bangding_yanzheng)).setText(code);
        ((EditText) bind.findViewById(R.id.et_bangsj_setmima)).setText(pass);
    }

    @Test
    public void bindsAPhoneFromTheProfile() throws Exception {
        // istel 0 marks the phone as unbound, so the profile's phone row leads to the bind screen.
        TestSupport.respond(root, "api.appsite.example/user/safe/index@s=bindinfo", "{\"status\":\"200\",\"istel\":0}");
        TestSupport.respond(root, "service.example/user/safe/index@s=bindcode", "{\"status\":\"200\"}");
        TestSupport.respond(root, "api.example/user/safe/index@s=bindtel", "{\"status\":\"200\",\"info\":\"ok\"}");
        Activity person = Robolectric.buildActivity(personActivity.class).setup().get();
        // Lets the profile's bindinfo answer arrive before the row is tapped.
        AppStart.Host.pump(1500);
        person.findViewById(R.id.ll_shouji).performClick();
        Intent intent = shadowOf(person).getNextStartedActivity();
        assertEquals(bangdingActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the profile started, as real navigation would be.
        final Activity bind = Robolectric.buildActivity(bangdingActivity.class, intent).setup().get();
        fill(bind, "13800001111", "", "");
        final Button getCode = (Button) bind.findViewById(R.id.bt_bangding_yanzhengma);
        // Only the phone is filled; asking for a code needs no code or password.
        getCode.performClick();
        // The button's text ends with the countdown suffix once a code has been asked for; then
        // the recorded bindcode request must carry the phone as name.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return getCode.getText().toString().endsWith("秒后重新获取");
            }
        }, 6000);
        assertEquals("13800001111", TestSupport.lastRequest(backend, "bindcode").form.get("name"));

        fill(bind, "13800001111", "2468", "bindpass1");
        // A bindtel status of 200 finishes the screen, so the wait ends once it is finishing.
        bind.findViewById(R.id.bt_bangding).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return bind.isFinishing();
            }
        }, 6000);
        BackendServer.Request post = TestSupport.lastRequest(backend, "bindtel");
        assertEquals("13800001111", post.form.get("name"));
        assertEquals("2468", post.form.get("code"));
        assertEquals("bindpass1", post.form.get("pass"));
        // The hhuser cookie must equal the one set by personActivityTest.loggedIn.
        assertEquals("the session goes with it", personActivityTest.COOKIES, post.cookies.get("hhuser"));
        assertEquals("绑定成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        // Success logs the user out: isthedenglu goes false, the cookie store is cleared and the
        // login screen is started next.
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", true));
        assertNull(App.cookieStore);
        assertEquals(loginAcitivty.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnIncompleteFormAndShowsTheServersReason() throws Exception {
        // Status 300 carries its reason in info, which the screen must show as the toast.
        TestSupport.respond(root, "api.example/user/safe/index@s=bindtel", "{\"status\":\"300\",\"info\":\"该手机号已绑定其它账号\"}");
        Activity bind = Robolectric.buildActivity(bangdingActivity.class).setup().get();
        // Each case is phone, code, password and the expected toast; 1380000 has 7 digits, and
        // bind 1 has six characters but contains a space.
        String[][] cases = {{"1380000", "2468", "bindpass1", "请输入11位手机号"},
                {"13800001111", "", "bindpass1", "请输入验证码~!"},
                {"13800001111", "2468", "", "密码不能为空"},
                {"13800001111", "2468", "bind 1", "密码不得小于6位或大于32位,不能含有空格！"}};
        for (String[] c : cases) {
            fill(bind, c[0], c[1], c[2]);
            bind.findViewById(R.id.bt_bangding).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        AppStart.Host.pump(300);
        // Each bad form stops before sending, so after a short pump the server has seen no request
        // at all.
        assertTrue("nothing sent", backend.requests().isEmpty());

        fill(bind, "13800001111", "2468", "bindpass1");
        bind.findViewById(R.id.bt_bangding).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "该手机号已绑定其它账号".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("该手机号已绑定其它账号", ShadowToast.getTextOfLatestToast());
        // A refusal from the server keeps the user logged in.
        assertTrue(spUtil.getBoolean(App.context, "isthedenglu", false));
    }
}
