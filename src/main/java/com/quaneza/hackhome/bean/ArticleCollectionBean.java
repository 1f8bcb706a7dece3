/*
 * Holds the user's collected-articles answer: a status string, a success flag and the list of
 * entries, each with id, title, image, description and collection time.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The articles the user has collected (sTime is when).
 */
public class ArticleCollectionBean {
    /**
     * status is a String while success is a boolean, so they are two independent checks on the
     * same answer.
     */
    private String status;
    private boolean success;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int ID;
        private String title;
        private String image;
        private String desc;
        /**
         * sTime stays the String as received; getSTime returns it unparsed.
         */
        private String sTime;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }

        public String getSTime() {
            return sTime;
        }
    }
}
