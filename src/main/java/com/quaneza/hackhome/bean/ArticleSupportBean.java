package com.quaneza.hackhome.bean;

/**
 * The like count of an article (val1).
 */
public class ArticleSupportBean {
    private int val1;

    public int getVal1() {
        return val1;
    }
}
