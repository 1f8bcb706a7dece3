/*
 * Lets the user pick something to share from one of four sources, chosen by selecttype: games
 * installed on the device, favourite games, the user's own game collections, or favourite
 * collections. initData builds a GET request for the chosen source, and initServer sends it with
 * xUtils and routes the reply by a datamode code to one pull* parser. Each parser fills bendiyouxi
 * and allItems, or yxjdatas, and then creates or refreshes the list adapter. Tapping an entry
 * writes ss_fenx_* values through spUtil and closes the host yxYxjSelectActivity. Paging is shared
 * state across mode, page and pagecount, with pagecount taken from the last usable reply.
 */
package com.quaneza.hackhome.fragment.shouyeFragts;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.yxYxjSelectActivity;
import com.quaneza.hackhome.adapter.bendiGame_shareAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppCollectionListBean;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.MineFavoriteAppCollection;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.bean.bendiPackInfos;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class shareBendiGameFragment extends BaseFragment {

    public LayoutInflater mInflater;
    private ZrcListView listView;
    private CommonUtil comutils = new CommonUtil();
    private bendiGame_shareAdapter bendigameAdapter;
    private CommonAdapter yxjadapte;
    private yxYxjSelectActivity yxjactivity;
    /**
     * Read from the fragment arguments in onCreate; initData loads nothing for any other value,
     * including the default 0.
     */
    private int selecttype;//1:本地游戏 2：收藏游戏 3：我的游戏集 4：收藏游戏集
    private Gson gson;
    private HttpUtils utils;
    private String url;
    /**
     * page is 1-based and reset to 1 on first load and refresh; pagecount is overwritten only by a
     * reply that has at least one item.
     */
    private int pagecount, page;
    private List<AppInfo> bendiyouxi = new ArrayList<>();
    /**
     * Stays null until the first non-empty collection reply; after that the same list object is
     * cleared and refilled, because the collection adapter holds this instance.
     */
    private List<AppCollection> yxjdatas;

    //本地图标保存目录
    private File ownDataPath;
    private String ganmeName;

    //当前模式 1: 刷新 2：加载更多
    public int mode = 0;
    public final int REFRESH = 1;//下拉刷新
    public final int LOADMORE = 2;//加载更多
    private ProgressWheel pg_wheel;
    private LinearLayout ll_fangke_pro;

    /**
     * Response routing codes passed to initServer; initData maps selecttype 1..4 onto 3..6.
     */
    private int BENDIGAMES=3;//本地游戏
    private int SHOUCANGGAMES=4;//收藏游戏
    private int MYYXJ=5;//我的游戏集
    private int SHOUCYXJ=6;//收藏的游戏集

    //havepack 已收录的包名集合  haveappNames 已收录的app名称集合
    private String havepack = "", haveappNames = "";
    /**
     * Installed packages whose label and package name were both absent from the server's list in
     * pullallGames.
     */
    public List<bendiPackInfos> bendiNobaohanGame = new ArrayList<>();

    //adapter
    public List<Object> allItems = new ArrayList<>();

    /**
     * The value travels in the arguments Bundle, so it is read again in onCreate when the fragment
     * is recreated.
     */
    public static shareBendiGameFragment newInstance(int selecttype) {

        shareBendiGameFragment fragment = new shareBendiGameFragment();
        Bundle args = new Bundle();
        args.putInt("selecttype", selecttype);
        fragment.setArguments(args);
        return fragment;
    }

    public shareBendiGameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selecttype = getArguments().getInt("selecttype", 0);
        }
    }

    @Override
    public View initView() {
        // The layout is reused and its ll_fangke_gz block is hidden; the progress view is hidden
        // later, when the first reply or failure arrives.
        View view = View.inflate(getActivity(), R.layout.myinfos_fangke_guanzhu, null);
        view.findViewById(R.id.ll_fangke_gz).setVisibility(View.GONE);
        mInflater = LayoutInflater.from(App.context);
        listView = ((ZrcListView) view.findViewById(R.id.fk_zListView));
        // The host must be a yxYxjSelectActivity, otherwise this cast throws; both click handlers
        // close it through onBackPressed.
        yxjactivity = (yxYxjSelectActivity) getActivity();
        ll_fangke_pro = (LinearLayout) view.findViewById(R.id.ll_fangke_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        listView.setDivider(new ColorDrawable(Color.parseColor("#E6E6E6")));// 设置分割线
        listView.setDividerHeight(1);
        // Created up front so setPicTobendi can open icon files directly inside it.
        ownDataPath = new File(App.mDownloadDir + "/appicons");
        if (!ownDataPath.exists()) {
            ownDataPath.mkdirs();
        }

        initSkin();
        return view;

    }

    /**
     * Night mode takes priority over a custom skin colour, and the default wheel colour is used
     * only when neither applies.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if(SkinManager.isChangeSkin()){
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        }else{
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }
    /**
     * Installs the pull-to-refresh header and the load-more footer; it is called only from
     * onSuccess on the first load of a paged source with more than one page.
     */
    private void initZrclistview() {
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(CommonUtil.getColor(R.color.circlecolor));
        header.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
        listView.setHeadable(header);
        // 设置列表底部
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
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

    /**
     * Posted with zero delay so the work runs after the list has finished starting its refresh
     * gesture.
     */
    private void zrcRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = REFRESH;
                page = 1;
                // Re-enables the footer that zrcLoadMore may have stopped; with pagecount 3 it
                // fires, with pagecount 1 it does not.
                if (page < pagecount) {
                    listView.startLoadMore();
                }
                initData();
            }
        }, 0);
    }

    /**
     * Example: with pagecount 3 and page 3, page becomes 4, which is above 3, so the footer is
     * stopped and no request is sent.
     */
    public void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = LOADMORE;
                page = page + 1;
                if (page > pagecount) { // 如果到了最大页数,则说明没有更多数据了
                    listView.stopLoadMore();
                } else {
                    initData();
                }
            }
        }, 0);
    }

    @Override
    public void initData() {
        // Mode 0 marks the very first load, which is treated like a refresh.
        if (mode == 0 || mode == REFRESH) {
            page = 1;
        }
        // 1：本地游戏 2：收藏游戏 3：我的游戏集 4：收藏游戏集
        if (selecttype == 1) {//本地游戏 已收录和未收录 (未收录：发布@小编收录)
            // Also refills bendipacinfos, which pullallGames later compares with the server reply;
            // the result is a comma-joined list of package names.
            String bendiGameNames = getInstalledApps(false);
            url = "http://service.example/app_api.asp?t=packapp&pack=" + bendiGameNames;
            initServer(url,BENDIGAMES);

        } else if (selecttype == 2) {//收藏游戏
            // Falls back to user id "1" when none is stored.
            String mUserId = spUtil.getString(getActivity(), "userId", "1");
            url = "http://service.example/user/load/?s=likeapp&id=" + mUserId + "&size=20&page=" + page;
            initServer(url,SHOUCANGGAMES);

        } else if (selecttype == 3) {//我的游戏集
            String mUserId = spUtil.getString(getActivity(), "userId", "1");
            url = "http://service.example/ajax_user_yyj.asp?action=11&pagesize=15&userid=" + mUserId + "&page=" + page;
            initServer(url,MYYXJ);

        } else if (selecttype == 4) {//收藏游戏集
            // No user id is added here; the request carries App.cookieStore when initServer finds
            // one.
            url = "http://service.example/user/ajax/?s=yyjlike&size=15&page=" + page;
            initServer(url,SHOUCYXJ);

        }
    }

    private void initServer(String url, final int datamode) {
        // The client is built once and then reused: 5-second connect and read timeouts, and a
        // cache expiry of 0 so GET replies are not served from the xUtils cache.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5 * 1000);
            utils.configSoTimeout(5 * 1000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        // Attached again on every call, so a cookie store that appears after the first request is
        // still used.
        if (App.cookieStore != null) {
            utils.configCookieStore(App.cookieStore);
        }
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // The progress view is hidden once a response or failure arrives.
                ll_fangke_pro.setVisibility(View.GONE);
                if (datamode==BENDIGAMES){
                    pullallGames(theResult);
                }else if(datamode==SHOUCANGGAMES){
                    pullshoucgames(theResult);
                }else if (datamode==MYYXJ){
                    pullmyyxj(theResult);
                }else if (datamode==SHOUCYXJ){
                    pullshoucyxj(theResult);
                }
                // Installed games are fetched in one request with no paging, so the header and
                // footer are never installed or updated for that source.
                if (!(selecttype == 1)) {
                    // On the first load, the pull controls appear only when the server reports
                    // more than one page.
                    if (mode == 0 && pagecount > 1) {
                        initZrclistview();
                    } else if (mode == REFRESH) {
                        listView.setRefreshSuccess("");
                    } else if (mode == LOADMORE) {
                        listView.setLoadMoreSuccess();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ll_fangke_pro.setVisibility(View.GONE);
                if (mode == REFRESH) {
                    listView.setRefreshFail("");
                } else if (mode == LOADMORE) {
                    // Undoes the increment from zrcLoadMore so the next load-more asks for the
                    // same page again; setLoadMoreSuccess resets the footer.
                    page = page - 1;
                    listView.setLoadMoreSuccess();
                }
            }
        });
    }

    /**
     * A reply that is unparsable or has no items changes nothing: the JsonSyntaxException is only
     * logged, and both pagecount and the list keep their old values.
     */
    private void pullshoucyxj(String theResult) {
        AppCollectionListBean yxjdata = null;
        try {
            yxjdata = gson.fromJson(theResult, AppCollectionListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (yxjdata != null) {
            if (yxjdata.getItems()!=null&&yxjdata.getItems().size()!=0){
                pagecount = yxjdata.getPageCount();
                if (mode == 0 || mode == REFRESH) {
                    if (yxjdatas == null) {
                        yxjdatas = yxjdata.getItems();
                    } else {
                        yxjdatas.clear();
                        yxjdatas.addAll(yxjdata.getItems());
                    }
                } else if (mode == LOADMORE) {
                    // Appended as received; unlike pullshoucgames, items already in the list are
                    // not skipped.
                    yxjdatas.addAll(yxjdata.getItems());
                }
                setyxjAdapter();
            }
        }

    }

    /**
     * Same flow as pullshoucyxj, but the list and page count sit under getYyj(), and each level is
     * null-checked before use.
     */
    private void pullmyyxj(String theResult) {
        MineFavoriteAppCollection yxjdata = null;
        try {
            yxjdata = gson.fromJson(theResult, MineFavoriteAppCollection.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (yxjdata != null) {
            if (yxjdata.getYyj()!=null&&yxjdata.getYyj().getItems()!=null&&yxjdata.getYyj().getItems().size()!=0){
                pagecount = yxjdata.getYyj().getPageCount();
                if (mode == 0 || mode == REFRESH) {
                    if (yxjdatas == null) {
                        yxjdatas = yxjdata.getYyj().getItems();
                    } else {
                        yxjdatas.clear();
                        yxjdatas.addAll(yxjdata.getYyj().getItems());
                    }
                } else if (mode == LOADMORE) {
                    yxjdatas.addAll(yxjdata.getYyj().getItems());
                }
                setyxjAdapter();
            }
        }

    }

    /**
     * The first call binds the adapter and the click handler to yxjdatas; later calls only notify,
     * which works because the parsers refill that same list object.
     */
    private void setyxjAdapter() {
        if (yxjadapte == null) {
            yxjadapte = new CommonAdapter<AppCollection>(getActivity(), R.layout.shuoshuo_selectgame, yxjdatas) {
                private RoundedImageView iv_one;
                private RoundedImageView iv_two;
                private RoundedImageView iv_three;
                private TextView tv_name;
                private String[] split;
                private TextView yxj_author;

                @Override
                protected void convert(ViewHolder viewHolder, AppCollection item, int position) {
                    iv_one = viewHolder.getView(R.id.iv_selcg_one);
                    iv_two = viewHolder.getView(R.id.iv_selcg_two);
                    iv_three = viewHolder.getView(R.id.iv_selcg_three);
                    tv_name = viewHolder.getView(R.id.tv_ss_selecgame_name);
                    yxj_author = viewHolder.getView(R.id.yxj_author);
                    tv_name.setText(item.getName() + " (共" + item.getSize() + "款游戏)");
                    yxj_author.setText(item.getUsernike());
                    // getIcons() holds comma-separated image addresses: the first goes to
                    // iv_three, the second to iv_two and the third to iv_one, and empty or missing
                    // entries are skipped.
                    if (!TextUtils.isEmpty(item.getIcons())) {
                        split = item.getIcons().split(",");
                        if (split != null && split.length >= 1 && !TextUtils.isEmpty(split[0])) {
                            ImageLoadUtils.loadRoundPic(mContext, split[0], iv_three, 5);
                        }
                        if (split != null && split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                            ImageLoadUtils.loadRoundPic(mContext, split[1], iv_two, 5);
                        }
                        if (split != null && split.length >= 3 && !TextUtils.isEmpty(split[2])) {
                            ImageLoadUtils.loadRoundPic(mContext, split[2], iv_one, 5);
                        }
                    }
                }
            };
            listView.setAdapter(yxjadapte);
            listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                @Override
                public void onItemClick(ZrcListView parent, View view, int position, long id) {
                    // Only collections holding at least 3 games can be chosen; a smaller one shows
                    // a toast and the picker stays open.
                    if (!(yxjdatas.get(position).getSize() < 3)) {
                        spUtil.putString(App.context, "ss_fenx_bendiappname", yxjdatas.get(position).getName());
                        spUtil.putString(App.context, "ss_fenx_bendiappicon", yxjdatas.get(position).getIcons());
                        spUtil.putInt(App.context, "ss_fenx_bendiappid", yxjdatas.get(position).getId());
                        // Type 2 marks a collection, while the game handlers below write 1.
                        spUtil.putInt(App.context, "ss_fenx_type", 2);//游戏集
                        yxjactivity.onBackPressed();
                    } else {
                        MyToast.safeShow(App.context, "包含游戏小于3款,无法分享!", Toast.LENGTH_SHORT);
                    }
                }
            });
        }else {
            yxjadapte.notifyDataSetChanged();
        }
    }

    /**
     * Needs status "200" and a non-empty items list; otherwise bendiyouxi and allItems keep their
     * previous contents.
     */
    private void pullshoucgames(String theResult) {
        appinfoBean newsInfos = null;
        // allItems is rebuilt from bendiyouxi on every usable response, so it is cleared just
        // before refilling.
        try {
            newsInfos = gson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (newsInfos != null) {
            if (newsInfos.status.equals("200")) {
                if (newsInfos.items!=null&&newsInfos.items.size()!=0){
                    pagecount = newsInfos.pagecount;
                    if (mode == 0 || mode == REFRESH) {
                        // On first load or refresh the parsed list replaces bendiyouxi as a whole,
                        // so later load-more pages append to that parsed list.
                        bendiyouxi = newsInfos.items;
                    } else if (mode == LOADMORE) {
                        //往listdata里添加数据
                        for (int i = 0; i < newsInfos.items.size(); i++) {
                            // Skips items the list already contains (by contains), so an entry
                            // repeated across pages is shown once.
                            if (!bendiyouxi.contains(newsInfos.items.get(i))) {
                                bendiyouxi.add(newsInfos.items.get(i));
                            }
                        }
                    }
                    allItems.clear();
                    allItems.addAll(bendiyouxi);
                    setthedataAdapter();
                }
            }
        }
    }

    private void pullallGames(String theResult) {
        // Every reply describes the full installed set, so all derived state is reset first rather
        // than merged.
        bendiyouxi.clear(); allItems.clear();  havepack = "";  haveappNames = "";   bendiNobaohanGame.clear();
        bendiAppsbean bendiapps = null;
        try {
            bendiapps = gson.fromJson(theResult, bendiAppsbean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bendiapps!=null&&bendiapps.applist!=null&&bendiapps.applist.size()>0){
            for (AppInfo appinfo : bendiapps.applist) {
                // Duplicates are found by a whole-name search in the comma-joined string.
                if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                    // Example: havepack "a.b,c.d," becomes ",a.b,c.d," and contains ",c.d,", so a
                    // second c.d is skipped, while a package named "c" is not matched because
                    // ",c," is absent.
                    bendiyouxi.add(appinfo);
                    havepack = havepack + appinfo.packageName + ",";
                    haveappNames = haveappNames + appinfo.appname + ",";
                }
            }
        }
        if (bendiapps!=null){
            // An installed package is marked not included only when neither its label nor its
            // package name occurs in the server list. This loop runs whenever the response could
            // be parsed, even if the server returned no app.
            for (bendiPackInfos bendipack : bendipacinfos) {
                //如果没收录
                if (!haveappNames.contains(bendipack.appname)) {
                    if (!havepack.contains(bendipack.packname)) {
                        bendiNobaohanGame.add(bendipack);
                    }
                }
            }
        }
        // The included header appears only when something matched, but the not-included header is
        // always added, even with no entries under it.
        if (bendiyouxi.size() > 0) {
            allItems.add("已收录");
            allItems.addAll(bendiyouxi);
        }
        allItems.add("未收录 (上传后请@小编收录)");//未收录的游戏
        allItems.addAll(bendiNobaohanGame);
        setthedataAdapter();
    }

    //分享本地游戏和收藏游戏
    private void setthedataAdapter() {
        // Used by both game sources (installed and favourite); allItems mixes String section
        // headers with AppInfo and bendiPackInfos rows.
        if (bendigameAdapter == null) {
            bendigameAdapter = new bendiGame_shareAdapter(getActivity(), allItems);
            bendigameAdapter.setOnMyClickListenner(new bendiGame_shareAdapter.myClickListenner() {
                @Override
                public void clickShouLuapp(AppInfo appinfo) {//收录的游戏
                    spUtil.putString(App.context, "ss_fenx_bendiappname", appinfo.appname);
                    spUtil.putString(App.context, "ss_fenx_bendiappicon", appinfo.image);
                    // Favourite-game replies identify the game by SoftID, while installed-game
                    // matches use ID.
                    if (selecttype==2){
                        spUtil.putInt(App.context, "ss_fenx_bendiappid", appinfo.SoftID);
                    }else {
                        spUtil.putInt(App.context, "ss_fenx_bendiappid", appinfo.ID);            }
                    spUtil.putInt(App.context, "ss_fenx_type", 1);//游戏
                    yxjactivity.onBackPressed();
                }

                @Override
                public void clickBendiApp(bendiPackInfos bendipack) {//本地游戏
                    // A game the server does not list is shared with id 0, its local JPEG icon
                    // path, and ss_fenx_noShoulugame set to true.
                    spUtil.putString(App.context, "ss_fenx_bendiappname", bendipack.appname);
                    spUtil.putString(App.context, "ss_fenx_bendiappicon", bendipack.iconFilepath);
                    spUtil.putInt(App.context, "ss_fenx_bendiappid", 0);
                    spUtil.putBoolean(App.context, "ss_fenx_noShoulugame", true);
                    spUtil.putInt(App.context, "ss_fenx_type", 1);//游戏
                    yxjactivity.onBackPressed();
                }
            });
            listView.setAdapter(bendigameAdapter);
        } else {
            bendigameAdapter.allItems = allItems;
            bendigameAdapter.notifyDataSetChanged();
        }
    }

    //获取的本地游戏集
    public List<bendiPackInfos> bendipacinfos = new ArrayList<>();
    /**
     * Rebuilt by each getInstalledApps call and sent as the pack parameter.
     */
    String names = "";//获取手机安装的游戏<包名>集合
    /**
     * Read from a string resource when the fragment is constructed; package names found in it are
     * left out of the request but are still added to bendipacinfos.
     */
    String blackpack=App.context.getResources().getString(R.string.bendigame_blackpack);
    /**
     * For each package that survives the filters it records the label, package name, icon path and
     * version name, and saves the icon once; the returned names lose their trailing comma, so
     * "a,b," becomes "a,b" and an empty result stays empty.
     */
    private String getInstalledApps(boolean getSysPackages) {
        bendipacinfos.clear();
        names = "";
        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);// 对每一个安装的软件包进行处理
            // Groups as (!getSysPackages && versionName == null) || system flag set, so with false
            // a package is skipped when it has no version name or is a system app.
            if ((!getSysPackages) && (p.versionName == null) ||(p.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0)//如果非系统应用且版本信息为空则跳过 &如果是系统应用就跳过
            {
                continue;
            }
            // The app's own package is never listed.
            if (TextUtils.equals("com.quaneza.hackhome",p.packageName)){
                continue;
            }
            if (!blackpack.contains(p.packageName)){
                names = names + p.packageName + ",";

            }
            String appname = p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
            // The file is named after the app label, so two apps with the same label share one
            // icon file.
            String path = ownDataPath + "/" + appname + ".jpg";//保存后的icon 全路径

            Drawable drawableicon = p.applicationInfo.loadIcon(getActivity().getPackageManager());
            Bitmap bm = drawableToBitmap(drawableicon);
            // An existing file is kept rather than rewritten, and a label whose path resolves
            // outside appicons is never written, though its path is still recorded.
            if (isInsideDir(ownDataPath, path) && !new File(path).exists()) {
                setPicTobendi(bm, path);//保存到本地 picture/icon
            }
            bendiPackInfos packinfo = new bendiPackInfos(appname, p.packageName, path, p.versionName);
            bendipacinfos.add(packinfo);
        }
        // 去掉末尾的逗号
        return names.isEmpty() ? names : names.substring(0, names.length() - 1);
    }

    /**
     * The appended separator stops a sibling such as "appicons2/x.jpg" from passing the prefix
     * test for "appicons"; an IOException during resolution counts as outside.
     */
    private boolean isInsideDir(File baseDir, String path) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes at JPEG quality 100; if the file cannot be opened, the error is logged and nothing is
     * written, and the stream is flushed and closed in finally.
     */
    private void setPicTobendi(Bitmap mBitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //将drawble 转bitmap
    public Bitmap drawableToBitmap(Drawable drawable)
    {

        // The bitmap takes the drawable's intrinsic size and uses ARGB_8888 unless the drawable
        // reports itself opaque, in which case it uses RGB_565; setBounds makes the drawing fill
        // the whole bitmap.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
