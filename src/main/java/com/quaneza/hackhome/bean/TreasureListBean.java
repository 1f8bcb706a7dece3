/*
 * Holds the treasure list: a success flag, two text fields for the rules and notes, and items,
 * each a treasure with its points figures.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The treasures (夺宝) on offer, with the rules text.
 */
public class TreasureListBean {
    private boolean success;
    private String dbtext;
    private String dbinfo;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public String getDbtext() {
        return dbtext;
    }

    public String getDbinfo() {
        return dbinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One treasure: AFen points needed in all, BFen points already in, OFen points per entry.
     */
    public static class ItemsBean {
        private int ID;
        private String title;
        private String SubTi;
        private String pics;
        private String info;
        /**
         * All three Fen values are Strings and must be parsed before use. For example, AFen "1000"
         * and BFen "400" leave 600 points to fill, which at OFen "10" is 60 more entries.
         */
        private String AFen;
        private String BFen;
        private String OFen;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTi() {
            return SubTi;
        }

        public String getPics() {
            return pics;
        }

        public String getInfo() {
            return info;
        }

        public String getAFen() {
            return AFen;
        }

        public String getBFen() {
            return BFen;
        }

        public String getOFen() {
            return OFen;
        }
    }
}
