/*
 * One entry: an int ID, author, content and counter Strings, an int ObjID and a Re list of ReBean
 * sub-entries.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shuoshuo_repy {

    public int ID;
    public String UserID;
    public String UserName;
    public String UserPic;
    public String UserType;
    public String UserCard;
    public String Content;
    public String Phone;
    public String AtID;
    public String AtName;
    /**
     * Dig, Time and Index are stored as Strings, unparsed.
     */
    public String Dig;
    public String Time;
    public String Index;
    public int ObjID;
    public List<ReBean> Re;

    /**
     * Static nested. It uses UserNike where the outer class has UserName, and adds ReUserID and
     * ReUserNike beside AtID and AtName.
     */
    public static class ReBean {

        public int ID;
        public String UserID;
        public String UserNike;
        public String Content;
        public String Time;
        public String ReUserID;
        public String ReUserNike;
        public String AtID;
        public String AtName;
    }
}
