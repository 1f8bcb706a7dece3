/*
 * Shows an image with pinch zoom, double-tap zoom and panning, all kept as matrices. mBaseMatrix
 * fits and centers the drawable in the view, mSuppMatrix holds the user's scale and translation on
 * top, and their product in mDrawMatrix is what the view draws with. Every gesture edits
 * mSuppMatrix and then calls checkAndApply, which shifts the image so it stays centered or edge to
 * edge and applies the result. canScrollHorizontally reports whether the zoomed image still
 * extends past an edge, so an enclosing pager can leave the drag to it.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：图片先按fitCenter显示，双指缩放、双击放大/还原、放大后可拖动；
 * 单击回调OnImageTouchedListener。放大后还能横向拖动时不让外层ViewPager翻页。
 */
public class ZoomImageView extends ImageView {

    /**
     * Upper bound for the user scale relative to the fitted size; the lower bound is 1, the fitted
     * size itself.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for reading matrix entries in getScale.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnImageTouchedListener mOnImageTouchedListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Drawing relies on setImageMatrix, which ImageView honors only in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the total scale lands exactly on a bound: at scale 3.5 with
                // factor 1.2, 4.2 exceeds 4, so the factor becomes 4/3.5 ≈ 1.143.
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // 限制在1倍到MAX_SCALE之间
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // Scaling about the pinch focus keeps the point under the fingers still.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector go on to report taps, double taps
                // and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnImageTouchedListener != null) {
                    mOnImageTouchedListener.onImageTouched();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 未放大时以点击处为中心放大，已放大时还原
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                } else {
                    // From a scale of about 1 this gives about 2, well under MAX_SCALE.
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkAndApply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored during a pinch, so two-finger motion only zooms.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                return true;
            }
        });
    }

    public void setOnImageTouchedListener(OnImageTouchedListener listener) {
        mOnImageTouchedListener = listener;
    }

    /**
     * 还原成未缩放、未拖动的状态
     */
    public void resetImage() {
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // 父类构造里(xml设置了src)调用时字段还未初始化
            return;
        }
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the base while mSuppMatrix is kept, so the zoom persists relative
        // to the new fit.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so both detectors see the full gesture stream.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        int width = getWidth();
        if (direction < 0) {
            // The half-pixel margin keeps float rounding at an exact edge from reading as
            // scrollable.
            return rect.left < -0.5f;
        } else {
            return rect.right > width + 0.5f;
        }
    }

    /**
     * 基础矩阵：图片居中并完整显示在控件内
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out view or an intrinsic size, the base stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // Scales uniformly to fit and centers: a 400×200 image in a 200×200 view scales by 0.5
            // to 200×100 and sits 50 px from the top.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndApply();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reads only mSuppMatrix, so this is the zoom relative to the fitted base; all scaling
        // here is uniform, so the x scale stands for both axes.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        // Maps the drawable's full bounds through base and then supp to find where the image sits
        // on screen.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 修正位移：图片比控件小的方向居中，比控件大的方向不露出空白
     */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // An axis no larger than the view is centered: in a view 200 wide, an image 150 wide
            // with left 10 gets dx = 25 - 10 = 15.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction is folded into mSuppMatrix, so the next gesture starts from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        } else {
            // With no drawable, the view draws with the base alone.
            mDrawMatrix.set(mBaseMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }
}
