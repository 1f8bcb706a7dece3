package com.quaneza.hackhome.bean;

/**
 * How many gifts a game has ("0" for none).
 */
public class appGiftRemark {
    private String count;

    public String getCount() {
        return count;
    }
}
