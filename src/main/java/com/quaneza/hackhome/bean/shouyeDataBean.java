/*
 * Combines three appinfoBean pages and one ItemsBean page behind getters and setters, reusing the
 * page types defined elsewhere in this package. Setters store the passed reference and getters
 * return it, so a page shared with other code reflects its later changes.
 */
package com.quaneza.hackhome.bean;

public class shouyeDataBean {

    private appinfoBean TopApp;
    private appinfoBean NewApp;
    private appinfoBean RecApp;
    /**
     * The top-level ItemsBean from this package, not GoodsOrderInformation.ItemsBean, since a
     * nested class is only reachable by its simple name inside its own file.
     */
    private ItemsBean NewList;

    public appinfoBean getTopApp() {
        return TopApp;
    }

    public void setTopApp(appinfoBean TopApp) {
        this.TopApp = TopApp;
    }

    public appinfoBean getNewApp() {
        return NewApp;
    }

    public void setNewApp(appinfoBean NewApp) {
        this.NewApp = NewApp;
    }

    public appinfoBean getRecApp() {
        return RecApp;
    }

    public void setRecApp(appinfoBean RecApp) {
        this.RecApp = RecApp;
    }

    public ItemsBean getNewList() {
        return NewList;
    }

    /**
     * Replaces the reference outright; passing null leaves getNewList returning null.
     */
    public void setNewList(ItemsBean NewList) {
        this.NewList = NewList;
    }


}
