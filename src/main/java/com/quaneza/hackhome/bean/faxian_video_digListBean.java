/*
 * Same paged shape as faxian_shuoshuoBean, but items holds faxian_video_digbean entries.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class faxian_video_digListBean {

    public boolean success;
    public int datacount;
    public int pagecount;
    public int curpage;
    public List<faxian_video_digbean> items;

}
