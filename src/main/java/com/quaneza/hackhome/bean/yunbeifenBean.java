/*
 * Result holder in which success is a boolean, UserID an int, and the other four fields strings.
 */
package com.quaneza.hackhome.bean;

public class yunbeifenBean {

    public String info;
    public String status;
    public boolean success;
    public int UserID;
    public String AppBakData;
    public String AppBakTime;
}
