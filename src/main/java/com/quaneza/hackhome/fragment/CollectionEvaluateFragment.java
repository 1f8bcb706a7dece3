/*
 * Shows the newest comments on one collection as a paged list and lets the user support a comment,
 * start a reply, or open an app's detail page from a comment row. The first load, each load-more
 * and each refresh after posting all go through addData. addData builds the page URL from mYyjId
 * and pageNo, then appends rows to mDatas, or clears them first when isClearData is set. The
 * shared fields pageNo, mPageCount, mIsLoadMore and isClearData carry paging state between the
 * scroll listener, the request callbacks and the host activity. initView must run before initData,
 * because it creates the HTTP client, the Gson instance and the views that the callbacks use.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.adapter.EvaluateRecycleAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.utils.LogUtils;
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

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 合集对应的最新评论
 */
public class CollectionEvaluateFragment extends BaseFragment implements AppCollectionDetailActivity.EvaluateSuccess
{
    /**
     * addData appends the collection id and then "&page=" plus pageNo, so id 12 on page 2 requests
     * "...type=4&id=12&page=2".
     */
    public static final String COLLECTION_EVALUATE_LIST = "ajax_comment/?s=commentlist&type=4&id=";
    /**
     * The support branch of the adapter callback appends the target comment id to this path.
     */
    public static final String COLLECTION_DIGGER = "ajax_comment/?s=dig&id=";
    /**
     * Read from the "id" argument in onCreate; it stays 0 when the fragment has no arguments.
     */
    private int mYyjId;
    private HttpUtils mHttpUtils;
    private Context mContext;
    private FrameLayout mDataLoading;
    private LRecyclerView lRecyclerView;
    private EvaluateRecycleAdapter mAdapter;
    /**
     * Page to request, starting at 1; load-more raises it before sending, and a failed load-more
     * lowers it again.
     */
    private int pageNo = 1;
    /**
     * Total page count from the last successful response; it is 0 until then, so a load-more
     * before the first success goes to the no-more branch.
     */
    private int mPageCount;
    private List<CommentBean.ItemsBean> mDatas = new ArrayList<>();
    /**
     * True only while a load-more request is pending; the callbacks use it to stop the footer
     * animation and, on failure, to undo the page increment.
     */
    private boolean mIsLoadMore = false;
    /**
     * Set by successRefreshEvaluate and consumed once by the next successful response, which
     * clears mDatas before adding the new page.
     */
    private boolean isClearData = false;
    private Gson mGson;
    private TextView tv_empty_view;


    /**
     * The id is stored in the arguments rather than a field, so onCreate can read it again when
     * the fragment is re-created.
     */
    public static CollectionEvaluateFragment newInstance(int yyjId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("id", yyjId);
        CollectionEvaluateFragment fragment = new CollectionEvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        mContext = weakReference.get();

        // Registers this fragment with the host through initEvaluate; successRefreshEvaluate is
        // the method the host then calls.
        if (context instanceof AppCollectionDetailActivity)
        {
            ((AppCollectionDetailActivity) mContext).initEvaluate(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mYyjId = getArguments().getInt("id");
        }
    }

    @Override
    public View initView()
    {
        // The request client and Gson are created here, so addData and the click callbacks depend
        // on initView having run first.
        View view = View.inflate(mContext, R.layout.fragment_collection_evaluate, null);

        mHttpUtils = new HttpUtils();
        mGson = new Gson();
        // Connect and socket timeouts are both 10 s. A cache expiry of 0 keeps the xUtils client
        // from answering a repeated page URL from its response cache.
        mHttpUtils.configTimeout(10 * 1000);
        mHttpUtils.configSoTimeout(10 * 1000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.show_message_recycle_view);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mDataLoading = (FrameLayout) view.findViewById(R.id.net_data_loading);
        tv_empty_view = (TextView) view.findViewById(R.id.empty_view);
        // The adapter is built over mDatas itself, so the clear and addAll calls on that list,
        // followed by notifyDataSetChanged, are what change the rows.
        mAdapter = new EvaluateRecycleAdapter(mContext, mDatas);
        lRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        lRecyclerView.setLoadMoreEnabled(true);
        // Pull refresh is off; the list reloads from page 1 only through successRefreshEvaluate.
        lRecyclerView.setPullRefreshEnabled(false);
        initListener();
        return view;
    }

    private void initListener()
    {
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // A request goes out only while pages remain. With mPageCount 3 and pageNo 2,
                // pageNo becomes 3 and page 3 is requested; with pageNo already 3, the footer
                // switches to no-more.
                if (mPageCount > pageNo)
                {
                    pageNo++;
                    mIsLoadMore = true; // 由于刷新内容之后需要停止加载动画,此处之心加载更多为true,则刷新之后停止加载
                    addData();
                } else
                {
                    lRecyclerView.setNoMore(true);
                    MyToast.showToast(mContext, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                }
            }
        });

        if (mAdapter != null)
        {
            mAdapter.initInterfacer(new EvaluateRecycleAdapter.ISupportOrReplay()
            {
                @Override
                public void toInternetCheck(int operateId, int targetId, int typeAt, int targetUserId, String des)
                {
                    // Code 0 sends a support request for targetId. Codes 1 and 2 pass all
                    // arguments to the host's initEvaluateMode. Code 3 fetches app info for
                    // targetId and opens its detail page. Any other code does nothing.
                    switch (operateId)
                    {
                        case 0: // 0  支持
                            supportAuthor("http://api.example/" + COLLECTION_DIGGER + targetId);
                            break;
                        case 1:   // 回帖
                            ((AppCollectionDetailActivity) mContext).initEvaluateMode(operateId, targetId, typeAt, targetUserId, des);
                            break;
                        case 2: // 评论
                            ((AppCollectionDetailActivity) mContext).initEvaluateMode(operateId, targetId, typeAt, targetUserId, des);
                            break;
                        case 3: // 跳转
                            getAppInfo(targetId);
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void initData()
    {
        // The first load uses the pageNo of 1 set by the field initializer.
        addData();
    }

    /**
     * 加载最新评论
     */
    private void addData()
    {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext))
        {
            // With mYyjId 7 and pageNo 1 this builds
            // ".../ajax_comment/?s=commentlist&type=4&id=7&page=1".
            String path = "http://api.example/" + COLLECTION_EVALUATE_LIST + mYyjId + "&page=" + pageNo;
            DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
            if (httpClient != null)
            {
                // Before each list request the client's cookies are cleared and its cookie store
                // is unset, so no cookies kept from earlier calls go with it.
                httpClient.getCookieStore().clear();
            }
            mHttpUtils.configCookieStore(null);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    mDataLoading.setVisibility(View.GONE);
                    String result = responseInfo.result;
                    // An empty body leaves both the list and the empty view unchanged; a
                    // load-more ends and takes its page back.
                    if (TextUtils.isEmpty(result))
                    {
                        failTogetData();
                    } else
                    {
                        if (mGson == null)
                        {
                            mGson = new Gson();
                        }

                        CommentBean commentBean = mGson.fromJson(result, CommentBean.class);
                        if (commentBean != null && commentBean.isSuccess())
                        {
                            if (mIsLoadMore)
                            {
                                lRecyclerView.refreshComplete();
                                mIsLoadMore = false;
                            }
                            // The total is taken from every success, so the load-more check always
                            // compares against the latest count.
                            mPageCount = commentBean.getPagecount();
                            // After a refresh the list is emptied only here, once page 1 has
                            // arrived, so the old rows stay visible while the request is pending.
                            if (isClearData)
                            {
                                mDatas.clear();
                                isClearData = false;
                            }
                            // Rows are appended in the order the server returns them, page after
                            // page.
                            mDatas.addAll(commentBean.getItems());
                            mAdapter.notifyDataSetChanged();
                        } else
                        {
                            // A response without success shows the empty view and keeps any rows
                            // already loaded; a load-more takes its page back.
                            failTogetData();
                            lRecyclerView.refreshComplete();
                            tv_empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s)
                {
                    // A transport failure shows an error hint and hides the loading view; rows
                    // already loaded stay.
                    NetStateAndFailDialog.netErrorHint(mContext);
                    mDataLoading.setVisibility(View.GONE);
                    failTogetData();
                }
            });
        } else
        {
            // When offline, no request is sent and the loading view keeps its current state; a
            // load-more ends and takes its page back.
            NetStateAndFailDialog.failDialog(mContext);
            failTogetData();
        }
    }

    private void failTogetData()
    {
        // Only a pending load-more is rolled back. If page 3 fails, pageNo returns to 2, so the
        // next scroll asks for page 3 again. Failures of the first load or of a refresh leave
        // pageNo as it is.
        if (mIsLoadMore)
        {
            pageNo--;
            lRecyclerView.refreshComplete();
            mIsLoadMore = false;
        }
    }

    /**
     * 点赞
     */
    private void supportAuthor(String path)
    {
        // The result is only logged; the list and its counts are not updated after a support.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext))
        {
            if (!TextUtils.isEmpty(path))
            {
                // 点赞
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        String result = responseInfo.result;
                        LogUtils.i(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            }
        } else
        {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    /**
     * 跳转app详情页
     */
    private void getAppInfo(int appId)
    {
        // Unlike the other requests, nothing at all is shown when the network is unavailable.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext))
        {
            if (mHttpUtils == null)
            {
                mHttpUtils = new HttpUtils();
            }
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/app_api.asp?t=appinfo&id=" + appId, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result))
                    {
                        // Uses the Gson created in initView.
                        GameDetail_RelateGame gameDetailRelateGame = mGson.fromJson(result, GameDetail_RelateGame.class);
                        if (gameDetailRelateGame != null)
                        {
                            int id = gameDetailRelateGame.getID();
                            String iconUrl = gameDetailRelateGame.getIco();
                            String hits = gameDetailRelateGame.getHits();
                            String language = gameDetailRelateGame.getLabels();
                            String appTitle = gameDetailRelateGame.getAppTitle();
                            String appIco = gameDetailRelateGame.getIco();
                            String appDesc = gameDetailRelateGame.getAppText();
                            String appSize = gameDetailRelateGame.getSize();
                            String animPrevUrl = null;
                            List<GameDetail_RelateGame.DownBean> downBeans = gameDetailRelateGame.getDown();
                            // The preview URL comes from the first download entry and stays null
                            // when the download list is missing or empty.
                            if (downBeans != null && !downBeans.isEmpty())
                            {
                                animPrevUrl = downBeans.get(0).getUrl();
                            }
                            String updateTime = gameDetailRelateGame.getTime();
                            String packName = gameDetailRelateGame.packageName;
                            String appType = gameDetailRelateGame.getCatalogName();
                            // getIco supplies both icon arguments, and the numeric fields are
                            // passed as 0; the detail page receives this object under "appinfo"
                            // and the id under "id".
                            AppInfo appInfo = new AppInfo(id, appTitle, appDesc, appIco, iconUrl, hits, 0, 0, appType, language, appSize, animPrevUrl, updateTime, packName, 0, 0);
                            Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                            intent.putExtra("appinfo", appInfo);
                            intent.putExtra("id", id);
                            // If GameDowndetailActivity is already in the task, the activities
                            // above it are finished and that instance is reused rather than a new
                            // one stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else
                        {
                            // This toast appears only when the body parses to null; an empty body
                            // does nothing.
                            MyToast.showToast(mContext, "游戏已下架", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s)
                {
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        }
    }


    /**
     * The host calls this after a comment is posted. The next successful load replaces the list
     * with the first page.
     */
    @Override
    public void successRefreshEvaluate()
    {
        // The empty view is hidden before reloading; a response without success shows it again.
        tv_empty_view.setVisibility(View.GONE);
        isClearData = true;
        // Resetting to page 1 means the refreshed list starts from the first page, and mPageCount
        // is replaced by that response's total.
        pageNo = 1;
        addData();
    }
}
