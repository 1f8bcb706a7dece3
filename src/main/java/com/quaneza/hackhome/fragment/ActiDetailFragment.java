/*
 * Shows one of four paged feeds, picked by a type code passed through newInstance, inside a
 * load-more list. loadData builds the request URL for the current type and page, addDatas sends it
 * as a GET through one shared HttpUtils, and formateData parses the JSON either into list items
 * appended to mDatas or into hot-word labels. Type 3 needs the stored login flag and builds its
 * search key from downloaded game names kept in the local database. Type 4 adds a label panel
 * whose picks are kept in mSelectGameType as comma-terminated names and saved to preferences. The
 * paging fields are shared by the load-more listener and the HTTP callbacks.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.ActReclcleAdapter;
import com.quaneza.hackhome.adapter.RecommendGameTypeAdapter;
import com.quaneza.hackhome.bean.HotSearchWords;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ActiDetailFragment extends BaseFragment {
    /**
     * The page number is appended at the end; this differs from NEW_ACTIVITY_URL only by the extra
     * by=3 parameter.
     */
    public static final String OLD_ACTIVITY_URL = "http://api" +
            ".example/app_api.asp?t=newlist&cl=265&size=10&by=3&page=";
    public static final String NEW_ACTIVITY_URL = "http://api.example/app_api.asp?t=newlist&cl=265&size" +
            "=10&page=";
    public static final String MINE_ACTIVITY_URL = "http://api.example/app_api.asp?t=newlist&id=3&size" +
            "=10&key=";
    /**
     * The search key is appended directly; type 4 passes its escaped selection here, and type 3
     * uses the same base with a page parameter added.
     */
    public static final String ARTI_SEARCH_URL = "http://api.example/app_api.asp?t=newskey&id=1&key=";
    /**
     * Returns up to 20 hot words, parsed as HotSearchWords when addDatas is called with typeCode
     * 1.
     */
    public static final String HOT_WORD_URL = "http://api.example/app_api.asp?t=hotkey&size=20";

    public static final String SP_SAVE_DATA = "arti_detail_save_data";

    /**
     * ActivityDetail每个fragment's类型:1,2,3,4。。。。
     */
    private int mTypeCode;
    /**
     * One-based page last requested; the load-more listener raises it and onFailure lowers it
     * again.
     */
    private int mPageNum = 1;
    /**
     * Total pages reported by the last parsed item response; starting at 1 means load-more does
     * nothing until a response reports more pages.
     */
    private int mPageCount = 1;
    private LRecyclerView lReclcle_view;
    private ActReclcleAdapter mAdapter;
    /**
     * Backing list handed to mAdapter by reference, so appending here and calling
     * notifyDataSetChanged is enough to update the list view.
     */
    private List<WalkOrRecommendBean.ItemsBean> mDatas = new ArrayList<>();
    /**
     * Set true by the load-more listener and set back to false only in onFailure, so while it is
     * true each response also ends the list's loading footer.
     */
    private boolean isLoadMore = false;
    private FragmentActivity mContext;
    private Gson mGson;
    private HttpUtils mHttpUtils;
    private LinearLayout ll_empty_content;
    private ImageView img_empty;
    private TextView txt_empty_hint;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_loading;

    /**
     * 所有的关于第四个Fragment的标签:
     */
    // 标签数据;所有的
    private List<String> mGameType = new ArrayList<>(30);
    //选择的tag;
    private StringBuilder mSelectGameType = new StringBuilder();

    /**
     * Shows the mGameType labels in the type 4 panel; it is created only for type 4.
     */
    private RecommendGameTypeAdapter lableAdapter;
    private Button btn_cancel_recommend;
    private Button btn_recommend_check;
    private LinearLayout recommed_content_linear;
    private RecyclerView recommend_game_type_recycle;
    /**
     * Tapping this frame toggles the label panel open and closed.
     */
    private FrameLayout img_show_hide_book_view;
    /*
     * 存储用户下载的游戏;用来获取推荐游戏;
     */
    private StringBuilder mUserDownloadGameList = new StringBuilder();
    /**
     * Holds the state last set by the toggle frame's click; the next tap flips the panel to the
     * opposite state.
     */
    private boolean isLastShowBookActi = false;

    /**
     * Stores the type under "type" in the arguments; onCreate reads it back from there.
     */
    public static ActiDetailFragment newInstance(int type) {
        ActiDetailFragment fragment = new ActiDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mTypeCode stays 0, which matches no case in loadData, so no request is
        // made.
        if (getArguments() != null) {
            mTypeCode = getArguments().getInt("type");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext becomes the hosting activity; the views, preferences and network checks below
        // all use it.
        WeakReference<FragmentActivity> weakReference = new WeakReference<>(getActivity());
        mContext = weakReference.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For type 4, empties the item list on each resume, so the next appended response starts
        // from an empty list.
        if (4 == mTypeCode) {
            if (mDatas != null) {
                mDatas.clear();
            }
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_acti_detail, null);
        lReclcle_view = (LRecyclerView) view.findViewById(R.id.huodong_zListView);
        lReclcle_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is off; only load-more paging is used.
        lReclcle_view.setPullRefreshEnabled(false);
        lReclcle_view.setLoadMoreEnabled(true);

        /*空布局内容*/
        ll_empty_content = (LinearLayout) view.findViewById(R.id.empty_linear);
        img_empty = (ImageView) view.findViewById(R.id.empty_img_view);
        txt_empty_hint = (TextView) view.findViewById(R.id.empty_hint_txt);
        ll_empty_content.setVisibility(View.GONE);

        ll_loading = (LinearLayout) view.findViewById(R.id.ll_the_progress);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);

        // The adapter gets mDatas itself plus the type code, and LRecyclerView takes it wrapped in
        // its own adapter.
        mAdapter = new ActReclcleAdapter(mContext, mDatas, mTypeCode);
        lReclcle_view.setAdapter(new LRecyclerViewAdapter(mAdapter));

        if (4 == mTypeCode) {
            // The stub is inflated only for type 4, so these panel fields stay null for other
            // types; every use of them here sits behind a type 4 check or a hot-word response,
            // which only type 4 requests.
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.book_game_acti_vs);
            viewStub.inflate();
            img_show_hide_book_view = (FrameLayout) view.findViewById(R.id.acti_recommend_frame);
            btn_cancel_recommend = (Button) view.findViewById(R.id.acti_recommend_cancel_btn);
            btn_recommend_check = (Button) view.findViewById(R.id.acti_recommend_check_btn);
            recommed_content_linear = (LinearLayout) view.findViewById(R.id.acti_recommend_content_linear);
            recommend_game_type_recycle = (RecyclerView) view.findViewById(R.id.acti_recommend_game_type);
            // Adds 7 px around each label, trimmed at the ends by SpacesItemDecoration below.
            recommend_game_type_recycle.addItemDecoration(new SpacesItemDecoration(7));
            recommend_game_type_recycle.setLayoutManager(new StaggeredGridLayoutManager
                    (4, StaggeredGridLayoutManager.VERTICAL));
            lableAdapter = new RecommendGameTypeAdapter(mContext, mGameType);
            // These are the unselected label looks; the click callback switches a label to the
            // selected background and back.
            lableAdapter.setLabelBackground(R.drawable.recommend_game_type_yes);
            lableAdapter.setLabelTextColor(R.color.colorAccent);
            recommend_game_type_recycle.setAdapter(lableAdapter);

            // Empties the builder so the saved selection below is not appended twice.
            if (!TextUtils.isEmpty(mSelectGameType)) {
                String s = mSelectGameType.toString();
                mSelectGameType.delete(0, s.length());
            }

            // 每次第一次查的时候，都去重拿一份数据
            String saveDatas = spUtil.getString(mContext, "select_recommend_words", null);
            // The saved string has its trailing comma stripped, so one is added back to keep every
            // entry comma-terminated, e.g. "A,B" becomes "A,B,".
            if (!TextUtils.isEmpty(saveDatas)) {
                mSelectGameType.append(saveDatas);
                mSelectGameType.append(",");
            }

        }

        initListener();
        initSkin();
        return view;
    }

    private void initSkin() {
        // Night mode takes priority over a changed skin, and the default wheel color is used only
        // when neither is set.
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    private void initListener() {

        ll_empty_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view hides it, and opens the login screen only while the
                // "isthedenglu" flag is false.
                v.setVisibility(View.GONE);
                if (!spUtil.getBoolean(getActivity(), "isthedenglu", false)) {
                    Intent intent = new Intent(mContext, loginAcitivty.class);
                    intent.putExtra("dwdwdw", 2);
                    mContext.startActivity(intent);
                }
            }
        });

        if (4 == mTypeCode) {
            lableAdapter.initInterface(new RecommendGameTypeAdapter.ICallbackClickItem() {
                @Override
                public void successCallbackStr(String gName, View view) {
                    LogUtils.i("元数据", mSelectGameType.toString());
                    // The tag_second tag holds each label's selected state, and a label with no
                    // tag counts as unselected; selecting it highlights the label and appends
                    // "name,".
                    if (view.getTag(R.id.tag_second) == null || !(Boolean) view.getTag(R.id.tag_second)) {
                        view.setBackgroundResource(R.drawable.recommend_game_type);
                        ((TextView) view).setTextColor(getResources().getColor(R.color.white_color));
                        view.setTag(R.id.tag_second, true);
                        LogUtils.i(mSelectGameType.toString());
                        mSelectGameType.append(gName + ",");
                        LogUtils.i("添加之后", mSelectGameType.toString());
                    } else {        /* 已做了选择 */
                        view.setBackgroundResource(R.drawable.recommend_game_type_yes);
                        ((TextView) view).setTextColor(Color.parseColor("#85808e"));
                        String myescape = ((TextView) view).getText().toString();
                        String string = mSelectGameType.toString();
                        mSelectGameType.delete(0, mSelectGameType.length());
                        // The leading comma lets the first entry match too: "A,B,C," with B
                        // removed becomes ",A,B,C," then ",A,C," then "A,C,". The label's
                        // displayed text is what gets matched.
                        String replace = ("," + string).replace("," + myescape + ",", ",").substring(1);
                        mSelectGameType.append(replace);
                        LogUtils.i(myescape, "删除之后", mSelectGameType.toString());
                        view.setTag(R.id.tag_second, false);
                    }
                }
            });

            // The type 4 spinner stays visible until the first response or failure hides it.
            if (ll_loading != null) {
                ll_loading.setVisibility(View.VISIBLE);
            }

            //第四个Fragment的点击监听.
            btn_cancel_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommed_content_linear != null) {
                        recommed_content_linear.setVisibility(View.GONE);
                    }
                    // Cancel still saves the current picks, without the trailing comma; an empty
                    // selection leaves the stored value unchanged.
                    String selectStr = mSelectGameType.toString();
                    if (!TextUtils.isEmpty(selectStr)) {
                        if (selectStr.endsWith(",")) {
                            selectStr = selectStr.substring(0, selectStr.length() - ",".length());
                        }
                        spUtil.putString(mContext, "select_recommend_words", selectStr);
                        LogUtils.i("再想想", selectStr);
                    }
                }
            });

            //第四个Fragment的点击监听.
            btn_recommend_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm saves the picks, clears the list and searches with them; the panel
                    // is hidden in every case.
                    if (!TextUtils.isEmpty(mSelectGameType)) {
                        String selectStr = mSelectGameType.toString();
                        if (selectStr.endsWith(",")) {
                            selectStr = selectStr.substring(0, selectStr.length() - ",".length());
                        }
                        spUtil.putString(mContext, "select_recommend_words", selectStr);
                        LogUtils.i("我选好了", selectStr);
                        if (!TextUtils.isEmpty(selectStr)) {
                            // Clearing first makes the search results replace the old items
                            // instead of being appended after them.
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            addDatas(ARTI_SEARCH_URL + EscapeUtils.myescape(selectStr), 0);
                        }
                    }
                    if (recommed_content_linear != null) {
                        recommed_content_linear.setVisibility(View.GONE);
                    }
                }
            });

            img_show_hide_book_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLastShowBookActi) {
                        recommed_content_linear.setVisibility(View.GONE);
                        isLastShowBookActi = false;
                    } else {
                        recommed_content_linear.setVisibility(View.VISIBLE);
                        isLastShowBookActi = true;
                    }
                }
            });
        }

        lReclcle_view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages load only while mPageCount > mPageNum; with a page count of 3, pages
                // 2 and 3 are fetched, and the next call shows the no-more footer.
                if (mPageCount > mPageNum) {    // mPageNum 从一开始
                    mPageNum += 1;
                    isLoadMore = true;
                    loadData();
                } else {
                    // 设置尾部
                    lReclcle_view.setNoMore(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Connect and socket timeouts are 7000 ms, and the HTTP cache expiry is 2000 ms; loadData
        // then requests page 1.
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(2000L);
        loadData();
    }

    private void loadData() {
        String path;
        switch (mTypeCode) {

            case 1:
                // 最新活动
                path = NEW_ACTIVITY_URL + mPageNum;
                addDatas(path, 0);
                break;

            case 2:
                path = OLD_ACTIVITY_URL + mPageNum;
                addDatas(path, 0);
                break;

            // Type 3 shows recommendations based on downloaded games and needs the stored login
            // flag.
            case 3:
                if (!spUtil.getBoolean(getActivity(), "isthedenglu", false)) {
                    // When not logged in, hides the spinner, shows a tap-to-login hint in the
                    // empty view and makes no request.
                    ll_loading.setVisibility(View.GONE);
                    img_empty.setImageResource(R.drawable.empty_img);
                    txt_empty_hint.setText("点击登录");
                    ll_empty_content.setVisibility(View.VISIBLE);
                    return;
                }

                // Once the builder holds the key, later pages reuse it without querying the
                // database again.
                if (mUserDownloadGameList != null && !TextUtils.isEmpty(mUserDownloadGameList)) {
                    addDatas("http://api.example/app_api.asp?t=newskey&id=1&key=" +
                            mUserDownloadGameList.toString() + "&page=" + mPageNum, 0);
                } else {

                    /*尚未记录用户下载的游戏时，先从数据库查询再请求*/
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<AlreadyDownloadGames> all = DataSupport.findAll(AlreadyDownloadGames.class);
                            if (all != null || all.size() > 0) {
                                int count = all.size();
                                for (int i = 0; i < count; i++) {
                                    // Every name except the last gets a trailing comma, so the key
                                    // has no trailing separator.
                                    if (i != count - 1) {
                                        mUserDownloadGameList.append(EscapeUtils.myescape(all.get(i).getgName()))
                                                .append(String.valueOf(","));
                                    } else {
                                        mUserDownloadGameList.append(EscapeUtils.myescape(all.get(i).getgName()));
                                    }
                                }
                                addDatas("http://api.example/app_api.asp?t=newskey&id=1&key=" +
                                        mUserDownloadGameList.toString() + "&page=" + mPageNum, 0);
                            }
                        }
                    }).start();
                }
                break;

            case 4:
                // With a selection, searches by it without the trailing comma; with none, asks for
                // hot words to fill the label panel.
                String saveDatas = mSelectGameType.toString();
                if (!TextUtils.isEmpty(saveDatas)) {
                    String selectStr = mSelectGameType.toString();
                    if (selectStr.endsWith(",")) {
                        selectStr = selectStr.substring(0, selectStr.length() - ",".length());
                    }
                    addDatas(ARTI_SEARCH_URL + EscapeUtils.myescape(selectStr), 0);
                } else {
                    addDatas(HOT_WORD_URL, 1);
                }
                break;
        }
    }

    /**
     * typeCode chooses the parser in formateData: 0 for list items, 1 for hot words. With an empty
     * path or no network nothing is sent and no callback runs, so the spinner is left as it was.
     */
    private void addDatas(final String path, final int typeCode) {
        if (!TextUtils.isEmpty(path)) {
            LogUtils.i("url", path);
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }

            if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        // Ends the load-more footer's loading state before the new items arrive.
                        if (isLoadMore) {
                            lReclcle_view.refreshComplete();
                        }

                        if (ll_loading != null) {
                            ll_loading.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(result)) {
                            formateData(result, typeCode);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (isLoadMore) {
                            lReclcle_view.refreshComplete();
                            // Rolls back the page increment so the next load-more asks for the
                            // same page again.
                            mPageNum -= 1;
                            isLoadMore = false;
                        }
                        if (ll_loading != null) {
                            ll_loading.setVisibility(View.GONE);
                        }
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            }
        }
    }

    /**
     * Parses the body with the parser chosen by typeCode and updates either the item list or the
     * label panel.
     */
    private void formateData(String result, int typeCode) {
        LogUtils.i(result);
        if (!TextUtils.isEmpty(result)) {

            if (ll_loading.getVisibility() == View.VISIBLE) {
                ll_loading.setVisibility(View.GONE);
            }

            if (mGson == null) {
                mGson = new Gson();
            }

            if (typeCode == 0) {

                WalkOrRecommendBean walkOrRecommendBean = null;
                try {
                    // Malformed JSON is logged and handled like an empty response, leaving the
                    // list and page count as they were.
                    walkOrRecommendBean = mGson.fromJson(result, WalkOrRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (walkOrRecommendBean != null) {
                    if (walkOrRecommendBean.getItems() != null) {
                        // The page count is refreshed from every item response, so load-more
                        // follows the server's latest total.
                        mPageCount = walkOrRecommendBean.getPagecount();
                        mDatas.addAll(walkOrRecommendBean.getItems());
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // After a type 4 search, which only happens when there is a selection, also
                // fetches hot words so the label panel gets filled.
                if (4 == mTypeCode) {
                    if (!TextUtils.isEmpty(mSelectGameType)) {
                        addDatas(HOT_WORD_URL, 1);
                    }
                }

            } else {
                HotSearchWords gameTypeBean = null;
                try {
                    gameTypeBean = mGson.fromJson(result, HotSearchWords.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (gameTypeBean != null && gameTypeBean.getItems() != null) {
                    List<HotSearchWords.ItemsBean> items = gameTypeBean.getItems();
                    // Empties the label list before the panel adapter is refreshed.
                    if (mGameType != null) {
                        mGameType.clear();
                    }
                    int count = items.size();
                    for (int i = 0; i < count; i++) {
                    }

                    if (lableAdapter != null) {
                        lableAdapter.notifyDataSetChanged();
                    }

                    // The panel is hidden when picks already exist and shown when there are none,
                    // so a first-time user is asked to choose.
                    if (!TextUtils.isEmpty(mSelectGameType)) {
                        if (recommed_content_linear.getVisibility() == View.VISIBLE) {
                            recommed_content_linear.setVisibility(View.GONE);
                        }
                    } else {
                        if (View.GONE == recommed_content_linear.getVisibility()) {
                            recommed_content_linear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts equal space on all four sides of each item, except no left space on the first item and
     * no right space on the last; with space 7 and three items, only the middle one keeps 7 on
     * both sides.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;


            // The adapter position is used, so the rule follows the data order rather than which
            // views are on screen.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            }

            if (parent.getChildAdapterPosition(view) + 1 == parent.getAdapter().getItemCount()) {
                outRect.right = 0;
            }
        }
    }

}
