/*
 * Pairs a fragment list with a title array for a tabbed ViewPager; the fragment list alone sets
 * the page count, and titles are looked up by the same position.
 */
package com.quaneza.hackhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标题数组 + fragment列表的ViewPager适配器，配合TabLayout使用。
 * 调用方刷新数据时会用新fragment重新new适配器，所以用FragmentStatePagerAdapter，
 * 保证显示的是新的fragment而不是按位置取回旧的。
 */
public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] mTitles;
    private List<Fragment> mFragments;

    public MyViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles give null: with titles {"A","B"} and three fragments, page 2 has no
        // title.
        if (mTitles == null || position >= mTitles.length) {
            return null;
        }
        return mTitles[position];
    }
}
