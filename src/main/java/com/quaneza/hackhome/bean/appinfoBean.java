/*
 * Public-field page of AppInfo entries: status and info Strings beside a success flag and four
 * paging counters; items is null until assigned.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class appinfoBean {

    public String status;
    public String info;
    public boolean success;
    public int size;
    public int curpage;
    public int pagecount;
    public int pagesize;


    public List<AppInfo> items;
  }
