/*
 * Shows gift lists in three tabs: new, hot and recommended. Each tab is a NewGiftFragment created
 * with one of the page constants. The toolbar goes back, opens GiftGuideActivity for search, or
 * opens DownLoadListActivity. A badge on the download icon shows the number of unfinished
 * downloads, worked out from DownloadManager when the view is built. Colours follow SkinManager's
 * night or default mode. Tracking starts in initView and ends in onDestroy under the same event
 * name.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.anim.PagerTransformer;
import com.quaneza.hackhome.fragment.NewGiftFragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

public class giftActivity extends BasicActivity implements View.OnClickListener{

    private ImageView iv_gift_download;
    private XTabLayout subTitle;
    private ViewPager endViewpager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private BadgeView badgeView;
    /**
     * count and finishcount only keep the totals read by the most recent setThebadage call.
     */
    private int count;
    private int finishcount;
    private LinearLayout ll_action_bar;
    private View view_line;
    /**
     * Passed to NewGiftFragment.newInstance; each value equals the tab position that initData
     * gives it.
     */
    public static final int PAGE_NEW_GIFTS = 0;
    public static final int PAGE_HOT_GIFTS = 1;
    public static final int PAGE_RECOMMENDED_GIFTS = 2;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("首页-网游-礼包");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_gift_title);
        findViewById(R.id.iv_gift_back).setOnClickListener(this);
        findViewById(R.id.iv_gift_search).setOnClickListener(this);
        iv_gift_download = (ImageView) findViewById(R.id.iv_gift_download);
        iv_gift_download.setOnClickListener(this);
        // The badge is attached to the download icon before setThebadage runs, so the count has a
        // view to show on.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_gift_download);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        subTitle = (XTabLayout) findViewById(R.id.gift_subtitle_tablayout);
        endViewpager = (ViewPager) findViewById(R.id.gift_end_viewpager);
        view_line = findViewById(R.id.view_fefe);
        // The badge is worked out once, here; nothing in this class refreshes it later.
        setThebadage();
        initSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("首页-网游-礼包",CommonUtil.getZhuGeJson());
    }
    /**
     * 初始化皮肤
     */
    private void initSkin() {
        // Both branches colour the tab indicator, the tab text, the status bar, the action bar and
        // the divider line; only the colour source differs.
        if (subTitle != null) {
            if (SkinManager.isNightMode()) {
                //夜间模式
                subTitle.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
                subTitle.setTabTextColors(SkinManager.getNightSubtitleColor(), SkinManager.getNightActionBarColor());
                StatusBarUtil.setColor(this, SkinManager.getNightTitleColor());
                ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
                view_line.setBackgroundColor(SkinManager.getNightTitleColor());
            } else {
                //默认模式
                subTitle.setSelectedTabIndicatorColor(SkinManager.getAlphSkinColor());
                subTitle.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
                StatusBarUtil.setColor(this, SkinManager.getSkinColor());
                ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
                view_line.setBackgroundColor(SkinManager.getSkinColor());
            }
        }
    }

    // 角标显示未完成的下载数
    private void setThebadage() {
        if (badgeView != null){
            count = DownloadManager.getInstance().downloadInfoMap.size();
            finishcount = DownloadManager.getInstance().finishApps.size();

            // A negative difference is clamped to 0. For example, 2 entries in the map and 3
            // finished apps show 0, while 5 entries and 2 finished show 3.
            if (count - finishcount < 0) {
                badgeView.setBadgeCount(0);
            } else {
                badgeView.setBadgeCount(count - finishcount);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mTitles.add("最新礼包");
        mTitles.add("热门礼包");
        mTitles.add("推荐礼包");
        fragmentList.add(NewGiftFragment.newInstance(PAGE_NEW_GIFTS));
        fragmentList.add(NewGiftFragment.newInstance(PAGE_HOT_GIFTS));
        fragmentList.add(NewGiftFragment.newInstance(PAGE_RECOMMENDED_GIFTS));
        // Titles and fragments are paired by index, and the limit of 3 keeps all three pages
        // loaded.
        endViewpager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(),fragmentList,mTitles));
        endViewpager.setOffscreenPageLimit(3);
        subTitle.setupWithViewPager(endViewpager);
        endViewpager.setPageTransformer(true, new PagerTransformer());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_gift_back:
                onBackPressed();
                break;
            case R.id.iv_gift_search:
                Intent   tiaozhuan = new Intent(giftActivity.this, GiftGuideActivity.class);
                startActivity(tiaozhuan);
                // Forward navigation uses no animation, while back uses the left-to-right pair
                // from onBackPressed.
                overridePendingTransition(0,0);
                break;
            case R.id.iv_gift_download:
                Intent myintent = new Intent(giftActivity.this, DownLoadListActivity.class);
                startActivity(myintent);
                overridePendingTransition(0,0);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The animation runs after finish, so it applies to this screen closing.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }
}
