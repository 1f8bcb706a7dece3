/*
 * Fills a ListView of tasks, each row showing a title with progress, a points value, a description
 * and a status label. The status is read from stored login state and the task's count and total on
 * every bind. Rows are recycled through a Holder kept in the view tag, and getItem and getItemId
 * return fixed values.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.TaskBean;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

/**
 * Each bind reads login state through spUtil with the adapter's context, so the list needs a live
 * Context.
 */
public class MineTaskListAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskBean.ItemsBean> mDatas;
    private LayoutInflater inflater;

    public MineTaskListAdapter(Context mContext, List<TaskBean.ItemsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;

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

        // Recycled rows reuse the Holder stored by its constructor, so no view lookups are
        // repeated.
        if (temp == null) {
            temp = inflater.inflate(R.layout.mine_task_item, parent, false);
            holder = new Holder(temp);
        } else {
            holder = (Holder) temp.getTag();
        }

        // 填充数据
        TaskBean.ItemsBean itemsBean = mDatas.get(position);

        int count = itemsBean.getCount();
        int total = itemsBean.getTotal();
        // Example: count 2, total 5 shows "Title(2/5)"; total 0 means no limit and shows "Title(
        // 无限制 )". Concatenating with a String keeps only the plain text of the parsed HTML, not
        // its styling.
        if(total != 0){
            holder.txt_title_sign_in.setText(Html.fromHtml(itemsBean.getTitle()) + "("+ count + "/" + total + ")");
        } else {
            holder.txt_title_sign_in.setText(Html.fromHtml(itemsBean.getTitle()) + "( 无限制 )");
        }

        // Points are shown as a plain number.
        holder.txt_sign_in_points.setText(String.valueOf(itemsBean.getFen()));


        holder.txt_sign_in_desc.setText(Html.fromHtml(itemsBean.getMsg()));


        // 这里让textView的引用绑定在ImageView的tag上
        holder.img_collapse_expend_sign_in.setTag(holder.txt_sign_in_desc);

        // 判断--登陆了
        boolean isLogin = spUtil.getBoolean(mContext, "isthedenglu", false);

        // 数量不为0，判断完成数量
        if(!isLogin || total == 0 || (count != total)){
            // Reached when logged out, when the task has no limit, or when count differs from
            // total. Only a logged-in user with count equal to a non-zero total, such as 5/5, gets
            // the finished label.
            holder.txt_sign_in.setText("赚金币");
            holder.txt_sign_in.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
            holder.txt_sign_in.setBackgroundResource(R.drawable.yellow_radious_shape);
        } else {
            // The finished state swaps text, colour and background together, so a recycled row
            // cannot keep the other state's styling.
            holder.txt_sign_in.setText("已完成");
            holder.txt_sign_in.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.txt_sign_in.setBackgroundResource(R.drawable.mine_task_finish_shape);
        }

        return temp;
    }


    class Holder {
        private TextView txt_title_sign_in; // 签到标题
        private TextView txt_sign_in_points; // 签到 点数
        private ImageView img_collapse_expend_sign_in; // 签到 图标
        private TextView txt_sign_in_desc; // 任务描述
        private TextView txt_sign_in; // 签到文本

        public Holder(View view) {
            // The Holder is attached before lookups so getView can retrieve it from any recycled
            // row.
            view.setTag(this);

            txt_title_sign_in = (TextView) view.findViewById(R.id.title_sign_in_txt);
            txt_sign_in_points = (TextView) view.findViewById(R.id.sign_in_points_txt);
            img_collapse_expend_sign_in = (ImageView) view.findViewById(R.id.collapse_expend_sign_in_img);
            txt_sign_in_desc = (TextView) view.findViewById(R.id.txt_sign_in_desc);
            txt_sign_in = (TextView) view.findViewById(R.id.sign_in_txt);

        }
    }
}
