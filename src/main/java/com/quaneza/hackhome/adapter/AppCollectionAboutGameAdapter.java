/*
 * Shows app collections as rows with up to three preview icons, the HTML-decoded name, a view
 * count and a favourites count. onBindViewHolder stores the collection id and its owner's user id
 * as row tags. The holder's click reads those tags back to open AppCollectionDetailActivity,
 * comparing the owner with the user id saved in preferences to set typeCode.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class AppCollectionAboutGameAdapter extends RecyclerView.Adapter<AppCollectionAboutGameAdapter.Holder> {

    private Context mContext;
    private List<AppCollection> mDatas;
    private LayoutInflater inflater;

    public AppCollectionAboutGameAdapter(Context context, List<AppCollection> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.app_collection_about_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The icons value is a comma-separated string whose first three entries fill the top,
        // middle and bottom images; missing or empty entries get the placeholder. For example,
        // "a.png,,c.png" gives a.png, the placeholder and c.png. String.split drops trailing empty
        // entries, so "a.png," yields one entry and two placeholders.
        AppCollection itemsBean = mDatas.get(position);
        if (!TextUtils.isEmpty(itemsBean.getIcons())) {
            String[] icon = itemsBean.getIcons().split(",");
            if (null != icon && (1 <= icon.length) && !TextUtils.isEmpty(icon[0])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context, icon[0], holder.topIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.topIco);
            }
            if (null != icon && (2 <= icon.length) && !TextUtils.isEmpty(icon[1])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context, icon[1], holder.middleIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.middleIco);
            }

            if (null != icon && (3 <= icon.length) && !TextUtils.isEmpty(icon[2])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context, icon[2], holder.bottomIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.bottomIco);
            }

        } else {
            // With no icons string, all three slots get the placeholder. Every slot is set on
            // every bind, so recycled rows never keep old icons.
            ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.topIco);
            ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.middleIco);
            ImageLoadUtils.loadBitmapIntoImg(App.context, R.drawable.app_emptiicon, holder.bottomIco);
        }

        holder.collectionTitle.setText(Html.fromHtml(itemsBean.getName()));
        holder.readTimes.setText(String.valueOf(itemsBean.getViewCount()));
        holder.favoriteTimes.setText(String.valueOf(itemsBean.getFavoritesCount()));

        // onClick unboxes both tags as int, so getId and getUserid must return Integer-compatible
        // values.
        holder.itemView.setTag(R.id.tag_first,itemsBean.getId());
        holder.itemView.setTag(R.id.tag_second,itemsBean.getUserid());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas==null?0:mDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView topIco;
        private ImageView middleIco;
        private ImageView bottomIco;
        private TextView collectionTitle;
        private TextView readTimes;
        private TextView favoriteTimes;

        public Holder(View itemView) {
            super(itemView);
            topIco = (ImageView) itemView.findViewById(R.id.img_collection_top);
            middleIco = (ImageView) itemView.findViewById(R.id.img_collection_middle);
            bottomIco = (ImageView) itemView.findViewById(R.id.img_collection_bottom);

            collectionTitle = (TextView) itemView.findViewById(R.id.collection_title_txt);
            readTimes = (TextView) itemView.findViewById(R.id.tv_article_read_number);
            favoriteTimes = (TextView) itemView.findViewById(R.id.tv_article_favorite_number);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent =new Intent(mContext, AppCollectionDetailActivity.class);
            intent.putExtra("yyjId",(int)v.getTag(R.id.tag_first));
            // typeCode is 1 only when a user id is saved under "userId" and it equals the row
            // owner; otherwise it is 0. For example, a stored "42" and an owner of 42 give 1. A
            // non-numeric stored id makes Integer.parseInt throw.
            String userId=spUtil.getString(mContext,"userId",null);
            if(!TextUtils.isEmpty(userId)){
                if((int)v.getTag(R.id.tag_second)==Integer.parseInt(userId)){
                    intent.putExtra("typeCode",1);
                }else{
                    intent.putExtra("typeCode",0);
                }
            }else{
                intent.putExtra("typeCode",0);
            }

            mContext.startActivity(intent);
        }
    }

}
