/*
 * ViewPager that stretches a header ImageView when over-scrolled vertically and bounces it back to
 * a fixed rest height of 200 on finger-up. onOverScrolled sets the image height from the
 * over-scroll amount. While the image is taller than the rest height, onScrollChanged enlarges it
 * further by its parent's top offset. onTouchEvent then runs ResetAnimation to return it.
 * setImageView must come before any scroll or touch, because img is used without null checks.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class CustomViewPager extends ViewPager {

    /**
     * 顶部图片,滑动时修改其高度
     */
    private ImageView img;
    /**
     * 控制图片大小
     */
    private int height = 200;
    private int imgY;


    private static final String TAG = "----viewpager->>>";

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public void setImageView(ImageView imageView) {
        this.img = imageView;
        imgY = imageView.getHeight();
        Log.i(TAG, "setImageView: " + imageView.getMeasuredHeight() + "   ====" + imgY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }




    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.i(TAG, "onOverScrolled: ---    scrollY = " + scrollY + "----   clampedY = " + clampedY);
        // Only a clamped vertical over-scroll resizes the image. scrollY is negative past the top
        // edge, so scrollY = -30 gives a height of 200 - (-30) = 230.
        if (clampedY) {
            //边缘滑动时只修改图片高度
            img.getLayoutParams().height = height - scrollY;
            img.requestLayout();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View parent = (View) img.getParent();

        int parentTop = parent.getTop();

        // Only while the image is stretched beyond 200: the parent's top is added to the image
        // height, and the parent is laid out again starting at y = 0.
        if (height < img.getHeight()) {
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

            imageView.getLayoutParams().height = (int) (currentHeight - altitudeDifference * interpolatedTime);
            imageView.requestLayout();
            super.applyTransformation(interpolatedTime, t);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            int currentY = img.getHeight();
            if (height < currentY) {

                // Shrinks from the current height back to exactly 200; an image at 260 animates
                // down by 60 over 500 ms, bouncing as it settles.
                ResetAnimation resetAnimation = new ResetAnimation(currentY - height, currentY, img);
                resetAnimation.setInterpolator(new BounceInterpolator());
                resetAnimation.setDuration(500);

                img.startAnimation(resetAnimation);

            }


        }
        return super.onTouchEvent(ev);
    }
}
