/*
 * LitePal model for a game code record. It holds the code string gCDK, the game id, name, icon and
 * gDec, start and end times, leftNum, rTime, and the use method and area. Gson annotations bind
 * only id and gId to named JSON keys, while the other fields use their own names, which is Gson's
 * default. The id field has a getter only, and neither constructor sets it. It therefore stays 0
 * unless something outside this class fills it, such as Gson reading the "id" key.
 */
package com.quaneza.hackhome.db;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

public class CDKbean extends DataSupport {
    /**
     * The annotation values equal the field names, so the JSON keys are "id" and "gId" exactly as
     * spelled, with the case kept.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("gId")
    private String gId;
    private String gCDK;
    private String gName;
    private String sTime;
    private String eTime;
    private int leftNum;
    private String gIcon;
    private String rTime;
    private String gDec;
    private String useMethod;
    private String useArea;


    public long getId() {
        return id;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(String useMethod) {
        this.useMethod = useMethod;
    }

    public String getUseArea() {
        return useArea;
    }

    public void setUseArea(String useArea) {
        this.useArea = useArea;
    }

    public String getgDec() {
        return gDec;
    }

    public void setgDec(String gDec) {
        this.gDec = gDec;
    }

    public String getrTime() {
        return rTime;
    }

    public void setrTime(String rTime) {
        this.rTime = rTime;
    }

    public String getgIcon() {
        return gIcon;
    }

    public void setgIcon(String gIcon) {
        this.gIcon = gIcon;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgCDK() {
        return gCDK;
    }

    public void setgCDK(String gCDK) {
        this.gCDK = gCDK;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    /**
     * The eleven arguments map one to one onto the fields in declaration order, from gId through
     * useArea. The id field is skipped and stays 0.
     */
    public CDKbean(String gId, String gCDK, String gName, String sTime, String eTime, int leftNum, String gIcon,
                   String rTime, String gDec, String useMethod, String useArea) {
        this.gId = gId;
        this.gCDK = gCDK;
        this.gName = gName;
        this.sTime = sTime;
        this.eTime = eTime;
        this.leftNum = leftNum;
        this.gIcon = gIcon;
        this.rTime = rTime;
        this.gDec = gDec;
        this.useMethod = useMethod;
        this.useArea = useArea;
    }

    /**
     * Leaves every field at its default: 0 for id and leftNum, null for all strings.
     */
    public CDKbean() {
    }
}
