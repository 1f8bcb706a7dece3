/*
 * Shows up to eight recommended game or software items in a BaseAdapter grid, reusing row views
 * through a ViewHolder kept as the row's tag. Every getView call attaches a freshly loaded
 * animation to the row, loads the icon, and sets the download label from whether a download URL
 * exists. It also resets the button and progress visibility and replaces the button's click
 * listener with one that forwards to the callback set through initInterface. Tapping the icon goes
 * through the ViewHolder's listener, which opens GameDowndetailActivity with the item id and
 * requires the context to be a HomeActivity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
 * 活动指南 推荐游戏、软件显示适配器
 *
 */
public class ActRecommendGameAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WalkOrRecommendBean.ItemsBean> mData;

    public ActRecommendGameAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mData) {
        this.context = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A separate type from the same-shaped interface in ActGameAdapter, so a host using both
     * adapters must implement each one.
     */
    public interface IAddBtnAndProgressToActivity {

        void successCallback(View.OnClickListener proxy, Button gGet, ProgressBar progress);
    }
    private IAddBtnAndProgressToActivity iAddBtnAndProgressToActivity;

    /**
     * Must be set before a download button is clicked, because the bound listener calls it without
     * a null check.
     */
    public void initInterface(IAddBtnAndProgressToActivity iAddBtnAndProgressToActivity) {
        this.iAddBtnAndProgressToActivity = iAddBtnAndProgressToActivity;
    }

    @Override
    public int getCount() {
        int size =  mData == null ? 0 : mData.size();
        // Caps the grid at eight cells: 20 items show 8.
        return size > 8 ? 8 : size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the anonymous listener below can use this row's button and progress bar.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_guide_grid_item,parent,false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loaded on every call, including for recycled rows, so a row gets the animation again
        // each time it is rebound.
        Animation anim = AnimationUtils.loadAnimation(context,R.anim.act_game_item_set);
        convertView.setAnimation(anim);
        // 推荐游戏
        WalkOrRecommendBean.ItemsBean bean = mData.get(position);
        ImageLoadUtils.load(context,bean.getImage(),holder.img);
        String url = bean.getDownurl();
        // Null or empty URL shows 暂无资源; any other URL shows the download label.
        if(TextUtils.isEmpty(url)){
            holder.gGet.setText("暂无资源");
        } else {
            holder.gGet.setText("下\t载");
        }
        holder.gTitle.setText(bean.getTitle());
        // The icon's position goes under tag_first, the key ViewHolder.onClick reads.
        holder.gGet.setTag(position);
        holder.img.setTag(R.id.tag_first,position);
        // Reset on each call because rows are reused, so a progress state the host set on another
        // item does not carry over.
        holder.gGet.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);

        // Replaces the listener set in the ViewHolder constructor, so button clicks reach the
        // callback, not ViewHolder.onClick.
        holder.gGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // this is the anonymous listener, passed to the host as proxy.
               iAddBtnAndProgressToActivity.successCallback(this,holder.gGet,holder.progress);

            }
        });
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        private TextView gTitle;
        private ImageView img;
        private Button gGet;
        private ProgressBar progress;


        public ViewHolder(View view) {
            // Stored so getView can take this holder back from a recycled row.
            view.setTag(this);
            gTitle = (TextView) view.findViewById(R.id.guide_item_name_txt);
            img = (ImageView) view.findViewById(R.id.guide_item_img);
            gGet = (Button) view.findViewById(R.id.guide_item_get_txt);
            progress = (ProgressBar) view.findViewById(R.id.guide_item_progress_bar);
            gGet.setOnClickListener(this);
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position under tag_first, which getView sets only on the icon.
            int position = (int) v.getTag(R.id.tag_first);
            WalkOrRecommendBean.ItemsBean bean = mData.get(position);
            // Only the icon id is handled; other ids do nothing.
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
