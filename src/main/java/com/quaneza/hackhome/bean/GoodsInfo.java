package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * One page of the points shop.
 */
public class GoodsInfo {
    private boolean success;
    private int pagecount;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One item of the points shop: num in stock, unNum still left, isAddress "True" when it is
     * sent by post.
     */
    public static class ItemsBean {
        private int ID;
        private String title;
        private String pic;
        private int fen;
        private int num;
        private int unNum;
        private String isAddress;
        private String isBit;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getFen() {
            return fen;
        }

        public int getNum() {
            return num;
        }

        public int getUnNum() {
            return unNum;
        }

        public String getIsAddress() {
            return isAddress;
        }

        public String getIsBit() {
            return isBit;
        }
    }
}
