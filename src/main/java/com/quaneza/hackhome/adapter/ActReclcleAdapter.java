/*
 * Binds the whole activity list, with no row cap, into RecyclerView rows that use the same layout
 * as the capped list adapter. Each bind picks the image according to the saved data-saving flag,
 * sets a time badge, and uses the subtitle as the title or the title when there is no subtitle. It
 * also sets the description and a date line that handles a missing end date. The whole row is
 * clickable: bind stores the position as the itemView tag, and onClick reads it back to open
 * WalkthroughDetailActivity with the item's fields. That intent carries a label chosen by the type
 * code given to the constructor.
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
 * 活动列表显示适配器
 *
 */
public class ActReclcleAdapter extends RecyclerView.Adapter<ActReclcleAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<WalkOrRecommendBean.ItemsBean> mDatas;
    /**
     * Minutes between now and the item's start, rewritten on each bind and used only within it.
     */
    private float mimits;

    /**
     * Chooses the label put in the detail intent: 1 gives 最新活动, 2 gives 近期活动, any other value
     * gives 私人定制.
     */
    private int mTypeCode;
    public ActReclcleAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> mDatas,int type) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
        mTypeCode = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.act_article_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        WalkOrRecommendBean.ItemsBean bean = mDatas.get(position);
        // When the flag is true the image is cleared; when false an image is loaded only if pic is
        // non-empty.
        boolean isShengLiuliang = spUtil.getBoolean(context,"isshengliuliang",false);
        if (!isShengLiuliang) {
            if (!TextUtils.isEmpty(bean.getPic())) {
                ImageLoadUtils.load(context,bean.getPic(),viewHolder.artiImg);
            }
        } else {
            ImageLoadUtils.loadEmpty(context,viewHolder.artiImg);
        }
        // Rewritten on every bind so a recycled row reports its current position to onClick.
        viewHolder.itemView.setTag(position);
        String time = Mytime.getStringToday();
        // The thresholds below read this as minutes.
        mimits = Mytime.getTwoDaysMimits(time,bean.getTime());
        // Under a day the badge shows elapsed time: 0.3 gives 刚刚, 30.9 gives 30分钟前, and 90 gives
        // 90/60 truncated to 1, so 1小时前.
        if(1440f > mimits){
            if(mimits < 1){
                viewHolder.artiType.setText("刚刚");
            }else if(mimits < 60){
                int mimit =(int) (mimits / 1f);
                viewHolder.artiType.setText(mimit+"分钟前");
            }else if(mimits < 1440 && mimits >= 60){
                int hour =(int) (mimits/60);
                viewHolder.artiType.setText(hour+"小时前");
            }
            viewHolder.artiType.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.artiType.setBackgroundResource(R.drawable.ico_act_now);
        }else{
            // Here days left come from the same start-based minute count, not from the end time:
            // 2880 minutes gives 2880/1440 = 2, shown as 剩余2天.
            int day =(int) (mimits/1440);
            viewHolder.artiType.setText("剩余"+day+"天");
            viewHolder.artiType.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.artiType.setBackgroundResource(R.drawable.ico_act_old);
        }
        // Both title fields are run through Html.fromHtml, so markup in them is rendered rather
        // than shown as text.
        if(TextUtils.isEmpty(bean.getSubtitle())){
            viewHolder.artiTitle.setText(Html.fromHtml(bean.getTitle()));
        }else{
            viewHolder.artiTitle.setText(Html.fromHtml(bean.getSubtitle()));
        }
        viewHolder.artiDesc.setText(Html.fromHtml(bean.getDesc()));
        // Dates arrive as yyyy-MM-dd and are shown as yyyy年MM月dd日, with new formatters on each
        // bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        String time_res = null;
        // Both dates give a start ➵ end range, and a start with no end gives "开始于" plus the start
        // date. With no start date, or on a ParseException, time_res stays null and the time view
        // is cleared.
        if(!TextUtils.isEmpty(bean.getTime()) && !TextUtils.isEmpty(bean.getEndtime())){
            try {
                time_res = sdf2.format(sdf.parse(bean.getTime())) + " ➵ " + sdf2.format(sdf.parse(bean.getEndtime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if(TextUtils.isEmpty(bean.getEndtime()) && !TextUtils.isEmpty(bean.getTime())){
            try {
                time_res = "开始于"+sdf2.format(sdf.parse(bean.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(time_res)){
            viewHolder.artiTime.setText(time_res);
        }else{
            viewHolder.artiTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // No cap here, unlike the four-row list adapter.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView artiTitle;
        private TextView artiDesc;
        private TextView artiType;
        private ImageView artiImg;
        private ImageView artiDetail;
        private TextView artiTime;

        public ViewHolder(View view) {
            super(view);
            artiImg = (ImageView) view.findViewById(R.id.arc_item_img);
            artiTitle = (TextView) view.findViewById(R.id.arc_item_title_txt);
            artiType = (TextView) view.findViewById(R.id.arc_item_time_txt);
            artiDetail = (ImageView) view.findViewById(R.id.arc_item_more_img);
            artiDesc = (TextView) view.findViewById(R.id.arc_item_desc_txt);
            artiTime = (TextView) view.findViewById(R.id.act_item_time_txt);
            // Only the whole row gets a listener; the detail icon found above has none in this
            // adapter.
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            // Reads the position that onBindViewHolder put on itemView.
            int position = (int) v.getTag();
            WalkOrRecommendBean.ItemsBean bean = mDatas.get(position);
            Intent intent = new Intent(context,WalkthroughDetailActivity.class);
            intent.putExtra("id",bean.getID());
            intent.putExtra("icon",bean.getImage());
            intent.putExtra("title",bean.getTitle());
            intent.putExtra("desc",bean.getDesc());
            if(1 == mTypeCode){
                intent.putExtra("label","最新活动");
            }else if(2 == mTypeCode){
                intent.putExtra("label","近期活动");
            }else{
                intent.putExtra("label","私人定制");
            }

            // No transition is overridden here, so no Activity cast is needed and any Context that
            // can start activities works.
            context.startActivity(intent);
        }
    }

}
