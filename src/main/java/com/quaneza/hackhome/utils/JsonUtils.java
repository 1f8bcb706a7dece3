/*
 * Builds one shared Gson on first request; synchronized so concurrent first calls can't create
 * two.
 */
package com.quaneza.hackhome.utils;

import com.google.gson.Gson;

/**
 * 全局共用一个Gson
 */
public class JsonUtils {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
