/*
 * Shows a pull-to-refresh list of new single-player games, with a header grid of four featured
 * games, and loads both from one HTTP API through the host activity's shared client and Gson.
 * initData sends two requests tagged SHOUFA (grid) and SHANGJIA (list). inittuijianData first
 * replays any cached JSON from preferences, then sends the request, and routes each body by its
 * tag to pullshoufaJson or pullshangjiaJson. The shared mode field decides whether a response is
 * cached and whether the list is replaced or appended to, and it picks which refresh or load-more
 * indicator is closed. initView sets the host activity and the views that initData and every
 * callback use, so initView has to run first.
 */
package com.quaneza.hackhome.fragment.danjiFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.danjiActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.adapter.gridviewappInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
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
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 单机新游的fragment
 *
 */
public class danji_newFragmen extends BaseFragment implements ZrcListView.OnItemClickListener {


    /**
     * Has one header row, added in addHeader, so its item positions are one ahead of the adapter's
     * list indices.
     */
    private ZrcListView listView;
    /**
     * Page number of the list request. It starts at 10 in initData and on refresh, goes up by one
     * for each load-more, and goes back down by one when that load-more fails.
     */
    private int page;
    private int count;
    private int finishcount;
    /**
     * Page count from the last parsed list response; load-more stops sending requests once page is
     * greater than this.
     */
    private int pageCount;
    private appInfosAdapter myappAdapter;
    /**
     * Loading view, hidden when the list adapter is first built or when a first-load list request
     * fails.
     */
    private LinearLayout ll_newgame_pro;

    // 换一换图标
    private LinearLayout ll_newheader_huan;

    private ProgressWheel pg_wheel;


    /**
     * Tags passed to inittuijianData that send a response to the grid parser (SHOUFA) or to the
     * list parser (SHANGJIA); with any other value the response is fetched but not parsed.
     */
    public int SHOUFA = 8;
    public int SHANGJIA = 9;

    private String shoufaUrl;
    private String shangjiaUrl;
    /**
     * Page of the featured grid. It starts at 1, and each tap on the swap button asks for the next
     * page of four.
     */
    private int tuijianPage;
    private Intent myintent;

    //  展示推荐游戏的GridView
    private GridView gv_danjinew_shoufa;

    // 推荐游戏数据
    private List<AppInfo> footerDatList = new ArrayList<AppInfo>();

    // 单机游戏数据App
    private List<AppInfo> shangjiaDatList = new ArrayList<AppInfo>();

    private gridviewappInfosAdapter footAdapter;

    //定义0为第一次进来，1为加载更多，2为刷新
    public int mode = 0;
    public final int LOADMORE = 1;
    public final int REFRESH = 2;
    /**
     * IDs of every item now in the list adapter, so that a load-more page that overlaps what is
     * shown adds no duplicates.
     */
    public List<Integer> newsIDs = new ArrayList<>();

    /**
     * Host activity that provides the HTTP client, the Gson instance and the badge update.
     */
    private danjiActivity danji;


    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) view.findViewById(R.id.yugao_zListView);

        ll_newgame_pro = (LinearLayout) view.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        // The cast needs the host to be danjiActivity; any other host throws ClassCastException
        // here.
        danji = (danjiActivity) getActivity();
        // 初始化下拉刷新控件
        initZrclistview();

        // listview的HeaderView
        addHeader();

        initSkin();
        return view;
    }

    /**
     * Night mode takes priority over a custom skin, and a custom skin takes priority over the
     * default color resource.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
        }
    }

    /**
     * 单机新游界面下的ListView的Header
     */
    private void addHeader() {
        View header = View.inflate(getActivity(), R.layout.danji_new_headerview, null);

        // 换一批
        ll_newheader_huan = (LinearLayout) header.findViewById(R.id.ll_newheader_huan);

        // 首发游戏的GridView
        gv_danjinew_shoufa = (GridView) header.findViewById(R.id.gv_danjinew_shoufa);

        //换一批
        ll_newheader_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from page 1, a tap requests page 2, and the result replaces what the
                // grid shows. While mode is still 0, the new page also overwrites the grid cache.
                tuijianPage = tuijianPage + 1;
                shoufaUrl = "http://api.example/app_api.asp?t=newapp&cl=263&size=4&page=" + tuijianPage + "&by=0";
                inittuijianData(shoufaUrl, SHOUFA, "newGame_SHOUFACache");
            }
        });
        // 小竖线
        View view_xiaozhu1 = header.findViewById(R.id.view_xiaozhu1);
        View view_xiaozhu2 = header.findViewById(R.id.view_xiaozhu2);
        if (SkinManager.isNightMode()) {
            view_xiaozhu1.setBackgroundColor(SkinManager.getNightTitleColor());
            view_xiaozhu2.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            view_xiaozhu1.setBackgroundColor(SkinManager.getSkinColor());
            view_xiaozhu2.setBackgroundColor(SkinManager.getSkinColor());
        }

        // The swap arrow image is re-tinted only when a custom skin is active.
        if (SkinManager.isChangeSkin()) {
            ImageView huanyihuan = (ImageView) header.findViewById(R.id.iv_zuixin_huanyihuan);
            BitmapChangeUtil.setImageBitmap(getActivity(), huanyihuan, R.drawable.home_huan);
        }
        // 为ZrcListView添加Header的View
        listView.addHeaderView(header);
    }

    @Override
    public void initData() {


        // Both requests go out one after the other. Each first shows its cached JSON, so the
        // screen can fill from the cache before the network answers.
        page = 10;
        tuijianPage = 1;
        shoufaUrl = "http://api.example/app_api.asp?t=newapp&cl=263&size=4&page=" + tuijianPage + "&by=0";
        inittuijianData(shoufaUrl, SHOUFA, "newGame_SHOUFACache");

        shangjiaUrl = "http://api.example/app_api.asp?t=newapp&cl=263&page=" + page + "&psize=10&wy=0";
        inittuijianData(shangjiaUrl, SHANGJIA, "newGame_SHANGJIACache");


    }

    private void inittuijianData(String dataUrl, final int dataMode, final String CacheName) {

        // Cached JSON is replayed only on the first load; refresh and load-more skip it so that a
        // stored page cannot replace what is on screen.
        if (mode == 0) {
            final String cache_Listnews = spUtil.getString(getActivity(), CacheName, null);
            if (!TextUtils.isEmpty(cache_Listnews)) {
                if (dataMode == SHOUFA) {
                    pullshoufaJson(cache_Listnews);
                } else if (dataMode == SHANGJIA) {
                    pullshangjiaJson(cache_Listnews);
                }
            }
        }

        // The callback runs later, after this method has returned, so mode is read at response
        // time, not at send time.
        danji.utils.send(HttpRequest.HttpMethod.GET, dataUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The fragment may already be detached when the response arrives; without this
                // check, the preference write and the adapter creation would get a null activity.
                if (getActivity() == null) {
                    return;
                }

                final String theResult = responseInfo.result;

                // Only responses that arrive while mode is 0 are stored, so refresh and load-more
                // pages never overwrite the cached first page.
                if (mode == 0) {
                    spUtil.putString(getActivity(), CacheName, theResult);
                }
                if (dataMode == SHOUFA) {
                    pullshoufaJson(theResult);
                } else if (dataMode == SHANGJIA) {
                    pullshangjiaJson(theResult);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // A failed load-more is closed with setLoadMoreSuccess so the footer stops
                // spinning. With mode 0 a failed list request hides the loading view.
                if (mode == REFRESH) {
                    listView.setRefreshFail("刷新失败");
                } else if (mode == LOADMORE) {
                    listView.setLoadMoreSuccess();
                    if (dataMode == SHANGJIA) {
                        // Undoes the increment from zrcLoadMore. Example: page 11 fails, page goes
                        // back to 10, and the next attempt asks for 11 again.
                        page = page - 1;
                    }
                } else if (dataMode == SHANGJIA) {
                    ll_newgame_pro.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * 从网络得到的单机游戏基本信息,即单机新游的列表界面展示的数据
     *
     * @param theResult
     */
    private void pullshangjiaJson(final String theResult) {
        try {

            appinfoBean newsInfos = danji.gson.fromJson(theResult, appinfoBean.class);

            // Gson returns null for empty input; in that case the previous list and page count are
            // kept, but the list state is still updated below.
            if (newsInfos != null) {
                shangjiaDatList = newsInfos.items;
                pageCount = newsInfos.pagecount;
            }

            initRecycleList();

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A malformed body still closes whichever indicator is spinning, and then a toast
            // tells the user.
            if (mode == REFRESH) {
                listView.setRefreshFail("刷新失败");
            } else if (mode == LOADMORE) {
                listView.setLoadMoreSuccess();
            }

            MyToast.showToast(getActivity(), "请求服务器失败,请稍后再试~!", 0);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the adapters' pending image tasks when the views go away. Each adapter exists
        // only after its first successfully parsed response.
        if (footAdapter != null) {
            footAdapter.mUtils.cancelAllTasks();
        }
        if (myappAdapter != null) {
            myappAdapter.mconUtils.cancelAllTasks();
        }
    }

    /**
     * 从网络得到的推荐的最新的游戏信息,即首发推荐
     *
     * @param theResult
     */
    private void pullshoufaJson(String theResult) {
        try {

            appinfoBean footInfos = danji.gson.fromJson(theResult, appinfoBean.class);

            if (footInfos != null) {
                footerDatList = footInfos.items;
            }

            // The first parsed grid response creates the adapter and wires the click and badge
            // listeners once; later responses only swap the list.
            if (footAdapter == null) {
                footAdapter = new gridviewappInfosAdapter(getActivity(), footerDatList);

                gv_danjinew_shoufa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                            long itemId) {

                        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                        // The grid has no header row, so position indexes the adapter's current
                        // list directly.
                        myintent.putExtra("id", footAdapter.titleList.get(position).getID());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo", footAdapter.titleList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);

                        //参数1是定义进入的动画资源文件，参数2是定义退出的动画资源文件
                        getActivity().overridePendingTransition(0, 0);

                    }
                });
                footAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {

                    @Override
                    public void shownumber() {
                        // Updates the activity's badge whenever the adapter reports a change in
                        // the download count.
                        danji.setThebadage();
                    }
                });
                gv_danjinew_shoufa.setAdapter(footAdapter);

            } else {
                // The old list is cleared only when a different object replaces it; clearing the
                // same object would also empty the new data.
                if (footAdapter.titleList != footerDatList) {
                    footAdapter.titleList.clear();
                }
                footAdapter.titleList = footerDatList;
                footAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws both lists and updates the activity badge on every resume, so the adapters show
        // their current state afresh.
        if (myappAdapter != null) {
            myappAdapter.notifyDataSetChanged();
        }
        if (footAdapter != null) {
            footAdapter.notifyDataSetChanged();
        }

        danji.setThebadage();
    }


    /**
     * 初始化下拉刷新控件
     */
    private void initZrclistview() {
        int color;
        // One color, chosen by night mode or skin, tints both the refresh header and the load-more
        // footer.
        if (SkinManager.isNightMode()) {
            color = SkinManager.getNightTitleColor();
        } else {
            color = SkinManager.getSkinColor();
        }
        // 设置下拉刷新的样式和颜色
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(color);
        header.setCircleColor(color);
        listView.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(color);
        listView.setFootable(footer);

        // 设置列表项的间距
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(0);

        // 设置支持上拉加载更多功能
        listView.startLoadMore();

        //设置刷新的监听
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {

                zrcRefresh();
            }
        });

        //设置加载更多的监听
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    private void zrcRefresh() {
        // Posting with zero delay defers the work to a later main-thread message instead of
        // running it inside the list's listener call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Refresh restarts at page 10. mode is never set back to 0 in this class, so
                // responses after this point are not cached.
                mode = REFRESH;
                page = 10;

                shangjiaUrl = "http://api.example/app_api.asp?t=newapp&cl=263&page=" + page + "&psize=10&wy=0";
                inittuijianData(shangjiaUrl, SHANGJIA, "newGame_SHANGJIACache");
            }
        }, 0);
    }

    private void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Closes any refresh indicator that is still open before the load-more starts.
                listView.setRefreshSuccess();
                mode = LOADMORE;
                page = page + 1;

                // Example: with pageCount 12 and page 10, load-more asks for 11 and then 12. The
                // next load-more raises page to 13 and only closes the footer, without sending a
                // request.
                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                } else {
                    shangjiaUrl = "http://api.example/app_api.asp?t=newapp&cl=263&page=" + page + "&psize=10&wy=0";
                    inittuijianData(shangjiaUrl, SHANGJIA, "newGame_SHANGJIACache");
                }
            }
        }, 0);
    }

    public void initRecycleList() {
        // 网络数据初始化完成
        if (mode == REFRESH) {
            listView.setRefreshSuccess("加载成功"); // 通知加载成功
        } else if (mode == LOADMORE) {
            listView.setLoadMoreSuccess();
        }

        // The first list response builds the adapter, wires the click and badge listeners, hides
        // the loading view and records the shown IDs.
        if (myappAdapter == null) {
            myappAdapter = new appInfosAdapter(getActivity(), shangjiaDatList);
            listView.setOnItemClickListener(this);
            myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {

                @Override
                public void shownumber() {
                    danji.setThebadage();
                }
            });
            listView.setAdapter(myappAdapter);
            ll_newgame_pro.setVisibility(View.GONE);
            newsIDs.clear();
            for (int i = 0; i < myappAdapter.getCount(); i++) {
                newsIDs.add(myappAdapter.appList.get(i).ID);
            }
        } else {
            // Refresh or first load swaps in the new page as the adapter's list. Load-more appends
            // only items whose ID is not already in newsIDs.
            if (mode == REFRESH || mode == 0) {
                // Assigns the parsed list object itself, so the adapter and shangjiaDatList share
                // one list until the next parse.
                myappAdapter.appList = shangjiaDatList;
            }
            if (mode == LOADMORE) {
                for (int i = 0; i < shangjiaDatList.size(); i++) {
                    if (!newsIDs.contains(shangjiaDatList.get(i).ID)) {
                        // Items are appended to the adapter's own list, so they stay through later
                        // load-more pages until a refresh replaces the list.
                        myappAdapter.appList.add(shangjiaDatList.get(i));
                    }
                }
            }
            myappAdapter.notifyDataSetChanged();
            // newsIDs is rebuilt from the whole adapter list after every update so the next
            // load-more can skip duplicates.
            newsIDs.clear();
            for (int i = 0; i < myappAdapter.appList.size(); i++) {
                newsIDs.add(myappAdapter.appList.get(i).ID);
            }
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        // Subtracting one skips the header row added in addHeader, so position 1 maps to list
        // index 0.
        myintent.putExtra("id", myappAdapter.appList.get(position - 1).ID);

        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", myappAdapter.appList.get(position - 1));
        myintent.putExtras(bundle);
        startActivity(myintent);
        //参数1是定义进入的动画资源文件，参数2是定义退出的动画资源文件
        getActivity().overridePendingTransition(0, 0);
    }

}
