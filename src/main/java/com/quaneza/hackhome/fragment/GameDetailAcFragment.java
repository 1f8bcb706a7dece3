/*
 * Shows a paged list of articles about one app as a tab in the game detail pager, fetched over
 * HTTP as JSON and shown in a load-more list. The view is built once in onCreateView, and data
 * loading starts the first time the tab becomes visible. Each response goes through formatData,
 * which appends items and updates the page count that the load-more listener checks. If the
 * keyword search reports no success, an empty-state header is added and a general article list is
 * requested instead, with paging turned off. Tapping a row opens the detail screen with that row's
 * fields.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.quaneza.hackhome.adapter.zhuantiArticleAdapter;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GameDetailAcFragment extends ViewPagerFragment implements OnItemClickListener {

    private static final String TAG = "----->>>";
    private GameDowndetailActivity mContext;
    private LRecyclerView mRecycle;
    private zhuantiArticleAdapter zhuantiArticleAdapter;
    /**
     * Page number of the last load-more request; it is rolled back on failure so that the same
     * page is asked for again.
     */
    private int mPageNo = 1;
    private boolean isDataFull = false;  //是否正在加载更多
    /**
     * Total page count; it starts at 2 so that one load-more is allowed before any response, and
     * is then replaced by each successful response's pagecount.
     */
    private int mPageCount = 2;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private LRecyclerViewAdapter mAdapter;
    private List<ItemsBean.articlesBean> mDatas = new ArrayList<>();
    private ProgressWheel pg_wheel;
    private LinearLayout ll_appdetals_huodong_pro;
    private String mAppName;
    /**
     * Makes sure the fallback list is requested at most once, so an unsuccessful fallback response
     * cannot trigger another fallback.
     */
    private boolean mFallbackSent = false;

    public static GameDetailAcFragment newInstance(String appName) {
        Bundle args = new Bundle();
        args.putString("appName",appName);
        GameDetailAcFragment fragment = new GameDetailAcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the list, adapter and listeners are set up
        // only once per fragment instance.
        if(rootView == null) {
            rootView = initView();
        }
        return rootView;
    }

    boolean zhixingguo = false;
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The flag means initData, and so the first request, runs only the first time the tab is
        // shown and not on every swipe back to it.
        if(isVisible && !zhixingguo){
            zhixingguo = true;
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(getActivity() != null && getActivity() instanceof  GameDowndetailActivity) {
                // The count is written only when the host has loaded its app info, has a nonzero
                // id and reports a nonzero HdCount; otherwise nothing is stored.
                if( ((GameDowndetailActivity) getActivity()).getappinfos != null && ((GameDowndetailActivity) getActivity()).id != 0 && ((GameDowndetailActivity) getActivity()).getappinfos.HdCount != 0){
                    bendigameBean albumToUpdate = new bendigameBean();
                    albumToUpdate.setHdCount(((GameDowndetailActivity) getActivity()).getappinfos.HdCount);
                    // updateAll with the condition "gameid = ?" sets HdCount on every stored
                    // bendigameBean row for this game id, and leaves the other fields as they are.
                    albumToUpdate.updateAll("gameid = ?", String.valueOf(((GameDowndetailActivity) getActivity()).id));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created through newInstance, since getArguments is null
        // otherwise.
        mAppName = getArguments().getString("appName");
    }

    public View initView() {
        // The cast means this fragment can only be hosted by GameDowndetailActivity.
        mContext = (GameDowndetailActivity) getActivity();
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_game_detail_ac, null);
        ll_appdetals_huodong_pro = (LinearLayout) view.findViewById(R.id.ll_appdetals_huodong_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        mRecycle = (LRecyclerView) view.findViewById(R.id.game_detail_ac_recycle);
        mRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecycle.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        mRecycle.setLoadMoreEnabled(true);
        mRecycle.setPullRefreshEnabled(false);
        zhuantiArticleAdapter = new zhuantiArticleAdapter(getActivity(),mDatas);
        mAdapter = new LRecyclerViewAdapter(zhuantiArticleAdapter);
        mRecycle.setAdapter(mAdapter);
        // The footer is removed so the list does not show a footer row.
        if (mAdapter.getFooterView() != null) {
            mAdapter.removeFooterView();
        }
        mAdapter.setOnItemClickListener(this);
        //当滚动的时候图片不加载
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Picasso requests tagged "wx" are paused while the list scrolls or flings and
                // resumed once it is idle.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    Picasso.with(getActivity()).resumeTag("wx");
                } else {
                    Picasso.with(getActivity()).pauseTag("wx");
                }
            }
        });
        initSkin();
        return view;
    }

    private void initSkin() {
        // Night mode takes priority over a custom skin color, and the default color is used only
        // when neither applies.
        if(SkinManager.isNightMode()){
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if(SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
        }
    }

    public void initData() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        // A cache expiry of zero sends every GET to the network rather than reusing a cached
        // response.
        mHttpUtils.configCurrentHttpCacheExpiry(0L);
        addDatas("http://api.appsite.example/app_api.asp?t=newskey&id=3&key="+ escape(mAppName)+"&page=0");
        setListener();
    }

    private void addDatas(String path) {
        if(NetStateAndFailDialog.isNetworkAvailable(mContext)){   //是否有网络连接
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if(!TextUtils.isEmpty(result)){
                        formatData(result);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure during load-more undoes the page increment and closes the loading
                    // state, so the next scroll to the bottom retries the same page.
                    if (isDataFull) {
                        mPageNo--;
                        isDataFull = false;
                        if (mRecycle != null) {
                            mRecycle.refreshComplete();
                        }
                    }
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }

            });
        } else {
            // With no network nothing is sent, and the progress layout stays visible.
            NetStateAndFailDialog.failDialog(getActivity());
        }
    }

    private void setListener() {
        mRecycle.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mPageCount > mPageNo) {
                    // loading more
                    mPageNo++;
                    addDatas("http://api.appsite.example/app_api.asp?t=newskey&id=3&key="+ escape(mAppName)+"&page=" + mPageNo);
                    isDataFull = true;
                } else {
                    //the end
                    mRecycle.setNoMore(true);
                    MyToast.showToast(mContext, "没有更多的数据了", 0);
                }
            }
        });

    }

    private void formatData(String result) {
        ItemsBean bean = null;
        try {
            bean = mGson.fromJson(result, ItemsBean.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON leaves bean null, so the response is ignored and the list and
            // progress layout stay as they were.
            e.printStackTrace();
        }
        if(bean != null){
            if(bean.success){
                mPageCount = bean.pagecount;
                // These null checks make responses that arrive after onDestroyView has cleared the
                // fields do nothing.
                if (mAdapter != null && mRecycle != null) {
                    if (isDataFull) {
                        mRecycle.refreshComplete();
                        isDataFull = false;
                    }
                    // Items are appended and never replaced, so each page adds to what is already
                    // listed.
                    mDatas.addAll(bean.items);
                    mAdapter.notifyDataSetChanged();
                    ll_appdetals_huodong_pro.setVisibility(View.GONE);
                }
            } else {
                if (mAdapter != null && mRecycle != null && !mFallbackSent) {
                    mFallbackSent = true;
                    // 没有相关资讯时添加空视图头部, 改为加载资讯列表
                    mAdapter.addHeaderView(View.inflate(getActivity(), R.layout.game_detail_ac_empty_view, null));
                    // The fallback response also goes through formatData; on success its items are
                    // appended below the empty-state header.
                    addDatas("http://api.appsite.example/app_api.asp?t=newlist&cl=265");
                    // Paging is turned off because the load-more URL is keyword-based and does not
                    // apply to the fallback list.
                    mRecycle.setLoadMoreEnabled(false);
                }
            }
        }
    }

    private String escape(String src) {
        if(TextUtils.isEmpty(src)){
            return null;
        } else {
            int i;
            char j;
            StringBuilder tmp = new StringBuilder();
            tmp.ensureCapacity(src.length() * 6);
            for (i = 0; i < src.length(); i++) {
                j = src.charAt(i);
                // Letters are matched by Unicode case, so a lowercase letter such as é (0xE9) is
                // appended unescaped, like ASCII letters and digits.
                if (Character.isDigit(j) || Character.isLowerCase(j)
                        || Character.isUpperCase(j))
                    tmp.append(j);
                else if (j < 256) {
                    // Other characters below 256 become "%" plus two lowercase hex digits; a space
                    // (0x20) gives "%20" and a newline (0x0A) is padded to "%0a".
                    tmp.append("%");
                    if (j < 16)
                        tmp.append("0");
                    tmp.append(Integer.toString(j, 16));
                } else {
                    // "%25" is an encoded '%', so the server decodes this to "%u" plus the hex.
                    // For example, 0x4E2D is sent as "%25u4e2d". The hex is padded to four digits,
                    // so 0x100 gives "%25u0100".
                    tmp.append("%25u");
                    if (j < 0x1000)
                        tmp.append("0");
                    // A character outside the Basic Multilingual Plane is stored as two surrogate
                    // chars, and each of them is encoded separately by this branch.
                    tmp.append(Integer.toString(j, 16));
                }
            }
            return tmp.toString();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list and nulling these references lets the callbacks' null checks drop late
        // responses.
        if(mDatas != null){
            mDatas.clear();
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        mHttpUtils = null;
        mRecycle = null;
        System.gc(); //run GC
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent myintent = new Intent(getActivity(), WalkthroughDetailActivity.class);
        // The position indexes the inner adapter's data list, so it must be relative to the data
        // rows; the row's id, picture, description and title are passed to the detail screen.
        myintent.putExtra("id", zhuantiArticleAdapter.mDataList.get(position).ID);
        myintent.putExtra("icon", zhuantiArticleAdapter.mDataList.get(position).pic);
        myintent.putExtra("desc", zhuantiArticleAdapter.mDataList.get(position).desc);
        myintent.putExtra("title", zhuantiArticleAdapter.mDataList.get(position).title);
        myintent.putExtra("label","资讯详情");
        this.startActivity(myintent);
        // Passing zero for both animations turns off the transition when the detail screen opens.
        getActivity().overridePendingTransition(0,0);
    }
}
