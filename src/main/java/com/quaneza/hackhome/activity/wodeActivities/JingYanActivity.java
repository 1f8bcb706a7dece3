/*
 * Shows the user's experience page in a WebView and passes a session value as the URL's query
 * string. That value comes from saved preferences or, failing that, from the shared cookie store.
 * Each time a page finishes loading, a background request fetches the same URL again. A JSON reply
 * with status 300 hides the page and shows the account-exception dialog, while a reply that is not
 * JSON triggers an ajax request whose items fill a horizontal RecyclerView. Page JavaScript can
 * call back through an object named "android" to open a user's profile or the login screen.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.adapter.ExpAdapter;
import com.quaneza.hackhome.bean.ExpBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JingYanActivity extends BasicActivity implements View.OnClickListener {
    private static final String TAG = "-----";
    private ImageView iv_exp_back;
    private RecyclerView mRlView;
    /**
     * The adapter is built over this list, so formatDatas replaces its contents in place rather
     * than creating a new list.
     */
    private List<ExpBean.ItemsBean> mDatas = new ArrayList<>();
    private ExpAdapter mAdapter;
    private LinearLayout mExpTitle;
    private Gson mGson;
    private HttpUtils mHttpUtils;
    private LinearLayout mPro;
    /**
     * Read from the launching intent; it decides whether leaving this screen starts HomeActivity,
     * and it is forwarded to the login screen.
     */
    private boolean splash_taiozhuan;
    /**
     * Starts false; together with a non-null cookie store it gates the reload in onResume.
     */
    private boolean isLoadData = false;
    private Context context = this;
    private WebView mWebView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_jing_yan;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.hometitlecolor));
        splash_taiozhuan = getIntent().getBooleanExtra("splash_taiozhuan",false);
        iv_exp_back = (ImageView) findViewById(R.id.exp_back);
        mWebView = (WebView) findViewById(R.id.my_exp_web_view);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.supportMultipleWindows();  //多窗口
        setting.setDomStorageEnabled(true);
        // Together with clearCache in webviewSeting, this makes every visit fetch the page from
        // the network instead of a cached copy.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mRlView = (RecyclerView) findViewById(R.id.my_exp_rl_view);
        mExpTitle = (LinearLayout) findViewById(R.id.exp_history_title);
        mPro = (LinearLayout) findViewById(R.id.ll_exp_pro);
        // A horizontal layout, so experience items scroll sideways.
        mRlView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ExpAdapter(this, mDatas);
        mRlView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // When offline, no page load is started; the progress view is hidden and the failure
        // dialog is shown.
        if(NetStateAndFailDialog.isNetworkAvailable(JingYanActivity.this)){
            webviewSeting();
        }else {
            NetStateAndFailDialog.failDialog(JingYanActivity.this);
            mPro.setVisibility(View.GONE);
        }
    }

    private void webviewSeting() {
        // The saved preference takes priority over the cookie store. If neither has a value, this
        // stays empty and the URL ends with a bare "?".
        String thecookies = "";
        String user_login_cookies = spUtil.getString(JingYanActivity.this, "user_login_cookies", null);
        if (user_login_cookies != null) {
            thecookies = user_login_cookies;
        } else {
            List<Cookie> cookies = null;
            if(App.cookieStore != null){
                cookies = App.cookieStore.getCookies();
            }
            if (cookies != null) {
                // Checks every cookie and keeps the value of the last one whose value contains
                // "Qckb". For example, values [a-Qckb1, x, b-Qckb2] give b-Qckb2.
                for (int i = 0; i < cookies.size(); i++) {
                    if (cookies.get(i).getValue().contains("Qckb") == true) {
                        thecookies = cookies.get(i).getValue();
                    }
                }
            }
        }
        mWebView.clearHistory();
        mWebView.clearCache(true);
        // The session value is appended unencoded as the whole query string, with no parameter
        // name.
        mWebView.loadUrl("http://portal.example/user/help/exp/?" + thecookies);
        // the session cookies are kept out of the log
        LogUtils.i("http://portal.example/user/help/exp/");

        mWebView.setWebViewClient(new WebViewClient() {
            // 在webview开始加载的时候调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (JingYanActivity.this == null || JingYanActivity.this.isFinishing()) {
                    return;
                }
                // Switches the WebView to a hardware layer at the start of each page load,
                // including loads that follow links.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                super.onPageStarted(view, url, favicon);
            }

            // 在网页加载完成时调用
            @Override
            public void onPageFinished(WebView view, String webUrl) {
                if (JingYanActivity.this == null || JingYanActivity.this.isFinishing()) {
                    return;
                }
                mPro.setVisibility(View.GONE);
                // Runs the server check on every finished URL, not only the first page.
                loginError(webUrl);
                super.onPageFinished(view, webUrl);
            }

            // 在webview加载遇到问题的时候调用
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (JingYanActivity.this == null || JingYanActivity.this.isFinishing()) {
                    return;
                }
                // A load error hides both the item list and the progress view, then shows a short
                // error toast.
                mRlView.setVisibility(View.GONE);
                mPro.setVisibility(View.GONE);
                MyToast.showToast(JingYanActivity.this, "读取数据失败，请稍后再试", Toast.LENGTH_SHORT);
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Being offline only hides the views and warns the user; the URL is still loaded
                // in this WebView. Returning true tells WebView that the load has been handled
                // here.
                if(!NetStateAndFailDialog.isNetworkAvailable(JingYanActivity.this)) {
                    MyToast.showToast(JingYanActivity.this, "当前无网络连接~!", Toast.LENGTH_SHORT);
                    mWebView.setVisibility(View.GONE);
                    mPro.setVisibility(View.GONE);
                }
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void loginError(final String webUrl) {
        // The HttpURLConnection call performs network I/O, which Android does not allow on the
        // main thread, so the check runs on a worker thread.
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(webUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting and reading are each limited to 6 seconds; a timeout ends in the
                    // IOException branch with no visible effect.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.setRequestProperty("Content-type", "text/html");
                    conn.setRequestProperty("Accept-Charset", "utf-8");
                    conn.setRequestProperty("contentType", "utf-8");
                    conn.connect();
                    // Any response other than 200 is ignored silently.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        InputStream inputStream = conn.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = readStream(inputStream);
                        if (byteArrayOutputStream == null) {
                            return;
                        }
                        // A body that is not a JSON object throws JSONException. That branch,
                        // reached for example by an ordinary HTML page, is what starts loadDatas
                        // below.
                        JSONObject jsonObject = new JSONObject(byteArrayOutputStream.toString());
                        // If "status" is missing, optString returns "", parseInt throws
                        // NumberFormatException, and the catch below only prints it.
                        int status = Integer.parseInt(jsonObject.optString("status"));
                        if(300 == status){
                            // The WebView and the dialog must be touched on the UI thread, so this
                            // work is posted back to it.
                            ThreadUtils.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.setVisibility(View.GONE);
                                    NetStateAndFailDialog.userAccountException(JingYanActivity.this);
                                }
                            });
                        }
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // The experience log is loaded only when the body is not JSON. A JSON reply
                    // with any status, including 300, never reaches this line.
                    loadDatas();
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and returns null on a read failure.
     * The input stream is closed on both paths, and the finally block closes it again after a
     * success.
     */
    private static ByteArrayOutputStream readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            bout.flush();
            bout.close();
            inputStream.close();
            return bout;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page on resume only when a cookie store exists and isLoadData is set.
        if (App.cookieStore != null && isLoadData) {
            initData();
        }
        if(mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
        try {
            // Invokes onResume on the WebView a second time by reflection; any exception is only
            // printed.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forces portrait unless the activity is already set to landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        // The page reload is requested before the WebView's timers and processing are paused.
        mWebView.reload();
        super.onPause();
        if(mWebView != null) {
            mWebView.pauseTimers();  //暂停所有的Webview布局计算和JavaScript
            mWebView.onPause();
        }
        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates Gson and HttpUtils once, on first use, with 7-second timeouts and a cache expiry of
     * 0. The cookie store is set on every call, so each request uses the current App.cookieStore.
     */
    private void loadDatas() {
        if (mGson == null) {
            mGson = new Gson();
        }
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
            mHttpUtils.configTimeout(7 * 1000);
            mHttpUtils.configSoTimeout(7 * 1000);
            mHttpUtils.configCurrentHttpCacheExpiry(0);
        }
        mHttpUtils.configCookieStore(App.cookieStore);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://portal.example/user/ajax/?s=explog", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // An empty reply is ignored, and the list keeps what it showed before.
                if (!TextUtils.isEmpty(result)) {
                    formatDatas(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetStateAndFailDialog.netErrorHint(JingYanActivity.this);
            }
        });
    }

    /**
     * Malformed JSON leaves expBean null, so nothing changes and the title stays hidden. Any
     * parsed items list, even an empty one, makes the title visible and replaces the list.
     */
    private void formatDatas(String result) {
        if (mGson == null) {
            mGson = new Gson();
        }
        ExpBean expBean = null;
        try {
            expBean = mGson.fromJson(result, ExpBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (expBean != null && expBean.getItems() != null) {
            mExpTitle.setVisibility(View.VISIBLE);
            mDatas.clear();
            mDatas.addAll(expBean.getItems());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initListener() {
        iv_exp_back.setOnClickListener(this);
        // Exposes these methods to page JavaScript as window.android. WebView calls them on its
        // own background thread, not the UI thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void userhome(int id) {
                Intent intent = new Intent(JingYanActivity.this , myinfosActvity.class);
                // The profile screen receives the id passed from the page, with user type fixed at
                // 1.
                intent.putExtra("userId",id);
                intent.putExtra("userType",1);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing profile screen in the task and clears
                // activities above it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                JingYanActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
            }
            @JavascriptInterface
            public void loginview(){
                // Forwards the splash flag so the login screen gets the same return choice. This
                // activity then finishes with no transition animation.
                Intent intent = new Intent(context, loginAcitivty.class);
                intent.putExtra("splash_taiozhuan" , splash_taiozhuan);
                startActivity(intent);
                finish();
                JingYanActivity.this.overridePendingTransition(0,0);
            }
        }, "android");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exp_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the launching intent set splash_taiozhuan, HomeActivity is started as this screen
        // closes.
        if(splash_taiozhuan) {
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Stops loading and detaches the WebView from its parent before clearing its clients
            // and calling destroy.
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            unregisterForContextMenu(mWebView);
            mWebView.destroy();
        }
        // Drops references to the HTTP helpers, list data and views so the finished activity does
        // not keep them reachable.
        mGson = null;
        mHttpUtils = null;
        mDatas.clear();
        mAdapter = null;
        mRlView = null;
        System.gc();
    }
}
