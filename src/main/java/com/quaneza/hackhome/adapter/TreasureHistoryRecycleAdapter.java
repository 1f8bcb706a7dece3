/*
 * Lists treasure history records in a RecyclerView, showing each record's title, code and info
 * decoded from HTML. Records whose state is 1 are drawn in yellow, and their plain-text title is
 * passed to the ICallbackTagetTreasure listener during binding; other records are drawn in white.
 * The listener is called without a null check, so initInterface must come before any state-1
 * record is bound.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.TreasureHistoryListBean;

import java.util.List;

public class TreasureHistoryRecycleAdapter extends RecyclerView.Adapter<TreasureHistoryRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<TreasureHistoryListBean.ItemsBean> mData;
    private LayoutInflater inflater;
    /**
     * Notified from onBindViewHolder, so it can fire again for the same record whenever that row
     * is rebound, for example after scrolling back to it.
     */
    private ICallbackTagetTreasure iCallbackTagetTreasure;
    public TreasureHistoryRecycleAdapter(Context context, List<TreasureHistoryListBean.ItemsBean> data){
        mData = data;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public interface ICallbackTagetTreasure{
        void successGetTreasureInfo(String treasureName);
    }
    public void initInterface(ICallbackTagetTreasure iCallbackTagetTreasure){
        this.iCallbackTagetTreasure = iCallbackTagetTreasure;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_treasure_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreasureHistoryListBean.ItemsBean itemsBean = mData.get(position);
        holder.treasureTitle.setText(Html.fromHtml(itemsBean.getDBTitle()));
        holder.treasureCode.setText(Html.fromHtml(itemsBean.getDBCode()));
        holder.treasureState.setText(Html.fromHtml(itemsBean.getDBInfo()));
        // DBState must be a numeric string, since Integer.parseInt throws NumberFormatException
        // otherwise; only the value 1 takes the highlighted branch.
        if(1==Integer.parseInt(itemsBean.getDBState())){
            // The HTML title is reduced to plain text before it is handed to the listener.
            iCallbackTagetTreasure.successGetTreasureInfo(Html.fromHtml(itemsBean.getDBTitle()).toString());
            holder.treasureTitle.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
            holder.treasureCode.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
            holder.treasureState.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
        }else{
            // White is set explicitly so a recycled holder that last showed a state-1 record loses
            // its yellow.
            holder.treasureTitle.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.treasureCode.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.treasureState.setTextColor(mContext.getResources().getColor(R.color.white_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null==mData?0:mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView treasureTitle;
        private TextView treasureCode;
        private TextView treasureState;
        public ViewHolder(View itemView) {
            super(itemView);
            treasureTitle = (TextView) itemView.findViewById(R.id.treasure_name_txt);
            treasureCode = (TextView) itemView.findViewById(R.id.treasure_code_txt);
            treasureState = (TextView) itemView.findViewById(R.id.treasure_state_txt);
        }
    }

}
