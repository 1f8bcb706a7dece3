/*
 * Signs a user in, either with an account and password or through the ShareSDK QQ, Wechat or
 * SinaWeibo platforms. The password path runs onClick, then iszhuceFromServer (does the account
 * exist?), then dengluFromServer. The social path runs authorize, then initbind, and for status
 * 222 goes on to initSetMima. A successful login copies the HttpUtils session cookies into
 * App.cookieStore and shared preferences, calls syncLocalDatabase to refresh local tables, then
 * either fetches the profile (getuererInfo, when userolun is 1) or closes the screen. The
 * fl_sanfnag_huanchong overlay is shown before a request and hidden on the paths that end it, and
 * callbacks share the code, params and thecookies fields.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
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
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ArticleCollectionBean;
import com.quaneza.hackhome.bean.GiftCollectionNetBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.userInfosBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.db.ArticleCookiesBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.db.CollectionBean;
import com.quaneza.hackhome.db.SearchHistoryBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;

/**
 * 用户登录
 *
 */
public class loginAcitivty extends BasicActivity implements View.OnClickListener {


    /**
     * Holds the activity itself, used as the Context for toasts, preferences and intents inside
     * anonymous callbacks.
     */
    private Context mcontext = this;
    private FrameLayout fl_sanfnag_huanchong;
    /**
     * Spinner inside the fl_sanfnag_huanchong overlay; initSKin sets its bar colour.
     */
    private ProgressWheel pg_wheel;

    private ImageView iv_login_back;
    private EditText et_denglu_zhanghao;
    private ImageView iv_wode_logins;
    private EditText et_denglu_mima;
    private Button bt_denglu;
    private TextView tv_wangji_mima;
    private LinearLayout iv_login_wechet;
    private LinearLayout iv_login_qq;
    private LinearLayout iv_login_sina;
    private TextView tv_zhuce_zhanghao;
    private ImageView iv_denglu_iskejian;
    /**
     * Taken from the account field's context in initView and used to hide the keyboard when the
     * login button is pressed.
     */
    private InputMethodManager imm;
    private Random random;
    private Tencent mTencent;
    /**
     * Read from the "splash_taiozhuan" extra, false by default. When it is true, the back press
     * and the login-success paths start HomeActivity before calling finish().
     */
    private boolean splash_taiozhuan;
    /**
     * One HttpUtils instance serves every request here, so its cookie store carries the session
     * from the login call into the later sync and profile calls.
     */
    public HttpUtils utils;
    public Gson gson;
    /**
     * Overwritten by each request method before it sends; requests don't keep their own copy.
     */
    private RequestParams params;
    /**
     * Read from the "dwdwdw" extra, 0 by default. The value 2 adds a 2000 ms sleep after a
     * successful login, 1 routes to getuererInfo instead of finishing at once, and the value is
     * passed on to the register and find-password screens.
     */
    private int userolun;
    private String thezhanghao;
    private String themima;
    /**
     * Current visibility state of the password field; false means the text is masked.
     */
    private boolean ismimskejian =false;
    /**
     * Set just before getuererInfo is called: false from initbind and dengluFromServer, true from
     * initSetMima. When it is true, getuererInfo opens userLablesSelectActivity after a social
     * login.
     */
    private boolean iszhuce;
    /**
     * Value of the last cookie whose value contains the "Qckb" marker. It stays at its previous
     * value, or null, if no cookie matches.
     */
    private String thecookies;
    /**
     * Full path of head.jpg inside the private "myHead" directory, set in initData.
     */
    private String path;

    /**
     * Incremented in getuererInfo when the profile status is not 200.
     */
    int thetimes=0;
    /**
     * Status parsed from the most recent response, shared by all callbacks. Each callback writes
     * it before branching on it, and it is 0 when the body parsed to null.
     */
    private int code;
    /**
     * Avatar URL from the last social authorization, adjusted for QQ in authorize.
     */
    String Usericon;
    /**
     * Layout inflated by BasicActivity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.login_acitivty;
    }

    /**
     * Binds views and reads the launch extras. If an account was cached by an earlier password
     * login, it also prefills that account and moves focus to the password field.
     */
    @Override
    protected void initView() {


        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        splash_taiozhuan = getIntent().getBooleanExtra("splash_taiozhuan", false);
        userolun = getIntent().getIntExtra("dwdwdw",0);

        random = new Random();
        fl_sanfnag_huanchong = (FrameLayout) findViewById(R.id.fl_sanfnag_huanchong);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);

        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
        et_denglu_zhanghao = (EditText) findViewById(R.id.et_denglu_zhanghao);
        iv_wode_logins = (ImageView) findViewById(R.id.iv_wode_logins);
        et_denglu_mima = (EditText) findViewById(R.id.et_denglu_mima);
        bt_denglu = (Button) findViewById(R.id.bt_denglu);
        tv_wangji_mima = (TextView) findViewById(R.id.tv_wangji_mima);
        iv_login_wechet = (LinearLayout) findViewById(R.id.iv_login_wechet);
        iv_login_qq = (LinearLayout) findViewById(R.id.iv_login_qq);
        iv_login_sina = (LinearLayout) findViewById(R.id.iv_login_sina);
        tv_zhuce_zhanghao = (TextView) findViewById(R.id.tv_zhuce_zhanghao);
        iv_denglu_iskejian = (ImageView) findViewById(R.id.iv_denglu_iskejian);
        // Creates the Tencent SDK instance on the application context and keeps it in mTencent.
        mTencent =Tencent.createInstance("YOUR_QQ_APP_ID", App.context);
        imm = (InputMethodManager) et_denglu_zhanghao.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // "login_countCache" is written by dengluFromServer on success, so only the last account
        // that signed in with a password gets prefilled here.
        if (!TextUtils.isEmpty(spUtil.getString(mcontext,"login_countCache",""))){

            et_denglu_zhanghao.setText(spUtil.getString(mcontext,"login_countCache",""));
            et_denglu_zhanghao.clearFocus();
            et_denglu_mima.requestFocus();

        }
        initSKin();

    }

    /**
     * Picks button, spinner and link colours for one of three cases: night mode, a custom skin, or
     * the default drawable and colour.
     */
    private void initSKin() {
        if (SkinManager.isNightMode()) {

            bt_denglu.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_wangji_mima.setTextColor(SkinManager.getNightTitleColor());
            tv_zhuce_zhanghao.setTextColor(SkinManager.getNightTitleColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());




        } else {

            // In day mode the button and spinner use the skin colour only when a skin change is
            // active. Otherwise they fall back to button_selector and pg_wheel_color.
            if (SkinManager.isChangeSkin()) {
                bt_denglu.setBackgroundColor(SkinManager.getSkinColor());
                pg_wheel.setBarColor(SkinManager.getSkinColor());

            } else {
                bt_denglu.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));

            }
            // The link texts take SkinManager.getSkinColor() in both day branches, whether or not
            // the skin was changed.
            tv_wangji_mima.setTextColor(SkinManager.getSkinColor());
            tv_zhuce_zhanghao.setTextColor(SkinManager.getSkinColor());



        }

    }


    /**
     * The activity is the single click handler; onClick dispatches on the view id.
     */
    @Override
    protected void initListener() {


        iv_login_back.setOnClickListener(this);
        bt_denglu.setOnClickListener(this);
        tv_wangji_mima.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_sina.setOnClickListener(this);
        iv_login_wechet.setOnClickListener(this);
        tv_zhuce_zhanghao.setOnClickListener(this);
        iv_denglu_iskejian.setOnClickListener(this);
        iv_wode_logins.setOnClickListener(this);

    }

    /**
     * Must run before any request, because utils and gson are created here. Both the connect and
     * socket timeouts are 7 × 1000 = 7000 ms, and a cache expiry of 0 makes each GET go to the
     * server.
     */
    @Override
    protected void initData() {

        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(7 * 1000);
        utils.configSoTimeout(7 * 1000);
        utils.configCurrentHttpCacheExpiry(0);

        // getDir creates or opens the app-private "myHead" directory. head.jpg inside it is
        // deleted on each successful login and written by setPicToView.
        File ownDataPath = getDir("myHead", Context.MODE_PRIVATE);
        path = ownDataPath+"/head.jpg"; //获取路径
    }

    /**
     * Leaves this screen with the left-to-right animation, first opening HomeActivity when the
     * screen was launched with splash_taiozhuan.
     */
    @Override
    public void onBackPressed() {

        if (splash_taiozhuan) {
            Intent intent = new Intent(mcontext, HomeActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    /**
     * Routes taps from the nine views registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_login_back:
                onBackPressed();
                break;

            // Clears only the account field; the password stays as typed.
            case R.id.iv_wode_logins: //清除所有输入的账号

                if (et_denglu_zhanghao != null) {
                    et_denglu_zhanghao.setText("");
                }
                break;
            // The toggle does nothing while the password is empty. Otherwise it flips ismimskejian
            // and swaps the input type between a masked and a visible password.
            case R.id.iv_denglu_iskejian: //密码是否可见
                themima = et_denglu_mima.getText().toString().trim();

                if (!TextUtils.isEmpty(themima)) {

                    // Example: starting masked (false), a tap takes the else branch, sets true,
                    // shows mima_bukejian and makes the text visible; a second tap returns to the
                    // masked state.
                    if (ismimskejian) {
                        ismimskejian = false;
                        iv_denglu_iskejian.setImageResource(R.drawable.mima_kejian);
                        et_denglu_mima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        ismimskejian = true;

                        iv_denglu_iskejian.setImageResource(R.drawable.mima_bukejian);
                        et_denglu_mima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    }
                }


                break;
            case R.id.bt_denglu: //登录操作

                // Both values are trimmed, so input made only of spaces counts as empty below.
                thezhanghao = et_denglu_zhanghao.getText().toString().trim();
                themima = et_denglu_mima.getText().toString().trim();

                // Connectivity is checked before the empty-field check, so with no network the
                // user sees only the network toast.
                if (!isNetworkAvailable(this)) {
                    MyToast.showToast(this, "请检查网络是否连接~！", Toast.LENGTH_SHORT);
                    return;
                }

                if (!TextUtils.isEmpty(thezhanghao) && !TextUtils.isEmpty(themima)) {  //验证账号和密码是否为空


                    // Hides the keyboard and shows the overlay before the request. The
                    // iszhuceFromServer and dengluFromServer callbacks hide the overlay again on
                    // their end paths.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    fl_sanfnag_huanchong.setVisibility(View.VISIBLE);
                    iszhuceFromServer(thezhanghao,themima);


                } else {
                    MyToast.showToast(this, "账号或密码不能为空~！", Toast.LENGTH_SHORT);
                    return;
                }

                break;
            // Finishes this screen before starting the register screen and forwards userolun, so
            // the choice of follow-up made by the caller carries over.
            case R.id.tv_zhuce_zhanghao:
                Intent myintent = new Intent(this, zhuceActivty.class);
                myintent.putExtra("dwdwdw",userolun);
                finish();
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                break;

            // Same hand-off as registration, to the find-password screen.
            case R.id.tv_wangji_mima: //找回密码
                Intent myintent1 = new Intent(this, findMimaActiity.class);
                myintent1.putExtra("dwdwdw",userolun);
                finish();
                startActivity(myintent1);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            // The type passed to authorize goes to the server as "type": 3 for SinaWeibo, 2 for
            // Wechat, 1 for QQ.
            case R.id.iv_login_sina:

                fl_sanfnag_huanchong.setVisibility(View.VISIBLE);
                authorize(new SinaWeibo(this), 3);

                break;
            case R.id.iv_login_wechet:
                fl_sanfnag_huanchong.setVisibility(View.VISIBLE);
                authorize(new Wechat(this), 2);

                break;

            // The last case ends the switch, so it needs no break.
            case R.id.iv_login_qq:

                fl_sanfnag_huanchong.setVisibility(View.VISIBLE);

                authorize(new QQ(this), 1);

        }
    }

    /**
     * Sets the listener, then starts authorization on the given platform. onComplete reads the
     * user id, name and icon from the platform's local db and passes them to initbind. onError and
     * onCancel only hide the overlay.
     */
    private void authorize(Platform plat, final int type) {

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                // Exceptions while reading or adjusting the platform data are printed and caught
                // here, so removeAccount below still runs.
                try {

                    //1.获取第三方平台的用户信息
                    String escapnick1 = EscapeUtils.escape(platform.getDb().getUserName());
                    Usericon = platform.getDb().getUserIcon();

                    // For QQ, an icon URL ending in "40" gets those two characters replaced by
                    // "100". For example "a/b/40" becomes "a/b/100". Other endings stay as they
                    // are.
                    if (type == 1){ //QQ 头像换成大图
                        if (TextUtils.equals(Usericon.substring(Usericon.length()-2),"40"))
                        {
                            Usericon = Usericon.substring(0,Usericon.length()-2) + "100";
                        }
                    }


                    //2.发送请求 告诉服务器
                    initbind(type, platform.getDb().getUserId(), escapnick1, Usericon);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Drops the authorization cached on this platform object once its data has been
                // read.
                plat.removeAccount(true);

            }

            // Authorization failed; only the overlay is hidden, and no message is shown.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                fl_sanfnag_huanchong.setVisibility(View.GONE);
            }

            // User cancelled authorization; the overlay is hidden the same way as on error.
            @Override
            public void onCancel(Platform platform, int i) {

                fl_sanfnag_huanchong.setVisibility(View.GONE);
            }
        });

        plat.SSOSetting(false);
        plat.showUser(null);
        plat.authorize();
    }

    /**
     * POSTs the social identity to the login endpoint. Status 200 logs in, 222 goes on to
     * initSetMima, and any other status shows a toast with info, code and uid.
     */
    private void initbind(final int type, final String userId, final String escapnick1, final String userIcon) {

        String thelogurl = "http://api.example/user/load/apilogin.asp?s=login";

        // getShareNumber supplies the int, str and sign values. If it returns null or an array
        // whose length is not 3, no request is sent.
        String[] secret = CommonUtil.getShareNumber();

        if (secret != null && secret.length == 3) {

            params = new RequestParams();

            params.addBodyParameter("int", secret[0]);
            params.addBodyParameter("str", secret[1]);
            params.addBodyParameter("sign", secret[2]);
            params.addBodyParameter("type", String.valueOf(type));
            params.addBodyParameter("uid", userId);
            params.addBodyParameter("name", escapnick1);
            params.addBodyParameter("pic", userIcon);

            utils.send(HttpRequest.HttpMethod.POST, thelogurl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String theResult = responseInfo.result;

                    String info = null;
                    try {
                        // Gson or Integer.parseInt failures land in the catch, which hides the
                        // overlay, shows a toast and stops before any branch.
                        yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);

                        if (theinfo != null) {

                            code = Integer.parseInt(theinfo.status);
                            info = theinfo.info;
                        } else {
                            // An empty body makes Gson return null; code 0 then leads to the final
                            // else and a toast with info still null.
                            code = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fl_sanfnag_huanchong.setVisibility(View.GONE);
                        MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                        return;

                    }


                    if (code == 200) {


                        // The HttpUtils client is cast to DefaultHttpClient to reach its cookie
                        // store. The previous App.cookieStore is cleared, then replaced by a
                        // reference to this client's store, which syncLocalDatabase later hands
                        // back to utils.
                        DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
                        if (App.cookieStore != null) {
                            App.cookieStore.clear();
                        }
                        App.cookieStore = httpClient.getCookieStore();

                        // Each cookie whose value contains the marker is saved to
                        // "user_login_cookies"; with several matches the last one wins.
                        List<Cookie> cookies = httpClient.getCookieStore().getCookies();

                        for (int i = 0; i < cookies.size(); i++) {

                            if (cookies.get(i).getValue().contains("Qckb")) {

                                thecookies = cookies.get(i).getValue();
                                spUtil.putString(mcontext, "user_login_cookies", thecookies);
                            }
                        }

                        //登录同步了网络数据---->防止重复登录产生账户个人信息不同步的问题！ ！
                        DataCleanManager.deleteFolderFile(path, true);
                        // Starts the refresh of local tables from the server; the requests it
                        // sends complete asynchronously after this method moves on.
                        syncLocalDatabase();

                        // With userolun 2 this thread sleeps 2000 ms before the next steps.
                        if (2 == userolun){
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // userolun 1 fetches the profile with iszhuce false, so getuererInfo
                        // finishes without opening the label screen.
                        if (userolun == 1){
                            iszhuce = false; //用于完成注册之后才有选择积极分子的兴趣选择
                            getuererInfo(thecookies, userIcon);
                        }else {
                            // For any other userolun the login is marked in "isthedenglu" and the
                            // screen closes right away.
                            spUtil.putBoolean(mcontext, "isthedenglu", true);
                            fl_sanfnag_huanchong.setVisibility(View.GONE);
                            if (splash_taiozhuan) {
                                Intent intent = new Intent(mcontext, HomeActivity.class);
                                startActivity(intent);
                            }
                            finish();
                            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                        }
                        // Hides the overlay again after either branch.
                        fl_sanfnag_huanchong.setVisibility(View.GONE);

                    } else if (code == 222) { //需要设置密码
                        initSetMima(type, userId,escapnick1,userIcon);


                    } else {

                        // Shows the server's info text, the status and the platform uid in one
                        // long toast.
                        MyToast.showToast(mcontext, "info=" + info + ",code=" + code + ",uid=" + userId, Toast.LENGTH_LONG);
                        fl_sanfnag_huanchong.setVisibility(View.GONE);


                    }

                }

                // Network or HTTP failure: toast and hide the overlay.
                @Override
                public void onFailure(HttpException e, String s) {


                    e.printStackTrace();
                    MyToast.showToast(mcontext, "登录失败,请稍后再试！", Toast.LENGTH_SHORT);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);
                }


            });


        }
    }

    /**
     * POSTs the social identity to the bind endpoint. Along with the signature values it sends
     * bind "3", fixed pass and pasz values, and the channel name from
     * CommonUtil.getWalleQudaoName. On status 200 it follows the same cookie, cleanup and sync
     * steps as initbind.
     */
    private void initSetMima(final int type, final String userId, final String escapnick1, final String userIcon) {

        String thelogurl = "http://api.example/user/load/apilogin.asp?s=bind";

        //默认密码
        String[] secret = CommonUtil.getShareNumber();

        if (secret != null && secret.length == 3) {

            params = new RequestParams();
            params.addBodyParameter("int", secret[0]);
            params.addBodyParameter("str", secret[1]);
            params.addBodyParameter("sign", secret[2]);

            params.addBodyParameter("type", String.valueOf(type));
            params.addBodyParameter("uid", userId);
            params.addBodyParameter("name", escapnick1);
            params.addBodyParameter("pic", userIcon);
            params.addBodyParameter("bind", "3");
            params.addBodyParameter("pass", "YOUR_DEFAULT_PASSWORD");
            params.addBodyParameter("pasz", "YOUR_DEFAULT_PASSWORD");
            params.addBodyParameter("registchnel", CommonUtil.getWalleQudaoName());

            utils.send(HttpRequest.HttpMethod.POST, thelogurl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String theResult = responseInfo.result;

                    // Any parse failure, including a non-numeric status, hides the overlay and
                    // returns after a toast.
                    try {
                        yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);

                        if (theinfo != null) {

                            code = Integer.parseInt(theinfo.status);
                        } else {
                            code = 0;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        fl_sanfnag_huanchong.setVisibility(View.GONE);
                        MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                        return;


                    }



                    // Same cookie capture as initbind: clear the old store, keep a reference to
                    // the client's store, and save the last matching cookie value.
                    if (code == 200) {

                        DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
                        if (App.cookieStore != null) {
                            App.cookieStore.clear();
                        }
                        App.cookieStore = httpClient.getCookieStore();

                        List<Cookie> cookies = httpClient.getCookieStore().getCookies();

                        for (int i = 0; i < cookies.size(); i++) {

                            if (cookies.get(i).getValue().contains("Qckb")) {
                                thecookies = cookies.get(i).getValue();
                                spUtil.putString(mcontext, "user_login_cookies", thecookies);
                            }
                        }

                        //登录同步了网络数据---->防止重复登录产生账户个人信息不同步的问题！ ！
                        DataCleanManager.deleteFolderFile(path, true);
                        syncLocalDatabase();

                        if (2 == userolun){
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                       // userolun 1 sets iszhuce true, so getuererInfo opens the label screen
                       // after the profile loads.
                       if (userolun == 1){
                           iszhuce = true; //用于完成注册之后才有选择积极分子的兴趣选择
                           getuererInfo(thecookies, userIcon);
                       }else {

                           // For other userolun values, marks the login, may start HomeActivity,
                           // then finishes and opens userLablesSelectActivity with fromMyinfos
                           // false.
                           spUtil.putBoolean(mcontext, "isthedenglu", true);
                           fl_sanfnag_huanchong.setVisibility(View.GONE);
                           if (splash_taiozhuan) {
                               Intent intent = new Intent(mcontext, HomeActivity.class);
                               startActivity(intent);
                           }
                           Intent tiaozhuan = new Intent(App.context, userLablesSelectActivity.class);
                           tiaozhuan.putExtra("fromMyinfos", false);

                           finish();
                           startActivity(tiaozhuan);

                           overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                       }

                        fl_sanfnag_huanchong.setVisibility(View.GONE);

                    } else {

                        // Any status other than 200 gets the same generic failure toast.
                        MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                        fl_sanfnag_huanchong.setVisibility(View.GONE);

                    }

                }

                // Failure here only hides the overlay, with no toast.
                @Override
                public void onFailure(HttpException e, String s) {


                    e.printStackTrace();
                    fl_sanfnag_huanchong.setVisibility(View.GONE);



                }


            });


        }

    }

    /**
     * Downloads the avatar on a ThreadUtils background thread, then hands the bitmap straight to
     * setPicToView on that same thread.
     */
    private void settheqqTouxTobendi(final String usericon) {

        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {


                Bitmap thehead = GetImageInputStream(usericon);

                setPicToView(thehead);

            }
        });
    }

    /**
     * Opens the URL with a 6000 ms connect timeout and no caching, and decodes the stream into a
     * Bitmap. It returns null if any step throws or the stream does not decode.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection;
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
    /**
     * Stores the bitmap as a JPEG at quality 100 in path, then leaves the screen. If external
     * storage is not mounted it shows a toast and leaves without saving.
     */
    private void setPicToView(Bitmap mBitmap) {

        // 保存图片到sdcard
        // 判断内存卡是否可用，可用进行存储
        String sdStatus = Environment.getExternalStorageState();
        // Returns early after the same navigation as a successful save.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            MyToast.showToast(mcontext, "SD卡不可用,无法保存头像~!", Toast.LENGTH_LONG);

            fl_sanfnag_huanchong.setVisibility(View.GONE);

            if (splash_taiozhuan) {
                Intent intent = new Intent(mcontext, HomeActivity.class);
                startActivity(intent);
            }

            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);

            return;
        }

        FileOutputStream b = null;


        // The finally block runs both after a successful write and after FileNotFoundException, so
        // the screen is closed in both cases. The stream is flushed and closed last, and only if
        // it was opened.
        try {
            b = new FileOutputStream(path);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            fl_sanfnag_huanchong.setVisibility(View.GONE);

            if (splash_taiozhuan) {
                Intent intent = new Intent(mcontext, HomeActivity.class);
                startActivity(intent);
            }

            finish();

            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            if (b != null) {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server whether the account is registered. Status 212 goes on to dengluFromServer,
     * 200 or 400 show "account does not exist", and any other outcome shows a generic failure.
     * Every path except 212 sets "isthedenglu" to false and hides the overlay.
     */
    private void iszhuceFromServer(final String thezhanghao, final String themima) {
        String theurl = "http://api.example//user/load/?s=istel";
        params = new RequestParams();
        params.addBodyParameter("name", thezhanghao);

        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String theResult = responseInfo.result;

                try {

                    // A parse failure returns at once, so dengluFromServer is never reached with a
                    // stale code.
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {

                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);

                    return;
                }


                // The same status value means something different on each endpoint: 200 here means
                // not registered, but on the login endpoints it means success.
                if (code == 212) {//说明注册了
                    dengluFromServer(thezhanghao, themima);
                }else if (code == 200 || code == 400){ //说明没有注册过

                    MyToast.showToast(mcontext, "账号不存在!", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);

                } else {
                    MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

                e.printStackTrace();

                MyToast.showToast(mcontext, "登录失败,请稍后再试！", Toast.LENGTH_SHORT);
                spUtil.putBoolean(mcontext, "isthedenglu", false);
                fl_sanfnag_huanchong.setVisibility(View.GONE);
            }
        });
    }

    /**
     * POSTs the account and password. 221 means a wrong password, 222 a locked account, and 200
     * success. Any other value, including a parse failure, shows "login error".
     */
    private void dengluFromServer(final String username, final String usermima) {

        String theurl = "http://api.example/user/load/?s=login";
        params = new RequestParams();
        params.addBodyParameter("name", username);
        params.addBodyParameter("pass", usermima);
        //发送请求
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String theResult = responseInfo.result;

                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);

                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other callbacks, a parse failure sets code to 0 and goes on,
                    // ending in the final else branch.
                    code = 0;
                }

                if (code == 221) {

                    MyToast.showToast(mcontext, "用户名或密码错误！", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);

                } else if (code == 222) {
                    MyToast.showToast(mcontext, "账户被锁定，请联系管理员！", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);
                } else if (code == 200) {//登录成功

                    // Keeps a reference to the client's cookie store in App.cookieStore and saves
                    // the last marker cookie, as the social paths do.
                    DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
                    App.cookieStore = httpClient.getCookieStore();

                    List<Cookie> cookies = httpClient.getCookieStore().getCookies();

                    for (int i = 0; i < cookies.size(); i++) {
                        if (cookies.get(i).getValue().contains("Qckb")) {
                            thecookies = cookies.get(i).getValue();
                            spUtil.putString(mcontext, "user_login_cookies", thecookies);
                        }
                    }

                    //登录同步了网络数据---->防止重复登录产生账户个人信息不同步的问题！ ！
                    syncLocalDatabase();

                    // Sleeps 2000 ms on this thread when userolun is 2, after the sync has been
                    // started.
                    if (2 == userolun){
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Deletes the cached head.jpg, marks the login, and saves the account so
                    // initView can prefill it next time.
                    DataCleanManager.deleteFolderFile(path, true); //清除自己保存的头像数据---
                    spUtil.putBoolean(mcontext, "isthedenglu", true);
                    spUtil.putString(mcontext,"login_countCache",username);

                    // userolun 1 fetches the profile with an empty icon, so getuererInfo takes its
                    // keyboard-hiding branch.
                    if (userolun == 1) {
                        iszhuce = false; //用于完成注册之后才有选择积极分子的兴趣选择
                        getuererInfo(thecookies, "");
                    } else {

                        // Uses a local InputMethodManager to hide the keyboard from the password
                        // field before closing.
                        InputMethodManager imm = (InputMethodManager) et_denglu_mima.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_denglu_mima.getWindowToken(), 0);
                        fl_sanfnag_huanchong.setVisibility(View.GONE);

                        if (splash_taiozhuan) {
                            Intent intent = new Intent(mcontext, HomeActivity.class);
                            startActivity(intent);
                        }

                        finish();
                        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                    }

                } else {
                    MyToast.showToast(mcontext, "登录出错,请稍后再试！", Toast.LENGTH_SHORT);
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    fl_sanfnag_huanchong.setVisibility(View.GONE);

                }
            }

            // Network or HTTP failure clears the logged-in flag and hides the overlay.
            @Override
            public void onFailure(HttpException e, String s) {

                e.printStackTrace();
                MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
                spUtil.putBoolean(mcontext, "isthedenglu", false);
                fl_sanfnag_huanchong.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Resets six preference sets to null, empties the ArticleCookiesBean and SearchHistoryBean
     * tables, then sends three GETs using App.cookieStore. The logapp request refills
     * AlreadyDownloadGames, libao refills CDKbean, and like refills CollectionBean. These requests
     * are asynchronous, so callers navigate away without waiting for them.
     */
    private void syncLocalDatabase() {
        //同步个人信息-- 收藏 ·游戏·礼包·文章– 到本地数据库----允许丢失
        spUtil.putSet(mcontext,"Clean_Gift_Database", null);
        // The six set keys all return to null here, whatever they held before this login.
        spUtil.putSet(mcontext,"clean_some_net_data",null);
        spUtil.putSet(mcontext,"collection_article_to_net",null);
        spUtil.putSet(mcontext,"del_collection_article_to_net",null);
        spUtil.putSet(mcontext,"add_article_to_net",null);
        spUtil.putSet(mcontext,"del_article_to_net",null);

        // These two tables are emptied at once, whatever the network state.
        DataSupport.deleteAll(ArticleCookiesBean.class); //说明有登录信息了
        DataSupport.deleteAll(SearchHistoryBean.class); //清空搜索的信息

        //同步已下载的游戏
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {

            // Hands the session store captured at login to utils so the request carries the login
            // cookies.
            utils.configCookieStore(App.cookieStore);

            utils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=logapp", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String result = responseInfo.result;

                    if (!TextUtils.isEmpty(result)) {
                        appinfoBean bean = null;
                        try {
                            bean = gson.fromJson(result, appinfoBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (bean != null) {

                            // The downloaded-games table is replaced only when the list has items;
                            // a failed parse, null or empty list leaves the old rows.
                            if (bean.items != null && bean.items.size() > 0) {
                                List<AppInfo> items = bean.items;

                                DataSupport.deleteAll(AlreadyDownloadGames.class); //登录成功了

                                int count = items.size();
                                for (int i = 0; i < count; i++) {
                                    AppInfo appInfo = items.get(i);
                                    // Each AppInfo is saved with its add time and app name as
                                    // separate constructor arguments.
                                    AlreadyDownloadGames collectionBean = new AlreadyDownloadGames(appInfo, appInfo.getAddtime(), appInfo.getAppname());
                                    collectionBean.save();

                                }
                            }
                        }

                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                    NetStateAndFailDialog.netErrorHint(loginAcitivty.this);
                }

            });
        }
        // The gift request runs under its own connectivity check, separate from the first.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            utils.configCookieStore(App.cookieStore);

            utils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=libao", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String result = responseInfo.result;

                    if (!TextUtils.isEmpty(result)) {
                        GiftCollectionNetBean giftCollectionNetBean = null;
                        try {
                            giftCollectionNetBean = gson.fromJson(result, GiftCollectionNetBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (giftCollectionNetBean != null) {
                            boolean success = giftCollectionNetBean.isSuccess();
                            if (success) {
                                // The CDK table is cleared and refilled only when success is true
                                // and size is above 0.
                                int size = giftCollectionNetBean.getSize();


                                if (size > 0) { //有数据的时候去更新数据
                                    //之后重新去拿新的覆盖旧数据
                                    DataSupport.deleteAll(CDKbean.class);

                                    List<GiftCollectionNetBean.ItemsBean> items = giftCollectionNetBean.getItems();
                                    int count = items.size();


                                    for (int i = 0; i < count; i++) {

                                        GiftCollectionNetBean.ItemsBean bean = items.get(i);

                                        int id = bean.getId();
                                        String cdk = bean.getSCode();
                                        String title = bean.getTitle();
                                        String desc = bean.getDesc();
                                        String getTime = bean.getSTime();
                                        String etime = bean.getEtime();
                                        String image = bean.getImage();
                                        int leftmun = bean.getLeftmun();
                                        // Two getters that differ only by case feed different
                                        // slots: getStime is the fourth CDKbean argument and
                                        // getSTime the eighth.
                                        String stime = bean.getStime();


                                        String useMethod = bean.getUseMethod();
                                        String type = bean.getType();


                                        CDKbean cdKbean = new CDKbean(String.valueOf(id), cdk, title, stime, etime, leftmun,
                                                image, getTime, desc, useMethod, type);
                                        cdKbean.save();
                                    }

                                }
                            }

                        }

                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                    NetStateAndFailDialog.netErrorHint(loginAcitivty.this);
                }

            });
        }
        // The collections request is sent with no connectivity check; if it fails, onFailure shows
        // the network hint.
        utils.configCookieStore(App.cookieStore);
        utils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=like", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;

                if (!TextUtils.isEmpty(result)) {
                    ArticleCollectionBean bean = null;
                    try {
                        bean = gson.fromJson(result, ArticleCollectionBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (bean != null) {
                        boolean success = bean.isSuccess();
                        // This table is cleared whenever success is true, even if the returned
                        // list is empty, unlike the gift branch, which also needs size > 0.
                        if (success) {
                            DataSupport.deleteAll(CollectionBean.class); //删除原来的

                            List<ArticleCollectionBean.ItemsBean> items = bean.getItems();

                            int size = items.size();
                            for (int i = 0; i < size; i++) {
                                ArticleCollectionBean.ItemsBean itemsBean = items.get(i);

                                int id = itemsBean.getID();
                                String image = itemsBean.getImage();
                                String title = itemsBean.getTitle();
                                String desc = itemsBean.getDesc();
                                String sTime = itemsBean.getSTime();
                                CollectionBean bean1 = new CollectionBean(id, image, title, desc, sTime);
                                bean1.save();

                            }


                        }
                    }

                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

                NetStateAndFailDialog.netErrorHint(loginAcitivty.this);

            }
        });


    }

    /**
     * Fetches the profile with the marker cookie value in the query string and stores the nickname
     * and username. A non-empty qqIcon (social paths) takes the branch that may open the label
     * screen; an empty one (password path) hides the keyboard and closes.
     */
    private void getuererInfo(final String thecookies, final String qqIcon) {

        // The cookie value is appended after "&". For example, a value "k=v" gives
        // "...?s=info&k=v".
        String infourl = "http://api.example/user/ajax/?s=info&" + thecookies;

        //发送请求
        utils.send(HttpRequest.HttpMethod.GET, infourl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String theResult = responseInfo.result;

                try {

                    // A null body or a null status throws NullPointerException, and a non-numeric
                    // status throws NumberFormatException; both are caught below along with Gson
                    // syntax errors.
                    userInfosBean theinfo = gson.fromJson(theResult, userInfosBean.class);
                    if (Integer.parseInt(theinfo.status) == 200) {

                        spUtil.putString(mcontext, "theName", theinfo.usernike);
                        spUtil.putString(mcontext, "username", theinfo.username);

                        // The QQ icon itself is not stored here; the argument only selects the
                        // branch.
                        if (!TextUtils.isEmpty(qqIcon)){

                            spUtil.putBoolean(mcontext, "isthedenglu", true);
                            fl_sanfnag_huanchong.setVisibility(View.GONE);

                            if (splash_taiozhuan) {
                                Intent intent = new Intent(mcontext, HomeActivity.class);
                                startActivity(intent);
                            }

                            // iszhuce true comes only from initSetMima, so only a freshly bound
                            // social account reaches the label selection.
                            if (iszhuce) {

                                Intent tiaozhuan = new Intent(App.context, userLablesSelectActivity.class);
                                tiaozhuan.putExtra("fromMyinfos", false);
                                finish();
                                startActivity(tiaozhuan);
                                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);


                            } else {
                                finish();
                                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                            }


                        }else {

                            // Password login branch: marks the login, hides the keyboard and
                            // closes, starting HomeActivity first when splash_taiozhuan is set.
                            spUtil.putBoolean(mcontext, "isthedenglu", true);

                            InputMethodManager imm = (InputMethodManager) et_denglu_mima.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_denglu_mima.getWindowToken(), 0);

                            fl_sanfnag_huanchong.setVisibility(View.GONE);

                            if (splash_taiozhuan) {
                                Intent intent = new Intent(mcontext, HomeActivity.class);
                                startActivity(intent);
                            }

                            finish();
                            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                        }






                    } else {
                        // A non-200 profile status leaves the screen open, with the overlay hidden
                        // and the login flag false.
                        thetimes++;


                        spUtil.putBoolean(mcontext, "isthedenglu", false);
                        fl_sanfnag_huanchong.setVisibility(View.GONE);


                    }


                } catch (JsonSyntaxException | NullPointerException | NumberFormatException e) {

                    // Parse failures clear the login flag and ask the user to sign in again.
                    e.printStackTrace();
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    MyToast.showToast(mcontext, "请求服务器失败,请重新登录！", Toast.LENGTH_SHORT);


                    fl_sanfnag_huanchong.setVisibility(View.GONE);
                    return;

                }
            }

            // Network failure gets the same handling as a parse failure.
            @Override
            public void onFailure(HttpException e, String s) {

                e.printStackTrace();
                spUtil.putBoolean(mcontext, "isthedenglu", false);
                MyToast.showToast(mcontext, "请求服务器失败,请重新登录！", Toast.LENGTH_SHORT);

                fl_sanfnag_huanchong.setVisibility(View.GONE);
            }
        });

    }

    /***
     * 网络是否可用
     *
     * @param context 上下文
     * @return true 有网 false 没网
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true when any network reported by getAllNetworkInfo is in the CONNECTED state.
        // It returns false when the service is missing, the array is null or empty, or nothing is
        // connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            // Stops at the first CONNECTED entry; the order of networks in the array does not
            // change the result.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {

                    NetworkInfo networkInfo = info[i];
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }
                }
            }
        }
        return false;
    }
}
