/*
 * Shows a Snackbar on the given view, mapping duration 0, 1 and 2 to short, long and indefinite,
 * and adds a 关闭 action that dismisses it.
 */
package com.quaneza.hackhome.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar提示工具
 */
public class SnackbarUtil {

    public static Snackbar mSnackbar;

    public static void show(View view, String message, int duration) {
        // Any other duration leaves mSnackbar as the previous Snackbar, which is shown again, or
        // as null on the first call, which throws.
        if (duration == 0) {
            mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        } else if (duration == 1) {
            mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        } else if (duration == 2) {
            mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        }
        mSnackbar.show();
        mSnackbar.setAction("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.dismiss();
            }
        });
    }
}
