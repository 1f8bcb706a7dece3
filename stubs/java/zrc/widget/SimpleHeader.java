// Stand-in for the ZrcListView library (zrc.widget), not served by any registry: only the members this app calls.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * The pull-to-refresh header of ZrcListView: a circle that fills while pulling and spins while
 * refreshing, beside a line of text. The list measures and draws it above its first row.
 */
public class SimpleHeader extends View {
    static final int STATE_REST = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;
    static final int STATE_SUCCESS = 4;
    static final int STATE_FAIL = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mState = STATE_REST;
    private float mProgress;
    private String mMessage;

    public SimpleHeader(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mCirclePaint.setColor(0xff33bbee);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * mDensity);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    int getHeaderHeight() {
        return (int) (56 * mDensity);
    }

    void setState(int state, float progress, String message) {
        mState = state;
        mProgress = progress;
        mMessage = message;
    }

    boolean isSpinning() {
        return mState == STATE_REFRESHING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text;
        switch (mState) {
            case STATE_RELEASE:
                text = "松开立即刷新";
                break;
            case STATE_REFRESHING:
                text = "正在刷新...";
                break;
            case STATE_SUCCESS:
            case STATE_FAIL:
                text = mMessage;
                break;
            default:
                text = "下拉刷新";
                break;
        }
        float radius = 9 * mDensity;
        float gap = 10 * mDensity;
        float textWidth = text == null ? 0 : mTextPaint.measureText(text);
        boolean showCircle = mState != STATE_SUCCESS && mState != STATE_FAIL;
        float total = textWidth + (showCircle ? radius * 2 + gap : 0);
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        if (showCircle) {
            mOval.set(left, cy - radius, left + radius * 2, cy + radius);
            if (mState == STATE_REFRESHING) {
                float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
                canvas.drawArc(mOval, start, 270, false, mCirclePaint);
            } else {
                canvas.drawArc(mOval, -90, 360 * Math.min(1f, mProgress), false, mCirclePaint);
            }
            left += radius * 2 + gap;
        }
        if (text != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(text, left, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
