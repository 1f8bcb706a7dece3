package com.quaneza.hackhome.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiReceiver extends BroadcastReceiver {

    private static final String TYPE_WIFI = "WIFI";
    private static final String EXTRA_INFO_UNKNOW = "<unknown ssid>";

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.isConnectedOrConnecting()) {
                String typeName = networkInfo.getTypeName();
                String extraInfo = networkInfo.getExtraInfo();
                if (typeName.equals(TYPE_WIFI) && !extraInfo.equals(EXTRA_INFO_UNKNOW)) {
                    WifiTools wifiTools = new WifiTools(context);
                    // wait until DHCP has assigned a gateway
                    while (true) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(100);
                            DhcpInfo dhcpInfo = wifiTools.getDhcpInfo();
                            if (dhcpInfo.gateway != 0 ) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }
}
