// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * The pull-to-refresh row LRecyclerView puts first in its adapter. Its height follows the pull;
 * it shows a hint, then a spinning circle while refreshing.
 */
class RefreshHeaderView extends View {
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mVisibleHeight;
    private int mState = STATE_PULL;

    RefreshHeaderView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mCirclePaint.setColor(0xff999999);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * mDensity);
    }

    int getRefreshHeight() {
        return (int) (56 * mDensity);
    }

    int getVisibleHeight() {
        return mVisibleHeight;
    }

    void setVisibleHeight(int height) {
        height = Math.max(0, height);
        if (height != mVisibleHeight) {
            mVisibleHeight = height;
            requestLayout();
            invalidate();
        }
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mVisibleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mVisibleHeight == 0) {
            return;
        }
        String text;
        switch (mState) {
            case STATE_RELEASE:
                text = "释放立即刷新";
                break;
            case STATE_REFRESHING:
                text = "正在刷新...";
                break;
            case STATE_DONE:
                text = "刷新完成";
                break;
            default:
                text = "下拉刷新";
                break;
        }
        float radius = 9 * mDensity;
        float gap = 10 * mDensity;
        float left = (getWidth() - mTextPaint.measureText(text) - radius * 2 - gap) / 2f;
        // Drawn at the bottom of the row, so it slides in as the row grows.
        float cy = getHeight() - getRefreshHeight() / 2f;
        mOval.set(left, cy - radius, left + radius * 2, cy + radius);
        if (mState == STATE_REFRESHING) {
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(mOval, start, 270, false, mCirclePaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mOval, -90, 360f * Math.min(1f, mVisibleHeight / (float) getRefreshHeight()),
                    false, mCirclePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(text, left + radius * 2 + gap, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
