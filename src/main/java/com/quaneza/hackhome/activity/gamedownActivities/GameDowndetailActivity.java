/*
 * Builds the game detail screen from two sources: an optional AppInfo passed in the launching
 * Intent and a detail request made by game id. getLayoutId reads the extras, and initView and
 * initSkin bind and tint the views. initData shows any passed AppInfo at once and then sends the
 * request; on success pullTheGame fills the AppInfo's gaps, redraws the header and download bar,
 * and builds the tab pages. The tab fragments share public fields (getappinfos, id, myappname,
 * detals_url, the bottom bars, badgeMap) and call back through showCommitUnit, settheTabBadge and
 * the two initInterface registrations. The bottom area switches between the download bar, the
 * write-comment entry shown on tab 1, and the comment input bar, whose parameters showCommitUnit
 * stores for commitTheWords.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.faxian_shuoshuoActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.adapter.appdetals_LableAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.MineFavoriteAppCollection;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.fragment.GameDetailAcFragment;
import com.quaneza.hackhome.fragment.GameDetailEvaluateFragment;
import com.quaneza.hackhome.fragment.GameDetailGiftFragment;
import com.quaneza.hackhome.fragment.GameDetailOpenAndTestFragment;
import com.quaneza.hackhome.fragment.GameDetailReFragment;
import com.quaneza.hackhome.fragment.GameDetailWalkthroughFragment;
import com.quaneza.hackhome.fragment.faxian_tucaoFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 游戏详情:顶部游戏信息,下面是详情、评论、说说、攻略、活动、礼包(有开服开测时再加一页)的标签页,
 * 底部是下载条、写评论入口和评论输入栏
 */
public class GameDowndetailActivity extends BasicActivity implements View.OnClickListener {

    /** 游戏详情和相关游戏 */
    public static final String APP_INFO_URL = "http://api.example/app_api.asp?t=appinfo&id=";
    /** 提交游戏评论或回复 */
    public static final String COMMIT_URL = "http://api.example/ajax_comment/?s=save";
    /** 预约游戏 */
    public static final String YUYUE_URL = "http://api.example/user/ajax/?s=addnewapp&id=";
    /** 我创建的游戏集 */
    public static final String MINE_COLLECTION_URL = "http://api.example/ajax_user_yyj.asp?action=11&pagesize=50&page=1&userid=";
    public static final String WX = "http://m.gamesite.example";//手机站

    /** 评论类型:1 评价游戏, 2 回复某条评论, 3 回复评论里的某条回复 */
    public static final int COMMIT_GAME = 1;
    public static final int COMMIT_REPLY = 2;
    public static final int COMMIT_REPLY_REPLY = 3;

    //给各个标签页用的游戏信息
    public AppInfo getappinfos;
    /**
     * Game id from the Intent (0 when absent), replaced by the server's id in pullTheGame. It is
     * used for the detail request, the tabs, the reservation and the share URL.
     */
    public int id;
    /**
     * HTML description with label links from linkTheLabels, or null when no label occurs in the
     * text.
     */
    public String detals_url;
    /**
     * Never null once pullTheGame has run; it falls back to the empty string.
     */
    public String myappname;
    /**
     * Copied from the AppInfo's catalog, not from the detail response.
     */
    public int catlog;
    /**
     * Raw comma-separated label list from the detail response.
     */
    public String LableSplit;

    public XTabLayout mTabLayout;
    public ViewPager mViewPager;
    /** 标签页角标,key 为标签位置(1 评论, 2 说说) */
    public Map<Integer, BadgeView> badgeMap = new HashMap<>();
    /** 评论页底部的写评论入口 */
    public LinearLayout gamedes_comment_linear;
    /** 详情页底部的下载条 */
    public LinearLayout game_down_detail_lltwo;
    /** 游戏信息加载中 */
    public LinearLayout ll_appdetalsd_pro;

    /**
     * Tab index to open once the tabs are built; 0 or an out-of-range value stays on the details
     * tab.
     */
    private int checkfragment;
    /**
     * Update mode: the download bar is drawn and clicked as an update even when the game is
     * installed.
     */
    private boolean isgengxin;
    private boolean isShare;
    /**
     * fromSpalsh and yuyuetuisong only matter in onBackPressed, where they decide whether to start
     * HomeActivity.
     */
    private int fromSpalsh;
    private int yuyuetuisong;

    private LinearLayout ll_action_bar;
    private TextView tv_game_detail_title;
    private ImageView iv_game_detail_download;
    private ImageView iv_game_detail_icon;
    private TextView tv_game_detail_name;
    private TextView tv_game_detail_info;
    private TextView tv_game_detail_desc;
    private RecyclerView rv_game_detail_labels;
    private ProgressWheel pg_wheel;
    private RelativeLayout rl_game_detail_down;
    private ProgressBar pb_game_detail_down;
    private TextView tv_game_detail_down;
    private LinearLayout ll_game_detail_commit;
    private EditText et_game_detail_commit;
    private BadgeView badgeView;
    private InputMethodManager imm;

    private Gson mGson;
    private HttpUtils mHttpUtils;
    private GameDetail_RelateGame appdetalsBean;
    /**
     * Parallel lists: the fragment and the title at the same index form one tab.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private apkInstalUtils apkutils;
    private yuyueappDb yuyuedb;
    /**
     * Last inputs used to compute the download badge in setBadgeViewCount.
     */
    private int count, finishcount;

    //当前评论的参数
    private int mCommitType;
    /**
     * Game id passed by the caller of showCommitUnit, sent as the id parameter.
     */
    private int mCommitId;
    private int mCommentId;
    private int mReplyId;
    private int mReplyUserId;

    private ICallbackCommitState commitState;
    private ICallBackKeyBackState keyBackState;

    /**
     * Reads every launch extra into fields: id, an optional AppInfo, the tab to open, the update
     * flag, the share flag and two entry-source flags. Only the layout id is returned.
     */
    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        getappinfos = (AppInfo) intent.getSerializableExtra("appinfo");
        checkfragment = intent.getIntExtra("checkfragment", 0);
        isgengxin = intent.getBooleanExtra("isgengxin", false);
        isShare = intent.getBooleanExtra("share", false);
        fromSpalsh = intent.getIntExtra("fromSpalsh", 0);
        yuyuetuisong = intent.getIntExtra("yuyuetuisong", 0);
        // 预约列表和下载记录传来的 AppInfo 里 ID 不一定是游戏id,下载和角标都按游戏id来
        if (getappinfos != null && id != 0) {
            // When no id extra was sent, the AppInfo keeps its own ID, while the detail request in
            // initData still uses id 0.
            getappinfos.ID = id;
        }
        return R.layout.activity_game_down_detail;
    }

    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_game_detail_title);
        tv_game_detail_title = (TextView) findViewById(R.id.tv_game_detail_title);
        iv_game_detail_download = (ImageView) findViewById(R.id.iv_game_detail_download);
        iv_game_detail_icon = (ImageView) findViewById(R.id.iv_game_detail_icon);
        tv_game_detail_name = (TextView) findViewById(R.id.tv_game_detail_name);
        tv_game_detail_info = (TextView) findViewById(R.id.tv_game_detail_info);
        tv_game_detail_desc = (TextView) findViewById(R.id.tv_game_detail_desc);
        rv_game_detail_labels = (RecyclerView) findViewById(R.id.rv_game_detail_labels);
        // Labels sit in one horizontal row. pullTheGame sets the row's adapter once the detail
        // arrives.
        rv_game_detail_labels.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTabLayout = (XTabLayout) findViewById(R.id.game_detail_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.game_detail_viewpager);
        ll_appdetalsd_pro = (LinearLayout) findViewById(R.id.ll_appdetalsd_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        game_down_detail_lltwo = (LinearLayout) findViewById(R.id.game_down_detail_lltwo);
        rl_game_detail_down = (RelativeLayout) findViewById(R.id.rl_game_detail_down);
        pb_game_detail_down = (ProgressBar) findViewById(R.id.pb_game_detail_down);
        tv_game_detail_down = (TextView) findViewById(R.id.tv_game_detail_down);
        gamedes_comment_linear = (LinearLayout) findViewById(R.id.gamedes_comment_linear);
        ll_game_detail_commit = (LinearLayout) findViewById(R.id.ll_game_detail_commit);
        et_game_detail_commit = (EditText) findViewById(R.id.et_game_detail_commit);

        // Badge on the title-bar download icon. setBadgeViewCount sets its number on every resume
        // and right after a new download starts.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_game_detail_download);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // Shared by showCommitUnit, hideCommitUnit and dispatchTouchEvent to show and hide the
        // keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        apkutils = new apkInstalUtils();
        yuyuedb = new yuyueappDb(this);

        // 下载条和写评论入口由对应的标签页显示
        game_down_detail_lltwo.setVisibility(View.GONE);
        gamedes_comment_linear.setVisibility(View.GONE);
        ll_game_detail_commit.setVisibility(View.GONE);
        // Scrollable mode lets the six or seven tabs scroll instead of being squeezed into the
        // screen width.
        mTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        initSkin();
    }

    /**
     * Night mode uses the night action-bar colour for the status bar, title bar, selected tab text
     * and wheel, and the night list-item colour for the indicator. Day mode uses the skin colour,
     * except that the wheel keeps its default colour until a skin change has been made.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            mTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            mTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_game_detail_back).setOnClickListener(this);
        findViewById(R.id.iv_game_detail_share).setOnClickListener(this);
        findViewById(R.id.iv_game_detail_add).setOnClickListener(this);
        findViewById(R.id.bt_game_detail_send).setOnClickListener(this);
        iv_game_detail_download.setOnClickListener(this);
        rl_game_detail_down.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 换页时收起评论输入栏,写评论入口只在评论页显示
                hideCommitUnit();
                // Index 1 is the comment tab, fixed by the add order in initTheTabs.
                if (position == 1) {
                    gamedes_comment_linear.setVisibility(View.VISIBLE);
                } else {
                    gamedes_comment_linear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Connect and socket timeouts are 7000 ms. The cookie store shared through App carries the
        // login session with each request.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mHttpUtils.configCookieStore(App.cookieStore);
        // Shows the list-supplied info at once, so the header and download bar are not blank while
        // the detail loads. pullTheGame redraws both later.
        if (getappinfos != null) {
            showTheHead();
            showTheDownState();
        }
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            ll_appdetalsd_pro.setVisibility(View.VISIBLE);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, APP_INFO_URL + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;
                    GameDetail_RelateGame bean = null;
                    if (!TextUtils.isEmpty(theResult)) {
                        try {
                            bean = mGson.fromJson(theResult, GameDetail_RelateGame.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty body, JSON that fails to parse and an ID of 0 are all treated as a
                    // removed game. The toast shows and no tabs are built.
                    if (bean == null || bean.getID() == 0) {
                        ll_appdetalsd_pro.setVisibility(View.GONE);
                        MyToast.showToast(GameDowndetailActivity.this, "该游戏已经下架了...", Toast.LENGTH_SHORT);
                    } else {
                        pullTheGame(bean);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure no tabs are built; only a header drawn from a passed AppInfo
                    // remains on screen.
                    e.printStackTrace();
                    ll_appdetalsd_pro.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(GameDowndetailActivity.this);
                }
            });
        } else {
            ll_appdetalsd_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(this);
        }
        // 积分任务"分享游戏"进来直接打开分享面板
        if (isShare) {
            showShare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge reflects downloads started or finished
        // elsewhere.
        CommonUtil.keepdownload();
        setBadgeViewCount();
    }

    /**
     * 用后台返回的游戏详情补全 AppInfo,再建立各个标签页
     */
    private void pullTheGame(GameDetail_RelateGame bean) {
        // Stored first because showTheHead and the share callback prefer the detail bean's fields
        // once it is set.
        appdetalsBean = bean;
        String mAppDownloadUrl = null;
        // Only the first entry of the download list is used. With no entries the URL stays null,
        // which showTheDownState and clickTheDownload treat as a reservation-only game.
        if (bean.getDown() != null && !bean.getDown().isEmpty()) {
            mAppDownloadUrl = bean.getDown().get(0).getUrl();
        }
        // Without a passed AppInfo, a new one is built entirely from the detail.
        if (getappinfos == null) {
            getappinfos = new AppInfo(bean.getID(), bean.getAppTitle(), bean.getAppText(), bean.getIco(), bean.getIco(), bean.getHits(),
                    0, 0, bean.getCatalogName(), bean.getLabels(), bean.getSize(), mAppDownloadUrl, bean.getTime(), bean.packageName, 0, 0);
        } else {
            // 列表传来的信息可能不全,缺的用详情补上,下载要用到名字、图标、地址和包名
            if (TextUtils.isEmpty(getappinfos.title) && TextUtils.isEmpty(getappinfos.appname)) {
                // A title is copied in only when neither title nor app name came from the list,
                // because showTheHead can fall back from one to the other.
                getappinfos.title = bean.getAppTitle();
            }
            if (TextUtils.isEmpty(getappinfos.image)) {
                getappinfos.image = bean.getIco();
            }
            if (TextUtils.isEmpty(getappinfos.downurl)) {
                getappinfos.downurl = mAppDownloadUrl;
            }
            if (TextUtils.isEmpty(getappinfos.packageName)) {
                getappinfos.packageName = bean.packageName;
            }
            if (TextUtils.isEmpty(getappinfos.softsize)) {
                getappinfos.softsize = bean.getSize();
            }
            if (TextUtils.isEmpty(getappinfos.labels)) {
                getappinfos.labels = bean.getLabels();
            }
        }
        if (TextUtils.isEmpty(getappinfos.appname)) {
            getappinfos.appname = bean.getAppName();
        }
        // The server's ID replaces both the field and the AppInfo ID. Download state, reservation
        // lookups and the share URL then all use the returned id.
        id = bean.getID();
        getappinfos.ID = id;
        // 攻略、活动、礼包都按游戏名查,名字不能为空
        myappname = bean.getAppName();
        if (TextUtils.isEmpty(myappname)) {
            myappname = TextUtils.isEmpty(getappinfos.appname) ? getappinfos.title : getappinfos.appname;
        }
        // Example: an empty detail name, an empty AppInfo appname and a title "Foo" give "Foo".
        // With all three missing the name is "" rather than null.
        if (myappname == null) {
            myappname = "";
        }
        catlog = getappinfos.catalog;
        LableSplit = bean.getLabels();
        if (!TextUtils.isEmpty(LableSplit)) {
            // Each comma-separated piece of the label string becomes one item in the horizontal
            // row.
            rv_game_detail_labels.setAdapter(new appdetals_LableAdapter(this, Arrays.asList(LableSplit.split(","))));
        }
        detals_url = linkTheLabels(bean.getText(), LableSplit);

        // The header and download bar are redrawn with the merged data before the tabs are
        // created, and initTheTabs reads id and myappname set above.
        showTheHead();
        showTheDownState();
        initTheTabs(bean);
    }

    /**
     * 详情文字里出现的游戏标签做成链接,点击后打开该标签的游戏列表;没有标签出现时返回空,详情页显示纯文字
     */
    private String linkTheLabels(String text, String labels) {
        // Null means "no linked text". It is returned for missing text or labels as well as when
        // no label occurs in the text.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(labels)) {
            return null;
        }
        String thetext = text;
        boolean haveLink = false;
        String[] labelArray = labels.split(",");
        // 长的标签先换,每个标签先换成占位字符,最后再统一换成链接
        Arrays.sort(labelArray, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        for (int i = 0; i < labelArray.length; i++) {
            String label = labelArray[i];
            if (!TextUtils.isEmpty(label) && thetext.contains(label)) {
                // Each label becomes one private-use character chosen by its sorted index i.
                // Because the placeholder is not the label text, an inserted link cannot be
                // matched again by a later, shorter label.
                thetext = thetext.replace(label, String.valueOf((char) (0xE000 + i)));
                haveLink = true;
            }
        }
        if (haveLink) {
            // The same index i maps each placeholder back to its label. Replacing a placeholder
            // that never appeared changes nothing.
            for (int i = 0; i < labelArray.length; i++) {
                String label = labelArray[i];
                if (!TextUtils.isEmpty(label)) {
                    thetext = thetext.replace(String.valueOf((char) (0xE000 + i)), "<a href='" + label + "'>" + label + "</a>");
                }
            }
            // Newlines become <br> because the result is HTML markup, where a raw newline does not
            // break the line.
            return thetext.replace("\n", "<br>");
        }
        return null;
    }

    /**
     * Draws from the AppInfo until appdetalsBean is set, then entirely from the detail bean. The
     * second call, from pullTheGame, therefore overwrites the list values.
     */
    private void showTheHead() {
        String name = TextUtils.isEmpty(getappinfos.title) ? getappinfos.appname : getappinfos.title;
        String size = getappinfos.softsize;
        String ver = getappinfos.SoftVer;
        String time = getappinfos.time;
        String desc = getappinfos.remark;
        String icon = getappinfos.image;
        if (appdetalsBean != null) {
            name = appdetalsBean.getAppTitle();
            size = appdetalsBean.getSize();
            ver = appdetalsBean.getVer();
            time = appdetalsBean.getTime();
            desc = appdetalsBean.getRemarks();
            icon = appdetalsBean.getIco();
        }
        // The name goes through Html.fromHtml so entities in it render as characters. An empty
        // name leaves the previous text in place.
        if (!TextUtils.isEmpty(name)) {
            tv_game_detail_title.setText(Html.fromHtml(name));
            tv_game_detail_name.setText(Html.fromHtml(name));
        }
        CommonUtil.setthePicasoImage(this, iv_game_detail_icon, icon, 12, CommonUtil.getDimens(R.dimen.dp_60),
                CommonUtil.getDimens(R.dimen.dp_60));
        StringBuilder info = new StringBuilder();
        if (TextUtils.isEmpty(size)) {
            info.append("未知大小");
        } else {
            // Size is parsed as a whole number and divided by 1024 with integer division: "51200"
            // shows as 50M, "1500" as 1M.
            info.append(Integer.parseInt(size) / 1024).append("M");
        }
        if (!TextUtils.isEmpty(ver)) {
            info.append(" | 版本: ").append(ver);
        }
        if (!TextUtils.isEmpty(time)) {
            info.append(" | ").append(Mytime.formatTime(time));
        }
        tv_game_detail_info.setText(info.toString());
        if (!TextUtils.isEmpty(desc)) {
            tv_game_detail_desc.setText(Html.fromHtml(desc));
        }
    }

    private void initTheTabs(GameDetail_RelateGame bean) {
        // The lists are cleared so that a repeated build does not stack duplicate pages.
        mFragments.clear();
        mTitles.clear();
        // Tab order is fixed: 0 details, 1 comments, 2 posts, 3 walkthroughs, 4 events, 5 gifts,
        // and 6 only when there is open-server or open-test data. onPageSelected, hideCommitUnit
        // and the badge keys depend on indices 1 and 2.
        mFragments.add(GameDetailReFragment.newInstance(bean));
        mTitles.add("详情");
        mFragments.add(GameDetailEvaluateFragment.newInstance(id, myappname, bean.getRank()));
        mTitles.add("评论");
        mFragments.add(faxian_tucaoFragment.newInstance(id));
        mTitles.add("说说");
        mFragments.add(GameDetailWalkthroughFragment.newInstance(myappname));
        mTitles.add("攻略");
        mFragments.add(GameDetailAcFragment.newInstance(myappname));
        mTitles.add("活动");
        mFragments.add(GameDetailGiftFragment.newInstance(myappname));
        mTitles.add("礼包");
        // 有开服或开测信息时才有这一页
        if ((bean.getKaiFu() != null && bean.getKaiFu().size() > 0) || (bean.getKaiCe() != null && bean.getKaiCe().size() > 0)) {
            mFragments.add(GameDetailOpenAndTestFragment.newInstance(bean.getKaiFu(), bean.getKaiCe()));
            mTitles.add("开服");
        }
        mViewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        // 所有标签页都保留:评论页和说说页一建好就去取条数,标签上的角标不用等切过去才显示
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Example: a checkfragment of 6 is honoured only when the seventh tab was added; otherwise
        // the pager stays on details.
        if (checkfragment > 0 && checkfragment < mFragments.size()) {
            mViewPager.setCurrentItem(checkfragment, false);
            // 详情页不是第一个显示的页面时,加载提示由这里收起
            ll_appdetalsd_pro.setVisibility(View.GONE);
            if (checkfragment == 1) {
                gamedes_comment_linear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 下载条的状态:没有下载地址的是预约,已安装的是打开(有更新时是更新),其余按下载进度显示
     */
    private void showTheDownState() {
        if (TextUtils.isEmpty(getappinfos.downurl)) {
            // In reservation mode the bar is filled to 100 with the reservation drawable, so it
            // marks the mode rather than progress.
            pb_game_detail_down.setProgress(100);
            pb_game_detail_down.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_yuyue));
            tv_game_detail_down.setTextColor(CommonUtil.getColor(R.color.yuyuetext));
            // Reservation state comes from the local database, keyed by the game ID as a string.
            if (yuyuedb.find(String.valueOf(getappinfos.ID))) {
                tv_game_detail_down.setText("已预约");
            } else {
                tv_game_detail_down.setText("预约");
            }
        } else {
            // Draws the current download or install state once, then registers the bar and text
            // with DownloadManager. onDestroy removes the observer by the text view.
            DownloadManager.getInstance().showtheStatus(getappinfos, pb_game_detail_down, tv_game_detail_down, isgengxin);
            DownloadManager.getInstance().addDownloadObserver(getappinfos, pb_game_detail_down, tv_game_detail_down);
        }
    }

    private void clickTheDownload() {
        // Uses the same mode decision as showTheDownState: an empty download URL means reserve
        // instead of download.
        if (TextUtils.isEmpty(getappinfos.downurl)) {
            //预约
            if (yuyuedb.find(String.valueOf(getappinfos.ID))) {
                MyToast.safeShow(this, "您已预约,可在我的游戏中查看", Toast.LENGTH_SHORT);
            } else {
                // The reservation request goes through DownloadManager, with the bar and text
                // passed along together with the game.
                DownloadManager.getInstance().inittheData(this, YUYUE_URL + getappinfos.ID, pb_game_detail_down, tv_game_detail_down, getappinfos);
            }
        } else if (apkutils.isAppInstalled(App.context, getappinfos.packageName) && !isgengxin) {
            //已安装,直接打开
            apkutils.doStartApplicationWithPackageName(this, getappinfos.packageName);
        } else {
            // No record means a fresh download. Otherwise the click acts on the recorded state:
            // downloading pauses, finished installs, and any other state resumes.
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(getappinfos.getID());
            if (downloadInfo == null) {
                // onley3G is checked on each click. A result of 1 shows DownloadManager's dialog
                // (mode 0 here for a new download, 1 below for resuming), 0 shows the failure
                // dialog, and any other value starts at once.
                if (NetStateAndFailDialog.onley3G(this) == 1) {
                    DownloadManager.getInstance().showdilog(this, 0, getappinfos, tv_game_detail_down);
                } else if (NetStateAndFailDialog.onley3G(this) == 0) {
                    NetStateAndFailDialog.failDialog(this);
                } else {
                    tv_game_detail_down.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                    DownloadManager.getInstance().download(getappinfos);
                    // Refreshed right after a new download is added, so the badge counts it
                    // without waiting for onResume.
                    setBadgeViewCount();
                }
            } else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
                //下载中 -> 暂停
                DownloadManager.getInstance().pause(getappinfos.getID());
            } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                //已下载 -> 安装
                DownloadManager.getInstance().installApk(getappinfos.getID());
            } else {
                if (NetStateAndFailDialog.onley3G(this) == 1) {
                    DownloadManager.getInstance().showdilog(this, 1, getappinfos, tv_game_detail_down);
                } else if (NetStateAndFailDialog.onley3G(this) == 0) {
                    NetStateAndFailDialog.failDialog(this);
                } else {
                    DownloadManager.getInstance().download(getappinfos);
                }
            }
        }
    }

    /**
     * 标题栏下载管理图标上的正在下载数
     */
    public void setBadgeViewCount() {
        // The badge shows records minus finished apps, floored at 0. For example, 5 records with 2
        // finished shows 3, and more finished apps than records shows 0.
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if (count - finishcount < 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(count - finishcount);
        }
    }

    /**
     * 在第 position 个标签上加角标,记在 badgeMap 里,之后直接改它的数字
     */
    public void settheTabBadge(String number, int position) {
        // 第一个子View是放标签的那一行,第 position 个孩子就是该标签
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        BadgeView tabBadge = new BadgeView(this);
        tabBadge.setTargetView(tabStrip.getChildAt(position));
        tabBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        tabBadge.setTextSize(9);
        // number must be a decimal integer string, since it is parsed with Integer.parseInt.
        tabBadge.setBadgeCount(Integer.parseInt(number));
        // A second call for the same position adds another badge and replaces the map entry. Later
        // number changes should go through badgeMap.
        badgeMap.put(position, tabBadge);
    }

    /**
     * 打开底部评论输入栏
     *
     * @param type        1 评价游戏, 2 回复评论, 3 回复评论里的回复
     * @param id          游戏id
     * @param commentId   被回复的评论id
     * @param hint        输入框提示
     * @param replyId     被回复的回复id
     * @param replyUserId 被回复的用户id
     */
    public void showCommitUnit(int type, int id, int commentId, String hint, int replyId, int replyUserId) {
        // These values stay until the next showCommitUnit call; commitTheWords builds its request
        // from them.
        mCommitType = type;
        mCommitId = id;
        mCommentId = commentId;
        mReplyId = replyId;
        mReplyUserId = replyUserId;
        // The write-comment entry and the input bar are never visible at the same time.
        gamedes_comment_linear.setVisibility(View.GONE);
        ll_game_detail_commit.setVisibility(View.VISIBLE);
        et_game_detail_commit.setHint(hint);
        et_game_detail_commit.requestFocus();
        // 输入栏刚显示还没布局,等它布局好再弹键盘
        et_game_detail_commit.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(et_game_detail_commit, 0);
            }
        });
    }

    private void hideCommitUnit() {
        // Does nothing when the input bar is already hidden, so page changes, outside taps and
        // back presses can call it freely.
        if (ll_game_detail_commit.getVisibility() == View.VISIBLE) {
            et_game_detail_commit.clearFocus();
            imm.hideSoftInputFromWindow(et_game_detail_commit.getWindowToken(), 0);
            ll_game_detail_commit.setVisibility(View.GONE);
            // The write entry comes back only on the comment tab, matching onPageSelected.
            if (mViewPager.getCurrentItem() == 1) {
                gamedes_comment_linear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送评论,空内容不提交,未登录先去登录
     */
    private void commitTheWords() {
        // Input made only of whitespace counts as empty.
        final String commitWords = et_game_detail_commit.getText().toString().trim();
        if (TextUtils.isEmpty(commitWords)) {
            MyToast.showToast(this, "客官，说两句吧 =^_^=", Toast.LENGTH_SHORT);
            return;
        }
        if (!NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetStateAndFailDialog.failDialog(this);
            return;
        }
        // Login is judged by the stored flag plus a non-null cookie store. If either is missing
        // the user is sent to log in, and the draft stays in the field.
        if (!spUtil.getBoolean(this, "isthedenglu", false) || App.cookieStore == null) {
            NetStateAndFailDialog.toLogin(this);
            return;
        }
        String nick = spUtil.getString(this, "theName", "网侠小鲜肉");
        // Text, nickname and device model are escaped with EscapeUtils.myescape before going into
        // the query string. type=1 is sent for every kind of post.
        String words = "&type=1&text=" + EscapeUtils.myescape(commitWords) + "&user=" + EscapeUtils.myescape(nick)
                + "&phone=" + EscapeUtils.myescape(Build.MODEL);
        String path;
        // Example: a type 3 reply to reply 30 by user 7, under comment 12 of game 5, sends
        // repid=30, reuser=7, id=5, pid=12. Type 2 sends the comment id as both repid and pid.
        // Type 1 and any other value send pid=0 with only the game id.
        switch (mCommitType) {
            case COMMIT_REPLY:
                path = COMMIT_URL + "&repid=" + mCommentId + "&reuser=" + mReplyUserId + "&id=" + mCommitId + "&pid=" + mCommentId + words;
                break;
            case COMMIT_REPLY_REPLY:
                path = COMMIT_URL + "&repid=" + mReplyId + "&reuser=" + mReplyUserId + "&id=" + mCommitId + "&pid=" + mCommentId + words;
                break;
            default:
                path = COMMIT_URL + "&pid=0&id=" + mCommitId + words;
                break;
        }
        // The bar is hidden before sending, but the field is cleared only after an "ok" reply, so
        // a failed post keeps the draft.
        hideCommitUnit();
        // Re-applied so the request uses whatever cookie store App holds at send time.
        mHttpUtils.configCookieStore(App.cookieStore);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommitBean commitBean = null;
                try {
                    commitBean = mGson.fromJson(responseInfo.result, CommitBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (commitBean != null && "ok".equals(commitBean.getSuccess())) {
                    et_game_detail_commit.setText(null);
                    String addExpAndFen = TextUtils.isEmpty(commitBean.getMsg()) ? "提交成功" : commitBean.getMsg();
                    // Example: an empty msg, exp "5" and fen "0" give "提交成功 +5经验". A zero or empty
                    // value adds nothing.
                    if (!TextUtils.isEmpty(commitBean.getExp()) && !TextUtils.equals("0", commitBean.getExp())) {
                        addExpAndFen += " +" + commitBean.getExp() + "经验";
                    }
                    if (!TextUtils.isEmpty(commitBean.getFen()) && !TextUtils.equals("0", commitBean.getFen())) {
                        addExpAndFen += " +" + commitBean.getFen() + "积分";
                    }
                    MyToast.showToast(GameDowndetailActivity.this, addExpAndFen, Toast.LENGTH_SHORT);
                    // The listener registered through initInterface is told about the post; with
                    // none registered the post still succeeds, but nothing else is notified.
                    if (commitState != null) {
                        commitState.successCommit();
                    }
                } else if (commitBean != null && !TextUtils.isEmpty(commitBean.getMsg())) {
                    // The server message may contain HTML, so it is reduced to plain text for the
                    // toast.
                    MyToast.showToast(GameDowndetailActivity.this, Html.fromHtml(commitBean.getMsg()).toString(), Toast.LENGTH_SHORT);
                } else {
                    MyToast.showToast(GameDowndetailActivity.this, "后台服务繁忙，请稍后再试。", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetStateAndFailDialog.netErrorHint(GameDowndetailActivity.this);
            }
        });
    }

    /**
     * 加入游戏集:先取我创建的游戏集,再打开选择游戏集的窗口
     */
    private void addToCollection() {
        if (getappinfos == null) {
            return;
        }
        String userId = spUtil.getString(this, "userId", null);
        // Needs the login flag, a cookie store and a stored user id. If any one is missing, the
        // user is sent to log in.
        if (!spUtil.getBoolean(this, "isthedenglu", false) || App.cookieStore == null || TextUtils.isEmpty(userId)) {
            NetStateAndFailDialog.toLogin(this);
            return;
        }
        if (!NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetStateAndFailDialog.failDialog(this);
            return;
        }
        mHttpUtils.configCookieStore(App.cookieStore);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, MINE_COLLECTION_URL + userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MineFavoriteAppCollection mineCollection = null;
                try {
                    mineCollection = mGson.fromJson(responseInfo.result, MineFavoriteAppCollection.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The picker opens even when the response fails to parse or reports failure; it
                // then gets an empty list.
                ArrayList<AppCollection> containerDatas = new ArrayList<>();
                if (mineCollection != null && mineCollection.isSuccess() && mineCollection.getYyj() != null
                        && mineCollection.getYyj().getItems() != null) {
                    containerDatas.addAll(mineCollection.getYyj().getItems());
                }
                Intent intent = new Intent(GameDowndetailActivity.this, MakeGameToContainerActivity.class);
                Bundle bundle = new Bundle();
                // MakeGameToContainerActivity receives the user's collections under
                // "GameContainer" and the game under "WantAddGame".
                bundle.putSerializable("GameContainer", containerDatas);
                bundle.putSerializable("WantAddGame", getappinfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetStateAndFailDialog.netErrorHint(GameDowndetailActivity.this);
            }
        });
    }

    private String getShareUrl() {
        // A page URL from the list wins. Otherwise one is built from the mobile site and the game
        // id; for example, id 123 gives WX + "/down/123.html".
        if (getappinfos != null && !TextUtils.isEmpty(getappinfos.htmlurl)) {
            return getappinfos.htmlurl;
        }
        return WX + "/down/" + id + ".html";
    }

    /**
     * Falls back from the resolved name to the AppInfo's appname, then its title, then "".
     */
    private String getShareName() {
        if (!TextUtils.isEmpty(myappname)) {
            return myappname;
        }
        if (getappinfos != null) {
            return TextUtils.isEmpty(getappinfos.appname) ? getappinfos.title : getappinfos.appname;
        }
        return "";
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Adds two custom entries to the share panel: posting to the in-app feed, and copying a
        // text that holds the game name and link.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_dynamic_state), "说一说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGameToShuoShuo();
            }
        });
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_link), "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", getShareName() + " 下载链接: " + getShareUrl());
                clipManager.setPrimaryClip(clipData);
                // The toast appears only when the clipboard reports that it holds a clip.
                if (clipManager.hasPrimaryClip()) {
                    MyToast.showToast(GameDowndetailActivity.this, getShareName() + "链接已复制，快去分享给好友吧！", Toast.LENGTH_SHORT);
                }
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.show(this);
    }

    /**
     * Called by OnekeyShare for the chosen platform. Every platform gets the same web-page share
     * built from the game name, link, icon and a short description.
     */
    class ShareContentCustomize implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String text = "";
            // The description comes from the AppInfo remark first, then from the detail bean's
            // remarks, else stays empty.
            if (getappinfos != null && !TextUtils.isEmpty(getappinfos.remark)) {
                text = getappinfos.remark;
            } else if (appdetalsBean != null && !TextUtils.isEmpty(appdetalsBean.getRemarks())) {
                text = appdetalsBean.getRemarks();
            }
            // Cut to the first 100 characters: a 250-character remark keeps characters 0 to 99,
            // and then the download label and link are appended.
            if (100 < text.length()) {
                text = text.substring(0, 100);
            }
            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
            paramsToShare.setTitle(getShareName());
            paramsToShare.setTitleUrl(getShareUrl());
            paramsToShare.setUrl(getShareUrl());
            if (getappinfos != null) {
                // An icon is set only when there is an AppInfo; otherwise the share goes out
                // without an image URL.
                paramsToShare.setImageUrl(getappinfos.image);
            }
            paramsToShare.setText(text + " 下载地址: " + getShareUrl());
        }
    }

    /**
     * 分享到说说:带上游戏交给发说说的界面
     */
    private void shareGameToShuoShuo() {
        if (spUtil.getBoolean(this, "isthedenglu", false)) {
            // The game's name, icon, id and a type of 1 are stored in shared preferences under the
            // ss_fenx_ keys for the post screen. Only the title travels in the Intent.
            spUtil.putString(App.context, "ss_fenx_bendiappname", getShareName());
            spUtil.putString(App.context, "ss_fenx_bendiappicon", getappinfos == null ? "" : getappinfos.image);
            spUtil.putInt(App.context, "ss_fenx_bendiappid", id);
            spUtil.putInt(App.context, "ss_fenx_type", 1);
            Intent intent = new Intent(App.context, faxian_shuoshuoActivity.class);
            // The stored nickname goes through Html.fromHtml before being joined into the post
            // title.
            intent.putExtra("game_sharetitel", Html.fromHtml(spUtil.getString(this, "theName", "")) + "分享了游戏" + getShareName());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, loginAcitivty.class));
        }
        // The slide-in applies to whichever screen was started: the post screen or the login
        // screen.
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_game_detail_back:
                onBackPressed();
                break;
            case R.id.iv_game_detail_share:
                showShare();
                break;
            case R.id.iv_game_detail_add:
                addToCollection();
                break;
            case R.id.iv_game_detail_download:
                // Opens the download list with no transition animation.
                startActivity(new Intent(this, DownLoadListActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.rl_game_detail_down:
                clickTheDownload();
                break;
            case R.id.bt_game_detail_send:
                commitTheWords();
                break;
            default:
                break;
        }
    }

    /**
     * 点到输入框外面时收起键盘:评论输入栏外收起输入栏,其它输入框(攻略搜索)通知标签页清掉焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only, so a touch that starts inside the field and drags out does
        // not close it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                // For the comment field the test uses the whole input bar, so taps elsewhere in
                // the bar, not just in the field, keep it open.
                if (v == et_game_detail_commit) {
                    if (isOutside(ll_game_detail_commit, ev)) {
                        hideCommitUnit();
                    }
                } else if (isOutside(v, ev)) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (keyBackState != null) {
                        // Code 1 tells the registered tab page to drop its field's focus after the
                        // keyboard is hidden.
                        keyBackState.successCallKeyDownState(1);
                    }
                }
            }
        }
        // The event is always passed on, so the tapped view still gets its touch after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutside(View v, MotionEvent event) {
        int[] leftTop = {0, 0};
        v.getLocationOnScreen(leftTop);
        // Both sides use screen coordinates: the view's location on screen against the raw event
        // position. A point exactly on an edge counts as inside.
        return event.getRawX() < leftTop[0] || event.getRawX() > leftTop[0] + v.getWidth()
                || event.getRawY() < leftTop[1] || event.getRawY() > leftTop[1] + v.getHeight();
    }

    @Override
    public void onBackPressed() {
        // An open input bar takes one back press; only the next press leaves the screen.
        if (ll_game_detail_commit.getVisibility() == View.VISIBLE) {
            hideCommitUnit();
            return;
        }
        // 从开屏、推送或预约提醒进来时,返回到首页
        if (fromSpalsh == 1 || (yuyuetuisong != 0 && isTaskRoot())) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download observer is removed by its text view so that DownloadManager stops updating
        // this screen. Both callbacks are dropped so the activity no longer holds the registered
        // listeners.
        ShareSDK.stopSDK();
        DownloadManager.getInstance().removeDownloadObserver(tv_game_detail_down);
        commitState = null;
        keyBackState = null;
    }

    /**
     * There is one listener per kind: registering again replaces the previous one, and onDestroy
     * clears both.
     */
    public void initInterface(ICallbackCommitState commitState) {
        this.commitState = commitState;
    }

    public void initInterface(ICallBackKeyBackState keyBackState) {
        this.keyBackState = keyBackState;
    }

    /**
     * 评论提交成功后通知评论页刷新
     */
    public interface ICallbackCommitState {
        /**
         * Called from the commit request callback only after an "ok" reply.
         */
        void successCommit();
    }

    /**
     * 点到输入框外时通知标签页(code 1:清掉输入框焦点)
     */
    public interface ICallBackKeyBackState {
        /**
         * dispatchTouchEvent sends code 1 when a tap lands outside a focused field that is not the
         * comment input.
         */
        void successCallKeyDownState(int code);
    }
}
