/*
 * Holds the tab list of the points shop: a success flag and, for each tab, a numeric TypeID with
 * the TypeName shown for it.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The tabs of the points shop.
 */
public class GoodsType {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int TypeID;
        private String TypeName;

        public int getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }
    }
}
