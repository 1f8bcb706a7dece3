/*
 * Builds article rows for a recommendation list capped at seven items: a title, a relative age
 * worked out from the item's time, a description and an image. getView recycles rows through
 * ViewHolder, which attaches itself as the row's tag. The image loads only while the
 * "isshengliuliang" preference is false; otherwise an empty image is set. clearMemory drops the
 * list reference, after which getCount returns 0.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

/**
 * 推荐列表单个item的封装
 */
public class RecommendListItemAdapter extends BaseAdapter {
    private Context context;
    private List<WalkOrRecommendBean.ItemsBean> mDtas;
    private LayoutInflater inflater;
    /**
     * Holds the value from Mytime.getTwoDaysMimits, which the thresholds in getView read as
     * minutes; each getView call overwrites it.
     */
    private float mimits;
    public RecommendListItemAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mDtas) {
        this.context  = context;
        this.mDtas = mDtas;
        inflater = LayoutInflater.from(context);
    }
    //清理內存
    public void clearMemory(){
        // Only this adapter's reference is dropped; the caller's list keeps its contents.
        if(mDtas!=null){

            mDtas = null;
        }
    }
    @Override
    public int getCount() {
        int size = mDtas==null?0:mDtas.size();
        // At most seven rows show even when more data exists, e.g. 10 items give 7 and 5 items
        // give 5.
        return size>7?7:size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.recommend_list_item,parent,false);
            viewHolder = new ViewHolder(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WalkOrRecommendBean.ItemsBean itemsBean  = mDtas.get(position);

        viewHolder.title.setText(itemsBean.getTitle());

        mimits  = Mytime.getTwoDaysMimits(Mytime.getStringToday(),itemsBean.getTime());
        // Under 1 shows "just now". Under 60 shows whole minutes. Under 1440, one day in minutes,
        // shows whole hours, e.g. 150 gives 2 hours. From 1440 on it shows whole days, e.g. 3000
        // gives 2 days.
        if(mimits<1.0f)
            viewHolder.time.setText("刚刚");
        else if(mimits<60.0f)
            viewHolder.time.setText(((int)(mimits/1.0f)+"分钟前"));
        else if(mimits<1440.0f && mimits>=60.0f)
            viewHolder.time.setText((int)(mimits/60.0f)+"小时前");
        else if(mimits >= 1440.0f)
            viewHolder.time.setText(((int)(mimits/1440.0f)+"天前"));

        viewHolder.desc.setText(itemsBean.getDesc());
        if(!spUtil.getBoolean(context,"isshengliuliang",false)){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            ImageLoadUtils.load(context,itemsBean.getImage(),viewHolder.img);
        }else {
            ImageLoadUtils.loadEmpty(context,viewHolder.img);
        }
        // Turns off saved-state handling for the image view so it keeps no instance state of its
        // own.
        viewHolder.img.setSaveEnabled(false);

        System.gc();
        return convertView;
    }

    class  ViewHolder{
        private TextView title;
        private TextView time;
        private TextView desc;
        private ImageView img;
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            title = (TextView) convertView.findViewById(R.id.article_item_title_txt);
            // The relative age is written into the view with id tv_article_read_number, which
            // SearchArtiResultAdapter uses for the hit count in the same layout.
            time = (TextView) convertView.findViewById(R.id.tv_article_read_number);
            desc = (TextView) convertView.findViewById(R.id.article_item_desc_txt);
            img = (ImageView) convertView.findViewById(R.id.article_item_img);
        }
    }

}
