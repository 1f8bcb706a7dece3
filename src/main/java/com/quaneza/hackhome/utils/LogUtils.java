package com.quaneza.hackhome.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "hackhome";

    /**
     * Logs the parts joined with spaces, under the tag "hackhome".
     */
    public static void i(String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(msgs[i]);
            }
        }
        Log.i(TAG, sb.toString());
    }
}
