/*
 * Shows selectable recommendation labels in a RecyclerView, each cut to at most four characters.
 * The optional setters supply a single text color, a list of text colors, a list of background
 * resources or one background resource. onBindViewHolder applies them in that order, so later
 * settings override earlier ones. Labels whose shortened text matches an entry in the
 * comma-separated "select_recommend_words" preference are drawn white on a fixed background and
 * marked under tag_second. A tap passes the label text and view to the callback given to
 * initInterface, which must be set before the first tap.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;
import java.util.Random;

/**
 * 推荐游戏选择
 */
public class RecommendGameTypeAdapter extends RecyclerView.Adapter<RecommendGameTypeAdapter.ViewHolder> {

    private Context context;
    private List<String> mStrDatas;
    private LayoutInflater inflater;
    private List<Integer> mColorDatas;
    private List<String> mTxtColorDatas;
    private int mTextColor;//字体颜色
    private int mLabelBg;
    /**
     * Null when the preference is missing or empty. It is read only in the constructor, so later
     * changes to the preference appear only in a new adapter.
     */
    private String[] mBookGame;//已经选择过的

    public RecommendGameTypeAdapter(Context context, List<String> mStrDatas) {
        this.context = context;
        this.mStrDatas = mStrDatas;
        inflater = LayoutInflater.from(context);
        String tempSelectRecommend = spUtil.getString(context, "select_recommend_words", null);
        if(!TextUtils.isEmpty(tempSelectRecommend))
            mBookGame = tempSelectRecommend.split(",");
    }

    /**
     * Each entry is a color string; when set, it overrides the single color from
     * setLabelTextColor(int).
     */
    public void setLabelTextColor(List<String> color) {
        mTxtColorDatas = color;
    }

    public void setLabelTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Each entry is a drawable resource id for setBackgroundResource; a nonzero
     * setLabelBackground(int) overrides it.
     */
    public void setLabelBackground(List<Integer> colors) {
        mColorDatas = colors;
    }

    public void setLabelBackground(int colors) {
        mLabelBg = colors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycleview_item_txt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String str = null;
        // Long labels are cut to their first four characters, e.g. a six-character name shows
        // four. The cut text is also what a tap reports and what is matched against the saved
        // choices.
        if (4 < mStrDatas.get(position).length()) {
            str = mStrDatas.get(position).substring(0, 4);
        } else {
            str = mStrDatas.get(position);
        }
        holder.lable.setText(str);
        holder.lable.setTag(R.id.tag_first ,str );
        // The chosen mark and the text color are reset on every bind so a recycled holder does not
        // carry styling from another label; defaultTextColors is the layout's original color list.
        holder.lable.setTag(R.id.tag_second, null);
        holder.lable.setTextColor(holder.defaultTextColors);
        if (mTextColor != 0) {
            holder.lable.setTextColor(mTextColor);
        }
        if (mTxtColorDatas != null) {
            String color = null;
            // One color applies to every label, and exactly four colors map to positions 0 to 3.
            // Otherwise a Random seeded with 3 is created on each bind, so it yields the same
            // index every time and all remaining labels share one color.
            if (1 == mTxtColorDatas.size()) {
                color = mTxtColorDatas.get(0);
            } else if (4 == mTxtColorDatas.size() && 4 > position) {
                color = mTxtColorDatas.get(position);
            } else {
                Random random = new Random(3);
                color = mTxtColorDatas.get(random.nextInt(mTxtColorDatas.size()));
            }
            // parseColor throws IllegalArgumentException on a string it cannot parse, so each
            // entry needs a form like "#ff0000".
            holder.lable.setTextColor(Color.parseColor(color));
        }
        if (mColorDatas != null) {
            int color = 0;
            // One entry applies to all, and positions from 4 on reuse entry 0. With more than one
            // entry the list must hold at least four, since positions 0 to 3 index it directly.
            if (1 == mColorDatas.size()) {
                color = mColorDatas.get(0);
            } else if (4 > position) {
                color = mColorDatas.get(position);
            } else {
                color = mColorDatas.get(0);
            }
            holder.lable.setBackgroundResource(color);
        }
        if (mLabelBg != 0) {
            holder.lable.setBackgroundResource(mLabelBg);
        }
        // The loop continues after a match, so a duplicate entry in the preference only repeats
        // the same styling.
        if(mBookGame != null){
            int length = mBookGame.length;
            for(int i=0;i<length;i++){
                if(str.equals(mBookGame[i])){
                    holder.lable.setTextColor(Color.parseColor("#ffffff"));
                    holder.lable.setBackgroundResource(R.drawable.recommend_game_type);
                    holder.lable.setTag(R.id.tag_second,true);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mStrDatas == null ? 0 : mStrDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView lable;
        /**
         * Captured from the inflated layout so onBindViewHolder can restore the original colors
         * when the holder is reused.
         */
        private ColorStateList defaultTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
            lable = (TextView) itemView.findViewById(R.id.search_recycle_title);
            defaultTextColors = lable.getTextColors();
            lable.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The tag holds the shortened text from the latest bind; empty text is ignored and
            // fires no callback.
            if(!TextUtils.isEmpty(v.getTag(R.id.tag_first).toString()))
            iCallbackClickItem.successCallbackStr(v.getTag(R.id.tag_first).toString() ,v);
        }
    }
    /**
     * Set through initInterface and called from ViewHolder.onClick; it stays null until
     * initInterface runs.
     */
    private ICallbackClickItem iCallbackClickItem;
    public void initInterface(ICallbackClickItem call) {
        this.iCallbackClickItem = call;
    }
    public interface ICallbackClickItem {
        void successCallbackStr(String text ,View v);
    }
}
