package com.quaneza.hackhome.globle;

import android.content.Context;
import android.os.Environment;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.apache.http.client.CookieStore;
import org.litepal.LitePal;
import org.xutils.x;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局Application：保存全局的上下文、登录的cookies和下载目录，并初始化各个库。
 * 它是Tinker的TinkerApplication：启动时先加载已合成的补丁，再由AppLike通过TinkerManager安装Tinker。
 */
public class App extends TinkerApplication {

    public App() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.quaneza.hackhome.globle.AppLike");
    }

    /**
     * The application context, set first thing in onCreate so every screen, service and receiver
     * can use it.
     */
    public static Context context;

    /**
     * Cookies of the logged-in session. Null until a login, registration or binding stores the
     * client's cookie store here; logging out or an expired session sets it back to null.
     */
    public static CookieStore cookieStore;

    /**
     * Set by the splash and guide screens when the "bdzstj" channel's remote config asks for it.
     * Starts false on every launch.
     */
    public static boolean isBaidu = false;

    /**
     * 下载目录: <external storage>/<package name>/download, the same folder the download manager
     * saves APKs in.
     */
    public static File mDownloadDir;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        mDownloadDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + getPackageName() + File.separator + "download");
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }

        // xUtils 3 (DensityUtil reads the screen density through it)
        x.Ext.init(this);
        // Universal Image Loader, used by the search and sort lists
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // FileDownloader, behind the download manager's tasks
        FileDownloader.setup(this);
        // LitePal models in db/
        LitePal.initialize(this);
        // 极光推送
        JPushInterface.init(this);
    }
}
