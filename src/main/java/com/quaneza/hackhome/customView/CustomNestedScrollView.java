/*
 * NestedScrollView that stretches a header ImageView when the content is pulled past its edge and
 * springs it back on release. setImageView records the image's current height as the rest height
 * imgY. overScrollBy resizes the image's parent by the over-scroll delta, onScrollChanged enlarges
 * the image while it is taller than imgY, and on finger-up onTouchEvent runs ResetAnimation to
 * shrink it back to imgY. Call setImageView before any scroll or touch, because img is used
 * without null checks.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class CustomNestedScrollView extends NestedScrollView {

    private ImageView img;
    /**
     * Rest height captured in setImageView; it is 0 if the image has not been laid out yet.
     */
    private int imgY;


    private static final String TAG = "----viewpager->>>";

    public CustomNestedScrollView(Context context) {
        this(context, null);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(ImageView imageView) {
        this.img = imageView;
        imgY = imageView.getHeight();
        Log.i(TAG, "setImageView: " + imageView.getMeasuredHeight() + "   ====" + imgY);
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        Log.i(TAG, "onOverScrolled: ---    scrollY = " + scrollY + "----   clampedY = " + deltaY);

        ViewGroup parent = (ViewGroup) img.getParent();

        ViewGroup.LayoutParams params=parent.getLayoutParams();
        // deltaY is negative when pulling down past the top, so the parent grows: a 300 px parent
        // with deltaY -20 becomes 320 px.
        params.height=parent.getHeight()-deltaY;
        parent.requestLayout();
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View parent = (View) img.getParent();

        // getTop is this scroll view's own offset within its parent, not the offset of the image's
        // parent.
        int parentTop = getTop();

        Log.i(TAG, "onScrollChanged: parentTop = " + parentTop);

        if (imgY < img.getHeight()) {
            img.getLayoutParams().height = img.getHeight() + parentTop;
            parent.layout(parent.getLeft(), 0, parent.getRight(), parent.getBottom());
            img.requestLayout();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }


    public class ResetAnimation extends Animation {
        private int altitudeDifference;
        private int currentHeight;
        private ImageView imageView;

        public ResetAnimation(int difference, int currentHeight, ImageView imageView) {
            this.altitudeDifference = difference;
            this.currentHeight = currentHeight;
            this.imageView = imageView;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Height falls linearly with interpolated time from currentHeight to currentHeight
            // minus altitudeDifference: with 380 and 80, t = 0.5 gives 340 and t = 1 gives 300.
            imageView.getLayoutParams().height = (int) (currentHeight - altitudeDifference * interpolatedTime);
            imageView.requestLayout();
            super.applyTransformation(interpolatedTime, t);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            int currentY = img.getHeight();
            if (imgY < currentY) {

                // The difference is how far the image sits above its rest height, so the animation
                // ends exactly at imgY.
                ResetAnimation resetAnimation = new ResetAnimation(currentY - imgY, currentY, img);
                resetAnimation.setInterpolator(new BounceInterpolator());
                resetAnimation.setDuration(500);

                img.startAnimation(resetAnimation);

            }


        }
        return super.onTouchEvent(ev);
    }
}
