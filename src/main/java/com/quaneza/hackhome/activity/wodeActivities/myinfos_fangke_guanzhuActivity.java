/*
 * Shows a paged, pull-to-refresh list of users for one profile, where the fangke_type extra picks
 * both the screen title and the server query, and fangke_id and the page number fill in the rest
 * of the request. Refresh and load-more gestures are posted back to the main thread, set the
 * shared mode field and page counter, and call getdata, which sends a GET request and hands the
 * JSON to pulluserinfos. pulluserinfos builds the adapter on the first load, replaces its list on
 * refresh, or appends only users not yet shown on load-more. It then records the shown UserIDs in
 * newsIDs for the next merge, and tapping a row opens that user's profile.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.myinfo_fangkeAdapter;
import com.quaneza.hackhome.bean.fangkeBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class myinfos_fangke_guanzhuActivity extends BasicActivity implements  ZrcListView.OnItemClickListener{

    private ZrcListView listView;
    private TextView tv_myfangke;
    private ImageView iv_fk_back;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_fangke_pro,ll_action_bar;
    private FrameLayout fl_fangke_pro;
    private myinfo_fangkeAdapter myadapter;
    /**
     * Reused for every row click; it holds only the most recently started profile intent.
     */
    private Intent intent;
    /**
     * 1 是访客，2是关注  3 是粉丝  4 是应用集收藏  6 是赞过我
     */
    private int fk_type;
    private String theusername = "";
    private int user_id;
    /**
     * 当前页数
     */
    private int page;
    /**
     * 总页数
     */
    private int pagecount;

    /**
     * 刷新模式
     */
    public  int mode = 0;
    /**
     * 加载更多
     */
    public final int LOADMORE = 1;
    /**
     * 刷新
     */
    public final int REFRESH = 2;
    public final int FANGKE = 3;
    public final int GUANZHU = 4;
    public final int FENSI = 5;
    /**
     * 获取数据接口
     */
    private String dataUrl;
    public Gson gson;
    public HttpUtils utils;
    /**
     * Holds the UserIDs of every row in the adapter after the last successful response; it is
     * rebuilt after each one and read only by load-more to drop rows already on screen.
     */
    public List<String> newsIDs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.myinfos_fangke_guanzhu;
    }

    @Override
    protected void initView() {
        // Missing extras default to type 1 and id 0; a missing username is null, which string
        // concatenation prints as "null" in the title.
        fk_type = getIntent().getIntExtra("fangke_type", 1);
        user_id = getIntent().getIntExtra("fangke_id", 0);
        theusername = getIntent().getStringExtra("username");

        ll_action_bar = (LinearLayout) findViewById(R.id.ll_fangke_gz);
        iv_fk_back = (ImageView) findViewById(R.id.iv_fk_back);
        tv_myfangke = (TextView) findViewById(R.id.tv_myfangke);
        ll_fangke_pro = (LinearLayout) findViewById(R.id.ll_fangke_pro);
        fl_fangke_pro = (FrameLayout) findViewById(R.id.fl_fangke_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        listView = (ZrcListView) findViewById(R.id.fk_zListView);

        // A type outside 1–4 and 6 leaves the title as the layout set it.
        if(fk_type == 1){
            tv_myfangke.setText(theusername+"的访客记录");
        }
        else  if(fk_type == 2){
            tv_myfangke.setText(theusername+"的关注");
        }
        else  if(fk_type == 3){
            tv_myfangke.setText(theusername+"的粉丝");
        }
        else  if(fk_type == 4){
            tv_myfangke.setText(theusername+"的应用集收藏");
        }
        else if(fk_type == 6){// 6  赞过我
            tv_myfangke.setText("谁赞过我");
        }

        gson = new Gson();
        utils = new HttpUtils();
        // Timeouts here are 5000 ms, and getdata switches to 7000 ms only if these fields were
        // cleared; a cache expiry of 0 means a cached GET response counts as expired at once.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        initZrclistview();
        initSkin();
    }

    private void initSkin() {
        // Night mode uses the night colour for the status bar, action bar and wheel; otherwise the
        // wheel takes the skin colour only when a custom skin is on and the resource colour if
        // not.
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }
    public void initZrclistview() {
        int zrcListColor = SkinManager.getZrcListColor();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(zrcListColor);
        header.setCircleColor(zrcListColor);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(zrcListColor);
        listView.setFootable(footer);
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

    private void zrcRefresh() {
        // A delay of 0 only queues the work on this thread's looper, so initData runs after the
        // list's refresh callback has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // mode must be set before the request because the response callbacks read it to
                // choose between refresh and load-more handling.
                mode = REFRESH;
                initData();
            }

        }, 0);
    }

    /**
     * 加载更多
     */
    public void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mode = LOADMORE;
                // page is advanced before the check: with pagecount 3 and page 3 it becomes 4, the
                // footer stops, and page stays at 4, so later load-more calls stop too until a
                // refresh resets it to 1; before any successful response pagecount is 0, so
                // load-more stops at once.
                page ++;
                if(page > pagecount) {
                    listView.stopLoadMore();
                }
                else {
                    // Same type-to-query mapping as initData but with the advanced page; an
                    // unlisted type keeps dataUrl from the previous request.
                    if(fk_type == 1){
                        dataUrl = "http://api.example/user/load/?s=userhomelog&id="+user_id+"&page="+page;
                    }
                    else  if(fk_type == 2){
                        dataUrl = "http://api.example/user/load/?s=userfollow&id="+user_id+"&page="+page;
                    }
                    else  if(fk_type == 3){
                        dataUrl = "http://api.example/user/load/?s=userfans&id="+user_id+"&page="+page;
                    }
                    else if(fk_type == 4){
                        dataUrl = "http://api.example/user/load/?s=yyjlikeuser&id="+user_id+"&page="+page;
                    }
                    else if(fk_type == 6){
                        dataUrl = "http://api.example/user/load/?s=yyjdig&id="+user_id+"&page="+page;
                    }
                    getdata(dataUrl);
                }
            }

        }, 0);
    }
    @Override
    public void onBackPressed() {
        // finish runs first, then overridePendingTransition replaces the default exit animation
        // with a left-to-right slide.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void initListener() {
        iv_fk_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // Every call restarts from page 1; mode is whatever the caller set, 0 on the very first
        // load, which pulluserinfos treats as a request for a new adapter.
        page = 1;
        if(fk_type == 1){
            dataUrl = "http://api.example/user/load/?s=userhomelog&id="+user_id+"&page="+page;
        }
        else  if(fk_type == 2){
            dataUrl = "http://api.example/user/load/?s=userfollow&id="+user_id+"&page="+page;
        }
        else  if(fk_type == 3){
            dataUrl = "http://api.example/user/load/?s=userfans&id="+user_id+"&page="+page;
        }
        else if(fk_type == 4){
            dataUrl = "http://api.example/user/load/?s=yyjlikeuser&id="+user_id+"&page="+page;
        }
        else if(fk_type == 6){
            dataUrl = "http://api.example/user/load/?s=yyjdig&id="+user_id+"&page="+page;
        }
        getdata(dataUrl);
    }

    private void getdata(String dataUrl) {

        // The client is rebuilt only when a field is null, and then with 7000 ms timeouts instead
        // of the 5000 ms set in initView.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configSoTimeout(7000);
            utils.configTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            // The shared cookie store is attached only when it exists and the saved login flag is
            // true; otherwise the client's cookie setup is left unchanged.
            if (App.cookieStore != null) {
                if(spUtil.getBoolean(this,"isthedenglu",false)) {
                    utils.configCookieStore(App.cookieStore);
                }
            }
            LogUtils.i(dataUrl);
            utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // Mode 0 is the first load and is closed like a refresh; the list is told the
                    // gesture ended before parsing, so its header or footer resets even when the
                    // body cannot be parsed.
                    if(mode == REFRESH || mode == 0){
                        listView.setRefreshSuccess("刷新成功");
                    }
                    else if(mode == LOADMORE){
                        listView.setLoadMoreSuccess();
                    }
                    pulluserinfos(result);
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(myinfos_fangke_guanzhuActivity.this);
                    if(mode == REFRESH || mode == 0){
                        listView.setRefreshSuccess("加载失败");
                    }
                    else if(mode == LOADMORE){
                        // Undoes the increment from zrcLoadMore so the next load-more asks for the
                        // same page, e.g. a failed page 3 leaves page at 2.
                        page--;
                        listView.setLoadMoreSuccess();
                    }
                    ll_fangke_pro.setVisibility(View.GONE);
                }
            });
        }
        else {
            NetStateAndFailDialog.failDialog(this);
            // Offline, a load-more rolls page back the same way, while any other mode ends the
            // refresh with the failure text.
            if(mode == LOADMORE){
                page--;
                listView.setLoadMoreSuccess();
            }
            else {
                listView.setRefreshSuccess("加载失败");
            }
        }
    }

    private void pulluserinfos(String result) {
        fangkeBean fangkebean = null;
        try {
            // Malformed JSON is caught and leaves fangkebean null, which only hides the progress
            // layout below.
            fangkebean = gson.fromJson(result, fangkeBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (fangkebean != null) {
            if(fangkebean.success) {
                // Each successful response refreshes pagecount, which bounds load-more in
                // zrcLoadMore.
                pagecount = fangkebean.pagecount;
                // The adapter is built on the first load (mode 0) or when none exists; the row
                // click listener and the follow-click callbacks, which show and hide the overlay
                // progress frame, are attached only here.
                if(myadapter == null || mode == 0){
                    myadapter = new myinfo_fangkeAdapter(this,fangkebean.items,fk_type);
                    myadapter.setclickGuanzhuListnner(new myinfo_fangkeAdapter.clickGuanzhuListnner() {
                        @Override
                        public void clickguanzhu_showPro() {
                            fl_fangke_pro.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void yincang_Pro() {
                            fl_fangke_pro.setVisibility(View.GONE);
                        }
                    });
                    listView.setOnItemClickListener(this);
                    listView.setAdapter(myadapter);
                    newsIDs.clear();
                    for (int i = 0; i < myadapter.visitList.size(); i++) {
                        newsIDs.add(myadapter.visitList.get(i).UserID);
                    }
                }
                else {
                    if(mode == REFRESH){
                        // Refresh swaps in page 1's items wholesale, dropping any later pages
                        // loaded before.
                        myadapter.visitList = fangkebean.items;
                    }
                    else if(mode == LOADMORE ){
                        // Load-more keeps only items whose UserID is not already in newsIDs, which
                        // holds the IDs of the list as it stood after the previous successful
                        // response.
                        for (int i = 0; i < fangkebean.items.size(); i++) {
                            // Example: with rows 5 and 7 shown, a page bringing 7 and 9 appends
                            // only 9; matching is String equality on UserID.
                            if(!newsIDs.contains(fangkebean.items.get(i).UserID)){
                                myadapter.visitList.add(fangkebean.items.get(i));
                            }
                        }
                    }
                    myadapter.notifyDataSetChanged();
                    // Rebuilt from the adapter's list after each refresh or merge, so the next
                    // load-more compares against exactly what is on screen.
                    newsIDs.clear();
                    for (int i = 0; i < myadapter.visitList.size(); i++) {
                        newsIDs.add(myadapter.visitList.get(i).UserID);
                    }
                }
                // Each outcome of parsing, success, server-side failure or unparseable body, hides
                // the progress layout.
                ll_fangke_pro.setVisibility(View.GONE);
            }
            else {
                ll_fangke_pro.setVisibility(View.GONE);
            }
        }else {
            ll_fangke_pro.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // A UserID of "0" makes the row do nothing; any other must be a decimal integer because it
        // is passed to Integer.parseInt, and position indexes visitList directly.
        if(!TextUtils.equals(myadapter.visitList.get(position).UserID,"0")) {
            intent = new Intent(App.context, myinfosActvity.class);
            intent.putExtra("userId", Integer.parseInt(myadapter.visitList.get(position).UserID));
            intent.putExtra("userType", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }
}
