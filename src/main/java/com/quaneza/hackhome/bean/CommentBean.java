/*
 * Holds one page of comments: a success flag, datacount, pagecount and the items. Each ItemsBean
 * is one comment with its poster, text, target object and optional summary fields. It also holds
 * its replies as ReBean entries and the poster's game as UserAppBean. ReBean reuses the reply
 * fields of shuoshuo_repy.ReBean and adds two names.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * One page of comments (game or article evaluations, replies, site messages).
 */
public class CommentBean {
    private boolean success;
    /**
     * datacount and pagecount are plain ints next to the items list; the getters return them as
     * received, without deriving one from the other.
     */
    private int datacount;
    private int pagecount;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public int getDatacount() {
        return datacount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One comment whose fields cover several uses, namely poster details, Content with AtID and
     * AtName, ObjID and ObjType, and title, desc, pic, icon, name and text. So any one response
     * may fill only some of them, and the rest stay null, 0 or false.
     */
    public static class ItemsBean {
        private int ID;
        /**
         * UserID is a String here while ID and ObjID are ints, so user ids compare as text.
         */
        private String UserID;
        private String User;
        private String UserName;
        private String UserPic;
        /**
         * UserSex is a boolean while the other poster fields are Strings.
         */
        private boolean UserSex;
        private String UserCity;
        private String UserType;
        private String Phone;
        private String Content;
        private String AtID;
        private String AtName;
        private String Time;
        private String Good;
        private int ObjID;
        private int ObjType;
        private String title;
        private String desc;
        private String pic;
        private String icon;
        private String name;
        private String text;
        /**
         * Re holds the replies under this comment; getRe returns the list as stored, with no copy
         * or null check.
         */
        private List<ReBean> Re;
        private UserAppBean UserApp;

        public int getID() {
            return ID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getUser() {
            return User;
        }

        public String getUserName() {
            return UserName;
        }

        public String getUserPic() {
            return UserPic;
        }

        public boolean isUserSex() {
            return UserSex;
        }

        public String getUserCity() {
            return UserCity;
        }

        public String getUserType() {
            return UserType;
        }

        public String getPhone() {
            return Phone;
        }

        public String getContent() {
            return Content;
        }

        public String getAtID() {
            return AtID;
        }

        public String getAtName() {
            return AtName;
        }

        public String getTime() {
            return Time;
        }

        public String getGood() {
            return Good;
        }

        /**
         * setGood is the only setter, so Good, a String, is the one field a caller can change in
         * place.
         */
        public void setGood(String Good) {
            this.Good = Good;
        }

        public int getObjID() {
            return ObjID;
        }

        public int getObjType() {
            return ObjType;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic() {
            return pic;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public List<ReBean> getRe() {
            return Re;
        }

        public UserAppBean getUserApp() {
            return UserApp;
        }

        /**
         * A reply under a comment: the reply fields of shuoshuo_repy.ReBean plus the names of the
         * replying user and of the user replied to.
         */
        public static class ReBean extends shuoshuo_repy.ReBean {
            /**
             * User and ReUserName are the only fields this subclass adds. The rest are inherited
             * and must be non-private in shuoshuo_repy.ReBean for the getters below to compile.
             */
            private String User;
            private String ReUserName;

            public String getUser() {
                return User;
            }

            public String getReUserName() {
                return ReUserName;
            }

            /**
             * These getters expose inherited fields; their return types (int for ID, String for
             * the rest) must match the superclass declarations.
             */
            public int getID() {
                return ID;
            }

            public String getUserID() {
                return UserID;
            }

            public String getUserNike() {
                return UserNike;
            }

            public String getContent() {
                return Content;
            }

            public String getTime() {
                return Time;
            }

            public String getReUserID() {
                return ReUserID;
            }

            public String getReUserNike() {
                return ReUserNike;
            }

            public String getAtID() {
                return AtID;
            }

            public String getAtName() {
                return AtName;
            }
        }

        /**
         * The game the commenting user is playing.
         */
        public static class UserAppBean {
            /**
             * Only the game's id and picture are kept for the poster's game.
             */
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
