package com.quaneza.hackhome.bean;

/**
 * The collections of a user (游戏集, "yyj").
 */
public class MineFavoriteAppCollection {
    private boolean success;
    private YyjBean yyj;

    public boolean isSuccess() {
        return success;
    }

    public YyjBean getYyj() {
        return yyj;
    }

    /**
     * The page of collections inside the answer; the same shape as AppCollectionListBean.
     */
    public static class YyjBean extends AppCollectionListBean {
    }
}
