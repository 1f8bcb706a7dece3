/*
 * Handles the JPush broadcast sent when the user opens a push notification. printBundle first
 * copies the extras JSON into instance fields, then onReceive dispatches on clickType: 1 opens a
 * web page, 2 opens a news detail screen, 3 fetches game info by gameID and opens its download
 * page. For case 3, getDataFromServer sends the request, and pullappinfos either builds an AppInfo
 * for GameDowndetailActivity or falls back to HomeActivity when the request fails or the body
 * cannot be parsed.
 */
package com.quaneza.hackhome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.activity.HdWebActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 推送消息接收
 */
public class MyReceiver extends BroadcastReceiver {

	private String newsTitle;
	private int newsID;
	private String newsimageurl;
	private String newdesc;
	/**
	 * Stays 0 when the push carries no clickType, in which case onReceive starts nothing.
	 */
	private int type=0;
	private Intent myintent;
	private HttpUtils utils;
	/**
	 * Only filled for clickType 1 and passed as "hdurl".
	 */
	private String webUrl="";
	private String newsCatalogname;
	private String newsTime;
	private Gson gson;
	/**
	 * Appended to the appinfo query when clickType is 3; it defaults to "0" when the push has no
	 * gameID.
	 */
	private String gameID="0";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Must run before the type checks, since it is the only place type, webUrl, newsID and
			// gameID are set from the notification.
			printBundle(bundle);
			//说明是话题 ,跳到网页
			if(type==1){
				// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
				// Activity.
				myintent=new Intent(context, HdWebActivity.class);
				myintent.putExtra("hdurl", webUrl);
				myintent.putExtra("splash_taiozhuan", true);
				myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myintent);
				//说明是新闻推送,跳到新闻详情页面
			}else if(type==2){
				myintent=new Intent(context, WalkthroughDetailActivity.class);//新闻详情的activity
				// Sets the "tuisongxiaoxi" preference before the news screen opens, marking that
				// it was reached from a push.
				spUtil.putBoolean(context, "tuisongxiaoxi", true);
				myintent.putExtra("id", newsID);
				myintent.putExtra("title", newsTitle);
				myintent.putExtra("icon", newsimageurl);
				myintent.putExtra("desc", newdesc);
				myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myintent);
				
			}else if(type==3){
				//说明是游戏详情的去处 ,要通过gameid先去服务器上拿数据
				String path="http://api.example/app_api.asp?t=appinfo&id="+gameID;
				// Nothing opens here directly; the network callback later starts either the game
				// page or the home screen.
				getDataFromServer(path);
				
			}
		}
	}
	/**
	 * Only the JPush EXTRA_EXTRA entry is read; it is a JSON object whose known keys are copied
	 * into fields and whose other keys are ignored. An empty message or malformed JSON leaves the
	 * fields at their previous values.
	 */
	private void printBundle(Bundle bundle) {
		for (String key : bundle.keySet()) {
			if(key.equals(JPushInterface.EXTRA_EXTRA)){
				String message=bundle.getString(JPushInterface.EXTRA_EXTRA);
				if(message.isEmpty()){
					continue;
				}else{
					try {
						JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
						Iterator<String> its=jsonObject.keys();
						//以下为服务器的标记,服务器规定的
						while(its.hasNext()){
							String myKey=its.next().toString();
							if(myKey.equals("newsID")){ //新闻或话题的id
								// newsID and clickType arrive as strings and are parsed to int.
								newsID =Integer.parseInt(jsonObject.optString(myKey));
							}else if(myKey.equals("newsTitle")){//新闻或话题的标题
								newsTitle=jsonObject.optString(myKey);
							}else if(myKey.equals("newsimageurl")){//新闻或话题的图片
								newsimageurl=jsonObject.optString(myKey);
							}else if(myKey.equals("newdesc")){ //新闻详情的第一段内容或话题的描述信息
								newdesc=jsonObject.optString(myKey);
							}else if(myKey.equals("clickType")){ //明确区分是新闻还是活动
								type =Integer.parseInt(jsonObject.optString(myKey));
							}else if(myKey.equals("webUrl")){ //如果是话题,需要有一个URL
								webUrl=jsonObject.optString(myKey);
							}else if(myKey.equals("gameID")){ //如果是游戏详情去处
								gameID=jsonObject.optString(myKey);
							}
							
						}
					} catch (JSONException e) {
						continue;
					}
				}
			}
		}
	}
	
	/**
	 * gson and utils are created on the first call only, with 5-second timeouts and a zero cache
	 * expiry, and are reused by later calls on this receiver.
	 */
	public void getDataFromServer(String path) {
		if(gson==null||utils==null){
			gson=new Gson();
			utils=new HttpUtils();
			utils.configTimeout(5000);
			utils.configSoTimeout(5000);
			utils.configCurrentHttpCacheExpiry(0);
		}
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String theResult = responseInfo.result;
				pullappinfos(theResult);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// On any network failure the user is sent to the home screen, not left with
				// nothing opened.
				tiaozhuanToHome();
			}
		});
		
	}
	/**
	 * 跳转到主界面
	 */
	private void tiaozhuanToHome() {
		// Uses the application context, so the new-task flag below is needed to start an Activity.
		Intent intent=new Intent(App.context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.context.startActivity(intent);
	}
	/**
	 * A parse error leaves bean null, which takes the same home-screen fallback as a network
	 * failure.
	 */
	private void pullappinfos(String theResult) {
		GameDetail_RelateGame bean = null;
		try {
			bean=gson.fromJson(theResult, GameDetail_RelateGame.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if(bean==null){
			tiaozhuanToHome();
		}else{
			int appInfoId = bean.getID();
			String viewing = bean.getIco();
			String hints = bean.getHits();
			String mLabelStr = bean.getLabels();
			String mAppTitleStr = bean.getAppTitle();
			String icon = bean.getIco();
			String mAppDescStr = bean.getAppText();
			String softSize = bean.getSize();
			String mAppDownloadUrl = null;
			// The download URL is the first entry of the down list; it stays null when the list is
			// null or empty.
			if(bean.getDown()!=null&&bean.getDown().size()>0){
				mAppDownloadUrl = bean.getDown().get(0).getUrl();
			}
			String time = bean.getTime();
			String packageName = bean.packageName;
			String catalogName = bean.getCatalogName();
			
			AppInfo appInfo=new AppInfo(appInfoId,mAppTitleStr,mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl,time,packageName,0,0);
			Intent intent=new Intent(App.context,GameDowndetailActivity.class);
			intent.putExtra("appinfo", appInfo);
			// The id is also passed on its own alongside the AppInfo, and "fromSpalsh" is set to 1
			// for the detail screen.
			intent.putExtra("id", appInfoId);
			intent.putExtra("fromSpalsh", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.context.startActivity(intent);
			
		}
	}
}
