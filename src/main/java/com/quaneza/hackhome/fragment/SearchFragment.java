/*
 * Shows one kind of search result (gift packs, games or articles, picked by a type code of 1, 2 or
 * 3) and pages in more results from the server when the list is pulled up. newInstance packs the
 * first page of results, the search words and the page counts into the arguments, and onCreate
 * unpacks them. initView builds the list and its load-more footer, and initData attaches the
 * adapter and click handling for the active type. Load-more builds the next page's URL, parses the
 * JSON into the matching bean, appends it to the shown list and advances that type's page counter.
 * For gifts, a button tap chains getCDK, formateCDK, addToNetBase, formatNetInfo and addToSQL to
 * fetch a code, register it with the logged-in account, restyle the button and store a local
 * record.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GiftItemListAdapter;
import com.quaneza.hackhome.adapter.SearchArtiResultAdapter;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CDKBean;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

public class SearchFragment extends BaseFragment{

    /**
     * The base URLs end in "key=", so the search words are appended directly and the load-more
     * listener then adds "&page=N".
     */
    public static final String GIFT_SEARCH_URL = "http://gift.example/app_api.asp?t=libaolist&size=10&key=";
    public static final String GAME_SEARCH_URL = "http://gift.example/app_api.asp?t=topapp&size=10&key=";
    public static final String ARTI_SEARCH_URL = "http://gift.example/app_api.asp?t=newskey&id=1&key=";

    private Context mContext;
    /**
     * 1 selects gifts, 2 games and 3 articles; it decides which list, adapter, URL and click
     * handler are used.
     */
    private int mTypeCode;
    /**
     * Starts at 1 because the results passed in through the arguments are the first page; each
     * counter rises only after a later page has been parsed and appended.
     */
    private int mGiftPageNo=1;
    private int mGamePageNo=1;
    private int mArtiPageNo=1;
    private boolean isLoadMore =false;
    /**
     * Total page counts reported by the server. They are read from the arguments and replaced by
     * the count in every parsed load-more response.
     */
    private int mGiftCount,mGameCount,mArtiCount;
    /**
     * Search words from the arguments, reused for every load-more request.
     */
    private String mLastSearchWords;

    private HttpUtils mHttpUtils;
    private Gson mGson;

    private ZrcListView lv_search_result;

    private SearchArtiResultAdapter mSearchArtiAdapter;
    private appInfosAdapter mSearchGameAdapter;
    private GiftItemListAdapter mSearchGiftAdapter;

    private List<GiftBean.ItemsBean> mGiftDatas;
    private List<AppInfo> mGameDatas;
    private List<WalkOrRecommendBean.ItemsBean> mArtiDatas;


    /**
     * 创建实例，并通过参数传入搜索数据
     * @return 新的SearchFragment
     */
    public static SearchFragment newInstance(int typeCode,List<GiftBean.ItemsBean> giftBean, List<AppInfo> gameBeans, List<WalkOrRecommendBean.ItemsBean> artiBeans ,
                                             String lastStr, int giftCount, int gameCount, int artiCount){
        // The three lists are cast to Serializable, so callers must pass Serializable
        // implementations such as ArrayList or the cast fails. Any list may be null, which
        // initData treats as no results.
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeCode",typeCode);
        bundle.putSerializable("giftData", (Serializable) giftBean);
        bundle.putSerializable("gameData", (Serializable) gameBeans);
        bundle.putSerializable("artiData", (Serializable) artiBeans);
        bundle.putString("searchStr",lastStr);
        bundle.putInt("giftCount",giftCount);
        bundle.putInt("gameCount",gameCount);
        bundle.putInt("artiCount",artiCount);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取Context且使用弱引用时GC回收
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        mContext = contextWeakReference.get();
    }

    /**
     * 获取数据
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are only set by newInstance, so creating the fragment any other way leaves
        // bundle null and the reads below fail.
        Bundle bundle = getArguments();
        mTypeCode = bundle.getInt("typeCode");
        mLastSearchWords = bundle.getString("searchStr");
        mGiftCount=bundle.getInt("giftCount");
        mGameCount = bundle.getInt("gameCount");
        mArtiCount = bundle.getInt("artiCount");

        if (mGiftDatas!=null){
            mGiftDatas.clear();
        }
        if (mGameDatas!=null){
            mGameDatas.clear();
        }

        if (mArtiDatas!=null){
            mArtiDatas.clear();
        }

        // Unchecked casts back to the lists stored by newInstance. A missing key yields null, and
        // initData then returns early for that type.
        mGiftDatas = (List<GiftBean.ItemsBean>) bundle.getSerializable("giftData");
        mGameDatas = (List<AppInfo>) bundle.getSerializable("gameData");
        mArtiDatas = (List<WalkOrRecommendBean.ItemsBean>) bundle.getSerializable("artiData");

    }

    //控件的初始化
    private LinearLayout ll_result_title;
    private TextView tv_result_num;

    @Override
    public View initView() {
        // Inflated with no parent, so the fragment's container decides the layout of the root
        // view.
        View view = View.inflate(mContext, R.layout.fragment_search,null);
        lv_search_result = (ZrcListView) view.findViewById(R.id.search_list_view);
        //隐藏
        ll_result_title = (LinearLayout) view.findViewById(R.id.search_result_title);
        tv_result_num = (TextView) view.findViewById(R.id.search_result_sum_txt);
        // The result-count header is hidden, and tv_result_num is not filled anywhere here.
        ll_result_title.setVisibility(View.GONE);

        //初始化列表控件
        initZrcList();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initZrcList() {
        // Footer that shows the loading spinner under the list while a page request runs.
        final SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(0xff33bbee);
        lv_search_result.setFootable(footer);
        // Enables load-more on the list. The listener below decides whether a request is actually
        // made.
        lv_search_result.startLoadMore();

        lv_search_result.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                //加载下一页的数据
                switch (mTypeCode){
                    case 1:

                        LogUtils.i("礼包   "+mGiftCount);
                        // Example: with mGiftCount 3 and page 1, page 2 is requested. Once page 3
                        // is loaded, 3 > 3 is false, so the user sees "no more data" instead.
                        if (mGiftCount>mGiftPageNo){
                            // The URL uses page + 1, but the counter itself is only advanced in
                            // loadMoreDatas after a successful parse, so a failed request retries
                            // the same page next time.
                            loadMoreDatas(1, GIFT_SEARCH_URL +mLastSearchWords+"&page="+ (mGiftPageNo+1));
                        }else {
                            MyToast.showToast(mContext,"没有更多的数据了",0);
                            // Ends the footer's loading state here, because no request will call
                            // setLoadMoreSuccess in this branch.
                            lv_search_result.stopLoadMore();
                        }
                        break;
                    case 2:
                        LogUtils.i("游戏   "+mGameCount);

                        if (mGameCount>mGamePageNo){
                            loadMoreDatas(2, GAME_SEARCH_URL +mLastSearchWords+"&page="+ (mGamePageNo+1));
                        }else {
                            MyToast.showToast(mContext,"没有更多的数据了",0);
                            lv_search_result.stopLoadMore();
                        }
                        break;
                    case 3:
                        LogUtils.i("文章   "+mArtiCount);

                        if (mArtiCount>mArtiPageNo) {
                            loadMoreDatas(3, ARTI_SEARCH_URL + mLastSearchWords + "&page=" + (mArtiPageNo+1));
                        }else {
                            MyToast.showToast(mContext,"没有更多的数据了",0);
                            lv_search_result.stopLoadMore();

                        }
                        break;
                }
            }
        });

    }


    @Override
    public void initData() {
        // Seven-second connect and socket timeouts. A cache expiry of 0 makes repeated GETs of the
        // same URL go to the network rather than xUtils' cache.
        mHttpUtils = new HttpUtils();
        //设置超时
        mHttpUtils.configTimeout(7*1000);
        mHttpUtils.configSoTimeout(7*1000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mGson = new Gson();

        switch (mTypeCode){
            case 1:
                // With no results, no adapter or click listener is attached and the list stays
                // empty.
                if (mGiftDatas==null || mGiftDatas.size()==0){

                  return;

                }

                mSearchGiftAdapter = new GiftItemListAdapter(mGiftDatas,mContext);
                if (mSearchGiftAdapter!=null){
                    lv_search_result.setAdapter(mSearchGiftAdapter);
                    mSearchGiftAdapter.notifyDataSetChanged();

                    //处理按钮
                    mSearchGiftAdapter.setGetBtnListner(new GiftItemListAdapter.IOnBtnListener() {
                        @Override
                        public boolean successBtnListner(View.OnClickListener onClickListener, View v) {
                            // The button's tag is expected to hold the row's index in mGiftDatas,
                            // and that index picks the gift whose code is claimed.
                            GiftBean.ItemsBean itemsBean = mGiftDatas.get((int) v.getTag());
                            getCDK(itemsBean,v);
                            return true;
                        }
                    });
                }
                // Opens the gift detail screen with the whole item as the "bean" extra.
                lv_search_result.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent, View view, int position, long id) {
                        //获取item项目上的数据
                        GiftBean.ItemsBean info = mGiftDatas.get(position);
                        Intent intent = new Intent(mContext, GiftDetailActivity.class);
                        intent.putExtra("bean",info);
                        // CLEAR_TOP finishes any activities above an existing GiftDetailActivity
                        // in the task instead of stacking another one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ((AppCompatActivity)mContext).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                });
                break;
            case 2:
                if (mGameDatas==null || mGameDatas.size()==0){

                  return;

                }

                mSearchGameAdapter = new appInfosAdapter(mContext,mGameDatas);
                if (mSearchGameAdapter!=null){

                    lv_search_result.setAdapter(mSearchGameAdapter);
                    mSearchGameAdapter.notifyDataSetChanged();
                    mSearchGameAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
                        @Override
                        public void shownumber() {

                        }
                    });

                    lv_search_result.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(ZrcListView parent, View view, int position, long id) {
                            // The detail screen gets both the game's ID and the full AppInfo.
                            // AppInfo must therefore be Serializable for putSerializable.
                            Intent intent = new Intent(mContext,GameDowndetailActivity.class);
                            //通过该数据里包含的id来获取详情内容
                            intent.putExtra("id",mGameDatas.get(position).ID);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appinfo",mGameDatas.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            ((AppCompatActivity)mContext).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        }
                    });
                }

                break;
            case 3:
                if (mArtiDatas==null || mArtiDatas.size()==0){

                return;

                }

                mSearchArtiAdapter = new SearchArtiResultAdapter(mContext,mArtiDatas);
                if (mSearchArtiAdapter!=null){
                    lv_search_result.setAdapter(mSearchArtiAdapter);
                    mSearchArtiAdapter.notifyDataSetChanged();
                    // Article rows are drawn with no divider between them.
                    lv_search_result.setDividerHeight(0);

                    lv_search_result.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(ZrcListView parent, View view, final int position, long id) {
                            WalkOrRecommendBean.ItemsBean info = mArtiDatas.get(position);

                            Intent intent = new Intent(mContext, WalkthroughDetailActivity.class);
                            intent.putExtra("id",info.getID());
                            intent.putExtra("icon",info.getImage());
                            intent.putExtra("title",info.getTitle());
                            intent.putExtra("desc",info.getDesc());
                            // The label is fixed, because only walkthrough articles are searched
                            // by ARTI_SEARCH_URL.
                            intent.putExtra("label","游戏攻略");
                            // Started through mContext rather than the fragment, then the same
                            // slide animation as the other types is applied.
                            mContext.startActivity(intent);
                            ((AppCompatActivity)mContext).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        }
                    });
                }

                break;
        }
    }


    /**
     * 上拉加载
     * @param typeCode
     * @param searchUrl
     *
     */
    private void loadMoreDatas(final int typeCode, String searchUrl) {

        // Without a network, no request is sent; the footer is stopped and the failure dialog
        // shown in the else branch.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)){
            // Created lazily in case this runs before initData has set up the client.
            if (mHttpUtils==null){
                mHttpUtils = new HttpUtils();
            }

            mHttpUtils.send(HttpRequest.HttpMethod.GET, searchUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    // The footer is released before any parsing, so it stops spinning even when
                    // the body is empty or parsing fails.
                    lv_search_result.setLoadMoreSuccess();
                    if (!TextUtils.isEmpty(jsonStr)){
                        if (1==typeCode ){
                            try {
                                GiftBean giftBean=mGson.fromJson(jsonStr,GiftBean.class);
                                if (giftBean!=null && giftBean.isSuccess()){



                                    // Refreshes the total so the listener's page check uses the
                                    // server's latest count.
                                    mGiftCount = giftBean.getPagecount();

                                    // Gift items are reversed before being appended, so each gift
                                    // page shows in the opposite of the server's order. Game and
                                    // article pages are appended as received.
                                    Collections.reverse(giftBean.getItems());
                                    mGiftDatas.addAll(giftBean.getItems());
                                   mSearchGiftAdapter.notifyDataSetChanged();
                                    // Advanced only after the items are in the list, so the
                                    // counter always matches the last page shown.
                                    mGiftPageNo++;

                                }
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON shows the network error hint. The page counter is
                                // unchanged, so the next pull requests the same page.
                                e.printStackTrace();
                                NetStateAndFailDialog.netErrorHint(mContext);
                            }
                        }else if (2==typeCode ){
                            try {
                                appinfoBean appinfoBean=mGson.fromJson(jsonStr,appinfoBean.class);
                                if (appinfoBean!=null && appinfoBean.success){


                                    mGameCount = appinfoBean.pagecount;

                                   mGameDatas.addAll(appinfoBean.items);
                                   mSearchGameAdapter.notifyDataSetChanged();
                                   mGamePageNo++;

                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                NetStateAndFailDialog.netErrorHint(mContext);
                            }
                        }else{
                            try {

                                WalkOrRecommendBean recommendBean= mGson.fromJson(jsonStr, WalkOrRecommendBean.class);
                                if (recommendBean!=null && recommendBean.isSuccess()){



                                    mArtiCount = recommendBean.getPagecount();

                                   mArtiDatas.addAll(recommendBean.getItems());
                                   mSearchArtiAdapter.notifyDataSetChanged();
                                   mArtiPageNo++;

                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                NetStateAndFailDialog.netErrorHint(mContext);
                            }
                        }
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    //结束动画
                    lv_search_result.setLoadMoreSuccess();
                    // Failed requests also end the footer animation first, then show the network
                    // error hint.
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });


        }else {
            // No network: the footer is released and the failure dialog is shown, with no request
            // sent.
            lv_search_result.setLoadMoreSuccess();
            NetStateAndFailDialog.failDialog(getActivity());
        }

    }

    /**
     * 点击了按钮以后（获取并复制）判断礼包领取的状态，做本地化
     */
    private void getCDK(final GiftBean.ItemsBean itemsBean, final View v) {
        // First step of the gift claim. It asks the server for a code for this gift's id and hands
        // the raw response to formateCDK.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)){
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://gift.example/getlibaocode.asp?id="+itemsBean.getId(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result=responseInfo.result;
                            // A null body counts as a failed grab. Any non-null body, even an
                            // empty one, goes on to parsing.
                            if (result!=null) {
                                formateCDK(result,itemsBean,v);
                            } else {
                                MyToast.showToast(mContext,"小主，您没抢到礼包，再接再厉。",0);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(getActivity());
                        }
                    });
        }else {
            NetStateAndFailDialog.failDialog(getActivity());
        }
    }

    /**
     * 格式化返回的CDK，获取礼包码
     * @param result
     * @param itemsBean
     * @param v
     */
    private void formateCDK(String result, GiftBean.ItemsBean itemsBean, View v) {
        if (mGson!=null) {
            mGson=new Gson();
        }
        // Stays null when parsing throws (after the error hint) or when the body is empty, in
        // which case nothing further is shown.
        CDKBean CDKBean=null;
        try {
            CDKBean=mGson.fromJson(result, CDKBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            NetStateAndFailDialog.netErrorHint(getActivity());
        }
        if (CDKBean!=null){
            String cdkcod = CDKBean.getCode();

            // Only a success value of "ok" moves on to registering the code with the account;
            // anything else shows the "didn't get the gift" toast.
            if ("ok".equals(CDKBean.getSuccess())) {
                addToNetBase(cdkcod,itemsBean,v);
            } else {
                MyToast.showToast(mContext,"小主，您没抢到礼包，再接再厉。",0);
            }
        }
    }

    /**
     * 添加礼包成功的存储
     * @param code
     * @param itemsBean
     * @param v
     */
    private void addToNetBase(final String code, final GiftBean.ItemsBean itemsBean, final View v) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)){
            // Attaches the logged-in session's cookies. The store is set on the shared client, so
            // later requests through mHttpUtils also carry them.
            mHttpUtils.configCookieStore(App.cookieStore);
            // Registers the claimed code against this gift id for the current user.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://gift.example/user/ajax/?s=addlibao&id="+itemsBean.getId()+"&code="+code,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result=responseInfo.result;


                                // An empty response is ignored, so no message or button change
                                // follows.
                                if (!TextUtils.isEmpty(result)){
                                    formatNetInfo(result,itemsBean,v,code);
                                }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(getActivity());
                        }
                    });
        }else {
            NetStateAndFailDialog.failDialog(getActivity());
        }
    }

    /**
     * 对数据处理
     * @param result
     * @param itemsBean
     * @param v
     */
    private void formatNetInfo(String result, GiftBean.ItemsBean itemsBean, View v,String code) {
        // Created on demand in case the shared parser was never initialised.
        if (mGson==null) {
            mGson=new Gson();
        }
        yanzhengmaBean yanzhengBean=null;

        try {
            yanzhengBean=mGson.fromJson(result, yanzhengmaBean.class);
        }catch (JsonSyntaxException e){
            // A parse failure is only logged; the bean stays null and the user sees nothing.
            e.printStackTrace();
        }
        if (yanzhengBean!=null && !TextUtils.isEmpty(yanzhengBean.status)){
            // Both the status "200" and the exact info text are required. The record is saved
            // locally before the button is restyled.
            if ("200".equals(yanzhengBean.status) && "添加成功".equals(yanzhengBean.info)){//网络上添加礼包成功
                addToSQL(itemsBean.getId(),code,itemsBean.getTitle(),itemsBean.getStime(),
                        itemsBean.getEtime(),itemsBean.getLeftmun(),itemsBean.getImage(),
                        itemsBean.getDesc(),itemsBean.getUseMethod(),itemsBean.getType());

                // v is the tapped gift button passed down from the adapter callback. It is
                // switched to a green "copy" style once the code is owned.
                Button submit = (Button) v;
                submit.setBackgroundResource(R.drawable.gift_receive_shape);
                //修改按钮的样式
                submit.setText("复制");
                submit.setTextColor(Color.parseColor("#4AB24F"));
                // The remaining count is the one listed when the search results were loaded. Zero
                // selects dialog mode 2 and any other count mode 1, and both show the code.
                if (itemsBean.getLeftmun() == 0) {
                    //礼包数量为零的时候
                    NetStateAndFailDialog.successGetGiftCDK(mContext,2, code);
                } else {
                    NetStateAndFailDialog.successGetGiftCDK(mContext,1, code);
                }
            } else if ("300".equals(yanzhengBean.status)){
                NetStateAndFailDialog.loginTimeDelay(getActivity());//登录过期
            }else {
                NetStateAndFailDialog.netErrorHint(getActivity());//网络连接错误，请待会钟重试
            }
        }
    }

    /**
     * 将数据保存在本地数据库
     * @param id
     * @param code
     * @param title
     * @param stime
     * @param etime
     * @param leftmun
     */
    private void addToSQL(int id,String code, String title, String stime, String etime, int leftmun, String icon, String desc, String useMathod, String type) {

        // Stamps the record with the current local time as "yyyy-MM-dd HH:mm:ss". The id is stored
        // as a string, and the timestamp goes between icon and desc in the CDKbean constructor
        // before the record is persisted by save().
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=df.format(new Date(System.currentTimeMillis()));
        CDKbean cdKbean = new CDKbean(String.valueOf(id),code,title,stime,etime,leftmun,icon, date,desc,useMathod,type);
        cdKbean.save();
    }
}
