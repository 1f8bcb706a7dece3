/*
 * Describes task entries. Each ItemsBean gives a task's type, title, message, points and progress
 * as count out of total, and carries a list of games.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The user's tasks: count of total done, fen points each; list holds the games of a
 * download task.
 */
public class TaskBean {

    public static class ItemsBean {
        private int type;
        private String title;
        private String msg;
        private int fen;
        private int count;
        private int total;
        private List<AppInfo> list;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }

        public int getFen() {
            return fen;
        }

        public int getCount() {
            return count;
        }

        /**
         * Changes progress on the held item, for example from 2 to 3 of total 3, without a new
         * response.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getTotal() {
            return total;
        }

        public List<AppInfo> getList() {
            return list;
        }
    }
}
