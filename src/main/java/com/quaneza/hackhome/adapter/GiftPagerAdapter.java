/*
 * Supplies a ViewPager with a list of fragments and optional tab titles, returning each position's
 * fragment and title on request.
 */
package com.quaneza.hackhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 标签页通用的ViewPager适配器：一组fragment对应一组标题(可为null，没有标题栏时)。
 * 调用方常在数据刷新后用新的fragment列表重新new一个适配器设给同一个ViewPager，
 * 所以用FragmentStatePagerAdapter，旧页面会被移除而不是按位置复用。
 */
public class GiftPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public GiftPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public GiftPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // A null array stays null rather than becoming an empty list, so getPageTitle returns null
        // for every page; otherwise Arrays.asList gives a fixed-size list of exactly the array's
        // length.
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, so the pager shows nothing.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments: with three fragments and two titles, position 2 gets
        // a null title.
        if (mTitles == null || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
