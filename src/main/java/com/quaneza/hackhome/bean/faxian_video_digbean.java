/*
 * Four public Strings, UserID, UserNike, UserPic and DigTime, with no methods or checks.
 */
package com.quaneza.hackhome.bean;

public class faxian_video_digbean {

    public String UserID;
    public String UserNike;
    public String UserPic;
    public String DigTime;

}
