/*
 * Wraps the hot search list; each item carries one key, the word that is shown or searched for.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * Hot search words.
 */
public class HotSearchWords {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
