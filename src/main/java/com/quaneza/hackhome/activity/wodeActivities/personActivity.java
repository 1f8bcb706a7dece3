/*
 * Shows and edits the signed-in user's profile: initData fills the screen from values cached in
 * spUtil preferences, and each edit (nick, the two-choice sex value, province and city, avatar)
 * updates the screen and preferences and posts the change with the shared HttpUtils client. Every
 * onResume shows the fl_person_pro overlay and fetches bind info, whose result sets isbindTel and
 * isBindSanFang; those flags decide whether the phone, password-change and third-party rows react
 * to taps. Binding a third-party account runs ShareSDK authorization, then initbind posts the
 * returned id, escaped nick and icon. The avatar goes from gallery or camera to the system crop,
 * then to the private file at path, then to a background upload. Logout clears preferences, the
 * global cookie store and five LitePal tables before returning to HomeActivity.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.bean.userBindinfos;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.db.ArticleCookiesBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.db.CollectionBean;
import com.quaneza.hackhome.db.SearchHistoryBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.UpLoadpic;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.litepal.crud.DataSupport;

public class personActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Round avatar view; initData loads it from the "thetouxiang" preference, and a successful
     * upload reloads it.
     */
    private RoundImage iv_theperson_icon;

    private LinearLayout ll_person_icon;
    private LinearLayout ll_person_suozaidi;
    private TextView tv_person_suozaidi;
    private View vv_show_or_not;
    private TextView tv_paizhao;
    private TextView tv_xiangce;
    private TextView tv_quxiao;
    /**
     * Set on the upload worker thread to the file at path just before it is sent.
     */
    private File file;
    /**
     * Upload URL built on the worker thread from the upload endpoint plus thecookies.
     */
    private String url;
    /**
     * Login cookie string read once in initView from "user_login_cookies", empty if absent. It is
     * appended to the query of the sex, region and upload URLs, and an empty value blocks the
     * avatar upload in onActivityResult.
     */
    private String thecookies;
    /**
     * Bitmap taken from the crop result's "data" extra; it is written to path before the upload.
     */
    private Bitmap head;
    /**
     * Absolute file name under the private "myHead" directory, set in initData; setPicToView
     * writes it, and it is deleted after each upload attempt and on logout.
     */
    private String path;
    /**
     * Avatar action panel with gallery, camera and cancel; the avatar row shows it, and the
     * backdrop view, the cancel item or a crop result hide it.
     */
    private LinearLayout ll_show_actor;
    private LinearLayout ll_shouji;
    private LinearLayout ll_person_change;
    private LinearLayout ll_person_nick;
    private LinearLayout ll_qqbind_sanfang;
    private TextView tv_shoujibang;
    private TextView tv_sanfangBang_nick;
    private Button bt_person_exit;
    private ProgressWheel pg_wheel;
    private TextView tv_person_acount;
    private TextView tv_person_nick;
    private TextView tv_person_time;
    /**
     * Shared parser and HTTP client for the requests here; initData creates them with 7000 ms
     * connect and read timeouts and a cache expiry of 0, and initbind and getbindinfos rebuild
     * them the same way if either is null.
     */
    public Gson gson;
    public HttpUtils utils;

    private LinearLayout ll_person_xingbie;
    private TextView tv_person_xingbie;
    private ImageView iv_person_xingicon;
    private Map<String, String> params;
    private ImageView iv_person_back;
    private ImageView iv_editnick;
    private ImageView iv_shoujinum_arro;
    private ImageView iv_whitch_sanfang;
    private ImageView iv_qqbind_arro;
    private TextView tv_usericon_text;

    /**
     * Province and city with their suffix removed in choosediqu; both are sent to the server and
     * saved under "userProvince" and "userCity".
     */
    private String city;
    private String sing;
    /**
     * Text shown in the region row: one name when province and city match, otherwise both joined
     * by a tab.
     */
    private String selected;
    private Context mcontext = this;

    /**
     * Set from the server's istel value in getbindinfos; only 1 counts as bound, and only then
     * does the password-change row open its screen.
     */
    private int isbindTel = 0; //暂定0为未绑定
    /**
     * Becomes true whenever bind info reports any of the three platforms; while true, tapping the
     * third-party row does nothing.
     */
    private boolean isBindSanFang = false; //默认未绑定
    /**
     * Mirrors isbindTel == 1 after each bind info response.
     */
    private boolean isBindShouJi = true;
    private String sex; //性别
    /**
     * Icon URL of the authorized platform account, possibly rewritten in authorize before it is
     * sent as "pic".
     */
    String Usericon;
    private String qcka;
    private String qckb;
    /**
     * Overlay holding the progress wheel; it is shown before the bind info request and before each
     * authorization, and their callbacks hide it.
     */
    private FrameLayout fl_person_pro;
    private Bitmap thehead;
    InputMethodManager imm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    /**
     * Looks up every view the other methods use. thecookies is assigned only here, so this
     * instance does not pick up later changes to that preference.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color)); //设置状态栏颜色
        thecookies = spUtil.getString(this, "user_login_cookies", "");

        //关联控件
        iv_person_back = (ImageView) findViewById(R.id.iv_person_back);
        iv_theperson_icon = (RoundImage) findViewById(R.id.iv_theperson_icon);
        tv_usericon_text= (TextView) findViewById(R.id.tv_usericon_text);
        ll_person_icon = (LinearLayout) findViewById(R.id.ll_person_icon);
        ll_person_nick = (LinearLayout) findViewById(R.id.ll_person_nick);
        ll_person_xingbie = (LinearLayout) findViewById(R.id.ll_person_xingbie);
        tv_person_xingbie = (TextView) findViewById(R.id.tv_person_xingbie);
        iv_person_xingicon = (ImageView) findViewById(R.id.iv_person_xingicon);
        ll_person_suozaidi = (LinearLayout) findViewById(R.id.ll_person_suozaidi);
        tv_person_suozaidi = (TextView) findViewById(R.id.tv_person_suozaidi);
        ll_person_change = (LinearLayout) findViewById(R.id.ll_person_change);
        tv_person_acount = (TextView) findViewById(R.id.tv_person_acount);
        tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
        iv_editnick = (ImageView) findViewById(R.id.iv_editnick);
        tv_person_time = (TextView) findViewById(R.id.tv_person_time);
        bt_person_exit = (Button) findViewById(R.id.bt_person_exit);

        ll_show_actor = (LinearLayout) findViewById(R.id.ll_show_actor);
        vv_show_or_not = findViewById(R.id.vv_show_or_not);
        tv_xiangce = (TextView) findViewById(R.id.tv_xiangce);
        tv_paizhao = (TextView) findViewById(R.id.tv_paizhao);
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);

        ll_shouji = (LinearLayout) findViewById(R.id.ll_shouji);
        tv_shoujibang = (TextView) findViewById(R.id.tv_shoujibang);
        iv_shoujinum_arro = (ImageView) findViewById(R.id.iv_shoujinum_arro);

        ll_qqbind_sanfang = (LinearLayout) findViewById(R.id.ll_qqbind_sanfang);
        iv_whitch_sanfang = (ImageView) findViewById(R.id.iv_whitch_sanfang);
        tv_sanfangBang_nick = (TextView) findViewById(R.id.tv_sanfangBang_nick);
        iv_qqbind_arro = (ImageView) findViewById(R.id.iv_qqbind_arro);

        fl_person_pro = (FrameLayout) findViewById(R.id.fl_person_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);

        // The settings row is wired here rather than in initListener; the settings case in onClick
        // handles its click.
        findViewById(R.id.ll_xt_setting).setOnClickListener(this);
        // Runs last because it colours bt_person_exit and pg_wheel, which must already be found.
        initSkin();
    }

    /**
     * Colours follow a precedence: night mode wins over a custom skin, and with neither, the exit
     * button gets the default selector drawable and the wheel a fixed blue.
     */
    private void initSkin(){
        if (SkinManager.isNightMode()) {
            bt_person_exit.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            bt_person_exit.setBackgroundColor(SkinManager.getSkinColor());
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            bt_person_exit.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
            pg_wheel.setBarColor(Color.parseColor("#5588FF"));
        }
    }

    /**
     * Most views share this activity's onClick switch; the phone and third-party rows get their
     * own listeners. setOnClickListener makes a view clickable, so the setClickable(false) calls
     * in initData and getbindinfos only disable a row if they run after this registration.
     */
    @Override
    protected void initListener() {
        //关联点击事件
        iv_person_back.setOnClickListener(this);
        ll_person_icon.setOnClickListener(this);
        ll_person_nick.setOnClickListener(this);
        ll_person_change.setOnClickListener(this);
        ll_person_suozaidi.setOnClickListener(this);
        bt_person_exit.setOnClickListener(this);
        vv_show_or_not.setOnClickListener(this);
        tv_xiangce.setOnClickListener(this);
        tv_paizhao.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
        ll_person_xingbie.setOnClickListener(this);

        // Opens the phone binding screen; onResume refetches bind info on return, and getbindinfos
        // disables this row once the phone is bound.
        ll_shouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(mcontext, bangdingActivity.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        });

        // Opens the platform chooser only while no third-party account is bound.
        ll_qqbind_sanfang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBindSanFang) {
                    showdilog();
                }
            }
        });
    }
    /**
     * Kept as a field so each platform button can dismiss the dialog that showdilog built.
     */
    private AlertDialog alertDialog;
    /**
     * Each button shows the overlay, starts authorization with its platform's type code (QQ 1,
     * WeChat 2, Weibo 3), and closes the chooser. initbind sends these codes to the server as
     * "type".
     */
    public void showdilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View theview = View.inflate(this, R.layout.person_bindsanfang, null);
        theview.findViewById(R.id.iv_bind_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fl_person_pro.setVisibility(View.VISIBLE);
                authorize(new SinaWeibo(personActivity.this), 3);
                alertDialog.dismiss();
            }
        });
        theview.findViewById(R.id.iv_bind_wechet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_person_pro.setVisibility(View.VISIBLE);
                authorize(new Wechat(personActivity.this), 2);
                alertDialog.dismiss();
            }
        });
        theview.findViewById(R.id.iv_bind_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_person_pro.setVisibility(View.VISIBLE);
                authorize(new QQ(personActivity.this), 1);
                alertDialog.dismiss();
            }
        });
        builder.setView(theview);
        alertDialog = builder.show();
    }

    /**
     * The listener is installed before authorize() so the result callbacks are in place when
     * authorization finishes. On error or cancel only the overlay is hidden; on completion the
     * overlay stays up until initbind's request reports back.
     */
    private void authorize(final Platform plat, final int type) {
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                try {
                    // Any exception in this block, including a null name or icon from the platform
                    // database, hides the overlay and shows the failure toast instead of binding.
                    String escapnick1 = EscapeUtils.escape(platform.getDb().getUserName()); //将昵称进行转码
                    Usericon = platform.getDb().getUserIcon();
                    // For type 1, an icon URL ending in "40" has those two characters replaced by
                    // "100", so ".../40" becomes ".../100"; other types and endings pass
                    // unchanged.
                    if (type==1&&TextUtils.equals(Usericon.substring(Usericon.length()-2),"40")){
                        Usericon = Usericon.substring(0,Usericon.length()-2)+"100";
                    }
                    initbind(type, platform.getDb().getUserId(), escapnick1, Usericon);
                } catch (Exception e) {
                    e.printStackTrace();
                    fl_person_pro.setVisibility(View.GONE);
                    MyToast.safeShow(mcontext, "绑定失败,请稍后再试！", Toast.LENGTH_SHORT);
                }

                // Clears the platform's stored authorization after every completion, whether or
                // not initbind was reached.
                plat.removeAccount(true);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                fl_person_pro.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                fl_person_pro.setVisibility(View.GONE);
            }
        });
        plat.SSOSetting(false);
        plat.showUser(null);
        plat.authorize();
    }


    /**
     * Posts the bind request. The three values from CommonUtil.getShareNumber go in as "int",
     * "str" and "sign", and nothing is sent unless exactly three are returned. Any parse failure
     * hides the overlay and shows the failure toast.
     */
    private void initbind(final int type, String userId, String escapnick1, String usericon) {
        // Attaches the app-wide cookie store so the request carries the login session.
        if (App.cookieStore != null) {
            utils.configCookieStore(App.cookieStore);
        }
        if (gson == null || utils == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(7000);
            utils.configSoTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }

        String thelogurl ="http://api.appsite.example/user/safe/?s=bindapi";
        String[] secret = CommonUtil.getShareNumber();
        if (secret != null && secret.length == 3) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("int", secret[0]);
            requestParams.addBodyParameter("str", secret[1]);
            requestParams.addBodyParameter("sign", secret[2]);
            requestParams.addBodyParameter("type", String.valueOf(type));
            requestParams.addBodyParameter("uid", userId);
            requestParams.addBodyParameter("name", escapnick1);
            requestParams.addBodyParameter("pic", usericon);
            utils.send(HttpRequest.HttpMethod.POST, thelogurl, requestParams, new RequestCallBack<String>() {

                // Per-request result holders; a null parsed bean leaves info null and sets code to
                // 0.
                private String info;
                private int code;

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;
                    try {
                        yanzhengmaBean theinfo = gson.fromJson(theResult,yanzhengmaBean.class);
                        if (theinfo!=null){
                            // Integer.parseInt throws on a non-numeric status, and the catch below
                            // turns that into the failure toast.
                            code = Integer.parseInt(theinfo.status);
                            info=theinfo.info;
                        } else {
                            code=0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fl_person_pro.setVisibility(View.GONE);
                        MyToast.showToast(mcontext, "绑定失败,请稍后再试！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Both outcomes show the server's info text and hide the overlay; the status
                    // only picks the branch.
                    if (code == 200) {
                        MyToast.showToast(mcontext, info, Toast.LENGTH_SHORT);
                        fl_person_pro.setVisibility(View.GONE);
                    } else {
                        MyToast.showToast(mcontext, info, Toast.LENGTH_SHORT);
                        fl_person_pro.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext, "服务器繁忙,请稍后再试！", Toast.LENGTH_SHORT);
                    fl_person_pro.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fills the screen from cached preferences and creates the shared client. getDir creates the
     * private "myHead" directory if needed, so setPicToView can write to path.
     */
    @Override
    protected void initData() {
        File ownDataPath = this.getDir("myHead",Context.MODE_PRIVATE);
        path = ownDataPath + "/head.jpg";
        CommonUtil.setroundpicNocache(iv_theperson_icon, spUtil.getString(mcontext, "thetouxiang", ""));
        String thezhanghao = spUtil.getString(mcontext, "inviteCode", "");
        tv_person_acount.setText(thezhanghao);
        String thenike = spUtil.getString(mcontext, "theName", "");

        tv_person_nick.setText(thenike);
        // A stored "True" means the nick was already changed once: the edit icon is hidden and the
        // row stops reacting.
        if (spUtil.getString(mcontext,"iseitnike","False").equals("True")){
            iv_editnick.setVisibility(View.GONE);
            ll_person_nick.setClickable(false);
        } else {
            iv_editnick.setVisibility(View.VISIBLE);
            ll_person_nick.setClickable(true);
        }
        sex = spUtil.getString(mcontext, "person_xingbie_cache", "");
        // "False" maps to the first choice and "True" to the second; any other value, including
        // the empty default, leaves the row as laid out.
        if (sex.equals("False")) {
            tv_person_xingbie.setText("男");
            iv_person_xingicon.setBackgroundResource(R.drawable.xingbie1);
        } else if (sex.equals("True")) {
            tv_person_xingbie.setText("女");
            iv_person_xingicon.setBackgroundResource(R.drawable.xingbie2);
        }

        // An empty city shows the unknown placeholder. When province and city are stored as the
        // same name, that one name is shown; "浙江" and "宁波" show as "浙江\t宁波".
        if (TextUtils.isEmpty(spUtil.getString(mcontext, "userCity", ""))) {
            tv_person_suozaidi.setText("未知");
        } else {
            if (spUtil.getString(mcontext, "userProvince", "").equals(spUtil.getString(mcontext, "userCity", ""))) {
                selected = spUtil.getString(mcontext, "userProvince", "");
            } else {
                selected = spUtil.getString(mcontext, "userProvince", "") + "\t" + spUtil.getString(mcontext, "userCity", "");
            }
            tv_person_suozaidi.setText(selected);
        }
        String thelastTime = "最后登录时间 : " + spUtil.getString(mcontext, "thelastTime", "");
        tv_person_time.setText(thelastTime);
        // The cache expiry of 0 keeps HttpUtils from reusing cached GET responses, so each bind
        // info fetch reflects the server.
        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(7000);
        utils.configSoTimeout(7000);
        utils.configCurrentHttpCacheExpiry(0);
    }

    /**
     * Refetches bind info each time the screen becomes visible, including on return from the phone
     * binding screen, so the rows reflect any new binding.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The overlay goes up before the request; both callbacks in getbindinfos hide it.
        fl_person_pro.setVisibility(View.VISIBLE);
        String bindUrl = "http://api.appsite.example/user/safe/?s=bindinfo";
        getbindinfos(bindUrl);
    }

    /**
     * Hides the overlay as soon as any response arrives. A body that fails to parse leaves
     * bindinfo null, and then no row or flag changes.
     */
    private void getbindinfos(String bindUrl) {
        if (App.cookieStore != null) {
            utils.configCookieStore(App.cookieStore);
        }
        if (gson == null || utils == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(7000);
            utils.configSoTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        utils.send(HttpRequest.HttpMethod.GET, bindUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                fl_person_pro.setVisibility(View.GONE);
                userBindinfos bindinfo = null;
                try {
                    bindinfo = gson.fromJson(result, userBindinfos.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (bindinfo != null) {
                    isbindTel = bindinfo.getIstel();
                    // Bound: shows the number, hides the arrow and disables the row.
                    if (isbindTel == 1) { //1表示手机已经绑定
                        tv_shoujibang.setText(bindinfo.getTel());
                        iv_shoujinum_arro.setVisibility(View.GONE);
                        ll_shouji.setClickable(false);
                        isBindShouJi = true;
                    } else {
                        tv_shoujibang.setText("未绑定");
                        iv_shoujinum_arro.setVisibility(View.VISIBLE);
                        ll_shouji.setClickable(true);
                        isBindShouJi = false;
                    }
                    //显示三方绑定状态
                    iv_whitch_sanfang.setVisibility(View.VISIBLE);
                    // The third-party row is first marked bound and reverts only in the final
                    // else, when none of isqq, iswx or iswb is 1. Platforms are checked QQ, then
                    // WeChat, then Weibo, and the first with 1 is shown; isqq 0 with iswx 1 shows
                    // the WeChat icon with "( wxname )".
                    iv_qqbind_arro.setVisibility(View.GONE);
                    isBindSanFang = true; //表示三方已经绑定
                    if (bindinfo.getIsqq() == 1) {
                        iv_whitch_sanfang.setImageResource(R.drawable.login_qq);
                        tv_sanfangBang_nick.setText("( " + bindinfo.getQqname() + " )");
                    } else if (bindinfo.getIswx() == 1) {
                        iv_whitch_sanfang.setImageResource(R.drawable.login_wechet);
                        tv_sanfangBang_nick.setText("( " + bindinfo.getWxname() + " )");
                    } else if (bindinfo.getIswb() == 1) {
                        iv_whitch_sanfang.setImageResource(R.drawable.login_sinawebo);
                        tv_sanfangBang_nick.setText("( " + bindinfo.getWbname() + " )");
                    } else {
                        iv_whitch_sanfang.setVisibility(View.GONE);
                        iv_qqbind_arro.setVisibility(View.VISIBLE);
                        tv_sanfangBang_nick.setText("未绑定");
                        isBindSanFang = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                fl_person_pro.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finishes, then overrides the transition so this screen leaves left to right, matching the
     * back arrow in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_person_back:
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            // Only shows the action panel; picking happens through tv_xiangce and tv_paizhao.
            case R.id.ll_person_icon:
                ll_show_actor.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_person_nick:
                nameDialog();
                break;
            case R.id.ll_person_xingbie:
                choosethexingbie();
                break;
            case R.id.ll_person_suozaidi:
                choosediqu();
                break;
            case R.id.ll_person_change:

                // finish() runs before the new screen starts, so pressing back on the password
                // screen does not return here.
                if (isbindTel == 1) { //1表示手机绑定上了.
                    Intent xiugai = new Intent(mcontext, changeMima_activity.class);
                    finish();
                    startActivity(xiugai);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else {
                    MyToast.safeShow(mcontext, "手机号未绑定,无法进行此操作!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.ll_xt_setting:
                Intent myintent = new Intent(this, SettingActivity.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            // Logout removes the local avatar file and empties or nulls the login, profile and
            // sync keys. It then drops the in-memory cookie store, deletes all rows of five
            // LitePal tables, opens HomeActivity and finishes this screen.
            case R.id.bt_person_exit:
                //清空缓存session和cookindstore对象以及本地标识
                DataCleanManager.deleteFolderFile(path, true); //删除本地图像
                spUtil.putString(mcontext, "user_login_cookies", "");
                // Dropping the shared cookie store ends the in-memory session that initbind,
                // getbindinfos and changeNike attach to their requests.
                App.cookieStore = null; //清空cookiestore
                spUtil.putBoolean(mcontext, "isthedenglu", false); //设置成false 表示未登录
                spUtil.putString(mcontext, "username", "");
                spUtil.putString(mcontext, "theName", "");
                spUtil.putString(mcontext, "isadmin", "");
                spUtil.putString(mcontext, "thelastTime", "");
                spUtil.putBoolean(mcontext,"yijingshanchu",false);
                spUtil.putString(mcontext,"thetouxiang","");
                spUtil.putSet(mcontext,"Clean_Gift_Database",null);
                spUtil.putSet(mcontext, "clean_some_net_data",null);
                spUtil.putSet(mcontext, "collection_article_to_net",null);
                spUtil.putSet(mcontext, "del_collection_article_to_net",null);
                spUtil.putSet(mcontext,"add_article_to_net",null);
                spUtil.putSet(mcontext, "del_article_to_net",null);

                spUtil.putString(mcontext, "userType", null);
                spUtil.putString(mcontext, "userProvince", null);
                spUtil.putString(mcontext, "userCity", null);
                spUtil.putString(mcontext, "userExp", null);
                spUtil.putString(mcontext, "nextUserType", null);
                spUtil.putString(mcontext, "nextExp", null);
                spUtil.putString(mcontext, "inviteCode", null);
                spUtil.putSet(mcontext,"read_collection_update",null);

                // Deletes every row of each listed LitePal table.
                DataSupport.deleteAll(ArticleCookiesBean.class);
                DataSupport.deleteAll(CDKbean.class);
                DataSupport.deleteAll(CollectionBean.class);
                DataSupport.deleteAll(SearchHistoryBean.class);
                DataSupport.deleteAll(AlreadyDownloadGames.class);

                Intent myintent1 = new Intent(mcontext, HomeActivity.class);
                startActivity(myintent1);
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;

            case R.id.vv_show_or_not:
                ll_show_actor.setVisibility(View.GONE);
                break;
            case R.id.tv_xiangce: //相册选择头像.

                // ACTION_PICK over the external images provider; request code 1 sends the chosen
                // URI on to cropPhoto.
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_paizhao:
                // 调用照相机
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (hasSdcard()) {
                    // The camera writes to "head.jpg" in the external storage root only when
                    // storage is mounted. Case 2 of onActivityResult reads that same file, so both
                    // places must use the same name.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                }
                // Request code 2 is started even without mounted storage; onActivityResult then
                // reports that storage is missing instead of cropping.
                startActivityForResult(intentFromCapture, 2 );
                break;
            case R.id.tv_quxiao:
                ll_show_actor.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount or a removed card returns false.
     */
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Index preselected in the choice dialog: 1 when the cached value is "True", 0 otherwise.
     */
    private int mCurrentWhich = 0;
    /**
     * Holds the tapped index until confirmation; cancelling discards it and leaves the cache
     * unchanged.
     */
    private int mTempWhich;

    /**
     * Confirming updates the row, the cached "False"/"True" string and the server, in that order.
     * If the cache holds "True", index 1 is preselected; tapping index 0 and confirming stores
     * "False" and posts sex=0.
     */
    private void choosethexingbie() {
        mCurrentWhich = "True".equals(spUtil.getString(mcontext, "person_xingbie_cache", "")) ? 1 : 0;
        mTempWhich = mCurrentWhich;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        String[] items = {"男", "女"};
        builder.setSingleChoiceItems(items, mCurrentWhich, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTempWhich = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (mTempWhich) {
                    case 0:
                        tv_person_xingbie.setText("男");
                        iv_person_xingicon.setBackgroundResource(R.drawable.xingbie1);
                        spUtil.putString(mcontext,"person_xingbie_cache","False");
                        changexingbie(mTempWhich);
                        break;
                    case 1:
                        tv_person_xingbie.setText("女");
                        iv_person_xingicon.setBackgroundResource(R.drawable.xingbie2);
                        spUtil.putString(mcontext,"person_xingbie_cache","True");
                        changexingbie(mTempWhich);
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void choosediqu() {
        // Shows only the province and city levels, starting at the given province and city; the
        // listener is attached right after show().
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(17)
                .title("选择地区")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#C7C7C7")
                .titleTextColor("#000000")
                .confirTextColor("#08961e")
                .cancelTextColor("#08961e")
                .province("浙江省")
                .city("宁波市")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(6)
                .itemPadding(6)
                .onlyShowProvinceAndCity(true)
                .build();
        cityPicker.show();
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {

                //省份
                if (citySelected[0].contains("省")) {
                    // Suffix removal uses replace, which drops every occurrence of the character
                    // in the name, not just a trailing one. A province name containing the
                    // province suffix loses that; otherwise the city suffix is removed.
                    sing = citySelected[0].replace("省", "");
                } else if (citySelected[0].contains("市")) {
                    sing = citySelected[0].replace("市", "");
                } else {
                    sing = citySelected[0];
                }
                //城市
                if (citySelected[1].contains("市")) {
                    // With the picker's start values, "浙江省" and "宁波市" give sing "浙江" and city
                    // "宁波", and selected becomes "浙江\t宁波". A pair that reduces to the same name is
                    // shown once.
                    city = citySelected[1].replace("市", "");
                } else {
                    city = citySelected[1];
                }
                if (sing.equals(city)) {
                    selected = sing;
                } else {
                    selected = sing + "\t" + city;
                }

                tv_person_suozaidi.setText(selected);
                // The preferences are written before the request, so they keep the new region even
                // if changediqu fails; its failure is only logged.
                spUtil.putString(mcontext,"userProvince",sing);
                spUtil.putString(mcontext,"userCity",city);
                changediqu(sing,city);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //保存性别数据
    private void changexingbie(int sex) {
        // Posts the choice index (0 or 1) as "sex" to the edit endpoint, with the cookie string
        // appended to the query. The response body is not read, and a failure is only logged.
        String infourl = "http://api.appsite.example/user/ajax/?s=edit&" + thecookies;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sex", String.valueOf(sex));

        utils.send(HttpRequest.HttpMethod.POST, infourl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }
    //改变地区 sing city

    private void changediqu(String sing, String city) {
        // Both names are escaped with EscapeUtils before posting, the same encoding initbind and
        // changeNike apply to nicks.
        String escapesing = EscapeUtils.escape(sing);
        String escapecity = EscapeUtils.escape(city);
        String infourl = "http://api.appsite.example/user/ajax/?s=edit&" + thecookies;
        RequestParams params = new RequestParams();
        params.addBodyParameter("sing", escapesing);
        params.addBodyParameter("city", escapecity);

        utils.send(HttpRequest.HttpMethod.POST, infourl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Validation runs when Save is tapped, in this order: empty, characters changed by
     * stringFilter, length 1 or less, length over 8. Only a name that passes all four reaches
     * changeNike: "ab!" fails the filter check, "a" is too short, and a nine-character name is too
     * long. The dialog closes on any button press, so a rejected name must be typed again after
     * reopening it.
     */
    private void nameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        final EditText edit = new EditText(mcontext);
        edit.requestFocus();
        builder.setView(edit);
        final TextView text = new TextView(mcontext);
        text.setTextSize(16f);
        text.setPadding(10, 10, 10, 10);
        text.setTextColor(CommonUtil.getColor(R.color.black_color));
        text.setText("设置昵称(Tip: 昵称只能修改一次)");
        builder.setCustomTitle(text);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String thename = edit.getText().toString().trim();

                if (TextUtils.isEmpty(thename)) {
                    MyToast.showToast(mcontext,"昵称不能为空",Toast.LENGTH_LONG);
                } else if (!TextUtils.equals(thename, stringFilter(thename))) {
                    MyToast.showToast(mcontext, "昵称不能含有特殊字符",Toast.LENGTH_LONG);
                } else if (thename.length()<=1){
                    MyToast.showToast(mcontext,"您设置的昵称过短~!",Toast.LENGTH_LONG);
                } else if (thename.length()>8){
                    MyToast.showToast(mcontext,"您设置的昵称过长~!",Toast.LENGTH_LONG);
                } else {
                    changeNike(thename);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Removes every character that is not an ASCII letter, a digit, a character in U+4E00 to
     * U+9FA5, a space, an underscore or a hyphen, then trims. "张三_01" comes back unchanged, while
     * "ab!" becomes "ab".
     */
    public String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5 _-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim(); //返回过滤之后的字符串
    }

    /**
     * Posts the escaped nick with the shared cookie store. Status 200 updates the row and
     * "theName"; status 300 clears the login flag and cookie string and opens the login screen; a
     * null bean or any other status shows the retry toast.
     */
    public void changeNike(final String nike) {
        utils.configCookieStore(App.cookieStore);
        String escapeNick = EscapeUtils.escape(nike);
        String infourl = "http://api.appsite.example/user/ajax/?s=edit";
        RequestParams params = new RequestParams();
        params.addBodyParameter("nike", escapeNick);

        utils.send(HttpRequest.HttpMethod.POST, infourl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;

                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult,yanzhengmaBean.class);
                    if (theinfo==null){
                        MyToast.showToast(mcontext,"修改失败,请重试！",Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(theinfo.status)==200){
                        // The new nick shows at once and is cached under "theName", which initData
                        // reads the next time this screen is built.
                        tv_person_nick.setText(nike);
                        spUtil.putString(mcontext,"theName",nike);
                        MyToast.showToast(mcontext,"修改成功!",Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(theinfo.status)==300){
                        // Status 300 is handled as an expired session.
                        MyToast.showToast(mcontext,"修改失败,请尝试重新登录!",Toast.LENGTH_LONG);
                        spUtil.putBoolean(mcontext,"isthedenglu",false);
                        spUtil.putString(mcontext,"user_login_cookies","");
                        Intent login = new Intent(mcontext, loginAcitivty.class);
                        finish();
                        startActivity(login);
                        overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
                    } else {
                        MyToast.showToast(mcontext,"修改失败,请重试！",Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext,"json数据解析失败,请重试！",Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mcontext,"请求失败,请重试！",Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Chains the avatar flow by request code: 1 and 2 feed cropPhoto, and 3 handles the cropped
     * bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery result's data URI is passed straight to the crop step.
                    cropPhoto(data.getData());// 裁剪图片
                }
                break;
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (hasSdcard()) {
                    // The same file the camera was told to write to in onClick.
                    File tempFile = new File(Environment.getExternalStorageDirectory(), "head.jpg");
                    cropPhoto(Uri.fromFile(tempFile));

                } else {
                    MyToast.safeShow(mcontext, "未检测到SD卡或内存不足,无法保存照片!", Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // Hides the action panel whatever the crop returned.
                ll_show_actor.setVisibility(View.GONE);
                /**
                 * 非空判断大家一定要验证，如果不验证的话， 在剪裁之后如果发现不满意，要重新裁剪，丢弃 当前功能时，会报NullException
                 */
                if (data != null) {
                    // cropPhoto asked for return-data, so the 150×150 bitmap arrives in the "data"
                    // extra.
                    head = data.getExtras().getParcelable("data");
                    if (head != null) {
                        setPicToView(head);// 保存到本地

                        // The upload needs both a non-empty cookie string and the logged-in flag;
                        // otherwise the else branch treats the login as expired.
                        if (!TextUtils.isEmpty(thecookies)&&spUtil.getBoolean(personActivity.this,"isthedenglu",false)) {
                            // The upload does network I/O, so it runs through
                            // ThreadUtils.runInThread rather than on the main thread.
                            ThreadUtils.runInThread(new Runnable() {
                                @Override
                                public void run() {
                                    file = new File(path);
                                    url = "http://api.appsite.example/user/ajax/?s=uppic&" + thecookies;
                                    try {
                                        // Sends the file as form field "picfile", named
                                        // "head.jpg". The local file is deleted after the attempt
                                        // whether it succeeded, failed or threw.
                                        boolean issucuss = new UpLoadpic().uploadForm(null, "picfile", file, "head.jpg", url);
                                        DataCleanManager.deleteFolderFile(path, true); //删除本地图像
                                        if (issucuss) {
                                            CommonUtil.setroundpicNocache(iv_theperson_icon, "");
                                            MyToast.safeShow(mcontext, "头像上传成功,审核通过后生效!", Toast.LENGTH_LONG);
                                        } else {
                                            MyToast.safeShow(mcontext, "头像上传失败,请稍后再试~!", Toast.LENGTH_LONG);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DataCleanManager.deleteFolderFile(path, true); //删除本地图像
                                        MyToast.safeShow(mcontext, "头像上传失败,请稍后再试~!", Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        } else {
                            // Clears the login flag and the shared cookie store, then replaces
                            // this screen with the login screen.
                            MyToast.showToast(mcontext, "登录信息失效,请尝试重新登录!", Toast.LENGTH_LONG);
                            spUtil.putBoolean(mcontext, "isthedenglu", false);
                            App.cookieStore=null;
                            Intent login = new Intent(mcontext, loginAcitivty.class);
                            finish();
                            startActivity(login);
                            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                            // Returning here skips super.onActivityResult, since this activity has
                            // already been finished.
                            return;
                        }
                    } else {
                        MyToast.showToast(mcontext, "头像数据head为空了!", Toast.LENGTH_LONG);
                    }
                } else {
                    MyToast.showToast(mcontext, "未成功设置头像!", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop activity with a 1:1 aspect and a 150×150 output, asking for the
     * bitmap back in the result extras; its result arrives as request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to path, replacing any earlier file. If the file
     * cannot be opened, the error is only logged; the stream is flushed and closed in finally.
     */
    private void setPicToView(Bitmap mBitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads and decodes an image with a 6000 ms connect timeout and caching off; any exception
     * is logged and null is returned. It blocks on network I/O, so Android requires calling it off
     * the main thread.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
