/*
 * Supplies a RecyclerView with the top-recommendation rows of the home page from a list of
 * AppInfo. Rows come from shouyetop_tuijian_item, and their views are looked up once in the
 * holder. On each bind the row gets an icon loaded at a fixed pixel size, the app name, and a
 * "category | size" label that is hidden when no size is given. Tap and long-press handling goes
 * through an OnItemClickListener, which is attached only to rows bound after it has been set.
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
 * des :首页顶部推荐、
 */

public class shouyetoptuijianAdapter extends RecyclerView.Adapter<shouyetoptuijianAdapter.shouyetoptuijianHolder> {

    public Context mContext;
    public List<AppInfo> dataList;
    private AppInfo appInfo;
    public CommonUtil mconUtils;
    public LayoutInflater mLayoutInflater;
    private String thesize;
    /**
     * Pixel values of the dp_62 dimension, computed once in the constructor so that every bind
     * requests icons of the same size.
     */
    private final int witthDimens;
    private final int heigthDimens;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }//设置点击事件

    /**
     * Uses App.context when no context is passed, because the inflater below and the image loader
     * in bind both need one.
     */
    public shouyetoptuijianAdapter(Context mContext, List<AppInfo> dataList) {
        if (mContext==null){
            this.mContext= App.context;
        }else{
            this.mContext=mContext;
        }
        mLayoutInflater=LayoutInflater.from(this.mContext);
        this.dataList = dataList;
        mconUtils=new CommonUtil();
        witthDimens = CommonUtil.getDimens(R.dimen.dp_62);
        heigthDimens= CommonUtil.getDimens(R.dimen.dp_62);
    }

    @Override
    public shouyetoptuijianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView=mLayoutInflater.inflate(R.layout.shouyetop_tuijian_item, parent, false);
        shouyetoptuijianHolder mViewHolder=new shouyetoptuijianHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final shouyetoptuijianHolder holder, final int position) {

            // With no listener registered, the row gets no click handlers. A recycled row keeps
            // the handlers from its earlier bind, which report the position captured at that time.
            if(mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        mOnItemClickListener.onItemClick(holder.itemView,position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onItemLongClick(holder.itemView,position);
                        return true;
                    }
                });
            }
            // appInfo and thesize are shared fields that each bind overwrites, so they only
            // reflect the most recently bound row.
            appInfo = dataList.get(position);
            //设置上头像的获取
        CommonUtil.setthePicasoImage(mContext, holder.iv_shouyere_icon, appInfo.getImage(),15,witthDimens,heigthDimens);
            holder.tv_shouyre_name.setText(appInfo.appname);//设置名字
            // An empty or null softsize hides the size view. Otherwise the label is the first two
            // characters of catalogname plus softsize / 1024 truncated. For example, "2048" gives
            // "2M" and "1000" gives "0M". A non-numeric softsize or a catalogname shorter than two
            // characters makes this bind throw.
            if (TextUtils.isEmpty(appInfo.softsize)) { //没有提供大小
                thesize = "未知";
                holder.tv_shouyre_size.setVisibility(View.GONE);
            }else{
                //将size转换为M
                thesize = appInfo.catalogname.substring(0,2) + " | " + (Integer.parseInt(appInfo.softsize) / 1024) + "M";
                holder.tv_shouyre_size.setVisibility(View.VISIBLE);
                holder.tv_shouyre_size.setText(thesize);
            }
    }

    @Override
    public int getItemCount() {
        // dataList must be non-null before the adapter is attached.
        return dataList.size();
    }

    public interface OnItemClickListener { //点击接口方法
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
    public class shouyetoptuijianHolder extends RecyclerView.ViewHolder {

        private  ImageView iv_shouyere_icon;
        private  TextView tv_shouyre_name;
        private  TextView tv_shouyre_size;

        public shouyetoptuijianHolder(View itemView) {
            super(itemView);
            iv_shouyere_icon = (ImageView) itemView.findViewById(R.id.iv_topappitem_pic);
            tv_shouyre_name = (TextView) itemView.findViewById(R.id.tv_topappitem_name);
            tv_shouyre_size = (TextView) itemView.findViewById(R.id.tv_topappitem_size);
        }
    }
}
