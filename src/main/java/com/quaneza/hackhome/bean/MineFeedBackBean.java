/*
 * Holds the user's feedback list: a success flag and items, each a submitted feedback with its
 * title, content and time, plus the reply text, the reply time and the points rewarded.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The user's feedback and the official replies.
 */
public class MineFeedBackBean {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String title;
        private String Content;
        private String AddTime;
        private String ReContent;
        private String ReTime;
        /**
         * RewardFen is a primitive int, so it stays 0 unless the response sets it.
         */
        private int RewardFen;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return Content;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getReContent() {
            return ReContent;
        }

        public String getReTime() {
            return ReTime;
        }

        public int getRewardFen() {
            return RewardFen;
        }
    }
}
