/*
 * A success flag, datacount, pagecount, curpage and a list of visitBean entries, all public and
 * unchecked.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class fangkeBean {
    public boolean success;
    public int datacount;
    public int pagecount;
    public int curpage;
    public List<visitBean> items;
}
