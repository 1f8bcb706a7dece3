/*
 * Drives the forgotten-password flow under Robolectric against a local BackendServer that serves
 * canned answers from a temporary folder. The success test goes from the login screen's link to
 * the account screen and then to the new-password screen. It pumps the main looper until each
 * screen finishes, then checks the form fields of the recorded requests. The refusal test covers
 * three cases: an unknown account, a password mismatch caught on the phone with nothing sent, and
 * a code the server refuses. Each test starts its own backend before it runs and stops it
 * afterwards.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;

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
 * Finding a forgotten password from the login screen: the account is checked, a code is sent to
 * the phone, and the new password is posted; then the login screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class findMimaActiityTest {

    /**
     * Each test gets its own responses directory, deleted when the test ends, so canned answers
     * from one test are never served to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private File root;

    /**
     * The folder must exist before BackendServer.start, because the server is given it as the root
     * its answers come from.
     */
    @Before
    public void startBackend() throws Exception {
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
    }

    /**
     * Runs after every test, passed or failed, so the next test can start a fresh server.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Fills the three boxes on the new-password screen. An empty code lets the test ask for a code
     * first with matching passwords already set; a second call then adds the code.
     */
    private static void passwords(Activity next, String pass, String again, String code) {
        ((EditText) next.findViewById(R.id.et_next_newmima)).setText(pass);
        ((EditText) next.findViewById(R.id.et_agin_newmima)).setText(again);
        ((EditText) next.findViewById(R.id.et_find_yanzheng)).setText(code);
    }

    @Test
    public void resetsThePasswordWithACodeSentToThePhone() throws Exception {
        // Status 212 on the account check lets the flow continue. The refusal test answers 200
        // here and expects the unknown-account toast instead.
        TestSupport.respond(root, "www.site.example/user/load/index@s=istel", "{\"status\":\"212\"}");
        TestSupport.respond(root, "service.example/user/load/index@s=pass", "{\"status\":\"200\"}");
        TestSupport.respond(root, "server.example/user/load/index@s=editpass", "{\"status\":\"200\"}");

        Activity login = Robolectric.buildActivity(loginAcitivty.class).setup().get();
        // checkedPerformClick fails the test if the link is not clickable, so this proves the
        // login screen itself launches the account screen.
        assertTrue(shadowOf((View) login.findViewById(R.id.tv_wangji_mima)).checkedPerformClick());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(findMimaActiity.class.getName(), intent.getComponent().getClassName());
        final Activity find = Robolectric.buildActivity(findMimaActiity.class, intent).setup().get();
        ((EditText) find.findViewById(R.id.et_find_zhanghao)).setText("13800001111");
        assertTrue(shadowOf((View) find.findViewById(R.id.bt_find_next)).checkedPerformClick());
        // The account check is answered off the main thread, so the looper is pumped in 50 ms
        // steps for up to 6 s until the screen finishes. The started intent is read only after
        // that.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return find.isFinishing();
            }
        }, 6000);
        Intent nextIntent = shadowOf(find).getNextStartedActivity();
        assertEquals(findNextActivity.class.getName(), nextIntent.getComponent().getClassName());

        // Built from nextIntent, so the new-password screen receives whatever extras the account
        // screen put there, such as the account number.
        final Activity next = Robolectric.buildActivity(findNextActivity.class, nextIntent).setup().get();
        passwords(next, "newpass1", "newpass1", "");
        final Button getCode = (Button) next.findViewById(R.id.bt_find_yanzhengma);
        assertTrue(shadowOf(getCode).checkedPerformClick());
        // The button's text ending in the countdown suffix shows the code request was answered;
        // the toast is checked only after that.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return getCode.getText().toString().endsWith("秒后重新获取");
            }
        }, 6000);
        assertEquals("验证码已发送至您的手机", ShadowToast.getTextOfLatestToast());

        passwords(next, "newpass1", "newpass1", "4321");
        assertTrue(shadowOf((View) next.findViewById(R.id.bt_finish)).checkedPerformClick());
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return next.isFinishing();
            }
        }, 6000);
        assertEquals("密码修改成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(loginAcitivty.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // requests() holds every request this test made. The loop keeps the last one for each s
        // value. If a request never arrived, its variable stays null and the asserts below fail
        // with a NullPointerException.
        BackendServer.Request code = null;
        BackendServer.Request edit = null;
        for (BackendServer.Request request : backend.requests()) {
            if ("pass".equals(request.query.get("s"))) {
                code = request;
            } else if ("editpass".equals(request.query.get("s"))) {
                edit = request;
            }
        }
        // Both requests carry the account typed on the first screen, which shows it travelled
        // through both intents to the last screen.
        assertEquals("13800001111", code.form.get("name"));
        assertEquals("13800001111", edit.form.get("name"));
        assertEquals("4321", edit.form.get("code"));
        assertEquals("newpass1", edit.form.get("pass"));
        // pass and passs hold the same value because both boxes were given "newpass1".
        assertEquals("newpass1", edit.form.get("passs"));
    }

    @Test
    public void refusesAnUnknownAccountMismatchedPasswordsAndAWrongCode() throws Exception {
        TestSupport.respond(root, "www.site.example/user/load/index@s=istel", "{\"status\":\"200\"}");
        TestSupport.respond(root, "server.example/user/load/index@s=editpass", "{\"status\":\"433\"}");

        // Built without an intent. Only the account box is needed for this step.
        Activity find = Robolectric.buildActivity(findMimaActiity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_find_zhanghao)).setText("13800002222");
        find.findViewById(R.id.bt_find_next).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "账号不存在！".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("账号不存在！", ShadowToast.getTextOfLatestToast());

        // Opened directly with the ThePhone extra, which skips the account step that was just
        // refused.
        Activity next = Robolectric.buildActivity(findNextActivity.class,
                new Intent().putExtra("ThePhone", "13800001111")).setup().get();
        passwords(next, "newpass1", "newpass2", "4321");
        next.findViewById(R.id.bt_finish).performClick();
        // The mismatch toast is checked without pumping, so the check happens on the click itself.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        AppStart.Host.pump(200);
        // Only the istel request from the account check was recorded; the 200 ms pump gives any
        // editpass post time to show up if one had been sent.
        assertEquals("nothing posted", 1, backend.requests().size());

        passwords(next, "newpass1", "newpass1", "4321");
        next.findViewById(R.id.bt_finish).performClick();
        // Status 433 on the edit post should produce the wrong-code toast, which is waited for for
        // up to 6 s.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "验证码错误！".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
    }
}
