/*
 * One page of shuoshuo_repy entries with a success flag and five counters: size, page, datacount,
 * pagecount and curpage.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class shuoshuo_allpinhglun {

    public boolean success;
    public int size;
    public int page;
    public int datacount;
    public int pagecount;
    public int curpage;
    public List<shuoshuo_repy> items;

}
