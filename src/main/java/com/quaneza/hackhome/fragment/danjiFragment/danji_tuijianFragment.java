/*
 * Builds the single-player recommendation page: a list whose header holds two four-app grids
 * (editor picks and "you may like") and whose rows are apps grouped under category titles. Each of
 * the three feeds is fetched with a GET through the host activity's utils; while mode is 0 the
 * last saved response is parsed first for an instant display and is then replaced and re-saved
 * when the network reply arrives. The parsers feed lazily created adapters, which are reused on
 * later responses by swapping their lists. Adapters and onResume call back into setThebadage so
 * the host's badge tracks unfinished downloads.
 */
package com.quaneza.hackhome.fragment.danjiFragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.danjiActivity;
import com.quaneza.hackhome.activity.shouyeActivties.tuijianActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.adapter.appinfosAdapter_danji;
import com.quaneza.hackhome.adapter.gridviewappInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.danjiDataBean;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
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

import zrc.widget.ZrcListView;

/**
 * Acts as the click listener for the two header bars and as the item listener for the category
 * list.
 */
public class danji_tuijianFragment extends BaseFragment implements View.OnClickListener,ZrcListView.OnItemClickListener {
    private LinearLayout ll_newgame_pro;
    private ZrcListView listView;
    /**
     * Only the value 0 turns on reading and writing the cached responses; no other value is
     * handled specially.
     */
    public int mode = 0;
    private int curentData;
    private ProgressWheel pg_wheel;
    private GridView gv_danjituijian_youlike;
    private GridView gv_danji_xioabian;
    private LinearLayout ll_danjituijian_title;
    //小编
    private gridviewappInfosAdapter xiaobianAdapter;

    private LinearLayout ll_danjituijian_huan;
    /**
     * Both grid lists are replaced wholesale by the parsers, not appended to.
     */
    private List<AppInfo> xiaobianDatList = new ArrayList<>();
    private List<AppInfo> youlikeDatList = new ArrayList<>();

    private String getdataurl;
    /**
     * XIAOBIAN and CAIYOULIKE are tags passed through inittuijianData so a response reaches the
     * matching grid parser.
     */
    public int XIAOBIAN = 1;
    public int CAIYOULIKE = 2;
    //可能，你会喜欢他们
    private gridviewappInfosAdapter youlikeAdapter;
    private danjiActivity danji;
    /**
     * Page number of the "you may like" feed; initData sets it to 10 and each tap on the refresh
     * bar advances it by one.
     */
    private int youlikepage;
    private String youlikeUrl;
    private Intent myintent;
    private appinfosAdapter_danji myappAdapter;
    /**
     * Flattened apps of all categories, in category order; it is the same list object the category
     * adapter holds.
     */
    private List<AppInfo> appsList = new ArrayList<>();
    private int therightposition;
    private AppInfo appInfo;
    /**
     * Kept so a title tap can map its row back to a category's catalog id.
     */
    private List<danjiDataBean.fenleiItem> fenleiItem;
    private int count;
    private int finishcount;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.activity_newgame_yugao, null);
        listView =  (ZrcListView)view.findViewById(R.id.yugao_zListView);
        // A zero-height divider effectively hides row separators.
        listView.setDivider(new ColorDrawable(0xffffffff));
        listView.setDividerHeight(0);
        ll_newgame_pro = (LinearLayout) view.findViewById(R.id.ll_newgame_pro);
        // The progress layout stays visible until the category list is first filled or its request
        // fails.
        ll_newgame_pro.setVisibility(View.VISIBLE);
        pg_wheel=(ProgressWheel)view.findViewById(R.id.pg_wheel);
        // The host must be a danjiActivity, since its utils, gson and badgeView are used
        // throughout.
        danji = (danjiActivity) getActivity();

        // Runs after listView is assigned because the header is attached to it; no adapter is set
        // yet, so the header becomes list position 0.
        addHeader();
        initSkin();
        return view;
    }

    private void initSkin() {
        // Night mode takes precedence over a changed skin, which takes precedence over the default
        // color.
        if(SkinManager.isNightMode()){
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }
        else if(SkinManager.isChangeSkin()){
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        }else{
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //下載數量监听
        if(myappAdapter!=null)
            myappAdapter.notifyDataSetChanged();
        if(xiaobianAdapter!=null)
            xiaobianAdapter.notifyDataSetChanged();
        if(youlikeAdapter!=null)
            youlikeAdapter.notifyDataSetChanged();
        setThebadage();
    }

    private void setThebadage() {
            // Badge shows started-but-unfinished downloads, for example 5 entries with 2 finished
            // gives 3.
            count = DownloadManager.getInstance().downloadInfoMap.size();
            finishcount = DownloadManager.getInstance().finishApps.size();
            // A negative difference, such as 1 entry and 3 finished apps, is shown as 0.
            if(count-finishcount<0){
                danji.badgeView.setBadgeCount(0);
            }else{
                danji.badgeView.setBadgeCount(count-finishcount);
            }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void addHeader() {
        View header = View.inflate(getActivity(),R.layout.danji_tuijian_header,null);
        ll_danjituijian_title = (LinearLayout) header.findViewById(R.id.ll_danjituijian_title);
        ll_danjituijian_huan = (LinearLayout) header.findViewById(R.id.ll_danjituijian_huan);

        ll_danjituijian_title.setOnClickListener(this);
        ll_danjituijian_huan.setOnClickListener(this);

        gv_danjituijian_youlike = (GridView)header.findViewById(R.id.gv_danjituijian_youlike);
        gv_danji_xioabian = (GridView)header.findViewById(R.id.gv_danji_xioabian);
        View view_tuijian_danji= header.findViewById(R.id.view_tuijian_danji);
        View view_youlike_huan= header.findViewById(R.id.view_youlike_huan);

        // The two accent stripes take the night title color at night and the skin color otherwise.
        if(SkinManager.isNightMode()){
            view_tuijian_danji.setBackgroundColor(SkinManager.getNightTitleColor());
            view_youlike_huan.setBackgroundColor(SkinManager.getNightTitleColor());
        }else{
            view_tuijian_danji.setBackgroundColor(SkinManager.getSkinColor());
            view_youlike_huan.setBackgroundColor(SkinManager.getSkinColor());
        }
        // The refresh icon is only redrawn when a custom skin is active.
        if(SkinManager.isChangeSkin()){
            ImageView huanyihuan = (ImageView) header.findViewById(R.id.iv_youlike_huan);
            BitmapChangeUtil.setImageBitmap(getActivity(),huanyihuan,R.drawable.home_huan);//换一批应用
        }
        // Adding the header shifts every list row by one, which onItemClick undoes.
        listView.addHeaderView(header);
    }

    @Override
    public void initData() {
        //当前数据个数
        curentData = 4;
        // Page 10 is the first "you may like" page requested; the refresh bar moves to 11, 12 and
        // so on.
        youlikepage = 10;

        String xiaobianUrl = "http://apps.example/app_api.asp?t=recommendapp&cl=263&page=1&psize=4&wy=0";
        youlikeUrl = "http://apps.example/app_api.asp?t=topapp&cl=263&page="+youlikepage+"&psize=4&wy=0";
        String xiuxianUrl = "http://apps.example/app_api.asp?t=classapp&id=1&wy=0";

        // Each feed has its own cache key, so the three responses are stored and restored
        // independently.
        inittuijianData(xiaobianUrl,XIAOBIAN,"newgame_XIOAGIANcache");
        inittuijianData(youlikeUrl,CAIYOULIKE,"newgame_YOUlikeChace");

        initdanjiData(xiuxianUrl,"newgame_DANJIDWchasmdw");
    }

    private void initdanjiData(String dataUrl,final String CacheName) {
        // Cached content is shown before the request goes out, so the same parser can run twice:
        // once for the cache and once for the reply.
        if(mode == 0){
            String cache_Listnews = spUtil.getString(getActivity(), CacheName, null);
            if(!TextUtils.isEmpty(cache_Listnews)){
                //解析json
                pullthejson(cache_Listnews);
            }
        }
        danji.utils.send(HttpRequest.HttpMethod.GET,dataUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply arriving after the fragment is detached is dropped, since both the cache
                // write and the adapters need a Context.
                if (getActivity() == null) {
                    return;
                }
                String theResult = responseInfo.result;
                // The raw response string is saved, not the parsed result, so the next start
                // parses it again.
                if(mode == 0){
                    spUtil.putString(getActivity(), CacheName,theResult);
                }
                //解析json
                pullthejson(theResult);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Hiding the progress on failure leaves any cached content visible; no error is
                // shown for this feed.
                ll_newgame_pro.setVisibility(View.GONE);
            }
        });
    }

    private void inittuijianData(String dataUrl, final int dataMode, final String CacheName) {
        // Same cache-then-network pattern as initdanjiData, with dataMode choosing which grid
        // parser receives the text.
        if(mode == 0){
            String cache_Listnews = spUtil.getString(getActivity(), CacheName, null);
            if(!TextUtils.isEmpty(cache_Listnews)){
                //解析json
                if(dataMode == XIAOBIAN){
                    //小编
                    pullxiaobianJson(cache_Listnews);
                }else if(dataMode == CAIYOULIKE){
                    //可能，你会喜欢他们
                    pullyoulikeJson(cache_Listnews);
                }
            }
        }
        // Refresh-bar taps also come through here, so each new page overwrites the "you may like"
        // cache entry.
        danji.utils.send(HttpRequest.HttpMethod.GET,dataUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) {
                    return;
                }
                String theResult = responseInfo.result;
                if(mode == 0){
                    spUtil.putString(getActivity(), CacheName,theResult);
                }
                //解析json
                if(dataMode == XIAOBIAN){
                    //小编
                    pullxiaobianJson(theResult);
                }else if(dataMode == CAIYOULIKE){
                    //可能，你会喜欢他们
                    pullyoulikeJson(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A toast is raised for every failed grid request, including refresh taps.
                MyToast.showToast(getActivity(),"请求服务器失败,请稍后再试~!",0);

            }
        });
    }

    private void pullthejson(String theResult) {
        try {
            danjiDataBean footInfos = danji.gson.fromJson(theResult, danjiDataBean.class);
            //返回结果为空，就不处理数据
            if(footInfos!=null){
                fenleiItem  = footInfos.items;
                // Clearing first keeps the cache pass and the network pass from stacking duplicate
                // apps.
                appsList.clear();
                // Categories are concatenated in order, so category k's apps follow those of
                // categories before it.
                for (int i = 0; i <fenleiItem.size() ; i++) {
                    appsList.addAll(fenleiItem.get(i).items);
                }
                initThedata();

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each adapter's pending tasks are cancelled so none finish against a destroyed view.
        if(myappAdapter!=null)
            myappAdapter.mUtils.cancelAllTasks();
        if(youlikeAdapter!=null)
            youlikeAdapter.mUtils.cancelAllTasks();
        if(xiaobianAdapter!=null)
            xiaobianAdapter.mUtils.cancelAllTasks();
    }

    private void initThedata() {
        // The first parse builds and wires the adapter; later parses only push the refreshed list.
        if(myappAdapter == null){
            myappAdapter = new appinfosAdapter_danji(getActivity(),appsList);
            listView.setOnItemClickListener(this);
            myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                @Override
                public void shownumber() {
                    setThebadage();
                }
            });
            //点击标题的监听
            myappAdapter.setOntitleClicklistnner(new appinfosAdapter_danji.OntitleClicklistnner() {
                @Override
                public void clickTitle(int position) {
                    myintent = new Intent(getActivity(), GameDownDetailLabelActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Each category occupies five rows, so position / 5 gives its index, for
                    // example title row 10 maps to category 2.
                    myintent.putExtra("fenleiID",fenleiItem.get(position/5).catalog);
                    myintent.putExtra("label",myappAdapter.titles[position/5]);
                    myintent.putExtra("danji_or_wangyou",1);
                    startActivity(myintent);
                    getActivity().overridePendingTransition(0, 0);
                }
            });

            listView.setAdapter(myappAdapter);
        }else{
            // appsList was cleared and refilled in place, so this assignment normally keeps the
            // same list and only the notify matters.
            myappAdapter.appList = appsList;
            myappAdapter.notifyDataSetChanged();
        }
        // Hidden after both the cached and the network parse, so the first successful one removes
        // the spinner.
        ll_newgame_pro.setVisibility(View.GONE);
    }

    private void pullyoulikeJson(String theResult) {

        try {
            appinfoBean footInfos = danji.gson.fromJson(theResult, appinfoBean.class);
            // If parsing yields null the previous list is kept and the adapter is still created or
            // refreshed with it.
            if(footInfos!=null){
                youlikeDatList = footInfos.items;
            }
            if(youlikeAdapter == null){
                youlikeAdapter = new gridviewappInfosAdapter(getActivity(),youlikeDatList);
                gv_danjituijian_youlike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                        // Items are read from the adapter's current list, so a click after a
                        // refresh opens the new page's app.
                        myintent.putExtra("id",youlikeAdapter.titleList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo",youlikeAdapter.titleList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        getActivity().overridePendingTransition(0, 0);

                    }
                });
                youlikeAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                    @Override
                    public void shownumber() {
                        setThebadage();
                    }
                });
                gv_danjituijian_youlike.setAdapter(youlikeAdapter);
            }else{
                // The old list is emptied before being replaced, unless the adapter already holds
                // the new list.
                if(youlikeAdapter.titleList != youlikeDatList){
                    youlikeAdapter.titleList.clear();
                }
                youlikeAdapter.titleList = youlikeDatList;
                youlikeAdapter.notifyDataSetChanged();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void pullxiaobianJson(String theResult) {
        try {
            appinfoBean footInfos = danji.gson.fromJson(theResult, appinfoBean.class);
            // Mirrors pullyoulikeJson for the editor-picks grid, with the same null and
            // replacement handling.
            if(footInfos!=null){
                xiaobianDatList = footInfos.items;
            }
            if(xiaobianAdapter == null){
                xiaobianAdapter = new gridviewappInfosAdapter(getActivity(),xiaobianDatList);

                gv_danji_xioabian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                        myintent.putExtra("id",xiaobianAdapter.titleList.get(position).getID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo",xiaobianAdapter.titleList.get(position));
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        getActivity().overridePendingTransition(0, 0);

                    }
                });
                xiaobianAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                    @Override
                    public void shownumber() {
                        setThebadage();
                    }
                });
                gv_danji_xioabian.setAdapter(xiaobianAdapter);
            }else{
                if(xiaobianAdapter.titleList != xiaobianDatList){
                    xiaobianAdapter.titleList.clear();
                }
                xiaobianAdapter.titleList = xiaobianDatList;
                xiaobianAdapter.notifyDataSetChanged();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View view) {
        switch(view.getId()){
            //    单机推荐
            case R.id.ll_danjituijian_title:
                // Query string without host that ends in an empty page parameter, passed on with a
                // title, a cache key name and the flag 1.
                getdataurl = "t=recommendapp&cl=263&psize=12&wy=0&page=";
                myintent = new Intent(getActivity(),tuijianActivity.class);
                myintent.putExtra("app_thetitles","小编推荐单机");
                myintent.putExtra("app_thehauncun","danji_newgame_dwdwd");
                myintent.putExtra("app_chuandi",1);

                myintent.putExtra("app_dataurl",getdataurl);
                startActivity(myintent);
                // Unlike the detail screens, this opening uses a right-to-left slide animation.
                getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                break;
            //可能，你会喜欢他们
            case R.id.ll_danjituijian_huan:

                // Page is bumped before the request is built, so the first tap loads page 11.
                youlikepage++;
                youlikeUrl = "http://apps.example/app_api.asp?t=topapp&cl=263&page="+youlikepage+"&psize=4&wy=0";
                inittuijianData(youlikeUrl,CAIYOULIKE,"newgame_YOUlikeChace");
                break;
        }

    }
    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Subtracting one removes the header, leaving 0 for the first category title.
        therightposition = position-1;
        // every fifth row is a category title, the rest are apps
        if(therightposition%5!=0){
            // Drops the titles before this row from the index: row 6 gives 6 - 1 - 1 = 4, the
            // first app of the second category, and row 1 gives app 0.
            appInfo = this.myappAdapter.appList.get(therightposition-therightposition/5-1);
            myintent = new Intent(getActivity(), GameDowndetailActivity.class);
            myintent.putExtra("id",appInfo.ID);
            Bundle bundle = new Bundle();
            bundle.putSerializable("appinfo",appInfo);
            myintent.putExtras(bundle);
            startActivity(myintent);
            getActivity().overridePendingTransition(0, 0);
        }
    }


}
