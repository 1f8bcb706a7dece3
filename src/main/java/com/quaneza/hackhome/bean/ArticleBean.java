/*
 * Holds one article fetched by id: a success flag, then its id, title, image, description and
 * category name, read-only through getters.
 */
package com.quaneza.hackhome.bean;

/**
 * One article looked up by id.
 */
public class ArticleBean {
    private boolean success;
    private int ID;
    private String title;
    private String image;
    private String desc;
    private String catalogname;

    public boolean isSuccess() {
        return success;
    }

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getCatalogname() {
        return catalogname;
    }
}
