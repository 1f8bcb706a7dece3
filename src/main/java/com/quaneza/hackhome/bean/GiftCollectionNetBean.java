/*
 * Holds one page of the user's taken gifts: a status string, a success flag, size, pagecount and
 * the gift entries, all read through getters.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The gifts (CDKs) the user has taken.
 */
public class GiftCollectionNetBean {
    private String status;
    private boolean success;
    /**
     * size and pagecount are plain ints returned as received; neither is derived from the items
     * list.
     */
    private int size;
    private int pagecount;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getSize() {
        return size;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One taken gift; every field except id and leftmun is a String, so etime and the start times
     * come back unparsed.
     */
    public static class ItemsBean {
        private int id;
        private String sCode;
        private String title;
        private String desc;
        /**
         * sTime and stime are distinct fields that differ only in case. getSTime returns sTime and
         * getStime returns stime, so pick the getter matching the value wanted.
         */
        private String sTime;
        private String etime;
        private String image;
        private int leftmun;
        private String stime;
        private String type;
        private String useMethod;

        public int getId() {
            return id;
        }

        public String getSCode() {
            return sCode;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getSTime() {
            return sTime;
        }

        public String getEtime() {
            return etime;
        }

        public String getImage() {
            return image;
        }

        public int getLeftmun() {
            return leftmun;
        }

        public String getStime() {
            return stime;
        }

        public String getType() {
            return type;
        }

        public String getUseMethod() {
            return useMethod;
        }
    }
}
