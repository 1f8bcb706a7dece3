/*
 * Shows one paged list of games fetched from the URL given to newInstance, and grows it page by
 * page as the user scrolls to the footer. initData requests page 1 and zrcLoadMore requests each
 * later page; every response goes through inittuijianData to pullpaihangJson and then to
 * initRecycleList. initRecycleList creates the adapter once and afterwards appends only items
 * whose IDs are not already shown. The host must be a newGameEveydayActivity, whose shared HTTP
 * client, Gson instance and badge update are used throughout. The page, pageCount and mode fields
 * carry state between these calls.
 */
package com.quaneza.hackhome.fragment.danjiFragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.newGameEveydayActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * @describe 新游预告内部fragment
 */
public class newgame_inner_fragment extends BaseFragment implements ZrcListView.OnItemClickListener {

    private Intent myintent;
    private ZrcListView listView;
    private appInfosAdapter myappAdapter;
    private TextView tv_nobendigame;
    private LinearLayout ll_newgame_pro;
    /**
     * Holds only the items of the most recently parsed page; each successful response replaces it
     * rather than adding to it.
     */
    private List<AppInfo> paihangDatList = new ArrayList<>();
    private String mUrl;
    /**
     * Number of the last page requested; it is stepped up before each load-more request and
     * stepped back when that request fails.
     */
    private int page;
    /**
     * Total page count reported by the latest non-empty response; load-more stops once page
     * exceeds it.
     */
    private int pageCount;
    /**
     * IDs of every item currently in the adapter, rebuilt after each list update and used to skip
     * duplicates that arrive on later pages.
     */
    public List<Integer> newsIDs = new ArrayList<>();
    /**
     * 0 until the first load-more runs, then LOADMORE; nothing in this class sets it back, so
     * every later response is handled as a load-more response.
     */
    public int mode = 0;
    public final int LOADMORE = 1;

    private newGameEveydayActivity newgemaActiy;

    /**
     * The URL is kept in the arguments Bundle so that onCreate can read it back into mUrl, also
     * when the system recreates the fragment.
     */
    public static newgame_inner_fragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        newgame_inner_fragment fragment = new newgame_inner_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) view.findViewById(R.id.yugao_zListView);
        ll_newgame_pro = (LinearLayout) view.findViewById(R.id.ll_newgame_pro);
        tv_nobendigame = (TextView) view.findViewById(R.id.tv_nobendigame);
        tv_nobendigame.setText("暂无游戏内容!");

        // The cast ties this fragment to newGameEveydayActivity; hosting it in any other activity
        // throws ClassCastException here.
        newgemaActiy = (newGameEveydayActivity) getActivity();

        initZrclistview();

        return view;
    }

    @Override
    public void initData() {
        page = 1;
        // Paging parameters are appended with '&', so mUrl must already contain a query string; 15
        // items are asked for per page.
        inittuijianData(mUrl + "&page=" + page + "&psize=15");
    }

    // 初始化加载更多page
    private void initZrclistview() {
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
        listView.setFootable(footer);

        listView.setDivider(new ColorDrawable(0xffffffff));
        listView.setDividerHeight(0);
        // Enables the load-more footer, so that reaching the bottom of the list fires the listener
        // registered below.
        listView.startLoadMore();
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    // 推荐联网获取排行应用数据
    private void inittuijianData(String dataUrl) {
        newgemaActiy.utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                pullpaihangJson(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // The footer spinner is ended on failure too; otherwise load-more would stay in
                // its busy state. The failed page is asked again on the next load-more.
                if (mode == LOADMORE) {
                    listView.setLoadMoreSuccess();
                    page = page - 1;
                } else {
                    tv_nobendigame.setVisibility(View.VISIBLE);
                }
                ll_newgame_pro.setVisibility(View.GONE);
            }
        });
    }

    // 解析json应用数据
    private void pullpaihangJson(String theResult) {
        appinfoBean newsInfos = null;
        try {
            newsInfos = newgemaActiy.gson.fromJson(theResult, appinfoBean.class);
            // On the first page a missing or empty item list shows the no-content text and hides
            // the progress bar instead of touching the list; on load-more it ends the footer spinner.
            if (newsInfos != null && newsInfos.items != null && newsInfos.items.size() > 0) {
                paihangDatList = newsInfos.items;
                pageCount = newsInfos.pagecount;
                initRecycleList();
            } else if (mode == LOADMORE) {
                listView.setLoadMoreSuccess();
            } else {
                tv_nobendigame.setVisibility(View.VISIBLE);
                ll_newgame_pro.setVisibility(View.GONE);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (mode == LOADMORE) {
                listView.setLoadMoreSuccess();
            }
            // A malformed body shows a toast; on load-more the footer spinner is ended first.
            MyToast.showToast(getActivity(), "请求服务器失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (myappAdapter != null) {
            myappAdapter.notifyDataSetChanged();
        }
        // The host's badge is refreshed on every return to this fragment, and also from the
        // adapter callback below.
        newgemaActiy.setThebadage();
    }

    // 刷新列表数据
    public void initRecycleList() {
        if (mode == LOADMORE) {
            listView.setLoadMoreSuccess();
        }
        // The first non-empty response builds the adapter around that page's list and wires item
        // clicks and the badge callback only once.
        if (myappAdapter == null) {
            myappAdapter = new appInfosAdapter(getActivity(), paihangDatList);
            listView.setOnItemClickListener(this);
            myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                @Override
                public void shownumber() {
                    //设置Activity角标
                    newgemaActiy.setThebadage();
                }
            });
            listView.setAdapter(myappAdapter);
            ll_newgame_pro.setVisibility(View.GONE);
            newsIDs.clear();
            for (int i = 0; i < myappAdapter.appList.size(); i++) {
                newsIDs.add(myappAdapter.appList.get(i).ID);
            }
        } else {
            // Only load-more responses add rows, and items whose ID is already in newsIDs are
            // dropped; for example, shown IDs {1,2,3} and a page of {3,4} append only 4.
            if (mode == LOADMORE) {
                if (paihangDatList != null && paihangDatList.size() > 0) {
                    for (int i = 0; i < paihangDatList.size(); i++) {
                        if (!newsIDs.contains(paihangDatList.get(i).ID)) {
                            myappAdapter.appList.add(paihangDatList.get(i));
                        }
                    }
                }
            }
            myappAdapter.notifyDataSetChanged();
            // Rebuilt from the adapter so that the next page is checked against everything now
            // shown.
            newsIDs.clear();
            for (int i = 0; i < myappAdapter.appList.size(); i++) {
                newsIDs.add(myappAdapter.appList.get(i).ID);
            }
        }
    }

    // 滑动到底部page加载更多
    private void zrcLoadMore() {
        // Posted with zero delay through a Handler on the calling thread, so the paging work runs
        // after the listener callback returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshSuccess();
                mode = LOADMORE;
                page = page + 1;
                // With pageCount 3, a load-more after page 3 makes page 4, which is past the end,
                // so the footer is stopped and no request is sent.
                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                    MyToast.safeShow(App.context, "没有更多数据了!", Toast.LENGTH_SHORT);
                } else {
                    inittuijianData(mUrl + "&page=" + page + "&psize=15");
                }
            }
        }, 0);
    }

    // listview的Item点击事件
    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        // position indexes the adapter's appList directly; the ID and the whole serializable
        // AppInfo are passed to the detail screen.
        myintent.putExtra("id", myappAdapter.appList.get(position).ID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", myappAdapter.appList.get(position));
        myintent.putExtras(bundle);
        startActivity(myintent);
        // Zero resource IDs turn off the activity transition animation.
        getActivity().overridePendingTransition(0, 0);
    }
}
