/*
 * Hosts the points mall screen: it sets window transitions and skin colours, then requests goods
 * types and banner articles from the server. Each goods type becomes a tab backed by a
 * GoodsListFragment in the ViewPager, and banner articles fill the header Banner, which opens a
 * detail screen on tap. The four menu rows open their screens only when the preference
 * "isthedenglu" is true and App.cookieStore is non-null, otherwise the login screen opens. A goods
 * id stored through setSelectGoodsId is passed to order confirmation once an address pick returns
 * with request code 4 and result code 3.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.JifenActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.bean.GoodsType;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.fragment.GoodsListFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myBanner.BannerAdapter;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 * 显示:商城主页,积分攻略
 */
public class ShopMallActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Relative path for the goods type request (loadData type 1), appended to the base URL.
     */
    private String goods_type = "user/shop/?s=shoptype";

    /**
     * Relative path for the banner article request (loadData type 2).
     */
    private String top_banner = "app_api.asp?t=shopindextop";

    private Banner banner_head;
    private CollapsingToolbarLayout collapse_tool_bar;
    private XTabLayout xTabLayout;
    private ViewPager view_pager;
    private LinearLayout ll_action_bar;
      private LinearLayout ll_loading;
    private ProgressWheel pg_wheel;

    /**
     * Successful type 1 responses are appended here, never cleared, so a second successful load
     * would add the same types again.
     */
    private List<GoodsType.ItemsBean> mGoodsTypeList = new ArrayList<>();
    /**
     * This same list instance is handed to BannerAdapter in initView and later filled in place
     * before notifiDataHasChanged, so it must stay the same object rather than be reassigned.
     */
    private List<ItemsBean.articlesBean> mBannerDatas = new ArrayList<>();
    /**
     * Stays 0 until setSelectGoodsId is called; read only by toOrderSureAc.
     */
    private int mSelectedGoodsId;   //选择商城中兑换商品的id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_mall;
    }

    /**
     * startTrack here pairs with endTrack in onDestroy under the same event name, so renaming one
     * means renaming the other.
     */
    @Override
    protected void initView() {
        //积分商城开始统计
        ZhugeSDK.getInstance().startTrack("积分商城");
        setUpWindowTrisience();
        ll_action_bar = (LinearLayout)findViewById(R.id.ll_action_bar);
        collapse_tool_bar = (CollapsingToolbarLayout) findViewById(R.id.collapse_tool_bar);
        banner_head = (Banner) findViewById(R.id.banner);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        xTabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
        pg_wheel = (ProgressWheel)findViewById(R.id.pg_wheel);

        // The banner is bound while the list is still empty; formatData fills it once the banner
        // response arrives.
        banner_head.setBannerAdapter(new BannerAdapter(this, mBannerDatas));
        // Runs last because initSkin colours the views found above and would hit null fields if
        // called earlier.
        initSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //积分商城 结束统计
        ZhugeSDK.getInstance().endTrack("积分商城", CommonUtil.getZhuGeJson());
    }

    /**
     * Night mode uses the night action bar colour for the status bar, header, collapsed scrim,
     * selected tab text and progress wheel, but the night list item colour for the tab indicator.
     * Day mode uses the skin colour everywhere except the progress wheel, which falls back to a
     * resource colour unless a skin change is active. Unselected tab text is #666666 in both
     * modes.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());

            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            collapse_tool_bar.setContentScrimColor(SkinManager.getNightActionBarColor());

            xTabLayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            xTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if(SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else{
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());

            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            collapse_tool_bar.setContentScrimColor(SkinManager.getSkinColor());

            xTabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            xTabLayout.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());

        }
    }

    /**
     * The window transition APIs used here exist only from API 21, so older devices skip this and
     * get default animations.
     */
    private void setUpWindowTrisience() {
        if (Build.VERSION.SDK_INT >= 21) {
            TransitionSet mtransitionset = new TransitionSet();
            mtransitionset.addTransition(new ChangeBounds());
            mtransitionset.addTransition(new ChangeImageTransform());

            // One 250 ms set combining bounds and image-matrix changes serves the enter, exit and
            // shared-element enter transitions.
            mtransitionset.setDuration(250);
            //界面
            getWindow().setEnterTransition(mtransitionset);
            getWindow().setExitTransition(mtransitionset);

            //元素
            getWindow().setSharedElementEnterTransition(mtransitionset);

            // With overlap disabled, this window's enter transition waits until the previous
            // window's exit transition has finished.
            getWindow().setAllowEnterTransitionOverlap(false);
        }
    }


    @Override
    protected void initListener() {
        // The four menu rows share the activity's onClick, which routes by view id.
        findViewById(R.id.ll_snatch_treasure).setOnClickListener(this);
        findViewById(R.id.ll_exchange_history).setOnClickListener(this);
        findViewById(R.id.ll_earn_points).setOnClickListener(this);
        findViewById(R.id.ll_address_manager).setOnClickListener(this);

        findViewById(R.id.contact_qq_group_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setData(Uri
                        .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
                // An empty result means no installed app handles the mqqopensdkapi scheme, so a
                // toast is shown instead of calling startActivity, which would throw
                // ActivityNotFoundException.
                PackageManager pm = getPackageManager();
                List<ResolveInfo> resolveInfos = pm
                        .queryIntentActivities(intent, 0);
                if (resolveInfos.size() == 0) {
                    MyToast.showToast(ShopMallActivity.this,"您的手机暂未安装QQ",Toast.LENGTH_SHORT);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        banner_head.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The banner position indexes mBannerDatas directly, so banner pages must keep the
                // list's order.
                ItemsBean.articlesBean articlesBean = mBannerDatas.get(position);
                Intent intent = new Intent(ShopMallActivity.this, WalkthroughDetailActivity.class);
                intent.putExtra("id", articlesBean.ID);
                // Subtitle and description may hold HTML; Html.fromHtml turns them into Spanned
                // text, which is put as a CharSequence extra.
                intent.putExtra("title", Html.fromHtml(articlesBean.subtitle));
                intent.putExtra("desc", Html.fromHtml(articlesBean.desc));
                intent.putExtra("label", "积分好礼天天送");

                startActivity(intent);
            }
        });
    }

    /**
     * Only request code 4 with result code 3 and a non-zero "addressid" goes on to order
     * confirmation. For example, result 3 with addressid 12 calls toOrderSureAc, while a missing
     * addressid defaults to 0 and shows the failure toast, as does any other request or result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4 == requestCode) {
            if (3 == resultCode) {
                int addressId = data.getIntExtra("addressid", 0);
                if (addressId != 0) {
                    toOrderSureAc();
                } else {
                    MyToast.showToast(ShopMallActivity.this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
                }
            } else {
                MyToast.showToast(ShopMallActivity.this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.showToast(ShopMallActivity.this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void initData() {
        // With no network, neither request is sent and only the failure dialog shows; otherwise
        // both requests go out at once and may answer in either order.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            //积分商城 商品礼品类型数据
            loadData(1);
            //积分商城广告列表
            loadData(2);
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    private void loadData(final int type) {

        // Any type other than 1 or 2 leaves path null.
        String path = null;
        switch (type) {
            case 1:
                //积分商城 商品礼品类型数据
                path = goods_type;
                break;
            case 2:
                //积分商城广告列表
                path = top_banner;
                break;
        }
        NetUtils.getHttpUtils()
                .send(HttpRequest.HttpMethod.GET, "http://api.example/" + path,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                // Whichever request succeeds first hides the loading view; an
                                // empty body hides it too but skips parsing.
                                ll_loading.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(result)) {
                                    formatData(type, result);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failed request only shows the network error hint.
                                NetStateAndFailDialog.netErrorHint(ShopMallActivity.this);
                            }
                        });
    }


    private void formatData(int type, String result) {
        if (!TextUtils.isEmpty(result)) {
            switch (type) {
                case 1:
                    // 积分商城 商品礼品类型数据
                    GoodsType goodsType = JsonUtils.getGson().fromJson(result,
                            GoodsType.class);
                    // Tabs are built only when the response parses, reports success and has at
                    // least one item; otherwise the pager keeps no adapter.
                    if (goodsType != null && goodsType.isSuccess()) {
                        if (goodsType.getItems() != null
                                && goodsType.getItems().size() > 0) {
                            List<GoodsType.ItemsBean> items = goodsType.getItems();
                            mGoodsTypeList.addAll(items);

                            // Titles and fragments are filled in step, so index i in both lists
                            // belongs to the same goods type.
                            List<String> tabDatas = new ArrayList<>(items.size());
                            List<Fragment> fragmentList = new ArrayList<>(items.size());
                            for (int i = 0, count = items.size(); i < count; i++) {
                                // Type names may contain HTML, so they are reduced to plain text
                                // for the tab labels.
                                tabDatas.add(Html.fromHtml(items.get(i).getTypeName()).toString());
                                fragmentList.add(GoodsListFragment.newInstance(items.get(i).getTypeID()));
                            }
                            view_pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragmentList, tabDatas));
                            // The limit equals the tab count so every goods list fragment stays
                            // alive; with 5 types, 5 pages on each side are kept.
                            view_pager.setOffscreenPageLimit(tabDatas.size());
                            // XTabLayout builds its tabs from the pager's adapter, so this has to
                            // follow setAdapter.
                            xTabLayout.setupWithViewPager(view_pager);
                        }
                    }
                    break;
                case 2:
                    // Banner articles are appended to the list the BannerAdapter already holds,
                    // and the banner is then told to refresh.
                    ItemsBean itemsBean = JsonUtils.getGson().fromJson(result, ItemsBean.class);
                    if (itemsBean != null && itemsBean.success) {
                        if (itemsBean.items != null && itemsBean.items.size() > 0) {
                            mBannerDatas.addAll(itemsBean.items);
                            banner_head.notifiDataHasChanged();
                        }
                    }
                    break;

            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        boolean isAboutUser = false;
        // Each row checks the same two login conditions; if either fails, isAboutUser is set and
        // the row's own screen is not opened. The "type" extra tells TabWithViewPagerActivity
        // whether it was opened for exchange history (3) or address management (4).
        switch (v.getId()) {
            case R.id.ll_snatch_treasure:
                if (spUtil.getBoolean(this, "isthedenglu", false)
                        && App.cookieStore != null) {
                    intent = new Intent(this, SnatchTreasureActivity.class);
                } else {
                    isAboutUser = true;
                }
                break;
            case R.id.ll_exchange_history:
                // 兑换历史
                if (spUtil.getBoolean(this, "isthedenglu", false)
                        && App.cookieStore != null) {
                    intent = new Intent(this, TabWithViewPagerActivity.class);
                    intent.putExtra("type", 3);
                } else {
                    isAboutUser = true;
                }
                break;
            case R.id.ll_earn_points:
                // 赚取积分
                if (spUtil.getBoolean(this, "isthedenglu", false)
                        && App.cookieStore != null) {
                    intent = new Intent(this, JifenActivity.class);
                } else {
                    isAboutUser = true;
                }
                break;
            case R.id.ll_address_manager:
                // 地址管理
                if (spUtil.getBoolean(this, "isthedenglu", false)
                        && App.cookieStore != null) {
                    intent = new Intent(this, TabWithViewPagerActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("goodsid", 1);
                } else {
                    isAboutUser = true;
                }
                break;
        }
        // Only a row that built an intent while logged in opens its own screen with
        // FLAG_ACTIVITY_CLEAR_TOP; any other case, including a view id outside the switch, opens
        // the login screen.
        if (intent != null && !isAboutUser) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(ShopMallActivity.this, loginAcitivty.class);
        }
        startActivity(intent);

    }

    /**
     * 进入订单确认页面
     */
    private void toOrderSureAc() {
        // This method is reached only from onActivityResult after an address was chosen, which is
        // why isNeedAddress is always true here.
        Intent intent = new Intent(ShopMallActivity.this, OrderSureActivity.class);
        //商品id
        intent.putExtra("id", mSelectedGoodsId);
        //只有需要收货地址的商品才会先选择地址
        intent.putExtra("isNeedAddress", true);
        startActivity(intent);
    }

    /**
     * 保存当前选中兑换商品的id
     *
     * @param id
     */
    public void setSelectGoodsId(int id) {
        // The stored id is read later by toOrderSureAc, after an address pick returns to
        // onActivityResult.
        this.mSelectedGoodsId = id;
    }
}
