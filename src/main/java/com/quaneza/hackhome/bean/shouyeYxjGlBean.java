/*
 * Four AppInfo lists, newsa to newsd, plus two lists, yxj and reyxj, sharing the YxjBean row type.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shouyeYxjGlBean {


    public List<AppInfo> newsa;
    public List<AppInfo> newsb;
    public List<AppInfo> newsc;
    public List<AppInfo> newsd;

    public List<YxjBean> yxj;

    public List<YxjBean> reyxj;

    /**
     * Each row is a title, an int ID and an icons String.
     */
    public static class YxjBean {

        public String title;
        public int ID;
        public String icons;
    }
}
