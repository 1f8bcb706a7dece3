// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Long click on a row of the wrapped adapter; position counts the wrapped adapter's rows only. */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
