/*
 * Declares only the nested ItemsBean, one game with id, title, image, category name and softsize;
 * the outer class holds no fields.
 */
package com.quaneza.hackhome.bean;

/**
 * A list of games for sorting (softsize in KB).
 */
public class GameDownBean {

    public static class ItemsBean {
        private int ID;
        private String title;
        private String image;
        private String catalogname;
        /**
         * softsize is a long here, unlike the String in AppInfo, so sizes compare numerically
         * without parsing.
         */
        private long softsize;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCatalogname() {
            return catalogname;
        }

        public long getSoftsize() {
            return softsize;
        }
    }
}
