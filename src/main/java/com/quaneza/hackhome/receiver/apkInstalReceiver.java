package com.quaneza.hackhome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.spUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * When a package is added, installed or replaced, and the "ispack_delete" preference is on
 * (default true), deletes the saved installer files of apps that now appear installed.
 * checkmyGames joins the labels of installed non-system apps that are not blacklisted into one
 * string. Each name in DownloadManager.instalApps, a map from app name to file path, found in that
 * string has its file deleted, a toast shown and its entry removed.
 */
public class apkInstalReceiver extends BroadcastReceiver {
	public String bendiGameNames = "";
	/**
	 * Read from resources when the receiver is created; an installed package whose name appears in
	 * this string is left out of the label list.
	 */
	String blackpack=App.context.getResources().getString(R.string.bendigame_blackpack);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||//监听包名的广播 
				Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction()) ||
				Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			if(spUtil.getBoolean(App.context, "ispack_delete", true)){
			String bendi = checkmyGames();
			HashMap<String, String> instalApps = DownloadManager.getInstance().instalApps;			
			if(instalApps.size()==0){
				return ;
			}else{
				 // The keys are copied first so entries can be removed from instalApps inside the
				 // loop without a ConcurrentModificationException.
				 List<String>appnames=new ArrayList<String>();
				for (String appname : instalApps.keySet()) {
					appnames.add(appname);
				}
				for(int i=0;i<appnames.size();i++){
					// Matching is a substring test on the joined labels: for installed labels
					// "Alpha" and "Beta" the string is "AlphaBeta", so a key "Beta" matches.
					if(bendi.contains(appnames.get(i)+"")){
						DataCleanManager.deleteFolderFile(instalApps.get(appnames.get(i)), true);
						MyToast.safeShow(App.context, appnames.get(i)+"的安装包已自动删除!", Toast.LENGTH_LONG);
						instalApps.remove(appnames.get(i));
					}
						  
				}
			   }
		   }
		}
	}
	private String checkmyGames() {

		 bendiGameNames = "";
		 List<PackageInfo> packs =App.context.getPackageManager().getInstalledPackages(0);
		 for (int i = 0; i < packs.size(); i++) {
			  PackageInfo packageInfo = packs.get(i);
			  // Packages without a versionName are skipped before the system and blacklist checks.
			  if(packageInfo.versionName==null){
			   continue;
			  }else{
			  //只收集非系统且不在黑名单中的应用名称
			  if((!blackpack.contains(packageInfo.packageName))&&(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){		   
			  bendiGameNames=bendiGameNames+packageInfo.applicationInfo.loadLabel(App.context.getPackageManager()).toString();
			   }
			  }
			 }
			 return bendiGameNames;
		}
	
}
