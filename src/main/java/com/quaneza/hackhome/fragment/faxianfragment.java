/*
 * Hosts three tabs, faxian_tucaoFragment, faxian_youlequanFragment and faxian_jingpingappFragment,
 * in a ViewPager linked to an XTabLayout, with titles from a string array resource. initView must
 * run before initData, which creates the pages, and tab colors are reapplied on each resume from
 * SkinManager's night or day values.
 */
package com.quaneza.hackhome.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class faxianfragment extends BaseFragment{
    private ViewPager id_faxian_viewpager;
    private String[] mTitles;
    private MyViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    public XTabLayout id_faxian_tablayout;
    private View view_line;
    private Drawable.ConstantState mDayTabBackground;
    @Override
    public View initView() {
        View mview= View.inflate(getActivity(), R.layout.faxian_tabs_fragment,null);
        id_faxian_tablayout= (XTabLayout) mview.findViewById(R.id.id_faxian_tablayout);
        // The layout's tab background is saved as a ConstantState so day mode can rebuild it after
        // night mode replaced it with a plain color.
        mDayTabBackground = id_faxian_tablayout.getBackground() == null ? null : id_faxian_tablayout.getBackground().getConstantState();
        id_faxian_viewpager= (ViewPager) mview.findViewById(R.id.id_faxian_viewpager);
        view_line =  mview.findViewById(R.id.view_line);
        return mview;
    }

    @Override
    public void initData() {
        //从资源文件加载标题
        mTitles =getResources().getStringArray(R.array.faxian_tabs);
        // Page order must follow the order of titles in the array.
        mFragments.add(new faxian_tucaoFragment());
        mFragments.add(new faxian_youlequanFragment());
        mFragments.add(new faxian_jingpingappFragment());
        //给ViewPager设置适配器
        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        id_faxian_viewpager.setAdapter(mViewPagerAdapter);
        // A limit of 2 keeps all three pages alive whichever one is selected, so lists aren't
        // rebuilt on tab switches.
        id_faxian_viewpager.setOffscreenPageLimit(2);
        //传入ViewPager:这句代码一执行，就帮我们把TabLayout和ViewPager关联起来了
        id_faxian_tablayout.setupWithViewPager(id_faxian_viewpager);
        // 用适配器的标题设置tab
        id_faxian_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so a skin change made elsewhere shows on return.
        initSkin();

    }

    /**
     *  换肤
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            // Unselected tab text uses the same fixed color in both modes; only the selected
            // color, background, indicator and line differ.
            id_faxian_tablayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightTitleColor());
            id_faxian_tablayout.setBackgroundColor(SkinManager.getNightListItemColor());
            id_faxian_tablayout.setSelectedTabIndicatorColor(SkinManager.getNightActionBarColor());
            view_line.setBackgroundColor(SkinManager.getNightTitleColor());
        }else{
            id_faxian_tablayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            // newDrawable gives a fresh copy each time; with no saved background it passes null.
            id_faxian_tablayout.setBackgroundDrawable(mDayTabBackground == null ? null : mDayTabBackground.newDrawable());
            id_faxian_tablayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            view_line.setBackgroundColor(SkinManager.getSkinColor());
        }
    }
}
