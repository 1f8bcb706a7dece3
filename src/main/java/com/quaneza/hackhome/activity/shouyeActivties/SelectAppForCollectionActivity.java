/*
 * Lets the user pick games or apps for the collection named by the "yyjId" extra, across three
 * tabs of SelectAppFragment. All three tabs receive that id and the same incoming app list. The
 * toolbar is installed as the support action bar with an up arrow, and tapping that arrow closes
 * the screen. Tab colors follow the night or skin palette, as the other tabbed pages here do.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.fragment.SelectAppFragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择游戏/软件
 */
public class SelectAppForCollectionActivity extends BasicActivity {

    private Toolbar tool_bar;
    private XTabLayout xtab_layout;
    private ViewPager view_pager;
    private int mYyjId;
    private List<AppInfo> mAppList;

    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        // A missing yyjId yields 0. A missing appList leaves mAppList null, and that null is
        // passed on to every tab.
        mYyjId = intent.getIntExtra("yyjId", 0);
        // Unchecked cast: the sender must put a Serializable List, or this line throws
        // ClassCastException.
        mAppList = (List<AppInfo>) intent.getSerializableExtra("appList");
        return R.layout.activity_select_app_for_collection;
    }

    @Override
    protected void initView() {
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        xtab_layout = (XTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        setSupportActionBar(tool_bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initSkin();
    }

    private void initSkin() {
        // Night mode colors the status bar, toolbar and tab indicator from the night palette;
        // otherwise all three use the skin color. Unselected tab text is a fixed gray either way.
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(SelectAppForCollectionActivity.this,
                    CommonUtil.getColor(R.color.hometitlecolor));
            tool_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            xtab_layout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            xtab_layout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(SelectAppForCollectionActivity.this,
                    SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(SelectAppForCollectionActivity.this,
                    SkinManager.getSkinColor());
            tool_bar.setBackgroundColor(SkinManager.getSkinColor());
            xtab_layout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            xtab_layout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The first argument runs 1, 3, 2 in tab order, so the middle tab gets 3. Titles from
        // select_app_tab are matched to these tabs by index.
        List<Fragment> mDatas = new ArrayList<Fragment>(3);
        mDatas.add(SelectAppFragment.newInstance(1, mYyjId,mAppList));
        mDatas.add(SelectAppFragment.newInstance(3, mYyjId,mAppList));
        mDatas.add(SelectAppFragment.newInstance(2, mYyjId,mAppList));
        view_pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mDatas,
                getResources().getStringArray(R.array.select_app_tab)));
        xtab_layout.setupWithViewPager(view_pager);
    }

}
