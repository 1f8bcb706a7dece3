/*
 * Reads the current orientation and requests the opposite fixed one, switching between portrait
 * and landscape.
 */
package com.quaneza.hackhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 横竖屏切换
 */
public class DisplayUtils {

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Portrait goes to landscape (full-screen video) and landscape back to portrait.
     */
    public static void toggleScreenOrientation(Activity activity) {
        if (isPortrait(activity)) {
            // A fixed orientation request keeps the activity in landscape until it is changed
            // again, rather than following the sensor.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
