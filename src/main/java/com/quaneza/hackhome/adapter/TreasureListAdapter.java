/*
 * Feeds a ListView with point-exchange items. Each row shows an image, a title, a subtitle with
 * the single-exchange cost, the total cost, an HTML rank note, and a bar for points already put in
 * against the total. getView reuses rows through a ViewHolder kept in the row's tag. It then
 * writes the item's ID, per-exchange points, remaining points and title onto the exchange button
 * as keyed tags. A button press reads those tags back and passes them to the callback registered
 * with initInterface, so a callback is registered before rows are clicked.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.TreasureListBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

public class TreasureListAdapter extends BaseAdapter {

    /**
     * Held by reference, so edits to the caller's list show once the adapter is told the data
     * changed.
     */
    private List<TreasureListBean.ItemsBean> mDatas;
    private Context context;
    private LayoutInflater inflater;

    public TreasureListAdapter(Context context, List<TreasureListBean.ItemsBean> mDatas){
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values for every position; getView reads rows
        // straight from mDatas instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
       // A row is inflated only when no recycled view is offered. The ViewHolder constructor
       // stores itself as the row's tag, which the else branch reads back.
       if (convertView == null){
           convertView = inflater.inflate(R.layout.snatch_treasure_item, parent, false);
           viewHolder = new ViewHolder(convertView);
       } else {
           viewHolder = (ViewHolder) convertView.getTag();
       }

        // Every field and tag below is rewritten on each bind, because a recycled row still
        // carries the previous item's values.
        TreasureListBean.ItemsBean itemsBean = mDatas.get(position);

        ImageLoadUtils.load(context, itemsBean.getPics(), viewHolder.goodsImg);

        viewHolder.goodsTimes.setText(itemsBean.getTitle());
        viewHolder.goodsName.setText(itemsBean.getSubTi() + " | " + "单次兑换" + itemsBean.getOFen() + "积分");

        String aggregateScore = itemsBean.getAFen();
        viewHolder.goodsPrice.setText("总需" + aggregateScore + "积分");

        // Empty or missing info clears the rank text, so a recycled row does not keep another
        // item's rank.
        if (!TextUtils.isEmpty(itemsBean.getInfo())) {
            viewHolder.goodsRank.setText(Html.fromHtml(itemsBean.getInfo()));     //本期排名
        } else {
            viewHolder.goodsRank.setText("");
        }

       String hasScore = itemsBean.getBFen();
        // 分数
        int hasPoints = 0;
        // A missing invested amount counts as zero points.
        if (!TextUtils.isEmpty(hasScore)) {
            hasPoints = Integer.parseInt(hasScore);
        }

        int sumPoints = Integer.parseInt(aggregateScore);
        // Multiplying before dividing keeps integer precision: 350 of 1000 points gives
        // 350*100/1000 = 35, whereas 350/1000*100 would give 0.
        viewHolder.goodsProgress.setProgress(hasPoints * 100 / sumPoints);

        viewHolder.goodsJoinPoints.setText("已投入" + hasScore + "积分");
        // Remaining points is total minus invested, e.g. 1000 - 350 = 650. The same figure goes
        // into the button's third tag.
        viewHolder.goodsNeedPoints.setText("还需" + (sumPoints - hasPoints) + "积分");

        // 设置标签,记录商品ID和商品积分
        viewHolder.goodsExchange.setTag(R.id.tag_first, Integer.valueOf(itemsBean.getID()));
        // Four values ride on one button under separate resource-ID keys: ID, single-exchange
        // points, remaining points and title. onClick reads them with the same keys and types.
        viewHolder.goodsExchange.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getOFen()));
        viewHolder.goodsExchange.setTag(R.id.tag_third, sumPoints - hasPoints);
        viewHolder.goodsExchange.setTag(R.id.tag_fore, itemsBean.getTitle());
        return convertView;
    }



    /**
     * Caches the row's views and registers itself both as the row's tag and as the exchange
     * button's listener. One listener per row therefore serves whichever item the row currently
     * shows.
     */
    public class ViewHolder implements View.OnClickListener{

        private ImageView goodsImg;
        private TextView goodsName;
        private TextView goodsTimes;
        private TextView goodsPrice;
        private TextView goodsRank;
        private Button goodsExchange;
        private ProgressBar goodsProgress;
        private TextView goodsJoinPoints;
        private TextView goodsNeedPoints;

        public ViewHolder(View itemView){
            itemView.setTag(this);
            goodsImg = (ImageView) itemView.findViewById(R.id.treasure_background_img);
            goodsName = (TextView) itemView.findViewById(R.id.treasure_name_txt);
            goodsTimes = (TextView) itemView.findViewById(R.id.treasure_open_times_txt);
            goodsPrice = (TextView) itemView.findViewById(R.id.treasure_price_txt);
            goodsRank = (TextView) itemView.findViewById(R.id.treasure_rank_txt);
            goodsExchange = (Button) itemView.findViewById(R.id.treasure_exchange_btn);
            goodsProgress = (ProgressBar) itemView.findViewById(R.id.treasure_point_progress);
            goodsJoinPoints = (TextView) itemView.findViewById(R.id.treasure_now_points_txt);
            goodsNeedPoints = (TextView) itemView.findViewById(R.id.treasure_need_points_txt);

            goodsExchange.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // 获取标签上的商品ID和商品积分
            int ID = (Integer)v.getTag(R.id.tag_first);
            // The casts match what getView stored: Integers for ID, per-exchange and remaining
            // points, and the title read back through toString.
            int perScore = (Integer)v.getTag(R.id.tag_second);
            int needScore = (Integer)v.getTag(R.id.tag_third);
            String title = v.getTag(R.id.tag_fore).toString();

            iCallBackTreasure.successGetTreasure(ID, perScore, needScore, title);
        }
    }


    /**
     * Sets the single receiver for every row's button; a later call replaces the earlier one.
     */
    public void initInterface(ICallBackTreasure iCallBackTreasure){
        this.iCallBackTreasure = iCallBackTreasure;
    }

    private ICallBackTreasure iCallBackTreasure;

    /**
     * Receives a button press with the item's ID, single-exchange cost, remaining points and
     * title.
     */
    public interface ICallBackTreasure {
        /**
         * 成功兑换积分
         * @param ID  商品ID
         * @param exchangeScore 单次兑换积分
         * @param needScore  还需要积分
         * @param title    标题
         */
        void successGetTreasure(int ID, int  exchangeScore, int  needScore, String title);
    }

}
