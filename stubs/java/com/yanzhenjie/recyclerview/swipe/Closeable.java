// Stand-in for the SwipeRecyclerView library 1.0.x (com.yanzhenjie.recyclerview.swipe), not served by any registry: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

/** A row whose swipe menu is open and can be closed. */
public interface Closeable {
    void smoothCloseMenu();
}
