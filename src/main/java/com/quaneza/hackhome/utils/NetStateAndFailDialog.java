package com.quaneza.hackhome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.globle.App;

/**
 * 网络状态判断，以及网络失败、需要登录、领取礼包成功等提示框
 */
public class NetStateAndFailDialog {

    /**
     * Whether a network connection is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 0: no network; 1: only mobile data (2G/3G/4G), so downloads ask first; 2: Wi-Fi (or another
     * non-mobile connection).
     */
    public static int onley3G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return 2;
    }

    /**
     * A request failed: a toast, nothing else.
     */
    public static void netErrorHint(Context context) {
        MyToast.safeShow(context, "网络连接错误,请稍后重试", Toast.LENGTH_SHORT);
    }

    /**
     * No network: a dialog offering the system's network settings. Without a showing activity (an
     * application or service context) only a toast is shown.
     */
    public static void failDialog(final Context context) {
        if (!canShowDialog(context)) {
            MyToast.safeShow(context, "网络不可用,请检查网络设置", Toast.LENGTH_SHORT);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("网络连接失败")
                .setMessage("当前网络不可用,请检查网络设置后重试")
                .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Not logged in (a click that needs an account): asks whether to log in now.
     */
    public static void login(Context context) {
        showLoginDialog(context, "提示", "您还没有登录,是否现在登录?");
    }

    /**
     * The server answered "not logged in", or the screen needs an account: asks to log in.
     */
    public static void toLogin(Context context) {
        showLoginDialog(context, "提示", "登录后才能进行此操作,是否去登录?");
    }

    /**
     * The session has expired: the stored login is dropped (the login flag and the cookies), then
     * the user is asked to log in again.
     */
    public static void loginTimeDelay(Context context) {
        clearLogin(context);
        showLoginDialog(context, "登录过期", "您的登录已过期,请重新登录");
    }

    /**
     * The server refused the account (points pages): the stored login is dropped and the user is
     * asked to log in again.
     */
    public static void userAccountException(Context context) {
        clearLogin(context);
        showLoginDialog(context, "账号异常", "您的账号状态异常,请重新登录");
    }

    /**
     * A gift code was received: shows it with a copy button. type 1: the normal case; type 2: the
     * pack has run out, so this was one of the last codes.
     */
    public static void successGetGiftCDK(final Context context, int type, final String code) {
        String message = "激活码: " + code;
        if (type == 2) {
            message += "\n\n礼包已被领完,您领到了最后的激活码";
        }
        if (!canShowDialog(context)) {
            copyCode(context, code);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("领取成功")
                .setMessage(message)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        copyCode(context, code);
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    private static void copyCode(Context context, String code) {
        ClipboardManager clipManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipManager.setPrimaryClip(ClipData.newPlainText("simple text", code));
        MyToast.safeShow(context, code + "已复制", Toast.LENGTH_SHORT);
    }

    private static void clearLogin(Context context) {
        spUtil.putBoolean(context, "isthedenglu", false);
        App.cookieStore = null;
    }

    private static void showLoginDialog(final Context context, String title, String message) {
        if (!canShowDialog(context)) {
            MyToast.safeShow(context, message, Toast.LENGTH_SHORT);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, loginAcitivty.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
