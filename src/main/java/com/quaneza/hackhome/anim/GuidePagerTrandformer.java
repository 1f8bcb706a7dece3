/*
 * Animates ViewPager page changes as a 3D turn: a page left of centre hinges on its right edge,
 * one right of centre hinges on its left edge, and each rotates about the Y axis by up to 90
 * degrees while fading out as it moves away.
 */
package com.quaneza.hackhome.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class GuidePagerTrandformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // pages outside the visible range only get their rotation reset
        if (position < -1 || position > 1) {
            ViewHelper.setRotation(page, 0);

        } else if (position <= 0) {
            ViewHelper.setPivotX(page, page.getWidth());
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            // For position -0.5 this gives -45 degrees, and the alpha that follows becomes 0.5.
            ViewHelper.setRotationY(page, 90 * position);
            page.setAlpha(1 - Math.abs(position));

        } else {
            ViewHelper.setPivotX(page, 0);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            ViewHelper.setRotationY(page, 90 * position);
            page.setAlpha(1 - position);
        }
    }
}
