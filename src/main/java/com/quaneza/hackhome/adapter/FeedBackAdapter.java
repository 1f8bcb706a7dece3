/*
 * Backs a multi-select grid of checkable feedback options, where each text in the caller's list
 * becomes a FeedbackBean holding that text and its checked state. The constructor and each
 * notifyDataSetChanged rebuild the beans from the list through syncBeans. getView binds each
 * recycled CheckBox to its bean through the view tag, and a click writes the box's new state back
 * into that bean. getSelectStr therefore reads selections from the beans, not from the views.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quaneza.hackhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页的问题类型网格：每项一个可勾选的选项，可多选。
 * 每项的勾选状态放在FeedbackBean里，getSelectStr返回勾选项的文字(逗号分隔)。
 */
public class FeedBackAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /** 调用方持有的选项文字列表，之后再填充并notifyDataSetChanged */
    private List<String> mDatas;
    private List<FeedbackBean> mBeans = new ArrayList<>();

    public FeedBackAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        syncBeans();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before calling super means getCount and getView already see the new list when
        // the grid redraws.
        syncBeans();
        super.notifyDataSetChanged();
    }

    /**
     * 按文字列表重建选项，文字没变的选项保留勾选状态
     */
    private void syncBeans() {
        List<FeedbackBean> beans = new ArrayList<>();
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                String str = mDatas.get(i);
                // A check survives only when both the index and the text match; for example, if
                // "Crash" moves from index 0 to 1, it comes back unchecked. A null text is never
                // kept checked.
                boolean check = i < mBeans.size() && str != null && str.equals(mBeans.get(i).getFeedStr())
                        && mBeans.get(i).isCheck();
                beans.add(new FeedbackBean(check, str));
            }
        }
        mBeans = beans;
    }

    /**
     * @return 勾选的问题类型，用逗号连接；没有勾选时为空字符串
     */
    public String getSelectStr() {
        StringBuilder builder = new StringBuilder();
        for (FeedbackBean bean : mBeans) {
            if (bean.isCheck()) {
                // The comma goes only between items, so checked "A" and "C" give "A,C", and no
                // checks give an empty string.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(bean.getFeedStr());
            }
        }
        return builder.toString();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feedback_grid_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedbackBean bean = mBeans.get(position);
        holder.checkBox.setText(bean.getFeedStr());
        holder.checkBox.setChecked(bean.isCheck());
        // Re-tagging on each bind points a recycled CheckBox at the current row's bean, so onClick
        // updates the right option.
        holder.checkBox.setTag(bean);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        private CheckBox checkBox;

        ViewHolder(View view) {
            // The holder is stored on the row view so getView can reuse it when that view comes
            // back as convertView.
            view.setTag(this);
            checkBox = (CheckBox) view.findViewById(R.id.feedback_item_cb);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // CheckBox点击后已切换状态，同步到对应的选项
            FeedbackBean bean = (FeedbackBean) v.getTag();
            bean.setCheck(((CheckBox) v).isChecked());
        }
    }
}
