/*
 * Models one collection's detail response as four parts: a status code, the author (UserinfoBean),
 * the collection itself (YyjinfoBean) and one page of its games (ApplistBean). Every nested type
 * exposes only getters over private fields, so an instance is read-only through this API once
 * populated.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * Detail of one collection: its author, its info and one page of its games.
 */
public class AppCollectionDetailBean {
    private int status;
    private UserinfoBean userinfo;
    private YyjinfoBean yyjinfo;
    /**
     * applist carries its own status next to the outer one, so the two are separate checks; its
     * items reuse AppInfo, the same game type the other game lists use.
     */
    private ApplistBean applist;

    public int getStatus() {
        return status;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public YyjinfoBean getYyjinfo() {
        return yyjinfo;
    }

    public ApplistBean getApplist() {
        return applist;
    }

    public static class UserinfoBean {
        private int id;
        private String usernike;
        private String userpic;

        public int getId() {
            return id;
        }

        public String getUsernike() {
            return usernike;
        }

        public String getUserpic() {
            return userpic;
        }
    }

    /**
     * The collection itself: the fields of a list entry plus its background, share link and counts.
     */
    public static class YyjinfoBean extends AppCollection {
        /**
         * backgroundurl, htmlurl, commentCount and supportCount exist only here; AppCollection
         * list entries lack them.
         */
        private String backgroundurl;
        private String htmlurl;
        private int commentCount;
        private int supportCount;

        public String getBackgroundurl() {
            return backgroundurl;
        }

        public String getHtmlurl() {
            return htmlurl;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getSupportCount() {
            return supportCount;
        }
    }

    public static class ApplistBean {
        private int status;
        private List<AppInfo> items;

        public int getStatus() {
            return status;
        }

        public List<AppInfo> getItems() {
            return items;
        }
    }
}
