/*
 * Shows one game topic. It reads the topic id from the launching intent, fetches the topic's JSON
 * with a GET request, fills a list header with the banner, title and description, and lists the
 * topic's apps through appInfosAdapter. A badge on the download icon shows how many downloads are
 * unfinished. It is recalculated on resume, when DownloadManager reports a finish, and when the
 * adapter signals a change. initListener uses mAdapter, which is created in initView, so initView
 * must run first.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameTopicDetailBean;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class youxiTopicDetailActivity extends BasicActivity {
    private static final String TAG = "---->>>";
    private int mGameId;
    private ListView mGameList;
    /**
     * Backing list shared with mAdapter. Because the header view takes list position 0, a list
     * position maps to index position minus one here.
     */
    private List<AppInfo> mDatas = new ArrayList<>();
    private ImageView mTopicTopImg;
    private TextView mTopicTitle;
    private TextView mTopicBigTitle;
    private TextView mTopicDescipeTxt;
    private appInfosAdapter mAdapter;
    private ImageView my_search;
    private ImageView mDownLoad;
    private BadgeView badgeView;
    /**
     * Snapshot sizes used only to compute the badge number.
     */
    private int count;
    private int finishcount;
    private LinearLayout mProProgress;
    private ProgressWheel pg_wheel;

    private LinearLayout ll_action_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youxi_topic_detail;
    }

    @Override
    protected void initView() {
        Intent mIntent = getIntent();
        // A missing "typeCode" extra gives 0, and that 0 is then sent as the id in the request
        // URL.
        mGameId = mIntent.getIntExtra("typeCode", 0);
        mGameList = (ListView) findViewById(R.id.youxi_topic_detail_list_view);
        ll_action_bar = (LinearLayout)findViewById(R.id.top_bar);
        // The header is inflated without a parent and added through addHeaderView, so it sits
        // above the app rows and scrolls with them.
        View headView = LayoutInflater.from(this).inflate(R.layout.youxi_topic_detail_head, null);
        mTopicTopImg = (ImageView) headView.findViewById(R.id.topic_detail_big_img);
        mTopicBigTitle = (TextView) headView.findViewById(R.id.topic_detail_big_title_txt);
        mTopicDescipeTxt = (TextView) headView.findViewById(R.id.topic_detail_describe_txt);
        mTopicTitle = (TextView) findViewById(R.id.youxi_topic_detail_name_txt);
        my_search = (ImageView) findViewById(R.id.youxi_topic_detail_search);
        mDownLoad = (ImageView) findViewById(R.id.youxi_topic_detail_download_img);
        badgeView = new BadgeView(this);
        badgeView.setTargetView(mDownLoad);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        mProProgress = (LinearLayout) findViewById(R.id.ll_the_progress);
        pg_wheel = (ProgressWheel)findViewById(R.id.pg_wheel);
        // The header is added before setAdapter, which ListView required before API 19.
        mGameList.addHeaderView(headView);
        mAdapter = new appInfosAdapter(this, mDatas);
        mGameList.setAdapter(mAdapter);

        initSkin();
    }

    /**
     * 选择不同皮肤切换不同颜色
     */
    private void initSkin() {
        // In night mode the progress wheel, status bar and top bar all take the night colour.
        // Otherwise the bars take the skin colour, and the wheel takes it only while a skin change
        // is active; if not, it falls back to pg_wheel_color.
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume so it reflects downloads started or finished on
        // other screens.
        CommonUtil.keepdownload();
        setBadgeViewNumber();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.dataCopy();
    }

    /**
     * The badge shows entries in downloadInfoMap minus entries in finishApps, clamped at zero. For
     * example, 5 entries with 2 finished shows 3, while 1 entry with 3 finished shows 0 instead of
     * -2.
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

    @Override
    protected void initListener() {
        // Refreshes the badge when DownloadManager signals that a download has finished.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setBadgeViewNumber();
            }
        });
        // Refreshes the badge when the adapter signals a change in download count, for example
        // after a row starts a download.
        mAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                setBadgeViewNumber();
            }
        });
        mGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so it is ignored. Position 3 opens mDatas.get(2).
                if (position != 0) {
                    Intent intent = new Intent(youxiTopicDetailActivity.this, GameDowndetailActivity.class);
                    AppInfo appInfo = mDatas.get(position - 1);
                    // The whole AppInfo travels as an extra, so it must be Serializable or
                    // Parcelable. Its ID is also sent on its own.
                    intent.putExtra("appinfo", appInfo);
                    intent.putExtra("id", appInfo.getID());
                    startActivity(intent);
                    // Passing 0 and 0 turns off the activity transition animation.
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String url = "http://appstore.example/app_api.asp?t=ztview&id=" + mGameId;
        loadData(url);
    }

    private void loadData(String url) {
        // When offline, no request is made: the spinner is hidden and the failure dialog is shown.
        if (NetStateAndFailDialog.isNetworkAvailable(youxiTopicDetailActivity.this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The spinner is hidden first on each callback path, so it never stays visible
                    // after a response.
                    mProProgress.setVisibility(View.GONE);
                    String rootJson = responseInfo.result;
                    // An empty body, a null parse result or a null app list leaves the header and
                    // list blank, with only the spinner removed.
                    if (!TextUtils.isEmpty(rootJson)) {
                        GameTopicDetailBean gameTopicDetailBean = JsonUtils.getGson().fromJson(rootJson, GameTopicDetailBean.class);
                        if (gameTopicDetailBean != null) {
                            if (gameTopicDetailBean.getAppList() != null) {
                                // The banner loads only when its URL is non-empty, but the title
                                // backdrop is applied in every case.
                                if (!TextUtils.isEmpty(gameTopicDetailBean.getBannerimage())) {
                                    ImageLoadUtils.load(youxiTopicDetailActivity.this, gameTopicDetailBean.getBannerimage(), mTopicTopImg);
                                }
                                mTopicBigTitle.setBackgroundResource(R.drawable.ico_game_topic_title_back);
                                mTopicBigTitle.setText(gameTopicDetailBean.getTitle());
                                mTopicDescipeTxt.setText(gameTopicDetailBean.getText());
                                String[] keys = gameTopicDetailBean.getKey() == null ? new String[0] : gameTopicDetailBean.getKey().split(",");
                                if (keys != null && 2 <= keys.length) {
                                    String space = keys[0] + " , " + keys[1];
                                }
                                // The same topic title is also shown in the top bar.
                                mTopicTitle.setText(gameTopicDetailBean.getTitle());
                                // Rows are appended to whatever mDatas already holds, and
                                // notifyDataSetChanged then redraws the list.
                                mDatas.addAll(gameTopicDetailBean.getAppList());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    mProProgress.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(youxiTopicDetailActivity.this);
                }
            });
        } else {
            mProProgress.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(youxiTopicDetailActivity.this);
        }
    }

    /**
     * The public signature taking a View is the form an android:onClick layout attribute needs.
     * Clicks are routed by view id.
     */
    public void label(View view) {
        switch (view.getId()) {
            case R.id.youxi_topic_detail_back_img:
                onBackPressed();
                break;
            case R.id.youxi_topic_detail_search:
                // The search icon opens GiftGuideActivity with no transition animation.
                Intent tiaozhuan = new Intent(this, GiftGuideActivity.class);
                startActivity(tiaozhuan);
                overridePendingTransition(0, 0);
                break;
            case R.id.youxi_topic_detail_download_img:
                Intent intent = new Intent(this, DownLoadListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The left-to-right slide is set after finishing, so the closing of this screen uses it.
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
}
