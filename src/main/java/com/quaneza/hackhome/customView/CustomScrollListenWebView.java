/*
 * WebView that reports scroll movement and finished draws to optional listeners, registered
 * through initInterface and setDrawFinishListener. Each listener is checked for null, so either
 * can be left unset.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomScrollListenWebView extends WebView {
    public CustomScrollListenWebView(Context context) {
        this(context, null);
    }

    public CustomScrollListenWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollListenWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (iCallbackWebViewScrollState != null) {
            // Passes the change since the previous position rather than absolute offsets:
            // scrolling from t = 100 to t = 140 reports dy = 40, and scrolling back up gives a
            // negative dy.
            iCallbackWebViewScrollState.successGetWebViewState(l - oldl, t - oldt);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icOnDrawFinishlistener != null) {
            // Runs after every draw pass, not just the first, so the callback fires again on each
            // redraw.
            icOnDrawFinishlistener.successDraw();
        }
    }
    /**
     * webview滑动状态接口*
     */
    public interface ICallbackWebViewScrollState {
        void successGetWebViewState(int dx, int dy);
    }

    /**
     * webview绘制完的接口*
     */
    public interface ICallbackOnDrawFinishlistener {
        void successDraw();
    }

    private ICallbackWebViewScrollState iCallbackWebViewScrollState;

    public void initInterface(ICallbackWebViewScrollState iCallbackWebViewScrollState) {
        this.iCallbackWebViewScrollState = iCallbackWebViewScrollState;
    }

    private ICallbackOnDrawFinishlistener icOnDrawFinishlistener;

    public void setDrawFinishListener(ICallbackOnDrawFinishlistener icOnDrawFinishlistener) {
        this.icOnDrawFinishlistener = icOnDrawFinishlistener;
    }
}
