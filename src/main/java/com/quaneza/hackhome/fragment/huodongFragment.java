/*
 * Builds an activities page from a banner carousel, three game grids (new, hot, recommended), two
 * article lists and a tabbed ViewPager of three ActiDetailFragment pages. initView inflates the
 * views and binds each adapter to one of the list fields. initData first replays each section's
 * cached raw JSON from preferences, then requests only the banner over the network. The other
 * sections are fetched again only when their "change" buttons call addData. Every response, cached
 * or fresh, goes through formatData, which parses it by section code and posts the bean to
 * SkipHandler; the handler refills the matching list in place and notifies its adapter.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.adapter.ActAdapter;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.adapter.gridviewappInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myBanner.BannerAdapter;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class huodongFragment extends BaseFragment {

    /**
     * Prefix of the preference keys that cache raw responses. The SECTION_* value is appended, so
     * hot games are cached under "sp_save_huodong_datas3".
     */
    public static final String SP_SAVE_DATAS = "sp_save_huodong_datas";

    /**
     * Banner carousel bound to mBannerDatas; its scrolling is started in initView and onResume and
     * paused in onPause.
     */
    private Banner mBanner;
    private BannerAdapter mBannerAdapter;
    private TextView mTopBigDesc;
    private ImageView mTopBigImg;
    private ViewPager view_pager;
    private GridView mTopGridView;
    /**
     * Adapter for the new-games grid in the head view; SkipHandler checks it for null because
     * onDestroyView clears it while messages may still be queued.
     */
    private gridviewappInfosAdapter mNewGameAdapter;
    private GridView mHotGameGride;
    private gridviewappInfosAdapter mHotGameAdapter;
    private GridView mRecommendGrid;
    private gridviewappInfosAdapter mRecommendAdapter;
    private ListView oldActList;
    private ActAdapter mOldAdapter;
    private XTabLayout xTab;
    /**
     * Backing list of mAdapter for the new-articles section. Handlers refill this same instance,
     * so it must never be reassigned or the adapter would keep showing the old list.
     */
    private List<WalkOrRecommendBean.ItemsBean> mDatas = new ArrayList<>();
    private ActAdapter mAdapter;
    private LinearLayout ll_xinxianfuli;
    /**
     * Backing list of mOldAdapter for the old-articles section. The change button trims or refills
     * this list in place.
     */
    private List<WalkOrRecommendBean.ItemsBean> mOldDatas = new ArrayList<>();
    private List<AppInfo> mNewGameDatas = new ArrayList<>();
    private List<AppInfo> mHotGameDatas = new ArrayList<>();
    private List<AppInfo> mRecommendGameDatas = new ArrayList<>();
    /**
     * Page counters start at 1 and only ever grow. Each is sent as the page parameter in addData,
     * and a change click increments one before its request.
     */
    private int mNewGamePage = 1;
    private int mHotGamePage = 1;
    private int mRecomGamePage = 1;
    private int mNewArtiPage = 1;
    private int mOldArtiPage = 1;
    private HttpUtils mHttpUtils;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. Messages posted from HTTP callbacks are therefore handled
     * there.
     */
    private Handler mHandler = new SkipHandler(this);
    /**
     * Section codes serve three purposes: the cache key suffix, the request selector in addData
     * and the Message.what read by SkipHandler. Changing one value changes all three and orphans
     * existing cached entries.
     */
    public static final int SECTION_BANNER = 0;
    public static final int SECTION_NEW_ARTICLES = 1;
    public static final int SECTION_NEW_GAMES = 2;
    public static final int SECTION_HOT_GAMES = 3;
    public static final int SECTION_OLD_ARTICLES = 4;
    public static final int SECTION_RECOMMENDED_GAMES = 5;
    private Gson mGson;
    /**
     * Shared by reference with BannerAdapter; SkipHandler clears and refills it rather than
     * replacing it.
     */
    private List<ItemsBean.articlesBean> mBannerDatas = new ArrayList<>(5);
    private LinearLayout ll_zuixinshouyou_huan;
    private LinearLayout ll_zuixngift_huan;
    private LinearLayout ll_jingping_huan;
    private HomeActivity mhome;
    private LinearLayout ll_choubing_huan;
    /**
     * Badge arithmetic scratch values: count is the number of downloads tracked by DownloadManager
     * and finishcount the number finished. The badge shows their difference.
     */
    private int count;
    private int finishcount;
    private int isRefresh;

    @Override
    public View initView() {
        // The cast assumes the host activity is HomeActivity, whose badgeView the download
        // listeners update.
        mhome = (HomeActivity) getActivity();
        // Must run before the grid heights below are set, since they read the item height it
        // caches.
        inittheLength();
        mGson = new Gson();
        // Both timeouts are in milliseconds. The 2000 ms cache expiry lets xUtils answer a
        // repeated identical GET within two seconds from its cache instead of the network.
        mHttpUtils = new HttpUtils();
//设置连接超时时间
        mHttpUtils.configTimeout(7000);
//设置读取超时时间
        mHttpUtils.configSoTimeout(7000);
//设置请求缓存时间
        mHttpUtils.configCurrentHttpCacheExpiry(2000);
        // The head, hot-game, old-list and recommend views below are inflated separately and only
        // hold widgets and listeners here. view is the only one returned.
        View view = View.inflate(getActivity(), R.layout.fragment_huodong, null);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mBannerAdapter = new BannerAdapter(getContext(), mBannerDatas);
        mBanner.setBannerAdapter(mBannerAdapter);
        mBanner.goScroll();
        xTab = (XTabLayout) view.findViewById(R.id.acti_tab_layout);
        view_pager = (ViewPager) view.findViewById(R.id.arti_view_pager);
        View headView = View.inflate(getContext(), R.layout.act_head_banner, null);
        mTopBigImg = (ImageView) headView.findViewById(R.id.act_new_game_top_img);
        mTopBigDesc = (TextView) headView.findViewById(R.id.act_new_game_top_txt);
        mTopGridView = (GridView) headView.findViewById(R.id.act_top_recommend_game_gv);
        ll_zuixinshouyou_huan = (LinearLayout) headView.findViewById(R.id.ll_zuixinshouyou_huan);
        ViewGroup.LayoutParams layoutParams = mTopGridView.getLayoutParams();
        // Sizes the grid to two rows of the measured item height plus 10 px. For example, an item
        // height of 150 gives 310 px, enough for two rows of the eight apps each page requests. A
        // cached height of 0 collapses the grid to 10 px.
        layoutParams.height=spUtil.getInt(getActivity(), "gettheitemHeight", 0) * 2 + 10;
        mTopGridView.setLayoutParams(layoutParams);
        // Disables the overscroll glow on this fixed-height grid.
        mTopGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mNewGameAdapter = new gridviewappInfosAdapter(getContext(), mNewGameDatas);
        mTopGridView.setAdapter(mNewGameAdapter);
        View hotGameView = View.inflate(getContext(), R.layout.gridview_for_act, null);
        mHotGameGride = (GridView) hotGameView.findViewById(R.id.act_top_recommend_game_gv);
        TextView foret = (TextView) hotGameView.findViewById(R.id.tv_remenyouxi);
        foret.setText("热门手游一起玩");
        ll_zuixngift_huan = (LinearLayout) hotGameView.findViewById(R.id.ll_zuixngift_huan);
        ViewGroup.LayoutParams layoutParams1 = mHotGameGride.getLayoutParams();
        layoutParams1.height=spUtil.getInt(getActivity(), "gettheitemHeight", 0) * 2 + 10;
        mHotGameGride.setLayoutParams(layoutParams1);
        mHotGameGride.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mHotGameAdapter = new gridviewappInfosAdapter(getContext(), mHotGameDatas);
        mHotGameGride.setAdapter(mHotGameAdapter);
        View oldView = View.inflate(getContext(), R.layout.act_foot_view_list, null);
        oldActList = (ListView) oldView.findViewById(R.id.act_bottom_recommend_game_c_lv);
        ll_choubing_huan = (LinearLayout) oldView.findViewById(R.id.ll_choubing_huan);
        mOldAdapter = new ActAdapter(getContext(), mOldDatas);
        oldActList.setAdapter(mOldAdapter);
        View recommendView = View.inflate(getContext(), R.layout.gridview_for_act, null);
        mRecommendGrid = (GridView) recommendView.findViewById(R.id.act_top_recommend_game_gv);
        ll_jingping_huan = (LinearLayout) recommendView.findViewById(R.id.ll_zuixngift_huan);
        TextView recomed = (TextView) recommendView.findViewById(R.id.tv_remenyouxi);
        recomed.setText("精品手游欢乐多");
        ViewGroup.LayoutParams layoutParams2 = mRecommendGrid.getLayoutParams();
        layoutParams2.height=spUtil.getInt(getActivity(), "gettheitemHeight", 0) * 2 + 10;
        mRecommendGrid.setLayoutParams(layoutParams2);
        mRecommendGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecommendAdapter = new gridviewappInfosAdapter(getContext(), mRecommendGameDatas);
        mRecommendGrid.setAdapter(mRecommendAdapter);
        // mAdapter is bound to mDatas but is not set on any list in this method; the new-articles
        // handlers still refresh it.
        mAdapter = new ActAdapter(getContext(), mDatas);

        View toparticleView = View.inflate(getContext(), R.layout.act_new_article_title, null);
        ll_xinxianfuli = (LinearLayout) toparticleView.findViewById(R.id.ll_xinxianfuli);

        // Runs last because the listeners dereference the widgets and adapters created above.
        setListener();
        return view;
    }

    /**
     * Measures one footer item with UNSPECIFIED specs, so it takes its natural height, and stores
     * the result under "gettheitemHeight". This happens only when no height is cached yet, or when
     * the cached value is 0, which triggers a fresh measurement on the next call.
     */
    private void inittheLength() {
        if (spUtil.getInt(getActivity(), "gettheitemHeight", 0) == 0) {
            View supie = View.inflate(getActivity(), R.layout.shouyefooter_item, null);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            supie.measure(width, height);
            spUtil.putInt(getActivity(), "gettheitemHeight", supie.getMeasuredHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the download hook has run, the three grid adapters are notified so their rows
        // redraw with any state that changed while the fragment was paused.
        CommonUtil.keepdownload();
        // The adapters are null before initView and after onDestroyView; all three are checked so
        // no notify is called on a null adapter.
        if (mNewGameAdapter != null && mRecommendAdapter != null && mHotGameAdapter != null) {
            mNewGameAdapter.notifyDataSetChanged();
            mRecommendAdapter.notifyDataSetChanged();
            mHotGameAdapter.notifyDataSetChanged();
        }
        if(mBanner!=null) {
            mBanner.goScroll();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with keepdownload in onResume; the banner's auto-scroll is also stopped so it does
        // not run while the page is hidden.
        CommonUtil.dataCopy();
        if (mBanner != null) {
            mBanner.pauseScroll();
        }
    }

    @Override
    public void initData() {
        //1.先取出缓存的数据
        //1.1:取出之前轮播图的数据
        String sp_save_banneer = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_BANNER, null);
        if (!TextUtils.isEmpty(sp_save_banneer)) {
            formatData(sp_save_banneer, SECTION_BANNER);
        }
        //1.2:取出之前新馨福利的数据
        String sp_save_new_arti = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_NEW_ARTICLES, null);
        if (!TextUtils.isEmpty(sp_save_new_arti)) {
            formatData(sp_save_new_arti, SECTION_NEW_ARTICLES);
        }
        //1.3:取出之前最新手游的数据
        String sp_save_new_game = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_NEW_GAMES, null);
        if (!TextUtils.isEmpty(sp_save_new_game)) {
            formatData(sp_save_new_game, SECTION_NEW_GAMES);
        }
        //1.4:取出之前热门手游的数据
        String sp_save_hot_game = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_HOT_GAMES, null);
        if (!TextUtils.isEmpty(sp_save_hot_game)) {

            formatData(sp_save_hot_game, SECTION_HOT_GAMES);
        }
        //1.5:取出之前抽兵换礼
        String sp_save_old_arti = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_OLD_ARTICLES, null);
        if (!TextUtils.isEmpty(sp_save_old_arti)) {
            formatData(sp_save_old_arti, SECTION_OLD_ARTICLES);
        }
        //1.6:取出之前精品手游
        String sp_save_recom_games = spUtil.getString(getActivity(), SP_SAVE_DATAS + SECTION_RECOMMENDED_GAMES, null);
        if (!TextUtils.isEmpty(sp_save_recom_games)) {
            formatData(sp_save_recom_games, SECTION_RECOMMENDED_GAMES);
        }
        //2.请求网络数据
        //2.1:轮播网络数据
        addBannerData();
        // Three tab pages with arguments 1, 2 and 3. An offscreen limit of 3 keeps every page
        // alive while switching tabs, and the tab titles come from R.array.acti_tab in page order.
        List<Fragment> fragments = new ArrayList<Fragment>(3);
        fragments.add(ActiDetailFragment.newInstance(1));
        fragments.add(ActiDetailFragment.newInstance(2));
        fragments.add(ActiDetailFragment.newInstance(3));
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(new GiftPagerAdapter(getChildFragmentManager(), fragments, getResources().getStringArray(R.array.acti_tab)));
        xTab.setupWithViewPager(view_pager);
    }

    /**
     * Posts a zero-delay runnable that sets isRefresh to 1 on a later pass of the current thread's
     * message loop.
     */
    private void zrcRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = 1;
            }
        }, 0);
    }

    private void setListener() {
       // Badge = tracked downloads minus finished ones. For example, 5 entries in downloadInfoMap
       // with 2 in finishApps shows 3. The same arithmetic is repeated in the three adapter
       // listeners below.
       DownloadManager.getInstance().setFinishlistnner (new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                 count = DownloadManager.getInstance().downloadInfoMap.size();
                 finishcount = DownloadManager.getInstance().finishApps.size();
                 mhome.badgeView.setBadgeCount(count-finishcount);
            }
        }
                );
        // The click position indexes mOldDatas directly, which relies on the list adapter showing
        // that list in the same order.
        oldActList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WalkOrRecommendBean.ItemsBean bean = mOldDatas.get(position);
                toWalkthrougtActivity(bean, "酬宾活动");
            }
        });
        ll_xinxianfuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists of at least 8 items are trimmed rather than refetched. Removing index 0
                // four times drops the first four items, so 12 items become 8 and then 4. Once
                // fewer than 8 remain, the next page is requested instead, and its result replaces
                // the list entirely.
                if (8 <= mDatas.size()) {
                    for (int i = 0; i <= 3; i++) {
                        mDatas.remove(0);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mNewArtiPage++;
                    addData(SECTION_NEW_ARTICLES);
                }
            }
        });
        ll_choubing_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same trim-then-fetch rule as the new-articles button, applied to the
                // old-articles list and its page counter.
                if (8 <= mOldDatas.size()) {
                    for (int i = 0; i <= 3; i++) {
                        mOldDatas.remove(0);
                    }
                    mOldAdapter.notifyDataSetChanged();
                } else {
                    mOldArtiPage++;
                    addData(SECTION_OLD_ARTICLES);
                }
            }
        });
        // The three game grids always fetch the next page on click; they do not trim locally.
        ll_zuixinshouyou_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDatas(SECTION_NEW_GAMES);
            }
        });
        ll_zuixngift_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDatas(SECTION_HOT_GAMES);
            }
        });
        ll_jingping_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDatas(SECTION_RECOMMENDED_GAMES);
            }
        });
        mHotGameAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                count = DownloadManager.getInstance().downloadInfoMap.size();
                finishcount = DownloadManager.getInstance().finishApps.size();
                mhome.badgeView.setBadgeCount(count-finishcount);
            }
        });
        mNewGameAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                count = DownloadManager.getInstance().downloadInfoMap.size();
                finishcount = DownloadManager.getInstance().finishApps.size();
                mhome.badgeView.setBadgeCount(count-finishcount);
            }
        });
        mRecommendAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                count = DownloadManager.getInstance().downloadInfoMap.size();
                finishcount = DownloadManager.getInstance().finishApps.size();
                mhome.badgeView.setBadgeCount(count-finishcount);
            }
        });

        // The position indexes mBannerDatas, which is the list the banner adapter shows. The
        // banner fields are read directly, unlike the getter-based path in toWalkthrougtActivity.
        mBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(mhome, WalkthroughDetailActivity.class);
                ItemsBean.articlesBean articleBean = mBannerDatas.get(position);
                intent.putExtra("id", articleBean.ID);
                intent.putExtra("icon", articleBean.image);
                intent.putExtra("title", articleBean.title);
                intent.putExtra("desc", articleBean.desc);
                intent.putExtra("label", "精品活动");
                startActivity(intent);

            }
        });
    }

    /**
     * Any code other than the three game sections leaves every counter unchanged but is still
     * passed to addData.
     */
    private void refreshDatas(int code) {
        switch (code) {
            case SECTION_NEW_GAMES:
                mNewGamePage++;
                break;
            case SECTION_HOT_GAMES:
                mHotGamePage++;
                break;
            case SECTION_RECOMMENDED_GAMES:
                mRecomGamePage++;
                break;
        }
        addData(code);
    }

    private void toWalkthrougtActivity(WalkOrRecommendBean.ItemsBean bean, String label) {
        Intent intent = new Intent(getContext(), WalkthroughDetailActivity.class);
        intent.putExtra("id", bean.getID());
        intent.putExtra("icon", bean.getImage());
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("desc", bean.getDesc());
        intent.putExtra("label", label);
        getContext().startActivity(intent);
        // Passing 0 for both animation resources turns off the transition animation when the
        // detail screen opens.
        getActivity().overridePendingTransition(0, 0);
    }


    /**
     * Empties the given list in place so the adapter bound to it sees the change. The parameter
     * shadows the mDatas field, so it clears whatever list is passed.
     */
    private void refreshData(List<WalkOrRecommendBean.ItemsBean> mDatas) {
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    /**
     * Skipped entirely when no network is available, in which case the cached banner stays on
     * screen and no error hint appears.
     */
    private void addBannerData() {
        if (NetStateAndFailDialog.isNetworkAvailable(getContext())) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.portal.example/app_api.asp?t=recommendlist&cl=265&size=4",
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // The raw body is cached even if formatData fails to parse it, so a
                            // malformed response is replayed from the cache on the next initData.
                            if (result != null) {
                                formatData(result, SECTION_BANNER);
                                spUtil.putString(getActivity(), SP_SAVE_DATAS + SECTION_BANNER, result);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(getActivity());
                        }
                    });
        }
    }

    /**
     * Builds the query for the section that code names. The three game lists ask for pages of 8
     * (psize=8). SECTION_OLD_ARTICLES adds by=3 to the same newlist query that
     * SECTION_NEW_ARTICLES uses.
     */
    private void addData(final int code) {
        // A code matching no case leaves path as the bare base URL with no query.
        String path = "http://api.portal.example/app_api.asp?";
        switch (code) {
            case SECTION_NEW_ARTICLES:
                path += "t=newlist&cl=265&page=" + mNewArtiPage;
                break;
            case SECTION_NEW_GAMES:
                path += "t=newapp&cl=263&wy=1&psize=8&page=" + mNewGamePage;
                break;
            case SECTION_HOT_GAMES:
                path += "t=topapp&cl=263&wy=1&psize=8&page=" + mHotGamePage;
                break;
            case SECTION_OLD_ARTICLES:
                path += "t=newlist&cl=265&by=3&page=" + mOldArtiPage;
                break;
            case SECTION_RECOMMENDED_GAMES:
                path += "t=recommendapp&cl=263&wy=1&psize=8&page=" + mRecomGamePage;
                break;
        }

        // Skipped offline, so the page counter already bumped by the caller stays advanced with no
        // request made.
        if (NetStateAndFailDialog.isNetworkAvailable(getContext())) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        formatData(result, code);
                        // Overwrites the section's cache with the latest page, so initData later
                        // restores that page, not page 1.
                        spUtil.putString(getActivity(), SP_SAVE_DATAS + code, result);
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            });
        }
    }

    /**
     * Choice of bean per code: 0 parses as ItemsBean, 1 and 4 as WalkOrRecommendBean, and every
     * other code as appinfoBean. A JsonSyntaxException is caught and leaves object null, so no
     * message is posted and the list keeps its previous content.
     */
    private void formatData(String result, int code) {
        Object object = null;
        if (result != null) {
            //不通类型回调的数据解析不同
            if (code == SECTION_BANNER) {
                try {
                    object = mGson.fromJson(result, ItemsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else if (SECTION_NEW_ARTICLES == code || SECTION_OLD_ARTICLES == code) {
                try {
                    object = mGson.fromJson(result, WalkOrRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    object = mGson.fromJson(result, appinfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (object != null) {
                // Handing the bean to the handler moves list and adapter updates onto the
                // handler's thread instead of the HTTP callback's.
                Message msg = mHandler.obtainMessage();
                msg.what = code;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable. If it has been collected, messages are dropped.
     */
    private static class SkipHandler extends Handler {

        private WeakReference<huodongFragment> weakReference;

        public SkipHandler(huodongFragment huodongFragment) {
            weakReference = new WeakReference<huodongFragment>(huodongFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            huodongFragment huodongFragment = weakReference.get();
            if (huodongFragment != null) {
                switch (msg.what) {
                    case SECTION_BANNER:
                        // An empty or missing item list leaves the banner as it was, so a page
                        // with no results never blanks the carousel.
                        ItemsBean itemsBean = (ItemsBean) msg.obj;
                        if (itemsBean != null) {
                            List<ItemsBean.articlesBean> items = itemsBean.items;
                            if (items != null && items.size() > 0) {
                                if (!huodongFragment.mBannerDatas.isEmpty()) {
                                    huodongFragment.mBannerDatas.clear();
                                }
                                huodongFragment.mBannerDatas.addAll(items);
                                huodongFragment.mBanner.notifiDataHasChanged();
                            }
                        }
                        break;
                    case SECTION_NEW_ARTICLES:
                        WalkOrRecommendBean mDataBean = (WalkOrRecommendBean) msg.obj;
                        if (mDataBean != null) {
                            // getItems() is dereferenced without a null check, so a parsed bean
                            // lacking items would throw here.
                            if (mDataBean.getItems().size() > 0) {
                                if (huodongFragment.mDatas != null && huodongFragment.mAdapter != null) {
                                    // The list is cleared and refilled rather than appended to, so
                                    // each page replaces the previous one.
                                    huodongFragment.refreshData(huodongFragment.mDatas);
                                    huodongFragment.mDatas.addAll(mDataBean.getItems());
                                    huodongFragment.mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case SECTION_NEW_GAMES:
                        appinfoBean newGameBean = (appinfoBean) msg.obj;
                        if (newGameBean != null) {
                            // A page with zero items is ignored and the grid keeps its current
                            // apps, though the page counter has already moved past it.
                            if (newGameBean.items.size() > 0) {
                                if (huodongFragment.mNewGameAdapter != null && huodongFragment.mNewGameDatas != null) {
                                    if (!huodongFragment.mNewGameDatas.isEmpty()) {
                                        huodongFragment.mNewGameDatas.clear();
                                    }
                                    huodongFragment.mNewGameDatas.addAll(newGameBean.items);
                                    huodongFragment.mNewGameAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case SECTION_HOT_GAMES:
                        appinfoBean hotGameBean = (appinfoBean) msg.obj;
                        if (hotGameBean != null) {
                            if (hotGameBean.items.size() > 0) {
                                if (huodongFragment.mHotGameDatas != null && huodongFragment.mHotGameAdapter != null) {
                                    if (!huodongFragment.mHotGameDatas.isEmpty()) {
                                        huodongFragment.mHotGameDatas.clear();
                                    }
                                    huodongFragment.mHotGameDatas.addAll(hotGameBean.items);
                                    huodongFragment.mHotGameAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case SECTION_OLD_ARTICLES:
                        WalkOrRecommendBean oldGameBean = (WalkOrRecommendBean) msg.obj;
                        if (oldGameBean != null) {
                            if (oldGameBean.getItems().size() > 0) {
                                if (huodongFragment.mOldDatas != null && huodongFragment.mOldAdapter != null) {
                                    huodongFragment.refreshData(huodongFragment.mOldDatas);
                                    huodongFragment.mOldDatas.addAll(oldGameBean.getItems());
                                    huodongFragment.mOldAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case SECTION_RECOMMENDED_GAMES:
                        appinfoBean recommendBean = (appinfoBean) msg.obj;
                        if (recommendBean != null) {
                            if (recommendBean.items.size() > 0) {
                                if (huodongFragment.mRecommendAdapter != null && huodongFragment.mRecommendGameDatas != null) {
                                    if (!huodongFragment.mRecommendGameDatas.isEmpty()) {
                                        huodongFragment.mRecommendGameDatas.clear();
                                    }
                                    huodongFragment.mRecommendGameDatas.addAll(recommendBean.items);
                                    if (huodongFragment.mRecommendAdapter != null) {
                                        huodongFragment.mRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The handler branches for articles and games check these adapters for null, so nulling
        // them makes any message that slips through skip the notify. The banner branch does not
        // check.
        mAdapter = null;
        mRecommendAdapter = null;
        mOldAdapter = null;
        mHotGameAdapter = null;
        mNewGameAdapter = null;
        // Lists are cleared, not nulled, because the handler and the remaining adapters still hold
        // references to these same instances.
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mOldDatas != null) {
            mOldDatas.clear();
        }
        if (mHotGameDatas != null) {
            mHotGameDatas.clear();
        }
        if (mNewGameDatas != null) {
            mNewGameDatas.clear();
        }
        if (mRecommendGameDatas != null) {
            mRecommendGameDatas.clear();
        }
        System.gc();
    }
}
