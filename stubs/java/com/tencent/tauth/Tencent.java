// Stand-in for the Tencent open SDK (com.tencent.tauth), not served by any registry: only the members this app calls.
package com.tencent.tauth;

import android.content.Context;

/** QQ sign-in is not rebuilt; the app only creates the instance. */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
