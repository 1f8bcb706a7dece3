/*
 * Holds the user's experience log: a success flag and entries of text plus timediff, both Strings
 * returned as received.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The user's experience log.
 */
public class ExpBean {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String text;
        private String timediff;

        public String getText() {
            return text;
        }

        public String getTimediff() {
            return timediff;
        }
    }
}
