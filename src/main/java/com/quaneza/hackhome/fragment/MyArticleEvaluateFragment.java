/*
 * Shows a paged list of comments in an LRecyclerView with load-more and no pull-to-refresh. The
 * arguments give a type code, which is also sent as the request's user value, and two flags;
 * together they pick the adapter mode and whether the login cookies in App.cookieStore are
 * attached. loadDatas requests page mPageNo at 10 items per page, and formatDatas case 1 appends
 * the items and records the page count, while failTogetData takes back a load-more page that
 * brought nothing. The adapter callback either looks up an article by id and opens its detail
 * screen, or asks the host activity to start a reply. A MyDownLoadGamesActivity host is given this
 * fragment on attach and calls successCallbackState(3) to reload from page 1, replacing the list.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.MyDownLoadGamesActivity;
import com.quaneza.hackhome.adapter.GameEvaluateMineRV;
import com.quaneza.hackhome.bean.ArticleBean;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyArticleEvaluateFragment extends BaseFragment implements MyDownLoadGamesActivity.ICallbackArticleCommitState{
    private LRecyclerView article_evaluate_show_recycle;
    private LinearLayout mPrg;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private GameEvaluateMineRV mEvaluateRecyAdapter;
    private List<CommentBean.ItemsBean> mDatas = new ArrayList<CommentBean.ItemsBean>();
    private int mTypeCode;
    private Context mContext;
    private boolean isLoadData = false;
    /**
     * 1-based page number sent in the URL; onLoadMore raises it before a request and failTogetData
     * lowers it again if that request brings no page.
     */
    private int mPageNo = 1;
    private int mPageCount;//评论总页数
    /**
     * True only while a load-more request is running; it tells formatDatas and failTogetData to
     * end the load-more footer.
     */
    private boolean mIsLoading;
    private boolean mIsUser;//是否是用户
    private boolean mIsClearData;//更新了评论选择更新数据
    private LinearLayout ll_empty_view;
    private boolean mIsUserInfo;

    public static MyArticleEvaluateFragment newInstance(int code, boolean user, boolean userInfo) {
        Bundle args = new Bundle();
        args.putInt("type", code);
        args.putBoolean("isUser", user);
        args.putBoolean("isUserInfo", userInfo);
        MyArticleEvaluateFragment fragment = new MyArticleEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> reference = new WeakReference<>(context);
        mContext = reference.get();
        // Registering with the host lets it call successCallbackState after a comment is
        // committed.
        if (context instanceof MyDownLoadGamesActivity) {
            //初始化接口
            ((MyDownLoadGamesActivity) context).initArticleInterface(this);
        }
    }

    @Override
    public View initView() {
        mTypeCode = getArguments().getInt("type");
        mIsUser = getArguments().getBoolean("isUser", false);
        mIsUserInfo = getArguments().getBoolean("isUserInfo", false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_game_evaluate, null);
        article_evaluate_show_recycle = (LRecyclerView) view.findViewById(R.id.my_game_list_view);
        mPrg = (LinearLayout) view.findViewById(R.id.ll_my_game__pro);
        ll_empty_view = (LinearLayout) view.findViewById(R.id.empty_view);

        article_evaluate_show_recycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        article_evaluate_show_recycle.setHasFixedSize(true);
        article_evaluate_show_recycle.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        article_evaluate_show_recycle.setLoadMoreEnabled(true);//开启上拉加载更多的功能
        article_evaluate_show_recycle.setPullRefreshEnabled(false);//不加下拉刷新
        // The empty view shows while the adapter has no rows, for example when no cookies are
        // stored or the first page fails.
        article_evaluate_show_recycle.setEmptyView(ll_empty_view);
        //用户评论 1
        if (mIsUser && 1 == mTypeCode) {
            //在个人中心
            if (mIsUserInfo) {
                mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, true, 1);
            } else {//在我的评论
                mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, true, 3);
            }

        } else {
            mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, false, 3);
        }
        // The LRecyclerViewAdapter wraps the comment adapter and supplies the load-more footer.
        article_evaluate_show_recycle.setAdapter(new LRecyclerViewAdapter(mEvaluateRecyAdapter));

        initListener();
        return view;
    }

    @Override
    public void initData() {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            // The client and parser are made only when a network is present; other paths make a
            // client if it is still null, but without these timeouts.
            mHttpUtils = new HttpUtils();
            mGson = new Gson();
            //设置请求超时时间
            mHttpUtils.configTimeout(7 * 1000);
            mHttpUtils.configSoTimeout(7 * 1000);
            mHttpUtils.configCurrentHttpCacheExpiry(0);
            loadDatas();
        } else {
            // With no network the progress bar is hidden and nothing is requested.
            mPrg.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        if (null != mEvaluateRecyAdapter) {
            mEvaluateRecyAdapter.initInterface(new GameEvaluateMineRV.ICallbackToGameDetail() {
                @Override
                public void successFromMineToGameDetail(int typeCode, int articleOrGameId, int id, int beReplayId, int beReplayUserId, String name) {
                    switch (typeCode) {
                        case 1: //跳转游戏
                            // An id of 0 is ignored, so no article lookup is made.
                            if (0 != id)
                                getGameInfo(id);
                            break;
                        case 3: //回复
                            ((MyDownLoadGamesActivity) getActivity()).showEvaluateMode(3, articleOrGameId, id, beReplayId, beReplayUserId, name);
                            break;
                    }
                }
            });
        }
        if (null != article_evaluate_show_recycle) {
            article_evaluate_show_recycle.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Example: with mPageCount 3, pages 2 and 3 are requested on the next two
                    // pulls; at mPageNo 3 the test fails, so the footer is set to no-more and a
                    // toast is shown.
                    if (mPageCount > mPageNo) {
                        mIsLoading = true;
                        mPageNo++;
                        loadDatas();
                    } else {
                        article_evaluate_show_recycle.setNoMore(true);
                        MyToast.showToast(mContext, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    private void getGameInfo(int id) {
        if (null == mHttpUtils) {
            mHttpUtils = new HttpUtils();
        }
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/app_api.asp?t=newsinfo&id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result))
                        formatDatas(result, 2);

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(mContext);
                }

            });
        } else {
            // Unlike loadDatas, this lookup shows a failure dialog when there is no network.
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    //加载数据
    private void loadDatas() {
        if (null == mHttpUtils) {
            mHttpUtils = new HttpUtils();
        }
        String url = null;
        //用户评论 1
        if (mIsUser && 1 == mTypeCode) {
            //获取COOKIE信息
            if (null == App.cookieStore) {
                // Without stored cookies a user list cannot be fetched, so the progress bar is
                // hidden and the list stays empty.
                mPrg.setVisibility(View.GONE);
                return;
            }
            HttpClient httpClient = mHttpUtils.getHttpClient();
            ((DefaultHttpClient) httpClient).getCookieStore().clear();
            mHttpUtils.configCookieStore(App.cookieStore);
            // Both branches build the same URL from the type code and page; only this branch
            // attaches cookies.
            url = "http://api.example/ajax_comment/?s=commentlist&type=2&" +
                    "user=" + mTypeCode + "&" +
                    "psize=10&" +
                    "page=" + mPageNo;
        } else {
            url = "http://api.example/ajax_comment/?s=commentlist&type=2&" +
                    "user=" + mTypeCode + "&" +
                    "psize=10&" +
                    "page=" + mPageNo;
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress bar is hidden on any reply, even when it is empty or cannot be
                // parsed.
                mPrg.setVisibility(View.GONE);
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result))
                    formatDatas(result, 1);
                // A load-more still running here had an empty, unreadable or unsuccessful reply,
                // so it takes its page back as a failed request does.
                failTogetData();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mPrg.setVisibility(View.GONE);
                failTogetData();
                NetStateAndFailDialog.netErrorHint(getActivity());
            }

        });
    }

    /**
     * Ends a load-more that brought no page and takes its page back. refreshComplete is needed
     * only to end the load-more footer, so the first page skips it.
     */
    private void failTogetData() {
        // Example: a failed request for page 2 takes mPageNo back to 1, so the next pull asks for
        // page 2 again.
        if (mIsLoading) {
            mPageNo--;
            article_evaluate_show_recycle.refreshComplete();
            mIsLoading = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != App.cookieStore) {
            if (isLoadData) {
                // Reloads only when isLoadData is true and cookies are stored.
                initData();
            }
        }
        // Redraws rows on every resume, whether or not data was reloaded.
        if (null != mEvaluateRecyAdapter)
            mEvaluateRecyAdapter.notifyDataSetChanged();
    }

    //对评论数据进行解析  1：评论，2，点击游戏跳转的文章处理
    private void formatDatas(String result, int strType) {
        if (TextUtils.isEmpty(result))
            return;
        // The parser is made here because getGameInfo can run before initData has created one.
        if (null == mGson) {
            mGson = new Gson();
        }
        switch (strType) {
            case 1://对评论数据进行处理
                CommentBean commentBean = null;
                try {
                    commentBean = mGson.fromJson(result, CommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse failure or success=false leaves the list and page count unchanged;
                // onSuccess then takes a load-more's page back.
                if (null != commentBean && commentBean.isSuccess()) {
                    // mIsClearData, set by successCallbackState, makes only the first successful
                    // reply after it replace the old rows; it is cleared at once so later pages
                    // append.
                    if (null != mDatas && mIsClearData) {
                        mDatas.clear();
                        mIsClearData = false;
                    }
                    // The server's page count decides in onLoadMore whether another page is
                    // requested.
                    mPageCount = commentBean.getPagecount();
                    if (mIsLoading) {
                        // Ending the footer here, before failTogetData runs, leaves mIsLoading
                        // false, so the page number that just loaded is kept.
                        article_evaluate_show_recycle.refreshComplete();
                        mIsLoading = false;
                    }
                    mDatas.addAll(commentBean.getItems());
                    mEvaluateRecyAdapter.notifyDataSetChanged();
                }
                break;
            case 2://游戏跳转文章处理
                ArticleBean articleBean = null;
                try {
                    articleBean = mGson.fromJson(result, ArticleBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A bean that is null or has success=false opens nothing and shows a toast
                // instead.
                if (null != articleBean && articleBean.isSuccess()) {
                    // The detail screen receives the article's id, image, title, description and
                    // catalog name as extras.
                    Intent intent = new Intent(mContext, WalkthroughDetailActivity.class);
                    intent.putExtra("id", articleBean.getID());
                    intent.putExtra("icon", articleBean.getImage());
                    intent.putExtra("title", articleBean.getTitle());
                    intent.putExtra("desc", articleBean.getDesc());
                    intent.putExtra("label", articleBean.getCatalogname());
                    startActivity(intent);
                } else {
                    MyToast.showToast(mContext, "该文章已经下架", Toast.LENGTH_SHORT);
                }
                break;
        }
    }


    @Override
    public void successCallbackState(int type) {
        // Other type values are ignored. Old rows stay visible until a reply arrives; since
        // mIsLoading is not set, a failed reload leaves both the rows and the reset page number as
        // they are.
        if (3 == type) {
            mIsClearData = true;
            mPageNo = 1;
            loadDatas();
        }
    }
}
