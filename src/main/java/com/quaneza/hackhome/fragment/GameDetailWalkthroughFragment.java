/*
 * Shows a paged list of walkthrough articles for the game on the host game-detail screen, and
 * loads the first page the first time the tab becomes visible while the network is up. initView
 * builds the list, a header holding a search box and a label grid, and a footer of recommended
 * apps. initData, the search button and label taps each build a base URL in gonglueArricle and
 * pass it with page to appArticlToPost. The shared mode field tells the response handler whether
 * to replace the list (0 for the first load, REFRESH for a search or label) or to append to it
 * (LOADMORE). Several methods read fields of the host GameDowndetailActivity, such as myappname,
 * catlog and LableSplit.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.adapter.appdetals_search_labals;
import com.quaneza.hackhome.adapter.zhuantiArticleAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/*游戏详情中的攻略*/
public class GameDetailWalkthroughFragment extends ViewPagerFragment implements OnItemClickListener,
        GameDowndetailActivity.ICallBackKeyBackState {

    private static final int REQUEST_COUNT = 10;
    private FragmentActivity mContext;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView mList;
    private HttpUtils mHttpUtils;
    /**
     * Stays false when initData finds no network, so the next time the tab becomes visible the
     * first load is tried again.
     */
    boolean zhixingguo = false;
    private zhuantiArticleAdapter mViewAdapter;
    private Gson mGson;
    private LinearLayout mLinear;
    /**
     * Page number appended to gonglueArricle. It starts at 1, load-more raises it, and a failed
     * load-more request lowers it again.
     */
    int page = 1;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_gitf_thetitkles, ll_appdetals_gonglue_pro, ll_appdetals_searchss;
    private EditText et_appdetal_gongl;
    private RecyclerView rl_search_labals;
    private RecyclerView.LayoutManager mLayoutManager;
    appdetals_search_labals mRecyclerViewAdapter;
    /**
     * Request kinds passed to inittheapps to choose how its response is used: recommended-app
     * footer data, or per-label article counts for the label grid.
     */
    private int FOOTDATA = 4, GONGLUEARTICLE = 5;
    private ListView app_detals_apps;
    appInfosAdapter footAdapter;
    private GameDowndetailActivity mdetal;
    private ImageView iv_app_glve_search;
    private TextView tv_meiyounr;

    private String[] catalognames;
    private String thelabal;
    private String appName;
    String footapps;
    /**
     * Base article URL that ends in "page=", so appending the page number gives the full request.
     * initData, the search button and label taps rebuild it.
     */
    String gonglueArricle;
    /**
     * Total page count from the last replacing response. Load-more stops once page goes past it.
     */
    int pageCount;
    ViewGroup.LayoutParams params;
    private InputMethodManager imm;
    private String escapAppName;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * 0 marks the first load, REFRESH a search or label reload, and LOADMORE a next page.
     * appArticlToPost's callback reads it when the response arrives, so it reflects whichever
     * request set it last.
     */
    public int mode = 0;
    public final int LOADMORE = 1;
    public final int REFRESH = 2;
    /**
     * IDs of the articles now in the adapter's list. pulltheloadmore uses them to skip duplicates,
     * and they are rebuilt after each replace or append.
     */
    public List<Integer> newsIDs = new ArrayList<>();
    /**
     * Starts as the adapter's list and is later reassigned to each parsed page of items.
     */
    public List<ItemsBean.articlesBean> theitems = new ArrayList<>();
    /**
     * Label texts for the grid, with a fixed all-articles entry at index 0 followed by the host's
     * labels.
     */
    List<String> labalsList = new ArrayList<>();


    /**
     * Registers this fragment with the host activity so that key-back events reach
     * successCallKeyDownState.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GameDowndetailActivity) {
            ((GameDowndetailActivity) context).initInterface(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only while rootView is still null; later calls return the view already
        // built, together with its list contents.
        if (rootView == null) {
            rootView = initView();
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // zhixingguo is set once initData sends its first request; later visits keep the list
            // already loaded.
            if (!zhixingguo) {
                initData();
            }
        } else {
            // imm and the search icon stay null until initView has run, hence the checks before
            // the keyboard is hidden on leaving the tab.
            if (imm != null && iv_app_glve_search != null) {
                imm.hideSoftInputFromWindow(iv_app_glve_search.getWindowToken(), 0);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, writes the host's NewsCount into every stored
        // bendigameBean row whose gameid equals the host's id. Nothing is written when the app
        // info is missing, the id is 0 or the count is 0.
        if (isVisibleToUser && getActivity() != null && getActivity() instanceof GameDowndetailActivity) {
            if (((GameDowndetailActivity) getActivity()).getappinfos != null && ((GameDowndetailActivity) getActivity()).id != 0) {
                if (((GameDowndetailActivity) getActivity()).getappinfos.NewsCount != 0) {
                    bendigameBean albumToUpdate = new bendigameBean();
                    albumToUpdate.setNewsCount(((GameDowndetailActivity) getActivity()).getappinfos.NewsCount);
                    albumToUpdate.updateAll("gameid = ?", String.valueOf((((GameDowndetailActivity) getActivity()).id)));
                }
            }
        }

    }

    /**
     * Stores appName in the arguments, which initView reads back with getArguments.
     */
    public static GameDetailWalkthroughFragment newInstance(String appName) {
        Bundle args = new Bundle();
        args.putString("appName", appName);
        GameDetailWalkthroughFragment fragment = new GameDetailWalkthroughFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View initView() {
        mContext = getActivity();
        // Needs the host to be a GameDowndetailActivity; the cast throws otherwise, and many later
        // steps read fields of mdetal.
        mdetal = (GameDowndetailActivity) getActivity();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle arguments = getArguments();
        appName = arguments.getString("appName");
        // The host's app name is escaped once here, and every URL this fragment builds reuses the
        // result.
        if (!TextUtils.isEmpty(mdetal.myappname)) {
            escapAppName = EscapeUtils.myescape(mdetal.myappname);
        }
        View view = View.inflate(mContext, R.layout.fragment_game_detail_walkthrough, null);
        mList = (LRecyclerView) view.findViewById(R.id.walk_through_listView);

        ll_appdetals_gonglue_pro = (LinearLayout) view.findViewById(R.id.ll_appdetals_gonglue_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(layoutManager);
        mList.setHasFixedSize(true);
        mList.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        // Load-more and pull-refresh stay off until the first load returns more than five
        // articles; pullthewenzhang then turns load-more on.
        mList.setLoadMoreEnabled(false);
        mList.setPullRefreshEnabled(false);
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Sets 7-second connect and socket timeouts and a zero cache expiry on the client that all
        // of this fragment's requests share.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        // The adapter starts on theitems; pullthewenzhang later replaces its mDataList with each
        // new first page.
        mViewAdapter = new zhuantiArticleAdapter(App.context, theitems);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mViewAdapter);
        mList.setAdapter(mLRecyclerViewAdapter);
        //设置ItemClick监听
        mLRecyclerViewAdapter.setOnItemClickListener(this);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pauses image loads tagged "wx" while the list is moving and resumes them once it
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag("wx");
                } else {
                    Picasso.with(getActivity()).pauseTag("wx");
                }
            }
        });
        // The header and footer must be added after mLRecyclerViewAdapter exists, because both
        // methods attach their views to it.
        addheader();
        addfooter();
        initSkin();
        return view;
    }

    private void initSkin() {
        // Colours the progress wheel by night mode first, then by any custom skin, and otherwise
        // with the default colour.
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

    private void haveLoadmore() {
        // Only pullthewenzhang calls this, on a first load of more than five items. With pageCount
        // 3, scrolling to the end asks for pages 2 and 3; on the next scroll page becomes 4, which
        // is above 3, so the no-more state and a toast appear and no request is sent.
        mList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mode = LOADMORE;
                page++;
                if (page > pageCount) {
                    mList.setNoMore(true);
                    MyToast.showToast(mContext, "没有更多内容啦！", Toast.LENGTH_SHORT);
                } else {
                    appArticlToPost(gonglueArricle + page);
                }
            }
        });

    }

    private void addheader() {
        // The header holds the empty-state hint, the search box, the search icon, the label grid
        // and the no-results text.
        View header = View.inflate(getActivity(), R.layout.app_detals_gonglue_header, null);
        mLinear = (LinearLayout) header.findViewById(R.id.gonglue_empty_linear);
        ll_appdetals_searchss = (LinearLayout) header.findViewById(R.id.ll_appdetals_searchss);
        et_appdetal_gongl = (EditText) header.findViewById(R.id.et_appdetal_gongl);
        et_appdetal_gongl.clearFocus();
        mList.getFocusedChild();
        iv_app_glve_search = (ImageView) header.findViewById(R.id.iv_app_glve_search);
        rl_search_labals = (RecyclerView) header.findViewById(R.id.rl_search_labals);
        tv_meiyounr = (TextView) header.findViewById(R.id.tv_meiyounr);
        TextView tv_empty_hint = (TextView) header.findViewById(R.id.tv_empty_hint);
        if (SkinManager.isNightMode()) {
            tv_empty_hint.setTextColor(SkinManager.getNightTitleColor());
        } else {
            tv_empty_hint.setTextColor(SkinManager.getSkinColor());
        }
        mLRecyclerViewAdapter.addHeaderView(header);

        // A tap with an empty box does nothing. Otherwise it closes the keyboard, resets to page 1
        // in REFRESH mode and asks for articles that match the escaped text as a key.
        iv_app_glve_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_appdetal_gongl.clearFocus();
                mList.getFocusedChild();
                imm.hideSoftInputFromWindow(iv_app_glve_search.getWindowToken(), 0);
                if (!TextUtils.isEmpty(et_appdetal_gongl.getText().toString())) {
                    mode = REFRESH;
                    page = 1;
                    thelabal = EscapeUtils.myescape(et_appdetal_gongl.getText().toString());
                    gonglueArricle = "http://api.example/app_api.asp?t=newskey&id=1&appname=" + escapAppName + "&key=" + thelabal + "&size=10&page=";
                    appArticlToPost(gonglueArricle + page);
                }
            }
        });
    }

    private void addfooter() {
        View footer = View.inflate(getActivity(), R.layout.app_detals_gift_footer, null);
        ll_gitf_thetitkles = (LinearLayout) footer.findViewById(R.id.ll_gitf_thetitkles);
        app_detals_apps = (ListView) footer.findViewById(R.id.app_detals_apps);
        TextView dwdw = (TextView) footer.findViewById(R.id.tv_appdetas_wenz);
        View view_indicator_title = footer.findViewById(R.id.view_indicator_title);
        dwdw.setText("小编推荐下载");
        if (SkinManager.isNightMode()) {
            view_indicator_title.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            view_indicator_title.setBackgroundColor(SkinManager.getSkinColor());
        }
        mLRecyclerViewAdapter.addFooterView(footer);
    }

    private void gettheagut(int itemsize) {
        // A stored height of 0 means the row has not been measured yet, so one appinfo_item is
        // inflated and measured unconstrained and its height is saved in preferences.
        if (spUtil.getInt(getActivity(), "gettheApssditemHeight", 0) == 0) {
            View itemview = View.inflate(getActivity(), R.layout.appinfo_item, null);
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            itemview.measure(width, height);
            spUtil.putInt(getActivity(), "gettheApssditemHeight", itemview.getMeasuredHeight());
        }
        // Sets the ListView to one row height times itemsize so all rows are laid out inside the
        // recycler footer. For example, an 80 px row with 15 items gives 1200 px.
        params = app_detals_apps.getLayoutParams();
        params.height = spUtil.getInt(getActivity(), "gettheApssditemHeight", 0) * itemsize;
        app_detals_apps.setLayoutParams(params);
    }

    public void initData() {
        // With no network only the error hint is shown and zhixingguo stays false. Otherwise it
        // resets mode and page and asks for the unfiltered first page.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mode = 0;
            zhixingguo = true;
            page = 1;
            gonglueArricle = "http://api.example/app_api.asp?t=newskey&id=1&appname=" + escapAppName + "&size=10&page=";
            appArticlToPost(gonglueArricle + page);
        } else {
            NetStateAndFailDialog.netErrorHint(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the footer rows whenever the screen resumes.
        if (footAdapter != null) {
            footAdapter.notifyDataSetChanged();
        }
        CommonUtil.dataCopy();
    }

    /**
     * Shared GET for the footer apps and the label counts. The progress view is hidden on both
     * success and failure, because this request can be the last step of a first load.
     */
    private void inittheapps(String footapps, final int datamode) {
        mHttpUtils.send(HttpRequest.HttpMethod.GET, footapps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                if (datamode == FOOTDATA) {
                    pullTheappss(theResult);
                } else if (datamode == GONGLUEARTICLE) {
                    // The label adapter exists only after setthegonglueLabals has built a grid, so
                    // counts that arrive without one are dropped.
                    if (mRecyclerViewAdapter != null) {
                        mRecyclerViewAdapter.setThelabeNums(theResult, mdetal.myappname);
                    }
                }
                if (ll_appdetals_gonglue_pro != null) {
                    ll_appdetals_gonglue_pro.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (ll_appdetals_gonglue_pro != null) {
                    ll_appdetals_gonglue_pro.setVisibility(View.GONE);
                }
            }
        });
    }

    //根据url获取游戏攻略文章列表
    private void appArticlToPost(String url) {
        // Sends the GET and handles the result by the mode in force when the response arrives.
        LogUtils.i("---------           " + url);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                if (mode == 0 || mode == REFRESH) {
                    // A replacing load clears any no-more state left over from the last round of
                    // paging.
                    mList.setNoMore(false);
                    pullthewenzhang(theResult);
                } else if (mode == LOADMORE) {
                    // Ends the list's loading state before the new page is appended.
                    mList.refreshComplete();
                    pulltheloadmore(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A failed load-more steps page back, so the next scroll asks again for the same
                // page. For example, if page 3 fails, page returns to 2 and the next load-more
                // requests 3.
                if (mode == LOADMORE) {
                    page--;
                    mList.refreshComplete();
                }
                // Hides the progress view whatever the mode.
                ll_appdetals_gonglue_pro.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Malformed JSON leaves newsInfos null, and an unsuccessful or empty page changes nothing.
     * pageCount is not updated here.
     */
    private void pulltheloadmore(String theResult) {
        ItemsBean newsInfos = null;
        try {
            newsInfos = mGson.fromJson(theResult, ItemsBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (newsInfos != null) {
            if (newsInfos.success && newsInfos.items != null && newsInfos.items.size() > 0) {
                theitems = newsInfos.items;
                // Appends only the articles whose IDs are not already listed, then rebuilds
                // newsIDs from the whole list. For example, with IDs 1–10 shown and a page
                // bringing 10–19, ID 10 is skipped, nine rows are added and newsIDs then holds 19
                // IDs.
                for (int i = 0; i < theitems.size(); i++) {
                    if (!newsIDs.contains(theitems.get(i).ID)) {
                        mViewAdapter.mDataList.add(theitems.get(i));
                    }
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
                newsIDs.clear();
                for (int i = 0; i < mViewAdapter.mDataList.size(); i++) {
                    newsIDs.add(mViewAdapter.mDataList.get(i).ID);
                }
            }
        }
    }

    /**
     * Handles the first load and REFRESH responses by replacing the whole list. Malformed JSON is
     * logged and ignored.
     */
    private void pullthewenzhang(String theResult) {
        ItemsBean newsInfos = null;
        try {
            newsInfos = mGson.fromJson(theResult, ItemsBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (newsInfos != null) {
            if (mViewAdapter != null) {
                if (newsInfos.success && newsInfos.items != null && newsInfos.items.size() > 0) {
                    // On a page with items, hides the no-results text and the empty header, swaps
                    // the items into the adapter and rebuilds newsIDs to match.
                    tv_meiyounr.setVisibility(View.GONE);
                    theitems = newsInfos.items;
                    pageCount = newsInfos.pagecount;
                    mLinear.setVisibility(View.GONE);
                    mViewAdapter.mDataList = theitems;
                    newsIDs.clear();
                    for (int i = 0; i < theitems.size(); i++) {
                        newsIDs.add(theitems.get(i).ID);
                    }
                    // Only the first load sets up the labels and decides the footer. More than
                    // five articles removes the footer and turns on load-more. Five or fewer keeps
                    // it and fetches up to 15 recommended apps, and that request hides the
                    // progress view when it ends.
                    if (mode == 0) {
                        setthegonglueLabals();
                        if (newsInfos.items.size() > 5) {
                            ll_gitf_thetitkles.setVisibility(View.GONE);
                            app_detals_apps.setVisibility(View.GONE);
                            mLRecyclerViewAdapter.removeFooterView();
                            mList.setLoadMoreEnabled(true);
                            haveLoadmore();
                            mViewAdapter.notifyDataSetChanged();
                            ll_appdetals_gonglue_pro.setVisibility(View.GONE);
                        } else {
                            footapps = "http://api.example/app_api.asp?t=recommendapp&cl=" + mdetal.catlog + "&psize=15";
                            inittheapps(footapps, FOOTDATA);
                        }
                    } else {
                        // A REFRESH that has items just redraws with the new list.
                        mViewAdapter.notifyDataSetChanged();
                        ll_appdetals_gonglue_pro.setVisibility(View.GONE);
                    }
                } else {
                    // An empty first load hides the search box and labels and still fetches the
                    // recommended apps. An empty REFRESH clears the list and its IDs and shows the
                    // no-results text.
                    if (mode == 0) {
                        ll_appdetals_searchss.setVisibility(View.GONE);
                        rl_search_labals.setVisibility(View.GONE);
                        footapps = "http://api.example/app_api.asp?t=recommendapp&cl=" + mdetal.catlog + "&psize=15";
                        inittheapps(footapps, FOOTDATA);
                    } else if (mode == REFRESH) {
                        mViewAdapter.mDataList.clear();
                        newsIDs.clear();
                        tv_meiyounr.setVisibility(View.VISIBLE);
                        mViewAdapter.notifyDataSetChanged();
                        ll_appdetals_gonglue_pro.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setthegonglueLabals() {
        // With no labels from the host, the search row and grid are hidden and no label counts are
        // fetched.
        if (TextUtils.isEmpty(mdetal.LableSplit)) {
            ll_appdetals_searchss.setVisibility(View.GONE);
            rl_search_labals.setVisibility(View.GONE);
        } else {
            // The list is cleared so that a repeat call does not duplicate labels.
            if (labalsList.size() > 0) {
                labalsList.clear();
            }
            // Splits the comma-separated labels behind the all-articles entry. For example, "A,B"
            // becomes the all-articles entry, then "A" and "B".
            catalognames = mdetal.LableSplit.split(",");
            labalsList.add("全部攻略");
            for (int i = 0; i < catalognames.length; i++) {
                labalsList.add(catalognames[i]);
            }
            // Four columns, laid out vertically.
            mLayoutManager = new GridLayoutManager(App.context, 4, 1, false);
            mRecyclerViewAdapter = new appdetals_search_labals(getActivity(), labalsList);
            mRecyclerViewAdapter.setOnItemClickListener(new appdetals_search_labals.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A tap marks the label as selected, closes the keyboard and reloads page 1 in
                    // REFRESH mode. Position 0 uses the unfiltered URL; any other position filters
                    // by that label's escaped text.
                    mRecyclerViewAdapter.settheselecedItem(position);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    imm.hideSoftInputFromWindow(iv_app_glve_search.getWindowToken(), 0);
                    mode = REFRESH;
                    page = 1;
                    if (position == 0) {
                        gonglueArricle = "http://api.example/app_api.asp?t=newskey&id=1&appname=" + escapAppName + "&size=10&page=";
                    } else {
                        thelabal = EscapeUtils.myescape(labalsList.get(position));
                        gonglueArricle = "http://api.example/app_api.asp?t=newskey&id=1&appname=" + escapAppName + "&labels=" + thelabal + "&size=10&page=";
                    }
                    appArticlToPost(gonglueArricle + page);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            rl_search_labals.setLayoutManager(mLayoutManager);
            rl_search_labals.setAdapter(mRecyclerViewAdapter);
            // Label counts are requested only when the stored app-name string contains this game's
            // name.
            if (spUtil.getString(getActivity(), "bendi_real_showAppnames", "").contains(mdetal.myappname)) {
                String labUrls = "http://api.example/app_api.asp?t=labelcount&appname=" + escapAppName + "&key=" + EscapeUtils.myescape(mdetal.LableSplit);
                inittheapps(labUrls, GONGLUEARTICLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending tasks held by the footer and article adapters when the view is torn
        // down.
        if (footAdapter != null) {
            footAdapter.mconUtils.cancelAllTasks();
        }
        if (mViewAdapter != null) {
            mViewAdapter.commonUtil.cancelAllTasks();
        }
    }

    /**
     * Recommended apps from the last successful footer response.
     */
    private List<AppInfo> footerDatList = new ArrayList<>();

    private void pullTheappss(String theResult) {
        appinfoBean footInfos = null;
        try {
            footInfos = mGson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (footInfos != null) {
            // A successful response with an empty list hides the footer title and list. Otherwise
            // the list height is sized for at most 15 rows, so 7 apps give 7 rows.
            if (footInfos.success && footInfos.items != null) {
                footerDatList = footInfos.items;
                if (footerDatList.size() == 0) {
                    ll_gitf_thetitkles.setVisibility(View.GONE);
                    app_detals_apps.setVisibility(View.GONE);
                } else {
                    if (footerDatList.size() >= 15) {
                        gettheagut(15);
                    } else {
                        gettheagut(footInfos.items.size());
                    }
                    // The adapter and its listeners are created on the first response only; later
                    // responses swap its appList and redraw.
                    if (footAdapter == null) {
                        footAdapter = new appInfosAdapter(getActivity(), footerDatList);
                        app_detals_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Opens the chosen app's detail screen with CLEAR_TOP and no
                                // transition animation, passing its id and the AppInfo object.
                                Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myintent.putExtra("id", footAdapter.appList.get(i).getID());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("appinfo", footAdapter.appList.get(i));
                                myintent.putExtras(bundle);
                                startActivity(myintent);
                                getActivity().overridePendingTransition(0, 0);
                            }
                        });
                        footAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                            @Override
                            public void shownumber() {
                                // Lets the host update its badge count when the adapter reports a
                                // change.
                                mdetal.setBadgeViewCount();
                            }
                        });
                        app_detals_apps.setAdapter(footAdapter);
                    } else {
                        footAdapter.appList = footInfos.items;
                        footAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An unsuccessful response or one without items hides the footer title and list.
                ll_gitf_thetitkles.setVisibility(View.GONE);
                app_detals_apps.setVisibility(View.GONE);
            }
        }
    }

    //游戏详情攻略列表的点击监听
    @Override
    public void onItemClick(View view, int position) {
        // Opens the article at this position in the adapter's list, passing its id, picture,
        // summary and title, with no transition animation.
        Intent myintent = new Intent(getActivity(), WalkthroughDetailActivity.class);
        myintent.putExtra("id", mViewAdapter.mDataList.get(position).ID);
        myintent.putExtra("icon", mViewAdapter.mDataList.get(position).pic);
        myintent.putExtra("desc", mViewAdapter.mDataList.get(position).desc);
        myintent.putExtra("title", mViewAdapter.mDataList.get(position).title);
        myintent.putExtra("label", "资讯详情");
        startActivity(myintent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void successCallKeyDownState(int code) {
        // Only code 1 is handled; it takes the focus off the search box. Any other code is
        // ignored.
        if (1 == code) {
            if (et_appdetal_gongl != null) {
                et_appdetal_gongl.clearFocus();
            }
            if (mList != null) {
                mList.getFocusedChild();
            }
        }
    }

}
