/*
 * Drives the about page from the settings screen without a backend. The settings entry is clicked,
 * the host follows the activity that the click started, and its visible texts are read. The WeChat
 * entry is then clicked to check the clipboard, and the email entry to check the toast shown when
 * no app can take it.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 46: settings' 关于我们 opens the contact page; the WeChat entry copies the account shown;
 * an entry no app on the phone can open says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutUsActivityTest {

    @Test
    public void openedFromSettingsShowsAndCopiesTheContacts() throws Exception {
        // Built with no backend, since this flow is only checked for local effects.
        AppStart.Host host = new AppStart.Host(null, false);
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        assertTrue(setting.get().findViewById(R.id.ll_wode_aboutus).performClick());
        // follow turns the activity started by the click into a controller of its own, so its
        // views can be read; the instanceof check confirms which screen it was.
        ActivityController<? extends Activity> about = host.follow(setting, 2000);
        assertTrue(about.get() instanceof AboutUsActivity);
        List<String> texts = AppStart.Host.shownTexts(about.get().getWindow().getDecorView());
        assertTrue("shown: " + texts, texts.contains("微信公众号: wxdemoapp") && texts.contains("联系邮箱: contact@appsite.example"));

        about.get().findViewById(R.id.about_us_wx_txt).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets only the account name, without the label prefix shown on screen.
        assertEquals("wxdemoapp", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the phone has no mail app
        about.get().findViewById(R.id.about_us_email_txt).performClick();
        assertEquals("您的手机不支持", ShadowToast.getTextOfLatestToast());
    }
}
