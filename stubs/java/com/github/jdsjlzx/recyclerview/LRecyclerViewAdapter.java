// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and lays out, in order: LRecyclerView's refresh row (when pull-to-refresh is on),
 * the header views, the wrapped adapter's rows, the footer views, and LRecyclerView's load-more row
 * (when loading more is on; it counts as a footer). Click listeners get positions in the wrapped
 * adapter.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000000;
    private static final int TYPE_HEADER_BASE = 10000001;
    private static final int TYPE_FOOTER_BASE = 20000000;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mRefreshHeader;
    private View mLoadMoreFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final RecyclerView.AdapterDataObserver mInnerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderOffset(), toPosition + getHeaderOffset());
        }
    };

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    /** Adds a footer; the load-more row stays last. */
    public void addFooterView(View view) {
        int index = mFooterViews.size();
        if (mLoadMoreFooter != null && mFooterViews.contains(mLoadMoreFooter)) {
            index--;
        }
        mFooterViews.add(index, view);
        notifyDataSetChanged();
    }

    /** The first footer (the load-more row when it is the only one), or null. */
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    /** Removes the footer getFooterView returns. */
    public void removeFooterView() {
        if (!mFooterViews.isEmpty()) {
            View removed = mFooterViews.remove(0);
            if (removed == mLoadMoreFooter) {
                mLoadMoreFooter = null;
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    void setRefreshHeader(View view) {
        if (view != mRefreshHeader) {
            mRefreshHeader = view;
            notifyDataSetChanged();
        }
    }

    void setLoadMoreFooter(View view) {
        if (view == mLoadMoreFooter) {
            return;
        }
        if (mLoadMoreFooter != null) {
            mFooterViews.remove(mLoadMoreFooter);
        }
        mLoadMoreFooter = view;
        if (view != null) {
            mFooterViews.add(view);
        }
        notifyDataSetChanged();
    }

    int getInnerItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private int getHeaderOffset() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    private boolean isInnerPosition(int position) {
        int offset = getHeaderOffset();
        return position >= offset && position < offset + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderOffset() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            position--;
        }
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        position -= mHeaderViews.size();
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) {
            return mInnerAdapter.getItemViewType(position);
        }
        return TYPE_FOOTER_BASE + position - innerCount;
    }

    private View getFixedView(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return mRefreshHeader;
            }
            position--;
        }
        if (position < mHeaderViews.size()) {
            return mHeaderViews.get(position);
        }
        return mFooterViews.get(position - mHeaderViews.size() - mInnerAdapter.getItemCount());
    }

    private static boolean isFixedType(int viewType) {
        return viewType >= TYPE_REFRESH_HEADER && viewType < TYPE_FOOTER_BASE + 100000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isFixedType(viewType)) {
            // Header and footer views sit in a holder of their own; binding moves the view in.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(container);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            ((FixedViewHolder) holder).show(getFixedView(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderOffset());
        setClickListeners(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            ((FixedViewHolder) holder).show(getFixedView(position));
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderOffset(), payloads);
        setClickListeners(holder);
    }

    private void setClickListeners(final RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, position - getHeaderOffset());
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position - getHeaderOffset());
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.registerAdapterDataObserver(mInnerObserver);
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        adaptLayoutManager(recyclerView.getLayoutManager());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.unregisterAdapterDataObserver(mInnerObserver);
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** In a grid, header and footer rows take a whole line. */
    void adaptLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        if (grid.getSpanSizeLookup() instanceof FullLineLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullLineLookup(grid, grid.getSpanSizeLookup()));
    }

    private class FullLineLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager mGrid;
        private final GridLayoutManager.SpanSizeLookup mInnerLookup;

        FullLineLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup innerLookup) {
            mGrid = grid;
            mInnerLookup = innerLookup;
        }

        @Override
        public int getSpanSize(int position) {
            if (isInnerPosition(position)) {
                return mInnerLookup.getSpanSize(position - getHeaderOffset());
            }
            return mGrid.getSpanCount();
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }

        void show(View view) {
            FrameLayout container = (FrameLayout) itemView;
            if (view.getParent() == container) {
                return;
            }
            container.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
