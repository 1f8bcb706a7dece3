/*
 * Shows the events page: a scrolling banner of headline articles above three tabbed
 * ActiDetailFragment pages. Banner data comes first from the last response cached in
 * SharedPreferences and is then replaced by a network fetch, which is cached in turn. formatData
 * clears and refills the list shared with the banner adapter, and tapping a banner item opens
 * WalkthroughDetailActivity with that article's fields. Banner scrolling follows onResume and
 * onPause, and analytics tracking runs from initView to onDestroy.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.adapter.MZViewHolder;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.fragment.ActiDetailFragment;
import com.quaneza.hackhome.ui.myBanner.Banner;
import com.quaneza.hackhome.ui.myBanner.BannerAdapter;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 活动详情页面
 * </pre>
 */
public class HuoDongDetailActivity extends BasicActivity {
    /**
     * SharedPreferences key under which the raw banner response is stored; initData reads it
     * before any request is made.
     */
    public static final String SP_SAVE_BANNER_DATA = "save_banner_data";
    /**
     * 实例化Gson
     */
    private Gson mGson;
    /**
     * httpUtils
     */
    private HttpUtils mHttpUtils;
    /**
     * 布局中的Banner
     */
    private Banner mBanner;
    /**
     * 设置Banner适配器
     */
    private BannerAdapter mBannerAdapter;
    /**
     * 数据源
     */
    private List<ItemsBean.articlesBean> mBannerDatas = new ArrayList<>(5);
    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapse_tool_bar;
    private XTabLayout xTab;
    private ViewPager view_pager;
    private LinearLayout ll_loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_huo_dong_detail;
    }

    @Override
    protected void initView() {
        // Starts tracking this page under an event name that onDestroy uses again to end it.
        ZhugeSDK.getInstance().startTrack("首页-网游-活动");
        mBanner = (Banner) findViewById(R.id.banner);
        xTab = (XTabLayout) findViewById(R.id.acti_tab_layout);
        view_pager = (ViewPager) findViewById(R.id.arti_view_pager);
        mToolbar = (Toolbar) findViewById(R.id.huodong_tool_bar);
        collapse_tool_bar = (CollapsingToolbarLayout) findViewById(R.id.collapse_tool_bar);
        ll_loading = (LinearLayout) findViewById(R.id.ll_the_progress);
        // The toolbar acts as the action bar with an up arrow, and its navigation click is routed
        // to onBackPressed in initListener.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //bannar头条数据源
        mBannerAdapter = new BannerAdapter(this,mBannerDatas,mBanner);
        mBanner.setBannerAdapter(mBannerAdapter);

        initSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("首页-网游-活动", CommonUtil.getZhuGeJson());
    }

    /**
     * The tab colors come from SkinManager, and the collapsed toolbar's scrim uses the night color
     * or the skin color.
     */
    private void initSkin() {
        SkinManager.setXTabLayoutColor(xTab);
        if (SkinManager.isNightMode()) {
            collapse_tool_bar.setContentScrimColor(SkinManager.getNightActionBarColor());
        } else {
            collapse_tool_bar.setContentScrimColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuoDongDetailActivity.this.onBackPressed();
            }
        });
        // The clicked position indexes mBannerDatas directly, and each extra comes from that
        // article except the fixed label.
        mBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HuoDongDetailActivity.this, WalkthroughDetailActivity.class);
                ItemsBean.articlesBean articlesBean = mBannerDatas.get(position);
                intent.putExtra("id", articlesBean.ID);
                intent.putExtra("icon", articlesBean.image);
                intent.putExtra("title", articlesBean.title);
                intent.putExtra("desc", articlesBean.desc);
                intent.putExtra("label","精品活动");
                startActivity(intent);
            }

        });

    }

    /**
     * Gson and HttpUtils must be created here first, because formatData and addBnanerData use them
     * in the lines below.
     */
    @Override
    protected void initData() {
        //实例化Gson
        mGson = new Gson();
        //实例化HttpUtils
        mHttpUtils = new HttpUtils();
        //设置连接超时时间
        mHttpUtils.configTimeout(7 * 1000);
        // Allows seven seconds to connect and seven seconds to read.
        mHttpUtils.configSoTimeout(7 * 1000);
        /**
         * 设置当前请求的缓存时间，单位毫秒
         */
        mHttpUtils.configCurrentHttpCacheExpiry( 2 * 1000);

        // Cached data is shown at once so the banner is filled while the request runs; a
        // successful request then replaces it.
        String saveDta = spUtil.getString(this, SP_SAVE_BANNER_DATA, null);
        if (!TextUtils.isEmpty(saveDta)) {
            formatData(saveDta);
        }
        addBnanerData();

        addViewPagerData();

    }

    /**
     * Three pages for types 1, 2 and 3, titled from the acti_tab array; an offscreen limit of 3
     * keeps all of them loaded.
     */
    private void addViewPagerData() {
        List<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(ActiDetailFragment.newInstance(1));
        fragmentList.add(ActiDetailFragment.newInstance(2));
        fragmentList.add(ActiDetailFragment.newInstance(3));
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragmentList, getResources().getStringArray(R.array.acti_tab)));
        xTab.setupWithViewPager(view_pager);
    }

    /**
     * 添加轮播数据：有网络时从服务器获取数据，并保存到本地
     */
    private void addBnanerData() {
        // The loading view is hidden by formatData or a failed request, so with no cache and no
        // network it stays visible.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            // On success the body is parsed and then stored as-is, so it becomes the cached banner
            // data the next time this page opens.
            mHttpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://api.appsite.example/app_api.asp?t=hdindextop" ,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (result != null) {
                                formatData(result);
                                spUtil.putString(HuoDongDetailActivity.this, SP_SAVE_BANNER_DATA, result);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the loading view is hidden and the hint is shown, and any
                            // banner items from the cache stay in place.
                            ll_loading.setVisibility(View.GONE);
                            NetStateAndFailDialog.netErrorHint(HuoDongDetailActivity.this);
                        }
                    });
        }
    }

    /**
     * 解析轮播图数据
     *
     * @param result
     */
    private void formatData(String result) {
        // The loading view is hidden on every call, including calls with empty or unparseable
        // input.
        ll_loading.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(result)) {
            //使用Gson解析数据
            ItemsBean itemsBean = null;
            try{
                // Malformed JSON is caught and leaves itemsBean null, so the banner is left
                // unchanged.
                itemsBean  = mGson.fromJson(result, ItemsBean.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            // Only a successful, non-empty response replaces the items; for example, three cached
            // items stay if the new response has zero.
            if (itemsBean != null && itemsBean.success && itemsBean.items != null && itemsBean.items.size() > 0) {
                /**
                 * 如果数据源不为空，先清除旧数据
                 */
                if (!mBannerDatas.isEmpty()) {
                    mBannerDatas.clear();
                }
                //添加新的数据
                mBannerDatas.addAll(itemsBean.items);
                //然后通知轮播图更新
                mBanner.notifiDataHasChanged();
                //开始轮播
                mBanner.goScroll();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBanner != null) {
            // Scrolling resumes here and is paused in onPause, so the banner does not rotate while
            // the page is hidden.
            mBanner.goScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBanner != null) {
            mBanner.pauseScroll();
        }
    }




    /**
     * 轮播图条目的ViewHolder
     */
    public static class BannerViewHolder implements MZViewHolder<ItemsBean.articlesBean> {
        /**
         * createView inflates one banner item and keeps its ImageView, and onBind later loads the
         * article's image URL into that same view.
         */
        private ImageView mImageView;
        private Context mContext;
        @Override
        public View createView(Context context) {
            mContext = context;
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ItemsBean.articlesBean data) {
            // 数据绑定
            ImageLoadUtils.load(context, data.image,mImageView);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so leaving by the toolbar arrow or the
        // back key both close this activity.
        super.onBackPressed();
        finish();
    }

}
