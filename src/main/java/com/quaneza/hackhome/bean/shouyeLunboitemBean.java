/*
 * One flat item of public fields: the catalog fields of ItemsBean.articlesBean plus pics, link,
 * endtime, type, remark and a further set of app-related fields, with no methods or checks.
 */
package com.quaneza.hackhome.bean;

public class shouyeLunboitemBean {

    public int ID;
    public int catalog;
    public String catalogname;
    public String title;
    public String pic;
    public String piclist;
    public String subtitle;
    public String image;
    public String desc;
    public String pics;
    public String hits;
    public String link;
    public int pcatalog;
    public String time;
    public String endtime;
    /**
     * type, progress, status, catalog and pcatalog are ints; every other field, softsize and
     * SoftVer included, is a String.
     */
    public int type;
    public String remark;
    public String packageName;
    public String appname;
    /**
     * progress and status have no range check and start at 0 until assigned.
     */
    public int progress;
    public int status;
    public String softsize;
    public String SoftVer;
    public String realtime;
    public String apptitle;
    public String GameType;
    public String labels;
    public String downurl;
    public String libaonum;
    public String viewimg;

}
