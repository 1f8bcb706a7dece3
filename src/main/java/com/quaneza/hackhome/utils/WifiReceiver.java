package com.quaneza.hackhome.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for Wi-Fi network changes. The sharing screen (MySpecialFunctionFragment) waits for
 * the hotspot's gateway itself, so nothing is done here.
 */
public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
