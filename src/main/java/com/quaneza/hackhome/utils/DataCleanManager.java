/*
 * Computes and clears the app's cache storage. The two clean methods pass the internal cache
 * folder, or the external one when storage is mounted, to deleteFilesByDirectory. That method
 * removes each entry through deleteFolderFile but keeps the folder itself, and deleteFolderFile
 * empties folders depth-first before removing them. getFolderSize walks the same trees to add up
 * file lengths.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)里的文件，cache目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存(/sdcard/Android/data/包名/cache)里的文件，只在存储卡挂载时执行
     */
    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir may still give null; deleteFilesByDirectory skips a null folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Total size in bytes of the files under the folder, counted recursively. A plain file gives
     * its own length; null or a missing folder gives 0.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        // listFiles gives null when the folder cannot be read, and that folder then adds 0.
        // Example: a.txt of 100 bytes plus sub/b.txt of 50 bytes gives 100 + 50 = 150.
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File child : fileList) {
                if (child.isDirectory()) {
                    size = size + getFolderSize(child);
                } else {
                    size = size + child.length();
                }
            }
        }
        return size;
    }

    /**
     * Deletes the file at filePath, or everything inside the folder there. With deleteThisPath
     * true the folder itself goes too; an empty path does nothing.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        // Passing true makes each nested folder empty itself and then be removed,
                        // so the tree is deleted bottom-up.
                        deleteFolderFile(child.getAbsolutePath(), true);
                    }
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    File[] rest = file.listFiles();
                    // A folder is removed only once nothing is left inside; if any child could not
                    // be deleted, the folder stays.
                    if (rest == null || rest.length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the entries, so the cache folder itself remains.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    deleteFolderFile(item.getAbsolutePath(), true);
                }
            }
        }
    }
}
