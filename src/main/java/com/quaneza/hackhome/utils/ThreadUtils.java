/*
 * runInThread starts a new Thread for each call; runUIThread posts work to a Handler created at
 * class load, bound to that thread's Looper.
 */
package com.quaneza.hackhome.utils;

import android.os.Handler;

public class ThreadUtils {

    public static Handler handler = new Handler();

    /**
     * 抽个子线程
     */
    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 有什么UI工作就在这个里面
     */
    public static void runUIThread(Runnable r) {
        handler.post(r);
    }

}
