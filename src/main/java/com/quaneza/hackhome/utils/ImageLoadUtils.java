/*
 * Wraps Glide requests that load remote or resource images into ImageViews, with each variant
 * choosing its own placeholder, caching, scaling and animation. Most loaders first reject an empty
 * String source. Five of them (load, loadGameIco, loadRoundPic, loadActiPic and the three-argument
 * loadBitmapIntoImg) show the app_emptiicon drawable instead of the real source when the stored
 * isshengliuliang and theNetState_3G flags are both true. Every Glide request starts from
 * App.context rather than from the Context argument. GlideRoundTransform supplies rounded corners
 * for loadRoundPic, and two helpers pull Bitmaps out for sharing or reuse.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;

import java.util.concurrent.ExecutionException;


public class ImageLoadUtils {


    /**
     * This is the default loader. On the normal path it caches the source data on disk (SOURCE),
     * skips animation, and shows aa_photo_empty while loading and on failure. A null or empty
     * source returns early without touching the ImageView, so any image already shown stays.
     */
    public static void load(Context activity, Object imgUrl, ImageView imageView) {
        if(imgUrl==null){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        // Both flags default to false, so a missing entry means the real source is loaded. Only
        // when both are true does the fallback below replace the request.
        boolean isshengliuliang = spUtil.getBoolean(App.context,"isshengliuliang",false);
        boolean theNetState_3G = spUtil.getBoolean(App.context,"theNetState_3G",false);
        //省流量
        if(isshengliuliang&&theNetState_3G){

            // Loads the local app_emptiicon resource as a static bitmap instead of imgUrl, so no
            // fetch of the source happens in this mode. The return keeps the real request from
            // also starting.
            Glide.with(App.context)
                    .load(R.drawable.app_emptiicon)
                    .asBitmap() //用于加载静态图片
                    .placeholder(R.drawable.app_emptiicon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.app_emptiicon)
                    .into(imageView);
            return;
        }
        Glide
                .with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(imageView);

    }


    /**
     * Uses the same checks and fallback as load, but the normal path sets no disk strategy and no
     * dontAnimate, so Glide's default caching and transitions apply.
     */
    public static void loadGameIco(Context activity, Object imgUrl, ImageView imageView) {
        if(imgUrl==null){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        boolean isshengliuliang = spUtil.getBoolean(App.context,"isshengliuliang",false);
        boolean theNetState_3G = spUtil.getBoolean(App.context,"theNetState_3G",false);
        //省流量
        if(isshengliuliang&&theNetState_3G){

            Glide.with(App.context)
                    .load(R.drawable.app_emptiicon)
                    .asBitmap() //用于加载静态图片
                    .placeholder(R.drawable.app_emptiicon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.app_emptiicon)
                    .into(imageView);
            return;
        }
        Glide
                .with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .into(imageView);

    }
    /**
     * Works like load, but both paths apply GlideRoundTransform. A radius of 0 becomes 5 dp, so
     * this method never produces square corners.
     */
    public static void loadRoundPic(Context activity, Object imgUrl, ImageView imageView, int radius) {
        if(imgUrl==null){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if(radius == 0)
            radius = 5;
        LogUtils.i("---------radious-----  = "+radius);
        boolean isshengliuliang = spUtil.getBoolean(App.context,"isshengliuliang",false);
        boolean theNetState_3G = spUtil.getBoolean(App.context,"theNetState_3G",false);
        //省流量
        if(isshengliuliang&&theNetState_3G){

            // Even the fallback path rounds the app_emptiicon bitmap with the same radius.
            Glide.with(App.context)
                    .load(R.drawable.app_emptiicon)
                    .asBitmap() //用于加载静态图片
                    .placeholder(R.drawable.app_emptiicon)
                    .transform(new GlideRoundTransform(activity,radius))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.app_emptiicon)
                    .into(imageView);
            return;
        }
        Glide
                .with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .transform(new GlideRoundTransform(activity, radius))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Draws the source onto a same-size ARGB_8888 bitmap through a clamped BitmapShader, painting
     * only a rounded rectangle, so pixels outside the corners are not drawn. outWidth and
     * outHeight are not consulted, so the output keeps the input's size.
     */
    public static class GlideRoundTransform extends BitmapTransformation {

        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            // Converts dp to pixels with the system display density. For example, dp 5 at density
            // 3.0 gives a corner radius of 15 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Reuses a pooled bitmap of matching size and config when the pool has one, and
            // allocates a new one otherwise.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle spans the whole bitmap, so the same radius rounds all four corners.
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The cache key is the class name plus the rounded pixel radius, e.g. a 15 px radius
            // gives the class name followed by 15. Transforms with equal radii therefore share
            // cached results, while different radii get separate entries.
            return getClass().getName() + Math.round(radius);
        }
    }

    //活动的
    public static void loadActiPic(Context activity, Object imgUrl, ImageView imageView) {
        // The normal path fits the whole picture inside the view (fitCenter), cross-fades over 100
        // ms and caches the source on disk.
        if(imgUrl==null){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        boolean isshengliuliang = spUtil.getBoolean(App.context,"isshengliuliang",false);
        boolean theNetState_3G = spUtil.getBoolean(App.context,"theNetState_3G",false);
        //省流量
        if(isshengliuliang&&theNetState_3G){
           Glide.with(App.context)
                    .load(R.drawable.app_emptiicon)
                    .asBitmap() //用于加载静态图片
                    .placeholder(R.drawable.app_emptiicon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.app_emptiicon)
                    .into(imageView);
            return;
        }

        Glide
                .with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .fitCenter()
                .crossFade(100)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Has no flag check, so it fetches the real source whatever the flags say. app_emptiicon
     * serves as both placeholder and error image, with fitCenter and a 100 ms cross-fade.
     */
    public static void loadSmall(Context activity, Object imgUrl, ImageView imageView) {
        if(imgUrl==null){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }

        Glide
                .with(App.context)
                .load(imgUrl)
                .error(R.drawable.app_emptiicon)
                .placeholder(R.drawable.app_emptiicon)
                .fitCenter()
                .crossFade(100)
                .into(imageView);
    }

    /**
     * Sets the view to a centre-cropped app_emptiicon, bypassing both memory and disk cache. It
     * needs no input checks because the source is a fixed resource.
     */
    public static void loadEmpty(Context activity, ImageView imageView) {
        Glide.with(App.context)
                .load(R.drawable.app_emptiicon)
                .error(R.drawable.app_emptiicon)
                .placeholder(R.drawable.app_emptiicon)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);
    }

    /***
     *  不缓存
     */
    public static void loadWithNoMemoryNoDisk(Context activity, String imgUrl, ImageView imageView) {
        // The three String variants below differ only in caching. This one uses neither memory nor
        // disk, so each call refetches imgUrl. TextUtils.isEmpty covers both null and "".
        if(TextUtils.isEmpty(imgUrl)) {
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }

        Glide.with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }
    /***
     *  缓存 NO disk
     */
    public static void loadWithMemoryNoDisk(Context activity, String imgUrl, ImageView imageView) {
        if(TextUtils.isEmpty(imgUrl)) {
            Log.i("---ImageLoadUtils---","the imgUrl is empty");
            return;
        }

        // Caches in memory only, so the image is fetched again once the memory entry is evicted or
        // the process ends.
        Glide.with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /***
     *  缓存 memory And disk
     */
    public static void loadWithMemoryAndDisk(Context activity, String imgUrl, ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            Log.i("---ImageLoadUtils---", "the imgUrl is empty");
            return;
        }
        // RESULT stores the decoded, resized image on disk rather than the original data, so a
        // later load at a different size has to go back to the source.
        Glide.with(App.context)
                .load(imgUrl)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /***
     *  压缩缩略图
     */
    public static void loadZipImg(Context activity, String imgUrl, ImageView imageView, float zipSize) {
        if (TextUtils.isEmpty(imgUrl)) {
            Log.i("---ImageLoadUtils---", "the imgUrl is empty");
            return;
        }
        // thumbnail(zipSize) also requests a copy at that fraction of the target size. For
        // example, 0.1 loads a 10% version that is shown until the full image replaces it.
        Glide.with(App.context)
                .load(imgUrl)
                .thumbnail(zipSize)
                .error(R.drawable.aa_photo_empty)
                .placeholder(R.drawable.aa_photo_empty)
                .into(imageView);
    }

   /**
    * Checks only for an empty String and logs nothing. The normal path decodes to a Bitmap
    * delivered to a SimpleTarget, which requests the original size by default. Only
    * onResourceReady touches the view, so imageView changes only when a bitmap arrives.
    */
   public static void loadBitmapIntoImg(Context activity, Object imgUrl, ImageView imageView) {
        if((imgUrl instanceof String) && TextUtils.isEmpty(((String)imgUrl + ""))){
           return;
       }
       boolean isshengliuliang = spUtil.getBoolean(App.context,"isshengliuliang",false);
       boolean theNetState_3G = spUtil.getBoolean(App.context,"theNetState_3G",false);
       //省流量
       if(isshengliuliang&&theNetState_3G){

           Glide.with(App.context)
                   .load(R.drawable.app_emptiicon)
                   .asBitmap() //用于加载静态图片
                   .placeholder(R.drawable.app_emptiicon)
                   .dontAnimate()
                   .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                   .error(R.drawable.app_emptiicon)
                   .into(imageView);
           return;
       }
        Glide.with(App.context)
                .load(imgUrl)
                .asBitmap()
                .placeholder(R.drawable.app_emptiicon)
                .error(R.drawable.app_emptiicon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)   //加载成功之后存储，Bitmap入缓存
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);  //这里可以选择显示图片或者获取Bitamp之后做其它操作
                    }
           });
   }

   /**
    * Resizes to width×height via override and binds Glide directly to the view. It has no flag
    * check, so the real source is fetched regardless of the flags.
    */
   public static void loadBitmapIntoImg(Context activity, Object imgUrl, ImageView imageView, int width, int height) {
        if (imgUrl instanceof String && TextUtils.isEmpty(((String) imgUrl + ""))) {
           Log.i("---ImageLoadUtils---", "the imgUrl is empty");
           return;
       }
       Glide.with(App.context)
               .load(imgUrl)
               .override(width, height)
               .placeholder(R.drawable.app_emptiicon)
               .error(R.drawable.app_emptiicon)
               .into(imageView);
   }

    /**
     * Always returns null. The bitmap is fetched on an AsyncTask and attached to paramsToShare in
     * onPostExecute, so sharing must happen after that runs. An empty url only prints a stack
     * trace, and a failed fetch leaves paramsToShare unchanged.
     */
    public static Bitmap getBitmapForWX(Platform.ShareParams paramsToShare,final String url,final int w,final int h){
        if(TextUtils.isEmpty(url)){
            new Exception("获取bitmap的url为空").printStackTrace();
        }else{
            new AsyncTask<String,Integer,Bitmap>(){
                @Override
                protected Bitmap doInBackground(String... params) {
                    try {
                        // get() blocks this background thread until Glide finishes the
                        // centre-cropped w×h bitmap, so this call must not run on the main thread.
                        return Glide.with(App.context)
                                .load(url)
                                .asBitmap()
                                .centerCrop()
                                .into(w, h).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Runs on the main thread after doInBackground. A null result leaves the share
                    // parameters without image data.
                    if(bitmap!= null){
                        LogUtils.i("获取到图片啦！~~~~~");
                        paramsToShare.setImageData(bitmap);
                    }
                }
            }.execute(new String[]{url});
        }
        return null;
    }

    /**
     * Finds the displayed bitmap by exact class: first GlideBitmapDrawable or plain
     * BitmapDrawable, then getCurrent() if that is a GlideBitmapDrawable. Any other drawable,
     * including subclasses of BitmapDrawable, yields null.
     */
    public static Bitmap getBitmapForView(@NonNull ImageView imageView) {
        Bitmap bitmap = null;
        Drawable drawable = imageView.getDrawable();
        if (drawable.getClass() == GlideBitmapDrawable.class) {
            bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        }else if(drawable.getClass() == BitmapDrawable.class) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }else if(drawable.getCurrent() instanceof GlideBitmapDrawable) {
            bitmap = ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap();
        }
        return bitmap;
    }
}
