/*
 * Holds four public Strings that the constructor sets from its four arguments.
 */
package com.quaneza.hackhome.bean;

public class bendiPackInfos {

    public bendiPackInfos(String appname,String packname,String iconFilepath,String versionName){

        this.appname=appname;
        this.packname=packname;
        this.iconFilepath=iconFilepath;
        this.versionName=versionName;
    }

    /**
     * Field initialisers run before the constructor body, so the arguments always replace these
     * empty defaults, and a null argument leaves its field null.
     */
    public String appname = "";
    public String packname = "";

    public String versionName = "";
    public String iconFilepath;

}
