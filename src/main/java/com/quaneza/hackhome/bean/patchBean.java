/*
 * Two public Strings, patch_name and patch_downUrl, with no methods or checks.
 */
package com.quaneza.hackhome.bean;

public class patchBean {
    public String patch_name;
    public String patch_downUrl;


}
