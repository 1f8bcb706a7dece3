/*
 * Shows one points-mall item and runs its exchange. The goods id given to newInstance is read in
 * onCreate, initView builds the views, and initData asks loadData for the item detail; formatData
 * writes that JSON into the views and sets mIsNeedAddress. A click on the exchange button either
 * opens OrderSureActivity directly or, for items that need an address, requests the address list
 * and sends the user to pick or create an address. Once the host activity reports the picked id
 * through successGetAddressId, the fragment sends the exchange request and toasts its reply.
 * loadData and formatData share one type code: 1 for detail, 2 for the address list, 3 for the
 * exchange.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.OrderSureActivity;
import com.quaneza.hackhome.activity.ShopAddressctivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.bean.GoodsAddress;
import com.quaneza.hackhome.bean.GoodsDetailBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.JsonUtils;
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
import java.util.ArrayList;
import java.util.List;

/**
 * use 积分商城详情页
 */

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener,TabWithViewPagerActivity.ICallbackAddressId{
    /**
     * Set from the context given to onAttach, and used for inflating, dialogs, toasts, intents and
     * casts to the host activity.
     */
    private Context mContext;
    private ImageView img_top_big_ico;
    private LinearLayout ll_loading;
    private TextView txt_goods_name,txt_goods_price,txt_goods_left,txt_goods_detail,txt_open_time;
    private Button btn_goods_exchange;
    /** 获取商品详情地址*/
    private String goods_detail = "user/shop/?s=shopinfo&id=";
    /** 兑换商品地址*/
    private String goods_buy = "user/shop/ajax/?s=shopbuy";
    /** 获取地址列表*/
    private String address_list = "user/shop/ajax/?s=addresslist";
    private List<String> mBannerDtas = new ArrayList<>();
    private View view_indicator_goods_desc,view_indicator_goods_detail;
    private int mSelectAddressId;//选择的收货地址的Id
    private int mGoodsId;//所选商品Id
    private boolean mIsNeedAddress = false;//兑换商品是否需要收货地址

    /**
     * Stores the goods id under the "id" argument key. onCreate reads it back into mGoodsId, so a
     * fragment created any other way keeps mGoodsId at 0.
     */
    public static GoodsDetailFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id",id);
        GoodsDetailFragment mFragment = new GoodsDetailFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Casts the context to TabWithViewPagerActivity, so attaching to any other activity throws
     * ClassCastException. The call registers this fragment as the activity's ICallbackAddressId,
     * which is how a picked address id later reaches successGetAddressId.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> weakReference =new WeakReference<Context>(context);
        mContext = weakReference.get();
        ((TabWithViewPagerActivity)context).initCallbackAddressId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when newInstance was bypassed, and mGoodsId then stays 0.
        if (getArguments() != null) {
            mGoodsId = getArguments().getInt("id");
        }
    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_goods_detail,null);
        img_top_big_ico = (ImageView) view.findViewById(R.id.img_goods_ico);
        // Gives the large image the transition name "shareBigImg", so a shared-element transition
        // can pair it with a view that has the same name on the screen that opened this one.
        ViewCompat.setTransitionName(img_top_big_ico,"shareBigImg");
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        txt_goods_name =(TextView)view.findViewById(R.id.txt_goods_name);
        txt_goods_price =(TextView)view.findViewById(R.id.txt_goods_price);
        txt_goods_left =(TextView)view.findViewById(R.id.txt_goods_left);
        txt_goods_detail =(TextView)view.findViewById(R.id.txt_goods_detail);
        txt_open_time =(TextView)view.findViewById(R.id.txt_open_time);
        btn_goods_exchange = (Button) view.findViewById(R.id.btn_goods_exchange);
        // The fragment itself handles the click in onClick.
        btn_goods_exchange.setOnClickListener(this);
        view_indicator_goods_detail = view.findViewById(R.id.view_indicator_goods_detail);
        view_indicator_goods_desc = view.findViewById(R.id.view_indicator_goods_desc);
        initSkin();
        return view;
    }

    /**
     * 皮肤相关设置
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {//夜间模式下初始化固定颜色
            view_indicator_goods_detail.setBackgroundColor(SkinManager.getNightActionBarColor());
            view_indicator_goods_desc.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            view_indicator_goods_detail.setBackgroundColor(SkinManager.getSkinColor());
            view_indicator_goods_desc.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    public void initData() {
        // Without a network the loading view is hidden at once and no detail request is made. The
        // text views keep their layout defaults and mIsNeedAddress stays false.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            loadData(1);
        } else {
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_goods_exchange:
                //兑换本商品
                if (spUtil.getBoolean(mContext, "isthedenglu", false)) {
                    // mIsNeedAddress is only ever set by a detail response, so a click before that
                    // response arrives takes the no-address branch.
                    if (mIsNeedAddress){
                        toGetUserAddress();
                    }else {
                        // Items without an address go straight to OrderSureActivity with the goods
                        // id and isNeedAddress false; no address id is sent.
                        Intent intent = new Intent(mContext, OrderSureActivity.class);
                        intent.putExtra("id",mGoodsId);
                        intent.putExtra("isNeedAddress",false);
                        startActivity(intent);
                    }
                } else {
                    // When the stored "isthedenglu" flag is false, the click only hands off to
                    // NetStateAndFailDialog.toLogin.
                    NetStateAndFailDialog.toLogin(mContext);
                }
                break;
        }
    }

    /**
     * 兑换本商品
     */
    private void toGetUserAddress() {
        // The address check starts the exchange: the address-list reply decides whether the user
        // picks an existing address or creates one.
        loadData(2);
    }

    /**
     *请求网络
     */
    private void loadData(final int type) {
        // Callers pass only 1, 2 or 3, from initData, toGetUserAddress and buyTheGoods
        // respectively.
        String path = null;
        switch (type){
            case 1://获取商品详情
                // For goods id 7 the path becomes "user/shop/?s=shopinfo&id=7"; no cookie store is
                // configured for this type.
                path= goods_detail+mGoodsId;
                break;
            case 2://获取收货地址
                // Types 2 and 3 need the session cookies in App.cookieStore. If it is null, a fail
                // dialog is shown and no request is sent.
                if (App.cookieStore == null) {
                    NetStateAndFailDialog.failDialog(mContext);
                    return;
                }
                // Puts App.cookieStore on NetUtils' HttpUtils so the address-list request carries
                // the session cookies.
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                path = address_list;
                break;
            case 3://兑换商品
                if (App.cookieStore == null) {
                    NetStateAndFailDialog.failDialog(mContext);
                    return;
                }
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                // With goods id 7 and address id 15 the path is
                // "user/shop/ajax/?s=shopbuy&id=7&aid=15". mSelectAddressId must already hold the
                // id set by successGetAddressId.
                path = goods_buy+"&id="+mGoodsId+"&aid="+mSelectAddressId;
                break;
        }

        // The callbacks capture type, so each reply is parsed the same way its request was built.
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "https://mall.example/" + path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading view is hidden on every reply, for all three types. An empty body is
                // then ignored without any message.
                ll_loading.setVisibility(View.GONE);
                String result = responseInfo.result;

                if (!TextUtils.isEmpty(result)) {
                    formatData(type,result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request of any type hides the loading view and shows the network error
                // hint; mSelectAddressId and the other fields are left unchanged.
                ll_loading.setVisibility(View.GONE);
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        });

    }


    /**
     * 解析json数据
     * @param type
     * @param result
     */
    private void formatData(int type,String result) {
        if (!TextUtils.isEmpty(result)){
            switch (type){
                case 1://商品详情
                    GoodsDetailBean goodsDetailBean = JsonUtils.getGson().fromJson(result, GoodsDetailBean.class);
                    if (goodsDetailBean != null && goodsDetailBean.isSuccess()) {
                        txt_goods_name.setText(Html.fromHtml(goodsDetailBean.getTitle()));
                        txt_goods_price.setText("商品价格："+goodsDetailBean.getRmb());
                        // Remaining stock is getNum minus getUnNum: num 50 and unNum 12 show
                        // "剩余数量：38件".
                        txt_goods_left.setText("剩余数量："+String.valueOf(goodsDetailBean.getNum()-goodsDetailBean.getUnNum())+"件");
                        txt_open_time.setText("兑换时间："+goodsDetailBean.getReTime());
                        txt_goods_detail.setText(Html.fromHtml(goodsDetailBean.getDesc()));
                        // Only the exact string "True" turns the flag on. Nothing here turns it
                        // back off, so it stays true for the rest of the fragment's life.
                        if (TextUtils.equals("True",goodsDetailBean.getIsAddress())){
                            mIsNeedAddress = true;
                        }
                        // getPic holds comma-separated image entries, and only the first one is
                        // loaded into the top image.
                        String[] split = goodsDetailBean.getPic().split(",");
                        ImageLoadUtils.load(mContext, split[0],img_top_big_ico);
                        // An isBit of "True" disables the button with gray styling. Otherwise the
                        // label shows the points cost: fen 200 gives "200积分兑换".
                        if ("True".equals(goodsDetailBean.getIsBit())){
                            btn_goods_exchange.setEnabled(false);
                            btn_goods_exchange.setText("已关闭");
                            btn_goods_exchange.setTextColor(mContext.getResources().getColor(R.color.txt_black_color));
                            btn_goods_exchange.setBackgroundResource(R.drawable.gray_radius_shape);
                        }else{
                            btn_goods_exchange.setEnabled(true);
                            btn_goods_exchange.setText(goodsDetailBean.getFen()+"积分兑换");
                            btn_goods_exchange.setBackgroundResource(R.drawable.gold_gradual_shape);
                            btn_goods_exchange.setTextColor(mContext.getResources().getColor(R.color.white_color));
                        }

                    }
                    break;
                case 2://收货地址
                    GoodsAddress goodsAddress = JsonUtils.getGson().fromJson(result, GoodsAddress.class);
                    // A successful reply with at least one address opens address selection. An
                    // empty list, a null parse or an unsuccessful reply all show the same toast
                    // and open address creation.
                    if (goodsAddress!=null&&goodsAddress.isSuccess()){
                        if (goodsAddress.getItems()!=null&&goodsAddress.getItems().size()>0) {
                            toSelectGoodAddress();
                        }else{
                            MyToast.showToast(mContext, "您还没有创建收货地址", Toast.LENGTH_SHORT);
                            toCreateAddress();
                        }
                    }else{
                        MyToast.showToast(mContext, "您还没有创建收货地址", Toast.LENGTH_SHORT);
                        toCreateAddress();
                    }
                    break;
                case 3://兑换结果
                    yanzhengmaBean yanzhengmaBean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    if (yanzhengmaBean!=null){
                        // The exchange reply's info is passed through Html.fromHtml and shown as
                        // plain text. The toast appears for any parsed reply, whatever its
                        // outcome.
                        MyToast.showToast(mContext, Html.fromHtml(yanzhengmaBean.info).toString(),Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    /**
     * 选择收货地址
     */
    private void toSelectGoodAddress() {
        // Type 4 is started through the host activity with request code 4, so the activity's
        // onActivityResult receives the result, not this fragment.
        Intent intent = new Intent(mContext, TabWithViewPagerActivity.class);
        intent.putExtra("type",4);
        ((TabWithViewPagerActivity)mContext).startActivityForResult(intent,4);
    }


    @Override
    public void successGetAddressId(int id) {
        // An id of 0 counts as failure: nothing is stored and no exchange request is sent.
        if (id != 0){
            mSelectAddressId = id;
            // The id is stored first because loadData(3) builds its URL from mSelectAddressId and
            // mGoodsId rather than from this argument.
            buyTheGoods(id);
        }else{
            MyToast.showToast(mContext,"地址获取失败，请重新获取",Toast.LENGTH_SHORT);
        }
    }


    /**
     * 兑换商品
     * @param id
     */
    private void buyTheGoods(int id) {
        loadData(3);
    }

    /**
     * 跳转到创建地址
     */
    private void toCreateAddress() {
        Intent intent = new Intent(mContext,ShopAddressctivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerDtas!=null)
        {
            mBannerDtas.clear();
        }
    }
}
