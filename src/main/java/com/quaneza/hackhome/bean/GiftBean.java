/*
 * Holds one paged result: a success flag, four paging counters, and a list of item records. Each
 * item carries text and count fields plus a block of AI_-prefixed strings. Both classes implement
 * Serializable, so a whole page, items included, can go through Java object serialization. Values
 * are only stored and returned, and nothing here validates, converts or derives them. The paging
 * fields and the list can therefore disagree without any error.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {

    /**
     * Defaults to false until setSuccess runs, so an instance filled without it reads as
     * unsuccessful.
     */
    private boolean success;
    /**
     * pagesize, size, pagecount and curpage are independent ints that default to 0. Nothing ties
     * curpage to pagecount, or size to the length of items.
     */
    private int pagesize;
    private int size;
    private int pagecount;
    private int curpage;
    /**
     * Null until setItems is called, so code that iterates it has to handle null as well as an
     * empty list.
     */
    private List<ItemsBean> items;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list remain visible here.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Implements Serializable because serializing a GiftBean writes its items list element by
     * element. A non-serializable element type would make that throw NotSerializableException.
     */
    public static class ItemsBean implements Serializable{

        /**
         * Like the outer flag, this defaults to false. The constructor leaves it untouched, so
         * only setSuccess changes it.
         */
        private boolean success;

        private int id;
        private String title;
        private String desc;
        /**
         * Content, UseMethod, Platform, Text and Operator start with a capital letter. Their
         * setters qualify the field with this because each parameter has exactly the field's name.
         */
        private String Content;
        private String UseMethod;
        private String Platform;
        private String Text;
        private String Operator;
        private String type;
        private String image;
        /**
         * hits is text, while number, receive and leftmun are ints, so any arithmetic on hits
         * needs parsing first.
         */
        private String hits;
        private int number;
        private int receive;
        private int leftmun;
        /**
         * time, stime and etime are plain strings with no parsing or format check, so no order
         * between them is enforced.
         */
        private String time;
        private String stime;
        private String etime;
        /**
         * These sixteen AI_ strings have the same names as the AI_ fields of GiftDetailBean and
         * its ItemsBean, which lets values be copied getter to setter.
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

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Declared after the accessors above, but it is still a plain field. It is not a
         * constructor parameter, so it stays null until setHtmlUrl runs.
         */
        private String HtmlUrl;

        public String getHtmlUrl() {
            return HtmlUrl;
        }

        /**
         * Assigns without this because the parameter is spelled htmlUrl. Renaming the parameter to
         * HtmlUrl would make this line assign it to itself and leave the field null.
         */
        public void setHtmlUrl(String htmlUrl) {
            HtmlUrl = htmlUrl;
        }

        /**
         * The only constructor, so Java adds no no-argument one, and every ItemsBean must be built
         * with all 33 values. They are positional, in field declaration order, skipping success
         * and HtmlUrl. Most are Strings, so swapping two adjacent arguments such as stime and
         * etime still compiles and stores them in the wrong fields.
         */
        public ItemsBean(int id, String title, String desc, String content, String useMethod, String platform, String text, String operator, String type, String image, String hits, int number, int receive, int leftmun, String time, String stime, String etime, String AI_ID, String AI_AppTitle, String AI_desc, String AI_AppLogo, String AI_Viewimg, String AI_Ver, String AI_Rank, String AI_CatalogID, String AI_CatalogName, String AI_labels, String AI_remarks, String AI_Date, String AI_Size, String AI_Hits, String AI_packageName, String AI_downurl) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            // Unqualified Content resolves to the field because the parameter is lowercase
            // content. The same holds for the next four assignments.
            Content = content;
            UseMethod = useMethod;
            Platform = platform;
            Text = text;
            Operator = operator;
            this.type = type;
            this.image = image;
            this.hits = hits;
            this.number = number;
            this.receive = receive;
            this.leftmun = leftmun;
            this.time = time;
            this.stime = stime;
            this.etime = etime;
            this.AI_ID = AI_ID;
            this.AI_AppTitle = AI_AppTitle;
            this.AI_desc = AI_desc;
            this.AI_AppLogo = AI_AppLogo;
            this.AI_Viewimg = AI_Viewimg;
            this.AI_Ver = AI_Ver;
            this.AI_Rank = AI_Rank;
            this.AI_CatalogID = AI_CatalogID;
            this.AI_CatalogName = AI_CatalogName;
            this.AI_labels = AI_labels;
            this.AI_remarks = AI_remarks;
            this.AI_Date = AI_Date;
            this.AI_Size = AI_Size;
            this.AI_Hits = AI_Hits;
            this.AI_packageName = AI_packageName;
            this.AI_downurl = AI_downurl;
        }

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
