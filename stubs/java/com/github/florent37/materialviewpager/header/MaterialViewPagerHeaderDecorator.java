// Stand-in for the MaterialViewPager library (com.github.florent37.materialviewpager), not served by any registry: only the members this app calls.
package com.github.florent37.materialviewpager.header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves room above a list's first row for the header of an enclosing MaterialViewPager. This app
 * has no MaterialViewPager, so there is no header to make room for and the rows keep their places.
 */
public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}
