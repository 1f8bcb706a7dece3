/*
 * Fills a RecyclerView with mall goods. Each row shows the first picture, the HTML-decoded title,
 * the price in points, a progress bar with a remaining count, and an exchange button that turns
 * into a gray "closed" label when isBit is "True". onBindViewHolder stores the item ID, the
 * address flag, the plain title and the image view as view tags. ViewHolder.onClick reads these
 * tags back. The exchange button reports to ICallbackGoods, and a tap anywhere else on the row
 * opens TabWithViewPagerActivity for that item, with a shared-image transition on API 21 and up
 * that casts the context to ShopMallActivity.
 */
package com.quaneza.hackhome.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.ShopMallActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.bean.GoodsInfo;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

/**
 * Description:商城页面 商品列表adapter
 */
public class ShopGoodsAdapter extends RecyclerView.Adapter<ShopGoodsAdapter.ViewHolder> {

    /**
     * Three font spans with only the middle one coloured, so "剩余 30 件" shows the number 30
     * highlighted.
     */
    private String formatStr = "<font>%1$s</font><font color='#ff3600'>%2$s</font><font>%3$s</font>";

    private Context context;
    private List<GoodsInfo.ItemsBean> mDatas;

    private ICallbackGoods iCallbackGoods;

    public ShopGoodsAdapter(Context context, List<GoodsInfo.ItemsBean> data) {
        this.context = context;
        mDatas = data;
    }

    public void initInterface(ICallbackGoods callbackGoods) {

        iCallbackGoods = callbackGoods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_mall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GoodsInfo.ItemsBean itemsBean = mDatas.get(position);

        // pic holds comma-separated URLs and only the first is loaded; a value with no comma comes
        // back whole as split[0].
        String[] split = itemsBean.getPic().split(",");

        ImageLoadUtils.load(context, split[0], holder.goodsImg);
        holder.goodsName.setText(Html.fromHtml(itemsBean.getTitle()));
        holder.goodsPrice.setText(itemsBean.getFen() + "积分");

        // Integer percentage: num 50 and unNum 20 give 30 * 100 / 50 = 60. A num of 0 throws
        // ArithmeticException here.
        holder.goodsRate.setProgress((itemsBean.getNum() - itemsBean.getUnNum()) * 100 / itemsBean.getNum());
        // Shows the same num − unNum value as the progress numerator, which is 30 in the example
        // above.
        holder.goodsLeft.setText(Html.fromHtml(String.format(formatStr,"剩余",String.valueOf(itemsBean.getNum() - itemsBean.getUnNum()),"件")));

        // The row keeps its ID and its image view so onClick can start the detail screen with that
        // image as the shared element.
        holder.itemView.setTag(R.id.tag_first, itemsBean.getID());
        holder.itemView.setTag(R.id.tag_second, holder.goodsImg);

        holder.goodsExchange.setTag(R.id.tag_first, itemsBean.getID());
        holder.goodsExchange.setTag(R.id.tag_second, itemsBean.getIsAddress());
        // fromHtml(...).toString() drops markup, so the callback gets plain title text.
        holder.goodsExchange.setTag(R.id.tag_third, Html.fromHtml(itemsBean.getTitle()).toString());

        if ("True".equals(itemsBean.getIsBit())) {
            // Both branches set clickability, text and background, because a reused holder
            // otherwise keeps the previous item's button state.
            holder.goodsExchange.setClickable(false);
            holder.goodsExchange.setText("已关闭");
            holder.goodsExchange.setBackgroundResource(R.drawable.gray_frame_radius_shape);//灰色背景
        } else {
            holder.goodsExchange.setClickable(true);
            holder.goodsExchange.setText("兑换");
            holder.goodsExchange.setBackgroundResource(R.drawable.color_yellow_solid_shape);//橙色背景
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView goodsImg;

        private TextView goodsName;
        private TextView goodsPrice;
        private TextView goodsLeft;
        private Button goodsExchange;
        private ProgressBar goodsRate;

        public ViewHolder(View itemView) {
            super(itemView);

            goodsImg = (ImageView) itemView.findViewById(R.id.goods_background_img);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name_txt);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_price_txt);
            goodsLeft = (TextView) itemView.findViewById(R.id.goods_left_txt);
            goodsExchange = (Button) itemView.findViewById(R.id.goods_exchange_btn);
            goodsRate = (ProgressBar) itemView.findViewById(R.id.goods_state_progress);

            goodsExchange.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (R.id.goods_exchange_btn == v.getId()) {
                boolean isNeedAddress = false;
                // TextUtils.equals accepts a null tag, so a missing flag means no address is
                // needed.
                if (TextUtils.equals("True", (String) v.getTag(R.id.tag_second)))
                    isNeedAddress = true;

                iCallbackGoods.successExchangePoints((Integer) v.getTag(R.id.tag_first), isNeedAddress, (String) v.getTag(R.id.tag_third));
            } else {

                Intent intent = new Intent(context, TabWithViewPagerActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("goodsid", (int) v.getTag(R.id.tag_first));
                // Scene transitions exist from API 21. The row image is paired under the name
                // "shareBigImg", and overridePendingTransition(0, 0) turns off the default window
                // animation.
                if (Build.VERSION.SDK_INT >= 21) {
                    context.startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation((ShopMallActivity) context,
                                    (ImageView) v.getTag(R.id.tag_second), "shareBigImg").toBundle());
                    ((ShopMallActivity) context).overridePendingTransition(0, 0);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    public static interface ICallbackGoods {
        public void successExchangePoints(int ID, boolean isNeedAddress, String title);
    }

}
