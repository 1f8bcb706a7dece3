package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * Play-time ranking of a game: the user's own time and the top players ("flolow" is "True"
 * when the user follows that player).
 */
public class GamePlayTimeBean {
    private boolean success;
    private String usergametime;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public String getUsergametime() {
        return usergametime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String UserID;
        private String UserNike;
        private String UserPic;
        private String minute;
        private String flolow;

        public String getUserID() {
            return UserID;
        }

        public String getUserNike() {
            return UserNike;
        }

        public String getUserPic() {
            return UserPic;
        }

        public String getMinute() {
            return minute;
        }

        public String getFlolow() {
            return flolow;
        }

        public void setFlolow(String flolow) {
            this.flolow = flolow;
        }
    }
}
