package com.quaneza.hackhome.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.spUtil;

import java.util.HashMap;

/**
 * Reacts to connectivity broadcasts by recording in the "theNetState_3G" preference whether only
 * mobile data is connected. In that case it warns with a toast and, if DownloadManager holds
 * unfinished downloads, shows a system-level dialog asking whether to pause them or continue over
 * mobile data. Both buttons work on the live downloadInfoMap from DownloadManager and act only on
 * entries that are downloading, waiting or in error.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
	
	private AlertDialog alertDialog;
	/**
	 * Holds the same map object as DownloadManager.downloadInfoMap, not a copy, so the click
	 * handlers see its contents at click time.
	 */
	private HashMap<Integer, DownloadInfo> downloadInfoMap;
	private DownloadInfo downloadInfo;
	private int finishcount;
	private int count;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//连接管理者来监听网络的連接狀況,这里是3G还是wifi	
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		/* 取得网络的连接状况 */
		NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo dataNetworkInfo=connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True only when Wi-Fi is missing or not connected and mobile data is connected; every
		// other case, including no network at all, writes false below.
		if ((wifiNetworkInfo==null||!wifiNetworkInfo.isConnected())&&dataNetworkInfo!=null&&dataNetworkInfo.isConnected()) {//说明是-2-3-4G  
				MyToast.safeShow(App.context, "您当前处于2G/3G/4G网络,请注意您的流量哦~!", Toast.LENGTH_LONG);
				spUtil.putBoolean(App.context, "theNetState_3G", true);
				// Unfinished downloads: ask whether to pause them or go on over mobile data.
				downloadInfoMap = DownloadManager.getInstance().downloadInfoMap;
				count = downloadInfoMap.size();
				finishcount = DownloadManager.getInstance().finishApps.size();
				// Unfinished count is total entries minus finished apps; for example 5 entries
				// with 3 finished gives 2, so the dialog is shown.
				if (count - finishcount > 0) {
					showdilog(context);
				}
			  }else{
				spUtil.putBoolean(App.context, "theNetState_3G", false);
			  }
		}
	

	/**
	 * Reuses the download_delete_showdialog layout with new texts: the "no" button becomes
	 * pause-all and the "sure" button becomes continue-all.
	 */
	public void showdilog(Context context){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View theview=View.inflate(context, R.layout.download_delete_showdialog, null);
		TextView tv_delete_no=(TextView) theview.findViewById(R.id.tv_delete_no);
		TextView tv_delete_sure=(TextView) theview.findViewById(R.id.tv_delete_sure);
		TextView tv_tishi_infos=(TextView) theview.findViewById(R.id.tv_tishi_infos);
		tv_delete_no.setText("暂停所有");
		tv_delete_sure.setText("继续下载");
		tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
		tv_delete_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//停止所有下载的任务
				alertDialog.dismiss();
				if(downloadInfoMap==null||downloadInfoMap.size()==0){
					return;
				}else{
					for (Integer appid : downloadInfoMap.keySet()) {
						downloadInfo = downloadInfoMap.get(appid);
					   // Only DOWNLOADING, ERROR and WAITING tasks are paused; tasks in any other
					   // state are left alone.
					   if(downloadInfo.getState()==DownloadManager.STATE_DOWNLOADING||downloadInfo.getState()==DownloadManager.STATE_ERROR||downloadInfo.getState()==DownloadManager.STATE_WAITING){
						   DownloadManager.getInstance().pause(downloadInfo.getId());
			}
				
			}
				}
				
				
			}
		});
		tv_delete_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//继续下载所有
				alertDialog.dismiss();
				if(downloadInfoMap==null||downloadInfoMap.size()==0){
					return;
				}else{
					for (Integer appid : downloadInfoMap.keySet()) {
						downloadInfo = downloadInfoMap.get(appid);
						 // The same three states are passed to downloadtheTask, so tasks that are
						 // downloading, waiting or in error are all sent through it again.
						 if(downloadInfo.getState()==DownloadManager.STATE_DOWNLOADING||downloadInfo.getState()==DownloadManager.STATE_ERROR||downloadInfo.getState()==DownloadManager.STATE_WAITING){
	
							 DownloadManager.getInstance().downloadtheTask(downloadInfo);
						}
				}
			}
		}});
		builder.setView(theview);
		// Not cancelable, so the dialog closes only through one of the two buttons.
		builder.setCancelable(false);
		// alertDialog must be assigned before show, since both click handlers dismiss it through
		// this field.
		alertDialog = builder.create();
		// TYPE_SYSTEM_ALERT lets the dialog show from a receiver with no Activity window; Android
		// requires the system-alert-window permission for this.
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
		alertDialog.show();
	}}
