/*
 * Shows the round avatars of users who favorited a collection in a RecyclerView, at most 24 of
 * them. Each avatar's tag holds either the user's id or the string "more". ViewHolder.onClick
 * reads that tag to open the user's profile, or for "more" the full list of favoriters. That full
 * list is opened with the id set through initCollectionId, so the id should be set before the list
 * is shown.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.activity.wodeActivities.myinfos_fangke_guanzhuActivity;
import com.quaneza.hackhome.bean.AppCollectionFavoriteBean;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class AppCollectionFavoriteAdapter extends RecyclerView.Adapter<AppCollectionFavoriteAdapter.ViewHolder> {

    private Context mContext;
    private List<AppCollectionFavoriteBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Sent as fangke_id when "more" is tapped; it stays 0 until initCollectionId is called.
     */
    private int mCollectionId;

    public AppCollectionFavoriteAdapter(Context mContext, List<AppCollectionFavoriteBean.ItemsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    public void initCollectionId(int collectionId){
        this.mCollectionId = collectionId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.round_image_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions 0 to 22 always show users. Position 23 shows the "more" image only when the
        // list holds over 24 entries. With 24 entries it shows the 24th user.
        if (23 > position) {
            AppCollectionFavoriteBean.ItemsBean itemsBean = mDatas.get(position);
            ImageLoadUtils.load(mContext, itemsBean.getUserPic(), holder.userIcon);
            holder.userIcon.setTag(R.id.tag_first, itemsBean.getUserID());
        } else {
            // For example, with 30 entries getItemCount returns 24: positions 0 to 22 show the
            // first 23 users, and position 23 shows the "more" image instead of the 24th user.
            if (24 < mDatas.size()) {
                ImageLoadUtils.load(mContext, R.drawable.half_glass_more, holder.userIcon);
                holder.userIcon.setTag(R.id.tag_first, "more");
            }else{
                AppCollectionFavoriteBean.ItemsBean itemsBean = mDatas.get(position);
                ImageLoadUtils.load(mContext, itemsBean.getUserPic(), holder.userIcon);
                holder.userIcon.setTag(R.id.tag_first, itemsBean.getUserID());
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = mDatas == null ? 0 : mDatas.size();
        // Caps the row count at 24; for example, 30 entries give 24 and 10 entries give 10. A null
        // list gives 0.
        return size > 24 ? 24 : size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImage userIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = (RoundImage) itemView.findViewById(R.id.round_img);
            userIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is either an integer user id or "more", so it is compared in its string
            // form. Tapping "more" opens the list screen with fangke_type 4, the collection id and
            // the stored name, or a default name when none is stored.
            if (!TextUtils.isEmpty(v.getTag(R.id.tag_first).toString())) {

                Intent myintent = null;

                if ("more".equals(v.getTag(R.id.tag_first).toString())) {
                    myintent = new Intent(mContext, myinfos_fangke_guanzhuActivity.class);
                    myintent.putExtra("fangke_type", 4);
                    myintent.putExtra("fangke_id", mCollectionId);
                    myintent.putExtra("username", spUtil.getString(mContext,"theName","网侠007"));
                } else {
                    myintent = new Intent(mContext, myinfosActvity.class);
                    // The user id is parsed back to an int from the tag's string form.
                    myintent.putExtra("userId", Integer.parseInt(v.getTag(R.id.tag_first).toString()));
                    myintent.putExtra("userType", 1);
                }
                mContext.startActivity(myintent);

            }

        }
    }
}
