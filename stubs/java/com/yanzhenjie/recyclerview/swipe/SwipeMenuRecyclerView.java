// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView whose rows (made by a SwipeMenuAdapter) slide sideways to show the buttons a
 * SwipeMenuCreator gives them. One row is open at a time: touching another row or scrolling the
 * list closes it.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    static final int LEFT_DIRECTION = 1;
    static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private boolean mItemViewSwipeEnabled;
    private SwipeMenuLayout mOpenLayout;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    /**
     * Whether a whole row can be swiped away (apart from opening its menu). It is off unless turned
     * on, and no row is dismissed by swiping while it is off.
     */
    public void setItemViewSwipeEnabled(boolean enabled) {
        mItemViewSwipeEnabled = enabled;
    }

    void onMenuItemClick(SwipeMenuLayout layout, int menuPosition, int direction) {
        int adapterPosition = getChildAdapterPosition(layout);
        if (mSwipeMenuItemClickListener != null && adapterPosition != NO_POSITION) {
            mSwipeMenuItemClickListener.onItemClick(layout, adapterPosition, menuPosition, direction);
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        if (mOpenLayout != null && mOpenLayout != layout) {
            mOpenLayout.smoothCloseMenu();
        }
        mOpenLayout = layout;
    }

    void onMenuClosed(SwipeMenuLayout layout) {
        if (mOpenLayout == layout) {
            mOpenLayout = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && mOpenLayout != null) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            if (touched != mOpenLayout) {
                mOpenLayout.smoothCloseMenu();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && mOpenLayout != null) {
            mOpenLayout.smoothCloseMenu();
        }
    }
}
