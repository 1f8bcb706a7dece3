/*
 * Shows one of three message lists for the signed-in user, chosen by the "type" argument given to
 * newInstance: replies to the user (1), messages from the site (2) and posts by followed users
 * (3). The type code picks the adapter and empty hint in addAdapter, the request address and page
 * size in loadData, and the parser branch in formatData, so all three places must agree on it.
 * Item clicks from each adapter's callback go through getInfo, which either opens a screen at once
 * or fetches details and hands the response to formatData under a numeric kind. Paging state
 * (mPageNo, mPageCount, mIsRefrsah, mIsLoadMore) is shared between the list listeners and the
 * request callbacks.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.faxian_ylqdetalActivity;
import com.quaneza.hackhome.activity.shuoshuoDetalsActivity;
import com.quaneza.hackhome.activity.topicImagesActivity;
import com.quaneza.hackhome.activity.wodeActivities.MyMessageActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.MessageBeReplayAdapter;
import com.quaneza.hackhome.adapter.MessageFormWebsiteAdapter;
import com.quaneza.hackhome.adapter.MyAttentionPersionDynamic;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ArticleBean;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.GiftDetailBean;
import com.quaneza.hackhome.bean.shuoshuoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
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

/**
 * 我的消息中，标签切换
 * DESC : 他的消息分3类模式（1）他人留言你的消息
 * (2)游戏主页来自官方消息
 * (3)你所关注人的说说回复信息
 */

public class MyMessageFragment extends BaseFragment implements MyMessageActivity.ICallbackEvaluate {
    private LRecyclerView mRecycle;     //消息列表
    private MessageBeReplayAdapter mEvaluateRecyAdapter;      //点评消息适配器
    private MessageFormWebsiteAdapter mFormWebsiteAdapter;    //来自网站消息适配器
    private MyAttentionPersionDynamic mAttentionAdapter;    //关注的用户动态适配器
    /**
     * Backing list shared by the reply and site adapters; only one of them is created for a
     * fragment, chosen by mTypeCode, and formatData appends parsed comments here.
     */
    private List<CommentBean.ItemsBean> mCommitBeanList = new ArrayList<>();
    private List<shuoshuoBean.ItemsBean> mAttentionList = new ArrayList<>();   //关注的用户列表(说说列表)
    /**
     * Created lazily in getInfo and replaced on every loadData call through initNetUtils.
     */
    private HttpUtils mHttpUtils;
    private Gson mGson;
    /**
     * 1-based page for the next request; onRefresh resets it to 1, onLoadMore increments it and a
     * failed load-more steps it back.
     */
    private int mPageNo = 1;
    /**
     * Taken from the last parsed response; it stays 0 until one arrives, so load-more reports no
     * more data before the first page has loaded.
     */
    private int mPageCount;              //总页数
    /**
     * When true, formatData clears the list before appending; it is reset together with
     * mIsRefrsah.
     */
    private boolean mIsClearDatas;        //是否清除上次的数据
    /**
     * Set by pull-to-refresh; formatData clears it after wiping the old items, and a failed
     * request clears it in onFailure.
     */
    private boolean mIsRefrsah;
    /**
     * Set only while a load-more request is in flight; both request callbacks reset it.
     */
    private boolean mIsLoadMore;
    /**
     * Expected to be 1, 2 or 3 from the "type" argument; any other value matches no case in
     * addAdapter or loadData.
     */
    private int mTypeCode;        //类型码
    private LinearLayout ll_pro;
    private ProgressWheel pg_wheel;    //数据加载中的滚动条
    private Context mContext;
    /**
     * Set from pTypeCode when a reply item with ppID 4 is opened; getInfo kind 4 compares it with
     * the stored local user id, and the follow list's comment action passes it on to the activity.
     */
    private int userId = 0;       //记录要回复的用户的id
    /**
     * Index into mAttentionList set just before a like request; formatData kind 5 increments the
     * like count of the item at this index.
     */
    private int mSupportPosition = 0;    //点赞位置
    private int mEvaluateIndex;      //记录回复哪条评论
    private TextView tvEmptyHints;          //空视图提示

    /**
     * Stores the list type in the arguments so onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static MyMessageFragment newInstance(int type) {
        MyMessageFragment fragment = new MyMessageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attached context, which later launches screens and is checked for being a
        // MyMessageActivity host.
        WeakReference<Context> weakReference = new WeakReference<>(context);
        mContext = weakReference.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收传递过来的参数
        if (getArguments() != null) {
            // Without arguments mTypeCode stays 0, which matches no list type. onAttach has
            // already set mContext by this point, so the host check below can register this
            // fragment as the evaluation callback for reply lists.
            mTypeCode = getArguments().getInt("type");
        }
        //类型为1（回复我的）时注册评论回调
        if (1 == mTypeCode && mContext instanceof MyMessageActivity) {
            ((MyMessageActivity) mContext).setEvaluateListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View initView() {
        // Inflated without a parent; the views found here must exist before addAdapter and
        // initSkin use them.
        View view = View.inflate(getActivity(), R.layout.fragment_my_message, null);
        mRecycle = (LRecyclerView) view.findViewById(R.id.my_message_recycle);
        // The empty view appears when the adapter has no items; its hint text is set per type in
        // addAdapter, and type 2 keeps the layout's default text.
        mRecycle.setEmptyView(view.findViewById(R.id.empty_view));     //设置空view
        tvEmptyHints = (TextView) view.findViewById(R.id.tv_empty_hints);
        ll_pro = (LinearLayout) view.findViewById(R.id.ll_my_message__pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        mRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecycle.setHasFixedSize(true);      //我的消息列表的item大小固定
        mRecycle.setPullRefreshEnabled(true);
        // addAdapter must run before initListener, because initListener wires click callbacks only
        // to the adapter that is non-null.
        addAdapter();
        initListener();
        //设置滚动条颜色
        initSkin();
        return view;
    }

    /**
     * 给滚动条设置颜色
     */
    private void initSkin() {
        // Night mode wins over a custom skin; the default color is used only when neither is
        // active.
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    /**
     * 加载适配器
     */
    private void addAdapter() {
        // Types 1 and 2 both bind mCommitBeanList and have load-more turned off, while type 3
        // binds mAttentionList and is the only one that pages upward.
        switch (mTypeCode) {
            case 1:
                tvEmptyHints.setText(getResources().getString(R.string.no_msg_by_replay));
                mRecycle.setLoadMoreEnabled(false);           //回复我的消息的模式没有上拉加载
                mEvaluateRecyAdapter = new MessageBeReplayAdapter(mContext, mCommitBeanList);
                mRecycle.setAdapter(new LRecyclerViewAdapter(mEvaluateRecyAdapter));
                break;

            case 2:
                mRecycle.setLoadMoreEnabled(false);           //来自网站的消息的模式没有上拉加载
                mFormWebsiteAdapter = new MessageFormWebsiteAdapter(mContext, mCommitBeanList);
                mRecycle.setAdapter(new LRecyclerViewAdapter(mFormWebsiteAdapter));
                break;

            case 3:
                mRecycle.setLoadMoreEnabled(true);       //关注某人的更新后有上拉加载
                tvEmptyHints.setText(getResources().getString(R.string.no_attention));
                mAttentionAdapter = new MyAttentionPersionDynamic(mContext, mAttentionList);
                mRecycle.setAdapter(new LRecyclerViewAdapter(mAttentionAdapter));
                break;
        }
    }

    /**
     * 分别初始化3种模式的监听器
     */
    private void initListener() {
        //下拉刷新和上拉加载
        if (mRecycle != null) {
            // A pull always restarts from page 1, and mIsRefrsah tells formatData to replace the
            // list rather than append to it.
            mRecycle.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mIsRefrsah = true;
                    mPageNo = 1;
                    loadData();
                }
            });
            mRecycle.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Compares against the page count from the last response: with pagecount 4 and
                    // mPageNo 3 it requests page 4, and at mPageNo 4 it shows the toast and marks
                    // the list as finished.
                    if (mPageCount > mPageNo) {
                        mIsLoadMore = true;
                        ++mPageNo;
                        loadData();
                    } else {
                        MyToast.showToast(mContext, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                        mRecycle.setNoMore(true);
                    }
                }
            });
        }

        if (mEvaluateRecyAdapter != null) {
            // type selects the action: 0 opens the commented item, 1 opens a user center, 2 starts
            // a reply through the host activity.
            mEvaluateRecyAdapter.initInterface(new MessageBeReplayAdapter.ICallbackBeReplayInfo() {

                @Override
                public void successCallbackInfo(int type, final int clickIndex, int pID, int pTypeCode, int ppID, int upID, int ptCode, String nickName) {
                    switch (type) {
                        case 0:         //跳转到相应的评论处
                            // ppID decides which id is the target: by default pID; for 4 pID is
                            // kept and pTypeCode is remembered in userId; for 12 the target is
                            // pTypeCode. For example ppID 12 with pTypeCode 57 becomes getInfo(57,
                            // 12), which opens user 57's center.
                            int id = pID;
                            switch (ppID) {
                                case 4:
                                    id = pID;
                                    userId = pTypeCode;
                                    break;
                                case 12:
                                    id = pTypeCode;
                                    break;
                            }
                            getInfo(id, ppID);
                            break;
                        case 1:   //点击个人头像切换到个人中心
                            // The user id for an avatar click arrives in ppID.
                            goToCustomInfo(ppID);
                            break;
                        case 2:
                            // Remembers which reply item the answer refers to before the host
                            // activity shows its input.
                            mEvaluateIndex = clickIndex;
                            //准备进行评论
                            readyForEvaluate(pID, pTypeCode, ppID, upID, ptCode, nickName);
                            break;
                    }
                }
            });
        }

        if (mFormWebsiteAdapter != null) {
            mFormWebsiteAdapter.initInterface(new MessageFormWebsiteAdapter.ICallbackSiteMessage() {
                @Override
                public void successCallbackInfo(int clickType, int clickID) {
                    switch (clickType) {
                        case 1:       //游戏，弹出详情
                            // Click types 1 to 3 equal the kinds getInfo fetches and formatData
                            // parses, so they are passed through unchanged.
                            getInfo(clickID, clickType);
                            break;

                        case 2:     //文档
                            getInfo(clickID, clickType);
                            break;

                        case 3:    //礼包
                            getInfo(clickID, clickType);
                            break;

                        case 4:
                            // A post opens directly without a request, with the input method kept
                            // closed.
                            Intent talkIntent = new Intent(mContext, shuoshuoDetalsActivity.class);
                            talkIntent.putExtra("shuoshuo_ID", clickID);
                            talkIntent.putExtra("shuoshuo_huifu", false);  //说说详情不弹出输入法
                            startActivity(talkIntent);
                            break;

                        case 5:   //视频
                            toVideoAC(clickID);
                            break;

                        case 10:
                            Intent myintent = new Intent(mContext, myinfosActvity.class);
                            myintent.putExtra("userId", clickID);
                            String userLocalId = spUtil.getString(mContext, "userId", null);
                            // userType 0 (own profile) needs both the login flag and a stored id
                            // equal to clickID; every other case opens it as another user's
                            // profile.
                            if (spUtil.getBoolean(mContext, "isthedenglu", false) && !TextUtils.isEmpty(userLocalId)) {
                                if (clickID == Integer.parseInt(userLocalId)) {
                                    myintent.putExtra("userType", 0);   //查看自己
                                } else {
                                    myintent.putExtra("userType", 1);    //查看別人
                                }
                            } else {
                                myintent.putExtra("userType", 1);    //查看別人
                            }
                            startActivity(myintent);
                            break;
                    }
                }
            });
        }

        if (mAttentionAdapter != null) {
            // idOrUrl holds a numeric id for most types, an image value for 4 and an "id,position"
            // pair for 5; the numeric cases parse it with Integer.parseInt, so it must hold a
            // decimal integer there.
            mAttentionAdapter.setItemListener(new MyAttentionPersionDynamic.CallbackListener() {
                @Override
                public void successCallbackListener(int type, Object idOrUrl) {
                    switch (type) {
                        case 1:  //点击用户头像
                            int id = Integer.parseInt(idOrUrl.toString());
                            goToCustomInfo(id);
                            break;

                        case 2:  //点击游戏
                            id = Integer.parseInt(idOrUrl.toString());
                            // Game clicks (types 2 and 7) both fetch game details as kind 1.
                            getInfo(id, 1);
                            break;

                        case 3:     //点击说说
                            id = Integer.parseInt(idOrUrl.toString());
                            // Kind 4 opens the collection screen directly in getInfo, using userId
                            // to pick its typeCode.
                            getInfo(id, 4);
                            break;

                        case 4:  //点击查看图片
                            Intent intent = new Intent(mContext, topicImagesActivity.class);
                            intent.putExtra("image", idOrUrl.toString());
                            intent.putExtra("clickIndex", 1);
                            mContext.startActivity(intent);
                            break;

                        case 5:  //点赞
                            String idWithPosition = idOrUrl.toString();
                            // A like needs both the post id and its row: for "812,3",
                            // mSupportPosition becomes 3 and getInfo(812, 5) is sent, so the
                            // response can update row 3. A value without a comma is ignored.
                            if (idWithPosition.contains(",")) {    //需要值和值的位置一起
                                String[] split = idWithPosition.split(",");
                                mSupportPosition = Integer.parseInt(split[1]);
                                id = Integer.parseInt(split[0]);
                                getInfo(id, 5);
                            }
                            break;

                        case 6:    //点评他(她)的说说
                            // Forwards to the host activity's input with the post id and the
                            // remembered userId; nothing happens when the host is another
                            // activity.
                            if (mContext instanceof MyMessageActivity) {
                                ((MyMessageActivity) mContext).showEvaluateMode(11, Integer.parseInt(idOrUrl.toString()),
                                        0, 0, userId, "点评他(她)的说说", 2);
                            }
                            break;

                        case 7:  //点击游戏
                            id = Integer.parseInt(idOrUrl.toString());
                            getInfo(id, 1);
                            break;

                        case 8:            //点击说说的回复
                            id = Integer.parseInt(idOrUrl.toString());
                            // Kind 11 opens the post detail with the reply flag set to true,
                            // unlike the site message click.
                            getInfo(id, 11);
                            break;
                    }
                }
            });
        }

    }

    private void toVideoAC(int id) {
        //去视频播放
        Intent videoIntent = new Intent(getActivity(), faxian_ylqdetalActivity.class);
        // CLEAR_TOP reuses an existing video screen in the task by closing the screens above it.
        videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        videoIntent.putExtra("video_ID", id);
        startActivity(videoIntent);
        // The slide animation is set right after startActivity so it applies to this transition.
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    private void goToCustomInfo(int id) {           //到用户个人中心
        // Id 0 marks a user who cannot be viewed, so a toast is shown instead of opening the
        // center.
        if (id == 0) {
            MyToast.showToast(mContext, "用户目前处于隐身状态，无法查看", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(mContext, myinfosActvity.class);
            intent.putExtra("userId", id);
            // Always opened as another user's profile, without comparing to the local id.
            intent.putExtra("userType", 1);
            mContext.startActivity(intent);
        }
    }

    /**
     * 弹出评论输入框
     *
     * @param ptCode 对应的评论类型
     */
    private void readyForEvaluate(int pID, int pTypeCode, int ppID, int upID, int ptCode, String nickName) {
        // Only a MyMessageActivity host can show the input; reply items pass 1 as the last
        // argument, while the follow list's comment action passes 2.
        if (mContext instanceof MyMessageActivity) {
            ((MyMessageActivity) mContext).showEvaluateMode(ptCode,
                    pID, pTypeCode, ppID, upID, nickName, 1);
        }
    }


    /**
     * Kinds 1 (game), 2 (article), 3 (gift) and 5 (like) need a request whose body goes to
     * formatData under the same kind; kinds 4, 11, 12 and 13 open a screen directly. Every kind
     * must pass the network check first.
     */
    private void getInfo(int id, int type) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        // Only kinds 1, 2, 3 and 5 get an address; kinds 4, 11, 12 and 13 are handled before the
        // request and do not need one.
        String path = null;
        switch (type) {
            case 1:  //游戏信息
                path = "http://api.example/app_api.asp?t=appinfo&id=" + id;
                break;

            case 2:  //文档信息
                path = "http://api.example/app_api.asp?t=newsinfo&id=" + id;
                break;

            case 3:  //礼包信息
                path = "http://api.example/app_api.asp?t=libaoinfo&id=" + id;
                break;

            case 5:         //点赞
                path = "http://api.example/user/ajax/?s=digss&id=" + id;
                break;
        }
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (4 == type) { //应用集说说
                Intent intent = new Intent(mContext, AppCollectionDetailActivity.class);
                String userLocalId = spUtil.getString(mContext, "userId", null);
                // typeCode 1 is passed only when the user remembered in userId is the local user;
                // a missing stored id gives 0.
                if (!TextUtils.isEmpty(userLocalId) && userId == Integer.parseInt(userLocalId)) {
                    intent.putExtra("typeCode", 1);
                } else {
                    intent.putExtra("typeCode", 0);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The collection id is the clicked id; CLEAR_TOP reuses an existing collection
                // screen in the task.
                intent.putExtra("yyjId", id);
                mContext.startActivity(intent);
            } else if (11 == type) { //说说
                Intent intent = new Intent(mContext, shuoshuoDetalsActivity.class);
                intent.putExtra("shuoshuo_ID", id);
                intent.putExtra("shuoshuo_huifu", true);
                mContext.startActivity(intent);
            } else if (12 == type) {  //个人中心
                Intent intent = new Intent(mContext, myinfosActvity.class);
                String userLocalId = spUtil.getString(mContext, "userId", null);
                // Without a stored local id the own-or-other decision cannot be made, so only the
                // toast is shown and nothing opens.
                if (TextUtils.isEmpty(userLocalId)) {
                    MyToast.showToast(mContext, "账户异常，请重新登录！", Toast.LENGTH_SHORT);
                } else {
                    // The own profile opens as userType 0 and any other id as 1, matching the rule
                    // used for site message user clicks.
                    if (id == Integer.parseInt(userLocalId)) {
                        intent.putExtra("userType", 0);  //自己查看
                    } else {
                        intent.putExtra("userType", 1);  //查看他人
                    }
                    intent.putExtra("userId", id);
                    mContext.startActivity(intent);
                }
            } else if (13 == type) {  //视频
                toVideoAC(id);
            } else {
                // The response is parsed in the callback under the same kind; an empty body is
                // dropped without any message.
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            formatData(result, type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            }
        } else {
            // Without network no kind is handled, including those that only open a screen.
            NetStateAndFailDialog.failDialog(mContext);
        }

    }

    @Override
    public void initData() {
        // Network is checked before the login flag; on either failure the progress bar is hidden
        // here, since no request will run to hide it.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (spUtil.getBoolean(getActivity(), "isthedenglu", false)) {
                // The progress bar stays visible until loadData's callback hides it.
                loadData();
            } else {
                ll_pro.setVisibility(View.GONE);
                MyToast.showToast(mContext, "账户异常，请重新登录", Toast.LENGTH_SHORT);
                NetStateAndFailDialog.login(mContext);
            }
        } else {
            ll_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(mContext);
        }
    }


    private void loadData() {
        String path = null;
        // Replies and site messages ask for 30 items a page, the follow list for 10; the page
        // number comes from mPageNo.
        switch (mTypeCode) {
            case 1:
                path = "http://api.example/user/ajax/?s=reply&psize=30&page=" + mPageNo;
                break;

            case 2:
                path = "http://api.example/user/ajax/?s=getmsg&psize=30&page=" + mPageNo;
                break;

            case 3:
                path = "http://api.example/user/fans/?s=followsay&psize=10&page=" + mPageNo;
                break;
        }
        // A fresh client and Gson are built for every page request, with 7 second timeouts and no
        // cache.
        initNetUtils();
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        if (App.cookieStore != null) {      //cookie有值时需要设置
            // Attaches the app-wide cookie store so the list request carries its cookies.
            mHttpUtils.configCookieStore(App.cookieStore);
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                //有上拉加载或者下拉刷新都要去除刷新的动画
                if (mIsLoadMore || mIsRefrsah) {
                    // Only mIsLoadMore is cleared here; mIsRefrsah stays true until formatData has
                    // cleared the old items.
                    mRecycle.refreshComplete();
                    mIsLoadMore = false;
                }
                ll_pro.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(result)) {
                    // Kind 0 means a list page; formatData picks the parser by mTypeCode.
                    formatData(result, 0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ll_pro.setVisibility(View.GONE);
                if (mIsLoadMore || mIsRefrsah) {
                    mRecycle.refreshComplete();
                    // A failed load-more rolls back the page step from onLoadMore, for example 3
                    // back to 2, so the next pull asks for the same page again.
                    if (mIsLoadMore) {
                        --mPageNo;
                        mIsLoadMore = false;
                    }
                    mIsRefrsah = false;
                }
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        });
    }

    private void initNetUtils() {
        mHttpUtils = new HttpUtils();
        mGson = new Gson();
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        // An expiry of 0 keeps repeated GETs of the same page from being answered out of the
        // client cache.
        mHttpUtils.configCurrentHttpCacheExpiry(0);    //设置缓存时间为0
    }

    private void formatData(String result, int type) {
        LogUtils.i(result);
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            CommentBean commentBean;
            switch (type) {
                case 0:   //解析评论
                    // Types 1 and 2 share the CommentBean format; type 3 uses shuoshuoBean.
                    if (3 != mTypeCode) {
                        try {
                            commentBean = mGson.fromJson(result, CommentBean.class);
                            if (commentBean != null && commentBean.isSuccess()) {
                                //下拉刷新或需要清除数据时，先清除上次的数据
                                if ((mCommitBeanList != null && mEvaluateRecyAdapter != null) || (mCommitBeanList != null && mFormWebsiteAdapter != null)) {
                                    // A refresh replaces the list; otherwise the page is appended,
                                    // so a second page of 30 items brings the list to 60.
                                    if (mIsRefrsah || mIsClearDatas) {
                                        mCommitBeanList.clear();
                                        mIsRefrsah = false;
                                        mIsClearDatas = false;
                                    }
                                    List<CommentBean.ItemsBean> items = commentBean.getItems();
                                    mCommitBeanList.addAll(items);
                                    // mPageCount is what onLoadMore compares against, although
                                    // load-more is off for types 1 and 2.
                                    mPageCount = commentBean.getPagecount();
                                    // The adapter that exists matches mTypeCode, so choosing by
                                    // type notifies the one on screen.
                                    if (2 != mTypeCode) {
                                        mEvaluateRecyAdapter.notifyDataSetChanged();
                                    } else {
                                        mFormWebsiteAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only printed; the list stays as it was.
                            e.printStackTrace();
                        }
                    } else {    //我的消息里面关注他人动态
                        shuoshuoBean shuoshuoBean = null;
                        try {
                            shuoshuoBean = mGson.fromJson(result, com.quaneza.hackhome.bean.shuoshuoBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (shuoshuoBean != null && shuoshuoBean.isSuccess()) {
                            // The page count is updated even when the items are empty, so
                            // onLoadMore sees the latest total.
                            mPageCount = shuoshuoBean.getPagecount();
                            if (mIsRefrsah || mIsClearDatas) {
                                mAttentionList.clear();
                                mIsRefrsah = false;
                                mIsClearDatas = false;
                            }
                            List<shuoshuoBean.ItemsBean> items = shuoshuoBean.getItems();
                            if (items != null && items.size() > 0) {
                                mAttentionList.addAll(items);
                            }
                            // The adapter is notified even when no items were added, so a refresh
                            // that returns none leaves the empty view showing.
                            if (mAttentionAdapter != null) {
                                mAttentionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 1:  //跳转至游戏详情
                    GameDetail_RelateGame bean = null;
                    try {
                        bean = mGson.fromJson(result, GameDetail_RelateGame.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (bean != null) {
                        // Builds an AppInfo from the detail response for GameDowndetailActivity;
                        // the download address is the first entry of the Down list, or null when
                        // that list is missing or empty.
                        int appInfoId = bean.getID();
                        String viewing = bean.getIco();
                        String hints = bean.getHits();
                        String mLabelStr = bean.getLabels();
                        String mAppTitleStr = bean.getAppTitle();
                        String icon = bean.getIco();
                        String mAppDescStr = bean.getAppText();
                        String softSize = bean.getSize();
                        String mAppDownloadUrl = null;
                        if (bean.getDown() != null && bean.getDown().size() > 0) {
                            mAppDownloadUrl = bean.getDown().get(0).getUrl();
                        }
                        String time = bean.getTime();
                        String packageName = bean.packageName;
                        String catalogName = bean.getCatalogName();
                        AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon,
                                viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl,
                                time, packageName, 0, 0);
                        Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("appinfo", appInfo);
                        intent.putExtra("id", appInfoId);
                        mContext.startActivity(intent);
                    } else {
                        // A body that cannot be parsed into a game leaves bean null and lands
                        // here.
                        MyToast.showToast(mContext, "该游戏正在预约中", Toast.LENGTH_SHORT);
                    }
                    break;

                case 2:   //文档跳转
                    ArticleBean articleBean = null;
                    try {
                        articleBean = mGson.fromJson(result, ArticleBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Unlike the game and gift kinds, the article opens only when isSuccess is
                    // true.
                    if (articleBean != null && articleBean.isSuccess()) {
                        Intent intent = new Intent(mContext, WalkthroughDetailActivity.class);
                        intent.putExtra("id", articleBean.getID());
                        intent.putExtra("icon", articleBean.getImage());
                        intent.putExtra("title", articleBean.getTitle());
                        intent.putExtra("desc", articleBean.getDesc());
                        intent.putExtra("label", articleBean.getCatalogname());
                        startActivity(intent);    //无动画
                    } else {
                        MyToast.showToast(mContext, "该文章正在火速上架", Toast.LENGTH_SHORT);
                    }
                    break;

                case 3:    //礼包详情
                    GiftDetailBean giftBean = null;
                    try {
                        giftBean = mGson.fromJson(result, GiftDetailBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (giftBean != null) {
                        // Copies the detail into the list item type that GiftDetailActivity
                        // receives as its "bean" extra.
                        GiftBean.ItemsBean itemsBean = new GiftBean.ItemsBean(giftBean.getId(), giftBean.getTitle(), giftBean.getAI_desc(),
                                giftBean.getContent(), giftBean.getUseMethod(), giftBean.getPlatform(), giftBean.getText(),
                                giftBean.getOperator(), "通服", giftBean.getAI_AppLogo(), giftBean.getAI_Hits(), 111,
                                23, 11, null, giftBean.getsTime(), giftBean.geteTime(), giftBean.getAI_ID(), giftBean.getAI_AppTitle(),
                                giftBean.getAI_desc(), giftBean.getAI_AppLogo(), giftBean.getAI_Viewimg(), null, giftBean.getAI_Rank(),
                                giftBean.getAI_CatalogID(), giftBean.getAI_CatalogName(), giftBean.getAI_labels(), giftBean.getAI_remarks(),
                                giftBean.getAI_Date(), giftBean.getAI_Size(), giftBean.getAI_Hits(), giftBean.getAI_packageName(), giftBean.getAI_downurl());
                        //礼包详情
                        Intent intent = new Intent(mContext, GiftDetailActivity.class);
                        intent.putExtra("bean", itemsBean);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    } else {
                        MyToast.showToast(mContext, "该礼包正在火速派送", Toast.LENGTH_SHORT);
                    }
                    break;


                case 5:          //点赞
                    LogUtils.i(result);
                    yanzhengmaBean yanzhengmaBean = null;
                    try {
                        yanzhengmaBean = mGson.fromJson(result, com.quaneza.hackhome.bean.yanzhengmaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (yanzhengmaBean != null) {
                        // info is passed through Html.fromHtml so the toast shows text instead of
                        // markup.
                        MyToast.showToast(mContext, Html.fromHtml(yanzhengmaBean.info).toString(), Toast.LENGTH_LONG);
                    }
                    // Status is compared as the string "200". The count is kept as a string: empty
                    // becomes "1", "9" becomes "10", and only the row at mSupportPosition is
                    // redrawn.
                    if (yanzhengmaBean != null && TextUtils.equals("200", yanzhengmaBean.status)) {         //支持数加1
                        // mSupportPosition was set by the like click just before this request was
                        // sent.
                        shuoshuoBean.ItemsBean itemsBean = mAttentionList.get(mSupportPosition);
                        String digCount = itemsBean.getDigCount();
                        if (TextUtils.isEmpty(digCount)) {
                            itemsBean.setDigCount(String.valueOf(1));
                        } else {
                            itemsBean.setDigCount(String.valueOf(Integer.parseInt(digCount) + 1));
                        }
                        mAttentionAdapter.notifyItemChanged(mSupportPosition);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshMemory(mCommitBeanList);
        refreshMemory(mRecycle);
        refreshMemory(mEvaluateRecyAdapter);
        refreshMemory(mFormWebsiteAdapter);
        refreshMemory(mHttpUtils);
        refreshMemory(mGson);
    }

    /**
     * Clears the argument only when it is a List; null and any other object are left as they are.
     */
    private void refreshMemory(Object object) {
        if (object != null && object instanceof List) {
            ((List) object).clear();
        }
    }

    /**
     * 回复成功后的回调
     */
    @Override
    public void successReplay() {
    }
}
