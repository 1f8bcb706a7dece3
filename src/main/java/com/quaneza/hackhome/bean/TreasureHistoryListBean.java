/*
 * Holds the user's treasure entries: a success flag and items, each with a title, an entry code,
 * an info text and a state, all as Strings.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The user's treasure (夺宝) history; DBState 1 means won.
 */
public class TreasureHistoryListBean {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String DBTitle;
        private String DBCode;
        private String DBInfo;
        /**
         * This is a String, so a won check compares it against the text "1" rather than the
         * number.
         */
        private String DBState;

        public String getDBTitle() {
            return DBTitle;
        }

        public String getDBCode() {
            return DBCode;
        }

        public String getDBInfo() {
            return DBInfo;
        }

        public String getDBState() {
            return DBState;
        }
    }
}
