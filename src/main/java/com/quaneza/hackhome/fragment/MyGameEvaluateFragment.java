/*
 * Shows a paged list of comments of one kind (games, articles, posts or app collections, picked by
 * mCategory 1 to 4) and opens the matching detail screen when a row is tapped. onCreate works out
 * mTypeCode from the arguments and the stored user id, and registers the fragment with a
 * MyDownLoadGamesActivity host. initView builds the list and adapter. initData sets up HttpUtils
 * and calls loadDatas, whose response goes through formatDatas to append a page to mDatas.
 * successCallbackState restarts from page 1 and chains requests through formatDatas until the page
 * the user had reached is loaded again.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shuoshuoDetalsActivity;
import com.quaneza.hackhome.activity.wodeActivities.MyDownLoadGamesActivity;
import com.quaneza.hackhome.adapter.GameEvaluateMineRV;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ArticleBean;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyGameEvaluateFragment extends BaseFragment implements MyDownLoadGamesActivity.ICallbackGameCommitState,
        MyDownLoadGamesActivity.ICallbackArticleCommitState,
        MyDownLoadGamesActivity.ICallbackForumCommitState, MyDownLoadGamesActivity.ICallbackAppCollectionCommitState {
    /**
     * Set in onAttach and used for inflating, preferences, toasts and intents throughout.
     */
    private Context mContext;
    /**
     * Picks the endpoint: 1, 2 and 4 use ajax_comment with type 1, 2 or 4, and 3 uses user/load
     * with s=sscomment.
     */
    private int mCategory;
    /**
     * Sent as the user parameter; onCreate sets it to 1 when the incoming type equals the stored
     * user id, otherwise it keeps the incoming type.
     */
    private int mTypeCode;
    private boolean mIsUser;
    private LRecyclerView game_evaluate_show_recycle;
    private GameEvaluateMineRV mEvaluateRecyAdapter;
    /**
     * The list handed to the adapter; formatDatas clears and appends it in place and then calls
     * notifyDataSetChanged, so the object itself is never replaced.
     */
    private List<CommentBean.ItemsBean> mDatas = new ArrayList<>();
    private HttpUtils mHttpUtils;
    private LinearLayout mPrg;
    private boolean isLoadData = false;
    private LinearLayout ll_empty_view;
    private ProgressWheel pg_wheel;
    private boolean mIsUserInfo;
    /**
     * One-based page number put into every list request; load-more raises it and
     * successCallbackState resets it to 1.
     */
    private int mPageNo = 1;
    /**
     * Total page count from the last parsed response; load-more compares it with mPageNo.
     */
    private int mPageCount;
    private Gson mGson;
    /**
     * True only while a load-more request is in flight, so that its callback calls refreshComplete
     * on the list.
     */
    private boolean mIsLoading;
    /**
     * Zero means no reload is running; a positive value is the page that the page-by-page reload
     * must reach before it redraws.
     */
    private int mLastPage = 0;//刷新时需要重新加载到的页数
    private boolean mIsClearData;//判断是否要清除游戏数据，解决重新刷新数据重复显示问题

    //fragment传值的方法
    public static MyGameEvaluateFragment newInstance(int category, int typeCode, boolean isUser, boolean isUserInfo) {
        // These keys must match the ones read back in onCreate and initView.
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("type", typeCode);//我有评论，别人过来看就不是评论了
        args.putBoolean("isUser", isUser);
        args.putBoolean("isUserInfo", isUserInfo);
        MyGameEvaluateFragment fragment = new MyGameEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {//使用弱引用获取上下文
        super.onAttach(context);
        WeakReference<Context> weakReference = new WeakReference<>(context);
        mContext = weakReference.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = getArguments().getInt("category");
        // Assumes the fragment was built by newInstance; getArguments() would be null otherwise.
        String userId = spUtil.getString(mContext, "userId", null);
        int type = getArguments().getInt("type");

        //	用户id标识
        //        0- 全部
        //        1- 我的
        //        其他- 获取该user用户的评论
        if (TextUtils.isEmpty(userId)) {
            mTypeCode = type;
        } else {
            // parseInt throws NumberFormatException if the stored user id is not numeric. For
            // example, a stored "2345" with type 2345 gives mTypeCode 1.
            if (type == Integer.parseInt(userId)) {//如果进入fragment的时候传进来的值等于用户的id，也就是说是我的动态
                mTypeCode = 1;//就传1
            } else {
                mTypeCode = type;
            }
        }
        mIsUser = getArguments().getBoolean("isUser", false);//判断点过来的是不是我的动态
        mIsUserInfo = getArguments().getBoolean("isUserInfo", false);//判断点过来的是否是个人信息点过来的

        // Registers this fragment as the host's callback for its category. If the host is not
        // MyDownLoadGamesActivity, or the category is not 1 to 4, nothing is registered.
        switch (mCategory) {
            case 1:
                if (mContext instanceof MyDownLoadGamesActivity) {
                    ((MyDownLoadGamesActivity) mContext).initGameInterface(this);
                }
                break;
            case 2:
                if (mContext instanceof MyDownLoadGamesActivity) {
                    ((MyDownLoadGamesActivity) mContext).initArticleInterface(this);
                }
                break;
            case 3:
                if (mContext instanceof MyDownLoadGamesActivity) {
                    ((MyDownLoadGamesActivity) mContext).initForumCommitInterface(this);
                }
                break;
            case 4://软件集合
                if (mContext instanceof MyDownLoadGamesActivity) {
                    ((MyDownLoadGamesActivity) mContext).initAppCollectionCommitInterface(this);
                }
                break;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_my_game_evaluate, null);
        game_evaluate_show_recycle = ((LRecyclerView) view.findViewById(R.id.my_game_list_view));
        mPrg = (LinearLayout) view.findViewById(R.id.ll_my_game__pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        ll_empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        game_evaluate_show_recycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));
        game_evaluate_show_recycle.setHasFixedSize(true);
        game_evaluate_show_recycle.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        game_evaluate_show_recycle.setLoadMoreEnabled(true);
        // Only load-more paging is enabled; reloading is driven from successCallbackState instead
        // of pull-to-refresh.
        game_evaluate_show_recycle.setPullRefreshEnabled(false);
        game_evaluate_show_recycle.setEmptyView(ll_empty_view);
        // The flags given to the adapter depend on whether this is the user's own list and where
        // it was opened from; other lists always get false and 2.
        if (1 == mTypeCode && mIsUser) {//等于1是我的，如果点击的是个人信息
            if (mIsUserInfo) {//如果是点的我的收藏过来的，就进我可以删除别人不可以删除
                mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, true, 1);
            } else {//我进别人的个人信息不能删除
                mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, true, 2);
            }
        } else {//别人的评论
        mEvaluateRecyAdapter = new GameEvaluateMineRV(mContext, mDatas, false, 2);
        }
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(mEvaluateRecyAdapter);
        game_evaluate_show_recycle.setAdapter(recyclerViewAdapter);
        // Must run after the adapter and the list exist, since it attaches listeners to both.
        initInterface();
        initSkin();
        return view;
    }

    /**
     * Night mode takes priority over a custom skin; the default wheel colour is used only when
     * neither is active.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    @Override
    public void initData() {
        // With no network no request is sent, and only the progress area is hidden.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils = new HttpUtils();
            mGson = new Gson();
            // 7 * 1000 gives 7000 ms for both the connect and socket timeouts. A cache expiry of 0
            // keeps repeated GETs of the same page URL from being served from cache.
            mHttpUtils.configTimeout(7 * 1000);
            mHttpUtils.configSoTimeout(7 * 1000);
            mHttpUtils.configCurrentHttpCacheExpiry(0);
            loadDatas();
        } else {
            mPrg.setVisibility(View.GONE);
        }
    }

    private void initInterface() {
        if (mEvaluateRecyAdapter != null) {
            mEvaluateRecyAdapter.initInterface(new GameEvaluateMineRV.ICallbackToGameDetail() {
                @Override
                public void successFromMineToGameDetail(int typeCode, int articleOrGameId, int id, int beReplayId, int
                        mBeReplayUserId, String name) {
                    // Code 1 opens the detail screen for the commented item; code 2 asks the host
                    // to open the reply input, passing mCategory + 1 (category 3 is sent as 4).
                    switch (typeCode) {
                        case 1:
                            // An id of 0 is ignored, so getInfo never builds a request or an
                            // intent for it.
                            if (id != 0) {//id==0的话说明是不正常的数据直接不管
                                getInfo(id);
                            }
                            break;
                        case 2:
                            ((MyDownLoadGamesActivity) getActivity()).showEvaluateMode(mCategory + 1,
                                    articleOrGameId, id, beReplayId, mBeReplayUserId,
                                    name);
                            break;
                    }
                }
            });
        }
//设置加载监听器
        if (game_evaluate_show_recycle != null) {

            game_evaluate_show_recycle.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // For example, pagecount 3 with mPageNo 2 requests page 3; at page 3 the
                    // footer switches to "no more" and a toast is shown.
                    if (mPageCount > mPageNo) {
                        mPageNo += 1;
                        loadDatas();
                        // Set after the request is queued; the response callback runs later, so it
                        // still sees the flag.
                        mIsLoading = true;
                    } else {
                        game_evaluate_show_recycle.setNoMore(true);
                        MyToast.showToast(mContext, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
//网络有数据的加载数据
        if (App.cookieStore != null && isLoadData) {
            initData();
        }
        if (mEvaluateRecyAdapter != null) {
            // Redraws the rows from mDatas on every resume.
            mEvaluateRecyAdapter.notifyDataSetChanged();
        }
    }

    private void loadDatas() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        String path = null;
        // Other users' lists need no session. The user's own list (mIsUser with mTypeCode 1) sends
        // the shared cookies. Category 1, user 1 and page 2 give
        // "ajax_comment/?s=commentlist&type=1&user=1&psize=10&page=2".
        if (!mIsUser || 1 != mTypeCode) {//只要是别人的评论 不是我的
            switch (mCategory) {
                case 1:
                    path = "ajax_comment/?s=commentlist&type=1&user=" + mTypeCode + "&psize=10&page=" +
                            mPageNo;
                    break;
                case 2:
                    path = "ajax_comment/?s=commentlist&type=2&user=" + mTypeCode + "&psize=10&page=" +
                            mPageNo;
                    break;
                case 3:
                    path = "user/load/?s=sscomment&user=" + mTypeCode + "&size=10&page=" + mPageNo;
                    break;
                case 4:
                    path = "ajax_comment/?s=commentlist&type=4&user=" + mTypeCode + "&psize=10&page=" +
                            mPageNo;
                    break;
            }
        } else {
            // Without a logged-in cookie store the own list cannot be fetched; the method stops,
            // the list is left unchanged and any running page-by-page reload ends here.
            if (App.cookieStore == null) {
                mPrg.setVisibility(View.GONE);
                return;
            }
            DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
            // Empties the client's current cookie store before installing App.cookieStore, so only
            // the shared session cookies go with the request.
            httpClient.getCookieStore().clear();
            mHttpUtils.configCookieStore(App.cookieStore);
            switch (mCategory) {
                case 1:
                    path = "ajax_comment/?s=commentlist&type=1&user=" + mTypeCode + "&psize=10&page=" + mPageNo;
                    break;
                case 2:
                    path = "ajax_comment/?s=commentlist&type=2&user=" + mTypeCode + "&psize=10&page=" + mPageNo;
                    break;
                case 3:
                    // For posts the user id comes from preferences rather than mTypeCode, with "0"
                    // when none is stored.
                    path = "user/load/?s=sscomment&user=" + spUtil.getString(mContext, "userId", "0") + "&size=10&page=" + mPageNo;
                    break;
                case 4:
                    path = "ajax_comment/?s=commentlist&type=4&user=" + mTypeCode + "&psize=10&page=" + mPageNo;
                    break;
            }
        }

        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/" + path, new RequestCallBack<String>

                () {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mPrg.setVisibility(View.GONE);
                // refreshComplete is called only for load-more requests; the first load and
                // reloads just hide the progress area.
                if (mIsLoading) {
                    game_evaluate_show_recycle.refreshComplete();
                    mIsLoading = false;
                }
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    // Type 1 means a comment page; the id argument is unused on that path.
                    formatDatas(result, 1, 0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mPrg.setVisibility(View.GONE);
                if (mIsLoading) {
                    game_evaluate_show_recycle.refreshComplete();
                    mIsLoading = false;
                }
                NetStateAndFailDialog.netErrorHint(getActivity());
            }
        });
    }

    /**
     * Categories 1 and 2 need the item's details from app_api.asp first, and the reply reaches
     * formatDatas as type 2; categories 3 and 4 open their detail screens right away with the id
     * as an extra.
     */
    private void getInfo(final int id) {
        String path = null;
        Intent intent = null;
        switch (mCategory) {
            case 1:
                path = "t=appinfo&id=" + id;
                break;
            case 2:
                path = "t=newsinfo&id=" + id;
                break;
            case 3:
                intent = new Intent(mContext, shuoshuoDetalsActivity.class);
                intent.putExtra("shuoshuo_ID", id);
                break;
            case 4://软件集合详情
                intent = new Intent(mContext, AppCollectionDetailActivity.class);
                intent.putExtra("yyjId", id);
                break;
        }
        if (path == null) {//说说和软件集合直接跳转详情
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
                LogUtils.i("http://api.example/app_api.asp?" + path + id);
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/app_api.asp?" +
                        path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            formatDatas(result, 2, id);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            } else {
                // Without a network connection no request is sent and a failure dialog is shown.
                NetStateAndFailDialog.failDialog(mContext);
            }
        }
    }

    /**
     * type 1 parses a comment page into mDatas. type 2 parses a game or article detail and starts
     * its screen, passing along the id given to getInfo.
     */
    private void formatDatas(String result, int type, int id) {
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            switch (type) {
                case 1://处理评论的数据
                    CommentBean commentBean = null;
                    try {
                        // Malformed JSON only prints the stack trace; commentBean stays null and
                        // the list is left untouched.
                        commentBean = mGson.fromJson(result, CommentBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (commentBean != null && commentBean.isSuccess()) {
                        // The flag is cleared on the first successful page of a reload, so the
                        // pages that follow in the same chain are appended, not wiped.
                        if (mDatas != null && mIsClearData) {//等于true就需要清除数据，重新显示
                            mDatas.clear();
                            mIsClearData = false;
                        }
                        if (mDatas != null && mEvaluateRecyAdapter != null) {
                            //更新总页数，加载更多时据此判断是否还有数据
                            mPageCount = commentBean.getPagecount();
                            mDatas.addAll(commentBean.getItems());
                            // A reload from page 3 sets mLastPage to 3. Page 1 arrives, 3 > 1, so
                            // page 2 is requested. Page 2 arrives, 3 > 2, so page 3 is requested.
                            // Page 3 arrives, the two are equal, mLastPage goes back to 0 and the
                            // adapter redraws once with all three pages.
                            if (mLastPage == 0) {//处理第一次进来的情况
                                mEvaluateRecyAdapter.notifyDataSetChanged();
                            } else if (mLastPage > mPageNo) {
                                mPageNo += 1;
                                loadDatas();
                            } else if (mLastPage == mPageNo) {//这里在此加上是处理数据加载第二次第三次的情况
                                mLastPage = 0;
                                mEvaluateRecyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2://处理从发表的评论点进来跳转到详情页面
                    switch (mCategory) {
                        case 1:
                            // Builds an AppInfo for the game detail screen from the parsed fields;
                            // only the first download entry's URL is used, null when the list is
                            // empty, and the package name is left null.
                            GameDetail_RelateGame bean = null;
                            try {
                                bean = mGson.fromJson(result, GameDetail_RelateGame.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (bean != null) {
                                int appInfoId = bean.getID();
                                String viewing = bean.getIco();
                                String hints = bean.getHits();
                                String mLabelStr = bean.getLabels();
                                String mAppTitleStr = bean.getAppTitle();
                                String icon = bean.getIco();
                                String mAppDescStr = bean.getAppText();
                                String softSize = bean.getSize();
                                String mAppDownloadUrl = null;
                                // Checking for null and empty first keeps get(0) from throwing
                                // when the game has no download entries.
                                if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                                    mAppDownloadUrl = bean.getDown().get(0).getUrl();
                                }
                                String time = bean.getTime();
                                String packageName = null;
                                String catalogName = bean.getCatalogName();
                                AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr,
                                        mAppDescStr, icon, viewing, hints, 0, 0, catalogName,
                                        mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);
                                Intent intent2 = new Intent(mContext, GameDowndetailActivity.class);
                                intent2.putExtra("appinfo", appInfo);
                                intent2.putExtra("id",id);
                                mContext.startActivity(intent2);
                            }
                            break;
                        case 2:
                            ArticleBean articleBean = null;
                            try {
                                articleBean = mGson.fromJson(result, ArticleBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            // If the article cannot be parsed or is not marked successful, the
                            // user sees a toast that the article is no longer available.
                            if (articleBean != null && articleBean.isSuccess()) {
                                Intent intent2 = new Intent(mContext, WalkthroughDetailActivity.class);
                                intent2.putExtra("id", articleBean.getID());
                                intent2.putExtra("icon", articleBean.getImage());
                                intent2.putExtra("title", articleBean.getTitle());
                                intent2.putExtra("desc", articleBean.getDesc());
                                intent2.putExtra("label", articleBean.getCatalogname());
                                startActivity(intent2);
                            } else {
                                MyToast.showToast(mContext,"该文章已经下架",Toast.LENGTH_SHORT);
                            }
                            break;

                    }

                    break;
            }
        }
    }
//回调方法，重新加载评论数据
    @Override
    public void successCallbackState(int type) {
        // The type argument is unused, so all four host callbacks trigger the same reload. If the
        // user had scrolled to page 3, mLastPage becomes 3 and the chain in formatDatas ends with
        // mPageNo back at 3.
        mLastPage = mPageNo;//记录当前页，刷新时重新加载到该页
        mPageNo = 1;
        mIsClearData = true;
        loadDatas();
    }


}
