/*
 * Serves one prebuilt fragment per image to a ViewPager by position, from a list held by reference
 * whose size alone sets the page count.
 */
package com.quaneza.hackhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 看大图页面：每张图片一个fragment。图片可能很多，离开缓存范围的页面会被销毁以释放图片。
 */
public class TopicsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public TopicsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
