/*
 * Recolors bitmaps by taking their alpha mask and drawing it with a paint color, so every visible
 * pixel takes that color. getAlphaBitmap does this for one-off images, and both setImageBitmap
 * overloads call it. setProgressBg keeps static cached bitmaps, canvases and a paint, and redraws
 * them only when a requested color changes. clearBitmapMemory recycles those caches and resets the
 * remembered colors, so the next setProgressBg call rebuilds and repaints everything.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quaneza.hackhome.R;

import java.lang.ref.WeakReference;

/**
 * 更换颜色工具
 */
public class BitmapChangeUtil {

    private static BitmapChangeUtil mBitmapChangeUtil;
    private static Bitmap mColorCoverBitmap;
    private static Canvas mCanvas;
    private static Canvas mSecondCanvas;
    private static Paint mPaint;
    private static Bitmap mAlphaBitmap;
    private static Bitmap mCoverBitmap;
    private static Bitmap mAlphaSecondBitmap;
    /**
     * Holds the color last painted into mAlphaBitmap, so setProgressBg can skip the redraw when
     * the same color comes again. A value of 0 means nothing has been painted yet, so a requested
     * color of 0 is always redrawn.
     */
    private static int lastColor;
    private static int lastSecondColor;

    private BitmapChangeUtil() {

    }

    /**
     * Created lazily on first call. Every other member is static, so the instance itself carries
     * no state.
     */
    public static BitmapChangeUtil getInstance() {
        if (null == mBitmapChangeUtil) {
            mBitmapChangeUtil = new BitmapChangeUtil();
        }
        return mBitmapChangeUtil;
    }

    /**
     * 前导色彩，后导色彩，不区分透明层
     */
    public static Bitmap getAlphaBitmap(Bitmap mBitmap, int mColor) {
        if (mBitmap == null)
            return mBitmap;
        try {
            // The result has the same size as the source, in ARGB_4444.
            Bitmap tempBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            WeakReference<Bitmap> weaktempBitmap = new WeakReference<Bitmap>(tempBitmap);
            if (null == weaktempBitmap) return mBitmap;
            tempBitmap = weaktempBitmap.get();
            Canvas canvas = new Canvas(tempBitmap);
            Paint paint = new Paint();
            paint.setColor(mColor);
            WeakReference<Bitmap> weakOldBitmap = new WeakReference<Bitmap>(mBitmap.extractAlpha());
            if (null == weakOldBitmap) return mBitmap;
            Bitmap oldBitmap = weakOldBitmap.get();
            if (null == oldBitmap) return mBitmap;
            // oldBitmap holds only alpha, so drawing it with a colored paint fills each
            // non-transparent pixel with mColor. For example, a white icon on a transparent
            // background comes out as a solid mColor icon of the same shape.
            canvas.drawBitmap(oldBitmap, 0, 0, paint);
            // The source bitmap is recycled on success, so callers must use only the returned
            // bitmap afterwards.
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (null != oldBitmap && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            if (null != weaktempBitmap) {
                weaktempBitmap.clear();
            }
            mBitmap = tempBitmap;

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the method returns mBitmap as it stands at that point. That is
            // the untouched input when the failure happens before the recycle step.
            e.printStackTrace();
        } finally {
            // Each call drops the shared mCanvas and mPaint. The next setProgressBg call rebuilds
            // them over the same cached bitmaps, whose painted pixels remain, while lastColor
            // still holds its old value.
            if (null != mCanvas) {
                mCanvas = null;
            }
            if (null != mPaint) {
                mPaint = null;
            }
        }
        return mBitmap;

    }


    /**
     * 更改progressBar 的背景颜色
     */
    public static void setProgressBg(Context context, ProgressBar gameinfo_up_bottom, int ColorId, int SecondColor) {
        gameinfo_up_bottom.setProgress(0);
        if (null == mColorCoverBitmap || mColorCoverBitmap.isRecycled()) {
            // The icon is decoded only once and reused across calls until it has been recycled.
            mColorCoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_down_ready_ico);
        }
        if (null == mAlphaBitmap || mAlphaBitmap.isRecycled()) {
            mAlphaBitmap = Bitmap.createBitmap(mColorCoverBitmap.getWidth(), mColorCoverBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (null == mAlphaSecondBitmap || mAlphaSecondBitmap.isRecycled()) {
            mAlphaSecondBitmap = Bitmap.createBitmap(mColorCoverBitmap.getWidth(), mColorCoverBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (mCanvas == null && !(null == mAlphaBitmap) && !mAlphaBitmap.isRecycled()) {
            mCanvas = new Canvas(mAlphaBitmap);
        }
        if (mSecondCanvas == null && !(null == mAlphaSecondBitmap) && !mAlphaSecondBitmap.isRecycled()) {
            mSecondCanvas = new Canvas(mAlphaSecondBitmap);
        }
        if (mPaint == null)
            mPaint = new Paint();
        if ((mCoverBitmap == null && mColorCoverBitmap != null) || mCoverBitmap.isRecycled()) {
            // The alpha mask is taken once from the cached icon and then shared by both color
            // layers.
            mCoverBitmap = mColorCoverBitmap.extractAlpha();
        }
        if ((lastColor == 0 || lastColor != ColorId) &&
                mCoverBitmap != null
                && !mCoverBitmap.isRecycled()) {
            mPaint.setColor(ColorId);
            mCanvas.drawBitmap(mCoverBitmap, 0, 0, mPaint);
            lastColor = ColorId;
        }

        if ((lastSecondColor == 0 || lastSecondColor != SecondColor)
                && mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
            mPaint.setColor(SecondColor);
            mSecondCanvas.drawBitmap(mCoverBitmap, 0, 0, mPaint);
            lastSecondColor = SecondColor;
        }

        // mAlphaBitmap, in ColorId, becomes the clipped foreground that grows from the left.
        // mAlphaSecondBitmap, in SecondColor, stays fully visible beneath it, since layer 0 draws
        // first. For example, progress 50 of 100 would show the left half in ColorId over
        // SecondColor.
        Drawable progressDraw = new BitmapDrawable(mAlphaBitmap);
        ClipDrawable progressClip = new ClipDrawable(progressDraw, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable backgroundDrawable = new BitmapDrawable(mAlphaSecondBitmap);
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = progressClip;
        LayerDrawable pdLayerDrawable = new LayerDrawable(layers);
        gameinfo_up_bottom.setProgressDrawable(pdLayerDrawable);
        gameinfo_up_bottom.setProgress(100);//注意要设置最大值
    }

    /**
     * 更换颜色的一个工具
     */
    public static void setImageBitmap(Context context, ImageView imageView, int drawableSrcId) {
        Bitmap mSrcBitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableSrcId);
        // Tints with the current skin color from SkinManager. The freshly decoded bitmap is
        // recycled inside getAlphaBitmap.
        Bitmap mMoBitmap = getAlphaBitmap(mSrcBitmap, SkinManager.getSkinColor());
        imageView.setImageBitmap(mMoBitmap);
    }

    /**
     * 更换颜色的一个工具
     */
    public static void setImageBitmap(Context context, ImageView imageView, int drawableSrcId, int textColor) {
        Bitmap mSrcBitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableSrcId);
        Bitmap mMoBitmap = getAlphaBitmap(mSrcBitmap, textColor);
        imageView.setImageBitmap(mMoBitmap);
    }

    /**
     * 清除所有bitmap引用的方法
     */

    public static void clearBitmapMemory() {
        // The static references are not nulled after recycling. setProgressBg relies on its
        // isRecycled checks to decode and create fresh bitmaps.
        recycleBitmap(mColorCoverBitmap);
        recycleBitmap(mAlphaBitmap);
        recycleBitmap(mAlphaSecondBitmap);
        recycleBitmap(mCoverBitmap);
        mBitmapChangeUtil = null;
        mCanvas = null;
        mSecondCanvas = null;
        mPaint = null;
        // 位图已回收，下次需要重新着色
        lastColor = 0;
        lastSecondColor = 0;
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            bitmap.recycle();
        }
    }

}
