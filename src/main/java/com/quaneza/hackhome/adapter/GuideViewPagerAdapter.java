/*
 * Builds one full-screen ImageView for each drawable resource id, adding it to the pager when a
 * page is created, and removing it and dropping its image when the page is destroyed; the view
 * itself is the page's key object.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页：每页一张铺满的引导图(drawable资源id)。
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private List<Integer> mDatas;
    private Context mContext;

    public GuideViewPagerAdapter(List<Integer> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page exactly, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(mDatas.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so this cast holds for every
        // page of this adapter.
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
        // 引导图较大，移出时释放
        imageView.setImageDrawable(null);
    }
}
