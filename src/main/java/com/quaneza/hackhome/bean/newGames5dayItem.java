/*
 * One group: time and three count fields held as Strings, plus a list of AppInfo entries.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class newGames5dayItem {

    public String time;
    public String count;
    public String addcount;
    public String upcount;
    public List<AppInfo> items;

    /**
     * Returns Object's class-name-and-hash form, so logging an instance shows no field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
