// Stand-in for the RecyclerViewHeader library (com.bartoszlipinski.recyclerviewheader), not served by any registry: only the members this app calls.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A header shown above a RecyclerView's first row without going through its adapter. attachTo puts
 * the list and the header in a frame, leaves room above the first row for the header and moves the
 * header with the list as it scrolls.
 */
public class RecyclerViewHeader extends RelativeLayout {
    private RecyclerView mRecyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        inflate(context, layoutRes, header);
        return header;
    }

    public void attachTo(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        int index = parent.indexOfChild(recyclerView);
        ViewGroup.LayoutParams listParams = recyclerView.getLayoutParams();
        parent.removeView(recyclerView);
        FrameLayout frame = new FrameLayout(getContext());
        if (parent instanceof RelativeLayout) {
            // Siblings place themselves relative to the list's id.
            frame.setId(recyclerView.getId());
        }
        parent.addView(frame, index, listParams);
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? getHeight() : 0, 0, 0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                follow();
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    // The room above the first row follows the header's height.
                    mRecyclerView.invalidateItemDecorations();
                }
                follow();
            }
        });
    }

    /** Keeps the header just above the first row, or out of sight once that row has scrolled away. */
    private void follow() {
        RecyclerView.ViewHolder first = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (first == null) {
            // No first row on screen: it has scrolled away, or the list is empty.
            boolean empty = mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0;
            setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
            setTranslationY(empty ? 0 : -getHeight());
            return;
        }
        setVisibility(View.VISIBLE);
        setTranslationY(first.itemView.getTop() - getHeight());
    }
}
