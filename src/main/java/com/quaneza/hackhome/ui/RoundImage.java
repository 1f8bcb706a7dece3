/*
 * Draws the image as a single filled circle. onDraw turns the current drawable into a bitmap
 * through getBitmapFromDrawable, builds a BitmapShader whose matrix scales and centers that
 * bitmap, and paints the circle with it. Bitmap drawables are used as they are; other drawables
 * are first rendered into the reused mBuffer. The paint and matrix fields are reused across draws.
 */
package com.quaneza.hackhome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像控件：把图片按中心裁剪后画成一个内切于控件的圆。
 */
public class RoundImage extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    // 非位图类的drawable(如渐变过渡)每次绘制都先画到这块复用的缓冲上
    private Bitmap mBuffer;

    public RoundImage(Context context) {
        super(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's own drawing, including its scaleType, is
        // replaced entirely by the circle.
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        if (bitmap == null) {
            return;
        }
        // 按centerCrop的方式把图片铺满直径为短边的圆
        float diameter = Math.min(width, height);
        // Taking the larger ratio makes the bitmap cover the whole circle: for a 100×100 area and
        // a 200×100 bitmap, scale = max(0.5, 1.0) = 1.0, so the height fills the diameter and the
        // extra width is cut off.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        // Moves the scaled bitmap's center onto (cx, cy): with that 200×100 bitmap at scale 1 and
        // center (50, 50), the offset is (-50, 0).
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // A new shader is built on every draw because the bitmap may have changed since the last
        // frame.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain color, is rendered at the full view
        // size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout, when both the intrinsic size and the view size are zero, null makes
        // onDraw skip the frame.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The buffer is reallocated only when the needed size changes; otherwise it is cleared to
        // transparent so the previous frame does not show through.
        if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
            mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            mBuffer.eraseColor(0);
        }
        Canvas canvas = new Canvas(mBuffer);
        // Changes the drawable's bounds as a side effect; the returned buffer is shared and is
        // overwritten on the next draw.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return mBuffer;
    }
}
