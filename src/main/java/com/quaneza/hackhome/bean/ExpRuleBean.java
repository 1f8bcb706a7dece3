/*
 * Holds the level table as a success flag and a list of levels.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The user levels: level number, title and the experience it needs.
 */
public class ExpRuleBean {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * TypeID, TypeName and TypeExp are all Strings, so TypeID and TypeExp must be parsed
         * before any numeric comparison.
         */
        private String TypeID;
        private String TypeName;
        private String TypeExp;

        public String getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getTypeExp() {
            return TypeExp;
        }
    }
}
