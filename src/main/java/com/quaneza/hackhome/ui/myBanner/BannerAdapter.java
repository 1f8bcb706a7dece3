/*
 * Supplies a banner with the image and caption for each position from a list of article beans.
 * Images load through CommonUtil from each item's pic URL. When a Banner is attached, selectTips
 * also tells it whether to show or hide its caption text, depending on the item's title.
 */
package com.quaneza.hackhome.ui.myBanner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

/**
 * banner的适配器
 */

public class BannerAdapter {

    public List<ItemsBean.articlesBean> mDatas;
    public CommonUtil mconUtils;
    public Context mcontext;
    public Banner banner;

    public List getDatas(){
        return mDatas;
    }


    /**
     * A null context falls back to the application-wide App.context. The list reference is stored
     * as given, so later changes to it show up in every lookup. The banner field stays null here,
     * so selectTips always writes the title.
     */
    public BannerAdapter(Context context,List DatasOfBanner) {
        if(context==null){
            mcontext=App.context;
        }else {
            this.mcontext=context;
        }
        this.mDatas=DatasOfBanner;
        mconUtils=new CommonUtil();
    }

    public BannerAdapter(Context context, List DatasOfBanner,Banner banner) {
        if(context==null){
            mcontext=App.context;
        }else {
            this.mcontext=context;
        }
        this.mDatas=DatasOfBanner;
        this.banner=banner;
        mconUtils=new CommonUtil();
    }

    /**
     * position must be a valid index into mDatas, or get throws.
     */
    public void setImageViewSource(ImageView imageView, int position) {
        String theurl=mDatas.get(position).pic;
        mconUtils.setNormalPicasoImage(mcontext,imageView,theurl);

    }

    public void selectTips(TextView textView,int position) {
        String title=mDatas.get(position).title;
        if(banner==null){
            textView.setText(title);
        }else{
            // A null title, or one spelled "null" in any letter case (e.g. "Null"), hides the
            // caption and leaves the TextView's old text in place.
            if(title==null||"NULL".equals(title.toUpperCase())||"NULL".equals(title.toLowerCase())){
                banner.hideOrShowTipeText(false);
            }else {
                textView.setText(title);
                banner.hideOrShowTipeText(true);
            }
        }
    }
}
