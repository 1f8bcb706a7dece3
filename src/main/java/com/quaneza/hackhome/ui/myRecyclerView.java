/*
 * Lets a RecyclerView sit inside a scrolling parent and show every row: unless its height is
 * exact, it measures its full content height and reports that instead of a clipped height.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在ListView头部/条目或ScrollView里的RecyclerView：
 * 高度不是固定值时按全部条目的高度测量，外层滚动控件才能把所有行都显示出来。
 */
public class myRecyclerView extends RecyclerView {

    public myRecyclerView(Context context) {
        super(context);
    }

    public myRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 调用方用LayoutParams给定高度时(EXACTLY)保持不变，其余情况展开测量所有行
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // The measure spec keeps its mode in the top two bits. Integer.MAX_VALUE >> 2 is the
            // largest size that still fits below them, so with AT_MOST the list may grow to its
            // whole content height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
