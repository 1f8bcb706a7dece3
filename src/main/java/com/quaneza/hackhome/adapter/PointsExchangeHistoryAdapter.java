/*
 * Lists a user's points-redemption orders: each row shows the redemption time, the goods picture,
 * the title parsed as HTML, the cost in points and a status badge. getView recycles rows through
 * Holder, which sets itself as the row's tag and listens for taps on the row container. Each bind
 * stores the order ID on that container under tag_first. Holder.onClick reads the ID back and
 * opens TabWithViewPagerActivity with type 6 and that ID, so the tag must be written on every bind
 * for a tap to open the order the row now shows.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.bean.GoodsOrderInformation;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

/**
 * 积分兑换历史记录
 */
public class PointsExchangeHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsOrderInformation.ItemsBean> mDatas;
    private LayoutInflater inflater;

    public PointsExchangeHistoryAdapter(Context context, List<GoodsOrderInformation.ItemsBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // The bound order is reached through the container's view tag, not through getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        // A new row builds a Holder, whose constructor sets itself as the row's tag; a recycled
        // row gets that same Holder back from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.points_exchange_history_item, parent, false);
            viewHolder = new Holder(convertView);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        GoodsOrderInformation.ItemsBean orderBean = mDatas.get(position);
        viewHolder.txtBuyTime.setText("兑换时间：" + orderBean.getDerTime());
        ImageLoadUtils.load(mContext, orderBean.getShopPic(), viewHolder.imgGoodsIco);
        viewHolder.txtGoodsName.setText(Html.fromHtml(orderBean.getShopTitle()));
        viewHolder.txtGoodsPrice.setText(orderBean.getShopFen() + "积分");
        // Rewritten on each bind so a recycled row opens the order it currently shows, not the one
        // it showed before.
        viewHolder.rl_container.setTag(R.id.tag_first, orderBean.getID());

        // Only the exact string "True" counts as needing delivery. Any other value, null included
        // since TextUtils.equals accepts null, takes the else branch and shows the finished badge.
        if (TextUtils.equals("True", orderBean.getIsAddress())) {//需要收货
            int state = orderBean.getDerStateCode();
            // Codes 0, 1 and 2 map to the waiting, shipped and finished images. Any other code
            // sets no image, so the badge keeps whatever that view showed last.
            switch (state) {
                case 0://待发货
                    ImageLoadUtils.load(mContext, R.drawable.wait, viewHolder.imgGoodsState);
                    break;
                case 1://已发货
                    ImageLoadUtils.load(mContext, R.drawable.shipped, viewHolder.imgGoodsState);
                    break;
                case 2://已收货
                    ImageLoadUtils.load(mContext, R.drawable.finish, viewHolder.imgGoodsState);
                    break;
                default:
                    break;
            }
        } else {//不需要收货的商品，没有发货状态,设置为已收货状态
            ImageLoadUtils.load(mContext, R.drawable.finish, viewHolder.imgGoodsState);
        }
        return convertView;
    }

    /**
     * Per-row view cache that also handles clicks; it reaches mContext through the enclosing
     * adapter instance.
     */
    class Holder implements View.OnClickListener {

        private TextView txtBuyTime;//购买时间
        private ImageView imgGoodsIco;//商品图标
        private TextView txtGoodsName;//商品名称
        private TextView txtGoodsPrice;//商品价格
        private ImageView imgGoodsState;//物品状态
        private RelativeLayout rl_container;//容器,点击可查看历史记录详情

        public Holder(View itemView) {
            itemView.setTag(this);
            txtBuyTime = (TextView) itemView.findViewById(R.id.txt_exchange_time);
            imgGoodsIco = (ImageView) itemView.findViewById(R.id.img_goods_ico);
            txtGoodsName = (TextView) itemView.findViewById(R.id.txt_goods_name);
            txtGoodsPrice = (TextView) itemView.findViewById(R.id.txt_goods_price);
            imgGoodsState = (ImageView) itemView.findViewById(R.id.img_order_state);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            rl_container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TabWithViewPagerActivity.class);
            intent.putExtra("type", 6);
            // The tag holds a boxed Integer that the cast unboxes. The extra goes in as an int, so
            // the receiving activity must read it with getIntExtra.
            intent.putExtra("goodsid", (int) (Integer) v.getTag(R.id.tag_first));
            mContext.startActivity(intent);
        }
    }


}
