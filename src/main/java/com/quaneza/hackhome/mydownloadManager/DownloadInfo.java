package com.quaneza.hackhome.mydownloadManager;

import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;

import java.io.File;

/**
 * One download task of DownloadManager, keyed by the game's id. It is also a Cupboard row in the
 * download database (downLoadData deletes by the id column), so all fields are storable types.
 * The state values are the same numbers as DownloadManager's STATE_ constants.
 */
public class DownloadInfo {

    public static final int NEW = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE = 2;
    public static final int WATTING = 3;
    public static final int INSTALLED = 4;
    public static final int ERR = 5;
    public static final int ZIPING = 6;
    public static final int INSTALLING = 7;

    /** Cupboard's row id. */
    public Long _id;

    private int id;
    private String thetitle;
    private String imageurl;
    private String downloadUrl;
    private String path;      // 安装包保存路径
    private int size;         // 总字节数
    private int currentLength; // 已下载字节数
    private int state;
    private String downloadSpeed;

    public DownloadInfo() {
    }

    /**
     * A new task for the game: named by its title (or app name when the title is empty), saved as
     * &lt;download dir&gt;/&lt;id&gt;.apk.
     */
    public static DownloadInfo create(AppInfo appInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = appInfo.getID();
        downloadInfo.thetitle = (appInfo.getTitle() == null || appInfo.getTitle().length() == 0)
                ? appInfo.getAppname() : appInfo.getTitle();
        downloadInfo.imageurl = appInfo.getImage();
        downloadInfo.downloadUrl = appInfo.getDownurl();
        downloadInfo.path = new File(App.mDownloadDir, appInfo.getID() + ".apk").getAbsolutePath();
        downloadInfo.size = 0;
        downloadInfo.currentLength = 0;
        downloadInfo.state = NEW;
        return downloadInfo;
    }

    public int getId() {
        return id;
    }

    public String getthetitle() {
        return thetitle;
    }

    public String getimageurl() {
        return imageurl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getdownloadSpeed() {
        return downloadSpeed;
    }

    public void setdownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }
}
