/*
 * Hosts a full-screen WebView that opens a fixed H5 game portal page and lets the user browse its
 * pages and play games in it. getLayoutId sets the start URL hdUrl, initView binds the views and
 * applies the skin colours, and initData fills the list of portal home pages, configures the
 * WebView and then loads hdUrl. The home-page list drives two things: the Back key closes the
 * activity on those pages instead of stepping back through history, and onPageFinished gives them
 * a fixed title. MyWebChromeClient swaps page videos into mFrameLayout in landscape, and
 * onConfigurationChanged turns the fullscreen window flag on or off to match the orientation.
 */
package com.quaneza.hackhome.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class H5GameWebActivity extends BasicActivity {
    private RelativeLayout mFrameLayout;
    private WebView mWebView;
    private FloatingActionButton switchFAB;
    private MyWebChromeClient mMyWebChromeClient;
    private LinearLayout ll_h5game_title;
    private ImageView iv_h5game_delete, iv_h5game_back;

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private boolean isinside = false;

    private TextView tv_h5game_title;
    /**
     * Portal home pages, compared with the WebView URL by exact string equality, so a URL that
     * differs in any character, such as an extra query parameter, is not treated as a home page.
     */
    private List<String> h5shouyeUrls;
    private String hdUrl = "";
    private ProgressWheel pg_wheel;


    @Override
    protected int getLayoutId() {
        // initData loads this URL, and onPageFinished compares each finished URL against it.
        hdUrl = "http://h5games.example/?flag=21";
        return R.layout.activity_h5_webgame;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("首页-H5游戏");

        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));

        mFrameLayout = (RelativeLayout) findViewById(R.id.mFrameLayout);
        mWebView = (WebView) findViewById(R.id.mWebView);
        iv_h5game_delete = (ImageView) findViewById(R.id.iv_h5game_delete);
        ll_h5game_title = (LinearLayout) findViewById(R.id.ll_h5game_title);
        iv_h5game_back = (ImageView) findViewById(R.id.iv_h5game_back);
        tv_h5game_title = (TextView) findViewById(R.id.tv_h5game_title);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);


        // With a custom skin, the close and back icons are redrawn through BitmapChangeUtil;
        // without one they keep their layout images.
        if (SkinManager.isChangeSkin()) {
            BitmapChangeUtil.setImageBitmap(this, iv_h5game_delete, R.drawable.h5game_delete);
            BitmapChangeUtil.setImageBitmap(this, iv_h5game_back, R.drawable.h5game_back);
        }

        initSkin();

    }

    /**
     * Night mode takes priority over a custom skin; the default wheel colour applies only when
     * neither is set.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
        }
    }

    /**
     * Starts the button at scale 0 and grows it to 1 over 200 ms with an overshoot; it becomes
     * clickable before the animation runs.
     */
    private void animateOut(FloatingActionButton button) {
        button.setClickable(true);
        ViewHelper.setScaleX(button, 0.0f);
        ViewHelper.setScaleY(button, 0.0f);
        ViewPropertyAnimator.animate(button).scaleX(1.0f).setDuration(200).setInterpolator(new OvershootInterpolator()).start();
        ViewPropertyAnimator.animate(button).scaleY(1.0f).setDuration(200).setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Shrinks the button from full size to 0 over 80 ms and makes it unclickable as soon as the
     * animation starts.
     */
    private void animateIn(FloatingActionButton button) {
        ViewHelper.setScaleX(button, 1.0f);
        ViewHelper.setScaleY(button, 1.0f);
        ViewPropertyAnimator.animate(button).scaleX(0.0f).setDuration(80).start();
        ViewPropertyAnimator.animate(button).scaleY(0.0f).setDuration(80).start();
        button.setClickable(false);
    }


    @Override
    protected void initListener() {
        iv_h5game_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_h5game_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon ends the activity at once, whatever the WebView history holds,
                // unlike the back icon.
                finish();
                H5GameWebActivity.this.overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            }
        });
    }

    @Override
    protected void initData() {

        h5shouyeUrls = new ArrayList<>();
        h5shouyeUrls.add("http://h5games.example/?flag=21");
        h5shouyeUrls.add("http://h5games.example/newgame.html?flag=21");
        h5shouyeUrls.add("http://h5games.example/danji.html?flag=21");
        h5shouyeUrls.add("http://h5games.example/zixun.html?flag=21");
        h5shouyeUrls.add("http://h5games.example/opengame.html?flag=21");

        initWebView();
        // Loads only after initWebView, so the first page already gets JavaScript, DOM storage and
        // both clients.
        mWebView.loadUrl(hdUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page's own processing, such as animations, while the activity is not in the
        // foreground; onResume undoes this.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Example: with history present, a current URL of newgame.html?flag=21 is in the home list, so
     * the activity closes; a game page outside the list calls goBack instead. With no history the
     * activity always closes.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            if (h5shouyeUrls.contains(mWebView.getUrl())) {
                super.onBackPressed();
                finish();
                H5GameWebActivity.this.overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
            finish();
            H5GameWebActivity.this.overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources; the view must not be used after this call.
        mWebView.destroy();

        // Closes the tracking event that initView starts, under the same event name.
        ZhugeSDK.getInstance().endTrack("首页-H5游戏", CommonUtil.getZhuGeJson());
    }

    private void initWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page scripts open windows without a user gesture; together with the client below,
        // such loads stay in this WebView.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);

        // Wide viewport plus overview mode lay the page out at its declared width and zoom out so
        // that it fits the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Only this second call takes effect, so the normal cache mode is the one in use.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);


        mWebView.setWebViewClient(new WebViewClient() {

            // Every link, whatever its scheme, is loaded in this same WebView; returning true
            // stops the system from handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading panel once the first page finishes; later page loads do not
                // show it again.
                findViewById(R.id.ll_webview_pro).setVisibility(View.GONE);

                // Game pages hide the title bar. A substring match is used, so
                // "/game.html?flag=21&id=5" hides it, while "/newgame.html?flag=21" does not,
                // because the slash is not directly before "game".
                if (view.getUrl().contains("/game.html?flag=21")) {
                    ll_h5game_title.setVisibility(View.GONE);
                } else {
                    ll_h5game_title.setVisibility(View.VISIBLE);
                }

                // Home pages get a fixed title; any other page shows the document's own title.
                if (h5shouyeUrls.contains(view.getUrl())) {
                    tv_h5game_title.setText("H5游戏");
                } else {
                    tv_h5game_title.setText(view.getTitle());
                }

                // The switch button is visible only on the start URL itself; the null checks skip
                // this while no button is set.
                if (TextUtils.equals(url, hdUrl)) {
                    if (switchFAB != null) {
                        switchFAB.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (switchFAB != null) {
                        switchFAB.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Requests focus on touch so that text fields in the page can take keyboard input;
        // returning false leaves the touch for the WebView to handle as usual.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN falls through to ACTION_UP, so both run the focus request.
                    case MotionEvent.ACTION_DOWN:
// 触发OnTouch事件后，获取子View的焦点
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pairs with MyWebChromeClient: landscape during video playback adds the fullscreen flag,
        // and the return to portrait restores the status bar.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
                break;
            default:
                break;
        }
    }


    /**
     * A non-null mCustomView means a page video is currently shown in place of the WebView.
     */
    private class MyWebChromeClient extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second show request while one view is up is refused at once by reporting it as
            // hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            H5GameWebActivity.this.mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            H5GameWebActivity.this.mWebView.setVisibility(View.GONE);
            // Forcing landscape leads to onConfigurationChanged, which then makes the window
            // fullscreen.
            H5GameWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view is showing.
            H5GameWebActivity.this.mWebView.setVisibility(View.VISIBLE);
            if (this.mCustomView == null) {
                return;
            } else {
                this.mCustomView.setVisibility(View.GONE);
                H5GameWebActivity.this.mFrameLayout.removeView(this.mCustomView);
                // Tells the page its video view is gone; clearing the field afterwards lets the
                // next show request through.
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomView = null;
                H5GameWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
                return;
            }
        }
    }


}
