package com.quaneza.hackhome.utils;

import com.quaneza.hackhome.globle.App;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtils {

    /**
     * Folder for games received over Wi-Fi sharing: "receive" inside the download folder, ending
     * with a separator so a file name can be appended directly. The folder is created if missing.
     */
    public static String getReceiveFilesPath() {
        File dir = new File(App.mDownloadDir, "receive");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
