/*
 * Flat result holder with public fields; SoftID is the only int, and every other field is a
 * String.
 */
package com.quaneza.hackhome.bean;

public class yanzhengmaBean {

    public String info;
    public String msg;
    public String status;
    public String success;
    public String AppName;
    public int SoftID;
    public String Fen;
    public String Exp;
    public String Icon;
    public String Roll;

}
