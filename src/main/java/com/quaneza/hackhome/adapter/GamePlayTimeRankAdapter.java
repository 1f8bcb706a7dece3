/*
 * Binds a ranked list of players and their play time to RecyclerView rows. The first three rows
 * show a medal image and every later row shows its rank number. Each row's follow button reads its
 * state from the item's "True"/"False" flag. Clicks on the avatar or the button read the user id
 * and position that onBindViewHolder stored as view tags, and pass them to the registered
 * OnRecycleItemClickListener. addAttention and cancelAttention take that same position, change the
 * flag in the model and redraw the row. clearMemory drops the list, inflater and listener.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GamePlayTimeBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

public class GamePlayTimeRankAdapter extends RecyclerView.Adapter<GamePlayTimeRankAdapter.Holder> {
    /**
     * The caller's list object itself is held, so changes made here, including clear() in
     * clearMemory, also change the caller's list.
     */
    private List<GamePlayTimeBean.ItemsBean> mData;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * onClick calls this listener without a null check, so it must be set before any avatar or
     * button click reaches a bound row.
     */
    private OnRecycleItemClickListener mOnItemClickListener;

    public GamePlayTimeRankAdapter(Context context, List<GamePlayTimeBean.ItemsBean> datas) {
        this.mContext = context;
        this.mData = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnRecycleItemClickListener(OnRecycleItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_game_play_time, parent, false));
    }

    /**
     * Writes the same "True" string that onBindViewHolder compares against, then asks RecyclerView
     * to rebind only this row so the button text and color update.
     */
    public void addAttention(int position) {
        if (this.mData != null && position < this.mData.size()) {
            this.mData.get(position).setFlolow("True");
            notifyItemChanged(position);
        }
    }

    public void cancelAttention(int position) {
        if (this.mData != null && position < this.mData.size()) {
            this.mData.get(position).setFlolow("False");
            notifyItemChanged(position);
        }
    }

    /**
     * Afterwards getItemCount returns 0. onCreateViewHolder would fail because the inflater is
     * null, so the adapter should not be shown again after this call.
     */
    public void clearMemory() {
        if (this.mData != null) {
            this.mData.clear();
            this.mData = null;
        }

        if (this.inflater != null) {
            this.inflater = null;
        }

        if (this.mOnItemClickListener != null) {
            this.mOnItemClickListener = null;
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GamePlayTimeBean.ItemsBean itemsBean = this.mData.get(position);
        // The rank comes from the list position, so the list must already be sorted. Positions 0–2
        // clear the number text and show a medal drawable, and any other position shows position +
        // 1 with no background (position 3 shows "4"). Both branches reset both views because a
        // recycled holder may still carry the other case's content.
        switch (position) {
            case 0:
                holder.tv_user_rank.setText(null);
                holder.iv_user_bg.setImageResource(R.drawable.player_rank_1);
                break;
            case 1:
                holder.tv_user_rank.setText(null);
                holder.iv_user_bg.setImageResource(R.drawable.player_rank_2);
                break;
            case 2:
                holder.tv_user_rank.setText(null);
                holder.iv_user_bg.setImageResource(R.drawable.player_rank_3);
                break;
            default:
                holder.tv_user_rank.setText(String.valueOf(position + 1));
                holder.iv_user_bg.setImageBitmap(null);
                break;
        }

        // The comparison is case-sensitive. "true", null or any other value shows the unfollowed
        // state. tag_third stores the action a click should take: false means unfollow, true means
        // follow.
        if (TextUtils.equals("True", itemsBean.getFlolow())) {
            holder.btn_attention_user.setText("已关注");
            holder.btn_attention_user.setTextColor(CommonUtil.getColor(R.color.gray));
            holder.btn_attention_user.setTag(R.id.tag_third, false);
        } else {
            holder.btn_attention_user.setText("关注");
            holder.btn_attention_user.setTextColor(CommonUtil.getColor(R.color.txt_dark_color));
            holder.btn_attention_user.setTag(R.id.tag_third, true);
        }

        ImageLoadUtils.load(
                App.context,
                itemsBean.getUserPic(),
                holder.iv_user_ico);

        holder.tv_user_name.setText(Html.fromHtml(itemsBean.getUserNike()));
        // The minute count arrives as a string. Text that is not numeric makes Long.parseLong
        // throw NumberFormatException during binding.
        holder.tv_play_time.setText(Mytime.formatTime(Long.parseLong(itemsBean.getMinute())));

        // The holder keeps no reference to its item, so the user id and position travel to onClick
        // as tags. They are rewritten on every bind so recycled views report their current row.
        holder.iv_user_ico.setTag(R.id.tag_first, itemsBean.getUserID());
        holder.iv_user_ico.setTag(R.id.tag_second, position);

        holder.btn_attention_user.setTag(R.id.tag_first, itemsBean.getUserID());
        holder.btn_attention_user.setTag(R.id.tag_second, position);
    }

    @Override
    public int getItemCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_user_bg;
        private ImageView iv_user_ico;
        private TextView tv_user_name;
        private TextView tv_play_time;
        private Button btn_attention_user;
        private TextView tv_user_rank;

        public Holder(View itemView) {
            super(itemView);
            this.iv_user_bg = (ImageView) itemView.findViewById(R.id.iv_user_rank_bg);
            this.iv_user_ico = (ImageView) itemView.findViewById(R.id.iv_user_ico);
            this.tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            this.tv_play_time = (TextView) itemView.findViewById(R.id.tv_play_time);
            this.tv_user_rank = (TextView) itemView.findViewById(R.id.tv_user_rank);
            this.btn_attention_user = (Button) itemView.findViewById(R.id.btn_attention_user);

            this.iv_user_ico.setOnClickListener(this);
            this.btn_attention_user.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both tags are set for both clickable views in onBindViewHolder. The null check skips
            // clicks on a view that has not been bound yet.
            Object user_id = v.getTag(R.id.tag_first);
            Object user_postion = v.getTag(R.id.tag_second);
            if (null != user_id && null != user_postion) {
                switch (v.getId()) {
                    case R.id.iv_user_ico:
                        mOnItemClickListener.toUserInfo(Integer.parseInt(user_id.toString()), Integer.parseInt(user_postion.toString()));
                        break;

                    case R.id.btn_attention_user:
                        // The boolean written at bind time picks the call: true asks to follow,
                        // false asks to cancel the follow.
                        boolean flolow = (boolean) v.getTag(R.id.tag_third);
                        if (flolow) {
                            mOnItemClickListener.attentionUser(Integer.parseInt(user_id.toString()), Integer.parseInt(user_postion.toString()));
                        } else {
                            mOnItemClickListener.cancelAttentionUser(Integer.parseInt(user_id.toString()), Integer.parseInt(user_postion.toString()));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each callback gets the user id parsed from the tag's string form and the adapter position at
     * bind time.
     */
    public interface OnRecycleItemClickListener {
        void toUserInfo(int userid, int pos);

        void attentionUser(int userid, int pos);

        void cancelAttentionUser(int userid, int pos);
    }
}
