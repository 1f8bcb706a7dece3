/*
 * App name, pname, version name and code, and an Android Drawable icon; icon starts null while the
 * others start empty or 0.
 */
package com.quaneza.hackhome.bean;

import android.graphics.drawable.Drawable;

public class packgeInfobean {
    public String appname = "";
    public String pname = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable icon;


}
