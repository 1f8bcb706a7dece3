/*
 * A ViewPager that tells its parent not to intercept touches, except for one case. On the first
 * page, a rightward drag that is at least as horizontal as it is vertical hands interception back
 * to the parent. The start point is recorded on ACTION_DOWN and compared on each ACTION_MOVE.
 * Every event is still passed on to ViewPager's own handling.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TagViewpager extends ViewPager {

    public TagViewpager(Context context) {
        super(context);
    }
    public TagViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Start coordinates are set on ACTION_DOWN; the move coordinates are compared against them on
     * each ACTION_MOVE.
     */
    private int startX;
    private int startY;
    private int moveX;
    private int moveY;

    //默认禁止父类拦截事件，只有在第一页向右横向滑动时才让父类拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset on every event, so the parent may intercept only during a MOVE that passes the
        // checks below.
        getParent().requestDisallowInterceptTouchEvent(true);//让父类不拦截事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                int dx = moveX - startX;
                int dY = moveY - startY;
                int currentItem = getCurrentItem();
                // For example, on page 0, dx 40 and dY 10 lets the parent intercept; dx 10 and dY
                // 40, or any leftward dx, keeps it blocked.
                if (dx >= 0) {
                    //android中触摸的坐标是跟安卓统一坐标系，并不会因为手机发生旋转而改变，左上角(0,0),向右为x+,向下为y+
                    if (currentItem == 0) {//当处于第一个item向右滑动
                        if (Math.abs(dx) >= Math.abs(dY)) {
                            getParent().requestDisallowInterceptTouchEvent(false);//当x轴移动大于等于y轴移动，则手势识别为左右滑动，应该父类来拦截事件
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);//当y轴移动大于x轴移动，则手势识别为上下滑动，不应该父类拦截事件，由自身viewpager来消耗事件
                        }
                    }
                }
                break;

        }
        // Always delegates to the superclass, so normal paging still runs.
        return super.dispatchTouchEvent(ev);
    }


}
