package com.quaneza.hackhome.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * WiFi热点的开启、关闭与连接（面对面分享游戏）。开关热点的接口系统没有公开，通过反射调用WifiManager
 */
public class WifiTools {

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;

    public WifiTools(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * A hotspot configuration. type 0: open, no password; 1: WEP with the password; 2: WPA2-PSK
     * with the password.
     */
    public WifiConfiguration getWifiApConfig(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        switch (type) {
            case 1:
                config.wepKeys[0] = password;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepTxKeyIndex = 0;
                break;
            case 2:
                config.preSharedKey = password;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedKeyManagement.set(4); // WPA2_PSK, hidden in the SDK
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * Turns Wi-Fi off (a hotspot cannot run beside it) and the hotspot on with this configuration.
     * False when the system refuses or has no such call.
     */
    public boolean openWifiAp(WifiConfiguration config) {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
        return setWifiApEnabled(config, true);
    }

    /**
     * Turns the hotspot off if it is on.
     */
    public void closeWifiAp(WifiConfiguration config) {
        if (isWifiApEnabled()) {
            setWifiApEnabled(config, false);
        }
    }

    /**
     * Turns Wi-Fi on and joins the network: an open one when the password is empty, WPA-PSK
     * otherwise. A saved network of the same name is replaced.
     */
    public void connectWifi(String ssid, String password) {
        if (isWifiApEnabled()) {
            setWifiApEnabled(null, false);
        }
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        String quoted = "\"" + ssid + "\"";
        List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration existing : saved) {
                if (quoted.equals(existing.SSID)) {
                    mWifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted;
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = mWifiManager.addNetwork(config);
        if (netId != -1) {
            mWifiManager.enableNetwork(netId, true);
            mWifiManager.reconnect();
        }
    }

    /**
     * Keeps Wi-Fi awake during a transfer. Taken once; later calls do nothing while it is held.
     */
    public void acquireWifiLock() {
        if (mWifiLock == null) {
            mWifiLock = mWifiManager.createWifiLock("HackHomeWifiLock");
        }
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
    }

    /**
     * Lets Wi-Fi sleep again once the transfer has ended.
     */
    public void releaseWifiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * DHCP data of the joined network; its gateway is the hotspot's address.
     */
    public DhcpInfo getDhcpInfo() {
        return mWifiManager.getDhcpInfo();
    }

    private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Object result = method.invoke(mWifiManager, config, enabled);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isWifiApEnabled() {
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            Object result = method.invoke(mWifiManager);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }
}
