/*
 * Holds background bitmaps in one process-wide LruCache keyed by int id. getInstance must run
 * first because it creates the cache; before that, saveBitmap does nothing and getBitmap returns
 * null.
 */
package com.quaneza.hackhome.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Description:lru缓存管理类
 */
public class LruCacheUtil {

    private static LruCache<Integer,Bitmap> mLruCache = null;

    //单例
    private static LruCacheUtil mLruCacheUtil;

    private LruCacheUtil() {
    }

    public static LruCacheUtil getInstance(){

        if(mLruCache == null)
            mLruCache= new LruCache<Integer, Bitmap>(10*1024*1024){
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getRowBytes()*value.getHeight();
                }
            };
        if (mLruCacheUtil == null) {
            mLruCacheUtil = new LruCacheUtil();
        }
        return mLruCacheUtil;
    }

    //缓存背景图片
    public static void saveBitmap(int id,Bitmap bitmap){

        if(SkinManager.isRealChangeSkin()&&mLruCache!=null){

            Bitmap bitmap2 = mLruCache.get(id);
            // This runs only while SkinManager.isRealChangeSkin() is true. A different bitmap
            // already under this id is recycled, so no view may still be drawing it. An id of 0 or
            // a null bitmap removes the old entry without storing anything.
            if(bitmap2!=null&&bitmap2!=bitmap){
                mLruCache.remove(id);
                bitmap2.recycle();
            }
            if(id!=0&&bitmap!=null){
                mLruCache.put(id,bitmap);
            }
        }

    }

    public static  Bitmap getBitmap(int id){
        return  mLruCache!=null?mLruCache.get(id):null;
    }
}
