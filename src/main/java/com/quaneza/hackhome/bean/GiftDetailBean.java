/*
 * Holds one detailed gift record: scalar fields for the gift itself, the same AI_-prefixed strings
 * used by GiftBean, a start and end time, and a list of nested item records. Neither class here
 * implements Serializable, unlike GiftBean. Writing them with ObjectOutputStream therefore raises
 * NotSerializableException. Only the implicit no-argument constructors exist, so every field
 * starts as null or 0 and is filled through setters. Fields are stored and returned as given, with
 * no validation.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class GiftDetailBean {

    /**
     * Unlike GiftBean.ItemsBean, this level has no success flag or HtmlUrl, and no desc, type,
     * image, hits or int counters. Those appear only on the nested items.
     */
    private int id;
    private String title;
    /**
     * The capitalised names Content, UseMethod, Platform, Text and Operator match
     * GiftBean.ItemsBean. Each setter uses this because its parameter has exactly the field's
     * name.
     */
    private String Content;
    private String UseMethod;
    private String Platform;
    private String Text;
    private String Operator;
    /**
     * These sixteen AI_ strings share their names with GiftBean.ItemsBean and with the nested
     * items below, so values can move getter to setter. Nothing here performs that copy or keeps
     * copies in sync.
     */
    private String AI_ID;
    private String AI_AppTitle;
    private String AI_desc;
    private String AI_AppLogo;
    private String AI_Viewimg;
    private String AI_Ver;
    private String AI_Rank;
    private String AI_CatalogID;
    private String AI_CatalogName;
    private String AI_labels;
    private String AI_remarks;
    private String AI_Date;
    private String AI_Size;
    private String AI_Hits;
    private String AI_packageName;
    private String AI_downurl;
    /**
     * Null until setItems runs. The getter returns this same list object, so edits made through it
     * change the bean.
     */
    private List<ItemsBean> items;
    /**
     * sTime and eTime differ in case from the stime and etime fields of the nested items and of
     * GiftBean.ItemsBean. Code moving values between them has to pair the names by hand.
     */
    private String sTime;
    private String eTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getUseMethod() {
        return UseMethod;
    }

    public void setUseMethod(String UseMethod) {
        this.UseMethod = UseMethod;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String Platform) {
        this.Platform = Platform;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String Operator) {
        this.Operator = Operator;
    }

    public String getAI_ID() {
        return AI_ID;
    }

    public void setAI_ID(String AI_ID) {
        this.AI_ID = AI_ID;
    }

    public String getAI_AppTitle() {
        return AI_AppTitle;
    }

    public void setAI_AppTitle(String AI_AppTitle) {
        this.AI_AppTitle = AI_AppTitle;
    }

    public String getAI_desc() {
        return AI_desc;
    }

    public void setAI_desc(String AI_desc) {
        this.AI_desc = AI_desc;
    }

    public String getAI_AppLogo() {
        return AI_AppLogo;
    }

    public void setAI_AppLogo(String AI_AppLogo) {
        this.AI_AppLogo = AI_AppLogo;
    }

    public String getAI_Viewimg() {
        return AI_Viewimg;
    }

    public void setAI_Viewimg(String AI_Viewimg) {
        this.AI_Viewimg = AI_Viewimg;
    }

    public String getAI_Ver() {
        return AI_Ver;
    }

    public void setAI_Ver(String AI_Ver) {
        this.AI_Ver = AI_Ver;
    }

    public String getAI_Rank() {
        return AI_Rank;
    }

    public void setAI_Rank(String AI_Rank) {
        this.AI_Rank = AI_Rank;
    }

    public String getAI_CatalogID() {
        return AI_CatalogID;
    }

    public void setAI_CatalogID(String AI_CatalogID) {
        this.AI_CatalogID = AI_CatalogID;
    }

    public String getAI_CatalogName() {
        return AI_CatalogName;
    }

    public void setAI_CatalogName(String AI_CatalogName) {
        this.AI_CatalogName = AI_CatalogName;
    }

    public String getAI_labels() {
        return AI_labels;
    }

    public void setAI_labels(String AI_labels) {
        this.AI_labels = AI_labels;
    }

    public String getAI_remarks() {
        return AI_remarks;
    }

    public void setAI_remarks(String AI_remarks) {
        this.AI_remarks = AI_remarks;
    }

    public String getAI_Date() {
        return AI_Date;
    }

    public void setAI_Date(String AI_Date) {
        this.AI_Date = AI_Date;
    }

    public String getAI_Size() {
        return AI_Size;
    }

    public void setAI_Size(String AI_Size) {
        this.AI_Size = AI_Size;
    }

    public String getAI_Hits() {
        return AI_Hits;
    }

    public void setAI_Hits(String AI_Hits) {
        this.AI_Hits = AI_Hits;
    }

    public String getAI_packageName() {
        return AI_packageName;
    }

    public void setAI_packageName(String AI_packageName) {
        this.AI_packageName = AI_packageName;
    }

    public String getAI_downurl() {
        return AI_downurl;
    }

    public void setAI_downurl(String AI_downurl) {
        this.AI_downurl = AI_downurl;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * The accessor keeps the field's lowercase s, giving getsTime rather than getSTime, and
     * callers must use this exact spelling.
     */
    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    /**
     * Same spelling rule as getsTime: geteTime and seteTime keep a lowercase e.
     */
    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    /**
     * A distinct type from GiftBean.ItemsBean despite the shared simple name, so code importing
     * both must qualify one. With no constructor of its own, the implicit one leaves every field
     * null or 0. It lacks success, Content, Platform, Text, Operator and HtmlUrl.
     */
    public static class ItemsBean {

        /**
         * Zero until setId runs, so an item never given an id cannot be told apart from one whose
         * id is really 0.
         */
        private int id;
        private String title;
        private String desc;
        /**
         * The only capitalised field in this class, so setUseMethod qualifies it with this.
         */
        private String UseMethod;
        private String type;
        private String image;
        /**
         * hits is a string while number, receive and leftmun are ints, so parse hits before
         * comparing it numerically.
         */
        private String hits;
        private int number;
        private int receive;
        private int leftmun;
        /**
         * time, stime and etime are unparsed strings, and no check keeps stime before etime.
         */
        private String time;
        private String stime;
        private String etime;
        private String AI_ID;
        private String AI_AppTitle;
        private String AI_desc;
        private String AI_AppLogo;
        private String AI_Viewimg;
        private String AI_Ver;
        private String AI_Rank;
        private String AI_CatalogID;
        private String AI_CatalogName;
        private String AI_labels;
        private String AI_remarks;
        private String AI_Date;
        private String AI_Size;
        private String AI_Hits;
        private String AI_packageName;
        private String AI_downurl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUseMethod() {
            return UseMethod;
        }

        public void setUseMethod(String UseMethod) {
            this.UseMethod = UseMethod;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getReceive() {
            return receive;
        }

        public void setReceive(int receive) {
            this.receive = receive;
        }

        public int getLeftmun() {
            return leftmun;
        }

        public void setLeftmun(int leftmun) {
            this.leftmun = leftmun;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getAI_ID() {
            return AI_ID;
        }

        public void setAI_ID(String AI_ID) {
            this.AI_ID = AI_ID;
        }

        public String getAI_AppTitle() {
            return AI_AppTitle;
        }

        public void setAI_AppTitle(String AI_AppTitle) {
            this.AI_AppTitle = AI_AppTitle;
        }

        public String getAI_desc() {
            return AI_desc;
        }

        public void setAI_desc(String AI_desc) {
            this.AI_desc = AI_desc;
        }

        public String getAI_AppLogo() {
            return AI_AppLogo;
        }

        public void setAI_AppLogo(String AI_AppLogo) {
            this.AI_AppLogo = AI_AppLogo;
        }

        public String getAI_Viewimg() {
            return AI_Viewimg;
        }

        public void setAI_Viewimg(String AI_Viewimg) {
            this.AI_Viewimg = AI_Viewimg;
        }

        public String getAI_Ver() {
            return AI_Ver;
        }

        public void setAI_Ver(String AI_Ver) {
            this.AI_Ver = AI_Ver;
        }

        public String getAI_Rank() {
            return AI_Rank;
        }

        public void setAI_Rank(String AI_Rank) {
            this.AI_Rank = AI_Rank;
        }

        public String getAI_CatalogID() {
            return AI_CatalogID;
        }

        public void setAI_CatalogID(String AI_CatalogID) {
            this.AI_CatalogID = AI_CatalogID;
        }

        public String getAI_CatalogName() {
            return AI_CatalogName;
        }

        public void setAI_CatalogName(String AI_CatalogName) {
            this.AI_CatalogName = AI_CatalogName;
        }

        public String getAI_labels() {
            return AI_labels;
        }

        public void setAI_labels(String AI_labels) {
            this.AI_labels = AI_labels;
        }

        public String getAI_remarks() {
            return AI_remarks;
        }

        public void setAI_remarks(String AI_remarks) {
            this.AI_remarks = AI_remarks;
        }

        public String getAI_Date() {
            return AI_Date;
        }

        public void setAI_Date(String AI_Date) {
            this.AI_Date = AI_Date;
        }

        public String getAI_Size() {
            return AI_Size;
        }

        public void setAI_Size(String AI_Size) {
            this.AI_Size = AI_Size;
        }

        public String getAI_Hits() {
            return AI_Hits;
        }

        public void setAI_Hits(String AI_Hits) {
            this.AI_Hits = AI_Hits;
        }

        public String getAI_packageName() {
            return AI_packageName;
        }

        public void setAI_packageName(String AI_packageName) {
            this.AI_packageName = AI_packageName;
        }

        public String getAI_downurl() {
            return AI_downurl;
        }

        public void setAI_downurl(String AI_downurl) {
            this.AI_downurl = AI_downurl;
        }
    }
}
