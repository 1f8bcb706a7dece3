/*
 * Shows a paged list of apps in a pull-to-refresh ZrcListView, loading eight items per page from a
 * server and caching the first reply so it can be shown before the network answers. Pull-down and
 * pull-up gestures post work that sets the shared mode field (REFRESH or LOADMORE, 0 before
 * either) and the page number; initLoadDatas then builds the URL and initnewsListdata fetches it.
 * Replies pass through successLoadData or failTogetData to end the list's spinner, and pullThejson
 * parses the JSON and either builds the adapter, replaces its list or appends unseen items by ID.
 * Scrolling also slides the host HomeActivity's bottom menu out or back, and subclasses hook into
 * scrolling through two empty methods.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.faxianListviewAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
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
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public  class faxian_jingpingappFragment extends BaseFragment implements ZrcListView.OnItemClickListener{
    public ZrcListView listView;
    public LinearLayout ll_video_empty;
    public View view_kongbai;
    public int page;
    public int pageCount;
    /**
     * Stays 0 until the first refresh or load more and decides how initnewsListdata and
     * pullThejson treat a reply; nothing here sets it back to 0.
     */
    public  int mode=0;
    public final int LOADMORE=1;
    public final int REFRESH=2;;
    /**
     * IDs of every item in the adapter after the last parse, used to skip duplicates when a later
     * page overlaps the one before it.
     */
    private List<Integer> newsIDs=new ArrayList<>();
    private Intent myintent;
    public HttpUtils utils;
    private String faxianUrl;
    private String faxianUrl1;
    private faxianListviewAdapter faxianAdapter;
    public Gson gson;
    public HomeActivity mhomeAc;
    private List<AppInfo> theitems=new ArrayList<>();
    public  faxian_jingpingappFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        initZrclistview();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible while the menu is slid away, the menu is placed at the
        // menuDp offset and animated back to 0 over 500 ms.
        if (isVisibleToUser&&mhomeAc!=null) {
            if (mhomeAc.isMenuHide) {
                ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu,mhomeAc.menuDp);
                ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(0.0f).setDuration(500).start();
                mhomeAc.isMenuHide = false;
            }
        }

    }

    @Override
    public View initView() {
        View mview=View.inflate(getActivity(), R.layout.fragement_faxian,null);
        listView = (ZrcListView) mview.findViewById(R.id.faxian_zListView);
        ll_video_empty = (LinearLayout) mview.findViewById(R.id.LL_video_empty);
        view_kongbai = mview.findViewById(R.id.v_kongbai);
        // mhomeAc stays null under any other host, and every menu animation checks for that.
        if(getActivity()!=null&&getActivity() instanceof HomeActivity){
            mhomeAc = (HomeActivity) getActivity();
        }
        //创建刷新加载表格样式
        initZrclistview();
        gson=new Gson();
        utils=new HttpUtils();
        // Connection and socket timeouts are 5000 ms each, and cache expiry 0 keeps each page
        // request from being served out of the HTTP cache.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);//http的缓存系统关闭
        return mview;
    }
    public void initZrclistview(){
        //创建刷新加载表格样式
        SimpleHeader header=new SimpleHeader(getActivity());

        int color;
        // Header text, header circle and footer circle share one color: the night title color in
        // night mode, the skin color otherwise.
        if (SkinManager.isNightMode()) {
            color = SkinManager.getNightTitleColor();
        } else {
            color = SkinManager.getSkinColor();
        }
        header.setTextColor(color);
        header.setCircleColor(color);
        listView.setHeadable(header);
        SimpleFooter footer=new SimpleFooter(getActivity());
        footer.setCircleColor(color);
        listView.setFootable(footer);

        // Runs from both initView and onResume, so header, footer and listeners are rebuilt on
        // each resume and pick up a skin change.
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
        slideListviewListener();
    }

    /**
     * 用于重写
     */
    public void  autoplayVideo(ZrcAbsListView view){

    }
    /**
     *  列表滑动时控制图片加载，并隐藏或显示底部菜单
     */
    public void  slideListviewListener(){

        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            // First visible position from the previous onScroll call, compared with the new one to
            // tell the scroll direction.
            private int lastVisibleItemPosition=0;
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                // Picasso requests tagged "wx" are paused while the list moves and resumed once it
                // stops (state 0), so images load only at rest.
                switch (scrollState) {
                    case 0://停止滑动
                        Picasso.with(getActivity()).resumeTag("wx");
                        autoplayVideo(view);
                        break;
                    default:
                        Picasso.with(getActivity()).pauseTag("wx");
                        break;
                }
            }

            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem
                    , int visibleItemCount, int totalItemCount) {
                // A growing first position (e.g. 3 to 4) slides the menu down by menuDp, a
                // shrinking one slides it back, and an unchanged one does nothing.
                if(firstVisibleItem>lastVisibleItemPosition){
                    if(mhomeAc!=null){
                        if(!mhomeAc.isMenuHide){
                            ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu,0.0f);
                            ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(mhomeAc.menuDp).setDuration(500).start();
                            mhomeAc.isMenuHide=true;
                        }
                    }
                }else if(firstVisibleItem<lastVisibleItemPosition){
                    if(mhomeAc!=null){
                        if(mhomeAc.isMenuHide){
                            ViewHelper.setTranslationY(mhomeAc.ll_bottom_menu,mhomeAc.menuDp);
                            ViewPropertyAnimator.animate(mhomeAc.ll_bottom_menu).translationY(0.0f).setDuration(500).start();
                            mhomeAc.isMenuHide=false;
                        }
                    }
                }
                lastVisibleItemPosition=firstVisibleItem;
                settheVideo(view);

            }
        });

    }
    /**
     *  滑动时处理视频的回调，用于重写
     *
     */
    public void settheVideo(ZrcAbsListView view) {
    }

    /**
     *下拉刷新
     */
    public void zrcRefresh() {

        // A 0 ms postDelayed runs the work on a later pass of the main loop instead of inside the
        // list's own callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode=REFRESH;
                listView.startLoadMore();
                // Refresh always restarts at page 1 and re-enables load more.
                page=1;
                //加载网络
                initLoadDatas();
            }
        }, 0);
    }

    /**
     *上拉加载
     */
    public void zrcLoadMore() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode=LOADMORE;
                // page is raised before the check against pageCount from the last reply: with
                // pageCount 3 and page 3, page becomes 4, nothing is fetched and the footer stops.
                page++;
                if(page>pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                }else{
                    initLoadDatas();
                }
            }
        }, 0);
    }
    public void  initLoadDatas(){
        faxianUrl1= "http://appsite.example/app_api.asp?t=faxianapp&psize=8&page="+page;
        initnewsListdata(faxianUrl1);
    }
    @Override
    public void initData() {
         // Runs while mode is still 0, so this first load shows the cached reply first.
         page=1;
        initLoadDatas();
    }
    /**
     *  首次加载先显示缓存，再请求网络数据
     */
    private void initnewsListdata(String theurl) {
        // Only the first load reads the cache; it is parsed at once and replaced when the network
        // reply arrives.
        if(mode==0){
            String cache_Listnews=spUtil.getString(getActivity(),"faxian_appcaches",null);
            if(!TextUtils.isEmpty(cache_Listnews)){
                pullThejson(cache_Listnews);
            }
        }
        utils.send(HttpRequest.HttpMethod.GET, theurl,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply arriving after the fragment left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                String theResult = responseInfo.result;
                // Only first-load and refresh replies are stored, so the cache always holds page
                // 1.
                if (mode==0||mode==REFRESH){
                    //设置缓存
                    spUtil.putString(getActivity(),"faxian_appcaches",theResult);
                }
                // The spinner is closed before parsing, so it ends even when the reply can't be
                // parsed.
                successLoadData();
                pullThejson(theResult);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                failTogetData();
            }
        });

    }
    public void failTogetData() {
        if(mode==REFRESH){
            listView.setRefreshFail("加载失败");
        }else if(mode==LOADMORE){
            // The failed page is given back: a failed page 4 returns page to 3, so the next pull
            // asks for page 4 again.
            page--;
            listView.setLoadMoreSuccess();
        }
        MyToast.safeShow(getActivity(), "请求服务器失败,请稍后再试~!", Toast.LENGTH_SHORT);
    }
    private void pullThejson(String theResult) {
        appinfoBean newsInfos=null;
        try{
            // Malformed JSON leaves newsInfos null, and the list is left as it was.
            newsInfos = gson.fromJson(theResult,appinfoBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }

        if(newsInfos!=null){
            theitems=newsInfos.items;
            pageCount=newsInfos.pagecount;
            // The first successful parse, from cache or network, builds the adapter and registers
            // the click listener; later parses reuse it.
            if(faxianAdapter==null){
                faxianAdapter=new faxianListviewAdapter(getActivity(),theitems);
                listView.setAdapter(faxianAdapter);
                listView.setOnItemClickListener(this);
                newsIDs.clear();
                if(theitems!=null){
                    for(int i=0;i<theitems.size();i++){
                        newsIDs.add(theitems.get(i).ID);
                    }
                }
            }else{
                // On first load or refresh the adapter's list is replaced by this page, dropping
                // any pages appended before.
                if(mode==REFRESH||mode==0) {
                    //刷新后，拿到新的集合
                    faxianAdapter.appList=theitems;
                }
                if(mode==LOADMORE){
                    // 加载更多的时候
                    for(int i=0;i<theitems.size();i++){
                        // Example: shown IDs 1 to 8 and a next page of 7 to 14 append only 9 to
                        // 14.
                        if(!newsIDs.contains(theitems.get(i).ID)){
                            faxianAdapter.appList.add(theitems.get(i));
                        }
                    }
                }

                faxianAdapter.notifyDataSetChanged();
                //刷新和加更多完成后将集合中的新闻ID加入到ids中,以便下次判断
                newsIDs.clear();
                // Rebuilt from the whole adapter list so the next load more compares against
                // everything shown.
                if(faxianAdapter.appList!=null){
                    for(int i=0;i<faxianAdapter.appList.size();i++){
                        newsIDs.add(faxianAdapter.appList.get(i).ID);
                    }
                }
            }
        }
    }
    /**
     * In mode 0 there is no refresh or load-more spinner to end.
     */
    public void successLoadData() {
        if(mode==REFRESH){
            listView.setRefreshSuccess("刷新成功");
        }else if(mode==LOADMORE){
            listView.setLoadMoreSuccess();
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Records a Umeng analytics event before opening the detail.
        MobclickAgent.onEvent(getActivity(), "028");
        myintent=new Intent(getActivity(), GameDowndetailActivity.class);
        // position indexes the adapter's list directly; the detail gets the item's ID and the
        // whole item as a Serializable under "appinfo".
        myintent.putExtra("id", faxianAdapter.appList.get(position).ID);
        Bundle bundle=new Bundle();
        bundle.putSerializable("appinfo", faxianAdapter.appList.get(position));
        myintent.putExtras(bundle);
        startActivity(myintent);
        // Zero enter and exit animations make the switch instant.
        getActivity().overridePendingTransition(0, 0);
    }
}
