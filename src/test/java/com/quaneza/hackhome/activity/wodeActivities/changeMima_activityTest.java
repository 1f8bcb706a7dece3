/*
 * Tests changeMima_activity, which personActivity opens only when bindinfo reports a bound phone.
 * fromProfile places the bindinfo answer, opens the profile, waits for that answer and taps the
 * change row, returning the profile so the test can read what it started or toasted. The first
 * test posts a valid change and expects a logout and a login screen; the second checks the refusal
 * without a phone, the client-side checks, and the server's wrong-old-password reply. Both wait up
 * to 6000 ms with loginAcitivtyTest.pumpUntil for the screen's result.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * Changing the password from the profile screen (only with a bound phone): old, new and repeat
 * are checked, posted, and the user must log in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class changeMima_activityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    /**
     * The responses folder; answers are placed here before the screen asks for them.
     */
    private File root;

    @Before
    public void startBackend() throws Exception {
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
        // Logs in before any screen opens, since the change is posted with the session.
        personActivityTest.loggedIn();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Sets old, new and repeat together, so each case starts from a known form.
     */
    private static void fill(Activity change, String old, String pass, String again) {
        ((EditText) change.findViewById(R.id.et_xiugai_yuanmima)).setText(old);
        ((EditText) change.findViewById(R.id.et_xiugai_new)).setText(pass);
        ((EditText) change.findViewById(R.id.et_xiugai_newagin)).setText(again);
    }

    private Activity fromProfile(String bindinfo) throws Exception {
        TestSupport.respond(root, "api.appsite.example/user/safe/index@s=bindinfo", bindinfo);
        final Activity person = Robolectric.buildActivity(personActivity.class).setup().get();
        // Lets the bindinfo answer arrive before the tap, since the tap acts on it.
        AppStart.Host.pump(1500);
        person.findViewById(R.id.ll_person_change).performClick();
        return person;
    }

    @Test
    public void changesThePasswordThenAsksForANewLogin() throws Exception {
        TestSupport.respond(root, "www.site.example/user/ajax/index@s=pass", "{\"status\":\"200\"}");
        // istel 1 with a masked number counts as bound, so the tap opens the change screen.
        Activity person = fromProfile("{\"status\":\"200\",\"istel\":1,\"tel\":\"138****1111\"}");
        Intent intent = shadowOf(person).getNextStartedActivity();
        assertEquals(changeMima_activity.class.getName(), intent.getComponent().getClassName());

        final Activity change = Robolectric.buildActivity(changeMima_activity.class, intent).setup().get();
        fill(change, "secret", "newpass1", "newpass1");
        change.findViewById(R.id.bt_xiugai_finish).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return change.isFinishing();
            }
        }, 6000);
        // The post carries the old password as passa, the new one as pass and the repeat as passs.
        BackendServer.Request post = TestSupport.lastRequest(backend, "pass");
        assertEquals("POST", post.method);
        assertEquals("secret", post.form.get("passa"));
        assertEquals("newpass1", post.form.get("pass"));
        assertEquals("newpass1", post.form.get("passs"));
        assertEquals("密码修改成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        // Success logs out: isthedenglu goes false, the cookie store is cleared and login is
        // started.
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", true));
        assertNull(App.cookieStore);
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(loginAcitivty.class.getName(), login.getComponent().getClassName());
        // The login intent must carry splash_taiozhuan as true.
        assertTrue(login.getBooleanExtra("splash_taiozhuan", false));
    }

    @Test
    public void checksTheFieldsAndShowsAWrongOldPassword() throws Exception {
        // istel 0 means no bound phone: a toast, and no screen is started.
        Activity person = fromProfile("{\"status\":\"200\",\"istel\":0}");
        assertEquals("手机号未绑定,无法进行此操作!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(person).getNextStartedActivity());

        // Status 425 from the pass request must be shown as the wrong-old-password toast waited
        // for below.
        TestSupport.respond(root, "www.site.example/user/ajax/index@s=pass", "{\"status\":\"425\"}");
        final Activity change = Robolectric.buildActivity(changeMima_activity.class).setup().get();
        // The profile already sent bindinfo, so the count is taken here and compared after the
        // checks.
        int before = backend.requests().size();
        // Each case is old, new, repeat and the expected toast: empty old, empty repeat, a
        // mismatch, new equal to old, then new 12, six characters with a space.
        String[][] cases = {{"", "newpass1", "newpass1", "原密码不能为空"},
                {"secret", "newpass1", "", "设置新密码不能为空"},
                {"secret", "newpass1", "newpass2", "两次输入密码不一致！"},
                {"secret", "secret", "secret", "新密码不能与旧密码相同！"},
                {"secret", "new 12", "new 12", "密码不得小于6位或大于32位,不能含有空格！"}};
        for (String[] c : cases) {
            fill(change, c[0], c[1], c[2]);
            change.findViewById(R.id.bt_xiugai_finish).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        AppStart.Host.pump(300);
        // None of the cases reached the server.
        assertEquals("nothing sent", before, backend.requests().size());

        fill(change, "wrong1", "newpass1", "newpass1");
        change.findViewById(R.id.bt_xiugai_finish).performClick();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "原密码错误,请重试!".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 6000);
        assertEquals("原密码错误,请重试!", ShadowToast.getTextOfLatestToast());
        // A wrong old password keeps the user logged in and the screen open.
        assertTrue(spUtil.getBoolean(App.context, "isthedenglu", false));
        assertFalse(change.isFinishing());
    }
}
