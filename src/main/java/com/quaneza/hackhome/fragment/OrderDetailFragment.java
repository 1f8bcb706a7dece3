/*
 * Shows the details of one shop order, identified by the id passed in the arguments. initData
 * checks the network and App.cookieStore, then creates a dedicated HttpUtils with 7-second
 * timeouts and no response caching. loadDatas requests the order with the session cookies.
 * formatData parses a GoodsOrderDetailInfo and fills the text and image views, choosing a state
 * label and background color from the state code. Tapping the contact image opens a fixed chat
 * link, but only when some installed activity can handle it.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GoodsOrderDetailInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 订单详情的fragment
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as the raw Object from Bundle.get. When the fragment comes from newInstance it is an
     * Integer and is appended to the URL as decimal text; for example, 42 ends the URL with
     * "&id=42".
     */
    private Object mId;
    /**
     * Set in onAttach and used for inflation, network checks, toasts and the package query, so
     * initView and everything after it depend on onAttach having run.
     */
    private Context mContext;
    private LinearLayout ll_loading;
    private TextView txt_consigness;
    private TextView txt_phone;
    private TextView txt_order_address;
    private TextView txt_order_type;
    private ImageView img_connection_qq;
    private ImageView img_goods_ico;
    private TextView txt_goods_name;
    private TextView txt_goods_desc;
    private TextView txt_goods_price;
    private TextView txt_order_serial_number;
    private TextView txt_order_book_time;
    private TextView txt_order_send_way;
    private TextView txt_order_send_way_number;
    private TextView txt_order_send_time;
    private TextView txt_order_goods_true_price;
    private TextView txt_order_mail_state;
    private TextView txt_order_back_price;
    private TextView txt_order_decrease_price;
    private TextView txt_order_end_money;
    /**
     * Created only in initData when the device is online and App.cookieStore is set; loadDatas
     * needs it to be non-null.
     */
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private LinearLayout ll_order_state_bg;
    private TextView txt_order_state_desc;
    /**
     * A relative path joined after the base URL and before the order id.
     */
    private String order_detail_url = "user/shop/ajax/?s=derinfo&id=";
    private ProgressWheel pg_wheel;

    public static OrderDetailFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = new WeakReference<Context>(context).get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments mId stays null, and string concatenation then puts the text "null"
            // into the request URL.
            mId = getArguments().get("id");
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_oreder_detail, null);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        ll_order_state_bg = (LinearLayout) view.findViewById(R.id.ll_order_state);
        txt_order_state_desc = (TextView) view.findViewById(R.id.txt_order_state_desc);
        txt_consigness = (TextView) view.findViewById(R.id.txt_consignee);
        txt_phone = (TextView) view.findViewById(R.id.txt_consignee_phone);
        txt_order_address = (TextView) view.findViewById(R.id.txt_order_address);
        txt_order_type = (TextView) view.findViewById(R.id.txt_order_type);
        img_connection_qq = (ImageView) view.findViewById(R.id.txt_order_connection);
        img_connection_qq.setOnClickListener(this);
        img_goods_ico = (ImageView) view.findViewById(R.id.img_order_goods_ico);
        txt_goods_name = (TextView) view.findViewById(R.id.txt_order_goods_name);
        txt_goods_desc = (TextView) view.findViewById(R.id.txt_order_goods_desc);
        txt_goods_price = (TextView) view.findViewById(R.id.txt_order_goods_price);
        txt_order_serial_number = (TextView) view.findViewById(R.id.txt_order_serial_number);
        txt_order_book_time = (TextView) view.findViewById(R.id.txt_order_book_time);
        txt_order_send_way = (TextView) view.findViewById(R.id.txt_order_send_way);
        txt_order_send_way_number = (TextView) view.findViewById(R.id.txt_order_send_number);
        txt_order_send_time = (TextView) view.findViewById(R.id.txt_order_send_time);
        txt_order_goods_true_price = (TextView) view.findViewById(R.id.txt_order_goods_true_price);
        txt_order_mail_state = (TextView) view.findViewById(R.id.txt_order_mail_state);
        txt_order_back_price = (TextView) view.findViewById(R.id.txt_order_back_price);
        txt_order_mail_state = (TextView) view.findViewById(R.id.txt_order_mail_state);
        txt_order_decrease_price = (TextView) view.findViewById(R.id.txt_order_decrease_price);
        txt_order_end_money = (TextView) view.findViewById(R.id.txt_order_end_money);
        initSkin();
        return view;
    }

    /**
     * 初始化皮肤
     */
    private void initSkin() {
        // Night mode takes precedence over a custom skin, and a custom skin takes precedence over
        // the default wheel color.
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }


    @Override
    public void initData() {
        // There are three outcomes. Offline hides the loading row and calls failDialog. Online
        // with no cookie store shows a toast, leaves the loading row visible and sends no request.
        // Otherwise the client is set up and the request is sent.
        if (!NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(mContext);
        } else if (App.cookieStore == null) {
            MyToast.showToast(mContext, "账户异常", 0);
        } else {
            mHttpUtils = new HttpUtils();
            mGson = new Gson();
            // Connection and socket timeouts are each 7000 ms, and a cache expiry of 0 makes each
            // call go to the server instead of returning a cached reply.
            mHttpUtils.configTimeout(7000);
            mHttpUtils.configSoTimeout(7000);
            mHttpUtils.configCurrentHttpCacheExpiry(0L);
            // 1 is the only request type; the switches in loadDatas and formatData handle no other
            // value.
            loadDatas(1);
        }

    }

    //加载数据
    private void loadDatas(final int type) {
        // Any type other than 1 leaves path null, which becomes the text "null" in the URL.
        String path = null;
        switch (type) {
            case 1:
                path = order_detail_url;
                break;
        }
        // Attaches the session cookies; initData has already ensured App.cookieStore was non-null,
        // but the field is read again at this point.
        mHttpUtils.configCookieStore(App.cookieStore);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.gamehub.example/" + path + mId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading row is hidden before the body is checked, so an empty body leaves
                // every detail view blank.
                ll_loading.setVisibility(View.GONE);
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    formatData(type, result);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the loading row stays visible.
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        });
    }

    /**
     * 解析数据
     */
    private void formatData(int type, String result) {
        if (!TextUtils.isEmpty(result)) {
            final GoodsOrderDetailInfo bean;
            // Created lazily as well, so parsing works even if the client setup in initData did
            // not create it.
            if (mGson == null) {
                mGson = new Gson();
            }
            LogUtils.i("订单详情+\t\t\t\t" + result);
            String stateColor = null;
            String stateDesc = null;
            switch (type) {
                case 1:
                    bean = mGson.fromJson(result, GoodsOrderDetailInfo.class);
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            // Code 0 shows "no send time". Codes 1 and 2 show getDerReTime. Any
                            // other code leaves the color and label null: the background is kept,
                            // and setText(null) shows empty text.
                            switch (bean.getDerStateCode()) {
                                case 0:
                                    stateColor = "#334455";
                                    stateDesc = "待发货";
                                    txt_order_send_time.setText("发送时间：" + "暂无");
                                    break;
                                case 1:
                                    stateColor = "#aa8400";
                                    stateDesc = "已发货";
                                    txt_order_send_time.setText("发送时间：" + bean.getDerReTime());
                                    break;
                                case 2:
                                    stateColor = "#994455";
                                    stateDesc = "已完成";
                                    txt_order_send_time.setText("发送时间：" + bean.getDerReTime());
                                    break;
                            }
                            // 未知的订单状态没有对应颜色
                            if (stateColor != null) {
                                ll_order_state_bg.setBackgroundColor(Color.parseColor(stateColor));
                            }
                            txt_order_state_desc.setText(stateDesc);
                            // Html.fromHtml turns markup and entities in the server's text into
                            // display text; the phone number is shown as sent.
                            txt_consigness.setText("收货人：" + Html.fromHtml(bean.getAddressName()));
                            txt_phone.setText(bean.getAddressTel());
                            txt_order_address.setText("收货地址：" + Html.fromHtml(bean.getAddressCity()));
                            ImageLoadUtils.load(mContext, bean.getShopPic(), img_goods_ico);
                            txt_goods_name.setText(Html.fromHtml(bean.getShopTitle()));
                            // The flag is compared with the exact string "True"; any other value,
                            // including null, shows the available label.
                            if ("True".equals(bean.getShopIsBit())) {
                                txt_goods_desc.setText("已下架");
                            } else {
                                txt_goods_desc.setText("可购买");
                            }
                            txt_goods_price.setText(bean.getShopFen() + "积分");
                            txt_order_serial_number.setText("订单编号：" + bean.getDerCode());
                            // Express type 0 is shown as a virtual item with no delivery details.
                            // Any other value shows the express name and tracking code and free
                            // shipping.
                            if (0 == bean.getExpressType()) {
                                txt_order_type.setText("云游虚拟商品");
                                txt_order_send_way.setText("配送方式：无");
                                txt_order_send_way_number.setText("快递单号：无");
                                txt_order_mail_state.setText("运费：无");
                            } else {
                                txt_order_type.setText("云游实物");
                                txt_order_send_way.setText("配送方式：" + Html.fromHtml(bean.getExpressName()));
                                txt_order_send_way_number.setText("快递单号：" + bean.getExpressCode());
                                txt_order_mail_state.setText("运费：包邮");
                            }
                        }
                    }
                    // These three fields are set after the success check, so they are filled
                    // whenever a bean was parsed, even when isSuccess() is false.
                    try {
                        txt_order_goods_true_price.setText("商品实际价值：" + bean.getShopFen() + "积分");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    txt_order_book_time.setText("下单时间：" + bean.getDerTime());
                    txt_order_end_money.setText("实付款：" + bean.getDerFen() + "积分");
                    break;
            }

        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_order_connection:
                connectionMallServicer();
                break;
        }
    }

    /**
     * 联系商城的客服
     */
    private void connectionMallServicer() {
        // ACTION_VIEW on a fixed custom-scheme URI; only an installed app that registers this
        // scheme can open it.
        Intent intent0 = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
        PackageManager pm = mContext.getPackageManager();
        // With flags 0 this lists every activity that matches the intent. An empty list means no
        // installed app handles the scheme, so a toast is shown instead of starting an activity
        // that would throw ActivityNotFoundException.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent0, 0);
        if (resolveInfos.size() == 0) {
            MyToast.showToast(mContext, "您的手机暂未安装QQ", 0);
        } else {
            // Adds FLAG_ACTIVITY_NEW_TASK so the chat app opens in its own task.
            intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent0);
        }
    }
}
