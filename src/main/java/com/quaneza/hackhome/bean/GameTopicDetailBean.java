/*
 * Holds one topic: title, text, key, banner image and the topic's games as AppInfo, all returned
 * by getters as received.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * A game topic (专题): banner, text, comma-separated keywords and its games.
 */
public class GameTopicDetailBean {
    private String title;
    private String text;
    /**
     * key is returned whole; split it on commas to get separate keywords.
     */
    private String key;
    private String bannerimage;
    private List<AppInfo> AppList;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public String getBannerimage() {
        return bannerimage;
    }

    public List<AppInfo> getAppList() {
        return AppList;
    }
}
