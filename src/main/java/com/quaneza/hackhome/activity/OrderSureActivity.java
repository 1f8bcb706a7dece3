/*
 * Shows an order confirmation screen for redeeming a goods item with points, and submits the
 * purchase. The goods id and whether an address is needed come from the launching intent. initData
 * checks the network and cookie store, then loadDatas(1) fetches the order details, and formatData
 * fills the views and decides whether a QQ number or phone number must be typed. The submit button
 * runs buyTheGoods, which checks that input and calls loadDatas(2) with the address id saved from
 * the first response. The mIsBuying flag is set before the buy request and cleared in both
 * callbacks, so only one buy request runs at a time.
 */
package com.quaneza.hackhome.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.OrderSureBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

/**
 * 功能：确认兑换（订单页面）
 */

public class OrderSureActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout ll_action_bar;
    private LinearLayout ll_loading;
    private ProgressWheel pg_wheel;
    private TextView txt_order_state_desc;
    //收货人姓名
    private TextView txt_consigness;
    //收货人电话
    private TextView txt_consigness_phone;
    //收货地址
    private TextView txt_order_address;
    //商品图片
    private ImageView img_goods_ico;
    //商品名称
    private TextView txt_goods_name;
    //商品描述
    private TextView txt_goods_desc;
    //商品价格
    private TextView txt_goods_price;
    //消费价格
    private TextView txt_order_goods_true_price;
    //返还价格
    private TextView txt_order_back_price;
    //订单邮寄状态
    private TextView txt_order_mail_state;
    //减免价格
    private TextView txt_order_decrease_price;
    //实际支付价格
    private TextView txt_order_end_money;
    //总金额
    private TextView txt_order_sum;
    //订单状态背影颜色
    private LinearLayout ll_order_state_bg;

    /**
     * Comes from the intent; when false, initView hides the address section.
     */
    private boolean isNeedAddress;
    private int mGoodsId;
    /**
     * Sent as aid in the buy request. It stays 0 unless the order details response listed at least
     * one address, and then it holds the first address's id.
     */
    private int mAddressId;
    /**
     * The goods id is appended directly, so goods 42 gives a path ending in id=42.
     */
    private String order_sure_url = "user/shop/ajax/?s=shopder&id=";
    /**
     * Holds the dialog most recently built by cancelOrderHint; its button listeners dismiss
     * through this field.
     */
    private AlertDialog dialog;
    //QQ号充值的输入框
    private LinearLayout ll_qq_content;
    private TextView txt_input_hint;
    private AppCompatEditText edt_qq_input;
    private AppCompatEditText edt_desc_input;
    /**
     * loadDatas appends the id, aid, desc and number query parameters to this path.
     */
    private String goods_buy = "user/shop/ajax/?s=shopbuy";
    private LinearLayout ll_address_select;
    /**
     * formatData sets at most one of these two flags, based on the goods title; either one makes
     * buyTheGoods require the number field.
     */
    private boolean mIsNeedQQ = false;
    private boolean mIsNeedPhone = false;
    //购买请求是否正在进行
    private boolean mIsBuying = false;


    @Override
    protected int getLayoutId() {
        //根据跳转中的变量判断是否需要显示地址栏目
        if(getIntent()!=null){
            // A missing id extra defaults to 0, and a missing isNeedAddress defaults to false,
            // which hides the address section.
            mGoodsId = getIntent().getIntExtra("id",0);
            isNeedAddress = getIntent().getBooleanExtra("isNeedAddress",false);
        }
        return R.layout.activity_order_sure;
    }

    @Override
    protected void initView() {
        // Hides both the address row and its decorative background when no delivery address is
        // needed.
        if(!isNeedAddress){
            //隐藏地址栏
            findViewById(R.id.ll_address_select).setVisibility(View.GONE);
            findViewById(R.id.img_colorful_bg).setVisibility(View.GONE);
        }
        //顶部状态Progress布局
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        //最前面的圆圈Progress
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        //改变颜色的View
        ll_order_state_bg = (LinearLayout) findViewById(R.id.ll_order_state);
        txt_order_state_desc = (TextView) findViewById(R.id.txt_order_state_desc);

        //收货人
        txt_consigness = (TextView) findViewById(R.id.txt_consignee);
        //收货人电话
        txt_consigness_phone = (TextView) findViewById(R.id.txt_consignee_phone);
        //收货地址
        txt_order_address = (TextView) findViewById(R.id.txt_order_address);

        //商品图片
        img_goods_ico = (ImageView) findViewById(R.id.img_order_goods_ico);
        txt_goods_name = (TextView) findViewById(R.id.txt_order_goods_name);
        txt_goods_desc = (TextView) findViewById(R.id.txt_order_goods_desc);
        //商品价格
        txt_goods_price = (TextView) findViewById(R.id.txt_order_goods_price);
        txt_order_goods_true_price = (TextView) findViewById(R.id.txt_order_goods_true_price);
        //订单方式
        txt_order_mail_state = (TextView) findViewById(R.id.txt_order_mail_state);
        txt_order_back_price = (TextView) findViewById(R.id.txt_order_back_price);
        txt_order_mail_state = (TextView) findViewById(R.id.txt_order_mail_state);

        //实际价格，减免的价格
        txt_order_decrease_price = (TextView) findViewById(R.id.txt_order_decrease_price);
        txt_order_end_money = (TextView) findViewById(R.id.txt_order_end_money);

        //总金额
        txt_order_sum = (TextView) findViewById(R.id.txt_goods_sum);

        //QQ号输入的View
        ll_qq_content = (LinearLayout) findViewById(R.id.ll_qq_content);
        txt_input_hint = (TextView) findViewById(R.id.txt_hint_input);
        edt_qq_input = (AppCompatEditText) findViewById(R.id.edt_qq_input);
        edt_desc_input = (AppCompatEditText) findViewById(R.id.edt_desc_input);

        //加载Skin
        initSkin();
    }

    /**
     * In night mode the action bar and the progress wheel both take the night colour. Otherwise
     * the action bar always takes the skin colour, while the wheel uses it only when a custom skin
     * is active and uses pg_wheel_color otherwise.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else{
            if(SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else{
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        //设置监听
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit_order).setOnClickListener(this);
        findViewById(R.id.ll_address_select).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //加载数据
        if(!NetStateAndFailDialog.isNetworkAvailable(this)){
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(this);
        }else{
            if(App.cookieStore==null){
                MyToast.showToast(this,"账户异常",Toast.LENGTH_SHORT);
            }else{
                loadDatas(1);
            }
        }
    }

    /**
     * Type 1 fetches the order details and type 2 submits the purchase. One callback serves both:
     * it hides the loading view and passes non-empty bodies to formatData with the same type.
     */
    private void loadDatas(final int type) {
        String path = null;
        //网络模块配置CookieStore
        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
        switch (type){
            case 1:
                path = order_sure_url+mGoodsId;
                break;
            case 2:
                // The note and the number are escaped with EscapeUtils.myescape before going into
                // the query. For example, goods 7 with address 3 builds id=7&aid=3 followed by the
                // escaped desc and number values.
                path = goods_buy +"&id="+mGoodsId + "&aid="+mAddressId+ "&desc="
                        + EscapeUtils.myescape(edt_desc_input.getText().toString())+"&number="
                        + EscapeUtils.myescape(edt_qq_input.getText().toString());
                break;
        }

        //发送网络请求
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://btj.hackhome.com/" + path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //加载成功
                ll_loading.setVisibility(View.GONE);
                // Cleared as soon as a buy response arrives, so the user can submit again.
                if(type==2){
                    mIsBuying = false;
                }
                String result = responseInfo.result;
                if(!TextUtils.isEmpty(result)){
                    formatData(type,result);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                //加载失败
                ll_loading.setVisibility(View.GONE);
                // Also cleared on failure; otherwise buyTheGoods would ignore every later tap.
                if(type==2){
                    mIsBuying = false;
                }
                NetStateAndFailDialog.netErrorHint(OrderSureActivity.this);
            }
        });
    }

    /**
     * For type 1, a null bean or one that does not report success leaves every view unchanged. For
     * type 2, the reply's text is shown and the screen closes.
     */
    private void formatData(int type, String result) {
        if(TextUtils.isEmpty(result)){
            return;
        }
        switch (type){
            case 1:
                //解析数据
                Gson gson = JsonUtils.getGson();
                OrderSureBean bean = gson.fromJson(result,OrderSureBean.class);
                if(bean!=null&&bean.isSuccess()){
                    // Only the first address in the list is displayed and used for the purchase.
                    if(bean.getAddress()!=null&&bean.getAddress().size()>0){
                        //如果有地址
                        OrderSureBean.AddressBean addressBean = bean.getAddress().get(0);
                        //提交时使用的地址ID
                        mAddressId = addressBean.getID();
                        //收货人姓名
                        txt_consigness.setText("收货人：" + Html.fromHtml(addressBean.getName()));
                        //收货人电话
                        txt_consigness_phone.setText(Html.fromHtml(addressBean.getTel()));
                        //收货地址=城市+区域
                        txt_order_address.setText("收货地址：" + Html.fromHtml(addressBean.getCity() + addressBean.getArea()));
                    }
                    //加载图片
                    ImageLoadUtils.load(this, bean.getPic(), img_goods_ico);
                    //商品名称
                    String title = Html.fromHtml(bean.getTitle()).toString();
                    // The title is converted from HTML to plain text first, so the keyword checks
                    // below match the visible text rather than markup.
                    txt_goods_name.setText(title);
                    LogUtils.i(title);
                    //根据商品类型决定需要填写QQ号码还是手机号码
                    if(title.contains("Q币")){
                        txt_input_hint.setText("QQ号码:");
                        edt_qq_input.setHint("请输入需要充值的QQ号码");
                        mIsNeedQQ=true;
                    }else if(title.contains("话费")||title.contains("糯米券")){
                        edt_qq_input.setHint("请输入需要充值的手机号码");
                        mIsNeedPhone=true;
                    }
                    //商品简介
                    if("True".equals(bean.getIsBit())){
                        txt_goods_desc.setText("已下架");
                    }else{
                        txt_goods_desc.setText("可购买");
                    }
                    //商品原来的积分
                    txt_goods_price.setText(bean.getFen() + "积分");
                    //消耗积分
                    txt_order_goods_true_price.setText("消费积分：" + bean.getFen() + "积分");
                    //商品实际价值
                    txt_order_end_money.setText("商品实际价值：" + Html.fromHtml(bean.getRmb()));
                    //总金额
                    txt_order_sum.setText(Html.fromHtml(String.format("<font color='#999999'>%1$s</font><font color ='#ff5400'>%2$d</font><font color='#999999'>%3$s</font>",
                            "总金额:￥",bean.getFen(),"积分")));
                }
                break;
            case 2://购买
                // The server's info text is shown as plain text, and finish runs whether or not
                // the purchase worked and even if parsing gave null.
                yanzhengmaBean yanzhengmaBean = JsonUtils.getGson().fromJson(result,yanzhengmaBean.class);
                if(yanzhengmaBean!=null){
                    MyToast.showToast(this, Html.fromHtml(yanzhengmaBean.info).toString(), Toast.LENGTH_SHORT);
                }
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                cancelOrderHint();
                break;
            case R.id.btn_submit_order:
                //提交订单提示
                buyTheGoods();
                break;
        }
    }

    /**
     * Builds a new dialog on every call, using dialog_usual_view as the custom title, and stores
     * it in the dialog field for the listeners below.
     */
    private void cancelOrderHint() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_usual_view, null);
        TextView dialogTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView dialogHint = (TextView) inflate.findViewById(R.id.dialog_hint);
        Button dialogCancel = (Button) inflate.findViewById(R.id.dialog_cancel_btn);
        Button dialogSubmit = (Button) inflate.findViewById(R.id.dialog_submit_btn);
        //取消订单
        dialogCancel.setText("去意已决");
        dialogSubmit.setText("我在想想");
        // Cancelable, so tapping outside or pressing back while the dialog is showing closes only
        // the dialog and keeps the screen open.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCustomTitle(inflate).setCancelable(true).create();
        WeakReference<AlertDialog> weakReference = new WeakReference<AlertDialog>(alertDialog);
        dialog = weakReference.get();
        //设置标题
        dialogTitle.setText("友情提示");
        dialogTitle.setTextColor(getResources().getColor(R.color.action_bar_color));
        //设置提示文字
        dialogHint.setText("好货不等人，请三思而行~");
        dialogHint.setTextSize(15);
        //设置监听
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果去意已决，取消弹框退出
                dialog.dismiss();
                finish();
            }
        });

        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果我再想想，则只关闭弹框
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 提交订单
     */
    private void buyTheGoods() {
        //检查是否填写了充值号码
        if(mIsNeedQQ&&TextUtils.isEmpty(edt_qq_input.getText())){
            MyToast.showToast(this, "请输入需要充值的QQ号码", Toast.LENGTH_SHORT);
        }else if(mIsNeedPhone&&TextUtils.isEmpty(edt_qq_input.getText())){
            MyToast.showToast(this, "请输入需要充值的手机号码", Toast.LENGTH_SHORT);
        }else if(!mIsBuying){
            // Set before sending, so repeated taps cannot start a second buy request while one is
            // pending. The single edt_qq_input field is checked in both the QQ and phone cases
            // because it holds whichever number is needed.
            mIsBuying = true;
            loadDatas(2);
        }

    }

    @Override
    public void onBackPressed() {
        cancelOrderHint();
    }
}
