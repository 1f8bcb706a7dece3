/*
 * Holds one goods record, with a success flag, an int ID, text fields and three int counters, each
 * stored and returned without checks.
 */
package com.quaneza.hackhome.bean;

public class GoodsDetailBean {

    /**
     * False by default, so a bean filled without it reads as unsuccessful.
     */
    private boolean success;
    /**
     * ID is uppercase, giving the accessors getID and setID rather than getId.
     */
    private int ID;
    private String TypeName;
    private String Title;
    private String Pic;
    /**
     * Rmb is a string while Fen, Num and UnNum are ints, so parse Rmb before doing arithmetic with
     * it.
     */
    private String Rmb;
    private int Fen;
    private int Num;
    private int UnNum;
    private String Desc;
    private String ReTime;
    /**
     * IsAddress and IsBit are strings, not booleans, so callers compare their text rather than
     * test them as flags. Both stay null until set.
     */
    private String IsAddress;
    private String IsBit;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getRmb() {
        return Rmb;
    }

    public void setRmb(String Rmb) {
        this.Rmb = Rmb;
    }

    public int getFen() {
        return Fen;
    }

    public void setFen(int Fen) {
        this.Fen = Fen;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public int getUnNum() {
        return UnNum;
    }

    public void setUnNum(int UnNum) {
        this.UnNum = UnNum;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getReTime() {
        return ReTime;
    }

    public void setReTime(String ReTime) {
        this.ReTime = ReTime;
    }

    public String getIsAddress() {
        return IsAddress;
    }

    public void setIsAddress(String IsAddress) {
        this.IsAddress = IsAddress;
    }

    public String getIsBit() {
        return IsBit;
    }

    public void setIsBit(String IsBit) {
        this.IsBit = IsBit;
    }
}
