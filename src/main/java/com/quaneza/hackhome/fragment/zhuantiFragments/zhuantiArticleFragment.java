/*
 * Shows a paged list of articles for one category, fetched as JSON over HTTP with xUtils HttpUtils
 * and parsed by Gson into ItemsBean. newInstance stores the category id in the arguments, onCreate
 * reads it, and initView builds the list once and keeps it for reuse. The first request is made
 * only the first time the page becomes visible, through initData, which creates the HTTP client
 * and parser that addDatas needs. Each accepted page is appended to mDatas, the list the adapter
 * was given. Load-more advances mPageNo and sets isLoadMore, which the callbacks use to close the
 * footer and undo the page step on failure.
 */
package com.quaneza.hackhome.fragment.zhuantiFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.adapter.zhuantiArticleAdapter;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.fragment.ViewPagerFragment;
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

/**
 * 游戏攻略某一个分类下的文章列表(qianzanActivity 的二级标签页)
 */
public class zhuantiArticleFragment extends ViewPagerFragment implements OnItemClickListener {

    /** 分类文章列表,后面拼接分类id、每页条数和页码 */
    public static final String ARTICLE_LIST_URL = "http://api.example/app_api.asp?t=newlist&cl=";

    private FragmentActivity mContext;
    private LRecyclerView mRecycle;
    private LRecyclerViewAdapter mAdapter;
    private zhuantiArticleAdapter mArticleAdapter;
    /**
     * Handed to zhuantiArticleAdapter in initView; formatData appends to it and calls
     * notifyDataSetChanged, while onItemClick reads items by position from the adapter's
     * mDataList.
     */
    private List<ItemsBean.articlesBean> mDatas = new ArrayList<>();
    private LinearLayout ll_zhuanti_article_pro;
    private ProgressWheel pg_wheel;
    private TextView tv_zhuanti_article_empty;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private int mFenleiId;
    /**
     * mPageNo is the last page requested, starting at 1. mPageCount takes the server's pagecount
     * from the first non-empty page and is 1 before that, so load-more only requests more pages
     * after such a page arrives. For example, with pagecount 3, two pulls request pages 2 and 3,
     * and a third shows the no-more footer.
     */
    private int mPageNo = 1;
    private int mPageCount = 1;
    private boolean isLoadMore = false;  //是否正在加载更多
    /**
     * Makes the first load run once per fragment instance, even though the visibility callback
     * fires on every page switch.
     */
    boolean zhixingguo = false;

    /**
     * The id becomes the cl= value of every request; onCreate falls back to 0 when the key is
     * missing.
     */
    public static zhuantiArticleFragment newInstance(int fenleiId) {
        Bundle args = new Bundle();
        args.putInt("fenleiId", fenleiId);
        zhuantiArticleFragment fragment = new zhuantiArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFenleiId = getArguments().getInt("fenleiId", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 布局只创建一次,ViewPager 重新要页面时复用已加载的列表
        if (rootView == null) {
            rootView = initView();
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // 第一次对用户可见时才去加载
        if (isVisible && !zhixingguo) {
            zhixingguo = true;
            initData();
        }
    }

    public View initView() {
        mContext = getActivity();
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_zhuanti_article, null);
        ll_zhuanti_article_pro = (LinearLayout) view.findViewById(R.id.ll_zhuanti_article_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        tv_zhuanti_article_empty = (TextView) view.findViewById(R.id.tv_zhuanti_article_empty);
        mRecycle = (LRecyclerView) view.findViewById(R.id.zhuanti_article_recycle);
        mRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecycle.setHasFixedSize(true);
        // Pull-to-refresh is off, so only the bottom load-more footer triggers further requests.
        mRecycle.setPullRefreshEnabled(false);
        mRecycle.setLoadMoreEnabled(true);
        mArticleAdapter = new zhuantiArticleAdapter(mContext, mDatas);
        mAdapter = new LRecyclerViewAdapter(mArticleAdapter);
        mRecycle.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        //滚动的时候不加载图片
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only Picasso requests tagged "wx" are paused while the list moves and
                    // resumed when it is idle.
                    Picasso.with(mContext).resumeTag("wx");
                } else {
                    Picasso.with(mContext).pauseTag("wx");
                }
            }
        });
        mRecycle.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mPageNo 从1开始,还有下一页才去请求
                if (mPageCount > mPageNo) {
                    mPageNo++;
                    isLoadMore = true;
                    // The page number is advanced before the request is sent; failTogetData steps
                    // it back if the request cannot be sent or fails.
                    addDatas(ARTICLE_LIST_URL + mFenleiId + "&size=10&page=" + mPageNo);
                } else {
                    mRecycle.setNoMore(true);
                    MyToast.showToast(mContext, "没有更多内容啦！", Toast.LENGTH_SHORT);
                }
            }
        });
        initSkin();
        return view;
    }

    /**
     * Night mode wins over a custom skin colour; with neither, the wheel uses the default colour
     * resource.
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
     * Must run before any addDatas call, since it creates mGson and mHttpUtils. It does not clear
     * mDatas, so it relies on the zhixingguo guard to run only once.
     */
    public void initData() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Sets 7-second connect and read timeouts. A cache expiry of 0 keeps GET responses from
        // being reused from xUtils' cache.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mPageNo = 1;
        addDatas(ARTICLE_LIST_URL + mFenleiId + "&size=10&page=" + mPageNo);
    }

    private void addDatas(String path) {
        // When offline, no request is sent; the spinner is hidden, any pending page step is
        // undone, and a failure dialog is shown instead.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (isLoadMore) {
                        mRecycle.refreshComplete();
                        isLoadMore = false;
                    }
                    // Hidden on every response, including an empty body, which never reaches
                    // formatData.
                    ll_zhuanti_article_pro.setVisibility(View.GONE);
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        formatData(result);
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
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    /**
     * Undoes the listener's mPageNo++ so the next pull asks for the same page again; for example,
     * a failed request for page 3 leaves mPageNo at 2.
     */
    private void failTogetData() {
        if (isLoadMore) {
            mPageNo--;
            mRecycle.refreshComplete();
            isLoadMore = false;
        }
        ll_zhuanti_article_pro.setVisibility(View.GONE);
    }

    private void formatData(String result) {
        ItemsBean bean = null;
        try {
            // Malformed JSON is only logged; bean stays null, and the response is handled like an
            // empty page.
            bean = mGson.fromJson(result, ItemsBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A page is accepted only when success is true and items is non-empty, and only then is
        // mPageCount updated.
        if (bean != null && bean.success && bean.items != null && bean.items.size() > 0) {
            mPageCount = bean.pagecount;
            tv_zhuanti_article_empty.setVisibility(View.GONE);
            mDatas.addAll(bean.items);
            mAdapter.notifyDataSetChanged();
        } else if (mDatas.isEmpty()) {
            // 第一页就没有文章时显示空提示
            tv_zhuanti_article_empty.setVisibility(View.VISIBLE);
        }
    }

    //文章点击,进入攻略详情
    @Override
    public void onItemClick(View view, int position) {
        Intent myintent = new Intent(getActivity(), WalkthroughDetailActivity.class);
        // Every extra is read from the same entry of the adapter's list at the clicked position.
        myintent.putExtra("id", mArticleAdapter.mDataList.get(position).ID);
        myintent.putExtra("icon", mArticleAdapter.mDataList.get(position).pic);
        myintent.putExtra("desc", mArticleAdapter.mDataList.get(position).desc);
        myintent.putExtra("title", mArticleAdapter.mDataList.get(position).title);
        // 标题用文章所属的分类名
        String label = mArticleAdapter.mDataList.get(position).catalogname;
        // A null or empty catalog name falls back to the generic guide label.
        myintent.putExtra("label", TextUtils.isEmpty(label) ? "游戏攻略" : label);
        startActivity(myintent);
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mArticleAdapter != null) {
            // Cancels the tasks held by the adapter's CommonUtil once the view is destroyed.
            mArticleAdapter.commonUtil.cancelAllTasks();
        }
    }
}
