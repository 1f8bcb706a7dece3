// Stand-in for the percent-support-extends library (com.zhy.android.percent.support), not served by any registry: only the members this app calls.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children may size themselves as a share of this layout with the layout
 * attributes layout_widthPercent / layout_heightPercent (any namespace), written like "30%",
 * "30%w" (of the width) or "30%h" (of the height). Width shares default to the width, height
 * shares to the height.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.widthPercent >= 0) {
                int base = lp.widthOfHeight ? height : width;
                if (base > 0) {
                    lp.width = (int) (base * lp.widthPercent);
                }
            }
            if (lp.heightPercent >= 0) {
                int base = lp.heightOfWidth ? width : height;
                if (base > 0) {
                    lp.height = (int) (base * lp.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        float widthPercent = -1;
        boolean widthOfHeight;
        float heightPercent = -1;
        boolean heightOfWidth;

        /**
         * Only layout_widthPercent and layout_heightPercent are read here. The library's other
         * percentage attributes, such as layout_marginPercent and layout_textSizePercent, are
         * ignored by this stub and have no effect.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) {
                return;
            }
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("layout_widthPercent".equals(name)) {
                    widthPercent = parsePercent(value);
                    widthOfHeight = value != null && value.trim().endsWith("h");
                } else if ("layout_heightPercent".equals(name)) {
                    heightPercent = parsePercent(value);
                    heightOfWidth = value != null && value.trim().endsWith("w");
                }
            }
        }

        private static float parsePercent(String value) {
            if (value == null) {
                return -1;
            }
            int end = value.indexOf('%');
            if (end <= 0) {
                return -1;
            }
            try {
                return Float.parseFloat(value.substring(0, end).trim()) / 100f;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
