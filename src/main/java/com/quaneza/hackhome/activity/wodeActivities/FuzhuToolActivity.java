/*
 * Shows a pull-to-refresh list of tool apps fetched as JSON from a remote endpoint, with a
 * download button whose badge counts unfinished downloads. Both initData and the refresh gesture
 * call requestData, whose success callback hands the response to pulldata, which either builds the
 * adapter or swaps its list. The badge is recomputed by setThebadage from the shared
 * DownloadManager singleton whenever a download finishes, the adapter reports a change, or the
 * screen resumes. The finish listener registered in initView is replaced with NO_FINISH_LISTENER
 * in onDestroy, so the singleton stops calling back into this closed activity.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.FuzhuListAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhuge.analysis.stat.ZhugeSDK;

public class FuzhuToolActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout ll_fuzhu_title;
    private ImageView iv_fuzhu_back;
    private ImageView iv_fuzhu_download;
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private FuzhuListAdapter listAdapter;
    private BadgeView badgeView;
    /**
     * count and finishcount only hold the figures from the last setThebadage call and are
     * overwritten on each call.
     */
    private int count;
    private int finishcount;

    @Override
    protected int getLayoutId() {
        return R.layout.fuzhutools_activity;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("我的-辅助工具");
        ll_fuzhu_title = (LinearLayout) findViewById(R.id.ll_fuzhu_title);
        iv_fuzhu_back = (ImageView) findViewById(R.id.iv_fuzhu_back);
        iv_fuzhu_download = (ImageView) findViewById(R.id.iv_fuzhu_download);
        badgeView = new BadgeView(this);
        badgeView.setTargetView(iv_fuzhu_download);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        listview = (ListView) findViewById(R.id.fuzhu_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fuzhu_refresh);
        refreshLayout.setColorSchemeResources(R.color.refresh_orange, R.color.refresh_green, R.color.refresh_blue);
        // The spinner stays on until a request callback in requestData turns it off, on success or
        // on failure.
        refreshLayout.setRefreshing(true);
        initSkin();
        // Downloads finishing while this screen is open update the badge through this listener;
        // onDestroy removes it again.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setThebadage();
            }
        });

    }

    public void initSkin() {

        if (SkinManager.isNightMode()) { // 夜间模式下
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_fuzhu_title.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_fuzhu_title.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    public void setThebadage() {
        // badgeView is only created in initView, so this check keeps an earlier call from failing.
        if (badgeView != null) {
            count = DownloadManager.getInstance().downloadInfoMap.size();
            finishcount = DownloadManager.getInstance().finishApps.size();
            // The badge shows recorded downloads minus finished ones, clamped at zero: 5 entries
            // in downloadInfoMap and 2 in finishApps show 3, while 2 and 3 would give -1 and show
            // 0.
            if (count - finishcount < 0) {
                badgeView.setBadgeCount(0);
            } else {
                badgeView.setBadgeCount(count - finishcount);
            }

        }
    }

    @Override
    protected void initListener() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull runs the same fetch as the first load, so the list is replaced rather
                // than extended.
                initData();
            }
        }); iv_fuzhu_back.setOnClickListener(this);
        iv_fuzhu_download.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The response is parsed as a bendiAppsbean whose applist feeds the adapter.
        String toolUrl = "http://tools.example/app_api.asp?t=toolapp";
        requestData(toolUrl);

    }

    private void requestData(String toolUrl) {

        myhttpClient.get(toolUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                // Stopping the spinner here and in onFailure keeps a finished request from leaving
                // it spinning.
                refreshLayout.setRefreshing(false);
                pulldata(jsons);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                refreshLayout.setRefreshing(false);
                MyToast.safeShow(FuzhuToolActivity.this, "数据加载失败,请刷新重试!", Toast.LENGTH_LONG);
            }
        });
    }

    private void pulldata(String jsons) {
        // If parsing yields null or an empty applist, nothing is changed and the list already
        // shown stays as it is.
        bendiAppsbean fuzhulist = myhttpClient.pulljsonData(jsons, bendiAppsbean.class);
        if (fuzhulist != null) {
            if (fuzhulist.applist != null && fuzhulist.applist.size() != 0) {
                // The adapter is created once; later refreshes assign its appList and notify, so
                // the ListView and the badge callback stay attached.
                if (listAdapter == null) {
                    listAdapter = new FuzhuListAdapter(FuzhuToolActivity.this, fuzhulist.applist);
                    // The adapter calls back here when its download numbers change, keeping the
                    // badge in step with the rows.
                    listAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                        @Override
                        public void shownumber() {
                            setThebadage();
                        }
                    });
                    listview.setAdapter(listAdapter);
                } else {
                    listAdapter.appList = fuzhulist.applist;
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent myintent;
        switch (v.getId()) {
            case R.id.iv_fuzhu_back:
                this.onBackPressed();
                break;
            case R.id.iv_fuzhu_download:

                myintent = new Intent(this, DownLoadListActivity.class);
                startActivity(myintent);
                // The download list slides in right to left, and onBackPressed uses the
                // left-to-right pair for the reverse motion.
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("我的-辅助工具", CommonUtil.getZhuGeJson());
        // Without this reset, the shared DownloadManager would keep a listener that updates the
        // badge of a destroyed activity.
        DownloadManager.getInstance().setFinishlistnner(DownloadManager.NO_FINISH_LISTENER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on return so download state changed while another screen was in front
        // shows up, and the badge is recomputed for the same reason.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        setThebadage();
    }
}
