/*
 * Base screen that fixes the startup order for its subclasses: onCreate hides the support action
 * bar, builds a cancelable loading dialog, runs the full-screen hook, sets the layout from
 * getLayoutId, paints the status bar black, and then calls initView, initListener and initData in
 * that order.
 */
package com.quaneza.hackhome.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;

public abstract class BasicActivity extends AppCompatActivity {
    public  ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        progressBar=new ProgressDialog(this);
        progressBar.setMessage("加载中,请稍等...");
        progressBar.setCancelable(true);
        // Runs before setContentView, so a subclass can change window settings while they still
        // apply to the layout being set.
        setthefullwindow();
        setContentView(getLayoutId());
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        initView();
        initListener();
        initData();

    }
    protected abstract void initListener();

    protected abstract void initView();


    protected abstract void initData();

    protected abstract int getLayoutId();
    /**
     * 是否全屏
     */
    public void setthefullwindow(){

    }

    public void initsomething(){

    }
}
