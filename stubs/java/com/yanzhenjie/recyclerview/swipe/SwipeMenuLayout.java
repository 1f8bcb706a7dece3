// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * A row of a SwipeMenuRecyclerView: the adapter's content, with the right menu laid out past its
 * right edge and the left menu past its left edge. A sideways drag scrolls the row to show a menu;
 * on release it opens if dragged over half the menu's width, else it closes.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final SwipeMenuRecyclerView mRecyclerView;
    private final View mContent;
    private final LinearLayout mLeftMenu;
    private final LinearLayout mRightMenu;
    private final List<SwipeMenuItem> mLeftItems;
    private final List<SwipeMenuItem> mRightItems;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    SwipeMenuLayout(SwipeMenuRecyclerView recyclerView, View content, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(recyclerView.getContext());
        Context context = recyclerView.getContext();
        mRecyclerView = recyclerView;
        mContent = content;
        mLeftItems = leftMenu.getMenuItems();
        mRightItems = rightMenu.getMenuItems();
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        int height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mLeftMenu = createMenuView(context, mLeftItems, SwipeMenuRecyclerView.LEFT_DIRECTION);
        mRightMenu = createMenuView(context, mRightItems, SwipeMenuRecyclerView.RIGHT_DIRECTION);
        addView(mLeftMenu);
        addView(mRightMenu);
    }

    private LinearLayout createMenuView(Context context, List<SwipeMenuItem> items, final int direction) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button shows only the item's text in a fixed 16 sp size. In the library, a
            // SwipeMenuItem can also carry an image and its own text size, and this stub's
            // SwipeMenuItem has no setters for either.
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground().getConstantState() != null
                        ? item.getBackground().getConstantState().newDrawable() : item.getBackground());
            }
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.onMenuItemClick(SwipeMenuLayout.this, menuPosition, direction);
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int height = mContent.getMeasuredHeight();
        measureMenu(mLeftMenu, mLeftItems, height);
        measureMenu(mRightMenu, mRightItems, height);
        setMeasuredDimension(width, height);
    }

    private void measureMenu(LinearLayout menu, List<SwipeMenuItem> items, int rowHeight) {
        int height = rowHeight;
        for (SwipeMenuItem item : items) {
            if (item.getHeight() > 0) {
                height = item.getHeight();
                break;
            }
        }
        menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContent.layout(0, 0, width, mContent.getMeasuredHeight());
        int menuTop = (height - mRightMenu.getMeasuredHeight()) / 2;
        mRightMenu.layout(width, menuTop, width + mRightMenu.getMeasuredWidth(), menuTop + mRightMenu.getMeasuredHeight());
        menuTop = (height - mLeftMenu.getMeasuredHeight()) / 2;
        mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), menuTop, 0, menuTop + mLeftMenu.getMeasuredHeight());
    }

    private boolean isOpen() {
        return getScrollX() != 0;
    }

    /** Whether the point is on the content part still showing (not on the open menu). */
    private boolean isOnContent(float x) {
        return x + getScrollX() >= 0 && x + getScrollX() < getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // A touch on the content of an open row closes it rather than reaching the content.
                return isOpen() && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (!mDragging && dx > mTouchSlop && dx > dy) {
            mDragging = true;
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                    scrollX = Math.max(-mLeftMenu.getMeasuredWidth(), Math.min(mRightMenu.getMeasuredWidth(), scrollX));
                    scrollTo(scrollX, 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (isOpen()) {
                    smoothCloseMenu();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Only how far the row was dragged decides whether the menu opens, using half the menu's width
     * as the threshold. The library's layout also tracks fling velocity, so a short, fast swipe
     * can open a menu there but closes it in this stub.
     */
    private void settle() {
        int scrollX = getScrollX();
        if (scrollX > 0 && scrollX > mRightMenu.getMeasuredWidth() / 2) {
            smoothScrollTo(mRightMenu.getMeasuredWidth());
            mRecyclerView.onMenuOpened(this);
        } else if (scrollX < 0 && -scrollX > mLeftMenu.getMeasuredWidth() / 2) {
            smoothScrollTo(-mLeftMenu.getMeasuredWidth());
            mRecyclerView.onMenuOpened(this);
        } else {
            smoothCloseMenu();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
        mRecyclerView.onMenuClosed(this);
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that leaves the screen comes back closed.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        mRecyclerView.onMenuClosed(this);
    }
}
