/*
 * Paged list with a success flag, size, pagesize, pagecount and a list of youxiItemsBean rows.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shouyeFooterbean {

    public boolean success;
    public int size;
    public int pagesize;
    public int pagecount;

    public List<youxiItemsBean> items;

    /**
     * Static nested row sharing ID, catalog, catalogname, title, image, desc, hits, pcatalog and
     * time with ItemsBean.articlesBean, dropping pic, piclist and subtitle and adding viewimg,
     * softsize and downurl.
     */
    public static class youxiItemsBean {

        public int ID;
        public int catalog;
        public String catalogname;
        public String title;
        public String image;
        public String desc;
        public String hits;
        public int pcatalog;
        public String viewimg;
        public String softsize;
        public String downurl;
        public String time;
    }
}
