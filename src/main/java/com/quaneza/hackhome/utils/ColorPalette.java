package com.quaneza.hackhome.utils;

/**
 * 换肤可选的颜色
 */
public class ColorPalette {

    /**
     * The fifteen skins in order, matched by index with the names in R.array.pick_color_name. The
     * first is the official colour (SkinManager.OFFICIAL_COLOR).
     */
    public static final String[] OFFICAL_COLORS = {
            "#0cb25e", "#313638", "#113285", "#5f51b5", "#00bcd4",
            "#673ab7", "#7b0051", "#c177cd", "#7b90d2", "#20604f",
            "#007a87", "#c2185b", "#e91e63", "#ffaa01", "#282929"
    };
}
