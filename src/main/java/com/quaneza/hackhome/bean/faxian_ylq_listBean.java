/*
 * A paged list with a success flag, datacount, pagecount, curpage and a list of videoItemBean
 * rows.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class faxian_ylq_listBean {

    public boolean success;
    public int datacount;
    public int pagecount;
    public int curpage;
    public List<videoItemBean> items;


    /**
     * Static nested row type holding the same fields as faxian_ylq_detalBean minus success and
     * dig, plus HitsCount. The two types are unrelated, so one cannot be passed where the other is
     * expected; copying between them means field-by-field assignment.
     */
    public static class videoItemBean {

        public int ID;
        public String Title;
        public String Pic;
        public String Src;
        /**
         * The three counts are Strings, so sorting or summing them needs parsing first.
         */
        public String HitsCount;
        public String PingCount;
        public String DigCount;
        public String AddTime;
        public String UserID;
        public String UserNike;
        public String UserPic;
        public String UserType;
        public String UserCard;
        public String ClassID;
        public String ClassName;
        public String Content;
    }
}
