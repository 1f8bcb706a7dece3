package com.quaneza.hackhome.bean;

/**
 * The "hd" object of the home page response (shouyeAppsBean.hd). The app only checks it for null
 * and hands it to shouye_listview_Adapter, so it carries no fields of its own.
 */
public class HDimgbean {
}
