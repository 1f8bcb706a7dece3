/*
 * Shows a paged, pull-to-refresh list of users fetched by GET from one of four server queries
 * chosen by ate_type. A tapped user's nickname and ID go back to the hosting ateSelectActivty, or
 * that user's profile opens when a video ID was supplied. The refresh and load-more listeners post
 * work that sets mode and page and calls initthedata, which builds the URL and hands it to
 * getdata. getdata's callback passes the JSON to pulluserinfos, which builds the adapter on the
 * first success and afterwards replaces or appends its items. mode, page, pagecount and newsIDs
 * are state shared across these asynchronous steps.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.myinfo_fangkeAdapter;
import com.quaneza.hackhome.bean.fangkeBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myhttpClient;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * used :关注/粉丝的界面
 *
 */
public class ateFragment extends BaseFragment implements ZrcListView.OnItemClickListener {
    private ProgressWheel pg_wheel;
    private LinearLayout ll_fangke_pro;
    private Gson gson;
    private HttpUtils utils;
    private myinfo_fangkeAdapter myadapter;
    private String dataUrl;
    private String user_id;
    private ZrcListView listView;
    /**
     * Page last requested; load-more increments it before the request and failTogetData decrements
     * it again on failure.
     */
    private int page ;
    /**
     * Total pages from the last successful response; it is 0 until then, so a load-more before the
     * first success reaches page 1 > 0 and stops.
     */
    private int pagecount;
    /**
     * 0 means the first load from initData; it is then set to REFRESH or LOADMORE and decides how
     * responses and failures are applied.
     */
    public int mode = 0;
    public final int LOADMORE = 1;
    public final int REFRESH = 2;
    private ateSelectActivty ateactivty;
    /**
     * UserIDs of every row in the adapter, rebuilt after each successful parse and used to skip
     * duplicates when appending a page.
     */
    public List<String> newsIDs = new ArrayList<>();
    /**
     * Set to INVIDE_MODE when ylq_videID is nonzero, otherwise ATE_MODE, and passed to the adapter
     * constructor.
     */
    private int adapterMode=0;
    private final int INVIDE_MODE = 7;
    private final int ATE_MODE = 5;
    private int ate_type;
    private int ylq_videID;



    /**
     * Both ints travel in the arguments Bundle so they survive fragment re-creation; onCreate
     * reads them back with 0 as the default.
     */
    public static ateFragment newInstance(int ate_type,int ylq_videID) {
        ateFragment fragment = new ateFragment();
        Bundle args = new Bundle();
        args.putInt("ate_type",ate_type);
        args.putInt("ylq_videID",ylq_videID);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ate_type = getArguments().getInt("ate_type", 0);
            ylq_videID = getArguments().getInt("ylq_videID", 0);
        }
    }
    @Override
    public View initView()
    {
        View mview = View.inflate(getActivity(), R.layout.myinfos_fangke_guanzhu,null) ;
        mview.findViewById(R.id.ll_fangke_gz).setVisibility(View.GONE);
        ll_fangke_pro = (LinearLayout) mview.findViewById(R.id.ll_fangke_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);

        listView = (ZrcListView)mview.findViewById(R.id.fk_zListView);

        // Falls back to "1" when no userId has been stored.
        user_id = spUtil.getString(getActivity(),"userId","1");

        // Throws ClassCastException if the host is any other activity, since item clicks call back
        // into ateSelectActivty.
        ateactivty = (ateSelectActivty) getActivity();
        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        // Cache expiry 0 makes every page request go to the server.
        utils.configCurrentHttpCacheExpiry(0);
        initZrclistview();
        initSkin();
        return mview;
    }
    private void initSkin(){
        if (SkinManager.isNightMode()){
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else if (SkinManager.isChangeSkin()){
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        }else{
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }
    public void initZrclistview(){
         int zrcListColor = SkinManager.getZrcListColor();
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(zrcListColor);
        header.setCircleColor(zrcListColor);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(getActivity());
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
    private void zrcRefresh(){
        // A zero delay still defers the work to a later pass of the current thread's message loop
        // instead of running it inside the listener call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = REFRESH ;
                // Re-arms load-more, which zrcLoadMore stops once the last page is passed.
                listView.startLoadMore();
                initData();
            }
        }, 0);
    }
    /* 超出总页数时停止加载更多 */
    public void zrcLoadMore(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = LOADMORE ;
                // Example: with pagecount 3 and page 3, page becomes 4, 4 > 3 stops load-more, and
                // page stays 4 until a refresh resets it.
                page++;
                if (page > pagecount)
                {
                    listView.stopLoadMore();
                }else{
                    initthedata();
                }
            }
        }, 0);
    }

    @Override
    public void initData() {
         if (ate_type==4)//谁看过我的事面随机到到各个页面
         {
             // nextInt(8) yields 0 to 7, so the first request can be for page 0.
             page = new Random().nextInt(8);
         }else
         {
             page = 1;
         }
        initthedata();
    }

    /**
     * For an ate_type outside 1 to 4, dataUrl keeps its previous value and is still requested.
     */
    public void initthedata() {
        if(ate_type==1)
        {
            dataUrl = "http://api.example/user/load/?s=atuser&page="+page;
        }else if (ate_type==2)//用户关注
        {
            dataUrl = "http://api.example/user/load/?s=userfollow&id="+user_id+"&page="+page;
        }else if (ate_type==3)//用户粉丝
        {
            dataUrl = "http://api.example/user/load/?s=userfans&id="+user_id+"&page="+page;
        }
        else if (ate_type==4)//谁看过我
        {
            dataUrl = "http://api.example/user/load/?s=userlist&sign=1&by=1&page="+page;
        }
        getdata(dataUrl);
    }
    private void getdata(String dataurl)
    {
        // Rebuilds the client with 7-second timeouts if this runs before initView has created it.
        if (utils==null||gson==null)
        {
            gson= new Gson();
            utils=new HttpUtils();
            utils.configSoTimeout(7000);
            utils.configTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        if (NetStateAndFailDialog.isNetworkAvailable(getActivity()))
        {
            // Session cookies are attached only when the stored login flag is true and
            // App.cookieStore exists.
            if (App.cookieStore!=null&&spUtil.getBoolean(getActivity(),"isthedenglu",false))
            {
                utils.configCookieStore(App.cookieStore);
            }

            utils.send(HttpRequest.HttpMethod.GET,dataurl,new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                     String result = responseInfo.result;
                    // The first load (mode 0) is finished through the refresh header, the same as
                    // a pull-to-refresh.
                    if(mode==REFRESH||mode==0)
                    {
                        listView.setRefreshSuccess("刷新成功");
                    }else if (mode==LOADMORE)
                    {
                        listView.setLoadMoreSuccess();
                    }
                    // Hides the initial progress layout once any response arrives.
                    ll_fangke_pro.setVisibility(View.GONE);
                    pulluserinfos(result);

                }
                @Override
                public void onFailure(HttpException e, String s)
                {
                    NetStateAndFailDialog.netErrorHint(getActivity());
                    failTogetData();
                }
            });
        }else{
            NetStateAndFailDialog.failDialog(getActivity());
            failTogetData();
        }
    }

    private void failTogetData()
    {
        // A failed refresh or first load only resets the header; page is left as set.
        if(mode==REFRESH||mode==0)
        {
            listView.setRefreshSuccess("加载失败");
        }else if (mode==LOADMORE)
        {
            // Undoes the increment from zrcLoadMore, so the next load-more asks for the same page
            // again.
            page--;
            listView.setLoadMoreSuccess();
        }
    }
    /* 解析用户列表，刷新时替换、加载更多时按UserID去重追加 */
    private void pulluserinfos(String result)
    {
        // A null result or success false changes nothing; the list indicators were already reset
        // in onSuccess.
        fangkeBean fangkebean = myhttpClient.pulljsonData(result,fangkeBean.class);
        if (fangkebean!=null&&fangkebean.success==true)
        {
            pagecount = fangkebean.pagecount;
            // The adapter is updated in place only when it exists and this is a refresh or
            // load-more; otherwise a new adapter is built and set on the list.
            if (myadapter!=null&&mode!=0)
            {
                myadapter.setVideoID(ylq_videID);
                if (mode==REFRESH)
                {
                    // Refresh swaps in the new page's list, dropping everything loaded before.
                    myadapter.visitList=fangkebean.items;
                }else if(mode==LOADMORE)
                {
                    for (int i = 0; i <fangkebean.items.size() ; i++) {
                        // Checks only against the rows held before this page, so two equal UserIDs
                        // inside one page are both added; e.g. existing {5}, page {5,6,6} appends
                        // 6 twice.
                        if (!newsIDs.contains(fangkebean.items.get(i).UserID))
                        {
                            myadapter.visitList.add(fangkebean.items.get(i));
                        }
                    }
                }

                myadapter.notifyDataSetChanged();
            }else
            {
                if (ylq_videID!=0){
                    adapterMode = INVIDE_MODE;
                }else
                {
                    adapterMode = ATE_MODE;
                }
                myadapter = new myinfo_fangkeAdapter(getActivity(),fangkebean.items,adapterMode);
                myadapter.setVideoID(ylq_videID);
                myadapter.setclickGuanzhuListnner(new myinfo_fangkeAdapter.clickGuanzhuListnner() {
                    @Override
                    public void clickguanzhu_showPro() {

                    }

                    @Override
                    public void yincang_Pro() {

                    }
                });
                listView.setOnItemClickListener(this);
                listView.setAdapter(myadapter);
            }
            // Rebuilt from the whole adapter list so the next load-more compares against every row
            // now shown.
            newsIDs.clear();
            for (int i = 0; i < myadapter.visitList.size(); i++) {
                newsIDs.add(myadapter.visitList.get(i).UserID);
            }
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Rows whose UserID is "0" ignore taps.
        if(!TextUtils.equals(myadapter.visitList.get(position).UserID, "0")){
            if (ylq_videID!=0){
                // Integer.parseInt throws NumberFormatException if UserID is not numeric.
                clickToaothuer(Integer.parseInt(myadapter.visitList.get(position).UserID));
            }else{
                ateactivty.tiaozhuanback(myadapter.visitList.get(position).UserNike, myadapter.visitList.get(position).UserID);
            }
        }
    }
    public void clickToaothuer(int UserID){
        // An ID of 0 shows a toast instead of opening a profile; otherwise myinfosActvity opens
        // with userType 1 and a right-to-left slide.
        if (UserID==0){
            MyToast.safeShow(App.context,"用户不存在!",0);
        }else{
            Intent intent = new Intent(App.context, myinfosActvity.class);
            intent.putExtra("userId",UserID);
            intent.putExtra("userType",1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }


}
