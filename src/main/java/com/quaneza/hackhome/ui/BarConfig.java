package com.quaneza.hackhome.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 系统栏（状态栏、底部虚拟按键栏）的尺寸
 */
public class BarConfig {

    private final Activity mActivity;

    public BarConfig(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Height in pixels of the on-screen navigation bar for the current orientation, from the
     * system's navigation_bar_height dimensions; 0 if the system defines none.
     */
    public int getNavigationBarHeight() {
        Resources res = mActivity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        String key = portrait ? "navigation_bar_height" : "navigation_bar_height_landscape";
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
