/*
 * Shows a page of points-mall goods in a two-column grid and starts the exchange for a tapped
 * item. newInstance stores a type that onCreate keeps in mType. initData requests the page named
 * by mPageNo and mType, and formatData replaces mGoodsDatas with the reply and refreshes the
 * wrapped adapter. A tap reported by ShopGoodsAdapter first stores the goods id on the host
 * ShopMallActivity. It then either opens OrderSureActivity or, for items that need an address,
 * fetches the address list so the user can pick or create one. loadData and formatData share type
 * code 1 for the goods list and 2 for addresses.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.OrderSureActivity;
import com.quaneza.hackhome.activity.ShopAddressctivity;
import com.quaneza.hackhome.activity.ShopMallActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.adapter.ShopGoodsAdapter;
import com.quaneza.hackhome.bean.GoodsAddress;
import com.quaneza.hackhome.bean.GoodsInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * use 积分商城列表页
 */

public class GoodsListFragment extends BaseFragment {
    /**
     * Set from the context passed to onAttach and later cast to ShopMallActivity, so the host must
     * be that activity.
     */
    private Context mContext;
    private LinearLayout ll_loading;
    private ProgressWheel pg_wheel;
    private LRecyclerView LRecy_goods_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ShopGoodsAdapter mShopGoodsAdapter;
    private TextView txt_empty_hints;
    /**
     * mPageNo starts at 0 and is the page sent in the list request. mPageCount comes from the last
     * non-empty list reply, and mType comes from the newInstance argument.
     */
    private int mPageNo,mPageCount,mType;
    /**商品列表地址 */
    private String goods_list = "user/shop/?s=shoplist&pagesize=10&page=";

    /**收货地址列表*/
    private String address_list = "user/shop/ajax/?s=addresslist";

    /**
     * Passed to ShopGoodsAdapter in initView. formatData changes it in place and then notifies
     * mLRecyclerViewAdapter.
     */
    private List<GoodsInfo.ItemsBean> mGoodsDatas = new ArrayList<>();

    /**
     * Stores the list type under "type". onCreate copies it to mType, which loadData appends to
     * every list request.
     */
    public static GoodsListFragment newInstance(int type){
        Bundle args = new Bundle();
        args.putInt("type",type);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> weakReference =new WeakReference<Context>(context);
        mContext = weakReference.get();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_goods_list,null);
        ll_loading =(LinearLayout)view.findViewById(R.id.ll_loading);
        pg_wheel = (ProgressWheel)view.findViewById(R.id.pg_wheel);
        txt_empty_hints = (TextView)view.findViewById(R.id.txt_goods_empty_hints);
        LRecy_goods_list = (LRecyclerView)view.findViewById(R.id.mall_goods_recycle_view);
        // Two columns, with pull-to-refresh and load-more both switched off on the view.
        LRecy_goods_list.setLayoutManager(new GridLayoutManager(mContext,2));
        LRecy_goods_list.setPullRefreshEnabled(false);
        LRecy_goods_list.setLoadMoreEnabled(false);
        mShopGoodsAdapter = new ShopGoodsAdapter(mContext,mGoodsDatas);
        // ShopGoodsAdapter is wrapped by LRecyclerViewAdapter, and formatData notifies the
        // wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mShopGoodsAdapter);
        LRecy_goods_list.setAdapter(mLRecyclerViewAdapter);
        initListener();
        initSkin();
        return view;
    }

    /**
     * 初始化部分控件
     */
    private void initSkin() {
        if (SkinManager.isNightMode()){//夜间模式
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else if (SkinManager.isChangeSkin()){//皮肤设置
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        }else{//默认状态
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }

    private void initListener() {
        LRecy_goods_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances only while mPageCount exceeds mPageNo. With pagecount 3 and
                // mPageNo 0, the calls load pages 1, 2 and 3; the next call shows the no-more
                // toast and marks the view as finished.
                if (mPageCount>mPageNo){
                    mPageNo+=1;
                    loadData(1);
                }else{
                    MyToast.showToast(mContext,"没有更多的商品啦！",Toast.LENGTH_SHORT);
                    LRecy_goods_list.setNoMore(true);
                }
            }
        });

        mShopGoodsAdapter.initInterface(new ShopGoodsAdapter.ICallbackGoods() {
            @Override
            public void successExchangePoints(int id,boolean isNeedAddress,String goodsName) {
                ((ShopMallActivity)mContext).setSelectGoodsId(id);
                // The selected id goes to the host ShopMallActivity first, in both branches; the
                // address branch carries no goods id of its own.
                if (isNeedAddress) {
                    // Address items skip the login test here. loadData(2) instead sends the user
                    // to login when App.cookieStore is null.
                    toGetUserAddress();
                }else {
                    //判断是否登录，没有登录跳转到登录页
                    if (spUtil.getBoolean(mContext, "isthedenglu", false) || App.cookieStore != null) {
                        // Either the stored "isthedenglu" flag or a non-null App.cookieStore is
                        // enough to open OrderSureActivity.
                        Intent intent = new Intent(mContext, OrderSureActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("isNeedAddress",isNeedAddress);
                        startActivity(intent);
                    } else {
                        NetStateAndFailDialog.toLogin(mContext);
                    }
                }

            }
        });
    }


    /**
     * 兑换本商品
     */
    private void toGetUserAddress() {
        loadData(2);
    }

    @Override
    public void initData() {
        // The empty-hint text is set up front, but the hint stays hidden until a list reply is
        // unsuccessful.
        txt_empty_hints.setText("暂无商品，去看看别的吧 (*>.<*)");
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            // The first request uses mPageNo 0.
            loadData(1);
        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }


    /**
     * 网络请求
     */
    private void loadData(final int type) {
        String path = null;
        switch (type){
            case 1:
                // With mPageNo 0 and mType 3 the path is
                // "user/shop/?s=shoplist&pagesize=10&page=0&type=3".
                path= goods_list+mPageNo+"&type="+mType;
                break;
            case 2:
                // Without App.cookieStore no request is sent, and the user is sent to login
                // instead.
                if (App.cookieStore == null) {
                    NetStateAndFailDialog.toLogin(mContext);
                    return;
                }
                // Puts the session cookies on NetUtils' HttpUtils before the address-list request.
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                path = address_list;
                break;
        }

        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "https://mall.example/" + path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // The loading view is hidden on any reply, before the empty-body check.
                ll_loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(result)) {
                    formatData(type,result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure only shows the network error hint.
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        });

    }


    /**
     * 解析json
     * @param result
     */
    private void formatData(int type,String result) {
        if (!TextUtils.isEmpty(result)){
             switch (type){
                 case 1://商品列表
                     GoodsInfo goodsInfo = JsonUtils.getGson().fromJson(result, GoodsInfo.class);
                     if (goodsInfo!=null&&goodsInfo.isSuccess()){
                         // A successful reply with items replaces the list rather than appending
                         // to it, so each loaded page is shown alone. A successful reply with no
                         // items changes nothing and leaves the empty hint hidden.
                         if (goodsInfo.getItems()!=null&&goodsInfo.getItems().size()>0){
                             if (mGoodsDatas!=null){
                                 mGoodsDatas.clear();
                             }
                             // mPageCount is refreshed from every non-empty page and sets the
                             // limit used by onLoadMore.
                             mPageCount = goodsInfo.getPagecount();
                             mGoodsDatas.addAll(goodsInfo.getItems());
                             mLRecyclerViewAdapter.notifyDataSetChanged();
                         }
                     }else{
                         // An unsuccessful reply, or one that parses to null, empties the grid and
                         // shows the empty hint.
                         if (mGoodsDatas!=null){
                             mGoodsDatas.clear();
                             mLRecyclerViewAdapter.notifyDataSetChanged();
                         }
                         txt_empty_hints.setVisibility(View.VISIBLE);
                     }
                      break;
                 case 2://收货地址
                     GoodsAddress goodsAddress = JsonUtils.getGson().fromJson(result, GoodsAddress.class);
                     // At least one address leads to address selection. Anything else, including
                     // an empty list or an unsuccessful reply, shows a toast and opens address
                     // creation.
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
             }
        }
    }

    /**
     * 跳转到创建地址
     */
    private void toCreateAddress() {
        Intent intent = new Intent(mContext,ShopAddressctivity.class);
        // Passes type 1 to ShopAddressctivity and starts it from the fragment.
        intent.putExtra("type",1);
        startActivity(intent);
    }

    /**
     * 选择收货地址
     */
    private void toSelectGoodAddress() {
        Intent intent = new Intent(mContext, TabWithViewPagerActivity.class);
        intent.putExtra("type",4);
        // Type 4 and goodsid 2 are fixed extras. The request goes through ShopMallActivity with
        // request code 4, so the result lands in that activity, which already holds the goods id
        // from setSelectGoodsId.
        intent.putExtra("goodsid",2);
        ((ShopMallActivity)mContext).startActivityForResult(intent,4);
    }

}
