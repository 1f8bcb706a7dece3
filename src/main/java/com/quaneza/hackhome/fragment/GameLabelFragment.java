/*
 * Shows a paged list of games fetched from a label URL and lets the user narrow it with
 * install-size, single-player/online and label filters. initView inflates the layout and wires the
 * list, footer, filter buttons and skin colors. initData requests the first page, and loadDatas
 * sends each GET through xUtils HttpUtils and hands the body to formatData, which parses it with
 * Gson into the adapter. The field mode decides whether a response replaces the list (0) or is
 * appended to it (LOADMORE), while page and mPageCount drive load-more. Filter taps only record
 * indexes in softSizeindex, internetindex and labelindex; the confirm button turns them into query
 * parameters and restarts from page 1.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * Acts as its own click listener for the filter buttons and the confirm button; it must be hosted
 * by GameDownDetailLabelActivity because initView casts getActivity() to that class.
 */
public class GameLabelFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private Gson mGson;

    private HttpUtils mHttpUtils;

    /**
     * One-based page number, incremented before a load-more request and decremented again when
     * that request fails or returns no rows, so it tracks the last page that actually produced
     * rows.
     */
    private int page = 1; //页码
    /**
     * Reassigned to the latest response's items on each successful parse; in mode 0 the adapter's
     * appList is set to this same list.
     */
    private List<AppInfo> dataitems = new ArrayList<>();

    /**
     * 0 means the next response replaces the list and LOADMORE (1) means it is appended; the
     * load-more listener sets LOADMORE and the confirm button resets it to 0.
     */
    public int mode = 0;
    public final int LOADMORE = 1;
    private appInfosAdapter mAdapter;
    /**
     * Holds the "(count)" text shown beside the filter title after a filtered load.
     */
    private String shuzidaixoa;

    /**
     * View ids of the currently selected button in the size, network and label groups; a tap is
     * compared with them so that tapping the selected button again clears that group.
     */
    int dataSizeid;
    int netLeixingid;
    int youxiLeixingid;

    private LinearLayout ll_empty_view;
    private LinearLayout ll_pro;
    private ProgressWheel pg_wheel;


    private ZrcListView zrc_list;

    /**
     * Host activity, used to set the tab's count text once; formatData treats a null value here
     * like a failed parse.
     */
    private GameDownDetailLabelActivity mlabelActivity;

    /**
     * Set from the arguments: mType is handed back to the activity's setTabText, and mSearchStr is
     * the base URL to which every query parameter is appended.
     */
    private int mType;
    private String mSearchStr;

    //筛选
    private TextView tv_gamelabel_shaixuan_text, tv_shaixuan7, tv_shaixuan8, tv_shaixuan9, tv_shaixuan10, tv_youxi_leixing, tv_shaixuan_shuzi, tv_xuanze_sure;
    private ImageView iv_gamelabel_jiantou;
    private LinearLayout ll_shaixuan_buju;
    private PercentLinearLayout ll_anzhuangbao1, ll_anzhuangbao2, ll_lianwang, ll_leixing1, ll_leixing2;

    /**
     * Last request URL built, rebuilt for the first load, for each load-more and on confirm.
     */
    private String path;
    /**
     * True while the filter panel is open and the list is hidden.
     */
    boolean isOK = false;
    /**
     * Chooses which filter rows initView hides; see the branches there.
     */
    private int isshowDanji_wy;
    private LinearLayout ll_gamelabel_shaixuan;
    /**
     * Starts at 10 for the unfiltered first load; the confirm button switches it to 15 for every
     * later request, including load-more.
     */
    private int pagesize = 10; //一页请求数量
    /**
     * Total page count from the last non-empty response; it stays 0 until one arrives, so
     * load-more stops at once before then.
     */
    private int mPageCount; //返回总页数
    /**
     * Makes sure the host tab text is set only from the first non-empty response.
     */
    boolean setthetab = false;

    //新写的筛选
    private String[] theLabels;
    /**
     * Selected filter positions, -1 meaning none: softSizeindex 0-3 maps to datasizefenlei and
     * settheMinMax, internetindex 0-1 maps to netfenlei and is sent as the wy parameter, and
     * labelindex 0-3 picks from theLabels.
     */
    private int softSizeindex = -1; //索引
    private int internetindex = -1; //索引 ,0 是单机 1是 网游
    private int labelindex = -1; //索引
    /**
     * Display texts for the size and network choices, in the same order as their index values.
     */
    private String[] datasizefenlei = new String[]{"20M以下", "20M-50M", "50M-100M", "100M以上"};
    private String[] netfenlei = new String[]{"单机", "网游"};
    /**
     * Id of the view last passed to onClick.
     */
    int theid;
    private View view_line;
    /**
     * Size bounds last written by settheMinMax; only the parameters it returns are sent, not these
     * fields.
     */
    int min = 0, max = 0;

    /**
     * @param typeCode            typeCode对应的更多类型
     * @param labelurl        请求的路径（label的接口）
     * @param isshowDanji_wangyou 是否显示单机和网游 分类
     */
    public static GameLabelFragment newInstance(int typeCode, String labelurl, int isshowDanji_wangyou) {

        // Packs the three values into the argument bundle, which Android restores with the
        // fragment; onCreate reads them back under the same keys.
        GameLabelFragment fragment = new GameLabelFragment();
        Bundle args = new Bundle();
        args.putInt("type", typeCode);
        args.putInt("isshowDanji_wy", isshowDanji_wangyou);
        args.putString("search", labelurl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: mType 0, isshowDanji_wy 0 (which hides
        // the label rows) and mSearchStr null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
            isshowDanji_wy = arguments.getInt("isshowDanji_wy");
            mSearchStr = arguments.getString("search");
        }

    }

    @Override
    public View initView() {
        mContext = getActivity();
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Socket and connection timeouts are both 7 seconds, and the cache expiry of 0 keeps
        // xUtils from serving a cached GET response.
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configTimeout(7000);
        /**
         * 设置缓存过期时间,单位毫秒:
         */
        mHttpUtils.configCurrentHttpCacheExpiry(0L);
        // A ClassCastException follows if the host is any other activity.
        mlabelActivity = (GameDownDetailLabelActivity) getActivity();

        View view = View.inflate(mContext, R.layout.fragment_game_label, null);

        zrc_list = (ZrcListView) view.findViewById(R.id.game_label_list_view);

        ll_empty_view = (LinearLayout) view.findViewById(R.id.empty_viewsss);
        ll_pro = (LinearLayout) view.findViewById(R.id.ll_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        //列表的筛选
        ll_gamelabel_shaixuan = (LinearLayout) view.findViewById(R.id.ll_gamelabel_shaixuan);
        ll_shaixuan_buju = (LinearLayout) view.findViewById(R.id.ll_shaixuan_buju);
        tv_gamelabel_shaixuan_text = (TextView) view.findViewById(R.id.tv_gamelabel_shaixuan_text);
        iv_gamelabel_jiantou = (ImageView) view.findViewById(R.id.iv_gamelabel_jiantou);
        view_line = view.findViewById(R.id.view_fengexian);

        tv_youxi_leixing = (TextView) view.findViewById(R.id.tv_youxi_leixing);
        ll_leixing1 = (PercentLinearLayout) view.findViewById(R.id.ll_leixing1); //游戏类型的下面 1的第一行
        ll_leixing2 = (PercentLinearLayout) view.findViewById(R.id.ll_leixing2); //游戏类型的下面 1的第二行
        tv_shaixuan7 = (TextView) view.findViewById(R.id.tv_shaixuan7);
        tv_shaixuan8 = (TextView) view.findViewById(R.id.tv_shaixuan8);
        tv_shaixuan9 = (TextView) view.findViewById(R.id.tv_shaixuan9);
        tv_shaixuan10 = (TextView) view.findViewById(R.id.tv_shaixuan10);

        ll_anzhuangbao1 = (PercentLinearLayout) view.findViewById(R.id.ll_anzhuangbao1); //安装包下面 第一行
        ll_anzhuangbao2 = (PercentLinearLayout) view.findViewById(R.id.ll_anzhuangbao2); //安装包下面 第二行

        ll_lianwang = (PercentLinearLayout) view.findViewById(R.id.ll_lianwang);


        // 1 or 2 hides the single-player/online row and its title, 0 hides the label rows, 3 or
        // more hides the whole filter bar, and negative values hide nothing.
        if (isshowDanji_wy == 1 || isshowDanji_wy == 2) {
            ll_lianwang.setVisibility(View.GONE);
            view.findViewById(R.id.tv_showliangwa).setVisibility(View.GONE);
        } else if (isshowDanji_wy == 0) {
            tv_youxi_leixing.setVisibility(View.GONE);
            ll_leixing1.setVisibility(View.GONE);
            ll_leixing2.setVisibility(View.GONE);
        } else if (isshowDanji_wy >= 3) {
            ll_gamelabel_shaixuan.setVisibility(View.GONE);
        }


        tv_shaixuan_shuzi = (TextView) view.findViewById(R.id.tv_shaixuan_shuzi);
        tv_xuanze_sure = (TextView) view.findViewById(R.id.tv_xuanze_sure);

        // The adapter starts with dataitems; formatData later replaces or extends its appList
        // directly.
        mAdapter = new appInfosAdapter(mContext, dataitems);
        zrc_list.setAdapter(mAdapter);

        // initListener must run after the adapter exists because it registers the download-count
        // listener on it.
        initZrcList();
        initListener();
        initSkin();
        return view;
    }

    //初始化皮肤数据
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            tv_xuanze_sure.setBackgroundColor(SkinManager.getNightActionBarColor());
            view_line.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            tv_xuanze_sure.setBackgroundColor(SkinManager.getSkinColor());
            pg_wheel.setBarColor(SkinManager.getSkinColor());
            view_line.setBackgroundColor(SkinManager.getSkinColor());
        } else {
            tv_xuanze_sure.setBackground(CommonUtil.getDrawable(R.drawable.youxifenlei_text_sure));
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            view_line.setBackgroundColor(SkinManager.getSkinColor());
        }

    }

    /**
     * Installs a footer tinted with circlecolor and puts the list into its load-more state before
     * initListener registers any listener.
     */
    private void initZrcList() {
        SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(CommonUtil.getColor(R.color.circlecolor));
        zrc_list.setFootable(footer);

        //调用 @startLoadMore() 方法启动加载更多, 一般由"自动加载更多"时主动调用
        zrc_list.startLoadMore();
    }

    /**
     * Buttons are found by child position, so each filter layout must keep its children in this
     * order; onClick matches taps against the same children.
     */
    private void initListener() {
        //安装包下面的筛选按钮的初始化 第一行
        ll_anzhuangbao1.getChildAt(0).setOnClickListener(this);
        ll_anzhuangbao1.getChildAt(1).setOnClickListener(this);
        ll_anzhuangbao1.getChildAt(2).setOnClickListener(this);
        //安装包下面的筛选按钮的初始化 第二行
        ll_anzhuangbao2.getChildAt(0).setOnClickListener(this);

        //游戏类型的下面筛选按钮的初始化 单机和网游
        ll_lianwang.getChildAt(0).setOnClickListener(this);
        ll_lianwang.getChildAt(1).setOnClickListener(this);
        //游戏类型的下面筛选按钮的初始化，游戏类型
        ll_leixing1.getChildAt(0).setOnClickListener(this);
        ll_leixing1.getChildAt(1).setOnClickListener(this);
        ll_leixing1.getChildAt(2).setOnClickListener(this);
        ll_leixing2.getChildAt(0).setOnClickListener(this);
        //确定按钮
        tv_xuanze_sure.setOnClickListener(this);
        // Toggles the filter panel: opening hides the list and swaps in the second arrow image
        // (tinted for night or custom skin), and closing restores the list without applying any
        // pending selection.
        ll_gamelabel_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOK) {
                    ll_shaixuan_buju.setVisibility(View.GONE);
                    isOK = false;
                    iv_gamelabel_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou);
                    zrc_list.setVisibility(View.VISIBLE);
                } else {
                    isOK = true;
                    ll_shaixuan_buju.setVisibility(View.VISIBLE);
                    zrc_list.setVisibility(View.GONE);
                    if (SkinManager.isNightMode()) {
                        BitmapChangeUtil.setImageBitmap(mContext, iv_gamelabel_jiantou, R.drawable.fenlei_youxi_jiantou2, SkinManager.getNightTitleColor());
                    } else if (SkinManager.isChangeSkin()) {
                        BitmapChangeUtil.setImageBitmap(mContext, iv_gamelabel_jiantou, R.drawable.fenlei_youxi_jiantou2);
                    } else {
                        iv_gamelabel_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou2);
                    }

                }
            }
        });
        //加载更多
        zrc_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Loads only while pages remain: with mPageCount 3, page 2 becomes 3 and is
                // requested; once page is 3 the footer is marked done and stopped.
                if (mPageCount > page) {
                    mode = LOADMORE;
                    page++;


                    // Rebuilds the URL with the current filters so the next page matches the
                    // filtered first page, e.g. online games of 20M-50M after confirm give
                    // mSearchStr + "&psize=15&page=2&wy=1&min=20480&max=51200".
                    if (internetindex == -1) {
                        if (labelindex == -1) {
                            path = mSearchStr + "&psize=" + pagesize + "&page=" + page + settheMinMax(softSizeindex);

                        } else {
                            path = mSearchStr + "&psize=" + pagesize + "&page=" + page + settheMinMax(softSizeindex) + "&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]);
                        }

                    } else {
                        if (labelindex == -1) {
                            path = mSearchStr + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex + settheMinMax(softSizeindex);
                        } else {
                            path = mSearchStr + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex + settheMinMax(softSizeindex) + "&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]);
                        }

                    }
                    loadDatas(path);
                } else {
                    zrc_list.setLoadMoreSuccess();
                    zrc_list.stopLoadMore();

                }
            }
        });


        //下载数量角标
        mAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                if (mContext instanceof GameDownDetailLabelActivity) {
                    ((GameDownDetailLabelActivity) mContext).setThebadage();
                }
            }
        });
        //列表的跳转详情界面
        zrc_list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int position, long id) {
                // Passes both the item ID and the whole serializable AppInfo to the detail screen;
                // position indexes appList directly.
                if (mAdapter != null) {
                    Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                    intent.putExtra("id", mAdapter.appList.get(position).ID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appinfo", mAdapter.appList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Zero resources turn off the transition animation between the two screens.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    public void initData() {


        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            path = mSearchStr + "&psize=" + pagesize + "&page=" + page;

            loadDatas(path);
        } else {
            ll_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(mContext); //网络失败重试的对话框

        }

    }

    //从网络请求数据
    private void loadDatas(final String path) {
        if (TextUtils.isEmpty(path)) {
            if (ll_pro == null || tv_shaixuan_shuzi == null) {

            } else {
                ll_pro.setVisibility(View.GONE);
                tv_shaixuan_shuzi.setText("");
            }
        } else {
            // Recreated with default settings, without the timeouts and cache expiry from
            // initView, if onDetach cleared it.
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String result = responseInfo.result;


                    formatData(result);
                    // Only a load-more request finishes the footer here, whether or not formatData
                    // added rows.
                    if (mode == LOADMORE && zrc_list != null) {
                        zrc_list.setLoadMoreSuccess();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    // Undo the page++ from the load-more listener so the next attempt asks for the
                    // same page again.
                    if (mode == LOADMORE && page > 1) {
                        page--;
                    }
                    if (mode == LOADMORE && zrc_list != null) {
                        zrc_list.setLoadMoreSuccess();
                    }
                    if (ll_pro == null || tv_shaixuan_shuzi == null) {

                    } else {
                        ll_pro.setVisibility(View.GONE);
                        tv_shaixuan_shuzi.setText("");
                    }
                    NetStateAndFailDialog.netErrorHint(mContext);

                    // 网络异常
                }
            });
        }
    }

    /**
     * Parses the JSON into appinfoBean; a syntax error leaves bean null. A null bean, a cleared
     * adapter or activity, success false and an empty item list are all handled alike: roll back a
     * load-more page and hide the spinner. Otherwise it records pagecount, sets the tab text once,
     * and replaces or appends rows according to mode.
     */
    private void formatData(String result) {
        if (mGson == null) {
            mGson = new Gson();
        }
        appinfoBean bean = null;
        try {
            bean = mGson.fromJson(result, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bean == null || mAdapter == null || mlabelActivity == null) {
            if (mode == LOADMORE && page > 1) {
                page--;
            }
            if (ll_pro == null || tv_shaixuan_shuzi == null) {

            } else {
                ll_pro.setVisibility(View.GONE);
                tv_shaixuan_shuzi.setText("");
            }

        } else {

            // mPageCount changes only on non-empty results, so an empty filtered result keeps the
            // previous count and, in mode 0, leaves the old rows and the empty view that confirm
            // made visible.
            if (bean.success && bean.items != null && bean.items.size() > 0) {

                mPageCount = bean.pagecount;

                // bean.size from the first non-empty response is the count shown on the tab; later
                // responses, filtered or not, never update it.
                if (!setthetab) {
                    setthetab = true;
                    mlabelActivity.setTabText(mType, bean.size);
                }
                dataitems = bean.items;

                // First or filtered load: the adapter takes the new list, labels are set up, and
                // the count suffix appears only when some filter is active, e.g. "(37)" for
                // bean.size 37.
                if (mode == 0) {
                    mAdapter.appList = dataitems;
                    setthelabels();
                    if (internetindex == -1 && labelindex == -1 && softSizeindex == -1) {
                        tv_shaixuan_shuzi.setText("");
                    } else {
                        shuzidaixoa = "(" + bean.size + ")";
                        tv_shaixuan_shuzi.setText(shuzidaixoa);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (zrc_list != null) {
                        // Scrolls back to the top so a new filter result starts at its first row.
                        zrc_list.setSelection(0);
                    }
                } else if (mode == LOADMORE) {
                    mAdapter.appList.addAll(dataitems);
                    mAdapter.notifyDataSetChanged();
                }

                // Both hidden on success; the confirm button shows them again before each filtered
                // load.
                ll_empty_view.setVisibility(View.GONE);
                ll_pro.setVisibility(View.GONE);

            } else {
                if (mode == LOADMORE && page > 1) {
                    page--;
                }
                if (ll_pro == null || tv_shaixuan_shuzi == null) {

                } else {
                    ll_pro.setVisibility(View.GONE);
                    tv_shaixuan_shuzi.setText("");
                }


            }

        }


    }

    //设置游戏下面的分类
    private void setthelabels() {
        //再次初始化
        if (theLabels != null) {
            //无论如何只布局一次,这样的话，只要进入详情还可以维持

        } else {
            // Labels come only from the first item, split on commas: "a,b,c" fills the first three
            // buttons and leaves the fourth unchanged, while a missing or empty field hides the
            // label rows. Since theLabels stays set, later filtered results never change the
            // buttons.
            if (dataitems == null || dataitems.size() == 0 || TextUtils.isEmpty(dataitems.get(0).labels)) {
                tv_youxi_leixing.setVisibility(View.GONE);
                ll_leixing1.setVisibility(View.GONE);
                ll_leixing2.setVisibility(View.GONE);
            } else {
                theLabels = dataitems.get(0).labels.split(",");
                int length = theLabels.length;
                for (int i = 0; i < length; i++) {

                    // Only the first four labels get buttons; any more are kept in theLabels but
                    // never shown.
                    if (length >= 4) {
                        tv_shaixuan7.setText(theLabels[0]);
                        tv_shaixuan8.setText(theLabels[1]);
                        tv_shaixuan9.setText(theLabels[2]);
                        tv_shaixuan10.setText(theLabels[3]);
                    } else if (3 == length) {
                        tv_shaixuan7.setText(theLabels[0]);
                        tv_shaixuan8.setText(theLabels[1]);
                        tv_shaixuan9.setText(theLabels[2]);
                    } else if (2 == length) {
                        tv_shaixuan7.setText(theLabels[0]);
                        tv_shaixuan8.setText(theLabels[1]);
                    } else {
                        tv_shaixuan7.setText(theLabels[0]);
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data whenever the fragment comes back to the
        // foreground.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        // Drops the adapter, list, parser and HTTP client; loadDatas and formatData re-create the
        // client and Gson when needed, and formatData treats a null adapter like a failed load.
        super.onDetach();
        if (mAdapter != null) {
            mAdapter = null;
        }
        zrc_list = null;
        mGson = null;
        mHttpUtils = null;
    }

    @Override
    public void onClick(View v) {
        // Handles four groups in order: size buttons, network buttons, label buttons, then the
        // confirm button. Within a group every button is greyed first; then the tapped one is
        // highlighted and its index stored or, if it was already selected, the group is cleared.
        // Only confirm sends a request.
        theid = v.getId();

        if (theid == ll_anzhuangbao1.getChildAt(0).getId() || theid == ll_anzhuangbao1.getChildAt(1).getId() || theid == ll_anzhuangbao1.getChildAt(2).getId() || theid == ll_anzhuangbao2.getChildAt(0).getId()) {

            ll_anzhuangbao1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text_gray);
            ll_anzhuangbao2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);

            // A second tap on the selected size button clears the size filter, leaving all four
            // buttons grey.
            if (theid == dataSizeid) {
                softSizeindex = -1;
                dataSizeid = -1;
            } else {

                if (theid == ll_anzhuangbao1.getChildAt(0).getId()) {
                    softSizeindex = 0;
                    ll_anzhuangbao1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao1.getChildAt(1).getId()) {
                    softSizeindex = 1;
                    ll_anzhuangbao1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao1.getChildAt(2).getId()) {
                    softSizeindex = 2;
                    ll_anzhuangbao1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text);
                }
                if (theid == ll_anzhuangbao2.getChildAt(0).getId()) {
                    softSizeindex = 3;
                    ll_anzhuangbao2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                }

                // Remembered so that the next tap on this button toggles it off.
                dataSizeid = theid;
            }
        } else {
            if (theid == ll_lianwang.getChildAt(0).getId() || theid == ll_lianwang.getChildAt(1).getId()) {

                ll_lianwang.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                ll_lianwang.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);

                if (theid == netLeixingid) {
                    internetindex = -1;
                    netLeixingid = -1;
                } else {

                    // internetindex 0 or 1 is sent unchanged as the wy parameter and also picks
                    // the title text from netfenlei.
                    if (theid == ll_lianwang.getChildAt(0).getId()) {
                        internetindex = 0;
                        ll_lianwang.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                    }
                    if (theid == ll_lianwang.getChildAt(1).getId()) {
                        internetindex = 1;
                        ll_lianwang.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                    }
                    netLeixingid = theid;
                }
            } else {
                if (theid == ll_leixing1.getChildAt(0).getId() || theid == ll_leixing1.getChildAt(1).getId() || theid == ll_leixing1.getChildAt(2).getId() || theid == ll_leixing2.getChildAt(0).getId()) {

                    ll_leixing1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                    ll_leixing1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                    ll_leixing1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text_gray);
                    ll_leixing2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text_gray);

                    // Toggles like the other groups; labelindex is a position in theLabels, not
                    // the label text.
                    if (theid == youxiLeixingid) {
                        labelindex = -1;
                        youxiLeixingid = -1;
                    } else {

                        if (theid == ll_leixing1.getChildAt(0).getId()) {
                            labelindex = 0;
                            ll_leixing1.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                        }
                        if (theid == ll_leixing1.getChildAt(1).getId()) {
                            labelindex = 1;
                            ll_leixing1.getChildAt(1).setBackgroundResource(R.drawable.youxifenlei_text);
                        }
                        if (theid == ll_leixing1.getChildAt(2).getId()) {
                            labelindex = 2;
                            ll_leixing1.getChildAt(2).setBackgroundResource(R.drawable.youxifenlei_text);
                        }
                        if (theid == ll_leixing2.getChildAt(0).getId()) {
                            labelindex = 3;
                            ll_leixing2.getChildAt(0).setBackgroundResource(R.drawable.youxifenlei_text);
                        }
                        youxiLeixingid = theid;
                    }

                } else {
                    // Confirm closes the panel, shows the spinner and empty view, and restarts
                    // from page 1 with pagesize 15 using the stored filters.
                    if (theid == R.id.tv_xuanze_sure) {
                        ll_shaixuan_buju.setVisibility(View.GONE);
                        isOK = false;
                        iv_gamelabel_jiantou.setImageResource(R.drawable.fenlei_youxi_jiantou);
                        zrc_list.setVisibility(View.VISIBLE);

                        // Puts the footer into its loading state for the new first page.
                        zrc_list.startLoadMore();
                        ll_empty_view.setVisibility(View.VISIBLE);
                        ll_pro.setVisibility(View.VISIBLE);

                        mode = 0;
                        page = 1;
                        pagesize = 15;
                        // A label chosen beyond the labels that exist, e.g. the fourth button when
                        // only three labels were parsed, or any label when none were, is dropped
                        // so theLabels[labelindex] below stays in range.
                        if (labelindex != -1 && (theLabels == null || labelindex >= theLabels.length)) {
                            labelindex = -1;
                            youxiLeixingid = -1;
                        }


                        // Title and URL follow the same choice of filters; e.g. size 0, online and
                        // label "x" give the title "20M以下 | 网游 | x" and the parameters
                        // "&psize=15&page=1&wy=1&max=20480&labelskey=" followed by the label
                        // passed through EscapeUtils.myescape.
                        if (internetindex == -1) {
                            if (labelindex == -1) {
                                if (softSizeindex == -1) {
                                    tv_gamelabel_shaixuan_text.setText("筛选");

                                } else {
                                    tv_gamelabel_shaixuan_text.setText(datasizefenlei[softSizeindex]);
                                }

                                path = mSearchStr + "&psize=" + pagesize + "&page=" + page + settheMinMax(softSizeindex);
                            } else {
                                if (softSizeindex == -1) {
                                    tv_gamelabel_shaixuan_text.setText(theLabels[labelindex]);
                                } else {
                                    tv_gamelabel_shaixuan_text.setText(datasizefenlei[softSizeindex] + " | " + theLabels[labelindex]);

                                }
                                path = mSearchStr + "&psize=" + pagesize + "&page=" + page + settheMinMax(softSizeindex) + "&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]);
                            }

                        } else {
                            if (labelindex == -1) {
                                if (softSizeindex == -1) {
                                    tv_gamelabel_shaixuan_text.setText(netfenlei[internetindex]);
                                } else {
                                    tv_gamelabel_shaixuan_text.setText(datasizefenlei[softSizeindex] + " | " + netfenlei[internetindex]);

                                }

                                path = mSearchStr + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex + settheMinMax(softSizeindex);

                            } else {
                                if (softSizeindex == -1) {
                                    tv_gamelabel_shaixuan_text.setText(netfenlei[internetindex] + " | " + theLabels[labelindex]);
                                } else {
                                    tv_gamelabel_shaixuan_text.setText(datasizefenlei[softSizeindex] + " | " + netfenlei[internetindex] + " | " + theLabels[labelindex]);
                                }

                                path = mSearchStr + "&psize=" + pagesize + "&page=" + page + "&wy=" + internetindex + settheMinMax(softSizeindex) + "&labelskey=" + EscapeUtils.myescape(theLabels[labelindex]);
                            }

                        }

                        loadDatas(path);

                    }
                }
            }

        }
    }

    //得到最大最小值
    private String settheMinMax(int index) {
        String shuzi = "";
        switch (index) {
            case 0:
                max = 20 * 1024;
                shuzi = "&max=" + max;

                break;
            case 1:
                min = 20 * 1024;
                max = 50 * 1024;
                shuzi = "&min=" + min + "&max=" + max;
                break;
            case 2:
                min = 50 * 1024;
                max = 100 * 1024;
                shuzi = "&min=" + min + "&max=" + max;
                break;
            case 3:
                min = 100 * 1024;
                shuzi = "&min=" + min;
                break;
        }
        return shuzi;
    }
}
