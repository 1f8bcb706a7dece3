/*
 * Shows one ranked list of gift packs in a pull-to-refresh list and lets the user claim a code for
 * an item. The argument given to newInstance picks which ranking is requested and which header
 * image and text are shown. initData first shows the JSON cached for that ranking, then fetches a
 * fresh list whose size is held in datasSum. Pull-to-refresh asks for the same size again,
 * load-more raises it by ten, and each response replaces the whole list rather than adding to it.
 * Claiming takes two requests: one fetches a code for the item, and a second registers that code
 * with the stored cookies; on success the code is saved locally and the row's button is restyled.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GiftItemListAdapter;
import com.quaneza.hackhome.bean.CDKBean;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class NewGiftFragment extends BaseFragment {

    /**
     * Prefix of the preference key for the cached list JSON. The position is appended, so position
     * 2 is stored under new_gift2 and each ranking keeps its own cache.
     */
    public static final String NEW_GIFT = "new_gift";

    /**
     * Values for refreshType. 0 is also the field's default, so a load before any gesture is
     * finished as a pull refresh.
     */
    public static final int PULL_REFRESH = 0;
    public static final int LOAD_MORE = 1;
    public static final int CODE_TWO = 2;
    /**
     * Item count asked for by the first network load in initData.
     */
    public static final int INITIAL_PAGE_SIZE = 10;
    private ZrcListView listview;
    private GiftItemListAdapter mGiftItemListAdapter;
    private ImageView mHeadImg;
    private TextView mHeadLabel;
    private TextView mHeadName;

    private Context mContext;
    private int index = 0;
    private String path;
    /**
     * Sort parameter for the list request, reassigned by refreshDatas for each position.
     */
    private int byType = 1;
    private int datasSum = 0;//每次下载十条, datasSum就增加10,用于比较是否到末尾。
    /**
     * Backing list shared with the adapter. formateData clears and refills it in place, so the
     * adapter keeps the same list object, and both click handlers index into it.
     */
    private List<GiftBean.ItemsBean> giftDatas = new ArrayList<>();
    private int refreshType;///判断是上拉加载还是下拉加载
    private GiftBean bean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context comes from the hosting activity when the fragment attaches, so it is set
        // before initView and initData use it to inflate views, build the adapter and read
        // preferences.
        WeakReference<Context> mContextWeakReference = new WeakReference<Context>(getActivity());
        mContext = mContextWeakReference.get();
    }

    /**
     * Stores the ranking index under args1. initView reads it back into position, which selects
     * the request parameter, the header and the cache key.
     */
    public static NewGiftFragment newInstance(int args1) {
        Bundle bundle = new Bundle();
        bundle.putInt("args1", args1);

        NewGiftFragment fragment = new NewGiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private int position;
    @Override
    public View initView() {
        position = getArguments().getInt("args1");

        View view = View.inflate(mContext, R.layout.fragment_gift_new, null);
        listview = (ZrcListView) view.findViewById(R.id.gitf_zListView);
        initZrclistview();
        //define list headView
        View headView = LayoutInflater.from(mContext).inflate(R.layout.gift_head_view, null);
        mHeadImg = (ImageView) headView.findViewById(R.id.head_img);
        mHeadName = (TextView) headView.findViewById(R.id.head_name);
        mHeadLabel = (TextView) headView.findViewById(R.id.head_label);
        // Added as a non-selectable header, which shifts list positions by one.
        listview.addHeaderView(headView, null, false);
        mGiftItemListAdapter = new GiftItemListAdapter(giftDatas, mContext);

        listview.setAdapter(mGiftItemListAdapter);
        addListener();

        return view;

    }

    private void initZrclistview() {
        SimpleHeader header = new SimpleHeader(mContext);
        int zrcListColor = SkinManager.getZrcListColor();
        header.setTextColor(zrcListColor);
        header.setCircleColor(zrcListColor);
        listview.setHeadable(header);

        // 设置加载更多的样式(可选)
        SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(zrcListColor);
        listview.setFootable(footer);

        listview.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));// 设置分割线
        listview.setDividerHeight(1);

        listview.startLoadMore();//开启加载更多
        // 下拉刷新事件回调（可选）
        listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcRefresh();
            }
        });

        // 加载更多事件回调（可选）
        listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    private void zrcLoadMore() {
        // Posting with zero delay runs the work on a later turn of the main message loop, after
        // the list's start callback has returned. The size grows by ten before the request, so
        // with 10 items loaded the next request asks for 20.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setRefreshSuccess();
                refreshType = LOAD_MORE;
                if (giftDatas != null) {
                    datasSum += 10;
                    refreshDatas(datasSum);
                }
            }
        }, 0);
    }

    /**
     * 下拉刷新
     */
    private void zrcRefresh() {
        // Asks for the current size again rather than going back to the first page, so after two
        // load-mores a pull refresh fetches 30 items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshType = PULL_REFRESH;
                if (giftDatas != null) {
                    refreshDatas(datasSum);
                }
            }
        }, 0);
    }
    private void addListener() {
        listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                // The list position counts the header, so a tap on the first gift row, at position
                // 1, opens item 0.
                toDetailActivity(position - listview.getHeaderViewsCount());
            }
        });

        mGiftItemListAdapter.setGetBtnListner(new GiftItemListAdapter.IOnBtnListener() {
            @Override
            public boolean successBtnListner(View.OnClickListener v, View view) {
                // The clicked button's tag is taken as the item's index in giftDatas.
                final GiftBean.ItemsBean itemsBean = giftDatas.get((Integer) view.getTag());
                boolean getcdk=false;
                if (NetStateAndFailDialog.isNetworkAvailable(mContext)){
                    getcdk = getCDK(itemsBean, view);

                }else {
                    NetStateAndFailDialog.failDialog(mContext);

                }
                return getcdk;
            }
        });

    }
    /**
     * Requests a code for the item by its id. formateCDK handles the response in the callback, and
     * a failed request only shows the network-error hint.
     */
    private boolean getCDK(final GiftBean.ItemsBean itemsBean, final View view){
        final boolean[] isGet = {false};
        LogUtils.i("http://api.giftcenter.example/getlibaocode.asp?id="+ itemsBean.getId() );
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.giftcenter.example/getlibaocode.asp?id=" + itemsBean.getId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    isGet[0] =formateCDK(result, itemsBean, view);
                }else {
                    isGet[0] = false;
                    MyToast.showToast(mContext, "小主，您没抢到礼包，再接再厉。", 0);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetStateAndFailDialog.netErrorHint(mContext);

            }
        });
        return isGet[0];
    }
    /**
     * Parses the code response. A success value of ok passes the code to addToNetBase, no shows a
     * sold-out toast, and any other value or unparsable JSON shows a busy toast. Returns true only
     * in the ok case.
     */
    private boolean formateCDK(String result,GiftBean.ItemsBean itemsBean,View view){
        CDKBean cdkBean = null;
        boolean isGet = false;
        try {
            cdkBean = JsonUtils.getGson().fromJson(result, CDKBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyToast.showToast(mContext, "系统服务繁忙，请稍后再试!", 0);
        }
        if (cdkBean != null) {
            String code = cdkBean.getCode();
            if ("ok".equals(cdkBean.getSuccess())) {
                addToNetBase(itemsBean.getId(), code, itemsBean, view);
                isGet = true;
            } else if ("no".equals(cdkBean.getSuccess())) {
                MyToast.showToast(mContext, "来晚了，礼包领取光了！~", 0);
                isGet = false;
            } else {
                MyToast.showToast(mContext, "系统服务繁忙，请稍后再试!", 0);
                isGet = false;
            }

        }
        return isGet;
    }
    private void addToNetBase(final int id, final String code, final GiftBean.ItemsBean itemsBean, final View view) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)){
            // Attaches the app-wide cookie store, so this request carries the cookies held in
            // App.cookieStore.
            NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.giftcenter.example/user/ajax/?s=addlibao&id=" + id + "&code=" + code, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String result = responseInfo.result;
                    // An empty body is ignored with no message, and the button stays unchanged.
                    if (!TextUtils.isEmpty(result)) {
                        formatNetInfo(result, itemsBean, view, code);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });

        }else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    private void formatNetInfo(String result,GiftBean.ItemsBean itemsBean,View view,String code){
        LogUtils.i(result);
        yanzhengmaBean bean = null;
        try {
            bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Parse failures and responses without a status end here with no message to the user.
        if (bean != null && !TextUtils.isEmpty(bean.status)) {
            // Both status 200 and the exact success text in info are needed. A 200 with any other
            // text falls to the final branch and shows the network-error hint.
            if ("200".equals(bean.status)&&"添加成功".equals(bean.info)) {
                // The dialog variant depends on the remaining count held in the item: 1 when
                // leftmun is above zero, 2 when it is zero or below.
                if(itemsBean.getLeftmun()>0){
                    NetStateAndFailDialog.successGetGiftCDK(mContext, 1, code);
                }else{
                    NetStateAndFailDialog.successGetGiftCDK(mContext, 2, code);
                }
                // The claimed code is stored locally with the item's details, and then the tapped
                // button is turned into a copy button in place.
                addToSQL(itemsBean.getId(), code, itemsBean.getTitle(), itemsBean.getStime(), itemsBean.getEtime(), itemsBean.getLeftmun(), itemsBean.getImage(), itemsBean.getDesc(), itemsBean.getUseMethod(), itemsBean.getType());
                Button btn = (Button) view;
                btn.setBackgroundResource(R.drawable.gift_receive_shape);
                btn.setText("复制");
                btn.setTextColor(Color.parseColor("#4AB24F"));

            } else if ("300".equals(bean.status)) {

               NetStateAndFailDialog.loginTimeDelay(mContext);
            } else {
                NetStateAndFailDialog.netErrorHint(mContext);
            }

        }
    }
    private void addToSQL(int id, String code, String title, String stime, String etime, int leftmun, String image, String desc, String useMethod, String type) {
        // The claim time is recorded as local time in yyyy-MM-dd HH:mm:ss form. The id is stored
        // as a string.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formate.format(new Date(System.currentTimeMillis()));
        CDKbean cdKbean = new CDKbean(String.valueOf(id),code, title, stime, etime, leftmun, image, date, desc, useMethod, type);
        cdKbean.save();
    }

    private void toDetailActivity(int position) {
        Intent intent = new Intent(mContext, GiftDetailActivity.class);
        // The position has already had the header subtracted. The whole item is passed under the
        // key bean for the detail screen.
        GiftBean.ItemsBean itemsBean = giftDatas.get(position);
        intent.putExtra("bean", itemsBean);
        startActivity(intent);
        // 通过Activity类中的 overridePendingTransition ()方法实现activity之间的切换动画
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mGiftItemListAdapter != null) {
            // Rebinds the visible rows each time the fragment resumes, for example on return from
            // the detail screen.
            mGiftItemListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {

        // JSON from the last successful load is shown first, so the list has content before the
        // network answers. When nothing is cached, this step is skipped.
        String string = spUtil.getString(mContext, NEW_GIFT + position, "");
        if (!TextUtils.isEmpty(string)) {
            formateData(string);
        }

        // Always followed by a fresh request for INITIAL_PAGE_SIZE items, which also sets datasSum
        // to 10.
        refreshDatas(INITIAL_PAGE_SIZE);

    }

    private void refreshDatas(int sum) {
        String name = null;
        int imgId = 0;
        String label = null;
        // position picks the sort parameter and the header. 0 sends by=1, 1 sends by=2, and 2
        // sends by=3, because byType is 1 and 2 is added to it.
        switch (position) {
            case 0:
                byType = 1;
                path = "http://api.giftcenter.example/app_api.asp?t=libaolist&psize=" + sum + "&by=" + byType;
                imgId = R.drawable.ico_gift_new;
                name = "星游最新礼包榜";
                label = "根据玩家关注度排行";
                break;
            case 1:
                byType = 2;
                path = "http://api.giftcenter.example/app_api.asp?t=libaolist&psize=" + sum + "&by=" + byType;
                imgId = R.drawable.ico_gift_hot;
                name = "星游热门礼包榜";
                label = "根据玩家下载排行";
                break;
            case 2:
                byType = 1;
                path = "http://api.giftcenter.example/app_api.asp?t=libaolist&psize=" + sum + "&by=" + (byType + 2);
                imgId = R.drawable.ico_gift_recommend;
                name = "星游推荐礼包榜";
                label = "根据玩家口碑排行";
                break;
        }

        loadData(path);
        // datasSum is set right after sending. The response arrives in a later callback, so
        // formateData compares against the size just requested.
        datasSum = sum;
        mHeadImg.setImageResource(imgId);
        mHeadName.setText(name);
        mHeadLabel.setText(label);

    }

    private void loadData(String path) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            NetUtils
                    .getHttpUtils()
                    .send(HttpRequest.HttpMethod.GET,
                            path, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String str = responseInfo.result;
                            if (!TextUtils.isEmpty(str)) {
                                // The body is cached before it is parsed. A non-empty body that
                                // fails to parse therefore still replaces the previous cache.
                                spUtil.putString(mContext, NEW_GIFT + position, str);
                                formateData(str);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(getActivity());
                            if (listview != null) {
                                listview.setRefreshFail("刷新失败");
                            }
                        }

                    });
        } else {
            // When offline, the error hint is shown and the refresh is marked failed without
            // sending anything.
            NetStateAndFailDialog.netErrorHint(getActivity());
            listview.setRefreshFail("刷新失败");
        }

    }


    private void formateData(String str) {
        GiftBean giftBean = null;
        try {
            giftBean = JsonUtils.getGson().fromJson(str, GiftBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The list is replaced rather than added to, because each request asks for every item up
        // to the current size. A failed parse, an unsuccessful response or a destroyed view marks
        // the refresh as failed and returns before the end-of-list check.
        if (giftBean != null && giftBean.isSuccess() && giftDatas != null && mGiftItemListAdapter != null) {
            giftDatas.clear();
            giftDatas.addAll(giftBean.getItems());
            mGiftItemListAdapter.notifyDataSetChanged();
        } else {
            if (listview != null) {
                listview.setRefreshFail("刷新失败");
            }
            return;
        }
        if (giftDatas != null && listview != null) {
            if (refreshType == PULL_REFRESH) {
                listview.setRefreshSuccess("刷新成功");
            } else if (LOAD_MORE == refreshType) {
                listview.setLoadMoreSuccess();
            }
            // Getting fewer items than requested is taken as the end of the list. For example,
            // asking for 20 and getting 14 turns load-more off. Before any request datasSum is 0,
            // so a cached load never turns it off.
            if (datasSum > giftDatas.size()) {
                listview.stopLoadMore();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the data and drops the adapter and the list. The null checks in formateData and
        // in the load failure callback let late responses skip the detached list.
        if (giftDatas != null) {
            giftDatas.clear();
        }
        mGiftItemListAdapter = null;
        listview = null;
        System.gc();

    }
}
