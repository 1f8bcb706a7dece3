/*
 * LitePal model recording a game the user has downloaded. It holds the game's AppInfo, the time it
 * was added and the game's name, all three set at once through the only constructor.
 */
package com.quaneza.hackhome.db;

import com.quaneza.hackhome.bean.AppInfo;

import org.litepal.crud.DataSupport;

/**
 * 下载过的游戏
 */
public class AlreadyDownloadGames extends DataSupport {
    private AppInfo appInfo;
    private String addtime; //游戏下载时间
    private String gName;  //游戏名

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    /**
     * The downloadTime argument is stored in the addtime field, which getAddtime returns. No
     * no-argument constructor is declared, so every instance starts with all three values set.
     */
    public AlreadyDownloadGames(AppInfo appInfo, String downloadTime, String gName) {
        this.appInfo = appInfo;
        this.addtime = downloadTime;
        this.gName = gName;
    }
}
