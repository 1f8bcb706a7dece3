/*
 * Wraps one public list of shouyeLunboitemBean entries, null until assigned.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shouyelunboBean {


    public List<shouyeLunboitemBean> items;

}
