/*
 * LitePal model for a collected article entry with the same five fields and constructors as
 * ArticleCookiesBean: an int id, icon, title, description and time string.
 */
package com.quaneza.hackhome.db;

import org.litepal.crud.DataSupport;

public class CollectionBean extends DataSupport {
    private int aId;
    private String aIcon;
    private  String aTitle;
    private  String adesc;
    private  String aTime;

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public String getaIcon() {
        return aIcon;
    }

    public void setaIcon(String aIcon) {
        this.aIcon = aIcon;
    }

    public String getaTitle() {
        return aTitle;
    }

    public void setaTitle(String aTitle) {
        this.aTitle = aTitle;
    }

    public String getAdesc() {
        return adesc;
    }

    public void setAdesc(String adesc) {
        this.adesc = adesc;
    }

    public String getaTime() {
        return aTime;
    }

    public void setaTime(String aTime) {
        this.aTime = aTime;
    }

    /**
     * The arguments are stored unchanged, with no checks, so null strings or a zero aId pass
     * straight into the object.
     */
    public CollectionBean(int aId, String aIcon, String aTitle, String adesc, String aTime) {
        this.aId = aId;
        this.aIcon = aIcon;
        this.aTitle = aTitle;
        this.adesc = adesc;
        this.aTime = aTime;
    }

    public CollectionBean() {
    }

}
