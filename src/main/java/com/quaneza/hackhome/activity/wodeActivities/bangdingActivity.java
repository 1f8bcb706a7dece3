/*
 * Collects a phone number, verification code and password for binding a phone and posts them to
 * the server. A user-supplied activity flow drives it: onClick validates input and either asks
 * codeManager for a verification code or calls requestBindshouji. requestBindshouji builds the
 * POST body and sends it with the shared HttpUtils. Its callback maps the server status to a
 * toast, and on success it logs the user out and opens loginAcitivty. The fields set in initView
 * and initData must exist before any click arrives, since onClick and initListener use them
 * directly.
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
import com.quaneza.hackhome.utils.VerifyCodeManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 绑定手机的activity
 */
public class bangdingActivity extends BasicActivity implements View.OnClickListener {
    private ImageView iv_bangding_back,iv_bangsj_showmima;
    private EditText et_bangding_shouji,et_bangding_yanzheng,et_bangsj_setmima;
    private Button getCord,bt_bangding;
    /**
     * Status code of the last bind response, set to 0 whenever the body cannot be parsed into a
     * bean with a numeric status.
     */
    private int code;
    /**
     * Built in initData around the get-code button, so the code request in onClick depends on
     * initData having run first.
     */
    private VerifyCodeManager codeManager;
    public Gson gson;//解析json
    public HttpUtils utils;
    private RequestParams params;//上传参数
    private String thecookies;
    private Intent myintent;
    private String path;
    /**
     * Starts false, so the first tap on the eye icon switches the password field to visible.
     */
    private boolean ismimskejian=false;
    /**
     * The anonymous request callback uses this instead of this, because inside the callback this
     * names the callback rather than the activity.
     */
    private Context mcontext=this;
    /**
     * Re-read from the phone field on each tap of either button, so edits between requesting a
     * code and binding are picked up.
     */
    private String phoneNum;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bangding;
    }

    /**
     * Looks up every view before initSkin runs, because initSkin colours bt_bangding and getCord
     * and would fail on null fields.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        iv_bangding_back = (ImageView) findViewById(R.id.iv_bangding_back);
        et_bangding_shouji = (EditText) findViewById(R.id.et_bangding_shouji);
        et_bangding_yanzheng = (EditText) findViewById(R.id.et_bangding_yanzheng);
        getCord = (Button) findViewById(R.id.bt_bangding_yanzhengma);
        bt_bangding = (Button) findViewById(R.id.bt_bangding);
        et_bangsj_setmima= (EditText) findViewById(R.id.et_bangsj_setmima);
        iv_bangsj_showmima= (ImageView) findViewById(R.id.iv_bangsj_showmima);
        initSkin();
    }
    /**
     * Night mode is checked before the custom skin, so it takes priority when both are set. With
     * neither set, both buttons fall back to the selector drawable.
     */
    private void initSkin(){
        if (SkinManager.isNightMode()){
            bt_bangding.setBackgroundColor(SkinManager.getNightActionBarColor());
            getCord.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else if (SkinManager.isChangeSkin()){
            bt_bangding.setBackgroundColor(SkinManager.getSkinColor());
            getCord.setBackgroundColor(SkinManager.getSkinColor());
        }else {
            bt_bangding.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
            getCord.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
        }
    }

    /**
     * Registers this activity as the single click handler; onClick tells the four views apart by
     * id. It requires initView to have filled the fields first.
     */
    @Override
    protected void initListener() {
        iv_bangding_back.setOnClickListener(this);
        getCord.setOnClickListener(this);
        bt_bangding.setOnClickListener(this);
        iv_bangsj_showmima.setOnClickListener(this);
    }

    /**
     * Both the connect and read timeouts are 7000 ms. The cookie store is attached later, per
     * request, in requestBindshouji.
     */
    @Override
    protected void initData() {
        codeManager=new VerifyCodeManager(this,getCord);
        gson = new Gson();
        this.utils = new HttpUtils();
        this.utils.configTimeout(7000);// 设置超时时间
        this.utils.configSoTimeout(7000);// 设置读取超时时间
        this.utils.configCurrentHttpCacheExpiry(0);// 设置缓存时间
        File  ownDataPath = this.getDir("myHead", MODE_PRIVATE);
        path = ownDataPath + "/head.jpg";
    }

    /**
     * Gives the back key the same exit animation as the back icon in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,
                R.anim.exitanim_left_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_bangding_back:
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right,
                        R.anim.exitanim_left_to_right);
                break;
            // Nothing changes while the trimmed password is empty, so the icon and ismimskejian
            // stay in step with a field that has content.
            case R.id.iv_bangsj_showmima:
                //点击显示或者隐藏密码
                String themima=et_bangsj_setmima.getText().toString().trim();
                if(!TextUtils.isEmpty(themima)) {
                    if (ismimskejian) {
                        //密码可见，就让它隐藏
                        ismimskejian = false;
                        iv_bangsj_showmima.setImageResource(R.drawable.mima_kejian);
                        et_bangsj_setmima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        //让后使密码显示出来
                        ismimskejian = true;
                        iv_bangsj_showmima.setImageResource(R.drawable.mima_bukejian);
                        et_bangsj_setmima.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
                break;
            // Only the length is checked: "1380013800" has 10 characters and gets the toast, while
            // any 11 characters pass even if they are not digits.
            case R.id.bt_bangding_yanzhengma:

                phoneNum=et_bangding_shouji.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
                    codeManager.getVerifyCode(VerifyCodeManager.SJBIND_SANFNAG,phoneNum,null);
                }else {
                    MyToast.showToast(mcontext,"请输入11位手机号",0);
                }
                break;
            // Checks run in a fixed order (phone, code, empty password, then length and spaces)
            // and only the first failure is reported. trim removes outer spaces, so only inner
            // ones reject: "abc 123" is 7 characters long but is refused for its space.
            case R.id.bt_bangding:
                phoneNum=et_bangding_shouji.getText().toString().trim();
                String yanzhengma=et_bangding_yanzheng.getText().toString().trim();
                String mima=et_bangsj_setmima.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
                    if (!TextUtils.isEmpty(yanzhengma)){
                        if(!TextUtils.isEmpty(mima)){
                            //密码长度需在6到32位之间，且不能含有空格
                            if(mima.length()>=6&&mima.length()<=32&&!mima.contains(" ")) {
                                requestBindshouji(phoneNum, yanzhengma, mima);
                            }else{
                                MyToast.showToast(this,"密码不得小于6位或大于32位,不能含有空格！",Toast.LENGTH_SHORT);
                            }
                        }else {
                            MyToast.showToast(this,"密码不能为空",Toast.LENGTH_SHORT);
                        }
                    }else{
                        MyToast.showToast(mcontext,"请输入验证码~!",Toast.LENGTH_SHORT);
                    }
                }else {
                    MyToast.showToast(mcontext,"请输入11位手机号",0);
                }
                break;
        }
    }

    /**
     * 请求绑定手机
     * @param phoneNum
     * @param yanzhengma
     * @param mima
     */
    private void requestBindshouji(String phoneNum, String yanzhengma,String mima ) {
        // Reuses the app-wide cookie store when one exists, so the request carries the current
        // login session.
        if (App.cookieStore!=null){
            this.utils.configCookieStore(App.cookieStore);
        }
        String thelogurl = "https://api.example/user/safe/?s=bindtel";//绑定手机接口
        // The request goes out only when exactly three values come back. Any other result returns
        // silently, with no toast or feedback.
        String[] secret = CommonUtil.getShareNumber();
        if (secret != null && secret.length == 3) {
            this.params = new RequestParams();
            this.params.addBodyParameter("int", secret[0]);
            this.params.addBodyParameter("str", secret[1]);
            this.params.addBodyParameter("sign", secret[2]);
            this.params.addBodyParameter("name", phoneNum);
            this.params.addBodyParameter("code", yanzhengma);
            this.params.addBodyParameter("pass", mima);
            // The same password fills both pass and passs.
            this.params.addBodyParameter("passs", mima);
            this.utils.send(HttpRequest.HttpMethod.POST, thelogurl, this.params, new RequestCallBack<String>() {
                // Holds the server's info text, which is shown only when the status is 300.
                private String tishi;
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;
                    try {
                        final yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                        if (theinfo!=null) {
                            code = Integer.parseInt(theinfo.status);
                            tishi=theinfo.info;
                        } else {
                            code = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = 0;
                    }
                    // On 200 the stored login flag is cleared and App.cookieStore dropped, so the
                    // user must sign in again. This screen is finished before the login screen
                    // starts, so back does not return here.
                    if (code == 200) {
                        MyToast.showToast(mcontext,"绑定成功,请重新登录！",1);
                        spUtil.putBoolean(mcontext, "isthedenglu", false);
                        App.cookieStore = null;
                        Intent login = new Intent(mcontext,loginAcitivty.class);
                        login.putExtra("splash_taiozhuan",true);
                        finish();//这个界面终了，去登录界面
                        startActivity(login);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    } else if (code==300) {
                          MyToast.showToast(mcontext,tishi,0);
                    } else{
                        MyToast.showToast(mcontext,"绑定失败,请稍后再试！",0);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext,"服务器繁忙,请稍后再试！",0);

                }
            });

        }
    }
}
