package com.quaneza.hackhome.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具：同一时间只显示一个吐司，新的文字替换正在显示的文字
 */
public class MyToast {

    private static Toast mToast;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). A toast already on screen takes the
     * new text instead of a second one queuing behind it.
     */
    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            safeShow(context, text, duration);
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Callable from any thread: off the main thread the toast is posted to it.
     */
    public static void safeShow(final Context context, final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, text, duration);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, duration);
                }
            });
        }
    }
}
