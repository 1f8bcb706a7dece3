/*
 * Binds a fixed set of home navigation entries into a RecyclerView, pairing the name in
 * catalognames with the drawable resource in imageurls at the same index. Binding attaches click
 * and long-click callbacks only if a listener was registered before that row was bound. Each item
 * is sized to a fifth of the width given to the constructor, so five items fill it. The item count
 * follows catalognames, so imageurls needs at least as many entries.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaneza.hackhome.R;

public class shouyeRecyclerAdapter extends RecyclerView.Adapter<shouyeRecyclerHolder> {
    private  String[] catalognames;
    private  int[] imageurls;
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;
    private int thewidth;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public shouyeRecyclerAdapter(Context mContext, String[] catalognames, int[] imageurls, int thewidth) {
        this.mContext = mContext;
        this.catalognames=catalognames;
        this.imageurls = imageurls;

        mLayoutInflater = LayoutInflater.from(mContext);
        this.thewidth=thewidth;
    }

    @Override
    public shouyeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.shouye_daohang_item, parent, false);
        return new shouyeRecyclerHolder(mView);
    }

    @Override
    public void onBindViewHolder(shouyeRecyclerHolder holder, final int position) {
        // Listeners are attached only while mOnItemClickListener is set, so rows bound before
        // setOnItemClickListener get none until they are bound again.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position reported is the one captured at bind time, not a live adapter
                    // position.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }
        holder.iv_shouye_zhuanti.setBackgroundResource(imageurls[position]);
        holder.tv_shouye_zhuanti.setText(catalognames[position]);

        //设置每一个item的宽度
        params = holder.ll_thekuandu.getLayoutParams();
        // thewidth is used as pixels and split five ways with integer division, e.g. 1080 gives
        // 216 per item.
        params.width = thewidth / 5;
        holder.ll_thekuandu.setLayoutParams(params);



    }
    /**
     * One LayoutParams reference is shared across binds; it only holds whichever holder was bound
     * last.
     */
    private ViewGroup.LayoutParams params;


    @Override
    public int getItemCount() {
        return catalognames.length;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);

    }


}
