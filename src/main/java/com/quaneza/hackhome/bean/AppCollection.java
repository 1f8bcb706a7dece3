/*
 * Holds one game collection entry as a plain value object. It carries the identity, name and
 * description, and the author's id, nickname and picture. It also carries the icons and game ids
 * as text, a game count, two time strings, and the view, like, favorite and points counts. It is
 * Serializable, so a whole entry can be passed along as one object, and YyjinfoBean in the detail
 * response extends it with detail-only fields.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;

/**
 * One game collection (游戏合集/游戏集) as the collection lists return it.
 */
public class AppCollection implements Serializable {
    private int id;
    private String name;
    private String description;
    private int userid;
    private String usernike;
    private String userpic;
    private String icons;
    private String appids;
    private int size;
    private String cdate;
    private String lastTime;
    private int viewCount;
    private int likeCount;
    private int favoritesCount;
    private int jifen;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsernike() {
        return usernike;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getIcons() {
        return icons;
    }

    public String getAppids() {
        return appids;
    }

    public int getSize() {
        return size;
    }

    public String getCdate() {
        return cdate;
    }

    public String getLastTime() {
        return lastTime;
    }

    /**
     * lastTime, viewCount and jifen are the only fields with setters, so they are the only values
     * a caller can change through this class after the object is filled.
     */
    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }
}
