/*
 * Builds its whole layout in code: a ViewPager filling the frame, under a translucent bottom bar
 * that holds a title TextView and a row of dots. Page views come from the inner LoopPagerAdapter,
 * which asks BannerAdapter to fill each ImageView. With more than one item, positions are
 * multiplied by LOOP_MULTIPLE, reduced modulo the item count, and start mid-range so the user can
 * swipe both ways. Auto-advance is a self-reposting Runnable on a main-thread Handler; it is gated
 * by mIsScrolling and restarted after drags and on reattach. showPageInfo keeps the title and the
 * highlighted dot in step with the current page.
 */
package com.quaneza.hackhome.ui.myBanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 轮播控件：用ViewPager翻看BannerAdapter提供的图片，底部显示标题(selectTips)和圆点指示器，
 * goScroll后每隔一段时间自动翻到下一张，pauseScroll停止。数据变化后调用notifiDataHasChanged。
 */
public class Banner extends FrameLayout {

    /** 自动翻页间隔 */
    private static final long SCROLL_INTERVAL = 4000;
    /** 多于一张时页数放大的倍数，用来实现左右循环翻页 */
    private static final int LOOP_MULTIPLE = 1000;

    private ViewPager mViewPager;
    private TextView mTipText;
    private LinearLayout mPointContainer;
    private BannerAdapter mBannerAdapter;
    private OnBannerItemClickListener mItemClickListener;
    private LoopPagerAdapter mPagerAdapter;
    /**
     * Bound to the main looper, so mScrollTask always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Whether auto-advance is wanted; checked when the task reposts, when a drag ends and on
     * reattach.
     */
    private boolean mIsScrolling;
    /**
     * Reapplied after every selectTips call so a hidden title stays hidden.
     */
    private boolean mTipVisible = true;
    /**
     * Index of the dot currently drawn white, or -1 for none; lets showPageInfo dim only that one.
     */
    private int mLastPointIndex = -1;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to advance to, yet the task keeps
            // rescheduling while mIsScrolling is true.
            if (getRealCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            // Removing first stops a second pending copy of this task from piling up.
            mHandler.removeCallbacks(this);
            if (mIsScrolling) {
                mHandler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public interface OnBannerItemClickListener {
        /**
         * @param position 在adapter数据中的位置
         */
        void onItemClick(int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mViewPager = new ViewPager(context);
        // Added first, so the bottom bar added after it draws on top.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 底部半透明条：左边标题，右边圆点
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(dp(10), dp(4), dp(10), dp(4));
        // Black at about 25% alpha.
        bottomBar.setBackgroundColor(Color.parseColor("#40000000"));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM;
        addView(bottomBar, barParams);

        mTipText = new TextView(context);
        mTipText.setTextColor(Color.WHITE);
        mTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTipText.setSingleLine(true);
        mTipText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title take the remaining width and ellipsize, while the
        // dots keep their natural size.
        bottomBar.addView(mTipText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(mPointContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停自动翻页，松手后重新计时
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mScrollTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && mIsScrolling) {
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
                }
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        mBannerAdapter = adapter;
        // A fresh pager adapter on every call; resetPages then jumps to the middle of the new
        // range.
        mPagerAdapter = new LoopPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        resetPages();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * adapter的数据列表变化后调用，重新生成页面和指示点
     */
    public void notifiDataHasChanged() {
        // Has no effect until setBannerAdapter has been called.
        if (mPagerAdapter == null) {
            return;
        }
        // getItemPosition returns POSITION_NONE, so this notify makes the pager rebuild every
        // page.
        mPagerAdapter.notifyDataSetChanged();
        resetPages();
    }

    /**
     * 开始自动翻页
     */
    public void goScroll() {
        mIsScrolling = true;
        // Clearing any pending run keeps repeated calls from stacking timers; the first advance
        // comes after a full interval.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
    }

    /**
     * 停止自动翻页
     */
    public void pauseScroll() {
        mIsScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * 显示或隐藏底部的标题文字
     */
    public void hideOrShowTipeText(boolean isShow) {
        mTipVisible = isShow;
        // INVISIBLE rather than GONE keeps the title's space, so the dots keep their place at the
        // right.
        mTipText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private int getRealCount() {
        if (mBannerAdapter == null) {
            return 0;
        }
        List datas = mBannerAdapter.getDatas();
        // A null data list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    private void resetPages() {
        int count = getRealCount();
        // The dots are rebuilt from scratch, so the highlight index is reset with them.
        mPointContainer.removeAllViews();
        mLastPointIndex = -1;
        if (count == 0) {
            // With no items the title is cleared; getCount is then 0, so the pager shows no pages.
            mTipText.setText(null);
            return;
        }
        // A single item gets no dots, which showPageInfo detects because the child count then
        // differs from the item count.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                point.setBackgroundDrawable(createPoint(false));
                mPointContainer.addView(point, params);
            }
        }
        // 多张时从中间开始，左右都能翻；中间位置对应第0张
        int start = count > 1 ? count * (LOOP_MULTIPLE / 2) : 0;
        // With 5 items there are 5000 pages and the start is 2500, and 2500 % 5 = 0, so the first
        // item shows with 2500 pages on either side; showPageInfo is called directly because an
        // unchanged position may not fire onPageSelected.
        mViewPager.setCurrentItem(start, false);
        showPageInfo(start);
    }

    private void showPageInfo(int pagerPosition) {
        int count = getRealCount();
        if (count == 0) {
            return;
        }
        // For example, page 2503 with 5 items maps to item 3.
        int realPosition = pagerPosition % count;
        mBannerAdapter.selectTips(mTipText, realPosition);
        if (!mTipVisible) {
            mTipText.setVisibility(View.INVISIBLE);
        }
        // Dot updates are skipped when the counts differ, as they do with a single item.
        if (mPointContainer.getChildCount() == count) {
            // The range check skips the -1 sentinel set by resetPages.
            if (mLastPointIndex >= 0 && mLastPointIndex < count) {
                mPointContainer.getChildAt(mLastPointIndex).setBackgroundDrawable(createPoint(false));
            }
            mPointContainer.getChildAt(realPosition).setBackgroundDrawable(createPoint(true));
            mLastPointIndex = realPosition;
        }
    }

    private GradientDrawable createPoint(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The selected dot is opaque white and the others are half-transparent white.
        drawable.setColor(selected ? Color.WHITE : Color.parseColor("#80ffffff"));
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the countdown on reattach if auto-advance was on; detaching only drops the
        // pending task and leaves mIsScrolling set.
        if (mIsScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending advance while off screen so the handler does not keep moving a
        // detached pager.
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * 多于一张时把页数放大LOOP_MULTIPLE倍，页面位置对数据个数取余得到真实位置
     */
    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            // With one item or none there is no multiplying, so a single image cannot be swiped.
            return count > 1 ? count * LOOP_MULTIPLE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position onto the data: page 1502 with 3 items is item 2.
            final int realPosition = position % getRealCount();
            ImageView imageView = new ImageView(container.getContext());
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBannerAdapter.setImageViewSource(imageView, realPosition);
            // realPosition is captured per view, so a click reports the data index rather than the
            // pager position.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is its own key object, which is what isViewFromObject compares
            // against.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据刷新时所有页面重新生成
            return POSITION_NONE;
        }
    }
}
