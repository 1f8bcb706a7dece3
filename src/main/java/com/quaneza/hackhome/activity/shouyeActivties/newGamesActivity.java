/*
 * Shows newly released games as a scrolling list grouped under day headings, and, unless the
 * launching intent carries yizhou_xinyou equal to 1, adds a list header holding a banner, a
 * horizontal row of recommended games and four navigation entries. initView builds the views and
 * the HTTP client, and initData starts up to three loads through inittuijianData. While mode is 0,
 * each load first renders the JSON string cached in spUtil under its cache name, then fetches its
 * URL, stores the response and hands it to the parser chosen by its data code. pullFooterjson,
 * thelistPandan and onItemClick share the day list and its two count maps, and pull-to-refresh
 * sets mode to REFRESH and reloads only that list. A badge on the download icon shows unfinished
 * downloads taken from the DownloadManager singleton.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.newGameYugaoActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.appinfosAdapter_newGames;
import com.quaneza.hackhome.adapter.newGameRecyclerAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.newGame5dayDataBean;
import com.quaneza.hackhome.bean.newGames5dayItem;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myBanner.appBannerAdapter;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * onItemClick handles rows of the main day list, while onClick handles the title-bar icons and the
 * four header entries, all routed through this one instance.
 */
public class newGamesActivity extends BasicActivity implements ZrcListView.OnItemClickListener,View.OnClickListener  {

    /**
     * Held so that anonymous callbacks below can reach the activity, because inside them this
     * refers to the callback object.
     */
    private Context mcontext=this;
    /**
     * Shared by every navigation path and overwritten each time a new screen is started.
     */
    private Intent myintent;
    private ZrcListView listView;

    private appBannerAdapter bannerAdapter;
    private appinfosAdapter_newGames mViewAdapter;

    private ImageView iv_xinyou_back,iv_newgame_search,iv_newgame_download;
    private LinearLayout ll_newgame_titlebar,ll_newacticity_pro;
    private ProgressWheel pg_wheel;
    public HttpUtils utils;
    /**
     * 0 marks the first load: cached JSON is shown before the request, and responses replace the
     * day list. zrcRefresh sets it to REFRESH, and nothing in this class sets it back.
     */
    public int mode = 0;
    public int REFRESH = 1;
    /**
     * LUNBO, XINPINGGAME and NEWFIVEGAME are the dataMode codes passed to inittuijianData and pick
     * the parser: banner, recommended row, or day-grouped list.
     */
    public int LUNBO = 3;
    public int XINPINGGAME = 6;
    public int NEWFIVEGAME = 7;
    public Gson gson;

    //轮播数据展示部分
    private Banner mBanner;
    /**
     * The banner adapter is created over this list object. After a load the field points at the
     * new item list while the adapter's own list is refilled, and banner clicks index into this
     * field.
     */
    public List<AppInfo> lunboitems = new ArrayList<>();

    //新品推荐代码部分
    private newGameRecyclerAdapter xinpingAdapter;
    private RecyclerView recycler_xinping;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by each parsed recommended-games response and handed to the recycler adapter.
     */
    private List<AppInfo> xinpingDatList = new ArrayList<>();

    //点击事件部分
    private LinearLayout ll_newgame_jingxuan,ll_daohang_qianzan,ll_newgame_gonglue,ll_newgame_kaice;

    //新游一周使用的数据部分
    private String xinyouUrl;
    /**
     * 1 selects the header-less layout. It is read once in initView and rechecked in initData,
     * initListener and onItemClick so that header views are never touched when they were not
     * built.
     */
    private int isyizhou_xinyou;

    //新游一周特有数据解析部分
    public List<Object> allItems = new ArrayList<>();
    /**
     * Both maps are keyed by a day's time string and give the list adapter that day's addcount and
     * upcount values.
     */
    public HashMap<String, String> addcountMap = new HashMap<>();
    public HashMap<String, String> upcountMap = new HashMap<>();
    private BadgeView badgeView;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_games;
    }

    @Override
    protected void initView() {
        // Must be read before the header decision below, because addHeader is what creates the
        // banner, recycler and entry views.
        isyizhou_xinyou = getIntent().getIntExtra("yizhou_xinyou", 0);

        ll_newacticity_pro = (LinearLayout) findViewById(R.id.ll_newacticity_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);

        ll_newgame_titlebar = (LinearLayout) findViewById(R.id.ll_newgame_titlebar);
        iv_xinyou_back = (ImageView) findViewById(R.id.iv_xinyou_back);
        listView = (ZrcListView) findViewById(R.id.newgames_zListView);
        iv_newgame_search = (ImageView) findViewById(R.id.iv_newgame_search);
        iv_newgame_download = (ImageView) findViewById(R.id.iv_newgame_download);

        // The badge is attached to the download icon at its bottom-right corner and is updated
        // only through setBadgeViewNumber.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_newgame_download);
        badgeView.setBadgeGravity(Gravity.BOTTOM|Gravity.RIGHT);

        initZrclistview();

        // The header also creates mBanner, bannerAdapter, recycler_xinping and the four entry
        // views, so later code uses them only behind this same check.
        if (isyizhou_xinyou != 1){
            addHeader();
        }

        gson = new Gson();
        utils = new HttpUtils();
        // Connect and socket timeouts are 5000 ms each. A cache expiry of 0 sends every GET to the
        // network, which leaves offline display to the spUtil string cache.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);

        // Finished downloads recompute the badge. The listener holds this activity and is replaced
        // with NO_FINISH_LISTENER in onDestroy.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setBadgeViewNumber();
            }
        });

        initSkin();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super so that the left-to-right exit animation can
        // be applied.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }

    private int count,finishcount;
    /**
     * Shows entries in the download map minus finished apps, clamped at zero. For example, 5
     * entries and 2 finished gives 3, and 2 entries with 5 finished gives 0 rather than a negative
     * badge.
     */
    public void setBadgeViewNumber(){
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();

        if((count-finishcount)<0){
            badgeView.setBadgeCount(0);
        }else{
            badgeView.setBadgeCount(count-finishcount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.dataCopy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.keepdownload();

        // Redraws list rows on return, since the adapter may read state that changed while the
        // screen was hidden, and then recomputes the badge for the same reason.
        if (mViewAdapter !=null){
            mViewAdapter.notifyDataSetChanged();
        }

        setBadgeViewNumber();
    }


    private void initSkin() {
        // In night mode both bars and the spinner use the night title color. Otherwise the spinner
        // takes the skin color only when a custom skin is active, falling back to the XML color,
        // while the title bar and status bar always take the skin color.
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_newgame_titlebar.setBackgroundColor(SkinManager.getNightTitleColor());
            pg_wheel.setBarColor(SkinManager.getNightTitleColor());
        } else {
            if (SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color)); //获取xml颜色
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_newgame_titlebar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initData() {
        // The banner and recommended loads run only with the header, because their parsers write
        // into header views.
        if (isyizhou_xinyou != 1){
            //轮播数据
            String lunboUrl = "http://api.gamesite.example/app_api.asp?t=newapptop&size=6";
            inittuijianData(lunboUrl, LUNBO,"newGame_LUNBO_gameCache");

            //新品数据
            String xinpingUrl = "http://api.gamesite.example/app_api.asp?t=newapp&cl=263&size=6&page=4&by=0";
            inittuijianData(xinpingUrl, XINPINGGAME,"newGame_XINPCache");
        }

        //真实数据
        xinyouUrl = "http://api.gamesite.example/app_api.asp?t=dayapp&re=1";
        inittuijianData(xinyouUrl, NEWFIVEGAME,"newGame_appinfoCache");


    }

    /**
     * Shared loader. In mode 0 it renders the cached string synchronously, then sends an
     * asynchronous GET whose callback caches and parses the fresh result, so one parser may run
     * twice per load: once from cache and once from the network.
     */
    private void inittuijianData(String dataUrl, final int dataMode, final String CacheName) {
        //先判断模式
        if (mode == 0){
            String cache_Listnews = spUtil.getString(this, CacheName, null);
            if (!TextUtils.isEmpty(cache_Listnews)) {
                if (dataMode == XINPINGGAME){
                    pullYoulikeJson(cache_Listnews);
                }else if (dataMode == LUNBO){
                    pullLunboData(cache_Listnews);
                }else if (dataMode == NEWFIVEGAME){
                    pullFooterjson(cache_Listnews);
                }
            }
        }


        utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;

                // Responses are cached in both mode 0 and REFRESH, so the next cold start can
                // render the latest successful result.
                if (mode == 0 || mode == REFRESH) {
                    spUtil.putString(mcontext, CacheName, theResult);
                }
                // Ends the pull-to-refresh header animation. Only the refresh path started one.
                if (mode == REFRESH) {listView.setRefreshSuccess("加载成功");}

                if (dataMode == XINPINGGAME){
                    pullYoulikeJson(theResult);
                }else if (dataMode == LUNBO){
                    pullLunboData(theResult);
                }else if (dataMode == NEWFIVEGAME){
                    pullFooterjson(theResult);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (mode == REFRESH) {
                    listView.setRefreshFail("加载失败");
                }
                // Only the day list controls the loading overlay, so only its failure hides it.
                // Otherwise the spinner would stay up with no data coming.
                if (dataMode == NEWFIVEGAME) {
                    ll_newacticity_pro.setVisibility(View.GONE);//关闭加载动画
                }
            }


        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the download singleton so finished downloads no longer call
        // setBadgeViewNumber on a destroyed screen.
        DownloadManager.getInstance().setFinishlistnner(DownloadManager.NO_FINISH_LISTENER);

        // Each adapter owns an mconUtils whose pending tasks are cancelled here, guarded because
        // an adapter exists only after its data arrived.
        if (xinpingAdapter !=null){
            xinpingAdapter.mconUtils.cancelAllTasks();
        }
        if (mViewAdapter !=null){
            mViewAdapter.mconUtils.cancelAllTasks();
        }
        if (bannerAdapter !=null){
            bannerAdapter.mconUtils.cancelAllTasks();
        }
    }

    /**
     * Parses the recommended-games JSON into the horizontal recycler. It expects recycler_xinping
     * to exist, which holds because XINPINGGAME is requested only when the header was added.
     */
    private void pullYoulikeJson(String theResult) {

        try {
            appinfoBean footInfos = gson.fromJson(theResult, appinfoBean.class);
            // A null parse result leaves xinpingDatList as it was, so the adapter is given the
            // previous list.
            if (footInfos != null) {
                xinpingDatList = footInfos.items;
            }

            // The first successful parse, often from cache, creates and attaches the adapter.
            // Later calls swap in the new list and notify.
            if (xinpingAdapter == null) {
                xinpingAdapter = new newGameRecyclerAdapter(mcontext, xinpingDatList);
                xinpingAdapter.setOnItemClickListener(new newGameRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        /**
                         * 展示游戏详细界面
                         */
                        Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
                        // The position indexes the adapter's current dataList, so clicks follow
                        // whichever response was displayed last.
                        myintent.putExtra("id", xinpingAdapter.dataList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", xinpingAdapter.dataList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        overridePendingTransition(0,0);



                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                recycler_xinping.setAdapter(xinpingAdapter);

            } else {
                xinpingAdapter.dataList.clear();
                xinpingAdapter.dataList = xinpingDatList;
                xinpingAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the day-grouped JSON. Items are applied only when the parse succeeded and the
     * response's success flag is true, so a failed parse leaves the list and the loading overlay
     * as they were.
     */
    private void pullFooterjson(String theResult) {
        newGame5dayDataBean newgame5s = null;
        try {
            newgame5s = gson.fromJson(theResult, newGame5dayDataBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (newgame5s != null) {
            if (newgame5s.success) {
                // Both mode 0 and REFRESH clear first, so the network result in mode 0 replaces
                // the cached rows rather than appending to them.
                if (mode ==0 || mode == REFRESH){
                    allItems.clear();
                }

                for (newGames5dayItem dayItem : newgame5s.items) {
                    // Days with no time or no games are skipped entirely. With two days, the first
                    // holding games a, b and c and the second empty, allItems becomes [time1, a,
                    // b, c] and only time1 gets map entries.
                    if (dayItem.time == null || dayItem.items==null || dayItem.items.size()<=0){
                        continue;
                    }
                    allItems.add(dayItem.time);
                    allItems.addAll(dayItem.items);

                    addcountMap.put(dayItem.time,dayItem.addcount);
                    upcountMap.put(dayItem.time,dayItem.upcount);
                }
                thelistPandan();
            }
        }
    }

    /**
     * Creates the day-list adapter on first data and registers the click listeners once. Later
     * calls just point the adapter at allItems and redraw.
     */
    private void thelistPandan() {
        if (mViewAdapter == null) {
            mViewAdapter = new appinfosAdapter_newGames(mcontext, allItems,addcountMap,upcountMap);
            // Row clicks go to this activity's onItemClick, which maps list positions back into
            // allItems.
            listView.setOnItemClickListener(this);
            listView.setAdapter(mViewAdapter);

            mViewAdapter.setOntitleClicklistnner(new appinfosAdapter_newGames.OntitleClicklistnner() {
                @Override
                public void clickTitle(String datetime) {
                    /**
                     * 跳转到某一天新游戏
                     */

                    myintent = new Intent(mcontext, GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("fenleiID",-1);
                    myintent.putExtra("newgame_data", datetime);
                    // The label drops the first five characters of the header's time string and
                    // appends the suffix, while the full string goes in newgame_data.
                    myintent.putExtra("label", datetime.substring(5)+"日新增游戏");
                    myintent.putExtra("danji_or_wangyou", 3);
                    startActivity(myintent);
                    overridePendingTransition(0,0);
                }

                @Override
                public void shownumber() {
                    // The adapter calls back here so the download badge is recomputed after the
                    // adapter reports a change.
                    setBadgeViewNumber();
                }
            });
        } else {
            // Reassigned for safety, although allItems is the same list object the adapter was
            // built with, since pullFooterjson only clears and refills it.
            mViewAdapter.allItems = allItems;
            mViewAdapter.notifyDataSetChanged();
        }

        // Hides the loading overlay once the list has data, whether that data came from cache or
        // from the network.
        ll_newacticity_pro.setVisibility(View.GONE);//关闭加载动画
    }




    /**
     * Parses the banner JSON into the banner. It relies on bannerAdapter and mBanner from
     * addHeader, which exist because LUNBO is requested only with the header.
     */
    private void pullLunboData(String theResult) {
        appinfoBean lunboInfos = null;
        try {
            lunboInfos = gson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        try {

            if (lunboInfos != null) {
                if (lunboInfos.items != null){
                    // An empty or missing item list keeps whatever the banner already shows, for
                    // example the cached set.
                    if (lunboInfos.items.size()>0){
                        lunboitems = lunboInfos.items;
                        // The adapter's own list is cleared and refilled rather than replaced,
                        // then the banner is told to redraw.
                        bannerAdapter.mDatas.clear();
                        bannerAdapter.mDatas.addAll(lunboitems);
                        mBanner.notifiDataHasChanged();
                    }
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }



    }

    /**
     * Builds the list header: banner with click handling, skin-tinted section title, horizontal
     * recommended recycler and the four entry views whose listeners initListener attaches later.
     */
    private void addHeader() {


        View headerPagers = View.inflate(this, R.layout.new_games_header, null);
        mBanner = (Banner) headerPagers.findViewById(R.id.id_xinyou_banner);

        //设置Item点击事件
        mBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                                    // Uses lunboitems, which pullLunboData keeps holding the same
                                    // items as the banner adapter's list, so a click position
                                    // matches the displayed banner item.
                                    myintent = new Intent(mcontext, GameDowndetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appinfo", lunboitems.get(position));
                                    myintent.putExtras(bundle);
                                    myintent.putExtra("id", lunboitems.get(position).getID());
                                    startActivity(myintent);
                                    overridePendingTransition(0,0);

            }
        });

        //给mBanner传递 Adapter（IBannerAdapter类型）
        bannerAdapter = new appBannerAdapter(mcontext, lunboitems);
        mBanner.setBannerAdapter(bannerAdapter);

        //皮肤推荐文字颜色改变
        TextView tv_new_game_recommend = (TextView) headerPagers.findViewById(R.id.tv_new_game_recommend);
        View view_indicator = headerPagers.findViewById(R.id.view_indicator);
        View view_line = headerPagers.findViewById(R.id.view_line);

        // Night mode also tints the separator line, while day mode leaves the line's layout color
        // unchanged.
        if (SkinManager.isNightMode()) {
            tv_new_game_recommend.setTextColor(SkinManager.getNightTitleColor());
            view_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
            view_line.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            tv_new_game_recommend.setTextColor(SkinManager.getSkinColor());
            view_indicator.setBackgroundColor(SkinManager.getSkinColor());
        }

        //新品推荐代码部分
        recycler_xinping = (RecyclerView) headerPagers.findViewById(R.id.rl_newGame_xinping);
        // Horizontal, not reversed, so recommended games scroll sideways inside the header.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_xinping.setLayoutManager(mLayoutManager);

        //四个点击按钮点击事件监听部分
        ll_newgame_jingxuan = (LinearLayout) headerPagers.findViewById(R.id.ll_newgame_jingxuan);
        ll_daohang_qianzan = (LinearLayout) headerPagers.findViewById(R.id.ll_daohang_qianzan);
        ll_newgame_gonglue = (LinearLayout) headerPagers.findViewById(R.id.ll_newgame_gonglue);
        ll_newgame_kaice = (LinearLayout) headerPagers.findViewById(R.id.ll_newgame_kaice);

        // Adding the header puts it at list position 0, which is why onItemClick subtracts one
        // when the header exists.
        listView.addHeaderView(headerPagers);
    }

    /**
     * Styles the refresh header and the load-more footer with the night title color or the skin
     * color, and wires pull-to-refresh to zrcRefresh.
     */
    private void initZrclistview() {
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        int color ;
            if (SkinManager.isNightMode()) {
                color = SkinManager.getNightTitleColor();
            } else {
                color = SkinManager.getSkinColor();
            }

            SimpleHeader header = new SimpleHeader(this);
            header.setTextColor(color);
            header.setCircleColor(color);
            listView.setHeadable(header);

            // 设置加载更多的样式（可选）
            SimpleFooter footer = new SimpleFooter(this);
            footer.setCircleColor(color);
            listView.setFootable(footer);

            // -1 as an ARGB int is opaque white, so rows are separated by a 5-pixel white divider.
            listView.setDivider(new ColorDrawable(-1));
            listView.setDividerHeight(5);

            //下拉刷新监听部分
            listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    zrcRefresh();
                }
            });

    }


    /**
     * Refresh reloads only the day list. The banner and recommended row keep their current data.
     */
    private void zrcRefresh() {
        //zrclistview下拉刷新获取数据
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Switching to REFRESH skips the cached render, and makes the callbacks report
                // success or failure to the refresh header and clear the list before refilling it.
                mode = REFRESH;
                xinyouUrl = "http://api.gamesite.example/app_api.asp?t=dayapp&re=1";
                inittuijianData(xinyouUrl, NEWFIVEGAME,"newGame_appinfoCache");
            }
        }, 0);

    }



    @Override
    protected void initListener() {
        iv_xinyou_back.setOnClickListener(this);
        iv_newgame_search.setOnClickListener(this);
        iv_newgame_download.setOnClickListener(this);


        //四个点击按钮点击事件监听部分
        if (isyizhou_xinyou != 1){
            ll_newgame_jingxuan.setOnClickListener(this);
            ll_daohang_qianzan.setOnClickListener(this);
            ll_newgame_gonglue.setOnClickListener(this);
            ll_newgame_kaice.setOnClickListener(this);
        }








    }




    private int theposition;
    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        if (isyizhou_xinyou != 1){
            theposition = position -1;
        }else {
            theposition = position;
        }

        // Rejects the header itself (index -1) and positions past the data, such as the load-more
        // footer.
        if (theposition < 0 || theposition >= mViewAdapter.allItems.size()) {
            return;
        }
        Object pojo = mViewAdapter.allItems.get(theposition);
            // Day-heading strings are ignored here, because their clicks are handled by the
            // adapter's title listener.
            if (pojo instanceof AppInfo){
                AppInfo appinfos = (AppInfo) pojo;
                myintent = new Intent(mcontext, GameDowndetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appinfo", appinfos);
                myintent.putExtras(bundle);
                myintent.putExtra("id", appinfos.getID());
                startActivity(myintent);
                overridePendingTransition(0,0);
            }
        }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_xinyou_back:
                // Stops banner auto-scrolling before leaving. The banner exists only in the header
                // layout, hence the null check.
                if (mBanner !=null){
                    mBanner.pauseScroll();
                }
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
                break;

            case R.id.iv_newgame_search:
                tiaozhuanTozhuanti(GiftGuideActivity.class);
                break;

            case R.id.iv_newgame_download:
                tiaozhuanTozhuanti(DownLoadListActivity.class);
                break;

            case R.id.ll_newgame_jingxuan: {
                MobclickAgent.onEvent(this, "007");
                // The event is recorded before the screen is opened.
                tiaozhuanTozhuanti(newGameYugaoActivity.class);
            }
                break;

            case R.id.ll_daohang_qianzan: {
                /**
                 * 进入秘籍等界面，游戏详细数据界面
                 */
                MobclickAgent.onEvent(this, "004");
                // The two entries open the same screen and differ only in the qianzan_or_gonglue
                // extra.
                myintent = new Intent(this, qianzanActivity.class);
                myintent.putExtra("qianzan_or_gonglue", "qianzan");
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
            }
            break;

            case R.id.ll_newgame_gonglue: {
                /**
                 * 进入秘籍等界面，游戏详细数据界面
                 */
                MobclickAgent.onEvent(this, "004");
                myintent = new Intent(this, qianzanActivity.class);
                myintent.putExtra("qianzan_or_gonglue", "gonglue");
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
            }
            break;




            case R.id.ll_newgame_kaice:
                tiaozhuanTozhuanti(OpenOrTestActivity.class);
                break;

        }
    }

    /**
     * Starts the given screen with no extras and the right-to-left enter animation used by the
     * header entries.
     */
    private void tiaozhuanTozhuanti(Class<?> theclass) {
        myintent = new Intent(this, theclass);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
    }
}
