// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Click on a row of the wrapped adapter; position counts the wrapped adapter's rows only. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
