/*
 * Hands a ViewPager its page fragments by position from a list held by reference; as a
 * FragmentPagerAdapter it keeps the fragment instances it has added in the FragmentManager.
 */
package com.quaneza.hackhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页底部五个标签(首页、游戏、榜单、发现、我的)对应的fragment，常驻内存。
 */
public class MyhomepageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MyhomepageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
}
