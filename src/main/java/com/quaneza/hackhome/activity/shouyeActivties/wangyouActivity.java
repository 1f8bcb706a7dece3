/*
 * Builds one scrolling list for a home screen section. A header view holds a banner, a sideways
 * row of newest entries, two grids and a set of entry buttons, and the list rows below it show
 * category groups. Each of five feeds goes through initappsData, which first renders the JSON
 * response cached in shared preferences under that feed's key and then requests the URL again,
 * caching and rendering the new result. A mode number picks the parser, and each parser creates
 * its adapter on first use and afterwards swaps in the new list and notifies the adapter. Header
 * taps open other screens, the refresh entry pages through the guess-you-like feed, and list taps
 * are mapped from row positions back to app entries.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.giftActivity;
import com.quaneza.hackhome.activity.newGameYugaoActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.adapter.appinfosAdapter_danji;
import com.quaneza.hackhome.adapter.gridviewappInfosAdapter;
import com.quaneza.hackhome.adapter.newGameRecyclerAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.danjiDataBean;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myBanner.appBannerAdapter;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

public class wangyouActivity extends qianzanActivity implements ZrcListView.OnItemClickListener {

    /**
     * Mode tags that initappsData compares with == to choose a parser. They must stay distinct,
     * because the first matching branch wins.
     */
    public int ZUIXN = 1;
    public int TUIJIAN = 2;
    public int XIHUAN = 3;
    public int FENLEI = 4;
    public int LUNBO = 10;
    private GridView gv_wangyou_tuijian, gv_wangyou_like;
    /**
     * The banner click handler reads this field at tap time. pullLunboData reassigns it on each
     * non-empty response so tap positions match the current banner items.
     */
    public List<AppInfo> lunboitems = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The apps of every category, flattened in order by pullFENLEIJson and shown by the category
     * list adapter.
     */
    private List<AppInfo> appsList = new ArrayList<AppInfo>();
    private ProgressWheel pg_wheel;
    private LinearLayout ll_newgame_pro, ll_wangyou_fenlei, ll_wangyou_libao, ll_wangyou_kaifu, ll_wangyou_zuixin, ll_wangyou_tuijian, ll_wangyou_huan, ll_wangyou_gonglue,
            ll_wangyou_yugao;
    private ZrcListView listView;
    private List<AppInfo> xiaobianDatList = new ArrayList<>();
    private List<AppInfo> youlikeDatList = new ArrayList<>();
    private List<AppInfo> xinpingDatList = new ArrayList<>();
    private String getdataurl, xihuanUrl;
    private Intent myintent;
    /**
     * Category groups from the last parsed category response. Title taps index it by row position
     * divided by five.
     */
    private List<danjiDataBean.fenleiItem> fenleiItem;
    private appinfosAdapter_danji myappAdapter;
    /**
     * The tapped row position with the list header removed, set on each list tap.
     */
    private int therightposition;
    private AppInfo appInfo;
    private RecyclerView rl_wangyou_zuixin;
    private newGameRecyclerAdapter xinpingAdapter;
    private gridviewappInfosAdapter youlikeAdapter, xiaobianAdapter;
    /**
     * Page requested for the guess-you-like grid. initData resets it to 3, and each refresh tap
     * adds one.
     */
    private int youlikepage;
    private Banner mBanner;
    private appBannerAdapter bannerAdapter;

    @Override
    public void refrashTheAdapter() {
        if (xinpingAdapter != null) {
            xinpingAdapter.notifyDataSetChanged();
        }

        if (myappAdapter != null) {
            myappAdapter.notifyDataSetChanged();
        }

        if (youlikeAdapter != null) {
            youlikeAdapter.notifyDataSetChanged();
        }

        if (xiaobianAdapter != null) {
            xiaobianAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initSelfView() {
        // Starts analytics tracking, which onDestroy ends under the same event name. The progress
        // overlay shown here stays until initThedata hides it.
        ZhugeSDK.getInstance().startTrack("首页-网游");
        yincBuju();
        tv_themode_title.setText("网游精选");
        View mview = View.inflate(mcontext, R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);
        listView.setDivider(new ColorDrawable(0xFFFFFFFF));//设置分割线颜色
        // A divider height of zero keeps rows flush, so the divider colour above never shows.
        listView.setDividerHeight(0);
        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        ll_newgame_pro.setVisibility(View.VISIBLE);
        // Binds every header field and attaches the header before the list goes into the base
        // frame, so those fields are set once this method returns.
        addheader();
        fl_baseFrame_tianjia.addView(mview);
        // Progress bar colour order: night mode wins, then a custom skin, then the default colour.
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

    private void addheader() {
        // Inflates the header, wires the banner, binds the header entries and sizes both grids
        // from a stored item height. The header is added to the list last.
        View headerPagers = View.inflate(mcontext, R.layout.wangyou_header, null);
        mBanner = (Banner) headerPagers.findViewById(R.id.id_wangyou_banner);
        mBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                myintent = new Intent(mcontext, GameDowndetailActivity.class);
                Bundle bundle = new Bundle();
                // Reads lunboitems when tapped, so it uses the list most recently set by
                // pullLunboData rather than the one given to the adapter at construction.
                bundle.putSerializable("appinfo", lunboitems.get(position));
                myintent.putExtras(bundle);
                myintent.putExtra("id", lunboitems.get(position).getID());
                startActivity(myintent);
                overridePendingTransition(0, 0);
            }
        });

        bannerAdapter = new appBannerAdapter(mcontext, lunboitems);
        mBanner.setBannerAdapter(bannerAdapter);

        ll_wangyou_fenlei = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_fenlei);
        ll_wangyou_libao = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_libao);
        ll_wangyou_kaifu = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_kaifu);
        ll_wangyou_gonglue = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_gonglue);
        ll_wangyou_yugao = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_yugao);
        ll_wangyou_zuixin = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_zuixin);
        ll_wangyou_tuijian = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_tuijian);
        ll_wangyou_huan = (LinearLayout) headerPagers.findViewById(R.id.ll_wangyou_huan);

        // The refresh icon is redrawn through BitmapChangeUtil only when a custom skin is active;
        // otherwise the layout's image stays.
        if (SkinManager.isChangeSkin()) {
            ImageView huanyihuan = (ImageView) headerPagers.findViewById(R.id.iv_wy_huanyihuan);
            BitmapChangeUtil.setImageBitmap(this, huanyihuan, R.drawable.home_huan);
        }

        rl_wangyou_zuixin = (RecyclerView) headerPagers.findViewById(R.id.rl_wangyou_zuixin);
        gv_wangyou_tuijian = (GridView) headerPagers.findViewById(R.id.gv_wangyou_tuijian);
        gv_wangyou_like = (GridView) headerPagers.findViewById(R.id.gv_wangyou_like);

        View view_newgame_indicator = headerPagers.findViewById(R.id.view_new_indicator);
        View view_recommend_indicator = headerPagers.findViewById(R.id.view_recommend_indicator);
        View view_gameguess_indicator = headerPagers.findViewById(R.id.view_guess_like_indicator);
        // Section indicator bars use the night title colour in night mode and the skin colour
        // otherwise.
        if (SkinManager.isNightMode()) {
            view_newgame_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
            view_recommend_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
            view_gameguess_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            view_newgame_indicator.setBackgroundColor(SkinManager.getSkinColor());
            view_recommend_indicator.setBackgroundColor(SkinManager.getSkinColor());
            view_gameguess_indicator.setBackgroundColor(SkinManager.getSkinColor());

        }
        // A horizontal layout, so the newest entries scroll sideways inside the vertical list.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rl_wangyou_zuixin.setLayoutManager(mLayoutManager);

        //获取到item的实际高度
        inittheLength();
        //测量gridView的高度
        ViewGroup.LayoutParams params = gv_wangyou_tuijian.getLayoutParams();
        // inittheLength has just stored the item height, so each grid gets one item's measured
        // height plus 10 pixels. If that height measured 0, the grid is 10 pixels tall.
        params.height = spUtil.getInt(mcontext, "gettheitemHeight", 0) + 10;
        gv_wangyou_tuijian.setLayoutParams(params);
        // Overscroll is turned off so the grid shows no overscroll effect inside the scrolling
        // list.
        gv_wangyou_tuijian.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams params2 = gv_wangyou_like.getLayoutParams();
        params2.height = spUtil.getInt(mcontext, "gettheitemHeight", 0) + 10;
        gv_wangyou_like.setLayoutParams(params2);
        gv_wangyou_like.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The header takes list position 0, which is why onItemClick subtracts one.
        listView.addHeaderView(headerPagers);
    }

    private void inittheLength() {
        // A stored 0 counts as missing, so a layout that measures 0 high is measured again on
        // every call.
        if (spUtil.getInt(this, "gettheitemHeight", 0) == 0) {
            View itemview = View.inflate(this, R.layout.shouyefooter_item, null);
            // Both specs are unspecified, so the item reports its natural size with no parent
            // limits.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //先测量使用
            itemview.measure(w, h);
            spUtil.putInt(this, "gettheitemHeight", itemview.getMeasuredHeight());
        }
    }

    @Override
    protected void initData() {
        // Paging restarts at 3 on every load. If refresh taps cached a later page under the same
        // key, that page shows first until the page-3 response replaces it.
        youlikepage = 3;
        String lunboUrl = "http://api.example/app_api.asp?t=wyapptop&size=6";
        String zuixinUrl = "http://api.example/app_api.asp?t=newapp&labelsid=91&page=3&psize=6&re=1";
        String tuijianUrl = "http://api.example/app_api.asp?t=topapp&labelsid=91&page=1&psize=4&re=1";
        xihuanUrl = "http://api.example/app_api.asp?t=topapp&cl=263&page=" + youlikepage + "&psize=4&wy=1&re=1";
        String wangyoufenleiUrl = "http://api.example/app_api.asp?t=classapp&id=1&wy=1";

        // Each call renders its cache synchronously and then sends its own request, so fresh
        // responses can arrive and render in any order.
        initappsData(lunboUrl, LUNBO, "wangyou_sLUNBOCachesses");
        initappsData(zuixinUrl, ZUIXN, "wangyou_zuixnache");
        initappsData(tuijianUrl, TUIJIAN, "wangyou_tuijianche");
        initappsData(xihuanUrl, XIHUAN, "wangyou_zxihuanache");
        initappsData(wangyoufenleiUrl, FENLEI, "wangyou_wangyounache");//分类数据

    }

    /**
     * 请求应用
     *
     * @param dataUrl
     * @param dataMode
     * @param CacheName
     */
    private void initappsData(final String dataUrl, final int dataMode, final String CacheName) {
        // The cached string goes through the same dispatch as a network result, so a screen with a
        // cache shows data before the request completes. A missing or empty cache skips this step.
        String cache_Listnews = spUtil.getString(this, CacheName, null);
        if (!TextUtils.isEmpty(cache_Listnews)) {
            if (dataMode == ZUIXN) {
                pullZUIXNJson(cache_Listnews);//解析json
            } else if (dataMode == XIHUAN) {
                pullXIHUANJson(cache_Listnews);//解析json
            } else if (dataMode == TUIJIAN) {
                pullTUIJIANJson(cache_Listnews);//解析json
            } else if (dataMode == FENLEI) {
                pullFENLEIJson(cache_Listnews);//解析json
            } else if (dataMode == LUNBO) {
                pullLunboData(cache_Listnews);//解析json
            }

        }
        // The request is sent whether or not a cache was used.
        utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // The raw text replaces the cache before parsing, whether or not parsing then
                // succeeds.
                spUtil.putString(mcontext, CacheName, theResult);
                if (dataMode == ZUIXN) {
                    pullZUIXNJson(theResult);//解析json
                } else if (dataMode == XIHUAN) {

                    pullXIHUANJson(theResult);//解析json
                } else if (dataMode == TUIJIAN) {
                    pullTUIJIANJson(theResult);//解析json
                } else if (dataMode == FENLEI) {
                    pullFENLEIJson(theResult);//解析json
                } else if (dataMode == LUNBO) {
                    pullLunboData(theResult);//解析json
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged, so whatever the cache rendered stays on screen.
                e.printStackTrace();
            }
        });

    }

    //网游返回的分类结果
    private void pullFENLEIJson(String theResult) {
        // Concatenates each category's apps in order. For example, two groups of four apps give
        // eight entries: indexes 0-3 belong to the first group and 4-7 to the second. A syntax
        // error is only logged and leaves the previous list.
        try {
            danjiDataBean footInfos = gson.fromJson(theResult, danjiDataBean.class);
            if (footInfos != null) {
                fenleiItem = footInfos.items;
                appsList.clear();
                for (int i = 0; i < fenleiItem.size(); i++) {
                    appsList.addAll(fenleiItem.get(i).items);
                }
                initThedata();//初始化数据
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initThedata() {
        // The first call creates the adapter, registers this activity for row taps, and wires the
        // badge and title callbacks. Later calls point the adapter at appsList and redraw it.
        if (myappAdapter == null) {
            myappAdapter = new appinfosAdapter_danji(mcontext, appsList);
            listView.setOnItemClickListener(this);
            myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                @Override
                public void shownumber() {
                    setThebadage();
                }
            });

            //给标题设置一个监听事件
            myappAdapter.setOntitleClicklistnner(new appinfosAdapter_danji.OntitleClicklistnner() {
                @Override
                public void clickTitle(int positions) {
                    myintent = new Intent(mcontext, GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Dividing by five maps a title row to its group. Rows 0-4 belong to group 0
                    // and rows 5-9 to group 1, so position 5 opens fenleiItem index 1 with
                    // titles[1].
                    myintent.putExtra("fenleiID", fenleiItem.get(positions / 5).catalog);
                    myintent.putExtra("label", myappAdapter.titles[positions / 5]);
                    myintent.putExtra("danji_or_wangyou", 2);
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }

            });
            listView.setAdapter(myappAdapter);
        } else {
            myappAdapter.appList = appsList;
            myappAdapter.notifyDataSetChanged();
        }
        // Runs on both paths, so the overlay disappears as soon as the first category data is
        // parsed, whether it came from the cache or the network.
        ll_newgame_pro.setVisibility(View.GONE);
    }

    /**
     * 猜你喜欢数据的解析
     *
     * @param theResult
     */
    private void pullXIHUANJson(String theResult) {

        // If parsing fails, footInfos stays null and the grid is left unchanged.
        appinfoBean footInfos = null;
        try {
            footInfos = gson.fromJson(theResult, appinfoBean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (footInfos != null) {
            youlikeDatList = footInfos.items;
            // The adapter and its tap and badge listeners are created once. Later responses only
            // swap the adapter's titleList.
            if (youlikeAdapter == null) {
                youlikeAdapter = new gridviewappInfosAdapter(mcontext, youlikeDatList);

                gv_wangyou_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        myintent = new Intent(mcontext, GameDowndetailActivity.class);
                        // Reads the adapter's current titleList at tap time, so after a refresh a
                        // tap maps to the new items.
                        myintent.putExtra("id", youlikeAdapter.titleList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", youlikeAdapter.titleList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        overridePendingTransition(0, 0);
                    }
                });

                youlikeAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                    @Override
                    public void shownumber() {
                        setThebadage();
                    }
                });

                gv_wangyou_like.setAdapter(youlikeAdapter);
            } else {
                youlikeAdapter.titleList.clear();
                youlikeAdapter.titleList = youlikeDatList;
                youlikeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void pullTUIJIANJson(String theResult) {
        // The whole body sits inside the try, so a syntax error skips adapter setup entirely.
        try {
            appinfoBean footInfos = gson.fromJson(theResult, appinfoBean.class);
            // If gson returns null, xiaobianDatList keeps its previous contents, and the adapter
            // below is still created or refreshed with them.
            if (footInfos != null) {
                xiaobianDatList = footInfos.items;
            }

            if (xiaobianAdapter == null) {
                xiaobianAdapter = new gridviewappInfosAdapter(mcontext, xiaobianDatList);
                gv_wangyou_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        myintent = new Intent(mcontext, GameDowndetailActivity.class);
                        myintent.putExtra("id", xiaobianAdapter.titleList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", xiaobianAdapter.titleList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        overridePendingTransition(0, 0);
                    }
                });

                xiaobianAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                    @Override
                    public void shownumber() {
                        setThebadage();
                    }
                });

                gv_wangyou_tuijian.setAdapter(xiaobianAdapter);
            } else {
                xiaobianAdapter.titleList.clear();
                xiaobianAdapter.titleList = xiaobianDatList;
                xiaobianAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding tasks for each adapter that exists, then ends the tracking started
        // in initSelfView.
        super.onDestroy();
        if (xinpingAdapter != null) {
            xinpingAdapter.mconUtils.cancelAllTasks();
        }

        if (xiaobianAdapter != null) {
            xiaobianAdapter.mUtils.cancelAllTasks();
        }

        if (youlikeAdapter != null) {
            youlikeAdapter.mUtils.cancelAllTasks();
        }
        if (myappAdapter != null) {
            myappAdapter.mUtils.cancelAllTasks();
        }
        if (bannerAdapter != null) {
            bannerAdapter.mconUtils.cancelAllTasks();
        }
        ZhugeSDK.getInstance().endTrack("首页-网游", CommonUtil.getZhuGeJson());
    }

    private void pullZUIXNJson(String theResult) {
        // Follows the same create-or-swap pattern as pullTUIJIANJson, feeding the horizontal
        // newest row.
        try {
            appinfoBean footInfos = gson.fromJson(theResult, appinfoBean.class);
            if (footInfos != null) {
                xinpingDatList = footInfos.items;
            }
            if (xinpingAdapter == null) {
                xinpingAdapter = new newGameRecyclerAdapter(mcontext, xinpingDatList);
                xinpingAdapter.setOnItemClickListener(new newGameRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        myintent = new Intent(mcontext, GameDowndetailActivity.class);
                        // Reads the adapter's current dataList at tap time, so taps follow the
                        // latest response.
                        myintent.putExtra("id", xinpingAdapter.dataList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", xinpingAdapter.dataList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        overridePendingTransition(0, 0);
                    }


                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                });
                rl_wangyou_zuixin.setAdapter(xinpingAdapter);
            } else {
                xinpingAdapter.dataList.clear();
                xinpingAdapter.dataList = xinpingDatList;
                xinpingAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    //请求轮播
    private void initlunbodata(String dataUrl, final String cacheName) {
        // Banner-only loader with the same cache-then-network steps as initappsData, always using
        // the banner parser.
        String cache_Listnews = spUtil.getString(this, cacheName, null);
        if (!TextUtils.isEmpty(cache_Listnews)) {
            //解析json
            pullLunboData(cache_Listnews);
        }

        utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                spUtil.putString(mcontext, cacheName, theResult);
                //解析json
                pullLunboData(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }

        });
    }


    private void pullLunboData(String theResult) {
        // A parse error leaves lunboInfos null, so the check below skips the update.
        appinfoBean lunboInfos = null;

        try {
            lunboInfos = gson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        try {
            // Only a non-empty item list replaces the banner, so an empty or failed response keeps
            // the previous entries.
            if (lunboInfos != null && lunboInfos.items != null && lunboInfos.items.size() > 0) {
                lunboitems = lunboInfos.items;
                // The adapter's own list is cleared and refilled rather than replaced. lunboitems
                // is reassigned so banner taps index the same items.
                bannerAdapter.mDatas.clear();
                bannerAdapter.mDatas.addAll(lunboitems);
                mBanner.notifiDataHasChanged();
            }
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // Routes taps on the eight header entries to onClick. These fields are set in addheader,
        // and before it runs they are null.
        super.initListener();
        ll_wangyou_fenlei.setOnClickListener(this);
        ll_wangyou_libao.setOnClickListener(this);
        ll_wangyou_kaifu.setOnClickListener(this);
        ll_wangyou_zuixin.setOnClickListener(this);
        ll_wangyou_tuijian.setOnClickListener(this);
        ll_wangyou_huan.setOnClickListener(this);
        ll_wangyou_gonglue.setOnClickListener(this);
        ll_wangyou_yugao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base class handling runs first, then the header cases below.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_wangyou_fenlei:
                // Each header entry logs its own numbered analytics event before opening its
                // screen.
                MobclickAgent.onEvent(this, "003");
                myintent = new Intent(mcontext, HuoDongDetailActivity.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;

            case R.id.ll_wangyou_gonglue:
                MobclickAgent.onEvent(this, "046");
                myintent = new Intent(this, qianzanActivity.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;

            case R.id.ll_wangyou_libao:
                MobclickAgent.onEvent(this, "005");
                myintent = new Intent(mcontext, giftActivity.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_wangyou_kaifu:
                MobclickAgent.onEvent(this, "006");
                myintent = new Intent(mcontext, OpenOrTestActivity.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;

            case R.id.ll_wangyou_yugao:
                MobclickAgent.onEvent(this, "047");
                myintent = new Intent(mcontext, newGameYugaoActivity.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_wangyou_zuixin:
                //最新网游
                getdataurl = "t=newapp&labelsid=91&psize=12&re=1&page=";
                myintent = new Intent(mcontext, tuijianActivity.class);
                myintent.putExtra("app_thetitles", "最新网游");
                myintent.putExtra("app_thehauncun", "wangyou_newgame_zuixn");
                myintent.putExtra("app_chuandi", 1);
                myintent.putExtra("app_dataurl", getdataurl);
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                break;
            case R.id.ll_wangyou_tuijian:
                //推荐网游
                getdataurl = "t=topapp&labelsid=91&psize=12&re=1&page=";

                myintent = new Intent(mcontext, tuijianActivity.class);
                myintent.putExtra("app_thetitles", "编辑推荐网游");
                myintent.putExtra("app_thehauncun", "wangyou_newgametuijian");
                myintent.putExtra("app_chuandi", 1);
                myintent.putExtra("app_dataurl", getdataurl);
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                break;

            case R.id.ll_wangyou_huan:
                // Advances one page and reloads through initappsData under the same cache key. The
                // grid first re-renders the cached page, then the new one; taps starting from page
                // 3 request 4, 5 and so on.
                youlikepage++;
                xihuanUrl = "http://api.example/app_api.asp?t=topapp&cl=263&page=" + youlikepage + "&psize=4&wy=1&re=1";
                initappsData(xihuanUrl, XIHUAN, "wangyou_zxihuanache");//刷新

                break;
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Position 0 is the header, so one is subtracted. In the remaining rows, each block of
        // five starts with a title row (remainder 0), which is skipped here.
        therightposition = position - 1;
        if (therightposition % 5 != 0) {
            // The index removes one title row for each earlier block plus the current block's
            // title. Position 2 gives 1 - 0 - 1 = 0, and position 7 gives 6 - 1 - 1 = 4, the first
            // app of the second group.
            appInfo = myappAdapter.appList.get(therightposition - (therightposition / 5) - 1);//因为有个0占去了没用
            myintent = new Intent(mcontext, GameDowndetailActivity.class);
            myintent.putExtra("id", appInfo.ID);
            Bundle bundle = new Bundle();
            bundle.putSerializable("appinfo", appInfo);
            myintent.putExtras(bundle);
            startActivity(myintent);
            overridePendingTransition(0, 0);
        }
    }


}
