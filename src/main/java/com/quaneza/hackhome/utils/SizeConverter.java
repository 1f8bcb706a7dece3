package com.quaneza.hackhome.utils;

import java.text.DecimalFormat;

/**
 * 文件大小换算
 */
public class SizeConverter {

    /**
     * Bytes to a short text with two decimals: 512 gives "512.00B", 1536 gives "1.50KB", then MB
     * and GB. 0 gives "0B".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS <= 0) {
            return "0B";
        }
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }
}
