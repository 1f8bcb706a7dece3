// Stand-in for the LRecyclerView library (com.github.jdsjlzx), not served by any registry: only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/** The load-more row LRecyclerView puts last in its adapter. */
class LoadMoreFooterView extends View {
    static final int STATE_NORMAL = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_NO_MORE = 2;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mState = STATE_NORMAL;

    LoadMoreFooterView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(0xff999999);
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        mCirclePaint.setColor(0xff999999);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * mDensity);
    }

    void setState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (48 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text;
        switch (mState) {
            case STATE_LOADING:
                text = "正在加载...";
                break;
            case STATE_NO_MORE:
                text = "没有更多了";
                break;
            default:
                text = "上拉加载更多";
                break;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float cy = getHeight() / 2f;
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        float textWidth = mTextPaint.measureText(text);
        if (mState == STATE_LOADING) {
            float radius = 8 * mDensity;
            float gap = 10 * mDensity;
            float left = (getWidth() - textWidth - radius * 2 - gap) / 2f;
            mOval.set(left, cy - radius, left + radius * 2, cy + radius);
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(mOval, start, 270, false, mCirclePaint);
            canvas.drawText(text, left + radius * 2 + gap, baseline, mTextPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawText(text, (getWidth() - textWidth) / 2f, baseline, mTextPaint);
        }
    }
}
