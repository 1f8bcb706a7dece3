/*
 * Shows one of several lists inside a ZrcListView, chosen by the type and code arguments given to
 * newInstance: experience history, experience rules, points-exchange history, shipping addresses
 * or feedback history. initView builds the list with the matching adapter and header. initData
 * checks the network and login state, then configures an HttpUtils with the shared cookie store.
 * loadDatas maps a request type to a relative URL and sends a GET, and formatData parses the JSON
 * reply with Gson into the matching bean and fills that adapter's backing list. The address list
 * (type 4) also handles select, edit and delete callbacks from its adapter, using request types 5
 * and 6 for set-default and delete, and can return the picked address id to the host activity.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.ShopAddressctivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.adapter.ExpRuleAdapter;
import com.quaneza.hackhome.adapter.MineFeedBackAdapter;
import com.quaneza.hackhome.adapter.PointsExchangeHistoryAdapter;
import com.quaneza.hackhome.adapter.ShopAddressAdapter;
import com.quaneza.hackhome.adapter.UserExpAdapter;
import com.quaneza.hackhome.bean.ExpBean;
import com.quaneza.hackhome.bean.ExpRuleBean;
import com.quaneza.hackhome.bean.GoodsAddress;
import com.quaneza.hackhome.bean.GoodsOrderInformation;
import com.quaneza.hackhome.bean.MineFeedBackBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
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

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

/**
 * 1.我的经验   2.经验规则
 */
public class ExpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Loading panel, hidden once a request succeeds or fails, or when initData finds no network.
     */
    private LinearLayout ll_loading;
    private ProgressWheel pg_wheel;
    private ZrcListView zrc_list;
    private Context mContext;
    private UserExpAdapter mExpHistoryAdapter;
    private ExpRuleAdapter mExpRuleAdapter;
    private PointsExchangeHistoryAdapter mPointsExchangeHistoryAdapter;
    private ShopAddressAdapter mShopAddressAdapter;
    private MineFeedBackAdapter mMineFeedBackAdapter;
    /**
     * Which list this instance shows (1, 2, 3, 4 or 7), read in onCreate and checked by initView,
     * onResume and the success callback.
     */
    private int mType;
    private HttpUtils mHttpUtils;

    /**
     * Relative endpoints that loadDatas appends to the request base; the delete and set-default
     * ones end in id= so the selected address id can be appended.
     */
    private String my_exp_history = "user/ajax/?s=explog";
    private String exp_rule = "user/ajax/?s=exptype";
    private String points_exchange_list = "user/shop/ajax/?s=derlist";
    private String address_list_url = "user/shop/ajax/?s=addresslist";
    private String delect_address_url = "user/shop/ajax/?s=addressdel&id=";
    private String set_default_address_url = "user/shop/ajax/?s=addressdef&id=";
    private String mine_feedback_history_url = "user/feedback/my.asp?s=list";
    private Button btn_add_address; //地址管理的底部按钮
    /**
     * Decides the address button's role: 1 opens the new-address screen, any other value confirms
     * a selected address back to the host.
     */
    private int mCode;
    /**
     * Id of the address last selected or marked for deletion; appended to the set-default and
     * delete URLs, returned to the host on confirm, and reset to 0 after a successful delete.
     */
    private int mSelectAddressId;
    /**
     * True after a select callback, false after a deselect or a successful delete; the confirm
     * button only finishes the activity while it is true.
     */
    private boolean isSelectAddress;
    /**
     * Adapter position of the address pending deletion; it leaves mGoodsAddressDatas only when the
     * delete reply has status 200.
     */
    private int mSelectPosition;
    private TextView txt_empty_hint;

    /**
     * Backing lists handed to the adapters in initView; formatData changes them in place and then
     * notifies the adapter, so they must stay the same list instances.
     */
    private List<ExpBean.ItemsBean> mDatas = new ArrayList<>();
    private List<ExpRuleBean.ItemsBean> mRuleDatas = new ArrayList<>();
    private List<GoodsAddress.ItemsBean> mGoodsAddressDatas = new ArrayList<>();
    private List<GoodsOrderInformation.ItemsBean> mOrderInfoDatas = new ArrayList<>();
    private List<MineFeedBackBean.ItemsBean> mFeedbackHistory = new ArrayList<>();
    /**
     * Created in initData, or lazily in formatData when initData returned early.
     */
    private Gson mGson;

    /**
     * @param type 1.我的经验  2.经验规则 3.积分兑换记录 4.购物车地址管理（多选） 7.我的反馈
     * @param code 1. 从地址管理页进入的 2.从购物车页面进入的
     */
    public static ExpFragment newInstance(int type, int code) {

        // Arguments travel in a Bundle so onCreate can read them back; for example newInstance(4,
        // 2) gives an address list whose button confirms a choice.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("code", code);
        ExpFragment expFragment = new ExpFragment();
        expFragment.setArguments(bundle);
        return expFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mContext keeps the context received on attach; layouts, dialogs, toasts and intents all
        // use it, and onClick casts it to TabWithViewPagerActivity.
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        mContext = weakReference.get();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment must be created with the
        // Bundle that newInstance sets.
        mType = getArguments().getInt("type");
        mCode = getArguments().getInt("code");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the address list reloads on every resume, so changes made in ShopAddressctivity
        // appear on return; formatData clears that list first, so the reload replaces the entries
        // instead of adding to them.
        if (4 == mType) {
            loadDatas(4);
        }
    }

    /**
     * 创建视图并按类型设置列表
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_exp, null);
        zrc_list = (ZrcListView) view.findViewById(R.id.zrc_list);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        txt_empty_hint = (TextView) view.findViewById(R.id.txt_empty_data_hint);

        // Each type gets its own adapter over its own list; any other type leaves the list without
        // an adapter.
        switch (mType) {
            case 1:
                mExpHistoryAdapter = new UserExpAdapter(mContext, mDatas);
                addHeadProgress();
                zrc_list.setAdapter(mExpHistoryAdapter);
                break;
            case 2:
                // Rule list: 1-pixel divider plus a hint header from addHead.
                zrc_list.setDivider(new ColorDrawable(Color.parseColor("#0cb25e")));
                zrc_list.setDividerHeight(1);
                mExpRuleAdapter = new ExpRuleAdapter(mContext, mRuleDatas);
                addHead();
                zrc_list.setAdapter(mExpRuleAdapter);
                break;
            case 3:
                zrc_list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.gift_type_color)));
                // Height 0 means no divider is drawn for exchange history.
                zrc_list.setDividerHeight(0);
                mPointsExchangeHistoryAdapter = new PointsExchangeHistoryAdapter(mContext, mOrderInfoDatas);
                zrc_list.setAdapter(mPointsExchangeHistoryAdapter);
                break;
            case 4:
                // The bottom button is looked up only for type 4; onSuccess and formatData touch
                // it only when the type is 4.
                btn_add_address = (Button) view.findViewById(R.id.btn_add_address);
                btn_add_address.setOnClickListener(this);
                // With code 1 the button adds a new address; otherwise it confirms the selection
                // (see onClick).
                if (1 == mCode) {
                    btn_add_address.setText("新增地址");
                } else {
                    btn_add_address.setText("确\t定");
                }

                // Background priority is night mode, then a custom skin colour, then the default
                // accent drawable, in the same order initSkin uses for the progress wheel.
                if (SkinManager.isNightMode()) {
                    btn_add_address.setBackgroundColor(SkinManager.getNightActionBarColor());
                } else if (SkinManager.isChangeSkin()) {
                    btn_add_address.setBackgroundColor(SkinManager.getSkinColor());
                } else {
                    btn_add_address.setBackground(CommonUtil.getDrawable(R.drawable.color_accent_shape));
                }
                mShopAddressAdapter = new ShopAddressAdapter(mContext, mGoodsAddressDatas);
                zrc_list.setAdapter(mShopAddressAdapter);

                break;
            case 7:
                zrc_list.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
                zrc_list.setDividerHeight(1);
                mMineFeedBackAdapter = new MineFeedBackAdapter(mContext, mFeedbackHistory);
                zrc_list.setAdapter(mMineFeedBackAdapter);
                break;
            default:
                break;
        }

        // Must run after the switch, because initListener registers the address callback only when
        // mShopAddressAdapter has been created.
        initListener();
        initSkin();
        return view;
    }

    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    /**
     * 我的经验头部增加经验进度条
     */
    private void addHeadProgress() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.progress_head_view, null);
        TextView tv_mark_now = (TextView) view.findViewById(R.id.tv_person_info_now_level);
        TextView tv_mark_future = (TextView) view.findViewById(R.id.tv_person_info_next_level);
        ProgressBar progress_user_exp = (ProgressBar) view.findViewById(R.id.progress_person_level);
        TextView tv_now_and_next_exp_number = (TextView) view.findViewById(R.id.tv_personinfo_level);

        // Level names and experience values come from shared preferences, with fixed defaults when
        // nothing is stored; the names may contain HTML, hence Html.fromHtml.
        String userType = spUtil.getString(mContext, "userType", "青铜三");
        tv_mark_now.setText(Html.fromHtml(userType));
        String nextType = spUtil.getString(mContext, "nextUserType", "青铜二");
        tv_mark_future.setText(Html.fromHtml(nextType));

        String userExp = spUtil.getString(mContext, "userExp", "33");
        String nextExp = spUtil.getString(mContext, "nextExp", "100");
        // Integer percentage of the next level: with the defaults 33 and 100 it gives 3300 / 100 =
        // 33; with 45 and 120 it gives 4500 / 120 = 37 after truncation.
        progress_user_exp.setProgress(Integer.parseInt(userExp) * 100 / Integer.parseInt(nextExp));
        // Shows the raw pair, for example "33/100".
        tv_now_and_next_exp_number.setText(userExp + "/" + nextExp);

        zrc_list.addHeaderView(view);
    }

    private void initListener() {
        /* 地址管理点击事件*/
        if (mShopAddressAdapter != null) {
            mShopAddressAdapter.initInterface(new ShopAddressAdapter.ICallbackAddress() {
                @Override
                public void successGetinfo(int type, int id, int position) {
                    // Callback types from the address adapter: 1 select, 2 deselect, 3 edit, 4
                    // delete.
                    switch (type) {
                        case 1:
                            isSelectAddress = true;
                            mSelectAddressId = id;
                            // The first select callback only records the id; each later one also
                            // sends the set-default request (type 5) for that id.
                            if (isFirstCheck) {
                                isFirstCheck = false;
                            } else {
                                loadDatas(5);
                            }
                            break;
                        case 2:
                            isSelectAddress = false;
                            break;
                        case 3:
                            Intent intentChange = new Intent(mContext, ShopAddressctivity.class);
                            // Opens the address screen in edit mode (type 2) with the bean at that
                            // position; onResume reloads the list when the user comes back.
                            intentChange.putExtra("bean", (Serializable) mGoodsAddressDatas.get(position));
                            intentChange.putExtra("type", 2);
                            startActivity(intentChange);
                            break;
                        case 4:
                            mSelectAddressId = id;
                            mSelectPosition = position;
                            // Only records the target and asks for confirmation; the delete
                            // request runs from the dialog's submit button.
                            showDeleteHint(mContext);
                            break;
                    }
                }
            });
        }
    }

    private void showDeleteHint(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_usual_view, null);
        final TextView dialogTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        final TextView dialogHint = (TextView) inflate.findViewById(R.id.dialog_hint);
        Button dialogCancel = (Button) inflate.findViewById(R.id.dialog_cancel_btn);
        Button dialogSubmit = (Button) inflate.findViewById(R.id.dialog_submit_btn);
        // Not cancelable, so only the two buttons can close it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(inflate)
                .setCancelable(false)
                .create();

        dialogTitle.setText("温馨提示");
        dialogTitle.setTextColor(getResources().getColor(R.color.action_bar_color));
        dialogHint.setText("您正在管理收货地址，删除地址无法找回");

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the delete request for the mSelectAddressId and mSelectPosition stored by
                // the type 4 callback.
                loadDatas(6);
            }
        });
        dialog.show();

    }

    /**
     * 经验规则头部增加提示
     */
    private void addHead() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.exp_rule_head, null);
        zrc_list.addHeaderView(inflate);
    }

    /**
     * 检查网络和登录状态后加载数据
     */
    @Override
    public void initData() {
        // Without a network it hides the loading panel, shows the failure dialog and sends no
        // request.
        if (!NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(mContext);
            return;
        }
        // A null cookie store is treated as not logged in: a toast appears and the login flow
        // starts instead of a request.
        if (App.cookieStore == null) {
            MyToast.showToast(mContext, "账户异常", 0);
            NetStateAndFailDialog.toLogin(mContext);
            return;
        }

        mHttpUtils = new HttpUtils();
        mGson = new Gson();
        // 7-second connect and read timeouts; a cache expiry of 0 keeps GET responses from being
        // served from the cache.
        mHttpUtils.configTimeout(7000); //设置超时时间  7秒
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0L);
        mHttpUtils.configCookieStore(App.cookieStore);
        loadDatas(mType);
    }

    private boolean isFirstCheck = true;

    /**
     * 请求数据
     */
    private void loadDatas(final int type) {

        // When initData returned early there is no client yet, so a bare HttpUtils is created
        // without the timeouts or the cookie store.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        String url = null;
        // Types 1 to 4 and 7 match the list types; 5 and 6 are the set-default and delete actions
        // on the address list.
        switch (type) {
            case 1:
                url = my_exp_history;
                break;
            case 2:
                url = exp_rule;
                break;
            case 3:
                url = points_exchange_list;
                break;
            case 4:
                url = address_list_url;
                break;
            case 5:
                // The id is appended as text, so id 12 gives "...addressdef&id=12".
                url = set_default_address_url + mSelectAddressId;
                break;
            case 6:
                url = delect_address_url + mSelectAddressId;
                break;
            case 7:
                url = mine_feedback_history_url;
                break;
        }


        // Every request is a GET to the fixed base plus the relative URL; the callback carries the
        // request type into formatData.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://portal.example/" + url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ll_loading.setVisibility(View.GONE);
                        // Checks mType, not the request type, so replies to set-default and delete
                        // on the address screen also show the button; formatData may hide it again
                        // for a list reply.
                        if (4 == mType) {
                            btn_add_address.setVisibility(View.VISIBLE);
                        }
                        String result = responseInfo.result;
                        // An empty body is ignored, but the loading panel is still hidden.
                        if (!TextUtils.isEmpty(result)) {
                            formatData(type, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.isNetworkAvailable(mContext);
                        // On failure only the loading panel is hidden; the list and hints stay as
                        // they were.
                        ll_loading.setVisibility(View.GONE);
                    }
                });
    }

    private void formatData(int type, String result) {
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            // Each case parses into its own bean and checks its success flag before touching the
            // list.
            switch (type) {
                case 1:
                    ExpBean expBean = mGson.fromJson(result, ExpBean.class);

                    if (expBean != null && expBean.isSuccess()) {
                        if (expBean.getItems() != null && expBean.getItems().size() > 0) {
                            // Experience history is appended, not replaced.
                            mDatas.addAll(expBean.getItems());
                            mExpHistoryAdapter.notifyDataSetChanged();
                        } else {
                            // An empty list and a failed reply show the same hint text.
                            txt_empty_hint.setText("暂无经验获取记录 (*>.<*)");
                            txt_empty_hint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txt_empty_hint.setText("暂无经验获取记录 (*>.<*) ");
                        txt_empty_hint.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    ExpRuleBean expRuleBean = mGson.fromJson(result, ExpRuleBean.class);
                    if (expRuleBean != null && expRuleBean.isSuccess()) {
                        // The rule list shows no hint when the reply is empty or failed.
                        if (expRuleBean.getItems() != null && expRuleBean.getItems().size() > 0) {
                            mRuleDatas.addAll(expRuleBean.getItems());
                            mExpRuleAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case 3:
                    GoodsOrderInformation goodsOrderInformation = mGson.fromJson(result, GoodsOrderInformation.class);

                    if (goodsOrderInformation != null && goodsOrderInformation.isSuccess()) {
                        if (goodsOrderInformation.getItems() != null && goodsOrderInformation.getItems().size() > 0) {
                            mOrderInfoDatas.addAll(goodsOrderInformation.getItems());
                            mPointsExchangeHistoryAdapter.notifyDataSetChanged();
                        } else {
                            txt_empty_hint.setText("暂无积分兑换记录 (*>.<*) ");
                            txt_empty_hint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txt_empty_hint.setText("暂无积分兑换记录 (*>.<*) ");
                        txt_empty_hint.setVisibility(View.VISIBLE);
                    }

                    break;
                case 4:
                    GoodsAddress goodsAddress = mGson.fromJson(result, GoodsAddress.class);

                    if (goodsAddress != null && goodsAddress.isSuccess()) {
                        if (goodsAddress.getItems() != null && goodsAddress.getItems().size() > 0) {
                            if (mGoodsAddressDatas != null) {
                                // Clearing first makes each address reload replace the list.
                                mGoodsAddressDatas.clear();
                            }
                            mGoodsAddressDatas.addAll(goodsAddress.getItems());
                            mShopAddressAdapter.notifyDataSetChanged();
                            txt_empty_hint.setVisibility(View.GONE);
                            // The add/confirm button shows only while there are fewer than 5
                            // addresses; with 5 or more it is hidden.
                            if (mGoodsAddressDatas.size() < 5) {
                                btn_add_address.setVisibility(View.VISIBLE);
                            } else {
                                btn_add_address.setVisibility(View.GONE);
                            }
                        } else {
                            txt_empty_hint.setText("暂未添加收货地址 (*>.<*) ");
                            txt_empty_hint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txt_empty_hint.setText("暂未添加收货地址 (*>.<*) ");
                        txt_empty_hint.setVisibility(View.VISIBLE);
                    }

                    break;
                case 5:
                    yanzhengmaBean yanzhengmaBean = mGson.fromJson(result, yanzhengmaBean.class);
                    // Set-default only shows the server's message; the list is not reloaded.
                    MyToast.showToast(mContext, Html.fromHtml(yanzhengmaBean.info).toString(), 0);

                    break;
                case 6:
                    yanzhengmaBean yan = mGson.fromJson(result, yanzhengmaBean.class);
                    MyToast.showToast(mContext, Html.fromHtml(yan.info).toString(), 0);
                    // Status is compared as the string "200"; on any other status only the toast
                    // appears and the list is unchanged.
                    if ("200".equals(yan.status)) {
                        //没有问题删除掉  指定位置的地址
                        mGoodsAddressDatas.remove(mSelectPosition);
                        mShopAddressAdapter.notifyDataSetChanged();
                        isSelectAddress = false;
                        mSelectAddressId = 0;

                    }

                    break;
                case 7:
                    MineFeedBackBean mineFeedBackBean = mGson.fromJson(result, MineFeedBackBean.class);
                    // Feedback history is appended, and no hint is shown when it is empty.
                    if (mineFeedBackBean != null && mineFeedBackBean.isSuccess() && mineFeedBackBean.getItems() != null &&
                            mineFeedBackBean.getItems().size() > 0) {
                        mFeedbackHistory.addAll(mineFeedBackBean.getItems());
                        mMineFeedBackAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:

                // Code 1 opens the address screen in add mode (type 1).
                if (1 == mCode) {
                    Intent intent = new Intent(mContext, ShopAddressctivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // Otherwise the host activity gets result code 3 with the selected id under
                    // "addressid" and is finished; without a selection a toast asks the user to
                    // pick an address first.
                    if (isSelectAddress) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("addressid", mSelectAddressId);
                        ((TabWithViewPagerActivity) mContext).setResult(3, intent1);
                        ((TabWithViewPagerActivity) mContext).finish();
                    } else {
                        MyToast.showToast(mContext, "请选择收货地址", 0);
                    }
                }


                break;
            default:
                break;
        }

    }
}
