/*
 * A success flag plus a list of fenleiItem groups, each holding a catalog number, catalogname and
 * its own list of AppInfo entries.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class danjiDataBean {

    public boolean success;
    public List<fenleiItem> items;

    /**
     * Inner (non-static), so code creating one needs an enclosing danjiDataBean instance.
     */
    public class fenleiItem{

        public int catalog;
        public String catalogname;
        public List<AppInfo> items;

    }
}
