/*
 * Public-field holder for a paged list: a success flag, size, pagesize, pagecount and a list of
 * articlesBean rows, with no methods or checks.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class ItemsBean {

    public boolean success;
    public int size;
    public int pagesize;
    public int pagecount;

    public List<articlesBean> items;

    /**
     * Static nested row type, reused as ItemsBean.articlesBean by bendiappArticlesBean and
     * shouyeAppsBean, so changing its fields affects all three.
     */
    public static class articlesBean {
        public int ID;
        public int catalog;
        public String catalogname;
        public String title;
        public String pic;
        public String piclist;
        public String subtitle;
        public String image;
        public String desc;
        public String hits;
        public int pcatalog;
        public String time;
    }

}
