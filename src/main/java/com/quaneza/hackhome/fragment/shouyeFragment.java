/*
 * Builds and runs the home tab shown inside HomeActivity. The screen is a pull-to-refresh
 * XListView with two header views and a mixed-type body list fed by shouye_listview_Adapter. The
 * first header holds the banner carousel and search bar. The second holds shortcut buttons, the
 * guide tabs, and horizontal rows for collections, featured games, installed games and curated
 * posts. On first visibility, initData renders each section from a JSON string cached in
 * preferences, then requests fresh data through the shared HttpUtils; each success rewrites that
 * cache key and re-runs the matching pull* parser. The installed-package scan in checkmyGames
 * feeds the installed-game row, whose per-game new-item counts are kept in LitePal tables, and can
 * also raise a guide-article notification. initView must run before initData, because the parsers
 * use views, gson and utils created there.
 */
package com.quaneza.hackhome.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnRecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.H5GameWebActivity;
import com.quaneza.hackhome.activity.HdWebActivity;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.danjiActivity;
import com.quaneza.hackhome.activity.shouyeActivties.jingxuanGameActvity;
import com.quaneza.hackhome.activity.shouyeActivties.newGameEveydayActivity;
import com.quaneza.hackhome.activity.shouyeActivties.wangyouActivity;
import com.quaneza.hackhome.activity.shuoshuoDetalsActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.activity.wodeActivities.bendiGameActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfo_ss_xiazaiActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.activity.wodeActivities.yunBeiFenActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.adapter.shouye_listview_Adapter;
import com.quaneza.hackhome.adapter.shouyelunboAdapter;
import com.quaneza.hackhome.adapter.shouyetoptuijianAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.ItemsBean.articlesBean;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.bean.bendiappArticlesBean;
import com.quaneza.hackhome.bean.faxian_itemsBean;
import com.quaneza.hackhome.bean.faxian_shuoshuoBean;
import com.quaneza.hackhome.bean.shouyeAppsBean;
import com.quaneza.hackhome.bean.shouyeLunboitemBean;
import com.quaneza.hackhome.bean.shouyeYxjGlBean;
import com.quaneza.hackhome.bean.shouyeYxjGlBean.YxjBean;
import com.quaneza.hackhome.bean.shouyelunboBean;
import com.quaneza.hackhome.bean.versionbean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.db.gameUpdateHulueBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.XListView;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;
import org.xutils.common.util.DensityUtil;

/**
 * Serves as the single click listener for the search, download, history and shortcut views in both
 * the floating title bar and the second header; every one of those clicks ends in onClick.
 */
public class shouyeFragment extends ViewPagerFragment implements OnClickListener {
    /**
     * mode is set to REFRESH by zrcRefresh and is never reset to 0 afterwards. From then on, every
     * response handled by appsDatafromServer or pullappsjson also stops the list's refresh
     * indicator.
     */
    public int mode = 0;// 0 为初始化数据 1刷新
    private HomeActivity mhome;
    /**
     * These ints are passed as the dataMode selector to appsDatafromServer and getbendiAppinfos.
     * REFRESH also doubles as the value stored in mode, so the two meanings share the number 1.
     */
    public final int REFRESH = 1;
    public final int LUNBODATA = 2;
    public final int ALLAPPS = 3;
    /**
     * Banner click positions index into this list. pullLunbonewsjson swaps in the newly parsed
     * list and copies the same items into bannerAdapter.mDatas, so position n refers to the same
     * item in both.
     */
    public List<shouyeLunboitemBean> lunboitems = new ArrayList<shouyeLunboitemBean>();
    public List<articlesBean> zixunItmes = new ArrayList<articlesBean>();
    public List<articlesBean> shouyeArticles = new ArrayList<articlesBean>();
    /**
     * The value read from the gltuisongIDs preference in checkmyGames overwrites this placeholder
     * before pullbendiappArticles compares article IDs against it.
     */
    private String gltuisongID = " ";
    /**
     * Set on the first visible callback so that initData, with its cache reads and network
     * requests, runs once per fragment instance rather than every time the tab is shown.
     */
    boolean zhixingguo = false;
    /**
     * Rebuilt from scratch on every pulltheyxjGl call with three guide-tab fragments, and handed
     * to a new MyViewPagerAdapter each time.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Backing list of the collections row. It holds every yxj entry, then each reyxj entry whose
     * title is not already present, and yxjAdapter reads rows from it by position.
     */
    List<shouyeYxjGlBean.YxjBean> yxjall = new ArrayList<shouyeYxjGlBean.YxjBean>();
    private BaseRecyclerAdapter jpgameAdapter;
    private shouye_listview_Adapter mViewAdapter;
    private shouyelunboAdapter bannerAdapter;
    private shouyetoptuijianAdapter shouyetopadpter;
    private int pageCount;
    private BaseRecyclerAdapter yxjAdapter;
    private BaseRecyclerAdapter jxssAdapter;//精选说一说
    String yxjNames = "";
    private String allapps;
    private String ganmeName = "";
    private String bigApp;
    private String smallApps;
    private String getallappNames = "";
    private String bigImgs;
    private String zixunUrl;
    private String tuijianUrl;
    private ListView lv_header_renqi;
    private BaseRecyclerAdapter itemAdapter;
    private List<AppInfo> bendiAppsList;
    private String localversion;
    String serVersion;
    String bendiversion;
    private Intent myintent;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private Intent tiaozhuan;
    private Random random;
    private LinearLayout header_thesearchss;
    /**
     * Height of the floating search bar in dp. pullthebendiApps does not use it; the scroll
     * listener subtracts it from the banner height to find the point where the bar becomes fully
     * opaque.
     */
    private int zhuangtaiTitleHeight = 0;
    private RoundImage iv_invideuser_icon;
    LinearLayout.LayoutParams params;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView tv_bendi_gametext;
    private ImageView iv_yinc_donwload;
    private XListView listView;
    private ViewGroup.LayoutParams titleparams;
    /**
     * Maps package name to "v" plus the installed versionName. The leading "v" matches the format
     * pullthebendiApps expects, since it strips one character from both the local and the server
     * version before comparing them. Entries are only added or overwritten.
     */
    private HashMap<String, String> versionMap = new HashMap<String, String>();
    /**
     * String resource read once. Any installed package whose name occurs anywhere inside this
     * string is left out of the installed-game scan, because the test is a plain substring
     * contains.
     */
    String blackpack = App.context.getResources().getString(R.string.bendigame_blackpack);
    private BadgeView badgeView1;
    private BadgeView badgeView2;
    /**
     * count and finishcount hold the most recent sizes of DownloadManager's downloadInfoMap and
     * finishApps. Their difference is the pending-download badge value.
     */
    private int count;
    private int finishcount;
    private myRecyclerView recycle_yxj;
    private String bendiGameNames = "";
    private RecyclerView rl_header_bangdan;
    public final int BENDIAPPS = 5;
    public final int GETBENDIARTICLES = 6;
    private ViewPager id_gl_viewpager;
    private XTabLayout id_gl_tablayout;
    private MyViewPagerAdapter mViewPagerAdapter;
    private myRecyclerView rl_bendigame_icons;
    private CommonUtil mcomutils = new CommonUtil();
    private Banner mBanner;
    private ImageView iv_home_downloadss;
    private String[] mTitles;
    private myRecyclerView rl_header_tuijian;
    private RelativeLayout rl_home_search;
    private LinearLayout ll_thesearch;
    /**
     * Working lists for pullthebendiApps, all cleared at the start of each parse. gengxinList
     * holds games with new items, nogengxinList holds games without them, and finalList is the
     * ordered result the installed-game adapter shows.
     */
    int gengxinNumbers = 0;
    List<AppInfo> bendiyoxilist = new ArrayList<AppInfo>();
    List<AppInfo> gengxinList = new ArrayList<AppInfo>();
    List<AppInfo> nogengxinList = new ArrayList<AppInfo>();
    List<AppInfo> finalList = new ArrayList<AppInfo>();
    /**
     * havepack is a comma-terminated list of package names already accepted in the current parse.
     * allnews is the running total of new items plus available updates, later passed to
     * HomeActivity.
     */
    public String havepack = "";
    public int allnews = 0;
    private myRecyclerView rl_jingxuan_games;
    /**
     * Pixel sizes used as the target width and height for icons loaded in the installed-game row
     * and the featured-game row.
     */
    private int witthDimens = CommonUtil.getDimens(R.dimen.dp_55);
    private LinearLayout ll_bendigamell;
    private LinearLayout ll_home_modify;
    public String[] shouyeLabels;
    private LinearLayout ll_invide_video;
    private LinearLayout ll_shouyehuan_pro;
    private LinearLayout ll_home_modify_two;
    private LinearLayout ll_header_fiveButton;
    private ImageView iv_huodongimg;
    private myRecyclerView rl_jingxuan_ss;
    private int jxwitth = CommonUtil.getDimens(R.dimen.dp_20);
    private ImageView iv_xinyouceshi;
    private LinearLayout ll_shouye_newgame;
    /**
     * Comma-separated article IDs appended by pullbendiappArticles and written back to the
     * gltuisongIDs preference after each article check.
     */
    public String glids = "";
    /**
     * Body list for shouye_listview_Adapter. It mixes String section headings, the elements of the
     * newapp, bomc and bome lists, the Integer 1, and the whole bomb, bomd and bomf objects, in
     * the order pullappsjson adds them.
     */
    public List<Object> allItems = new ArrayList<Object>();
    public Gson gson;
    public HttpUtils utils;
    private int width;
    private AppInfo tianappinfos;
    /**
     * Ensures the tab layout is linked to the guide ViewPager and the off-screen limit is set only
     * on the first successful guide parse, even though a new adapter is installed on every parse.
     */
    boolean zouguo = false;

    /**
     * Whenever the tab becomes visible after HomeActivity is known, the bottom menu is placed at
     * its hidden offset and then animated to 0 with zero duration, so it appears at once, and
     * HomeActivity is told the menu is showing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (mhome != null)) {
            ViewHelper.setTranslationY(mhome.ll_bottom_menu, mhome.menuDp);
            ViewPropertyAnimator.animate(mhome.ll_bottom_menu).translationY(0).setDuration(0).start();
            mhome.isMenuHide = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView, kept by ViewPagerFragment, survives onDestroyView. initView therefore builds
        // the hierarchy, headers, listeners and HTTP client only once, and later view re-creations
        // return the same tree with its adapters and data.
        if (rootView == null) {
            rootView = initView();
        }
        return rootView;
    }

    /**
     * Drives loading and the banner from tab visibility. The first time the tab is visible it
     * loads data. Each visible change resumes banner auto-scroll and refreshes download badges,
     * and becoming hidden pauses the banner.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (!zhixingguo) {
                zhixingguo = true;
                initData();
            }
            if (mBanner != null) {
                mBanner.goScroll();
            }
            if (mhome != null) {
                // setThebadage also touches badgeView1 and badgeView2. Both are created in
                // initView, and mhome is set there too, so a non-null mhome means they exist.
                setThebadage();
            }
        } else {
            if (mBanner != null) {
                mBanner.pauseScroll();
            }
        }
    }

    /**
     * Inflates the layout, sizes the status-bar spacer, wires clicks and badges, adds the list
     * headers, footer and scroll listener, and creates gson and the HttpUtils client. It fills no
     * data, and it returns the view that onCreateView caches.
     */
    public View initView() {
        mhome = (HomeActivity) getActivity();
        View myview = View.inflate(getActivity(), R.layout.fragment_shouye, null);
        // From Lollipop on, the spacer view at the top of the title is set to the status bar's
        // height, and its background alpha is set to 105 of 255 so the status area is partly
        // see-through.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View shouye_title = myview.findViewById(R.id.home_title_views);
            titleparams = shouye_title.getLayoutParams();
            titleparams.height = StatusBarUtil.getStatusBarHeight(getActivity());
            shouye_title.setLayoutParams(titleparams);
            if (shouye_title.getBackground() != null) {
                shouye_title.getBackground().setAlpha(105);
            }
        }
        ll_thesearch = (LinearLayout) myview.findViewById(R.id.ll_thesearchs);
        rl_home_search = (RelativeLayout) myview.findViewById(R.id.rl_home_searchs);
        rl_home_search.setOnClickListener(this);
        iv_home_downloadss = (ImageView) myview.findViewById(R.id.iv_home_downloadss);
        iv_home_downloadss.setOnClickListener(this);
        myview.findViewById(R.id.shouye_histaryt_personss).setOnClickListener(this);
        // Mirror of the download badge, pinned to the bottom-right corner of the floating bar's
        // download icon. The header copy, badgeView2, gets the same value in setThebadage.
        badgeView1 = new BadgeView(getActivity());
        badgeView1.setTargetView(iv_home_downloadss);
        badgeView1.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        ll_header_fiveButton = (LinearLayout) myview.findViewById(R.id.ll_header_fiveButton);
        myview.findViewById(R.id.ll_shouye_newgamess).setOnClickListener(this);
        myview.findViewById(R.id.ll_shouye_wangyouss).setOnClickListener(this);
        myview.findViewById(R.id.ll_shouye_huodongs).setOnClickListener(this);
        myview.findViewById(R.id.ll_shouye_danjiss).setOnClickListener(this);
        myview.findViewById(R.id.ll_shouye_kaicess).setOnClickListener(this);


        ll_home_modify = (LinearLayout) myview.findViewById(R.id.ll_home_modify);
        ll_home_modify.setOnClickListener(this);


        // A stored value of 0 means the bar was never measured. post runs the measurement after
        // the first layout pass, when getHeight returns a real size, and the result is stored in
        // dp. Until that runnable runs on first launch, zhuangtaiTitleHeight stays 0.
        if (spUtil.getInt(getActivity(), "gettheshouyetititleHeight", 0) == 0) {
            ll_thesearch.post(new Runnable() {
                @Override
                public void run() {
                    zhuangtaiTitleHeight = CommonUtil.px2dip(getActivity(), ll_thesearch.getHeight());
                    spUtil.putInt(getActivity(), "gettheshouyetititleHeight", zhuangtaiTitleHeight);
                }
            });
        } else {
            zhuangtaiTitleHeight = spUtil.getInt(getActivity(), "gettheshouyetititleHeight", 0);
        }


        ll_shouyehuan_pro = (LinearLayout) myview.findViewById(R.id.ll_shouyehuan_pro);

        // Seeds HomeActivity's badge from the download manager's current map sizes before any data
        // loads. Unlike setThebadage, it writes the raw difference without clamping negatives.
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        mhome.badgeView.setBadgeCount(count -
                finishcount);

        // shouyeLabels must be loaded before the list adapter's moreApps callback can fire,
        // because that callback compares labels against fixed indices of this array.
        initshuzu();
        random = new Random();
        listView = (XListView) myview.findViewById(R.id.shouye_xlistview);
        // Only pull-to-refresh is used. Load-more is switched off, and its listener callback is
        // empty.
        listView.setPullLoadEnable(false);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(0);
        // Both headers and the footer are added here, before pullappsjson calls setAdapter.
        // Android versions before KitKat require addHeaderView to come before setAdapter on a
        // ListView.
        initZrclistview();
        addHeader();
        addfooter();
        initListenner();
        // Created after the headers because the first requests start only from initData, which
        // runs on first visibility, after initView has returned.
        gson = new Gson();
        this.utils = new HttpUtils();
        // Connect and socket timeouts are both 7000 ms. A cache expiry of 0 keeps the xUtils
        // client from answering later GETs with a stored response, so each call reaches the
        // server.
        this.utils.configTimeout(7000);
        this.utils.configSoTimeout(7000);
        this.utils.configCurrentHttpCacheExpiry(0);
        // This is a second call; addHeader already called initSkin once id_gl_tablayout existed.
        // onResume calls it again so a theme change made elsewhere shows when the user returns.
        initSkin();
        return myview;
    }

    /**
     * In night mode only the floating bar's background changes. In day mode the guide tabs get the
     * skin color for the indicator and selected text, with fixed grey for unselected text, and the
     * bar uses the skin color.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            ll_thesearch.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            if (id_gl_tablayout != null) {
                id_gl_tablayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
                id_gl_tablayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            }
            ll_thesearch.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * Adds a fixed footer layout below the body rows. It is added once, in initView, and never
     * removed.
     */
    private void addfooter() {
        View footerview = View.inflate(getActivity(), R.layout.shouye_footer_nodata, null);
        listView.addFooterView(footerview);

    }

    /**
     * Registers the body adapter's callbacks. It is called only when pullappsjson first creates
     * mViewAdapter, so the callbacks are set once even if the list data is replaced later. It also
     * hooks DownloadManager's finish event to the badge refresh.
     */
    private void initthelistListener() {
        mViewAdapter.setbadgeNumberlistnner(new shouye_listview_Adapter.badgeNumberlistnner() {
            private String getdataurl;

            @Override
            public void shownumber() {
                setThebadage();
            }

            // Routes a "more" tap by comparing the label against a literal string and then indices
            // 6, 0, 1, 2, 3, 4 and 5 of shouyeLabels, in that order. The array needs at least
            // seven entries for any label past the first test. A label matching nothing does
            // nothing.
            @Override
            public void moreApps(String labes) {
                if (TextUtils.equals("更多榜单", labes)) {
                    mhome.shouyeClickTopaihang();
                } else if (TextUtils.equals(shouyeLabels[6], labes)) {
                    MobclickAgent.onEvent(mhome, "042");
                    myintent = new Intent(getActivity(), qianzanActivity.class);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (TextUtils.equals(shouyeLabels[0], labes)) {
                    MobclickAgent.onEvent(mhome, "012");
                    myintent = new Intent(getActivity(), newGameEveydayActivity.class);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (TextUtils.equals(shouyeLabels[1], labes)) {
                    MobclickAgent.onEvent(mhome, "036");
                    // Each label-list branch opens GameDownDetailLabelActivity with CLEAR_TOP and
                    // fixed fenleiID and danji_or_wangyou values. Only some branches add
                    // labelside, so the target activity sees it only for labels 1, 4 and 5.
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID", 263);
                    myintent.putExtra("label", shouyeLabels[1]);
                    myintent.putExtra("labelside", 91);
                    myintent.putExtra("danji_or_wangyou", 4);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                } else if (TextUtils.equals(shouyeLabels[2], labes)) {
                    MobclickAgent.onEvent(mhome, "037");
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID", 300);
                    myintent.putExtra("label", shouyeLabels[2]);
                    myintent.putExtra("danji_or_wangyou", 3);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                } else if (TextUtils.equals(shouyeLabels[3], labes)) {
                    MobclickAgent.onEvent(mhome, "038");
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID", 263);
                    myintent.putExtra("label", shouyeLabels[3]);
                    myintent.putExtra("danji_or_wangyou", 5);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                } else if (TextUtils.equals(shouyeLabels[4], labes)) {
                    MobclickAgent.onEvent(mhome, "039");
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID", 263);
                    myintent.putExtra("label", shouyeLabels[4]);
                    myintent.putExtra("danji_or_wangyou", 3);
                    myintent.putExtra("labelside", 423);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                } else if (TextUtils.equals(shouyeLabels[5], labes)) {
                    MobclickAgent.onEvent(mhome, "040");
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID", 263);
                    myintent.putExtra("label", shouyeLabels[5]);
                    myintent.putExtra("labelside", 66);
                    myintent.putExtra("danji_or_wangyou", 3);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // Opens the game detail screen. The full AppInfo goes in as a Serializable bundle
            // entry, with its ID duplicated as the "id" extra.
            @Override
            public void itemclick(AppInfo myappinfos) {
                MobclickAgent.onEvent(mhome, "043");
                myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appinfo", myappinfos);
                myintent.putExtras(bundle);
                myintent.putExtra("id", myappinfos.getID());
                startActivity(myintent);
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void clickArtle(articlesBean clickarticle) {
                MobclickAgent.onEvent(mhome, "042");
                myintent = new Intent(getActivity(), WalkthroughDetailActivity.class);
                myintent.putExtra("label", "攻略详情");
                myintent.putExtra("id", clickarticle.ID);
                myintent.putExtra("icon", clickarticle.image);
                myintent.putExtra("title", clickarticle.title);
                myintent.putExtra("desc", clickarticle.desc);
                getActivity().startActivity(myintent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        // When a download finishes, the three download badges are recomputed from the manager's
        // current map sizes.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setThebadage();
            }
        });

    }

    /**
     * Tracks how far the banner header has scrolled and uses it to swap between the floating
     * search bar and its in-header copy, fade the bar's background in, and show the pinned row of
     * five shortcut buttons.
     */
    private void initListenner() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private View itemHeaderBannerView;
            private int lastVisibleItemPosition = 0;
            private int bannerViewTopMargin;
            private int bannerViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滚动
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ll_thesearch == null) {
                    return;
                }
                // The first onScroll only captures the header view and changes nothing; the visual
                // updates begin from the next callback.
                if (itemHeaderBannerView == null) {
                    // ListView的第二个子view 为轮播所在的头布局
                    itemHeaderBannerView = listView.getChildAt(1);
                } else {
                    // itemHeaderBannerView不为空之后
                    bannerViewTopMargin = -DensityUtil.px2dip(itemHeaderBannerView.getTop());
                        // During a pull-down the floating bar is hidden and the copy inside the
                        // header is shown, so the bar moves with the content instead of sitting
                        // over the refresh indicator.
                        if (bannerViewTopMargin < 0) {
                            ll_thesearch.setVisibility(View.GONE);
                            header_thesearchss.setVisibility(View.VISIBLE);
                        } else {
                            ll_thesearch.setVisibility(View.VISIBLE);
                            header_thesearchss.setVisibility(View.GONE);
                        }
                        if (mBanner != null) {
                            bannerViewHeight = DensityUtil.px2dip(mBanner.getHeight());
                        }
                        // Linear fade across the scroll range. With a 200 dp banner and a 50 dp
                        // bar, the range is 150. A margin of 75 gives scale 0.5 and alpha 127. The
                        // search box never drops below 170 until the bar passes it. mutate keeps
                        // the alpha change from reaching other users of the same drawable.
                        if (bannerViewTopMargin > 0 && (bannerViewTopMargin <= bannerViewHeight - zhuangtaiTitleHeight)) {
                            float scale = (float) bannerViewTopMargin / (float) (bannerViewHeight - zhuangtaiTitleHeight);// 算出百分比
                            float alpha = 255 * scale;
                            if (alpha >= 255) {
                                alpha = 255;
                            }
                            ll_thesearch.getBackground().mutate().setAlpha((int) alpha);
                            if (alpha < 170) {
                                rl_home_search.getBackground().mutate().setAlpha(170);
                            } else {
                                rl_home_search.getBackground().mutate().setAlpha((int) alpha);
                            }

                        }
                        // Once the banner has scrolled past the fade range, the pinned row of five
                        // shortcut buttons is shown; otherwise it stays hidden.
                        if (bannerViewTopMargin >= (bannerViewHeight - zhuangtaiTitleHeight)) {
                            ll_header_fiveButton.setVisibility(View.VISIBLE);
                        } else {
                            ll_header_fiveButton.setVisibility(View.GONE);
                        }
                        // At rest or while pulled down, the bar is fully transparent and the
                        // search box keeps its baseline 170, matching the alpha set on the header
                        // copy in addHeader.
                        if (bannerViewTopMargin <= 0) {
                            ll_thesearch.getBackground().setAlpha(0);
                            rl_home_search.getBackground().mutate().setAlpha(170);
                        }

                        // At position 2 and beyond, the banner header, taken above as child 1, is
                        // off screen and its getTop no longer reflects scrolling. The bar and
                        // search box are forced opaque and the shortcuts stay pinned.
                        if (listView.getFirstVisiblePosition() >= 2) {
                            ll_thesearch.getBackground().setAlpha(255);
                            rl_home_search.getBackground().mutate().setAlpha(255);
                            ll_header_fiveButton.setVisibility(View.VISIBLE);
                        }
                    }

            }
        });
    }

    /**
     * Connects XListView's pull-to-refresh gesture to zrcRefresh. The load-more callback is empty
     * because pull-load was disabled in initView.
     */
    private void initZrclistview() {
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                zrcRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * Posting with zero delay defers the work until the current gesture callback returns on the
     * main thread. The refresh reloads the body, installed games, collections and curated posts;
     * the banner and update check are not requested again. Only the body response stops the
     * indicator.
     */
    private void zrcRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = REFRESH;
                allapps = "http://api.gamehub.example/app_api.asp?t=indextophot";
                appsDatafromServer(allapps, ALLAPPS, "shouyethe_allapps_cache");
                checkmyGames(BENDIAPPS);
                getyouxijiceshi();
                getjxssdata();
            }
        }, 0);
    }

    /**
     * Builds both list headers. It inflates each row, wires clicks, gives horizontal RecyclerViews
     * fixed heights taken from measured item layouts cached in preferences, and adds the headers
     * to the list in order: banner header first, then the content header.
     */
    private void addHeader() {

            // Measures the appinfo_item layout once with unconstrained specs and stores its
            // natural height. Nothing in this class reads the value back.
            if (spUtil.getInt(getActivity(), "gettheApssditemHeight", 0) == 0) {
                View itemview = LayoutInflater.from(getActivity()).inflate(R.layout.appinfo_item, null);
                if (itemview != null) {
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    itemview.measure(width, height);
                    spUtil.putInt(getActivity(), "gettheApssditemHeight", itemview.getMeasuredHeight());
                }
            }

        View headerPagers = View.inflate(getActivity(), R.layout.shouye_header, null);
        header_thesearchss = (LinearLayout) headerPagers.findViewById(R.id.ll_thesearchss);
        // 170 is the baseline alpha of the search box in the header copy. The scroll listener uses
        // the same value as its floor for the floating box.
        headerPagers.findViewById(R.id.rl_sousuokuang).getBackground().setAlpha(170);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View home_title = headerPagers.findViewById(R.id.home_title_viewss);
            titleparams = home_title.getLayoutParams();
            titleparams.height = StatusBarUtil.getStatusBarHeight(getActivity());
            home_title.setLayoutParams(titleparams);
        }

        iv_yinc_donwload = (ImageView) headerPagers.findViewById(R.id.iv_yinc_donwload);
        badgeView2 = new BadgeView(getActivity());
        badgeView2.setTargetView(iv_yinc_donwload);
        badgeView2.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        ll_invide_video = (LinearLayout) headerPagers.findViewById(R.id.ll_invide_video);
        iv_invideuser_icon = (RoundImage) headerPagers.findViewById(R.id.iv_invideuser_icon);
        // Hands the invite-video container and avatar to HomeActivity, which decides how they are
        // shown.
        mhome.settheVideo_invide(ll_invide_video, iv_invideuser_icon);

        mBanner = (Banner) headerPagers.findViewById(R.id.id_banner);
        // Maps a banner tap to a screen by the item's type: 1 opens the game detail, 2 opens the
        // article detail, and 3 opens the web page at its link. Any other type returns without
        // starting anything.
        mBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            private shouyeLunboitemBean mylunbobean;

            @Override
            public void onItemClick(int position) {
                mylunbobean = lunboitems.get(position);
                switch (mylunbobean.type) {
                    case 1:
                        // Copies all 21 banner fields into an AppInfo so the detail screen
                        // receives the same Serializable object it gets from other game entry
                        // points.
                        AppInfo myappinfo = new AppInfo(mylunbobean.ID, mylunbobean.title, mylunbobean.apptitle, mylunbobean.appname, mylunbobean.desc, mylunbobean.remark, mylunbobean.image, mylunbobean.viewimg, mylunbobean.hits, mylunbobean.pcatalog, mylunbobean.catalog, mylunbobean.catalogname, mylunbobean.labels, mylunbobean.softsize, mylunbobean.downurl, mylunbobean.time, mylunbobean.SoftVer, mylunbobean.GameType, mylunbobean.packageName, mylunbobean.status, mylunbobean.progress);
                        myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", myappinfo);
                        myintent.putExtras(bundle);
                        myintent.putExtra("id", myappinfo.ID);
                        break;
                    case 2:
                        myintent = new Intent(getActivity(), WalkthroughDetailActivity.class);
                        myintent.putExtra("label", "资讯详情");
                        myintent.putExtra("id", mylunbobean.ID);
                        myintent.putExtra("icon", mylunbobean.image);
                        myintent.putExtra("title", mylunbobean.title);
                        myintent.putExtra("desc", mylunbobean.desc);
                        break;
                    case 3:
                        myintent = new Intent(getActivity(), HdWebActivity.class);
                        myintent.putExtra("hdurl", mylunbobean.link);
                        break;
                    default:
                        return;
                }
                startActivity(myintent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // Created with the current list. Later updates go through bannerAdapter.mDatas and
        // notifiDataHasChanged in pullLunbonewsjson rather than a new adapter.
        bannerAdapter = new shouyelunboAdapter(getActivity(), lunboitems);
        mBanner.setBannerAdapter(bannerAdapter);

        listView.addHeaderView(headerPagers);

        View headerPagers2 = View.inflate(getActivity(), R.layout.shouye_header2, null);

        headerPagers2.findViewById(R.id.ll_shouye_newgame).setOnClickListener(this);
        headerPagers2.findViewById(R.id.ll_shouye_wangyou).setOnClickListener(this);
        headerPagers2.findViewById(R.id.ll_shouye_danji).setOnClickListener(this);
        headerPagers2.findViewById(R.id.ll_shouye_kaice).setOnClickListener(this);
        headerPagers2.findViewById(R.id.ll_shouye_huodong).setOnClickListener(this);

        ll_home_modify_two = (LinearLayout) headerPagers2.findViewById(R.id.ll_home_modify_two);
        ll_home_modify_two.setOnClickListener(this);

        rl_header_tuijian = (myRecyclerView) headerPagers2.findViewById(R.id.rl_header_tuijian);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rl_header_tuijian.setLayoutManager(mLayoutManager);
        id_gl_tablayout = (XTabLayout) headerPagers2.findViewById(R.id.id_gl_tablayout);
        id_gl_viewpager = (ViewPager) headerPagers2.findViewById(R.id.id_gl_viewpager);
        headerPagers2.findViewById(R.id.ll_shouye_moreGL).setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = id_gl_viewpager.getLayoutParams();

        // The guide ViewPager is made four item-heights tall so each tab page shows four rows
        // without inner scrolling. The item is measured once with UNSPECIFIED specs and cached.
        // For example, a 60 px item gives a 240 px pager.
        if (spUtil.getInt(getActivity(), "shouye_gl_height", 0) == 0) {
            View itemview = View.inflate(getActivity(), R.layout.shouye_glshow_item, null);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            itemview.measure(width, height);
            spUtil.putInt(getActivity(), "shouye_gl_height", itemview.getMeasuredHeight());
            layoutParams.height = itemview.getMeasuredHeight() * 4;
            id_gl_viewpager.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = spUtil.getInt(getActivity(), "shouye_gl_height", 0) * 4;
            id_gl_viewpager.setLayoutParams(layoutParams);
        }
        // Called here because id_gl_tablayout has just been found, so the day-mode tab colors can
        // be applied now rather than waiting for the end of initView.
        initSkin();
        ll_bendigamell = (LinearLayout) headerPagers2.findViewById(R.id.ll_bendigamell);
        tv_bendi_gametext = (TextView) headerPagers2.findViewById(R.id.tv_bendi_gametext);
        rl_bendigame_icons = (myRecyclerView) headerPagers2.findViewById(R.id.rl_bendigame_icons);
        headerPagers2.findViewById(R.id.tv_bendigame_beifen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myintent = new Intent(getActivity(), yunBeiFenActivity.class);
                MobclickAgent.onEvent(getActivity(), "044");
                startActivity(myintent);
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rl_bendigame_icons.setLayoutManager(mLayoutManager);
        // The installed-game container, the icon row and each row item all open the local-games
        // screen, so a tap anywhere in the section leads there.
        ll_bendigamell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "041");
                Intent myintent = new Intent(getActivity(), bendiGameActivity.class);
                startActivity(myintent);
            }
        });

        rl_bendigame_icons.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "041");
                Intent myintent = new Intent(getActivity(), bendiGameActivity.class);
                startActivity(myintent);
            }
        });

        recycle_yxj = (myRecyclerView) headerPagers2.findViewById(R.id.recycle_yxj);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycle_yxj.setLayoutManager(mLayoutManager);
        headerPagers2.findViewById(R.id.ll_youxiji_gengduo).setOnClickListener(this);

        // The collections row's height is fixed to the natural height of one measured
        // container_grid_item, cached in preferences, so the horizontal row does not resize as
        // items load.
        ViewGroup.LayoutParams yxjParams = recycle_yxj.getLayoutParams();
        if (spUtil.getInt(getActivity(), "shouye_yxj_height", 0) == 0) {
            View itemview = View.inflate(getActivity(), R.layout.container_grid_item, null);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            itemview.measure(width, height);
            spUtil.putInt(getActivity(), "shouye_yxj_height", itemview.getMeasuredHeight());
            yxjParams.height = itemview.getMeasuredHeight();
            recycle_yxj.setLayoutParams(yxjParams);
        } else {
            yxjParams.height = spUtil.getInt(getActivity(), "shouye_yxj_height", 0);
            recycle_yxj.setLayoutParams(yxjParams);
        }

        headerPagers2.findViewById(R.id.ll_jingxuan_gengduo).setOnClickListener(this);
        rl_jingxuan_games = (myRecyclerView) headerPagers2.findViewById(R.id.rl_jingxuan_games);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rl_jingxuan_games.setLayoutManager(mLayoutManager);

        ViewGroup.LayoutParams recyclerParams = rl_jingxuan_games.getLayoutParams();
        if (spUtil.getInt(getActivity(), "shouye_jx_height", 0) == 0) {
            View itemview = View.inflate(getActivity(), R.layout.shouye_jingxuanitem, null);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            itemview.measure(width, height);
            spUtil.putInt(getActivity(), "shouye_jx_height", itemview.getMeasuredHeight());
            recyclerParams.height = itemview.getMeasuredHeight();
            rl_jingxuan_games.setLayoutParams(recyclerParams);
        } else {
            recyclerParams.height = spUtil.getInt(getActivity(), "shouye_jx_height", 0);
            rl_jingxuan_games.setLayoutParams(recyclerParams);
        }

        headerPagers2.findViewById(R.id.ll_jingxuan_ss).setOnClickListener(this);
        rl_jingxuan_ss = (myRecyclerView) headerPagers2.findViewById(R.id.rl_jingxuan_ss);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rl_jingxuan_ss.setLayoutManager(mLayoutManager);
        final ViewGroup.LayoutParams jxssParams = rl_jingxuan_ss.getLayoutParams();

        // On first launch, the curated-post row height comes from a global layout listener on a
        // freshly inflated item. The listener removes itself on its first call, caches the height
        // and applies it. Later launches read the cached value directly.
        if (spUtil.getInt(getActivity(), "shouye_jxss_height", 0) == 0) {
            final View itemview = View.inflate(getActivity(), R.layout.shouye_jingxuan_ss_item, null);
            ViewTreeObserver vto = itemview.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    spUtil.putInt(getActivity(), "shouye_jxss_height", itemview.getMeasuredHeight());
                    jxssParams.height = itemview.getMeasuredHeight();
                    rl_jingxuan_ss.setLayoutParams(jxssParams);
                }
            });
        } else {
            jxssParams.height = spUtil.getInt(getActivity(), "shouye_jxss_height", 0);
            rl_jingxuan_ss.setLayoutParams(jxssParams);
        }
        // Added second, so it sits below the banner header. The scroll listener depends on the
        // banner header being child 1.
        listView.addHeaderView(headerPagers2);
    }

    private void initshuzu() {
        shouyeLabels = getResources().getStringArray(R.array.shouye_labels);
    }

    /**
     * Renders cache first, then fetches. Each section with a cached string is parsed at once; then
     * requests go out for the banner, body, collections, update check, article notification and
     * curated posts. The installed-game row is drawn only from cache here; onResume runs its scan
     * and request.
     */
    public void initData() {
        String cache_Listnews = spUtil.getString(getActivity(), "shouye_newlunboCache", "");
        if (!TextUtils.isEmpty(cache_Listnews)) {
            pullLunbonewsjson(cache_Listnews);
        }
        String shouyeapp = spUtil.getString(getActivity(), "shouyethe_allapps_cache", "");
        if (!TextUtils.isEmpty(shouyeapp)) {
            pullappsjson(shouyeapp);
        }
        String bendicache = spUtil.getString(getActivity(), "bendigames_jiancecache", "");
        if (!TextUtils.isEmpty(bendicache)) {
            pullthebendiApps(bendicache);
        }
        String yxjcache = spUtil.getString(getActivity(), "shouye_yxj_cache", "");
        if (!TextUtils.isEmpty(yxjcache)) {

            pulltheyxjGl(yxjcache);
        }
        String jxsscache = spUtil.getString(getActivity(), "shouye_jxss_cache", "");
        if (!TextUtils.isEmpty(jxsscache)) {

            pulljxss(jxsscache);
        }

        String lunboUrl = "http://api.gamehub.example/app_api.asp?t=indexfalsh";
        appsDatafromServer(lunboUrl, LUNBODATA, "shouye_newlunboCache");
        allapps = "http://api.gamehub.example/app_api.asp?t=indextophot";
        appsDatafromServer(allapps, ALLAPPS, "shouyethe_allapps_cache");
        getyouxijiceshi();
        checkUpdateInfo();
        checkmyGames(GETBENDIARTICLES);
        getjxssdata();
    }

    /**
     * Fetches curated posts with the rec=1 filter. Because failures are ignored, the row keeps
     * whatever cached content it last showed.
     */
    private void getjxssdata() {
        String url = "http://api.gamehub.example/user/load/?s=shuoshuo&rec=1";
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The callback can arrive after the fragment is detached. Without an activity
                // there is no context for spUtil or the adapter, so the response is dropped and
                // not cached.
                if (getActivity() == null) {
                    return;
                }
                String result = responseInfo.result;

                spUtil.putString(getActivity(), "shouye_jxss_cache", result);
                pulljxss(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * A malformed response, a false success flag, or an empty item list leaves the row as it was.
     * The adapter is created on the first non-empty result and later receives the new list through
     * setData.
     */
    private void pulljxss(String theResult) {
        faxian_shuoshuoBean shuoshuodata=null;
        try {
            shuoshuodata = gson.fromJson(theResult, faxian_shuoshuoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (shuoshuodata == null || !shuoshuodata.success) {
            return;
        }

        if (shuoshuodata.items != null && shuoshuodata.items.size() != 0) {
            if (jxssAdapter == null) {
                // The view fields on this anonymous adapter are reassigned at the start of every
                // convert call. They only hold the row being bound at that moment.
                jxssAdapter = new BaseRecyclerAdapter<faxian_itemsBean>(getActivity(), shuoshuodata.items, R.layout.shouye_jingxuan_ss_item) {

                    private TextView tv_ssuuser_name;
                    private TextView tv_jxss_phone;
                    private RoundImage shouye_ss_user_icon;
                    private TextView tv_jxss_text;
                    private ImageView iv_tazaiwan_icon;
                    private LinearLayout ll_tazaiwan;
                    private TextView tv_shuoshuo_rank;
                    private TextView tv_fabiao_time;
                    private int userType;

                    @Override
                    protected void convert(final BaseViewHolder helper, faxian_itemsBean theappinfo) {
                        shouye_ss_user_icon = (RoundImage) helper.getView(R.id.shouye_ss_user_icon);
                        tv_ssuuser_name = (TextView) helper.getView(R.id.tv_ssuuser_name);
                        tv_jxss_phone = (TextView) helper.getView(R.id.tv_jxss_phone);
                        tv_jxss_text = (TextView) helper.getView(R.id.tv_jxss_text);
                        ll_tazaiwan = (LinearLayout) helper.getView(R.id.ll_tazaiwan);
                        iv_tazaiwan_icon = (ImageView) helper.getView(R.id.iv_tazaiwan_icon);
                        tv_shuoshuo_rank = (TextView) helper.getView(R.id.tv_shuoshuo_rank);
                        tv_fabiao_time = (TextView) helper.getView(R.id.tv_fabiao_time);

                        CommonUtil.setroundpic(shouye_ss_user_icon, theappinfo.UserPic);
                        tv_ssuuser_name.setText(theappinfo.UserNike);
                        tv_jxss_phone.setText(theappinfo.Phone);
                        Mytime.showtPingLunTime(tv_fabiao_time, theappinfo.AddTime);


                        if (SkinManager.isNightMode()) {
                            tv_ssuuser_name.setTextColor(SkinManager.getNightTitleColor());
                        } else {
                            tv_ssuuser_name.setTextColor(SkinManager.getSkinColor());
                        }
                        // Posts arrive as HTML. Html.fromHtml followed by toString keeps only the
                        // text, so tags and markup styling do not reach the TextView.
                        tv_jxss_text.setText(Html.fromHtml(theappinfo.Text).toString());

                        if (theappinfo.UserApp != null && theappinfo.UserApp.id != 0) {
                            ll_tazaiwan.setVisibility(View.VISIBLE);
                            CommonUtil.setthePicasoImage(mContext, iv_tazaiwan_icon, theappinfo.UserApp.pic, 3,
                                    20, 20);
                        } else {
                            ll_tazaiwan.setVisibility(View.GONE);
                        }

                        // Maps the numeric user type to a badge style: 2 or less uses r1, 3 to 4
                        // r2, 5 to 6 r3, 7 to 8 r4, and anything higher r5. For example, "5" gives
                        // r3 and the text Lv5. A non-numeric value throws NumberFormatException.
                        if (!TextUtils.isEmpty(theappinfo.UserType)) {
                            userType = Integer.parseInt(theappinfo.UserType.trim());
                            if (userType <= 2) {
                                tv_shuoshuo_rank.setBackgroundResource(R.drawable.r1);
                                tv_shuoshuo_rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
                            } else if (userType > 2 && userType <= 4) {
                                tv_shuoshuo_rank.setBackgroundResource(R.drawable.r2);
                                tv_shuoshuo_rank.setTextColor(CommonUtil.getColor(R.color.rank_2));

                            } else if (userType > 4 && userType <= 6) {
                                tv_shuoshuo_rank.setBackgroundResource(R.drawable.r3);
                                tv_shuoshuo_rank.setTextColor(CommonUtil.getColor(R.color.rank_3));

                            } else if (userType > 6 && userType <= 8) {
                                tv_shuoshuo_rank.setBackgroundResource(R.drawable.r4);
                                tv_shuoshuo_rank.setTextColor(CommonUtil.getColor(R.color.rank_4));

                            } else {
                                tv_shuoshuo_rank.setBackgroundResource(R.drawable.r5);
                                tv_shuoshuo_rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
                            }
                            tv_shuoshuo_rank.setText(String.valueOf("Lv") + userType);
                        }

                        helper.getView(R.id.rl_jxss_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "033");
                                // The row's item is looked up from the adapter's current data at
                                // click time, using the holder's position, so the handler resolves
                                // against whatever list setData last supplied.
                                faxian_itemsBean thedatabean = (faxian_itemsBean) jxssAdapter.getData().get(helper.getPosition());

                                myintent = new Intent(getActivity(), shuoshuoDetalsActivity.class);
                                myintent.putExtra("shuoshuo_ID", thedatabean.ID);
                                // When the comment count is the string "0", an extra flag is
                                // added, which changes only the extras the detail screen receives.
                                if (TextUtils.equals(thedatabean.pingCount, "0")) {
                                    myintent.putExtra("shuoshuo_huifu", true);
                                }
                                startActivity(myintent);
                                getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                            }
                        });

                        helper.getView(R.id.shouye_ss_user_icon).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "033");
                                faxian_itemsBean thedatabean = (faxian_itemsBean) jxssAdapter.getData().get(helper.getPosition());

                                myintent = new Intent(App.context, myinfosActvity.class);
                                // UserID arrives as a string and is parsed to an int here. A
                                // non-numeric value throws when the avatar is tapped.
                                myintent.putExtra("userId", Integer.parseInt(thedatabean.UserID));
                                myintent.putExtra("userType", 1);
                                startActivity(myintent);
                                getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                            }
                        });

                        helper.getView(R.id.ll_tazaiwan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "033");
                                faxian_itemsBean thedatabean = (faxian_itemsBean) jxssAdapter.getData().get(helper.getPosition());

                                // A row with an attached game, meaning a non-zero id, shows a
                                // loading toast and fetches that game's info. clickshuoshuogame
                                // then opens the detail screen once the response is parsed.
                                if (thedatabean.UserApp != null && thedatabean.UserApp.id != 0) {
                                    MyToast.safeShow(App.context, "加载中...", Toast.LENGTH_SHORT);
                                    String path = "http://api.gamehub.example/app_api.asp?t=appinfo&id=" + thedatabean.UserApp.id;
                                    clickshuoshuogame(path);
                                }
                            }
                        });
                    }
                };
                jxssAdapter.openLoadAnimation(false);
                rl_jingxuan_ss.setAdapter(jxssAdapter);
            } else {
                jxssAdapter.setData(shuoshuodata.items);
            }

        }
    }

    /**
     * Requests collections keyed by the bendigame_names preference, with an escaped default when
     * it is unset. When the app holds a cookie store, it is attached to the shared client, which
     * then applies to every later request made through utils as well.
     */
    private void getyouxijiceshi() {
            String bendigame = spUtil.getString(getActivity(), "bendigame_names", EscapeUtils.myescape("王者荣耀"));
            String youxijiurl = "http://api.gamehub.example/app_api.asp?t=indexlocal&key=" + bendigame;
            if (App.cookieStore != null) {
                this.utils.configCookieStore(App.cookieStore);
            }
            Log.i("DDD","首页游戏集:"+youxijiurl);
            this.utils.send(HttpMethod.GET, youxijiurl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (getActivity() == null) {
                        return;
                    }
                    String result = responseInfo.result;
                    spUtil.putString(getActivity(), "shouye_yxj_cache", result);
                    pulltheyxjGl(result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
    }

    /**
     * Both yxj and reyxj must be present, or nothing changes. Each call installs three new
     * guide-tab fragments that receive the full JSON and a section key. The row then shows yxj
     * entries followed by reyxj entries whose titles are not yet included.
     */
    private void pulltheyxjGl(String result) {

        shouyeYxjGlBean yxjGl = null;
        try {
            yxjGl = gson.fromJson(result, shouyeYxjGlBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (yxjGl == null || yxjGl.yxj == null || yxjGl.reyxj == null) {
            return;
        }

        // 清空yxjGl.yxj中的数据，同时把重复的yxjGl.yxj去除掉
        mFragments.clear();
        mTitles = getResources().getStringArray(R.array.gonglue_tabs);
        mFragments.add(shouye_glue_fragment.newInstance(result, "newsa"));
        mFragments.add(shouye_glue_fragment.newInstance(result, "newsb"));
        mFragments.add(shouye_glue_fragment.newInstance(result, "newsc"));
        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        id_gl_viewpager.setAdapter(mViewPagerAdapter);
        if (!zouguo) {
            zouguo = true;
            id_gl_viewpager.setOffscreenPageLimit(3);
            id_gl_tablayout.setupWithViewPager(id_gl_viewpager);
            id_gl_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);
        }

        yxjall.clear();
        yxjNames = "";
        yxjall.addAll(yxjGl.yxj);
        // Titles are concatenated without a separator, and a reyxj entry is skipped when its title
        // occurs anywhere in that string. For example, yxj titles A and B give "AB"; a reyxj entry
        // B is skipped and C is appended.
        for (YxjBean yxitem : yxjGl.yxj) {
            yxjNames = yxjNames + yxitem.title;
        }
        if (yxjGl.reyxj != null) {
            for (YxjBean yxitem : yxjGl.reyxj) {
                if (!yxjNames.contains(yxitem.title)) {
                    yxjall.add(yxitem);
                }
            }
        }

        if (yxjAdapter == null) {
            yxjAdapter = new BaseRecyclerAdapter<YxjBean>(getActivity(), yxjall, R.layout.shouye_yxj_grid_item) {
                private ImageView iv_one;
                private ImageView iv_two;
                private ImageView iv_three;
                private TextView tv_name;
                private String[] split;
                private YxjBean thedatabean;

                @Override
                protected void convert(final BaseViewHolder helper, YxjBean theappinfo) {
                    // The bean is taken from the adapter data at the holder's position rather than
                    // the convert parameter, and the click handler looks it up again when tapped.
                    thedatabean = (YxjBean) yxjAdapter.getData().get(helper.getPosition());
                    iv_one = (ImageView) helper.getView(R.id.iv_sy_one);
                    iv_two = (ImageView) helper.getView(R.id.iv_sy_two);
                    iv_three = (ImageView) helper.getView(R.id.iv_sy_three);
                    tv_name = (TextView) helper.getView(R.id.tv_sy_name);
                    tv_name.setText(thedatabean.title);
                    if (!TextUtils.isEmpty(thedatabean.icons)) {
                        // The comma-separated icons fill three slots in reverse: the first URL
                        // goes to iv_three, the second to iv_two, the third to iv_one. Missing or
                        // empty parts get the placeholder. String.split drops trailing empty
                        // strings, so "a,," yields one part and two placeholders.
                        split = thedatabean.icons.split(",");

                        if (split == null || (split.length < 1) || TextUtils.isEmpty(split[0])) {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_three);
                        } else {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, split[0], iv_three);
                        }

                        if (split == null || split.length < 2 || TextUtils.isEmpty(split[1])) {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_two);
                        } else {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, split[1], iv_two);
                        }
                        if (split == null || split.length < 3 || TextUtils.isEmpty(split[2])) {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_one);
                        } else {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, split[2], iv_one);
                        }

                    } else {
                        ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_three);
                        ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_two);
                        ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_one);
                    }
                    helper.getView(R.id.ll_yxj_click).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "010");
                            thedatabean = (YxjBean) yxjAdapter.getData().get(helper.getPosition());
                            Intent myIntent = new Intent(getActivity(), AppCollectionDetailActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            Bundle bundle = new Bundle();
                            // The detail screen receives typeCode 0 and the collection's ID as
                            // yyjId. CLEAR_TOP and NO_ANIMATION are set on the intent.
                            bundle.putInt("typeCode", 0);
                            bundle.putInt("yyjId", thedatabean.ID);
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                        }
                    });
                }
            };
            yxjAdapter.openLoadAnimation(false);
            recycle_yxj.setAdapter(yxjAdapter);
        } else {
            yxjAdapter.setData(yxjall);
        }

    }

    /**
     * Lists installed packages and keeps those with a versionName that are not system apps and not
     * in blackpack. It records each one's version in versionMap and builds a comma-joined package
     * list. The mode then picks the query: installed-game info or related articles. The trailing
     * comma is cut before the list goes into the URL.
     */
    private void checkmyGames(int datamode) {
        bendiGameNames = "";
        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // 版本名
            if ((p.versionName != null) && !blackpack.contains(p.packageName) && ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                bendiGameNames = bendiGameNames + p.packageName + ",";
                versionMap.put(p.packageName, "v" + p.versionName);
            }
        }
        if (datamode == BENDIAPPS) {
            String bendigameinfo = "http://api.gamehub.example/" +
                    "app_api.asp?t=packapp&pack=" + bendiGameNames.substring(0, bendiGameNames.length() - 1);
            getbendiAppinfos(bendigameinfo, BENDIAPPS);
        } else if (datamode == GETBENDIARTICLES) {
            // Loads the IDs already considered for notification before the articles request goes
            // out, so pullbendiappArticles can compare against them when the response arrives.
            gltuisongID = spUtil.getString(getActivity(), "gltuisongIDs", "");
            String articleurl = "http://api.gamehub.example/" +
                    "app_api.asp?t=packnews&pack=" + bendiGameNames.substring(0, bendiGameNames.length() - 1);
            getbendiAppinfos(articleurl, GETBENDIARTICLES);
        }
    }

    /**
     * Sends the prepared URL. Only the installed-game response is cached, under
     * bendigames_jiancecache, which initData reads on the next start; the article response is only
     * parsed.
     */
    private void getbendiAppinfos(String url, final int datamode) {
            utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (getActivity() == null) {
                        return;
                    }
                    String theResult = responseInfo.result;
                    if (datamode == BENDIAPPS) {
                        spUtil.putString(getActivity(), "bendigames_jiancecache", theResult);
                        pullthebendiApps(theResult);
                    } else if (datamode == GETBENDIARTICLES) {
                        pullbendiappArticles(theResult);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                }
            });

    }

    /**
     * Rebuilds the installed-game row. It parses the response and drops duplicate packages, then
     * persists names and packages to preferences. New-item counts come from comparing server
     * counts with LitePal baselines, games with updates move to the front, and the total goes to
     * HomeActivity.
     */
    private void pullthebendiApps(String theResult) {
        bendiAppsbean bendiapps = null;
        bendiyoxilist.clear();
        gengxinList.clear();
        nogengxinList.clear();
        finalList.clear();
        havepack = "";
        getallappNames = "";
        allnews = 0;
        try {
            bendiapps = gson.fromJson(theResult, bendiAppsbean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bendiapps == null || bendiapps.applist == null || bendiapps.applist.size() == 0) {
            ll_bendigamell.setVisibility(View.GONE);
            return;
        } else {
            ll_bendigamell.setVisibility(View.VISIBLE);
        }

        // 简测本地游戏 去除存在的重复游戏
        for (AppInfo appinfo : bendiapps.applist) {
            // Wrapping havepack in commas makes the match whole-name only. With havepack
            // "a.b,c.d,", the test searches ",a.b,c.d," for ",c.d," and finds it, while a package
            // named d, tested as ",d,", does not match inside c.d.
            if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                bendiyoxilist.add(appinfo);
                getallappNames = getallappNames + appinfo.appname + ",";
                havepack = havepack + appinfo.packageName + ",";
            }

        }
        spUtil.putString(getActivity(), "bendi_real_showAppnames", getallappNames);
        // bendiyoxilist cannot be empty here: applist has at least one entry, and the first one
        // always passes the duplicate test while havepack is empty. The random index is therefore
        // in range.
        spUtil.putString(getActivity(), "wode_upserver_Tazaiwan", bendiyoxilist.get(random.nextInt(bendiyoxilist.size())).packageName);
        spUtil.putString(getActivity(), "wode_uplocalGamePacks", havepack);
        gengxinNumbers = 0;
        for (AppInfo appinfo : bendiyoxilist) {
            // Games without a server version or without an entry in versionMap are skipped
            // entirely. They land in neither gengxinList nor nogengxinList, so they do not appear
            // in the row.
            if (TextUtils.isEmpty(appinfo.getSoftVer()) || TextUtils.isEmpty(versionMap.get(appinfo.packageName))) {
                continue;
            }

            // 5个计数本地和服务器比对 如果有一个不同就更新此数据 否则不更新
            List<bendigameBean> bendigamelitepal = DataSupport.where("gameid = ?", String.valueOf(appinfo.ID)).find(bendigameBean.class);
            if (bendigamelitepal.size() > 0) {
                bendigameBean gamebean = bendigamelitepal.get(0);
                // 如果不同的话 将差值添加进 不然就添加0进去
                int itemAllNews = 0;
                if (appinfo.NewsCount > gamebean.getNewsCount()) {
                    itemAllNews = itemAllNews + ((appinfo.NewsCount) - (gamebean.getNewsCount()));
                } else if (appinfo.NewsCount < gamebean.getNewsCount()) {// 服务器的资讯数量减少时
                    // 删除旧记录 保存最新的资讯数量
                    DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                    gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), appinfo.NewsCount, gamebean.getPingCount(), gamebean.getFaxianCount(), gamebean.getHdCount());
                    gamebean.save();
                }
                if (appinfo.PingCount > gamebean.getPingCount()) {
                    itemAllNews = itemAllNews + ((appinfo.PingCount) - (gamebean.getPingCount()));
                } else if (appinfo.PingCount < gamebean.getPingCount()) {
                    DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                    gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), appinfo.PingCount, gamebean.getFaxianCount(), gamebean.getHdCount());
                    gamebean.save();
                }
                if (appinfo.FaxianCount > gamebean.getFaxianCount()) {
                    itemAllNews = itemAllNews + ((appinfo.FaxianCount) - (gamebean.getFaxianCount()));
                } else if (appinfo.FaxianCount < gamebean.getFaxianCount()) {
                    DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                    gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), gamebean.getPingCount(), appinfo.FaxianCount, gamebean.getHdCount());
                    gamebean.save();
                }
                if (appinfo.HdCount > gamebean.getHdCount()) {
                    itemAllNews = itemAllNews + ((appinfo.HdCount) - (gamebean.getHdCount()));
                } else if (appinfo.HdCount < gamebean.getHdCount()) {
                    DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                    gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), gamebean.getPingCount(), gamebean.getFaxianCount(), appinfo.HdCount);
                    gamebean.save();
                }
                if (appinfo.LibaoCount > gamebean.getLibaoCount()) {
                    itemAllNews = itemAllNews + ((appinfo.LibaoCount) - (gamebean.getLibaoCount()));
                } else if (appinfo.LibaoCount < gamebean.getLibaoCount()) {
                    DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                    gamebean = new bendigameBean(gamebean.getGameid(), appinfo.LibaoCount, gamebean.getNewsCount(), gamebean.getPingCount(), gamebean.getFaxianCount(), gamebean.getHdCount());
                    gamebean.save();
                }
                if (itemAllNews > 0) {
                    appinfo.shouyeItemAllxinzeng = itemAllNews;
                    gengxinList.add(appinfo);
                    allnews += itemAllNews;
                } else {
                    appinfo.shouyeItemAllxinzeng = 0;
                    nogengxinList.add(appinfo);
                }
            } else {
                // A game seen for the first time gets a baseline record with its current server
                // counts, so it starts at zero new items and only later increases are counted.
                bendigameBean bendigame = new bendigameBean(String.valueOf(appinfo.ID), appinfo.LibaoCount, appinfo.NewsCount, appinfo.PingCount, appinfo.FaxianCount, appinfo.HdCount);
                bendigame.save();
                appinfo.shouyeItemAllxinzeng = 0;
                nogengxinList.add(appinfo);
            }

        }
        // Games with new items come first, in server order, followed by the rest. The update check
        // below can then move individual games ahead of both groups.
        finalList.addAll(gengxinList);
        finalList.addAll(nogengxinList);

        // 比对完后 可更新的游戏移到最前并增加角标数
        for (int i = 0; i < finalList.size(); i++) {
            AppInfo appinfo = finalList.get(i);
            // 检测更新
            List<gameUpdateHulueBean> hulueUpBean = DataSupport.where("gameName= ?", appinfo.appname).find(gameUpdateHulueBean.class);
            if (hulueUpBean.isEmpty() || !TextUtils.equals(hulueUpBean.get(0).getServerVersion(), appinfo.getSoftVer())) {
                bendiversion = versionMap.get(appinfo.packageName).substring(1);
                serVersion = appinfo.getSoftVer().substring(1);// 服务器的版本
                if (mcomutils.chetheVersion(bendiversion, serVersion)) {
                    gengxinNumbers++;
                    allnews++;
                    appinfo.shouyeItemAllxinzeng += 1;
                    // Removing at i and inserting at 0 shifts only the elements before i. The
                    // element after the moved game stays at i+1, so the loop still visits every
                    // entry exactly once.
                    finalList.remove(i);
                    finalList.add(0, appinfo);
                }
            }
        }

        mhome.setgameninfosNum(allnews);
        if (gengxinNumbers == 0) {
            tv_bendi_gametext.setText("点击可查看攻略或详情");
        } else {
            tv_bendi_gametext.setText(gengxinNumbers + "款游戏可更新");
        }
        // The adapter is created on the first parse with finalList and later receives it again
        // through setData. Any tap on an icon opens the local-games screen rather than a single
        // game.
        if (itemAdapter == null) {
            itemAdapter = new BaseRecyclerAdapter<AppInfo>(getActivity(), finalList, R.layout.shouye_bendigame_icons) {
                private ImageView theimage;
                private BadgeView bendi_badge;

                @Override
                protected void convert(BaseViewHolder helper, AppInfo theappinfo) {
                    theimage = (ImageView) helper.getView(R.id.iv_bendi_gameicon);
                    bendi_badge = (BadgeView) helper.getView(R.id.bendi_badge);
                    CommonUtil.setthePicasoImage(mContext, theimage, theappinfo.image, 12, witthDimens, witthDimens);

                    // A row with zero new items hides its badge. Otherwise the badge is attached
                    // to the icon and shows that game's count of new items plus one for an
                    // available update.
                    if (theappinfo.shouyeItemAllxinzeng == 0) {
                        bendi_badge.setVisibility(View.GONE);
                    } else {
                        bendi_badge.setTargetView(theimage);
                        bendi_badge.setBadgeGravity(53);
                        bendi_badge.setTextSize(10);
                        bendi_badge.setBadgeCount(theappinfo.shouyeItemAllxinzeng);
                    }
                }
            };
            itemAdapter.openLoadAnimation(false);
            itemAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MobclickAgent.onEvent(getActivity(), "041");
                    Intent myintent = new Intent(getActivity(), bendiGameActivity.class);
                    startActivity(myintent);
                }
            });
            rl_bendigame_icons.setAdapter(itemAdapter);
        } else {
            itemAdapter.setData(finalList);
        }
    }

    /**
     * Only the first returned article is considered, and nothing happens when the isTuisong
     * preference is false. A notification is raised when its ID is not already in gltuisongID and
     * the time from Mytime.getTwoDaysMimits, divided by 43200, is at most 1. The ID is recorded in
     * either case.
     */
    private void pullbendiappArticles(String theResult) {
        bendiappArticlesBean bendiappArticles = null;
        try {
            bendiappArticles = gson.fromJson(theResult, bendiappArticlesBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bendiappArticles == null || bendiappArticles.applist == null || bendiappArticles.applist.size() == 0) {
            return;
        }
        if (!spUtil.getBoolean(getActivity(), "isTuisong", true)) {
            return;
        }
        // The ID test is a substring contains on the comma-joined string, so an ID is treated as
        // seen whenever its digits appear anywhere in gltuisongID.
        if (!gltuisongID.contains(String.valueOf(bendiappArticles.applist.get(0).ID))) {
            if (Mytime.getTwoDaysMimits(Mytime.getStringToday(), bendiappArticles.applist.get(0).time) / 43200.0f <= 1.0f) {
                showNotification(bendiappArticles.applist.get(0));
            }
        }
        glids += (bendiappArticles.applist.get(0).ID) + ",";
        spUtil.putString(getActivity(), "gltuisongIDs", glids);
    }

    /**
     * The article ID serves as the notification ID, so a repeat for the same article replaces the
     * earlier notification. DEFAULT_ALL enables the default sound, vibration and lights, and
     * auto-cancel removes it when tapped.
     */
    private void showNotification(articlesBean article) {
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(getActivity());
        if (article != null) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(article.subtitle)
                    .setContentText(article.desc).setContentIntent(clicktotheapp(article))
                    .setTicker(article.desc);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setAutoCancel(true);
            mNotificationManager.notify(article.ID, mBuilder.build());
        }
    }

    /**
     * Intent extras do not count when PendingIntents are matched. Using the article ID as the
     * request code gives each article its own PendingIntent, so a second notification does not
     * reuse the first one's extras.
     */
    private PendingIntent clicktotheapp(articlesBean article) {
        Intent intent = new Intent(getActivity(), WalkthroughDetailActivity.class);
        intent.putExtra("id", article.ID);
        intent.putExtra("icon", article.image);
        intent.putExtra("title", article.title);
        intent.putExtra("desc", article.desc);
        intent.putExtra("label", "攻略详情");
        intent.putExtra("isfromNotifi", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), article.ID,
                intent, 0);
        return pendingIntent;
    }

    /**
     * The local version name is stored in preferences before the request so other screens can read
     * it, and checkVersionTask compares the server answer against the localversion field set here.
     */
    public void checkUpdateInfo() {
        localversion = getPackageVersion();
        spUtil.putString(App.context, "thelocalversion", localversion);
        String updateurl = "http://www.gamehub.example/app/app.js";
        checkVersionTask(updateurl);
    }

    private String getPackageVersion() {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = App.context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    App.context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The server's version, download URL and notes are stored whatever the outcome. HomeActivity
     * shows the update dialog only when the local version and all three values are non-empty, the
     * versions differ, and newVersion reports the server one as higher.
     */
    private void checkVersionTask(String theurl) {
        utils.send(HttpMethod.GET, theurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                versionbean versionInfo = null;
                try {
                    versionInfo = gson.fromJson(theResult, versionbean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (versionInfo == null) {
                    return;
                }
                spUtil.putString(App.context, "serviceAppversion", versionInfo.version);
                spUtil.putString(App.context, "newversiondownUrl", versionInfo.downloadpath);
                spUtil.putString(App.context, "newversioninfos", versionInfo.versionInfos);

                if (!TextUtils.isEmpty(localversion)
                        && !TextUtils.isEmpty(versionInfo.downloadpath)
                        && !TextUtils.isEmpty(versionInfo.version)
                        && !TextUtils.isEmpty(versionInfo.versionInfos)) {
                    if (!localversion.equals(versionInfo.version)) {
                        if (newVersion(localversion, versionInfo.version)) {
                            mhome.showNoticeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Compares dotted major.minor.patch versions numerically, field by field. For example, 1.2.9
     * against 1.3.0 is true and 2.0.0 against 1.9.9 is false. When either side does not split into
     * exactly three parts, the server version counts as newer; a non-numeric part throws
     * NumberFormatException.
     */
    private boolean newVersion(String localversion, String serviceVersion) {
        String[] localversionArray = {};
        String[] serviceversionArray = {};
        try {
            localversionArray = localversion.split("\\.");
            serviceversionArray = serviceVersion.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((localversionArray.length != 3) || (serviceversionArray.length != 3)) {
            return true;
        }
        int local_0 = Integer.parseInt(localversionArray[0]);
        int local_1 = Integer.parseInt(localversionArray[1]);
        int local_2 = Integer.parseInt(localversionArray[2]);
        int service_0 = Integer.parseInt(serviceversionArray[0]);
        int service_1 = Integer.parseInt(serviceversionArray[1]);
        int service_2 = Integer.parseInt(serviceversionArray[2]);
        if (service_0 > local_0) {
            return true;
        } else if (service_0 == local_0) {
            if (service_1 > local_1) {
                return true;
            } else if (service_1 == local_1) {
                if (service_2 > local_2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels the pending tasks held by the body and banner adapters. The views themselves stay in
     * rootView and are reused when the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewAdapter != null) {
            mViewAdapter.mUtils.cancelAllTasks();
        }
        if (bannerAdapter != null) {
            bannerAdapter.mconUtils.cancelAllTasks();
        }
    }

    // 异步请求获得所有的资源
    private void appsDatafromServer(String theurl, final int dataMode, final String theCacheName) {

            Log.i("DDD", "首页数据:" + theurl);

            utils.send(HttpMethod.GET, theurl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (getActivity() == null) {
                        return;
                    }
                    String theResult = responseInfo.result;
                    if ((mode == 0) || (mode == REFRESH)) {
                        spUtil.putString(getActivity(), theCacheName, theResult);
                    }
                    if (dataMode == ALLAPPS) {
                        pullappsjson(theResult);
                    } else if (dataMode == LUNBODATA) {
                        pullLunbonewsjson(theResult);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    if (mode == REFRESH) {
                        listView.stopRefresh();
                    }
                }
            });
    }


    /**
     * Hides the loading indicator and ends any refresh before parsing. A malformed response shows
     * a busy toast. A missing required section returns with the lists unchanged. Otherwise the
     * featured row and the body list are filled, and the body adapter is created on the first
     * call.
     */
    private void pullappsjson(String theResult) {
        // 百度渠道隐藏修改按钮
        if (App.isBaidu) {
            ll_home_modify.setVisibility(View.GONE);
            ll_home_modify_two.setVisibility(View.GONE);
        }

        ll_shouyehuan_pro.setVisibility(View.GONE);
        if (mode == REFRESH) {
            listView.stopRefresh();
        }

        shouyeAppsBean shouyeApps = null;
        try {
            shouyeApps = gson.fromJson(theResult, shouyeAppsBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (shouyeApps == null) {
            MyToast.showToast(getActivity(), "服务器繁忙,请稍后再试~!", Toast.LENGTH_SHORT);
            return;
        }

        if (shouyeApps.newapp == null || shouyeApps.topd == null || shouyeApps.bomb == null || shouyeApps.bomc == null
                || shouyeApps.bomd == null || shouyeApps.bome == null || shouyeApps.bomf == null || shouyeApps.hd == null
                || shouyeApps.topc == null) {
            return;
        }

        // The featured-game adapter is created on the first parse with topd and attached to its
        // row. Later parses swap the data through setData, keeping the existing click listener.
        if (jpgameAdapter == null) {
            jpgameAdapter = new BaseRecyclerAdapter<AppInfo>(getActivity(), shouyeApps.topd, R.layout.shouye_jingxuanitem) {

                private ImageView theimage;
                private TextView tv_jx_appname;
                private TextView tv_jx_remark;
                private AppInfo thedatabean;
                private ImageView iv_jx_icon;

                @Override
                protected void convert(BaseViewHolder helper, final AppInfo theappinfo) {
                    iv_jx_icon = (ImageView) helper.getView(R.id.iv_jx_icon);
                    theimage = (ImageView) helper.getView(R.id.iv_jingxuan_img);
                    tv_jx_appname = (TextView) helper.getView(R.id.tv_jx_appname);
                    tv_jx_remark = (TextView) helper.getView(R.id.tv_jx_remark);
                    thedatabean = (AppInfo) jpgameAdapter.getData().get(helper.getPosition());
                    mcomutils.loadIntoUseFitWidth_bitmap(App.context, thedatabean.getViewimg(), theimage, 195);
                    CommonUtil.setthePicasoImage(mContext, iv_jx_icon, thedatabean.getImage(), 3, jxwitth, jxwitth);
                    tv_jx_appname.setText(thedatabean.appname);
                    tv_jx_remark.setText(thedatabean.remark);
                }
            };

            jpgameAdapter.openLoadAnimation(false);

            jpgameAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MobclickAgent.onEvent(getActivity(), "011");
                    AppInfo thedatabean = (AppInfo) jpgameAdapter.getData().get(position);
                    myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                    myintent.putExtra("id", thedatabean.ID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appinfo", thedatabean);
                    myintent.putExtras(bundle);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
            });

            rl_jingxuan_games.setAdapter(jpgameAdapter);
        } else {
            jpgameAdapter.setData(shouyeApps.topd);
        }

        // Cleared first so each parse rebuilds the body from scratch. Headings, item lists and the
        // single section objects are added in one fixed sequence, and that sequence is the row
        // order the adapter receives.
        allItems.clear();
        allItems.add("最新手游");
        allItems.addAll(shouyeApps.newapp);
        allItems.add(1);
        allItems.add(shouyeApps.bomb);
        allItems.add("打发时间的休闲游戏");
        allItems.addAll(shouyeApps.bomc);
        allItems.add(shouyeApps.bomd);
        allItems.add("二次元世界");
        allItems.addAll(shouyeApps.bome);
        allItems.add(shouyeApps.bomf);

        // setAdapter runs here, after both headers were added in initView. The ranking list and
        // the eight counters are passed alongside, and the callbacks are registered only on this
        // first creation.
        if (mViewAdapter == null) {
            mViewAdapter = new shouye_listview_Adapter(getActivity(), allItems);
            listView.setAdapter(mViewAdapter);
            mViewAdapter.setpaihangList(shouyeApps.topc);
            mViewAdapter.setappArticleNum(shouyeApps.newappCount, shouyeApps.htmlCount, shouyeApps.newappYests, shouyeApps.htmlYests, shouyeApps.upaddCount, shouyeApps.upappCount, shouyeApps.upaddYests, shouyeApps.upappYests);
            initthelistListener();
        } else {
            mViewAdapter.setpaihangList(shouyeApps.topc);
            mViewAdapter.setappArticleNum(shouyeApps.newappCount, shouyeApps.htmlCount, shouyeApps.newappYests, shouyeApps.htmlYests, shouyeApps.upaddCount, shouyeApps.upappCount, shouyeApps.upaddYests, shouyeApps.upappYests);
            mViewAdapter.setAllItemsData(allItems);
            mViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the game detail screen with the ID as an extra and the whole AppInfo as a Serializable
     * bundle entry, with no transition animation.
     */
    private void tiaozhaunToGameDetail(AppInfo appInfo) {
        myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.getID());
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        myintent.putExtras(bundle);
        startActivity(myintent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Does nothing when the response does not parse or the banner views are not ready. Otherwise
     * it replaces lunboitems and copies the same items into the adapter's list, so click positions
     * and displayed pages stay aligned.
     */
    private void pullLunbonewsjson(String theResult) {
        shouyelunboBean lunboInfos = null;
        try {
            lunboInfos = gson.fromJson(theResult, shouyelunboBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (lunboInfos == null || bannerAdapter == null || mBanner == null || lunboInfos.items == null) {
            return;
        }
        // 更新轮播数据

        lunboitems = lunboInfos.items;
        bannerAdapter.mDatas.clear();
        bannerAdapter.mDatas.addAll(lunboitems);
        mBanner.notifiDataHasChanged();
    }

    /**
     * Every resume rescans installed packages and requests their info, so the installed-game row
     * follows installs and removals. It also redraws the body and curated rows, restarts banner
     * scrolling, refreshes badges once they exist and reapplies the theme.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null) {
            mBanner.goScroll();
        }
        checkmyGames(BENDIAPPS);

        if (mViewAdapter != null) {
            mViewAdapter.notifyDataSetChanged();
        }
        CommonUtil.keepdownload();
        if (mhome != null && badgeView1 != null && badgeView2 != null) {
            setThebadage();
        }
        initSkin();
        if (jxssAdapter != null) {
            jxssAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Pending downloads are the manager's total entries minus finished ones. For example, 5
     * entries with 2 finished put 3 on HomeActivity's badge and both local badges. A negative
     * difference shows 0 on all three.
     */
    private void setThebadage() {
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if (count - finishcount < 0) {
            mhome.badgeView.setBadgeCount(0);
            badgeView1.setBadgeCount(0);
            badgeView2.setBadgeCount(0);
        } else {
            mhome.badgeView.setBadgeCount(count -
                    finishcount);
            badgeView1.setBadgeCount(count - finishcount);
            badgeView2.setBadgeCount(count - finishcount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtil.dataCopy();
    }



    /**
     * Stops banner auto-scroll before leaving; onResume restarts it on return. Floating-bar
     * buttons and their header twins map to the same screens and analytics events. The history
     * button sends a logged-out user, per the isthedenglu preference, to the login screen instead.
     */
    @Override
    public void onClick(View view) {
        mBanner.pauseScroll();
        switch (view.getId()) {
            case R.id.rl_home_searchs:
                tiaozhuan = new Intent(getActivity(), GiftGuideActivity.class);
                MobclickAgent.onEvent(mhome, "031");
                break;
            case R.id.iv_home_downloadss:
                tiaozhuan = new Intent(getActivity(), DownLoadListActivity.class);
                break;
            case R.id.shouye_histaryt_personss:
                if (spUtil.getBoolean(getActivity(), "isthedenglu", false)) {
                    tiaozhuan = new Intent(getActivity(), TabWithViewPagerActivity.class);
                    tiaozhuan.putExtra("type", 1);
                } else {
                    tiaozhuan = new Intent(getActivity(), loginAcitivty.class);
                }
                break;
            case R.id.ll_shouye_newgamess:
                tiaozhuan = new Intent(getActivity(), newGameEveydayActivity.class);
                MobclickAgent.onEvent(mhome, "001");
                break;
            case R.id.ll_shouye_wangyouss:
                tiaozhuan = new Intent(getActivity(), wangyouActivity.class);
                MobclickAgent.onEvent(mhome, "002");
                break;
            case R.id.ll_shouye_huodongs:
                tiaozhuan = new Intent(getActivity(), H5GameWebActivity.class);
                MobclickAgent.onEvent(mhome, "008");
                break;
            case R.id.ll_shouye_danjiss:
                tiaozhuan = new Intent(getActivity(), danjiActivity.class);
                MobclickAgent.onEvent(mhome, "009");
                break;
            case R.id.ll_shouye_kaicess:
                tiaozhuan = new Intent(getActivity(), AppCollectionActivity.class);
                MobclickAgent.onEvent(mhome, "014");
                tiaozhuan.putExtra("type", 2);
                break;
            case R.id.ll_home_modify:
                tiaozhuan = new Intent(getActivity(), TabWithViewPagerActivity.class);
                tiaozhuan.putExtra("type", 8);
                MobclickAgent.onEvent(mhome, "020");
                break;
            case R.id.ll_shouye_newgame:
                tiaozhuan = new Intent(getActivity(), newGameEveydayActivity.class);
                MobclickAgent.onEvent(mhome, "001");
                break;
            case R.id.ll_shouye_wangyou:
                tiaozhuan = new Intent(getActivity(), wangyouActivity.class);
                MobclickAgent.onEvent(mhome, "002");
                break;
            case R.id.ll_shouye_huodong:
                tiaozhuan = new Intent(getActivity(), H5GameWebActivity.class);
                MobclickAgent.onEvent(mhome, "008");
                break;
            case R.id.ll_shouye_danji:
                tiaozhuan = new Intent(getActivity(), danjiActivity.class);
                MobclickAgent.onEvent(mhome, "009");
                break;
            case R.id.ll_shouye_kaice:
                tiaozhuan = new Intent(getActivity(), AppCollectionActivity.class);
                MobclickAgent.onEvent(mhome, "014");
                tiaozhuan.putExtra("type", 2);
                break;
            case R.id.ll_home_modify_two:
                tiaozhuan = new Intent(getActivity(), TabWithViewPagerActivity.class);
                tiaozhuan.putExtra("type", 8);
                MobclickAgent.onEvent(mhome, "020");
                break;
            case R.id.ll_youxiji_gengduo:
                tiaozhuan = new Intent(getActivity(), AppCollectionActivity.class);
                tiaozhuan.putExtra("type", 2);
                MobclickAgent.onEvent(mhome, "010");
                break;
            case R.id.ll_jingxuan_gengduo:
                tiaozhuan = new Intent(getActivity(), jingxuanGameActvity.class);
                MobclickAgent.onEvent(mhome, "011");
                break;
            case R.id.ll_shouye_moreGL:
                tiaozhuan = new Intent(getActivity(), qianzanActivity.class);
                MobclickAgent.onEvent(mhome, "045");
                break;
            case R.id.ll_jingxuan_ss:
                tiaozhuan = new Intent(getActivity(), myinfo_ss_xiazaiActivity.class);
                tiaozhuan.putExtra("mUserId", -1);
                tiaozhuan.putExtra("clicl_title", "精选说一说");
                tiaozhuan.putExtra("click_url","rec=1");
                MobclickAgent.onEvent(mhome, "033");
                break;
        }
        // Every branch above assigns tiaozhuan, and all targets open with the same right-to-left
        // slide.
        startActivity(tiaozhuan);
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    /**
     * Re-creates gson and the client with the same 7000 ms timeouts and zero cache expiry when
     * either is missing. A failed request shows a retry toast, and a success is handed to
     * pullshuoshuogame.
     */
    private void clickshuoshuogame(String path) {
            if (gson == null || this.utils == null) {
                gson = new Gson();
                this.utils = new HttpUtils();
        this.utils.configTimeout(7000);
        this.utils.configSoTimeout(7000);
        this.utils.configCurrentHttpCacheExpiry(0);
            }
        this.utils.send(HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;
                    pullshuoshuogame(theResult);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    MyToast.safeShow(App.context, "加载失败,请稍后再试!", Toast.LENGTH_SHORT);
                }
            });

    }

    /**
     * A response that does not parse shows a not-listed toast. Otherwise the game's fields go into
     * an AppInfo, with the icon URL used for both the preview and the icon and the first download
     * URL if any, and the detail screen opens with it.
     */
    private void pullshuoshuogame(String theResult) {
        GameDetail_RelateGame bean = null;
        try {
            bean = gson.fromJson(theResult, GameDetail_RelateGame.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bean == null) {
            MyToast.safeShow(App.context, "游戏暂未收录~!", Toast.LENGTH_SHORT);
        } else {

            int appInfoId = bean.getID();
            String viewing = bean.getIco();

            String hints = bean.getHits();
            String mLabelStr = bean.getLabels();
            String mAppTitleStr = bean.getAppTitle();
            String icon = bean.getIco();
            String mAppDescStr = bean.getAppText();
            String softSize = bean.getSize();
            String mAppDownloadUrl = null;
            if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                mAppDownloadUrl = bean.getDown().get(0).getUrl();
            }
            String time = bean.getTime();
            String packageName = bean.packageName;
            String catalogName = bean.getCatalogName();

            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize,
                    mAppDownloadUrl, time, packageName, 0, 0);
            Intent intent = new Intent(App.context, GameDowndetailActivity.class);
            intent.putExtra("appinfo", appInfo);
            intent.putExtra("id", appInfoId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }
}
