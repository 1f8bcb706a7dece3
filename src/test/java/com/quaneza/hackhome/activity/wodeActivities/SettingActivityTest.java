/*
 * Opens SettingActivity with Robolectric's buildActivity and checks what its rows do and keep. The
 * first test writes cache files and version preferences, taps rows, then reopens the screen and
 * reads each switch's state back from its background drawable. The second checks the toasts when
 * there is no cache and no root, and the third checks the top-to-bottom order of section titles
 * and rows. Preferences are read through spUtil with the keys the screen writes, so the tests see
 * exactly what the screen stored.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

/**
 * Job 39: the settings screen (the mine tab's gear) keeps each switch in the preference the app
 * reads, turns push off through JPush, measures and clears the cache, and checks the version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {

    @Test
    public void switchesCacheAndVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's storage card is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two cache files, 1536 bytes inside the app and 512 on external storage: 2048 bytes in
        // all, which the screen must show as 2.00KB.
        File inner = new File(app.getCacheDir(), "pic.cache");
        File outer = new File(app.getExternalCacheDir(), "list.cache");
        Files.write(inner.toPath(), new byte[1536]);
        Files.write(outer.toPath(), new byte[512]);
        // Equal local and server versions, so the version row must report that no update is
        // needed.
        spUtil.putString(app, "thelocalversion", "1.0.3");
        spUtil.putString(app, "serviceAppversion", "1.0.3");

        // setup drives create, start and resume, so the size is already measured when the label is
        // read.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity setting = screen.get();
        TextView cache = (TextView) setting.findViewById(R.id.tv_wode_huancun);
        assertEquals("2.00KB", cache.getText().toString());
        // Clearing deletes both files, toasts the freed 2.00KB and resets the label to 0.00B.
        assertTrue(setting.findViewById(R.id.ll_wode_huancun).performClick());
        assertEquals("已清理2.00KB缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00B", cache.getText().toString());
        assertFalse(inner.exists() || outer.exists());

        // push off (JPush stopped), WiFi-only downloads on, keep the APK after installing
        setting.findViewById(R.id.ll_kaiguan_xiaoxi).performClick();
        setting.findViewById(R.id.ll_xiaz_onlywifi).performClick();
        setting.findViewById(R.id.ll_instal_shanchu).performClick();
        // Each row is tapped once from its default: push stops through JPush and isTuisong goes
        // false, is_xiaz_onlywifi goes true, ispack_delete goes false; each getBoolean default is
        // the opposite of the expected value, so an unwritten key fails.
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(spUtil.getBoolean(app, "isTuisong", true));
        assertTrue(spUtil.getBoolean(app, "is_xiaz_onlywifi", false));
        assertFalse(spUtil.getBoolean(app, "ispack_delete", true));

        assertTrue(setting.findViewById(R.id.ll_wode_version).performClick());
        assertEquals("当前为最新版本,无需更新", ShadowToast.getTextOfLatestToast());
        // The first screen is destroyed before the second opens, so the second can only show
        // stored preferences.
        screen.pause().stop().destroy();

        // opened again, the screen shows the kept choices
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] switches = {R.id.iv_kaiguan_xiaoxi, R.id.iv_switch_onlywifi, R.id.iv_install_shanchu, R.id.iv_switch_tishiyin};
        int[] shown = new int[switches.length];
        for (int i = 0; i < switches.length; i++) {
            // getCreatedFromResId gives the drawable resource the background was built from, which
            // is how each switch shows on or off.
            shown[i] = shadowOf(again.findViewById(switches[i]).getBackground()).getCreatedFromResId();
        }
        // Push, WiFi-only and ll_instal_shanchu were tapped to off, open and off;
        // iv_switch_tishiyin was never touched and shows open.
        assertArrayEquals(new int[]{R.drawable.switch_off, R.drawable.switch_open, R.drawable.switch_off, R.drawable.switch_open}, shown);
        // The label shows the version stored under thelocalversion.
        assertEquals("当前版本: 1.0.3", ((TextView) again.findViewById(R.id.tv_wode_version)).getText().toString());
    }

    @Test
    public void nothingToCleanAndSilentInstallNeedsRoot() {
        // No cache files are written in this test, so clearing has nothing to free.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_wode_huancun).performClick();
        assertEquals("当前没有可清理的缓存", ShadowToast.getTextOfLatestToast());
        View jingmo = setting.findViewById(R.id.ll_instal_jingmo);
        jingmo.performClick();
        assertEquals("您的手机没有Root权限", ShadowToast.getTextOfLatestToast());
        // Without root the silent-install choice is refused and is_instal_jingmo is never set
        // true.
        assertFalse(spUtil.getBoolean(setting, "is_instal_jingmo", false));
    }

    @Test
    public void eachSectionTitleHeadsItsRowsAndASwitchShowsItsStateAlone() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Title and row ids in their expected top-to-bottom order across the three sections.
        int[] order = {R.id.tv_down_setting, R.id.ll_xiaz_tishiyin, R.id.ll_xiaz_shoujiweb, R.id.ll_xiaz_onlywifi,
                R.id.tv_install_setting, R.id.ll_instal_zidong, R.id.ll_instal_jingmo, R.id.ll_instal_shanchu,
                R.id.tv_other_setting, R.id.ll_wode_liuliang, R.id.ll_kaiguan_xiaoxi, R.id.ll_wode_aboutus};
        // Each neighbouring pair must share a parent and rise strictly in top, so all twelve sit
        // in one container in this order.
        for (int i = 1; i < order.length; i++) {
            View above = setting.findViewById(order[i - 1]);
            View below = setting.findViewById(order[i]);
            assertEquals(above.getParent(), below.getParent());
            assertTrue(above.getTop() < below.getTop());
        }
        // iv_install_zidong has no src drawable, so nothing covers the background that carries its
        // state.
        assertNull(((ImageView) setting.findViewById(R.id.iv_install_zidong)).getDrawable());
    }
}
