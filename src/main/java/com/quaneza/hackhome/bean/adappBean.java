/*
 * A success flag plus seven public String fields, Name through Time, read and written directly
 * with no methods.
 */
package com.quaneza.hackhome.bean;

/**
 * App Bean
 *
 */
public class adappBean {

    public boolean success;

    public String Name;
    public String Icon;
    public String Ver;
    public String Down;
    public String Size;
    public String Desc;
    public String Time;


}
