/*
 * Shows a game's gift packs in a scrolling list, with a footer list of popular apps from the same
 * category, and lets the user claim a gift's code. When the fragment first becomes visible,
 * initData starts two GET requests. One reply fills the gift list through pullgeftdatas and the
 * other fills the footer through pullTheappss. Pressing a gift's button runs a chain of calls:
 * getCDK fetches a code, formateCDK parses it, addToNetBase registers it with the user's account,
 * formatNetInfo checks the answer, and addToSQL saves the code locally. The views, the HttpUtils
 * client and the Gson instance are created once in initView and shared by all later steps.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GameDetailGiftReAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CDKBean;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects to be hosted by GameDowndetailActivity, because initView casts the activity and reads
 * its category and badge method.
 */
public class GameDetailGiftFragment extends ViewPagerFragment {
    private static final String TAG = "----==--->>>";

    /**
     * The game name is kept in the arguments under "gName" and is read back in initView to build
     * the gift list query.
     */
    public static GameDetailGiftFragment newInstance(String gName) {
        Bundle args = new Bundle();
        args.putString("gName", gName);
        GameDetailGiftFragment fragment = new GameDetailGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView and its listeners are set up only once
        // even if the pager recreates the view.
        if (rootView == null)
            rootView = initView();
        return rootView;
    }

    private String mGameName;
    private LRecyclerView mList;
    private LinearLayout mLinear, ll_gift_theheader;
    private HttpUtils mHttpUtils;
    private GameDetailGiftReAdapter mListAdapter;
    private FragmentActivity mActivity;
    private Gson mGson;
    /**
     * The same list object is passed to the gift adapter, and the button handler looks up the
     * clicked gift in it by position.
     */
    private List<GiftBean.ItemsBean> mGiftDatas = new ArrayList<>();
    private GameDowndetailActivity mdetal;
    private RecyclerView.LayoutManager layoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayout ll_appdetals_libao_pro, ll_gitf_thetitkles;
    private ListView app_detals_apps;
    private ProgressWheel pg_wheel;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The zhixingguo flag makes the two network loads run only on the first time the fragment
        // becomes visible, not on every page switch.
        if (isVisible) {
            if (zhixingguo == false) {
                zhixingguo = true;
                initData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs only when the host is the detail activity with app info loaded, a nonzero id
            // and a nonzero gift count.
            if (getActivity() != null && getActivity() instanceof GameDowndetailActivity)
                if (((GameDowndetailActivity) getActivity()).getappinfos != null && ((GameDowndetailActivity) getActivity()).id != 0)
                  if(((GameDowndetailActivity) getActivity()).getappinfos.LibaoCount!=0){
                      bendigameBean albumToUpdate = new bendigameBean();
                      albumToUpdate.setLibaoCount(((GameDowndetailActivity) getActivity()).getappinfos.LibaoCount);
                      // Copies the gift count into every locally stored game row whose gameid
                      // equals the activity's id.
                      albumToUpdate.updateAll("gameid = ?",String.valueOf(((GameDowndetailActivity) getActivity()).id));
                  }
        }
    }

    /**
     * Set to true just before the first initData call and never reset, so the data is loaded once
     * per fragment instance.
     */
    boolean zhixingguo = false;
    /**
     * The two values only tag which request a reply belongs to in inittheapps, so they just need
     * to differ.
     */
    private int FOOTDATA = 4;
    private int GIFTDATA = 5;
    private List<AppInfo> footerDatList = new ArrayList<>();
    private int count;

    private void addheader() {
        View header = View.inflate(getActivity(), R.layout.app_detals_gift_header, null);
        mLinear = (LinearLayout) header.findViewById(R.id.gift_empty_linear);
        TextView tv_empty_hint = (TextView) header.findViewById(R.id.tv_empty_hint);
        ll_gift_theheader = (LinearLayout) header.findViewById(R.id.ll_gift_theheader);

        if (SkinManager.isNightMode()) {
            tv_empty_hint.setTextColor(SkinManager.getNightTitleColor());
        } else {
            tv_empty_hint.setTextColor(SkinManager.getSkinColor());
        }

        // The header holds the empty-state hint, which stays visible until pullgeftdatas receives
        // at least one gift. This method needs mLRecyclerViewAdapter to exist already.
        mLRecyclerViewAdapter.addHeaderView(header);
    }

    private void addfooter() {
        View footer = View.inflate(getActivity(), R.layout.app_detals_gift_footer, null);
        ll_gitf_thetitkles = (LinearLayout) footer.findViewById(R.id.ll_gitf_thetitkles);
        app_detals_apps = (ListView) footer.findViewById(R.id.app_detals_apps);
        TextView tvTitle = (TextView) footer.findViewById(R.id.tv_appdetas_wenz);
        View view_indicator_title = footer.findViewById(R.id.view_indicator_title);
        tvTitle.setText("大家都在下载");
        if (SkinManager.isNightMode()) {
            view_indicator_title.setBackgroundColor(SkinManager.getNightTitleColor());
        } else {
            view_indicator_title.setBackgroundColor(SkinManager.getSkinColor());
        }
        // This footer also holds the popular-apps ListView that pullTheappss fills and sizes
        // later.
        mLRecyclerViewAdapter.addFooterView(footer);
    }

    appInfosAdapter footAdapter;

    /**
     * 设置界面的高度,根据数据来判断,要放在主线程来做
     */
    private void gettheagut(int itemsize) {
        /* 如果缓存中没有item的高度，测量一个item并把高度放在缓存中*/
        if (spUtil.getInt(getActivity(), "gettheApssditemHeight", 0) == 0) {
            //拿到一个view对象
            View itemview = LayoutInflater.from(mActivity).inflate(R.layout.appinfo_item, null);
            if (itemview != null) {
                // Measuring with UNSPECIFIED for both sides gives the row's natural height. A
                // measured height of 0 is never cached, so the next call measures again.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                itemview.measure(w, h);
                //  测量后把高度放入缓存
                spUtil.putInt(getActivity(), "gettheApssditemHeight", itemview.getMeasuredHeight());
            }
        }

        // Sizes the list to show all its rows at once, as cached row height times row count. For
        // example, a cached 90 px row and 15 rows give a height of 1350 px.
        if (app_detals_apps != null) {
            ViewGroup.LayoutParams params = app_detals_apps.getLayoutParams();
            if (params != null) {
                //用缓存的item高度设置列表高度
                params.height = spUtil.getInt(getActivity(), "gettheApssditemHeight", 0) * itemsize;
                app_detals_apps.setLayoutParams(params);
            }
        }
    }

    public View initView() {
        mdetal = ((GameDowndetailActivity) getActivity());
        mGameName = getArguments().getString("gName");
        mActivity = getActivity();
        View view = View.inflate(mActivity, R.layout.fragment_game_detail_gift, null);
        ll_appdetals_libao_pro = (LinearLayout) view.findViewById(R.id.ll_appdetals_libao_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);

        mList = (LRecyclerView) view.findViewById(R.id.gift_recycler_view);
         /* linearLayoutManager*/
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(layoutManager);

        mList.setHasFixedSize(true);
        MaterialViewPagerHeaderDecorator mdecordctor = new MaterialViewPagerHeaderDecorator();
        mList.addItemDecoration(mdecordctor);
        mList.setLoadMoreEnabled(false);
        mList.setPullRefreshEnabled(false);
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        // An expiry of 0 keeps HttpUtils from serving cached GET replies, so each request asks the
        // server again.
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        // The wrapping adapter adds header and footer positions around the gift adapter's rows.
        mListAdapter = new GameDetailGiftReAdapter(mActivity, mGiftDatas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mList.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toDetailActivity(position);
            }
        });

        // The header and footer must be added after the wrapping adapter is created, because both
        // call it. initListener needs mListAdapter in the same way.
        addheader();
        addfooter();
        initListener();
        initSkin();

        return view;
    }

    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
        }
    }

    /**
     * 跳到礼包详情页
     */
    private void toDetailActivity(int index) {
        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        // The clicked position is used directly as an index into the adapter's data.
        GiftBean.ItemsBean itemsBean = mListAdapter.mDatas.get(index);
        intent.putExtra("bean", itemsBean);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    private void initListener() {
        mListAdapter.setGetBtnListner(new GameDetailGiftReAdapter.IOnBtnListener() {
            @Override
            public boolean successBtnListner(View.OnClickListener mListener, View view) {
                boolean isGet;
                // With no gifts loaded the claim is refused at once. Otherwise the button's tag
                // must hold the gift's index in mGiftDatas.
                if (mGiftDatas.isEmpty()) {
                    isGet = false;
                } else {
                    GiftBean.ItemsBean itemsBean = mGiftDatas.get((Integer) view.getTag());
                    if (NetStateAndFailDialog.isNetworkAvailable(getContext())) {
                        //去抢礼包！
                        isGet = getCDK(itemsBean, view);
                    } else {
                        isGet = false;
                        NetStateAndFailDialog.failDialog(getActivity());
                    }
                }
                return isGet;
            }
        });
    }

    public void initData() {
        if (NetStateAndFailDialog.isNetworkAvailable(mActivity)) {
            // The game name is converted by spUtil.UTF8toGBK before it is appended to the gift
            // list query.
            String libaos = PATH + spUtil.UTF8toGBK(mGameName);
            inittheapps(libaos, GIFTDATA);
            // Asks for up to 15 top apps in the host activity's category for the footer.
            String footapps = "http://api.giftsite.example/app_api.asp?t=topapp&cl=" + mdetal.catlog + "&size=15";
            inittheapps(footapps, FOOTDATA);
        } else {
            //没有网络
            NetStateAndFailDialog.netErrorHint(getActivity());
        }
    }

    private void inittheapps(String footapps, final int datamode) {
        mHttpUtils.send(HttpRequest.HttpMethod.GET, footapps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // Sends each reply to its parser by the mode captured when the request was made.
                if (datamode == FOOTDATA) {
                    pullTheappss(theResult);
                } else if (datamode == GIFTDATA) {
                    pullgeftdatas(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Only a failed footer request hides the footer and its progress view. A failed
                // gift request just prints the trace and leaves the empty hint showing.
                if (datamode == FOOTDATA) {
                    ll_gitf_thetitkles.setVisibility(View.GONE);
                    app_detals_apps.setVisibility(View.GONE);
                    ll_appdetals_libao_pro.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the footer rows on return to this screen, since their state may have changed
        // on other screens.
        if (footAdapter != null)
            footAdapter.notifyDataSetChanged();
        CommonUtil.dataCopy();
    }

    private void pullgeftdatas(String theResult) {
        GiftBean giftBean = null;

        try {
            giftBean = mGson.fromJson(theResult, GiftBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // An unparsable reply, a failure flag or an empty item list leaves the list unchanged and
        // the empty hint visible.
        if (giftBean != null) {
            if (giftBean.isSuccess()) {
                if (giftBean.getItems() != null && giftBean.getItems().size() > 0) {
                    if (mListAdapter != null) {
                        // 获得数据
                        mListAdapter.mDatas = giftBean.getItems();
                        mGiftDatas.addAll(giftBean.getItems());
                        mLinear.setVisibility(View.GONE);
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the footer adapter's pending tasks when the view is torn down.
        if (footAdapter != null)
            footAdapter.mconUtils.cancelAllTasks();
    }

    private void pullTheappss(String theResult) {
        appinfoBean footInfos = null;
        try {
            footInfos = mGson.fromJson(theResult, appinfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A reply that is unparsable changes nothing, so the footer progress stays visible. A
        // failure flag, no items or an empty list hides the footer title, the list and the
        // progress view.
        if (footInfos != null) {
            if (footInfos.success) {
                if (footInfos.items != null) {
                    footerDatList = footInfos.items;
                    if (footerDatList.size() == 0) {
                        ll_gitf_thetitkles.setVisibility(View.GONE);
                        app_detals_apps.setVisibility(View.GONE);
                        ll_appdetals_libao_pro.setVisibility(View.GONE);
                    } else {
                        // Caps the list height at 15 rows. For example, 20 apps size it for 15
                        // rows and 7 apps size it for 7.
                        if (footerDatList.size() >= 15)
                            gettheagut(15);
                        else
                            gettheagut(footInfos.items.size());
                        if (footAdapter == null) {
                            footAdapter = new appInfosAdapter(getActivity(), 10, footerDatList);
                            app_detals_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
                                    // CLEAR_TOP reuses an existing detail activity in the back
                                    // stack for the chosen app instead of stacking another copy on
                                    // top.
                                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    myintent.putExtra("id", footAdapter.appList.get(position).getID());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appinfo", footAdapter.appList.get(position));
                                    myintent.putExtras(bundle);
                                    startActivity(myintent);
                                    getActivity().overridePendingTransition(0, 0);
                                }
                            });
                            //通过监听更新下载数量角标
                            footAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                                @Override
                                public void shownumber() {
                                    // Lets a download started from a footer row update the host
                                    // activity's badge count.
                                    mdetal.setBadgeViewCount();
                                }
                            });
                            app_detals_apps.setAdapter(footAdapter);
                            // After the first reply the adapter is kept, and later replies only
                            // swap its list and refresh it.
                            ll_appdetals_libao_pro.setVisibility(View.GONE);
                        } else {
                            //已有适配器的话直接改变数据源
                            footAdapter.appList = footerDatList;
                            footAdapter.notifyDataSetChanged();
                            ll_appdetals_libao_pro.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_gitf_thetitkles.setVisibility(View.GONE);
                    app_detals_apps.setVisibility(View.GONE);
                    ll_appdetals_libao_pro.setVisibility(View.GONE);
                }
            } else {
                ll_gitf_thetitkles.setVisibility(View.GONE);
                app_detals_apps.setVisibility(View.GONE);
                ll_appdetals_libao_pro.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求CDK接口
     */
    private boolean getCDK(final GiftBean.ItemsBean itemsBean, final View v) {
        // The one-element array lets the callback write the flag, because locals captured by an
        // anonymous class must be final.
        final boolean[] isGet = {false};
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example/getlibaocode.asp?id=" + itemsBean.getId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A non-null body is parsed by formateCDK. A null body only shows a toast.
                if (result != null) {
                    isGet[0] = formateCDK(result, itemsBean, v);
                } else {
                    isGet[0] = false;
                    MyToast.showToast(getContext(), "小主，您没抢到礼包，再接再厉。", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetStateAndFailDialog.netErrorHint(getActivity());
            }
        });
        return isGet[0];
    }

    /**
     * 格式化CDK
     */
    private boolean formateCDK(String result, GiftBean.ItemsBean itemsBean, View v) {
        CDKBean cdkBean = null;
        boolean isGet = false;
        try {
            cdkBean = mGson.fromJson(result, CDKBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyToast.showToast(getContext(), "系统服务繁忙，请稍后再试!", Toast.LENGTH_SHORT);
        }
        // The code is read before the status is checked, but only the "ok" branch uses it.
        if (cdkBean != null) {
            String code = cdkBean.getCode();
            // Only "ok" stores the code and returns true. "no" and any other value return false
            // with different messages. An unparsable reply returns false with the busy message.
            if ("ok".equals(cdkBean.getSuccess())) {
                this.addToNetBase(itemsBean.getId(), code, itemsBean,v);
                isGet = true;
            } else if ("no".equals(cdkBean.getSuccess())) {
                MyToast.showToast(getContext(), "cdk获取失败!", Toast.LENGTH_SHORT);
                isGet = false;
            } else {
                MyToast.showToast(getContext(), "系统服务繁忙，请稍后再试!", Toast.LENGTH_SHORT);
            }
        }
        return isGet;
    }

    /**
     * 连接后台
     */
    private void addToNetBase(final int id, final String code, final GiftBean.ItemsBean itemsBean, final View v) {
        if (NetStateAndFailDialog.isNetworkAvailable(getContext())) {
            // Shares the app-wide cookie store so this request carries the stored cookies.
            mHttpUtils.configCookieStore(App.cookieStore);
            // The code is URL-encoded because it is placed in the query string unchanged from the
            // server reply.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example/user/ajax/?s=addlibao&id=" + id + "&code=" + encodeQueryValue(code), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty reply is ignored, so the button keeps its state and no dialog
                    // appears.
                    if (!TextUtils.isEmpty(result)) {
                        formatNetInfo(result, itemsBean, v, code);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            });
        } else {
            //没网络
            NetStateAndFailDialog.failDialog(getActivity());
        }
    }

    private static String encodeQueryValue(String value) {
        try {
            // String.valueOf turns a null code into the text "null". UTF-8 must be supported by
            // every Java platform, so the catch should not run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 分析网络返回的信息
     */
    private void formatNetInfo(String result, GiftBean.ItemsBean itemsBean, View v, String code) {
        yanzhengmaBean bean = null;
        try {
            bean = mGson.fromJson(result, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.status)) {
                // Success requires both status "200" and the exact info text. Only then is the
                // code saved and the button switched to its copy style.
                if ("200".equals(bean.status) && "添加成功".equals(bean.info)) {
                    addToSQL(itemsBean.getId(), code, itemsBean.getTitle(), itemsBean.getStime(), itemsBean.getEtime(), itemsBean.getLeftmun(), itemsBean.getImage(), itemsBean.getDesc(), itemsBean.getUseMethod(), itemsBean.getType());
                    Button submit = (Button) v;
                    submit.setBackgroundResource(R.drawable.gift_receive_shape);
                    submit.setText("复制");
                    submit.setTextColor(Color.parseColor("#4AB24F"));
                    //如果没有了
                    if (itemsBean.getLeftmun() == 0) {
                        NetStateAndFailDialog.successGetGiftCDK(mActivity, 2, code);
                    } else {
                        NetStateAndFailDialog.successGetGiftCDK(mActivity, 1, code);
                    }
                } else if ("300".equals(bean.status)) {
                    NetStateAndFailDialog.loginTimeDelay(getActivity());
                } else {
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            }
        }
    }

    /**
     * 存入本地数据库
     */
    private void addToSQL(int id, String code, String title, String stime, String etime, int leftmun, String logo, String des, String use, String type) {
        //获取当前时间，作为String存入数据库
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The claim time is stored as text in the yyyy-MM-dd HH:mm:ss pattern, using the device's
        // default time zone.
        final String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        CDKbean bean = new CDKbean(String.valueOf(id), code, title, stime, etime, leftmun, logo, date, des, use, type);
        bean.save();
    }

    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    /**
     * The URL-converted game name is appended after key=, and size=100 asks for up to 100 gifts in
     * one reply.
     */
    public static final String PATH = "http://api.giftsite.example/app_api.asp?t=libaolist&size=100&key=";

}
