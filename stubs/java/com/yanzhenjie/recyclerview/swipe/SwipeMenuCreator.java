// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

/** Fills the left and right menus of each new row of the given view type. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
