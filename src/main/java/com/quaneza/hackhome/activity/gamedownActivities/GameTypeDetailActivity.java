/*
 * Shows a paged list of games for one category, with a grid of category labels at the top and a
 * filter panel for package size, network type and game label. getLayoutId stores the intent's
 * child index, group name and label list, which initView and initData then read; initData fills
 * the grid and asks for the first page through addGames. Non-empty replies go to formatDatas,
 * which parses them with Gson and either replaces the list (mode CODE_ZERO) or appends a page
 * (mode LOADMORE), with page and pageCount deciding when load-more stops. The filter choices live
 * in softSizeindex, internetindex and labelindex, where -1 means no choice, and the hot and new
 * tabs, the confirm button and load-more all rebuild the query from them.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.adapter.GridArrayAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameTypeBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * Registers itself as the click listener for the filter chips, the hot and new tabs, the confirm
 * button and the toolbar icons, so onClick tells them apart by view id.
 */
public class GameTypeDetailActivity extends BasicActivity implements View.OnClickListener {

    public static final String TAG = "----GAME->>>>";
    private TextView mGroupNameTxt;
    private ImageView mBackImg, mSearch, mDown;
    private GridView mLabelGrid;

    /**
     * Items of the most recent reply that had any; formatDatas replaces this reference on each
     * such reply and hands it to the adapter when the adapter is first built or on a first-page
     * reload.
     */
    private List<AppInfo> mGamesDatas = new ArrayList<>();

    private GridArrayAdapter mArrayAdapter;
    private GameDownDetailLabelActivity mdw;
    private ZrcListView mGameList;
    private appInfosAdapter mGamesAdapter;

    private String mGroupName;
    /**
     * Labels of the category from the "group" extra; initData shows at most the first six of them
     * in the grid.
     */
    private List<GameTypeBean.ItemsBeanX.ItemsBean> mLabelDatas;
    /**
     * Grid titles and label ids kept in parallel: index 0 is the "全部" entry with id 0, and index
     * i+1 holds mLabelDatas entry i, so a grid position is also an index into both lists.
     */
    private ArrayList<String> mLabelListStr = new ArrayList<>();
    private ArrayList<Integer> mLabelId = new ArrayList<>();

    private HttpUtils mHttpUtils;
    private Gson mGson;
    /**
     * Starts as the intent's child index and is turned into a grid position in initView, which
     * initData then passes to addGames.
     */
    private int mChildIndex;
    private BadgeView mBadgeView;

    private ProgressWheel pg_wheel;

    private TextView tv_shaixuan10, tv_shaixuan9, tv_shaixuan8, tv_shaixuan7, tv_xuanze_sure,
            tv_youxifenlei_hot, tv_fenlei_youxi_text, tv_fenlei_new;
    private PercentLinearLayout  ll_leixing2, ll_anzhuangbao2,  ll_leixing1, ll_anzhuangbao1, ll_lianwang;
    /**
     * IDs of the rows now in the adapter; formatDatas rebuilds it after each update and checks it
     * during load-more so an item already shown is not added twice.
     */
    private ArrayList<Integer> newsIDs=new ArrayList<>();
    /**
     * page is the page number put into requests and pageCount the page total read from the last
     * first-page reply; zrcLoadMore stops once page passes pageCount. pagesize is set to 15 before
     * tab and confirm requests.
     */
    private int pagesize, page, pageCount,count,finishcount;
    private Context mcontext = this;
    private LinearLayout ll_gametype_shaixuan, ll_shaixuan_buju, ll_youxifenlei_pro,ll_action_with_grid;
    private ImageView iv_fenlei_jiantou;
    /**
     * CODE_ZERO means the next reply replaces the list and resets pageCount; LOADMORE, set only by
     * zrcLoadMore, means the reply is appended to the rows already shown.
     */
    public int mode;
    public final int LOADMORE = 1;
    /**
     * ishoturl picks the topapp list type when true and newapp when false; isloading is true while
     * a loadDatas request is pending and blocks grid taps meanwhile.
     */
    private boolean ishoturl = true,isloading;
    private String path, requestStr;
    /**
     * True while the filter panel is open, during which the list and the two tabs are hidden.
     */
    private boolean isOK;
    /**
     * Labels split on commas from the first item of a first-page reply; they fill up to four
     * filter chips, and labelindex indexes into them. A grid tap sets this back to null so the
     * next reply fills the chips again.
     */
    private String[] theLabels;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CHILD_INDEX_ALL = 10;
    /**
     * Filter choices by chip position, -1 when none: softSizeindex 0 to 3 indexes datasizefenlei
     * and settheMinMax, internetindex 0 or 1 indexes netfenlei and is sent as the wy value, and
     * labelindex 0 to 3 indexes theLabels.
     */
    private int softSizeindex,internetindex,labelindex;
    /**
     * View id of the chip now selected in each group, compared with the tapped id so a second tap
     * on the same chip clears the choice.
     */
    int dataSizeid, netLeixingid, youxiLeixingid;
    int theid;
    private String[] datasizefenlei={"20M以下","20M-50M","50M-100M","100M以上"};
    private String[] netfenlei={"单机","网游"};
    /**
     * Written by settheMinMax; earlier values stay in these fields, but only the bounds the chosen
     * range needs go into the query.
     */
    int min=0,max=0;

    /**
     * Starting state: filter panel closed, first-page mode, and no size, network or label choice.
     */
    public GameTypeDetailActivity() {
        isOK = false;
        mode = CODE_ZERO;
        softSizeindex =-1;
        internetindex =-1;
        labelindex =-1;
        min=0;
        max=0;
    }

    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        // The child index defaults to CHILD_INDEX_ALL (10) when the extra is absent; the "group"
        // extra is cast to the label list without a type check.
        mChildIndex = intent.getIntExtra("childIndex",CHILD_INDEX_ALL);
        mGroupName = intent.getStringExtra("groupName");
        mLabelDatas = (List<GameTypeBean.ItemsBeanX.ItemsBean>) intent.getSerializableExtra("group");
        return R.layout.activity_game_type_detail;
    }

    @Override
    protected void initView() {
        // Starts analytics timing for the screen under a name that onDestroy uses to end it.
        ZhugeSDK.getInstance().startTrack("游戏分类界面");
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Socket and connect timeouts of 7000 ms, a 3000 ms cache expiry for replies, and a pool
        // of one request thread, so this screen's requests run one after another.
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(3000);
        mHttpUtils.configRequestThreadPoolSize(1);
        mdw = new GameDownDetailLabelActivity();

        ll_action_with_grid = (LinearLayout) findViewById(R.id.ll_action_with_grid);
        ll_youxifenlei_pro = (LinearLayout) findViewById(R.id.ll_youxifenlei_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);

        ll_gametype_shaixuan = (LinearLayout) findViewById(R.id.ll_gametype_shaixuan);
        ll_shaixuan_buju = (LinearLayout) findViewById(R.id.ll_shaixuan_buju);
        iv_fenlei_jiantou = (ImageView) findViewById(R.id.iv_fenlei_jiantou);
        tv_fenlei_youxi_text = (TextView) findViewById(R.id.tv_fenlei_youxi_text);
        tv_youxifenlei_hot = (TextView) findViewById(R.id.tv_youxifenlei_hot);
        tv_fenlei_new = (TextView) findViewById(R.id.tv_fenlei_new);

        ll_anzhuangbao1 = (PercentLinearLayout) findViewById(R.id.ll_anzhuangbao1);
        ll_anzhuangbao2 = (PercentLinearLayout) findViewById(R.id.ll_anzhuangbao2);
        ll_lianwang = (PercentLinearLayout) findViewById(R.id.ll_lianwang);
        ll_leixing1 = (PercentLinearLayout) findViewById(R.id.ll_leixing1);
        ll_leixing2 = (PercentLinearLayout) findViewById(R.id.ll_leixing2);

        tv_xuanze_sure = (TextView) findViewById(R.id.tv_xuanze_sure);
        tv_shaixuan7 = (TextView) findViewById(R.id.tv_shaixuan7);
        tv_shaixuan8 = (TextView) findViewById(R.id.tv_shaixuan8);
        tv_shaixuan9 = (TextView) findViewById(R.id.tv_shaixuan9);
        tv_shaixuan10 = (TextView) findViewById(R.id.tv_shaixuan10);
        mLabelGrid = (GridView) findViewById(R.id.game_group_grid_view);
        mGameList = (ZrcListView) findViewById(R.id.game_child_list_view);
        // Must follow the lookup of mGameList, since it sets the footer and the load-more listener
        // on it.
        initZrclistview();

        mBackImg = (ImageView) findViewById(R.id.game_type_back_img);
        mSearch = (ImageView) findViewById(R.id.game_type_search_img);
        mDown = (ImageView) findViewById(R.id.game_type_down_img);
        // A badge on the download icon shows how many downloads are not yet finished;
        // setBadgeViewNumber keeps its number current.
        mBadgeView = new BadgeView(this);
        mBadgeView.setTargetView(mDown);
        mBadgeView.setBadgeGravity(Gravity.BOTTOM|Gravity.RIGHT);
        mGroupNameTxt = (TextView) findViewById(R.id.game_type_name_txt);

        int labelIndex;
        if(CHILD_INDEX_ALL !=mChildIndex){
            // The grid list puts "all" at index 0, so the incoming child index is shifted by one.
            // For example, childIndex 2 selects grid entry 3. CHILD_INDEX_ALL, the default when the extra
            // is missing, selects "all".
            labelIndex = mChildIndex+1;
            // Overwritten with the grid position so initData loads the same label that the grid
            // highlights.
            mChildIndex = labelIndex;
        }else{
            labelIndex = 0;
            mChildIndex = 0;
        }
        // mLabelListStr is still empty here; initData fills it and calls notifyDataSetChanged, so
        // the grid shows labels only after that. labelIndex marks the entry to highlight.
        mArrayAdapter = new GridArrayAdapter(this, R.layout.game_label_top_grid_item,R.id.game_grid_title, mLabelListStr,labelIndex);
        mLabelGrid.setAdapter(mArrayAdapter);
        ImageView emptyView = new ImageView(this);
        emptyView.setImageResource(R.drawable.empty_img);
        // Image the list shows while the adapter holds no rows.
        mGameList.setEmptyView(emptyView);
        // Keeps the layout's title when the extra is missing or empty.
        if(!TextUtils.isEmpty(mGroupName)){
            mGroupNameTxt.setText(mGroupName);
        }
        // DownloadManager calls back when a download finishes, so the badge updates while the
        // screen is open; onDestroy puts NO_FINISH_LISTENER back.
        DownloadManager.getInstance().setFinishlistnner(new DownloadManager.Finishlistnner() {
            @Override
            public void shownfinishi() {
                setBadgeViewNumber();
            }
        });
        initSkin();
    }

    /**
     * Colors the status bar, the header, the hot tab, the confirm button and the progress wheel:
     * night mode uses the night bar color, otherwise the skin color, with the confirm button and
     * wheel falling back to resource defaults when no custom skin is chosen.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            StatusBarUtil.setColor(this,SkinManager.getNightActionBarColor());
            ll_action_with_grid.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_youxifenlei_hot.setTextColor(SkinManager.getNightActionBarColor());
            tv_xuanze_sure.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else {
            if(SkinManager.isChangeSkin()){
                tv_xuanze_sure.setBackgroundColor(SkinManager.getSkinColor());
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else {
                tv_xuanze_sure.setBackground(CommonUtil.getDrawable(R.drawable.youxifenlei_text_sure));
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this,SkinManager.getSkinColor());
            ll_action_with_grid.setBackgroundColor(SkinManager.getSkinColor());
            tv_youxifenlei_hot.setTextColor(SkinManager.getSkinColor());
        }
    }

    private void zrcLoadMore() {
        // Posts the work with no delay to a Handler on the calling thread's looper, so it runs
        // after the list's load-more callback has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mode = LOADMORE;
                page++;
                // Each call moves to the next page first. For example with pageCount 3 and page 3,
                // page becomes 4, the footer stops and a toast replaces the request; pageCount 0,
                // left by an empty first page, stops at the first attempt.
                if (page > pageCount) {
                    mGameList.setLoadMoreSuccess();
                    mGameList.stopLoadMore();
                    MyToast.safeShow(mcontext, "已经没有更多数据了", Toast.LENGTH_LONG);
                } else {
                    // Eight URL shapes: ishoturl chooses topapp or newapp, a chosen label chip
                    // sends that label as labelskey with psize instead of the category's
                    // requestStr with size, and a chosen network type adds wy. Page size is 15 in
                    // every case.
                    if (ishoturl) {
                        if (internetindex ==-1) {
                            if (labelindex ==-1) {
                                path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=15&" + requestStr;
                            } else {
                                path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=15&page=" + page;
                            }
                        } else {
                            if (labelindex ==-1) {
                                path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=15&" + requestStr + "&wy=" + internetindex;
                            } else {
                                path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=15&page=" + page + "&wy=" + internetindex;
                            }
                        }
                    } else {
                        if (internetindex ==-1) {
                            if (labelindex ==-1) {
                                path = "http://apps.example/app_api.asp?t=newapp&page=" + page + "&size=15&" + requestStr;
                            } else {
                                path = "http://apps.example/app_api.asp?t=newapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=15&page=" + page;
                            }
                        } else {
                            if (labelindex ==-1) {
                                path = "http://apps.example/app_api.asp?t=newapp&page=" + page + "&size=15&" + requestStr + "&wy=" + internetindex;
                            } else {
                                path = "http://apps.example/app_api.asp?t=newapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=15&page=" + page + "&wy=" + internetindex;
                            }
                        }
                    }
                    // The size range goes last; settheMinMax returns an empty string when
                    // softSizeindex is -1, so the URL is left as built then.
                    inittuijianData(path+settheMinMax(softSizeindex));
                }
            }
        }, 0);
    }

    /**
     * Sends a GET and passes the reply to formatDatas, first building a fresh HttpUtils with the
     * same settings as initView if the field is null, as it is after onDestroy.
     */
    private void inittuijianData(String path) {
        if(mHttpUtils==null){
            mHttpUtils= new HttpUtils();
            mHttpUtils.configSoTimeout(7000);
            mHttpUtils.configTimeout(7000);
            mHttpUtils.configCurrentHttpCacheExpiry(3000);
            mHttpUtils.configRequestThreadPoolSize(1);
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // In LOADMORE mode the footer is told the load finished before parsing, so the
                // list can start another load-more later.
                if(mode==LOADMORE){
                    if (mGameList != null) {
                        mGameList.setLoadMoreSuccess();
                    }
                }
                formatDatas(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if(mode==LOADMORE){
                    // A failed page is rolled back, so the next load-more asks for the same page
                    // rather than skipping it. Example: zrcLoadMore moves page from 1 to 2, the
                    // request fails, page returns to 1, and the next attempt asks for page 2
                    // again.
                    page--;
                    if (mGameList != null) {
                        mGameList.setLoadMoreSuccess();
                    }
                }
                // Hides the loading overlay and shows the network error hint in both modes.
                ll_youxifenlei_pro.setVisibility(View.GONE);
                NetStateAndFailDialog.netErrorHint(GameTypeDetailActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge and the list rows are redrawn from current data each time the screen comes
        // back to the front.
        CommonUtil.keepdownload();
        setBadgeViewNumber();
        if(mGamesAdapter!=null){
            mGamesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts entries in downloadInfoMap less those in finishApps, never below zero. Example: 5
     * entries with 2 finished gives 3; 1 entry with 2 finished gives 0.
     */
    public void setBadgeViewNumber(){
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if(count-finishcount<0){
            mBadgeView.setBadgeCount(0);
        }else {
            mBadgeView.setBadgeCount(count-finishcount);
        }
    }

    @Override
    protected void initData() {
        int sum;
        // The grid holds "全部" plus at most six labels: nine labels give seven entries, four give
        // five. With no labels both lists stay empty and addGames(0) sends a bare "labelskey=".
        if(mLabelDatas!=null&&!mLabelDatas.isEmpty()){
            int size = mLabelDatas.size();
            if(size <=6){
                sum = size;
            }else {
                sum =6;
            }
            mLabelListStr.add("全部");
            mLabelId.add(0);
            String labelName = null;
            for(int i=0;i<sum;i++){
                labelName =mLabelDatas.get(i).getLabelTitle();
                mLabelListStr.add(labelName);
                mLabelId.add(mLabelDatas.get(i).getLabelID());
            }
            mArrayAdapter.notifyDataSetChanged();
        }
        // Cleared before the first request; loadDatas sets it again while that request is pending.
        isloading=false;
        addGames(mChildIndex);
    }

    /**
     * Builds the category query and loads a list page; it always uses the topapp list type and the
     * current page value. Grid position CODE_ZERO means every label: entries from index 1 on are
     * joined, each but the last escaped together with its trailing comma, so labels A, B, C give
     * myescape("A,") + myescape("B,") + myescape("C"). Any other position sends that one label,
     * and a position past the list keeps the previous requestStr. Without a network a failure
     * dialog appears and nothing is sent.
     */
    private synchronized void addGames(int labelIndex) {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            if (labelIndex == CODE_ZERO) {
                int allLabelSize = mLabelListStr.size();
                StringBuilder sb = new StringBuilder();
                sb.append("labelskey=");
                for(int i =1;i<allLabelSize;i++){
                    if((allLabelSize-1)== i){
                        sb.append(EscapeUtils.myescape(mLabelListStr.get(i)));
                    }else {
                        sb.append(EscapeUtils.myescape(mLabelListStr.get(i)+","));
                    }
                }
                requestStr = sb.toString();
            } else if (mLabelListStr != null && !mLabelListStr.isEmpty() && mLabelListStr.size() > labelIndex) {
                requestStr = "labelskey=" + EscapeUtils.myescape(mLabelListStr.get(labelIndex));
            }
            String path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=15&" + requestStr;
            Log.i(TAG, "addGames: "+path);
            loadDatas(path);
        }else{
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * Sends a GET whose reply goes to formatDatas; isloading stays true from here until either
     * callback runs. A missing HttpUtils is replaced by a default instance without the timeouts
     * set in initView. An empty reply clears isloading and returns before parsing.
     */
    private void loadDatas(String path) {
        isloading = true;
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isloading = false;
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                if(mode==LOADMORE){
                    mGameList.setLoadMoreSuccess();
                }
                formatDatas(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isloading = false;
                if(mode==LOADMORE){
                    mGameList.setLoadMoreSuccess();
                }
                ll_youxifenlei_pro.setVisibility(View.GONE);
                NetStateAndFailDialog.netErrorHint(GameTypeDetailActivity.this);
            }
        });
    }

    private void initZrclistview() {
        // The footer shows the load-more spinner; startLoadMore turns load-more on, and the
        // listener routes each load-more start to zrcLoadMore.
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        mGameList.setFootable(footer);

        mGameList.startLoadMore();
        mGameList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    @Override
    protected void initListener() {
        // Chips are found by child position, so the layout's order sets their indices: the three
        // chips in ll_anzhuangbao1 and the one in ll_anzhuangbao2 are sizes 0 to 3, the two in
        // ll_lianwang are network types 0 and 1, and ll_leixing1 plus ll_leixing2 give labels 0 to
        // 3.
        ll_anzhuangbao1.getChildAt(0).setOnClickListener(this);
        ll_anzhuangbao1.getChildAt(1).setOnClickListener(this);
        ll_anzhuangbao1.getChildAt(2).setOnClickListener(this);
        ll_anzhuangbao2.getChildAt(0).setOnClickListener(this);
        ll_lianwang.getChildAt(0).setOnClickListener(this);
        ll_lianwang.getChildAt(1).setOnClickListener(this);
        ll_leixing1.getChildAt(0).setOnClickListener(this);
        ll_leixing1.getChildAt(1).setOnClickListener(this);
        ll_leixing1.getChildAt(2).setOnClickListener(this);
        ll_leixing2.getChildAt(0).setOnClickListener(this);

        tv_xuanze_sure.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mDown.setOnClickListener(this);
        tv_fenlei_new.setOnClickListener(this);
        tv_youxifenlei_hot.setOnClickListener(this);

        // A grid tap is refused with a toast while isloading is true. Otherwise it resets to page
        // 1 in first-page mode, closes the filter panel, grays the chips that were selected,
        // clears every filter choice and theLabels, returns to the hot tab and the default summary
        // text, and loads the tapped label through addGames.
        mArrayAdapter.initILableClick(new GridArrayAdapter.ILabelClick() {
            @Override
            public void successGetLabel(int labelIndex) {
                if(isloading){
                    MyToast.showToast(mcontext,"数据加载中，请稍后点击",Toast.LENGTH_SHORT);
                    return;
                }else {
                    ll_youxifenlei_pro.setVisibility(View.VISIBLE);
                    mode = CODE_ZERO;
                    page = 1;

                    mGameList.startLoadMore();
                }
                ll_youxifenlei_pro.setVisibility(View.VISIBLE);
                mode = CODE_ZERO;
                page = CODE_ONE;
                if(isOK){
                    ll_shaixuan_buju.setVisibility(View.GONE);
                    isOK = false;
                    iv_fenlei_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou);
                    tv_youxifenlei_hot.setVisibility(View.VISIBLE);
                    tv_fenlei_new.setVisibility(View.VISIBLE);
                    mGameList.setVisibility(View.VISIBLE);
                }
                // Size 3 and label 3 are the single chips in the second rows, so they are grayed
                // there; a -1 choice takes the same branch and grays that second-row chip as well.
                if(softSizeindex !=-1&& softSizeindex !=3){
                    ll_anzhuangbao1.getChildAt(softSizeindex).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }else {
                    ll_anzhuangbao2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }
                if(labelindex !=-1&&labelindex !=3){
                    ll_leixing1.getChildAt(labelindex).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }else {
                    ll_leixing2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }
                if(internetindex !=-1){
                    ll_lianwang.getChildAt(internetindex).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }
                softSizeindex =-1;
                internetindex =-1;
                labelindex =-1;
                dataSizeid=-1;
                netLeixingid=-1;
                youxiLeixingid=-1;
                // Null makes the next first-page reply fill the label chips from the new query.
                theLabels=null;
                tv_fenlei_youxi_text.setText("筛选");
                ishoturl = true;
                if(SkinManager.isNightMode()){
                    tv_youxifenlei_hot.setTextColor(SkinManager.getNightSubtitleColor());
                }else {
                    if(SkinManager.isChangeSkin()){
                        tv_youxifenlei_hot.setTextColor(SkinManager.getSkinColor());
                    }else {
                        tv_youxifenlei_hot.setTextColor(Color.parseColor("#08961e"));
                    }
                }
                tv_youxifenlei_hot.setBackgroundResource(R.drawable.youxifenlei_zuire);
                tv_fenlei_new.setTextColor(Color.parseColor("#4a4a4a"));
                tv_fenlei_new.setBackgroundResource(R.drawable.youxifenlei_meixuanzhong);
                mGameList.startLoadMore();
                addGames(labelIndex);
            }
        });

        // Toggles the filter panel: opening it hides the tabs and the list and shows the second
        // arrow image, tinted to the night title color or the skin when those are in use; closing
        // restores the tabs, the list and the first arrow.
        ll_gametype_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOK){
                    ll_shaixuan_buju.setVisibility(View.GONE);
                    isOK = false;
                    iv_fenlei_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou);
                    tv_youxifenlei_hot.setVisibility(View.VISIBLE);
                    tv_fenlei_new.setVisibility(View.VISIBLE);
                    mGameList.setVisibility(View.VISIBLE);
                }else {
                    isOK = true;
                    ll_shaixuan_buju.setVisibility(View.VISIBLE);
                    if(SkinManager.isNightMode()){
                        BitmapChangeUtil.setImageBitmap(GameTypeDetailActivity.this, iv_fenlei_jiantou,R.drawable.fenlei_youxi_jiantou2, SkinManager.getNightTitleColor());
                    }else {
                        if(SkinManager.isChangeSkin()){
                            BitmapChangeUtil.setImageBitmap(GameTypeDetailActivity.this, iv_fenlei_jiantou,R.drawable.fenlei_youxi_jiantou2);
                        }else {
                            iv_fenlei_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou2);
                        }
                    }
                    tv_youxifenlei_hot.setVisibility(View.GONE);
                    tv_fenlei_new.setVisibility(View.GONE);
                    mGameList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Chip taps only change the choice fields and chip backgrounds; the confirm button, the
        // tabs and load-more turn those fields into a request.
        theid = v.getId();
        // Size group: all four chips go gray first, then a tap on the chip already chosen clears
        // the choice and any other tap selects its position. Example: tapping the second chip
        // gives softSizeindex 1 and stores its id in dataSizeid; tapping it again sets both back
        // to -1.
        if (theid == ll_anzhuangbao1.getChildAt(0).getId() || theid == ll_anzhuangbao1.getChildAt(1).getId() || theid == ll_anzhuangbao1.getChildAt(2).getId() || theid == ll_anzhuangbao2.getChildAt(0).getId()) {
            ll_anzhuangbao1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            if(theid == dataSizeid){
                softSizeindex =-1;
                dataSizeid=-1;
            }else {
                if (theid == ll_anzhuangbao1.getChildAt(0).getId()) {
                    softSizeindex = CODE_ZERO;
                    ll_anzhuangbao1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao1.getChildAt(1).getId()) {
                    softSizeindex = CODE_ONE;
                    ll_anzhuangbao1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao1.getChildAt(2).getId()) {
                    softSizeindex = CODE_TWO;
                    ll_anzhuangbao1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao2.getChildAt(0).getId()) {
                    softSizeindex = 3;
                    ll_anzhuangbao2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                dataSizeid=theid;
            }
        } else if (theid == ll_lianwang.getChildAt(0).getId() || theid == ll_lianwang.getChildAt(1).getId()) {
            ll_lianwang.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_lianwang.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            if (theid == netLeixingid){
                internetindex =-1;
                netLeixingid=-1;
            }else {
                if (theid == ll_lianwang.getChildAt(0).getId()) {
                    internetindex = CODE_ZERO;
                    ll_lianwang.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_lianwang.getChildAt(1).getId()) {
                    internetindex = CODE_ONE;
                    ll_lianwang.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                netLeixingid=theid;
            }
        } else if (theid == ll_leixing1.getChildAt(0).getId() || theid == ll_leixing1.getChildAt(1).getId() || theid == ll_leixing1.getChildAt(2).getId() || theid == ll_leixing2.getChildAt(0).getId()) {
            ll_leixing1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_leixing1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_leixing1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_leixing2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            if(theid==youxiLeixingid){
                labelindex =-1;
                youxiLeixingid=-1;
            }else {
                if (theid == ll_leixing1.getChildAt(0).getId()) {
                    labelindex = CODE_ZERO;
                    ll_leixing1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_leixing1.getChildAt(1).getId()) {
                    labelindex = CODE_ONE;
                    ll_leixing1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_leixing1.getChildAt(2).getId()) {
                    labelindex = CODE_TWO;
                    ll_leixing1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_leixing2.getChildAt(0).getId()) {
                    labelindex = 3;
                    ll_leixing2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                youxiLeixingid=theid;
                // A label chip past the labels received so far is not kept: with theLabels of
                // length 2, tapping the fourth chip (labelindex 3) resets labelindex and
                // youxiLeixingid to -1 and grays the chip again. While theLabels is null every
                // label tap is undone this way.
                if (theLabels == null || labelindex >= theLabels.length) {
                    labelindex =-1;
                    youxiLeixingid=-1;
                    v.setBackgroundResource(R.drawable.youxifenlei_text_gray);
                }
            }
        } else {
            // Remaining ids: back closes the screen, the search and download icons set an intent
            // that is started after the switch, and the tabs and the confirm button load page 1
            // with the current choices.
            Intent intent = null;
            switch (theid) {
                case R.id.game_type_back_img:
                    finish();
                    overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                    break;
                case R.id.game_type_search_img:
                    intent = new Intent(this, GiftGuideActivity.class);
                    break;
                case R.id.game_type_down_img:
                    intent = new Intent(this, DownLoadListActivity.class);
                    break;
                // Hot tab: highlights itself and dims the new tab, sets ishoturl, returns to page
                // 1 in first-page mode, and builds the same URL shapes as zrcLoadMore for the
                // topapp type.
                case R.id.tv_youxifenlei_hot:
                    if(SkinManager.isNightMode()){
                        tv_youxifenlei_hot.setTextColor(SkinManager.getNightSubtitleColor());
                    }else {
                        if(SkinManager.isChangeSkin()){
                            tv_youxifenlei_hot.setTextColor(SkinManager.getSkinColor());
                        }else {
                            tv_youxifenlei_hot.setTextColor(Color.parseColor("#08961e"));
                        }
                    }
                    tv_youxifenlei_hot.setBackgroundResource(R.drawable.youxifenlei_zuire);
                    tv_fenlei_new.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_fenlei_new.setBackgroundResource(R.drawable.youxifenlei_meixuanzhong);
                    ishoturl = true;
                    ll_youxifenlei_pro.setVisibility(View.VISIBLE);
                    mode = CODE_ZERO;
                    page = CODE_ONE;
                    pagesize = 15;
                    if (internetindex ==-1) {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=" + pagesize + "&" + requestStr;
                        } else {
                            path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page;
                        }
                    } else {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=" + pagesize + "&" + requestStr + "&wy=" + internetindex;
                        } else {
                            path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex;
                        }
                    }
                    inittuijianData(path+settheMinMax(softSizeindex));
                    break;
                // New tab: the mirror of the hot tab with ishoturl false and the newapp type.
                case R.id.tv_fenlei_new:
                    if(SkinManager.isNightMode()){
                        tv_fenlei_new.setTextColor(SkinManager.getNightSubtitleColor());
                    }else {
                        if(SkinManager.isChangeSkin()){
                            tv_fenlei_new.setTextColor(SkinManager.getSkinColor());
                        }else {
                            tv_fenlei_new.setTextColor(Color.parseColor("#08961e"));
                        }
                    }
                    tv_fenlei_new.setBackgroundResource(R.drawable.youxifenlei_zuire);
                    tv_youxifenlei_hot.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_youxifenlei_hot.setBackgroundResource(R.drawable.youxifenlei_meixuanzhong);
                    ishoturl = false;
                    ll_youxifenlei_pro.setVisibility(View.VISIBLE);
                    mode = CODE_ZERO;
                    page = CODE_ONE;
                    pagesize = 15;
                    if (internetindex ==-1) {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=newapp&page=" + page + "&size=" + pagesize + "&" + requestStr;
                        } else {
                            path = "http://apps.example/app_api.asp?t=newapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page;
                        }
                    } else {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=newapp&page=" + page + "&size=" + pagesize + "&" + requestStr + "&wy=" + internetindex;
                        } else {
                            path = "http://apps.example/app_api.asp?t=newapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex;
                        }
                    }
                    inittuijianData(path+settheMinMax(softSizeindex));
                    break;
                // Confirm: closes the panel, switches back to the hot tab and loads page 1 with
                // the choices. The summary text joins the chosen names with " | " in size,
                // network, label order, or shows "筛选" when nothing is chosen. Example:
                // softSizeindex 1 and internetindex 0 with no label give "20M-50M | 单机" and a URL
                // ending in "&wy=0&min=20480&max=51200".
                case R.id.tv_xuanze_sure:
                    ll_shaixuan_buju.setVisibility(View.GONE);
                    isOK = false;
                    iv_fenlei_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou);
                    tv_youxifenlei_hot.setVisibility(View.VISIBLE);
                    tv_fenlei_new.setVisibility(View.VISIBLE);
                    mGameList.setVisibility(View.VISIBLE);
                    ll_youxifenlei_pro.setVisibility(View.VISIBLE);
                    ishoturl = true;
                    if(SkinManager.isNightMode()){
                        tv_youxifenlei_hot.setTextColor(SkinManager.getNightSubtitleColor());
                    }else {
                        if(SkinManager.isChangeSkin()){
                            tv_youxifenlei_hot.setTextColor(SkinManager.getSkinColor());
                        }else {
                            tv_youxifenlei_hot.setTextColor(Color.parseColor("#08961e"));
                        }
                    }
                    tv_youxifenlei_hot.setBackgroundResource(R.drawable.youxifenlei_zuire);
                    tv_fenlei_new.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_fenlei_new.setBackgroundResource(R.drawable.youxifenlei_meixuanzhong);
                    mode = CODE_ZERO;
                    page = CODE_ONE;
                    pagesize = 15;
                    mGameList.startLoadMore();
                    if (internetindex ==-1) {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=" + pagesize + "&" + requestStr;

                            if (softSizeindex ==-1) {
                                tv_fenlei_youxi_text.setText("筛选");
                            }else {
                                tv_fenlei_youxi_text.setText(datasizefenlei[softSizeindex]);
                            }
                        } else {
                            path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page;
                            if (softSizeindex ==-1) {
                                tv_fenlei_youxi_text.setText(theLabels[labelindex]);
                            }else {
                                tv_fenlei_youxi_text.setText(datasizefenlei[softSizeindex]+" | "+theLabels[labelindex]);
                            }
                        }
                    } else {
                        if (labelindex ==-1) {
                            path = "http://apps.example/app_api.asp?t=topapp&page=" + page + "&size=" + pagesize + "&" + requestStr + "&wy=" + internetindex;
                            if (softSizeindex ==-1) {
                                tv_fenlei_youxi_text.setText(netfenlei[internetindex]);
                            }else {
                                tv_fenlei_youxi_text.setText(datasizefenlei[softSizeindex]+" | "+netfenlei[internetindex]);
                            }
                        } else {
                            if (softSizeindex ==-1) {
                                tv_fenlei_youxi_text.setText(netfenlei[internetindex]+" | "+theLabels[labelindex]);
                            }else {
                                tv_fenlei_youxi_text.setText(datasizefenlei[softSizeindex]+" | "+netfenlei[internetindex]+" | "+theLabels[labelindex]);
                            }
                            path = "http://apps.example/app_api.asp?t=topapp&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]) + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex;

                        }
                    }
                    inittuijianData(path+settheMinMax(softSizeindex));
                    break;
            }
            // Only the search and download cases set an intent; it opens without a transition
            // animation.
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        }
    }

    // Builds the min/max size query part for the selected size range
    private String settheMinMax(int softSizeindex) {
        // Returns an empty string for -1 or any other unlisted index. Index 0 gives "&max=20480",
        // 1 gives "&min=20480&max=51200", 2 gives "&min=51200&max=102400", and 3 gives
        // "&min=102400", so neighboring ranges share their edge values.
        String softString="";
        switch (softSizeindex){
            case CODE_ZERO:
                max=20480;
                softString="&max="+max;
                break;
            case CODE_ONE:
                min=20480;
                max=51200;
                softString="&min="+min+"&max="+max;
                break;
            case CODE_TWO:
                min=51200;
                max=102400;
                softString="&min="+min+"&max="+max;
                break;
            case 3:
                min=102400;
                softString="&min="+min;
                break;
        }
        return softString;
    }

    /**
     * Parses a reply as appinfoBean; blank text is ignored and a JSON syntax error is printed and
     * dropped. A reply with items builds the adapter the first time, or replaces the rows and
     * scrolls to the top in first-page mode, or appends new rows in load-more mode; newsIDs is
     * rebuilt after each. A reply with no items hides the overlay, shows a toast and, in
     * first-page mode, empties the list and sets pageCount to 0.
     */
    private void formatDatas(String theResult) {
        if (!TextUtils.isEmpty(theResult)) {
            try {
                if(mGson==null){
                    mGson = new Gson();
                }
                appinfoBean footInfos = mGson.fromJson(theResult, appinfoBean.class);
                if (footInfos != null && footInfos.items != null && footInfos.items.size() > 0) {
                    mGamesDatas = footInfos.items;
                    if (mode == CODE_ZERO) {
                        // pageCount comes only from first-page replies, so load-more keeps the
                        // total of the query that started the list.
                        pageCount = footInfos.pagecount;
                        if (theLabels == null) {
                            // Chips are filled from the first item's comma-separated labels only
                            // while theLabels is null, so they stay fixed until a grid tap clears
                            // it. With "A,B,C" the first three chips get A, B and C and the fourth
                            // keeps whatever text it had.
                            theLabels = mGamesDatas.get(0).labels.split(",");
                            if (theLabels != null) {
                                int count = theLabels.length;
                                for (int i = 0; i < count; i++) {
                                    if (count >= 4) {
                                        tv_shaixuan7.setText(theLabels[0]);
                                        tv_shaixuan8.setText(theLabels[1]);
                                        tv_shaixuan9.setText(theLabels[2]);
                                        tv_shaixuan10.setText(theLabels[3]);
                                    } else if (3 == count) {
                                        tv_shaixuan7.setText(theLabels[0]);
                                        tv_shaixuan8.setText(theLabels[1]);
                                        tv_shaixuan9.setText(theLabels[2]);
                                    } else if (2 == count) {
                                        tv_shaixuan7.setText(theLabels[0]);
                                        tv_shaixuan8.setText(theLabels[1]);
                                    } else {
                                        tv_shaixuan7.setText(theLabels[0]);
                                    }
                                }
                            }
                        }
                    }
                    // First reply with items: creates the adapter, wires the badge callback and
                    // row taps, and sets the adapter on the list before hiding the overlay.
                    if (mGamesAdapter == null) {
                        mGamesAdapter = new appInfosAdapter(this, mGamesDatas);
                        mGamesAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                            @Override
                            public void shownumber() {
                                setBadgeViewNumber();
                            }
                        });
                        if (mGameList != null) {
                            mGameList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                                @Override
                                public void onItemClick(ZrcListView parent, View view, int position, long id) {
                                    Intent intent = new Intent(GameTypeDetailActivity.this, GameDowndetailActivity.class);
                                    // The detail screen gets both the row's ID and the whole
                                    // AppInfo, read from the adapter's current list at the tapped
                                    // position.
                                    intent.putExtra("id", mGamesAdapter.appList.get(position).ID);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appinfo", mGamesAdapter.appList.get(position));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            });
                            mGameList.setAdapter(mGamesAdapter);
                            ll_youxifenlei_pro.setVisibility(View.GONE);
                        }
                        newsIDs.clear();
                        for (int i = 0; i < mGamesAdapter.appList.size(); i++) {
                            newsIDs.add(mGamesAdapter.appList.get(i).ID);
                        }
                    } else {
                        if (mode == CODE_ZERO) {
                            mGamesAdapter.appList = mGamesDatas;
                            ll_youxifenlei_pro.setVisibility(View.GONE);
                            mGamesAdapter.notifyDataSetChanged();
                            if (mGameList != null) {
                                mGameList.setSelection(0);
                            }
                        } else if (mode == LOADMORE) {
                            // Appends only rows whose ID is not shown yet. Example: rows with IDs
                            // 1, 2, 3 and a page with 3 and 4 add only 4, after which newsIDs
                            // becomes 1, 2, 3, 4.
                            for (int i = 0; i < mGamesDatas.size(); i++) {
                                if (!newsIDs.contains(mGamesDatas.get(i).ID)) {
                                    mGamesAdapter.appList.add(mGamesDatas.get(i));
                                }
                            }
                            mGamesAdapter.notifyDataSetChanged();
                        }
                        newsIDs.clear();
                        for (int i = 0; i < mGamesAdapter.appList.size(); i++) {
                            newsIDs.add(mGamesAdapter.appList.get(i).ID);
                        }
                    }
                } else {
                    ll_youxifenlei_pro.setVisibility(View.GONE);
                    if (mode == CODE_ZERO) {
                        pageCount = 0;
                        if (mGamesAdapter != null) {
                            mGamesAdapter.appList.clear();
                            mGamesAdapter.notifyDataSetChanged();
                        }
                        newsIDs.clear();
                    }
                    MyToast.safeShow(mcontext, "暂无数据~!", Toast.LENGTH_SHORT);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Closes with the same slide animation as the back icon.
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    private String encodeUTF(String msg_send) {
        String msg = utf82gbk(msg_send);
        msg_send = GBK2Unicode(msg);
        // Characters at U+8000 and above turn negative when cast to short in utf8ToUnicode, so
        // their hex starts with "FFFF"; removing it leaves the four real digits. Example: U+9000
        // becomes "\UFFFF9000", then "\U9000", then "%25u9000".
        msg_send = msg_send.replace("FFFF", "");
        msg_send = msg_send.replace("\\U", "%25u");

        return msg_send;
    }

    public static String utf82gbk(String msg_send) {
        return Unicode2GBK(utf8ToUnicode(msg_send));
    }

    public static String GBK2Unicode(String str) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char chr1 = str.charAt(i);
            if (!isNeedConvert(chr1)) {
                result.append(chr1);
                continue;
            }
            result.append("\\u" + Integer.toHexString(chr1));
        }
        return result.toString();
    }

    public static String Unicode2GBK(String dataStr) {
        int start = 0;
        int end = 0;
        final StringBuffer buffer = new StringBuffer();
        int li_len = dataStr.length();
        while (start < li_len) {
            if (start < li_len - 1) {
                String l_char = dataStr.substring(start, start + 2);
                if ("\\u".equals(l_char)) {
                    start = start + 2;
                    end = start + 4;
                    char letter = (char) Integer.parseInt(
                            dataStr.substring(start, end), 16);
                    buffer.append(letter);
                    start = end;
                } else {
                    buffer.append(dataStr.charAt(start));
                    start++;
                }
            } else {
                buffer.append(dataStr.charAt(start));
                start++;
            }
        }
        return buffer.toString();
    }

    /**
     * True only for a character above 0xFF: é (0xE9) passes the mask unchanged and gives false,
     * while 中 (0x4E2D) gives true.
     */
    public static boolean isNeedConvert(char para) {
        return ((para & 0xFF) != para);
    }

    /**
     * Keeps BASIC_LATIN characters, moves full-width forms down by 65248 to their ASCII twins
     * (full-width Ａ, 0xFF21, becomes A, 0x41), and writes every other character as an upper-cased
     * "\U" plus its hex digits.
     */
    public static String utf8ToUnicode(String inStr) {
        char[] myBuffer = inStr.toCharArray();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inStr.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(myBuffer[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                int j = (myBuffer[i] - 65248);
                sb.append((char) j);
            } else {
                short s = (short) myBuffer[i];
                String hexS = Integer.toHexString(s);
                String unicode = "\\u" + hexS;
                sb.append(unicode.toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * Ends analytics tracking, removes the finish listener so DownloadManager stops calling into
     * this screen, clears the data lists, drops the adapter, list, HTTP and Gson references, and
     * asks for garbage collection. inittuijianData, loadDatas and formatDatas create HttpUtils or
     * Gson again if a later call finds them null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("游戏分类界面", CommonUtil.getZhuGeJson());
        DownloadManager.getInstance().setFinishlistnner(DownloadManager.NO_FINISH_LISTENER);
        if(mGamesDatas!=null){
            mGamesDatas.clear();
        }
        if(mLabelDatas!=null){
            mLabelDatas.clear();
        }
        mGamesAdapter=null;
        mArrayAdapter=null;
        mGameList=null;
        mHttpUtils=null;
        mGson=null;
        System.gc();
    }
}
