package com.quaneza.hackhome.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：当前时间、两个时间之差、"几分钟前"这类相对时间
 */
public class Mytime {

    /**
     * Formats the server sends times in, tried in order. Single-digit months, days and hours are
     * accepted too ("2017/8/5 9:03:00").
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd"
    };

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getStringToday() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前日期 "yyyy-MM-dd"
     */
    public static String getStringToday2() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Minutes from time2 to time1 (time1 - time2), with fractions: 90 seconds gives 1.5. Either
     * time unreadable gives 0.
     */
    public static float getTwoDaysMimits(String time1, String time2) {
        Date d1 = parse(time1);
        Date d2 = parse(time2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return (d1.getTime() - d2.getTime()) / 60000.0f;
    }

    /**
     * How long ago the time was: "刚刚" under a minute (or in the future), then "N分钟前",
     * "N小时前", "N天前" up to 30 days, and the date "yyyy-MM-dd" beyond that. An unreadable time
     * is returned as it is.
     */
    public static String getTwoDaysWords(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        float mimits = (System.currentTimeMillis() - date.getTime()) / 60000.0f;
        if (mimits < 1) {
            return "刚刚";
        } else if (mimits < 60) {
            return (int) mimits + "分钟前";
        } else if (mimits < 1440) {
            return (int) (mimits / 60) + "小时前";
        } else if (mimits < 1440 * 30) {
            return (int) (mimits / 1440) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Shows the relative time followed by the action word, e.g. "3小时前更新" or "2天前发布"; an
     * empty action shows the time alone.
     */
    public static void showtheUploadTime(TextView textView, String time, String action) {
        if (textView == null) {
            return;
        }
        textView.setText(getTwoDaysWords(time) + (action == null ? "" : action));
    }

    /**
     * 评论/说说的发表时间
     */
    public static void showtPingLunTime(TextView textView, String time) {
        if (textView == null) {
            return;
        }
        textView.setText(getTwoDaysWords(time));
    }

    /**
     * A date-time from the server shown as its date, "yyyy-MM-dd"; an unreadable value is shown
     * as it is.
     */
    public static String formatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A play time in minutes as "N小时M分钟", or "M分钟" under an hour.
     */
    public static String formatTime(long minutes) {
        if (minutes < 0) {
            minutes = 0;
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        if (hours > 0) {
            return hours + "小时" + rest + "分钟";
        }
        return rest + "分钟";
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        // Unix time in seconds (10 digits) or milliseconds (13 digits)
        if (t.matches("\\d{10}")) {
            return new Date(Long.parseLong(t) * 1000L);
        }
        if (t.matches("\\d{13}")) {
            return new Date(Long.parseLong(t));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(t, position);
            if (date != null && position.getIndex() == t.length()) {
                return date;
            }
        }
        return null;
    }
}
