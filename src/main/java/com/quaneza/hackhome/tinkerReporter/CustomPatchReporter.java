/*
 * Only forwards the Context to its superclass constructor; no patch callback is overridden.
 */
package com.quaneza.hackhome.tinkerReporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * 补丁合成过程的回调（补丁进程中使用），采用Tinker的默认处理
 */
public class CustomPatchReporter extends DefaultPatchReporter {

    public CustomPatchReporter(Context context) {
        super(context);
    }
}
