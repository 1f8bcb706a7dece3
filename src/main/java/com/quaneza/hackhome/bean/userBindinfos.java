/*
 * Holds status and info Strings, userid and tgid, and four groups of binding fields: tel with
 * istel, and for each of qq, wx and wb an int flag plus name, pic and time Strings. Each getter
 * and setter reads or writes one field directly, with no checks or conversion. Flags and their
 * companion Strings are set through separate setters, so nothing keeps a group consistent.
 */
package com.quaneza.hackhome.bean;

public class userBindinfos {

    private String info;
    /**
     * A String, unlike the boolean success flag in most beans of this package, so any check on it
     * compares text.
     */
    private String status;
    private String userid;
    private String tgid;
    /**
     * An int rather than a boolean; nothing restricts it to 0 or 1, and setting it neither
     * requires nor clears tel.
     */
    private int istel;
    private String tel;
    /**
     * The qq, wx and wb groups repeat one pattern: an int flag, then name, pic and time Strings,
     * all starting null or 0.
     */
    private int isqq;
    private String qqname;
    private String qqpic;
    /**
     * Time values are plain Strings; no date parsing happens in this class.
     */
    private String qqtime;
    private int iswx;
    private String wxname;
    private String wxpic;
    private String wxtime;
    private int iswb;
    private String wbname;
    private String wbpic;
    private String wbtime;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTgid() {
        return tgid;
    }

    public void setTgid(String tgid) {
        this.tgid = tgid;
    }

    public int getIstel() {
        return istel;
    }

    /**
     * Stores the value as given, so a caller reading getIstel sees exactly what was last set,
     * including values other than 0 and 1.
     */
    public void setIstel(int istel) {
        this.istel = istel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getIsqq() {
        return isqq;
    }

    /**
     * Like setIswx and setIswb, this leaves the group's name, pic and time untouched, so clearing
     * a binding means clearing those fields separately.
     */
    public void setIsqq(int isqq) {
        this.isqq = isqq;
    }

    public String getQqname() {
        return qqname;
    }

    public void setQqname(String qqname) {
        this.qqname = qqname;
    }

    public String getQqpic() {
        return qqpic;
    }

    public void setQqpic(String qqpic) {
        this.qqpic = qqpic;
    }

    public String getQqtime() {
        return qqtime;
    }

    public void setQqtime(String qqtime) {
        this.qqtime = qqtime;
    }

    public int getIswx() {
        return iswx;
    }

    public void setIswx(int iswx) {
        this.iswx = iswx;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public String getWxpic() {
        return wxpic;
    }

    public void setWxpic(String wxpic) {
        this.wxpic = wxpic;
    }

    public String getWxtime() {
        return wxtime;
    }

    public void setWxtime(String wxtime) {
        this.wxtime = wxtime;
    }

    public int getIswb() {
        return iswb;
    }

    public void setIswb(int iswb) {
        this.iswb = iswb;
    }

    public String getWbname() {
        return wbname;
    }

    public void setWbname(String wbname) {
        this.wbname = wbname;
    }

    public String getWbpic() {
        return wbpic;
    }

    public void setWbpic(String wbpic) {
        this.wbpic = wbpic;
    }

    public String getWbtime() {
        return wbtime;
    }

    public void setWbtime(String wbtime) {
        // Each setter replaces its field outright, and a null argument leaves it null.
        this.wbtime = wbtime;
    }
}
