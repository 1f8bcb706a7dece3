// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

/** A footer row holding the given layout, for LRecyclerViewAdapter.addFooterView. */
public class CommonFooter extends RelativeLayout {

    public CommonFooter(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
