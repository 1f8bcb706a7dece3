/*
 * How to log in (for other tests): loginAcitivty POSTs name=<account> to http://api.example//user/load/?s=istel
 * (answer file api.example/user/load/index@s=istel = {"status":"212"}, "registered"), then POSTs name and pass to
 * http://api.example/user/load/?s=login (answer file api.example/user/load/index@s=login = {"status":"200"} with the
 * sibling index@s=login.cookies holding one Set-Cookie line whose VALUE contains "Qckb", e.g.
 * "hhuser=Qckbid=1001&Qckbpass=abc123; path=/"). On that answer App.cookieStore becomes the client's cookie store,
 * the preference "user_login_cookies" gets the cookie's value ("Qckbid=1001&Qckbpass=abc123", which the app appends
 * to URLs as query text), "isthedenglu" becomes true and "login_countCache" the account. It then GETs
 * api.example/user/ajax/?s=logapp|libao|like (a 404 only toasts). The mine tab then GETs
 * http://api.example/user/ajax/?s=info&<user_login_cookies> (answer file api.example/user/ajax/index@s=info, a
 * userInfosBean JSON with "status":"200", "userid", "usernike", ...) and saves userId, theName, thetouxiang etc.
 * To skip the screen: spUtil.putBoolean(ctx, "isthedenglu", true), spUtil.putString(ctx, "user_login_cookies", value),
 * and an App.cookieStore (BasicCookieStore) holding that cookie for host api.example. The cookie is sent back only to
 * the host that set it (api.example here); screens on other hosts get the session through the URL text instead.
 * personActivityTest.loggedIn() sets that state (plus the info the mine tab saves). HomeActivity under test needs one user-installed package with a
 * versionName (installAGame() below): shouyeFragment.checkmyGames cuts the last comma off the installed-games list.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * Logging in from the mine tab with a name and password, and the login screen's refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class loginAcitivtyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Runs the main looper until the condition holds or ms pass. */
    static void pumpUntil(Condition condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            AppStart.Host.pump(50);
        }
    }

    interface Condition {
        boolean holds();
    }

    private File startBackend(boolean withStart) throws IOException {
        File root = folder.newFolder("responses");
        if (withStart) {
            TestSupport.copyStartResponses(root);
        }
        backend = BackendServer.start(root);
        return root;
    }

    /** The phone has one user-installed game (the home feed lists the installed games' package names). */
    static void installAGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.stargame";
        game.versionName = "1.0";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    private static void login(Activity login, String name, String pass) {
        ((EditText) login.findViewById(R.id.et_denglu_zhanghao)).setText(name);
        ((EditText) login.findViewById(R.id.et_denglu_mima)).setText(pass);
        assertTrue(shadowOf((View) login.findViewById(R.id.bt_denglu)).checkedPerformClick());
    }

    @Test
    public void logsInFromTheMineTabWhichThenShowsTheUser() throws Exception {
        File root = startBackend(true);
        TestSupport.respond(root, "api.example/user/load/index@s=istel", "{\"status\":\"212\"}");
        TestSupport.respond(root, "api.example/user/load/index@s=login", "{\"status\":\"200\",\"info\":\"ok\"}");
        TestSupport.respond(root, "api.example/user/load/index@s=login.cookies", "hhuser=Qckbid=1001&Qckbpass=abc123; path=/");
        TestSupport.respond(root, "api.example/user/ajax/index@s=logapp",
                "{\"success\":true,\"status\":\"200\",\"items\":[{\"ID\":77,\"appname\":\"星海远征\",\"addtime\":\"2018-05-01\"}]}");
        TestSupport.respond(root, "api.example/user/ajax/index@s=info&Qckbid=1001",
                "{\"status\":\"200\",\"userid\":\"1001\",\"usernike\":\"小鱼儿\",\"username\":\"tester\","
                        + "\"usertype\":\"3\",\"expint\":\"120\",\"nextexpint\":\"300\",\"fenint\":\"50\"}");

        installAGame();
        App.cookieStore = null;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity homeActivity = home.get();
        AppStart.Host.pump(1000);
        assertTrue(shadowOf((View) homeActivity.findViewById(R.id.ll_home_wode)).checkedPerformClick());
        AppStart.Host.pump(300);
        final TextView nickname = (TextView) homeActivity.findViewById(R.id.tv_wode_nickname);
        assertEquals("点击登录", nickname.getText().toString());

        assertTrue(shadowOf((View) homeActivity.findViewById(R.id.ll_wode_user)).checkedPerformClick());
        Intent intent = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(loginAcitivty.class.getName(), intent.getComponent().getClassName());
        home.pause();
        final ActivityController<loginAcitivty> login = Robolectric.buildActivity(loginAcitivty.class, intent).setup();
        backend.clearRequests();
        login(login.get(), "tester", "secret");
        pumpUntil(new Condition() {
            @Override
            public boolean holds() {
                return login.get().isFinishing();
            }
        }, 10000);
        assertTrue("login screen closes on success", login.get().isFinishing());

        BackendServer.Request post = null;
        for (BackendServer.Request request : backend.requests()) {
            if ("login".equals(request.query.get("s"))) {
                post = request;
            }
        }
        assertNotNull("login posted", post);
        assertEquals("POST", post.method);
        assertEquals("tester", post.form.get("name"));
        assertEquals("secret", post.form.get("pass"));
        assertEquals("hhuser", App.cookieStore.getCookies().get(0).getName());
        assertEquals("Qckbid=1001&Qckbpass=abc123", spUtil.getString(App.context, "user_login_cookies", ""));
        assertTrue(spUtil.getBoolean(App.context, "isthedenglu", false));
        pumpUntil(new Condition() {
            @Override
            public boolean holds() {
                return DataSupport.findAll(AlreadyDownloadGames.class).size() > 0;
            }
        }, 5000);
        assertEquals("downloaded games synced", 1, DataSupport.findAll(AlreadyDownloadGames.class).size());
        login.pause().stop().destroy();

        home.resume();
        pumpUntil(new Condition() {
            @Override
            public boolean holds() {
                return "小鱼儿".equals(nickname.getText().toString());
            }
        }, 8000);
        assertEquals("小鱼儿", nickname.getText().toString());
        assertEquals("1001", spUtil.getString(App.context, "userId", ""));
        boolean sentCookie = false;
        for (BackendServer.Request request : backend.requests()) {
            if ("logapp".equals(request.query.get("s"))) {
                sentCookie = "Qckbid=1001&Qckbpass=abc123".equals(request.cookies.get("hhuser"));
            }
        }
        assertTrue("sync sends the session cookie", sentCookie);
    }

    @Test
    public void refusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        File root = startBackend(false);
        TestSupport.respond(root, "api.example/user/load/index@s=istel", "{\"status\":\"212\"}");
        TestSupport.respond(root, "api.example/user/load/index@s=login", "{\"status\":\"221\"}");
        final Activity login = Robolectric.buildActivity(loginAcitivty.class).setup().get();
        final View loading = login.findViewById(R.id.fl_sanfnag_huanchong);

        login(login, "tester", "");
        AppStart.Host.pump(500);
        assertEquals("账号或密码不能为空~！", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing sent", backend.requests().isEmpty());

        login(login, "tester", "wrong");
        pumpUntil(new Condition() {
            @Override
            public boolean holds() {
                return loading.getVisibility() == View.GONE;
            }
        }, 8000);
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", true));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyUserInfoReplyLeavesTheUserOnTheLoginScreen() throws Exception {
        File root = startBackend(false);
        TestSupport.respond(root, "api.example/user/load/index@s=istel", "{\"status\":\"212\"}");
        TestSupport.respond(root, "api.example/user/load/index@s=login", "{\"status\":\"200\",\"info\":\"ok\"}");
        TestSupport.respond(root, "api.example/user/load/index@s=login.cookies", "hhuser=Qckbid=1001&Qckbpass=abc123; path=/");
        TestSupport.respond(root, "api.example/user/ajax/index@s=info", "");
        // the login an article's comment box opens
        final Activity login = Robolectric.buildActivity(loginAcitivty.class,
                new Intent(RuntimeEnvironment.getApplication(), loginAcitivty.class).putExtra("dwdwdw", 1)).setup().get();
        login(login, "tester", "secret");
        // the login itself succeeds; the user info that should follow does not come
        pumpUntil(new Condition() {
            @Override
            public boolean holds() {
                return !spUtil.getBoolean(App.context, "isthedenglu", true);
            }
        }, 8000);
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", true));
        assertEquals(View.GONE, login.findViewById(R.id.fl_sanfnag_huanchong).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqSignInWithoutItsClientHidesTheWaitAndSendsNothing() throws Exception {
        startBackend(false);
        Activity login = Robolectric.buildActivity(loginAcitivty.class).setup().get();
        View loading = login.findViewById(R.id.fl_sanfnag_huanchong);
        assertTrue(shadowOf((View) login.findViewById(R.id.iv_login_qq)).checkedPerformClick());
        AppStart.Host.pump(500);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(backend.requests().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachBoxHasItsIconAndThePasswordStartsHidden() {
        Activity login = Robolectric.buildActivity(loginAcitivty.class).setup().get();
        EditText account = (EditText) login.findViewById(R.id.et_denglu_zhanghao);
        EditText password = (EditText) login.findViewById(R.id.et_denglu_mima);
        ImageView eye = (ImageView) login.findViewById(R.id.iv_denglu_iskejian);
        assertEquals(View.GONE, login.findViewById(R.id.fl_sanfnag_huanchong).getVisibility());
        assertEquals(account.getParent(), login.findViewById(R.id.iv_wode_logins).getParent());
        assertEquals(password.getParent(), eye.getParent());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.mima_kejian, shadowOf(eye.getDrawable()).getCreatedFromResId());

        password.setText("secret");
        assertTrue(eye.performClick());
        assertEquals(R.drawable.mima_bukejian, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        account.setText("tester");
        assertTrue(login.findViewById(R.id.iv_wode_logins).performClick());
        assertEquals("", account.getText().toString());
    }
}
