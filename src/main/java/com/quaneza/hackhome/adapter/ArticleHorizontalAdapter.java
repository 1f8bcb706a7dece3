/*
 * Shows related-article cards in a RecyclerView, each with a fixed-size image and a subtitle. Each
 * bind stores the row position as the item view's tag. A tap reads that tag back, looks up the
 * same entry in mDatas and passes its id, image, title and description to toWlakDetail.
 * toWlakDetail starts WalkthroughDetailActivity and then casts the context to
 * GameDowndetailActivity to turn off the transition animation.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

public class ArticleHorizontalAdapter extends RecyclerView.Adapter<ArticleHorizontalAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    public List<GameDetail_RelateGame.NewListBean> mDatas;
    public CommonUtil commonUtil;
    private GameDetail_RelateGame.NewListBean itemsBean;
    /**
     * Card image size in pixels, resolved once from the dimension resources and reused for every
     * bind.
     */
    private final int witthDimens;
    private final int heightDimens;


    public ArticleHorizontalAdapter(Context mContext, List<GameDetail_RelateGame.NewListBean> Headerdata) {
        if (mContext == null) {
            this.mContext = App.context;
        } else {
            this.mContext = mContext;
        }
        this.mDatas = Headerdata;
        layoutInflater = LayoutInflater.from(this.mContext);
        commonUtil = new CommonUtil();
        witthDimens = CommonUtil.getDimens(R.dimen.dp_195);
        heightDimens = CommonUtil.getDimens(R.dimen.dp_132);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.horizontal_article_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置具体页面每个item的数据
        itemsBean = mDatas.get(position);

        //根据news中 的pic和width、heitgt3把图片放进去
        commonUtil.settheArticHoriImage(mContext, holder.settingImg, itemsBean.getPic(), 3, witthDimens, heightDimens);
        // Shows the subtitle field, while the click path passes the title field.
        holder.title.setText(itemsBean.subtitle);
        // Must be set on every bind, because holders are reused for other positions and onClick
        // finds the entry through this tag.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // A null list means no cards.
        return mDatas == null ? 0 : mDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView settingImg;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            settingImg = (ImageView) itemView.findViewById(R.id.walk_through_item_setting_img);
            title = (TextView) itemView.findViewById(R.id.walk_through_item_name_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Unboxes the Integer that onBindViewHolder stored.
            int tag = (int) v.getTag();
            GameDetail_RelateGame.NewListBean articleLinkBean = mDatas.get(tag);
            toWlakDetail(articleLinkBean.getID(),articleLinkBean.getImage(),articleLinkBean.getTitle(),articleLinkBean.getDesc());
        }
    }


    /**
     * Opens the article detail screen with a fixed label plus id, icon, title and desc extras.
     */
    public void toWlakDetail(int id, String img, String title, String desc) {
        Intent intent = new Intent(mContext, WalkthroughDetailActivity.class);
        intent.putExtra("label", "资讯详情");
        intent.putExtra("id", id);
        intent.putExtra("icon", img);
        intent.putExtra("title",title);
        intent.putExtra("desc",desc);
        mContext.startActivity(intent);
        //取消默认跳转动画
        ((GameDowndetailActivity) mContext).overridePendingTransition(0, 0);
    }
}
