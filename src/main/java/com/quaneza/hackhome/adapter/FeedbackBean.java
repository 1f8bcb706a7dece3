/*
 * Pairs a text string with a checked flag through plain getters and setters. The no-argument
 * constructor leaves the flag false and the text null until the setters run.
 */
package com.quaneza.hackhome.adapter;

public class FeedbackBean {
    private boolean isCheck;
    private String feedStr;
    public boolean isCheck() {
        return isCheck;
    }
    public void setCheck(boolean check) {
        isCheck = check;
    }
    public String getFeedStr() {
        return feedStr;
    }
    public void setFeedStr(String feedStr) {
        this.feedStr = feedStr;
    }
    public FeedbackBean(boolean isCheck, String feedStr) {
        this.isCheck = isCheck;
        this.feedStr = feedStr;
    }

    public FeedbackBean(){};
}
