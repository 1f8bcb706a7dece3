/*
 * Hosts four ranking lists as tabs, each a shouyeBang_fragment given its own query URL and cache
 * key. The pages sit in a ViewPager run by the child fragment manager, and an XTabLayout is linked
 * to that pager. The tab colors are re-applied for night or day skin on every resume. Whenever the
 * fragment becomes visible, HomeActivity's bottom menu is snapped back into view. initView must
 * run before initData, which reads mHome and the views it sets.
 */
package com.quaneza.hackhome.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.danjiFragment.shouyeBang_fragment;
import com.quaneza.hackhome.utils.SkinManager;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class bangdanfragment extends BaseFragment {
    private ViewPager bangdan_viewpager;
    private String[] mTitles;
    private MyViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private XTabLayout bangdan_tablayout;
    private HomeActivity mHome;
    /**
     * Captured in initView before any skin is applied, so day mode can restore the layout's own
     * background.
     */
    private Drawable mDayTabBackground;
    /* 可见时重新显示底部菜单 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers visibility calls that arrive before initView has set mHome.
        if (isVisibleToUser&&mHome!=null){
            ViewHelper.setTranslationY(mHome.ll_bottom_menu, mHome.menuDp);
            // Starting at menuDp and animating to 0 with zero duration snaps the menu straight
            // into view; isMenuHide then records that it is shown.
            ViewPropertyAnimator.animate(mHome.ll_bottom_menu).translationY(0).setDuration(0).start();
            mHome.isMenuHide=false;
        }

    }

    @Override
    public View initView() {
        View mview = View.inflate(getActivity(), R.layout.shouye_bangdan_frag, null);
        bangdan_tablayout = (XTabLayout) mview.findViewById(R.id.id_bangdan_tablayout);
        bangdan_viewpager = (ViewPager) mview.findViewById(R.id.id_bangdan_viewpager);
        mDayTabBackground = bangdan_tablayout.getBackground();
        mHome = (HomeActivity) getActivity();
        return mview;
    }

    @Override
    public void initData() {
        // Bottom padding of menuDp keeps the last page content from sitting under HomeActivity's
        // bottom menu.
        bangdan_viewpager.setPadding(0, 0, 0, mHome.menuDp);
        mTitles = getResources().getStringArray(R.array.shouye_paihang_tab);
        String wangyou_bang= "http://api.example/app_api.asp?".concat("t=arrapp&type=19");
        String dan_bang = "http://api.example/app_api.asp?".concat("t=arrapp&type=20");
        String dianji_bang = "http://api.example/app_api.asp?".concat("t=arrapp&type=21");
        String resou_bang= "http://api.example/app_api.asp?".concat("t=arrapp&type=22");
        // Page order is type 22, 21, 19, 20 and must match the order of the titles in
        // shouye_paihang_tab.
        mFragments.add(shouyeBang_fragment.newInstance(resou_bang, "tuijian_cach"));
        mFragments.add(shouyeBang_fragment.newInstance(dianji_bang, "xinyou_cach"));
        mFragments.add(shouyeBang_fragment.newInstance(wangyou_bang, "wangyou_cach"));
        mFragments.add(shouyeBang_fragment.newInstance(dan_bang, "danji_cach"));

        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        bangdan_viewpager.setAdapter(mViewPagerAdapter);
        // A limit of 5 exceeds the 4 pages, so every tab's fragment stays created while switching.
        bangdan_viewpager.setOffscreenPageLimit(5);

        bangdan_tablayout.setupWithViewPager(bangdan_viewpager);
        // Tab titles come from the same adapter that supplies the pages.
        bangdan_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a skin change made elsewhere shows when the user returns.
        initSkin();
    }

    private void initSkin() {
        if (SkinManager.isNightMode()) {
            // Unselected tabs keep a fixed grey in both modes; only the selected color and
            // indicator follow the skin.
            bangdan_tablayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightTitleColor());
            bangdan_tablayout.setBackgroundDrawable(new ColorDrawable(SkinManager.getNightListItemColor()));
            bangdan_tablayout.setSelectedTabIndicatorColor(SkinManager.getNightActionBarColor());
        } else {
            // Day mode restores the tab background the layout started with.
            bangdan_tablayout.setBackgroundDrawable(mDayTabBackground);
            bangdan_tablayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            bangdan_tablayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
        }
    }
}
