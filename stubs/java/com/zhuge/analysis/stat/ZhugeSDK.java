// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), not served by any registry: only the members this app calls.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

/** Analytics is not rebuilt: events are accepted and nothing is recorded or sent. */
public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    /** Marks the start of a timed event. */
    public void startTrack(String eventName) {
    }

    /** Marks the end of a timed event, with its properties. */
    public void endTrack(String eventName, JSONObject properties) {
    }

    /** Sends the recorded events. */
    public void flush(Context context) {
    }
}
