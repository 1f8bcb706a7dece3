/*
 * Fills a ListView with experience records, reusing row views through a holder kept in each view's
 * tag. A new row inflates the layout and its holder tags itself; a recycled row gets its holder
 * back from the tag.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.ExpBean;

import java.util.List;

/**
 * “我的经验”列表：每行一条经验获取记录，左边是获得经验的事由，右边是时间。
 */
public class UserExpAdapter extends BaseAdapter {
    private List<ExpBean.ItemsBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public UserExpAdapter(Context mContext, List<ExpBean.ItemsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null data list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, e.g. row 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_exp_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // The holder's constructor calls setTag on every view it wraps, so any convertView
            // made by this adapter carries its holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ExpBean.ItemsBean item = mDatas.get(position);
        String text = item.getText();
        // Null or empty text becomes empty, replacing a recycled row's old text.
        viewHolder.expText.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
        viewHolder.expTime.setText(item.getTimediff());
        return convertView;
    }

    class ViewHolder {
        private TextView expText, expTime;

        public ViewHolder(View view) {
            // Tagging here ties the holder to the row, and getView relies on it to recover the
            // holder from recycled views.
            view.setTag(this);
            expText = (TextView) view.findViewById(R.id.user_exp_text);
            expTime = (TextView) view.findViewById(R.id.user_exp_time);
        }
    }
}
