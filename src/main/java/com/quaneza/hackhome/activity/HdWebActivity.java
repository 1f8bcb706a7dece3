/*
 * Shows a web event page whose URL arrives as the "hdurl" intent extra, loading it only when a
 * network connection is available. Pages reach native screens through a JavaScript object
 * registered as "android": its two methods open the points or experience screen, or the login
 * screen when a stored login flag is false. The WebViewClient keeps web links inside the WebView
 * and passes other URL schemes to the system. Downloads are passed to myUpdateService rather than
 * being handled by the WebView. When the page was opened from the splash flow, Back starts
 * HomeActivity before this activity finishes.
 */
package com.quaneza.hackhome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.JifenActivity;
import com.quaneza.hackhome.activity.wodeActivities.JingYanActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.service.myUpdateService;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class HdWebActivity extends BasicActivity implements View.OnClickListener {
    private WebView mWebView;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_action_bar;
    private WebSettings settings;
    /**
     * Set from the "hdurl" extra; it is null if the extra is missing.
     */
    private String hdUrl = "";
    private FloatingActionButton btn_add_aa_group;
    private Intent tiaozhuan;
    private LinearLayout ll_hd_progress;
    /**
     * True only when the launching intent carries "splash_taiozhuan" set to true; Back then opens
     * HomeActivity.
     */
    private boolean splash_taiozhuan = false;

    @Override
    protected int getLayoutId() {
        hdUrl = getIntent().getStringExtra("hdurl");
        splash_taiozhuan = getIntent().getBooleanExtra("splash_taiozhuan", false);

        return R.layout.activity_hd_web;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("活动详情webview网页");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        mWebView = (WebView) findViewById(R.id.web_huodong);
        ll_hd_progress = (LinearLayout) findViewById(R.id.ll_hd_progress);

        btn_add_aa_group = (FloatingActionButton) findViewById(R.id.game_detail_add_qq);

        findViewById(R.id.iv_huodong_back).setOnClickListener(this);
        findViewById(R.id.iv_huodong_search).setOnClickListener(this);
        // Without a network connection, the page and its loading panel are hidden and a toast is
        // shown; no code in this class loads the URL later.
        if (NetStateAndFailDialog.isNetworkAvailable(HdWebActivity.this)) {
            mWebView.loadUrl(hdUrl);
        } else {
            MyToast.showToast(this, "当前无网络连接~!", Toast.LENGTH_SHORT);
            mWebView.setVisibility(View.GONE);
            ll_hd_progress.setVisibility(View.GONE);
        }

        initSkin();

    }

    /**
     * In night mode the wheel and the status bar share the night colour; otherwise the status bar
     * always takes the skin colour, even when the wheel falls back to its default colour.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initListener() {
        // Page scripts call these methods as window.android.tofenview() and
        // window.android.toexpview().
        mWebView.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void tofenview() {
//-----------------跳转
                if (spUtil.getBoolean(HdWebActivity.this, "isthedenglu", false)) {
                    tiaozhuan = new Intent(HdWebActivity.this, JifenActivity.class);
                } else {
                    tiaozhuan = new Intent(HdWebActivity.this, loginAcitivty.class);
                }

                startActivity(tiaozhuan);
                // Zero animation resources switch off the transition animation.
                overridePendingTransition(0, 0);
            }

            @android.webkit.JavascriptInterface
            public void toexpview() {
//-----------------跳转
                if (spUtil.getBoolean(HdWebActivity.this, "isthedenglu", false)) {
                    tiaozhuan = new Intent(HdWebActivity.this, JingYanActivity.class);
                } else {
                    tiaozhuan = new Intent(HdWebActivity.this, loginAcitivty.class);
                }
                startActivity(tiaozhuan);
                overridePendingTransition(0, 0);

            }

        }, "android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    mWebView.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load: it hides the loading panel and shows the floating
                // button.
                ll_hd_progress.setVisibility(View.GONE);
                btn_add_aa_group.setVisibility(View.VISIBLE);

            }
        });
        btn_add_aa_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an external app through a custom-scheme URI; the catch covers the case
                // where no app handles it and shows a toast.
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
                // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    MyToast.showToast(HdWebActivity.this, "您未安装qq或者qq版本不支持", Toast.LENGTH_SHORT);
                }
            }
        });

    }


    @Override
    protected void initData() {

        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // Gives the WebView focus so that text fields in the page can take keyboard input.
        mWebView.requestFocusFromTouch();

        settings.setLoadWithOverviewMode(true);
        // SINGLE_COLUMN fits page content into the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_huodong_back:
                onBackPressed();
                break;
            case R.id.iv_huodong_search:
                // The search icon opens GiftGuideActivity with no transition animation.
                tiaozhuan = new Intent(this, GiftGuideActivity.class);
                startActivity(tiaozhuan);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When launched from the splash flow, the home screen is started first so that closing
        // this page leads there.
        if (splash_taiozhuan) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
        HdWebActivity.this.overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ZhugeSDK.getInstance().endTrack("活动详情webview网页", CommonUtil.getZhuGeJson());

    }

    /**
     * Passes each download to myUpdateService, which the toast says reports progress in the
     * notification bar.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            MyToast.safeShow(App.context, "开始下载,可在通知栏查看进度", Toast.LENGTH_LONG);

            Intent updateIntent = new Intent(App.context, myUpdateService.class);
            // Random number from 0 to 999999, sent with each request as "bianhao".
            updateIntent.putExtra("bianhao", new Random().nextInt(1000000));
            // The current page title is sent as the app name for the download.
            updateIntent.putExtra("adsappname", mWebView.getTitle());
            updateIntent.putExtra("isfromads", 1);
            updateIntent.putExtra("adsappUrl", url);
            startService(updateIntent);
        }
    }

}
