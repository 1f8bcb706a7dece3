/*
 * RecyclerView variant that refuses all touch dispatch. When setOnClickListener is called, it
 * hands itself to the registered ICallbackListener instead of keeping the given listener. Call
 * initInterface first, because the callback field is dereferenced without a null check.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomDispathRecycleView extends RecyclerView {

    public CustomDispathRecycleView(Context context) {
        this(context,null);
    }

    public CustomDispathRecycleView(Context context, @Nullable AttributeSet attrs) {
      this(context,attrs,0);
    }

    public CustomDispathRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // False here stops touches from reaching the list or its items, so scrolling and item taps
        // never happen through touch.
        return false;
    }

    private ICallbackListener iCallbackListener;

    public void initInterface( ICallbackListener iCallbackListener) {
        this.iCallbackListener = iCallbackListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The argument l is ignored, so no click listener is ever attached to the view.
        iCallbackListener.successCallback(this);
    }

    public interface ICallbackListener {
        void successCallback(CustomDispathRecycleView customDispathRecycleView);
    }
}
