// Stand-in for the BaseRecyclerAdapter library (com.github.library), not served by any registry: only the members this app calls.
package com.github.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.github.library.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * A RecyclerView adapter over a list, inflating one item layout; subclasses fill each item in
 * convert. A tap on an item view goes to the item click listener, if one is set.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private boolean openAnimation;
    private int lastAnimatedPosition = -1;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutResId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list and redraws the items. */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /** Whether items fade in the first time they are shown. */
    public void openLoadAnimation(boolean open) {
        this.openAnimation = open;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.onRecyclerItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Item views take taps only when there is an item click listener, so that otherwise taps
        // reach the views around the list.
        if (onRecyclerItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = holder.getAdapterPosition();
                    if (onRecyclerItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                        onRecyclerItemClickListener.onItemClick(v, clicked);
                    }
                }
            });
        }
        convert(holder, mData.get(position));
        if (openAnimation && position > lastAnimatedPosition) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            holder.itemView.startAnimation(fadeIn);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
