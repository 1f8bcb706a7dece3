/*
 * Shows up to eight game or software items in a RecyclerView grid. Each cell has an icon, a title
 * and a download button whose label depends on whether the item has a download URL. Every bind
 * makes the button visible, hides the progress bar and replaces the button's click listener with
 * one that forwards to the callback set through initInterface, passing the button and progress bar
 * so the host can drive the download display. Tapping the icon goes through the ViewHolder's own
 * listener, which opens GameDowndetailActivity with the item id and needs the context to be a
 * HomeActivity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

/**
 *
 * 活动指南 游戏、软件显示适配器
 *
 */
public class ActGameAdapter extends RecyclerView.Adapter<ActGameAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<WalkOrRecommendBean.ItemsBean> mData;

    public ActGameAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mData) {
        this.context = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Implemented by the host; it receives the clicked listener itself as proxy, plus the row's
     * button and progress bar.
     */
    public interface IAddBtnAndProgressToActivity {
        void successCallback(View.OnClickListener proxy, Button gGet,ProgressBar progress);
    }
    private IAddBtnAndProgressToActivity iAddBtnAndProgressToActivity;

    /**
     * Must be called before any download button is clicked, because the bound listener calls the
     * callback without a null check.
     */
    public void initInterface(IAddBtnAndProgressToActivity iAddBtnAndProgressToActivity) {
        this.iAddBtnAndProgressToActivity = iAddBtnAndProgressToActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.gift_guide_grid_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // 游戏
        WalkOrRecommendBean.ItemsBean bean = mData.get(position);
        ImageLoadUtils.load(context,bean.getImage(),viewHolder.img);
        String url = bean.getDownurl();
        // An empty or null download URL shows 暂无资源 ("no resource"); any other URL shows the
        // download label.
        if(TextUtils.isEmpty(url)){
            viewHolder.gGet.setText("暂无资源");
        } else {
            viewHolder.gGet.setText("下\t载");
        }
        viewHolder.gTitle.setText(bean.getTitle());
        // The button gets a plain tag, while the icon's position goes under tag_first, the key
        // ViewHolder.onClick reads.
        viewHolder.gGet.setTag(position);
        viewHolder.img.setTag(R.id.tag_first,position);
        // Reset on every bind because holders are reused, so a progress state the host set on
        // another item does not carry over.
        viewHolder.gGet.setVisibility(View.VISIBLE);
        viewHolder.progress.setVisibility(View.GONE);

        // Replaces the listener set in the ViewHolder constructor, so button clicks reach the
        // callback and not ViewHolder.onClick.
        viewHolder.gGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // this is the anonymous listener, handed to the host as proxy.
                iAddBtnAndProgressToActivity.successCallback(this,viewHolder.gGet,viewHolder.progress);
            }
        });

    }

    @Override
    public int getItemCount() {
        int size =  mData == null ? 0 : mData.size();
        // Caps the grid at eight cells: 12 items show 8, and 5 show 5.
        return size > 8 ? 8 : size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView gTitle;
        private ImageView img;
        private Button gGet;
        private ProgressBar progress;
        public ViewHolder(View view) {
            super(view);
            gTitle = (TextView) view.findViewById(R.id.guide_item_name_txt);
            img = (ImageView) view.findViewById(R.id.guide_item_img);
            gGet = (Button) view.findViewById(R.id.guide_item_get_txt);
            progress = (ProgressBar) view.findViewById(R.id.guide_item_progress_bar);
            gGet.setOnClickListener(this);
            // These registrations make the ViewHolder the first listener for both views, until
            // onBindViewHolder replaces the button's.
            img.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Reads the position under tag_first, which onBindViewHolder sets only on the icon.
            int position = (int) v.getTag(R.id.tag_first);
            WalkOrRecommendBean.ItemsBean bean = mData.get(position);
            // Only the icon id is handled; any other view id falls through with no action.
            switch (v.getId()) {
                case R.id.guide_item_img:
                    Intent intent = new Intent(context, GameDowndetailActivity.class);
                    intent.putExtra("id",bean.getID());
                    context.startActivity(intent);
                    ((HomeActivity)context).overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_left_to_right);
                    break;
            }

        }
    }





}
