/*
 * Shows a paged list of a user's games inside the frame provided by qianzanActivity, and lets
 * entries be deleted. The list holds liked apps when the "isshuoshuo_xiazai" extra is 0, and
 * logged apps otherwise. initSelfView reads the intent extras and builds the list. initData
 * requests page 1, and each footer load-more increments page and requests again until page passes
 * pageCount. Every request goes through initnewsListdata, which sends the body by datamode either
 * to pulltheshoucgame, which merges pages into shoucangGameAdapter with newsIDs filtering
 * duplicates, or to pullthedeleapp, which removes deleteapp. The shared mode field tells both
 * callbacks whether to finish the footer load or to hide the first-load progress layout.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.shoucangGameAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

public class guanzhuGameActivity extends qianzanActivity
        implements zrc.widget.ZrcListView.OnItemClickListener {
    private ZrcListView listView;
    private LinearLayout ll_newgame_pro;
    private ProgressWheel pg_wheel;
    private shoucangGameAdapter mviewadapter;
    private AppInfo mycareinfo;
    private int mUserId;
    private int mUserType;
    private Intent myintent;
    /**
     * 0 during the first load from initData, LOADMORE once a footer load has started; both request
     * callbacks branch on it.
     */
    public int mode = 0;
    private String myshoucang;
    private List<AppInfo> appitems;
    private TextView tv_noshoucang;
    /**
     * Page most recently requested, starting at 1; pageCount comes from each successful list
     * response and bounds the load-more requests.
     */
    public int page;
    public int pageCount;
    public final int LOADMORE = 1;
    public final int SHOUCANG_DATA = 2;
    public final int DELETE_APP = 3;
    /**
     * Set to 1, 3 or 4 from isshuoshuo_xiazai and mUserType; it reaches the adapter only when the
     * adapter is first created.
     */
    private int requstMode;
    /**
     * IDs currently in the adapter list, rebuilt after every merge so load-more pages can skip
     * rows already shown.
     */
    public List<Integer> newsIDs = new ArrayList<Integer>();
    /**
     * Last item passed to the adapter's delete callback; pullthedeleapp removes exactly this item
     * when the server reports 200.
     */
    private AppInfo deleteapp;
    private String thename;
    private int isshuoshuo_xiazai;

    @Override
    public void refrashTheAdapter() {
        // Before the first page arrives there is no adapter, so the call does nothing.
        if (mviewadapter != null) {
            mviewadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initSelfView() {
        mUserId = getIntent().getIntExtra("mUserId", 0);
        mUserType = getIntent().getIntExtra("mUserType", 0);
        thename = getIntent().getStringExtra("username");
        isshuoshuo_xiazai = getIntent().getIntExtra("isshuoshuo_xiazai",0);
        yincBuju();
        View mview = View.inflate(mcontext, R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);
        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        tv_noshoucang = (TextView) mview.findViewById(R.id.tv_noshoucang);
        // 0 selects the liked-games title and empty text; any other value selects the logged-games
        // wording.
        if (isshuoshuo_xiazai ==0) {
            tv_themode_title.setText( thename+ "收藏的游戏");
            tv_noshoucang.setText("暂无收藏的游戏!");
        }else{
            tv_themode_title.setText(thename + "下载的游戏");
            tv_noshoucang.setText("暂无下载的游戏!");
        }

        initZrclistview();
        // The inflated layout is added into the base class's frame, so list, progress and empty
        // text are shown there.
        fl_baseFrame_tianjia.addView(mview);

        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }

    }

    // 初始化listview
    public void initZrclistview() {
        SimpleFooter footer = new SimpleFooter(mcontext);
        footer.setCircleColor(SkinManager.getZrcListColor());
        listView.setFootable(footer);
        listView.startLoadMore();
        listView.setDividerHeight(0);
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    // 加载更多
    public void zrcLoadMore() {
        // A zero-delay post moves the work to a later pass of this thread's message loop rather
        // than running inside the footer's start callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mode = LOADMORE;
                // With pageCount 3 and page 3, page becomes 4, which exceeds 3, so the footer is
                // closed and no request is sent.
                page += 1;
                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                } else {

                    if (isshuoshuo_xiazai == 0){
                        if (mUserType == 0) {
                            requstMode = 1;
                            // Same URL scheme as initData, with only the page number changed.
                            myshoucang = "http://server.example/user/load/?s=likeapp&id=" + mUserId + "&page="
                                    + page;
                        } else {
                            requstMode = 3;
                            myshoucang = "http://server.example/user/load/?s=likeapp&id=" + mUserId + "&page="
                                    + page;
                        }
                    }else{
                        if (mUserType == 0) {
                            requstMode =4;
                            myshoucang = "http://server.example/user/ajax/?s=logapp&page="+ page;
                        } else {
                            requstMode = 4;
                            myshoucang = "http://server.example/user/load/?s=logapp&id="+mUserId+"&page="+page;
                        }
                    }


                    // 网络请求—加载更多
                    initnewsListdata(myshoucang, SHOUCANG_DATA);
                }
            }
        }, 0);
    }

    @Override
    protected void initData() {
        mode = 0;
        page = 1;
        if(isshuoshuo_xiazai==0){
            if (mUserType == 0) {
                // 自己
                requstMode = 1;
                myshoucang = "http://server.example/user/load/?s=likeapp&id=" + mUserId + "&page=" + page;
            } else {
                // 朋友
                requstMode = 3;
                myshoucang = "http://server.example/user/load/?s=likeapp&id=" + mUserId + "&page=" + page;
            }
        }else{
            if (mUserType == 0) {
                requstMode = 4;
                myshoucang = "http://server.example/user/ajax/?s=logapp&page=" + page;

            } else {
                requstMode = 4;
                myshoucang = "http://server.example/user/load/?s=logapp&id="+mUserId+"&page="+page;

            }
        }


        // 网络请求
        initnewsListdata(myshoucang, SHOUCANG_DATA);
    }

    // 访问网络的代码

    private void initnewsListdata(String myshoucang, final int datamode) {
        // With no cookie store, no request is sent and no callback runs, so the first-load
        // progress layout stays visible.
        if (App.cookieStore != null) {
            utils.configCookieStore(App.cookieStore);
            utils.send(HttpRequest.HttpMethod.GET, myshoucang, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;
                    if (mode == LOADMORE) {
                        listView.setLoadMoreSuccess();
                    } else if (mode == 0) {
                        ll_newgame_pro.setVisibility(View.GONE);
                    }


                    // SHOUCANG_DATA responses feed the list and DELETE_APP responses feed the
                    // delete handling, although both share the same mode handling above.
                    if (datamode == SHOUCANG_DATA) {
                        Log.i("DDD", "shanchudata=" + theResult);
                        pulltheshoucgame(theResult);
                    }else if(datamode==DELETE_APP){
                        Log.i("DDD", "url="+myshoucang);

                        pullthedeleapp(theResult);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    if (mode == LOADMORE) {
                        if (datamode == SHOUCANG_DATA) {
                            // Only failed list fetches roll back page; if page 2 fails it returns
                            // to 1, so the next load-more asks for page 2 again.
                            page--;
                        }
                        listView.setLoadMoreSuccess();
                    } else if (mode == 0) {
                        ll_newgame_pro.setVisibility(View.GONE);
                    }

                    MyToast.showToast(mcontext, "请求服务器失败,请稍后再试~!", 0);

                }
            });
        }

    }

    private void pullthedeleapp(String theResult) {
        yanzhengmaBean theinfo = null;
        try {
            // A body that is not valid JSON leaves theinfo null and falls into the failure toast
            // below.
            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (theinfo == null) {
            MyToast.safeShow(App.context,"删除失败,请稍后再试~!",0);
        }else if (Integer.parseInt(theinfo.status) == 200) {

            Log.i("DDD","info="+theResult);
            // When the last row is removed, the empty-list text is shown again.
            mviewadapter.appList.remove(deleteapp);
            mviewadapter.notifyDataSetChanged();
            if(mviewadapter.appList.size() ==0){
                tv_noshoucang.setVisibility(View.VISIBLE);
            }
        }else{

            MyToast.safeShow(App.context,"删除失败,请稍后再试~!",0);
        }
    }

    private void pulltheshoucgame(String theResult) {
        appinfoBean newsInfos = null;

        try {
            newsInfos = gson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        // A failed or non-200 response shows the empty text only when nothing has loaded yet, so a
        // failed later page keeps the rows already shown.
        if (newsInfos == null || !newsInfos.status.equals("200")) {
            if (mviewadapter == null || mviewadapter.appList.size() == 0) {
                tv_noshoucang.setVisibility(View.VISIBLE);
            }
        } else {
            appitems = newsInfos.items;
            pageCount = newsInfos.pagecount;
            initRecycleList();
        }
    }

    private void initRecycleList() {
        // The first successful page creates the adapter with appitems and requstMode and wires
        // item clicks and deletes; later responses merge into that adapter instead.
        if (mviewadapter == null) {
            mviewadapter = new shoucangGameAdapter(mcontext, appitems, requstMode);
            listView.setOnItemClickListener(this);

            mviewadapter.setShoucangListnner(new shoucangGameAdapter.shoucangListenner() {

                @Override
                public void delete(AppInfo appinfo) {

                    // Deletion is sent only when the stored "isthedenglu" flag is true; otherwise
                    // the login screen is opened instead.
                    if (spUtil.getBoolean(App.context, "isthedenglu", false) == true) {
                        String deleteurl = "http://server.example/user/ajax/?s=delapplike&id=" + appinfo.SoftID;
                        deleteapp = appinfo;
                        initnewsListdata(deleteurl, DELETE_APP);
                    } else {
                        Intent myintent = new Intent(App.context, loginAcitivty.class);
                        startActivity(myintent);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                }
            });

            listView.setAdapter(mviewadapter);
            newsIDs.clear();
            for (int i = 0; i < mviewadapter.appList.size(); i++) {
                newsIDs.add(mviewadapter.appList.get(i).ID);
            }
        } else {
            // Only load-more pages are appended, skipping known IDs; if the list holds IDs {5, 7}
            // and the page brings {7, 9}, only 9 is added.
            if (mode == LOADMORE) {
                for (int i = 0; i < appitems.size(); i++) {
                    if (!newsIDs.contains(appitems.get(i).ID)) {
                        mviewadapter.appList.add(appitems.get(i));
                    }
                }
            }
            mviewadapter.notifyDataSetChanged();
            newsIDs.clear();
            for (int i = 0; i < mviewadapter.appList.size(); i++) {
                newsIDs.add(mviewadapter.appList.get(i).ID);
            }

        }
    }

    @Override
    public void onItemClick(zrc.widget.ZrcListView parent, View view, int position, long id) {
        // 把数据传到详情页
        mycareinfo = mviewadapter.appList.get(position);

        // The item obtained from the adapter list has its ID replaced with SoftID, so the same
        // list element keeps that change after the detail screen opens.
        mycareinfo.ID = mycareinfo.SoftID;
        Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
        myintent.putExtra("id", mycareinfo.ID);

        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", mycareinfo);
        myintent.putExtras(bundle);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }


}
