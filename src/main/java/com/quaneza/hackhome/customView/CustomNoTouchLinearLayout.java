/*
 * LinearLayout that swallows every touch reaching it and reroutes the back key to an
 * OnResizeListener before the input method sees it.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomNoTouchLinearLayout extends LinearLayout {
    private OnResizeListener mListener;

    public CustomNoTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomNoTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNoTouchLinearLayout(Context context) {
        super(context);
    }

    public interface OnResizeListener {
        void OnResize();
    }

    public void setOnResizeListener(OnResizeListener l) {
        this.mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Consuming all touches keeps them from falling through to views behind or to the parent.
        return true;
    }

    // 监听返回键的传递事件

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The key action is not checked, so one press calls OnResize for both down and up. A
        // listener must be set first, because it is called without a null check.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mListener.OnResize();
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }
}
