/*
 * First step of password recovery: takes an account entered as a phone number, asks the server
 * whether it exists, and on a positive reply hands the number to findNextActivity. The number
 * passed in the "dwdwdw" extra is read in initView and forwarded unchanged to the next screen.
 * Input is only checked locally for being non-empty and exactly 11 characters before
 * zhuceFromServer sends it. Back navigation just finishes this screen with a left-to-right
 * animation.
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
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找回密码_第一页,输入帐号
 */
public class findMimaActiity extends BasicActivity implements View.OnClickListener {
    private ImageView iv_find_back;
    private EditText et_find_zhanghao;
    private Button bt_find_next;

    /**
     * Kept as a field so the anonymous request callback can use the activity for toasts and
     * intents.
     */
    private Context mcontext = this;
    private String phoneNum;
    private int code;
    private RequestParams params;
    public HttpUtils utils;
    public Gson gson;
    private int userolun;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_mima;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,
                R.anim.exitanim_left_to_right);
    }

    @Override
    protected void initView() {
        //状态栏设置为黑色
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        // Defaults to 0 when the starting intent has no "dwdwdw" extra; the value is only passed
        // on in the intent for the next step.
        userolun = getIntent().getIntExtra("dwdwdw", 0);
        iv_find_back = (ImageView) findViewById(R.id.iv_find_back);
        et_find_zhanghao = (EditText) findViewById(R.id.et_find_zhanghao);
        bt_find_next = (Button) findViewById(R.id.bt_find_next);

        initSkin();
    }

    private void initSkin() {
        //按钮的换肤
        if (SkinManager.isNightMode()) {
            bt_find_next.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            bt_find_next.setBackgroundColor(SkinManager.getSkinColor());
        } else {//使用默认色
            bt_find_next.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
        }
    }

    @Override
    protected void initListener() {
        iv_find_back.setOnClickListener(this);
        bt_find_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        utils = new HttpUtils();
        // Both limits are 5000 ms; a request that stalls longer reaches onFailure and the generic
        // toast.
        utils.configTimeout(5000);//设置连接超时
        utils.configSoTimeout(5000);//设置请求超时
        utils.configCurrentHttpCacheExpiry(0);//设置缓存过期时间0s,不缓存,时间单位毫秒
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_find_back://返回按钮
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right,
                        R.anim.exitanim_left_to_right);
                break;
            case R.id.bt_find_next://下一步
                phoneNum = et_find_zhanghao.getText().toString().trim();//账号此时是手机号
                //手机号不能为空,且必须为11位
                if ((TextUtils.isEmpty(phoneNum)) || (phoneNum.length() != 11)) {
                    MyToast.showToast(mcontext, "请输入11位手机号", Toast.LENGTH_SHORT);
                    break;
                }
                //服务器请求验证账号
                zhuceFromServer(phoneNum);
                break;
        }
    }

    /**
     * Parses the JSON status from the reply. 212 moves on to the next step, 200 shows the
     * account-not-found toast, and any other value, a parse error or a network failure shows the
     * generic request-failed toast.
     */
    private void zhuceFromServer(final String phone) {
        //服务器请求验证账号
        String theurl = "http://www.site.example/user/load/?s=istel";
        //实例化参数对象
        params = new RequestParams();
        params.addBodyParameter("name", phone);
        //发送请求
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                //解析返回的状态码
                try {
                    // A non-numeric or missing status makes parseInt throw into the catch. A null
                    // bean sets code to 0, which falls to the generic toast.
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
                if (code == 212) {
                    //跳转到下一步
                    Intent intent = new Intent(mcontext, findNextActivity.class);
                    // The phone number and the "dwdwdw" value both travel on to findNextActivity,
                    // and this screen finishes, so back from the next step does not return here.
                    intent.putExtra("ThePhone", phone);
                    intent.putExtra("dwdwdw", userolun);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (code == 200) {
                    //提示账号不存在
                    MyToast.showToast(mcontext, "账号不存在！", Toast.LENGTH_SHORT);
                } else {
                    MyToast.showToast(mcontext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mcontext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
            }
        });
    }

}
