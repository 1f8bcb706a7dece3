/*
 * Hosts the main screen: a five-page ViewPager subclass driven by a bottom tab bar, a top bar with
 * search and download entries, and badge counters whose views child fragments hand in later.
 * initView restores saved downloads into the shared DownloadManager maps and registers receivers,
 * and initData builds the pages and the HTTP client. onClick, onResume and shouyeClickTopaihang
 * all route tab changes through setTheselected, which keeps selecterLinear, mLastClickPosition and
 * the pager in step. myyuyueData refreshes the installed-package list, fetches a remote app list,
 * updates a badge and may post notifications. The back key either moves the app behind the home
 * screen while downloads are unfinished or exits on a second press, clearing caches first.
 */
package com.quaneza.hackhome.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.faxian_ylqdetalActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.MyhomepageAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.db.downAppinfoData;
import com.quaneza.hackhome.db.downLoadData;
import com.quaneza.hackhome.db.gifthaveDb;
import com.quaneza.hackhome.fragment.bangdanfragment;
import com.quaneza.hackhome.fragment.faxianfragment;
import com.quaneza.hackhome.fragment.shouyeFragment;
import com.quaneza.hackhome.fragment.wodeFragment;
import com.quaneza.hackhome.fragment.youxiFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.receiver.NetWorkStateReceiver;
import com.quaneza.hackhome.receiver.apkInstalReceiver;
import com.quaneza.hackhome.service.TinkerService;
import com.quaneza.hackhome.service.myUpdateService;
import com.quaneza.hackhome.ui.BarConfig;
import com.quaneza.hackhome.ui.NoScrollViewpager;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public NoScrollViewpager noScroll_viewpager;
    public LinearLayout ll_bottom_menu;
    private LinearLayout ll_home_shouye;
    private LinearLayout ll_home_youxi;
    private LinearLayout ll_home_libao;
    private LinearLayout ll_home_huodong;
    private RelativeLayout ll_home_wode;
    public TextView txt_shouye_point;
    private TextView txt_mine_point;
    public TextView txt_yuyue_point;
    public BadgeView badgeView; //下载数目提示
    public BadgeView badge_gameinfos; //游戏更新提示
    public FrameLayout fl_bendigame_info; //游戏更新空间容器
    public BadgeView badge_yuyueinfos; //预约更新提示
    public FrameLayout fl_yuyue_info;
    public LinearLayout ll_invide_video; //被邀请的消息提示
    public RoundImage iv_invideuser_icon; //邀请用户头像

    private LinearLayout ll_home_search;
    public ImageView iv_home_download;
    private ImageView shouye_histaryt_person;
    public LinearLayout ll_thesearch;
    private LinearLayout ll_home_wode_ishide;

    /**
     * Index of the tab that is drawn as selected; always updated together with selecterLinear, and
     * used by getIndexDrawable to restore that tab's unselected icon.
     */
    private int mLastClickPosition = 0;
    /**
     * Items from the last successful list response; replaced on each success and left as is on
     * failure or an empty list.
     */
    private List<AppInfo> yuyueitems;

    /**
     * Comma-terminated list of item IDs that already got a notification. It is loaded from
     * preferences in initData and appended in clicktotheapp, so it survives restarts.
     */
    private String yuyuehadClickId;
    /**
     * Guards the notification loop so it runs at most once per activity instance, even though
     * myyuyueData may be called many times.
     */
    private boolean isyuyueZhiXing = false;
    /**
     * Measured height of the bottom menu in pixels, cached in preferences after the first layout
     * so later launches need no measuring.
     */
    public int menuDp = 0; //menu的高度
    public boolean isMenuHide = false;
    // 主页面容器
    private List<Fragment> mFragments;
    private youxiFragment youxiFragment;
    private Intent myintent;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Count of listed items with a download URL whose package is not installed; recomputed on each
     * successful response.
     */
    public int yuyueHaveDownNum = 0; //已预约游戏下载总数
    private gifthaveDb giftDb; //礼包Db
    /**
     * 顶部和底部占位的布局参数
     */
    private ViewGroup.LayoutParams titleparams;

    public HttpUtils utils;
    private MyhomepageAdapter homeviewAdapter;
    private ViewGroup selecterLinear;

    //下载
    private HashMap<Integer, DownloadInfo> downloadMap;
    private HashMap<Integer, DownloadInfo> finishDownMap;
    private DownloadInfo datadownloadInfo;
    private downLoadData dbdown;
    private downAppinfoData appdatabase;

    private NetWorkStateReceiver dynamicReceiver; //网络状态广播接受者
    private apkInstalReceiver apkInstallListener;
    /**
     * Entry count and finished count of DownloadManager, re-read before each use; their difference
     * is the unfinished download count.
     */
    private int count, finishcount;
    private ResolveInfo homeInfo;
    private PackageManager pm;
    public Gson gson;

    /**
     * Cache sizes in bytes. They are fields, so a size that fails to compute keeps the value from
     * an earlier call, or 0 on the first call.
     */
    private long externalCacheSize, innerCacheSize, totalCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Resolves the default home-screen activity on every key event; only the back-key branch
        // uses it.
        pm = getPackageManager();
        homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME), 0);

        // Back is always consumed here (returns true), so the default finish-on-back never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断下载
            count = DownloadManager.getInstance().downloadInfoMap.size();
            finishcount = DownloadManager.getInstance().finishApps.size();
            // With unfinished downloads the activity is not finished: the home screen is launched
            // on top and the process stays alive. Example: 5 map entries with 2 finished gives 3,
            // so this branch runs.
            if (count-finishcount>0) {
                ActivityInfo ai = homeInfo.activityInfo;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
                startActivity(startIntent);
                qingliHuancun();
            } else {
                // Double-press exit: a press more than 3000 ms after the last toast shows the
                // toast again and restarts the window; a press within it exits. Example: presses
                // at t=10000 and t=12000 exit, but t=10000 and t=14000 show the toast twice.
                if ((System.currentTimeMillis() - exitTime) > 3000) {
                    MyToast.showToast(HomeActivity.this, "再按一次离开网侠", Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                } else {
                    qingliHuancun();
                    // Drops a local database before exiting; the gift database is dropped only
                    // when it holds more than 200 rows.
                    deleteDatabase("theappnames.db");
                    if (giftDb.getCount()>200)
                        deleteDatabase("thegifthave.db");
                    finish();
                    // Kills the process right after finish(), so onDestroy may not get to
                    // unregister receivers or flush data.
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Measures the external cache (only when storage is mounted) and the internal cache, and
     * clears both once their sum reaches 40 MB, then tells the analytics agent the process is
     * ending. Used on both exit paths of the back key.
     */
    private void qingliHuancun() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                externalCacheSize = DataCleanManager.getFolderSize(getExternalCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            innerCacheSize = DataCleanManager.getFolderSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalCache = externalCacheSize + innerCacheSize; // 40M开始清理
        // 40 * 1024 * 1024 = 41,943,040 bytes. Each cache is cleared only when its own size is
        // above zero, so an unmounted or empty store is not touched.
        if (totalCache >= (40 * 1024 * 1024)) {
            if (externalCacheSize > 0) {
                DataCleanManager.cleanExternalCache(HomeActivity.this);
            }
            if (innerCacheSize > 0) {
                DataCleanManager.cleanInternalCache(HomeActivity.this);
            }
        }
        // 友盟结束+提交崩溃报告:
        MobclickAgent.onKillProcess(HomeActivity.this);
    }

    //根据下载的来设置用户查看别的app的时候显示的数字
    public void setThebadage() {
        // Badge shows unfinished downloads, clamped at 0 if the finished map ever holds more
        // entries than the main map. Example: 4 entries, 1 finished shows 3.
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if ((count - finishcount) < 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(count - finishcount);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(HomeActivity.this);
        setThebadage();
        // Another screen can request a tab switch by storing 1, 2 or 3 under this key; any other
        // value (including the -1 default) leaves the current tab alone.
        int qiehuanpage = spUtil.getInt(this, "home_tiaozhuan", -1);
        if (noScroll_viewpager != null) {
            switch (qiehuanpage) {
                case 1:
                    // Each case first disables and grays the current tab so setTheselected can
                    // redraw the new one; the same three steps appear in onClick and
                    // shouyeClickTopaihang.
                    selecterLinear.getChildAt(0).setEnabled(false);
                    selecterLinear.getChildAt(1).setEnabled(false);
                    selecterLinear.setBackgroundColor(CommonUtil.getColor(R.color.linea_notpressback));
                    ll_thesearch.setVisibility(View.VISIBLE);
                    setTheselected(ll_home_youxi, 1);
                    break;
                case 2:
                    selecterLinear.getChildAt(0).setEnabled(false);
                    selecterLinear.getChildAt(1).setEnabled(false);
                    selecterLinear.setBackgroundColor(CommonUtil.getColor(R.color.linea_notpressback));
                    ll_thesearch.setVisibility(View.VISIBLE);
                    setTheselected(ll_home_libao, 2);
                    break;
                case 3:
                    selecterLinear.getChildAt(0).setEnabled(false);
                    selecterLinear.getChildAt(1).setEnabled(false);
                    selecterLinear.setBackgroundColor(CommonUtil.getColor(R.color.linea_notpressback));
                    ll_thesearch.setVisibility(View.VISIBLE);
                    setTheselected(ll_home_huodong, 3);
                    break;
                default:

                    break;
            }
            // Reset to -1 so a stored request is applied only once, not on every later resume.
            spUtil.putInt(HomeActivity.this, "home_tiaozhuan", -1);
            // Below API 21 there is no transparent status bar, so its color is set directly: black
            // on page 0, otherwise the night or skin color. onPageSelected repeats this rule on
            // page changes.
            if(android.os.Build.VERSION.SDK_INT < 21){
                if (noScroll_viewpager.getCurrentItem() ==0 ){
                    StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
                } else{
                    if (SkinManager.isNightMode()) {
                        StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
                    } else {
                        StatusBarUtil.setColor(this, SkinManager.getSkinColor());
                    }
                }
            }
        }
        // Runs on every resume so a skin or night-mode change made elsewhere repaints the search
        // bar and the selected tab.
        initSkin();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(HomeActivity.this);
        CommonUtil.dataCopy();//数据库转移
    }

    /**
     * Hands the youxiFragment instance to the callback right away; it is null if called before
     * initData has run.
     */
    public void initInterface(HomeActivity.IgetYouXiFragment igetYouXiFragment) {
        igetYouXiFragment.successGetYouXiFragment(youxiFragment);
    }

    public interface IgetYouXiFragment {
        void successGetYouXiFragment(Fragment youxiFragment);
    }

    /**
     * Lets the window draw behind the status and navigation bars; initView then pads with
     * placeholder views of the bar heights.
     */
    private void full() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void initView() {
        // On API 21+ the content is laid out under the system bars, so the top placeholder is
        // sized to the status bar and, only when soft keys take space, the bottom one to the
        // navigation bar.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            full() ;
            View home_title=findViewById(R.id.home_title_view);
            ll_home_wode_ishide = (LinearLayout) findViewById(R.id.ll_home_wode_ishide);
            //设置顶部占位
            titleparams = home_title.getLayoutParams();
            titleparams.height= StatusBarUtil.getStatusBarHeight(HomeActivity.this);
            home_title.setLayoutParams(titleparams);

            BarConfig barconfig  = new BarConfig(this);

            if ( hasSoftKeys(getWindowManager())){
                //解决底部navbar无法自定义颜色问题
                View view_home_bottom = findViewById(R.id.view_home_bottom);
                //设置底部占位
                titleparams = view_home_bottom.getLayoutParams();
                titleparams.height = barconfig.getNavigationBarHeight();
                view_home_bottom.setLayoutParams(titleparams);
            }

        }  else{
            StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        }
        ll_thesearch = (LinearLayout) findViewById(R.id.ll_thesearch);
        ll_home_search = (LinearLayout) findViewById(R.id.ll_home_search);
        iv_home_download = (ImageView) findViewById(R.id.iv_home_download);
        shouye_histaryt_person = (ImageView) findViewById(R.id.shouye_histaryt_person);
        badgeView = new BadgeView(HomeActivity.this);
        badgeView.setTargetView(iv_home_download);
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // 主页面内容容器
        this.noScroll_viewpager = (NoScrollViewpager) findViewById(R.id.noScroll_viewpager);
        this.ll_bottom_menu = (LinearLayout) findViewById(R.id.ll_bottom_menu);

        // 主页面底部菜单按钮
        this.ll_home_shouye = (LinearLayout) findViewById(R.id.ll_home_shouye);
        this.ll_home_youxi = (LinearLayout) findViewById(R.id.ll_home_youxi);
        this.ll_home_libao = (LinearLayout) findViewById(R.id.ll_home_libao);
        this.ll_home_huodong = (LinearLayout) findViewById(R.id.ll_home_huodong);
        this.ll_home_wode = (RelativeLayout) findViewById(R.id.ll_home_wode);
        this.txt_mine_point = (TextView) findViewById(R.id.txt_wode_point);
        this.txt_shouye_point = (TextView) findViewById(R.id.txt_shouye_point);
        this.txt_yuyue_point = (TextView) findViewById(R.id.txt_yuyue_point);

        // Only the first tab's icon stays enabled at start; setTheselected enables the chosen
        // tab's children and callers disable the previous ones.
        ll_home_youxi.getChildAt(0).setEnabled(false);
        ll_home_libao.getChildAt(0).setEnabled(false);
        ll_home_huodong.getChildAt(0).setEnabled(false);
        ll_home_wode.getChildAt(0).setEnabled(false);

        //创建数据库
        giftDb = new gifthaveDb(HomeActivity.this);
        appdatabase = new downAppinfoData(HomeActivity.this);
        dbdown = new downLoadData(HomeActivity.this);
        // These maps belong to the DownloadManager singleton, so the puts below change what every
        // other screen sees.
        downloadMap = DownloadManager.getInstance().getDownloadMap();

        finishDownMap = DownloadManager.getInstance().getfinishDownloadMap();

        //查询所有数据数据
        List<DownloadInfo> allDownloads = dbdown.findAll();
        if (allDownloads != null) {
            if (allDownloads.size()>0){
            for (int i = 0; i < allDownloads.size(); i++) {
                datadownloadInfo = allDownloads.get(i);
                // Entries whose file is gone from disk are not restored and are deleted from the
                // app-info database by ID; existing ones go into the main map, and finished ones
                // into the finished map as well.
                if (new File(datadownloadInfo.getPath()).exists()) {
                    downloadMap.put(datadownloadInfo.getId(), datadownloadInfo);
                    if (datadownloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        finishDownMap.put(datadownloadInfo.getId(), datadownloadInfo);
                    }
                } else {
                    appdatabase.delete(datadownloadInfo.getId());
                }
            }
            }
        }

        // The first tab starts selected, matching mLastClickPosition = 0 and page 0 set in
        // initData.
        selecterLinear = ll_home_shouye;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Resumes the push service only when the stored setting allows push (default true) and the
        // service is stopped.
        if (spUtil.getBoolean(this, "isTuisong", true)) {
            if (JPushInterface.isPushStopped(this)) {
                JPushInterface.resumePush(this);
            }
        }
        //监控网络状态
        register3GListener();
        //监控软件的安装和卸载
        registerApkInstalListener();
        // Before layout the measured height is 0, so the first launch measures in a posted
        // runnable, after layout, and caches the value; later launches read the cache. Until the
        // runnable runs, menuDp stays 0.
        if (spUtil.getInt(this, "home_menu_dps", 0)==0){
            ll_bottom_menu.post(new Runnable() {
                @Override
                public void run() {
                    menuDp = ll_bottom_menu.getMeasuredHeight();
                    spUtil.putInt(App.context,"home_menu_dps",menuDp);
                }
            });
        }else{
            menuDp = spUtil.getInt(this,"home_menu_dps",0);
        }
        initSkin();
    }

    /**
     * Applies the current skin: the search bar gets the night or skin color, and the selected tab
     * gets its selected icon (tinted when a skin is active), skin-colored text and a translucent
     * skin background.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            ll_thesearch.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else{
            ll_thesearch.setBackgroundColor(SkinManager.getSkinColor());
        }

        if(selecterLinear !=null )
        {
            ImageView imageView = (ImageView) selecterLinear.getChildAt(0);
            TextView textView = (TextView) selecterLinear.getChildAt(1);
            int drawableId = getIndexDrawable(mLastClickPosition, 2);
            if (SkinManager.isChangeSkin()) {
                BitmapChangeUtil.setImageBitmap(this, imageView,drawableId);
            } else {
                imageView.setImageResource(drawableId);
            }
            textView.setTextColor(SkinManager.getSkinColor());
            selecterLinear.setBackgroundColor(SkinManager.getAlphSkinColor());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasSoftKeys(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics needs API 17; the only caller runs on API 21+.
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Shows the dot on the last tab when the count is positive, hides it otherwise; does nothing
     * until initView has found the view.
     */
    public void showBottomMinePoint(int number) {
        if (txt_mine_point != null) {
            if (number > 0) {
                txt_mine_point.setVisibility(View.VISIBLE);
            } else {
                txt_mine_point.setVisibility(View.GONE);
            }

        }
    }

    //监听网络状态
    private void register3GListener() {
        // Registered for the connectivity-change broadcast; it is unregistered in onDestroy.
        dynamicReceiver = new NetWorkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(dynamicReceiver, intentFilter);
    }
    /**
     * 监控软件卸载
     */
    private void registerApkInstalListener() {
        apkInstallListener = new apkInstalReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so this scheme is needed for the added,
        // removed and replaced actions to match the filter.
        intentFilter.addDataScheme("package");
        registerReceiver(apkInstallListener, intentFilter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered only when both were created; initView creates them
        // together.
        if (dynamicReceiver != null && apkInstallListener != null) {
            unregisterReceiver(dynamicReceiver);
            unregisterReceiver(apkInstallListener);
        }
        ZhugeSDK.getInstance().flush(getApplicationContext()); // 营销数据上传
    }

    public Dialog noticeDialog;
    public String newversioninfos; //更新的信息
    public String versionInfos[];

    //弹出是否更新的提示
    public void showNoticeDialog() {
        // Shows the stored update text in a dialog that cannot be cancelled; its only button
        // dismisses it and starts the update service with isfromads = 0.
        newversioninfos=spUtil.getString(HomeActivity.this, "newversioninfos", "");
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        View theview = View.inflate(HomeActivity.this, R.layout.update_showdialog, null);
        TextView tv_update_exit = (TextView) theview.findViewById(R.id.tv_update_exit);
        TextView tv_updateinofs = (TextView) theview.findViewById(R.id.tv_updateinofs);

        tv_updateinofs.setText(newversioninfos);

        tv_update_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                noticeDialog.dismiss();
                Intent updateIntent = new Intent(HomeActivity.this, myUpdateService.class);
                updateIntent.putExtra("isfromads", 0);
                startService(updateIntent);
            }
        });
        //设置对话框
        builder.setView(theview);
        builder.setCancelable(false);
        noticeDialog = builder.show();
        //去掉弹框的蒙版
        noticeDialog.getWindow().getDecorView().setBackgroundColor(0);
    }
    protected void initListener() {
        ll_home_shouye.setOnClickListener(this);
        ll_home_youxi.setOnClickListener(this);
        ll_home_libao.setOnClickListener(this);
        ll_home_huodong.setOnClickListener(this);
        ll_home_wode.setOnClickListener(this);

        ll_home_search.setOnClickListener(this);
        iv_home_download.setOnClickListener(this);
        shouye_histaryt_person.setOnClickListener(this);
    }
    /**
     * Builds the five pages in the order that tab positions 0 to 4 in onClick and getIndexDrawable
     * assume; changing the order breaks that mapping.
     */
    protected void initData() {
        mFragments = new ArrayList<Fragment>();
        shouyeFragment shouyefragment = new shouyeFragment();
        mFragments.add(shouyefragment);
        youxiFragment = new youxiFragment();
        mFragments.add(youxiFragment);
        bangdanfragment rankFragment = new bangdanfragment();
        mFragments.add(rankFragment);
        faxianfragment faxianfragment = new faxianfragment();
        mFragments.add(faxianfragment);
        wodeFragment wodefragment = new wodeFragment();
        mFragments.add(wodefragment);

        homeviewAdapter = new MyhomepageAdapter(getSupportFragmentManager(), mFragments);
        noScroll_viewpager.setAdapter(homeviewAdapter);
        // A limit of 5 keeps all five pages alive, so switching tabs does not recreate fragments.
        noScroll_viewpager.setOffscreenPageLimit(5);
        noScroll_viewpager.setOnPageChangeListener(this);
        noScroll_viewpager.setCurrentItem(0);
        ll_thesearch.setVisibility(View.GONE);
        yuyuehadClickId=spUtil.getString(HomeActivity.this,"yuyuehadClickId","");
        gson = new Gson();
        this.utils = new HttpUtils();
        // 7000 ms connection and socket timeouts; a cache expiry of 0 makes each GET go to the
        // network.
        this.utils.configTimeout(7000);
        this.utils.configSoTimeout(7000);
        this.utils.configCurrentHttpCacheExpiry(0);
        // Without a network the splash data is not fetched and the stored flag is set to "false".
        if (NetStateAndFailDialog.isNetworkAvailable(HomeActivity.this)) {

            SplashActivity mainAdvertisement = new SplashActivity();
            mainAdvertisement.initSplashdata(1);
        }else{
            spUtil.putString(HomeActivity.this, "isShowKaiping", "false");
        }
        TinkerService.runTinkerService(HomeActivity.this);
    }
    //预约数据的请求
    public void myyuyueData() {
        // Recreates the parser and client if this runs before initData has set them.
        if (gson == null || this.utils == null) {
            gson = new Gson();
            this.utils = new HttpUtils();
            this.utils.configTimeout(7000);
            this.utils.configSoTimeout(7000);
            this.utils.configCurrentHttpCacheExpiry(0);
        }

        checkmyGameString();

        String thecookies = spUtil.getString(HomeActivity.this, "user_login_cookies", "");
        if (spUtil.getBoolean(HomeActivity.this, "isthedenglu", false) && !TextUtils.isEmpty(thecookies)) {
            // The saved cookie string is appended as query parameters, so it must already be in
            // name=value form.
            String myyuyue = "http://api.gamesite.example/user/ajax/?s=newapp&psize=50&" + thecookies;
            initnewsListdata(myyuyue);
        } else {
            setyuyueinfosNum(0);
        }
    }

    /**
     * Comma-terminated package names of installed non-system apps, rebuilt by checkmyGameString.
     */
    String bendipackNames="";

    /**
     * Prefixing the list with a comma lets one contains() check match a whole entry of a
     * comma-terminated list. Example: list "a.b,c.d," and item "c.d" test ",a.b,c.d," for ",c.d,",
     * which is true, while item "d" is false.
     */
    private static boolean inCommaList(String list, String item) {
        return ("," + list).contains("," + item + ",");
    }

    //预约的预备推送没进入显示预约信息
    private void initnewsListdata(String myyuyue) {
        // Clears the badge before the request, so on failure or an empty response it stays at 0.
        setyuyueinfosNum(0);
        utils.send(HttpRequest.HttpMethod.GET, myyuyue, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                appinfoBean newsInfos = null;
                // Reset per response so repeated calls do not add up counts.
                yuyueHaveDownNum = 0;
                try {
                    // 使用第三方gson来解析JSON
                    newsInfos = gson.fromJson(theResult, appinfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only a response that parses, reports success and has at least one item updates
                // the count; otherwise nothing changes.
                if (newsInfos != null && newsInfos.success && newsInfos.items != null && newsInfos.items.size() > 0) {
                    yuyueitems = newsInfos.items;
                    //判断新的预约游戏
                    for (AppInfo appinfo : yuyueitems) {

                        // An item counts only if it has a download URL and its package is not
                        // installed. Example: 3 items, 2 with URLs, 1 of those installed gives 1.
                        if (!TextUtils.isEmpty(appinfo.downurl)) {
                            if (!inCommaList(bendipackNames, appinfo.packageName)) {//已经下载不显示
                                yuyueHaveDownNum++;
                            }
                        }
                    }

                    // A notification is posted once per activity instance, only when the push
                    // setting is on, and only for counted items whose ID is not yet in
                    // yuyuehadClickId.
                    if (!isyuyueZhiXing && spUtil.getBoolean(App.context,"isTuisong",true)) {
                        isyuyueZhiXing = true;
                        for (AppInfo appinfo : yuyueitems) {
                            if (!TextUtils.isEmpty(appinfo.downurl) && !inCommaList(bendipackNames, appinfo.packageName) && !inCommaList(yuyuehadClickId, String.valueOf(appinfo.getID()))) {
                                showNotification(appinfo);
                            }
                        }
                    }
                    setyuyueinfosNum(yuyueHaveDownNum);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    //定义个Notification对象
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * The system notification ID is the item's SoftID, so a second notification for the same item
     * replaces the first.
     */
    private void showNotification(AppInfo appInfo) {

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this);

        if (appInfo!=null){
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(appInfo.appname+" 已上架,快来下载吧~!")
                    .setContentText("您有新的预约提醒,点击查看详情")
                    .setContentIntent(clicktotheapp(appInfo))
                    .setTicker("您预约的游戏"+appInfo.appname+"已经上线,点击查看详情!");

            // 设置通知的提醒方式： 声音,震动,呼吸灯
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            // 设置通知的自动取消
            mBuilder.setAutoCancel(true);
            //发送通知

            mNotificationManager.notify(appInfo.SoftID, mBuilder.build());
        }

    }

    /**
     * Records the item's ID as notified as soon as the notification is built, not when it is
     * tapped, so later responses skip it even if the user never opens it.
     */
    private PendingIntent clicktotheapp(AppInfo appInfo) {
        yuyuehadClickId=yuyuehadClickId+appInfo.getID()+",";
        spUtil.putString(HomeActivity.this,"yuyuehadClickId",yuyuehadClickId);
        Intent intent = new Intent(this, GameDowndetailActivity.class);
        intent.putExtra("id", appInfo.SoftID);
        intent.putExtra("yuyuetuisong", appInfo.SoftID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        intent.putExtras(bundle);
        // SoftID as request code keeps each item's PendingIntent separate, so each notification
        // opens its own item's details.
        return PendingIntent.getActivity(this, appInfo.SoftID, intent, 0);
    }

    /**
     * Switches the selected tab: when position changes, the old tab gets its unselected icon and
     * gray text, the new one a selected icon (tinted if a skin is active), skin-colored text and a
     * 300 ms scale pulse, and the pager jumps without animation.
     */
    private void setTheselected(ViewGroup theLinear, int position) {

        // Re-selecting the current tab skips the redraw and the page change; only the background
        // below is reapplied.
        if (mLastClickPosition!=position) {
            ImageView lastSelectImg=null;
            TextView lastSelectTxt=null;
            if ( selecterLinear != null){
                lastSelectImg = (ImageView) selecterLinear.getChildAt(0);
                lastSelectTxt = (TextView) selecterLinear.getChildAt(1);
            }
            ImageView imageView = (ImageView) theLinear.getChildAt(0);
            if( lastSelectImg !=null)
            {
                lastSelectImg.setImageResource(getIndexDrawable(mLastClickPosition,1));
            }
            if(lastSelectTxt!=null)
            {
                lastSelectTxt.setTextColor(Color.parseColor("#a2a2a2"));
            }
            //选中的图片设置
            Bitmap bitmap=BitmapFactory.decodeResource(getResources(), getIndexDrawable(position,2));
            if (SkinManager.isChangeSkin()) {
               bitmap=BitmapChangeUtil.getAlphaBitmap(bitmap, SkinManager.getSkinColor());
            }
            if (bitmap!=null) {
                imageView.setImageBitmap(bitmap);
            }
            //底部文字颜色设置
            TextView textView=(TextView)theLinear.getChildAt(1);
            textView.setTextColor(SkinManager.getSkinColor());

            //补间动画
            AnimatorSet animatorSet = new AnimatorSet();

            // Scales the icon 0.8 to 1.1 and back to 1 on both axes at once.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(theLinear.getChildAt(0), "scaleX", 0.8f, 1.1f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(theLinear.getChildAt(0), "scaleY", 0.8f, 1.1f, 1);

            animatorSet.setDuration(300).play(scaleX).with(scaleY);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();

            theLinear.getChildAt(0).setEnabled(true);
            theLinear.getChildAt(1).setEnabled(true);
            selecterLinear = theLinear;
            mLastClickPosition=position;

            noScroll_viewpager.setCurrentItem(position, false);
        }

        // Always runs, so it overrides the gray background callers set on the old tab when the
        // same tab is tapped again.
        theLinear.setBackgroundColor(SkinManager.getAlphSkinColor());
    }

    /**
     * Maps tab position to its icon: type 1 is used for the unselected icon and type 2 for the
     * selected one. Positions outside 0 to 4 return 0.
     */
    private int getIndexDrawable(int position, int type) {
        int drawableId = 0;
        switch (position) {
            case 0:
                drawableId = R.drawable.ico_home_end;
                if(1==type)
                    drawableId = R.drawable.ico_home_end_two;
                break;
            case 1:
                drawableId = R.drawable.ico_type_end;
                if(1==type)
                    drawableId = R.drawable.ico_type_end_two;
                break;
            case 2:
                drawableId = R.drawable.icon_paihangbang_two;
                if(1==type)
                    drawableId = R.drawable.icon_paihangbang;
                break;
            case 3:
                drawableId = R.drawable.icon_find_two;
                if(1==type)
                    drawableId= R.drawable.icon_find;
                break;
            case 4:
                drawableId = R.drawable.ico_main_end;
                if(1==type)
                    drawableId = R.drawable.ico_main_end_two;
                break;
            default:
                break;
        }
        return drawableId;
    }
    @Override
    public void onClick(View v) {
        // The search, download and person buttons open other screens with no transition; every
        // other click is a bottom tab.
        if (v.getId() == R.id.ll_home_search) {
            Intent tiaozhuan = new Intent(this, GiftGuideActivity.class);
            startActivity(tiaozhuan);
            overridePendingTransition(0, 0);
        }  else if (v.getId()==R.id.iv_home_download){
            myintent=new Intent(this,DownLoadListActivity.class);
            startActivity(myintent);
            overridePendingTransition(0,0);

        } else if (v.getId()==R.id.shouye_histaryt_person) {
            // With the stored login flag set, opens the tabbed screen with type 1; otherwise opens
            // the login screen.
            if (spUtil.getBoolean(HomeActivity.this, "isthedenglu", false)) {
                myintent=new Intent(this,TabWithViewPagerActivity.class);
                myintent.putExtra("type",1);
            }else{
                myintent=new Intent(this,loginAcitivty.class);
            }
            startActivity(myintent);
            overridePendingTransition(0,0);
        } else {
            // Tab clicks first disable and gray the old tab and show the search bar; the shouye
            // and wode cases hide it again.
            selecterLinear.getChildAt(0).setEnabled(false);
            selecterLinear.getChildAt(1).setEnabled(false);
            selecterLinear.setBackgroundColor(CommonUtil.getColor(R.color.linea_notpressback));
            ll_thesearch.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ll_home_wode_ishide.setVisibility(View.VISIBLE);
            }
            switch (v.getId()) {
                case R.id.ll_home_shouye:
                    ll_thesearch.setVisibility(View.GONE);
                    setTheselected(ll_home_shouye,0);
                    break;
                case R.id.ll_home_youxi:
                    setTheselected(ll_home_youxi,1);
                    break;
                case R.id.ll_home_libao:
                    setTheselected(ll_home_libao,2);
                    break;
                case R.id.ll_home_huodong:
                    setTheselected(ll_home_huodong,3);
                    break;
                case R.id.ll_home_wode:
                    // Below API 21 the wode tab hides the search bar; on API 21+ it hides only the
                    // ll_home_wode_ishide view instead.
                    if (android.os.Build.VERSION.SDK_INT < 21) {
                        ll_thesearch.setVisibility(View.GONE);
                    } else {
                        ll_home_wode_ishide.setVisibility(View.GONE);
                    }
                    setTheselected(ll_home_wode,4);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //第一个页面出来的时候执行的rank界面的方法
    public void shouyeClickTopaihang() {
        selecterLinear.getChildAt(0).setEnabled(false);
        selecterLinear.getChildAt(1).setEnabled(false);
        selecterLinear.setBackgroundColor(CommonUtil.getColor(R.color.linea_notpressback));
        ll_thesearch.setVisibility(View.VISIBLE);
        setTheselected(ll_home_libao, 2);
    }

    @Override
    public void onPageSelected(int position) {
        // Below API 21 the status bar color follows the page: black on page 0, the night or skin
        // color elsewhere.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            if (position == 0) {
                StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
            } else {
                if (SkinManager.isNightMode()) {
                    StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
                } else {
                    StatusBarUtil.setColor(this, SkinManager.getSkinColor());
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //获取用户游戏的方法
    private void checkmyGameString() {
        // Rebuilds the list from scratch so uninstalled apps drop out. Apps without the system
        // flag are kept; updated system apps still carry it and are left out.
        bendipackNames = "";
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                bendipackNames += p.packageName + ",";
            }
        }
    }

    /**
     * Fragments call this once their views exist; until then setgameninfosNum and setyuyueinfosNum
     * do nothing.
     */
    public void setgameinfo_kongjian(FrameLayout fl_bendigame_info, BadgeView badge_gameinfos,FrameLayout fl_yuyue_info,BadgeView badge_yuyueinfos) {
        this.fl_bendigame_info = fl_bendigame_info;
        this.badge_gameinfos = badge_gameinfos;
        this.fl_yuyue_info = fl_yuyue_info;
        this.badge_yuyueinfos = badge_yuyueinfos; //游戏预约更新的
    }

    //设置显示视频里面的信息的Id
    public void settheVideo_invide(LinearLayout ll_invide_video, RoundImage iv_invideuser_icon) {
        this.ll_invide_video = ll_invide_video;
        this.iv_invideuser_icon = iv_invideuser_icon;
    }

    //设置别人显示邀请视频的消息
    public void setinvita_data(String userPic,int videoID) {
        // Does nothing until settheVideo_invide has supplied both views.
        if (iv_invideuser_icon != null && ll_invide_video != null) {
            CommonUtil.setroundpic(iv_invideuser_icon, userPic);
            ll_invide_video.setVisibility(View.VISIBLE);

            //发送延时20秒消失
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_invide_video.setVisibility(View.GONE);
                }
            }, 20000);

            // Each call replaces the listener, so a tap opens the video from the latest call.
            ll_invide_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myintent = new Intent(App.context, faxian_ylqdetalActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("video_ID", videoID);
                    startActivity(myintent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    checkThemessage();
                }
            });
        }
    }

    /**
     * Sends a message-list request through the shared client; both callbacks are empty, so the
     * response is not used here.
     */
    private void checkThemessage() {
        String msgUrl = "http://api.gamesite.example/user/ajax/?s=getmsg&psize=30&page=1";
        myhttpClient.getandcofigcookie(msgUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
            }

            @Override
            public void onFailure(HttpException exception, String message) {
            }
        });
    }

    //设置显示游戏更新的数目
    public void setgameninfosNum(int allnews) {
        if (badge_gameinfos != null && fl_bendigame_info != null) {
            if (allnews > 0) {
                txt_shouye_point.setVisibility(View.VISIBLE);
                badge_gameinfos.setVisibility(View.VISIBLE);
                badge_gameinfos.setTargetView(fl_bendigame_info);
                badge_gameinfos.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badge_gameinfos.setTextSize(9);
                badge_gameinfos.setBadgeCount(allnews);
            } else {
                txt_shouye_point.setVisibility(View.GONE);
                badge_gameinfos.setVisibility(View.GONE);
            }
        }
    }

    //设置显示预约游戏上架的数目
    public void setyuyueinfosNum(int num) {
        // Same rule as setgameninfosNum, for the container and badge set through
        // setgameinfo_kongjian and the txt_yuyue_point dot.
        if (fl_yuyue_info != null && badge_yuyueinfos != null) {
            if (num > 0) {
                //有更新
                txt_yuyue_point.setVisibility(View.VISIBLE);
                badge_yuyueinfos.setVisibility(View.VISIBLE);
                badge_yuyueinfos.setTargetView(fl_yuyue_info);
                badge_yuyueinfos.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badge_yuyueinfos.setTextSize(9);
                badge_yuyueinfos.setBadgeCount(num);
            } else {
                //没有更新
                txt_yuyue_point.setVisibility(View.GONE);
                badge_yuyueinfos.setVisibility(View.GONE);
            }
        }
    }
}
