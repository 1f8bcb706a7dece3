/*
 * Banner adapter for a list of picture URLs: each page loads the URL at its position through the
 * helper and context inherited from BannerAdapter, and every page's tip text is the same fixed
 * label.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.ui.myBanner.BannerAdapter;

import java.util.List;

public class PicBannerAdapter extends BannerAdapter {
    private List<String> mPicUrls;
    public PicBannerAdapter(Context mcontext, List mDatas) {
        super(mcontext, mDatas);
        mPicUrls = mDatas;
    }
    @Override
    public void setImageViewSource(ImageView imageView, int position) {

        String theurl = mPicUrls.get(position);
        mconUtils.setNormalPicasoImage(mcontext, imageView, theurl);

    }
    @Override
    public void selectTips(TextView textView,int position) {
        textView.setText("商品");
    }
}
