package com.quaneza.hackhome.bean;

/**
 * Answer to posting a comment or reply: success is "ok", msg the text to show, exp and fen the
 * experience and points gained.
 */
public class CommitBean {
    private String success;
    private String msg;
    private String exp;
    private String fen;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getExp() {
        return exp;
    }

    public String getFen() {
        return fen;
    }
}
