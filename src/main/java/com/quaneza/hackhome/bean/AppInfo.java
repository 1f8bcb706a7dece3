/*
 * Carries one game through the app as a flat record. It holds ids, titles, texts, image urls,
 * category, size, download url, times, version and package name, plus download status and progress
 * and the per-column and per-day counts. Getters exist for only some fields, but every field is
 * public, so code may read or assign either way. The two constructors build partial records for
 * the fields they list, and every other field keeps its default.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;

/**
 * One game as the backend lists it (Gson fills the public fields from the JSON keys of the same
 * names). It is also a Cupboard row in downappinfo.db (downAppinfoData, looked up by the ID
 * column), so every field is a type Cupboard can store, and it travels in Intents as Serializable.
 */
public class AppInfo implements Serializable {

    /**
     * Fixed at 1 so that previously serialized instances stay readable while the field layout
     * remains compatible; changing it makes Java deserialization reject them.
     */
    private static final long serialVersionUID = 1L;

    /** Cupboard's row id; the server never sends it. */
    public Long _id;

    /**
     * ID, SoftID and itemID are three separate ints; each getter returns its own field, and an int
     * that was never filled reads as 0.
     */
    public int ID;
    public int SoftID;
    public String title;
    public String apptitle;
    public String appname;
    public String desc;
    public String remark;
    public String image;
    public String viewimg;
    public String Pic;
    /**
     * Counts such as hits, libaonum and AppUpCount are Strings, so they must be parsed before any
     * numeric comparison or sum.
     */
    public String hits;
    public int pcatalog;
    public int catalog;
    public String catalogname;
    public String labels;
    public String softsize;
    public String downurl;
    public String htmlurl;
    public String time;
    public String addtime;
    public String SoftVer;
    public String GameType;
    public String packageName;
    public String libaonum;
    public String AppUpCount;
    public String appuplog;
    public String newstitle;
    public String newstime;
    public String see;
    public int itemID;
    /**
     * status and progress are set by both constructors; parsed objects keep whatever the response
     * held, or 0.
     */
    public int status;
    public int progress;
    public boolean success;

    // 各栏目的条数，本地游戏和首页角标拿它和上次保存的数比较
    public int NewsCount;
    public int PingCount;
    public int FaxianCount;
    public int HdCount;
    public int LibaoCount;
    public int PlCount;

    // “我的游戏”里当天新增的条数
    public int daylibao;
    public int daynews;
    public int dayping;
    public int dayhd;
    public int upsoft;

    /** 首页本地游戏角标的合计，只在本地计算 */
    public int shouyeItemAllxinzeng;

    /**
     * With this constructor every field starts at null, 0 or false until Gson or Cupboard fills it
     * reflectively.
     */
    public AppInfo() {
    }

    /**
     * Sets sixteen values. SoftID, apptitle, appname, remark, Pic, SoftVer, GameType, every count
     * and _id keep their defaults.
     */
    public AppInfo(int ID, String title, String desc, String image, String viewimg, String hits,
                   int pcatalog, int catalog, String catalogname, String labels, String softsize,
                   String downurl, String time, String packageName, int status, int progress) {
        this.ID = ID;
        this.title = title;
        this.desc = desc;
        this.image = image;
        this.viewimg = viewimg;
        this.hits = hits;
        this.pcatalog = pcatalog;
        this.catalog = catalog;
        this.catalogname = catalogname;
        this.labels = labels;
        this.softsize = softsize;
        this.downurl = downurl;
        this.time = time;
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    /**
     * Sets twenty-one values: the shorter constructor's fields plus apptitle, appname, remark,
     * SoftVer and GameType. Many adjacent parameters are Strings, so swapping, say, title and
     * apptitle still compiles.
     */
    public AppInfo(int ID, String title, String apptitle, String appname, String desc, String remark,
                   String image, String viewimg, String hits, int pcatalog, int catalog,
                   String catalogname, String labels, String softsize, String downurl, String time,
                   String SoftVer, String GameType, String packageName, int status, int progress) {
        this.ID = ID;
        this.title = title;
        this.apptitle = apptitle;
        this.appname = appname;
        this.desc = desc;
        this.remark = remark;
        this.image = image;
        this.viewimg = viewimg;
        this.hits = hits;
        this.pcatalog = pcatalog;
        this.catalog = catalog;
        this.catalogname = catalogname;
        this.labels = labels;
        this.softsize = softsize;
        this.downurl = downurl;
        this.time = time;
        this.SoftVer = SoftVer;
        this.GameType = GameType;
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    public int getID() {
        return ID;
    }

    public int getSoftID() {
        return SoftID;
    }

    public int getItemID() {
        return itemID;
    }

    public String getTitle() {
        return title;
    }

    public String getAppname() {
        return appname;
    }

    public String getDesc() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public String getImage() {
        return image;
    }

    public String getViewimg() {
        return viewimg;
    }

    public String getCatalogname() {
        return catalogname;
    }

    public String getSoftsize() {
        return softsize;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getTime() {
        return time;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSoftVer() {
        return SoftVer;
    }

    /**
     * SoftVer and see are the only fields with setters, but as every field is public, direct
     * assignment works equally.
     */
    public void setSoftVer(String SoftVer) {
        this.SoftVer = SoftVer;
    }

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    /**
     * Of the per-column counts only PlCount has a getter; the rest are read as public fields.
     */
    public int getPlCount() {
        return PlCount;
    }

    public int getDaylibao() {
        return daylibao;
    }

    public int getDaynews() {
        return daynews;
    }

    public int getDayping() {
        return dayping;
    }

    public int getDayhd() {
        return dayhd;
    }

    public boolean isSuccess() {
        return success;
    }
}
