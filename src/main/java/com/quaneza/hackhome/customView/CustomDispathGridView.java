/*
 * GridView variant that never takes touch input itself and turns any setOnClickListener call into
 * an immediate callback to a registered ICallbackListener. initInterface must run before
 * setOnClickListener, because the callback field is used without a null check.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class CustomDispathGridView extends GridView {

    public CustomDispathGridView(Context context) {
        this(context, null);
    }

    public CustomDispathGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDispathGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means no touch reaches the grid or its cells, so the gesture is left to
        // the parent's own handling.
        return false;
    }


    private ICallbackListener iCallbackListener;

    public void initInterface(ICallbackListener iCallbackListener) {
        this.iCallbackListener = iCallbackListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener passed in is never stored; the grid instead hands itself straight to the
        // callback.
        iCallbackListener.successCallback(this);
    }


    public interface ICallbackListener {
        void successCallback(CustomDispathGridView customDispathGridView);
    }
}
