package com.quaneza.hackhome.db;

import org.litepal.crud.DataSupport;

/**
 * One searched keyword. The search screen keeps one row per keyword and at most ten rows, the
 * oldest (lowest id) going first.
 */
public class SearchHistoryBean extends DataSupport {
    private String gName;

    public SearchHistoryBean(String gName) {
        this.gName = gName;
    }

    /**
     * Empty constructor, so rows read from the database can be filled.
     */
    public SearchHistoryBean() {
    }

    public String getgName() {
        return gName;
    }
}
