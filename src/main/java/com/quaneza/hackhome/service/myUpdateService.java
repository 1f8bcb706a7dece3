/*
 * A started service downloads an APK in the background: either the app's own update, whose URL is
 * read from shared preferences, or an ad-promoted app described by intent extras. Each start
 * request deletes any old file at the target path, builds a DownloadTask keyed by a notification
 * id and runs it on the shared thread pool. The task's callbacks drive a status-bar notification.
 * It is shown on start and updated with a percentage while loading. When current equals total it
 * switches to a tap-to-install state and the installer is launched; on error it is marked failed.
 * The notification manager and builder are service fields that showNotification replaces, and each
 * task takes its own reference to the builder in onStart.
 */
package com.quaneza.hackhome.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.ThreadPoolManager;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.SizeConverter;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

//客户端服务更新不支持断点下载
public class myUpdateService extends Service {

	/**
	 * Created on the first start request and reused by every later download, with 5-second connect
	 * and read timeouts.
	 */
	HttpUtils utils;
	private String savePath = App.mDownloadDir + File.separator;
	private String saveFileName = savePath + "UpdateDemoRelease.apk";
	
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	private String prgressSizeStr;
	private int progress;
	/**
	 * Notification id and TaskMap key: 3 for the self-update, or the "bianhao" extra for an ad
	 * download.
	 */
	private int NO_3=3;
	/**
	 * Keyed by notification id, so a new request with the same id replaces the earlier entry.
	 */
	public HashMap<Integer, DownloadTask> TaskMap = new HashMap<Integer, DownloadTask>();

	private int isfromads;
	private String downloadurl;
	private String sticke;
	private String appname;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				if (utils == null) {
					utils = new HttpUtils();
					utils.configTimeout(5 * 1000);
					utils.configSoTimeout(5 * 1000);
					// 设置响应头缓存时间,0表示读取的都是最新的响应头信息
					utils.configCurrentHttpCacheExpiry(0);
				}

				// Only the values 1 and 0 set the URL, path, texts and id; any other value reuses
				// whatever the previous request left in these fields.
				isfromads= intent.getIntExtra("isfromads", 0);
				if (isfromads==1){
					downloadurl=intent.getStringExtra("adsappUrl");
					appname=intent.getStringExtra("adsappname");
					// For example, bianhao 7 gives savePath + "ads7.apk" and notification id 7.
					saveFileName = savePath + "ads" + intent.getIntExtra("bianhao", 0) + ".apk";
					sticke=appname+"开始下载了....";

					NO_3=intent.getIntExtra("bianhao", 0);

				}else if (isfromads==0){
					downloadurl= spUtil.getString(App.context, "newversiondownUrl", "");
					saveFileName = savePath+"UpdateDemoRelease.apk";
					sticke="网侠手游宝正在后台更新...";
					appname="网侠手游宝";
					NO_3=3;

				}
				// Removes the leftover file first, because the download below does not resume from
				// a partial file.
				DataCleanManager.deleteFolderFile(saveFileName,true);

				DownloadTask myDownloadTask = new DownloadTask(downloadurl,saveFileName,NO_3,sticke,appname);
				TaskMap.put(NO_3, myDownloadTask);
				ThreadPoolManager.getInstance().execute(myDownloadTask);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void installApk(String saveFileName) {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// 解决非Activity引起的问题
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Replaces the shared mNotificationManager and mBuilder on each call, so these fields always
	 * hold the most recently started task's builder.
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(String sticker,String appname,int notifilabels) {
		mNotificationManager = (NotificationManager) App.context.getSystemService(App.context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(App.context);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(appname).setContentText("下载")
				.setTicker(sticker)
				.setProgress(100, 0, false);
		// 第一步开始下载时，发起一个Notification在状态栏上面，一般代表后台下载
		mNotificationManager.notify(notifilabels, mBuilder.build());
	}

	// 点击下载任务栏进入更新安装
	public PendingIntent getdownloadIntent(String saveFileName) {
		// Returns null when the file does not exist, which leaves the notification with no tap
		// action; request code 0 and flags 0 are used.
		PendingIntent pendingIntent = null;
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return null;
		} else {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			pendingIntent = PendingIntent.getActivity(App.context, 0, intent, 0); // 当点击消息时就会向系统发送pendingIntent意图
		}

		return pendingIntent;
	}

	// 下载任务：下载文件并在通知栏显示进度，完成后安装
	class DownloadTask implements Runnable {
		String down_url;
		String filepath;
		int notifilabels;
		String sticker;
		String appname;
		// 每个下载任务使用自己的通知构建器
		NotificationCompat.Builder mBuilder;
		public DownloadTask(String down_url, String filepath,int notifilabels,String sticker,String appname) {
			this.down_url = down_url;
			this.filepath = filepath;
			this.notifilabels=notifilabels;
			this.sticker=sticker;
			this.appname=appname;
		}

		@Override
		public void run() {
			// The two false flags turn off resuming and automatic renaming, so the file is written
			// fresh at filepath.
			utils.download(down_url, filepath, false, false,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							showNotification(sticker,appname,notifilabels);
							// Takes the builder that showNotification just created, so later
							// updates from this task stay on its own builder even if another task
							// replaces the field.
							mBuilder = myUpdateService.this.mBuilder;
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
							// Completion is handled here when the byte counts meet, not in the
							// empty onSuccess.
							if (current == total) {
								mBuilder.setContentTitle(appname+"下载完成");
								mBuilder.setContentText("点击安装")
										.setProgress(100, 100, false)
										.setContentIntent(getdownloadIntent(filepath));

								mNotificationManager.notify(notifilabels, mBuilder.build());
								if (TaskMap.containsKey(notifilabels)) {
									// Takes the finished task out of the thread pool; the TaskMap
									// entry stays.
									ThreadPoolManager.getInstance().remove(TaskMap.get(notifilabels));
								}
								installApk(filepath);
							} else {
								// prgressSizeStr and progress are service fields shared by all
								// running tasks.
								prgressSizeStr = SizeConverter.FormetFileSize(total);
								// The float casts avoid integer division: current 2,500,000 of
								// total 10,000,000 gives 0.25 * 100 = 25, whereas int division
								// would give 0.
								progress = (int) (((float) current / (float) total) * 100);

								mBuilder.setContentTitle(appname)
										.setProgress(100, progress, false)
										.setContentText("安装包大小:" + prgressSizeStr+ " | 下载:" + progress + "%");
								mNotificationManager.notify(notifilabels, mBuilder.build());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mBuilder.setContentTitle(appname + "下载失败")
									.setContentText("下载失败")
									.setProgress(0, 0, false);
							mNotificationManager.notify(notifilabels, mBuilder.build());
							// The identity check drops the map entry only if it still points to
							// this task, so a newer task with the same id is kept.
							if (TaskMap.get(notifilabels) == DownloadTask.this) {
								TaskMap.remove(notifilabels);
								ThreadPoolManager.getInstance().remove(DownloadTask.this);
							}
						}
					});

		}
	}

}
