/*
 * Shows a pull-to-refresh, paged feed of short posts in one of three scopes, chosen by the factory
 * arguments: a global feed, one game's feed, or one user's feed (a user id of "-1" uses a supplied
 * query fragment). initData builds the feed URL and, for the global scope, also requests an
 * announcement banner. initshuoshuodata sends every request and routes each response by a
 * data-mode constant, and the parsed feed then triggers a request for one official post. The
 * global list mixes title strings, post beans and an Integer placeholder at fixed indexes, which
 * later responses patch in place. Scroll direction shrinks or restores the floating add button and
 * slides the host screen's bottom menu.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.faxian_shuoshuoActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shuoshuoDetalsActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfo_ss_xiazaiActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.faxian_shuoshuoAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.faxian_itemsBean;
import com.quaneza.hackhome.bean.faxian_shuoshuoBean;
import com.quaneza.hackhome.bean.shuoshuoDetalsBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class faxian_tucaoFragment extends BaseFragment{

    private ZrcListView listView;
    public HttpUtils utils;
    public int page;
    public int pageCount;
    /**
     * Request mode: 0 for a first or forced load, LOADMORE, or REFRESH. It decides whether page
     * resets, whether allItems is rebuilt and which footer or header result the list is told.
     */
    public int mode = 0;
    public final int LOADMORE = 1;
    public final int REFRESH = 2;

    /**
     * Data-mode tags passed to initshuoshuodata: SSDT is the main feed, BDDT local-game posts,
     * GFDT the single official post, GFGG the announcement text.
     */
    public final int SSDT = 3;
    public final int BDDT = 4;
    public final int GFDT = 5;
    public final int GFGG = 6;

    private FloatingActionButton float_add_faxian;
    private Intent intent;
    private String getuserID = "";
    /**
     * Total post count seen on the last global-feed response, compared on load-more to work out
     * how many new posts arrived since.
     */
    private int shuoshuodataCount = 0;
    public Gson gson;
    private TextView tv_topsstishi;
    private faxian_shuoshuoAdapter faxianAdapter;
    private GameDowndetailActivity mdetal;
    private HomeActivity mhomeAc;
    private String theclick_url;
    /**
     * True while the button is shrunk and the menu hidden, so each scroll direction triggers its
     * animation only once until the direction reverses.
     */
    private boolean scrollFlag = false;
    private int gameID;
    private String getfaxiandata;
    private View view_kongbai;

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private TextView tv_ss_dongtai;
    /**
     * Comma-separated, escaped app labels, trimmed of the trailing comma when put into a
     * local-game query.
     */
    private String bendiGameNames = "";
    private LinearLayout ll_faixan__pro;
    private TextView tv_ss_gonggao;
    faxian_itemsBean theitem;
    private ImageView gonggao;

    private View headerview;
    private ProgressWheel pg_wheel;
    /**
     * Items for the global feed, in this order: "官方动态" title, official post or Integer 1
     * placeholder, optionally "本地游戏相关动态" with two posts, "实时动态", then the feed page. Index-based
     * patches in pullthegfdt and pullthebddt rely on this order.
     */
    public List<Object> allItems = new ArrayList<>();
    /**
     * IDs of posts already in the adapter, used to drop duplicates when a later page overlaps
     * items already shown.
     */
    public List<Integer> newsIDs = new ArrayList<>();
    /**
     * Last local-game and official posts, reused when allItems is rebuilt on refresh so those rows
     * survive before their own requests return.
     */
    private faxian_itemsBean allitem_four;
    private faxian_itemsBean allitem_three;
    private faxian_itemsBean allitem_one;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown inside HomeActivity, slide the bottom menu back into view if an earlier
        // downward scroll hid it.
        if(isVisibleToUser&&mhomeAc!=null){
            if(mhomeAc.isMenuHide) {
                ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu, mhomeAc.menuDp);
                ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(0).setDuration(500).start();
                mhomeAc.isMenuHide = false;
            }
        }
        if(isVisibleToUser&&getActivity() != null && getActivity() instanceof GameDowndetailActivity){
            mdetal = (GameDowndetailActivity) getActivity();
            // Stores the game's post count into the local record for this game id, but only when
            // the detail screen has loaded an app info with a non-zero count.
            if(mdetal.getappinfos!=null&&mdetal.id!=0&&mdetal.getappinfos.FaxianCount!=0) {
                bendigameBean albumToUpdate = new bendigameBean();
                albumToUpdate.setFaxianCount(mdetal.getappinfos.FaxianCount);
                albumToUpdate.updateAll("gameid = ?", mdetal.id+"");
            }
            if(view_kongbai!=null&&mdetal.mViewPager!=null&&mdetal.mTabLayout!=null) {
                // Spacer is hidden when the pager's top is within 30 px of the tab layout height,
                // e.g. top 160 and height 150 gives 10, so it is hidden; at top 400 it stays
                // visible.
                if (Math.abs(mdetal.mViewPager.getTop() - mdetal.mTabLayout.getMeasuredHeight()) < 30) {
                    view_kongbai.setVisibility(View.GONE);
                } else {
                    view_kongbai.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Factory for one user's feed; "-1" instead selects the query passed by the two-argument
     * factory.
     */
    public static faxian_tucaoFragment newInstance(String userID) {
        faxian_tucaoFragment fragment = new faxian_tucaoFragment();
        Bundle args = new Bundle();
        args.putString("userID", userID);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Factory for one game's feed; a non-zero id also hides the add button and expects a
     * GameDowndetailActivity host.
     */
    public static faxian_tucaoFragment newInstance(int gameid) {
        faxian_tucaoFragment fragment = new faxian_tucaoFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", gameid);
        fragment.setArguments(args);
        return fragment;
    }

    public static faxian_tucaoFragment newInstance(String userID,String theclick_url) {
        faxian_tucaoFragment fragment = new faxian_tucaoFragment();
        Bundle args = new Bundle();
        args.putString("userID", userID);
        args.putString("theclick_url",theclick_url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments fall back to an empty user id, an empty click URL and game id 0, which
        // together mean the global feed.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getuserID = getArguments().getString("userID","");
            theclick_url = getArguments().getString("theclick_url","");
            gameID = getArguments().getInt("game_id",0);
        }
    }

    @Override
    public View initView() {
        View mview = View.inflate(getActivity(), R.layout.faxian_tucaofragment, null);
        listView = (ZrcListView) mview.findViewById(R.id.tucao_zListView);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            mhomeAc = (HomeActivity) getActivity();
        }

        view_kongbai = mview.findViewById(R.id.view_kongbai);
        float_add_faxian = (FloatingActionButton) mview.findViewById(R.id.add_faxian_content);
        float_add_faxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs both a stored cookie store and the logged-in flag; otherwise the
                // login screen opens instead.
                if( App.cookieStore!=null&&spUtil.getBoolean(App.context,"isthedenglu",false)) {
                    Intent intent = new Intent(getActivity(), faxian_shuoshuoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
                }else{
                    Intent tiaozhuan = new Intent(getActivity(), loginAcitivty.class);
                    startActivity(tiaozhuan);
                    getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
            }
        });
        tv_ss_dongtai = (TextView) mview.findViewById(R.id.tv_ss_dongtai);
        tv_topsstishi = (TextView) mview.findViewById(R.id.tv_topsstishi);
        ll_faixan__pro = (LinearLayout) mview.findViewById(R.id.ll_faixan__pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        // Only the global feed offers the add-post button.
        if (!TextUtils.isEmpty(getuserID)||gameID!=0) {
            float_add_faxian.setVisibility(View.GONE);
        }
        if(gameID == 0){
            view_kongbai.setVisibility(View.GONE);
        }else{
            // This cast assumes a game-scoped fragment is always hosted by the game detail
            // activity.
            mdetal = (GameDowndetailActivity) getActivity();
        }
        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            private int lastVisibleItemPosition = 0;
            @Override
            public void onScrollStateChanged(ZrcAbsListView zrcAbsListView, int scrollState) {
                // Image loads tagged "wx" pause while the list is being dragged (state 1) and
                // resume when it goes idle (state 0); other states leave them as they are.
                switch (scrollState) {
                    case 0:
                        Picasso.with(getActivity()).resumeTag("wx");
                        break;
                    case 1:
                        Picasso.with(getActivity()).pauseTag("wx");
                        break;
                }
            }

            @Override
            public void onScroll(ZrcAbsListView zrcAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int currentScrollPosition = firstVisibleItem;
                // First visible position growing means scrolling down: shrink the button and hide
                // the menu; shrinking means scrolling up and restores both.
                if (currentScrollPosition > lastVisibleItemPosition) {
                    if (!scrollFlag) {
                        animateIn(float_add_faxian);
                        scrollFlag = true;
                        if(mhomeAc!=null) {
                            if (!mhomeAc.isMenuHide) {
                                ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu, 0);
                                ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(mhomeAc.menuDp).setDuration(500).start();
                                mhomeAc.isMenuHide = true;
                            }
                        }
                    }
                } else if (currentScrollPosition < lastVisibleItemPosition) {
                    if (scrollFlag) {
                        animateOut(float_add_faxian);
                        scrollFlag = false;
                        if(mhomeAc!=null) {
                            if (mhomeAc.isMenuHide) {
                                ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu, mhomeAc.menuDp);
                                ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(0).setDuration(500).start();
                                mhomeAc.isMenuHide = false;
                            }
                        }
                    }
                }
                lastVisibleItemPosition = currentScrollPosition;
            }

        });
        initZrclistview();

        // The announcement header belongs only to the global feed; pullthegfgg removes it again
        // when no text comes back.
        if(gameID == 0&&TextUtils.isEmpty(getuserID)) {
            addheader();
        }
        gson = new Gson();
        utils = new HttpUtils();
        // Connect and read timeouts of 5000 ms each, with cache expiry set to zero for responses.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        return mview;
    }

    private void addheader() {
        headerview = View.inflate(getActivity(), R.layout.shuoshuo_headerview, null);
        tv_ss_gonggao = (TextView) headerview.findViewById(R.id.tv_ss_gonggao);
        gonggao = (ImageView) headerview.findViewById(R.id.iv_ss_gonggao_icon);
        if(SkinManager.isChangeSkin()){
            BitmapChangeUtil.setImageBitmap(getActivity(),gonggao, R.drawable.ss_laba);
        }
        listView.addHeaderView(headerview);
    }

    /**
     * Grows the button from scale 0 back to 1 with an overshoot over 200 ms and makes it clickable
     * again, undoing animateIn.
     */
    private void animateOut(View button) {
        button.setClickable(true);
        ViewHelper.setScaleX(button, 0);
        ViewHelper.setScaleY(button, 0);
        ViewPropertyAnimator.animate(button).scaleX(1).setDuration(200).
                setInterpolator(new OvershootInterpolator()).start();
        ViewPropertyAnimator.animate(button).scaleY(1).setDuration(200).
                setInterpolator(new OvershootInterpolator()).start();

    }

    /**
     * Shrinks the button to scale 0 over 80 ms and disables clicks so the hidden button cannot be
     * tapped.
     */
    private void animateIn(View button) {
        ViewHelper.setScaleX(button,1);
        ViewHelper.setScaleY(button,1);
        ViewPropertyAnimator.animate(button).scaleX(0).setDuration(80).start();
        ViewPropertyAnimator.animate(button).scaleY(0).setDuration(80).start();
        button.setClickable(false);
    }




    /**
     * Applies the night or skin color to the list's header and footer and wires refresh and
     * load-more callbacks. initSkin calls it again on every resume so the colors follow skin
     * changes.
     */
    public void initZrclistview(){
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
       int color = 0;
        if(SkinManager.isNightMode()){
            color = SkinManager.getNightTitleColor();
        }else{
            color = SkinManager.getSkinColor();
        }
        header.setTextColor(color);
        header.setCircleColor(color);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(color);
        listView.setFootable(footer);

        // 自动加载更多
        listView.startLoadMore();
        // 设置下拉刷新回调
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

        tv_topsstishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-posts prompt jumps to the top and refreshes, which resets to page 1 and
                // rebuilds the list.
                tv_topsstishi.setVisibility(View.GONE);
                listView.setSelection(0);
                zrcRefresh();
            }
        });
    }

    private void zrcRefresh() {
        // Zero-delay post to a new Handler, so the reload runs on a later pass of the message
        // loop, after the list's start callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = REFRESH;
                // Re-enables load-more, since reaching the last page stops it.
                listView.startLoadMore();
                initData();
            }
        }, 0);
    }

    public void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = LOADMORE;
                // Page goes up before the check; with pageCount 3, a call at page 3 makes it 4, so
                // load-more stops and no request is sent.
                page = page + 1;

                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                } else {
                    initData();
                }

            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "fabiaoSuccess" flag triggers a full reload in mode 0; pullthedata clears the flag
        // after scrolling to the top.
        if (spUtil.getBoolean(App.context, "fabiaoSuccess", false)) {
            mode = 0;
            initData();
        }else{
            // Index of the post last opened from the list, saved by the comment and text click
            // handlers; -1 means none.
            int clickindex = spUtil.getInt(App.context, "theclikeinDex", -1);
            if(faxianAdapter!=null&&clickindex>=0&&faxianAdapter.allItems.size()> clickindex) {
                // Only a reply or like on the opened post needs its counts fetched again; the
                // flags and index are cleared either way once the index fell inside the list.
                if (spUtil.getBoolean(App.context, "huifu_success", false)||spUtil.getBoolean(App.context, "dianzan_success", false)) {
                    theitem = (faxian_itemsBean) faxianAdapter.allItems.get(clickindex);
                    String shuoshuourl = "http://api.example/user/load/?s=ssinfo&id=" + theitem.ID;
                    notifiItemData(shuoshuourl, clickindex);
                }
                spUtil.putBoolean(App.context, "huifu_success", false);
                spUtil.putBoolean(App.context, "dianzan_success", false);
                spUtil.putInt(App.context, "theclikeinDex", -1);
            }
            if (faxianAdapter != null) {
                faxianAdapter.notifyDataSetChanged();
            }
            initSkin();
            if(SkinManager.isChangeSkin()&&gonggao!=null){
                BitmapChangeUtil.setImageBitmap(getActivity(), gonggao, R.drawable.ss_laba);
            }
        }
    }

    /**
     * Night mode takes its own colors; otherwise the progress wheel uses the skin color only when
     * a custom skin is active, else a fixed resource color, while the button always takes the skin
     * color.
     */
    private void initSkin() {
        initZrclistview();
        if (SkinManager.isNightMode()) {
            float_add_faxian.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getNightSearchAndFunctionColor()));
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {

            if(SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else{
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            float_add_faxian.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
        }
    }

    /**
     * Fetches one post's detail and copies its comment and like counts into the list item at
     * clickindex. The item is removed and reinserted at the same index, so positions do not shift.
     */
    private void notifiItemData(String shuoshuourl,final int clickindex) {
        utils.send(HttpRequest.HttpMethod.GET, shuoshuourl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                shuoshuoDetalsBean detals = null;
                try{
                 detals = gson.fromJson(theResult, shuoshuoDetalsBean.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }
                // A parse error leaves detals null and the list is left unchanged.
                if (detals!=null&&detals.success==true) {
                    faxian_itemsBean faxianItem = (faxian_itemsBean) faxianAdapter.allItems.get(clickindex);
                    faxianItem.pingCount = detals.pingCount;
                    faxianItem.digCount = detals.digCount;
                    faxianAdapter.allItems.remove(clickindex);
                    faxianAdapter.allItems.add(clickindex, faxianItem);
                    faxianAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
               e.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {

        // First loads and refreshes always start from page 1; load-more keeps the page zrcLoadMore
        // already advanced.
        if (mode == 0 || mode == REFRESH) {
            page = 1;
        }

        if(TextUtils.isEmpty(getuserID)) {
            if(gameID == 0) {
                getfaxiandata = "http://api.example/user/load/?s=shuoshuo&page=" + page;  //全部
            }else{
                getfaxiandata = "http://api.example/user/load/?s=shuoshuo&objid=" + gameID+"&page="+page;  //单个游戏
            }
        }else {
            // "-1" means theclick_url already holds the filter, e.g. "gf=1" gives
            // "...&gf=1&page=1".
            if(TextUtils.equals(getuserID,"-1")) {
                getfaxiandata = "http://api.example/user/load/?s=shuoshuo&" + theclick_url+"&page="+page;
            }else{
                getfaxiandata = "http://api.example/user/load/?s=shuoshuo&user=" + getuserID+"&page="+page;   //个人的发言
            }
        }
        initshuoshuodata(getfaxiandata,SSDT);
        // The announcement request is separate from the feed, and its result only touches the
        // header.
        if(TextUtils.isEmpty(getuserID)&&gameID == 0) {
            String ggUrl = "http://api.example/user/load/?s=ssindex";
            initshuoshuodata(ggUrl, GFGG);
        }
    }

    private void checkmyGames() {
        bendiGameNames = "";
        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.versionName == null) {
                continue;
            }
            //这个就是在主屏幕显示出来的程序的名字
            String ganmeName = p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
            if(!TextUtils.equals(ganmeName, "示例游戏助手")){
                //过滤掉系统应用
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    bendiGameNames += EscapeUtils.myescape(ganmeName) + ",";
                }
            }
        }
        String bendigameUrl = "http://api.example/user/load/?s=shuoshuo&localtype=1&size=2&localkey="+bendiGameNames.substring(0,bendiGameNames.length()-1);
        initshuoshuodata(bendigameUrl, BDDT);
    }

    /**
     * All feed requests share this callback, and datamode picks the parser. A failure of any mode
     * hides the progress view and reports the result to the list according to mode.
     */
    private void initshuoshuodata(String getfaxiandata, final int datamode) {
        utils.send(HttpRequest.HttpMethod.GET, getfaxiandata, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                if(datamode == SSDT){
                    pullthedata(theResult);
                    // The official post is requested only after the main feed is parsed, so the
                    // placeholder at index 1 exists for pullthegfdt to replace; load-more skips it
                    // because index 1 has not changed.
                    if(TextUtils.isEmpty(getuserID)&&gameID == 0&&mode != LOADMORE) {
                        String gfssUrl ="http://api.example/user/load/?s=shuoshuo&gf=1&size=1";
                        initshuoshuodata(gfssUrl, GFDT);
                    }
                }else if(datamode == GFGG){
                   pullthegfgg(theResult);
                }else if(datamode == GFDT){
                    pullthegfdt(theResult);
                }else if(datamode == BDDT){
                    pullthebddt(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                ll_faixan__pro.setVisibility(View.GONE);

                if (mode == REFRESH) {
                    listView.setRefreshFail("加载失败");
                } else if (mode == LOADMORE) {
                    listView.setLoadMoreSuccess();
                }
            }
        });
    }

    /**
     * Puts the local-game title and two posts at indexes 2 to 4 the first time, or replaces the
     * two posts at 3 and 4 on later calls. It needs at least five items already in the list.
     */
    private void pullthebddt(String theResult) {

        faxian_shuoshuoBean shuoshuodata = null;
        try {
            shuoshuodata = gson.fromJson(theResult, faxian_shuoshuoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Fewer than five items means the fixed global layout is not in place yet, so the response
        // is ignored.
        if(faxianAdapter!=null&&faxianAdapter.allItems!=null&&faxianAdapter.allItems.size()>=5) {
            if (shuoshuodata != null && shuoshuodata.success && (shuoshuodata.items != null) && (shuoshuodata.items.size() != 0)) {
                    if (allitem_three == null) {
                        faxianAdapter.allItems.add(2, "本地游戏相关动态");
                        faxianAdapter.allItems.add(3, shuoshuodata.items.get(0));
                        faxianAdapter.allItems.add(4, shuoshuodata.items.get(1));
                    } else {
                        faxianAdapter.allItems.remove(3);
                        faxianAdapter.allItems.add(3, shuoshuodata.items.get(0));
                        faxianAdapter.allItems.remove(4);
                        faxianAdapter.allItems.add(4, shuoshuodata.items.get(1));
                    }
                faxianAdapter.notifyDataSetChanged();
                allitem_three = shuoshuodata.items.get(0);
                allitem_four = shuoshuodata.items.get(1);

            }else{
                if(allitem_three!=null){   //刚加载没有这个数据，就不用删除了
                    // 标题和两条动态依次前移，连续删除同一位置
                    faxianAdapter.allItems.remove(2);
                    faxianAdapter.allItems.remove(2);
                    faxianAdapter.allItems.remove(2);
                faxianAdapter.notifyDataSetChanged();
            }
            }
        }
    }

    /**
     * Replaces the item at index 1 (placeholder or previous official post) with the fetched
     * official post. With no post, the title at 0 and the item at 1 are removed, and the next item
     * moves to 0 each time.
     */
    private void pullthegfdt(String theResult) {
        faxian_shuoshuoBean shuoshuodata = null;
        try {
            shuoshuodata = gson.fromJson(theResult, faxian_shuoshuoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(faxianAdapter!=null&&faxianAdapter.allItems!=null&&faxianAdapter.allItems.size()>=2){
            if (shuoshuodata != null && shuoshuodata.success && (shuoshuodata.items != null) && (shuoshuodata.items.size() != 0)) {
                faxianAdapter.allItems.remove(1);
                faxianAdapter.allItems.add(1,shuoshuodata.items.get(0));
                faxianAdapter.notifyDataSetChanged();
                allitem_one = shuoshuodata.items.get(0);
            }else{
                // 删除“官方动态”标题及其占位项
                faxianAdapter.allItems.remove(0);
                faxianAdapter.allItems.remove(0);
                faxianAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The announcement text comes from the bean's Roll field; selecting the text view allows it to
     * scroll if the layout uses a marquee. With no text, the whole header is removed.
     */
    private void pullthegfgg(String theResult) {
        yanzhengmaBean theinfo = null;
        try {
            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (theinfo != null && theinfo.Roll != null && !TextUtils.isEmpty(theinfo.Roll)) {
            if(tv_ss_gonggao != null) {
                tv_ss_gonggao.setText(theinfo.Roll);
                tv_ss_gonggao.setSelected(true);
            }
        }else{
            listView.removeHeaderView(headerview);
        }
    }

    /**
     * Parses a feed page and either rebuilds allItems (mode 0 or refresh) or appends unseen posts
     * (load-more). It creates the adapter and its click handlers on the first successful response,
     * and rebuilds newsIDs afterwards.
     */
    private void pullthedata(String theResult) {
        ll_faixan__pro.setVisibility(View.GONE);
        // The list's refresh or load-more state is closed before parsing, so it ends even when the
        // response is empty or malformed.
        if (mode == REFRESH) {
            listView.setRefreshSuccess("加载成功");
        } else if (mode == LOADMORE) {
            listView.setLoadMoreSuccess();
        }

        faxian_shuoshuoBean shuoshuodata = null;
        try {
            shuoshuodata = gson.fromJson(theResult, faxian_shuoshuoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (shuoshuodata != null && shuoshuodata.success && (shuoshuodata.items != null) && (shuoshuodata.items.size() != 0)) {
            pageCount = shuoshuodata.pagecount;
            if(gameID == 0&&TextUtils.isEmpty(getuserID)) {
                // For example, if the last count was 120 and load-more returns 123, the prompt
                // reads "有3条说说更新,点击查看!".
                if (mode == LOADMORE && shuoshuodata.datacount > shuoshuodataCount) {
                    tv_topsstishi.setVisibility(View.VISIBLE);
                    tv_topsstishi.setText("有" + (shuoshuodata.datacount - shuoshuodataCount) + "条说说更新,点击查看!");
                } else if (mode == REFRESH) {
                    tv_topsstishi.setVisibility(View.GONE);
                }
                shuoshuodataCount = shuoshuodata.datacount;
            }
            // Game scope mirrors the total count on the detail screen's third tab (key 2),
            // updating an existing badge or creating it.
            if (gameID != 0&&mdetal!=null&&mdetal.badgeMap!=null) {
                if(mdetal.badgeMap.containsKey(2)){
                    mdetal.badgeMap.get(2).setBadgeCount(shuoshuodata.datacount);
                }else{
                    mdetal.settheTabBadge(String.valueOf(shuoshuodata.datacount),2);
                }
            }
            if (mode == 0||mode == REFRESH) {
                allItems.clear();
                if(gameID == 0&&TextUtils.isEmpty(getuserID)) {
                    allItems.add("官方动态");
                    if(allitem_one!=null) {
                        allItems.add(allitem_one);
                    }else{
                        // Integer 1 holds index 1 until the official post arrives, so later
                        // indexes stay fixed.
                        allItems.add(1);
                    }
                    // Previously loaded local-game rows are kept across refresh; otherwise
                    // pullthebddt inserts them at index 2.
                    if(allitem_three!=null) {
                        allItems.add("本地游戏相关动态");
                        allItems.add(allitem_three);
                        allItems.add(allitem_four);
                    }
                    allItems.add("实时动态");
                    allItems.addAll(shuoshuodata.items);
                }else{
                    allItems.addAll(shuoshuodata.items);
                }
            }
            if (faxianAdapter == null) {
                faxianAdapter = new faxian_shuoshuoAdapter(getActivity(), allItems);
                faxianAdapter.setFaxianListenner(new faxian_shuoshuoAdapter.faxianListenner() {


                    @Override
                    public void clickpinglun(faxian_itemsBean shuoshuo,int postion) {
                        MobclickAgent.onEvent(getActivity(), "027");
                        intent = new Intent(getActivity(), shuoshuoDetalsActivity.class);
                        intent.putExtra("shuoshuo_ID", shuoshuo.ID);
                        if(TextUtils.equals(shuoshuo.pingCount,"0")){
                            intent.putExtra("shuoshuo_huifu",true);
                        }
                        spUtil.putInt(App.context,"theclikeinDex",postion);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clicksswenzi(faxian_itemsBean shuoshuo,int position) {
                        intent = new Intent(getActivity(), shuoshuoDetalsActivity.class);
                        intent.putExtra("shuoshuo_ID", shuoshuo.ID);
                        spUtil.putInt(App.context,"theclikeinDex",position);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clickUsericon(String userID) {
                        Intent intent = new Intent(App.context, myinfosActvity.class);
                        // Throws NumberFormatException if the user id string is not a decimal
                        // integer.
                        intent.putExtra("userId", Integer.parseInt(userID));
                        intent.putExtra("userType",1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clickThegame(String appid,String type) {

                        // Type "1" fetches app info before opening the game page; "2" opens a
                        // collection; "0" only shows a toast.
                        if (TextUtils.equals(type, "1")) {
                            MyToast.safeShow(App.context, "加载中...", Toast.LENGTH_SHORT);
                            String path = "http://api.example/app_api.asp?t=appinfo&" + "id=" + appid;
                            getDataFromServer(path);
                        }else if(TextUtils.equals(type, "2")){
                            Intent myIntent = new Intent(getActivity(), AppCollectionDetailActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将页面直接抹掉，防止页面堆积
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//跳转时不使用系统动画
                            Bundle bundle = new Bundle();
                            // For type "2", appid holds "collectionId,ownerUserId", e.g. "15,42":
                            // the collection id is 15, and typeCode is 1 only if the stored user
                            // id is "42".
                            String[] split = appid.split(",");
                            String userId = spUtil.getString(getActivity(), "userId", null);
                            if(userId!=null&&TextUtils.equals(userId,split[1])) {
                                bundle.putInt("typeCode", 1);  //自己的游戏图谱
                            }else{
                                bundle.putInt("typeCode", 0);  //不是自己的游戏图谱
                            }
                            bundle.putInt("yyjId", Integer.parseInt(split[0]));
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        }else if(TextUtils.equals(type, "0")){
                            MyToast.safeShow(App.context, "暂未收录该应用~!", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void clickssTitle(String title) {
                        // Section titles other than the live feed open a full list, with user id
                        // -1 and a query fragment, the same pair initData reads when its user id
                        // is "-1".
                        if(!TextUtils.equals(title,"实时动态")){
                            Intent myintent = new Intent(getActivity(), myinfo_ss_xiazaiActivity.class);
                            myintent.putExtra("mUserId",-1);
                            myintent.putExtra("clicl_title",title);
                            if(TextUtils.equals("官方动态",title)){
                                myintent.putExtra("click_url","gf=1");
                            }else if(TextUtils.equals("本地游戏相关动态",title)){
                                myintent.putExtra("click_url","localtype=1&localkey="+bendiGameNames.substring(0,bendiGameNames.length()-1));
                            }
                            startActivity(myintent);
                            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        }
                    }
                });
                // The adapter starts from allItems, so the first newsIDs come from that first
                // page.
                listView.setAdapter(faxianAdapter);
                newsIDs.clear();
                for (Object item:faxianAdapter.allItems){
                    if(item instanceof faxian_itemsBean){
                        newsIDs.add(((faxian_itemsBean) item).ID);
                    }
                }
            }else {
                if (mode == LOADMORE) {
                    // Posts whose IDs are already listed are skipped, so pages that shift after
                    // new posts do not show duplicates.
                    for (int i =0;i<shuoshuodata.items.size();i++){
                        if(!newsIDs.contains(shuoshuodata.items.get(i).ID)){
                            faxianAdapter.allItems.add(shuoshuodata.items.get(i));
                        }
                    }
                } else if (mode == REFRESH||mode == 0) {
                    faxianAdapter.allItems = allItems;
                }
                // After a new post is published, jump to the top so it is visible, then clear the
                // flag.
                if (spUtil.getBoolean(App.context, "fabiaoSuccess", false)) {
                    listView.setSelection(0);
                    spUtil.putBoolean(App.context, "fabiaoSuccess", false);
                }
                faxianAdapter.notifyDataSetChanged();
                newsIDs.clear();
                for (Object item:faxianAdapter.allItems){
                    if(item instanceof faxian_itemsBean){
                    newsIDs.add(((faxian_itemsBean) item).ID);
                }
                }
            }
        } else {
            // An empty first load shows tv_ss_dongtai only for user or game scope; the global feed
            // shows nothing extra.
            if (mode == 0 && !TextUtils.isEmpty(getuserID)) {
                tv_ss_dongtai.setVisibility(View.VISIBLE);
            }
            if (mode == 0 && gameID != 0) {
                tv_ss_dongtai.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads app details for a tapped game and, on success, opens its detail page through
     * pullappinfos; a failure only shows a toast.
     */
    private void getDataFromServer(String path) {
        utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                pullappinfos(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                MyToast.safeShow(App.context, "加载失败,请稍后再试!", Toast.LENGTH_SHORT);
            }
        });
    }

    private void pullappinfos(String theResult) {
        GameDetail_RelateGame bean = null;
        try {
            bean = gson.fromJson(theResult, GameDetail_RelateGame.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Only a missing or unparseable response counts as not included; any parsed bean opens the
        // detail page.
        if (bean == null) {
            MyToast.safeShow(App.context, "游戏暂未收录~!", Toast.LENGTH_SHORT);
        } else {
            int appInfoId = bean.getID();
            String viewing = bean.getIco();
            String hints = bean.getHits();
            String mLabelStr = bean.getLabels();
            String mAppTitleStr = bean.getAppTitle();
            String icon = bean.getIco();
            String mAppDescStr = bean.getAppText();
            String softSize = bean.getSize();
            String mAppDownloadUrl = null;
            // Only the first download entry's URL is used; with no entries it stays null.
            if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                mAppDownloadUrl = bean.getDown().get(0).getUrl();
            }
            String time = bean.getTime();
            String packageName = bean.packageName;
            String catalogName = bean.getCatalogName();
            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);
            Intent intent = new Intent(App.context, GameDowndetailActivity.class);
            intent.putExtra("appinfo", appInfo);
            intent.putExtra("id", appInfoId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }
}
