/*
 * Shows one portal article in a WebView and surrounds it with a comment composer, a like button, a
 * favorite toggle, sharing, and a download or reservation card for a linked game. getLayoutId
 * reads the launch extras. initView binds the views. initData configures the WebView, records the
 * read, and starts the like-count and game-info requests. initListener then wires the JavaScript
 * bridge, the page callbacks and the composer listeners. Network callbacks hand parsed results to
 * SkipHandler, which updates views on the main thread. Fields such as isCollection,
 * isCommitNoLogin and mIsAddAtName carry state between clicks, the login and mention screens, and
 * onResume.
 */
package com.quaneza.hackhome.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.ShowMessageActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ArticleSupportBean;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.customView.CustomScrollListenWebView;
import com.quaneza.hackhome.db.ArticleCookiesBean;
import com.quaneza.hackhome.db.CollectionBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.service.myUpdateService;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;
import org.xutils.common.util.DensityUtil;

/**
 * The activity listens for emoji panel clicks, composer and bar clicks, and resizes of the
 * composer container. JavaScript is turned on for the WebView in initData, which the annotation
 * acknowledges.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WalkthroughDetailActivity extends BasicActivity implements FaceFragment.OnEmojiClickListener, View.OnClickListener, CustomNoTouchLinearLayout.OnResizeListener {

    /**
     * CODE_ZERO and CODE_ONE have two roles. As Message.what codes, CODE_ZERO is a comment reply
     * and CODE_ONE is a failed page check. As the state argument of showdilog, CODE_ZERO marks a
     * fresh download and CODE_ONE a resumed one.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    /**
     * These codes are passed to formatUserState, which picks the bean class to parse from them.
     * They are also the what codes that SkipHandler switches on.
     */
    public static final int MSG_COLLECT = 2;
    public static final int MSG_UNCOLLECT = 3;
    public static final int MSG_GAME_INFO = 4;

    /**
     * Shared-preference key for a set of article ids, stored as strings, whose read record was
     * saved locally instead of being confirmed by the server. addToDataBase adds to it when
     * offline or when the server answers status "300".
     */
    public static final String ADD_ARTICLE_TO_NET = "add_article_to_net";

    /**
     * Keys of the id sets for favorites added or removed while offline. addArticleToNet and
     * deleteArticleToNet store an empty set under the key on first use, so later getSet calls have
     * a set to add to.
     */
    public static final String COLLECTION_ARTICLE_TO_NET = "collection_article_to_net";
    public static final String DEL_COLLECTION_ARTICLE_TO_NET = "del_collection_article_to_net";
    /**
     * isPortalPage compares the current page against the host of WX, and the article URL built in
     * initData uses the same host.
     */
    public static final String WX = "http://m.portal.example";
    /**
     * Both like endpoints take the article id appended at the end, for example GET_SUPPORT_NUM +
     * 123. The response is parsed as ArticleSupportBean, and getVal1 is shown as the like count.
     */
    public static final String AGGRE_OK = "http://btj.portal.example/articlerate.asp?action=ajaxrate&RateValue=1&ArticleID=";
    public static final String GET_SUPPORT_NUM = "http://btj.portal.example/articlerate.asp?action=ajaxshow&id=";
    private int id;
    private String icon;
    private String title;
    private String desc;
    /**
     * Inverted meaning: true says the article has no local CollectionBean row, so the collection
     * button adds it. False says it is collected, so the next tap removes it.
     */
    private boolean isCollection = true;
    private String mTime;
    private Context mcontext = this;
    private ImageView mCollection;
    /**
     * Set true in onPause and never reset. onResume therefore re-reads the favorite state only
     * after the activity has paused at least once, for example when returning from the login
     * screen.
     */
    private boolean isLoading = false;
    private TextView mTitleTxt;
    /**
     * Share link taken from the game-info response (htmlurl). It stays null until MSG_GAME_INFO is
     * handled, and the share callback then falls back to theurl.
     */
    private String mArticleShareUrl = null;
    private TextView txt_article_sun;
    private boolean isVisibilite = false;
    private LinearLayout ll_evaluate_article;
    private LinearLayout ll_theprogress;
    private LinearLayout ll_action_bar;
    private RelativeLayout rl_top_recommend_game;
    /**
     * Created with a weak reference to this activity. Every network callback routes its view
     * updates through it by what code.
     */
    private Handler mHandler = new SkipHandler(this);
    private yuyueappDb yuyuedb;
    private Random random;
    private ImageView iv_at_user;
    private TextView txt_aggre_number;
    private ImageView aggreBtn;
    /**
     * Set when a comment is sent while logged out. onResume sends the waiting comment once the
     * login flag and App.cookieStore are both present.
     */
    private boolean isCommitNoLogin = false;
    /**
     * Game info parsed from the newsappinfo response. It is null until MSG_GAME_INFO is handled,
     * and the download click handler installed at that point reads it on every click.
     */
    private AppInfo obj1;
    /**
     * Article page URL built in initData. It is the page checked by the HEAD request after each
     * page finish, and the fallback link for sharing.
     */
    private String theurl;
    private LinearLayout bottom_evaluate_linear;
    private TextView evaluate_message_send_txt;
    private TextView evaluate_message_cancel_txt;
    private ImageView evaluate_exchange_keyboard_emoji;
    /**
     * False sends comments under the stored user name with unuser=0; true sends them under a fixed
     * display name with unuser=1. commitArticle resets it to false each time the composer opens.
     */
    private boolean mIsAnonymous = false;
    private FrameLayout evaluate_emojis_contain;
    private ImageView mGameIco;
    private TextView mGameName;
    private TextView mGameSize;
    private RelativeLayout mDownRelative;
    private ProgressBar mDownProgress;
    private TextView mDownTxt;
    public String path;
    private CustomScrollListenWebView mWebView;
    private ProgressWheel pg_wheel;
    /**
     * When true, leaving by the back key or the back button starts HomeActivity before finishing.
     */
    private boolean isfromNotifi;
    /**
     * Forwarded as loadcount + 1 to articles opened through the JavaScript bridge, so each nested
     * article knows its depth.
     */
    private int mLoadCount;
    private WebChromeClient xwebchromeclient;
    private WebSettings settings;
    private FrameLayout video_fullView;// 全屏时视频加载view
    /**
     * Non-null exactly while a fullscreen video view is attached to video_fullView. inCustomView
     * and the back key rely on it.
     */
    private View xCustomView;
    public apkInstalUtils apkutils;
    private AlertDialog alertDialog;
    private int unuser;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * True while the emoji panel is closed. The keyboard/emoji toggle flips it, and cancelEvaluate
     * and the comment reply reset it to true.
     */
    private boolean isCloseEmjios = true;
    private LinearLayout evaluate_content_ll;
    private CustomNoTouchLinearLayout evaluate_mode_ll;
    /**
     * Set when a newly typed '@' opens the mention picker. onResume consumes it once to append the
     * nickname that was picked.
     */
    private boolean mIsAddAtName = false;
    private List<String> mAtNames = new ArrayList<>();
    private EditText evaluate_input_words_edt;
    /**
     * '@' counts of the current and previous text. Only a rise between two edits opens the mention
     * picker; deleting an '@' or keeping the same count does nothing.
     */
    private int mAtNow;
    private int mAtOld;
    private HashMap<String, String> mAtUserIds = new HashMap<>();
    private InputMethodManager imm;
    private String mLabelStr;
    /**
     * Volatile because onPageStarted writes it on the main thread while the bridge methods read it
     * on the WebView's JavaScript bridge thread. isPortalPage reads it once into a local.
     */
    private volatile String mPageUrl;

    /**
     * Resumes the WebView timers that onPause stopped and restores the orientation. It then
     * refreshes the favorite icon, retries a comment held back for login, and appends a nickname
     * picked in the mention picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
            try {
                // The reflective call repeats WebView.onResume; any failure is printed and
                // otherwise ignored.
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Landscape is left alone so that returning during a fullscreen video keeps that
        // orientation; every other orientation is reset to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean isdenglu = spUtil.getBoolean(this, "isthedenglu", false);
        if (isdenglu) {
            if (isLoading) {
                // This can only switch the icon to collected. If no row exists, the icon and
                // isCollection keep their current values.
                List<CollectionBean> collectionBeen = DataSupport.where("aId = ?", "" + id).find(CollectionBean.class);
                if (collectionBeen.size() != 0) {
                    mCollection.setImageResource(R.drawable.a8m);
                    isCollection = false;
                }
            }
        }
        // The comment text is still in the input, so commitToInternet re-reads it. The flag is
        // cleared only after a send with a cookie store present; otherwise the retry waits for a
        // later resume.
        if (isCommitNoLogin) {
            if (spUtil.getBoolean(this, "isthedenglu", false)) {
                if (App.cookieStore != null) {
                    commitToInternet();
                    isCommitNoLogin = false;
                }
            }
        }

        if (mIsAddAtName) {
            mIsAddAtName = false;
            // Example: text "hi @" plus the picked nickname "Ann" becomes "hi @Ann " with the
            // caret at the end. The '@' was typed before the picker opened, so only the name and a
            // space are appended, and the '@' count does not change, so the picker does not
            // reopen.
            if (!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))) {
                if (evaluate_input_words_edt != null) {
                    String atetext = evaluate_input_words_edt.getText().toString() + spUtil.getString(App.context, "ate_nickname", "") + " ";
                    evaluate_input_words_edt.setText(atetext);
                    evaluate_input_words_edt.setSelection(evaluate_input_words_edt.getText().toString().length());
                    if (!mAtNames.contains(spUtil.getString(App.context, "ate_nickname", ""))) {
                        mAtNames.add(spUtil.getString(App.context, "ate_nickname", ""));
                        mAtUserIds.put(spUtil.getString(App.context, "ate_nickname", ""), spUtil.getString(App.context, "ate_ateuserID", ""));
                    }
                    evaluate_input_words_edt.requestFocus();
                    onFocusChange(true);
                }
                // Both preference entries are cleared so the same pick is not appended again on a
                // later resume.
                spUtil.putString(this, "ate_nickname", "");
                spUtil.putString(this, "ate_ateuserID", "");
            }
        }
    }

    /**
     * Copies the launch extras into fields. initView and initData read id, title, icon, desc and
     * mLabelStr, so they depend on this having run first. A missing id falls back to a fixed
     * default.
     */
    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getIntExtra("id", 35176);
            icon = intent.getStringExtra("icon");
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("desc");
            mLabelStr = intent.getStringExtra("label");
            mLoadCount = intent.getIntExtra("loadcount", 0);
            isfromNotifi = intent.getBooleanExtra("isfromNotifi", false);
        }

        return R.layout.activity_walkthrough_detail;

    }

    /**
     * Pauses the WebView. pauseTimers affects all WebViews in the process, which is why onResume
     * calls resumeTimers before resuming the page.
     */
    @Override
    protected void onPause() {
        isLoading = true;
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

    /**
     * Starts analytics and sharing, binds the views, and mounts the emoji FaceFragment in
     * fl_container. It also sets the starting collection icon from the local CollectionBean table;
     * the composer starts hidden.
     */
    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("文章详情页");
        ShareSDK.initSDK(this);
        yuyuedb = new yuyueappDb(this);
        random = new Random();
        apkutils = new apkInstalUtils();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        mTitleTxt = (TextView) findViewById(R.id.walk_detail_title_txt);
        evaluate_mode_ll = (CustomNoTouchLinearLayout) findViewById(R.id.edit_vg_lyt);
        evaluate_mode_ll.setVisibility(View.GONE);
        evaluate_content_ll = (LinearLayout) findViewById(R.id.ll_comment);
        evaluate_exchange_keyboard_emoji = (ImageView) findViewById(R.id.iv_exchange_keyboard_emoji);
        iv_at_user = (ImageView) findViewById(R.id.iv_at_user);
        evaluate_input_words_edt = (EditText) findViewById(R.id.edit_comment);
        evaluate_message_send_txt = (TextView) findViewById(R.id.txt_comment_submit);
        evaluate_message_cancel_txt = (TextView) findViewById(R.id.txt_comment_cancel);
        evaluate_emojis_contain = (FrameLayout) findViewById(R.id.fl_container);
        // Sizes the emoji container to the measured soft-keyboard height, so switching between
        // keyboard and emojis keeps the composer at about the same height.
        initEmojiHeight();
        FaceFragment faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.fl_container, faceFragment).
                commit();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWebView = (CustomScrollListenWebView) findViewById(R.id.walk_through_web_view);
        aggreBtn = (ImageView) findViewById(R.id.walk_detail_aggre_img);
        txt_aggre_number = (TextView) findViewById(R.id.walk_detail_aggre_number_txt);
        mGameIco = (ImageView) findViewById(R.id.article_game_ico);
        mGameName = (TextView) findViewById(R.id.article_game_name_txt);
        mGameSize = (TextView) findViewById(R.id.article_game_size_txt);
        mDownRelative = (RelativeLayout) findViewById(R.id.rl_appdetals_jindu);
        mDownProgress = (ProgressBar) findViewById(R.id.pb_appdetals_jindutiao);
        mDownTxt = (TextView) findViewById(R.id.tv_appdetals_xiaz);
        // When App.isBaidu is set, the download/reserve button is hidden entirely; the rest of the
        // game card stays.
        if (App.isBaidu) {
            mDownRelative.setVisibility(View.GONE);
        }
        ll_theprogress = (LinearLayout) findViewById(R.id.ll_theprogress);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        mCollection = (ImageView) findViewById(R.id.walk_detail_collection_btn);
        // A row whose aId equals this id means the article is already collected, so the filled
        // icon is shown and isCollection becomes false.
        List<CollectionBean> collectionBeen = DataSupport.where("aId = ?", "" + id).find(CollectionBean.class);
        if (collectionBeen.size() != 0) {
            mCollection.setImageResource(R.drawable.a8m);
            isCollection = false;
        }
        rl_top_recommend_game = (RelativeLayout) findViewById(R.id.top_commit_relat_layout);
        bottom_evaluate_linear = (LinearLayout) findViewById(R.id.bottom_comment_linear);
        txt_article_sun = (TextView) findViewById(R.id.walk_arti_evaluate_sum_txt);
        ll_evaluate_article = (LinearLayout) findViewById(R.id.ll_evaluate_article);
        initSkin();
    }

    /**
     * Night mode paints the progress wheel, the status bar and the action bar with the night
     * color. Otherwise the action bar and status bar take the skin color, and the wheel takes the
     * skin color only when a custom skin is active, else the default wheel color.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
        }
    }

    private void initEmojiHeight() {
        evaluate_emojis_contain.getLayoutParams().height = getSupportSoftInputHeight();
        evaluate_emojis_contain.requestLayout();
    }

    /**
     * Records the read and sets the title, with a non-empty label taking precedence over the
     * article title. It then configures and loads the WebView and requests the like count and the
     * linked game info.
     */
    @Override
    protected void initData() {
        addToDataBase(id, icon, title, desc);
        if (!TextUtils.isEmpty(mLabelStr)) {
            mTitleTxt.setText(mLabelStr);
        } else {
            mTitleTxt.setText(title);
        }
        settings = mWebView.getSettings();
        // JavaScript and DOM storage are needed by the article script and the "Android" bridge.
        // From API 21, mixed-content mode lets http resources load inside an https page.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        xwebchromeclient = new myWebChromeClient();
        mWebView.setWebChromeClient(xwebchromeclient);
        // Example: id 123 with the stored version "1.0.5" gives the path /app/a/123.html?v=1.0.5
        // on the portal host.
        theurl = "http://m.portal.example/app/a/" + this.id + ".html?v=" + spUtil.getString(this, "thelocalversion", "1.0.5");
        // Without a connection the WebView is hidden and nothing loads. mPageUrl then stays null,
        // so every bridge method ignores its calls.
        if (!isNetworkAvailable(App.context)) {
            MyToast.showToast(this, "当前无网络连接~!", Toast.LENGTH_SHORT);
            mWebView.setVisibility(View.GONE);
        } else {
            LogUtils.i("文章       " + theurl);
            // Set before loading so that isPortalPage compares against the article host from the
            // start.
            mPageUrl = theurl;
            mWebView.loadUrl(theurl);
        }
        initSupportNum();
        addGameInfo();
    }


    /**
     * Registers the "Android" JavaScript bridge, the WebViewClient, the scroll callback, the click
     * and resize listeners, and the input focus and text watchers.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    protected void initListener() {
        // Each bridge method first checks isPortalPage and returns at once when the WebView shows
        // a page from another host. The methods run on the WebView's bridge thread and only start
        // activities or a service.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showArticle(int id, String title, String image, String desc) {
                if (!isPortalPage()) {
                    return;
                }
                Intent intent = new Intent(mcontext, WalkthroughDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("icon", image);
                intent.putExtra("desc", desc);
                intent.putExtra("loadcount", mLoadCount + 1);
                startActivity(intent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }

            @JavascriptInterface
            public void loadhttp(String TheUrl) {
                if (!isPortalPage()) {
                    return;
                }
                // Hands the URL to an outside app. If no activity resolves the VIEW intent, a
                // toast is shown instead of calling startActivity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TheUrl));
                if (intent != null) {
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                    if (resolveInfos.size() > 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        MyToast.showToast(WalkthroughDetailActivity.this, "您的手机暂未安装浏览器", Toast.LENGTH_SHORT);
                    }
                }
            }

            @JavascriptInterface
            public void downhttp(String TheUrl, String TheTxt) {
                if (!isPortalPage()) {
                    return;
                }
                MyToast.safeShow(App.context, "游戏已添加至后台下载", Toast.LENGTH_LONG);
                Intent updateIntent = new Intent(mcontext, myUpdateService.class);
                // A random number below 1,000,000 is passed as "bianhao". With isfromads set to 1,
                // the service receives the download URL and display name straight from the page.
                updateIntent.putExtra("bianhao", random.nextInt(1000000));
                updateIntent.putExtra("adsappname", TheTxt);
                updateIntent.putExtra("isfromads", 1);
                updateIntent.putExtra("adsappUrl", TheUrl);
                startService(updateIntent);
            }

            @JavascriptInterface
            public void loadlalels(String label) {
                if (!isPortalPage()) {
                    return;
                }
                Intent intent = new Intent(mcontext, GameDownDetailLabelActivity.class);
                intent.putExtra("label", label);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

            @JavascriptInterface
            public void toUser(int userId) {
                if (!isPortalPage()) {
                    return;
                }
                Intent intent = new Intent(mcontext, myinfosActvity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userType", 1);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

        }, "Android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isNetworkAvailable(App.context)) {
                    MyToast.showToast(mcontext, "当前无网络连接~!", Toast.LENGTH_SHORT);
                    mWebView.setVisibility(View.GONE);
                    ll_theprogress.setVisibility(View.GONE);
                } else {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated before the finishing check, so the bridge always compares against the
                // page now loading, including redirects.
                mPageUrl = url;
                if (WalkthroughDetailActivity.this == null || isFinishing()) {
                    return;
                }
                // Hardware layer while the page loads; onPageFinished sets the layer back to none.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (WalkthroughDetailActivity.this == null || isFinishing()) {
                    return;
                }
                // Hides the progress bar, then issues a HEAD request on a worker thread because
                // network calls are not allowed on the main thread. Any status other than 200,
                // including -1 for an I/O failure, posts what 1 (CODE_ONE), which shows an error
                // toast and hides the WebView. The check always targets theurl, whichever page
                // finished.
                ll_theprogress.setVisibility(View.GONE);
                final Message msg = new Message();
                ThreadUtils.runInThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getRespStatus(theurl) != 200) {
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                super.onPageFinished(view, url);
            }
        });
        mWebView.initInterface(new CustomScrollListenWebView.ICallbackWebViewScrollState() {
            @Override
            public void successGetWebViewState(int x, int y) {
                // For the scroll callback's y value: above 5 shows the top game card and hides the
                // bottom comment bar, and below -5 does the reverse. Values from -5 to 5 leave
                // both bars as they are, so small movements do not toggle them.
                if (5 < y) {
                    rl_top_recommend_game.setVisibility(View.VISIBLE);
                    bottom_evaluate_linear.setVisibility(View.GONE);
                } else if (-5 > y) {
                    rl_top_recommend_game.setVisibility(View.GONE);
                    bottom_evaluate_linear.setVisibility(View.VISIBLE);
                }
            }
        });

        evaluate_message_send_txt.setOnClickListener(this);
        evaluate_exchange_keyboard_emoji.setOnClickListener(this);
        evaluate_input_words_edt.setOnClickListener(this);
        evaluate_message_cancel_txt.setOnClickListener(this);
        evaluate_mode_ll.setOnResizeListener(this);
        iv_at_user.setOnClickListener(this);
        ll_evaluate_article.setOnClickListener(this);
        aggreBtn.setOnClickListener(this);

        // Focus on the input hides the emoji panel, so keyboard and emojis are not shown together.
        evaluate_input_words_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    evaluate_input_words_edt.clearFocus();
                } else {
                    evaluate_emojis_contain.setVisibility(View.GONE);
                }
            }
        });

        evaluate_input_words_edt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Example: with mAtOld 0, typing "hi @" gives mAtNow 1, so the picker opens.
                // Typing more letters keeps the count at 1 and nothing happens. The new count is
                // always stored, so the next '@' is measured against it.
                mAtNow = CommonUtil.countStr(s.toString(), "@");
                if (mAtNow > mAtOld) {
                    mIsAddAtName = true;
                    Intent intent = new Intent(WalkthroughDetailActivity.this, ateSelectActivty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                mAtOld = mAtNow;
            }
        });
    }

    /**
     * Routes clicks from the composer and the bottom bar by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_comment_cancel:
                cancelEvaluate();
                break;
            case R.id.iv_exchange_keyboard_emoji:
                // Opening emojis hides the keyboard first and swaps the icon. Closing them hides
                // the panel and brings the keyboard back through onFocusChange(true).
                if (isCloseEmjios) {
                    isCloseEmjios = false;
                    onFocusChange(false);
                    evaluate_emojis_contain.setVisibility(View.VISIBLE);
                    evaluate_exchange_keyboard_emoji.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    isCloseEmjios = true;
                    evaluate_emojis_contain.setVisibility(View.GONE);
                    evaluate_exchange_keyboard_emoji.setImageResource(R.mipmap.smile_face);
                    evaluate_exchange_keyboard_emoji.requestFocus();
                    onFocusChange(true);
                }
                break;
            case R.id.iv_at_user:
                // Appends '@' and moves the caret to the end. The TextWatcher then sees one more
                // '@' and opens the mention picker, so this button and typing '@' lead to the same
                // flow.
                Editable text2 = evaluate_input_words_edt.getText();
                evaluate_input_words_edt.setText(text2 + "@");
                evaluate_input_words_edt.setSelection((text2 + "@").length());
                break;
            case R.id.txt_comment_submit:
                onFocusChange(false);
                commitToInternet();
                break;
            case R.id.walk_detail_aggre_img:
                aggreOrNotArticle(CODE_ZERO);
                break;
            case R.id.ll_evaluate_article:
                commitArticle();
                break;
            case R.id.edit_comment:
                evaluate_emojis_contain.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private boolean isPortalPage() {
        String pageUrl = mPageUrl;
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(WX).getHost());
    }

    /**
     * Hides the composer and shows the bottom bar again. The typed text is kept, and callers hide
     * the keyboard separately with onFocusChange(false).
     */
    private void cancelEvaluate() {
        evaluate_mode_ll.setVisibility(View.GONE);
        bottom_evaluate_linear.setVisibility(View.VISIBLE);
        isCloseEmjios = true;
    }

    @Override
    public void onEmojiDelete() {
        if (evaluate_input_words_edt == null) {
            return;
        }
        String text = evaluate_input_words_edt.getText().toString();
        if (!text.isEmpty()) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            evaluate_input_words_edt.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji == null) {
            return;
        }
        showemoji(emoji.getContent());
    }

    /**
     * EmojiUtil inserts the emoji content into the input; an IOException is printed and ignored.
     */
    private void showemoji(String content) {
        if (evaluate_input_words_edt == null) {
            return;
        }
        try {
            EmojiUtil.handlerEmojiText(evaluate_input_words_edt, content, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a HEAD request with a new client and returns the status code, or -1 if the request
     * fails with IOException. The connection manager is shut down on both paths. The call blocks,
     * so it runs only on the worker thread started in onPageFinished.
     */
    private int getRespStatus(String url) {
        int status = -1;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpHead head = new HttpHead(url);
            HttpResponse resp = client.execute(head);
            status = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
            new Exception("获取返回码失败").printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return status;
    }

    /**
     * Registers the card's progress bar and label with DownloadManager for progress updates, then
     * sets the click action. No download URL means reserve, an installed package means launch, and
     * otherwise the stored DownloadInfo decides between download, pause, install and resume.
     */
    private void initThedownloadClick() {
        DownloadManager.getInstance().addDownloadObserver(obj1, mDownProgress, mDownTxt);
        mDownRelative.setOnClickListener(new View.OnClickListener() {
            private DownloadInfo downloadInfo;

            public void onClick(View view) {
                // When downurl is empty, a game already in the reservation db only gets a toast.
                // Otherwise a reservation request is sent through DownloadManager with the session
                // cookies.
                if (TextUtils.isEmpty(obj1.downurl)) {
                    if (yuyuedb.find(String.valueOf(obj1.ID))) {
                        MyToast.safeShow(mcontext, "您已预约,可在我的游戏中查看", Toast.LENGTH_SHORT);
                    } else {
                        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                        String myyuyue = "http://btj.portal.example/user/ajax/?s=addnewapp&id=" + obj1.ID;
                        DownloadManager.getInstance().inittheData(mcontext, myyuyue, mDownProgress, mDownTxt, obj1);
                    }
                } else if (apkutils != null && apkutils.isAppInstalled(App.context, obj1.packageName)) {
                    apkutils.doStartApplicationWithPackageName(App.context, obj1.packageName);
                } else {
                    downloadInfo = DownloadManager.getInstance().getDownloadInfo(obj1.getID());
                    // With no record yet, onley3G decides the path. Result 1 asks for confirmation
                    // on mobile data, 0 shows the failure dialog, and any other value recolors the
                    // label and starts the download at once.
                    if (downloadInfo == null) {
                        if (NetStateAndFailDialog.onley3G(mcontext) == 1) {
                            showdilog(mcontext, CODE_ZERO, obj1, mDownTxt);
                        } else if (NetStateAndFailDialog.onley3G(mcontext) == 0) {
                            NetStateAndFailDialog.failDialog(mcontext);
                        } else {
                            mDownTxt.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                            DownloadManager.getInstance().download(obj1);
                        }
                    } else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
                        DownloadManager.getInstance().pause(obj1.getID());
                    } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        DownloadManager.getInstance().installApk(obj1.getID());
                    } else {
                        if (NetStateAndFailDialog.onley3G(mcontext) == 1) {
                            showdilog(mcontext, CODE_ONE, obj1, mDownTxt);
                        } else if (NetStateAndFailDialog.onley3G(mcontext) == 0) {
                            NetStateAndFailDialog.failDialog(mcontext);
                        } else {
                            DownloadManager.getInstance().download(obj1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable confirmation for downloading over mobile data. The dialog is kept in
     * alertDialog so both buttons can dismiss it. Continue starts the download and, for CODE_ZERO,
     * recolors the label the same way a direct fresh start does.
     */
    public void showdilog(final Context context, final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                if (state == CODE_ZERO) {
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                }
            }
        });
        builder.setView(theview);
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    /**
     * Requests the article's linked game. A non-empty body goes through formatUserState with
     * MSG_GAME_INFO, a failed request is ignored, and when offline the failure dialog appears
     * instead.
     */
    private void addGameInfo() {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://btj.portal.example/app_api.asp?t=newsappinfo&id=" + id, new RequestCallBack<String>() {

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        formatUserState(result, MSG_GAME_INFO);
                    }
                }

                public void onFailure(HttpException e, String s) {
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * Records the read only for logged-in users. Online with a cookie store, the addread answer
     * decides: "200" saves a local history row, and "300" saves it and also queues the id in
     * ADD_ARTICLE_TO_NET. Offline, an article with a non-zero id and non-empty icon, title and
     * desc is saved and queued. On every path a row is saved only if the article has no
     * CollectionBean row.
     */
    private void addToDataBase(final int id, final String icon, final String title, final String desc) {
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if (isLogin) {
            // Makes sure the preference set exists before the asynchronous callback or the offline
            // branch adds ids to it.
            Set<String> set = spUtil.getSet(this, ADD_ARTICLE_TO_NET, null);
            if (set == null) {
                set = new HashSet<String>();
                spUtil.putSet(this, ADD_ARTICLE_TO_NET, set);
            }
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                if (App.cookieStore != null) {
                    if (spUtil.getBoolean(this, "isthedenglu", false)) {
                        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://btj.portal.example/user/ajax/?s=addread&id=" + id, new RequestCallBack<String>() {

                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                if (!TextUtils.isEmpty(result)) {
                                    yanzhengmaBean bean = null;
                                    try {
                                        bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (bean == null) {
                                        return;
                                    }
                                    if ("200".equals(bean.status)) {
                                        List<CollectionBean> collectionBeen = DataSupport.where("aId= ?", "" + id).find(CollectionBean.class);
                                        if (collectionBeen.isEmpty()) {
                                            // Timestamp label with minute precision; it is also
                                            // kept in mTime.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm刻");
                                            Date data = new Date(System.currentTimeMillis());
                                            mTime = formatter.format(data);
                                            ArticleCookiesBean articleCookiesBean = new ArticleCookiesBean(id, icon, title, desc, mTime);
                                            articleCookiesBean.save();
                                        }
                                    } else if ("300".equals(bean.status)) {
                                        List<CollectionBean> collectionBeen = DataSupport.where("aId= ?", "" + id).find(CollectionBean.class);
                                        if (collectionBeen.isEmpty()) {
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm刻");
                                            Date data = new Date(System.currentTimeMillis());
                                            mTime = formatter.format(data);
                                            ArticleCookiesBean articleCookiesBean = new ArticleCookiesBean(id, icon, title, desc, mTime);
                                            articleCookiesBean.save();
                                            Set<String> set = spUtil.getSet(WalkthroughDetailActivity.this, ADD_ARTICLE_TO_NET, null);
                                            set.add("" + id);
                                            spUtil.putSet(WalkthroughDetailActivity.this, ADD_ARTICLE_TO_NET, set);
                                        }
                                    }
                                }
                            }

                            public void onFailure(HttpException e, String s) {
                                NetStateAndFailDialog.netErrorHint(WalkthroughDetailActivity.this);
                            }
                        });
                    }
                }
            } else {
                if (id == 0 || TextUtils.isEmpty(icon) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(title)) {
                    return;
                }
                List<CollectionBean> collectionBeen = DataSupport.where("aId= ?", "" + id).find(CollectionBean.class);
                if (collectionBeen.isEmpty()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm刻");
                    Date data = new Date(System.currentTimeMillis());
                    String format = formatter.format(data);
                    ArticleCookiesBean articleCookies = new ArticleCookiesBean(id, icon, title, desc, format);
                    articleCookies.save();
                    Set<String> set1 = spUtil.getSet(this, ADD_ARTICLE_TO_NET, null);
                    set1.add("" + id);
                    spUtil.putSet(this, ADD_ARTICLE_TO_NET, set1);
                }
            }
        }
    }

    /**
     * Fetches the like count. A count of 0 hides the number and any other count shows it.
     * Unparseable JSON is printed and ignored, and a failed request shows a busy toast.
     */
    private void initSupportNum() {
        if (isNetworkAvailable(this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, GET_SUPPORT_NUM + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        ArticleSupportBean articleSupportBean = null;
                        try {
                            articleSupportBean = JsonUtils.getGson().fromJson(result, ArticleSupportBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (articleSupportBean == null) {
                            return;
                        }
                        if (articleSupportBean.getVal1() != 0) {
                            txt_aggre_number.setVisibility(View.VISIBLE);
                            txt_aggre_number.setText(String.valueOf(articleSupportBean.getVal1()));
                        } else {
                            txt_aggre_number.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MyToast.showToast(WalkthroughDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Back first closes a fullscreen video and returns true. Otherwise it finishes the activity
     * with the slide-out animation, starting HomeActivity first when opened from a notification,
     * and returns false. Other keys also return false without further handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if (isfromNotifi) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
        }
        return false;
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Lets the chrome client detach the video view, then forces portrait even if no video was
     * showing.
     */
    public void hideCustomView() {
        if (xwebchromeclient != null) {
            xwebchromeclient.onHideCustomView();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Handles the back, collection, share and comment-list buttons by view id. Back repeats the
     * onKeyDown exit path. Collection adds or removes according to isCollection when a network is
     * up, and otherwise shows the failure dialog.
     */
    public void touch(View view) {
        switch (view.getId()) {
            case R.id.walk_detail_back_btn:
                if (isfromNotifi) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            case R.id.walk_detail_collection_btn:
                if (isNetworkAvailable(this)) {
                    if (isCollection) {
                        addArticleToNet(id);
                    } else {
                        deleteArticleToNet(id);
                    }
                } else {
                    NetStateAndFailDialog.failDialog(this);
                }
                break;
            case R.id.walk_detail_share_img:
                showShare();
                break;
            case R.id.walk_detail_look_more_evaluate_img:
                showCommit();
                break;
            default:
                break;
        }
    }

    /**
     * Logged in and online with a cookie store: clears the HTTP client's own cookies, applies
     * App.cookieStore and calls addlike, passing the answer to formatUserState with MSG_COLLECT.
     * Logged in and offline: saves a CollectionBean and queues the id in
     * COLLECTION_ARTICLE_TO_NET. Logged out: opens the login prompt. Online without a cookie
     * store, nothing happens.
     */
    private void addArticleToNet(final int aId) {
        Set<String> set = spUtil.getSet(this, COLLECTION_ARTICLE_TO_NET, null);
        if (set == null) {
            set = new HashSet<String>();
            spUtil.putSet(this, COLLECTION_ARTICLE_TO_NET, set);
        }
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if (isLogin) {
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                if (App.cookieStore != null) {
                    DefaultHttpClient httpClient = (DefaultHttpClient) NetUtils.getHttpUtils().getHttpClient();
                    httpClient.getCookieStore().clear();
                    NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://btj.portal.example/user/ajax/?s=addlike&id=" + aId, new RequestCallBack<String>() {
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                formatUserState(result, MSG_COLLECT);
                            }
                        }

                        public void onFailure(HttpException e, String s) {
                            MyToast.showToast(WalkthroughDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm刻");
                Date data = new Date(System.currentTimeMillis());
                mTime = formatter.format(data);
                CollectionBean collectionBean = new CollectionBean(id, icon, title, desc, mTime);
                collectionBean.save();
                Set<String> set1 = spUtil.getSet(this, COLLECTION_ARTICLE_TO_NET, null);
                set1.add(id + "");
                spUtil.putSet(this, COLLECTION_ARTICLE_TO_NET, set1);
            }
        } else {
            NetStateAndFailDialog.login(this);
        }
    }

    /**
     * Mirrors addArticleToNet with dellike and MSG_UNCOLLECT. Offline, it queues the id in
     * DEL_COLLECTION_ARTICLE_TO_NET and deletes the local row at once. Logged out, it does
     * nothing.
     */
    private void deleteArticleToNet(final int aId) {
        Set<String> set = spUtil.getSet(this, DEL_COLLECTION_ARTICLE_TO_NET, null);
        if (set == null) {
            set = new HashSet<String>();
            spUtil.putSet(this, DEL_COLLECTION_ARTICLE_TO_NET, set);
        }
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if (isLogin) {
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                if (App.cookieStore != null) {
                    DefaultHttpClient httpClient = (DefaultHttpClient) NetUtils.getHttpUtils().getHttpClient();
                    httpClient.getCookieStore().clear();
                    NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://btj.portal.example/user/ajax/?s=dellike&id=" + aId, new RequestCallBack<String>() {
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                formatUserState(result, MSG_UNCOLLECT);
                            }
                        }

                        public void onFailure(HttpException e, String s) {
                            MyToast.showToast(WalkthroughDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                Set<String> set1 = spUtil.getSet(this, DEL_COLLECTION_ARTICLE_TO_NET, null);
                set1.add("" + id);
                spUtil.putSet(this, DEL_COLLECTION_ARTICLE_TO_NET, set1);
                DataSupport.deleteAll(CollectionBean.class, "aId = ?", "" + id);
            }
        }
    }

    /**
     * Parses yanzhengmaBean for both favorite codes and AppInfo for game info, then posts a parsed
     * bean to mHandler with the code as what. Bad JSON or an unknown code leaves the bean null, so
     * nothing is posted; for game info the bottom comment bar is then hidden.
     */
    private void formatUserState(String result, int signInCode) {
        Object bean = null;
        switch (signInCode) {
            case MSG_COLLECT:
                try {
                    bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_UNCOLLECT:
                try {
                    bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_GAME_INFO:
                try {
                    bean = JsonUtils.getGson().fromJson(result, AppInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (bean != null) {
            Message message = mHandler.obtainMessage();
            message.what = signInCode;
            message.obj = bean;
            mHandler.sendMessage(message);
        } else {
            if (MSG_GAME_INFO == signInCode) {
                bottom_evaluate_linear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the text, requires a login and a cookie store, collects the mentions, and sends the
     * comment as GET query parameters. Empty text gets a toast. When logged out, the comment is
     * held via isCommitNoLogin and the login screen opens.
     */
    private void commitToInternet() {
        Editable text = evaluate_input_words_edt.getText();
        if (TextUtils.isEmpty(text)) {
            MyToast.showToast(this, "小主，您输入的内容为空...", Toast.LENGTH_SHORT);
        } else {
            String content = text.toString();
            if (!TextUtils.isEmpty(content)) {
                if (App.cookieStore != null && spUtil.getBoolean(this, "isthedenglu", false)) {
                    String userName;
                    if (!mIsAnonymous) {
                        userName = spUtil.getString(this, "theName", "示例小鲜肉");
                        unuser = 0;
                    } else {
                        userName = "示例手游宝玩家";
                        unuser = 1;
                    }
                    // 评论框里面存在@的个数，每次发送前遍历，移除不存在的
                    StringBuilder atNameSB = new StringBuilder();
                    StringBuilder atIdStSB = new StringBuilder();
                    String atNameStrs = "";
                    String atIdStrs = "";
                    // Only names still present as "@name" are sent. Example: with Tom and Ann
                    // picked and the text "hi @Tom", atname is the escaped "Tom" and atid is Tom's
                    // id. If both are present, the lists hold both entries in pick order, and the
                    // trailing comma is removed by the substring below.
                    if (mAtNames.size() > 0) {
                        for (String atename : mAtNames) {
                            if (content.contains("@" + atename)) {
                                atNameSB.append(EscapeUtils.myescape(atename) + ",");
                                atIdStSB.append((mAtUserIds.get(atename)) + ",");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(atNameSB)) {
                        atNameStrs = atNameSB.toString().substring(0, atNameSB.length() - 1);
                    }

                    if (!TextUtils.isEmpty(atIdStSB)) {
                        atIdStrs = atIdStSB.toString().substring(0, atIdStSB.length() - 1);
                    }

                    if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                        // text, user, brand and phone pass through escape, which turns each
                        // character other than a letter or digit into a %xx or %25uxxxx sequence,
                        // so spaces and Chinese text stay intact inside the query string.
                        path = "http://btj.portal.example/ajax_comment/?s=save&id=" + id + "&pid=0&type=2&text=" + escape(content) + "&user=" + escape(userName) + "&brand=" + escape(Build.BRAND) + "&phone=" + escape(Build.MODEL) + "&unuser=" + unuser+"&atname="+atNameStrs+"&atid="+atIdStrs;
                        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                if (!TextUtils.isEmpty(result)) {
                                    // The server message goes through CODE_ZERO for the toast and
                                    // the composer reset. On "ok" the comment counter rises by
                                    // one: empty becomes "1" and "5" becomes "6", while a
                                    // non-numeric value such as "99+" stays as it is.
                                    CommitBean bean = JsonUtils.getGson().fromJson(result, CommitBean.class);
                                    if (bean != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = CODE_ZERO;
                                        message.obj = bean.getMsg();
                                        mHandler.sendMessage(message);
                                        if ("ok".equals(bean.getSuccess())) {
                                            CharSequence text = txt_article_sun.getText();
                                            if (TextUtils.isEmpty(text)) {
                                                txt_article_sun.setText(String.valueOf(1));
                                            } else {
                                                try {
                                                    txt_article_sun.setText(String.valueOf(Integer.parseInt(text.toString()) + 1));
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // On failure, the composer closes and the keyboard hides, but the
                            // typed text stays for another try.
                            public void onFailure(HttpException e, String s) {
                                MyToast.showToast(WalkthroughDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                                onFocusChange(false);
                                evaluate_mode_ll.clearFocus();
                                evaluate_mode_ll.setVisibility(View.GONE);
                                bottom_evaluate_linear.setVisibility(View.VISIBLE);
                                bottom_evaluate_linear.requestFocus();
                            }
                        });
                    } else {
                        NetStateAndFailDialog.failDialog(this);
                    }
                } else {
                    isCommitNoLogin = true;
                    Intent intent = new Intent(this, loginAcitivty.class);
                    intent.putExtra("dwdwdw", 1);
                    startActivity(intent);
                }
            } else {
                MyToast.showToast(this, "小主，您真的对我无话可说么...", Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * On ACTION_DOWN, if the focused view is an EditText and the touch is outside its enlarged
     * box, the keyboard and composer close and the event is not dispatched, so that tap reaches no
     * view. Other actions go straight to the window, where IndexOutOfBoundsException is printed
     * and ignored, and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChange(false);
                cancelEvaluate();
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            try {
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            result = onTouchEvent(ev);
        }
        return result;
    }

    /**
     * The box extends 50 px left, 80 px up, width plus 70 px right, and height plus 220 px down.
     * Example: an input at (100,1500) sized 800x100 gives x 50 to 970 and y 1420 to 1820. A touch
     * at (500,1600) keeps the input, while one at (500,1000) returns true. A null focus or one
     * that is not an EditText returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean everythingIsOk = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0] - 50;
            int top = leftTop[1] - 80;
            int bottom = top + v.getHeight() + 300;
            int right = left + v.getWidth() + 120;
            everythingIsOk = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return everythingIsOk;
    }

    /**
     * True focuses the input and calls toggleSoftInput. False clears focus from the input and the
     * composer and hides the keyboard for the input's window.
     */
    private void onFocusChange(boolean hasFocus) {
        final boolean isFocus = hasFocus;
        evaluate_input_words_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isFocus) {
            evaluate_input_words_edt.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            evaluate_input_words_edt.clearFocus();
            evaluate_mode_ll.clearFocus();
            imm.hideSoftInputFromWindow(evaluate_input_words_edt.getWindowToken(), 0);
        }
    }

    /**
     * Opens the comment list with type 0 for this article id and title.
     */
    private void showCommit() {
        Intent intent = new Intent(this, ShowMessageActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", 0);
        intent.putExtra("title", title);
        startActivity(intent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    /**
     * Only CODE_ZERO sends a like; any other code does nothing.
     */
    private void aggreOrNotArticle(int code) {
        if (code == CODE_ZERO) {
            checkYesInternet();
        }
    }

    /**
     * Sends the like request. A non-zero returned count is shown, the button stops taking clicks
     * for the life of this screen, and a toast confirms. A count of 0 changes nothing on screen.
     */
    private void checkYesInternet() {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, AGGRE_OK + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        ArticleSupportBean articleSupportBean = JsonUtils.getGson().fromJson(result, ArticleSupportBean.class);
                        if (articleSupportBean.getVal1() != 0) {
                            txt_aggre_number.setVisibility(View.VISIBLE);
                            txt_aggre_number.setText(String.valueOf(articleSupportBean.getVal1()));
                            aggreBtn.setClickable(false);
                            MyToast.showToast(WalkthroughDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MyToast.showToast(WalkthroughDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    private void commitArticle() {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            evaluate_mode_ll.setVisibility(View.VISIBLE);
            bottom_evaluate_linear.setVisibility(View.GONE);
            mIsAnonymous = false;
            if (!TextUtils.isEmpty(title)) {
                evaluate_input_words_edt.setHint("评论 -->");
            }
            onFocusChange(true);
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * Letters and digits as judged by Character are kept, including letters such as 'é'. Other
     * characters below 256 become '%' plus two hex digits, for example space gives "%20" and
     * newline gives "%0a". Higher characters become "%25u" plus four hex digits: U+3001 gives
     * "%25u3001", and U+0300 gets one padding zero, giving "%25u0300". "%25u" is itself the
     * encoding of "%u".
     */
    private String escape(String src) {
        int i;
        char j;
        StringBuilder tmp = new StringBuilder();
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j)) {
                tmp.append(j);
            } else if (j < 256) {
                tmp.append("%");
                if (j < 16) {
                    tmp.append("0");
                }
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%25u");
                if (j < 4096) {
                    tmp.append("0");
                }
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }

    /**
     * Builds each platform's share content. The text is desc cut to its first 100 characters, so a
     * 150-character desc keeps 100. The link prefers mArticleShareUrl and falls back to theurl.
     */
    class ShareContentCustomize implements ShareContentCustomizeCallback {
        public void onShare(Platform plat, Platform.ShareParams paramsToShare) {
            String text;
            if (100 < desc.length()) {
                String descs = desc.substring(0, 100);
                text = descs;
            } else {
                text = desc;
            }
            // Both WeChat variants share a web page titled with the article title, using the
            // launcher icon as image data.
            if (Wechat.NAME.equals(plat.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(title);
                paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
                if (TextUtils.isEmpty(mArticleShareUrl)) {
                    paramsToShare.setUrl(theurl);
                } else {
                    paramsToShare.setUrl(mArticleShareUrl);
                }
            } else if (WechatMoments.NAME.equals(plat.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(title);
                paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
                if (TextUtils.isEmpty(mArticleShareUrl)) {
                    paramsToShare.setUrl(theurl);
                } else {
                    paramsToShare.setUrl(mArticleShareUrl);
                }
            } else if (SinaWeibo.NAME.equals(plat.getName())) {
                // The link is appended to the text on this platform. The article icon is attached
                // only when the platform client is valid.
                if (TextUtils.isEmpty(mArticleShareUrl)) {
                    text += "网站链接：" + theurl;
                } else {
                    text += "友情链接：" + mArticleShareUrl;
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (weibo.isClientValid()) {
                    paramsToShare.setImageUrl(icon);
                }
            } else if (QQ.NAME.equals(plat.getName())) {
                // QQ and QZone carry the link as the title URL, with a tab-prefixed title. QZone
                // also gets the fixed site name and site URL.
                paramsToShare.setTitle("\t" + title);
                paramsToShare.setComment(Build.MODEL);
                paramsToShare.setImageUrl(icon);
                if (TextUtils.isEmpty(mArticleShareUrl)) {
                    paramsToShare.setTitleUrl(theurl);
                } else {
                    paramsToShare.setTitleUrl(mArticleShareUrl);
                }
            } else if (QZone.NAME.equals(plat.getName())) {
                paramsToShare.setTitle("\t" + title);
                paramsToShare.setSite("示例手机站");
                paramsToShare.setSiteUrl("http://m.portal.example");
                paramsToShare.setImageUrl(icon);
                if (TextUtils.isEmpty(mArticleShareUrl)) {
                    paramsToShare.setTitleUrl(theurl);
                } else {
                    paramsToShare.setTitleUrl(mArticleShareUrl);
                }
            }
            // Set last so that the link appended in the Weibo branch is part of the text.
            paramsToShare.setText(text);
        }
    }

    /**
     * Shows the one-key share sheet with SSO disabled when authorizing. Each platform's content
     * comes from ShareContentCustomize.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.show(this);
    }

    /**
     * Returns true if any network reports CONNECTED. A null manager, a null array or an empty
     * array returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only closes the keyboard and composer; the activity is finished from onKeyDown and touch,
     * never here.
     */
    @Override
    public void onBackPressed() {
        onFocusChange(false);
        cancelEvaluate();
    }

    /**
     * Example: root height 1920 and visible-frame bottom 1080 with the keyboard open give 840. On
     * API 20 and above, subtracting a 126 px navigation bar gives 714.
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= 20) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        return softInputHeight;
    }

    /**
     * Real display height minus usable height, for example 1920 − 1794 = 126, or 0 when they are
     * equal. getRealMetrics needs API 17, and the caller uses this only from API 20.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }


    /**
     * Any resize reported by the composer container closes the keyboard and the composer.
     */
    @Override
    public void OnResize() {
        onFocusChange(false);
        cancelEvaluate();
    }

    /**
     * Plays fullscreen video by hiding the WebView and attaching WebView's custom view to
     * video_fullView. xCustomView and xCustomViewCallback hold the shared state between show and
     * hide.
     */
    public class myWebChromeClient extends WebChromeClient {
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) // 全屏播放按钮的回调接口
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.GONE);
            // A second show while a video is attached is refused at once through its callback. The
            // orientation change and WebView hiding above have already happened by then.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                video_fullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                video_fullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Detaches the view and clears xCustomView before telling WebView it was hidden, then
            // shows the WebView again. Exceptions are printed and ignored.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            try {
                // Hide the custom view.
                // 退出全屏播放
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                video_fullView.removeView(xCustomView);
                xCustomView = null;
                video_fullView.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                // Show the content view.
                mWebView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflated once and then reused for every video load.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(WalkthroughDetailActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }
    }

    /**
     * Ends the analytics track and unregisters the download observer. It detaches the WebView from
     * its parent before destroying it, then drops queued handler messages so late results do not
     * touch destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("文章详情页", CommonUtil.getZhuGeJson());
        DownloadManager.getInstance().removeDownloadObserver(mDownTxt);
        video_fullView.removeAllViews();
        if (mWebView != null) {
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            unregisterForContextMenu(mWebView);
            mWebView.destroy();
            ShareSDK.stopSDK();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static handler holding only a weak reference, so queued messages do not keep the activity
     * alive; a message arriving after the activity is collected is dropped.
     */
    private static class SkipHandler extends Handler {
        private WeakReference<WalkthroughDetailActivity> weakReference;

        public SkipHandler(WalkthroughDetailActivity activity) {
            weakReference = new WeakReference<WalkthroughDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WalkthroughDetailActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Comment reply: shows the server message and clears the input, which also
                    // resets the '@' count to 0 through the TextWatcher. If the composer is open,
                    // it closes it and restores the bottom bar.
                    case CODE_ZERO:
                        String result = (String) msg.obj;
                        if (result != null) {
                            MyToast.showToast(activity, result, Toast.LENGTH_SHORT);
                            activity.evaluate_input_words_edt.setText("");
                            if (activity.evaluate_mode_ll.getVisibility() == View.VISIBLE) {
                                activity.onFocusChange(false);
                                activity.evaluate_input_words_edt.clearFocus();
                                activity.evaluate_mode_ll.setVisibility(View.GONE);
                                activity.isCloseEmjios = true;
                                activity.bottom_evaluate_linear.setVisibility(View.VISIBLE);
                                activity.bottom_evaluate_linear.requestFocus();
                            }
                        }
                        break;
                    case CODE_ONE:
                        MyToast.showToast(activity, "请求服务器失败,请稍后再试~!", Toast.LENGTH_SHORT);
                        activity.mWebView.setVisibility(View.GONE);
                        break;
                    // Status "200" saves a CollectionBean with a fresh timestamp, shows the filled
                    // icon and sets isCollection to false. "300" and any other status change
                    // nothing.
                    case MSG_COLLECT:
                        yanzhengmaBean obj = (yanzhengmaBean) msg.obj;
                        String status = obj.status;
                        if (!TextUtils.isEmpty(status)) {
                            if ("200".equals(status)) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm刻");
                                Date data = new Date(System.currentTimeMillis());
                                activity.mTime = formatter.format(data);
                                CollectionBean collectionBean = new CollectionBean(activity.id, activity.icon, activity.title, activity.desc, activity.mTime);
                                collectionBean.save();
                                activity.mCollection.setImageResource(R.drawable.a8m);
                                MyToast.showToast(activity, "收藏成功", Toast.LENGTH_SHORT);
                                activity.isCollection = false;
                            } else if ("300".equals(status)) {
                                // 不做处理
                            }
                        }
                        break;
                    // Status "200" deletes the local rows for this id, shows the empty icon and
                    // sets isCollection back to true.
                    case MSG_UNCOLLECT:
                        yanzhengmaBean delBean = (yanzhengmaBean) msg.obj;
                        String state = delBean.status;
                        if (!TextUtils.isEmpty(state)) {
                            if ("200".equals(state)) {
                                DataSupport.deleteAll(CollectionBean.class, "aId = ?", "" + activity.id);
                                activity.mCollection.setImageResource(R.drawable.a8l);
                                activity.isCollection = true;
                                MyToast.showToast(activity, "取消收藏", Toast.LENGTH_SHORT);
                            } else if ("300".equals(state)) {
                                // 不做处理
                            }
                        }
                        break;
                    case MSG_GAME_INFO:
                        activity.obj1 = (AppInfo) msg.obj;
                        if (activity.obj1 != null) {
                            activity.mGameIco.offsetTopAndBottom(10); //游戏图标下移10像素点
                            activity.mArticleShareUrl = activity.obj1.htmlurl;
                            // Comment count display: below 10 gets a wider left padding, 10 to 98
                            // a narrower one, and 99 or more shows "99+". So 5 shows "5", 42 shows
                            // "42" and 150 shows "99+". A count of 0 leaves the label's text
                            // untouched.
                            String articleNum = String.valueOf(activity.obj1.getPlCount());
                            if (10 > activity.obj1.getPlCount()) {
                                activity.txt_article_sun.setPadding(DensityUtil.px2dip(3), 0, 0, 0);
                                activity.txt_article_sun.requestLayout();
                            } else if (activity.obj1.getPlCount() < 99) {
                                activity.txt_article_sun.setPadding(DensityUtil.px2dip(1), 0, 0, 0);
                                activity.txt_article_sun.setText(String.valueOf(activity.obj1.getPlCount()));
                            } else {
                                articleNum = "99+";
                            }
                            if (!TextUtils.equals(articleNum, "0")) {
                                activity.txt_article_sun.setText(articleNum);
                            }
                            //加载游戏图标
                            CommonUtil.setthePicasoImage(activity, activity.mGameIco, activity.obj1.getImage(), 12, CommonUtil.getDimens(R.dimen.dp_55), CommonUtil.getDimens(R.dimen.dp_55));
                            activity.mGameName.setText(activity.obj1.getTitle());
                            int size;
                            if (activity.obj1.getSoftsize() == null) {
                                size = 0;
                            } else {
                                // softsize is divided by 1024 with integer division, so "20480"
                                // gives "20M" before the catalog name. A missing size or 0 keeps
                                // the placeholder prefix.
                                size = Integer.parseInt(activity.obj1.getSoftsize());
                            }
                            String sizeStr = "未知" + " | " + activity.obj1.getCatalogname();
                            if (size > 0) {
                                sizeStr = size / 1024 + "M " + " | " + " " + activity.obj1.getCatalogname();
                            }
                            activity.mGameSize.setText(sizeStr);
                            //原始下载
                            if (TextUtils.isEmpty(activity.obj1.downurl)) {
                                // With no download URL the card becomes a reservation button,
                                // whose label depends on the reservation db. An installed package
                                // shows open. Otherwise it shows download and, when a record with
                                // the same id exists, restores that record's progress and label.
                                activity.mDownTxt.setTextColor(CommonUtil.getColor(R.color.theblack_color));
                                activity.mDownProgress.setProgress(0);
                                activity.mDownProgress.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_blackcolor));
                                if (activity.yuyuedb.find(String.valueOf(activity.obj1.ID))) {
                                    activity.mDownTxt.setText("已预约");
                                } else {
                                    activity.mDownTxt.setText("预约");
                                }
                            } else if (activity.apkutils != null && activity.apkutils.isAppInstalled(App.context, activity.obj1.packageName)) {
                                activity.mDownProgress.setProgress(100);
                                activity.mDownProgress.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                                activity.mDownTxt.setText("打开");
                                activity.mDownTxt.setTextColor(CommonUtil.getColor(R.color.white_color));
                            } else {
                                activity.mDownProgress.setProgress(100);
                                activity.mDownProgress.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                                activity.mDownTxt.setText("下载");
                                activity.mDownTxt.setTextColor(CommonUtil.getColor(R.color.white_color));
                                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(activity.obj1.getID());
                                if (downloadInfo != null && downloadInfo.getId() == activity.obj1.getID()) {
                                    DownloadManager.getInstance().refreshDownloadState(activity.obj1, downloadInfo, activity.mDownProgress, activity.mDownTxt);
                                }
                            }
                            // The click handlers are installed only here, after obj1 has been set,
                            // because both read it.
                            activity.initThedownloadClick();
                            activity.rl_top_recommend_game.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // The top card opens the game detail screen, passing the id
                                    // and the serialized AppInfo.
                                    Intent myintent = new Intent(activity, GameDowndetailActivity.class);
                                    myintent.putExtra("id", activity.obj1.ID);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appinfo", activity.obj1); // 把储存好的model
                                    myintent.putExtras(bundle);
                                    activity.startActivity(myintent);
                                    activity.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
