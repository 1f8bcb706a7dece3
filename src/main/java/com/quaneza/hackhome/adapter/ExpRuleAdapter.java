/*
 * Feeds a ListView with experience rule rows, each showing a level type ID, an HTML-decoded level
 * name and the experience needed. getView inflates exp_rule_head only when no recycled view is
 * offered. The holder's constructor tags the new view with itself, which is how recycled views
 * find their holder again. The row's white background and 40dp height are applied once, when a
 * holder is created.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.ExpRuleBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ExpRuleAdapter extends BaseAdapter {
    private List<ExpRuleBean.ItemsBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public ExpRuleAdapter(Context mContext, List<ExpRuleBean.ItemsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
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
        ViewHolder viewHolder = null;
        // A recycled convertView already carries its holder in its tag, so only new views are
        // inflated and searched.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.exp_rule_head, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExpRuleBean.ItemsBean item = mDatas.get(position);
        String rank = null;
        if (1 == item.getTypeID().length()) {
            rank = "  " + item.getTypeID();
        } else {
            rank = item.getTypeID();
        }


        viewHolder.exp_rank.setText(item.getTypeID());
        // Level names arrive as HTML and are decoded before display; the type ID and needed
        // experience are shown as raw strings.
        viewHolder.exp_nick.setText(Html.fromHtml(item.getTypeName()));
        viewHolder.exp_point_need.setText(item.getTypeExp());

        return convertView;
    }

    class ViewHolder {
        private TextView exp_rank, exp_nick, exp_point_need;
        private LinearLayout contain;

        public ViewHolder(View view) {
            view.setTag(this);

            contain = view.findViewById(R.id.contain);
            exp_rank = view.findViewById(R.id.rank);
            exp_nick = view.findViewById(R.id.nick);
            exp_point_need = view.findViewById(R.id.need_point);
            contain.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));

            // Converts 40dp to pixels with xUtils DensityUtil, writes it into the existing layout
            // params, then requests a layout pass.
            contain.getLayoutParams().height = DensityUtil.dip2px(40);
            contain.requestLayout();
        }
    }
}
