/*
 * Runs the phone-number sign-up screen: it checks the phone, password and verification code the
 * user typed, asks VerifyCodeManager to send a code, and posts the registration form through
 * xUtils HttpUtils. On a success status it stores the session cookie in the static App.cookieStore
 * and in preferences, marks the user as logged in and opens userLablesSelectActivity, first
 * fetching the profile when the launching intent asks for it. The back arrow, the back key and the
 * already-registered link each return to loginAcitivty. The HTTP client, Gson instance and image
 * path built in initData are shared by the click handlers and callbacks that follow.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.userInfosBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.VerifyCodeManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class zhuceActivty extends BasicActivity implements View.OnClickListener {
    private ImageView iv_zhuce_back;
    private EditText et_zhuce_zhanghao,et_zhuce_mima,yanzhengCode;
    private Button getCord,bt_zhuce;
    /**
     * Hold the latest trimmed inputs; each click case rereads the text fields before using them,
     * so values left from an earlier click are not the ones validated.
     */
    private String phoneNum,mima,yanzhengma;
    private VerifyCodeManager codeManager;
    private TextView tv_user_aggrement,tv_zhuce_have;
    public Gson gson;
    public HttpUtils utils;
    private RequestParams params;
    private ImageView iv_mima_iskejian;
    /**
     * True while the password is shown as plain text; it flips only when the password field is not
     * empty.
     */
    private boolean ismimskejian =false;

    private Context mcontext=this;
    /**
     * Status parsed from the registration reply; 0 marks an empty or unparseable reply.
     */
    private int code;
    /**
     * thecookies is the value of the matching session cookie, later appended to the profile
     * request; path is the head-image file in the private myHead directory.
     */
    private String thecookies,path;
    /**
     * Int extra from the launching intent, defaulting to 0. A value of 1 makes a successful
     * registration fetch the profile before moving on. Only the already-registered link passes it
     * back to the login screen.
     */
    private int userolun;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuce;
    }

    @Override
    public void onBackPressed() {
        Intent myintent = new Intent(zhuceActivty.this, loginAcitivty.class);
        finish();
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(zhuceActivty.this,CommonUtil.getColor(R.color.black_color));
        userolun=getIntent().getIntExtra("dwdwdw",0);
        iv_zhuce_back=(ImageView)findViewById(R.id.iv_zhuce_back);
        et_zhuce_zhanghao=(EditText)findViewById(R.id.et_zhuce_zhanghao);
        et_zhuce_mima=(EditText)findViewById(R.id.et_zhuce_mima);
        yanzhengCode=(EditText)findViewById(R.id.et_zhuce_yanzheng);
        getCord=(Button)findViewById(R.id.bt_yanzhengma);
        bt_zhuce=(Button)findViewById(R.id.bt_zhuce);
        tv_user_aggrement=(TextView)findViewById(R.id.tv_user_agreement);
        tv_zhuce_have=(TextView)findViewById(R.id.tv_zhuce_have);
        iv_mima_iskejian=(ImageView)findViewById(R.id.iv_mima_iskejian);

        // The skin colours the views found above, so it must run after the findViewById calls.
        initSkin();
    }

    /**
     * Night mode takes priority over a custom skin. With neither, both buttons fall back to the
     * selector drawable, while outside night mode the agreement text always takes SkinManager's
     * skin colour.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()){
            getCord.setBackgroundColor(SkinManager.getNightActionBarColor());
            bt_zhuce.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_user_aggrement.setTextColor(SkinManager.getNightSubtitleColor());
        }else {
            if(SkinManager.isChangeSkin()){
                getCord.setBackgroundColor(SkinManager.getSkinColor());
                bt_zhuce.setBackgroundColor(SkinManager.getSkinColor());
            }else {
                getCord.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
                bt_zhuce.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
            }
            tv_user_aggrement.setTextColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        iv_zhuce_back.setOnClickListener(this);
        getCord.setOnClickListener(this);
        bt_zhuce.setOnClickListener(this);
        tv_zhuce_have.setOnClickListener(this);
        iv_mima_iskejian.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs getCord to be found already in initView, because the manager is handed that
        // button.
        codeManager=new VerifyCodeManager(zhuceActivty.this,getCord);
        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(7000);     //设置请求网络超时时间
        utils.configSoTimeout(7000);   //设置返回值超时时间
        utils.configCurrentHttpCacheExpiry(0);//不使用缓存
//        获取图片的保存地址
        File ownDataPath = getDir("myHead", Context.MODE_PRIVATE);
        // Built by string concatenation on the directory File, giving <dir>/head.jpg.
        path = ownDataPath + "/head.jpg";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_zhuce_back:
                Intent myintent=new Intent(zhuceActivty.this, loginAcitivty.class);
                finish();
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            case R.id.iv_mima_iskejian:
                mima=et_zhuce_mima.getText().toString().trim();  //获取密码
                // An empty password leaves the toggle untouched, so the icon and input type stay
                // in step with ismimskejian.
                if (!TextUtils.isEmpty(mima)){
                    if(ismimskejian){
                        ismimskejian=false;
                        iv_mima_iskejian.setImageResource(R.drawable.mima_kejian);
                        et_zhuce_mima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }else {
                        ismimskejian=true;
                        iv_mima_iskejian.setImageResource(R.drawable.mima_bukejian);
                        et_zhuce_mima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    }
                }

                break;
            case R.id.bt_yanzhengma:
                phoneNum=et_zhuce_zhanghao.getText().toString().trim();  //获取手机号
                mima=et_zhuce_mima.getText().toString().trim();  //获取密码
                // Only the length is checked: exactly 11 characters after trimming, so a
                // 10-character entry is rejected here and the content itself is not examined.
                if ( !TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
                    if (TextUtils.isEmpty(mima)){
                        MyToast.showToast(mcontext,"密码不能为空~！",Toast.LENGTH_SHORT);
                        return;
                    }
                    // Allowed length is 6 to 32 inclusive; 5 or 33 characters stop here with a
                    // toast.
                    if(mima.length()<6||mima.length()>32){
                        MyToast.showToast(mcontext,"密码不得小于6位或大于32位！",Toast.LENGTH_SHORT);
                        return;
                    }
                    // The password is checked before a code is requested, so a code is only sent
                    // when the password would also pass at submit time.
                    codeManager.getVerifyCode(VerifyCodeManager.REGISTER,phoneNum, null);

                }else {
                    MyToast.showToast(mcontext,"请输入11位手机号",Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.bt_zhuce:
                phoneNum=et_zhuce_zhanghao.getText().toString().trim();  //获取手机号
                mima=et_zhuce_mima.getText().toString().trim();  //获取密码
                yanzhengma=yanzhengCode.getText().toString().trim();
                if ( !TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
                    if (TextUtils.isEmpty(mima)){
                        MyToast.showToast(mcontext,"密码不能为空~！",Toast.LENGTH_SHORT);
                        return;
                    }
                    if(mima.length()<6||mima.length()>32){
                        MyToast.showToast(mcontext,"密码不得小于6位或大于32位！",Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only emptiness is checked here; whether the code is right is decided by the
                    // server, whose 400 and 218 replies are handled in the callback.
                    if (TextUtils.isEmpty(yanzhengma)){
                        MyToast.showToast(mcontext,"验证码不能为空~！",Toast.LENGTH_SHORT);
                        return;
                    }

                    // The single password field is sent as both the password and its confirmation.
                    zhuceZhanghao(yanzhengma,phoneNum,mima,mima);
                }else {
                    MyToast.showToast(mcontext,"请输入11位手机号",Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.tv_zhuce_have:
                Intent myintente=new Intent(zhuceActivty.this, loginAcitivty.class);
                // Unlike the back arrow, this path forwards the extra, so the login screen
                // receives the same mode.
                myintente.putExtra("dwdwdw",userolun);
                finish();
                startActivity(myintente);
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            // The case above has no break and drops into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Posts the registration form asynchronously; the outcome is handled in the callback, which
     * branches on the numeric status.
     */
    private void zhuceZhanghao(String yanzhengma,String phoneNum, String mima, String mimaAgin) {
        String theurl= "http://api.site.example/user/load/?s=reg";
        params=new RequestParams();

        params.addBodyParameter("code",yanzhengma);
        params.addBodyParameter("name",phoneNum);
        params.addBodyParameter("pass",mima);
        params.addBodyParameter("passs",mimaAgin);
        // Also sends the install channel name returned by CommonUtil.
        params.addBodyParameter("registchnel", CommonUtil.getWalleQudaoName());
        utils.send(HttpRequest.HttpMethod.POST,theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult=responseInfo.result;
                try {
                    // A null result from Gson leads to code 0 and the generic error toast below; a
                    // non-numeric status throws and goes to the catch.
                    yanzhengmaBean theinfo=gson.fromJson(theResult,yanzhengmaBean.class);
                    if (theinfo!=null){
                        code=Integer.parseInt(theinfo.status);
                    } else {
                        code=0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code=0;
                    MyToast.showToast(mcontext,"请求失败,请稍后再试！",Toast.LENGTH_SHORT);
                    return;
                }
                if (code==200){
                    // Cookies set by the server are kept inside the underlying DefaultHttpClient,
                    // so the client is cast to reach its cookie store.
                    DefaultHttpClient httpClient= (DefaultHttpClient) utils.getHttpClient();
                    if(App.cookieStore!=null){
                        // The previous shared store is emptied before App.cookieStore is pointed
                        // at this client's store.
                        App.cookieStore.clear();
                    }
                    App.cookieStore=httpClient.getCookieStore();
                    List<Cookie> cookies=httpClient.getCookieStore().getCookies();
                    // Every cookie is scanned. If several values contain the marker, the last one
                    // wins; if none does, thecookies keeps its earlier value.
                    for(int i=0;i<cookies.size();i++){
                        if(cookies.get(i).getValue().contains("Qckb")){
                            thecookies=cookies.get(i).getValue();
                            spUtil.putString(mcontext,"user_login_cookies",thecookies);
                        }
                    }
                    // Deletes whatever is stored at the head-image path from initData before the
                    // user is marked as logged in.
                    DataCleanManager.deleteFolderFile(path,true);
                    spUtil.putBoolean(mcontext, "isthedenglu", true);
                    // Mode 1 waits for the profile call before navigating. Any other value opens
                    // the label screen directly with fromMyinfos set to false.
                    if (userolun==1){
                        getuererInfo(thecookies);
                    }else {
                        Intent tiaozhuan=new Intent(App.context, userLablesSelectActivity.class);
                        tiaozhuan.putExtra("fromMyinfos",false);
                        finish();
                        startActivity(tiaozhuan);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }


                }else if (code==400||code==218){
                    MyToast.showToast(mcontext,"验证码错误！",Toast.LENGTH_SHORT);
                }else if (code==212){
                    MyToast.showToast(mcontext,"该手机号已被注册！",Toast.LENGTH_SHORT);
                }else {
                    MyToast.showToast(mcontext,"请求失败,请稍后再试,错误码:"+code,Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mcontext,"请求失败,请稍后再试！",Toast.LENGTH_SHORT);

            }
        });
    }
    /**
     * Fetches the profile with the stored cookie value appended as extra query text, then saves
     * the nickname and username and opens the label screen. Every failure path sets isthedenglu
     * back to false.
     */
    private void getuererInfo(String thecookies) {
        String infourl="http://api.site.example/user/ajax/?s=info"+"&"+thecookies;
        utils.send(HttpRequest.HttpMethod.GET, infourl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult=responseInfo.result;
             try {
                 userInfosBean theinfo=gson.fromJson(theResult,userInfosBean.class);
                 // An empty body makes theinfo null and the dereference throws; the catch turns
                 // that into the same logged-out outcome as a non-200 status.
                 if(Integer.parseInt(theinfo.status)==200){
                     spUtil.putString(mcontext, "theName", theinfo.usernike);
                     spUtil.putString(mcontext, "username", theinfo.username);
                     // isthedenglu is written true again here, although the registration callback
                     // already set it before this request.
                     spUtil.putBoolean(mcontext, "isthedenglu", true);
                     Intent tiaozhuan=new Intent(App.context, userLablesSelectActivity.class);
                     tiaozhuan.putExtra("fromMyinfos",false);
                     finish();
                     startActivity(tiaozhuan);
                     overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                 }else {
                     // Undoes the logged-in flag set after registration; the cookie saved to
                     // preferences earlier is left in place.
                     spUtil.putBoolean(mcontext, "isthedenglu", false);
                     MyToast.showToast(mcontext,"请求服务器失败,请重新登录！",Toast.LENGTH_SHORT);

                 }
             } catch (Exception e) {
                 e.printStackTrace();
                 spUtil.putBoolean(mcontext, "isthedenglu", false);
                 MyToast.showToast(mcontext,"请求服务器失败,请重新登录！",Toast.LENGTH_SHORT);

             }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                spUtil.putBoolean(mcontext, "isthedenglu", false);
                MyToast.showToast(mcontext,"请求服务器失败,请重新登录！",Toast.LENGTH_SHORT);

            }
        });
    }


}
