/*
 * Shows a row of label chips for a game detail screen with white text. The first four chips get
 * four distinct backgrounds; every later chip reuses the first. Each bind stores the position as
 * the item view's tag. A click reads it back, looks up the label text, and opens the label
 * activity with that text as the "label" extra and no transition animation. The click path casts
 * the context to GameDowndetailActivity, so the adapter is expected to be built with that
 * activity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

public class appdetals_LableAdapter extends RecyclerView.Adapter<appdetals_LableAdapter.ViewHolder>  {

    private Context context;
    private LayoutInflater inflater;
    private List<String> mStrDatas;
    /**
     * Four chip backgrounds, indexed directly by position for positions 0 to 3.
     */
    int[] myback = {R.drawable.search_item_background_shape2,
            R.drawable.search_item_background_shape3,
            R.drawable.search_item_background_shape4,
            R.drawable.search_item_background_shape5};

    public appdetals_LableAdapter(Context context,List<String> mStrDatas) {
        // A null context falls back to the application context held in App.
        if (context == null) {
            this.context = App.context;
        } else {
            this.context = context;
        }
        this.mStrDatas = mStrDatas;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.myrecycleview_item_txt, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is boxed into the tag here and unboxed in onClick to index mStrDatas.
        holder.itemView.setTag(position);
        holder.lable.setText(mStrDatas.get(position));
        holder.lable.setTextColor(CommonUtil.getColor(R.color.white_color));  //设置字体颜色
        // Position 2 gets shape4; position 6 falls to myback[0], shape2.
        if (position<4){
            holder.fl_mytextbackgridw.setBackgroundResource(myback[position]);

        } else {
            holder.fl_mytextbackgridw.setBackgroundResource(myback[0]);
        }

    }

    @Override
    public int getItemCount() {
        return mStrDatas == null ? 0 : mStrDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView lable;
        private FrameLayout fl_mytextbackgridw;
        private String getdataurl;
        private Intent myintent;

        public ViewHolder(View itemView) {
            super(itemView);
            lable = (TextView) itemView.findViewById(R.id.search_recycle_title);
            fl_mytextbackgridw = (FrameLayout) itemView.findViewById(R.id.fl_mytextbackgridw);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int openType = (int) v.getTag();
            Intent myintent = new Intent(context, GameDownDetailLabelActivity.class);
            // CLEAR_TOP closes activities above an existing label activity in the task instead of
            // stacking another copy.
            myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myintent.putExtra("label", mStrDatas.get(openType));
            // The following overridePendingTransition(0, 0) removes the switch animation for this
            // launch.
            context.startActivity(myintent);
            ((GameDowndetailActivity) context).overridePendingTransition(0, 0);
        }
    }


}
