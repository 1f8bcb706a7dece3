/*
 * Shows a list of AppInfo entries in a RecyclerView, each item with a cycled background, an icon
 * loaded through ImageLoadUtils, the app name and an optional size label. Click and long-click
 * callbacks are attached at bind time and only if a listener was set before that row was bound.
 * appInfo and thesize are fields overwritten on every bind, so after scrolling they hold only the
 * last bound item and carry no state between rows.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

public class shouyeShuipItemAdapter extends RecyclerView.Adapter<shouyeShuipItemAdapter.shouyeShuipItemHolder> {
   public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;
    public List<AppInfo> dataList;
    private AppInfo appInfo;//这里理解为一个条item的信息
    public CommonUtil  mconUtils;
    private final int witthDimens;
    private final int heigthDimens;
    private final int [] bgmResuoce={R.drawable.sk1,R.drawable.sk2,R.drawable.sk3,R.drawable.sk4};
    private String thesize;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null context falls back to App.context, so the inflater and the image loader always
     * receive a context.
     */
    public shouyeShuipItemAdapter(Context mContext, List<AppInfo> dataList) {
        if(mContext==null){
            this.mContext = App.context;
        }else{
            this.mContext = mContext;
        }

        mLayoutInflater = LayoutInflater.from(this.mContext);
        this.dataList = dataList;
        mconUtils=new CommonUtil();
        // Both dimensions come from the same dp_62 resource, giving a square size.
        witthDimens = CommonUtil.getDimens(R.dimen.dp_62);
        heigthDimens = CommonUtil.getDimens(R.dimen.dp_62);

    }

    @Override
    public shouyeShuipItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.shouye_recycler_appitem, parent, false);
        return new shouyeShuipItemHolder(mView);
    }

    /**
     * 瀑布流上的每个item的内容（文字+图片）
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(shouyeShuipItemHolder holder, final int position) {
        // The callbacks report the position captured when the row was bound.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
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

        appInfo =dataList.get(position);

       //shouye_recycler_appitem增加背景图片
         holder.ll_shouyere_bg.setBackgroundResource(bgmResuoce[position%4]);


        ImageLoadUtils.loadBitmapIntoImg(mContext, appInfo.getImage(),holder.iv_shouyere_icon);
        holder.tv_shouyre_name.setText(appInfo.appname);

        // With an empty softsize the size label is hidden; "未知" is stored in thesize but not
        // shown.
        if(TextUtils.isEmpty(appInfo.softsize)){
            thesize="未知";
            holder.tv_shouyre_size.setVisibility(View.GONE);
        }else{
            // softsize must parse as an int and is divided by 1024 with integer division, and
            // catalogname needs at least two characters. For example, catalogname "系统工具" with
            // softsize "20480" shows "系统 | 20M", and "1500" shows 1M.
            thesize=appInfo.catalogname.substring(0,2)+" | "+ Integer.parseInt(appInfo.softsize) / 1024+"M";
            holder.tv_shouyre_size.setVisibility(View.VISIBLE);
            holder.tv_shouyre_size.setText(thesize);
        }


    }

    @Override
    public int getItemCount() {
        // The item count is the current size of dataList, so the list must be set before the
        // RecyclerView asks for it.
        return dataList.size();
    }

    /**
     * 设置Item点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    public class shouyeShuipItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_shouyere_icon;
        private TextView tv_shouyre_name;
        private TextView tv_shouyre_size;
        private LinearLayout ll_shouyere_bg;
        public shouyeShuipItemHolder(View itemView) {
            super(itemView);
            iv_shouyere_icon = (ImageView) itemView.findViewById(R.id.iv_shouyere_icon);
            tv_shouyre_name = (TextView) itemView.findViewById(R.id.tv_shouyre_name);
            tv_shouyre_size = (TextView) itemView.findViewById(R.id.tv_shouyre_size);
            // The background container uses the id ll_shuip_itembg, not a name matching the field.
            ll_shouyere_bg = (LinearLayout) itemView.findViewById(R.id.ll_shuip_itembg);
        }
    }


}
