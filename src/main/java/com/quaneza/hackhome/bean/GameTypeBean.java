/*
 * Holds the category tree two levels deep: a success flag and a list of ItemsBeanX categories.
 * Each category has a name and its list of ItemsBean labels, each with a LabelID and a LabelTitle.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The game categories, each a group of labels.
 */
public class GameTypeBean {
    private boolean success;
    private List<ItemsBeanX> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public static class ItemsBeanX {
        private String name;
        private List<ItemsBean> items;

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One label of the category.
         */
        public static class ItemsBean implements Serializable {
            /**
             * Only the label type is Serializable, not the category or the outer class. So a
             * single label can be passed as a Serializable value on its own, while a whole
             * category cannot.
             */
            private int LabelID;
            private String LabelTitle;

            public int getLabelID() {
                return LabelID;
            }

            public String getLabelTitle() {
                return LabelTitle;
            }
        }
    }
}
