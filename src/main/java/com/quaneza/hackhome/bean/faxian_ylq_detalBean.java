/*
 * A detail record: an int ID, Strings from Title to AddTime, a success flag and a dig list of
 * faxian_video_digbean entries, the same entry type that faxian_video_digListBean pages through.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class faxian_ylq_detalBean {

    public int ID;
    public String Title;
    public String UserID;
    public String UserNike;
    public String UserPic;
    public String UserType;
    public String UserCard;
    public String ClassID;
    public String ClassName;
    public String Pic;
    public String Src;
    public String Content;
    /**
     * DigCount is a String set apart from the dig list, so it need not equal dig.size().
     */
    public String DigCount;
    public String PingCount;
    public String AddTime;
    public boolean success;
    public List<faxian_video_digbean> dig;

}
