/*
 * Shows two pages of OpenOrTestFragment lists in a tabbed pager, one for each type constant below,
 * under an action bar with back, search and download-list buttons. initView finds the views,
 * registers a download-finished callback on the DownloadManager singleton and applies the skin
 * colors. initData then fills the pager those views hold. A badge on the download icon counts
 * downloads not yet finished; it is recounted on every resume and whenever the manager fires that
 * callback. onDestroy ends the analytics event begun in initView and swaps the callback for
 * NO_FINISH_LISTENER, so the singleton stops calling into this activity.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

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
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.OpenOrTestFragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab page whose tabs are OpenOrTestFragment instances built with TYPE_OPEN_SERVER and
 * TYPE_OPEN_TEST. The download icon carries a badge counting downloads that have not finished.
 */
public class OpenOrTestActivity extends BasicActivity implements View.OnClickListener {


    /**
     * Type codes passed to OpenOrTestFragment.newInstance. Page 0 gets the server type and page 1
     * the test type, and the adapter pairs each page with the title at the same index of
     * kaice_titles.
     */
    public static final int TYPE_OPEN_SERVER = 0;
    public static final int TYPE_OPEN_TEST = 1;
    private ViewPager mViewPager;
    private XTabLayout mTabLayout;
    private LinearLayout ll_action_bar;
    private String[] mTitles;
    /**
     * Pages handed to the pager adapter; the order of this list is the order of the tabs.
     */
    private List<Fragment> mDatas = new ArrayList<Fragment>();
    private MyViewPagerAdapter mPagerAdapter;
    private ImageView mSearchImg, mDownloadManager, mBackImg;
    private View view_line;
    private BadgeView badgeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_or_test;
    }

    @Override
    protected void initView() {
        // Starts a timed analytics event; onDestroy ends it by name, so both strings must stay
        // identical.
        ZhugeSDK.getInstance().startTrack("首页-网游-开服");
        ll_action_bar = (LinearLayout) findViewById(R.id.test_action_bar);
        mBackImg = (ImageView) findViewById(R.id.test_back_img);
        mSearchImg = (ImageView) findViewById(R.id.test_search_img);
        mDownloadManager = (ImageView) findViewById(R.id.test_gift_img);
        LinearLayout actionbar = (LinearLayout) findViewById(R.id.test_action_bar);
        // An alpha of 255 makes the action bar background fully opaque.
        actionbar.getBackground().setAlpha(255);

        mTabLayout = (XTabLayout) findViewById(R.id.test_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.test_view_pager);
        view_line = findViewById(R.id.view_line);
        //设置小圆点
        badgeView = new BadgeView(this);
        // The badge is drawn on the download icon, which opens the download list when tapped.
        badgeView.setTargetView(mDownloadManager);
        //设置小圆点显示的位置
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // The manager calls this when a download finishes, so the badge updates while the page is
        // open.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setBadgeViewNumber();
            }
        });
        initSkin();
    }

    /**
     * Night mode takes every color from the night palette; otherwise the skin color is used for
     * the divider, action bar, status bar and tab indicator. Unselected tab text is the same fixed
     * gray in both modes.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            mTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            view_line.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            view_line.setBackgroundColor(SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(OpenOrTestActivity.this,
                    SkinManager.getSkinColor());
            mTabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            mTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on return, because downloads may have started or finished while another screen
        // was in front.
        setBadgeViewNumber();
    }

    /**
     * Badge value is the number of entries in downloadInfoMap minus the number in finishApps. For
     * example, 5 entries with 2 finished shows 3, while 2 entries with 4 finished gives -2, which
     * is clamped to 0.
     */
    public void setBadgeViewNumber() {
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if (count - finishcount < 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(count - finishcount);
        }
    }

    /**
     * Counts from the last badge refresh, read only inside setBadgeViewNumber.
     */
    private int count, finishcount;

    @Override
    protected void initListener() {
        mBackImg.setOnClickListener(this);
        mSearchImg.setOnClickListener(this);
        mDownloadManager.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitles = getResources().getStringArray(R.array.kaice_titles);
        mDatas.add(OpenOrTestFragment.newInstance(TYPE_OPEN_SERVER));
        mDatas.add(OpenOrTestFragment.newInstance(TYPE_OPEN_TEST));
        mPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mDatas);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager keeps tab selection and page swipes in step; the next call builds the
        // tabs from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the back button and unknown ids, so only the search and download buttons
        // start a screen with the forward slide.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.test_back_img:
                onBackPressed();
                break;
            case R.id.test_search_img:
                intent = new Intent(this, GiftGuideActivity.class);
                break;
            case R.id.test_gift_img:
                intent = new Intent(OpenOrTestActivity.this, DownLoadListActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides left to right, the reverse of the transition used when a screen is opened from
        // here.
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("首页-网游-开服", CommonUtil.getZhuGeJson());
        // Detaches this activity from the singleton so setBadgeViewNumber is no longer called
        // after destruction.
        DownloadManager.getInstance().setFinishlistnner(DownloadManager.NO_FINISH_LISTENER);
        if (mDatas != null) {
            mDatas.clear();
        }

        if (mPagerAdapter != null) {
            mPagerAdapter = null;
        }

        System.gc();
    }
}
