/*
 * Shows a screen with two buttons that open beifenhuifuActivity in either "beifen" or "huifu"
 * mode, sending the user to loginAcitivty instead when no stored session is found. A session
 * counts as present only when the saved cookie string is non-empty and the "isthedenglu" flag is
 * true; onResume and both click handlers check this same pair. On each resume with a session,
 * getbendiAppinfos fetches user data with xUtils and pullthebeifen shows its AppBakTime value or
 * hides the label. Skin colors for the status bar, action bar and buttons are applied once in
 * initView.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.yunbeifenBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhuge.analysis.stat.ZhugeSDK;

public class yunBeiFenActivity extends BasicActivity implements View.OnClickListener {

    private ImageView iv_yunbf_back;
    private LinearLayout ll_action_bar;
    private Button bt_beifen;
    private Button bt_huifu;
    private TextView tv_update_time;
    /**
     * Created lazily on the first request and reused by later ones.
     */
    public HttpUtils utils;
    public Gson gson;
    /**
     * Reloaded in every onResume; the click handlers read the value from the latest resume.
     */
    private String thecookies;
    private Intent myintent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yun_bei_fen;
    }

    @Override
    protected void initView() {
        // The same name is passed to endTrack in onDestroy, so the two strings must stay identical
        // for the session to pair up.
        ZhugeSDK.getInstance().startTrack("游戏一键备份界面");
        ll_action_bar= (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_yunbf_back= (ImageView) findViewById(R.id.iv_yunbf_back);
        bt_beifen= (Button) findViewById(R.id.bt_beifen);
        bt_huifu= (Button) findViewById(R.id.bt_huifu);
        tv_update_time= (TextView) findViewById(R.id.tv_update_time);
        initSkin();
    }

    /**
     * Night mode gives the status bar, both buttons and the action bar the night color. Otherwise
     * the buttons are recolored only when the skin color differs from #0cb25e, so with that color
     * they keep the layout's background; status bar and action bar always take the skin color.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            //设置状态栏
            StatusBarUtil.setColor(yunBeiFenActivity.this, SkinManager.getNightActionBarColor());
            bt_beifen.setBackgroundColor(SkinManager.getNightActionBarColor());
            bt_huifu.setBackgroundColor(SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else{
            if(SkinManager.getSkinColor()!=Color.parseColor("#0cb25e")){//不是默认色
                bt_beifen.setBackgroundColor(SkinManager.getSkinColor());
                bt_huifu.setBackgroundColor(SkinManager.getSkinColor());
            }
            StatusBarUtil.setColor(yunBeiFenActivity.this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }

    }

    @Override
    protected void initListener() {
        iv_yunbf_back.setOnClickListener(this);
        bt_beifen.setOnClickListener(this);
        bt_huifu.setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        thecookies = spUtil.getString(this, "user_login_cookies", "");
        if(!TextUtils.isEmpty(thecookies)&&spUtil.getBoolean(yunBeiFenActivity.this, "isthedenglu", false)){
            String getbackdata= "http://api.appsite.example/user/data/?s=userdata";
            getbendiAppinfos(getbackdata);
        }
    }

    /**
     * super is not called; the activity finishes itself and applies the slide animation, and the
     * back arrow routes through here too.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("游戏一键备份界面", CommonUtil.getZhuGeJson());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_yunbf_back:
                onBackPressed();
                break;
            case R.id.bt_huifu:
                // Either an empty cookie or a false flag sends the user to login; both buttons
                // differ only in the beifenOrhuifu extra they pass.
                if(TextUtils.isEmpty(thecookies)||!spUtil.getBoolean(yunBeiFenActivity.this, "isthedenglu", false)){
                    myintent=new Intent(yunBeiFenActivity.this, loginAcitivty.class);
                    myintent.putExtra("splash_taiozhuan",true);
                    startActivity(myintent);
                }else{
                    myintent=new Intent(yunBeiFenActivity.this, beifenhuifuActivity.class);
                    myintent.putExtra("beifenOrhuifu","huifu");
                    startActivity(myintent);
                }
                break;
            case R.id.bt_beifen:
                if(TextUtils.isEmpty(thecookies)||!spUtil.getBoolean(yunBeiFenActivity.this, "isthedenglu", false)){
                    myintent=new Intent(yunBeiFenActivity.this, loginAcitivty.class);
                    myintent.putExtra("splash_taiozhuan",true);
                    startActivity(myintent);
                }else{
                    myintent=new Intent(yunBeiFenActivity.this, beifenhuifuActivity.class);
                    myintent.putExtra("beifenOrhuifu","beifen");
                    startActivity(myintent);
                }

                break;
        }
    }

    private void getbendiAppinfos(String url) {
        //用xUtils请求数据
        if (gson == null|| utils == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(7000);
            utils.configSoTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);//不使用网络请求缓存
        }
        // The shared cookie store is reapplied on each call, so a login done since the last
        // request is picked up.
        if(App.cookieStore!=null) {
            utils.configCookieStore(App.cookieStore);
        }
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult=responseInfo.result;
                pullthebeifen(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged; the time label keeps whatever state it had.
                e.printStackTrace();

            }
        });
    }

    private void pullthebeifen(String theResult) {
        // A JSON syntax error is caught and leaves the result null, which falls through to hiding
        // the label.
        yunbeifenBean benfen_result=null;
        try {
            benfen_result=gson.fromJson(theResult,yunbeifenBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(benfen_result!=null&&benfen_result.AppBakTime!=null){
            tv_update_time.setVisibility(View.VISIBLE);
            tv_update_time.setText("上次备份时间:"+"\t"+benfen_result.AppBakTime);
        }else{
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tv_update_time.setVisibility(View.INVISIBLE);
        }

    }
}
