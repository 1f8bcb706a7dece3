/*
 * Runs a search screen for gifts, games and articles. Before a query it shows hot search words in
 * a two-column grid, a horizontal hot-games strip in that grid's footer, and the stored search
 * history. While the user types, it fetches matching apps into a suggestion list. On submit,
 * loadSearchDatas fires three GET requests whose parsed beans reach SkipHandler as messages. The
 * handler fills the three result lists, records history, and builds one tab per non-empty category
 * once all three answered flags are set; if every category is empty it retries with half the
 * keyword. initListener and initData use the views and adapters that initView creates.
 */
package com.quaneza.hackhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonFooter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.adapter.SearchHotWordsAdapter;
import com.quaneza.hackhome.adapter.SearchRecycleGameAdapter;
import com.quaneza.hackhome.adapter.SearchRecycleViewAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.HotSearchWords;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.db.SearchHistoryBean;
import com.quaneza.hackhome.fragment.SearchFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.xutils.common.util.DensityUtil;

/**
 * 礼包搜索
 */
public class GiftGuideActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    public static final String HOT_GAME_APP_URL = "http://api.example/app_api.asp?t=newapp&cl=263&wy=1&size=10&by=7";
    /**
     * The game, gift and article search URLs end in key= so loadData can append the keyword
     * directly; the game URL serves both suggestions and game search, and only for those two is
     * the keyword escaped first.
     */
    public static final String GAME_SEARCH_URL = "http://api.example/app_api.asp?t=topapp&size=10&key=";
    public static final String GIFT_SEARCH_URL = "http://api.example/app_api.asp?t=libaolist&size=10&key=";
    public static final String ARTI_SEARCH_URL = "http://api.example/app_api.asp?t=newskey&id=1&size=10&key=";
    public static final String HOT_GAME_WORD_URL = "http://api.example/app_api.asp?t=hotkey&size=10";
    private EditText mEditTxt;
    private ScrollView sl_search_show;
    private View view_search_line;
    private LinearLayout ll_empty_view;
    private LinearLayout ll_sousuo_jieguo;
    private ViewPager vp_search_pager;
    private XTabLayout xtl_search_result;
    private List<AppInfo> mGameDatas = new ArrayList<>();
    private List<GiftBean.ItemsBean> mSearchGiftDatas = new ArrayList<>();
    private List<AppInfo> mSearchGameDatas = new ArrayList<>();
    private List<WalkOrRecommendBean.ItemsBean> mSearchArtiDatas = new ArrayList<>();
    /**
     * The TYPE_ codes serve as Message.what for SkipHandler and as the suffix of the
     * SharedPreferences cache key, e.g. GIFT_SEARCH_SP + 0 for hot words; only codes 0 and 1 are
     * ever cached.
     */
    public static final int TYPE_HOT_WORDS = 0;
    public static final int TYPE_HOT_GAMES = 1;
    public static final int TYPE_GIFT_SEARCH = 2;
    public static final int TYPE_GAME_SEARCH = 3;
    public static final int TYPE_ARTICLE_SEARCH = 4;
    public static final int TYPE_SUGGESTIONS=5;
    /**
     * Total result counts reported by the server, used in the tab titles; they are static, so they
     * are shared by every instance of this screen.
     */
    private static int articleSize;
    private static int gameSize;
    private static int giftsize;
    /**
     * Each flag is set to false when a search is submitted and to true when that category's
     * response reaches the handler; tabs are built only when all three are true.
     */
    private boolean isGetArtiOk;
    private boolean isGetGameOk;
    private boolean isGetGiftOk;
    /**
     * Page counts from the last responses; all three are handed to every SearchFragment, whatever
     * its category.
     */
    private int mArtiPageCount;
    private int mGamePageCount;
    private int mGiftPageCount;
    private LinearLayout top_search_linear_layout;
    private SearchRecycleGameAdapter mGameAdapter;
    private SearchRecycleViewAdapter mGiftAdapter;
    private RecyclerView mHistoryRecycle;
    private RecyclerView mGameRecycle;
    /**
     * The shrinking keyword for the no-result retry; null means no retry is under way. Because it
     * is static, it persists across instances.
     */
    private static String subStrCut = null;
    private LinearLayout ll_clear_histroy;
    private LinearLayout ll_pro;
    /**
     * Running count of search results across the three categories for the current search;
     * initSearchWork resets it to 0.
     */
    private int sum = 0;
    private LRecyclerView mHotWordsRL;
    private SearchHotWordsAdapter mHotWordsAdapter;
    private GiftPagerAdapter mPagerAdapter;
    private ProgressWheel pg_wheel;
    private ListView lv_search_list;
    private ImageView iv_result_delete;
    private appInfosAdapter myappAdapter;
    private Intent myintent;
    /**
     * The last submitted keyword with spaces removed. Submitting an equal keyword skips the
     * requests. It is set to null on failure or reset, so the same word can be sent again.
     */
    private String lastSearchWords = null;
    private Handler mHandler = new SkipHandler(this);
    public static final String GIFT_SEARCH_SP = "gift_search";
    /**
     * isNeedGoneThink is set just before a programmatic setText, from a history or hot-word tap.
     * The next afterTextChanged then skips the suggestion request and clears the flag, so only
     * that one change is suppressed.
     */
    private boolean ischanged=true;
    private List<HotSearchWords.ItemsBean> mHotSearchDatas = new ArrayList<>();
    private List<SearchHistoryBean> all = new ArrayList<>();
    /**
     * Full URL of the most recent loadData call; each call overwrites it, and the request
     * callbacks do not read it back.
     */
    private String thefinalPath;
    private boolean isNeedGoneThink=false;
    /**
     * Guard against adding the same category tab twice within one search; initSearchWork and
     * onBackPressed clear these flags.
     */
    private boolean isAddGiftFragment = false;
    private boolean isAddGameFragment = false;
    private boolean isAddArtiFragment = false;
    private InputMethodManager imm;
    /**
     * Set by the search button so that suggestion responses still in flight are ignored by
     * pullThesearchDatas and don't reopen the list over the results. Typing non-empty text or
     * reaching the retry branch clears it.
     */
    private boolean isSearching=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_guide;
    }

    @Override
    protected void initView() {
        // Tracking starts here and is ended in onDestroy under the same event name.
        ZhugeSDK.getInstance().startTrack("搜索");
        mEditTxt = (EditText) findViewById(R.id.gift_guide_search_edt);
        sl_search_show = (ScrollView) findViewById(R.id.gift_guide_scroll);
        view_search_line = findViewById(R.id.top_search_line);
        lv_search_list = (ListView) findViewById(R.id.lv_search_list);
        ll_empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
        ll_sousuo_jieguo = (LinearLayout) findViewById(R.id.ll_sousuo_jieguo);
        xtl_search_result = (XTabLayout) findViewById(R.id.search_result_tab);
        vp_search_pager = (ViewPager) findViewById(R.id.search_result_view_pager);
        iv_result_delete = (ImageView) findViewById(R.id.gift_search_remove_btn);
        mHotWordsRL = (LRecyclerView) findViewById(R.id.search_game_hot_words_rl);
        imm = (InputMethodManager) mEditTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hot-words list is a fixed set, so paging and pull-to-refresh are turned off.
        mHotWordsRL.setLoadMoreEnabled(false);
        mHotWordsRL.setPullRefreshEnabled(false);
        mHotWordsRL.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mHotWordsRL.setLayoutManager(gridLayoutManager);
        mHotWordsAdapter = new SearchHotWordsAdapter(mHotSearchDatas, this);
        LRecyclerViewAdapter gridRecorderAdapter = new LRecyclerViewAdapter(mHotWordsAdapter);
        mHotWordsRL.setAdapter(gridRecorderAdapter);
        CommonHeader headerView = new CommonHeader(this,R.layout.downloadlist_adpter_title);
        TextView hotWordsTitle = (TextView) headerView.findViewById(R.id.tv_downloadTitle);
        // The header title is styled in code: 25dp top padding and 10dp bottom padding, keeping
        // the existing left padding.
        hotWordsTitle.setPadding(hotWordsTitle.getPaddingLeft(), DensityUtil.dip2px(25), 0, DensityUtil.dip2px(10));
        hotWordsTitle.requestLayout();
        headerView.findViewById(R.id.tv_line).setVisibility(View.VISIBLE);
        hotWordsTitle.setText("热门搜索");
        hotWordsTitle.setTextSize(14);
        hotWordsTitle.setTextColor(Color.parseColor("#4a4a4a"));
        gridRecorderAdapter.addHeaderView(headerView);
        // The hot-games strip is the footer of the hot-words list, so it scrolls with the grid.
        // mGameRecycle must therefore be looked up inside the footer view, not the activity
        // layout.
        CommonFooter hotGame = new CommonFooter(this, R.layout.search_hot_game_recycle);
        mGameRecycle = (RecyclerView) hotGame.findViewById(R.id.search_game_recycle_view);
        gridRecorderAdapter.addFooterView(hotGame);
        mHistoryRecycle = (RecyclerView) findViewById(R.id.search_history_recycle_view);
        ll_clear_histroy = (LinearLayout) findViewById(R.id.history_ll);
        ll_pro = (LinearLayout) findViewById(R.id.ll_exp_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        top_search_linear_layout = (LinearLayout) findViewById(R.id.top_search_linear_layout);
        // Alpha 255 makes the header background fully opaque.
        top_search_linear_layout.getBackground().setAlpha(255);
        // Three rows that scroll horizontally, so hot games form a sideways strip.
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(3, LinearLayoutManager.HORIZONTAL);
        mGameRecycle.setLayoutManager(manager1);
        mGameAdapter = new SearchRecycleGameAdapter(this, mGameDatas);
        mGameRecycle.setItemAnimator(new DefaultItemAnimator());
        // 15px spacing with divideHeight 0, so onDraw draws no divider line.
        mGameRecycle.addItemDecoration(new SpacesItemDecoration(15,0));
        mGameRecycle.setAdapter(mGameAdapter);
        initSkin();
    }

    /**
     * Gives every item the same spacing on all four sides, except that the first adapter position
     * gets no left offset and the last gets no right offset. With space 15, a middle item gets
     * (15,15,15,15), position 0 gets (0,15,15,15), and the last item gets (15,15,0,15). In the
     * three-row staggered grid, only the single item at each end loses that margin.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        private int divideHeight;

        public SpacesItemDecoration(int space, int divideHeight) {
            this.space = space;
            this.divideHeight = divideHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left=space;
            outRect.right=space;
            outRect.top=space;
            outRect.bottom=space;
            if (parent.getChildAdapterPosition(view)==0){
                outRect.left=0;
            }
            if (parent.getChildAdapterPosition(view)+1==parent.getAdapter().getItemCount()){
                outRect.right=0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (divideHeight!=0){
                Paint paint=new Paint();
                paint.setColor(Color.parseColor("#75736f"));
                c.drawRect(0,0, DensityUtil.getScreenWidth(),5,paint);
            }
        }
    }


    /**
     * In night mode, the status bar, header, selected tab text, indicator and progress wheel all
     * take the night action bar color. Otherwise they take the skin color, except that the
     * progress wheel uses the skin color only when isChangeSkin is set and the resource color if
     * not. Unselected tab text is #666666 in both modes.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            top_search_linear_layout.setBackgroundColor(SkinManager.getNightActionBarColor());
            xtl_search_result.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            xtl_search_result.setSelectedTabIndicatorColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            top_search_linear_layout.setBackgroundColor(SkinManager.getSkinColor());
            xtl_search_result.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            xtl_search_result.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
        }
    }

    public void isShowHistory() {
         // The rows are reversed so that the last one findAll returns is shown first. Each call
         // builds a new layout manager and adapter over this list.
         all = DataSupport.findAll(SearchHistoryBean.class);
        Collections.reverse(all);
        if (all != null && all.size() > 0) {
            ll_clear_histroy.setVisibility(View.VISIBLE);
            mHistoryRecycle.setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager manager2 = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
            mHistoryRecycle.setLayoutManager(manager2);
            mGiftAdapter = new SearchRecycleViewAdapter(this, all);
            mHistoryRecycle.setAdapter(mGiftAdapter);
            mHistoryRecycle.setItemAnimator(new DefaultItemAnimator());
            // The adapter reports code 1 for tapping a word and code 2 for deleting it. A tap sets
            // the text with suggestions suppressed, then searches the edit text. A delete removes
            // the word from the adapter and from every database row with that gName.
            mGiftAdapter.initInterface(new SearchRecycleViewAdapter.IToHistorySearch() {
                @Override
                public void successShowHistory(int i, String word) {
                    switch (i) {
                        case 1:
                            isNeedGoneThink = true;
                            mEditTxt.setText(word);
                            mEditTxt.setSelection(word.length());
                            lv_search_list.setVisibility(View.GONE);
                            loadSearchDatas(null);
                            break;
                        case 2:
                            mGiftAdapter.removeWords(word,ll_clear_histroy);
                            DataSupport.deleteAll(SearchHistoryBean.class,"gName = ?",word);
                            break;
                    }
                }
            });
        }
        // This listener is attached even when no history exists; it deletes every stored row and
        // hides both history views.
        ll_clear_histroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSupport.deleteAll(SearchHistoryBean.class);
                ll_clear_histroy.setVisibility(View.GONE);
                mHistoryRecycle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {
        mEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Gaining focus hides the suggestion list and the hot-words grid, then reloads
            // history, so the focused edit box shows only past searches.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lv_search_list.setVisibility(View.GONE);
                    mHotWordsRL.setVisibility(View.GONE);
                    isShowHistory();
                    view_search_line.setBackgroundColor(getResources().getColor(R.color.white_color));
                }
            }
        });
        mEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                view_search_line.setBackgroundColor(getResources().getColor(R.color.white_color));
                if (TextUtils.isEmpty(s.toString())) {
                    lv_search_list.setVisibility(View.GONE);
                    iv_result_delete.setVisibility(View.GONE);
                    ischanged = true;
                    isNeedGoneThink=false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ischanged&&!isNeedGoneThink) {
                    if(TextUtils.isEmpty(s.toString())){
                        lv_search_list.setVisibility(View.GONE);
                        iv_result_delete.setVisibility(View.GONE);
                        recoverSearch();
                        ischanged = true;
                    }
                    else {
                        iv_result_delete.setVisibility(View.VISIBLE);
                        isSearching=false;
                        if (!App.isBaidu||!havepojie(s.toString())) {
                            loadData(GAME_SEARCH_URL, s.toString(), TYPE_SUGGESTIONS);
                        }
                    }
                }
                else{
                    isNeedGoneThink=false;
                }

            }
        });
        mHotWordsAdapter.initInterface(new SearchHotWordsAdapter.ICallbackItemTxt() {
            // Empty names are ignored. The word is passed straight to loadSearchDatas rather than
            // read back from the edit box.
            @Override
            public void successGetItemWords(String hotSearchName) {
                if (!TextUtils.isEmpty(hotSearchName)) {
                    isNeedGoneThink = true;
                    mEditTxt.setText(hotSearchName);
                    mEditTxt.setSelection(hotSearchName.length());
                    loadSearchDatas(hotSearchName);
                }
            }
        });
        ll_empty_view.setOnClickListener(new View.OnClickListener() {
            // Tapping the no-result view opens FeedBackActivity with extra "type" set to 3.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftGuideActivity.this,FeedBackActivity.class);
                intent.putExtra("type",3);
                GiftGuideActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Returns true if the string contains any of the eight listed characters; the two ASCII
     * letters are checked in both cases, so "abc" returns true because of "b".
     */
    private boolean havepojie(String searchString) {
        return searchString.contains("破")||searchString.contains("解")||searchString.contains("变")||searchString.contains("态")
                ||searchString.contains("B")||searchString.contains("T")||searchString.contains("b")||searchString.contains("t");
    }

    @Override
    protected void initData() {
        addDatas(TYPE_HOT_WORDS);
        addDatas(TYPE_HOT_GAMES);
    }

    private void addDatas(int code) {
        // A cached JSON string under GIFT_SEARCH_SP + code is parsed and dispatched at once, so
        // the lists fill before any request finishes.
        String result = spUtil.getString(this, GIFT_SEARCH_SP + code, "");
        if (!TextUtils.isEmpty(result)) {
            formateDatas(result, code);
        }
        String path = "";
        // Only codes 0 and 1 choose a URL; any other code leaves path empty.
        switch (code){
            case TYPE_HOT_WORDS:
                path=HOT_GAME_WORD_URL;
                break;
            case TYPE_HOT_GAMES:
                path=HOT_GAME_APP_URL;
                break;
        }
        // With no network, only the cached copy is shown. On failure, an error hint appears and
        // the progress view is hidden.
        if (NetStateAndFailDialog.isNetworkAvailable(GiftGuideActivity.this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        formateDatas(result, code);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(GiftGuideActivity.this);
                    ll_pro.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The raw string is cached before parsing, whether or not it parses. A JsonSyntaxException
     * leaves obj null and no message is sent. Results go through mHandler, created with the
     * activity, so the lists change on the main thread.
     */
    private void formateDatas(String result, int code) {
        if (result != null) {
            spUtil.putString(this, GIFT_SEARCH_SP + code, result);
            Object obj = null;
            try {
                switch (code) {
                    case TYPE_HOT_WORDS:
                        obj = JsonUtils.getGson().fromJson(result, HotSearchWords.class);
                        break;
                    case TYPE_HOT_GAMES:
                        obj = JsonUtils.getGson().fromJson(result, appinfoBean.class);
                        break;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                Message message = mHandler.obtainMessage();
                message.what = code;
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        }
    }
    public void loadSearchDatas(String editxt) {
        // A null argument means the current edit text is searched.
        if (editxt == null) {
            editxt = mEditTxt.getText().toString();
        }
        if (!TextUtils.isEmpty(editxt)) {
            // A repeat of the last keyword sends no requests: it hides the progress view,
            // refreshes the pager and hides the keyboard. lastSearchWords has spaces stripped and
            // editxt does not, so "a b" after a search for "a b" compares "a b" with "ab" and
            // searches again.
            if (lastSearchWords != null && lastSearchWords.equals(editxt)) {
                ll_pro.setVisibility(View.GONE);
                if (mPagerAdapter != null) {
                    mPagerAdapter.notifyDataSetChanged();
                }
                if (imm.isActive(mEditTxt)) {
                    imm.hideSoftInputFromWindow(mEditTxt.getWindowToken(), 0);
                }
            } else {
                // Gift and article searches use the space-stripped keyword, while game search gets
                // the raw text, which loadData escapes.
                lastSearchWords = editxt.replaceAll(" ", "");
                initSearchWork();
                ll_pro.setVisibility(View.VISIBLE);
                loadData(GIFT_SEARCH_URL, lastSearchWords, TYPE_GIFT_SEARCH);
                loadData(GAME_SEARCH_URL, editxt, TYPE_GAME_SEARCH);
                loadData(ARTI_SEARCH_URL, lastSearchWords, TYPE_ARTICLE_SEARCH);
                // The handler processes results on the main thread only after this method returns,
                // so resetting the flags after queuing the requests loses no result. With no
                // network, the flags stay false and no tabs are built.
                isGetGiftOk = false;
                isGetGameOk = false;
                isGetArtiOk = false;
            }
        }
    }
    /**
     * Resets the screen for a new search. It hides the home scroll view and delete button, clears
     * the empty view, restores fixed tab mode and clears the tab guards, lists and sum. It also
     * hides the keyboard and clears focus.
     */
    private void initSearchWork() {
        sl_search_show.setVisibility(View.GONE);
        iv_result_delete.setVisibility(View.GONE);
        if(ll_empty_view.getVisibility()==View.VISIBLE){
            ll_empty_view.setVisibility(View.GONE);
        }
        xtl_search_result.setTabMode(XTabLayout.MODE_FIXED);
        isAddGiftFragment = false;
        isAddGameFragment = false;
        isAddArtiFragment = false;
        if (mSearchGiftDatas != null) {
            mSearchGiftDatas.clear();
        }
        if (mSearchGameDatas != null) {
            mSearchGameDatas.clear();
        }
        if (mSearchArtiDatas != null) {
            mSearchArtiDatas.clear();
        }
        sum = 0;
        if (imm.isActive(mEditTxt)) {
            imm.hideSoftInputFromWindow(mEditTxt.getWindowToken(), 0);
        }
        mEditTxt.clearFocus();
    }
    private void loadData(String path, String editxt,int typeCode) {
        // Suggestions and game search pass the keyword through EscapeUtils.myescape; gift and
        // article searches append it unchanged.
        if (typeCode==TYPE_SUGGESTIONS||typeCode==TYPE_GAME_SEARCH){
            String myescape = EscapeUtils.myescape(editxt);
             thefinalPath = path + myescape;
        }
        else {
            thefinalPath = path + editxt;
        }
        if(NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, thefinalPath, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // Suggestion bodies go to pullThesearchDatas even when null or empty; for
                    // search types, an empty body sends no message and leaves that category's flag
                    // unset.
                    if (typeCode==TYPE_SUGGESTIONS) {
                        pullThesearchDatas(result,editxt);
                    }
                    else
                    if (!TextUtils.isEmpty(result)) {
                        // Any type code other than gift or game is parsed as an article bean.
                        Object obj = null;
                        if (TYPE_GIFT_SEARCH ==typeCode) {
                            try {
                                obj = JsonUtils.getGson().fromJson(result, GiftBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        else if ( TYPE_GAME_SEARCH==typeCode) {
                            try {
                                obj = JsonUtils.getGson().fromJson(result, appinfoBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                obj = JsonUtils.getGson().fromJson(result, WalkOrRecommendBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The message is sent even when parsing failed and obj is null, so the
                        // handler still marks that category as answered.
                        Message message = mHandler.obtainMessage();
                        message.obj = obj;
                        message.what = typeCode;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed search shows a hint, hides the progress view and forgets
                    // lastSearchWords, so resubmitting the same word requests again. A failed
                    // suggestion only sets ischanged.
                    if (typeCode!=TYPE_SUGGESTIONS){
                        NetStateAndFailDialog.netErrorHint(GiftGuideActivity.this);
                        ll_pro.setVisibility(View.GONE);
                        lastSearchWords = null;
                    }
                    else{
                        ischanged=true;
                    }
                }
            });
        } else if (typeCode!=TYPE_SUGGESTIONS) {
            // Without a network, search types undo the pending state the same way, and suggestions
            // are dropped silently.
            ll_pro.setVisibility(View.GONE);
            lastSearchWords = null;
        }
    }
    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity alive. Once the activity is collected, messages are ignored. what is one
     * of the TYPE_ constants and obj is the parsed bean, which may be null.
     */
    private static class SkipHandler extends Handler {
        private WeakReference<GiftGuideActivity> weakReference;

        public SkipHandler(GiftGuideActivity object) {
            weakReference = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftGuideActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {

                    case TYPE_HOT_WORDS:
                        // The list instance passed to the adapter in initView is refilled in place
                        // rather than replaced.
                        HotSearchWords bean = (HotSearchWords) msg.obj;
                        if (bean != null) {
                            if (bean.getItems() != null && activity.mHotSearchDatas != null && activity.mHotWordsAdapter != null) {
                                activity.mHotSearchDatas.clear();
                                activity.mHotSearchDatas.addAll(bean.getItems());
                                activity.mHotWordsAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case TYPE_HOT_GAMES:
                        // Hot games likewise refill the list the strip's adapter was built with.
                        appinfoBean walkOrRecommendBean1 = (appinfoBean) msg.obj;
                        if (walkOrRecommendBean1 != null) {
                            activity.mGameDatas.clear();
                            activity.mGameDatas.addAll(walkOrRecommendBean1.items);
                            if (activity.mGameAdapter != null) {
                                activity.mGameAdapter.notifyDataSetChanged();

                            }
                        }
                        break;
                    case TYPE_GIFT_SEARCH:
                        GiftBean giftBean = (GiftBean) msg.obj;
                        // a category counts as answered once its response arrives, even if it failed to parse
                        activity.isGetGiftOk = true;
                        if(activity.mSearchGiftDatas!=null){
                            activity.mSearchGiftDatas.clear();
                        }
                        if (giftBean != null && giftBean.getItems() != null) {
                            // The page count and the server's total size, used later in the tab
                            // title, are stored, and the item count is added to sum.
                            activity.mGiftPageCount = giftBean.getPagecount();
                            giftsize = giftBean.getSize();
                            activity.mSearchGiftDatas.addAll(giftBean.getItems());
                            activity.sum = activity.sum + activity.mSearchGiftDatas.size();
                        }
                        break;
                    case TYPE_GAME_SEARCH:
                        appinfoBean walkOrRecommendBean = (appinfoBean) msg.obj;
                        activity.isGetGameOk = true;
                        if(activity.mSearchGameDatas!=null){
                            activity.mSearchGameDatas.clear();
                        }
                        if (walkOrRecommendBean != null) {
                            if (walkOrRecommendBean.items != null) {
                                if (activity.mSearchGameDatas != null) {
                                    // Same handling as gifts: page count, the static total for the
                                    // tab title and the running sum.
                                    activity.mGamePageCount = walkOrRecommendBean.pagecount;
                                    gameSize = walkOrRecommendBean.size;
                                    activity.mSearchGameDatas.addAll(walkOrRecommendBean.items);
                                    activity.sum = activity.sum + activity.mSearchGameDatas.size();
                                }
                            }
                        }
                        break;
                    case TYPE_ARTICLE_SEARCH:
                        WalkOrRecommendBean artiBean = (WalkOrRecommendBean) msg.obj;
                        activity.isGetArtiOk = true;
                        if(activity.mSearchArtiDatas!=null){
                            activity.mSearchArtiDatas.clear();
                        }
                        if (artiBean != null) {
                            if (artiBean.getItems() != null) {
                                // Same handling for articles, feeding articleSize into the "攻略"
                                // tab title.
                                activity.mArtiPageCount = artiBean.getPagecount();
                                articleSize = artiBean.getSize();
                                activity.mSearchArtiDatas.addAll(artiBean.getItems());
                                activity.sum = activity.sum + activity.mSearchArtiDatas.size();
                            }
                        }
                        break;
                }
                // This runs after every message, hot words and hot games included. If any result
                // list has items, the current edit text is saved to history. Its existing rows are
                // deleted and one is re-saved, so it is stored only once. Past 10 rows, the row
                // findFirst returns is deleted by name, keeping at most 10 entries.
                if(activity.mSearchGiftDatas!=null){
                    if(activity.mSearchGiftDatas.size()>0||activity.mSearchGameDatas.size()>0||activity.mSearchArtiDatas.size()>0) {
                        if (!TextUtils.isEmpty(activity.mEditTxt.getText().toString())) {
                            List<SearchHistoryBean> searchHistoryBeen = DataSupport.where("gName = ?", activity.mEditTxt.getText().toString()).find(SearchHistoryBean.class);
                            if (searchHistoryBeen != null) {
                                DataSupport.deleteAll(SearchHistoryBean.class, "gName = ?", activity.mEditTxt.getText().toString());
                            }
                            SearchHistoryBean searchHistoryBean = new SearchHistoryBean(activity.mEditTxt.getText().toString());
                            searchHistoryBean.save();
                            if (10 < DataSupport.findAll(SearchHistoryBean.class).size()) {
                                SearchHistoryBean first = DataSupport.findFirst(SearchHistoryBean.class);
                                DataSupport.deleteAll(SearchHistoryBean.class, " gName = ?", first.getgName());
                            }
                            // A search with results ends any retry sequence.
                            subStrCut = null;
                        }

                    }
                    else if(activity.isGetGiftOk&&activity.isGetGameOk&&activity.isGetArtiOk){
                        // With all three categories answered and empty, the first retry takes the
                        // edit text without spaces, and each later retry halves the current value.
                        // For example, "abcdefg" (7) becomes "abc", then "a" (3/2 = 1), which is
                        // under 2 characters and shows the empty view. The edit box keeps the full
                        // keyword. loadSearchDatas resets the flags at once, so the tab block
                        // below is skipped in this pass.
                        activity.isSearching=false;
                        if (subStrCut == null) {
                            subStrCut = activity.mEditTxt.getText().toString().replaceAll(" ", "");
                        }
                        //无结果时取关键词前一半重新搜索，不足两个字时显示空页面
                        if (2 > subStrCut.length()) {
                            activity.ll_pro.setVisibility(View.GONE);
                            activity.ll_empty_view.setVisibility(View.VISIBLE);
                            subStrCut = null;
                            return;
                        } else {
                            subStrCut = subStrCut.substring(0, subStrCut.length() / 2);
                            activity.mEditTxt.clearFocus();
                            activity.loadSearchDatas(subStrCut);
                        }
                    }
                // Tabs are rebuilt only after all three responses have arrived. A category that has
                // not answered yet keeps this block from running.
                if (activity.isGetGiftOk && activity.isGetGameOk&&activity.isGetArtiOk) {
                    // Tabs are added in the order game, gift, article, each only when its list is
                    // non-empty and not yet added. The first argument to
                    // SearchFragment.newInstance (2, 1 or 3) picks the category, and only that
                    // category's list is passed. A title shows the server total when it is
                    // positive, so gameSize 37 gives "游戏 [37]".
                    subStrCut = null;
                    List<Fragment> fragments = new ArrayList<>(3);
                    List<String> tabs = new ArrayList<>(3);
                    if(tabs!=null){
                        tabs.clear();
                    }
                    if(fragments!=null){
                        fragments.clear();
                    }
                    activity.ll_pro.setVisibility(View.GONE);
                    activity.ll_sousuo_jieguo.setVisibility(View.VISIBLE);
                    // Old pages are removed before the new adapter is set.
                    activity.vp_search_pager.removeAllViews();
                    if (!activity.isAddGameFragment && activity.mSearchGameDatas != null && activity.mSearchGameDatas.size() > 0) {
                        if(GiftGuideActivity.gameSize>0){
                            tabs.add("游戏"+" ["+gameSize+"]");
                        }else{
                            tabs.add("游戏");
                        }
                        activity.isAddGameFragment = true;
                        fragments.add(SearchFragment.newInstance(2, null, activity.mSearchGameDatas, null, activity.lastSearchWords, activity.mGiftPageCount, activity.mGamePageCount, activity.mArtiPageCount));
                    }
                    if (!activity.isAddGiftFragment && activity.mSearchGiftDatas != null && activity.mSearchGiftDatas.size() > 0) {
                        if(GiftGuideActivity.giftsize>0){
                            tabs.add("礼包"+" ["+giftsize+"]");
                        }else{
                            tabs.add("礼包");
                        }
                        activity.isAddGiftFragment = true;
                        fragments.add(SearchFragment.newInstance(1, activity.mSearchGiftDatas, null, null, activity.lastSearchWords, activity.mGiftPageCount, activity.mGamePageCount, activity.mArtiPageCount));
                    }
                    if (!activity.isAddArtiFragment && activity.mSearchArtiDatas != null && activity.mSearchArtiDatas.size() > 0) {
                        if(GiftGuideActivity.articleSize>0){
                            tabs.add("攻略"+" ["+articleSize+"]");
                        }else{
                            tabs.add("攻略");
                        }
                        activity.isAddArtiFragment = true;
                        fragments.add(SearchFragment.newInstance(3, null, null, activity.mSearchArtiDatas, activity.lastSearchWords, activity.mGiftPageCount, activity.mGamePageCount, activity.mArtiPageCount));
                    }
                    // A lone tab switches to scrollable mode; initSearchWork and recoverSearch set
                    // fixed mode again.
                    if (1 == tabs.size()) {
                        activity.xtl_search_result.setTabMode(XTabLayout.MODE_SCROLLABLE);
                    }
                    activity.mPagerAdapter = new GiftPagerAdapter(activity.getSupportFragmentManager(), fragments, tabs);
                    if (activity.vp_search_pager != null && fragments != null && activity.xtl_search_result != null) {
                        activity.vp_search_pager.setAdapter(activity.mPagerAdapter);
                        // The offscreen limit equals the number of tabs, so every result page
                        // stays alive while the user swipes.
                        activity.vp_search_pager.setOffscreenPageLimit(fragments.size());
                        activity.xtl_search_result.setupWithViewPager(activity.vp_search_pager);
                    }
                }
                }
            }
        }
    }

    private void pullThesearchDatas(String result,String searchstring) {
        // Responses are ignored while an explicit search is running. A result is shown only when
        // the bean parses, success is true and items is non-empty; otherwise the list is left as
        // it was.
        if (!isSearching){
            ischanged=true;
            appinfoBean relevantApps =null;
        try {
            relevantApps = JsonUtils.getGson().fromJson(result, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(relevantApps!=null&&relevantApps.success&&relevantApps.items!=null&&relevantApps.items.size()!=0){
            // The first successful response builds the adapter, divider and listeners once; later
            // ones swap in the new items and refresh. Tapping an app's name copies it into the
            // edit box, which runs the text watcher and requests new suggestions for that name.
            if(myappAdapter==null&&relevantApps.success){
                myappAdapter=new appInfosAdapter(this,15,relevantApps.items);
                lv_search_list.setDividerHeight(3);
                lv_search_list.setDivider(new ColorDrawable(Color.parseColor("#F6F6F6")));
                lv_search_list.setOnItemClickListener(this);
                myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                    @Override
                    public void shownumber() {
                    }
                });
                myappAdapter.setSearchivListnner(new appInfosAdapter.SearchivListnner() {
                    @Override
                    public void addNameToSearch(int position) {
                        if(mEditTxt!=null){
                            mEditTxt.setText(myappAdapter.appList.get(position).appname);
                            mEditTxt.setSelection(myappAdapter.appList.get(position).appname.length());
                        }
                    }
                });
               myappAdapter.setThekeyword(searchstring);
               lv_search_list.setAdapter(myappAdapter);
            }else{
                if(myappAdapter!=null) {
                    if(myappAdapter.appList!=null) {
                        myappAdapter.appList.clear();
                    }
                }
                myappAdapter.setThekeyword(searchstring);
                myappAdapter.appList=relevantApps.items;
                myappAdapter.notifyDataSetChanged();
            }
            lv_search_list.setVisibility(View.VISIBLE);
            // A response can arrive after the box has been cleared, so the list is hidden again
            // when the text is empty.
            if(TextUtils.isEmpty(mEditTxt.getText())){
                lv_search_list.setVisibility(View.GONE);
                iv_result_delete.setVisibility(View.GONE);
            }
            else{
                iv_result_delete.setVisibility(View.VISIBLE);
            }
        }
     }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myintent = new Intent(GiftGuideActivity.this, GameDowndetailActivity.class);
        myintent.putExtra("id",myappAdapter.appList.get(position).ID);
        Bundle bundle=new Bundle();
        bundle.putSerializable("appinfo",myappAdapter.appList.get(position));
        myintent.putExtras(bundle);
        startActivity(myintent);
        overridePendingTransition(0,0);

    }

    /**
     * Dispatches clicks by view id: the back image leaves through onBackPressed, the remove button
     * resets the search, and the search button hides suggestions, sets isSearching and searches
     * the current text.
     */
    public void search(View view) {
      switch (view.getId()){
          case R.id.gift_search_search_img:
              onBackPressed();
              break;
          case R.id.gift_search_remove_btn:
              recoverSearch();
              break;
          case R.id.tv_mysearch_img:
              lv_search_list.setVisibility(View.GONE);
              ll_pro.setVisibility(View.VISIBLE);
              ischanged=true;
              isSearching=true;
              loadSearchDatas(null);
              break;
      }
    }

    /**
     * Returns to the home state and forgets the retry and last keyword. The text is cleared only
     * when non-empty: clearing it fires afterTextChanged, which calls this method again, and on
     * that pass the text is already empty, so the recursion stops. requestFocus then triggers the
     * focus listener, which shows history.
     */
    private void recoverSearch() {
        subStrCut=null;
        lastSearchWords = null;
        if (!TextUtils.isEmpty(mEditTxt.getText().toString())) {
            mEditTxt.setText(null);
        }
        ll_sousuo_jieguo.setVisibility(View.GONE);
        sl_search_show.setVisibility(View.VISIBLE);
        iv_result_delete.setVisibility(View.GONE);
        view_search_line.setBackgroundColor(getResources().getColor(R.color.half_write_color));
        if(ll_empty_view.getVisibility()==View.VISIBLE){
            ll_empty_view.setVisibility(View.GONE);
        }
        if(ll_pro.getVisibility()==View.VISIBLE) {
            ll_pro.setVisibility(View.GONE);
        }
        mEditTxt.requestFocus();
        xtl_search_result.setTabMode(XTabLayout.MODE_FIXED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and drops focus when the screen goes to the background.
        if(mEditTxt!=null&&imm.isActive(mEditTxt)){
            imm.hideSoftInputFromWindow(mEditTxt.getWindowToken(),0);
            mEditTxt.clearFocus();
        }
    }

    @Override
    public void onBackPressed() {
        if(ll_sousuo_jieguo!=null&&ll_sousuo_jieguo.getVisibility()==View.VISIBLE){
            mEditTxt.setText(null);
            mEditTxt.clearFocus();
            if (imm.isActive(mEditTxt)) {
                imm.hideSoftInputFromWindow(mEditTxt.getWindowToken(), 0);
            }
            ll_sousuo_jieguo.setVisibility(View.GONE);
            sl_search_show.setVisibility(View.VISIBLE);
            mHotWordsRL.setVisibility(View.VISIBLE);
            if(mHistoryRecycle!=null){
                mHistoryRecycle.setVisibility(View.GONE);
                ll_clear_histroy.setVisibility(View.GONE);
            }
            isAddGiftFragment = false;
            isAddGameFragment = false;
            isAddArtiFragment = false;
            if (mSearchGiftDatas != null) {
                mSearchGiftDatas.clear();
            }
            if (mSearchGameDatas != null) {
                mSearchGameDatas.clear();
            }
            if (mSearchArtiDatas != null) {
                mSearchArtiDatas.clear();
            }
        }
        else {
            finish();
            overridePendingTransition(0,0);
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("搜索", CommonUtil.getZhuGeJson());
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mSearchGiftDatas!=null){
            mSearchGiftDatas.clear();
        }
        if(mSearchGameDatas!=null){
            mSearchGameDatas.clear();
        }
        if( mSearchArtiDatas!=null) {
            mSearchArtiDatas.clear();
        }
        if(mGameDatas!=null){
            mGameDatas.clear();
        }
        mGameAdapter=null;
        mGameRecycle=null;
        mHistoryRecycle=null;
        System.gc();
    }
}
