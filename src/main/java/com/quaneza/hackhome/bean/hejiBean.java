/*
 * Public-field page of jiheItem rows with a success flag, size, pagesize and pagecount.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class hejiBean {

    public boolean success;
    public int size;
    public int pagesize;
    public int pagecount;
    public List<jiheItem> items;

    /**
     * Static nested row: an int ID and six Strings, type and time included, none parsed here.
     */
    public static class jiheItem {

        public int ID;
        public String key;
        public String title;
        public String text;
        public String img;
        public String type;
        public String time;
    }
}
