/*
 * LitePal model of per-game counters keyed by a game ID string. Going by the field comments, it
 * counts gift packs, news items, comments, discoveries and activities for that game. The counters
 * are plain ints with setters, so nothing here keeps them in step with each other. toString prints
 * all six values.
 */
package com.quaneza.hackhome.db;

import org.litepal.crud.DataSupport;

public class bendigameBean extends DataSupport {
    private String gameid;  //游戏ID
    private int LibaoCount; // 礼包的个数
    private int NewsCount; // 新闻的个数
    private int PingCount; // 评论得个数
    private int FaxianCount; //发现的个数
    private int HdCount; // 活动的个数

    /**
     * The capitalised fields are assigned without "this." because the lower-case parameters do not
     * shadow them. Each setter below relies on the same naming.
     */
    public bendigameBean(String gameid, int libaoCount, int newsCount, int pingCount, int faxianCount, int hdCount) {
        this.gameid = gameid;
        LibaoCount = libaoCount;
        NewsCount = newsCount;
        PingCount = pingCount;
        FaxianCount = faxianCount;
        HdCount = hdCount;
    }

    public bendigameBean() {
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public int getLibaoCount() {
        return LibaoCount;
    }

    public void setLibaoCount(int libaoCount) {
        LibaoCount = libaoCount;
    }

    public int getNewsCount() {
        return NewsCount;
    }

    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }

    public int getPingCount() {
        return PingCount;
    }

    public void setPingCount(int pingCount) {
        PingCount = pingCount;
    }

    public int getFaxianCount() {
        return FaxianCount;
    }

    public void setFaxianCount(int faxianCount) {
        FaxianCount = faxianCount;
    }

    public int getHdCount() {
        return HdCount;
    }

    public void setHdCount(int hdCount) {
        HdCount = hdCount;
    }

    @Override
    public String toString() {
        // For example, new bendigameBean("12", 1, 0, 3, 0, 2) prints bendigameBean{gameid=12,
        // LibaoCount=1, NewsCount=0, PingCount=3, FaxianCount=0, HdCount=2}. The gameid is not
        // quoted, so a null id prints as null.
        return "bendigameBean{" +
                "gameid=" + gameid +
                ", LibaoCount=" + LibaoCount +
                ", NewsCount=" + NewsCount +
                ", PingCount=" + PingCount +
                ", FaxianCount=" + FaxianCount +
                ", HdCount=" + HdCount +
                '}';
    }
}
