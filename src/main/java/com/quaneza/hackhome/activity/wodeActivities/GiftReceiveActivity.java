/*
 * Shows the signed-in user's saved gift codes in a pull-to-refresh list, loads them from the
 * server ten at a time and mirrors them into a local LitePal table of CDKbean rows. When offline
 * it shows that table instead. Deletions made offline are kept as ids in a shared-preferences set.
 * On the next online start, initData sends one delete request per queued id through
 * deleteSomeDatas, and only then reloads page one. The fields mPage, mPageCount, isRefresh and
 * isLoadMore link the list's header and footer listeners to the shared response handler
 * formateNetDatas, which both saves rows and fills the adapter's list.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GiftCdkShowListAdapter;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.GiftCollectionNetBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 礼包收藏
 */
public class GiftReceiveActivity extends BasicActivity {

    /**
     * Backing list shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged to show up on screen.
     */
    private List<CDKbean> mDatas = new ArrayList<>();
    private GiftCdkShowListAdapter mAdapter;
    private ZrcListView mList;
    private TextView mNoTitle;
    private HttpUtils mHttpUtils;
    private LinearLayout mLoading;
    private LinearLayout action_bar;
    private Gson mGson;
    private boolean isLoading = false;
    private TextView tv_qingkong;
    private ProgressWheel pg_wheel;
    /**
     * One-based page number of the last request. Load-more raises it before sending, a failed
     * load-more lowers it again, and refresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Total page count from the last successful response. Load-more only sends a request while
     * this is greater than mPage.
     */
    private int mPageCount = 1;
    /**
     * Set by pull-to-refresh. formateNetDatas clears the old list on the first new item and then
     * resets this flag, so the clear runs once per refresh.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Ensures that when several queued deletions fail, only the first failure falls back to
     * loading the list.
     */
    private boolean mDelSyncFailed = false;
    /**
     * Preference key for the set of gift ids deleted locally that still wait for the matching
     * server delete.
     */
    public static final String CLEAN_LOCAL_GIFY_DATABASE = "Clean_Gift_Database";
    public static final int CODE_ONE = 1;
    public static final int CODE_ZERO = 0;

    @Override
    protected int getLayoutId() {
        // Supplies the screen layout, which must contain the list, the empty-state text, the
        // loading view, the progress wheel and the clear button found in initView.
        return R.layout.activity_wode_gift;
    }

    @Override
    protected void initView() {
        // Connect and socket timeouts are 7000 ms. A cache expiry of 0 means each repeated GET
        // with the same page URL asks the server again.
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7 * 1000);
        mHttpUtils.configSoTimeout(7 * 1000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        action_bar = (LinearLayout) findViewById(R.id.action_bar);
        mList = (ZrcListView) findViewById(R.id.mine_list_view);
        mNoTitle = (TextView) findViewById(R.id.no_receive_info_txt);
        tv_qingkong = (TextView) findViewById(R.id.tv_qingkong);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        mList.setEmptyView(mNoTitle);
        // The adapter gets mDatas itself, not a copy of it, so later edits to mDatas are what it
        // renders.
        mAdapter = new GiftCdkShowListAdapter(mDatas, this);
        mList.setAdapter(mAdapter);
        initZrclistview();
        initSkin();
    }

    /**
     * In night mode the status bar, action bar, progress wheel and clear button all use the night
     * bar colour. Otherwise they use the skin colour, except the wheel, which keeps its default
     * colour unless a custom skin is active.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            tv_qingkong.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            action_bar.setBackgroundColor(SkinManager.getSkinColor());
            tv_qingkong.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * Builds the header and footer in the list colour and wires refresh and load-more. Each
     * listener first closes the other gesture's indicator, so both are never shown as running at
     * once.
     */
    private void initZrclistview() {
        int color = SkinManager.getZrcListColor();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(color);
        header.setCircleColor(color);
        mList.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(color);
        mList.setFootable(footer);
        mList.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));
        mList.setDividerHeight(1);
        mList.startLoadMore();
        mList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mList.setLoadMoreSuccess();
                // Resetting to page 1 makes formateNetDatas wipe the local table before saving, so
                // the cache matches the fresh first page.
                mPage = 1;
                addNetData();
                // The flag is read only in the response callback, so setting it after the request
                // is dispatched still marks this load as a refresh.
                isRefresh = true;
            }
        });
        mList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mList.setRefreshSuccess();
                // Example: with mPageCount 3 and mPage 2 the page becomes 3 and is requested. At
                // mPage 3 a "no more data" toast is shown instead and the footer is closed.
                if (mPageCount > mPage) {
                    mPage++;
                    isLoadMore = true;
                    addNetData();
                } else {
                    MyToast.showToast(GiftReceiveActivity.this, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                    mList.setLoadMoreSuccess();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the app-wide cookie store on every resume because onPause clears the client's
        // cookies.
        mHttpUtils.configCookieStore(App.cookieStore);
        // Reloads only when the list is empty, the stored login flag is true and isLoading is set.
        if (mDatas.isEmpty() && spUtil.getBoolean(this, "isthedenglu", false) && isLoading) {
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cast relies on HttpUtils being backed by a DefaultHttpClient.
        DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
        httpClient.getCookieStore().clear();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initListener() {
        // Rebuilds a GiftBean.ItemsBean from the stored CDKbean so the detail screen can open
        // without a network call. useMethod and desc each fill two constructor slots, and the
        // fields with no stored value get null or 0.
        mList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(GiftReceiveActivity.this, GiftDetailActivity.class);
                CDKbean cdKbean = mDatas.get(position);
                String id1 = cdKbean.getgId();
                String stime = cdKbean.getsTime();
                String etime = cdKbean.geteTime();
                String time = cdKbean.getrTime();
                String name = cdKbean.getgName();
                int leftNum = cdKbean.getLeftNum();
                String icon = cdKbean.getgIcon();
                String useMethod = cdKbean.getUseMethod();
                String type = cdKbean.getUseArea();
                String desc = cdKbean.getgDec();
                // Integer.parseInt works because formateNetDatas stores gId as String.valueOf of
                // the server's int id.
                GiftBean.ItemsBean itemsBean = new GiftBean.ItemsBean(Integer.parseInt(id1), name,
                        desc, useMethod, useMethod, null, desc, null, type,
                        icon, null, 0, 0, leftNum, time, stime, etime, null, null,
                        null, null, null, null, null, null,
                        null, null, null, null, null, null,
                        null, null);

                intent.putExtra("bean", itemsBean);
                // Passes the extra "mineGift" as 1 and adds FLAG_ACTIVITY_CLEAR_TOP, so an
                // existing detail activity in the task is brought forward instead of stacking
                // another one.
                intent.putExtra("mineGift", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        });
        mList.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
                // Returning true below marks the long press as handled after the confirm dialog
                // for this position is shown.
                showDeleteHint(GiftReceiveActivity.this, position);
                return true;
            }
        });
    }


    @Override
    protected void initData() {
        // Without the stored login flag it hides the loading view and sends the user to log in. No
        // request or local read happens in that case.
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if (isLogin) {
            // 判断网络
            Set<String> set = spUtil.getSet(this, CLEAN_LOCAL_GIFY_DATABASE, null);
            // On first use the pending-delete set is created empty and saved, so later readers of
            // this key get a set instead of null.
            if (set == null) {
                set = new HashSet<>();
                spUtil.putSet(this, CLEAN_LOCAL_GIFY_DATABASE, set);
            }
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                // Pending deletions are sent before any list load. deleteSomeDatas starts
                // addNetData once they all succeed or after the first one fails.
                if (!set.isEmpty() && set.size() > 0) {
                    deleteSomeDatas(set);
                } else {
                    addNetData();
                }
            } else {
                mLoading.setVisibility(View.GONE);
                // Offline, the cached rows are shown and nothing is queued for later loading.
                showLocalBase();
            }
        } else {
            mLoading.setVisibility(View.GONE);
            NetStateAndFailDialog.toLogin(this);
        }
    }

    /**
     * Appends every cached row to the current list without clearing it first. An empty table
     * leaves the list and adapter untouched.
     */
    private void showLocalBase() {
        List<CDKbean> all = DataSupport.findAll(CDKbean.class);
        if (null != all && all.size() > 0) {
            mDatas.addAll(all);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addNetData() {
        // Requests page mPage with a page size of 10. The response and failure callbacks settle
        // the header and footer state that the listeners opened.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example//user/ajax/?s=libao" + "&psize=" + "10" + "&page=" + mPage, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // onDestroy sets mAdapter to null, so a response that arrives after the screen is
                // gone is ignored here.
                if (null == mAdapter) return;
                String result = responseInfo.result;
                LogUtils.i(result);

                if (isLoadMore) {
                    mList.setLoadMoreSuccess();
                    isLoadMore = false;
                }

                if (isRefresh) {
                    mList.setRefreshSuccess("刷新成功");
                }
                if (!TextUtils.isEmpty(result)) {
                    // The loading view is hidden only when the body is non-empty. An empty body
                    // still closes the header and footer but leaves the loading view shown.
                    mLoading.setVisibility(View.GONE);
                    formateNetDatas(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (null == mAdapter) return;
                NetStateAndFailDialog.netErrorHint(GiftReceiveActivity.this);
                if (isLoadMore) {
                    // Rolls back the page increment from the load-more listener. Example: page 2
                    // becomes 3, the request fails, and the page goes back to 2, so the next pull
                    // asks for page 3 again.
                    mPage--;
                    mList.setLoadMoreSuccess();
                    isLoadMore = false;
                }
                if (isRefresh)
                    mList.setRefreshFail();
            }
        });
    }

    /**
     * Parses the page response. Malformed JSON is caught and leaves the bean null, so nothing
     * changes. On success it stores pagecount, and if the response's size field is positive it
     * saves each item as a CDKbean row and appends it to the list.
     */
    private void formateNetDatas(String result) {
        if (!TextUtils.isEmpty(result)) {
            GiftCollectionNetBean giftCollectionNetBean = null;
            try {
                giftCollectionNetBean = mGson.fromJson(result, GiftCollectionNetBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null != giftCollectionNetBean) {
                if (giftCollectionNetBean.isSuccess()) {
                    mPageCount = giftCollectionNetBean.getPagecount();
                    LogUtils.i(mPageCount + "   ");
                    int netGiftDbSize = giftCollectionNetBean.getSize();
                    if (netGiftDbSize > 0) {
                        List<GiftCollectionNetBean.ItemsBean> items =
                                giftCollectionNetBean.getItems();
                        // Only page 1 wipes the table. Later pages append to it, so after loading
                        // pages 1 to 3 the table holds all three pages.
                        if (mPage == 1)
                            DataSupport.deleteAll(CDKbean.class);
                        for (int i = 0, j = items.size(); i < j; i++) {
                            GiftCollectionNetBean.ItemsBean bean = items.get(i);
                            int id = bean.getId();
                            String cdk = bean.getSCode();
                            String title = bean.getTitle();
                            String desc = bean.getDesc();
                            String getTime = bean.getSTime();
                            String etime = bean.getEtime();
                            String image = bean.getImage();
                            int leftmun = bean.getLeftmun();
                            String stime = bean.getStime();
                            String type = bean.getType();
                            String useMethod = bean.getUseMethod();
                            // Maps server fields to the CDKbean constructor. Note that the
                            // server's sTime goes into the getTime slot, while stime is the start
                            // time.
                            CDKbean cdKbean = new CDKbean(String.valueOf(id), cdk, title, stime,
                                    etime, leftmun, image, getTime, desc, useMethod, type);
                            //第一页时已先清空数据库，此处直接存入，不会多倍叠加
                            cdKbean.save();
                            // Clearing inside the loop, on the first item, keeps the old items
                            // visible until the new data has actually been parsed.
                            if (isRefresh) {
                                if (null != mDatas)
                                    mDatas.clear();
                                isRefresh = false;
                            }
                            mDatas.add(cdKbean);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success response with status "300" opens the login prompt. Any other
                    // status is ignored.
                    if ("300".equals(giftCollectionNetBean.getStatus())) {
                        NetStateAndFailDialog.login(this);
                    }
                }
            }
        }
    }

    /**
     * 删除那些本地收藏删除了的数据，存在的话，则删除网上礼包收藏的礼包
     *
     * @param set 存放的id串
     */
    private void deleteSomeDatas(Set<String> set) {
        // Sends one delete request per queued id, all started at once. Each success removes its id
        // through formatDelData, and the one that empties the set loads the list. Example: with
        // {a, b, c}, if a and b succeed and c fails, the failure callback loads the list once, and
        // c stays queued for the next initData.
        if (!set.isEmpty()) {
            // Resets the guard so a new round of deletions can fall back to loading again.
            mDelSyncFailed = false;
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                final String next = iterator.next();
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example/user/ajax/?s=" + "dellibao&id=" + next, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (null == mAdapter) return;
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            formatDelData(result, next);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (null == mAdapter) return;
                        NetStateAndFailDialog.netErrorHint(GiftReceiveActivity.this);
                        if (!mDelSyncFailed) {
                            mDelSyncFailed = true;
                            addNetData();
                        }
                    }
                });
            }
        } else {
            addNetData();
        }
    }


    /**
     * Rereads the set from preferences instead of using the set being iterated, removes this id
     * and writes it back. The list is loaded only when no queued ids remain.
     */
    private void formatDelData(String result, String next) {
        yanzhengmaBean bean = null;
        try {
            bean = mGson.fromJson(result, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != bean && "200".equals(bean.status)) {
            Set<String> set = spUtil.getSet(this, CLEAN_LOCAL_GIFY_DATABASE, null);
            set.remove(next);
            spUtil.putSet(this, CLEAN_LOCAL_GIFY_DATABASE, set);
            if (set.size() == 0) {
                addNetData();
            }
        } else {
            if (null != bean && "300".equals(bean.status)) {
                // Status "300" on a delete sends the user to the login screen, and the id stays
                // queued.
                NetStateAndFailDialog.toLogin(this);
            }
        }
    }

    /**
     * 长按删除的提示操作
     */
    private void showDeleteHint(final GiftReceiveActivity context, final int position) {
        // The whole inflated layout, including both buttons, is used as the dialog's custom title.
        // Making the dialog not cancelable means only those buttons can close it.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_usual_view, null);
        TextView dialogTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView dialogHint = (TextView) inflate.findViewById(R.id.dialog_hint);
        Button dialogCancel = (Button) inflate.findViewById(R.id.dialog_cancel_btn);
        Button dialogSubmit = (Button) inflate.findViewById(R.id.dialog_submit_btn);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).setCustomTitle(inflate)
                .setCancelable(false).create();
        dialogTitle.setText("危险操作");
        dialogTitle.setTextColor(getResources().getColor(R.color.action_bar_color));
        dialogHint.setText("温馨提示：删除礼包无法找回哟！");
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                touchLongDeleteCdkToNet(position);
            }
        });
        alertDialog.show();
    }

    /**
     * Online, the server delete runs first and the row is removed only once the response says so.
     * Offline, the row is removed from the list and the table right away and its id is queued for
     * the next online initData.
     */
    private void touchLongDeleteCdkToNet(final int position) {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example/user/ajax/?s=" + "dellibao&id=" +
                    mDatas.get(position).getgId(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null == mAdapter) return;
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        formateDeleteCdkItem(result, position);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(GiftReceiveActivity.this);
                }
            });
        } else {
            String id = mDatas.get(position).getgId();
            Set<String> set = spUtil.getSet(this, CLEAN_LOCAL_GIFY_DATABASE, null);
            set.add(id);
            spUtil.putSet(this, CLEAN_LOCAL_GIFY_DATABASE, set);
            // Deletes every cached row whose gId matches, so duplicate rows for one gift are all
            // removed.
            DataSupport.deleteAll(CDKbean.class, "gId = ?", id);
            mDatas.remove(position);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only status "200" removes the row, both from the table by gId and from the list by position.
     * Status "300" calls loginTimeDelay, and any other result leaves the list unchanged.
     */
    private void formateDeleteCdkItem(String result, int position) {

        yanzhengmaBean bean = null;
        try {
            bean = mGson.fromJson(result, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != bean) {
            if ("200".equals(bean.status)) {
                String id = mDatas.get(position).getgId();
                DataSupport.deleteAll(CDKbean.class, "gId = ?", id);
                mDatas.remove(position);
                mAdapter.notifyDataSetChanged();

            } else {
                if ("300".equals(bean.status)) {
                    NetStateAndFailDialog.loginTimeDelay(this);
                }
            }


        }
    }

    /**
     * With items present it asks for confirmation first. With none it shows the empty text and a
     * snackbar whose GO action closes this screen.
     */
    public void clearAll(final View view) {
        if (mDatas.size() != 0) {
            deleteAllNetData(view);
        } else {
            mNoTitle.setVisibility(View.VISIBLE);
            Snackbar.make(view, "去找一找礼包", Snackbar.LENGTH_SHORT)
                    .setAction("GO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.action_bar_color))
                    .show();
        }
    }

    /**
     * Confirmation dialog for clearing everything. The negative button has no work to do because
     * pressing an AlertDialog button already dismisses the dialog.
     */
    private void deleteAllNetData(final View view) {
        TextView textView = new TextView(this);
        textView.setText("\n\n\t\t危险操作提示\n\n\t\t小主是否清除全部礼包？");
        textView.setTextColor(CommonUtil.getColor(R.color.action_bar_color));
        textView.setTextSize(15);
        new AlertDialog.Builder(this)
                .setView(textView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllData(view);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

    }

    private void deleteAllData(final View view) {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            // Clears everything with a single delete request whose id is 0, instead of one request
            // per item.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.giftsite.example/user/ajax/?s=" + "dellibao&id=" + 0, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null == mAdapter) return;
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        yanzhengmaBean bean = null;
                        try {
                            bean = mGson.fromJson(result, yanzhengmaBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only status "200" clears the list and the table and relabels the button.
                        // Status "300" calls loginTimeDelay.
                        if (null != bean && "200".equals(bean.status)) {
                            mDatas.clear();
                            DataSupport.deleteAll(CDKbean.class);
                            mAdapter.notifyDataSetChanged();
                            ((TextView) view).setText("已清空");
                        } else {
                            if (null != bean && "300".equals(bean.status)) {
                                NetStateAndFailDialog.loginTimeDelay(GiftReceiveActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(GiftReceiveActivity.this);
                }
            });
        } else {
            // Offline, every current id is queued so the server deletes happen on the next online
            // start. The set is saved and the list cleared only at the last index. Example: with 3
            // items, ids are added at i = 0, 1 and 2, then saved at i = 2. clearAll never reaches
            // here with an empty list.
            Set<String> set = spUtil.getSet(this, CLEAN_LOCAL_GIFY_DATABASE, null);
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                set.add(mDatas.get(i).getgId());
                if (i == size - 1) {
                    // This path casts view to Button, so the view passed to clearAll must be a
                    // Button.
                    spUtil.putSet(this, CLEAN_LOCAL_GIFY_DATABASE, set);

                    mDatas.clear();
                    DataSupport.deleteAll(CDKbean.class);
                    mAdapter.notifyDataSetChanged();
                    ((Button) view).setText("已清空");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    /**
     * Click handler for the back control. It routes through onBackPressed so the same exit
     * animation plays.
     */
    public void back(View v) {
        onBackPressed();
    }

    /**
     * Setting mAdapter to null is what the network callbacks check, so responses that are still in
     * flight become no-ops after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDatas)
            mDatas.clear();
        if (null != mAdapter)
            mAdapter = null;
        mHttpUtils = null;
        mGson = null;
        mList = null;
        System.gc();
    }
}
