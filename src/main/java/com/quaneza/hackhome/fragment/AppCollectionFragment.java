/*
 * Shows one paged list of app collections, fetched over HTTP, in a pull-to-refresh list whose
 * adapter shares the mDatas list. initData sets up the HTTP client and makes the first request.
 * Pull-to-refresh, load-more and onResume all set the page and flag fields and then call
 * loadDatas, which hands the response to formateDatas or, on failure, to failTogetData. The
 * isRefresh and isLoadMore flags decide whether a response replaces or extends the list, and they
 * are reset once the list indicator is finished. Taps on an item open the detail screen and update
 * that item in place, so the list is redrawn on the next onResume.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.adapter.AppCollectionChoicenessAdapter;
import com.quaneza.hackhome.adapter.AppCollectionListAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppCollectionListBean;
import com.quaneza.hackhome.utils.CommonUtil;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 收藏界面不同fragment的实现
 */
public class AppCollectionFragment extends BaseFragment implements AppCollectionActivity.ICallbackState {
    private ZrcListView zrc_list;//上下滑动

    /**
     * Set by pull-to-refresh, and for type 1 by successAddNewCollection; while true, onResume
     * reloads page 1 and a non-empty response replaces mDatas instead of being appended.
     */
    private boolean isRefresh = false;
    /**
     * Set after a tap changes an AppCollection in place (view count, last time), so onResume
     * redraws the list once on return.
     */
    private boolean isNeedNotify = false;
    /**
     * Marks that mPageNo was already advanced for the request in flight, so failTogetData can step
     * it back.
     */
    private boolean isLoadMore = false;

    /**
     * Appended directly to the end of the request URL after mUrlStr.
     */
    private int mPageNo = 1;//当前的页数
    /**
     * Taken from the last successful response; it stays 0 until then, so a load-more before any
     * data arrives reports that there is nothing more.
     */
    private int mPageCount;//总的页数
    /**
     * Selects the analytics event key in initListener; type 1 also registers with the host
     * activity's callback.
     */
    private int mType;
    private String mUrlStr;//请求接口中参数拼接的前面部分
    private HttpUtils mHttpUtils;//请求网络工具
    private Gson mGson;//数据解析gson
    private Context mContext;

    private List<AppCollection> mDatas = new ArrayList<>();

    private AppCollectionListAdapter mListAdapter;
    private AppCollectionChoicenessAdapter mAppCollectionChoicenessAdapter;

    private LinearLayout ll_loading;
    private ProgressWheel pg_wheel;


    /**
     * Arguments go through a Bundle so onCreate can read the URL part and type back.
     */
    public static AppCollectionFragment newInstance(String urlString, int type) {
        Bundle data = new Bundle();
        data.putString("url", urlString);
        data.putInt("type", type);
        AppCollectionFragment mFragment = new AppCollectionFragment();
        mFragment.setArguments(data);
        return mFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the items changed by toOtherActivity, without refetching.
        if (isNeedNotify && mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            isNeedNotify = false;
        }
        // Only a refresh request is repeated here; the list contents are replaced when the page-1
        // response arrives.
        if (isRefresh) {
            mPageNo = 1;
            loadDatas();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        mContext = contextWeakReference.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrlStr = getArguments().getString("url");
            mType = getArguments().getInt("type");
            // Only type 1 registers, so only that fragment receives successAddNewCollection; the
            // check relies on onAttach having already stored the context.
            if (1 == mType && mContext instanceof AppCollectionActivity) {
                ((AppCollectionActivity) mContext).initICallback(this);
            }
        }
    }

    @Override
    public View initView() {
        // mDatas is handed to the adapter by reference, so later clear and addAll calls on it show
        // up after notifyDataSetChanged.
        View mView = View.inflate(mContext, R.layout.fragment_app_collection, null);
        zrc_list = (ZrcListView) mView.findViewById(R.id.app_show_zListView);
        ll_loading = (LinearLayout) mView.findViewById(R.id.ll_the_loading);
        pg_wheel = (ProgressWheel) mView.findViewById(R.id.pg_wheel);
        mListAdapter = new AppCollectionListAdapter(mContext, mDatas);
        zrc_list.setAdapter(mListAdapter);
        initZrclistview();
        initListener();
        initSkin();
        return mView;
    }

    /**
     * 初始化皮肤样式
     */
    private void initSkin() {
        // Night mode takes priority over a custom skin color, which takes priority over the
        // default color.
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
     * 初始化重新加载和加载更多监听
     */
    private void initZrclistview() {
        SimpleHeader simpleHeader = new SimpleHeader(mContext);
        simpleHeader.setTextColor(CommonUtil.getColor(R.color.circlecolor));
        simpleHeader.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
        zrc_list.setHeadable(simpleHeader);

        SimpleFooter simpleFooter = new SimpleFooter(mContext);
        simpleFooter.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
        zrc_list.setFootable(simpleFooter);

        //加载更多
        zrc_list.startLoadMore();
        zrc_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
        zrc_list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcRefresh();
            }
        });
    }

    private void zrcRefresh() {
        // A zero delay queues the work on this thread's looper, so it runs after the list's start
        // callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNo = 1;
                isRefresh = true;
                loadDatas();
            }
        }, 0);
    }

    private void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with mPageCount 3 and mPageNo 2, page 3 is requested; with mPageNo 3, a
                // toast is shown and the footer is closed, with no request sent.
                if (mPageCount > mPageNo) {
                    mPageNo++;
                    isLoadMore = true;
                    loadDatas();
                } else {
                    MyToast.showToast(mContext, "没有更多的数据了", 0);
                    zrc_list.setLoadMoreSuccess();
                }
            }
        }, 0);
    }

    @Override
    public void initData() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7000);//连接超时
        mHttpUtils.configSoTimeout(7000);//读取超时
        // An expiry of 0 keeps the client from answering a GET from its cache, so each page
        // request reaches the server.
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        loadDatas();
    }

    private void loadDatas() {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            // Refresh or load-more can run before initData has created the client.
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://collections.example/"+mUrlStr+mPageNo, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The loading view is hidden even when the body is empty and formateDatas is
                    // never called.
                    ll_loading.setVisibility(View.GONE);
                    String appCollectionDatas = responseInfo.result;
                    if (!TextUtils.isEmpty(appCollectionDatas)) {
                        formateDatas(appCollectionDatas);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    failTogetData();
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        } else {
            failTogetData();
            NetStateAndFailDialog.toLogin(mContext);
        }
    }

    /**
     * Ends both list indicators whatever was pending. Example: a load-more that moved mPageNo from
     * 2 to 3 and then failed sets it back to 2, so the next attempt asks for page 3 again.
     */
    private void failTogetData() {
        zrc_list.setRefreshFail();
        zrc_list.setLoadMoreSuccess();
        if (isLoadMore) {
            mPageNo--;
            isLoadMore = false;
        }
        isRefresh = false;
        ll_loading.setVisibility(View.GONE);
    }

    private void initListener() {
        if (mListAdapter != null) {
            mListAdapter.initInterface(new AppCollectionListAdapter.ICallbackCollectionId() {
                @Override
                public void successGetId(int collectionId, int clickType) {
                    String key = null;
                    // Types outside 0 to 4 leave key null, and no event is sent.
                    switch (mType){
                        case 0:
                            key="035";
                            break;
                        case 1:
                            key="015";
                            break;
                        case 2:
                            key="016";
                            break;
                        case 3:
                            key="017";
                            break;
                        case 4:
                            key="018";
                            break;
                    }
                    if (!TextUtils.isEmpty(key)){
                        MobclickAgent.onEvent(mContext,key);
                    }
                    // clickType 1 opens the detail screen with typeCode 0 and records the item as
                    // read; any other value opens it with typeCode 1.
                    if (1 == clickType) {
                        toOtherActivity(3, collectionId);
                    } else {
                        toOtherActivity(4, collectionId);
                    }
                }
            });
        }
    }

    /**
     * 实现跳转页面
     *
     * @param targetType     跳转目标的查询码
     * @param collectionType 点击项在列表中的位置
     */
    private void toOtherActivity(int targetType, int collectionType) {
        Intent intent = new Intent();
        switch (targetType) {
            case 1://跳转到游戏礼包
                intent.setClass(mContext, GiftGuideActivity.class);
                break;
            case 2://跳转到下载列表
                intent.setClass(mContext, DownLoadListActivity.class);
                break;
            case 3:
                intent.setClass(mContext, AppCollectionDetailActivity.class);
                intent.putExtra("typeCode", 0);
                // The value named collectionType is used as an index into mDatas, so it must be a
                // position in the current list.
                AppCollection bean = mDatas.get(collectionType);
                bean.setViewCount(bean.getViewCount() + 1);
                intent.putExtra("yyjId", bean.getId());
                //当前的收藏合集id和时间存入文件存储
                Set<String> readSet = spUtil.getSet(mContext, "read_collection_update", null);
                if (readSet == null) {
                    readSet = new HashSet<String>();
                }
                // Stored entries have the form id=lastTime. Any entry for this id with a different
                // time is removed before the current pair is added, so one id keeps only its
                // latest time.
                for (Iterator<String> it = readSet.iterator(); it.hasNext(); ) {
                    String str = it.next();
                    if (str.contains("=")) {
                        // The limit of -1 keeps a trailing empty string, so strs[1] exists even
                        // when nothing follows the equals sign.
                        String strs[] = str.split("=", -1);
                        int itemId = Integer.parseInt(strs[0]);
                        String lastTime = strs[1];
                        if (bean.getId() == itemId && !TextUtils.equals(lastTime, bean.getLastTime())) {
                            it.remove();
                        }
                    }
                }
                readSet.add(String.valueOf(bean.getId() + "=" + bean.getLastTime()));
                spUtil.putSet(mContext, "read_collection_update", readSet);
                isNeedNotify = true;
                break;
            case 4:
                intent.setClass(mContext, AppCollectionDetailActivity.class);
                intent.putExtra("typeCode", 1);
                AppCollection bean4 = mDatas.get(collectionType);
                // Copies cdate into lastTime, so the adapter sees the item at its newest time
                // after the redraw.
                bean4.setLastTime(bean4.getCdate());
                bean4.setViewCount(bean4.getViewCount() + 1);
                intent.putExtra("yyjId", bean4.getId());
                isNeedNotify = true;
                break;
        }
        // Clear-top ends any activities stacked above an existing instance of the target before it
        // is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * 解析获取的合集列表数据
     *
     * @param appCollectionDatas json数据
     */
    private void formateDatas(String appCollectionDatas) {
        if (!TextUtils.isEmpty(appCollectionDatas)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            AppCollectionListBean listBean;
            try {
                // Malformed JSON is treated the same as an unsuccessful response.
                listBean = mGson.fromJson(appCollectionDatas, AppCollectionListBean.class);
            } catch (JsonSyntaxException e) {
                listBean = null;
            }
            if (listBean != null && listBean.isSuccess()) {//获取数据成功
                mPageCount = listBean.getPageCount();
                List<AppCollection> listItems = listBean.getItems();
                if (listItems != null && listItems.size() > 0) {
                    // These flags are only cleared here when items arrived. For an empty or failed
                    // page, the checks after this block end the indicators instead, and a refresh
                    // then keeps the old list.
                    if (isLoadMore) {
                        zrc_list.setLoadMoreSuccess();
                        isLoadMore = false;
                    }
                    if (isRefresh) {
                        zrc_list.setRefreshSuccess();
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                        isRefresh = false;
                    }
                    // After a refresh, mDatas has been cleared, so this replaces the list;
                    // otherwise the new page is appended.
                    mDatas.addAll(listItems);
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reached when there were no items or parsing failed. It closes whatever indicator is
            // still open, and mPageNo is not rolled back in this case.
            if (isLoadMore) {
                zrc_list.setLoadMoreSuccess();
                isLoadMore = false;
            }
            if (isRefresh) {
                zrc_list.setRefreshSuccess();
                isRefresh = false;
            }
        }
    }

    /**
     * 记录是否新增了合集，为true时在onResume中重新加载
     *
     * @param isNew 是否新增了合集
     */
    @Override
    public void successAddNewCollection(boolean isNew) {
        // Only the type 1 fragment acts on this; the reload happens in onResume, not here.
        if (1 == mType) {
            isRefresh = isNew;
        }
    }
}
