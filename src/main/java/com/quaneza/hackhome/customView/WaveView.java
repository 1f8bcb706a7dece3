/*
 * start marks the view as running and runs mSpawnTask, which adds a start time to
 * mCircleStartTimes and reposts itself every second while running. onDraw turns each start time
 * into a radius and an alpha from its age over mDuration, drops expired times, and schedules the
 * next frame 16 ms later while any remain. The spawn task is removed on detach and restarted on
 * attach if the view is still running.
 */
package com.quaneza.hackhome.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹背景：start后从中心不断扩散出圆圈，每个圆在duration内由小变大并逐渐透明，stop后停止产生新圆。
 */
public class WaveView extends View {

    /** 每隔多久产生一个新圆 */
    private static final long SPAWN_INTERVAL = 1000;
    /** 圆开始时的半径占最大半径的比例 */
    private static final float INITIAL_RADIUS_RATE = 0.15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDuration = 2000;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Holds one spawn time in ms per live circle; entries are removed only in onDraw, once a
     * circle has fully expanded.
     */
    private final List<Long> mCircleStartTimes = new ArrayList<>();
    private boolean mIsRunning;
    private long mLastSpawnTime;

    private final Runnable mSpawnTask = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                addCircle();
                postDelayed(this, SPAWN_INTERVAL);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 每个圆从出现到消失的时间
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * 控制圆扩散快慢变化的插值器
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Removing any pending post first keeps a single spawn chain; running the task
            // directly shows the first circle at once.
            removeCallbacks(mSpawnTask);
            mSpawnTask.run();
        }
    }

    /**
     * 停止产生新圆，已有的圆扩散完后消失
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mSpawnTask);
    }

    private void addCircle() {
        long now = System.currentTimeMillis();
        // Skips a spawn less than 500 ms after the previous one. For example, stop then start 300
        // ms later adds no second circle, and the next one comes from the reposted task a second
        // later.
        if (now - mLastSpawnTime < SPAWN_INTERVAL / 2) {
            return;
        }
        mLastSpawnTime = now;
        mCircleStartTimes.add(now);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float initialRadius = maxRadius * INITIAL_RADIUS_RATE;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int baseAlpha = mPaint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircleStartTimes.iterator();
        while (iterator.hasNext()) {
            long startTime = iterator.next();
            // For example, mDuration 2000 and age 500 give percent 0.25. In a 200 by 100 view,
            // maxRadius is 50 and initialRadius 7.5, so a linear interpolator gives radius 18.125
            // at alpha 255 × 0.75 = 191.
            float percent = (now - startTime) / (float) mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(percent);
            float radius = initialRadius + (maxRadius - initialRadius) * value;
            mPaint.setAlpha((int) (baseAlpha * (1f - value)));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        // Restores the colour's own alpha, so the next frame fades from the unfaded value again.
        mPaint.setAlpha(baseAlpha);
        if (!mCircleStartTimes.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removed the posted task, so a view that is still running restarts
        // the chain here.
        if (mIsRunning) {
            removeCallbacks(mSpawnTask);
            mSpawnTask.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mSpawnTask);
    }
}
