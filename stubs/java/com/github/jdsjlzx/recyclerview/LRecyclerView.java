// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView for an LRecyclerViewAdapter with pull-to-refresh (a row first in the list that grows
 * as the list is pulled down at its top) and load-more (a row last in the list; stopping a scroll
 * with it in view starts a load). refreshComplete ends either; setNoMore(true) ends a load and marks
 * the end of the data until the next refresh.
 */
public class LRecyclerView extends RecyclerView {
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private View mEmptyView;
    private LRecyclerViewAdapter mWrapAdapter;
    private final RefreshHeaderView mRefreshHeader;
    private final LoadMoreFooterView mLoadMoreFooter;
    private float mLastRawY = -1;
    private boolean mPulling;
    private ValueAnimator mHeaderAnimator;

    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeaderView(context);
        mLoadMoreFooter = new LoadMoreFooterView(context);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.setRefreshHeader(enabled ? mRefreshHeader : null);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            mLoadingMore = false;
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.setLoadMoreFooter(enabled ? mLoadMoreFooter : null);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Shown instead of the list while the wrapped adapter has no rows. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    /** Ends a refresh or a load-more. */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.setState(RefreshHeaderView.STATE_DONE);
            animateHeaderTo(0);
        }
        if (mLoadingMore) {
            mLoadingMore = false;
            mLoadMoreFooter.setState(mNoMore ? LoadMoreFooterView.STATE_NO_MORE : LoadMoreFooterView.STATE_NORMAL);
        }
    }

    /** Ends a load-more; with true no further load starts until the next refresh. */
    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
        mLoadMoreFooter.setState(noMore ? LoadMoreFooterView.STATE_NO_MORE : LoadMoreFooterView.STATE_NORMAL);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        mWrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        if (mWrapAdapter != null) {
            mWrapAdapter.setRefreshHeader(mPullRefreshEnabled ? mRefreshHeader : null);
            mWrapAdapter.setLoadMoreFooter(mLoadMoreEnabled ? mLoadMoreFooter : null);
            mWrapAdapter.registerAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        checkEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (mWrapAdapter != null) {
            mWrapAdapter.adaptLayoutManager(layout);
        }
    }

    private void checkEmpty() {
        if (mEmptyView == null || mWrapAdapter == null) {
            return;
        }
        boolean empty = mWrapAdapter.getInnerItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !mLoadMoreEnabled || mLoadMoreListener == null || mLoadingMore
                || mNoMore || mRefreshing || mWrapAdapter == null || mWrapAdapter.getInnerItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        if (lastVisible >= mWrapAdapter.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadMoreFooter.setState(LoadMoreFooterView.STATE_LOADING);
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastRawY = ev.getRawY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // onTouchEvent reads the previous event's position from here.
        mLastRawY = ev.getRawY();
        return handled;
    }

    private boolean isHeaderShownAtTop() {
        return mRefreshHeader.getParent() != null && ((View) mRefreshHeader.getParent()).getParent() == this
                && ((View) mRefreshHeader.getParent()).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled || mRefreshListener == null || mWrapAdapter == null || mRefreshing
                || (mHeaderAnimator != null && mHeaderAnimator.isRunning())) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = (ev.getRawY() - mLastRawY) / 2f;
                if (isHeaderShownAtTop() && (dy > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    if (!mPulling) {
                        mPulling = true;
                        // The list stops its own drag while the header follows the finger.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mRefreshHeader.setVisibleHeight((int) (mRefreshHeader.getVisibleHeight() + dy));
                    mRefreshHeader.setState(mRefreshHeader.getVisibleHeight() >= mRefreshHeader.getRefreshHeight()
                            ? RefreshHeaderView.STATE_RELEASE : RefreshHeaderView.STATE_PULL);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return true;
                    }
                }
                if (mPulling) {
                    // Back to a normal drag from here.
                    mPulling = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(down);
                    down.recycle();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mRefreshHeader.getVisibleHeight() >= mRefreshHeader.getRefreshHeight()) {
                        startRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMore = false;
        mLoadMoreFooter.setState(LoadMoreFooterView.STATE_NORMAL);
        mRefreshHeader.setState(RefreshHeaderView.STATE_REFRESHING);
        animateHeaderTo(mRefreshHeader.getRefreshHeight());
        mRefreshListener.onRefresh();
    }

    private void animateHeaderTo(int height) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(mRefreshHeader.getVisibleHeight(), height);
        mHeaderAnimator.setDuration(250);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRefreshHeader.setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }
}
