/*
 * Shows the user's downloaded-game records in a paged list and lets the user delete one record or
 * all of them. initView builds the list from the fragment arguments, and initData either fills it
 * from the local AlreadyDownloadGames table when offline or configures HttpUtils and requests the
 * first page. loadDatas sends either a list request (type 1) or a delete request (any other type),
 * and its callback hands the body to formatDatas. formatDatas parses it, puts games with daily
 * activity first, refreshes the adapters and rewrites the local table. The flags mPagerNo,
 * mLastPage, mIsNeedClearData and isLoadData coordinate reloads started by the adapter callback,
 * by the host activity, or by onResume after a login.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.MyDownLoadGamesActivity;
import com.quaneza.hackhome.adapter.AlreadyDownloadAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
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
import org.litepal.crud.DataSupport;

/**
 * 下载的游戏Fragment
 */
public class MyGameFragment  extends BaseFragment implements MyDownLoadGamesActivity.ICallbackCommitState {

    //上下文
    private Context mContext;
    //存储数据的集合
    private List<AppInfo> mDatas = new ArrayList<>();
    //网络请求工具
    private HttpUtils mHttpUtils;
    //转换json数据
    private Gson mGson;
    //标记当前游戏的类型
    private int mTypeCode;
    //标记游戏是否需要进行评论
    private int mIsEvaluate ;
    //标记是否为登录用户的记录
    private boolean mIsUser;
    //标记加载的页数
    private int mPagerNo = 1;
    //服务器返回的总页数
    private int mPagerCount;
    //标记当前请求是否执行了
    private boolean mIsLoading = false;
    //标记当前是否需要清除数据
    private boolean mIsNeedClearData = false;
    //适配器
    private AlreadyDownloadAdapter mAdapter;
    //重新加载前已加载到的页数
    private int mLastPage = 0;
    //标记是否需要加载网络上的游戏数据
    private boolean isLoadData ;
    //	空视图和加载进度条
    private LinearLayout ll_empty_view,ll_loading;
    //	游戏信息RecycleView
    private LRecyclerView game_show_recycle;
    //	适配器
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private ProgressWheel pg_wheel;
    //	清空所有下载记录的按钮
    private ImageView btn_clear_all ;


    /**
     * Packs the type code, evaluate code and user flag into arguments under the keys "type",
     * "evaluate" and "isUser", which initView reads back. The fragment must be created here or
     * those reads find no arguments.
     */
    public static MyGameFragment newInstance(int type,int evaluate,boolean isUser) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("evaluate", evaluate);
        bundle.putBoolean("isUser",isUser);
        MyGameFragment fragment = new MyGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The WeakReference's get() result is stored directly in mContext. When the host is
     * MyDownLoadGamesActivity, the fragment registers itself so that the activity can later call
     * successCallbackState.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = new WeakReference<>(context).get();
        if (context instanceof MyDownLoadGamesActivity){
            ((MyDownLoadGamesActivity)context).initInterface(this);
        }
    }

    /**
     * Pull-to-refresh is off and load-more is on. The adapter's third argument is false only for a
     * logged-in record with evaluate code 1; for example, isUser true with evaluate 0 gives true.
     */
    @Override
    public View initView() {
        mTypeCode = getArguments().getInt("type");
        mIsEvaluate = getArguments().getInt("evaluate");
        mIsUser = getArguments().getBoolean("isUser");

        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_game, null);

        btn_clear_all = (ImageView) view.findViewById(R.id.clear_all_btn);

        game_show_recycle = (LRecyclerView) view.findViewById(R.id.my_game_list_view);
        ll_empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_my_game__pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);

        game_show_recycle.setLoadMoreEnabled(true);
        game_show_recycle.setPullRefreshEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        game_show_recycle.setLayoutManager(linearLayoutManager);
        game_show_recycle.setHasFixedSize(true);

        game_show_recycle.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        game_show_recycle.setEmptyView(ll_empty_view);

        if (mIsUser && 1 == mIsEvaluate) mAdapter = new AlreadyDownloadAdapter(mContext, mDatas, false);
        else mAdapter = new AlreadyDownloadAdapter(mContext, mDatas, true);

        // Cleared here so that onResume does not reload until loadDatas or the adapter callback
        // sets the flag again.
        isLoadData = false;
        lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        game_show_recycle.setAdapter(lRecyclerViewAdapter);
        View createView = new CommonHeader(mContext,R.layout.title);

//		添加顶部页眉
        lRecyclerViewAdapter.addHeaderView(createView);
        // Must run after lRecyclerViewAdapter exists because it attaches the long-click listener
        // to it, and initSkin needs pg_wheel already looked up.
        initListener();
        initSkin();
        return view;
    }

    /**
     * Night mode takes priority over a custom skin, which takes priority over the default wheel
     * colour.
     */
    private void initSkin(){
        if (SkinManager.isNightMode()){
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else if (SkinManager.isChangeSkin()){
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        }else{
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    /**
     * The reload runs only when a login cookie store exists and an earlier step set isLoadData.
     * The flag is cleared before the request so that later resumes do not send it again.
     */
    @Override
    public void onResume() {
        super.onResume();
//		如果登陆成功就去下载信息
        if(App.cookieStore != null && isLoadData){
            isLoadData = false;
            loadDatas(1, 0);
        }
    }

    /**
     * On the offline path mHttpUtils and mGson stay null; loadDatas and formatDatas create them
     * lazily. Online, connect and socket timeouts are 7000 ms.
     */
    @Override
    public void initData() {
        if (!NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            NetStateAndFailDialog.failDialog(getActivity());
            //		隐藏加载的进度条
            ll_loading.setVisibility(View.GONE);
//			如果没有网络，去查询数据库，显示数据库的游戏信息
            List<AlreadyDownloadGames> games = DataSupport.findAll(AlreadyDownloadGames.class);
            // An empty or null table leaves mDatas empty and skips the notify.
            if (games != null && games.size() > 0) {
                for (AlreadyDownloadGames game : games) {
                    mDatas.add(game.getAppInfo());
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mHttpUtils = new HttpUtils();
            mGson = new Gson();
//		    配置加载数据缓存为nocache 每次都去获取最新消息
            mHttpUtils.configTimeout(7000);
            mHttpUtils.configSoTimeout(7000);
            mHttpUtils.configCurrentHttpCacheExpiry(0);
            loadDatas(1, 0);
        }
    }

    private void initListener() {
        if (mAdapter != null) {
            mAdapter.initInterface(new AlreadyDownloadAdapter.IEvaluateDownloadGame() {
                @Override
                public void successEvaluate(int code,String flag) {
                    // For "count", a code of 0 means nothing new, so only a toast is shown. Any
                    // other code saves the current page in mLastPage, restarts from page 1 and
                    // marks the list for clearing, but the request waits for onResume. Every other
                    // flag opens the activity's evaluate mode with the code and a title built from
                    // the flag.
                    switch (flag) {
                        case "count":
//						没有更新则提示，否则标记需要重新加载
                            if(code == 0){
                                if (mDatas != null) {
                                    MyToast.showToast(mContext, "暂无更新", 300);
                                }
                            }else{
                                if (mDatas != null) {
                                    mLastPage = mPagerNo;
                                    mPagerNo=1;
                                    mIsNeedClearData = true;
                                    isLoadData = true;
                                }
                            }
                            break;
                        default:
//						显示评论界面
                            ((MyDownLoadGamesActivity) getActivity()).showEvaluateMode(1, 0, code, 0, 0, "评论" + flag);
                            break;
                    }
                }
            });
        }

        // 100 is passed as the position meaning "all records"; loadDatas and formatDatas both read
        // it that way.
        btn_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas != null && mDatas.size() > 0) {
                    showDeleteHint(100);
                }else{
                    MyToast.showToast(mContext,"暂无下载记录",0);
                }
            }
        });

        // The long-pressed position is handed on unchanged and later used as an index into mDatas.
        lRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                showDeleteHint(position);
            }
        });
    }

    /**
     * 加载已下载的游戏专区信息
     */
    private void loadDatas(final int type,final int position) {
        // Needed when initData took the offline path and never created the client.
        if (mHttpUtils == null) mHttpUtils = new HttpUtils();
//		type为1时加载记录，否则删除记录（position为100时删除全部）
        String requestUrl = null;
        if (type == 1) {
//		    如果请求的类型是我所有游戏
            if (mTypeCode == 1 && mIsUser) {
                if (App.cookieStore == null) {
                    ll_loading.setVisibility(View.GONE);
                    isLoadData = true;
                    return;
                }
                // The client's own cookies are cleared and App.cookieStore is installed, so the
                // request carries the login session. The cast assumes HttpUtils wraps a
                // DefaultHttpClient.
                DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
                httpClient.getCookieStore().clear();
                mHttpUtils.configCookieStore(App.cookieStore);
                requestUrl = "user/ajax/?s=logapp&size=50";
            }else{
                // Other record types are requested by id = mTypeCode without installing the login
                // cookie store.
                requestUrl = "user/load/?s=logapp&size=50&id="+ mTypeCode;
            }
        } else {
            DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
            httpClient.getCookieStore().clear();
            mHttpUtils.configCookieStore(App.cookieStore);
            // Delete-all sends id 0; a single delete sends the SoftID of the entry at position, so
            // position must be a valid mDatas index.
            if(100 == position) requestUrl = "user/ajax/?s=dellogapp&id=" + 0;
            else requestUrl = "user/ajax/?s=dellogapp&id=" + mDatas.get(position).getSoftID();
            LogUtils.i(requestUrl);
        }
        // Both callbacks hide the loading view and end a pending refresh when mIsLoading is set.
        // Only onSuccess shows the clear button and forwards a non-empty body, along with the
        // original type and position.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://btj.example/" + requestUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
//		    隐藏加载进度条
                ll_loading.setVisibility(View.GONE);
                btn_clear_all.setVisibility(View.VISIBLE);
                if (mIsLoading) {
                    game_show_recycle.refreshComplete();
                    mIsLoading = false;
                }
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result))
                    formatDatas(type,result, position);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                if (mIsLoading) {
                    game_show_recycle.refreshComplete();
                    mIsLoading = false;
                }
                ll_loading.setVisibility(View.GONE);
                NetStateAndFailDialog.netErrorHint(getActivity());
            }
        });
    }

    /**
     * 比较游戏最新的更新信息
     */
    private void formatDatas(int type,String result, int position) {
        // mGson is created here when initData started without a network.
        if (mGson == null) mGson = new Gson();
        // For list responses, a JSON syntax error leaves appInfoBean null, and a bean whose
        // success is false is also ignored, so the list stays as it was.
        if (TextUtils.isEmpty(result)) return;
        if (1 == type){
            appinfoBean appInfoBean = null;
            try {
                appInfoBean = mGson.fromJson(result,appinfoBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (appInfoBean == null || !appInfoBean.success ||
                    mDatas == null || mAdapter == null) return;
            // Clearing happens only when a reload was marked; otherwise the new items are appended
            // to the existing ones.
            if (mDatas != null && mIsNeedClearData){
                mDatas.clear();
                mIsNeedClearData = false;
            }
            mPagerCount = appInfoBean.pagecount;
            List<AppInfo> hasNewsList = new ArrayList<>();
            List<AppInfo> noNewsList = new ArrayList<>();
            if (appInfoBean.items != null && appInfoBean.items.size() > 0) {
                List<AppInfo> items = appInfoBean.items;
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    AppInfo appInfo = items.get(i);
                    // An entry counts as having news if any of its four daily counters is
                    // non-zero. For example, items A (all zero), B (daynews 2) and C (all zero)
                    // are appended as B, A, C, keeping the order within each group.
                    if (appInfo.getDaylibao() == 0 && appInfo.getDaynews() == 0 && appInfo.getDayping() == 0 && appInfo.getDayhd() == 0) {
                        noNewsList.add(appInfo);
                    } else {
                        hasNewsList.add(appInfo);
                    }
                }
                if(hasNewsList != null && hasNewsList.size()>0) mDatas.addAll(hasNewsList);
                if(noNewsList != null && noNewsList.size()>0) mDatas.addAll(noNewsList);
                // A reload replays pages one by one. With mLastPage 3, the first response moves
                // mPagerNo from 1 to 2 and requests again; the next moves it to 3 and requests
                // again; the third finds them equal and refreshes. mLastPage is not reset, so
                // later responses follow the same comparison.
                if(mLastPage == 0) mAdapter.notifyDataSetChanged();
                else{
                    if(mLastPage > mPagerNo){
                        mPagerNo++;
                        loadDatas(1, 0);
                    }else if(mLastPage == mPagerNo) mAdapter.notifyDataSetChanged();
                }
            } else {
                // A response with no items still refreshes, which shows the list cleared above on
                // a reload.
                mAdapter.notifyDataSetChanged();
            }
            // After every list response the whole table is replaced by mDatas, storing each entry
            // with its addtime and appname, so the offline path sees the latest list.
            if (mDatas != null) {
                DataSupport.deleteAll(AlreadyDownloadGames.class);
                int count = mDatas.size();
                for (int i = 0; i < count; i++) {
                    AppInfo appInfo = mDatas.get(i);
                    new AlreadyDownloadGames(appInfo,appInfo.getAddtime(),appInfo.getAppname()).save();
                }
            }
        }else{
            // For delete responses, the info text is shown with its HTML stripped. status is
            // parsed as an integer, so a non-numeric value throws NumberFormatException.
            yanzhengmaBean yanzhengmaBean = mGson.fromJson(result,yanzhengmaBean.class);
            MyToast.showToast(mContext,Html.fromHtml(yanzhengmaBean.info).toString(),0);
            if(200 ==  Integer.parseInt(yanzhengmaBean.status)){
                // Position 100 empties the list; any other position removes that single entry
                // before both adapters are refreshed.
                if(100 == position) {
                    mDatas.clear();
                }
                else {
                    mDatas.remove(position);
                    lRecyclerViewAdapter.notifyItemChanged(position);
                }
                mAdapter.notifyDataSetChanged();
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示删除操作的提示信息
     *
     */
    private void showDeleteHint(final int position) {
        // The dialog cannot be cancelled by back or an outside tap, so only the two buttons close
        // it.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_usual_view,null);
        TextView dialogTitle = ((TextView) dialogView.findViewById(R.id.dialog_title));
        TextView dialogHint = ((TextView) dialogView.findViewById(R.id.dialog_hint));
        Button dialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);
        Button dialogSubmit = (Button) dialogView.findViewById(R.id.dialog_submit_btn);

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setCustomTitle(dialogView)
                .setCancelable(false)
                .create();

        dialogTitle.setText("操作提示");
        dialogTitle.setTextColor(getResources().getColor(R.color.action_bar_color));
        dialogHint.setText("您正在删除下载游戏记录");

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog first, then sends a delete request (type 2) for
                // the chosen position, or for all records when position is 100.
                dialog.dismiss();
                loadDatas(2,position);
            }
        });

        dialog.show();
    }

    @Override
    public void successCallbackState(int type) {
//		开始请求数据
        if(1 == type){
            // Called by the host activity through ICallbackCommitState. ll_loading is null-checked
            // because this may run before initView.
            if(ll_loading != null) ll_loading.setVisibility(View.VISIBLE);
            // Same reset as the adapter's "count" branch, but the request is sent right away
            // instead of waiting for onResume; any type other than 1 is ignored.
            mLastPage = mPagerNo;
            mPagerNo=1;
            mIsNeedClearData = true;
            loadDatas(1,0);
        }
    }

}
