/*
 * Lists the user-installed games that the server recognises, with games that have unseen content
 * placed first. initData sets up a Gson and HTTP client, then checkmyGames collects installed
 * non-system packages and their versions and sends the package names in one GET request.
 * pullthebendiApps drops duplicate packages from the reply and compares each game's five content
 * counters against the row stored locally through LitePal. It lowers any stored counter that
 * exceeds the server's, then orders games with new content before the rest. Adapter clicks open
 * GameDowndetailActivity, optionally at a section index and with an update flag taken from the
 * adapter's version check.
 */
package com.quaneza.hackhome.fragment.shouyeFragts;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.shoucangGameAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

import zrc.widget.ZrcListView;

public class bendiGameFragment extends BaseFragment {

    /**
     * Created in initData, or lazily in getbendiAppinfos if it is still null; the same holds for
     * utils.
     */
    public Gson gson;
    public HttpUtils utils;
    private ZrcListView listView;
    private shoucangGameAdapter mviewadapter;

    private LinearLayout ll_newgame_pro;
    private ProgressWheel pg_wheel;

    /**
     * Request mode checked by getbendiAppinfos; it is also passed to the adapter.
     */
    public final int BENDIAPPS = 2;                       //本地已安装应用mode
    /**
     * Comma-separated package names sent to the server; checkmyGames rebuilds it on each call.
     */
    String names = "";
    /**
     * Maps each package name to 'v' plus its installed versionName, and is handed to the adapter
     * for its version checks.
     */
    private HashMap<String, String> versionMap = new HashMap<>();
    private HashMap<String, String> packnameMap = new HashMap<String, String>();
    /**
     * Read from App.context when the instance is created, so the application context must already
     * be set by then.
     */
    String blackpack = App.context.getResources().getString(R.string.bendigame_blackpack);
    /**
     * Comma-terminated list of package names already accepted from the reply, used to drop
     * repeats.
     */
    private String havepack = "";                                          //已加入的包名

    private List<AppInfo> bendiAppsList = new ArrayList<>();            //本地游戏列表
    private List<AppInfo> gonglueAppsList = new ArrayList<>();          //有更新游戏列表
    private List<AppInfo> nogonglueAppsList = new ArrayList<>();          //无更新游戏列表
    /**
     * Games with new content followed by those without; this is the list the adapter shows.
     */
    private List<AppInfo> finalList = new ArrayList<>();          //最后的gamelist



    @Override
    public View initView() {
        View mview = View.inflate(getActivity(), R.layout.activity_newgame_yugao, null);
        listView = (ZrcListView) mview.findViewById(R.id.yugao_zListView);

        ll_newgame_pro = (LinearLayout) mview.findViewById(R.id.ll_newgame_pro);

        pg_wheel = (ProgressWheel) mview.findViewById(R.id.pg_wheel);
        // 最初显示出来进度条
        ll_newgame_pro.setVisibility(View.VISIBLE);

        listView.setDividerHeight(0);
        initSkin();
        return mview;
    }


    /**
     * Picks the progress wheel colour: night mode wins over a custom skin, and the default colour
     * is used when neither applies.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());

        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());

        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mviewadapter != null) {
            mviewadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        gson = new Gson();
        // 联网工具类初始化
        utils = new HttpUtils();
        // 5-second connect and socket timeouts; a cache expiry of 0 keeps responses from being
        // served out of the HTTP cache.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);

        checkmyGames();


    }

    //  获取本地所有应用
    private void checkmyGames() {
        names = "";
        havepack = "";
        // Flag 0 returns basic PackageInfo for every installed package.
        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.versionName == null) {
                continue;
            }
            // This is a substring test on the resource string, so a package is skipped whenever
            // its full name appears anywhere in it.
            if (blackpack.contains(p.packageName)) {
                continue;
            }
            // System apps are left out, as are packages without a versionName above.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            names = names + p.packageName + ",";
            versionMap.put(p.packageName, "v" + p.versionName);
        }
        // The trailing comma is cut before sending; for example, 'a.b,c.d,' becomes 'a.b,c.d'.
        String url = "http://api.example/app_api.asp?t=packapp&pack=" + names.substring(0, names.length() - 1);

        getbendiAppinfos(url, BENDIAPPS);
    }

    // 请求服务端本地应用信息
    private void getbendiAppinfos(String url, final int datamode) {
        // Guards against a call that comes before initData has built the client; the setup matches
        // initData.
        if (gson == null || utils == null) {
            // 联网工具类初始化
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // Only BENDIAPPS replies are handled; any other datamode is ignored on success.
                if (datamode == BENDIAPPS) {
                    // The progress bar is hidden on success and on failure. After a failure the
                    // list is unchanged.
                    ll_newgame_pro.setVisibility(View.GONE);
                    pullthebendiApps(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                ll_newgame_pro.setVisibility(View.GONE);
            }
        });
    }

    //解析返回的json字符串，转换成applist
    private void pullthebendiApps(String theResult) {
        // All four lists and havepack are reset so that each reply rebuilds the display from
        // scratch.
        bendiAppsList.clear();
        gonglueAppsList.clear();
        nogonglueAppsList.clear();
        finalList.clear();
        bendigameBean litepalbean;
        havepack = "";
        bendiAppsbean bendiapps = null;
        try {
            bendiapps = gson.fromJson(theResult, bendiAppsbean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An unparseable or empty reply returns here, and the adapter is neither created nor
        // refreshed.
        if (bendiapps == null || bendiapps.applist == null || bendiapps.applist.size() == 0) {
            return;
        }

        // bendiapps 已经有数据
        // 过滤掉相同包名应用
        for (AppInfo appinfo : bendiapps.applist) {
            // Both sides are wrapped in commas so that only whole names match: with havepack
            // 'a.b,', the text ',a.b,' contains ',a.b,' but not ',b,', so 'b' is still accepted.
            if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                bendiAppsList.add(appinfo);
                havepack += appinfo.packageName + ",";
            }
        }

        for (AppInfo appinfo : bendiAppsList) {
            // Each game is looked up by its server ID in the local LitePal table; games with no
            // stored row are skipped and not displayed at all.
            List<bendigameBean> bendigamelitepal = DataSupport.where("gameid = ?", String.valueOf(appinfo.ID)).find(bendigameBean.class);
            if (bendigamelitepal.size() > 0) {

                litepalbean = bendigamelitepal.get(0);
            } else {
                continue;
            }

            //判断是否有更新
            // 新闻
            int itemAllNews = 0;
            // Each of the five counters follows one rule: a higher server count adds the
            // difference to itemAllNews, a lower one rewrites the stored row with the server
            // value, and an equal one adds nothing. A higher count is not saved here.
            if (appinfo.NewsCount > litepalbean.getNewsCount()) {
                itemAllNews += appinfo.NewsCount - litepalbean.getNewsCount();
            } else if (appinfo.NewsCount < litepalbean.getNewsCount()) {
                // The row is replaced by delete and save rather than updated, and litepalbean is
                // reassigned so the remaining comparisons read the new row; for example, stored 5
                // and server 3 saves 3 and adds 0.
                DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                litepalbean = new bendigameBean(litepalbean.getGameid(), litepalbean.getLibaoCount(), appinfo.NewsCount, litepalbean.getPingCount(), litepalbean.getFaxianCount(), litepalbean.getHdCount());
                litepalbean.save();
            }
            // 评测
            if (appinfo.PingCount > litepalbean.getPingCount()) {
                itemAllNews += appinfo.PingCount - litepalbean.getPingCount();
            } else if (appinfo.PingCount < litepalbean.getPingCount()) {
                DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                litepalbean = new bendigameBean(litepalbean.getGameid(), litepalbean.getLibaoCount(), litepalbean.getNewsCount(), appinfo.PingCount, litepalbean.getFaxianCount(), litepalbean.getHdCount());
                litepalbean.save();
            }
            // 发现
            if (appinfo.FaxianCount > litepalbean.getFaxianCount()) {
                itemAllNews += appinfo.FaxianCount - litepalbean.getFaxianCount();
            } else if (appinfo.FaxianCount < litepalbean.getFaxianCount()) {
                DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                litepalbean = new bendigameBean(litepalbean.getGameid(), litepalbean.getLibaoCount(), litepalbean.getNewsCount(), litepalbean.getPingCount(), appinfo.FaxianCount, litepalbean.getHdCount());
                litepalbean.save();
            }
            // 活动
            if (appinfo.HdCount > litepalbean.getHdCount()) {
                itemAllNews += appinfo.HdCount - litepalbean.getHdCount();
            } else if (appinfo.HdCount < litepalbean.getHdCount()) {
                DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                litepalbean = new bendigameBean(litepalbean.getGameid(), litepalbean.getLibaoCount(), litepalbean.getNewsCount(), litepalbean.getPingCount(), litepalbean.getFaxianCount(), appinfo.HdCount);
                litepalbean.save();
            }
            //  礼包
            if (appinfo.LibaoCount > litepalbean.getLibaoCount()) {
                itemAllNews += appinfo.LibaoCount - litepalbean.getLibaoCount();
            } else if (appinfo.LibaoCount < litepalbean.getLibaoCount()) {
                DataSupport.deleteAll(bendigameBean.class, "gameid = ?", String.valueOf(appinfo.ID));
                litepalbean = new bendigameBean(litepalbean.getGameid(), appinfo.LibaoCount, litepalbean.getNewsCount(), litepalbean.getPingCount(), litepalbean.getFaxianCount(), litepalbean.getHdCount());
                litepalbean.save();
            }

            // For example, stored news 5 and server news 8 with every other counter equal give 3,
            // so the game goes into the updated group.
            if (itemAllNews > 0) {
                gonglueAppsList.add(appinfo);
            } else {
                nogonglueAppsList.add(appinfo);
            }

        }
        // Server order is kept within each group.
        finalList.addAll(gonglueAppsList);
        finalList.addAll(nogonglueAppsList);
        //有更新在前，无更新在后的集合加入adapter显示在ListView
        if (mviewadapter == null) {
            // The adapter is created once; later replies assign finalList to its appList, reapply
            // the version map and refresh.
            mviewadapter = new shoucangGameAdapter(getActivity(), finalList, BENDIAPPS);
            // The count callback is left empty in this fragment.
            mviewadapter.setNumberListnner(new shoucangGameAdapter.numberListenner() {
                @Override
                public void shownumber() {
                }
            });
            mviewadapter.setClickListenner(new shoucangGameAdapter.ClickListenner() {
                @Override
                public void clicktoxiangqing(AppInfo appInfo) {
                    clicktoxiangq(appInfo);
                }

                @Override
                public void clicktopl(AppInfo appInfo) {
                    // Each section button passes its own index, 1 to 5, through to the detail
                    // screen as checkfragment.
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
            mviewadapter.appList = finalList;
            mviewadapter.setVersionMap(versionMap);
            mviewadapter.notifyDataSetChanged();
        }

    }


    // 跳转到游戏详情的指定页面
    private void clicktoGamedetal(AppInfo appInfo, int index) {
        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.ID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        // isgengxin is added only when the adapter's version check for this game returns true;
        // otherwise the extra is absent.
        if (mviewadapter.chetheVersion(appInfo)) {
            myintent.putExtra("isgengxin", true);
        }
        myintent.putExtra("checkfragment", index);
        myintent.putExtras(bundle);
        startActivity(myintent);

        // 设置开启和销毁动画
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left,
                R.anim.exitanim_right_to_left);
    }


    // 跳转到游戏详情页面
    private void clicktoxiangq(AppInfo appInfo) {
        // Works like clicktoGamedetal but sends no checkfragment extra.
        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.ID);

        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);

        if (mviewadapter.chetheVersion(appInfo)) {
            myintent.putExtra("isgengxin", true);
        }
        myintent.putExtras(bundle);
        this.startActivity(myintent);
        // 设置开启和销毁动画
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left,
                R.anim.exitanim_right_to_left);
    }
}
