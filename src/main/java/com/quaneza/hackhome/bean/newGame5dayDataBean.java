/*
 * A success flag and a list of newGames5dayItem groups.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class newGame5dayDataBean {

    public boolean success;
    public List<newGames5dayItem> items;

    /**
     * Delegates to Object.toString, so the result is the class name and hash code, not field
     * contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
