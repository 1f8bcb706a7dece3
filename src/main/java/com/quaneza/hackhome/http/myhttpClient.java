/*
 * Holds one Gson and one xUtils HttpUtils, both built when the class loads and shared by every
 * caller. get and getandcofigcookie send GETs on the shared client and adapt its RequestCallBack
 * to myRequestCallBack: the response and its string body on success, the exception and message on
 * failure. pulljsonData turns such a body into a bean with the shared Gson.
 */
package com.quaneza.hackhome.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.globle.App;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class myhttpClient {
	private static Gson gson;
	private static  HttpUtils xutils;
	/**
	 * Milliseconds, used for both the connect and the socket timeout, so a request waits at most
	 * about 7 seconds at each stage.
	 */
	private static final int TIME_OUT=7000;
	static{
		if(gson==null||xutils==null){
			gson=new Gson();
			xutils=new HttpUtils();
			xutils.configTimeout(TIME_OUT);
			xutils.configSoTimeout(TIME_OUT);
			xutils.configCurrentHttpCacheExpiry(0);
		}
	}
	public static HttpUtils gethttpinstans(){
		return xutils;
	}
	public static Gson getGson(){
		return gson;
	}
	public static void configCookieStore(){
		// A null App.cookieStore is skipped, so the shared client keeps whatever store it already
		// had.
		if(App.cookieStore!=null){
			xutils.configCookieStore(App.cookieStore);
		}
	}
	public static <T> T pulljsonData(String jsons,Class<T> classOfT) {
		// Stays null when the text is not valid JSON for classOfT, so callers must null-check the
		// result.
		T rrsult=null;
		try {
			rrsult=gson.fromJson(jsons, classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return rrsult;
		}
	/**
	 * Like get, but first attaches App.cookieStore when present so the request carries its
	 * cookies.
	 */
	public static void getandcofigcookie(String url,final myRequestCallBack callback){
		if(App.cookieStore!=null){
			xutils.configCookieStore(App.cookieStore);
		}
		xutils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.onSuccess(responseInfo, responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error, msg);
			}
		});
	}
	public static void get(String url,final myRequestCallBack callback){
		xutils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.onSuccess(responseInfo, responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error, msg);
			}
		});
	}}
