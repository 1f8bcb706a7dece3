package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The detail response of one post (说说). It carries the same item fields as a post in the list
 * (faxian_itemsBean), plus the success flag and the users who liked it (dig).
 */
public class shuoshuoDetalsBean extends faxian_itemsBean {

    public boolean success;
    public List<DigBean> dig;

    public String getUserPic() {
        return UserPic;
    }

    public static class DigBean {
        private String UserNike;

        public String getUserNike() {
            return UserNike;
        }
    }
}
