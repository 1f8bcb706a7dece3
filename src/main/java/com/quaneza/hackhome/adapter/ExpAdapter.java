/*
 * Adapts a list of experience records to horizontal timeline rows in a RecyclerView, one row per
 * ExpBean item. Each row shows the item's time difference and text over a fixed spot icon and
 * label background.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.ExpBean;

import java.util.List;

public class ExpAdapter extends RecyclerView.Adapter<ExpAdapter.ViewHolder> {
    private List<ExpBean.ItemsBean> mDatas;
    private Context context;
    private LayoutInflater inflater;

    public ExpAdapter(Context context, List<ExpBean.ItemsBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ExpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_view_time_hor_item, parent, false);
        return new ExpAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpAdapter.ViewHolder holder, int position) {
        // The position indexes straight into mDatas, so the list must not change without notifying
        // the adapter.
        ExpBean.ItemsBean itemsBean = mDatas.get(position);

        // The spot icon and label background are the same for every row and are set again on each
        // bind.
        holder.itemSpot.setImageResource(R.drawable.server_pic_today_point);
        holder.itemContent.setBackgroundResource(R.drawable.server_pic_jingyan_lable);
        holder.itemTime.setText(itemsBean.getTimediff());
        holder.itemContent.setText(itemsBean.getText());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are laid out.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTime, itemContent;
        ImageView itemSpot;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);

            itemTime = itemView.findViewById(R.id.recycle_item_time_txt);
            itemContent = itemView.findViewById(R.id.recycle_item_content_txt);
            itemSpot = itemView.findViewById(R.id.recycle_item_spot_img);
        }
    }
}
