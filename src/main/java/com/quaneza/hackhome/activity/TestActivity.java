/*
 * Inflates activity_test and colours the status bar and title bar from SkinManager. The back icon
 * is routed through onBackPressed, so both the icon and the system back key close the screen with
 * the same left-to-right slide.
 */
package com.quaneza.hackhome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;

/**
 * 游戏页测试入口打开的界面:只有标题栏和返回
 */
public class TestActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout ll_action_bar;
    private ImageView iv_test_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_test_title);
        iv_test_back = (ImageView) findViewById(R.id.iv_test_back);
        initSkin();
    }

    /**
     * Status bar and title bar always get the same colour. Night mode uses the night action-bar
     * colour; otherwise the current skin colour is used.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        iv_test_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_test_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish() so that this slide replaces the default window animation when the
        // screen closes.
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
}
