/*
 * Holds the answer listing a collection's favoriting users: a success flag and, for each user,
 * only the id and picture, read through getters.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The users who favorited a collection.
 */
public class AppCollectionFavoriteBean {
    private boolean success;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int UserID;
        private String UserPic;

        public int getUserID() {
            return UserID;
        }

        public String getUserPic() {
            return UserPic;
        }
    }
}
