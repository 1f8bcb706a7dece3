/*
 * A success flag, pic, an int type, link, appid and second, the last held as a String rather than
 * a number.
 */
package com.quaneza.hackhome.bean;

public class splash_hdBean {

    public boolean success;
    public String pic;
    public int type;
    public String link;
    public String appid;
    public String second;
}
