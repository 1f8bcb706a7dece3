// Stand-in for the ZrcListView library (zrc.widget), not served by any registry: only the members this app calls.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * The load-more footer of ZrcListView: a spinning circle shown as the list's last row while
 * loading more is switched on.
 */
public class SimpleFooter extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;

    public SimpleFooter(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(0xff33bbee);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * mDensity);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * mDensity)));
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 9 * mDensity;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(mOval, start, 270, false, mCirclePaint);
        postInvalidateOnAnimation();
    }
}
