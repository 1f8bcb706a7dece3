/*
 * Wraps one page of AppCollection entries with a success flag and pageCount, the number of pages
 * available for paging.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * One page of collections.
 */
public class AppCollectionListBean {
    private boolean success;
    private int pageCount;
    private List<AppCollection> items;

    public boolean isSuccess() {
        return success;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<AppCollection> getItems() {
        return items;
    }
}
