/*
 * Mutable holder for one installed app. The caller fills each value read from PackageManager
 * through the setters and reads it back through the getters. The fields are independent, and none
 * is derived from another.
 */
package com.quaneza.hackhome.bean;

import android.graphics.drawable.Drawable;

/**
 * An app installed on the phone, read from PackageManager.
 */
public class LocalAppInfo {
    private String appName;
    private String packagename;
    private String appVersion;
    private String filePath;
    private Drawable appIcon;
    /**
     * False by default, so an entry counts as not a user app until setUserApp(true) is called.
     */
    private boolean userApp;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }
}
