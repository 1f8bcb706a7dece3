/*
 * Downloads a picture, shrinks it and blurs it so it can serve as the background at the top of a
 * detail page. GetUrlBitmap fetches and decodes the image, scales it down by the given ratio and
 * hands the result to doBlur. doBlur runs three rounds of a horizontal and then a vertical box
 * blur over one pixel array. boxBlur keeps running channel sums over a sliding window, and index
 * maps a line and a position to an array slot, so the same routine handles both rows and columns.
 */
package com.quaneza.hackhome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片模糊处理（用作详情页顶部的背景）
 */
public class FastBlurUtil {

    private static final int BLUR_RADIUS = 8;

    /**
     * Downloads the picture, shrinks it by scaleRatio (2 gives half width and height) and blurs it.
     * Runs the network request on the calling thread, so call it off the main thread. Returns null
     * when the url is empty or the picture cannot be loaded.
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A ratio of 0 would divide by zero when the width is computed, so any value below 1 is
        // treated as 1, which keeps the full size.
        if (scaleRatio < 1) {
            scaleRatio = 1;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap origin = BitmapFactory.decodeStream(is);
            if (origin == null) {
                return null;
            }
            // Math.max keeps each side at least 1 pixel: a 3x3 picture with ratio 4 would
            // otherwise give 0, which createScaledBitmap does not accept.
            int width = Math.max(1, origin.getWidth() / scaleRatio);
            int height = Math.max(1, origin.getHeight() / scaleRatio);
            Bitmap scaled = Bitmap.createScaledBitmap(origin, width, height, true);
            // createScaledBitmap can return the same object when the size is unchanged (ratio 1),
            // so the original is recycled only when a new bitmap was made.
            if (scaled != origin) {
                origin.recycle();
            }
            return doBlur(scaled, BLUR_RADIUS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Three passes of a horizontal and vertical box blur, which come close to a gaussian blur of
     * the given radius.
     */
    private static Bitmap doBlur(Bitmap source, int radius) {
        // A mutable ARGB_8888 copy is needed so setPixels can write the result back and each pixel
        // packs into one int the way the channel shifts expect.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so the
        // finished result is always in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // window [i - r, i + r], clamped to the line
            for (int k = 0; k <= Math.min(r, len - 1); k++) {
                int p = in[index(line, k, w, horizontal)];
                a += (p >>> 24) & 0xff;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is the plain average of the pixels now in the window; near the ends
                // count is smaller, so edge pixels average fewer neighbours instead of using
                // padding.
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // The window slides forward one step: position i+r+1 is added and i-r is dropped,
                // so the next output sees i+1-r..i+1+r.
                int add = i + r + 1;
                if (add < len) {
                    int p = in[index(line, add, w, horizontal)];
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int remove = i - r;
                if (remove >= 0) {
                    int p = in[index(line, remove, w, horizontal)];
                    a -= (p >>> 24) & 0xff;
                    red -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    count--;
                }
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // In vertical mode the code walks down a column: line is the x coordinate and pos is the y
        // coordinate.
        return horizontal ? line * w + pos : pos * w + line;
    }
}
