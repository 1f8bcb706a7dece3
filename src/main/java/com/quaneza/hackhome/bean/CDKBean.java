package com.quaneza.hackhome.bean;

/**
 * Answer to taking a gift: success is "ok" when code holds the CDK.
 */
public class CDKBean {
    private String success;
    private String code;

    public String getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
