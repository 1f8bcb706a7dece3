/*
 * Tinker's application delegate, named by the class string passed in App's constructor. Its only
 * addition is installing Tinker through TinkerManager when the base context is attached.
 */
package com.quaneza.hackhome.globle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quaneza.hackhome.tinkerReporter.TinkerManager;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * Tinker的ApplicationLike：App(TinkerApplication)加载补丁后创建它，它通过TinkerManager安装Tinker
 */
public class AppLike extends DefaultApplicationLike {

    public AppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                   long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs from the base-context callback, so Tinker is installed before the application's
        // onCreate.
        TinkerManager.instalTinker(this);
    }
}
