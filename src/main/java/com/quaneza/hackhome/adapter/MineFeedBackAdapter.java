/*
 * Fills a ListView of the user's feedback entries, each with a title, a time, the user's text, an
 * optional official reply and an optional points badge. Views are recycled through a Holder that
 * stores itself as the row's tag. getItem and getItemId return fixed values, so callers get no
 * item or ID back from them.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.MineFeedBackBean;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;
import java.util.Random;

/**
 * 反馈内容适配器
 */

public class MineFeedBackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<MineFeedBackBean.ItemsBean> mDatas;

    public MineFeedBackAdapter(Context mContext, List<MineFeedBackBean.ItemsBean> datas) {
        this.mContext = mContext;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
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
        View temp = convertView;
        Holder holder = null;
      // A new row inflates its layout and creates a Holder; a recycled row gets its Holder back
      // from the tag the Holder constructor set.
      if (temp == null) {
            temp = inflater.inflate(R.layout.mine_feedback_item, parent, false);
            holder = new Holder(temp);
        } else {
            holder = (Holder) temp.getTag();
        }

        MineFeedBackBean.ItemsBean itemsBean = mDatas.get(position);



        // Title and content are parsed as HTML and then shown with their markup applied.
        holder.txt_title.setText(Html.fromHtml(itemsBean.getTitle()));
        holder.txt_time.setText(Mytime.formatTime(itemsBean.getAddTime()));
        holder.txt_mine_feedback_desc.setText(Html.fromHtml(itemsBean.getContent()));

        // 官方回复
        if(TextUtils.isEmpty(itemsBean.getReContent())){
            // 置为空
            holder.txt_official_feedback_content.setText(null);
        } else {
            // Example: reply "Fixed" becomes green "官方回复：Fixed" followed by " (time )" in the
            // default colour. The time comes from the reply's own timestamp, not the entry's.
            holder.txt_official_feedback_content.setText(Html.fromHtml(String.format("<font color='#4ca878' >%1$s</font><font>%2$s</font>", "官方回复：" + itemsBean.getReContent(), " (" + Mytime.formatTime(itemsBean.getReTime()) + " )")));
        }

        // 积分奖励
        if(itemsBean.getRewardFen() == 0){
            // A reward of 0 hides the badge; any other value, including a negative one, shows it.
            holder.fl_award_contain.setVisibility(View.GONE);
        } else {
            holder.fl_award_contain.setVisibility(View.VISIBLE);

            // 旋转
            holder.fl_award_contain.setRotation(getRandomNumber());
            // The rotation is drawn again on every bind, so the same badge can tilt differently
            // after scrolling.
            holder.txt_award_number.setText(String.valueOf(itemsBean.getRewardFen()));
        }


        return temp;
    }

    /**
     * Returns 0 to 49 inclusive, used as degrees of rotation; a new Random is built on each call.
     */
    private int getRandomNumber() {
        Random random = new Random();

        return random.nextInt(50);
    }



    class Holder {
        TextView txt_title;//标题
        TextView txt_time; // 时间
        TextView txt_mine_feedback_desc; //  我的反馈的内容
        TextView txt_official_feedback_content; // 官方回复的内容
        FrameLayout fl_award_contain; // 奖励
        TextView txt_award_number; // 奖励数字

        public Holder(View view) {
            // The tag is set first so a recycled convertView always carries its Holder.
            view.setTag(this);
            txt_title = (TextView)view. findViewById(R.id.txt_title);
            txt_time = (TextView)view. findViewById(R.id.txt_time);
            txt_mine_feedback_desc = (TextView)view. findViewById(R.id.txt_user_feedback_desc);
            txt_official_feedback_content = (TextView)view. findViewById(R.id.txt_official_feedback_desc);
            fl_award_contain = (FrameLayout)view. findViewById(R.id.app_point_award_frame);
            txt_award_number = (TextView)view. findViewById(R.id.app_point_award_number);
        }
    }
}
