/*
 * Shows the logged-in user's game reservations and lets them cancel one or all of them. initData
 * builds a list request from the stored login cookies, and initnewsListdata sends every request
 * asynchronously; its callback sends the response to pullThejson for list results or to
 * pullThedelete for cancel results, depending on datamode. pullThejson hands the parsed items to
 * initRecycleList, which puts entries that have a download URL first and then creates the adapter
 * or swaps its list. Cancelling starts from the adapter callback, goes through showdilog, and ends
 * in pullThedelete, which updates the adapter list and the local yuyueappDb rows. The shared mode
 * field tells the callback whether to end a load-more or hide the first-load progress layout, and
 * page and pageCount limit load-more.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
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

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

public class mycareGeamsActivity extends qianzanActivity implements ZrcListView.OnItemClickListener
{
    /**
     * Holds the items of the last parsed list response; each successful response replaces it
     * rather than appending.
     */
    public List<AppInfo> theitems = new ArrayList<AppInfo>();
    /**
     * Status of the last cancel response parsed as an int; set to 0 when the response parses to
     * null, which counts as failure.
     */
    private int code;
    public List<Integer> newsIDs = new ArrayList<>();
    /**
     * Incremented before each load-more request and decremented if that list request fails, so a
     * retry asks for the same page.
     */
    public int page;
    public int pageCount;
    private ZrcListView listView;
    private appInfosAdapter mViewAdapter;
    private LinearLayout ll_newgame_pro;
    private ProgressWheel pg_wheel;
    private String myyuyue;
    private String thecookies;
    private yuyueappDb yuyuedb;
    private String quxiaoUrl;
    private AlertDialog alertDialog;
    private CheckBox cb_deleteAll;
    private CheckBox cb_deleteOne;
    private TextView tv_yuyuedelete_no;
    private TextView tv_yuyuedelete_sure;
    private AppInfo mycareinfo;
    private Intent myintent;
    /**
     * Scratch lists that initRecycleList clears and refills on each call; finalApplist is the same
     * list object handed to the adapter every time.
     */
    public List<AppInfo> havedownUrl = new ArrayList<>();
    public List<AppInfo> nodownUrl = new ArrayList<>();
    public List<AppInfo> finalApplist = new ArrayList<>();

    //刷新数据的方法,供外部调用
    @Override
    public void refrashTheAdapter()
    {
        // The adapter only exists after the first list response reaches initRecycleList, so a
        // refresh before that does nothing.
        if (mViewAdapter != null)
            mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void initSelfView()
    {
        yincBuju();
        tv_themode_title.setText("我的游戏预约");
        yuyuedb = new yuyueappDb(mcontext);
        View mview = View.inflate(mcontext, R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);
        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        // Stays visible until the first response, success or failure, hides it while mode is 0.
        ll_newgame_pro.setVisibility(View.VISIBLE);

        fl_baseFrame_tianjia.addView(mview);
        initSkin();
    }

    //初始化主题皮肤
    @Override
    public void initSkin()
    {
        // Night mode uses the night colour for the wheel and both bars; otherwise the wheel uses
        // the skin colour only when a skin was changed, else the resource default, while the bars
        // always use the skin colour.
        if (SkinManager.isNightMode())
        {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        }
        else
        {
            if (SkinManager.isChangeSkin())
            {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }
            else
            {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(mycareGeamsActivity.this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }
    @Override
    protected void initData()
    {
        // mode 0 marks the first load, so the callback hides the progress layout instead of
        // finishing a load-more.
        mode = 0;
        thecookies = spUtil.getString(mycareGeamsActivity.this, "user_login_cookies", "");
        // The first request asks for 50 items per page, while load-more asks for 12; the saved
        // cookie string is appended as query parameters.
        myyuyue = "http://user.gamehub.example/user/ajax/?s=newapp&psize=50&" + thecookies;
        initnewsListdata(myyuyue, YUYUEAPPLIST, null);
    }


    /**
     * LOADMORE is a value for mode, while YUYUEAPPLIST and SHANCHUAPP are datamode values passed
     * with each request.
     */
    public final int LOADMORE = 1;
    public final int YUYUEAPPLIST = 2;
    public final int SHANCHUAPP = 3;
    public int mode = 0;


    private void initnewsListdata(String theurl, final int datamode, final AppInfo appInfo)
    {

        // The callbacks run later; appInfo is null for list requests and for cancel-all, and only
        // pullThedelete uses it.
        utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                String theResult = responseInfo.result;
                // This bookkeeping depends on mode only, so a cancel request sent while mode is
                // LOADMORE also calls setLoadMoreSuccess.
                if (mode == LOADMORE)
                {
                    listView.setLoadMoreSuccess();
                }
                else if (mode == 0)
                {
                    ll_newgame_pro.setVisibility(View.GONE);
                }
                if (datamode == YUYUEAPPLIST)
                {
                    pullThejson(theResult);
                }
                else if (datamode == SHANCHUAPP)
                {
                    pullThedelete(theResult, appInfo);
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                e.printStackTrace();
                if (mode == LOADMORE)
                {
                    // Only list requests roll the page back; for example, a failed request for
                    // page 2 returns page to 1, so the next load-more asks for page 2 again.
                    if (datamode == YUYUEAPPLIST)
                    {
                        page--;
                    }
                    listView.setLoadMoreSuccess();
                }
                else if (mode == 0)
                {
                    ll_newgame_pro.setVisibility(View.GONE);
                }
                MyToast.showToast(mcontext, "请求服务器失败,请稍后再试~!",Toast.LENGTH_SHORT);

            }
        });
    }

    //解析取消预约的结果
    private void pullThedelete(String theResult, AppInfo appInfo)
    {
        try
        {
            // A non-numeric status makes parseInt throw, which the catch below reports as a parse
            // error.
            yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
            if (theinfo != null)
            {
                code = Integer.parseInt(theinfo.status);
            }
            else
            {
                code = 0;
            }
            if (code == 200)
            {
                // With no adapter yet, a successful cancel changes neither the shown list nor the
                // database.
                if (mViewAdapter != null)
                {
                    // A null appInfo means a cancel-all request, so the whole list and every
                    // database row are cleared; otherwise only that entry and the row keyed by its
                    // SoftID are removed.
                    if (appInfo == null)
                    {
                        mViewAdapter.appList.clear();
                        yuyuedb.deleteAll();
                    }
                    else
                    {
                        mViewAdapter.appList.remove(appInfo);
                        yuyuedb.delete(String.valueOf(appInfo.SoftID));
                    }
                    mViewAdapter.notifyDataSetChanged();
                }

            }
            else
            {
                MyToast.showToast(mcontext, "操作失败,请稍后再试！",Toast.LENGTH_SHORT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyToast.showToast(mcontext, "数据解析出错,请稍后再试！",Toast.LENGTH_SHORT);
        }
    }


    //解析数据
    private void pullThejson(String theResult)
    {
        appinfoBean newsInfos;
        try
        {
            // Only JsonSyntaxException is caught here.
            newsInfos = gson.fromJson(theResult, appinfoBean.class);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            MyToast.showToast(mcontext, "数据解析失败,请稍后再试~!",Toast.LENGTH_SHORT);
            return;
        }
        // Status "300" shows a login hint; status "200" with null or empty items leaves the
        // current list unchanged and shows nothing.
        if (newsInfos != null && newsInfos.status != null)
        {
            if (newsInfos.status.equals("300"))
            {
                MyToast.showToast(mcontext, "您还未登录,请登录后查看!",Toast.LENGTH_SHORT);
            }
            else if (newsInfos.status.equals("200") && newsInfos.items != null && newsInfos.items.size() != 0)
            {
                theitems = newsInfos.items;
                // Refreshed from every list response, and zrcLoadMore compares page against it.
                pageCount = newsInfos.pagecount;
                //处理适配器数据
                initRecycleList(theitems);
            }
        }
    }

    //显示对话框
    public void showdilog(final AppInfo appInfo, final int softID)
    {
        // Builds a non-cancelable dialog whose confirm button reads the two checkboxes to choose
        // the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        View theview = View.inflate(mcontext, R.layout.yuyueapp_delete_showdialog, null);
        cb_deleteAll = (CheckBox) theview.findViewById(R.id.cb_deleteAll);
        cb_deleteOne = (CheckBox) theview.findViewById(R.id.cb_deleteOne);
        tv_yuyuedelete_no = (TextView) theview.findViewById(R.id.tv_yuyuedelete_no);
        tv_yuyuedelete_sure = (TextView) theview.findViewById(R.id.tv_yuyuedelete_sure);
        cb_deleteOne.setText("取消对" + appInfo.appname + "的预约");
        cb_deleteOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked)
            {
                cb_deleteOne.setChecked(ischecked);

            }
        });
        cb_deleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked)
            {
                cb_deleteAll.setChecked(ischecked);

            }
        });
        tv_yuyuedelete_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });
        tv_yuyuedelete_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel-all wins when both boxes are checked: it sends id 0 with a null appInfo,
                // so pullThedelete clears everything. If neither box is checked, no request is
                // sent but the dialog still closes.
                if (cb_deleteAll.isChecked())
                {
                    quxiaoUrl = "http://user.gamehub.example/user/ajax/?s=delnewapp&id=" + "0" + "&" + thecookies;
                    initnewsListdata(quxiaoUrl, SHANCHUAPP, null);
                }
                else if (cb_deleteOne.isChecked())
                {
                    quxiaoUrl = "http://user.gamehub.example/user/ajax/?s=delnewapp&id=" + softID + "&" + thecookies;
                    initnewsListdata(quxiaoUrl, SHANCHUAPP, appInfo);
                }
                alertDialog.dismiss();
            }
        });
        builder.setView(theview);
        builder.setCancelable(false);
        // The listeners above dismiss through this field, which is set here before any click can
        // reach them.
        alertDialog = builder.show();
    }

    //初始化listview数据,并且设置数据加载完成后的回调
    public void initRecycleList(final List<AppInfo> theitems)
    {
        havedownUrl.clear();
        nodownUrl.clear();
        finalApplist.clear();

        // A stable split: items [A(no url), B(url), C(no url), D(url)] become [B, D, A, C].
        for (AppInfo appinfo : theitems)
        {
            if (!TextUtils.isEmpty(appinfo.downurl))
            {
                havedownUrl.add(appinfo);
            }
            else
            {
                nodownUrl.add(appinfo);
            }
        }
        finalApplist.addAll(havedownUrl);
        finalApplist.addAll(nodownUrl);
        if (mViewAdapter == null)
        {
            mViewAdapter = new appInfosAdapter(mcontext, 11, finalApplist);

            listView.setOnItemClickListener(this);

            //数据改变后,刷新下载数量...
            mViewAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner()
            {
                @Override
                public void shownumber()
                {
                    // The badge shows entries in the download map minus finished apps; for
                    // example, 5 entries with 2 finished shows 3.
                    count = DownloadManager.getInstance().downloadInfoMap.size();
                    finishcount = DownloadManager.getInstance().finishApps.size();
                    badgeView.setBadgeCount(count - finishcount);
                }
            });
            //取消预约回调
            mViewAdapter.setQuxiaoyuyueListnner(new appInfosAdapter.quxiaoyuyueListnner()
            {
                @Override
                public void quxiaoYuyue(int softID, AppInfo appInfo)
                {
                    // softID comes separately from appInfo and goes into the single-cancel request
                    // id.
                    showdilog(appInfo, softID);
                }
            });

            listView.setAdapter(mViewAdapter);
        }
        else
        {
            // Later responses reassign the rebuilt list and refresh, so the adapter keeps its
            // listeners.
            mViewAdapter.appList = finalApplist;
            mViewAdapter.notifyDataSetChanged();

        }

    }

    //上拉加载更多
    public void initZrclistview()
    {
        // 设置加载动画+文字的Footer
        final SimpleFooter footer = new SimpleFooter(mcontext);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        listView.startLoadMore();
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener()
        {
            @Override
            public void onStart()
            {
                zrcLoadMore();
            }
        });
    }

    //加载更多
    public void zrcLoadMore()
    {
        // A zero delay still defers the body to a later pass of this thread's looper instead of
        // running it inside the listener call.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mode = LOADMORE;
                page++;
                // For example, with pageCount 3 and page 3, page becomes 4, so loading stops with
                // a toast; page stays at 4.
                if (page > pageCount)
                {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                    MyToast.showToast(mcontext, "已经没有更多数据了",Toast.LENGTH_LONG);

                }
                else
                {
                    myyuyue = "http://user.gamehub.example/user/ajax/?s=newapp&psize=12&page=" + page + "&" + thecookies;
                    initnewsListdata(myyuyue, YUYUEAPPLIST, null);
                }

            }
        }, 0);
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id)
    {
        // Reading from the adapter's list keeps position in line with the reordered list on
        // screen.
        mycareinfo = mViewAdapter.appList.get(position);
        // Copies SoftID into ID because the detail screen gets it both as the "id" extra and
        // inside the serialized object.
        mycareinfo.ID = mycareinfo.SoftID;
        Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
        myintent.putExtra("id", mycareinfo.ID);
        //把对象传递过去
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", mycareinfo);
        myintent.putExtras(bundle);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }
}
