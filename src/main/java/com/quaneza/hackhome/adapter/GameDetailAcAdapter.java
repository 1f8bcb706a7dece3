/*
 * RecyclerView adapter that lists WalkOrRecommendBean items, each with a title, a subtitle, a
 * relative time label and an image. There is one view type. Binding stores the item on the image
 * view under R.id.tag_first, so the click listener created with the holder always reads the item
 * bound now. Tapping the image opens WalkthroughDetailActivity with the item's id, image, title,
 * desc and the fixed label "游戏活动". The "isshengliuliang" preference, when true, makes rows load an
 * empty image instead of the item's image.
 */
package com.quaneza.hackhome.adapter;

import android.app.Activity;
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
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class GameDetailAcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<WalkOrRecommendBean.ItemsBean> mDatas;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;

    private LayoutInflater inflater;

    public GameDetailAcAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mDtas) {
        // A null context falls back to App.context. Taps then fail, because toWlakDetail casts the
        // context to Activity.
        if (context == null) {
            this.context = App.context;
        } else {
            this.context = context;
        }
        this.mDatas = mDtas;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every viewType gets the same row layout.
            return new ViewHolderContent(inflater.inflate(R.layout.recommend_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolderContent viewHolderCont = (ViewHolderContent) holder;
            if (viewHolderCont != null) {
                WalkOrRecommendBean.ItemsBean itemsBean = mDatas.get(position);
                 // The gap is bucketed as minutes. For example, 0.5 gives "刚刚", 45.9 gives
                 // "45分钟前", 90 gives "1小时前" and 3000 gives "2天前", since 3000/1440 is about 2.08. A
                 // negative gap also shows "刚刚".
                 float mimits=Mytime.getTwoDaysMimits(Mytime.getStringToday(),itemsBean.getTime());
                    if(  mimits<1){
                        viewHolderCont.time.setText("刚刚");
                    }else if(mimits< 60){
                        viewHolderCont.time.setText((int)(mimits/ 1)+"分钟前");
                    }  else if(mimits< 60*24&&mimits>= 60){
                        viewHolderCont.time.setText((int)(mimits/60)+"小时前");
                    }else if(mimits>=60*24){
                        viewHolderCont.time.setText((int)(mimits/(60*24))+"天前");
                    }
                viewHolderCont.title.setText(itemsBean.getTitle());
                viewHolderCont.desc.setText(itemsBean.subtitle);
                // The preference defaults to false, so images load unless it has been turned on.
                if (!spUtil.getBoolean(context, "isshengliuliang", false )) {
                    ImageLoadUtils.load(context,itemsBean.getImage(),viewHolderCont.img);
                }else {
                    ImageLoadUtils.loadEmpty(context,viewHolderCont.img);
                }
                // Keeps the image view out of saved instance state when the activity saves its
                // views.
                viewHolderCont.img.setSaveEnabled(false);
                // Read back in ViewHolderContent.onClick. It is rewritten on each bind, so a
                // recycled holder opens the item it now shows.
                viewHolderCont.img.setTag(R.id.tag_first,itemsBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView.
        return mDatas == null? 0 : mDatas.size();
    }

    public class ViewHolderContent extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, desc, time;
        ImageView img;

        public ViewHolderContent(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.article_item_title_txt);
            time = (TextView) itemView.findViewById(R.id.tv_article_read_number);
            desc = (TextView) itemView.findViewById(R.id.article_item_desc_txt);
            img = (ImageView) itemView.findViewById(R.id.article_item_img);
            //点击图片进入详情页
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the image has a listener, so taps elsewhere on the row do nothing.
            toWlakDetail((WalkOrRecommendBean.ItemsBean) v.getTag(R.id.tag_first));
        }
    }

    private void toWlakDetail(WalkOrRecommendBean.ItemsBean bean) {
        Intent intent = new Intent(context, WalkthroughDetailActivity.class);
        intent.putExtra("id", bean.getID());
        intent.putExtra("icon", bean.getImage());
        intent.putExtra("title", bean.getTitle());
        // The detail screen receives getDesc(), while the row itself shows the subtitle field.
        intent.putExtra("desc", bean.getDesc());
        intent.putExtra("label", "游戏活动");
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0,0);
    }


}
