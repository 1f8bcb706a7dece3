/*
 * Pairs a public list of AppInfo entries with an int NewsCount; nothing ties the count to the list
 * size.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class bendiAppsbean {


    public List<AppInfo> applist;

    public int NewsCount;

}
