package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * An order to confirm: the goods, its price in points and the user's addresses.
 */
public class OrderSureBean {
    private boolean success;
    private String title;
    private String pic;
    private int fen;
    private String rmb;
    private String isBit;
    private List<AddressBean> address;

    public boolean isSuccess() {
        return success;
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

    public String getRmb() {
        return rmb;
    }

    public String getIsBit() {
        return isBit;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    /**
     * The user's delivery address; the same shape as GoodsAddress.ItemsBean.
     */
    public static class AddressBean extends GoodsAddress.ItemsBean {
    }
}
