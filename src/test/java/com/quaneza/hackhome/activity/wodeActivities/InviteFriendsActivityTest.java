/*
 * Tests the invite web page with a backend started on an empty folder and a logged-in user. It
 * checks that the loaded address carries the login query. It then calls the page's JavaScript
 * bridge methods through TestSupport to copy a code and to share on two platforms, checking each
 * toast, and closes the page with its back icon. Teardown resets the static App.cookieStore before
 * stopping the backend, so the next test does not start with this one's cookies.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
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
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 38: the invite page ("邀请好友" in the mine tab) loads the user's invite page; its script
 * copies the invite code and shares through the social platforms, none of which has its client
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteFriendsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(folder.getRoot());
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void invitePageCopiesTheCodeAndSharesWithoutClients() throws Exception {
        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class)).setup().get();
        WebView web = (WebView) invite.findViewById(R.id.invite_web_view);
        // The loaded address is the invite path with TestSupport.LOGIN as its whole query.
        assertEquals("http://invite.example/user/help/tg/?" + TestSupport.LOGIN, shadowOf(web).getLastLoadedUrl());

        // The numeric code 123456 is copied as text, and the toast repeats it after its prefix.
        TestSupport.callBridge(web, "tgcodecopy", 123456);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功：123456", ShadowToast.getTextOfLatestToast());

        // Both share calls pass a title, a text, a link, an empty fourth argument and "7"; sharea
        // answers with its toast at once.
        TestSupport.callBridge(web, "sharea", "来玩游戏", "送积分", "http://invite.example/tg/7", "", "7");
        assertEquals("您的手机未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        TestSupport.callBridge(web, "shareb", "来玩游戏", "送积分", "http://invite.example/tg/7", "", "7");
        // shareb's failure toast is read only after the main looper is pumped, as it arrives later
        // than sharea's.
        AppStart.Host.pump(200);
        assertEquals("邀请失败，请稍后重试。", ShadowToast.getTextOfLatestToast());

        // performClick returns true only when a click listener ran, so this also checks that the
        // back icon has one.
        assertTrue(invite.findViewById(R.id.invite_back_iv).performClick());
        assertTrue("the back icon closes the page", invite.isFinishing());
    }
}
