package com.quaneza.hackhome.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class AppUtils {

    /**
     * 手机型号, shown as the device's name in Wi-Fi sharing.
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }
}
