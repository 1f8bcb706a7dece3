/*
 * Shows nine daily tabs ending at a chosen day, each backed by its own fragment keyed by a
 * "yyyy-MM-dd" date. initView fixes the end date from the launching intent, or from the current
 * time, and initData then builds tab titles, day numbers and fragments from that date in one loop,
 * so the three lists stay index-aligned. Picking today or an earlier day in the calendar dialog
 * finishes this screen and starts a new instance carrying the picked date. The toolbar icons open
 * GiftGuideActivity and DownLoadListActivity, and a badge on the download icon can show a count of
 * unfinished downloads.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.shouyeFragts.newgameday_fragment;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.maning.calendarlibrary.MNCalendar;
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener;
import com.maning.calendarlibrary.model.Lunar;
import com.maning.calendarlibrary.model.MNCalendarConfig;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class newGameEveydayActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout ll_action_bar;
    private ImageView iv_newgame_back;
    private RelativeLayout rl_newgame_calander;
    private TextView tv_newgame_calander;
    private ImageView iv_newgame_down;
    private LinearLayout eachday_search;
    private XTabLayout id_daytime_tablayout;
    private ViewPager id_daytime_viewpager;

    /**
     * Tab titles, rebuilt in initData by splitting a comma-joined string, one per date in
     * daytimeLsit.
     */
    private String[] mTitles = new String[]{};

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private MyViewPagerAdapter mViewPagerAdapter;
    private Intent tiaozhuan;
    private Context mcontext = this;
    private BadgeView badgeView;
    private int count;
    private int finishcount;
    public Gson gson;
    /**
     * Start time in milliseconds, set in initView; onDestroy reports the time elapsed since then.
     */
    private long begin = 0;
    private String timeArayyStrings = "";
    /**
     * The nine dates as "yyyy-MM-dd" strings, oldest first; each one is handed to one fragment.
     */
    private List<String> daytimeLsit = new ArrayList<String>();
    public HttpUtils utils;
    /**
     * Day-of-month strings without a leading zero, index-aligned with the tabs so that
     * onPageSelected can show the selected page's day.
     */
    private List<String> thedaynum = new ArrayList<String>();
    /**
     * Set once the offscreen limit, page listener and tab binding have been applied, so a repeated
     * initData call on this instance does not add the page listener twice.
     */
    private boolean iszouguo = false;
    private SimpleDateFormat formatter;
    private String dateString;
    private String[] split;
    private String month;
    private String daytime;
    private int day;
    /**
     * Date read from the intent extra "theclikc_date"; it is null when no date was picked, and
     * that is the case in which the last tab gets the today label.
     */
    private Date theclikc_date;
    /**
     * Last day of the nine-day range: the picked date, or the current time.
     */
    private Date currentdate;
    private AlertDialog alertDialog;
    private SimpleDateFormat formatToGetapps;
    private String[] todaytimes;
    private Calendar calendar;
    private String haveClike;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_game_eveyday;
    }

    /**
     * Sends the time spent on this screen, measured from begin, as the value of an analytics
     * event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //友盟统计时间
        MobclickAgent.onEventValue(this, "64", null, (int) (System.currentTimeMillis() - begin));

    }

    @Override
    protected void initView() {
        begin = System.currentTimeMillis();
        // Starts a timed analytics track; onBackPressed ends it under the same name.
        ZhugeSDK.getInstance().startTrack("[new]首页-新游");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_newgame_back = (ImageView) findViewById(R.id.iv_newgame_back);
        rl_newgame_calander = (RelativeLayout) findViewById(R.id.rl_newgame_calander);
        tv_newgame_calander = (TextView) findViewById(R.id.tv_newgame_calander);
        iv_newgame_down = (ImageView) findViewById(R.id.iv_newgame_down);
        id_daytime_tablayout = (XTabLayout) findViewById(R.id.id_daytime_tablayout);
        id_daytime_viewpager = (ViewPager) findViewById(R.id.id_daytime_viewpager);
        eachday_search = (LinearLayout) findViewById(R.id.ll_newgame_eachday_search);

        //小红点
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_newgame_down);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);// 这只红点的位置

        gson = new Gson();
        // Sets connection and socket timeouts of 5000 ms each, and a cache expiry of 0 so that
        // cached responses expire at once.
        utils = new HttpUtils();
        //设置超时等基础设置
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        theclikc_date = (Date) getIntent().getSerializableExtra("theclikc_date");
        if (theclikc_date == null) {
            currentdate = new Date();
        } else {
            currentdate = theclikc_date;
        }
        initSkin();
    }

    /**
     * Colors the status bar, action bar and tab strip with the night color in night mode, and with
     * the current skin color otherwise.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(newGameEveydayActivity.this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            id_daytime_tablayout.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(newGameEveydayActivity.this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            id_daytime_tablayout.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        iv_newgame_back.setOnClickListener(this);
        rl_newgame_calander.setOnClickListener(this);
        iv_newgame_down.setOnClickListener(this);
        eachday_search.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // "MM.dd" feeds the tab titles, while "yyyy-MM-dd" feeds the fragments and the date check
        // in the calendar dialog.
        formatter = new SimpleDateFormat("MM.dd");
        formatToGetapps = new SimpleDateFormat("yyyy-MM-dd");
        // Clearing first keeps the lists from growing if initData runs again.
        timeArayyStrings = "";
        daytimeLsit.clear();
        mFragments.clear();
        thedaynum.clear();
        // i counts down from 8 to 0, which gives nine dates from currentdate minus 8 days up to
        // currentdate, oldest first.
        for (int i = 8; i > -1; i--) {
            calendar = Calendar.getInstance();
            calendar.setTime(currentdate);
            calendar.add(calendar.DATE, -i);
            dateString = formatter.format(calendar.getTime());
            split = dateString.split("\\.");
            month = split[0];
            daytime = split[1];
            // Leading zeros are stripped, so a formatted value "03.05" becomes month "3" and day
            // "5", and its title becomes "3月5日,".
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            if (daytime.startsWith("0")) {
                daytime = daytime.substring(1);
            }
            //解决如果是今天点进来 展示日历的 、特殊处理
            if (i == 0 && theclikc_date == null) {
                timeArayyStrings += "今天";
                todaytimes = formatToGetapps.format(calendar.getTime()).split("-");
            } else {
                timeArayyStrings += month + "月" + daytime + "日" + ",";
            }
            thedaynum.add(daytime);
            daytimeLsit.add(formatToGetapps.format(calendar.getTime()));
        }
        mTitles = timeArayyStrings.split(",");
        for (String daytime : daytimeLsit) {
            mFragments.add(newgameday_fragment.newInstance(daytime));
        }
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        id_daytime_viewpager.setAdapter(mViewPagerAdapter);
        //解决 重复设置
        if (!iszouguo) {
            iszouguo = true;
            // Keeps up to three pages on each side of the current one alive.
            id_daytime_viewpager.setOffscreenPageLimit(3);
            id_daytime_viewpager.addOnPageChangeListener(this);
            id_daytime_tablayout.setupWithViewPager(id_daytime_viewpager);     //将ViewPager和TabLayout绑定
        }
        // The list size (9) is one past the last index; ViewPager clamps it to the last page, so
        // the newest day is shown first.
        id_daytime_viewpager.setCurrentItem(daytimeLsit.size());
    }

    /**
     * Ends the track begun in initView and closes the screen with the left-to-right animation; the
     * back icon also comes through here, so both exits end the track.
     */
    @Override
    public void onBackPressed() {
        ZhugeSDK.getInstance().endTrack("[new]首页-新游", CommonUtil.getZhuGeJson());
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newgame_back:
                //返回 回来页面
                onBackPressed();
                break;
            case R.id.ll_newgame_eachday_search:
                //跳转到礼包主页
                tiaozhuan = new Intent(this, GiftGuideActivity.class);
                startActivity(tiaozhuan);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.rl_newgame_calander:
                showCalander();
                break;
            case R.id.iv_newgame_down:
                tiaozhuan = new Intent(this, DownLoadListActivity.class);
                startActivity(tiaozhuan);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            default:
                break;
        }
    }

    private void showCalander() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View theview = View.inflate(this, R.layout.newgame_calender_dialog, null);
        MNCalendar mnCalendar = (MNCalendar) theview.findViewById(R.id.mnCalendar);
        // A picked date becomes the calendar's start time, so the dialog opens at the day being
        // shown.
        if (theclikc_date != null) {
            mnCalendar.settheStartTime(theclikc_date);
        }
        MNCalendarConfig build = new MNCalendarConfig.Builder()
                .setMnCalendar_colorWeek("#333333")
                .setMnCalendar_colorSolar("#333333")
                .setMnCalendar_colorTodayBg("#ffb900")
                .setMnCalendar_colorOtherMonth("#999999")
                .setMnCalendar_showLunar(false)
                .setMnCalendar_showWeek(true)
                .setMnCalendar_showTitle(true)
                .build();
        mnCalendar.setConfig(build);
        //设置监听
        mnCalendar.setOnCalendarItemClickListener(new OnCalendarItemClickListener() {
            // The two "yyyy-MM-dd" strings order the same as their dates, because every field is
            // fixed-width and the most significant field comes first. alertDialog is assigned by
            // builder.show before any item can be clicked.
            @Override
            public void onClick(Date date, Lunar lunar) {
                //判断 时间是否大于当前时间、如果是本月之后的日期。不让点
                // Rejects any date after today, compared as "yyyy-MM-dd" strings.
                if (formatToGetapps.format(date).compareTo(formatToGetapps.format(new Date())) <= 0) {
                    //关闭dialog
                    alertDialog.dismiss();
                    //以选中的日期重新打开本页面
                    Intent myintent = new Intent(mcontext, newGameEveydayActivity.class);
                    // The current screen is finished and a new one is started with the picked
                    // date, so initView and initData rebuild all nine tabs around that date;
                    // passing 0 and 0 to overridePendingTransition makes the swap without
                    // animation.
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("theclikc_date", date);
                    finish();
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onLongClick(Date date) {

            }
        });
        builder.setView(theview);
        // show returns the dialog; keeping it in a field lets the item listener dismiss it.
        alertDialog = builder.show();
        // A fully transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
    }

    /*设置新的时间*/
    public void setthenewdate(Date date) {

    }

    /**
     * Returns the day after date, found by adding one DATE unit with Calendar.
     */
    public Date getLastDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();

    }

    /**
     * The badge count is the number of entries in downloadInfoMap minus the number in finishApps,
     * floored at zero: 5 and 2 give 3, while 2 and 5 give 0.
     */
    public void setThebadage() {
        count = DownloadManager.getInstance().downloadInfoMap.size();// app总数
        finishcount = DownloadManager.getInstance().finishApps.size();//已完成下载数量
        if (count - finishcount < 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(count - finishcount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the selected tab's day of month in the calendar label, read from thedaynum by the same
     * index.
     */
    @Override
    public void onPageSelected(int position) {
        if (thedaynum != null) {
            if (tv_newgame_calander != null) {
                if (thedaynum.size() >= position) {
                    tv_newgame_calander.setText(thedaynum.get(position));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
