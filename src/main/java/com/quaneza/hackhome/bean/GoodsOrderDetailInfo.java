/*
 * Holds one order's detail as plain mutable state: a success flag, an int ID, and field groups
 * prefixed Shop, Der, Address and Express. Each field has one getter and one setter that read or
 * write it directly, with no checks, parsing or conversion, so values come back exactly as they
 * were set. Fields never set keep Java defaults: false for success, 0 for the ints, null for the
 * Strings.
 */
package com.quaneza.hackhome.bean;

public class GoodsOrderDetailInfo {

    /**
     * Starts false, and nothing in this class checks it before the other fields are read, so
     * callers decide whether the remaining values mean anything.
     */
    private boolean success;
    /**
     * getID and setID are the only accessors for this field; the capitalised field names are kept
     * as they stand throughout the class.
     */
    private int ID;
    private String ShopTitle;
    private String ShopPic;
    private int ShopFen;
    /**
     * Stored as a String rather than a boolean, so any text set here is returned unchanged and no
     * yes/no meaning is enforced.
     */
    private String ShopIsBit;
    private String DerCode;
    private int DerNum;
    private int DerFen;
    private String DerDesc;
    /**
     * DerTime, DerReTime and DerIsTime are plain Strings; no date parsing or format check happens
     * here, so comparing them is up to the caller.
     */
    private String DerTime;
    private String DerReTime;
    private String DerIsTime;
    /**
     * The numeric code and the text in DerStateInfo are set through separate setters, so nothing
     * keeps the two in step.
     */
    private int DerStateCode;
    private String DerStateInfo;
    private String AddressName;
    private String AddressTel;
    private String AddressCity;
    /**
     * ExpressType is an int with no range check, while the other Express fields are Strings set
     * independently of it.
     */
    private int ExpressType;
    private String ExpressName;
    private String ExpressCode;
    private String ExpressDesc;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getShopTitle() {
        return ShopTitle;
    }

    public void setShopTitle(String ShopTitle) {
        this.ShopTitle = ShopTitle;
    }

    public String getShopPic() {
        return ShopPic;
    }

    public void setShopPic(String ShopPic) {
        this.ShopPic = ShopPic;
    }

    public int getShopFen() {
        return ShopFen;
    }

    public void setShopFen(int ShopFen) {
        this.ShopFen = ShopFen;
    }

    public String getShopIsBit() {
        return ShopIsBit;
    }

    public void setShopIsBit(String ShopIsBit) {
        this.ShopIsBit = ShopIsBit;
    }

    public String getDerCode() {
        return DerCode;
    }

    public void setDerCode(String DerCode) {
        this.DerCode = DerCode;
    }

    public int getDerNum() {
        return DerNum;
    }

    public void setDerNum(int DerNum) {
        this.DerNum = DerNum;
    }

    public int getDerFen() {
        return DerFen;
    }

    public void setDerFen(int DerFen) {
        this.DerFen = DerFen;
    }

    public String getDerDesc() {
        return DerDesc;
    }

    public void setDerDesc(String DerDesc) {
        this.DerDesc = DerDesc;
    }

    public String getDerTime() {
        return DerTime;
    }

    public void setDerTime(String DerTime) {
        this.DerTime = DerTime;
    }

    public String getDerReTime() {
        return DerReTime;
    }

    public void setDerReTime(String DerReTime) {
        this.DerReTime = DerReTime;
    }

    public String getDerIsTime() {
        return DerIsTime;
    }

    public void setDerIsTime(String DerIsTime) {
        this.DerIsTime = DerIsTime;
    }

    public int getDerStateCode() {
        return DerStateCode;
    }

    public void setDerStateCode(int DerStateCode) {
        this.DerStateCode = DerStateCode;
    }

    public String getDerStateInfo() {
        return DerStateInfo;
    }

    public void setDerStateInfo(String DerStateInfo) {
        this.DerStateInfo = DerStateInfo;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String AddressName) {
        this.AddressName = AddressName;
    }

    public String getAddressTel() {
        return AddressTel;
    }

    public void setAddressTel(String AddressTel) {
        this.AddressTel = AddressTel;
    }

    public String getAddressCity() {
        return AddressCity;
    }

    public void setAddressCity(String AddressCity) {
        this.AddressCity = AddressCity;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int ExpressType) {
        this.ExpressType = ExpressType;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String ExpressName) {
        this.ExpressName = ExpressName;
    }

    public String getExpressCode() {
        return ExpressCode;
    }

    public void setExpressCode(String ExpressCode) {
        this.ExpressCode = ExpressCode;
    }

    public String getExpressDesc() {
        return ExpressDesc;
    }

    /**
     * Like every setter here, this replaces the field outright, and a null argument leaves the
     * field null.
     */
    public void setExpressDesc(String ExpressDesc) {
        this.ExpressDesc = ExpressDesc;
    }
}
