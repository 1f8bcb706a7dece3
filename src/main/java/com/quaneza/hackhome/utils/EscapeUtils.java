package com.quaneza.hackhome.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文字转码：与JavaScript的escape相同的%XX/%uXXXX格式，服务器端用unescape还原
 */
public class EscapeUtils {

    /**
     * Like JavaScript's escape: letters, digits and @*_+-./ stay as they are, other characters
     * below 256 become %XX and the rest %uXXXX (upper-case hex). Null gives "".
     */
    public static String escape(String src) {
        return escape(src, "@*_+-./");
    }

    /**
     * The same %XX/%uXXXX escaping for query-string values, where only letters, digits and *_-.
     * stay as they are: '+', '/' and '@' are escaped as well, so they reach the server unchanged.
     */
    public static String myescape(String src) {
        return escape(src, "*_-.");
    }

    /**
     * URL-encodes the text as UTF-8 (the label search pages read UTF-8).
     */
    public static String encodeGbkToUtf8(String src) {
        if (src == null) {
            return "";
        }
        try {
            return URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return src;
        }
    }

    private static String escape(String src, String keep) {
        if (src == null) {
            return "";
        }
        StringBuilder tmp = new StringBuilder(src.length() * 6);
        for (int i = 0; i < src.length(); i++) {
            char j = src.charAt(i);
            if ((j >= '0' && j <= '9') || (j >= 'a' && j <= 'z') || (j >= 'A' && j <= 'Z') || keep.indexOf(j) >= 0) {
                tmp.append(j);
            } else if (j < 256) {
                tmp.append('%');
                if (j < 16) {
                    tmp.append('0');
                }
                tmp.append(Integer.toHexString(j).toUpperCase());
            } else {
                tmp.append("%u");
                String hex = Integer.toHexString(j).toUpperCase();
                for (int k = hex.length(); k < 4; k++) {
                    tmp.append('0');
                }
                tmp.append(hex);
            }
        }
        return tmp.toString();
    }
}
