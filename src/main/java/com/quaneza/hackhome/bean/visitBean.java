/*
 * One element of userInfosBean.visit, made of eight public string fields with no behaviour.
 */
package com.quaneza.hackhome.bean;

public class visitBean {
    public String UserID;
    public String UserNike;
    public String UserType;
    public String UserPic;
    public String UserCard;
    public String IsFollow;
    public String AddTime;
    public String NewUserID;
}
