/*
 * Holds a list of labelBean entries plus a success flag; labelBean is a nested record of three
 * strings.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class userLabelsBean {

    public List<labelBean> items;
    public boolean success;

    public static class labelBean {
        public String id;
        public String name;
        public String split;
    }
}
