/*
 * Stores app settings as key/value pairs in one private preferences file, and URL-encodes text as
 * GBK for request parameters. Every put goes through apply, which updates the in-memory
 * preferences at once and writes the file in the background.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 存取工具，所有值都存在同一个配置文件里
 */
public class spUtil {

    private static final String SP_NAME = "config";

    /**
     * Going through the application context means an activity, a service or the application itself
     * all reach the same file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns a copy, so callers can change the set and hand it back to putSet. A missing key
     * returns defValue as given.
     */
    public static Set<String> getSet(Context context, String key, Set<String> defValue) {
        // A null default tells a missing key apart from a stored set, so defValue comes back as
        // the caller's own object.
        Set<String> set = getSp(context).getStringSet(key, null);
        if (set == null) {
            return defValue;
        }
        // The set SharedPreferences returns must not be modified in place, so callers get their
        // own copy.
        return new HashSet<String>(set);
    }

    /**
     * Stores a copy of the set, so a set changed in place after a getSet is still written.
     */
    public static void putSet(Context context, String key, Set<String> value) {
        // Passing null to putStringSet removes the key.
        getSp(context).edit().putStringSet(key, value == null ? null : new HashSet<String>(value)).apply();
    }

    /**
     * 将文字按GBK编码为url参数（服务器的asp页面按GBK解码）
     */
    public static String UTF8toGBK(String str) {
        // Null becomes an empty string, so the result can always be appended to a URL.
        if (str == null) {
            return "";
        }
        try {
            // Each Chinese character becomes two escaped bytes, for example 中 becomes %D6%D0, and
            // a space becomes +.
            return URLEncoder.encode(str, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }
}
