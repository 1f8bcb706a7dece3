/*
 * LitePal model pairing a game name with the version string reported by the server, per the field
 * comments. Both values are plain strings, and no version parsing or comparison happens here.
 */
package com.quaneza.hackhome.db;

import org.litepal.crud.DataSupport;

/**
 * 游戏版本更新情况
 */
public class gameUpdateHulueBean extends DataSupport {

    private String gameName; //游戏名
    private String serverVersion; //服务器上得版本

    /**
     * Both values are stored as given, with no null or format check.
     */
    public gameUpdateHulueBean(String gameName, String serverVersion) {
        this.gameName = gameName;
        this.serverVersion = serverVersion;
    }

    public gameUpdateHulueBean() {
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
