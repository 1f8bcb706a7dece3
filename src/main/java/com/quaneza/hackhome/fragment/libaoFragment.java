/*
 * Shows new, hot and recommended gift lists as NewGiftFragment pages in a ViewPager under a
 * fixed-mode TabLayout. initView sets up tabs, titles and pager, then initData creates the pages
 * from the page constants and sets the adapter, with titles in the same order.
 */
package com.quaneza.hackhome.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.anim.PagerTransformer;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包页
 */
public class libaoFragment extends BaseFragment {

    /**
     * Passed to NewGiftFragment.newInstance; each value equals that page's position in the pager.
     */
    public static final int PAGE_NEW_GIFTS = 0;

    public static final int PAGE_HOT_GIFTS = 1;
    public static final int PAGE_RECOMMENDED_GIFTS = 2;

    private TabLayout subTitle;
    private ViewPager endViewpager;

    /**
     * 需要显示的碎片
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();


    @Override
    public View initView() {

        View view = View.inflate(getActivity(), R.layout.fragment_libao, null);
        subTitle = (TabLayout) view.findViewById(R.id.gift_subtitle_tablayout);
        subTitle.setSelectedTabIndicatorColor(CommonUtil.getColor(R.color.tab_indicator_color));
        subTitle.setTabMode(TabLayout.MODE_FIXED);

        // Pages slide through PagerTransformer, and an offscreen limit of 3 keeps all three gift
        // lists alive.
        endViewpager = (ViewPager) view.findViewById(R.id.gift_end_viewpager);
        subTitle.setupWithViewPager(endViewpager);
        // Titles go by position and must stay in the same order as the fragments added in
        // initData.
        mTitles.add("最新礼包");
        mTitles.add("热门礼包");
        mTitles.add("推荐礼包");

        // 设置动画
        endViewpager.setPageTransformer(true, new PagerTransformer());
        // 设置缓存页数
        endViewpager.setOffscreenPageLimit(3);

        return view;
    }

    @Override
    public void initData() {

        fragmentList.add(NewGiftFragment.newInstance(PAGE_NEW_GIFTS));
        fragmentList.add(NewGiftFragment.newInstance(PAGE_HOT_GIFTS));
        fragmentList.add(NewGiftFragment.newInstance(PAGE_RECOMMENDED_GIFTS));

        // Fragments and titles are given as parallel lists, so index 0 pairs the new gifts page
        // with its title.
        GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(getChildFragmentManager(), fragmentList, mTitles);
        endViewpager.setAdapter(pagerAdapter);

    }
}
