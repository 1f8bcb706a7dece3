/*
 * Carries the full detail of one game as a Serializable object. It holds descriptive strings
 * (names, texts, remarks, icon, hits, labels, size, time, version, category, rank, Qkey, Wnick),
 * package name, update log and video. It also holds lists of editors, download links, pictures,
 * related games as AppInfo, articles, and the KaiFu and KaiCe date entries.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one game: its text, pictures, download links, editors, related games and articles,
 * and its server-open (KaiFu) and test (KaiCe) dates.
 */
public class GameDetail_RelateGame implements Serializable {
    private int ID;
    private String AppName;
    private String AppTitle;
    private String AppText;
    private String Remarks;
    private String Text;
    private String Ico;
    private String Hits;
    private String Labels;
    private String Size;
    private String Time;
    private String Ver;
    private String CatalogName;
    private String Rank;
    private String Qkey;
    private String Wnick;
    /**
     * packageName, Uplog, VideoPic, VideoSrc and Editor are public fields without getters; the
     * other fields are private and read through getters.
     */
    public String packageName;
    public String Uplog;
    public String VideoPic;
    public String VideoSrc;
    public List<EditorBean> Editor;
    /**
     * The list getters return the stored lists directly, with no copy or null check, so callers
     * handle a null or empty list themselves.
     */
    private List<DownBean> Down;
    private List<PicBean> Pic;
    /**
     * Related games reuse AppInfo, which is also Serializable, so they serialize along with the
     * detail.
     */
    private List<AppInfo> AppList;
    private List<NewListBean> NewList;
    /**
     * KaiFuBean and KaiCeBean have the same shape (time, title) but are separate types for the two
     * lists.
     */
    private List<KaiFuBean> KaiFu;
    private List<KaiCeBean> KaiCe;

    public int getID() {
        return ID;
    }

    public String getAppName() {
        return AppName;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public String getAppText() {
        return AppText;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getText() {
        return Text;
    }

    public String getIco() {
        return Ico;
    }

    public String getHits() {
        return Hits;
    }

    public String getLabels() {
        return Labels;
    }

    public String getSize() {
        return Size;
    }

    public String getTime() {
        return Time;
    }

    public String getVer() {
        return Ver;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public String getRank() {
        return Rank;
    }

    public String getQkey() {
        return Qkey;
    }

    public String getWnick() {
        return Wnick;
    }

    public List<DownBean> getDown() {
        return Down;
    }

    public List<PicBean> getPic() {
        return Pic;
    }

    public List<AppInfo> getAppList() {
        return AppList;
    }

    public List<KaiFuBean> getKaiFu() {
        return KaiFu;
    }

    public List<KaiCeBean> getKaiCe() {
        return KaiCe;
    }

    /**
     * Every nested type implements Serializable; a non-serializable element in any of these lists
     * would make serializing the whole detail fail.
     */
    public static class EditorBean implements Serializable {
        public String UserID;
        public String UserNike;
    }

    public static class DownBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class PicBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class NewListBean implements Serializable {
        private int ID;
        private String title;
        /**
         * subtitle is public with no getter, unlike the other NewListBean fields.
         */
        public String subtitle;
        private String image;
        private String pic;
        private String desc;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPic() {
            return pic;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class KaiFuBean implements Serializable {
        private String time;
        private String title;

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class KaiCeBean implements Serializable {
        private String time;
        private String title;

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
