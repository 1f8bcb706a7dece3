/*
 * Shows a tabbed list of games for a label, category or date chosen by the launching screen.
 * getLayoutId copies the intent extras into fields, initView binds the views, badge and skin
 * colours, and initData turns those fields into request URLs. Each URL goes to a GameLabelFragment
 * page in a ViewPager that is linked to the XTabLayout. setTabText relabels a tab with a count it
 * is given. onResume refreshes a badge on the download icon with the number of unfinished
 * downloads taken from DownloadManager.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.fragment.GameLabelFragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签
 */

public class GameDownDetailLabelActivity extends BasicActivity {

    private String mLabel;
    private XTabLayout mTab;
    private ViewPager vp_content;
    private TextView mlabelTxt;
    /**
     * Starts empty and is replaced in initData by a string array resource; setTabText reads titles
     * from it for modes 3 and above.
     */
    String[] mtitles = new String[]{};
    private int fenleiID;
    /**
     * Mode that selects the URL scheme in initData: 0 filters by label keyword, 1 and 2 by
     * category with wy set to mode minus one, 3 by date or category, 4 and 5 by category with wy
     * fixed at 1 and 0.
     */
    private int danji_or_wangyou;
    private String hot_games_url;
    private String new_games_url;
    private String recommened_games_url;
    private String order_games_url;
    private int finishcount;
    private BadgeView mBadgeView;
    private int count;
    private String dateTime;
    private LinearLayout ll_action_bar;
    /**
     * A value of 0 leaves the labelsid parameter out of the URLs; see addthelabelID.
     */
    private int labelside;

    @Override
    protected int getLayoutId() {
        // Absent extras leave these fields null or 0, and initData builds its URLs only from these
        // fields.
        mLabel = getIntent().getStringExtra("label");
        danji_or_wangyou = getIntent().getIntExtra("danji_or_wangyou", 0);
        fenleiID = getIntent().getIntExtra("fenleiID", 0);
        labelside = getIntent().getIntExtra("labelside", 0);
        dateTime = getIntent().getStringExtra("newgame_data");
        return R.layout.activity_game_down_detail_label;
    }

    @Override
    protected void initView() {
        // Starts a timed analytics event; onDestroy ends it under the same name.
        ZhugeSDK.getInstance().startTrack("游戏标签点击跳转界面");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        mlabelTxt = (TextView) findViewById(R.id.game_label_name_txt);
        ImageView downloadView = (ImageView) findViewById(R.id.game_label_down_num_img);
        mTab = (XTabLayout) findViewById(R.id.Label_tab_layout);
        vp_content = (ViewPager) findViewById(R.id.label_view_pager);

        mlabelTxt.setText(mLabel);

        // The badge is attached to the download icon, and setThebadage sets its number.
        mBadgeView = new BadgeView(this);
        mBadgeView.setTargetView(downloadView);
        mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.BOTTOM);

        initSKin();
    }

    private void initSKin() {
        // Night mode uses the night action bar colour for the status bar, the bar and the selected
        // tab text, and the night list item colour for the indicator. Day mode uses the skin
        // colour for all four. Unselected tab text stays grey in both modes.
        if (SkinManager.isNightMode()){
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            mTab.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
        }else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            mTab.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.keepdownload();
        setThebadage();
    }

    @Override
    protected void initListener() {

    }

    /**
     * The badge shows downloadInfoMap entries minus finishApps entries, clamped at zero. For
     * example, 5 entries with 2 finished shows 3, and 1 entry with 3 finished shows 0. The null
     * check skips the update before initView has created the badge.
     */
    public void setThebadage() {
        if (mBadgeView != null) {
            count = DownloadManager.getInstance().downloadInfoMap.size();
            finishcount = DownloadManager.getInstance().finishApps.size();
            if ((count - finishcount) < 0) {
                mBadgeView.setBadgeCount(0);
            } else {
                mBadgeView.setBadgeCount(count - finishcount);
            }

        }
    }

    /**
     * For example, labelside 7 gives "&labelsid=7", and 0 gives an empty suffix.
     */
    private String addthelabelID() {
        return labelside == 0 ? "" : "&labelsid=" + labelside;
    }

    @Override
    protected void initData() {
        List<Fragment> mFragments = new ArrayList<>();
        // 按 danji_or_wangyou 拼接各标签页的接口地址
        if (danji_or_wangyou == 0) {
            // The label is passed through EscapeUtils.encodeGbkToUtf8 before being appended. The
            // first three tabs use re=1, and the order tab uses newapp with re=2.
            new_games_url = "http://api.example/app_api.asp?t=newapp&re=1&labelskey=" + EscapeUtils.encodeGbkToUtf8(mLabel);
            hot_games_url = "http://api.example/app_api.asp?t=topapp&re=1&labelskey=" + EscapeUtils.encodeGbkToUtf8(mLabel);
            recommened_games_url = "http://api.example/app_api.asp?t=recommendapp&re=1&labelskey=" + EscapeUtils.encodeGbkToUtf8(mLabel);
            order_games_url = "http://api.example/app_api.asp?t=newapp&re=2&labelskey=" + EscapeUtils.encodeGbkToUtf8(mLabel);
        } else if (danji_or_wangyou == 1 || danji_or_wangyou == 2) {
            // wy is the mode minus one, so mode 2 with fenleiID 12 gives
            // "...t=newapp&cl=12&re=1&wy=1".
            new_games_url = "http://api.example/app_api.asp?t=newapp&cl=" + fenleiID + "&re=1&wy=" + (danji_or_wangyou - 1);
            hot_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=1&wy=" + (danji_or_wangyou - 1);
            recommened_games_url = "http://api.example/app_api.asp?t=recommendapp&cl=" + fenleiID + "&re=1&wy=" + (danji_or_wangyou - 1);
            order_games_url = "http://api.example/app_api.asp?t=newapp&cl=" + fenleiID + "&re=2&wy=" + (danji_or_wangyou - 1);
        } else if (danji_or_wangyou == 3) {
            // A fenleiID of -1 switches to a date query built from the newgame_data extra: hot
            // uses wy=1, new uses wy=0, and the third tab uses re=2 with no wy. Modes 3 to 5 set
            // no order URL.
            if (fenleiID == -1) {
                hot_games_url = "http://api.example/app_api.asp?t=newapp&day=" + dateTime + "&re=1&wy=1";
                new_games_url = "http://api.example/app_api.asp?t=newapp&day=" + dateTime + "&re=1&wy=0";
                recommened_games_url = "http://api.example/app_api.asp?t=newapp&day=" + dateTime + "&re=2";
            } else {
                hot_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=1&wy=1" + addthelabelID();
                new_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=1&wy=0" + addthelabelID();
                recommened_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=2" + addthelabelID();
            }

        } else if (danji_or_wangyou == 4) {
            // Mode 4 fixes wy=1 on every tab, and mode 5 below fixes wy=0. Only the second tab
            // uses newapp.
            hot_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=1&wy=1" + addthelabelID();
            new_games_url = "http://api.example/app_api.asp?t=newapp&cl=" + fenleiID + "&re=1&wy=1" + addthelabelID();
            recommened_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=2&wy=1" + addthelabelID();
        } else if (danji_or_wangyou == 5) {
            hot_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=1&wy=0" + addthelabelID();
            new_games_url = "http://api.example/app_api.asp?t=newapp&cl=" + fenleiID + "&re=1&wy=0" + addthelabelID();
            recommened_games_url = "http://api.example/app_api.asp?t=topapp&cl=" + fenleiID + "&re=2&wy=0" + addthelabelID();
        }

        // List order fixes tab positions: type 1 is index 0, type 2 is index 1, and so on, which
        // setTabText relies on when it calls getTabAt(type - 1).
        mFragments.add(GameLabelFragment.newInstance(1, hot_games_url, danji_or_wangyou));
        mFragments.add(GameLabelFragment.newInstance(2, new_games_url, danji_or_wangyou));
        mFragments.add(GameLabelFragment.newInstance(3, recommened_games_url, danji_or_wangyou));
        // Modes 3 and above get three pages and their own title array. Lower modes add a fourth
        // order page and use the four-title array.
        if (danji_or_wangyou == 3) {
            mtitles = getResources().getStringArray(R.array.label_tab_array2);
        } else if (danji_or_wangyou > 3) {
            mtitles = getResources().getStringArray(R.array.label_tab_array3);
        } else {
            mFragments.add(GameLabelFragment.newInstance(4, order_games_url, danji_or_wangyou));
            mtitles = getResources().getStringArray(R.array.label_tab_array);
        }
        vp_content.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(mtitles)));
        mTab.setupWithViewPager(vp_content);
        // The limit is at least the page count minus one, so every page is kept alive instead of
        // being rebuilt on swipe.
        if (danji_or_wangyou < 3) {
            vp_content.setOffscreenPageLimit(4);
        } else {
            vp_content.setOffscreenPageLimit(3);
        }

    }

    /**
     * Type 1 to 4 maps to tab index type - 1. Below mode 3 the title is built with the count, so
     * type 2 with size 15 gives "最新 (15)". From mode 3 up, the resource title is used unchanged.
     * When fenleiID is -1, "(size)" is appended again, so a title plus size 8 ends in "(8)". Type
     * 4 exists only when initData added the fourth page.
     */
    public void setTabText(int type, int size) {
        String tabStr = null;
        switch (type) {
            case 1:
                if (danji_or_wangyou >= 3) {
                    tabStr = mtitles[0];
                } else {
                    tabStr = "热门 (" + size + ")";
                }
                break;
            case 2:
                if (danji_or_wangyou >= 3) {
                    tabStr = mtitles[1];
                } else {
                    tabStr = "最新 (" + size + ")";
                }
                break;
            case 3:
                if (danji_or_wangyou >= 3) {
                    tabStr = mtitles[2];
                } else {
                    tabStr = "推荐 (" + size + ")";
                }
                break;
            case 4:
                tabStr = "预约 (" + size + ")";
                break;
        }
        if (fenleiID == -1) {
            tabStr = tabStr + "(" + size + ")";
        }
        if (mTab != null && tabStr != null) {
            mTab.getTabAt(type - 1).setText(tabStr);
        }
    }

    /**
     * Dispatches clicks by view id. Search opens GiftGuideActivity and the download icon opens
     * DownLoadListActivity, both with no transition animation.
     */
    public void label(View view) {
        switch (view.getId()) {
            case R.id.game_label_back_img:
                onBackPressed();
                break;
            case R.id.iv_game_label_search:
                Intent intent2 = new Intent(this, GiftGuideActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                break;
            case R.id.game_label_down_num_img:
                Intent intent = new Intent(GameDownDetailLabelActivity.this, DownLoadListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, and then the left-to-right exit animation replaces the
        // default transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,
                R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the event started in initView and attaches CommonUtil.getZhuGeJson() as its
        // properties.
        ZhugeSDK.getInstance().endTrack("游戏标签点击跳转界面",CommonUtil.getZhuGeJson());
        System.gc();
    }
}
