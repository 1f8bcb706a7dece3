/*
 * Shows label strings in a RecyclerView, one text item per label, with optional text and
 * background colors chosen by position. Callers set colors through the setters before binding.
 * onBindViewHolder applies a color list first, then a nonzero single color on top of it. A click
 * opens GameDownDetailLabelActivity with the tapped label under the "label" extra and plays a
 * right-to-left transition.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;

import java.util.List;
import java.util.Random;

public class LableAdapter extends RecyclerView.Adapter<LableAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<String> mStrDatas;

    /**
     * Color strings that Color.parseColor must accept, or it throws IllegalArgumentException
     * during binding; null means no list-based text color.
     */
    private List<String> mTxtColorDatas;
    private List<Integer> mColorDatas;

    private int mTextColor;
    private int mLabelBg;

    public LableAdapter(Context context, List<String> mStrDatas) {
        this.context = context;
        this.mStrDatas = mStrDatas;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 是否需要随机颜色 标签的颜色集
     * @param color
     */
    public void setLabelTextColor(List<String> color) {
        mTxtColorDatas = color;
    }

    /**
     * 是否需要自己定义的单颜色 标签颜色
     * @param color
     */
    public void setLabelTextColor(int color) {
        // Zero counts as unset, because onBindViewHolder only applies this color when it is
        // nonzero; a set value replaces any color taken from the list.
        mTextColor = color;
    }

    /**
     * 是否需要随机颜色 标签的背景颜色集
     * @param color
     */
    public void setLabelBackground(List<Integer> color) {
        mColorDatas = color;
    }

    /**
     * 是否需要自己定义的单颜色 标签的背景颜色
     * @param color
     */
    public void setLabelBackground(int color) {
        mLabelBg = color;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recycleview_item_txt,parent,false));
    }

    /**
     * Stores the position as the item's tag so the holder's click listener can look the label back
     * up.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置tag
        holder.itemView.setTag(position);

        holder.lable.setText(mStrDatas.get(position));

        if(null != mTxtColorDatas) {
            String txtColor;
            // One entry colors every item; a list of exactly four gives positions 0 to 3 their own
            // entry, so position 2 uses index 2.
            if(1 == mTxtColorDatas.size()) {
                txtColor = mTxtColorDatas.get(0);
            } else if(4 == mTxtColorDatas.size() && 4 >position){
                txtColor = mTxtColorDatas.get(position);
            } else {

                // Any other list size, or a position of 4 and up, takes an index from a Random
                // seeded with 3 and bounded by the list size.
                Random random = new Random(3);
                int k = random.nextInt(mTxtColorDatas.size());
                txtColor = mTxtColorDatas.get(k);
            }

            holder.lable.setTextColor(Color.parseColor(txtColor));
        }

        if(0 != mTextColor) {
            holder.lable.setTextColor(mTextColor);
        }

        if(null != mColorDatas) {
            int colorRes;
            // A single entry serves all items; otherwise positions below 4 use their own index,
            // and later positions fall back to index 0.
            if(1 == mColorDatas.size()) {
                colorRes = mColorDatas.get(0);
            } else if(4 >position){
                colorRes = mColorDatas.get(position);
            } else {
                colorRes = mColorDatas.get(0);
            }
            holder.lable.setBackgroundResource(colorRes);
        }

        if(0 != mLabelBg) {
            holder.lable.setBackgroundResource(mLabelBg);
        }

    }

    @Override
    public int getItemCount() {
        return null == mStrDatas ? 0 : mStrDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView lable;

        public ViewHolder(View itemView) {
            super(itemView);
            lable = (TextView) itemView.findViewById(R.id.search_recycle_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            // The context must be a BasicActivity, or the cast for the transition throws
            // ClassCastException after the new activity has already been started.
            Intent intent = new Intent(context, GameDownDetailLabelActivity.class);
            intent.putExtra("label",mStrDatas.get(position));
            context.startActivity(intent);
            ((BasicActivity)context).
                    overridePendingTransition(R.anim.enteranim_right_to_left,
                            R.anim.exitanim_right_to_left);
        }
    }
}
