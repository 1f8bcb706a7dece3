/*
 * Animates ViewPager pages by their offset from the centre. Pages more than one page away become
 * transparent; pages within one page shrink toward 85% and fade toward half opacity, and are
 * shifted back toward the centre by part of the space lost to shrinking.
 */
package com.quaneza.hackhome.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 礼包详情页卡切换动画：离开中间的页面缩小到85%并变淡
 */
public class DetailPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(page, 0);
        } else {
            // Scale is 1 minus the distance but never below 0.85, e.g. position 0.1 gives 0.9, and
            // from 0.15 outward it stays at 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Margins are half the size lost to scaling: a 1000-pixel-wide page at 0.85 gives
            // horzMargin 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // keep the shrunk pages next to each other instead of leaving a gap
            if (position < 0) {
                ViewHelper.setTranslationX(page, horzMargin - vertMargin / 2);
            } else {
                ViewHelper.setTranslationX(page, -horzMargin + vertMargin / 2);
            }
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);
            // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1, e.g. scale 0.925 gives alpha
            // 0.75.
            ViewHelper.setAlpha(page, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
