/*
 * Runs app downloads from start to install and keeps list rows showing each download's state.
 * download() either sends the link to a browser or creates a DownloadInfo and hands it to
 * downloadtheTask. That queues a DownloadTask on ThreadPoolManager, whose FileDownloader listener
 * records the library task id in DownloadTaskidMap, updates the DownloadInfo and calls the notify
 * methods. Those methods run every registered DownloadObserver on the UI thread. A finished
 * archive goes through upZipFile and a finished APK through instalsapkAndnotifi. Rows attach
 * observers through addDownloadTask or addDownloadObserver, keyed by their TextView, and
 * refreshDownloadState turns a state into bar and label styling.
 */
package com.quaneza.hackhome.mydownloadManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.db.downAppinfoData;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SizeConverter;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lewis.easyhttp.request.Easy;
import com.lewis.easyhttp.request.EasyDownloadListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;

/**
 * One eagerly built instance holds all download state. Every map is keyed by the app ID
 * (AppInfo.ID, which is also DownloadInfo.getId()), except instalApps, which is keyed by title,
 * and viewObservers, which is keyed by view. The maps are plain HashMaps with no locking. They are
 * written from downloader callbacks, UI clicks and UI-thread runnables.
 */
public class DownloadManager {

    /**
     * Built once when the class loads, from external storage plus the package name, so App.context
     * must already be set by then; the constructor creates the folder. DownloadTask saves archives
     * under App.mDownloadDir instead, and APKs go to each DownloadInfo's own path.
     */
    public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + App.context.getPackageName() + File.separator + "download";
    /**
     * Created when the class loads, so the constructor's use of App.context (database helpers,
     * notification service) happens on first access to DownloadManager.
     */
    private static DownloadManager mInstance = new DownloadManager();

    private final NotificationManager mNotificationManager;
    /**
     * A single builder is reused for every completion notification. Each call to
     * instalsapkAndnotifi overwrites its title, text and intent before building, and the
     * notification id is the app ID, so each app keeps its own entry in the shade.
     */
    private NotificationCompat.Builder mBuilder;


    /**
     * States stored in DownloadInfo. downloadtheTask starts a transfer only from NONE, PAUSE or
     * ERROR, and sets WAITING when it queues the task. The first progress callback sets
     * DOWNLOADING. completed() then sets ZIP_JIEYA for archives, JM_INSTAL when the silent-install
     * setting is on, or FINISH.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_ERROR = 5;
    /**
     * Kept while an archive is unpacked; upZipFile replaces it with FINISH or JM_INSTAL once an
     * APK entry has been written.
     */
    public static final int STATE_ZIP_JIEYA = 6;
    public static final int STATE_JM_INSTAL = 7;  //静默安装

    /**
     * Filled only by download() when an app has no entry yet, and emptied by delethedownload.
     * jixuxiazai walks it to requeue unfinished transfers, and every row looks its app up here.
     */
    public HashMap<Integer, DownloadInfo> downloadInfoMap = new HashMap<>();
    /**
     * This class only hands it out through getHandlerMap and never puts anything into it.
     */
    public HashMap<Integer, HttpHandler> handlerMap = new HashMap<>();
    /**
     * The Runnable queued for each app. Pause, completion and delete pass it to
     * ThreadPoolManager.remove. It is written after execute(), so it holds the latest task for
     * that app.
     */
    public HashMap<Integer, DownloadTask> TaskMap = new HashMap<>();
    /**
     * Maps the app ID to the FileDownloader task id. The first listener callback for a transfer
     * stores the id, and later callbacks keep it. pause() needs this id, completed() and
     * delethedownload drop it, and jixuxiazai runs only while it is empty.
     */
    public HashMap<Integer, Integer> DownloadTaskidMap = new HashMap<>();
    /**
     * Maps the title to the file path. A title keeps the first path stored for it, because every
     * writer checks containsKey first.
     */
    public HashMap<String, String> instalApps = new HashMap<>();
    private AlertDialog alertDialog;
    /**
     * Status parsed by the last inittheData response. 200, 300 and 320 have their own branches,
     * and anything else, including a null body (stored as 0), gets the failure toast.
     */
    int code = 0;
    private final Gson gson;
    /**
     * Called with no null check from three places: addDownloadObserver and both
     * refreshDownloadState overloads, the first time they see a finished state for an app. A
     * screen must set a listener, or NO_FINISH_LISTENER, before rows can reach those paths.
     */
    public Finishlistnner finishlistnner;
    // Holds no screen: a screen that set its own listener leaves this one when it goes (the listener is called unchecked).
    public static final Finishlistnner NO_FINISH_LISTENER = new Finishlistnner() {
        @Override
        public void shownfinishi() {
        }
    };
    /**
     * Apps already reported to finishlistnner. The containsKey guard means one report per app
     * until delethedownload removes the entry, after which the next finished state reports again.
     */
    public HashMap<Integer, DownloadInfo> finishApps = new HashMap<>();


    /**
     * Observers iterated on the UI thread by the notify methods. Each observer hears every app's
     * events and must filter by ID itself.
     */
    private ArrayList<DownloadObserver> observerList = new ArrayList<>();
    /**
     * Shared client with 5-second connect and read timeouts and no response caching. It serves the
     * download count, the reservation request and the experience request, and the last two also
     * change its cookie store.
     */
    public HttpUtils utils = new HttpUtils();
    private downAppinfoData appdatabase;
    private yuyueappDb yuyuedb;
    private AppInfo mAppInfo = null;
    private apkInstalUtils apkutils;
    /**
     * Last update flag that showtheStatus got per app. refreshDownloadState reads it so an
     * installed app that is being updated still shows progress instead of the open button.
     */
    private HashMap<Integer, Boolean> gengxinMap = new HashMap<>();
    /**
     * Maps a row's label to the observer bound to it, so rebinding a recycled row can find and
     * drop the observer left from its previous app.
     */
    private HashMap<TextView, DownloadObserver> viewObservers = new HashMap<>();

    /**
     * The order matters: the client is configured first, then the download folder is made, then
     * the database helpers, Gson and notification objects are built. All of them use App.context.
     */
    private DownloadManager() {
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        File dir = new File(DOWNLOAD_DIR);

        if (!dir.exists())
            dir.mkdirs();

        appdatabase = new downAppinfoData(App.context);
        yuyuedb = new yuyueappDb(App.context);
        apkutils = new apkInstalUtils();
        gson = new Gson();
        mNotificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(App.context);

    }

    /**
     * Returns the instance built at class load, so no locking is needed.
     */
    public static DownloadManager getInstance() {
        return mInstance;
    }

    public HashMap<Integer, DownloadInfo> getDownloadMap() {
        return downloadInfoMap;
    }


    public HashMap<Integer, DownloadInfo> getfinishDownloadMap() {
        return finishApps;
    }

    public HashMap<Integer, HttpHandler> getHandlerMap() {
        return handlerMap;
    }

    public HashMap<Integer, DownloadTask> getTaskMap() {
        return TaskMap;
    }

    /**
     * Plain substring test on the whole URL, so the marker matches anywhere, including in a query
     * string. A null URL throws NullPointerException here.
     */
    private boolean isBaiduPanLink(String downUrl) {
        return downUrl.contains("pan.baidu");
    }

    private boolean flag;


    // 下载app
    public void download(AppInfo appInfo) {

        // Three outcomes. First, when the wifi-only setting is on and onley3G reports 1, only a
        // toast is shown asking to turn the setting off, and nothing is downloaded or counted.
        // Second, when the official-site setting is on or isBaiduPanLink matches, the link is
        // opened in a browser. Third, otherwise the app downloads it itself. The last two both
        // send a download-count hit.
        if (spUtil.getBoolean(App.context, "is_xiaz_onlywifi", false) && NetStateAndFailDialog.onley3G(App.context) == 1) {
            MyToast.safeShow(App.context, "您设置了仅在wifi网络下载,请先关闭", Toast.LENGTH_LONG);
        } else if (spUtil.getBoolean(App.context, "isxiaz_website_down", false) || isBaiduPanLink(appInfo.getDownurl())) {  //如果设置了打开官网直接下载或者下载地址是百度“网盘连接”那么就要使用浏览器去下
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(appInfo.getDownurl());
            intent.setData(content_url);
            // Tries the stock browser component first. If that activity is missing, the component
            // is cleared so the system picks any VIEW handler. A second failure is not caught and
            // reaches the caller.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                App.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setComponent(null);
                App.context.startActivity(intent);
            }
            jiludownload(appInfo.ID);
        } else {
            // An existing entry is reused, so a second tap on a paused or failed app resumes the
            // same DownloadInfo. Only a new entry is written to the database.
            DownloadInfo downloadInfo = downloadInfoMap.get(appInfo.ID);
            if (downloadInfo == null) {
                downloadInfo = DownloadInfo.create(appInfo);
                downloadInfoMap.put(downloadInfo.getId(), downloadInfo);
                jieg = appdatabase.addDownloadinfo(appInfo);
                // When the insert returns -1, the whole downappinfo.db file is deleted and
                // recreated, and the app is inserted again. The result of that second insert is
                // not checked.
                if (jieg == -1) {
                    App.context.deleteDatabase("downappinfo.db");
                    appdatabase = new downAppinfoData(App.context);
                    appdatabase.addDownloadinfo(appInfo);
                }
                mAppInfo = appInfo;
            }
            // Runs even for an app already waiting or downloading. downloadtheTask ignores those
            // states, but jiludownload still sends one more count hit.
            downloadtheTask(downloadInfo);
            jiludownload(appInfo.ID);
        }

    }

    /**
     * Row id returned by the last addDownloadinfo call in download(); -1 triggers the database
     * rebuild.
     */
    long jieg;

    /**
     * Rebuilds the client with the same settings as the constructor when the field is null.
     * Cookies are attached only when both a cookie store and the logged-in flag exist.
     */
    private void jiludownload(int id) {  //统计下载量
        if (utils == null) {
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        if (App.cookieStore != null && spUtil.getBoolean(App.context, "isthedenglu", false)) {
            utils.configCookieStore(App.cookieStore);
        }
        // GET to the download-count endpoint with the app ID. Both callbacks are empty, so a
        // failure is silent and never affects the download.
        utils.send(HttpRequest.HttpMethod.GET, "http://stats.example/app_log.asp?t=down&id=" + id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /**
     * Starts a transfer only from NONE, PAUSE or ERROR, so repeated clicks while waiting or
     * downloading do nothing. An empty URL is shown as an error with a toast instead of queueing.
     */
    public void downloadtheTask(DownloadInfo downloadInfo) {
        int state = downloadInfo.getState();

        if (state == STATE_NONE || state == STATE_PAUSE || state == STATE_ERROR) {
            String downUrl = downloadInfo.getDownloadUrl();
            if (TextUtils.isEmpty(downUrl)) {
                MyToast.safeShow(App.context, "当前无下载资源,请稍后再试~!", Toast.LENGTH_SHORT);
                downloadInfo.setState(STATE_ERROR);
                notifyDownloadStateChange(downloadInfo);
            } else {
                DownloadTask downloadTask = new DownloadTask(downloadInfo);
                flag = true;
                // WAITING is announced before the task is queued, so rows switch to the waiting
                // label even if the pool cannot run the task yet.
                downloadInfo.setState(STATE_WAITING);
                notifyDownloadStateChange(downloadInfo);
                ThreadPoolManager.getInstance().execute(downloadTask);
                // Stored after execute(), so the map always points at the most recently queued
                // task for this app, replacing any older one.
                TaskMap.put(downloadInfo.getId(), downloadTask);
            }
        }
    }

    /**
     * Requeues every entry still marked DOWNLOADING or WAITING, without changing or announcing its
     * state. It does nothing at all if any FileDownloader id is recorded, and it leaves PAUSE and
     * ERROR entries alone.
     */
    public void jixuxiazai() {   //断点下载


        if (DownloadTaskidMap.size() <= 0) {

            Collection<DownloadInfo> c = downloadInfoMap.values();
            Iterator<DownloadInfo> it = c.iterator();
            while (it.hasNext()) {
                DownloadInfo downlaodinfos = it.next();
                if (downlaodinfos.getState() == STATE_DOWNLOADING || downlaodinfos.getState() == STATE_WAITING) {
                    DownloadTask downloadTask = new DownloadTask(downlaodinfos);
                    ThreadPoolManager.getInstance().execute(downloadTask);
                    TaskMap.put(downlaodinfos.getId(), downloadTask);
                }
            }
        }

    }


    /**
     * Records the title and path, then installs. With the silent-install setting on it runs
     * installSlient; otherwise it opens the system package installer on the file. In both cases it
     * then posts a notification whose tap reopens the installer.
     */
    private void instalsapkAndnotifi(DownloadInfo downloadInfo) {   //安装app

        if (!instalApps.containsKey(downloadInfo.getthetitle())) {
            instalApps.put(downloadInfo.getthetitle(), downloadInfo.getPath());
        }
        if (spUtil.getBoolean(App.context, "is_instal_jingmo", false)) {       //判断是否开启静默安装
            installSlient(downloadInfo);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + downloadInfo.getPath()), "application/vnd.android.package-archive");
            App.context.startActivity(intent);
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(downloadInfo.getthetitle())
                .setContentIntent(setinstalApp(downloadInfo))
                .setContentText("下载完成,点击安装")
                .setTicker(downloadInfo.getthetitle() + "下载完成,点击安装");
        // The finish-sound setting defaults to true when unset, so sound, vibration and lights are
        // on unless the user turns them off.
        if (spUtil.getBoolean(App.context, "isxiaz_finish_voice", true)) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        }

        mBuilder.setAutoCancel(true);
        // Uses the app ID as the notification id, so delethedownload can cancel it with the same
        // number, and a later completion of the same app replaces it.
        mNotificationManager.notify(downloadInfo.getId(), mBuilder.build());
    }

    /**
     * Runs a package-manager reinstall (the -r flag) of the downloaded file inside a root shell.
     * The shell output is read into two builders, but the result is not checked, so the state
     * becomes FINISH whether or not the install worked.
     */
    private void installSlient(DownloadInfo downloadInfo) {
        String cmd = "pm install -r " + downloadInfo.getPath();
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            // 申请su权限
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // 执行命令
            os.write(cmd.getBytes());
            // The newline runs the install line, and "exit" ends the shell so that waitFor() can
            // return.
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            // 获取返回结果
            process.waitFor();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All streams and the process are closed in finally, so a failed command still
            // releases them. A close error is only printed.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        downloadInfo.setState(STATE_FINISH);
        notifyDownloadStateChange(downloadInfo);
    }

    /**
     * Builds the notification's tap action. The app ID is the request code, so each app gets its
     * own PendingIntent for its own file.
     */
    private PendingIntent setinstalApp(DownloadInfo downinfo) {
        if (!instalApps.containsKey(downinfo.getthetitle())) {
            instalApps.put(downinfo.getthetitle(), downinfo.getPath());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + downinfo.getPath()), "application/vnd.android.package-archive");
        return PendingIntent.getActivity(App.context, downinfo.getId(), intent, 0);
    }

    /**
     * Opens the download list. Request code 0 is shared by every caller of this method.
     */
    public PendingIntent getdownloadIntent() {
        Intent intent = new Intent(App.context, DownLoadListActivity.class);
        return PendingIntent.getActivity(App.context, 0, intent, 0);
    }


    /**
     * Posts the loop to the UI thread. Observers receive the same mutable DownloadInfo, so they
     * read its fields as they are when the runnable runs, not when it was posted.
     */
    private void notifyDownloadStateChange(final DownloadInfo downloadInfo) {
        ThreadUtils.runUIThread(new Runnable() {
            @Override
            public void run() {

                for (DownloadObserver observer : observerList) {
                    observer.onDownloadStateChange(downloadInfo);
                }
            }
        });
    }

    /**
     * Same posting as the state notice, but observers use it for the percentage and can be called
     * once per FileDownloader progress event.
     */
    private void notifyDownloadProgressChange(final DownloadInfo downloadInfo) {
        ThreadUtils.runUIThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observerList) {
                    observer.onDownloadProgressChange(downloadInfo);
                }
            }
        });
    }

    /**
     * Returns null for an app that was never downloaded in this process or was removed by
     * delethedownload; rows use null to mean "not started".
     */
    public DownloadInfo getDownloadInfo(int appid) {
        return downloadInfoMap.get(appid);
    }

    /**
     * Same lookup as getDownloadInfo.
     */
    public DownloadInfo getDownloadInfoById(int appid) {
        return downloadInfoMap.get(appid);
    }

    // fileDownloader 框架支持暂停正在运行的任务
    public void pause(int appid) {
        // Needs the FileDownloader id that a listener callback stored for this app. The state is
        // not changed here; the listener's paused callback sets PAUSE.
        FileDownloader.getImpl().pause(DownloadTaskidMap.get(appid));
    }

    /**
     * Forgets a download. It cancels its notification, drops it from the info and finish maps,
     * stops the transfer, and removes its queued task. The downloaded file and the database row
     * are not touched; refreshDownloadState deletes the row itself after calling this.
     */
    public void delethedownload(int appid, String downloadUrl) {
        mNotificationManager.cancel(appid);
        if (downloadInfoMap.containsKey(appid)) {
            downloadInfoMap.remove(appid);
        }
        if (finishApps.containsKey(appid)) {
            finishApps.remove(appid);
        }
        // pause() runs before the id is removed, because it reads the FileDownloader id from this
        // same map.
        if (DownloadTaskidMap.containsKey(appid)) {
            pause(appid);
            Easy.cancelRequest(downloadUrl);
            DownloadTaskidMap.remove(appid);
        }
        if (TaskMap.containsKey(appid)) {
            ThreadPoolManager.getInstance().remove(TaskMap.get(appid));
        }
    }

    // 安装
    public void installApk(int appid) {
        // Does nothing when the app has no DownloadInfo. Otherwise it opens the installer on the
        // stored path, whether or not the file is still there.
        DownloadInfo downloadInfo = getDownloadInfo(appid);
        if (downloadInfo != null) {
            if (!instalApps.containsKey(downloadInfo.getthetitle())) {
                instalApps.put(downloadInfo.getthetitle(), downloadInfo.getPath());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + downloadInfo.getPath()), "application/vnd.android.package-archive");
            App.context.startActivity(intent);
        }
    }

    public void registerDownloadObserver(DownloadObserver downloadObserver) {
        // Ignores an observer that is already registered, so calling this again on every attach
        // never makes an observer fire twice.
        if (!observerList.contains(downloadObserver))
            observerList.add(downloadObserver);
    }

    /**
     * Uses list equality, so an observer that was never added, or null, is simply ignored.
     */
    public void unregisterDownloadObserver(DownloadObserver downloadObserver) {
        if (observerList.contains(downloadObserver))
            observerList.remove(downloadObserver);
    }

    /**
     * Registers a row's observer while the row's view is in a window: rows of a closed list or
     * screen stop hearing downloads and are no longer held here.
     */
    public void registerDownloadObserver(View view, final DownloadObserver downloadObserver) {
        // Registered at once because the view may already be attached, in which case no attach
        // event would come. The attach listener added to the view is never removed, so each call
        // on the same view adds one more listener.
        registerDownloadObserver(downloadObserver);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                registerDownloadObserver(downloadObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregisterDownloadObserver(downloadObserver);
            }
        });
    }

    /**
     * Unregisters the observer that addDownloadTask or addDownloadObserver gave this text, for a
     * screen that closes.
     */
    public void removeDownloadObserver(TextView tv_newRaider_xiaz) {
        // If the view has no recorded observer, remove() returns null and unregistering null does
        // nothing.
        unregisterDownloadObserver(viewObservers.remove(tv_newRaider_xiaz));
    }

    /**
     * Told once per app, through finishApps, when a row first shows a finished, unpacking or
     * silent-install state.
     */
    public interface Finishlistnner {
        void shownfinishi();
    }


    /**
     * Sets the row's base look, then lets the live state override it. An installed app not flagged
     * for update shows the full-bar open style and stops there. Otherwise the bar is filled with
     * the update or download style, and if a DownloadInfo exists, refreshDownloadState redraws the
     * row for its state.
     */
    public void showtheStatus(AppInfo appInfos, ProgressBar pb_jindutiao, TextView tv_newRaider_xiaz, boolean isgengxin) {
        if (appInfos != null) {
            // Stored before refreshDownloadState runs, because that method reads this flag to
            // decide whether an installed app shows the open button.
            gengxinMap.put(appInfos.getID(), isgengxin);
            if (apkutils.isAppInstalled(App.context, appInfos.packageName) && !isgengxin) {
                pb_jindutiao.setProgress(100);
                tv_newRaider_xiaz.setText("打开");
                pb_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
            } else {
                pb_jindutiao.setProgress(100);
                if (isgengxin) {
                    tv_newRaider_xiaz.setText("更新");
                    pb_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_gengxin));
                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                } else {
                    tv_newRaider_xiaz.setText("下载");
                    // Download styling: night mode uses the dark drawable, a custom skin tints the
                    // bar from the skin colours, and otherwise the default drawable is used.
                    if (SkinManager.isNightMode()) {
                        pb_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                    } else {
                        if (SkinManager.isChangeSkin()) {
                            BitmapChangeUtil.setProgressBg(App.context, pb_jindutiao, SkinManager.getSkinColor(), SkinManager.getAlphSkinColor("AA"));
                        } else {
                            pb_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                        }
                    }
                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                }
                DownloadInfo downloadInfo = getDownloadInfoById(appInfos.getID());
                if (downloadInfo != null && (downloadInfo.getId() == appInfos.getID())) {
                    refreshDownloadState(appInfos, downloadInfo, pb_jindutiao, tv_newRaider_xiaz);
                }
            }
        }
    }

    /**
     * Asks before downloading over mobile data. Back cannot close it. Continue calls download(),
     * and state 0 (a fresh download) also recolours the label. The dialog is kept in a field, so
     * each button dismisses the most recently shown dialog.
     */
    public void showdilog(Context context, final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz) {  //显示提示在移动网
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                if (state == 0) {
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                }
            }
        });
        builder.setView(theview);
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    public void addDownloadTask(final AppInfo appInfos, RelativeLayout rl_nerrader_jindu, final ProgressBar pb_jindutiao,
                                final TextView tv_newRaider_xiaz) {

        // The click action depends on the app's current state. With no DownloadInfo, onley3G
        // decides: 1 shows the mobile-data dialog, 0 shows the no-network dialog, and any other
        // value starts downloading. DOWNLOADING pauses and FINISH opens the installer. Any other
        // state goes through the same network check and then download(), which only restarts from
        // NONE, PAUSE or ERROR.
        rl_nerrader_jindu.setOnClickListener(new View.OnClickListener() {
            private DownloadInfo downloadInfo;

            @Override
            public void onClick(View v) {
                downloadInfo = getDownloadInfo(appInfos.getID());
                if (downloadInfo == null) {
                    if (NetStateAndFailDialog.onley3G(App.context) == 1) {   //如果设置了移动网络提示
                        DownloadManager.getInstance().showdilog(v.getContext(), 0, appInfos, tv_newRaider_xiaz);
                    } else if (NetStateAndFailDialog.onley3G(App.context) == 0) {
                        NetStateAndFailDialog.failDialog(App.context);
                    } else {
                        tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                        DownloadManager.getInstance().download(appInfos);
                    }
                } else if (downloadInfo.getState() == STATE_DOWNLOADING) {
                    DownloadManager.getInstance().pause(appInfos.getID());
                } else if (downloadInfo.getState() == STATE_FINISH) {
                    DownloadManager.getInstance().installApk(appInfos.getID());
                } else {   //如果设置了移动网络提示
                    if (NetStateAndFailDialog.onley3G(App.context) == 1) {
                        DownloadManager.getInstance().showdilog(v.getContext(), 1, appInfos, tv_newRaider_xiaz);
                    } else if (NetStateAndFailDialog.onley3G(App.context) == 0) {
                        NetStateAndFailDialog.failDialog(App.context);
                    } else {
                        DownloadManager.getInstance().download(appInfos);
                    }

                }
            }
        });
        // Drops the observer this label had before. In a recycled list row, the old observer would
        // still match its former app's ID and keep drawing that app's progress on the reused
        // views.
        unregisterDownloadObserver(viewObservers.get(tv_newRaider_xiaz));
        DownloadObserver observer = new DownloadManager.DownloadObserver() {
            @Override
            public void onDownloadStateChange(DownloadInfo downloadInfo) {  //进度的改变
                refreshDownloadState(appInfos, downloadInfo, pb_jindutiao, tv_newRaider_xiaz);
            }

            @Override
            public void onDownloadProgressChange(DownloadInfo downloadInfo) {
                // Every observer hears every download, so it acts only when the event's ID is this
                // row's app. The state-change path does the same check inside
                // refreshDownloadState.
                if (appInfos != null && appInfos.getID() == downloadInfo.getId()) {
                    // Float percentage of bytes received, cut to a whole number for the bar and
                    // label. For example, 2,500,000 of 10,000,000 bytes gives 25.0, so the bar is
                    // set to 25 and the text reads "25%".
                    float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                    if (downloadInfo.getState() == STATE_FINISH) {
                        pb_jindutiao.setProgress(100);
                        tv_newRaider_xiaz.setText(R.string.app_state_downloaded);
                        tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                    } else {
                        pb_jindutiao.setProgress((int) percent);
                        tv_newRaider_xiaz.setText((int) percent + "%");
                    }
                }
            }
        };
        // Recorded before registering, so the next binding of this label, or
        // removeDownloadObserver, can find and drop this observer.
        viewObservers.put(tv_newRaider_xiaz, observer);
        registerDownloadObserver(observer);
    }

    /**
     * Same observer as addDownloadTask, with no click handler. When a progress event arrives
     * already in FINISH, it also reports the app to finishlistnner once, through finishApps.
     */
    public void addDownloadObserver(final AppInfo appInfos, final ProgressBar pb_jindutiao,
                                    final TextView tv_newRaider_xiaz) {

        unregisterDownloadObserver(viewObservers.get(tv_newRaider_xiaz));
        DownloadObserver observer = new DownloadManager.DownloadObserver() {
            @Override
            public void onDownloadStateChange(DownloadInfo downloadInfo) {  //进度的改变
                refreshDownloadState(appInfos, downloadInfo, pb_jindutiao, tv_newRaider_xiaz);
            }

            @Override
            public void onDownloadProgressChange(DownloadInfo downloadInfo) {
                if (appInfos != null && appInfos.getID() == downloadInfo.getId()) {
                    float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                    if (downloadInfo.getState() == STATE_FINISH) {
                        pb_jindutiao.setProgress(100);
                        tv_newRaider_xiaz.setText(R.string.app_state_downloaded);
                        tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                        // The first FINISH for an app records it and fires the listener. Later
                        // progress events for the same app skip this until delethedownload clears
                        // the entry.
                        if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                            DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                            DownloadManager.getInstance().finishlistnner.shownfinishi();
                        }
                    } else {
                        pb_jindutiao.setProgress((int) percent);
                        tv_newRaider_xiaz.setText((int) percent + "%");
                    }
                }
            }
        };
        viewObservers.put(tv_newRaider_xiaz, observer);
        registerDownloadObserver(observer);
    }

    /**
     * Sends the reservation request at theurl with the shared cookie store and acts on the JSON
     * status. 200 marks the game reserved, empties the bar with a full secondary bar, and saves
     * the ID in yuyuedb. 300 clears the login flag and cookies and opens the login screen. 320
     * reports it is already reserved. Any other code reports a failure.
     */
    public void inittheData(final Context mContext, String theurl, final ProgressBar pb_appinfo_jindutiao,
                            final TextView tv_yuyue, final AppInfo appInfo) {

        utils.configCookieStore(App.cookieStore);
        utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        // A non-numeric status throws NumberFormatException, which lands in the
                        // catch below and shows the parse-error toast. A null bean, which Gson
                        // returns for an empty body, becomes code 0 and the generic failure toast.
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                    if (code == 200) {
                        MyToast.safeShow(mContext, "预约成功,在我的游戏可以查看！", Toast.LENGTH_SHORT);
                        tv_yuyue.setText("已预约");
                        pb_appinfo_jindutiao.setProgress(0);
                        pb_appinfo_jindutiao.setSecondaryProgress(100);
                        yuyuedb.add(String.valueOf(appInfo.ID));

                    } else if (code == 300) {   //如果没有登录那么重新登录
                        MyToast.safeShow(mContext, "您还未登录,请登录后再预约！", Toast.LENGTH_SHORT);
                        spUtil.putBoolean(mContext, "isthedenglu", false);
                        App.cookieStore = null;
                        Intent intent = new Intent(mContext, loginAcitivty.class);
                        mContext.startActivity(intent);
                    } else if (code == 320) { //已预约,你就忽略掉
                        MyToast.safeShow(mContext, "您已预约！", Toast.LENGTH_SHORT);
                    } else {
                        MyToast.safeShow(mContext, "操作失败,请稍后再试！", Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.safeShow(mContext, "数据解析出错,请稍后再试！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                MyToast.showToast(mContext, "请求服务器失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        });

    }

    public void setFinishlistnner(Finishlistnner finishlistnner) {
        this.finishlistnner = finishlistnner;
    }


    public void refreshDownloadState(final AppInfo appInfo, final DownloadInfo downloadInfo
            , final ProgressBar pb_jindutiao, final TextView tv_newRaider_xiaz) {  //显示下载进度
        // Boolean.TRUE.equals treats a missing map entry (null) as false, so an installed app that
        // showtheStatus never flagged for update shows the open button.
        if (appInfo != null && apkutils.isAppInstalled(App.context, appInfo.packageName) && !Boolean.TRUE.equals(gengxinMap.get(appInfo.getID()))) {
            pb_jindutiao.setProgress(100);
            pb_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
            tv_newRaider_xiaz.setText("打开");
            tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
        } else {
            // The ID check keeps one row from drawing another app's events. Drawing is posted to
            // the UI thread because observers and showtheStatus can call this method from any
            // thread.
            if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {
                ThreadUtils.runUIThread(new Runnable() {
                    private float percent;


                    @Override
                    public void run() {
                        tv_newRaider_xiaz.setTextColor(Color.BLACK);
                        switch (downloadInfo.getState()) {
                            case STATE_NONE:
                                pb_jindutiao.setProgress(100);
                                tv_newRaider_xiaz.setText(R.string.app_state_download);
                                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                                break;
                            case STATE_WAITING:

                                // Same truncated percentage as the progress observer, so a paused
                                // or waiting row keeps the bar where it stopped; for example, 3 of
                                // 4 MB gives 75.
                                percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                                pb_jindutiao.setProgress((int) percent);
                                tv_newRaider_xiaz.setText(R.string.app_state_waiting);
                                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                break;
                            case STATE_DOWNLOADING:
                                percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                                pb_jindutiao.setProgress((int) percent);
                                tv_newRaider_xiaz.setText((int) percent + "%");
                                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));

                                break;
                            case STATE_FINISH:
                                // If the file at the stored path is gone, the download is treated
                                // as removed. It is dropped from memory and from the database, and
                                // the row goes back to "download" so the next tap starts over.
                                File zipFile = new File(downloadInfo.getPath());
                                if (!zipFile.exists()) {
                                    DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                    appdatabase.delete(downloadInfo.getId());
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_download);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                                } else {
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_downloaded);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));

                                    // A finished file that still exists is reported to
                                    // finishlistnner at most once per app. The unpacking and
                                    // silent-install cases below use the same guard.
                                    if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                        DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                        DownloadManager.getInstance().finishlistnner.shownfinishi();
                                    }
                                }

                                break;
                            case STATE_PAUSE:
                                percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                                pb_jindutiao.setProgress((int) percent);
                                tv_newRaider_xiaz.setText(R.string.app_state_paused);
                                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));

                                break;
                            case STATE_ERROR:
                                // An error empties the bar, and the next tap restarts through
                                // download(), because downloadtheTask accepts ERROR.
                                pb_jindutiao.setProgress(0);
                                tv_newRaider_xiaz.setText(R.string.app_state_error);
                                tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                break;
                            case STATE_ZIP_JIEYA:
                                File zipJyFile = new File(downloadInfo.getPath());
                                if (!zipJyFile.exists()) {
                                    DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                    appdatabase.delete(downloadInfo.getId());
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_download);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                                } else {
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_zipjieya);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                                    if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                        DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                        DownloadManager.getInstance().finishlistnner.shownfinishi();
                                    }
                                }
                                break;
                            case STATE_JM_INSTAL:
                                File jmzipFile = new File(downloadInfo.getPath());
                                if (!jmzipFile.exists()) {
                                    DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                    appdatabase.delete(downloadInfo.getId());
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_download);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                                } else {
                                    pb_jindutiao.setProgress(100);
                                    tv_newRaider_xiaz.setText(R.string.app_state_jm_instal);
                                    tv_newRaider_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                                    if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                        DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                        DownloadManager.getInstance().finishlistnner.shownfinishi();
                                    }
                                }
                                break;
                        }
                    }
                });

            }

        }
    }

    /**
     * Text-only version for a single label, such as a launch button. Unlike the four-argument
     * overload, it does not check whether the app is installed, and NONE shows "更新" (update)
     * rather than download. Missing files are handled the same way: the download is removed and
     * the label reset.
     */
    public void refreshDownloadState(final AppInfo appInfo, final DownloadInfo downloadInfo, final TextView tv_qidong_game) {
        if (appInfo != null && (appInfo.getID() == downloadInfo.getId())) {
            ThreadUtils.runUIThread(new Runnable() {
                private float percent;

                @Override
                public void run() {
                    switch (downloadInfo.getState()) {
                        case STATE_NONE:
                            tv_qidong_game.setText("更新");
                            break;
                        case STATE_WAITING:
                            percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                            tv_qidong_game.setText(R.string.app_state_waiting);
                            break;
                        case STATE_DOWNLOADING:
                            percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                            tv_qidong_game.setText((int) percent + "%");
                            break;
                        case STATE_FINISH:
                            File zipFile = new File(downloadInfo.getPath());
                            if (!zipFile.exists()) {
                                DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                appdatabase.delete(downloadInfo.getId());
                                tv_qidong_game.setText(R.string.app_state_download);
                            } else {
                                tv_qidong_game.setText(R.string.app_state_downloaded);
                                if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                    DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                    DownloadManager.getInstance().finishlistnner.shownfinishi();
                                }
                            }
                            break;
                        case STATE_PAUSE:
                            percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                            tv_qidong_game.setText(R.string.app_state_paused);
                            break;
                        case STATE_ERROR:
                            tv_qidong_game.setText(R.string.app_state_error);
                            break;
                        case STATE_ZIP_JIEYA:
                            File zipJyFile = new File(downloadInfo.getPath());
                            if (!zipJyFile.exists()) {
                                DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                appdatabase.delete(downloadInfo.getId());
                                tv_qidong_game.setText(R.string.app_state_download);

                            } else {
                                tv_qidong_game.setText(R.string.app_state_zipjieya);
                                if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                    DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                    DownloadManager.getInstance().finishlistnner.shownfinishi();
                                }
                            }
                            break;
                        case STATE_JM_INSTAL:
                            File jmzipFile = new File(downloadInfo.getPath());
                            if (!jmzipFile.exists()) {
                                DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                                appdatabase.delete(downloadInfo.getId());
                                tv_qidong_game.setText(R.string.app_state_download);
                            } else {
                                tv_qidong_game.setText(R.string.app_state_jm_instal);
                                if (!DownloadManager.getInstance().finishApps.containsKey(downloadInfo.getId())) {
                                    DownloadManager.getInstance().finishApps.put(downloadInfo.getId(), downloadInfo);
                                    DownloadManager.getInstance().finishlistnner.shownfinishi();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * Rows implement this interface. Both methods are called on the UI thread with the shared
     * DownloadInfo: state changes for transitions, progress changes for byte counts.
     */
    public static interface DownloadObserver {
        public void onDownloadStateChange(DownloadInfo downloadInfo);

        public void onDownloadProgressChange(DownloadInfo downloadInfo);
    }

    /**
     * The pool Runnable for one app. run() only builds the Easy download request and registers a
     * listener. Everything after that (state, progress, unpacking, install) happens in the
     * listener callbacks, which reach the outer class's maps directly.
     */
    class DownloadTask implements Runnable {

        private DownloadInfo downloadInfo;
        private String downUrl;
        private String savePath;

        public DownloadTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            downUrl = downloadInfo.getDownloadUrl();
            Log.i("DDD", "下载地址:" + downUrl);
            // Substring tests on the URL. An address with .zip or .rar anywhere, for example
            // "…/pack.rar?v=2", is saved as "<id>.zip" under App.mDownloadDir. Any other address
            // is saved straight to the DownloadInfo path, which is also where unpacked APKs are
            // later written.
            if (downUrl.contains(".zip") || downUrl.contains(".rar")) {
                savePath = App.mDownloadDir + File.separator + downloadInfo.getId() + ".zip";
            } else {
                savePath = downloadInfo.getPath();
            }
        }

        @Override
        public void run() {
            Easy.load(App.context, downUrl).
                    asDownload(savePath).
                    execute(new EasyDownloadListener() {
                        @Override
                        public void blockComplete(BaseDownloadTask task) {
                            // Each callback stores the library task id the first time it sees one,
                            // so pause() can work however far the transfer got.
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            // Runs addExp first, then does more only for a non-zero ID. It drops
                            // the task id and the pool task, announces the final state, and then
                            // either unpacks the archive or installs the APK after a 500 ms delay.
                            addExp();
                            if (downloadInfo.getId() != 0) {

                                if (DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                    DownloadTaskidMap.remove(downloadInfo.getId());
                                }
                                if (TaskMap.containsKey(downloadInfo.getId())) {
                                    ThreadPoolManager.getInstance().remove(TaskMap.get(downloadInfo.getId()));
                                }
                                if (downUrl.contains(".zip") || downUrl.contains(".rar")) {
                                    downloadInfo.setState(STATE_ZIP_JIEYA);

                                } else {
                                    if (spUtil.getBoolean(App.context, "is_instal_jingmo", false)) {
                                        downloadInfo.setState(STATE_JM_INSTAL);
                                    } else {
                                        downloadInfo.setState(STATE_FINISH);
                                    }
                                }
                                // The state is announced before unpacking, so rows show the
                                // unpacking label while upZipFile runs on this same thread.
                                notifyDownloadStateChange(downloadInfo);
                                if (downUrl.contains(".zip") || downUrl.contains(".rar")) {
                                    try {
                                        // Archive entries are unpacked under the external storage
                                        // root, except APK entries, which upZipFile writes to the
                                        // DownloadInfo path.
                                        upZipFile(savePath, downloadInfo, Environment.getExternalStorageDirectory() + "/");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("解压出错");
                                        // Any unpacking exception, such as an archive that ZipFile
                                        // cannot read, leaves the download in ERROR.
                                        downloadInfo.setState(STATE_ERROR);
                                        notifyDownloadStateChange(downloadInfo);
                                    }
                                } else {
                                    // new Handler() binds to the current thread's Looper, so this
                                    // callback must run on a thread that has one, or the
                                    // constructor throws.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            instalsapkAndnotifi(downloadInfo);
                                        }
                                    }, 500);
                                }
                            }
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                            downloadInfo.setState(STATE_ERROR);
                            notifyDownloadStateChange(downloadInfo);
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                        }

                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                            // The first progress event of each run switches the state to
                            // DOWNLOADING and announces it. The total size is stored after that
                            // announcement, and only on that first event.
                            if (downloadInfo.getState() != STATE_DOWNLOADING) {
                                downloadInfo.setState(STATE_DOWNLOADING);
                                notifyDownloadStateChange(downloadInfo);
                                downloadInfo.setSize(totalBytes);
                            }
                            downloadInfo.setCurrentLength(soFarBytes);
                            // The library's speed value is multiplied by 1024 before formatting,
                            // and "/s" is appended; for example, 512 becomes 524,288 before
                            // FormetFileSize formats it.
                            downloadInfo.setdownloadSpeed(SizeConverter.FormetFileSize(task.getSpeed() * 1024) + "/s");
                            notifyDownloadProgressChange(downloadInfo);
                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (!DownloadTaskidMap.containsKey(downloadInfo.getId())) {
                                DownloadTaskidMap.put(downloadInfo.getId(), task.getId());
                            }
                            DownloadTask downloadTask = TaskMap.get(downloadInfo.getId());
                            ThreadPoolManager.getInstance().remove(downloadTask);
                            downloadInfo.setState(STATE_PAUSE);
                            notifyDownloadStateChange(downloadInfo);
                        }
                    });

        }

        // 加经验
        private void addExp() {
            // Needs the AppInfo stored in the database. Without it, neither the played-games
            // record nor the experience request happens.
            AppInfo mAppInfo = appdatabase.gettheappinfo(downloadInfo.getId());
            if (mAppInfo != null) {//将下载过的在“我的游戏”中加进去
                List<AlreadyDownloadGames> all = DataSupport.where("gName = ?", mAppInfo.getAppname()).find(AlreadyDownloadGames.class);
                // Deletes any older record with the same game name before saving one dated today,
                // so each name keeps a single record.
                if (all != null && all.size() > 0) {
                    DataSupport.deleteAll(AlreadyDownloadGames.class, "gName = ?", mAppInfo.getAppname());
                }
                AlreadyDownloadGames alreadyDownloadGames = new AlreadyDownloadGames(mAppInfo, Mytime.getStringToday(), mAppInfo.getAppname());
                alreadyDownloadGames.save();
                if (App.cookieStore != null) {
                    if (utils == null) {
                        utils = new HttpUtils();
                        utils.configTimeout(5000);
                        utils.configSoTimeout(5000);
                        utils.configCurrentHttpCacheExpiry(0);
                    }
                    DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
                    // The client's own cookies are cleared before the app's login cookie store is
                    // set, so the request carries only the current login.
                    httpClient.getCookieStore().clear();

                    utils.configCookieStore(App.cookieStore);
                    utils.send(HttpRequest.HttpMethod.GET, "http://stats.example/user/ajax/?s=addlogapp&id=" + mAppInfo.getID(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                yanzhengmaBean yanzhengmaBean = gson.fromJson(result, yanzhengmaBean.class);
                                if (yanzhengmaBean != null) {
                                    String addExpAndPoints = "";
                                    String exp = yanzhengmaBean.Exp;
                                    // Builds the reward text only from values that are non-empty
                                    // and not "0". For example, Exp "5" and Fen "0" give "+5经验  ",
                                    // and both "0" give an empty string, so no toast is shown.
                                    if (!TextUtils.isEmpty(exp) && !TextUtils.equals("0", exp)) {
                                        addExpAndPoints = "+" + exp + "经验  ";
                                    }
                                    String fen = yanzhengmaBean.Fen;
                                    if (!TextUtils.isEmpty(fen) && !TextUtils.equals("0", fen)) {
                                        addExpAndPoints += ("+" + fen + "积分");
                                    }
                                    if (!TextUtils.isEmpty(addExpAndPoints)) {
                                        MyToast.showToast(App.context, addExpAndPoints, 0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
                }
            }
        }

        /**
         * Deletes the partial file and resets the byte count to 0, so a later start downloads from
         * the beginning, and marks the download ERROR.
         */
        private void processDownloadError(File file) {
            file.delete();
            downloadInfo.setCurrentLength(0);
            downloadInfo.setState(STATE_ERROR);
            notifyDownloadStateChange(downloadInfo);
        }
    }

    /**
     * Extracts a zip into folderPath. Directory entries and non-APK files keep their relative
     * paths. Any entry whose name contains ".apk" is written to the DownloadInfo path, and the
     * last one wins. Once the zip is closed and an APK was written, the state becomes FINISH or
     * JM_INSTAL and the install runs 500 ms later. The return value is always 0, and errors go to
     * the caller.
     */
    public int upZipFile(String zipPath, final DownloadInfo downloadInfo, String folderPath) throws Exception {   //将下载好的文件进行解压缩
        MyToast.safeShow(App.context, "数据包解压中...", Toast.LENGTH_LONG);
        ZipFile zfile = new ZipFile(new File(zipPath));
        System.out.println("走到这里");
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        File apkFile = null;
        try {
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                if (ze.isDirectory()) {
                    String dirstr = folderPath + ze.getName();
                    // Directory names are re-read as GB2312 after being turned back into
                    // ISO-8859-1 bytes, so names stored in that charset become readable. File
                    // entry names are used as given.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    // Entries whose canonical path leaves folderPath, such as a name beginning
                    // with "../", are skipped rather than created.
                    if (!isInsideDir(folderPath, f)) {
                        continue;
                    }
                    f.mkdir();
                    continue;
                }
                File jieyaFile = null;
                if (ze.getName().contains(".apk")) {  //apk解压到下载路径
                    jieyaFile = new File(downloadInfo.getPath());
                    apkFile = jieyaFile;
                } else {
                    if (!isInsideDir(folderPath, new File(folderPath, ze.getName()))) {
                        continue;
                    }
                    // Creates the entry's parent folders and returns the target file. For example,
                    // "data/obb/x.bin" becomes folderPath + "data/obb/x.bin".
                    jieyaFile = getRealFileName(folderPath, ze.getName());
                }
                // The output file is opened before the try, so if it cannot be created the
                // exception reaches the caller. Once opened, both streams are closed even if
                // copying fails.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(jieyaFile));
                InputStream is = null;
                try {
                    is = new BufferedInputStream(zfile.getInputStream(ze));
                    int readLen = 0;
                    // Copies in 1 KiB chunks until read returns -1.
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    os.close();
                }
            }
        } finally {
            zfile.close();
        }

        // No APK entry means no state change and no install, so the row stays on the unpacking
        // label.
        if (apkFile != null && apkFile.getAbsolutePath().contains(".apk")) {
            if (spUtil.getBoolean(App.context, "is_instal_jingmo", false)) {
                downloadInfo.setState(STATE_JM_INSTAL);
            } else {
                downloadInfo.setState(STATE_FINISH);
            }
            notifyDownloadStateChange(downloadInfo);  //解压完成后刷新

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    instalsapkAndnotifi(downloadInfo);
                }
            }, 500);

        }
        return 0;
    }

    /**
     * Stream-based extraction into targetDir with a 4 KiB buffer. It creates parent folders and
     * skips entries outside targetDir. A failure on one entry is printed and the loop moves to the
     * next; a failure opening the file is printed and swallowed, so callers never see an exception
     * from the catch paths.
     */
    private static void Unzip(String zipFile, DownloadInfo downloadInfo, String targetDir) throws IOException {
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称
        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例
            if (zis.getNextEntry() == null) {
                System.out.println("走到了这里,为空了");
            }
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    System.out.println("Unzip: =" + entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    strEntry = entry.getName();
                    File entryFile = new File(targetDir + strEntry);
                    if (!isInsideDir(targetDir, entryFile)) {
                        continue;
                    }
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos,
                            BUFFER);
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception cwj) {
            cwj.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. The separator
     * in the prefix test stops a sibling folder from matching: with base "/sdcard/data",
     * "/sdcard/data/a" passes but "/sdcard/database" does not.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    // 按条目中的路径逐级创建目录，返回目标文件
    public static File getRealFileName(String baseDir, String absFileName)
    {
        File ret;
        // Splits on "/" and expects baseDir to end with "/", because the parts are joined by
        // string concatenation. For example, base "/sdcard/" and "a/b/c.txt" create "/sdcard/a/"
        // and "/sdcard/a/b/" and return c.txt inside "/sdcard/a/b/". A name with no "/" becomes
        // File(baseDir, name) and no folders are created.
        String[] dirs = absFileName.split("/");
        String lastDir = baseDir;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                lastDir = lastDir + dirs[i] + "/";
                File dir = new File(lastDir);
                if (!dir.exists())
                    dir.mkdirs();
            }
            ret = new File(lastDir, dirs[dirs.length - 1]);
        } else
            ret = new File(baseDir, absFileName);
        return ret;
    }

}
