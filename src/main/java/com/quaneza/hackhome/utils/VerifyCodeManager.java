/*
 * Requests an SMS verification code for one of four flows and, when the server accepts, turns the
 * given button into a 60-second countdown. getVerifyCode picks the endpoint by type and builds the
 * countdown task. Each request method posts the phone number, parses the JSON status into the
 * shared code field and shows a toast, and calls startTimer only for an accepted status. The timer
 * ticks once a second and posts each tick to mHandler, so button changes run on the looper of the
 * thread that built the manager. The countdown state in recLen, timer and task is shared by all
 * four flows.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeManager {

    //1代表注册，2代表修改密码，3代表QQ绑定获取验证码，4代表手机绑定验证码
    public static final int REGISTER = 1;
    public static final int CHANGE_MIMA = 2;
    public static final int QQCODE_BANGDING = 3;
    public static final int SJBIND_SANFNAG = 4;

    private Context mContext;
    /**
     * Holds the status from the latest response of any flow. It is set to 0 when the body parses
     * to null or the status is not numeric.
     */
    private int code;
    /**
     * Holds the seconds left. Each tick shows this value and then decrements it, and it is reset
     * to 60 when the countdown ends.
     */
    private int recLen = 60;
    private Button getVerifiCodeButton;
    private RequestParams params;
    public  HttpUtils utils;
    public Gson gson;
    private Timer timer;
    private TimerTask task;
    /**
     * Created on the constructing thread, which needs a Looper for the Handler constructor to
     * succeed. Ticks are posted here because the Timer runs on its own thread and must not touch
     * the Button.
     */
    private Handler mHandler = new Handler();

    /**
     * Sets 5000 ms connection and socket timeouts on the shared HttpUtils and a cache expiry of 0,
     * so responses are not reused from its cache.
     */
    public VerifyCodeManager(Context mContext, Button btn) {
        this.mContext = mContext;
        this.getVerifiCodeButton = btn;

        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
    }
    /**
     * An unknown type sends no request but still builds the task. The task is assigned after the
     * request is sent and is scheduled only from a success callback, so this relies on the
     * response being handled after the method returns. Only the QQ binding flow uses theuid.
     */
    public void getVerifyCode(int type,final String phone, final String theuid){
        if (type == VerifyCodeManager.REGISTER) {
                zhuceFromServer(phone);
        } else if (type == VerifyCodeManager.CHANGE_MIMA) {
            changemimaServer(phone);
        } else if (type == VerifyCodeManager.QQCODE_BANGDING) {
                qqbangdingServer(phone, theuid);
            } else if (type == VerifyCodeManager.SJBIND_SANFNAG) {
                sjbindSanfang(phone);
            }


        // A new task is built on every call because a TimerTask instance can be scheduled only
        // once. Starting from recLen 60, the ticks show 60 down to 1. On the tick that shows 1,
        // recLen drops to 0, so that same tick calls setButtonStatusOn, and the full countdown
        // takes 60 ticks.
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setButtonStatusOff();
                        if (recLen < 1) {
                            setButtonStatusOn();
                        }
                    }
                });
            }
        };
    }

    /**
     * Cancels any running countdown, then starts a new Timer that runs the current task at once
     * and then every 1000 ms.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    //第三方绑定手机号
    private void sjbindSanfang(String phone) {
        // Only this flow attaches App.cookieStore, and only when it is set, so this request
        // carries the app's stored cookies.
        if (App.cookieStore != null)
            utils.configCookieStore(App.cookieStore);
        String theurl = "http://service.example/user/safe/?s=bindcode";
        params = new RequestParams();
        params.addBodyParameter("name", phone);
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 0;
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_LONG);
                    return;
                }
                // Status 200 means the code was sent and starts the countdown, and 300 means the
                // number is already registered or bound. Any other status shows a generic failure
                // and leaves the button clickable.
                if (code == 200) {
                    MyToast.safeShow(mContext, "验证码已发送至您的手机", Toast.LENGTH_LONG);
                    startTimer();
                } else if (code == 300) {
                    MyToast.safeShow(mContext, "该手机号已被注册或已被绑定!", Toast.LENGTH_LONG);
                } else {
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors leave code unchanged and never start the countdown. The
                // other three flows handle these errors the same way.
                e.printStackTrace();
                MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
            }
        });
    }

    //qq绑定
    private void qqbangdingServer(String phone, String theuid) {
        String theurl = "http://service.example/user/load/?s=qqcode";
        params = new RequestParams();
        params.addBodyParameter("name", phone);
        params.addBodyParameter("uid",theuid);
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 0;
                    MyToast.showToast(mContext, "请求服务器失败,请稍后再试！", Toast.LENGTH_LONG);
                    return;
                }
                // Both 200 and 201 count as sent and start the countdown, and the exact status is
                // saved under "qqcode_fanhuima" through spUtil. Status 446 means requests came too
                // often.
                if (code == 200) {
                    spUtil.putInt(mContext, "qqcode_fanhuima", 200);
                    MyToast.safeShow(mContext, "验证码已发送至您的手机", Toast.LENGTH_LONG);
                    startTimer();
                } else if (code == 201) {
                    spUtil.putInt(mContext, "qqcode_fanhuima", 201);
                    MyToast.safeShow(mContext, "验证码已发送至您的手机", Toast.LENGTH_LONG);
                    startTimer();
                } else if (code == 446){
                    MyToast.showToast(mContext, "您请求的过于频繁,请稍后再试！", Toast.LENGTH_LONG);
                } else {
                    MyToast.showToast(mContext, "请求服务器失败,请稍后再试！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mContext, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT);
            }
        });
    }

    //zhuce
    private void zhuceFromServer(String phone) {
        //1．调用utils.send方法。
        String theurl = "http://service.example/user/load/?s=code";
        params = new RequestParams();
        params.addBodyParameter("name", phone);
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 0;
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_LONG);
                    return;
                }
                // Status 211 means a malformed phone number and 212 an already registered one.
                // Only 200 starts the countdown.
                if (code == 200) {
                    MyToast.safeShow(mContext, "验证码已发送至您的手机", Toast.LENGTH_LONG);
                    startTimer();
                } else if (code == 211) {
                    MyToast.showToast(mContext, "手机号格式不正确！", Toast.LENGTH_LONG);
                } else if (code == 212){
                    MyToast.showToast(mContext, "该手机号已被注册！", Toast.LENGTH_LONG);
                } else {
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
            }
        });
    }

    //changemima
    private void changemimaServer(String phone) {
        //1．调用utils.send方法。
        String theurl = "http://service.example/user/load/?s=pass";
        params = new RequestParams();
        params.addBodyParameter("name", phone);
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 0;
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
                    return;
                }
                // Status 221 means the account is wrong or missing, 222 that it is locked, and 400
                // that its format is bad. Only 200 starts the countdown.
                if (code == 200) {
                    MyToast.safeShow(mContext, "验证码已发送至您的手机", Toast.LENGTH_LONG);
                    startTimer();
                } else if (code == 221) {
                    MyToast.showToast(mContext, "账号输入错误或不存在！", Toast.LENGTH_LONG);
                } else if (code == 222) {
                    MyToast.showToast(mContext, "账户被锁定，请联系管理员！", Toast.LENGTH_LONG);
                } else if (code == 400) {
                    MyToast.showToast(mContext, "账号格式错误！", Toast.LENGTH_LONG);
                } else {
                    MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.showToast(mContext, "请求失败,请稍后再试！", Toast.LENGTH_SHORT);
            }
        });
    }

    //按钮的点击状态
    private void setButtonStatusOff() {

        // The count_down format gets the value before the decrement, so the first tick displays 60
        // and leaves recLen at 59.
        getVerifiCodeButton.setText(String.format(mContext.getResources().getString(
                R.string.count_down), recLen--));
        //设置按钮为灰色，这时是不能点击的
        getVerifiCodeButton.setClickable(false);
        getVerifiCodeButton.setTextColor(Color.parseColor("#ffffff"));
        getVerifiCodeButton.setBackgroundColor(Color.parseColor("#888888"));
    }

    /**
     * Runs on the tick where recLen has reached 0. It stops the timer, shows the retry label,
     * restores recLen to 60 so the next accepted request counts down in full, and only then makes
     * the button clickable.
     */
    private void setButtonStatusOn() {
        //计时完毕的方法
        timer.cancel();
        //重新给Button设置文字
        getVerifiCodeButton.setText("重新获取");
        getVerifiCodeButton.setTextColor(Color.parseColor("#ffffff"));
        getVerifiCodeButton.setBackgroundColor(Color.parseColor("#24aa42"));


        //最后将计数器恢复到初始值，为下一次点击做准备
        recLen = 60;
        getVerifiCodeButton.setClickable(true);
    }

}
