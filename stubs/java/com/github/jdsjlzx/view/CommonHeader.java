// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

/** A header row holding the given layout, for LRecyclerViewAdapter.addHeaderView. */
public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
