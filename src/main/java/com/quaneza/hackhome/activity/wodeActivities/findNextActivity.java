/*
 * Lets the user set a new password for the phone number passed in the launching intent, after a
 * verification code has been requested for it. initView binds the views and reads the "dwdwdw"
 * extra, initData reads "ThePhone" and prepares VerifyCodeManager, Gson and a HttpUtils client,
 * and initListener routes every tap to onClick. The code button and the finish button both run the
 * same password checks before acting: both fields non-empty, equal, and 6 to 32 characters after
 * trimming. The finish button also needs a code before xiugaiMima posts everything, and a 200
 * status finishes this screen and opens loginAcitivty carrying the same "dwdwdw" value.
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

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.VerifyCodeManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class findNextActivity extends BasicActivity implements View.OnClickListener {
    private Context mcontext;
    private ImageView iv_next_back;
    private ImageView iv_next_iskejian;
    private ImageView iv_agin_iskejian;
    private EditText et_next_newmima;
    private EditText et_agin_newmima;
    private Button bt_finish;
    private EditText et_find_yanzheng;
    private Button bt_find_yanzhengma;
    /**
     * Read from the "dwdwdw" extra with a default of 0; it is never used here except to be handed
     * on unchanged to the login screen after a successful change.
     */
    private int userolun;
    private String thephone;
    private VerifyCodeManager codeManager;
    public HttpUtils utils;
    public Gson gson;
    private RequestParams params;
    /**
     * Status from the last response; it is 0 when the body parses to null, so the generic failure
     * toast is shown.
     */
    private int code;
    /**
     * False means the field is in the masked password variation; the flag is flipped only together
     * with the icon and input type.
     */
    private boolean ismimskejian =false;
    private boolean isaginkejian =false;
    private String mima;
    private String aginmima;
    private String yanzhengcode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_next;

    }

    @Override
    public  void onBackPressed(){
        // Finishes first, then swaps in the left-to-right animation so system back looks the same
        // as the back icon.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
    @Override
    protected void initView() {
        mcontext =this;
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        // Defaults to 0 when the launching intent has no such extra.
        userolun =getIntent().getIntExtra("dwdwdw",0);
        iv_next_back = (ImageView) findViewById(R.id.iv_next_back);
        iv_next_iskejian = (ImageView) findViewById(R.id.iv_next_iskejian);
        iv_agin_iskejian = (ImageView) findViewById(R.id.iv_agin_iskejian);
        et_next_newmima = (EditText) findViewById(R.id.et_next_newmima);
        et_agin_newmima = (EditText) findViewById(R.id.et_agin_newmima);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        et_find_yanzheng = (EditText) findViewById(R.id.et_find_yanzheng);
        bt_find_yanzhengma = (Button) findViewById(R.id.bt_find_yanzhengma);
        // Must run after the buttons are bound, because initSkin reads both button fields and they
        // are null before findViewById.
        initSkin();

    }

    /**
     * Night mode takes priority over a custom skin; only when neither is set do both buttons get
     * the default selector drawable.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()){
            bt_finish.setBackgroundColor(SkinManager.getNightActionBarColor());
            bt_find_yanzhengma.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else if (SkinManager.isChangeSkin()){
            bt_finish.setBackgroundColor(SkinManager.getSkinColor());
            bt_find_yanzhengma.setBackgroundColor(SkinManager.getSkinColor());
        }else{
            bt_finish.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
            bt_find_yanzhengma.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
        }
    }

    @Override
    protected void initListener() {
        iv_next_back.setOnClickListener(this);
        iv_next_iskejian.setOnClickListener(this);
        iv_agin_iskejian.setOnClickListener(this);
        bt_finish.setOnClickListener(this);
        bt_find_yanzhengma.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        thephone = getIntent().getStringExtra("ThePhone");
        codeManager = new VerifyCodeManager(this, bt_find_yanzhengma);
        gson = new Gson();
        this.utils = new HttpUtils();

        // 设置请求超时
        this.utils.configTimeout(5000);
        this.utils.configSoTimeout(5000);
        // A cache expiry of zero keeps a repeated request from being answered from the HTTP cache.
        this.utils.configCurrentHttpCacheExpiry(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_next_back:
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            // The toggle does nothing while the field is empty after trimming; with text such as
            // "abc123", the first tap sets the flag true and switches to the visible variation.
            case R.id.iv_next_iskejian:
                mima = et_next_newmima.getText().toString().trim();
                if (!TextUtils.isEmpty(mima)) {
                    if (ismimskejian) {
                        ismimskejian = false;
                        iv_next_iskejian.setImageResource(R.drawable.mima_kejian);
                        // The variation flag only has effect when combined with TYPE_CLASS_TEXT,
                        // so both are always set together.
                        et_next_newmima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        ismimskejian = true;
                        iv_next_iskejian.setImageResource(R.drawable.mima_bukejian);
                        et_next_newmima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
                break;
            case R.id.iv_agin_iskejian:
                aginmima = et_agin_newmima.getText().toString().trim();
                if (!TextUtils.isEmpty(aginmima)) {
                    if (isaginkejian) {
                        isaginkejian = false;
                        iv_agin_iskejian.setImageResource(R.drawable.mima_kejian);
                        et_agin_newmima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        isaginkejian = true;
                        iv_agin_iskejian.setImageResource(R.drawable.mima_bukejian);
                        et_agin_newmima.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
                break;
            // The code is requested only after the passwords pass validation; for example, "abc12"
            // is rejected at length 5 and no request is made.
            case R.id.bt_find_yanzhengma:
                mima = et_next_newmima.getText().toString().trim();
                aginmima = et_agin_newmima.getText().toString().trim();
                if (!TextUtils.isEmpty(mima) && !TextUtils.isEmpty(aginmima)) {
                    if (mima.equals(aginmima)) {
                        if (mima.length() >= 6 && mima.length()<=32) {
                            codeManager.getVerifyCode(VerifyCodeManager.CHANGE_MIMA, thephone, null);
                        } else {
                            MyToast.showToast(mcontext, "密码不得小于6位或大于32位", 0);
                        }
                    } else {
                        MyToast.showToast(mcontext, "两次输入的密码不一致", 0);
                    }
                } else {
                    MyToast.showToast(mcontext,"密码不能为空",0);
                }
                break;
            // Runs the same password checks as the code button, then requires a non-empty code;
            // lengths are measured after trim, so a 33-character entry is refused locally.
            case R.id.bt_finish:
                mima = et_next_newmima.getText().toString().trim();
                aginmima = et_agin_newmima.getText().toString().trim();
                yanzhengcode = et_find_yanzheng.getText().toString().trim();
                if (!TextUtils.isEmpty(mima) && !TextUtils.isEmpty(aginmima)) {
                    if(mima.equals(aginmima)){
                        if (mima.length() >= 6 && mima.length()<=32) {
                            if (!TextUtils.isEmpty(yanzhengcode)) {
                                xiugaiMima(thephone, yanzhengcode, mima, aginmima);
                            } else {
                                MyToast.showToast(mcontext, "验证码不能为空",0);
                            }
                        } else {
                            MyToast.showToast(mcontext, "密码不得小于6位或大于32位", 0);
                        }
                    }else{
                        MyToast.showToast(mcontext, "两次输入的密码不一致", 0);
                    }
                } else {
                    MyToast.showToast(mcontext,"密码不能为空",0);
                }
                break;
        }
    }

    /**
     * Sends the phone as "name", the code, and both password entries as a POST body; the response
     * is handled asynchronously in the callback.
     */
    private void xiugaiMima(String thephone, String yanzhengcode, String mima, String aginmima) {
        String theurl = "http://server.example/user/load/?s=editpass";
        params = new RequestParams();

        params.addBodyParameter("name",thephone);
        params.addBodyParameter("code", yanzhengcode);
        params.addBodyParameter("pass", mima);
        params.addBodyParameter("passs", aginmima);

        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try{
                    // Integer.parseInt throws on a null or non-numeric status; the catch turns
                    // that, or any parse error, into the failure toast and returns before the
                    // status branch.
                    yanzhengmaBean theinfo = gson.fromJson(theResult,yanzhengmaBean.class);
                    if(theinfo !=null){
                        code = Integer.parseInt(theinfo.status);
                    }else{
                        code = 0;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    code = 0;
                    MyToast.showToast(mcontext,"请求失败,请稍后再试！",0);
                    return;
                }
                // 200 means success, 432 gets the length message, 433 and 400 get the wrong-code
                // message, and any other status gets the generic failure toast.
                if(code ==200){
                    MyToast.showToast(mcontext,"密码修改成功,请重新登录！",1);
                    Intent intent = new Intent(mcontext,loginAcitivty.class);
                    intent.putExtra("dwdwdw",userolun);
                    // This screen is finished before the login screen starts, so back from login
                    // does not return here.
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                }else if(code ==432){
                    MyToast.showToast(mcontext,"密码不得小于6位或大于32位！",0);

                }else if(code ==433 || code ==400){
                    MyToast.showToast(mcontext,"验证码错误！",0);
                }else{
                    MyToast.showToast(mcontext,"请求失败,请稍后再试！",0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mcontext,"请求失败,请稍后再试！",0);

            }
        });

    }
}
