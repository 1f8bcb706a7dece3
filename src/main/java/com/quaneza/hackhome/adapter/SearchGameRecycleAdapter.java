/*
 * Shows game search results in a RecyclerView using the gift_guide_grid_item layout. Each cell
 * loads the game image through Universal Image Loader with fade-in options and shows the title and
 * a fixed download label. Every bind stores the game ID as the tag of both the image and the
 * button. ViewHolder's single click listener reads that tag and branches on the tapped view's id:
 * the image opens GameDowndetailActivity with the ID, and the button shows a toast with it. The
 * image branch casts the context to GiftGuideActivity, so the adapter must be built with that
 * activity as its context.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.globle.ImageLoaderOptions;
import com.quaneza.hackhome.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchGameRecycleAdapter extends RecyclerView.Adapter<SearchGameRecycleAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<WalkOrRecommendBean.ItemsBean> mData;

    public SearchGameRecycleAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> data) {
        this.context = context;
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchGameRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gift_guide_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchGameRecycleAdapter.ViewHolder holder, final int position) {
        WalkOrRecommendBean.ItemsBean bean = mData.get(position);
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.img, ImageLoaderOptions.fadein_options);
        // The label is the two characters for "download" with a tab between them.
        holder.gGet.setText("下\t载");
        holder.gTitle.setText(bean.getTitle());
        // Both tags are set on each bind so a recycled holder reports the game it now shows.
        holder.gGet.setTag(bean.getID());
        holder.img.setTag(bean.getID());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds one cell's views; the same listener serves the image and the button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView gTitle;
        private ImageView img;
        private Button gGet;

        public ViewHolder(View itemView) {
            super(itemView);
            gTitle = (TextView) itemView.findViewById(R.id.guide_item_name_txt);
            img = (ImageView) itemView.findViewById(R.id.guide_item_img);
            gGet = (Button) itemView.findViewById(R.id.guide_item_get_txt);
            gGet.setOnClickListener(this);
            img.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // Unboxes the Integer tag written by onBindViewHolder; the tag must be present, or
            // unboxing null throws.
            int id = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.guide_item_img:
                    // An ID of 0 is ignored on both views, so such an item does nothing when
                    // tapped.
                    if (id != 0) {//跳转到游戏详情
                        intent = new Intent(context, GameDowndetailActivity.class);
                        intent.putExtra("id", id);
                        // overridePendingTransition is called right after startActivity, as
                        // Android requires for the custom slide animations to apply to this
                        // launch; the cast needs the context to be GiftGuideActivity.
                        context.startActivity(intent);
                        ((GiftGuideActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_left_to_right);
                    }
                    break;
                case R.id.guide_item_get_txt:
                    if (id != 0) {
                        MyToast.showToast(context, "游戏下载 id = " + id, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }
}
