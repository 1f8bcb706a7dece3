/*
 * Feeds a banner from a list of AppInfo items instead of article beans. It declares its own
 * mDatas, mconUtils and mcontext, which hide the parent's fields of the same names. The overridden
 * methods read only these subclass fields.
 */
package com.quaneza.hackhome.ui.myBanner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

/**
 * banner的适配器
 */

public class appBannerAdapter extends  BannerAdapter{

    public List<AppInfo> mDatas;
    public CommonUtil mconUtils;
    public Context mcontext;


    /**
     * Passing the same list to super keeps the inherited getDatas returning this list too. It also
     * leaves the parent's banner field null.
     */
    public appBannerAdapter(Context context, List<AppInfo> DatasOfBanner) {
        super(context,DatasOfBanner);
        if(context==null){
            mcontext= App.context;
        }else {
            this.mcontext=context;
        }
       this.mDatas=DatasOfBanner;
        mconUtils=new CommonUtil();
    }

    @Override
    public void setImageViewSource(ImageView imageView, int position) {
        String theurl=mDatas.get(position).getViewimg();
        mconUtils.setNormalPicasoImage(mcontext,imageView,theurl);
    }
    @Override
    public void selectTips(TextView textView, int position) {
        // The remark is written as it is, with no null check and no call that hides or shows the
        // caption.
        textView.setText(mDatas.get(position).remark);
    }
}
