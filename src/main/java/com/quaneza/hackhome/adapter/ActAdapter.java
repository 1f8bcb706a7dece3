/*
 * Binds up to four activity items from a shared list into recycled list rows, keeping each row's
 * ViewHolder as the row view's tag. Each row gets an image unless the saved "isshengliuliang" flag
 * is true, a badge showing time since the start or days left until the end, an HTML-rendered
 * subtitle and description, and a start ➵ end date line. Tapping a row's detail icon reads the
 * position from that icon's tag and opens WalkthroughDetailActivity with the item's fields. It
 * then plays a slide transition, which requires the context to be a HomeActivity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *
 * 活动列表适配器，最多显示4条
 *
 */
public class ActAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and indexed directly by getView and onClick, so it must hold at least
     * getCount() entries; null means zero rows.
     */
    private List<WalkOrRecommendBean.ItemsBean> mDatas;
    /**
     * Minutes between now and the item's start, overwritten on every getView call and read only
     * within that call.
     */
    private float mimits;
    public ActAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        int size =  mDatas == null ? 0 : mDatas.size();
        // Caps the row count at four: a list of 10 gives 4 rows, a list of 3 gives 3.
        return size > 4 ? 4 : size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the bean, so callers of getItem cannot get the
        // item from here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_article_list_item,parent,false);
            // The ViewHolder constructor stores itself as the row's tag, which is what the else
            // branch reads back for recycled rows.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalkOrRecommendBean.ItemsBean bean = mDatas.get(position);
        // Read on every bind; when true the image is cleared through loadEmpty, and when false an
        // image is loaded only if pic is non-empty.
        boolean isShengLiuliang = spUtil.getBoolean(context,"isshengliuliang",false);
        if (!isShengLiuliang) {
            if (!TextUtils.isEmpty(bean.getPic())) {
                ImageLoadUtils.load(context,bean.getPic(),holder.artiImg);
            }
        } else {
            ImageLoadUtils.loadEmpty(context,holder.artiImg);
        }

        // Set on every bind because a recycled row may now show a different position;
        // ViewHolder.onClick reads this tag to find the bean.
        holder.artiDetail.setTag(position);
        String time = Mytime.getStringToday();
        // The thresholds below treat this value as minutes, with 1440 minutes in a day.
        mimits = Mytime.getTwoDaysMimits(time,bean.getTime());
        // Under one day the badge shows elapsed time: 0.5 gives 刚刚 ("just now"), 45.7 gives 45分钟前,
        // and 125 gives 125/60 truncated to 2, so 2小时前.
        if(1440f > mimits){
            if(mimits < 1){
                holder.artiType.setText("刚刚");
            }else if(mimits < 60){
                int mimit =(int) (mimits / 1f);
                holder.artiType.setText(mimit+"分钟前");
            }else if(mimits < 1440 && mimits >= 60){
                int hour =(int) (mimits/60);
                holder.artiType.setText(hour+"小时前");
            }
            holder.artiType.setTextColor(context.getResources().getColor(R.color.white_color));
            holder.artiType.setBackgroundResource(R.drawable.ico_act_now);
        }else{
            // From one day on, the badge counts days from now until the end time, truncated: 4320
            // minutes gives 剩余3天 and 2000 minutes gives 剩余1天.
            int day =(int) (Mytime.getTwoDaysMimits(bean.getEndtime(),time)/1440);
            holder.artiType.setText("剩余"+day+"天");
            holder.artiType.setTextColor(context.getResources().getColor(R.color.white_color));
            holder.artiType.setBackgroundResource(R.drawable.ico_act_old);
        }
        holder.artiTitle.setText(Html.fromHtml(bean.getSubtitle()));
        holder.artiDesc.setText(Html.fromHtml(bean.getDesc()));
        // Start and end arrive as yyyy-MM-dd and are shown as yyyy年MM月dd日. Both formatters are
        // created on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        String time_res = null;
        try {
            // If either date fails to parse, the ParseException is caught and time_res stays null.
            time_res = sdf2.format(sdf.parse(bean.getTime())) + " ➵ " + sdf2.format(sdf.parse(bean.getEndtime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time text is only written when a range was built.
        if(!TextUtils.isEmpty(time_res)){
            holder.artiTime.setText(time_res);
        }

        return convertView;
    }

    /**
     * Caches the row's child views and handles clicks on the detail icon, the only view it
     * registers itself on.
     */
    class ViewHolder implements View.OnClickListener {
        private TextView artiTitle;
        private TextView artiDesc;
        private TextView artiType;
        private ImageView artiImg;
        private ImageView artiDetail;
        private TextView artiTime;

        public ViewHolder(View view) {
            view.setTag(this);
            artiImg = (ImageView) view.findViewById(R.id.arc_item_img);
            artiTitle = (TextView) view.findViewById(R.id.arc_item_title_txt);
            artiType = (TextView) view.findViewById(R.id.arc_item_time_txt);
            artiDetail = (ImageView) view.findViewById(R.id.arc_item_more_img);
            artiDesc = (TextView) view.findViewById(R.id.arc_item_desc_txt);
            artiTime = (TextView) view.findViewById(R.id.act_item_time_txt);
            artiDetail.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {

            // The position comes from the tag getView put on the detail icon.
            int position = (int) v.getTag();
            WalkOrRecommendBean.ItemsBean bean = mDatas.get(position);
            Intent intent = new Intent(context,WalkthroughDetailActivity.class);
            // The image field is passed under the key "icon", while the row itself shows pic.
            intent.putExtra("id",bean.getID());
            intent.putExtra("icon",bean.getImage());
            intent.putExtra("title",bean.getTitle());
            intent.putExtra("desc",bean.getDesc());
            // A context that is not a HomeActivity makes the cast on the next line throw
            // ClassCastException.
            context.startActivity(intent);
            ((HomeActivity)context).overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
        }
    }


}
