/*
 * Wraps one public list of ItemsBean.articlesBean rows, named applist, with no other state.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class bendiappArticlesBean {

    public List<ItemsBean.articlesBean> applist;


}
