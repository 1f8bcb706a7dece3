/*
 * Shows recommended games from a search in rows of image, title and a download button, one row per
 * list item. getView inflates or reuses a row, loads the image through ImageLoader, and tags both
 * the image and the button with the item's ID. The ViewHolder is stored as the row's tag and is
 * also the click listener for both views. An image click opens GameDowndetailActivity with that ID
 * and a slide animation, and a button click shows a toast with the ID.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * desc:搜索推荐游戏
 */
public class SearchGameResultAdapter extends BaseAdapter {

    private  LayoutInflater inflater;
    private Context context;
    private List<WalkOrRecommendBean.ItemsBean> mData;

    public SearchGameResultAdapter(Context context,List<WalkOrRecommendBean.ItemsBean>mData) {
        this.context = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called to read it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A new row is inflated only when none is offered for reuse; the ViewHolder constructor
        // stores itself as the view's tag, which the else branch reads back.
        if(view == null){
            view = inflater.inflate(R.layout.gift_guide_grid_item,parent,false);
            viewHolder = new ViewHolder(view);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        WalkOrRecommendBean.ItemsBean itemsBean = mData.get(position);
        ImageLoader.getInstance().displayImage(itemsBean.getImage(),viewHolder.img,ImageLoaderOptions.fadein_options);
        viewHolder.gGet.setText("下	载");
        viewHolder.gTitle.setText(itemsBean.getTitle());
        // The IDs are set again on every bind, so a reused row's clicks act on the item it now
        // shows rather than the one it showed before.
        viewHolder.gGet.setTag(itemsBean.getID());
        viewHolder.img.setTag(itemsBean.getID());
        return view;
    }
    class ViewHolder implements View.OnClickListener{
        private TextView gTitle;
        private ImageView img;
        private Button gGet;
        public ViewHolder(View view) {
            view.setTag(this);
            gTitle = (TextView)view.findViewById(R.id.guide_item_name_txt);
            img = (ImageView)view.findViewById(R.id.guide_item_img);
            this.gGet = (Button)view.findViewById(R.id.guide_item_get_txt);
            gGet.setOnClickListener(this);
            img.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = (int)v.getTag();
            switch (v.getId()){
                case R.id.guide_item_img:
                    // An ID of 0 is taken as no game, and the click does nothing.
                    if(id == 0)return;
                    // The context must be a GiftGuideActivity, since it is cast to one right after
                    // the detail screen is started.
                    Intent intent = new Intent(context,GameDowndetailActivity.class);
                    intent.putExtra("id",id);
                    context.startActivity(intent);
                    ((GiftGuideActivity)context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_left_to_right);
                    break;
                case R.id.guide_item_get_txt:
                    if(id == 0)return;
                    MyToast.showToast(context,"游戏下载 id = "+id,Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
