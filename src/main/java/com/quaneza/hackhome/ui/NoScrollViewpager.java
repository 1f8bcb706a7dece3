/*
 * Both touch hooks return false, so the pager neither intercepts its children's gestures nor
 * handles swipes itself; pages change only from code.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页底部导航用的ViewPager：不响应左右滑动，只能通过setCurrentItem切换页面。
 */
public class NoScrollViewpager extends ViewPager {

    public NoScrollViewpager(Context context) {
        super(context);
    }

    public NoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，事件交给子控件(各个fragment里的列表等)
        return false;
    }

    /**
     * Because the event is not consumed, touches that reach the pager fall through to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 自身不处理滑动
        return false;
    }
}
