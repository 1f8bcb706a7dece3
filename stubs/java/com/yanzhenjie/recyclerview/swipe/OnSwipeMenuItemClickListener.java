// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

/**
 * A tap on a menu button: the row (to close it), the row's adapter position, the button's index
 * in its menu, and the menu's side (SwipeMenuRecyclerView.RIGHT_DIRECTION -1, LEFT_DIRECTION 1).
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
