/*
 * Holds one static HttpUtils client with 7000 ms connect and socket timeouts and a current-request
 * cache expiry of 0. initNetUtils builds it eagerly and getHttpUtils builds it lazily with the
 * same settings, so after clearNetUtils the next getHttpUtils call creates a fresh client.
 */
package com.quaneza.hackhome.utils;

import com.lidroid.xutils.HttpUtils;

/**
 *
 * 网络请求类 统一超时与缓存配置
 *
 */
public class NetUtils {
    private static HttpUtils httpUtils;
    private static NetUtils netUtils;

    private NetUtils(){}

    /**
     * NetUtils instances have no fields of their own; the only state is the static client.
     */
    public static NetUtils getInstance(){
        if(netUtils == null){
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    public static void initNetUtils() {
        httpUtils = new HttpUtils();
        netUtils = new NetUtils();
        httpUtils.configTimeout(7000);
        httpUtils.configSoTimeout(7000);
        httpUtils.configCurrentHttpCacheExpiry(0);
    }

    public static void clearNetUtils() {
        if (httpUtils != null) {
            httpUtils = null;
        }
        if (netUtils != null) {
            netUtils = null;
        }
    }

    public static  HttpUtils getHttpUtils(){
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configTimeout(7000);
            httpUtils.configSoTimeout(7000);
            httpUtils.configCurrentHttpCacheExpiry(0);
        }
        return  httpUtils;
    }
}
