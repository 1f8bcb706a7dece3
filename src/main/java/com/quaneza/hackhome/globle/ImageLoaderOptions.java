package com.quaneza.hackhome.globle;

import android.graphics.Bitmap;

import com.quaneza.hackhome.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Universal Image Loader 的显示配置
 */
public class ImageLoaderOptions {

    /**
     * Game icons: the empty icon while loading, for an empty url and on failure; cached in memory
     * and on disk; the loaded picture fades in over 300 ms.
     */
    public static DisplayImageOptions fadein_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_emptiicon)
            .showImageForEmptyUri(R.drawable.app_emptiicon)
            .showImageOnFail(R.drawable.app_emptiicon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();
}
