// Stand-in for the XTabLayout library (com.androidkun.xtablayout), not served by any registry: only the members this app calls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs named by a PagerAdapter's page titles, with an indicator line under the selected
 * tab. After setupWithViewPager, tapping a tab turns the pager and turning the pager moves the
 * selection. MODE_FIXED shares the width equally, MODE_SCROLLABLE lets the row scroll.
 */
public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /** One tab; its text can be changed after the tabs are built. */
    public static class Tab {
        private final TextView mView;

        Tab(TextView view) {
            mView = view;
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }
    }

    private final TabStrip mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final float mDensity;
    private int mMode = MODE_FIXED;
    private int mNormalTextColor = 0xff666666;
    private int mSelectedTextColor = 0xff333333;
    private int mSelected;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPageListener;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }

        @Override
        public void onInvalidated() {
            buildTabs();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // None of the library's xTab layout attributes, such as mode, text colours or indicator
        // colour, are read from attrs here, so a layout file cannot set them; only setTabMode,
        // setTabTextColors and setSelectedTabIndicatorColor change them from the defaults below.
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new TabStrip(context);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mStrip.setIndicator(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        setAdapter(viewPager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    private void setAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        buildTabs();
    }

    private void buildTabs() {
        mStrip.removeAllViews();
        mTabs.clear();
        int count = mPagerAdapter == null ? 0 : mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setText(mPagerAdapter.getPageTitle(i));
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null && mViewPager.getAdapter() == mPagerAdapter) {
                        mViewPager.setCurrentItem(index);
                    } else {
                        selectTab(index);
                    }
                }
            });
            mStrip.addView(view);
            mTabs.add(new Tab(view));
        }
        applyMode();
        applyTextColors();
        int selected = mViewPager != null && mViewPager.getAdapter() == mPagerAdapter ? mViewPager.getCurrentItem() : 0;
        selectTab(Math.min(selected, Math.max(0, count - 1)));
    }

    private void selectTab(int position) {
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setSelected(i == position);
        }
        mStrip.setIndicator(position, 0f);
        scrollToTab(position, 0f);
    }

    private void scrollToTab(int position, float offset) {
        if (mMode != MODE_SCROLLABLE || position >= mStrip.getChildCount()) {
            return;
        }
        View tab = mStrip.getChildAt(position);
        View next = position + 1 < mStrip.getChildCount() ? mStrip.getChildAt(position + 1) : null;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (next != null) {
            center += ((next.getLeft() + next.getWidth() / 2f) - center) * offset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public void setTabMode(int mode) {
        mMode = mode;
        applyMode();
    }

    private void applyMode() {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = mMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mStrip.getChildAt(i).setLayoutParams(lp);
            // a fixed tab has a share of the width: a little padding leaves it room for its title
            int padding = (int) ((mMode == MODE_FIXED ? 4 : 12) * mDensity);
            mStrip.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
        post(new Runnable() {
            @Override
            public void run() {
                mStrip.setIndicator(mSelected, 0f);
                scrollToTab(mSelected, 0f);
            }
        });
    }

    public void setSelectedTabIndicatorColor(int color) {
        mStrip.mIndicatorPaint.setColor(color);
        mStrip.invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mNormalTextColor = normalColor;
        mSelectedTextColor = selectedColor;
        applyTextColors();
    }

    private void applyTextColors() {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{mSelectedTextColor, mNormalTextColor});
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            ((TextView) mStrip.getChildAt(i)).setTextColor(colors);
        }
    }

    private class TabStrip extends LinearLayout {
        final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            mIndicatorPaint.setColor(0xff33bbee);
        }

        void setIndicator(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mPosition < 0 || mPosition >= getChildCount()) {
                return;
            }
            View tab = getChildAt(mPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (mOffset > 0 && mPosition + 1 < getChildCount()) {
                View next = getChildAt(mPosition + 1);
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            float height = 2 * mDensity;
            canvas.drawRect(left, getHeight() - height, right, getHeight(), mIndicatorPaint);
        }
    }
}
