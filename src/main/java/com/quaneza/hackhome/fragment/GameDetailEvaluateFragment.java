/*
 * Shows the comment tab of a game detail screen: a scrolling list of player comments, topped by a
 * header with the user's play time for the game and a horizontal play-time ranking. Every network
 * request goes through loadDatas, which picks a URL by request code. formatDatas then parses the
 * reply into the bean for that code and posts it to SkipHandler, which updates the views on the
 * main thread by the same code. Comment pages build up in mEvaluateDatas, paged by pageNo and
 * pageCount. The host GameDowndetailActivity opens the comment input, and its call to
 * successCommit after a new comment makes the list reload from page one.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.GameEvaluateRecycleAdapter;
import com.quaneza.hackhome.adapter.GamePlayTimeRankAdapter;
import com.quaneza.hackhome.bean.AppGameEvaluatePercent;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.GamePlayTimeBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GameDetailEvaluateFragment extends BaseFragment implements
        View.OnClickListener, GameDowndetailActivity.ICallbackCommitState {
    /**
     * Request codes. Each one picks a URL in loadDatas and a bean type in formatDatas, then
     * travels as Message.what to pick a branch in SkipHandler.
     */
    public static final int COMMENT_RATE = 0;
    public static final int CODE_THREE = 3;
    public static final int RECENT_GAME = 4;
    public static final int PLAY_TIME = 5;
    public static final int FOLLOW_USER = 6;
    public static final int UNFOLLOW_USER = 7;
    /**
     * LIKE_COMMENT and REPLY_COMMENT, along with CODE_THREE and RECENT_GAME, are also the type
     * values the comment adapter passes to getAnswerListener.
     */
    public static final int LIKE_COMMENT = 1;
    public static final int REPLY_COMMENT = 2;
    /**
     * The attached context, set in onAttach and used for views, toasts, dialogs and starting
     * activities.
     */
    private Context mActivity;
    private int mId;
    private String mGname;
    private String mPoints;
    private LRecyclerView mEvaluateList;
    private LRecyclerViewAdapter mAdapter;
    private GameEvaluateRecycleAdapter mGameEvAdapter;

    private LinearLayout mEvaluateLinear;
    /**
     * Backing list handed to GameEvaluateRecycleAdapter. The handler appends each comment page to
     * it, and clears it first when isClearDatas is set.
     */
    private List<CommentBean.ItemsBean> mEvaluateDatas = new ArrayList<>();
    /**
     * pageNo is the comment page that loadDatas(CODE_THREE) asks for. pageCount is the total page
     * count from the last non-empty page and stays 0 until one arrives.
     */
    private int pageNo = 1;
    private int pageCount = 0;
    /**
     * Receives parsed replies from formatDatas. onDestroyView sets it to null, and after that
     * later replies are not posted.
     */
    private Handler mHandler = new SkipHandler(this);

    /**
     * Runs each time the tab is shown or hidden. Work is done only when it becomes visible inside
     * a GameDowndetailActivity that already has its app info and a non-zero id.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //true是显示
        if (isVisibleToUser && getActivity() != null
                &&  getActivity() instanceof GameDowndetailActivity
                && ((GameDowndetailActivity) getActivity()).getappinfos != null
                && ((GameDowndetailActivity) getActivity()).id != 0){

            // Only a non-zero PingCount is written, so a zero count leaves the local record as it
            // is. updateAll changes every stored row whose gameid equals the activity's id.
            if (((GameDowndetailActivity) getActivity()).getappinfos.PingCount != 0){
                //同步本地游戏记录的PingCount
                bendigameBean albumToUpdate = new bendigameBean();
                albumToUpdate.setPingCount(((GameDowndetailActivity) getActivity()).getappinfos.PingCount);
                albumToUpdate.updateAll("gameid = ?", String.valueOf(((GameDowndetailActivity) getActivity()).id));
            }

        }
    }

    /**
     * 创建评价页实例
     */
    public static GameDetailEvaluateFragment newInstance(int id, String gname,String points) {
        // The keys written here (id, gName, points) must match the ones onCreate reads back.
        GameDetailEvaluateFragment fragment = new GameDetailEvaluateFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("gName", gname);
        args.putString("points", points);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getInt("id", 0);
            // An id of 0, which is also what a missing key gives, is replaced by a fixed default
            // id.
            if (mId == 0)
                mId = 128627;
            mGname = args.getString("gName");
            mPoints = args.getString("points");
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registering with the activity makes it call successCommit after the user submits a
        // comment. Any other host context skips this step.
        super.onAttach(context);
        //注册评论提交回调
        if (context instanceof GameDowndetailActivity)
            ((GameDowndetailActivity) context).initInterface(this);

        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        mActivity = weakReference.get();
    }

    @Override
    public View initView() {
        // The header built from game_evaluate_head holds the empty hint, the play-time title and
        // text, and the ranking list. It is added to the wrapping LRecyclerViewAdapter so it
        // scrolls above the comments.
        final View view = View.inflate(mActivity, R.layout.fragment_game_detail_evaluate, null);
        CommonHeader head = new CommonHeader(mActivity, R.layout.game_evaluate_head);
        ll_empty_view = (LinearLayout) head.findViewById(R.id.empty_view);
        iv_game_play_time_title = (ImageView) head.findViewById(R.id.iv_game_play_statistic_time);
        tv_user_game_play_time = (TextView) head.findViewById(R.id.tv_user_game_play_time);
        rl_game_play_rank = (RecyclerView) head.findViewById(R.id.rl_game_play_rank);

        // Gives each ranking item 3dp on all four sides, so neighbouring items sit 6dp apart. The
        // divider height of 0 turns off drawing in onDraw.
        rl_game_play_rank.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(3), 0));

        tv_empty_hint = (TextView) head.findViewById(R.id.tv_empty_hint);
        mEvaluateList = (LRecyclerView) view.findViewById(R.id.game_evaluate_list_view);
        // Paging goes only through the load-more listener set in initListener, because
        // pull-to-refresh is off.
        mEvaluateList.setPullRefreshEnabled(false);
        mEvaluateList.setLoadMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mEvaluateList.setLayoutManager(layoutManager);
        mEvaluateList.setHasFixedSize(true);
        mEvaluateList.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        // The comment adapter is built on mEvaluateDatas. New pages show by appending to that list
        // and calling notifyDataSetChanged.
        mGameEvAdapter = new GameEvaluateRecycleAdapter(mActivity, mEvaluateDatas);
        mAdapter = new LRecyclerViewAdapter(mGameEvAdapter);
        mEvaluateList.setAdapter(mAdapter);

        mAdapter.addHeaderView(head);
        mEvaluateLinear = (LinearLayout) view.findViewById(R.id.game_comment_linear);
        // initListener runs after the views above are found, because it registers on
        // mEvaluateLinear, mGameEvAdapter and mEvaluateList.
        initListener();
        initSkin();
        return view;
    }

    private void initSkin() {
        // Tints the empty hint with the night title color in night mode, and with the current skin
        // color otherwise.
        if (SkinManager.isNightMode()) {
            tv_empty_hint.setTextColor(SkinManager.getNightTitleColor());
        } else {
            tv_empty_hint.setTextColor(SkinManager.getSkinColor());
        }
    }

    private void initListener() {
        if (mEvaluateLinear != null)
            mEvaluateLinear.setOnClickListener(GameDetailEvaluateFragment.this);

        //评论板块item的每一项点击
        if (mGameEvAdapter != null) {
            // The adapter reports taps with the comment id, the replied-to reply id and user id, a
            // type and the user name. The type selects the action below.
            mGameEvAdapter.initCallbackMessage(new GameEvaluateRecycleAdapter.ICallbackAnswerListener() {
                @Override
                public void getAnswerListener(int id, int beReplayId,
                                              int beReplayUserId, int type,
                                              String name) {

                    // Html.fromHtml turns markup and entities in the name into plain text. For
                    // example, "a&amp;b" gives the hint "回复a&b ~".
                    String hints = "回复" + Html.fromHtml(name + " ").toString() + "~";
                    switch (type) {

                        case LIKE_COMMENT://点赞评论
                            // Liking only sends a GET with the comment id, and the reply body is
                            // ignored.
                            String path = "http://api.example/ajax_comment/?s=dig" +
                                    "&id=" + id;
                            supportTheAuthor(path);
                            break;
                        // Opens the activity's input to reply to the comment itself, so the
                        // replied-to reply id is passed as 0.
                        case REPLY_COMMENT://点击了回复图标
                            ((GameDowndetailActivity) mActivity).
                                    showCommitUnit(GameDowndetailActivity.COMMIT_REPLY, mId,
                                            id, hints, 0,
                                            beReplayUserId);
                            break;
                        // Replying inside a comment's reply block also passes beReplayId, the
                        // reply being answered.
                        case CODE_THREE://点击了评论用户回复块
                            ((GameDowndetailActivity) mActivity).
                                    showCommitUnit(GameDowndetailActivity.COMMIT_REPLY_REPLY, mId,
                                            id, hints, beReplayId,
                                            beReplayUserId);
                            break;
                        case RECENT_GAME://最近游玩游戏点击
                            // Set the field before loading, because loadDatas reads it when it
                            // builds the RECENT_GAME URL.
                            mRecentlyPlayGameId = id;
                            loadDatas(RECENT_GAME, 0, 0);
                            break;
                    }
                }
            });
        }

        //加载更多
        if (mEvaluateList != null)
            mEvaluateList.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // More pages exist while pageCount is greater than pageNo. For example, with
                    // pageCount 3 and pageNo 1 the next load asks for page 2. Once pageNo reaches
                    // 3, the list is marked as having no more and a toast is shown.
                    if (pageCount > pageNo) {
                        // The increment and the load run as a task posted with no delay on the
                        // handler's thread, not inside the listener call.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 加载更多
                                pageNo++;
                                loadDatas(CODE_THREE, 0, 0);
                            }
                        }, 0);
                    } else {
                        mEvaluateList.setNoMore(true);
                        MyToast.showToast(mActivity, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                    }
                }
            });

        // The activity's comment bar opens the input for rating the game itself, with no comment
        // or user ids and the hint 评价 followed by the game name.
        if (mActivity != null && mActivity instanceof GameDowndetailActivity) {
            ((GameDowndetailActivity) mActivity).gamedes_comment_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GameDowndetailActivity) mActivity).
                            showCommitUnit(GameDowndetailActivity.COMMIT_GAME, mId,
                            0, "评价" + mGname, 0, 0);
                }
            });
        }
    }

    private TextView tv_empty_hint;
    private LinearLayout ll_empty_view;
    private TextView tv_user_game_play_time;

    private RecyclerView rl_game_play_rank;

    private ImageView iv_game_play_time_title;

    /**
     * 点赞评论
     *
     * @param path 请求地址
     */
    private void supportTheAuthor(String path) {
        // With no network, a failure dialog is shown and nothing is sent. An empty path sends
        // nothing and shows nothing.
        if (NetStateAndFailDialog.isNetworkAvailable(mActivity)) {
            if (!TextUtils.isEmpty(path)) {
                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // Only failures reach the user, as a network error hint.
                                NetStateAndFailDialog.netErrorHint(mActivity);
                            }
                        });
            }
        } else {
            NetStateAndFailDialog.failDialog(mActivity);
        }
    }

    @Override
    public void initData() {
        // Starts two separate requests: the play-time data and the first comment page. Their
        // replies can come back in either order, because each one updates different views.
        if (NetStateAndFailDialog.isNetworkAvailable(mActivity)) {
            loadDatas(PLAY_TIME,0,0);
            loadDatas(CODE_THREE, 0, 0);//评论信息
        } else {
            NetStateAndFailDialog.failDialog(mActivity);
        }
    }

    /**
     * 按请求码加载数据
     */

    private void loadDatas(final int code, final int id, final int position) {
        // id is used only by FOLLOW_USER and UNFOLLOW_USER, as the target user. position goes to
        // the handler as arg1 so that the matching ranking row can be updated.
        String url = null;
        switch (code) {
            case COMMENT_RATE://评论分数
                url = "http://api.example/ajax_comment/?s=rate" + "&id=" + mId;
                break;
            case CODE_THREE://评论信息条目
                url = "http://api.example/ajax_comment/?s=commentlist" +
                        "&type=1" + "&id=" + mId + "&page=" + pageNo;
                // The comment list is requested with no cookie store. The user-specific requests
                // (5, 6, 7) configure App.cookieStore instead. COMMENT_RATE and RECENT_GAME set
                // nothing, so they run with whichever store was configured last on the shared
                // instance.
                NetUtils.getHttpUtils().configCookieStore(null);
                break;
            case RECENT_GAME://最近游玩
                url = "http://api.example/app_api.asp?t=appinfo" + "&id=" + mRecentlyPlayGameId;
                break;
            case PLAY_TIME://用户游戏时常记录
                // The game name is URI-encoded so that spaces or non-ASCII characters survive in
                // the query.
                url = "http://api.example/user/load/?s=apptime&name=" + Uri.encode(mGname);
                // Play time and follow actions belong to one user, so the shared HTTP instance is
                // given the logged-in cookie store.
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                break;
            case FOLLOW_USER://个人发起添加关注
                url = "http://api.example/user/fans/?s=addfollow&id=" + id;
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                break;
            case UNFOLLOW_USER://个人发起取消关注
                url = "http://api.example/user/fans/?s=delfollow&id=" + id;
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                break;
        }

        // Both callbacks end the list's loading state before doing anything else.
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (mEvaluateList != null)
                    mEvaluateList.refreshComplete();

                String result = responseInfo.result;

                // An empty reply is dropped and the views stay unchanged.
                if (!TextUtils.isEmpty(result)) {
                    formatDatas(result, code, position);
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                if (mEvaluateList != null)
                    mEvaluateList.refreshComplete();

                // A failed load-more rolls pageNo back so that the same page is requested again.
                // For example, if page 2 fails, pageNo goes from 2 back to 1 and the next
                // onLoadMore asks for page 2 again.
                if (code == CODE_THREE && pageNo > 1)
                    pageNo--;

                NetStateAndFailDialog.netErrorHint(mActivity);

            }
        });
    }

    /**
     * Parses the reply into the bean class for the code. A JsonSyntaxException is printed and
     * leaves object null. If object is null, or the handler was already cleared in onDestroyView,
     * nothing is posted and the views stay as they were.
     */
    private void formatDatas(String result, int code, int position) {

        if (!TextUtils.isEmpty(result)) {
            Object object = null;
            switch (code) {
                case COMMENT_RATE:
                    try {
                        object = JsonUtils.getGson().fromJson(result, AppGameEvaluatePercent.class);
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case CODE_THREE:
                    try {
                        object = JsonUtils.getGson().fromJson(result, CommentBean.class);
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case RECENT_GAME:
                    try {
                        object = JsonUtils.getGson().fromJson(result, GameDetail_RelateGame.class);
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case PLAY_TIME:
                    try {
                        object = JsonUtils.getGson().fromJson(result, GamePlayTimeBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case FOLLOW_USER:
                    try {
                        object = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case UNFOLLOW_USER:
                    try {
                        object = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            if (object != null && mHandler != null) {
                // The message carries the code as what, the bean as obj and the ranking position
                // as arg1, which is everything SkipHandler reads.
                Message message = mHandler.obtainMessage();
                message.what = code;
                message.obj = object;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Handles parsed replies on the main thread. It holds the fragment only weakly and acts only
     * while the fragment is visible, so replies that arrive while the tab is hidden are dropped.
     */
    private static class SkipHandler extends Handler {
        private WeakReference<GameDetailEvaluateFragment> weakReference;

        public SkipHandler(GameDetailEvaluateFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        /**
         * Kept between messages so that later follow and unfollow results can update the ranking
         * adapter built for the last PLAY_TIME reply.
         */
        private GamePlayTimeRankAdapter mGamePlayTimeRankAdapter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameDetailEvaluateFragment fragment = weakReference.get();
            if (fragment.isVisible()) {
                switch (msg.what) {
                    case COMMENT_RATE:
                        break;
                    case CODE_THREE:
                        CommentBean commits = (CommentBean) msg.obj;
                        // A successful, non-empty page records pageCount and appends its items. An
                        // unsuccessful reply or an empty page shows the empty view instead and
                        // keeps any comments already loaded.
                        if (commits != null && commits.isSuccess()) {
                            if (commits.getItems() != null && commits.getItems().size() > 0) {
                                fragment.pageCount = commits.getPagecount();
                                // successCommit sets isClearDatas. The first non-empty page after
                                // a new comment then replaces the old list instead of being
                                // appended to it, and the flag is reset.
                                if (fragment.isClearDatas && fragment.mEvaluateDatas != null) {
                                    fragment.mEvaluateDatas.clear();
                                    fragment.isClearDatas = false;
                                }
                                fragment.mEvaluateDatas.addAll(commits.getItems());
                                fragment.mGameEvAdapter.notifyDataSetChanged();
                            } else {
                                fragment.ll_empty_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment.ll_empty_view.setVisibility(View.VISIBLE);
                        }
                        break;

                    case RECENT_GAME://最近游玩游戏详情
                        // Turns the recently played game's details into an AppInfo and opens a new
                        // detail screen for that game.
                        GameDetail_RelateGame bean = (GameDetail_RelateGame) msg.obj;
                        if (bean != null) {

                            int appInfoId = bean.getID();
                            String viewing = bean.getIco();
                            String hints = bean.getHits();
                            String mLabelStr = bean.getLabels();
                            String mAppTitleStr = bean.getAppTitle();
                            String imgStr = bean.getIco();
                            String mAppDescStr = bean.getAppText();
                            String softSize = bean.getSize();

                            String mAppDownloadUrl = null;
                            // Only the first download entry's URL is used. With no entries, the
                            // URL stays null.
                            if (bean.getDown() != null && !bean.getDown().isEmpty())
                                mAppDownloadUrl = bean.getDown().get(0).getUrl();
                            String mUpdateContentStr = bean.getTime();
                            String packageName = bean.packageName;

                            String catalogName = bean.getCatalogName();
                            // Fields that this reply does not supply are passed as 0.
                            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr,
                                    mAppDescStr, imgStr, viewing, hints,
                                    0, 0, catalogName, mLabelStr, softSize,
                                    mAppDownloadUrl, mUpdateContentStr, packageName,
                                    0, 0);

                            Intent intent = new Intent(fragment.mActivity, GameDowndetailActivity.class);
                            intent.putExtra("appinfo", appInfo);
                            // The id is sent both inside appInfo and as a separate extra.
                            intent.putExtra("id", appInfoId);

                            fragment.mActivity.startActivity(intent);

                        } else {
                            MyToast.showToast(fragment.mActivity, "游戏已下架", Toast.LENGTH_SHORT);
                        }
                        break;
                    case PLAY_TIME:
                        GamePlayTimeBean gamePlayTimeBean = (GamePlayTimeBean) msg.obj;
                        if (gamePlayTimeBean != null && gamePlayTimeBean.isSuccess()) {
                            // Usergametime is a numeric string, parsed to long for
                            // Mytime.formatTime. The play-time line appears only when that value
                            // is non-empty.
                            if (!TextUtils.isEmpty(gamePlayTimeBean.getUsergametime())) {//游玩时长
                                fragment.tv_user_game_play_time.setVisibility(View.VISIBLE);
                                fragment.tv_user_game_play_time.setText("我的游戏时长" + Mytime.formatTime(Long.parseLong(gamePlayTimeBean.getUsergametime())));
                            }

                            List<GamePlayTimeBean.ItemsBean> items = gamePlayTimeBean.getItems();
                            // Any non-null item list, even an empty one, shows the ranking title
                            // and list. A new adapter is built for each PLAY_TIME reply.
                            if (items != null) {//排行榜数据
                                fragment.iv_game_play_time_title.setVisibility(View.VISIBLE);
                                fragment.rl_game_play_rank.setVisibility(View.VISIBLE);
                                fragment.iv_game_play_time_title.setImageResource(R.drawable.user_duration_rank);

                                fragment.rl_game_play_rank.setLayoutManager(new LinearLayoutManager(fragment.mActivity, LinearLayoutManager.HORIZONTAL, false));
                                mGamePlayTimeRankAdapter = new GamePlayTimeRankAdapter(fragment.mActivity, items);
                                fragment.rl_game_play_rank.setAdapter(mGamePlayTimeRankAdapter);

                                mGamePlayTimeRankAdapter.setOnRecycleItemClickListener(new GamePlayTimeRankAdapter.OnRecycleItemClickListener() {
                                    @Override
                                    public void toUserInfo(int userID, int position) {//跳转个人信息界面
                                        Intent intent = new Intent(fragment.mActivity, myinfosActvity.class);
                                        intent.putExtra("userId", userID);
                                        intent.putExtra("userType", 1);
                                        fragment.mActivity.startActivity(intent);
                                    }

                                    @Override
                                    public void attentionUser(int attentionId, int position) {//发起关注
                                        // Following needs both the login flag in preferences and a
                                        // non-null cookie store. Without them, the login prompt
                                        // opens and no request is sent.
                                        if (spUtil.getBoolean(fragment.mActivity, "isthedenglu", false) && App.cookieStore != null) {
                                            fragment.loadDatas(FOLLOW_USER, attentionId, position);
                                        } else {
                                            NetStateAndFailDialog.login(fragment.mActivity);
                                        }
                                    }

                                    @Override
                                    public void cancelAttentionUser(int attentionId, int position) {//发起取消关注
                                        if (spUtil.getBoolean(fragment.mActivity, "isthedenglu", false) && App.cookieStore != null) {
                                            fragment.loadDatas(UNFOLLOW_USER, attentionId, position);
                                        } else {
                                            NetStateAndFailDialog.login(fragment.mActivity);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case FOLLOW_USER:
                        yanzhengmaBean yanzhengmaBean1 = (yanzhengmaBean) msg.obj;
                        int position = msg.arg1;
                        // The status field is a string parsed as an integer. Only 200 shows the
                        // toast and marks the row at arg1 as followed.
                        if (200 == Integer.parseInt(yanzhengmaBean1.status)) {
                            MyToast.showToast(fragment.mActivity, "关注成功", Toast.LENGTH_SHORT);
                            if (mGamePlayTimeRankAdapter != null) {
                                mGamePlayTimeRankAdapter.addAttention(position);
                            }
                        }
                        break;
                    case UNFOLLOW_USER:
                        yanzhengmaBean yanzhengma = (yanzhengmaBean) msg.obj;
                        int index = msg.arg1;
                        // Same check as FOLLOW_USER, but here the row at arg1 is marked as no
                        // longer followed.
                        if (200 == Integer.parseInt(yanzhengma.status)) {
                            MyToast.showToast(fragment.mActivity, "取消成功", Toast.LENGTH_SHORT);
                            if (mGamePlayTimeRankAdapter != null) {
                                mGamePlayTimeRankAdapter.cancelAttention(index);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void successCommit() {

        ll_empty_view.setVisibility(View.GONE);
        pageNo = 1;
        loadDatas(CODE_THREE, 0, 0);
        // Setting the flag after sending the request is enough. It is read only when the reply's
        // message is handled, and there it makes that page replace the list.
        isClearDatas = true;

        if (ll_empty_view != null && ll_empty_view.getVisibility() == View.VISIBLE) {
            ll_empty_view.setVisibility(View.GONE);
        }
    }

    /**
     * When true, the next non-empty comment page clears mEvaluateDatas before its items are added.
     */
    private boolean isClearDatas = false;

    /**
     * Id of the recently played game tapped in the comments. It is set just before the RECENT_GAME
     * request reads it.
     */
    private int mRecentlyPlayGameId;

    @Override
    public void onDestroyView() {
        // Releases the adapters' resources and the comment data, and removes pending handler
        // messages and tasks. Setting mHandler to null also stops formatDatas from posting replies
        // that arrive later.
        super.onDestroyView();
        if (rl_game_play_rank != null) {
            RecyclerView.Adapter adapter = rl_game_play_rank.getAdapter();
            if (adapter != null && adapter instanceof GamePlayTimeRankAdapter) {
                ((GamePlayTimeRankAdapter) adapter).clearMemory();
            }
        }
        if (mEvaluateDatas != null)
            mEvaluateDatas.clear();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mGameEvAdapter != null)
            mGameEvAdapter.clearMemory();

        // The list and its wrapper are dropped, so the request callbacks that check mEvaluateList
        // for null skip it from now on.
        mEvaluateList = null;
        mAdapter = null;

        System.gc();
    }

    /**
     * 游戏时长排行item间距
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * space is the margin in pixels added on each side of an item. divideHeight only switches
         * the band in onDraw on or off.
         */
        private int space;
        private int divideHeight;

        public SpacesItemDecoration(int space, int divideHeight) {
            this.space = space;
            this.divideHeight = divideHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every item gets the same margin on all sides, so two neighbours are twice space
            // apart.
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // When divideHeight is non-zero, a gray band is drawn at the top of the list, under
            // the items. It is 5 pixels tall and as wide as the screen, and its height does not
            // depend on divideHeight.
            if (divideHeight != 0) {
                float left = 0;
                float top = 0;
                float right = DensityUtil.getScreenWidth();
                float bottom = 5;

                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#75736f"));
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
