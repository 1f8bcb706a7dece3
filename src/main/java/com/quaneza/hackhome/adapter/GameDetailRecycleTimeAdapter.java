/*
 * Shows a timeline of rows, each with a time and a title, taken from one of two lists: KaiFuBean
 * or KaiCeBean items, each list with its own dot image and label backgrounds. The constructor
 * keeps whichever lists are non-null. onBindViewHolder reads from mKaiFu when it is set and from
 * mKaiCe only otherwise, while getItemCount takes its count from mKaiCe whenever that list is set.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;

import java.util.List;

public class GameDetailRecycleTimeAdapter extends RecyclerView.Adapter<GameDetailRecycleTimeAdapter.ViewHolder> {
    private static final String TAG = "----->>>";
    private LayoutInflater inflater;
    private List<GameDetail_RelateGame.KaiCeBean> mKaiCe;
    private List<GameDetail_RelateGame.KaiFuBean> mKaiFu;

    public GameDetailRecycleTimeAdapter(List<GameDetail_RelateGame.KaiCeBean> kaiCes, List<GameDetail_RelateGame.KaiFuBean> kaiFus, Context mContext) {
        // A null argument leaves the field null, which both onBindViewHolder and getItemCount
        // treat as an absent list.
        if (kaiCes != null) {
            this.mKaiCe = kaiCes;
        }
        if (kaiFus != null) {
            this.mKaiFu = kaiFus;
        }
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public GameDetailRecycleTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View mView = inflater.inflate(R.layout.recycle_view_time_item, parent, false);
        return new GameDetailRecycleTimeAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GameDetailRecycleTimeAdapter.ViewHolder holder, int position) {
        String time = null;
        String content = null;
        // mKaiFu takes priority, so with both lists set the rows come from mKaiFu; only mKaiCe
        // rows also set a background on the time view.
        if (mKaiFu != null) {
            GameDetail_RelateGame.KaiFuBean kaiFuBean = mKaiFu.get(position);
            holder.itemSpot.setImageResource(R.drawable.server_pic_today_point);
            holder.itemContent.setBackgroundResource(R.drawable.server_pic_today_lable);
            time = kaiFuBean.getTime();
            content = kaiFuBean.getTitle();
        } else if (mKaiCe != null) {
            GameDetail_RelateGame.KaiCeBean kaiCeBean = mKaiCe.get(position);
            holder.itemSpot.setImageResource(R.drawable.server_pic_tomorrow_point);
            holder.itemTime.setBackgroundResource(R.drawable.label_item_background_five);
            holder.itemContent.setBackgroundResource(R.drawable.server_pic_tomorrowlable);
            time = kaiCeBean.getTime();
            content = kaiCeBean.getTitle();
        }
        // If neither list is set, time and content stay null and the row's texts are cleared.
        holder.itemTime.setText(time);
        holder.itemContent.setText(content);
    }

    @Override
    public int getItemCount() {
        // The count is 0 when both lists are null, and a non-null mKaiCe replaces the mKaiFu size;
        // e.g. 3 KaiFu items and 5 KaiCe items give 5.
        int count = 0;
        if (mKaiFu != null) {
            count = mKaiFu.size();
        }
        if (mKaiCe != null) {
            count = mKaiCe.size();
        }
        // Logs each computed count under TAG.
        Log.i(TAG, "getItemCount: " + count);
        return count;
    }


    /**
     * Holds the time, title and dot views of one row, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTime;
        TextView itemContent;
        ImageView itemSpot;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTime = (TextView) itemView.findViewById(R.id.recycle_item_time_txt);
            itemContent = (TextView) itemView.findViewById(R.id.recycle_item_content_txt);
            itemSpot = (ImageView) itemView.findViewById(R.id.recycle_item_spot_img);
        }
    }
}
