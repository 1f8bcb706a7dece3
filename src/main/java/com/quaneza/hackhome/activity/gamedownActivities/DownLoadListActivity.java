/*
 * Lists download tasks from the DownloadManager singleton, split into unfinished and finished
 * lists that feed one DownLoadlistAdapter. initData rebuilds both lists from the manager's map on
 * each call, and the adapter calls it again through its datachange callback. The adapter is
 * created once and is only notified after that. onResume asks the adapter to run its finish check
 * and toggles a hint that leads to SettingActivity. A tracking session is opened in initView and
 * closed in onDestroy under the same label.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.wodeActivities.SettingActivity;
import com.quaneza.hackhome.adapter.DownLoadlistAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DownLoadListActivity extends BasicActivity {
    private ImageView download_list_back;
    private TextView tv_nodownloadtask;
    private LinearLayout ll_zidong_tishi;
    private TextView tv_setting_hint;
    private DownLoadlistAdapter downLoadlistAdapter;
    private DownloadInfo downloadinfo;

    /**
     * Holds tasks whose state is not STATE_FINISH. The adapter receives these same list objects,
     * so initData clears and refills them in place rather than replacing them.
     */
    public List<DownloadInfo> OnDownloadlist = new ArrayList<>();
    public List<DownloadInfo> finishloadlist = new ArrayList<>();
    private ListView down_load_list;
    private LinearLayout ll_action_bar;

    private Collection<DownloadInfo> collections;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_load_list;
    }

    protected void initView() {
        // Opens the tracking session that onDestroy closes with the same label.
        ZhugeSDK.getInstance().startTrack("下载管理");
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        download_list_back = (ImageView) findViewById(R.id.download_list_back);
        down_load_list = (ListView) findViewById(R.id.download_list);
        tv_nodownloadtask = (TextView) findViewById(R.id.tv_nodownloadtask);
        ll_zidong_tishi = (LinearLayout) findViewById(R.id.ll_zidong_tishi);
        tv_setting_hint = (TextView) findViewById(R.id.tv_setting_hint);

        down_load_list.setDivider(new ColorDrawable(Color.WHITE));
        // A divider height of 0 hides the dividers between rows.
        down_load_list.setDividerHeight(0);

        LinearLayout bar = (LinearLayout) findViewById(R.id.action_bar);
        // An alpha of 255 makes the action bar background fully opaque.
        bar.getBackground().setAlpha(255);

        initSkin();
    }
    private void initSkin() {
        // Night mode uses the night action-bar color for the status bar, the bar and the hint
        // text; otherwise all three use the skin color.
        if (SkinManager.isNightMode()){
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_setting_hint.setTextColor(SkinManager.getNightActionBarColor());
        }else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            tv_setting_hint.setTextColor(SkinManager.getSkinColor());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.dataCopy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until initData has found at least one download; after that,
        // chechThefinish runs each time the screen returns.
        if (downLoadlistAdapter != null) {
            downLoadlistAdapter.chechThefinish();
        }
        if (ll_zidong_tishi!=null){
            // The hint shows only when the accessibility setting is off and the "is_instal_jingmo"
            // preference is false (default false); either one being on hides it.
            if (!CommonUtil.isAccessibilitySettingsOn(App.context) && !spUtil.getBoolean(this, "is_instal_jingmo",false)) {
                ll_zidong_tishi.setVisibility(View.VISIBLE);
            }else {
                ll_zidong_tishi.setVisibility(View.GONE);
            }
        }

    }
    protected void initListener(){
        download_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Uses the same slide-out animation as onBackPressed, so both ways of leaving look
                // alike.
                overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
            }
        });
        ll_zidong_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent=new Intent(App.context,SettingActivity.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("下载管理", CommonUtil.getZhuGeJson());
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }

    public void initData(){
        // With an empty map, only the "no tasks" text is shown and the list is hidden; the
        // adapter, if any, is left unchanged.
        if (DownloadManager.getInstance().getDownloadMap().size() == 0) {
            tv_nodownloadtask.setVisibility(View.VISIBLE);
            down_load_list.setVisibility(View.GONE);

        } else {
            collections = DownloadManager.getInstance().getDownloadMap().values();
            Iterator<DownloadInfo> it = collections.iterator();
            // Clearing first lets repeated calls rebuild both lists without duplicates; their
            // order follows the iteration order of the map's values.
            OnDownloadlist.clear();
            finishloadlist.clear();
            while (it.hasNext()) {
                downloadinfo = it.next();
                // E.g. three tasks with one finished give finishloadlist one entry and
                // OnDownloadlist two.
                if (downloadinfo.getState() == DownloadManager.STATE_FINISH) {
                    finishloadlist.add(downloadinfo);
                } else {
                    OnDownloadlist.add(downloadinfo);
                }
            }

            // Created only on the first non-empty call; later calls just notify it that the
            // refilled lists changed.
            if (downLoadlistAdapter == null) {
                downLoadlistAdapter = new DownLoadlistAdapter(this, OnDownloadlist, finishloadlist,new DownLoadListActivity());
                downLoadlistAdapter.setDatachangeListnner(new DownLoadlistAdapter.DatachangeListnner() {
                    @Override
                    public void datachange() {
                        // Re-running initData here rebuilds the lists whenever the adapter reports
                        // a change.
                        initData();
                    }

                    @Override
                    public void clickAppinfo(AppInfo appinfo) {
                        Intent myintent=new Intent(App.context,GameDowndetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("appinfo",appinfo);
                        myintent.putExtras(bundle);
                        myintent.putExtra("id",appinfo.getID());
                        startActivity(myintent);
                        // Opens the detail page for the tapped app, which receives the app as
                        // serializable "appinfo" and its ID as "id", then closes this screen with
                        // no transition.
                        finish();
                        overridePendingTransition(0,0);
                    }

                    @Override
                    public void websiteDown(String url) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Targets the stock browser by class name. If that activity is not
                        // installed, any app that handles the link is used instead.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setComponent(null);
                            // If no app handles the link either, the exception is ignored and the
                            // tap does nothing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    }
                });
                down_load_list.setAdapter(downLoadlistAdapter);
            } else {
                downLoadlistAdapter.notifyDataSetChanged();
            }
        }
    }
}
