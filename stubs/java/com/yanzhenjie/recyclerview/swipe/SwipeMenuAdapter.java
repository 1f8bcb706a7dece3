// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows get swipe menus. Subclasses make the row's content in onCreateContentView;
 * when the SwipeMenuRecyclerView has a SwipeMenuCreator that gives the row buttons, the content is
 * put in a swipe layout and that layout is what onCompatCreateViewHolder receives.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            SwipeMenuCreator creator = recyclerView.getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                creator.onCreateMenu(leftMenu, rightMenu, viewType);
                if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                    return onCompatCreateViewHolder(
                            new SwipeMenuLayout(recyclerView, content, leftMenu, rightMenu), viewType);
                }
            }
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
