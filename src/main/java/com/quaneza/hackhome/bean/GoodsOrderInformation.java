/*
 * Holds one page of an order listing: a success flag, five paging counters and a list of ItemsBean
 * rows. Most row fields use the same names and types as GoodsOrderDetailInfo, and IsAddress is the
 * only row field that class lacks. Accessors pass values straight through; getItems returns the
 * held list itself rather than a copy, so a caller that changes that list changes this object's
 * state. items stays null until setItems is called.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class GoodsOrderInformation {

    private boolean success;
    /**
     * size, page, datacount, pagecount and curpage are stored independently; no method derives
     * pagecount from datacount and size or checks curpage against pagecount, so whoever fills them
     * must keep them consistent.
     */
    private int size;
    private int page;
    private int datacount;
    private int pagecount;
    private int curpage;
    /**
     * Null until setItems runs; code that loops over getItems() without a null check fails on a
     * fresh instance.
     */
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getDatacount() {
        return datacount;
    }

    public void setDatacount(int datacount) {
        this.datacount = datacount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getItems.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static, so rows can be created without an enclosing GoodsOrderInformation. It shares its
     * simple name with the top-level ItemsBean in this package; inside this file the simple name
     * means this nested class, and elsewhere it must be written GoodsOrderInformation.ItemsBean.
     */
    public static class ItemsBean {

        private int ID;
        private String ShopTitle;
        private String ShopPic;
        private int ShopFen;
        private String DerCode;
        private int DerNum;
        private int DerFen;
        private String DerTime;
        private String DerReTime;
        private int DerStateCode;
        private String DerStateInfo;
        /**
         * A String, unlike the int and boolean flags elsewhere, so any text passes through
         * unchanged.
         */
        private String IsAddress;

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

        public String getIsAddress() {
            return IsAddress;
        }

        public void setIsAddress(String IsAddress) {
            this.IsAddress = IsAddress;
        }
    }

}
