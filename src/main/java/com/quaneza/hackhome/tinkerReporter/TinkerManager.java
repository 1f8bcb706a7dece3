/*
 * Keeps Tinker hot-patch setup in static state. instalTinker stores the ApplicationLike and
 * installs Tinker once, with custom load and patch reporters, the default patch listener, an
 * upgrade patch processor and a custom result service. loadPatch passes a patch file path to
 * Tinker only if Tinker reports itself installed. It uses the application context taken from the
 * stored ApplicationLike, so instalTinker must be called first.
 */
package com.quaneza.hackhome.tinkerReporter;

import android.content.Context;

import com.quaneza.hackhome.service.CustomTinkerResultService;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {
    public static ApplicationLike mappLike;
    public static boolean isinstlled=false;


    public static void instalTinker(ApplicationLike applicationLike){
        // Stored on every call, even when the install below is skipped.
        mappLike=applicationLike;
        // The flag makes repeated calls install only once.
        if (!isinstlled){
            LoadReporter loadReporter = new CustomLoadReporter(mappLike.getApplication());
            PatchReporter patchReporter = new CustomPatchReporter(mappLike.getApplication());
            PatchListener patchListener = new DefaultPatchListener(mappLike.getApplication());
            AbstractPatch upgradePatchProcessor = new UpgradePatch();
            TinkerInstaller.install(mappLike,loadReporter, patchReporter,patchListener,
                    CustomTinkerResultService.class,upgradePatchProcessor);//该service为自定义的app补丁文件加载结果反馈回调
            isinstlled=true;
        }
    }

    /**
     * Returns null until instalTinker has stored an ApplicationLike.
     */
    public static Context getcontext(){
        Context mContext=null;
        if (null!=mappLike){
            mContext=mappLike.getApplication().getApplicationContext();
        }

        return mContext;
    }

    public static void loadPatch(String newpatchfile){
        if (Tinker.isTinkerInstalled()){
            TinkerInstaller.onReceiveUpgradePatch(getcontext(), newpatchfile);
        }
    }



}
