/*
 * Five public strings describing a version entry, written and read directly.
 */
package com.quaneza.hackhome.bean;

public class versionbean {
    public String downloadpath;
    public String version;
    public String bigimgIDs;
    public String versionInfos; //更新内容
    public String ishide; //是否可见
}
