/*
 * One entry built from public fields: author fields UserID through UserCard, title, picture and
 * text fields, counters held as Strings, a nested WanClass object and a Ping list of PingBean
 * entries. There are no methods, so nothing validates or links the fields.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class faxian_itemsBean {

    public int ID;
    public String UserID;
    public String UserNike;
    public String UserPic;
    public String UserType;
    public String UserCard;
    public String AddTime;
    public String title;
    public String pic;
    public String unappicon;
    public String unappname;
    public String desc;
    public String Text;
    /**
     * digCount, pingCount and RewardFen are Strings, so any arithmetic needs parsing first, and
     * the count is not tied to the size of Ping.
     */
    public String digCount;
    public String pingCount;
    public String RewardFen;
    public String ObjID;
    public String ObjType;
    public String IsTop;
    public String Phone;
    public WanClass UserApp;
    public List<PingBean> Ping;
    public String AtID;
    public String AtName;
    public String Pics;


    /**
     * Inner (non-static), like WanClass below, so code can only construct one through an enclosing
     * faxian_itemsBean instance.
     */
    public class PingBean{

        public String ID;
        public String Content;
        public String Time;
        public String UserID;
        public String UserNike;
        public String UserPic;
        public String AtID;
        public String AtName;
    }
    /**
     * Uses a lowercase int id, unlike the ID fields elsewhere in this file.
     */
    public class WanClass{
        public int id;
        public String title;
        public String pic;
    }

}
