/*
 * Shows a points web page inside a WebView and connects that page to native screens. The page
 * loads only when the network is up and a login cookie store exists; otherwise the activity shows
 * a login prompt or a network failure dialog. The page URL carries an app version and a login
 * cookie value, taken from saved preferences or from the cookie store. After each page finishes,
 * the same URL is fetched again on a worker thread, and a JSON status of 300 hides the WebView and
 * reports an account problem. Script on the page calls an object registered as "android" to open
 * user pages, app detail screens (through getTheBean, which fetches app info first) or feature
 * screens that need a login.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.faxian_shuoshuoActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the points page and handles its script callbacks. Setup runs through the BasicActivity
 * hooks getLayoutId, initView, initData and initListener. The flag isLogin lets onResume retry
 * initData after the login prompt.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JifenActivity extends BasicActivity implements View.OnClickListener {

    private static final String TAG = "---->>>";
    private WebView mWebView;
    private LinearLayout ll_action_bar;
    private ImageView iv_back;
    private LinearLayout ll_pro;
    /**
     * Created on first use in getTheBean and reused for every later app-info response.
     */
    private Gson mGson;
    /**
     * Created and configured once, on the first getTheBean call, then reused for later requests.
     */
    private HttpUtils mHttpUtils;
    private ProgressWheel pg_wheel;
    /**
     * Set to true only when initData shows the login prompt. onResume calls initData again only
     * when this is true and App.cookieStore is no longer null.
     */
    private boolean isLogin =false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_jifen;
    }

    /**
     * Finds the views and configures the WebView. JavaScript must be enabled here, or the page
     * cannot call the "android" interface added in initListener.
     */
    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        iv_back = (ImageView) findViewById(R.id.point_back);
        mWebView = (WebView) findViewById(R.id.point_web_view);
        // Lets the WebView take focus when touched, so text fields on the page can receive typing.
        mWebView.requestFocusFromTouch();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);    //保证图片加载全
        // SINGLE_COLUMN makes the page lay out in one column that fits the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // DOM storage lets the page keep data in localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        ll_pro = (LinearLayout) findViewById(R.id.ll_point_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);

        // Must run after the findViewById calls, because it colors the views they return.
        initSkin();
    }

    /**
     * Night mode uses the night action-bar color for the status bar, the action bar and the
     * progress wheel. Otherwise the bars use the skin color, and the wheel uses the skin color
     * only when a custom skin is active, else the pg_wheel_color resource.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * Has three outcomes. With a network and a cookie store, the page loads. With a network but no
     * cookie store, the login prompt appears. With no network, the failure dialog appears. In the
     * last two cases the progress layout is hidden, because no page load will hide it.
     */
    @Override
    protected void initData() {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            if (App.cookieStore != null) {
                webviewSeting();
            } else {
                ll_pro.setVisibility(View.GONE);
                toLogin(JifenActivity.this);
                // Lets onResume call initData again once a cookie store exists.
                isLogin = true;
            }
        } else {
            ll_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(this);
        }

    }

    /**
     * 没有登录，跳到登陆
     */
    public void toLogin(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText("\n\t\t小主您还未登录！\n\n\t\t是否前去登录?");
        textView.setTextColor(CommonUtil.getColor(R.color.colorAccent));
        textView.setTextSize(17);
        try {
            builder.setView(textView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, loginAcitivty.class);
                            context.startActivity(intent);
                            // Finishes this screen so that going back from login does not return
                            // to the empty points page.
                            JifenActivity.this.finish();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JifenActivity.this.finish();
                }
            }).create().show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }
    /**
     * 加载网页
     */
    private void webviewSeting() {
        if (App.cookieStore != null) {
            String thecookies = null;
            String user_login_cookies = spUtil.getString(this, "user_login_cookies", null);
            if (user_login_cookies != null) {
                thecookies = user_login_cookies;
            } else {
                List<Cookie> cookies = null;
                if (App.cookieStore != null) {
                    cookies = App.cookieStore.getCookies();
                }
                if (cookies == null) {
                    return;
                }
                // There is no break, so if several cookie values contain the marker, the last one
                // in the list is used.
                for (int i = 0; i < cookies.size(); i++) {
                    if (cookies.get(i).getValue().contains("Qckb")) {
                        thecookies = cookies.get(i).getValue();
                    }
                }
            }
            // The query holds the version saved under "thelocalversion" (default "1.07"), then "&"
            // and the chosen cookie text as it stands.
            mWebView.loadUrl("http://points.example/user/help/fen/?v="+ spUtil.getString(this,"thelocalversion", "1.07")+"&" + thecookies);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (JifenActivity.this != null && !JifenActivity.this.isFinishing()) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        super.onPageStarted(view, url, favicon);
                    }
                }

                @Override
                public void onPageFinished(WebView view, final String webUrl) {
                    if (JifenActivity.this != null && !JifenActivity.this.isFinishing()) {
                        //在子线程中重新请求该页面，状态为300时在主线程提示账号异常
                        ThreadUtils.runInThread(new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection conn = null;
                                try {
                                    URL url = new URL(webUrl);
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("GET");
                                    // Connect and read each time out after 6 seconds. A timeout
                                    // raises an IOException, which is only printed.
                                    conn.setConnectTimeout(6000);
                                    conn.setReadTimeout(6000);
                                    conn.setRequestProperty("Content-type", "text/html");
                                    conn.setRequestProperty("Accept-Charset", "utf-8");
                                    conn.setRequestProperty("contentType", "utf-8");
                                    conn.connect();
                                    // Only a 200 response is read. Any other code ends the check
                                    // silently.
                                    if (200 == conn.getResponseCode()) {
                                        InputStream inputStream = conn.getInputStream();
                                        ByteArrayOutputStream byteArrayOutputStream = readStream(inputStream);
                                        if (byteArrayOutputStream == null) {
                                            return;
                                        }
                                        // A normal HTML page does not parse as JSON. The
                                        // JSONException is caught and printed, so only a JSON
                                        // reply can trigger the account check.
                                        JSONObject jsonObject = new JSONObject(byteArrayOutputStream.toString());
                                        if (jsonObject != null) {
                                            // optInt returns 0 when "status" is missing or not a
                                            // number, so only an explicit 300 hides the page.
                                            if (300 == jsonObject.optInt("status")) {
                                                // View changes must happen on the UI thread, so
                                                // hiding the WebView and showing the dialog are
                                                // posted there.
                                                ThreadUtils.runUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mWebView.setVisibility(View.GONE);
                                                        NetStateAndFailDialog.userAccountException(JifenActivity.this);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (ProtocolException e) {
                                    e.printStackTrace();
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Disconnects on every path, including the early return when
                                    // reading the stream fails.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                            }
                        });
                        ll_pro.setVisibility(View.GONE);
                        super.onPageFinished(view, webUrl);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (JifenActivity.this != null && !JifenActivity.this.isFinishing()) {
                        ll_pro.setVisibility(View.GONE);
                        MyToast.showToast(JifenActivity.this, "读取数据失败，请稍后再试", Toast.LENGTH_SHORT);
                        super.onReceivedError(view, request, error);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!NetStateAndFailDialog.isNetworkAvailable(JifenActivity.this)) {
                        MyToast.showToast(JifenActivity.this, "当前无网络连接~!", Toast.LENGTH_SHORT);
                        mWebView.setVisibility(View.GONE);
                        ll_pro.setVisibility(View.GONE);
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            // Reached only if App.cookieStore is null when this method runs. It hides the progress
            // layout and shows the login prompt from NetStateAndFailDialog.
            ll_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.toLogin(this);
        }
    }

    /**
     * 读取输入流的全部内容，读取失败时返回null
     */
    private static ByteArrayOutputStream readStream(InputStream inputStream) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result tells the caller the body was incomplete, so the caller returns
            // instead of parsing part of a response.
            out = null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void initListener() {
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void userhome(int id) {
                Intent intent = new Intent(JifenActivity.this, myinfosActvity.class);
                intent.putExtra("userId", id);
                intent.putExtra("userType", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                JifenActivity.this.startActivity(intent);
                JifenActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
            }

            @JavascriptInterface
            public void appdown(int id) {//下载需要appinfo
                getTheBean(1, id);
            }

            @JavascriptInterface
            public void appping(int id) {//评论需要appinfo
                getTheBean(2, id);
            }

            @JavascriptInterface
            public void appshare(int id){//分享需要appinfo
                getTheBean(3,id);
            }

            @JavascriptInterface
            public void totg() {
                Intent intent =null;
                if(App.cookieStore!= null && spUtil.getBoolean(JifenActivity.this, "isthedenglu", false)) {
                    intent = new Intent(JifenActivity.this, InviteFriendsActivity.class);
                }else {
                    intent = new Intent(JifenActivity.this, loginAcitivty.class);
                }
                JifenActivity.this.startActivity(intent);
            }

            @JavascriptInterface
            public void toaddss() {
                Intent intent=null;
                if(App.cookieStore!= null && spUtil.getBoolean(JifenActivity.this, "isthedenglu", false)) {
                     intent = new Intent(JifenActivity.this, faxian_shuoshuoActivity.class);
                }else{
                    intent = new Intent(JifenActivity.this, loginAcitivty.class);
                }
                JifenActivity.this.startActivity(intent);
            }

            @JavascriptInterface
            public void toss() {
                Intent intent=null;
                if(App.cookieStore!= null && spUtil.getBoolean(JifenActivity.this, "isthedenglu", false)) {
                    intent = new Intent(JifenActivity.this, HomeActivity.class);
                    // Writes 3 under the preference key "home_tiaozhuan" before starting
                    // HomeActivity. This happens only in the logged-in branch.
                    spUtil.putInt(JifenActivity.this, "home_tiaozhuan", 3);
                }else{
                    intent = new Intent(JifenActivity.this, loginAcitivty.class);
                }
                JifenActivity.this.startActivity(intent);

            }

            @JavascriptInterface
            public void toyyj() {
                Intent intent=null;
                if(App.cookieStore!= null && spUtil.getBoolean(JifenActivity.this, "isthedenglu", false)) {
                     intent = new Intent(JifenActivity.this, AppCollectionActivity.class);
                }else {
                    intent = new Intent(JifenActivity.this, loginAcitivty.class);
                }
                JifenActivity.this.startActivity(intent);

            }
        }, "android");

        //返回监听
        iv_back.setOnClickListener(this);
    }

    /**
     * Fetches app info by id, maps the response into an AppInfo and opens GameDowndetailActivity.
     * The type sets the extras: 1 adds nothing more, 2 adds checkfragment=1 and 3 adds share=true.
     * For example, type 2 with id 57 sends checkfragment=1, appinfo, and id 57 as returned by the
     * server.
     */
    private void getTheBean(final int type,int id) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
            // Connect and socket timeouts are 7 seconds each. A cache expiry of 0 stops xUtils
            // from reusing an earlier response for the same URL.
            mHttpUtils.configTimeout(7000);
            mHttpUtils.configSoTimeout(7000);
            mHttpUtils.configCurrentHttpCacheExpiry(0);
        }
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://points.example/app_api.asp?t=appinfo&id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty body does nothing: no toast and no navigation.
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.i("http://points.example/app_api.asp?t=appinfo&id=", result);
                        if (mGson == null) {
                            mGson = new Gson();
                        }
                        GameDetail_RelateGame bean = null;
                        // If parsing fails, bean stays null, and the code below shows the
                        // "removed" toast.
                        try {
                            bean = mGson.fromJson(result, GameDetail_RelateGame.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        AppInfo appInfo = null;
                        if (bean != null) {
                            int appInfoId = bean.getID();
                            String viewing = bean.getIco();
                            String hints = bean.getHits();
                            String mLabelStr = bean.getLabels();
                            String mAppTitleStr = bean.getAppTitle();
                            String icon = bean.getIco();
                            String mAppDescStr = bean.getAppText();
                            String softSize = bean.getSize();
                            String mAppDownloadUrl = null;
                            String time = null;
                            String packageName = null;
                            // The download URL comes from the first entry of the down list. It
                            // stays null when the list is missing or empty.
                            if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                                mAppDownloadUrl = bean.getDown().get(0).getUrl();
                            }
                            time = bean.getTime();
                            String catalogName = bean.getCatalogName();
                            // The package name stays null and the four numeric fields are passed
                            // as 0, because the response gives no values for them.
                            appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName
                                    , 0, 0);
                        }
                        if (appInfo != null) {
                            Intent intent = new Intent(JifenActivity.this, GameDowndetailActivity.class);
                            switch (type) {
                                case 2:
                                    intent.putExtra("checkfragment", 1);
                                    break;
                                case 3:
                                    intent.putExtra("share", true);
                                    break;
                            }
                            intent.putExtra("appinfo", appInfo);
                            intent.putExtra("id", appInfo.getID());
                            JifenActivity.this.startActivity(intent);
                        } else {
                            MyToast.showToast(JifenActivity.this, "该游戏已经下架了...", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(JifenActivity.this);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point_back:
                onBackPressed();
                break;
        }
    }

    /**
     * If the user was sent to log in and a cookie store now exists, the load is retried.
     * resumeTimers undoes pauseTimers from onPause. That call is global and pauses timers for
     * every WebView in the process, so skipping this resume would stall other pages too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.cookieStore != null && isLogin) {
            initData();
        }
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
        try {
            // Calls onResume on the WebView through reflection. Any exception is printed and
            // ignored.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Locks the screen to portrait unless landscape was requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        mWebView.reload();
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.onPause();
        }
        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops loading and removes the WebView from its parent before calling destroy. This
        // clears the clients so no callbacks reach the activity after it is gone.
        if (mWebView != null) {
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

}
