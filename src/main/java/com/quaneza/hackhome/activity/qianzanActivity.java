/*
 * Base screen with a title bar, back, search and download buttons, and either a tab strip over a
 * ViewPager of eight article-category fragments or a plain frame that subclasses fill themselves.
 * initView finds the views and builds the shared Gson and HttpUtils, then calls the overridable
 * initSelfView and initSkin. initData builds one fragment per category ID and binds them to the
 * tabs. A badge on the download button counts unfinished downloads from the DownloadManager
 * singleton; the screen registers a finish listener to update it while resumed and swaps in
 * NO_FINISH_LISTENER on pause.
 */
package com.quaneza.hackhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.zhuantiFragments.zhuantiArticleFragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏攻略等分类的界面,带有二级标签切换fragment
 */
public class qianzanActivity extends BasicActivity  implements View.OnClickListener {
    private ImageView iv_qianzan_back,iv_qianzan_search,iv_qianzan_download;
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Set when the instance is built, so subclasses can use it as their context from initSelfView
     * onward.
     */
    public Context mcontext = this;
    public Gson gson;
    private MyViewPagerAdapter mViewPagerAdapter;
    private String[] mTabTitles;
    public FrameLayout fl_baseFrame_tianjia;
    private List<Fragment> mFragments = new ArrayList<>();
    public TextView tv_themode_title,tv_chicun;
    /**
     * Category IDs, one fragment each in initData, paired by position with the gonglueTab_titles
     * strings in configViews.
     */
    private int[] fenleiids = {246,247,261,249,245,263,244,248};
    /**
     * Kept in a final field so the same listener object is registered again on every resume.
     */
    private final DownloadManager.Finishlistnner finishlistnner = new DownloadManager.Finishlistnner() {
        @Override
        public void shownfinishi() {
            setThebadage();
        }
    };
    /**
     * Shared with subclasses for their requests; initView gives it 5-second connect and read
     * timeouts and a cache expiry of 0.
     */
    public HttpUtils utils;
    public BadgeView badgeView;
    public int count,finishcount;
    public LinearLayout ll_action_bar;
    private View view_line;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qianzan;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("8个游戏攻略分类界面");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_qianzan_title);
        tv_chicun = (TextView) findViewById(R.id.tv_chicun);
        tv_themode_title = (TextView) findViewById(R.id.tv_themode_title);
        iv_qianzan_back = (ImageView) findViewById(R.id.iv_qianzan_back);
        iv_qianzan_search = (ImageView) findViewById(R.id.iv_qianzan_search);
        iv_qianzan_download = (ImageView) findViewById(R.id.iv_qianzan_download);
        fl_baseFrame_tianjia = (FrameLayout) findViewById(R.id.fl_baseFrame_tianjia);
        mTabLayout = (XTabLayout) findViewById(R.id.id_newgame_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_newgame_viewpager);
        view_line = findViewById(R.id.view_line);
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_qianzan_download);
        badgeView.setBadgeGravity(Gravity.RIGHT|Gravity.BOTTOM);
        // Created before initSelfView so a subclass's initSelfView and its later requests can use
        // gson and utils.
        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        // Subclasses override this to put their own layout in place of the tabs; the base version
        // sets the title and tab titles.
        initSelfView();
        DownloadManager.getInstance().setFinishlistnner(finishlistnner);
        initSkin();
    }

    /*
    隐藏组成tab和ViewPager的布局
     */
    public void yincBuju(){
        // For subclasses that inflate their own layout into fl_baseFrame_tianjia instead of using
        // the tab pages.
        fl_baseFrame_tianjia.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("8个游戏攻略分类界面", CommonUtil.getZhuGeJson());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume because onPause replaces it.
        DownloadManager.getInstance().setFinishlistnner(finishlistnner);
        // Empty hook that subclasses can override to refresh their lists on each resume.
        refrashTheAdapter();
        setThebadage();
    }

    /**
     * 初始化皮肤
     */
    public void initSkin(){
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this,SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            // Unselected tabs are gray and the selected tab takes the night list color.
            mTabLayout.setTabTextColors(Color.parseColor("#666666"),SkinManager.getNightListItemColor());
            // 下划线
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            view_line.setBackgroundColor(SkinManager.getNightListItemColor());
        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            mTabLayout.setTabTextColors(Color.parseColor("#666666"),SkinManager.getSkinColor());
            // 下划线
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            view_line.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    public void setThebadage(){
        // The badge shows downloads not yet finished, clamped at 0: 5 entries with 2 finished
        // shows 3, and 4 entries with 6 finished shows 0.
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if (count - finishcount < 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(count - finishcount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is not visible, finished downloads no longer update this badge;
        // onResume recounts instead.
        DownloadManager.getInstance().setFinishlistnner(DownloadManager.NO_FINISH_LISTENER);
        CommonUtil.dataCopy();
    }

    public void refrashTheAdapter(){}

    /**
     * 在initView中调用,子类可重写来设置自己的布局
     */
    public void initSelfView() {
        //标题名
        tv_themode_title.setText("游戏攻略");
        mTabTitles = this.getResources().getStringArray(R.array.gonglueTab_titles);
    }

    @Override
    protected void initListener() {
        iv_qianzan_back.setOnClickListener(this);
        iv_qianzan_search.setOnClickListener(this);
        iv_qianzan_download.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        for (int i = 0; i < fenleiids.length; i++) {
            // Each fragment receives its category ID through newInstance.
            mFragments.add(zhuantiArticleFragment.newInstance(fenleiids[i]));
        }
        configViews();
    }

    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTabTitles, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qianzan_back:
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            case R.id.iv_qianzan_search:
                // The search icon opens GiftGuideActivity.
                Intent tiaozhuan = new Intent(this,GiftGuideActivity.class);
                startActivity(tiaozhuan);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_qianzan_download:
                Intent myintent = new Intent(this,DownLoadListActivity.class);
                startActivity(myintent);
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }

    }
}
