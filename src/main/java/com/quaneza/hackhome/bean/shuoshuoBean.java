/*
 * Holds one page of posts from the users one follows: success, pagecount and items. Each item
 * holds the author (UserID, UserNike, UserPic, UserType), the content (Text, title, pic, Pics),
 * the like and comment counts as Strings, an object reference (ObjID, ObjType) and a nested
 * UserApp. digCount is the only field with a setter, so it is the one value a caller can change
 * after loading.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * One page of posts (说说) of the users one follows.
 */
public class shuoshuoBean {
    private boolean success;
    private int pagecount;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One post: the same keys as faxian_itemsBean, read through getters.
     */
    public static class ItemsBean {
        /**
         * ID is an int, but UserID, ObjID and the counts are Strings, so code that mixes them must
         * parse first.
         */
        private int ID;
        private String UserID;
        private String UserNike;
        private String UserPic;
        private String UserType;
        private String Phone;
        private String AddTime;
        private String Text;
        private String title;
        private String pic;
        /**
         * pic and Pics are two separate fields whose names differ only in case; they are read
         * through getPic and getPics.
         */
        private String Pics;
        private String digCount;
        private String pingCount;
        private String ObjID;
        private String ObjType;
        /**
         * A nested object; it stays null when the response has no UserApp.
         */
        private UserAppBean UserApp;

        public int getID() {
            return ID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getUserNike() {
            return UserNike;
        }

        public String getUserPic() {
            return UserPic;
        }

        public String getUserType() {
            return UserType;
        }

        public String getPhone() {
            return Phone;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getText() {
            return Text;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPics() {
            return Pics;
        }

        public String getDigCount() {
            return digCount;
        }

        /**
         * Takes a String, so a caller that adds a like parses the count and writes it back, for
         * example "12" becomes "13".
         */
        public void setDigCount(String digCount) {
            this.digCount = digCount;
        }

        public String getPingCount() {
            return pingCount;
        }

        public String getObjID() {
            return ObjID;
        }

        public String getObjType() {
            return ObjType;
        }

        public UserAppBean getUserApp() {
            return UserApp;
        }

        /**
         * The game the user is playing.
         */
        public static class UserAppBean {
            private int id;
            private String pic;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
