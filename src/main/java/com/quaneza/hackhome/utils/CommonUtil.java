package com.quaneza.hackhome.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.db.downLoadData;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 通用工具：资源读取、图片加载、版本比较、下载记录的保存等
 *
 * The static image helpers load with Picasso and are not tied to a screen. An instance keeps track
 * of the loads it starts (Picasso requests tagged with the instance, Glide loads by view), so a list
 * adapter can stop all of them at once with cancelAllTasks.
 */
public class CommonUtil {

    /** APK Signing Block entry that holds the channel JSON ({"channel":"..."}). */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static String sQudaoName;
    /** Whether dataCopy has taken over the saved downloads in this process. */
    private static boolean sDownloadsMerged = false;

    /** Views this instance started a Glide load on. */
    private final Set<ImageView> mGlideViews = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());

    // ----------------------------------------------------------------- resources

    public static int getColor(int colorId) {
        return ContextCompat.getColor(App.context, colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(App.context, drawableId);
    }

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimens(int dimenId) {
        return App.context.getResources().getDimensionPixelSize(dimenId);
    }

    public static String getString(int stringId) {
        return App.context.getResources().getString(stringId);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // ----------------------------------------------------------------- text

    /**
     * How many times sub occurs in str, without overlaps; "@a@b" and "@" give 2.
     */
    public static int countStr(String str, String sub) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int index = str.indexOf(sub);
        while (index != -1) {
            count++;
            index = str.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /**
     * True when the server version is newer than the local one. Both are dotted numbers
     * ("1.2.10"); parts are compared as numbers from the left, a missing part counts as 0, and a
     * part that is not a number is compared as text.
     */
    public boolean chetheVersion(String localVersion, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(localVersion)) {
            return true;
        }
        String[] local = localVersion.trim().split("\\.");
        String[] server = serverVersion.trim().split("\\.");
        int len = Math.max(local.length, server.length);
        for (int i = 0; i < len; i++) {
            String l = i < local.length ? local[i].trim() : "0";
            String s = i < server.length ? server[i].trim() : "0";
            int result;
            try {
                result = Long.valueOf(Long.parseLong(s)).compareTo(Long.parseLong(l));
            } catch (NumberFormatException e) {
                result = s.compareTo(l);
            }
            if (result != 0) {
                return result > 0;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------- downloads

    /**
     * 数据库转移: writes the download manager's current downloads into the download database
     * (db/downLoadData), replacing what was there, so HomeActivity can restore the list on the
     * next start.
     *
     * The first call in a process first takes over saved downloads the manager does not hold yet
     * (their file still existing, as HomeActivity restores them), so a screen reached before
     * HomeActivity (a push or a link) does not wipe the saved list.
     */
    public static void dataCopy() {
        DownloadManager manager = DownloadManager.getInstance();
        downLoadData dbdown = new downLoadData(App.context);
        if (!sDownloadsMerged) {
            sDownloadsMerged = true;
            List<DownloadInfo> saved = dbdown.findAll();
            if (saved != null) {
                for (DownloadInfo info : saved) {
                    if (!manager.getDownloadMap().containsKey(info.getId())
                            && !TextUtils.isEmpty(info.getPath()) && new File(info.getPath()).exists()) {
                        manager.getDownloadMap().put(info.getId(), info);
                        if (info.getState() == DownloadManager.STATE_FINISH) {
                            manager.getfinishDownloadMap().put(info.getId(), info);
                        }
                    }
                }
            }
        }
        List<DownloadInfo> infos;
        try {
            infos = new ArrayList<DownloadInfo>(manager.getDownloadMap().values());
        } catch (Exception e) {
            // the map changed while being copied; the next pause saves it
            e.printStackTrace();
            return;
        }
        dbdown.deleteAll();
        for (DownloadInfo info : infos) {
            if (info != null) {
                dbdown.addDownloadinfo(info);
            }
        }
    }

    /**
     * 继续下载: restarts the downloads that were running or waiting when their tasks stopped.
     */
    public static void keepdownload() {
        DownloadManager.getInstance().jixuxiazai();
    }

    // ----------------------------------------------------------------- system

    /**
     * Whether one of this app's accessibility services (used for automatic installs) is switched
     * on in the system settings.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            enabled = 0;
        }
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        String prefix = context.getPackageName() + "/";
        for (String service : services.split(":")) {
            if (service.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file path behind a media content uri, or "" when the media store has none.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                return path == null ? "" : path;
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 渠道名: the channel written into the installed APK's signing block (entry 0x71777777, a JSON
     * object with "channel"). "" when the APK carries none. Read once and kept.
     */
    public static String getWalleQudaoName() {
        if (sQudaoName != null) {
            return sQudaoName;
        }
        String channel = "";
        try {
            ApplicationInfo info = App.context.getApplicationInfo();
            String json = readChannelBlock(new File(info.sourceDir));
            if (!TextUtils.isEmpty(json)) {
                channel = new JSONObject(json).optString("channel", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sQudaoName = channel;
        return sQudaoName;
    }

    private static String readChannelBlock(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        try {
            long fileLength = raf.length();
            if (fileLength < 22) {
                return null;
            }
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes
            long eocd = -1;
            long minPos = Math.max(0, fileLength - 22 - 0xffff);
            for (long pos = fileLength - 22; pos >= minPos; pos--) {
                raf.seek(pos);
                if (readIntLE(raf) == 0x06054b50) {
                    raf.seek(pos + 20);
                    int commentLength = readShortLE(raf);
                    if (pos + 22 + commentLength == fileLength) {
                        eocd = pos;
                        break;
                    }
                }
            }
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 16);
            long cdOffset = readIntLE(raf) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            // the block ends with its size (8 bytes) and the 16-byte magic, just before the
            // central directory
            byte[] magic = new byte[16];
            raf.seek(cdOffset - 16);
            raf.readFully(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            raf.seek(cdOffset - 24);
            long blockSize = readLongLE(raf);
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0) {
                return null;
            }
            long pos = blockStart + 8;
            long end = cdOffset - 24;
            while (pos + 12 <= end) {
                raf.seek(pos);
                long pairLength = readLongLE(raf);
                if (pairLength < 4 || pos + 8 + pairLength > end) {
                    return null;
                }
                int id = readIntLE(raf);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (pairLength - 4)];
                    raf.readFully(value);
                    return new String(value, "UTF-8");
                }
                pos += 8 + pairLength;
            }
            return null;
        } finally {
            raf.close();
        }
    }

    private static int readIntLE(RandomAccessFile raf) throws Exception {
        int b0 = raf.read(), b1 = raf.read(), b2 = raf.read(), b3 = raf.read();
        return (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24;
    }

    private static int readShortLE(RandomAccessFile raf) throws Exception {
        int b0 = raf.read(), b1 = raf.read();
        return (b0 & 0xff) | (b1 & 0xff) << 8;
    }

    private static long readLongLE(RandomAccessFile raf) throws Exception {
        long low = readIntLE(raf) & 0xffffffffL;
        long high = readIntLE(raf) & 0xffffffffL;
        return low | (high << 32);
    }

    /**
     * The signed values sent with the third-party login and binding requests, in the order int,
     * str, sign: the current time in seconds, a random 16-letter string, and the lower-case MD5 of
     * the two joined.
     */
    public static String[] getShareNumber() {
        String intStr = String.valueOf(System.currentTimeMillis() / 1000);
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            str.append(letters.charAt(random.nextInt(letters.length())));
        }
        String sign = md5(intStr + str);
        if (sign == null) {
            return null;
        }
        return new String[]{intStr, str.toString(), sign};
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Event properties for Zhuge's endTrack. The screens send no properties of their own, so the
     * object is empty.
     */
    public static JSONObject getZhuGeJson() {
        return new JSONObject();
    }

    // ----------------------------------------------------------------- images (static, Picasso)

    /**
     * 游戏图标: rounded corners of radius dp, resized to width x height pixels (0 x 0 keeps the
     * picture's size). Accepts a url or a local file path; an empty one shows the empty icon.
     */
    public static void setthePicasoImage(Context context, ImageView imageView, String url, int radius, int width, int height) {
        RequestCreator creator = picassoRequest(context, url);
        if (creator == null) {
            imageView.setImageResource(R.drawable.app_emptiicon);
            return;
        }
        if (width > 0 && height > 0) {
            creator.resize(width, height).centerCrop();
        }
        if (radius > 0) {
            creator.transform(new RoundCornerTransformation(dip2px(context, radius)));
        }
        creator.placeholder(R.drawable.app_emptiicon)
                .error(R.drawable.app_emptiicon)
                .into(imageView);
    }

    /**
     * 用户头像: cut into a circle, cached like any picture.
     */
    public static void setroundpic(final ImageView imageView, final String url) {
        loadRoundPic(imageView, url, false);
    }

    /**
     * 用户头像 without the memory or HTTP cache, so a newly uploaded avatar shows at once. Can be
     * called from any thread; an empty url shows the empty icon.
     */
    public static void setroundpicNocache(final ImageView imageView, final String url) {
        loadRoundPic(imageView, url, true);
    }

    private static void loadRoundPic(final ImageView imageView, final String url, final boolean noCache) {
        if (imageView == null) {
            return;
        }
        imageView.post(new Runnable() {
            @Override
            public void run() {
                RequestCreator creator = picassoRequest(App.context, url);
                if (creator == null) {
                    imageView.setImageResource(R.drawable.app_emptiicon);
                    return;
                }
                if (noCache) {
                    creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE);
                }
                creator.transform(new CircleTransformation())
                        .placeholder(R.drawable.app_emptiicon)
                        .error(R.drawable.app_emptiicon)
                        .into(imageView);
            }
        });
    }

    /**
     * A Picasso request for a url or a local path, or null when there is nothing to load. In
     * traffic-saving mode on mobile data ("isshengliuliang" and "theNetState_3G") remote pictures
     * are not fetched and null is returned too.
     */
    private static RequestCreator picassoRequest(Context context, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return null;
        }
        Picasso picasso = Picasso.with(context.getApplicationContext());
        if (url.startsWith("/")) {
            return picasso.load(new File(url));
        }
        if (isSavingTraffic() && url.startsWith("http")) {
            return null;
        }
        return picasso.load(url);
    }

    private static boolean isSavingTraffic() {
        return spUtil.getBoolean(App.context, "isshengliuliang", false)
                && spUtil.getBoolean(App.context, "theNetState_3G", false);
    }

    // ----------------------------------------------------------------- images (per instance)

    /**
     * A picture at its own size (banners, covers).
     */
    public void setNormalPicasoImage(Context context, ImageView imageView, String url) {
        RequestCreator creator = picassoRequest(context, url);
        if (creator == null) {
            imageView.setImageResource(R.drawable.aa_photo_empty);
            return;
        }
        creator.tag(this)
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .into(imageView);
    }

    /**
     * 指定尺寸: resized and cropped to width x height pixels.
     */
    public void setchicunPicasoImage(Context context, ImageView imageView, String url, int width, int height) {
        RequestCreator creator = picassoRequest(context, url);
        if (creator == null) {
            imageView.setImageResource(R.drawable.aa_photo_empty);
            return;
        }
        if (width > 0 && height > 0) {
            creator.resize(width, height).centerCrop();
        }
        creator.tag(this)
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .into(imageView);
    }

    /**
     * Article pictures in the horizontal list: resized to width x height pixels with rounded
     * corners of radius dp.
     */
    public void settheArticHoriImage(Context context, ImageView imageView, String url, int radius, int width, int height) {
        RequestCreator creator = picassoRequest(context, url);
        if (creator == null) {
            imageView.setImageResource(R.drawable.aa_photo_empty);
            return;
        }
        if (width > 0 && height > 0) {
            creator.resize(width, height).centerCrop();
        }
        if (radius > 0) {
            creator.transform(new RoundCornerTransformation(dip2px(context, radius)));
        }
        creator.tag(this)
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .into(imageView);
    }

    /**
     * A still picture (url or local path), cropped to the view.
     */
    public void loadBitmap(Context context, String url, ImageView imageView) {
        if (!canGlideLoad(url, imageView)) {
            return;
        }
        mGlideViews.add(imageView);
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * An animated gif (url or local path), cropped to the view.
     */
    public void loadGIF(Context context, String url, ImageView imageView) {
        if (!canGlideLoad(url, imageView)) {
            return;
        }
        mGlideViews.add(imageView);
        Glide.with(context.getApplicationContext())
                .load(url)
                .asGif()
                .centerCrop()
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * A single still picture shown widthDp wide, the view's height following the picture's
     * proportions.
     */
    public void loadIntoUseFitWidth_bitmap(final Context context, String url, final ImageView imageView, final int widthDp) {
        if (!canGlideLoad(url, imageView)) {
            return;
        }
        mGlideViews.add(imageView);
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            fitWidth(imageView, dip2px(context, widthDp), resource.getWidth(), resource.getHeight());
                        }
                        super.setResource(resource);
                    }
                });
    }

    /**
     * A single gif shown at the width the still pictures use (165 dp), the height following the
     * gif's proportions.
     */
    public void loadIntoUseFitWidth_gif(final Context context, String url, final ImageView imageView) {
        if (!canGlideLoad(url, imageView)) {
            return;
        }
        mGlideViews.add(imageView);
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.aa_photo_empty)
                .error(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        fitWidth(imageView, dip2px(context, 165), resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        super.onResourceReady(resource, animation);
                    }
                });
    }

    /**
     * Stops every load this instance started: Picasso requests by tag, Glide loads by view.
     */
    public void cancelAllTasks() {
        Picasso.with(App.context).cancelTag(this);
        List<ImageView> views = new ArrayList<ImageView>(mGlideViews);
        mGlideViews.clear();
        for (ImageView view : views) {
            if (view != null) {
                Glide.clear(view);
            }
        }
    }

    private boolean canGlideLoad(String url, ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        if (TextUtils.isEmpty(url) || (isSavingTraffic() && url.startsWith("http"))) {
            imageView.setImageResource(R.drawable.aa_photo_empty);
            return false;
        }
        return true;
    }

    private static void fitWidth(ImageView imageView, int width, int picWidth, int picHeight) {
        if (picWidth <= 0 || picHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = (int) ((float) width * picHeight / picWidth);
        imageView.setLayoutParams(params);
    }

    // ----------------------------------------------------------------- transformations

    /** Rounded corners of a radius in pixels. */
    private static class RoundCornerTransformation implements Transformation {
        private final int radius;

        RoundCornerTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            if (output != source) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            return "round_corner_" + radius;
        }
    }

    /** The largest centred circle of the picture. */
    private static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            if (squared != source) {
                source.recycle();
            }
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            squared.recycle();
            return output;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
