/*
 * Lets the user either back up installed games to a server or restore backed-up games that are
 * missing from the device, depending on the "beifenOrhuifu" intent extra ("beifen" or "huifu").
 * onResume starts the load: in "beifen" mode it collects installed non-system package names and
 * asks the server for their details, while in "huifu" mode it first fetches the saved backup
 * record and then asks for details of the packages listed in it. Every request goes through
 * getbendiAppinfos, whose mode code decides which parser handles the response. isselectedMap holds
 * the per-app checkbox state and is shared by the adapter, the row click handler and the
 * select/deselect buttons. The action button either queues downloads or uploads the selected
 * package list and then plays a timed progress display.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.bean.yunbeifenBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zrc.widget.ZrcListView;

/**
 * Screen that lists apps for backup or restore, with per-row selection and a single action button
 * whose label shows the selected count.
 */
public class beifenhuifuActivity extends BasicActivity implements View.OnClickListener{

    private ImageView iv_huifu_back;
    private TextView tv_beifen_huifu_title;
    private TextView tv_dwonloadAll;
    private TextView tv_notation;
    private ZrcListView listView;
    private beifenHuifuAdapter myAdapter;
    public LayoutInflater mInflater;
    private TextView tv_huifu_nogame;
    private LinearLayout ll_huifu_pro;
    private ProgressWheel pg_wheel;
    private String beifenOrhuifu = "";
    public Context mcontext = this;
    /**
     * Request mode codes passed to getbendiAppinfos; the success callback compares against them to
     * choose pullthebeifen, pullbendigame or pullbeifen.
     */
    private int GETSAVEDDATA = 1;
    private int GETGAMES = 2;
    private int SAVEAPPBACK = 3;
    private LinearLayout ll_all_xuanze;
    private LinearLayout ll_noselect;
    public HttpUtils utils;
    public Gson gson;
    private LinearLayout ll_selectAll;
    private LinearLayout ll_notation;
    private TextView tv_beifen_jilu;
    private String beifenTime;
    private LinearLayout ll_game_update;
    private ProgressWheel pb_beifen_pro;
    private Handler mHandler = new Handler();
    private TextView tv_game_update_text;
    /**
     * Progress tick counter for the upload display; reset to 0 on each successful upload and
     * compared against upGameNums.
     */
    private int rec = 0;
    private Timer timer;
    private TimerTask task;
    /**
     * Comma-terminated package names already added to bendiyoxilist during one parse, used to drop
     * duplicate entries from the server list.
     */
    public String havepack = "";
    List<AppInfo> bendiyoxilist = new ArrayList<>();
    /**
     * Comma-terminated names of installed packages that passed the filters in
     * getbendigamePacknames, e.g. "a.b,c.d,".
     */
    public String bendiGamepacknames = "";
    /**
     * Filter text from resources; a package is skipped when its name occurs anywhere inside this
     * string.
     */
    String blackpack = App.context.getResources().getString(R.string.bendigame_blackpack);
    public String updatePacks = "";
    /**
     * Number of apps sent in the last upload; the progress display counts up to this value.
     */
    public int upGameNums = 0;
    private LinearLayout ll_action_bar;
    /**
     * App ID to selected flag. It survives list reloads and is pruned to the current list in
     * pullbendigame; getView treats an ID with no entry as selected and adds it.
     */
    HashMap<Integer,Boolean> isselectedMap = new HashMap<>();
    /**
     * Number of selected apps, recomputed before each update of the action button label.
     */
    int downnums = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.yunbeifen_huifu;
    }

    @Override
    protected void initView() {
        // Read once here; if the extra is absent the value is null and onResume matches neither
        // mode, so nothing is loaded.
        beifenOrhuifu = getIntent().getStringExtra("beifenOrhuifu");
        mInflater = LayoutInflater.from(this);
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_huifu_back = (ImageView) findViewById(R.id.iv_huifu_back);
        tv_beifen_huifu_title = (TextView) findViewById(R.id.tv_beifen_huifu_title);
        tv_dwonloadAll = (TextView) findViewById(R.id.tv_dwonloadAll);
        ll_notation = (LinearLayout) findViewById(R.id.ll_notation);
        tv_notation = (TextView) findViewById(R.id.tv_notation);
        listView = (ZrcListView) findViewById(R.id.huifu_zListView);
        tv_huifu_nogame = (TextView) findViewById(R.id.tv_huifu_nogame);
        ll_huifu_pro = (LinearLayout) findViewById(R.id.ll_huifu_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        ll_all_xuanze = (LinearLayout) findViewById(R.id.ll_all_xuanze);
        ll_selectAll = (LinearLayout) findViewById(R.id.ll_selectAll);
        ll_noselect = (LinearLayout) findViewById(R.id.ll_noselect);
        ll_game_update = (LinearLayout) findViewById(R.id.ll_game_update);
        pb_beifen_pro = (ProgressWheel) findViewById(R.id.pb_beifen_pro);
        tv_game_update_text = (TextView) findViewById(R.id.tv_game_update_text);
        // Must run before initSkin, which colours tv_beifen_jilu; that view is only assigned
        // inside addheader.
        addheader();
        // Mode-specific analytics page start, title, notice and empty-list text.
        if (TextUtils.equals(beifenOrhuifu,"huifu")){
            ZhugeSDK.getInstance().startTrack("游戏恢复至本机界面");
            tv_beifen_huifu_title.setText("游戏恢复至本机");
            tv_notation.setText("本机已安装的游戏不在以下列表中");
            tv_huifu_nogame.setText("备份的游戏本机已全部安装!");
        }else {
            ZhugeSDK.getInstance().startTrack("游戏备份至云端界面");
            tv_beifen_huifu_title.setText("游戏备份至云端");
            tv_notation.setText("以下列表为检测到的本机可备份游戏");
            tv_huifu_nogame.setText("暂无可备份的游戏!");

        }
        initZrclistview();
        initSkin();
        // With a changed skin the select-all icon is loaded through BitmapChangeUtil instead of
        // the layout's default drawable.
        if (SkinManager.isChangeSkin()){
            ImageView iv_allsele = (ImageView) findViewById(R.id.iv_allsele);
            BitmapChangeUtil.setImageBitmap(this,iv_allsele,R.drawable.beifen_allselect);
        }
    }

    /**
     * Picks one of three colour sets: night mode, a changed skin colour, or the default resource
     * colours. The status bar and action bar use the skin colour in both non-night cases.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            pb_beifen_pro.setBarColor(SkinManager.getNightActionBarColor());
            tv_dwonloadAll.setTextColor(SkinManager.getNightActionBarColor());
            tv_beifen_jilu.setTextColor(SkinManager.getNightActionBarColor());
        }else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
                pb_beifen_pro.setBarColor(SkinManager.getSkinColor());
                tv_dwonloadAll.setTextColor(SkinManager.getSkinColor());
                tv_beifen_jilu.setTextColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
                pb_beifen_pro.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
                tv_dwonloadAll.setTextColor(CommonUtil.getColor(R.color.hometitlecolor));
                tv_beifen_jilu.setTextColor(CommonUtil.getColor(R.color.hometitlecolor));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * The header's tv_beifen_jilu is always assigned so later setText and visibility calls have a
     * view, but the header is attached to the list only in "huifu" mode, so the backup time is
     * shown only there.
     */
    private void addheader(){
        View header = View.inflate(mcontext, R.layout.edittext_view,null);
        header.findViewById(R.id.edt_input_words).setVisibility(View.GONE);
        tv_beifen_jilu = (TextView) header.findViewById(R.id.tv_beifen_jilu);
        tv_beifen_jilu.setVisibility(View.VISIBLE);
        if (TextUtils.equals(beifenOrhuifu,"huifu")){
            listView.addHeaderView(header);
        }
    }

    /**
     * Divider height 0 means rows sit with no visible gap even though a white divider drawable is
     * set.
     */
    private void initZrclistview(){
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(0);
    }

    @Override
    protected void initData() {

    }

    /**
     * Reloads every time the screen comes to the front, so apps installed or removed elsewhere are
     * reflected; isselectedMap is kept and reconciled against the new list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals(beifenOrhuifu,"huifu")){
            String getbackdata = "http://api.example/user/data/?s=userdata";
            getbendiAppinfos(getbackdata,GETSAVEDDATA);
        }else if(TextUtils.equals(beifenOrhuifu,"beifen")){
            getbendigamePacknames();
            // An empty string means no installed package passed the filters, so no request is
            // made.
            if (bendiGamepacknames.length() > 0) {
                // The substring drops the trailing comma, e.g. "a.b,c.d," becomes "a.b,c.d" as the
                // pack parameter.
                String bendigameinfo = "http://api.example/app_api.asp?t=packapp&pack="+bendiGamepacknames.substring(0,bendiGamepacknames.length()-1);
                getbendiAppinfos(bendigameinfo,GETGAMES);
            } else {
                // Hides the loading spinner and shows the empty-list text directly.
                ll_huifu_pro.setVisibility(View.GONE);
                tv_huifu_nogame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a GET to url and routes the body by datamode. Gson and HttpUtils are created on first
     * use and reused afterwards; the 7000 ms connect and socket timeouts and a cache expiry of 0
     * apply to every later request.
     */
    private void getbendiAppinfos(String url,final int datamode){
        if ( gson == null ||this.utils == null) {
            gson = new Gson();
            this.utils = new HttpUtils();
            this.utils.configTimeout(7000);
            this.utils.configSoTimeout(7000);
            this.utils.configCurrentHttpCacheExpiry(0);
        }
        // Attaches the app-wide cookie store on each call when one exists, so requests carry its
        // cookies.
        if (App.cookieStore != null){
            this.utils.configCookieStore(App.cookieStore);
        }
        this.utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // List controls are shown before parsing; pullbendigame hides them again if
                // nothing is left to show.
                if (datamode == GETGAMES){
                    ll_huifu_pro.setVisibility(View.GONE);
                    ll_notation.setVisibility(View.VISIBLE);
                    ll_all_xuanze.setVisibility(View.VISIBLE);
                    tv_beifen_jilu.setVisibility(View.VISIBLE);
                    pullbendigame(theResult);
                }else if (datamode == GETSAVEDDATA){
                    // The saved-backup response leads to a second request in GETGAMES mode.
                    pullthebeifen(theResult);
                }else if (datamode == SAVEAPPBACK){
                    pullbeifen(theResult);
                }
            }

            // Any transport failure hides the spinner and shows a retry message; nothing is
            // retried automatically.
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                ll_huifu_pro.setVisibility(View.GONE);
                MyToast.safeShow(App.context, "请求服务器失败,请稍后重试~!", 0);

            }
        });
    }
    /**
     * The timer is cancelled before finishing so no more progress ticks are posted after leaving;
     * then the slide-out animation is applied.
     */
    @Override
    public void onBackPressed() {
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (task != null){
            task.cancel();
            task = null;
        }
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    /**
     * Repeats the timer cleanup for exits that skip onBackPressed and closes the analytics page
     * opened in initView for the same mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (task != null){
            task.cancel();
            task = null;
        }
        if (TextUtils.equals(beifenOrhuifu,"huifu")){
            ZhugeSDK.getInstance().endTrack("游戏恢复至本机界面", CommonUtil.getZhuGeJson());
        }else {
            ZhugeSDK.getInstance().endTrack("游戏备份至云端界面",CommonUtil.getZhuGeJson());
        }
    }

    /**
     * Handles the upload response. On status "200" it runs a timed progress display, not one
     * driven by server progress: a tick every 400 ms raises rec. With upGameNums = 3, ticks at
     * 400, 800 and 1200 ms show 1/3, 2/3 and 3/3, and the tick at 1600 ms (rec = 4) stops the
     * timer and shows the done message.
     */
    private void pullbeifen(String theResult){
        yunbeifenBean benfen_result = null;
        try {
            benfen_result = gson.fromJson(theResult, yunbeifenBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A parse failure or a missing status shows the failure message; a status other than "200"
        // shows nothing.
        if (benfen_result != null && benfen_result.status != null) {
            if (TextUtils.equals(benfen_result.status, "200")) {
                ll_game_update.setVisibility(View.VISIBLE);
                rec = 0;
                // If a timer is already running, only rec is reset, so a second upload restarts
                // the count on the existing timer instead of starting a second one.
                if (timer == null || task == null){
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer runs its task on its own thread, so view updates and the rec
                            // change are posted to the main-thread Handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rec++;
                                    if (rec > upGameNums){
                                        timer.cancel();
                                        timer = null;
                                        task.cancel();
                                        task = null;
                                        ll_game_update.setVisibility(View.GONE);
                                        MyToast.safeShow(App.context,"需要备份的游戏已全部备份至云端",1);
                                    }else {
                                        tv_game_update_text.setText("正在备份 ("+rec+"/"+upGameNums+")");
                                    }
                                }
                            });
                        }
                    };
                    // The first tick runs at once; since rec is reset to 0 and incremented before
                    // display, that tick shows 1/N.
                    timer.schedule(task, 0, 400);
                }
            }
        } else {
            MyToast.safeShow(App.context, "请求服务器失败,请稍后重试~!", 0);
        }
    }
    /**
     * Parses the saved backup record, keeps AppBakTime for the header and passes AppBakData
     * unchanged as the pack list for the details request.
     */
    private void pullthebeifen(String theResult){

        yunbeifenBean benfen_result = null;
        try {
            benfen_result = gson.fromJson(theResult, yunbeifenBean.class);
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        if(benfen_result != null && benfen_result.AppBakData !=null) {
            beifenTime = benfen_result.AppBakTime;
            String bendigameinfo = "http://api.example/app_api.asp?t=packapp&pack=" + benfen_result.AppBakData;
            getbendiAppinfos(bendigameinfo, GETGAMES);
        }else {
            MyToast.safeShow(App.context, "请求服务器失败,请稍后重试~!", 0);
        }
    }

    /**
     * Builds bendiyoxilist from the server app list, updates the empty-state views and selection
     * counts, and binds the list to the adapter. The list and havepack are cleared first, so each
     * response replaces the previous contents.
     */
    private void pullbendigame(String theResult) {
        bendiAppsbean bendiapps = null;
        bendiyoxilist.clear();
        havepack = "";
        try {
            bendiapps = gson.fromJson(theResult, bendiAppsbean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A null parse, a missing list and an empty list all lead to the empty-state branch at the
        // end.
        if(bendiapps != null && bendiapps.applist !=null && bendiapps.applist.size() != 0) {
            if (TextUtils.equals(beifenOrhuifu,"huifu")){
                // Refreshes the installed package list so that, in this mode, apps installed since
                // the last load are excluded.
                getbendigamePacknames();
                for (AppInfo appinfo : bendiapps.applist) {
                    // Both strings end in a comma and get a leading comma here, so names match
                    // whole: with havepack "com.x,", the name "com.x" is found but "com.xy" is
                    // not.
                    if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                        // Restore mode keeps only apps not already installed on the device.
                        if (!("," + bendiGamepacknames).contains("," + appinfo.packageName + ",")) {
                            havepack += appinfo.packageName + ",";
                            bendiyoxilist.add(appinfo);
                        }
                    }
                }
            }else if (TextUtils.equals(beifenOrhuifu,"beifen")){
                // Backup mode only removes duplicates, since the request itself was built from
                // installed packages.
                for (AppInfo appinfo : bendiapps.applist) {
                    if (!("," + havepack).contains("," + appinfo.packageName + ",")) {
                            havepack += appinfo.packageName + ",";
                            bendiyoxilist.add(appinfo);
                    }
                }
            }
            if (bendiyoxilist.size() == 0) {
                tv_huifu_nogame.setVisibility(View.VISIBLE);
                ll_notation.setVisibility(View.GONE);
                ll_all_xuanze.setVisibility(View.GONE);
                tv_beifen_jilu.setVisibility(View.GONE);
            }else {
                // beifenTime is set by pullthebeifen before the details request.
                tv_beifen_jilu.setText("游戏备份时间: "+beifenTime);
                // An empty map means a first load, so every listed app starts selected and the
                // label shows the full list size.
                if (isselectedMap.size() == 0){
                    for (AppInfo appinfo:bendiyoxilist){
                        isselectedMap.put(appinfo.ID,true);
                    }
                    if (TextUtils.equals(beifenOrhuifu,"huifu")){
                        tv_dwonloadAll.setText("一键下载 ( "+bendiyoxilist.size()+" )");
                    }else if (TextUtils.equals(beifenOrhuifu,"beifen")){
                        tv_dwonloadAll.setText("一键备份 ( "+bendiyoxilist.size()+" )");
                    }
                }else {
                    // On a reload, IDs no longer listed are removed from the map and the remaining
                    // selected ones are counted. E.g. map {1:true, 2:false, 3:true} with list IDs
                    // 1 and 2 gives ids "1,2,", removes 3 and leaves downnums = 1.
                    downnums = 0;
                    String ids = "";
                    // The keys are copied first so entries can be removed from the map without
                    // iterating over its live key set.
                    List<Integer> mapids = new ArrayList<>();
                    mapids.clear();
                    for (AppInfo appinfo:bendiyoxilist){
                        ids += appinfo.ID +",";
                    }
                    for (Integer appid:isselectedMap.keySet()){
                        mapids.add(appid);
                    }
                    for (int i=0;i<mapids.size();i++){
                        if (!("," + ids).contains("," + mapids.get(i) + ",")){
                            isselectedMap.remove(mapids.get(i));
                        }else {
                            if (isselectedMap.get(mapids.get(i))){
                                downnums++;
                            }
                        }
                    }
                    // With nothing selected the action button is hidden rather than labelled with
                    // 0.
                    if (downnums > 0){
                        tv_dwonloadAll.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(beifenOrhuifu,"huifu")){
                            tv_dwonloadAll.setText("一键下载 ( "+downnums+" )");
                        }
                        else if (TextUtils.equals(beifenOrhuifu,"beifen")){
                            tv_dwonloadAll.setText("一键备份 ( "+downnums+" )");
                        }
                    }else {
                        tv_dwonloadAll.setVisibility(View.GONE);
                    }
                }
                // The adapter is created once and afterwards given the new list and refreshed.
                if (myAdapter == null) {
                    myAdapter = new beifenHuifuAdapter(bendiyoxilist);
                    listView.setAdapter(myAdapter);
                }else {
                    myAdapter.dadeList = bendiyoxilist;
                    myAdapter.notifyDataSetChanged();
                }
            }

        }else {
            tv_huifu_nogame.setVisibility(View.VISIBLE);
            ll_notation.setVisibility(View.GONE);
            ll_all_xuanze.setVisibility(View.GONE);
            tv_beifen_jilu.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds bendiGamepacknames from the installed packages, skipping any with no version name,
     * any whose name occurs in the filter string, and any with the system flag; each kept name is
     * followed by a comma.
     */
    public void getbendigamePacknames() {
        bendiGamepacknames = "";
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            //判断版本号是否为空
            if (p.versionName == null) {
                continue;
            }

            //判断包名是否是需要过滤掉的
            if(blackpack.contains(p.packageName)){
                continue;
            }

            //判断是否是系统app
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            bendiGamepacknames += p.packageName + ",";


        }


    }

    @Override
    protected void initListener() {
        iv_huifu_back.setOnClickListener(this);
        tv_dwonloadAll.setOnClickListener(this);
        ll_selectAll.setOnClickListener(this);
        ll_noselect.setOnClickListener(this);
    }
    /**
     * Intent for opening the download list after downloads are queued.
     */
    private Intent myintent;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_huifu_back:
                onBackPressed();
                break;
            // Marks every listed app selected; the map is rebuilt from the list, so its size
            // equals the label count.
            case R.id.ll_selectAll:
                if (myAdapter != null && myAdapter.dadeList != null && myAdapter.dadeList.size() > 0) {
                    isselectedMap.clear();
                    for (AppInfo myappinfo : myAdapter.dadeList) {
                        isselectedMap.put(myappinfo.ID, true);
                    }
                    myAdapter.notifyDataSetChanged();
                    tv_dwonloadAll.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(beifenOrhuifu, "huifu")) {
                        tv_dwonloadAll.setText("一键下载 ( " + isselectedMap.size() + " )");
                    } else if (TextUtils.equals(beifenOrhuifu, "beifen")) {
                        tv_dwonloadAll.setText("一键备份 ( " + isselectedMap.size() + " )");
                    }
                }
                break;
            // Marks every listed app unselected and hides the action button, since the count would
            // be 0.
            case R.id.ll_noselect:
                if (myAdapter != null && myAdapter.dadeList != null && myAdapter.dadeList.size() > 0) {
                    isselectedMap.clear();
                    for (AppInfo myappinfo : myAdapter.dadeList) {
                        isselectedMap.put(myappinfo.ID, false);
                    }
                    myAdapter.notifyDataSetChanged();
                    tv_dwonloadAll.setVisibility(View.GONE);
                }
                break;
            // In "huifu" mode it queues a download for each selected app, then opens the download
            // list. In "beifen" mode it builds the comma list of selected package names, counts
            // them into upGameNums for the progress display, and sends the upload in SAVEAPPBACK
            // mode.
            case R.id.tv_dwonloadAll:
                if (TextUtils.equals(beifenOrhuifu,"huifu")){
                    if (myAdapter !=null && myAdapter.dadeList != null && myAdapter.dadeList.size()>0){
                        for (AppInfo appinfo:myAdapter.dadeList){
                            if (isselectedMap.containsKey(appinfo.ID)){
                                if (isselectedMap.get(appinfo.ID)){
                                    downApp(appinfo);
                                }
                            }
                        }
                        myintent = new Intent(this, DownLoadListActivity.class);
                        startActivity(myintent);
                    }
                }else if (TextUtils.equals(beifenOrhuifu,"beifen")){
                    // Reset before counting, so each press sends only the current selection.
                    updatePacks = "";
                    upGameNums = 0;
                    if (myAdapter !=null && myAdapter.dadeList != null && myAdapter.dadeList.size()>0){
                        for (AppInfo appinfo:myAdapter.dadeList){
                            if (isselectedMap.containsKey(appinfo.ID)) {
                                if (isselectedMap.get(appinfo.ID)) {
                                    upGameNums++;
                                    updatePacks += appinfo.packageName + ",";
                                }
                            }
                        }
                        String upappback = "http://api.example/user/data/?s=adddata&appbak="+updatePacks.substring(0,updatePacks.length() - 1);
                        getbendiAppinfos(upappback,SAVEAPPBACK);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a download when the download manager has no record for the app ID, or when the
     * recorded state is neither downloading nor finished, so running and completed downloads are
     * left untouched.
     */
    private void downApp(AppInfo appinfo) {
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(appinfo.getID());
        if (downloadInfo == null) {
            DownloadManager.getInstance().download(appinfo);
        } else {
            if (downloadInfo.getState() != DownloadManager.STATE_DOWNLOADING && downloadInfo.getState() != DownloadManager.STATE_FINISH) {
                DownloadManager.getInstance().download(appinfo);
            }
        }
    }
    /**
     * Holder of the row most recently bound in getView; it is reassigned on every call.
     */
    beifenHodler holder;
    /**
     * Adapter over the list built by pullbendigame; dadeList is replaced directly on reload.
     * getItem and getItemId return fixed placeholder values.
     */
    class beifenHuifuAdapter extends BaseAdapter{
        List<AppInfo> dadeList = new ArrayList<>();
        public beifenHuifuAdapter(List<AppInfo> dadeList){
            this.dadeList = dadeList;
        }
        @Override
        public int getCount() {
            return dadeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets a holder stored in its tag; recycled views reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.beifen_huifu_item, parent, false);
                holder = new beifenHodler(convertView);
                convertView.setTag(holder);
            } else {
                holder = (beifenHodler)convertView.getTag();
            }

            final AppInfo appInfo = dadeList.get(position);
            // Rebinds the holder to this row's app, so the click listener created once per view
            // toggles the app now shown.
            holder.setdata(appInfo);
            CommonUtil.setthePicasoImage(mcontext,holder.iv_beifen_appicon,appInfo.image,12,60, 60);
            holder.tv_beifenapp_name.setText(appInfo.appname);
            holder.tv_beifenapp_desc.setText(appInfo.remark);
            // An app missing from the map defaults to selected and is added, keeping the counts in
            // the map in step with what the rows show.
            if (!isselectedMap.containsKey(appInfo.ID)) {
                isselectedMap.put(appInfo.ID,true);
                if (SkinManager.isChangeSkin()) {
                    BitmapChangeUtil.setImageBitmap(mcontext, holder.iv_beifen_isselected, R.drawable.beifen_allselect);
                }else {
                    holder.iv_beifen_isselected.setImageResource(R.drawable.beifen_allselect);
                }
            } else {
                if (isselectedMap.get(appInfo.ID)){
                    if (SkinManager.isChangeSkin()) {
                        BitmapChangeUtil.setImageBitmap(mcontext, holder.iv_beifen_isselected, R.drawable.beifen_allselect);
                    }else {
                        holder.iv_beifen_isselected.setImageResource(R.drawable.beifen_allselect);
                    }
                }else {
                    // The unselected icon is always the plain resource, even with a changed skin.
                    holder.iv_beifen_isselected.setImageResource(R.drawable.beifen_noselect);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views and the app it is bound to; its constructor installs the click
     * listener that toggles selection.
     */
    class beifenHodler {
        AppInfo appInfo;
        private final ImageView iv_beifen_appicon;
        private final TextView tv_beifenapp_name;
        private final TextView tv_beifenapp_desc;
        private final ImageView iv_beifen_isselected;
        public beifenHodler(View convertview){
            iv_beifen_appicon = (ImageView) convertview.findViewById(R.id.iv_beifen_appicon);
            tv_beifenapp_name = (TextView) convertview.findViewById(R.id.tv_beifenapp_name);
            tv_beifenapp_desc = (TextView) convertview.findViewById(R.id.tv_beifenapp_desc);
            iv_beifen_isselected = (ImageView) convertview.findViewById(R.id.iv_beifen_isselected);
            // A click flips the app's flag and swaps the icon, then counts every true value in the
            // whole map to relabel or hide the action button. The count relies on the map having
            // been pruned to the current list in pullbendigame.
            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downnums = 0;
                    // Clicks on an app with no map entry do nothing; getView normally adds the
                    // entry before any click can occur.
                    if (isselectedMap.containsKey(appInfo.ID)) {
                        if (isselectedMap.get(appInfo.ID)) {
                            isselectedMap.remove(appInfo.ID);
                            isselectedMap.put(appInfo.ID, false);
                            iv_beifen_isselected.setImageResource(R.drawable.beifen_noselect);
                        } else {
                            isselectedMap.remove(appInfo.ID);
                            isselectedMap.put(appInfo.ID, true);
                            if (SkinManager.isChangeSkin()) {
                                BitmapChangeUtil.setImageBitmap(mcontext, iv_beifen_isselected, R.drawable.beifen_allselect);
                            }else {
                                iv_beifen_isselected.setImageResource(R.drawable.beifen_allselect);
                            }
                        }
                        for (Integer appid : isselectedMap.keySet()) {
                            if (isselectedMap.get(appid)) {
                                downnums++;
                            }
                        }
                        if (downnums > 0) {
                            tv_dwonloadAll.setVisibility(View.VISIBLE);
                            if (TextUtils.equals(beifenOrhuifu, "huifu")) {
                                tv_dwonloadAll.setText("一键下载 ( " + downnums + " )");
                            } else if (TextUtils.equals(beifenOrhuifu, "beifen")) {
                                tv_dwonloadAll.setText("一键备份 ( " + downnums + " )");
                            }
                        } else {
                            tv_dwonloadAll.setVisibility(View.GONE);
                        }
                    }

                }
            });


        }
        /**
         * Called from getView each time the row is reused for another position.
         */
        public void setdata(AppInfo appInfo){
            this.appInfo = appInfo;
        }
    }

}
