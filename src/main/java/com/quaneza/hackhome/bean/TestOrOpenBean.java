/*
 * Holds the calendar of game server openings and tests, split into five buckets: today, tomorrow,
 * yesterday, soon and already. Each bucket has its own pagecount and list of items. The item
 * classes of the last four buckets extend TodayBean.ItemsBean and add nothing, so code written for
 * TodayBean.ItemsBean handles an item from any bucket. A bucket that is not set stays null, so
 * callers check it before reading pagecount or items.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * The open-server / open-test calendar: today, tomorrow, yesterday, coming soon and already
 * open, each a page of games. All five item types are the same shape.
 */
public class TestOrOpenBean {
    /**
     * There is one holder type per key, each declaring its own list element type. The lists can
     * still be treated alike because every element class is a TodayBean.ItemsBean.
     */
    private TodayBean today;
    private TomorrowBean tomorrow;
    private YesterdayBean yesterday;
    private SoonBean soon;
    private AlreadyBean already;

    public TodayBean getToday() {
        return today;
    }

    public TomorrowBean getTomorrow() {
        return tomorrow;
    }

    public YesterdayBean getYesterday() {
        return yesterday;
    }

    public SoonBean getSoon() {
        return soon;
    }

    public AlreadyBean getAlready() {
        return already;
    }

    public static class TodayBean {
        /**
         * Counts the pages of this bucket only; as a primitive int it reads 0 when the response
         * leaves it out.
         */
        private int pagecount;
        private List<ItemsBean> items;

        public int getPagecount() {
            return pagecount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * A game with its open or test date (time); the AI_ fields are its app info.
         */
        public static class ItemsBean {
            private String AI_ID;
            private String title;
            private String img;
            /**
             * Keeps the open or test date as a String; nothing here parses or orders it.
             */
            private String time;
            private String AI_desc;
            private String AI_remarks;
            private String AI_Viewimg;
            /**
             * Every AI_ field is a String, including AI_Hits and AI_Size, so counts and sizes must
             * be parsed before any arithmetic.
             */
            private String AI_Hits;
            private String AI_CatalogName;
            private String AI_labels;
            private String AI_Size;
            private String AI_downurl;
            private String AI_packageName;

            public String getAI_ID() {
                return AI_ID;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getTime() {
                return time;
            }

            public String getAI_desc() {
                return AI_desc;
            }

            public String getAI_remarks() {
                return AI_remarks;
            }

            public String getAI_Viewimg() {
                return AI_Viewimg;
            }

            public String getAI_Hits() {
                return AI_Hits;
            }

            public String getAI_CatalogName() {
                return AI_CatalogName;
            }

            public String getAI_labels() {
                return AI_labels;
            }

            public String getAI_Size() {
                return AI_Size;
            }

            public String getAI_downurl() {
                return AI_downurl;
            }

            public String getAI_packageName() {
                return AI_packageName;
            }
        }
    }

    public static class TomorrowBean {
        private int pagecount;
        private List<ItemsBeanX> items;

        public int getPagecount() {
            return pagecount;
        }

        public List<ItemsBeanX> getItems() {
            return items;
        }

        /**
         * Adds no members; it gives TomorrowBean's list its own element type while staying usable
         * as a TodayBean.ItemsBean.
         */
        public static class ItemsBeanX extends TodayBean.ItemsBean {
        }
    }

    public static class YesterdayBean {
        private int pagecount;
        private List<ItemsBeanXX> items;

        public int getPagecount() {
            return pagecount;
        }

        public List<ItemsBeanXX> getItems() {
            return items;
        }

        public static class ItemsBeanXX extends TodayBean.ItemsBean {
        }
    }

    public static class SoonBean {
        private int pagecount;
        private List<ItemsBeanXXX> items;

        public int getPagecount() {
            return pagecount;
        }

        public List<ItemsBeanXXX> getItems() {
            return items;
        }

        public static class ItemsBeanXXX extends TodayBean.ItemsBean {
        }
    }

    public static class AlreadyBean {
        private int pagecount;
        private List<ItemsBeanXXXX> items;

        public int getPagecount() {
            return pagecount;
        }

        public List<ItemsBeanXXXX> getItems() {
            return items;
        }

        /**
         * Like the tomorrow, yesterday and soon items, this is an empty subclass of
         * TodayBean.ItemsBean.
         */
        public static class ItemsBeanXXXX extends TodayBean.ItemsBean {
        }
    }
}
