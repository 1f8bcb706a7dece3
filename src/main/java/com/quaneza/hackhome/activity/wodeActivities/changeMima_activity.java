/*
 * Screen where a logged-in user changes their password. Clicks on the back icon, the three eye
 * icons and the finish button all go to onClick. The finish branch checks the three fields in a
 * fixed order and, only if every check passes, attaches the app-wide cookie store to the shared
 * HttpUtils and calls xiugaiFromServer. The server's JSON status then decides what happens next: a
 * toast that keeps the user here, or a cleared login flag and cookie store followed by a jump to
 * the login screen. Back navigation, from the back key or the back icon, restarts personActivity
 * instead of just finishing.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改密码
 */
public class changeMima_activity extends BasicActivity implements View.OnClickListener {
    private ImageView iv_xiugai_back;
    private EditText et_xiugai_yuanmima;//原密码
    private EditText et_xiugai_new;//新密码
    private EditText et_xiugai_newagin;//验证密码
    private ImageView iv_xiugai_iskejian1;//原密码是否可见
    private ImageView iv_xiugai_iskejian2;//新密码是否可见
    private ImageView iv_xiugai_iskejian3;//验证是否可见
    private Button bt_xiugai_finish;

    /**
     * Captured as a field so the anonymous request callback, where "this" would mean the callback,
     * can still reach the activity for toasts and intents.
     */
    private Context mcontext = this;
    private String yuanmima;
    private String xinmima;
    private String thecookies;
    private String yanzhengmima;
    public HttpUtils utils;
    private RequestParams params;
    public Gson gson;
    /**
     * Written inside the response callback and read straight after it in the same call; it carries
     * no meaning between requests.
     */
    private int code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mima;
    }

    @Override
    public void onBackPressed() {//返回直接回到个人信息界面
        Intent intent = new Intent(mcontext, personActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.enteranim_left_to_right,
                R.anim.exitanim_left_to_right);
    }

    @Override
    protected void initView() {
        //状态栏设置为黑色
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));

        //获取保存的cookies信息
        thecookies = spUtil.getString(this, "user_login_cookies", "");

        iv_xiugai_back = (ImageView) findViewById(R.id.iv_xiugai_back);
        et_xiugai_yuanmima = (EditText) findViewById(R.id.et_xiugai_yuanmima);//原密码
        et_xiugai_new = (EditText) findViewById(R.id.et_xiugai_new);//新密码
        et_xiugai_newagin = (EditText) findViewById(R.id.et_xiugai_newagin);//验证密码
        iv_xiugai_iskejian1 = (ImageView) findViewById(R.id.iv_xiugai_iskejian1);//原密码是否可看到
        iv_xiugai_iskejian2 = (ImageView) findViewById(R.id.iv_xiugai_iskejian2);//新密码是否可看到
        iv_xiugai_iskejian3 = (ImageView) findViewById(R.id.iv_xiugai_iskejian3);//验证密码是否可看到
        bt_xiugai_finish = (Button) findViewById(R.id.bt_xiugai_finish);//完成按钮

        initSkin();
    }

    private void initSkin() {
        //按钮的换肤
        if (SkinManager.isNightMode()) {
            bt_xiugai_finish.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            bt_xiugai_finish.setBackgroundColor(SkinManager.getSkinColor());
        } else {//使用默认色
            bt_xiugai_finish.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
        }
    }

    /**
     * One flag per field, all starting false, meaning the text is currently masked. Each click on
     * an eye icon flips its own flag, and the matching themima field just keeps the text read for
     * that click.
     */
    private boolean ismimskejian = false;
    private String themima;
    private boolean ismimskejian2 = false;
    private String themima2;
    private boolean ismimskejian3 = false;
    private String themima3;

    @Override
    protected void initListener() {
        iv_xiugai_back.setOnClickListener(this);
        bt_xiugai_finish.setOnClickListener(this);
        iv_xiugai_iskejian1.setOnClickListener(this);
        iv_xiugai_iskejian2.setOnClickListener(this);
        iv_xiugai_iskejian3.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Creates the gson and utils used by xiugaiFromServer, so a request can only go out once
        // this has run.
        gson = new Gson();
        utils = new HttpUtils();
        // Both timeouts are in milliseconds, so a request that hangs for more than 5 seconds ends
        // in onFailure.
        utils.configTimeout(5000);//设置连接超时
        utils.configSoTimeout(5000);//设置请求超时
        utils.configCurrentHttpCacheExpiry(0);//设置缓存过期时间0s,不缓存,时间单位毫秒
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_xiugai_back://返回按钮
                Intent backintent = new Intent(mcontext, personActivity.class);
                finish();
                startActivity(backintent);
                overridePendingTransition(R.anim.enteranim_left_to_right,
                        R.anim.exitanim_left_to_right);
                break;
            case R.id.iv_xiugai_iskejian1:
                // The text is trimmed before the check, so a field holding only spaces counts as
                // empty and the click does nothing: the icon and the input type stay as they are.
                themima = et_xiugai_yuanmima.getText().toString().trim();//拿到当前密码框的text
                if (!TextUtils.isEmpty(themima)) {
                    // The flag records the current state, so true here means the text is shown and
                    // this click masks it again. Example: first click sets the flag to true with
                    // input type 144; a second click sets it back to false with 129.
                    if (ismimskejian) {
                        ismimskejian = false;
                        iv_xiugai_iskejian1.setImageResource(R.drawable.mima_kejian);//切换眼睛的图片
                        et_xiugai_yuanmima.setInputType(129);//设置输入框不可见，输入类型是：129
                    } else {
                        ismimskejian = true;
                        iv_xiugai_iskejian1.setImageResource(R.drawable.mima_bukejian);//切换眼睛的图片
                        et_xiugai_yuanmima.setInputType(144);//设置输入框可见，输入类型是：144
                    }
                }
                break;
            case R.id.iv_xiugai_iskejian2:
                themima2 = et_xiugai_new.getText().toString().trim();//拿到第二个的text
                if (!TextUtils.isEmpty(themima2)) {
                    if (ismimskejian2) {
                        ismimskejian2 = false;
                        iv_xiugai_iskejian2.setImageResource(R.drawable.mima_kejian);//切换眼睛的图片
                        et_xiugai_new.setInputType(129);//设置输入框不可见，输入类型是：129
                    } else {
                        ismimskejian2 = true;
                        iv_xiugai_iskejian2.setImageResource(R.drawable.mima_bukejian);//切换眼睛的图片
                        et_xiugai_new.setInputType(144);//设置输入框可见，输入类型是：144
                    }

                }
                break;
            case R.id.iv_xiugai_iskejian3:
                themima3 = et_xiugai_newagin.getText().toString().trim();//拿到第三个的text
                if (!TextUtils.isEmpty(themima3)) {
                    if (ismimskejian3) {
                        ismimskejian3 = false;
                        iv_xiugai_iskejian3.setImageResource(R.drawable.mima_kejian);//切换眼睛的图片
                        et_xiugai_newagin.setInputType(129);//设置输入框不可见，输入类型是：129
                    } else {
                        ismimskejian3 = true;
                        iv_xiugai_iskejian3.setImageResource(R.drawable.mima_bukejian);//切换眼睛的图片
                        et_xiugai_newagin.setInputType(144);//设置输入框可见，输入类型是：144
                    }

                }
                break;
            case R.id.bt_xiugai_finish://完成按钮
                // All three values are trimmed, so leading and trailing spaces are dropped before
                // any check. Only spaces inside the password can reach the no-space rule below.
                yuanmima = et_xiugai_yuanmima.getText().toString().trim();//原密码
                xinmima = et_xiugai_new.getText().toString().trim();//新密码
                yanzhengmima = et_xiugai_newagin.getText().toString().trim();//验证密码

                //原密码不能为空
                if (TextUtils.isEmpty(yuanmima)) {
                    MyToast.showToast(this, "原密码不能为空", Toast.LENGTH_SHORT);
                    break;
                }

                //新密码与验证密码不能为空
                if ((TextUtils.isEmpty(xinmima)) || (TextUtils.isEmpty(yanzhengmima))) {
                    MyToast.showToast(this, "设置新密码不能为空", Toast.LENGTH_SHORT);
                    break;
                }

                //新密码与重复密码必须相同
                if (xinmima.equals(yanzhengmima)) {
                    //新密码不能与原密码相同
                    if (xinmima.equals(yuanmima)) {
                        MyToast.showToast(this, "新密码不能与旧密码相同！", Toast.LENGTH_SHORT);
                        break;
                    }
                    //密码长度在6-32位之间,不含空格
                    if ((xinmima.length() >= 6) && (xinmima.length() <= 32) && !(xinmima.contains(" "))) {
                        //设置cookies
                        utils.configCookieStore(App.cookieStore);
                        //服务器请求修改密码
                        xiugaiFromServer(yuanmima, xinmima, yanzhengmima);
                    } else {
                        MyToast.showToast(this, "密码不得小于6位或大于32位,不能含有空格！", Toast.LENGTH_SHORT);
                    }
                } else {
                    MyToast.showToast(this, "两次输入密码不一致！", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    /**
     * Posts the three passwords as form fields and handles the reply on the callback. Only a
     * parsable JSON body with a numeric status reaches the status branches; anything else ends in
     * a toast.
     */
    private void xiugaiFromServer(String yuanmima, String xinmima, String yanzhengmima) {
        //访问服务器修改密码
        String theurl = "http://www.site.example/user/ajax/?s=pass";
        //实例化参数对象
        params = new RequestParams();
        params.addBodyParameter("passa", yuanmima);
        params.addBodyParameter("pass", xinmima);
        // The confirmation is sent as well, even though onClick has already checked that it equals
        // the new password.
        params.addBodyParameter("passs", yanzhengmima);
        //发送请求
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                //解析返回的状态码
                try {
                    // A body Gson cannot parse, or a status that Integer.parseInt rejects
                    // (including a missing one), throws into the catch. A null bean, such as from
                    // an empty body, gives code 0, which falls through to the generic failure
                    // toast.
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
                    return;
                }

                // Statuses 200 and 300 follow the same path apart from the toast text. Both set
                // the saved "isthedenglu" flag to false, drop App.cookieStore and open
                // loginAcitivty with "splash_taiozhuan" set to true, so the user has to log in
                // again.
                if (code == 200) {
                    MyToast.showToast(mcontext, "密码修改成功,请重新登录！", Toast.LENGTH_LONG);
                    //更改全局变量
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    //将application内的cookies清空
                    App.cookieStore = null;
                    //跳转到登陆界面
                    Intent intent = new Intent(mcontext, loginAcitivty.class);
                    intent.putExtra("splash_taiozhuan", true);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (code == 300) {
                    MyToast.showToast(mcontext, "修改失败,请尝试重新登录!", Toast.LENGTH_LONG);
                    //更改全局变量
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    //将application内的cookies清空
                    App.cookieStore = null;
                    //跳转到登陆界面
                    Intent intent = new Intent(mcontext, loginAcitivty.class);
                    intent.putExtra("splash_taiozhuan", true);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (code == 425) {
                    MyToast.showToast(mcontext, "原密码错误,请重试!", Toast.LENGTH_SHORT);
                } else {
                    MyToast.showToast(mcontext, "密码修改失败,请重试！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network errors and timeouts come here and get the same toast as an unknown
                // status.
                e.printStackTrace();
                MyToast.showToast(mcontext, "密码修改失败,请重试！", Toast.LENGTH_SHORT);
            }
        });
    }
}
