/*
 * Supplies a RecyclerView with ranking rows built from a list of AppInfo. onCreateViewHolder
 * inflates shouye_bangdan_item, and the holder caches its views once. onBindViewHolder then fills
 * each row with an icon, a name and a "category | size" label. The icon size comes from a
 * dimension resource in the constructor and is reused on every bind. A registered
 * OnItemClickListener is attached to the row during bind, so it has to be set before rows are
 * bound.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

/**
 * des :首页榜单、
 */

public class shouyetopbangAdapter extends RecyclerView.Adapter<shouyetopbangAdapter.shouyetopbangHolder> {

    public Context mContext;
    public List<AppInfo> dataList;
    private AppInfo appInfo;
    public CommonUtil mconUtils;
    public LayoutInflater mLayoutInflater;
    private String thesize;
    /**
     * Pixel values of the dp_60 dimension, read once at construction and passed to the image
     * loader as the width and height of every icon.
     */
    private final int witthDimens;
    private final int  heigthDimens;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }//设置点击事件

    /**
     * A null context falls back to the application-wide App.context, so the inflater and the image
     * loader still get a Context. The list is kept by reference, so later changes to it show up on
     * the next count or bind.
     */
    public shouyetopbangAdapter(Context mContext, List<AppInfo> dataList) {
        if (mContext==null){
            this.mContext= App.context;
        }else{
            this.mContext=mContext;
        }
        mLayoutInflater=LayoutInflater.from(this.mContext);
        this.dataList = dataList;
        mconUtils=new CommonUtil();
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
        heigthDimens = CommonUtil.getDimens(R.dimen.dp_60);
    }

    @Override
    public shouyetopbangHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView=mLayoutInflater.inflate(R.layout.shouye_bangdan_item, parent, false);
        shouyetopbangHolder mViewHolder=new shouyetopbangHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final shouyetopbangHolder holder, final int position) {
            // Listeners are attached only when one is registered at bind time. The position is
            // captured in each closure, so a callback reports the index this row was bound with.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
            appInfo = dataList.get(position);
            CommonUtil.setthePicasoImage(mContext, holder.iv_shouyere_icon, appInfo.getImage(),13,witthDimens,heigthDimens);
            holder.tv_shouyre_name.setText(appInfo.appname);
            if (TextUtils.isEmpty(appInfo.softsize)) { //没有提供大小
                thesize = "未知";
                holder.tv_shouyre_size.setVisibility(View.GONE);
            }else{
                // Takes the first two characters of the category name and divides softsize by 1024
                // with integer truncation. For example, catalogname "休闲益智" with softsize "5632"
                // gives "休闲 | 5M", since 5632 / 1024 truncates to 5. softsize must parse as an int
                // and catalogname must have at least two characters, or parseInt or substring
                // throws.
                thesize = appInfo.catalogname.substring(0,2) + " | " + (Integer.parseInt(appInfo.softsize) / 1024) + "M";
                holder.tv_shouyre_size.setVisibility(View.VISIBLE);
                holder.tv_shouyre_size.setText(thesize);
            }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener { //点击接口方法
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
    public class shouyetopbangHolder extends RecyclerView.ViewHolder {

        private  ImageView iv_shouyere_icon;
        private  TextView tv_shouyre_name;
        private  TextView tv_shouyre_size;
        private final ImageView iv_grid_ishaveGifts;

        public shouyetopbangHolder(View itemView) {
            super(itemView);
            iv_shouyere_icon = (ImageView) itemView.findViewById(R.id.iv_appitem_pics);
            iv_grid_ishaveGifts = (ImageView) itemView.findViewById(R.id.iv_grid_ishaveGifts);
            tv_shouyre_name = (TextView) itemView.findViewById(R.id.tv_appitem_names);
            tv_shouyre_size = (TextView) itemView.findViewById(R.id.tv_appitem_sizes);
        }
    }
}
