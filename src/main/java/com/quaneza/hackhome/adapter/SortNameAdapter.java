/*
 * Lists category names in a ListView and highlights one of them. selectID stores a list position
 * and asks the list to redraw. getView then gives the row at that position accent text and the
 * checked background, and gives every other row dark text on white. Since sortNum starts at 0, the
 * first row is highlighted until selectID is called.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

public class SortNameAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<String> sortData;
    /**
     * Holds a position in sortData, not an item ID, and it is compared with the position in
     * getView.
     */
    private int sortNum = 0;

    public SortNameAdapter(List<String> sortData, Context mContext) {
        this.sortData = sortData;
        this.mContext = mContext;

        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * notifyDataSetChanged makes the list rebind every visible row, so the old highlight is
     * cleared and the new one drawn.
     */
    public void selectID(int id) {
        this.sortNum = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortData == null ? 0 : sortData.size();
    }

    @Override
    public Object getItem(int position) {
        return sortData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        String info = sortData.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_sort_parent_item, parent, false);

            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set text colour and background, because a recycled view otherwise keeps
        // the highlight from the row it showed before.
        if (sortNum == position) {
            viewHolder.textView.setTextColor(CommonUtil.getColor(R.color.colorAccent));
            viewHolder.textView.setBackgroundResource(R.drawable.youxi_name_list_checked);
        } else {
            viewHolder.textView.setTextColor(Color.parseColor("#252525"));
            viewHolder.textView.setBackgroundColor(CommonUtil.getColor(R.color.white_color));
        }
        viewHolder.textView.setText(info);
        return convertView;
    }

    class ViewHolder {
        public TextView textView;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            textView = (TextView) convertView.findViewById(R.id.fragment_sort_parent_item);
        }
    }
}
