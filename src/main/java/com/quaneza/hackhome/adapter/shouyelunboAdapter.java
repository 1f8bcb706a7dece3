/*
 * Supplies images and titles to BannerAdapter from a list of shouyeLunboitemBean.
 * setImageViewSource chooses the image URL field by the item's type and hands it to CommonUtil for
 * loading, while selectTips shows the item's title. A null context falls back to App.context for
 * image loading, though the null is still passed to the super constructor.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.bean.shouyeLunboitemBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.myBanner.BannerAdapter;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

public class shouyelunboAdapter extends BannerAdapter {
    public Context mcontext;
    public List<shouyeLunboitemBean>  mDatas;
    public CommonUtil  mconUtils;
    /**
     * Overwritten on every setImageViewSource call, so it only holds the URL of the last item
     * drawn.
     */
    private String theurl;
    public shouyelunboAdapter(Context mcontext, List<shouyeLunboitemBean> mDatas) {
        super(mcontext, mDatas);
        if(mcontext==null){
            this.mcontext = App.context;
        }else{
            this.mcontext = mcontext;
        }
        this.mDatas = mDatas;
        mconUtils= new CommonUtil();
    }

    @Override
    public void setImageViewSource(ImageView imageView, int position) {
        // Type 1 uses viewimg, 2 uses pic and 3 uses pics. Any other type has no image url.
        switch (mDatas.get(position).type){
            case 1:
                theurl=mDatas.get(position).viewimg;
                break;
            case 2:
                theurl=mDatas.get(position).pic;
                break;
            case 3:
                theurl=mDatas.get(position).pics;
                break;
            default:
                theurl=null;
                break;
        }
        // For an unknown type, theurl is null when it is passed to setNormalPicasoImage.
        mconUtils.setNormalPicasoImage(mcontext,imageView,theurl);
    }

    @Override
    public void selectTips(TextView tv, int position) {
        tv.setText(mDatas.get(position).title);

    }


}
