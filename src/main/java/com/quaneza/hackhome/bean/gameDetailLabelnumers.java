package com.quaneza.hackhome.bean;

import java.util.List;

/**
 * How many games each label of a game has.
 */
public class gameDetailLabelnumers {
    private List<CountBean> count;

    public List<CountBean> getCount() {
        return count;
    }

    public static class CountBean {
        public String labels;
        public Integer count;
    }
}
