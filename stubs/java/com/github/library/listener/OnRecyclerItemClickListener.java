// Stand-in for the BaseRecyclerAdapter library (com.github.library), not served by any registry: only the members this app calls.
package com.github.library.listener;

import android.view.View;

public interface OnRecyclerItemClickListener {

    /** A tap on the item view at the given adapter position. */
    void onItemClick(View view, int position);
}
