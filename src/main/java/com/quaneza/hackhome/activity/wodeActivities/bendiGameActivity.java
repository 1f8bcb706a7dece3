/*
 * Shows the installed, non-system apps that the server recognises, ordered so that apps with
 * unseen content or a newer version come first. Each resume scans the installed packages, sends
 * their names in one GET request, and parses the JSON reply with Gson. It removes duplicate
 * entries, then compares five server counters with the per-game rows stored through LitePal. Apps
 * with an update flag are then moved to the front. The shared finalList and versionMap feed the
 * adapter, and each adapter click opens the detail activity, optionally at a given tab.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.shoucangGameAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.db.gameUpdateHulueBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

import zrc.widget.ZrcListView;

public class bendiGameActivity extends qianzanActivity {

    private ZrcListView listView;
    public int page;
    public int pageCount;
    private shoucangGameAdapter mviewadapter;
    private TextView tv_nobendigame;
    /**
     * Mode tag passed to getbendiAppinfos; onSuccess parses the reply only when the mode equals
     * this value.
     */
    public final int BENDIAPPS = 2;
    private LinearLayout ll_newgame_pro;
    private ProgressWheel pg_wheel;
    private AppInfo uninstalapp = null;
    private Intent myintent;

    /**
     * Comma-joined package names of the qualifying installed apps, rebuilt on every scan and sent
     * as the pack query parameter.
     */
    String names = "";
    String serVersion, bendiversion;
    /**
     * Maps package name to the installed version with a leading "v", e.g. versionName 1.2 is
     * stored as "v1.2". It is read when checking for updates and also handed to the adapter.
     */
    private HashMap<String, String> versionMap = new HashMap<>();
    private HashMap<String, String> packnameMap = new HashMap<>();
    /**
     * Read once when the activity is constructed. The scan skips any package whose name occurs as
     * a substring of this string.
     */
    String blackpack = App.context.getResources().getString(R.string.bendigame_blackpack);
    /**
     * Package names already accepted from the server reply, each followed by a comma; used to drop
     * duplicate entries.
     */
    private String havepack = "";

    private List<AppInfo> bendiAppsList = new ArrayList<>();
    private List<AppInfo> gonglueAppsList = new ArrayList<>();
    private List<AppInfo> nogonglueAppsList = new ArrayList<>();
    private List<AppInfo> finalList = new ArrayList<>();
    private CommonUtil mcomutils = new CommonUtil();

    @Override
    protected void initData() {

    }

    @Override
    public void refrashTheAdapter() {
        // pullthebendiApps calls this before any adapter exists on the first load, so the null
        // check is needed.
        if (mviewadapter != null) {
            mviewadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just on create, so the list picks up apps installed or removed
        // while the user was away.
        checkmyGames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the timed event opened in initSelfView; the event name must match exactly.
        ZhugeSDK.getInstance().endTrack("首页-本地游戏", CommonUtil.getZhuGeJson());
    }

    @Override
    public void initSelfView() {
        ZhugeSDK.getInstance().startTrack("首页-本地游戏");
        yincBuju();
        tv_themode_title.setText("本地游戏");
        View mview = View.inflate(mcontext, R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);
        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);
        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        // The progress view stays visible until a successful response arrives in getbendiAppinfos.
        ll_newgame_pro.setVisibility(View.VISIBLE);

        tv_nobendigame = (TextView) mview.findViewById(R.id.tv_nobendigame);

        listView.setDividerHeight(0);

        fl_baseFrame_tianjia.addView(mview);

        initSkin();
    }

    @Override
    public void initSkin() {
        // In night mode the night colour is used for the status bar, action bar and wheel.
        // Otherwise the wheel takes the skin colour only if the skin was changed, else the default
        // wheel colour.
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

    private void checkmyGames() {
        names = "";
        versionMap.clear();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Excludes packages with no versionName, packages matched by blackpack, and apps
            // flagged as system apps.
            if (p.versionName == null || blackpack.contains(p.packageName) || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            names = names + p.packageName + ",";
            versionMap.put(p.packageName, "v" + p.versionName);
        }
        // The substring removes the trailing comma, so "a.b,c.d," becomes "a.b,c.d".
        String url = "http://api.example/app_api.asp?t=packapp&pack=" + names.substring(0, names.length() - 1);
        getbendiAppinfos(url, BENDIAPPS);

    }

    /**
     * 从服务器上获取对应的游戏信息
     *
     * @param url      联网的url
     * @param datamode 数据的mode
     */
    private void getbendiAppinfos(String url, final int datamode) {
        // The request is asynchronous, and its result arrives in one of the callbacks below.
        utils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String theResult = responseInfo.result;
                        if (datamode == BENDIAPPS) {
                            ll_newgame_pro.setVisibility(View.GONE);
                            pullthebendiApps(theResult);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // On failure the trace is printed and nothing else happens, so the
                        // progress view stays shown.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Clears the lists and refreshes the adapter before parsing. The adapter holds finalList, so
     * the screen empties first. If the JSON fails to parse or the applist is empty, the method
     * stops and the list stays empty.
     */
    private void pullthebendiApps(String theResult) {
        bendiAppsList.clear();
        gonglueAppsList.clear();
        nogonglueAppsList.clear();
        finalList.clear();
        havepack = "";
        refrashTheAdapter();
        bendiAppsbean bendiapps = null;
        try {
            bendiapps = gson.fromJson(theResult, bendiAppsbean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (bendiapps != null) {
            if (bendiapps.applist != null && bendiapps.applist.size() != 0) {
                //去除重复项目
                for (AppInfo appinfo : bendiapps.applist) {
                    // A leading comma is added on both sides so that only whole names match. For
                    // example, "a.b" is not matched inside "xa.b,", because ",a.b," does not occur
                    // in ",xa.b,".
                    if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                        bendiAppsList.add(appinfo);
                        havepack += appinfo.packageName + ",";
                    }
                }
                // 查询本地有没有 攻略项目
                for (AppInfo appinfo : bendiAppsList) {
                    List<bendigameBean> bendigamelitepal = null;
                    // Apps with no stored row for their ID fall into neither list below, so they
                    // are not shown.
                    bendigamelitepal = DataSupport.where("gameid = ?", String.valueOf(appinfo.ID)).find(bendigameBean.class);
                    if (bendigamelitepal.size() > 0) {//如果本地有   比较数字加到itemAllnewsCount中，否则跳过
                        bendigameBean gamebean = bendigamelitepal.get(0);
                        int itemAllNews = 0;
                        // For each of the five counters, a higher server value adds the difference
                        // to itemAllNews. A lower server value overwrites the stored row with that
                        // value, and equal values change nothing. The rewritten bean becomes
                        // gamebean, so later counters keep earlier corrections.
                        if (appinfo.NewsCount > gamebean.getNewsCount()) {
                            itemAllNews += appinfo.NewsCount - gamebean.getNewsCount();
                        } else if (appinfo.NewsCount < gamebean.getNewsCount()) {
                            // 服务器数量少于本地，本地数据更新
                            DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                            // A worked example: the stored News is 3 and Ping is 5, while the
                            // server sends News 5 and Ping 4. itemAllNews becomes 2 and the row is
                            // rewritten with Ping 4. Increases are not saved, so they keep
                            // counting on later loads.
                            gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), appinfo.NewsCount, gamebean.getPingCount(), gamebean.getFaxianCount(), gamebean.getHdCount());
                            gamebean.save();
                        }
                        if (appinfo.PingCount > gamebean.getPingCount()) {
                            itemAllNews += appinfo.PingCount - gamebean.getPingCount();
                        } else if (appinfo.PingCount < gamebean.getPingCount()) {
                            DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                            gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), appinfo.PingCount, gamebean.getFaxianCount(), gamebean.getHdCount());
                            gamebean.save();
                        }
                        if (appinfo.FaxianCount > gamebean.getFaxianCount()) {
                            itemAllNews += appinfo.FaxianCount - gamebean.getFaxianCount();
                        } else if (appinfo.FaxianCount < gamebean.getFaxianCount()) {
                            DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                            gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), gamebean.getPingCount(), appinfo.FaxianCount, gamebean.getHdCount());
                            gamebean.save();
                        }
                        if (appinfo.HdCount > gamebean.getHdCount()) {
                            itemAllNews += appinfo.HdCount - gamebean.getHdCount();
                        } else if (appinfo.HdCount < gamebean.getHdCount()) {
                            DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                            gamebean = new bendigameBean(gamebean.getGameid(), gamebean.getLibaoCount(), gamebean.getNewsCount(), gamebean.getPingCount(), gamebean.getFaxianCount(), appinfo.HdCount);
                            gamebean.save();
                        }
                        if (appinfo.LibaoCount > gamebean.getLibaoCount()) {
                            itemAllNews += appinfo.LibaoCount - gamebean.getLibaoCount();
                        } else if (appinfo.LibaoCount < gamebean.getLibaoCount()) {
                            DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                            gamebean = new bendigameBean(gamebean.getGameid(), appinfo.LibaoCount, gamebean.getNewsCount(), gamebean.getPingCount(), gamebean.getFaxianCount(), gamebean.getHdCount());
                            gamebean.save();
                        }
                        // Any positive difference puts the app in the first group; otherwise it
                        // goes in the second.
                        if (itemAllNews > 0) {
                            gonglueAppsList.add(appinfo);
                        } else {
                            nogonglueAppsList.add(appinfo);
                        }
                    }
                }
                // Apps with new content come before apps without any.
                finalList.addAll(gonglueAppsList);
                finalList.addAll(nogonglueAppsList);
                // 查询是否有更新  把有更新的提前
                for (int i = 0; i < finalList.size(); i++) {
                    AppInfo appinfo = finalList.get(i);
                    List<gameUpdateHulueBean> hulueUpBean = null;
                    hulueUpBean = DataSupport.where("gameName= ?", appinfo.appname).find(gameUpdateHulueBean.class);

                    //判断本地的软件版本
                    boolean shifoukuaixin = true;
                    // The version check is skipped when a stored row exists for this game name and
                    // its server version equals the current one.
                    if (hulueUpBean.isEmpty() || (!TextUtils.equals(hulueUpBean.get(0).getServerVersion(), appinfo.getSoftVer()))) {

                        bendiversion = versionMap.get(appinfo.packageName);
                        // Removes the "v" added when versionMap was filled; the server version
                        // also loses its first character, so both are compared in the same form.
                        bendiversion = bendiversion.substring(1);
                        serVersion = appinfo.getSoftVer();
                        serVersion = serVersion.substring(1);
                        // A true result from CommonUtil.chetheVersion moves the app to the front
                        // and adds one to its new-item count.
                        shifoukuaixin = mcomutils.chetheVersion(bendiversion, serVersion);
                        if (shifoukuaixin) {
                            appinfo.shouyeItemAllxinzeng += 1;
                            // Elements before i shift right by one, so index i+1 still holds the
                            // next unvisited app. For example, [A,B,C] with B updated at i=1
                            // becomes [B,A,C], and the loop continues with C.
                            finalList.remove(i);
                            finalList.add(0, appinfo);
                        }
                    }
                }
                if (mviewadapter == null) {
                    // The adapter is built once and given mode 2; later loads reuse it.
                    mviewadapter = new shoucangGameAdapter(mcontext, finalList, 2);
                    // The adapter calls back here whenever the badge should be recalculated.
                    mviewadapter.setNumberListnner(new shoucangGameAdapter.numberListenner() {
                        @Override
                        public void shownumber() {
                            setThebadage();
                        }
                    });
                    mviewadapter.setClickListenner(new shoucangGameAdapter.ClickListenner() {
                        @Override
                        public void clicktoxiangqing(AppInfo appInfo) {
                            clicktoxiangq(appInfo);
                        }

                        @Override
                        public void clicktopl(AppInfo appInfo) {
                            // Each shortcut maps to a detail tab: comments 1, discovery 2, guides
                            // 3, events 4 and gift packs 5.
                            clicktoGamedetal(appInfo, 1);

                        }

                        @Override
                        public void clicktofaxian(AppInfo appInfo) {
                            clicktoGamedetal(appInfo, 2);
                        }

                        @Override
                        public void clicktogl(AppInfo appInfo) {
                            clicktoGamedetal(appInfo, 3);
                        }

                        @Override
                        public void clicktohd(AppInfo appInfo) {
                            clicktoGamedetal(appInfo, 4);
                        }

                        @Override
                        public void clicktolb(AppInfo appInfo) {
                            clicktoGamedetal(appInfo, 5);
                        }
                    });
                    mviewadapter.setVersionMap(versionMap);
                    listView.setAdapter(mviewadapter);
                } else {
                    // Points the adapter back at finalList with the fresh versionMap before
                    // redrawing.
                    mviewadapter.appList = finalList;
                    mviewadapter.setVersionMap(versionMap);
                    mviewadapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds the tab index and the local-game flag to the same extras that clicktoxiangq sets.
     */
    private void clicktoGamedetal(AppInfo appInfo, int index) {
        Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.ID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        List<gameUpdateHulueBean> hulueUpBean = null;
        hulueUpBean = DataSupport.where("gameName= ?", appInfo.appname).find(gameUpdateHulueBean.class);
        // Uses the same rule as the list ordering: isgengxin is set only when the update check has
        // not been matched by a stored server version and the adapter reports a newer version.
        if (hulueUpBean.isEmpty() || (!TextUtils.equals(hulueUpBean.get(0).getServerVersion(), appInfo.getSoftVer()))) {
            if (mviewadapter.chetheVersion(appInfo))
                myintent.putExtra("isgengxin", true);
        }
        myintent.putExtra("checkfragment", index);
        myintent.putExtras(bundle);
        myintent.putExtra("bendi_gameclick", true);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    /**
     * Opens the detail screen without a tab index or local-game flag, so the detail activity uses
     * its default tab.
     */
    private void clicktoxiangq(AppInfo appInfo) {
        Intent myintent = new Intent(mcontext, GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.ID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        List<gameUpdateHulueBean> hulueUpBean = null;
        hulueUpBean = DataSupport.where("gameName= ?", appInfo.appname).find(gameUpdateHulueBean.class);
        if (hulueUpBean.isEmpty() || (!TextUtils.equals(hulueUpBean.get(0).getServerVersion(), appInfo.getSoftVer()))) {
            if (mviewadapter.chetheVersion(appInfo))
                myintent.putExtra("isgengxin", true);
        }
        myintent.putExtras(bundle);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

    }

}
