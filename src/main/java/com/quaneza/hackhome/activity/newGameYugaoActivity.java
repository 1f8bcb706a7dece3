/*
 * Shows a paged list of upcoming games in a pull-to-refresh list placed inside the base screen's
 * frame, and keeps the first page's JSON in shared preferences. initData requests page 1, and the
 * refresh and load-more gestures set mode and page, rebuild the URL with setTheurl, then send it
 * through initnewsListdata. Each reply, whether cached or fresh, goes through pullThejson into
 * initRecycleList, which creates the adapter or replaces or extends its list. The shared mode
 * field (0 for the first load, then REFRESH or LOADMORE) decides what is cached, how pages merge
 * and which list callback ends the gesture.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.newGameYugaoAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

/**
 * 新游预告的activity,用的zrcListview这个第三方
 */
public class newGameYugaoActivity extends qianzanActivity{
    /**
     * Created from the first parsed reply and reused after that; its dataitems list is the one on
     * screen.
     */
    private newGameYugaoAdapter mViewAdapter;
    private ProgressWheel pg_wheel;
    //适配器的数据源
    public List<AppInfo> theitems = new ArrayList<AppInfo>();
    /**
     * IDs of every item the adapter currently holds, rebuilt after each merge and used to drop
     * repeats when a later page arrives.
     */
    public List<Integer> newsIDs = new ArrayList<Integer>();
    /**
     * page is the 1-based page last requested; pageCount comes from the latest parsed reply and
     * bounds load-more.
     */
    public int page,pageCount;
    /**
     * Stays 0 until the first refresh or load-more gesture, so 0 marks the first load for the
     * caching and merging checks.
     */
    public int mode = 0;
    public final int LOADMORE = 1;
    public final int REFRESH = 2;
    //记录请求Url
    public String qingqiuUrl;
    public ZrcListView listView;
    //记录缓存的名字
    public String thecacheName;
    public LinearLayout ll_newgame_pro;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initSelfView() {
        // Starts the timed analytics event that onDestroy ends under the same name.
        ZhugeSDK.getInstance().startTrack("首页-网游-预告");
        yincBuju();
        settheTitle();
        View mview = View.inflate(mcontext, R.layout.activity_newgame_yugao,null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);

        // Image loading for the list is paused while it moves and resumed when it settles.
        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                switch (scrollState) {
                    case 0://空闲状态
                        // State 0 is idle, so Picasso requests tagged "wx" run only once scrolling
                        // stops.
                        Picasso.with(mcontext).resumeTag("wx");
                        break;
                    default:
                        //其余状态
                        Picasso.with(mcontext).pauseTag("wx");
                        break;
                }
            }
            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        // Must run after listView is found, because it sets the header, footer, divider and both
        // gesture listeners on it.
        initZrclistview();
        fl_baseFrame_tianjia.addView(mview);
        // Because this overrides the base initSkin, the base initView's own later call to initSkin
        // runs this version too, not the base's tab coloring.
        initSkin();
    }

    /**
     * 初始化皮肤~
     */
    public void initSkin(){
        // Night mode colors the status bar, progress wheel background and title bar; the day
        // branch colors the wheel's bar instead.
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this,SkinManager.getNightActionBarColor());
            pg_wheel.setBackgroundColor(SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            // 设置状态栏
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
        }
    }
    /*
    设置标题和缓存名
     */
    public void settheTitle(){
        tv_themode_title.setText("新游预告");
        // Key under which the raw first-page JSON is stored; an empty name turns off both the
        // cache read and the cache write.
        thecacheName = "yugao_newApps";
    }


    @Override
    protected void initData() {
        // The first load starts from page 1 with mode still 0, so the cached copy is shown while
        // the request runs.
        page = 1;
        setTheurl();
        initnewsListdata(qingqiuUrl);
    }

    /**
     * 设置请求Url
     */
    public void setTheurl() {
        // Built from the current page field, so callers set page first; psize=8 asks for eight
        // items per page, e.g. page 3 gives ...&page=3&psize=8&yg=1.
        qingqiuUrl =  "http://api.example/app_api.asp?t=newapp&cl=" + 263 + "&page=" + page + "&psize=8&yg=1";

    }
    /**
     * 初始化新闻数据列表
     */
    private void initnewsListdata(String theurl){
        //1.1请求之前先把缓存中的数据读取并显示
        if (!TextUtils.isEmpty(thecacheName)&&mode == 0) {
            // Read only on the first load, so the list fills from the last saved page 1 before the
            // network reply replaces it.
            String cache_Listnews = spUtil.getString(mcontext, thecacheName,null);
            if (!TextUtils.isEmpty(cache_Listnews)) {
                pullThejson(cache_Listnews);
            }
        }

        //1.2联网请求数据
        utils.send(HttpRequest.HttpMethod.GET,
                theurl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String theResult = responseInfo.result;
                        //2.1首次加载和刷新时进行缓存
                        if (!TextUtils.isEmpty(thecacheName) &&(mode == 0 || mode == REFRESH)) {
                            spUtil.putString(mcontext, thecacheName,theResult);
                        }
                        //3.设置适配器显示数据
                        pullThejson(theResult);
                        // Ends the header or footer animation of the gesture that started the
                        // request; the first load has none to end.
                        if (mode == REFRESH) {
                            listView.setRefreshSuccess("加载成功");
                        } else if (mode == LOADMORE) {
                            listView.setLoadMoreSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        if (mode == REFRESH) {
                            listView.setRefreshFail("加载失败");
                        } else if (mode == LOADMORE) {
                            //上拉加载失败之后,要切换回来
                            page--;
                            // Stops the footer animation so the next pull asks for the same page
                            // again.
                            listView.setLoadMoreSuccess();
                        }
                        MyToast.showToast(mcontext,"请求服务器失败,请稍后再试~!",0);
                    }
                });
    }

    /**
     * 解析数据
     * @param theResult 解析的json的结果
     */
    private void pullThejson(String theResult){
        try {
            // Text that is not valid JSON goes to the catch and leaves the list as it was; an
            // empty string parses to null, which keeps the previous items but still calls
            // initRecycleList.
            appinfoBean newsInfos  = gson.fromJson(theResult, appinfoBean.class);
            if (newsInfos != null) {
                theitems = newsInfos.items;
                pageCount = newsInfos.pagecount;
            }
            // theitems now holds only this reply's page, which initRecycleList merges according to
            // mode.
            initRecycleList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyToast.showToast(mcontext,"请求服务器失败,请稍后再试~!",0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放资源
        if (mViewAdapter != null) {
            // Cancels the adapter's pending tasks; skipped when no reply ever created the adapter.
            mViewAdapter.mconUtils.cancelAllTasks();
        }
        ZhugeSDK.getInstance().endTrack("首页-网游-预告", CommonUtil.getZhuGeJson());
    }

    public void initRecycleList(){
        // Only the first parsed reply, cached or fresh, builds the adapter; later replies go to
        // the else branch.
        if (mViewAdapter == null) {
            mViewAdapter = new newGameYugaoAdapter(mcontext, theitems);
            //设置点击
            mViewAdapter.setItemClickListenner(new newGameYugaoAdapter.itemClickListenner() {
                @Override
                public void itemclick(AppInfo appInfo) {
                    //点击之后要跳转的Activity的Intent
                    Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
                    myintent.putExtra("id", appInfo.ID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appinfo",appInfo);
                    myintent.putExtras(bundle);
                    startActivity(myintent);
                    // Zero animations make the detail screen appear without a transition.
                    overridePendingTransition(0, 0);
                }
            });

            listView.setAdapter(mViewAdapter);
            // Hides the loading panel once the first data is shown.
            ll_newgame_pro.setVisibility(View.GONE);
            for (int i = 0; i < theitems.size(); i++) {
                newsIDs.add(theitems.get(i).ID);
            }
        } else {
            // A refresh or the first load replaces the adapter's list with page 1 and discards
            // pages loaded before it.
            if (mode == REFRESH || mode == 0) {
                mViewAdapter.dataitems = theitems;
            }

            //加载更多时只添加还没有显示的条目
            if (mode == LOADMORE) {
                // Example: with IDs 1 to 8 shown, a page 2 reply of IDs 7 to 14 appends only 9 to
                // 14.
                for (int i = 0; i < theitems.size(); i++) {
                    if (!newsIDs.contains(theitems.get(i).ID)) {
                        mViewAdapter.dataitems.add(theitems.get(i));
                    }
                }
            }
            mViewAdapter.notifyDataSetChanged();
            // Rebuilding from the adapter's list keeps newsIDs equal to what is shown after either
            // a replace or an append.
            newsIDs.clear();
            for (int i = 0; i < mViewAdapter.dataitems.size(); i++) {
                newsIDs.add(mViewAdapter.dataitems.get(i).ID);
            }
        }
    }

    public void initZrclistview() {
        //根据皮肤选择刷新头和加载尾的颜色
        int color;
        if (SkinManager.isNightMode()) {
            color = SkinManager.getNightTitleColor();
        } else {
            color = SkinManager.getSkinColor();
        }

        SimpleHeader header = new SimpleHeader(mcontext);
        header.setTextColor(color);
        header.setCircleColor(color);
        listView.setHeadable(header);

        //设置加载更多样式
        SimpleFooter footer = new SimpleFooter(mcontext);
        footer.setCircleColor(color);
        listView.setFootable(footer);
        //设置分割线
        listView.setDivider(new ColorDrawable(Color.parseColor("#E6E6E6")));
        listView.setDividerHeight(10);
        // Enables the load-more footer; zrcLoadMore turns it off with stopLoadMore when pages run
        // out, and zrcRefresh turns it back on.
        listView.startLoadMore();
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcRefresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    private void zrcRefresh(){
        // A zero delay queues the work on the main thread, so it runs after the list's start
        // callback has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = REFRESH;
                // Resetting to page 1 makes the next load-more ask for page 2 again.
                page = 1;
                listView.startLoadMore();
                setTheurl();
                initnewsListdata(qingqiuUrl);
            }
        }, 0);
    }
    public void zrcLoadMore(){
        // 获取更多内容
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = LOADMORE;
                // Incremented before the check: with pageCount 3 and page 3, page becomes 4 > 3,
                // so the footer stops, no request is sent, and page stays past the end until a
                // refresh resets it.
                page++;
                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                    MyToast.showToast(mcontext,"已经没有更多数据了",1);
                } else {
                    //有数据
                    setTheurl();
                    //联网加载数据
                    initnewsListdata(qingqiuUrl);
                }
            }
        }, 0);
    }
    @Override
    protected void initListener(){
        super.initListener();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

}
