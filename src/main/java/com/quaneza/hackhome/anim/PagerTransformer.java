package com.quaneza.hackhome.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 礼包页切换动画：当前页向左滑出，后一页从后方放大、淡入（页面按倒序绘制，后一页在下面）
 */
public class PagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1 || position > 1) {
            // off screen
            ViewHelper.setAlpha(page, 0);
        } else if (position <= 0) {
            // the page sliding out to the left moves normally
            ViewHelper.setAlpha(page, 1);
            ViewHelper.setTranslationX(page, 0);
            ViewHelper.setScaleX(page, 1);
            ViewHelper.setScaleY(page, 1);
        } else {
            // the next page stays in place behind, growing from MIN_SCALE and fading in
            ViewHelper.setAlpha(page, 1 - position);
            ViewHelper.setTranslationX(page, pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);
        }
    }
}
