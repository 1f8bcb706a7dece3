/*
 * Groups many AppInfo lists under fixed field names (boma to bomf, topa to topd, newapp), one
 * HDimgbean, a list of ItemsBean.articlesBean under html, and two sets of four int counters. All
 * fields are public, so any list left unset stays null.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shouyeAppsBean {


    public HDimgbean hd;

    public List<AppInfo> boma;
    public List<AppInfo> bomb;
    public List<AppInfo> bomc;
    public List<AppInfo> bomd;
    public List<AppInfo> bome;
    public List<AppInfo> bomf;

    public List<AppInfo> topa;
    public List<AppInfo> topb;
    public List<AppInfo> topc;
    public List<AppInfo> topd;

    public List<AppInfo> newapp;

    public List<ItemsBean.articlesBean> html;

    /**
     * Each Count field matches a Yests field of the same prefix below; counters are set apart from
     * the lists, so newappCount need not equal newapp.size().
     */
    public int newappCount;
    public int upappCount;
    public int upaddCount;
    public int htmlCount;

    public int newappYests;
    public int upappYests;
    public int upaddYests;
    public int htmlYests;

}
