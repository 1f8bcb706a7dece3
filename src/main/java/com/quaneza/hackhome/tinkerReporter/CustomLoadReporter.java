/*
 * Only forwards the Context to its superclass constructor; no load callback is overridden.
 */
package com.quaneza.hackhome.tinkerReporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * 补丁加载结果的回调（Tinker加载补丁时使用），采用Tinker的默认处理
 */
public class CustomLoadReporter extends DefaultLoadReporter {

    public CustomLoadReporter(Context context) {
        super(context);
    }
}
