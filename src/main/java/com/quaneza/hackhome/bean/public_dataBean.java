/*
 * A flat result holder: a success flag, UserID and VideoID ints, and four Strings, status and info
 * included.
 */
package com.quaneza.hackhome.bean;

public class public_dataBean {

    public boolean success;
    public int UserID;
    public int VideoID;
    public String UserPic;
    public String split;
    public String status;
    public String info;


}
