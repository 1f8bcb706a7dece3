/*
 * Shows a fixed list of ten treasure rows that bind no item data, so every row shows only what its
 * layout and holder constructor set. Each holder tags its exchange button with a fixed label at
 * creation. A click shows that label as a toast and calls ICallBackTreasure with a fixed ID and
 * title. initInterface must be called before any click, since onClick calls the callback without a
 * null check.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.MyToast;

public class SnatchTreasureRecycleAdapter extends RecyclerView.Adapter<SnatchTreasureRecycleAdapter.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private ICallBackTreasure iCallBackTreasure;

    public SnatchTreasureRecycleAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void initInterface(ICallBackTreasure callBackTreasure) {

        iCallBackTreasure = callBackTreasure;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.snatch_treasure_item, parent, false));
    }

    /**
     * Empty, so recycled rows are never updated; the button tag set in the constructor stays on
     * the reused view.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count does not depend on any data, so the list always shows ten rows.
        return 10;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView goodsImg;
        private TextView goodsName;
        private TextView goodsTimes;
        private TextView goodsPrice;
        private Button goodsExchange;
        private ProgressBar goodsProgress;
        private TextView goodsJoinPoints;
        private TextView goodsNeedPoints;

        public ViewHolder(View itemView) {
            super(itemView);

            goodsImg = (ImageView) itemView.findViewById(R.id.treasure_background_img);
            goodsName = (TextView) itemView.findViewById(R.id.treasure_name_txt);
            goodsTimes = (TextView) itemView.findViewById(R.id.treasure_open_times_txt);
            goodsPrice = (TextView) itemView.findViewById(R.id.treasure_price_txt);
            goodsExchange = (Button) itemView.findViewById(R.id.treasure_exchange_btn);

            goodsProgress = (ProgressBar) itemView.findViewById(R.id.treasure_point_progress);
            goodsJoinPoints = (TextView) itemView.findViewById(R.id.treasure_now_points_txt);
            goodsNeedPoints = (TextView) itemView.findViewById(R.id.treasure_need_points_txt);

            goodsExchange.setOnClickListener(this);
            // Set once per holder, because binding never touches it.
            goodsExchange.setTag(R.id.tag_first, "10 Q币");
        }

        @Override
        public void onClick(View v) {

            // Only the exchange button has this listener and it is always tagged in the
            // constructor, so this branch runs on every click.
            if (v.getTag(R.id.tag_first) != null) {

                MyToast.showToast(context, v.getTag(R.id.tag_first).toString(), Toast.LENGTH_SHORT);
                // The same fixed ID and title are reported whichever row was tapped.
                iCallBackTreasure.successGetTreasure(666666, "积分夺宝");
            }
        }
    }

    public static interface ICallBackTreasure {
        public void successGetTreasure(int ID, String title);
    }
}
