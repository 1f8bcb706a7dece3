/*
 * Callback contract through which myhttpClient hands back a GET response body, or the failure and
 * its message.
 */
package com.quaneza.hackhome.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface myRequestCallBack {
	public void onSuccess(ResponseInfo<String> responseInfo, String result);
	public void onFailure(HttpException error, String msg);
}
