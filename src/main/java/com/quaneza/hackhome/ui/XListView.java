/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. The header is a wrapper
 * whose inner container's layout height is the visible pull distance; onTouchEvent grows it while
 * the list is at the top, and setHeaderState switches the hint between normal, ready and
 * refreshing. On release the list either starts a refresh or collapses the header. Collapsing and
 * settling are animated by a Scroller that computeScroll reads each frame to set the container
 * height. The footer is added once, on the first setAdapter, and reacts to taps only while loading
 * is enabled.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 支持下拉刷新、点击底部加载更多的ListView。
 * 下拉头部超过其内容高度后松手触发IXListViewListener.onRefresh，数据回来后调用stopRefresh收起头部；
 * setPullLoadEnable(true)时显示底部“加载更多”，点击触发onLoadMore。
 * 刷新头部是列表的第一个header，调用方自己的header排在它后面。
 */
public class XListView extends ListView {

    /** 下拉距离的阻尼 */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Duration in ms of the header's collapse or settle animation.
     */
    private static final int SCROLL_DURATION = 400;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private IXListViewListener mListViewListener;
    private final Scroller mScroller;
    /**
     * -1 marks that no touch is in progress; onTouchEvent reseeds it from the first event it sees.
     */
    private float mLastY = -1;

    // 头部：外层LinearLayout包着一个高度可变的容器，容器里是固定高度的内容
    private LinearLayout mHeaderView;
    /**
     * Its layout height is the header's visible height; gravity BOTTOM pins the fixed-height
     * content to its lower edge, so the content slides into view as the container grows.
     */
    private LinearLayout mHeaderContainer;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * Fixed content height; pulling beyond it arms a refresh.
     */
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;
    /**
     * True from the release that fires onRefresh until stopRefresh; it blocks a second refresh and
     * keeps the header parked open.
     */
    private boolean mPullRefreshing;

    // 底部“加载更多”
    private LinearLayout mFooterView;
    private TextView mFooterHint;
    /**
     * Keeps repeated setAdapter calls from adding the footer again.
     */
    private boolean mIsFooterAdded;
    private boolean mEnablePullLoad;

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        initHeader(context);
        initFooter(context);
    }

    private void initHeader(Context context) {
        // dp(60) at density 2.0 is 120 px.
        mHeaderContentHeight = dp(60);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);

        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // Starts at height 0, so the header stays hidden until pulled.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        content.addView(mHeaderProgress, progressParams);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.parseColor("#999999"));
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderHint.setText("下拉刷新");
        content.addView(mHeaderHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeaderContentHeight));

        // Added in the constructor, so it is always the first header; isSelectable false keeps it
        // from acting as a clickable list item.
        addHeaderView(mHeaderView, null, false);
    }

    private void initFooter(Context context) {
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setTextColor(Color.parseColor("#999999"));
        mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterHint.setText("点击加载更多");
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        });
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 低版本必须在setAdapter之前添加footer，所以在这里只加一次
        if (!mIsFooterAdded) {
            mIsFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否显示底部的“加载更多”
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the hint is hidden; the footer wrapper stays in the list with nothing to show.
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Has no effect unless a refresh is running, so a repeated or stray call changes nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight animates the header down to 0.
            resetHeaderHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives the first MOVE a real starting position when no DOWN was seen here, instead of
        // measuring from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; the pull divides it by OFFSET_RADIO, so a
                // 90 px drag grows the header by 50 px.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls while at the top if the header is already open (in either direction) or
                // the finger moves down, so pushing up on an open header shrinks it before the
                // list scrolls.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 列表在顶部继续下拉，拉出刷新头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    // Consumed here so the list itself does not scroll during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release with the header showing: past the content height and with no refresh
                // running, a refresh starts; either way the header then animates back.
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // With a content height of 120 px, releasing at 150 px fires onRefresh and
                    // settles at 120, while releasing at 100 px just collapses to 0.
                    if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // DOWN, UP, CANCEL and unused MOVE events still reach ListView, so normal scrolling and
        // item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its current y into the header height and
        // schedules another frame.
        if (mScroller.computeScrollOffset()) {
            setHeaderVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a damped delta of 0.5 px adds nothing.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // During a refresh the hint stays on refreshing however far the user drags.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at its first row while the header grows.
        setSelection(0);
    }

    /**
     * 松手后头部回弹：刷新中停在内容高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below the content height is left where it is.
        if (mPullRefreshing && height <= mHeaderContentHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        // Animates y from the current height to the target; for example, height 150 while
        // refreshing gives dy -30, settling at 120.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void setHeaderState(int state) {
        // Same-state calls return early so the hint is not reset on every move.
        if (state == mHeaderState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("下拉刷新");
                break;
            case STATE_READY:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHint.setText("正在刷新...");
                break;
        }
        mHeaderState = state;
    }

    private int getHeaderVisibleHeight() {
        // The container's layout height is the one record of how far the header is pulled.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // A negative layout height would be read as MATCH_PARENT or WRAP_CONTENT, so pushing up or
        // an overshooting animation is clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 13 dp at density 1.5 is 19.5 + 0.5, giving 20.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
