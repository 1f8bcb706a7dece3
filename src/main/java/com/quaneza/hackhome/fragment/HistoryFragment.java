/*
 * Shows the user's history as one list, either games (type code 1) or articles (type code 2), with
 * the type read from the fragment arguments set by newInstance. initView builds the HTTP client,
 * views and listeners, and initData sends each load to the branch for the type. For articles while
 * logged in and online, ids queued in the ADD set are sent to the server first, then ids queued in
 * the DEL set, then the list is fetched, stored in the local LitePal table and shown; offline, the
 * local table is shown instead. The clear button empties the list on the server or, offline,
 * queues the shown ids in the DEL set. App.cookieStore is attached in initView and onResume, and
 * the client's store is cleared in onPause.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.ArtiCookiesListAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.ArticleCollectionBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.ArticleCookiesBean;
import com.quaneza.hackhome.globle.App;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;

import zrc.widget.ZrcListView;

/**
 * Implements View.OnClickListener only for the article clear button, which hideClearBtn wires to
 * this fragment.
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    private ZrcListView mList; //游戏或者文章列表
    private TextView mNoInfoTitle;
    private FloatingActionButton btn_arti_clear;

    private LinearLayout mLoading;
    private ProgressWheel pg_wheel;

    /**
     * Preference keys for string sets of article ids waiting to be added to or deleted from the
     * server history, drained by syncToNet and addNetDatas.
     */
    public final static String ADD_ARTICLE_TO_NET = "add_article_to_net";
    public final static String DEL_ARTICLE_TO_NET = "del_article_to_net";
    /**
     * Stays 0 until onCreate reads the arguments; any value other than 1 or 2 makes every type
     * switch in this class do nothing.
     */
    private int mTypeCode = 0;
    /**
     * Shared with mArticleAdapter as its backing list; rows are added in formatArticles and
     * addLocalData and removed in clearAll and onDetach.
     */
    private List<ArticleCookiesBean> mArticleDatas = new ArrayList<>();
    private List<AppInfo> mGamesDatas = new ArrayList<>();

    private ArtiCookiesListAdapter mArticleAdapter;
    private appInfosAdapter mGameAdapter;
    private Context mContext;
    private HttpUtils mHttpUtils;
    private Gson mGson;

    /**
     * Reused by both list click listeners; each click builds a new Intent into it.
     */
    private Intent intent;

    /**
     * Set to true only when the user taps login in the prompt from loadAtricleHistory, so that
     * onResume reloads the list after returning from the login screen.
     */
    private boolean isLoading = false;

    /**
     * Storing the type in the arguments Bundle keeps it available when the framework recreates the
     * fragment, since onCreate reads it back from there.
     */
    public static HistoryFragment newInstance(int typeCode) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("typeCode", typeCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Kept for later use as the Context for views, preferences, dialogs, intents and toasts.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeCode = getArguments().getInt("typeCode");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the shared cookie store on every resume, pairing with the clear in onPause.
        // This relies on initView having already created mHttpUtils.
        mHttpUtils.configCookieStore(App.cookieStore);
        // A reload happens only when no articles are shown, the stored login flag is true, and
        // isLoading was set by the login prompt; if the user chose the negative button, nothing
        // reloads here.
        if (mArticleDatas.isEmpty() && spUtil.getBoolean(mContext, "isthedenglu", false)) {
            if (isLoading) {
                initData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast assumes the xUtils client is a DefaultHttpClient.
        DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
        httpClient.getCookieStore().clear();

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_history, null);

        mHttpUtils = new HttpUtils();
        mGson = new Gson();

        // Connect and read timeouts of 7000 ms, and a cache expiry of 0 so history requests are
        // not answered from the xUtils cache.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mHttpUtils.configCookieStore(App.cookieStore);

        mList = (ZrcListView) view.findViewById(R.id.history_list_view);
        mNoInfoTitle = (TextView) view.findViewById(R.id.history_info_txt);
        btn_arti_clear = (FloatingActionButton) view.findViewById(R.id.history_article_clear_btn);



        // The text view takes the list's place whenever there are no rows, including before any
        // adapter is set.
        mList.setEmptyView(mNoInfoTitle);

        mLoading = (LinearLayout) view.findViewById(R.id.loading);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);

        // Creates an empty DEL set when none is stored, so that later reads of this key in
        // addNetDatas and clearAll return a set rather than the null default.
        Set<String> set = spUtil.getSet(mContext, DEL_ARTICLE_TO_NET, null);

        if (set == null) {
            Set<String> set1 = new HashSet<>();
            spUtil.putSet(mContext, DEL_ARTICLE_TO_NET, set1);
        }

        // Uses mTypeCode, so initView must run after onCreate has read the arguments.
        hideClearBtn();

        initListener();
        initSkin();

        return view;
    }

    private void initSkin() {
        // Night mode uses the night colours for both the button tint and the progress wheel. Day
        // mode gives the wheel the skin colour only when a skin change is active, otherwise the
        // default wheel colour, and always tints the button with the skin colour.
        if (SkinManager.isNightMode()) {
            btn_arti_clear.setBackgroundTintList(ColorStateList.valueOf(SkinManager
                    .getNightSearchAndFunctionColor()));
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            btn_arti_clear.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
        }
    }

    /**
     * Games hide the clear button; articles show it and route its clicks to onClick. Other type
     * codes keep whatever visibility the layout gives.
     */
    private void hideClearBtn() {
        switch (mTypeCode) {
            case 1://游戏
                btn_arti_clear.setVisibility(View.GONE);
                break;
            case 2://文章
                btn_arti_clear.setVisibility(View.VISIBLE);
                btn_arti_clear.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    protected void initListener() {
        switch (mTypeCode) {
            case 1://游戏
                gamesListListener();
                break;
            case 2://文章
                articleListListener();
                break;
            default:
                break;
        }
    }

    /**
     * The clicked position is used directly as an index into mArticleDatas, so the list rows must
     * match that list one to one. The article's id, icon, title and description are passed to the
     * detail screen together with a fixed label.
     */
    private void articleListListener() {//文章
        mList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                if (mArticleDatas != null) {
                    ArticleCookiesBean bean = mArticleDatas.get(position);
                    intent = new Intent(mContext, WalkthroughDetailActivity.class);
                    intent.putExtra("id", bean.getaId());
                    intent.putExtra("icon",bean.getaIcon());
                    intent.putExtra("title",bean.getaTitle());
                    intent.putExtra("desc",bean.getAdesc());
                    intent.putExtra("label","阅读历史");
                    startActivity(intent);
                    // Passing 0 for both animations right after startActivity turns off the screen
                    // change animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
    }

    private void gamesListListener() {//游戏
        mList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Passes SoftID as "id" and the whole AppInfo under "appinfo". The Serializable
                // cast throws ClassCastException unless AppInfo implements Serializable.
                intent = new Intent(mContext, GameDowndetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//最上面的一个activity的但是一个实例。
                intent.putExtra("id", mGamesDatas.get(position).SoftID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appinfo", (Serializable) mGamesDatas.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        switch (mTypeCode) {
            case 1://游戏
                loadGamesHistory();
                break;
            case 2://文章
                loadAtricleHistory();
                break;
            default:
                break;
        }
    }

    private void loadAtricleHistory() {//刷新列表
        // Reads the login flag from preferences, the same flag onResume checks.
        boolean isLogin = spUtil.getBoolean(mContext, "isthedenglu", false);
        if (isLogin) {
            //离线阅读的文章记录，登录后同步到网络
            Set<String> set = spUtil.getSet(mContext, ADD_ARTICLE_TO_NET, null);

            // Creating and saving an empty set here means syncToNet's callbacks read back a stored
            // set for this key.
            if (set == null) {
                set = new HashSet<>();
                spUtil.putSet(mContext, ADD_ARTICLE_TO_NET, set);
            }

            // Online with queued adds, syncToNet runs first and calls addNetDatas itself once the
            // set is empty; online with no queued adds, addNetDatas runs directly.
            if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
                if (!set.isEmpty()) {//有离线记录时先同步到网络
                    syncToNet(set);
                } else {
                    addNetDatas();
                }
            } else {
                // Offline, the loading view is hidden and only rows saved by an earlier
                // formatArticles are shown.
                mLoading.setVisibility(View.GONE);
                addLocalData();//本地获取
            }

        } else {
            // Not logged in, a dialog asks the user to log in. Its positive button opens the login
            // screen and sets isLoading so that onResume reloads on return; its negative button
            // only closes the dialog.
            mLoading.setVisibility(View.GONE);
            TextView textView = new TextView(mContext);
            textView.setText("\n\n\t\t\t小主快去登录吧，\n\n\t\t\t登录享受更多权限哦!");
            textView.setTextColor(CommonUtil.getColor(R.color.colorAccent));
            textView.setTextSize(17);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(textView).setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, loginAcitivty.class);
                    startActivity(intent);

                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);//overridePendingTransition要写在startActivity的后面才有用

                    isLoading = true;
                    dialog.dismiss();
                }
            }).setNegativeButton("下一次", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();

        }
    }

    /**
     * Game history has no offline queue, so it only fetches from the server.
     */
    private void loadGamesHistory() {
        //用户游玩的列表
        addDatas();
    }

    /**
     * Sends one request per queued id, all at once. Each response with status "200" removes its id
     * from the stored ADD set and saves the set, and whichever callback leaves it empty calls
     * addNetDatas. For example, with {"5","9"} queued, the first success leaves {"9"} and the
     * second leaves {} and moves on. If any request fails or returns another status, the set never
     * empties and this pass never fetches the list. No request is sent while App.cookieStore is
     * null.
     */
    private void syncToNet(Set<String> set) {
        if (!set.isEmpty()) {
            for (final String next : set) {
                if (App.cookieStore != null) {
                    mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=addread&id=" + next, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // mGson is set to null in onDetach, so a response arriving after
                            // detach is ignored.
                            if (mGson == null) return;
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                yanzhengmaBean bean = null;
                                try {
                                    bean = mGson.fromJson(result, yanzhengmaBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (bean != null) {
                                    String status = bean.status;
                                    if ("200".equals(status)) {

                                        Set<String> set = spUtil.getSet(mContext, ADD_ARTICLE_TO_NET, null);
                                        set.remove(next);
                                        spUtil.putSet(mContext, ADD_ARTICLE_TO_NET, set);

                                        if (set.size() == 0) {
                                            addNetDatas();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(getActivity());
                        }
                    });
                }
            }
        }
    }

     /**
      * Drains the DEL set the same way syncToNet drains the ADD set: one delete request per id,
      * each "200" removes that id from the stored set, and emptying the set calls addDatas. Status
      * "300" shows the login-expired handling instead. A null cookie store shows a toast once for
      * each queued id. A missing or empty set goes straight to addDatas.
      */
     private void addNetDatas() {//该请求是离线以后点击加进去的
         Set<String> set = spUtil.getSet(mContext, DEL_ARTICLE_TO_NET, null);
         if(set!=null&&!set.isEmpty()){
             for (final String id : set) {
                 if (App.cookieStore != null) {
                     mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=delread&id=" + id, new RequestCallBack<String>() {
                         @Override
                         public void onSuccess(ResponseInfo<String> responseInfo) {
                             if (mGson == null) return;
                             String result = responseInfo.result;
                             if (!TextUtils.isEmpty(result)) {
                                 yanzhengmaBean bean = null;
                                 try {
                                     bean = mGson.fromJson(result, yanzhengmaBean.class);
                                 } catch (JsonSyntaxException e) {
                                     e.printStackTrace();
                                 }
                                 if (bean != null) {
                                     String status = bean.status;
                                     if ("200".equals(status)) {
                                         Set<String> delSet = spUtil.getSet(mContext, DEL_ARTICLE_TO_NET, null);
                                         delSet.remove(id);
                                         spUtil.putSet(mContext, DEL_ARTICLE_TO_NET, delSet);

                                         if (delSet.size() == 0) {
                                             addDatas();
                                         }
                                     } else if ("300".equals(status)) {
                                         NetStateAndFailDialog.loginTimeDelay(getActivity());
                                     }
                                 }
                             }
                         }

                         @Override
                         public void onFailure(HttpException e, String s) {
                             NetStateAndFailDialog.netErrorHint(getActivity());
                         }
                     });
                 } else {
                     MyToast.showToast(mContext, "登录时长失效，请重新登录",0);
                 }
             }
         }else {
             addDatas();
         }
    }

    private void addDatas() {
        // The fetch is skipped entirely while App.cookieStore is null; in that case the loading
        // view is not hidden here.
        if (App.cookieStore != null) {//重点，cookiestore的配置和清空在onResume和onPause中

            String path = null;
            // Chooses the history endpoint for the type; any other type code leaves path null.
            switch (mTypeCode) {
                case 1://游戏
                    path = "http://api.example/user/ajax/?s=readapp";
                    break;
                case 2://文章
                    path = "http://api.example/user/ajax/?s=read";
                    break;
                default:
                    break;
            }

            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // mList is set to null in onDetach, so a late response does not touch views
                    // after detach.
                    if (mList == null) return;
                    String result = responseInfo.result;

                    mLoading.setVisibility(View.GONE);

                    // An empty body only hides the loading view and leaves the list as it was.
                    if (!TextUtils.isEmpty(result)) {
                        formatData(result);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (mList == null) return;
                    mLoading.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(getActivity());
                    
                }
            });
        }
    }

    /**
     * Sends a non-empty response body to the parser for the current type.
     */
    private void formatData(String result) {
        if (!TextUtils.isEmpty(result)) {
            switch (mTypeCode) {
                case 1://游戏
                    formatGames(result);
                    break;
                case 2://文章

                    formatArticles(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates a Gson when onDetach has cleared the shared one. On a successful response the items
     * are appended to mGamesDatas, and a new adapter with time display turned on replaces the
     * list's adapter. The download-number listener has an empty body.
     */
    private void formatGames(String result) {
        if (mGson == null) {
            mGson = new Gson();
        }

        appinfoBean bean = null;

        try {
            bean = mGson.fromJson(result, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (bean != null && bean.success) {
            mGamesDatas.addAll(bean.items);

            mGameAdapter = new appInfosAdapter(mContext, mGamesDatas);
            mGameAdapter.setShowTime(true);

            mList.setAdapter(mGameAdapter);
            mGameAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                @Override
                public void shownumber() {

                }
            });
        }
    }

    /**
     * On success the local article table is first emptied and then refilled with every item from
     * the server, so it mirrors the server list for later offline use by addLocalData. For
     * example, three items in the response leave exactly three rows in the table and three more
     * entries in mArticleDatas.
     */
    private void formatArticles(String result) {
        ArticleCollectionBean bean = null;

        try {
            bean = mGson.fromJson(result, ArticleCollectionBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bean != null && bean.isSuccess()) {
            //更新本地数据
            DataSupport.deleteAll(ArticleCookiesBean.class);

            List<ArticleCollectionBean.ItemsBean> items = bean.getItems();
            int size = items.size();

            for (int i = 0; i < size; i++) {
                ArticleCollectionBean.ItemsBean itemsBean = items.get(i);

                int id = itemsBean.getID();
                String image = itemsBean.getImage();
                String title = itemsBean.getTitle();
                String desc = itemsBean.getDesc();
                String sTime = itemsBean.getSTime();

                ArticleCookiesBean articleCookiesBean = new ArticleCookiesBean(id, image, title, desc, sTime);
                articleCookiesBean.save();
                mArticleDatas.add(articleCookiesBean);
            }
            mArticleAdapter = new ArtiCookiesListAdapter(mArticleDatas, mContext);
            mList.setAdapter(mArticleAdapter);
        }

        // When nothing is shown after parsing, whether the parse failed or the server returned no
        // items, the clear button gets the eye icon.
        if (mArticleDatas!=null&&mArticleDatas.size()==0){
            btn_arti_clear.setImageResource(R.drawable.eyeicon);
        }
    }


    /**
     * Reads every saved row; an empty table changes nothing. The first call creates and sets the
     * adapter, and later calls only notify it, since it already holds mArticleDatas.
     */
    private void addLocalData() {//添加本地数据
        List<ArticleCookiesBean> all = DataSupport.findAll(ArticleCookiesBean.class);
        if (!all.isEmpty()) {
            mArticleDatas.addAll(all);
            if (mArticleAdapter == null) {
                mArticleAdapter = new ArtiCookiesListAdapter(mArticleDatas, mContext);
                mList.setAdapter(mArticleAdapter);
            } else {
                mArticleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the article clear button is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.history_article_clear_btn:
                clearAll(v);
                break;
            default:
                break;
        }
    }

    /**
     * With articles shown and the network up, the list, adapter and local table are emptied at
     * once, then one delete request with id 0 is sent. A "200" reply empties both queued sets and
     * changes the button, while "300" shows the login-expired handling. Offline, the ADD set is
     * emptied and every shown id is added to the DEL set, so that the next online load deletes
     * them through addNetDatas. For example, shown ids 12 and 30 give a DEL set of {"12","30"}.
     * With nothing shown, a Snackbar offers an action that finishes the host activity.
     */
    public void clearAll(final View view) {
        if (!mArticleDatas.isEmpty()) {//文章阅读记录不为空
            if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
                mArticleDatas.clear();
                // Rows only reach mArticleDatas in formatArticles and addLocalData, which both
                // also set mArticleAdapter, and onDetach clears the list when it drops the
                // adapter, so the adapter exists whenever this branch runs.
                mArticleAdapter.notifyDataSetChanged();
                DataSupport.deleteAll(ArticleCookiesBean.class);

                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=delread&id=0", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (mGson == null) return;
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            yanzhengmaBean bean = null;
                            try {
                                bean = mGson.fromJson(result, yanzhengmaBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (bean != null) {

                                String status = bean.status;

                                if ("200".equals(status)) {

                                    Set<String> set = spUtil.getSet(mContext, DEL_ARTICLE_TO_NET, null);
                                    Set<String> addset = spUtil.getSet(mContext, ADD_ARTICLE_TO_NET, null);
                                    // clearAll is public, so a caller may pass a Button, whose
                                    // text is changed. Any other view, such as the floating clear
                                    // button, makes it switch the button's icon instead.
                                    if (view instanceof Button) {
                                        ((Button) view).setText("浏览");
                                    } else {
                                        btn_arti_clear.setImageResource(R.drawable.eyeicon);
                                    }
                                    set.clear();
                                    addset.clear();
                                    spUtil.putSet(mContext, DEL_ARTICLE_TO_NET, set);
                                    spUtil.putSet(mContext, ADD_ARTICLE_TO_NET, addset);
                                    MyToast.showToast(mContext, "操作成功",0);
                                } else if ("300".equals(status)) {
                                    NetStateAndFailDialog.loginTimeDelay(getActivity());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(getActivity());
                    }
                });
            } else {
                Set<String> set = spUtil.getSet(mContext, DEL_ARTICLE_TO_NET, null);
                Set<String> addset = spUtil.getSet(mContext, ADD_ARTICLE_TO_NET, null);
                addset.clear();
                spUtil.putSet(mContext, ADD_ARTICLE_TO_NET, addset);
                int size = mArticleDatas.size();
                for (int i = 0; i < size; i++) {
                    // Ids are stored as strings because the preference holds a string set, and
                    // addNetDatas appends them to the request as they are.
                    set.add(mArticleDatas.get(i).getaId() + "");
                }
                spUtil.putSet(mContext, DEL_ARTICLE_TO_NET, set);

                mArticleDatas.clear();
                mArticleAdapter.notifyDataSetChanged();
                DataSupport.deleteAll(ArticleCookiesBean.class);
                MyToast.showToast(mContext, "操作成功",0);
            }
        }else{
            Snackbar.make(view, "去浏览文章", Snackbar.LENGTH_SHORT).setAction("GO", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            }).setActionTextColor(getResources().getColor(R.color.action_bar_color))
                    .show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mArticleDatas!=null){
            mArticleDatas.clear();
        }
        if (mArticleAdapter!=null){
            mArticleAdapter = null;
        }
        mList = null;
        mHttpUtils = null;
        mGson = null;
        System.gc();
    }


}
