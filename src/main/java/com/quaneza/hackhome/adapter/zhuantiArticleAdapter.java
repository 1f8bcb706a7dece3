/*
 * Feeds a RecyclerView with article rows from ItemsBean.articlesBean, each showing a picture,
 * title, description, hit count and a relative time. The picture is loaded through CommonUtil at
 * its normal size. The time comes from Mytime.getTwoDaysMimits, which compares today with the
 * article's time. That value is then sorted into minute, hour or day buckets, each with its own
 * text colour.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

/**
 * des :专题(标签游戏高手)的文章adapter
 */
public class zhuantiArticleAdapter extends RecyclerView.Adapter<zhuantiArticleAdapter.mArticleHolder> {

    protected Context mContext;
    public List<ItemsBean.articlesBean> mDataList;
    private LayoutInflater mLayoutInflater;
    public CommonUtil commonUtil;
    /**
     * Scratch fields overwritten on every bind; they hold only the last row's values.
     */
    private float mimits;
    private String theurl;

    public zhuantiArticleAdapter(Context mContext, List<ItemsBean.articlesBean> titleList) {
        if (mContext == null) {
            this.mContext = App.context;
        } else {
            this.mContext = mContext;
        }
        this.mDataList = titleList;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        commonUtil = new CommonUtil();
    }

    @Override
    public mArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.shouye_list_capter, parent, false);
        return new mArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(mArticleHolder holder, int position) {
        theurl = mDataList.get(position).pic;
        holder.tv_article_cishu.setText(mDataList.get(position).hits);
        holder.tv_article_title.setText(mDataList.get(position).subtitle);
        holder.tv_article_desc.setText(mDataList.get(position).desc);
        commonUtil.setNormalPicasoImage(mContext,holder.iv_article_pic,theurl);
        // The branches below read this value as minutes; each article's time is compared against
        // the current date string.
        mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), mDataList.get(position).time);
        String sTime = null;
        String sColor = "#ff7878";
        //获取时间
        if (mimits < 1) {
            sTime = "刚刚";
        } else if (mimits < 60) {
            sTime = (int) (mimits / 1) + "分钟前";
        } else if (mimits < 1440 && mimits >= 60) {
            sTime = (int) (mimits / 60) + "小时前";
        } else if (mimits >= 1440) {
            sTime = (int) (mimits / (60 * 24)) + "天前";
            // Differences of under a day keep the default red colour. A day or more switches the
            // text to grey.
            sColor = "#808080";
        }
        holder.tv_article_time.setText(sTime);
        holder.tv_article_time.setTextColor(Color.parseColor(sColor));
    }


    @Override
    public int getItemCount() {
        // mDataList must be non-null; the count tracks its current size.
        return mDataList.size();
    }

    public class mArticleHolder extends RecyclerView.ViewHolder {

        public ImageView iv_article_pic;
        public TextView tv_article_title;
        public TextView tv_article_desc;
        public TextView tv_article_time;
        public TextView tv_article_cishu;

        public mArticleHolder(View itemView) {
            super(itemView);
            iv_article_pic = (ImageView) itemView.findViewById(R.id.iv_shouyeList_pic);
            tv_article_title = (TextView) itemView.findViewById(R.id.tv_shouyelist_title);
            tv_article_desc = (TextView) itemView.findViewById(R.id.tv_shouyeList_desc);
            tv_article_time = (TextView) itemView.findViewById(R.id.tv_shouyeList_time);
            tv_article_cishu = (TextView) itemView.findViewById(R.id.tv_shouyeList_cishu);
        }
    }
}
