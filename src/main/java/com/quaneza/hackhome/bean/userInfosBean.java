/*
 * Plain data holder for one user's profile record, with no behaviour of its own; whatever fills it
 * writes the public fields directly. Every field except visit is a String, so a numeric value
 * stays text until its reader parses it.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class userInfosBean {
    public String userid;
    public String usernike;
    public String usertype;
    public String usertypeid;
    public String nextusertype;
    public String tgid;
    public String usersex;
    public String userpic;
    public String usercity;
    public String usersing;
    public String userfans;
    public String userfollow;
    public String iseitnike;
    public String expint;
    public String fenint;
    public String nextexpint;
    public String appdowncount;
    public String applikecount;
    public String usercard;
    public String userretime;
    public String userreip;
    public String pingcount;
    public String sscount;
    public String appLocaltime;
    public String appLocalpack;
    public String username;
    public String homebook;
    public String isadmin;
    public String homebgpic;
    public String unreadmsg;
    public String unreadping;
    public String status;
    public String info;
    public String newmood;
    public String homeclick;
    /**
     * The only nested structure is a list of visitBean entries. It stays null until assigned,
     * since no initialiser is given.
     */
    public List<visitBean> visit;
    public String applabeldata;
    public String applabeltime;
    public String undownupdate;
    public String unlikeupdate;

}
