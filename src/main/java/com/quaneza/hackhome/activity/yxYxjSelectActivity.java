/*
 * Lets the user pick a game or game collection to share. Four shareBendiGameFragment pages, built
 * with arguments 1 to 4, sit in a ViewPager whose tab titles come from the sharegame_tabs array.
 * initView binds the views and sets a black status bar and fixed title, initListener makes the
 * back icon act like the back key, and initData builds the pager. initListener needs iv_ate_back
 * from initView.
 */
package com.quaneza.hackhome.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.shouyeFragts.shareBendiGameFragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class yxYxjSelectActivity extends BasicActivity {
    private XTabLayout id_ate_tablayout;
    private ViewPager id_ate_viewpager;
    private String[] mTitles;
    private List<Fragment> mFragments = new ArrayList<>();
    private MyViewPagerAdapter mViewPagerAdapter;
    private ImageView iv_ate_back;
    private TextView tv_select_title;

    @Override
    protected int getLayoutId() {
        return R.layout.ate_select_activty;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        iv_ate_back = (ImageView) findViewById(R.id.iv_ate_back);
        id_ate_tablayout = (XTabLayout) findViewById(R.id.id_ate_tablayout);
        id_ate_viewpager = (ViewPager) findViewById(R.id.id_ate_viewpager);
        tv_select_title = (TextView) findViewById(R.id.tv_select_title);
        tv_select_title.setText("选择要分享的游戏或游戏集");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly without calling super, then plays the left-to-right
        // slide.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    //初始化监听
    @Override
    protected void initListener() {
        iv_ate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        mTitles = getResources().getStringArray(R.array.sharegame_tabs);
        // Pages are added in tab order, each built with its own argument from 1 to 4.
        mFragments.add(shareBendiGameFragment.newInstance(1));
        mFragments.add(shareBendiGameFragment.newInstance(2));
        mFragments.add(shareBendiGameFragment.newInstance(3));
        mFragments.add(shareBendiGameFragment.newInstance(4));
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        id_ate_viewpager.setAdapter(mViewPagerAdapter);
        // A limit of 4 with only four pages keeps each page alive once created, so swiping does
        // not rebuild fragments.
        id_ate_viewpager.setOffscreenPageLimit(4);
        // setupWithViewPager links tab selection and paging, and setTabsFromPagerAdapter then
        // builds the tabs from the adapter's titles.
        id_ate_tablayout.setupWithViewPager(id_ate_viewpager);
        id_ate_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);
    }
}
