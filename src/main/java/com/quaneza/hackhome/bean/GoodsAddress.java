/*
 * Holds the user's delivery addresses as a success flag and a list. Each entry carries an ID,
 * name, tel, city, area, desc and the default marker.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses for the points shop.
 */
public class GoodsAddress {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One delivery address; isDef is "True" for the default one.
     */
    public static class ItemsBean implements Serializable {
        /**
         * Only the entry type is Serializable, so one address can be handed on by itself, while
         * the outer holder cannot be serialized.
         */
        private int ID;
        private String name;
        private String tel;
        private String city;
        private String area;
        private String desc;
        /**
         * isDef is a String, so test it with "True".equals(isDef) rather than as a boolean. Any
         * other value, null included, then counts as not default.
         */
        private String isDef;

        public int getID() {
            return ID;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDesc() {
            return desc;
        }

        public String getIsDef() {
            return isDef;
        }
    }
}
