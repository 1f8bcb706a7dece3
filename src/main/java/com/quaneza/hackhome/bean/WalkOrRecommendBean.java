/*
 * Holds one page of the article list: success, size, pagecount and the items. Only ItemsBean
 * implements Serializable, so a single article can be put into an Intent or Bundle while the page
 * wrapper cannot.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of articles (攻略/推荐/活动).
 */
public class WalkOrRecommendBean {
    private boolean success;
    /**
     * size and pagecount are primitive ints, so they read 0 when absent.
     */
    private int size;
    private int pagecount;
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public int getSize() {
        return size;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One article, walkthrough or activity.
     */
    public static class ItemsBean implements Serializable {
        private boolean success;
        private int ID;
        private String title;
        /**
         * Unlike the other fields, subtitle is public, so it can be read or set directly as well
         * as through getSubtitle.
         */
        public String subtitle;
        private String desc;
        private String image;
        private String pic;
        private String hits;
        private String time;
        /**
         * Like time and hits, endtime is a String kept as received; nothing here parses it.
         */
        private String endtime;
        private String downurl;

        public boolean isSuccess() {
            return success;
        }

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getPic() {
            return pic;
        }

        public String getHits() {
            return hits;
        }

        public String getTime() {
            return time;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getDownurl() {
            return downurl;
        }
    }
}
