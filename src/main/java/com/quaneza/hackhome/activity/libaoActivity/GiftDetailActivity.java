/*
 * Shows one game gift pack: its icon, title, validity window and remaining-stock percentage and,
 * when the gift is linked to an app, that app's name, labels and a download, pause or install
 * control. Gift fields come from a serializable bean in the launching intent; when the intent's
 * mineGift extra is 1, the app details are fetched from the server before the header views are
 * filled. The CDK button either copies a code already saved in the local LitePal table or, for a
 * logged-in user, requests a new code, registers it with the account using the shared cookie
 * store, saves it locally and copies it. A toolbar menu opens a share sheet whose content is
 * tailored per platform, and a pager holds the gift tabs.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.adapter.LableAdapter;
import com.quaneza.hackhome.anim.DetailPagerTransformer;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CDKBean;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.GiftDetailBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.fragment.GiftDetailFragment;
import com.quaneza.hackhome.fragment.MoreGameFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.FastBlurUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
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
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class GiftDetailActivity extends BasicActivity implements View.OnClickListener {

    private static final String TAG = "---->>";

    private Toolbar mToolBar;
    private XTabLayout mTab;
    /**
     * Filled by initPager with zero or two fragments; cleared and set to null in onDestroy.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager mPager;
    private AppBarLayout mAppBarLayout;
    /**
     * Gift id copied from the intent bean. It stays 0 when no bean was supplied, and 0 skips both
     * the pager tabs and the claim request.
     */
    private int id;
    private String sTime;
    private String eTime;
    private String icon;
    private String gName;
    private ImageView img_gift_icon;
    private TextView txt_gift_title;
    private TextView txt_gift_desc;
    private Button btn_gift_cdk;
    /**
     * Remaining stock from the bean. When no code is saved, exactly 0 puts the button into the
     * "淘号" state.
     */
    private int leftNum;
    private ProgressBar mGiftLeftProgress;
    private TextView mGiftLeftRate;
    private String gDesc;
    private String gUseMethod;
    private String type;
    /**
     * App id string from the bean or the server record. Empty or "0" means the gift has no linked
     * app.
     */
    private String mAi_id;
    private String mAppTitleStr;
    private String mLabelStr;
    private String mAppDescStr;
    private AppInfo mAppInfo;
    private TextView mAppName;
    private RecyclerView mAppLabel;
    private LinearLayout game_download_content;
    private ProgressBar game_download_progress;
    private ImageView giftIcon;
    private TextView giftStart;
    private TextView giftEnd;
    private String mAppDownloadUrl;
    private TextView mAppRemarks;
    private String mRemarks;
    private LableAdapter mLableAdapter;
    private CollapsingToolbarLayout mCollapsing;
    private RelativeLayout game_download_relative;
    private GiftBean.ItemsBean bean;
    private ImageView mTopBackground;

    /**
     * Base URL for share links, which are built as base + "/libao/" + id + ".html".
     */
    public static final String WX="http://m.gamesite.example";

    /**
     * Read from the "mineGift" intent extra, default 0. A value of 1 makes initData fetch app
     * details from the server; 0 inflates the header stub directly in initView.
     */
    private int mMineCode;

    public static final int NOT_MINE_GIFT = 0;

    /**
     * Copies every gift field out of the intent's "bean" extra into fields, which initView,
     * initData and the share code read later. The AppInfo is built only when AI_ID is non-empty
     * and not "0". With no bean, mAi_id stays null and the gift is treated as having no app.
     * Returns the single layout for this screen.
     */
    @Override
    protected int getLayoutId() {
        Intent intent=getIntent();
        if(intent!=null){
            bean = (GiftBean.ItemsBean) intent.getSerializableExtra("bean");
            mMineCode = intent.getIntExtra("mineGift",0);
            if(bean != null){
                id = bean.getId();
                sTime = bean.getStime();
                eTime = bean.getEtime();
                icon = bean.getImage();
                gName = bean.getTitle();
                leftNum = bean.getLeftmun();
                gDesc = bean.getDesc();
                gUseMethod = bean.getUseMethod();
                type = bean.getType();
                mAi_id = bean.getAI_ID();
            }
            if(!TextUtils.isEmpty(mAi_id) && !("0").equals(mAi_id)){
                constructAppinfo(bean);
            }
        }
        return R.layout.activity_gift_detail;
    }

    /**
     * Starts true and is cleared only where an AppInfo is built. It decides which ViewStub
     * isLoadNoAppInfoView inflates and whether loadDatas fills the app row or the plain gift-name
     * row.
     */
    private boolean isNoAppInfo = true;

    private void constructAppinfo(GiftBean.ItemsBean bean) {
        /** 构造AppInfo对象*/
        isNoAppInfo = false;
        // Spaces are removed before parsing, so " 12 3" becomes 123. Any other non-digit makes
        // Integer.parseInt throw NumberFormatException.
        int ai_id = Integer.parseInt(mAi_id.replace(" ", ""));
        String viewing = bean.getAI_Viewimg();
        String hints = bean.getAI_Hits();
        mLabelStr = bean.getAI_labels();
        mAppTitleStr = bean.getAI_AppTitle();
        mAppDescStr = bean.getAI_desc();
        String softSize = bean.getAI_Size();
        mAppDownloadUrl = bean.getAI_downurl();
        String time = bean.getTime();
        String packageName = bean.getAI_packageName();
        String catalogName = bean.getAI_CatalogName();
        mRemarks = bean.getAI_remarks();
        // The gift icon doubles as the app icon, and four numeric AppInfo arguments are passed as
        // literal 0.
        mAppInfo = new AppInfo(ai_id, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);
    }

    @Override
    protected void initView() {
        // The analytics track started here is ended in onDestroy under the same page name, so the
        // two strings must match. ShareSDK is likewise initialised here and stopped there.
        ZhugeSDK.getInstance().startTrack("礼包详情页");
        ShareSDK.initSDK(this);
        mToolBar = (Toolbar) findViewById(R.id.gift_detail_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.gift_detail_appbar_layout);
        mCollapsing = (CollapsingToolbarLayout) findViewById(R.id.gift_detail_collapsing);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mTab = (XTabLayout) findViewById(R.id.gift_detail_tablayout);
        mPager = (ViewPager) findViewById(R.id.gift_detail_view_pager);
        // The limit of 4 is above the two pages the pager can hold, so neither tab's fragment is
        // destroyed when swiping between them.
        mPager.setOffscreenPageLimit(4);
        //设置页卡相互过渡动画
        mPager.setPageTransformer(true, new DetailPagerTransformer());
        img_gift_icon = (ImageView) findViewById(R.id.gift_detail_app_img);
        txt_gift_title = (TextView) findViewById(R.id.gift_detail_app_title);
        txt_gift_desc = (TextView) findViewById(R.id.gift_detail_app_desc);
        btn_gift_cdk = (Button) findViewById(R.id.gift_detail_cdk_btn);
        mGiftLeftProgress = (ProgressBar) findViewById(R.id.gift_detail_progress);
        mGiftLeftRate = (TextView) findViewById(R.id.gift_detail_rate_txt);

        game_download_content = (LinearLayout) findViewById(R.id.game_down_detail_lltwo);
        game_download_relative = (RelativeLayout) findViewById(R.id.rl_appdetals_jinduuuu);
        game_download_progress = (ProgressBar) findViewById(R.id.pb_appdetals_jindutiaosss);
        game_download_txt = (TextView) findViewById(R.id.tv_appdetals_xiazsss);

        // A saved CDKbean row for this gift means a code was already claimed. In that case the
        // button reads "复制" and a click copies instead of requesting again. The key is the id as a
        // string, which matches what addToSQL stores.
        List<CDKbean> all = DataSupport.where("gId = ?", String.valueOf(id)).find(CDKbean.class);
        if (all != null && 1 <= all.size()) {
            btn_gift_cdk.setText("复制");
            // The copied-state colours follow the theme: night mode first, then a custom skin
            // colour, then the default drawable.
            if (SkinManager.isNightMode()) {
                btn_gift_cdk.setBackgroundColor(SkinManager.getNightSubtitleColor());
                btn_gift_cdk.setTextColor(getResources().getColor(R.color.white_color));
            } else if (SkinManager.isChangeSkin()) {
                btn_gift_cdk.setBackgroundColor(SkinManager.getSkinColor());
                btn_gift_cdk.setTextColor(getResources().getColor(R.color.white_color));
            } else {
                btn_gift_cdk.setBackgroundResource(R.drawable.gift_receive_shape);
                btn_gift_cdk.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else if (leftNum == 0) {
            btn_gift_cdk.setBackgroundResource(R.drawable.gift_search_shape);
            btn_gift_cdk.setText("淘号");
            btn_gift_cdk.setTextColor(Color.parseColor("#00abf2"));
        } else {
            btn_gift_cdk.setBackgroundResource(R.drawable.gift_get_shape);
            btn_gift_cdk.setText("领取");
            btn_gift_cdk.setTextColor(getResources().getColor(R.color.action_bar_color));
        }

        // For a normal gift, the download area and stub are set up now from intent data. For
        // mineGift 1, both wait until loadDataFromMineGift has the server response.
        if(mMineCode == NOT_MINE_GIFT){
            game_download_content.setVisibility(View.VISIBLE);
            isLoadNoAppInfoView();
        }
        initPager();
        initSkin();
    }

    /**
     * Night mode uses the night action-bar colour for the status bar, toolbar and selected tab
     * text. Otherwise a custom skin tints the download progress bar through BitmapChangeUtil, the
     * default theme uses the stock drawable, and both take the skin colour for the bars and tabs.
     * Unselected tab text is #666666 in every branch.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());

            mTab.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            game_download_progress.setProgressDrawable(getResources().getDrawable(R.drawable.dark_down_progressbar_color));
            mToolBar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                BitmapChangeUtil.setProgressBg(this, game_download_progress, SkinManager.getSkinColor(), SkinManager.getAlphSkinColor("AA"));
            } else {
                game_download_progress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
            }
            mToolBar.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            mTab.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
        }
    }

    /**
     * Inflates one of two ViewStubs and rebinds giftIcon, mAppName, giftStart and giftEnd to views
     * inside it, so loadDatas can fill them the same way in either layout. A ViewStub can be
     * inflated only once; after that findViewById no longer returns it, so this must run only once
     * per activity. With app info it also registers for download progress and shows the app's
     * current download state.
     */
    private void isLoadNoAppInfoView() {
        if (!isNoAppInfo) {
            ((ViewStub) findViewById(R.id.usual_view)).inflate();
            giftIcon = (ImageView) findViewById(R.id.gift_detail_icon_img);
            giftStart = (TextView) findViewById(R.id.gift_detail_start_txt);
            giftEnd = (TextView) findViewById(R.id.gift_detail_end_txt);
            xiazai();
            mAppName = (TextView) findViewById(R.id.gift_detail_app_name_txt);
            mAppRemarks = (TextView) findViewById(R.id.gift_detail_app_label_txt);
            mAppLabel = (RecyclerView) findViewById(R.id.gift_detail_app_recycle_view);
            if (mAppInfo != null && game_download_progress != null && game_download_txt != null) {
                DownloadManager.getInstance().showtheStatus(mAppInfo, game_download_progress, game_download_txt, false);
            }
        } else {
            ((ViewStub) findViewById(R.id.no_appinfo_view)).inflate();
            giftIcon = (ImageView) findViewById(R.id.gift_detail_img);
            mAppName = (TextView) findViewById(R.id.gift_detail_app_name);
            giftStart = (TextView) findViewById(R.id.gift_detail_empty_start);
            giftEnd = (TextView) findViewById(R.id.gift_detail_empty_end);
        }
    }


    /**
     * The observer is tied to the progress bar and text view. onDestroy removes it by passing the
     * same text view.
     */
    private void xiazai() {
        /**
         * 注册下载进度观察者
         */
        DownloadManager.getInstance().addDownloadObserver(mAppInfo, game_download_progress, game_download_txt);
    }

    private void initPager() {
        // Tabs are added only when the id, end time, icon and title are all present. Otherwise the
        // adapter gets an empty fragment list, though the titles still come from R.array.gift_tab.
        // An empty type is shown as "通服".
        if (id != 0 && eTime != null && icon != null && gName != null) {
            if (TextUtils.isEmpty(type)) {
                type = "通服";
            }
            mFragmentList.add(GiftDetailFragment.newInstance(id, leftNum, sTime, eTime, gName, icon, gDesc, gUseMethod, type, mAppDescStr));
            mFragmentList.add(MoreGameFragment.newInstance(id));
        }
        mPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mFragmentList, Arrays.asList(getResources().getStringArray(R.array.gift_tab))));
        // This runs after the adapter is set, so the tabs take their titles and count from it.
        mTab.setupWithViewPager(mPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gift_detail_menu, menu);
        return true;
    }

    @Override
    protected void initListener() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The item id is not checked, so any menu item opens the share sheet.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showShare();
                return true;
            }
        });
        mToolBar.setTitle("游戏礼包");
        btn_gift_cdk.setOnClickListener(this);
        // game_download_relative comes from the main layout, so this listener is attached even
        // when no app is linked. In that case downloadGame returns without doing anything because
        // mAppInfo is null.
        game_download_relative.setOnClickListener(this);
    }

    private TextView game_download_txt;
    /**
     * Holds the most recent dialog from showdilog so its buttons can dismiss it. Showing a new
     * dialog replaces the reference.
     */
    private AlertDialog alertDialog;

    /**
     * Warns that the download will use mobile data. Cancel only dismisses the dialog. Continue
     * dismisses it, starts the download and, for state 0 (a new download), recolours the status
     * text; state 1 (a resume) leaves the colour. The dialog is not cancelable, so one of the two
     * buttons must be used.
     */
    public void showdilog(Context context, final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                if (state == 0) {
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                }

            }
        });
        builder.setView(theview);
        builder.setCancelable(false);
        alertDialog = builder.show();

    }
    @Override
    protected void initData() {
        // Only 1 takes the network path; every other value fills the views from data already read
        // from the intent.
        if (1 == mMineCode) {
            loadDataFromMineGift();
        } else {
            loadDatas();
        }
    }

    /**
     * 加载礼包相关信息
     */
    private void loadDatas() {
        // With app info, the app title, remarks and labels go into the app row. Without it, the
        // gift name is shown in the fallback layout at 15sp.
        if (!isNoAppInfo) {
            addUsualDatas();
        } else {
            mAppName.setText(gName);
            mAppName.setTextSize(15);
        }

        if(!TextUtils.isEmpty(icon)) {
            ImageLoadUtils.load(this, icon, giftIcon);
        }
        // sTime and eTime must be non-null here, or length() throws; both come from the intent
        // bean.
        int sLength = sTime.length();
        int eLength = eTime.length();
        int strLength = 0;
        // The shorter time string is padded with tab characters toward the other's length. For
        // example, with sTime of 10 characters and eTime of 19, strLength is 19 and sTime gets 9
        // tabs. If sTime is longer, eTime gets one tab plus one per missing character, so a
        // 9-character gap gives 10 tabs. Equal lengths are shown unchanged.
        if (sLength > eLength) {
            strLength = sLength;
        } else {
            strLength = eLength;
        }
        StringBuilder stringBuilder = new StringBuilder(strLength);
        if (strLength > sLength) {
            stringBuilder.append(sTime);
            for (int i = 0; i < strLength - sLength; i++) {
                stringBuilder.append("\t");
            }
            giftStart.setText("开始时间: " + stringBuilder.toString());
            giftEnd.setText("结束时间: " + eTime);
        } else if (strLength > eLength) {
            stringBuilder.append(eTime).append("\t");
            for(int i = 0; i < strLength - eLength; i++){
                stringBuilder.append("\t");
            }
            giftEnd.setText("结束时间: " + stringBuilder.toString());
            giftStart.setText("开始时间: " + sTime);
        }  else {
            giftStart.setText("开始时间: " + sTime);
            giftEnd.setText("结束时间: " + eTime);
        }
        // The header icon is loaded here without the empty-string check used for giftIcon above.
        ImageLoadUtils.load(this, icon, img_gift_icon);
        // The title and labels may carry HTML markup, which is rendered through Html.fromHtml.
        txt_gift_title.setText(Html.fromHtml(gName));
        if (!TextUtils.isEmpty(mLabelStr)) {
            txt_gift_desc.setText(Html.fromHtml(mLabelStr));
        }
        // Computes the integer percentage of stock left, skipping the case of a zero total. For
        // example, 37 left of 120 gives 3700 / 120 = 30, shown as "30%". Multiplying first keeps
        // small ratios from truncating to 0 before scaling.
        if (bean != null && bean.getNumber() != 0) {
            int rateNumber = bean.getLeftmun() * 100 / bean.getNumber();
            LogUtils.i(bean.getLeftmun() + "   " + bean.getNumber(), "    " + rateNumber);
            mGiftLeftProgress.setProgress(rateNumber);
            mGiftLeftRate.setText(rateNumber + "%");
        }
    }

    /**
     * Splits mLabelStr on commas and shows each part as a chip in a horizontal list, so "a,b"
     * gives the chips "a" and "b". mLabelStr must be non-null, or split throws.
     */
    private void addUsualDatas() {
        mAppName.setText(mAppTitleStr);
        mAppRemarks.setText(mRemarks);
        mAppLabel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mLableAdapter = new LableAdapter(this, Arrays.asList(mLabelStr.split(",")));
        mLableAdapter.setLabelBackground(R.drawable.white_ract_bg);
        mLableAdapter.setLabelTextColor(getResources().getColor(R.color.white_color));
        mAppLabel.setAdapter(mLableAdapter);
    }

    /**
     * 图片模糊后设为顶部背景
     */
    private void fastBlurImg() {
        // GetUrlBitmap runs on a new worker thread, and only the finished bitmap is passed to the
        // UI thread, where views may be changed. A null bitmap leaves the background as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(icon, 2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (blurBitmap2 != null) {
                            mTopBackground.setImageBitmap(blurBitmap2);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the gift record by id. If the record names an app, it builds the AppInfo as
     * constructAppinfo does (except the time comes from AI_Date) and shows the download area;
     * otherwise it hides that area. Only then are the stub inflated and the views filled, so the
     * layout choice rests on the response. An empty body does nothing, and a malformed body is
     * logged and treated as having no app.
     */
    private void loadDataFromMineGift() {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/app_api.asp?t=libaoinfo&id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        GiftDetailBean bean = null;
                        try {
                            bean = JsonUtils.getGson().fromJson(result, GiftDetailBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (bean != null && bean.getAI_ID() != null && !"0".equals(bean.getAI_ID())) {
                            isNoAppInfo = false;
                            mAi_id = bean.getAI_ID();
                            // Same parse rule as in constructAppinfo: spaces are removed, and any
                            // other non-digit throws NumberFormatException.
                            int ai_id = Integer.parseInt(mAi_id.replace(" ", ""));
                            String viewing = bean.getAI_Viewimg();
                            String hints = bean.getAI_Hits();
                            mLabelStr = bean.getAI_labels();
                            mAppTitleStr = bean.getAI_AppTitle();
                            mAppDescStr = bean.getAI_desc();
                            String softSize = bean.getAI_Size();
                            mAppDownloadUrl = bean.getAI_downurl();
                            String time = bean.getAI_Date();
                            String packageName = bean.getAI_packageName();
                            String catalogName = bean.getAI_CatalogName();
                            mRemarks = bean.getAI_remarks();
                            // The icon still comes from the intent bean, not from this response.
                            mAppInfo = new AppInfo(ai_id, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);
                            game_download_content.setVisibility(View.VISIBLE);
                        } else {
                            game_download_content.setVisibility(View.GONE);
                        }
                        isLoadNoAppInfoView();
                        loadDatas();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(GiftDetailActivity.this);
                }
            });
        } else {
            // With no network, the failure dialog is shown and nothing is inflated or filled.
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * QQ QQ空间 SinaWeibo 微信朋友圈 微信
     */
    //分享功能代码开始=============================================================

    private void showShare() {
        // The share sheet's per-platform content comes from ShareContentCustomize, which is
        // registered before show opens the sheet.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        // 启动分享GUI
        oks.show(this);
    }



    /**
     * Called by the share SDK for the platform the user picks, to set the title, link, image and
     * text. The app description is cut to its first 100 characters, so a 250-character description
     * shares only the first 100.
     */
    class ShareContentCustomize implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String text = null;
            String s = "\n下载地址: " + mAppDownloadUrl;
            String appDesc = "";
            // This if has no braces, so the else pairs with the length check and a null
            // description simply leaves appDesc empty.
            if(mAppDescStr!=null)
            if (100 < mAppDescStr.length()) {
                appDesc = mAppDescStr.substring(0, 100);
            } else {
                appDesc = mAppDescStr;
            }
            // 判断指定平台
            if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(gName);
                paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.gift_site));
                paramsToShare.setUrl(WX + "/libao/" + id + ".html");
                text = appDesc + "礼包：" + gDesc + "\t礼包结束时间：" + eTime;
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(gName);
                paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.gift_site));
                paramsToShare.setUrl(WX + "/libao/" + id + ".html");
                text = appDesc + "礼包：" + gDesc + "\t礼包结束时间：" + eTime;
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                // Weibo gets the title and link inside the text itself. The icon URL is attached
                // only when the Weibo client reports itself valid.
                text = gName + "\n" + appDesc + "礼包：" + gDesc + "\t礼包结束时间：" + eTime + "友情链接：http://m.gamesite.example/libao/" + id + ".html";

                //设置缩略图
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (weibo.isClientValid()) {
                    paramsToShare.setImageUrl(icon);
                }
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(gName);
                paramsToShare.setTitleUrl(WX + "/libao/" + id + ".html");
                // The QQ comment field is filled with the device model.
                paramsToShare.setComment(android.os.Build.MODEL);
                text = appDesc + "礼包：" + gDesc + "\n礼包结束时间：" + eTime;
                paramsToShare.setImageUrl(icon);
            } else if (QZone.NAME.equals(platform.getName())) {
                // QZone gets a tab-prefixed title plus a fixed site name and site URL.
                paramsToShare.setTitle("\t" + gName);
                paramsToShare.setTitleUrl(WX + "/libao/" + id + ".html");
                text = appDesc + "礼包：" + gDesc + "\n礼包结束时间：" + eTime;
                paramsToShare.setSite("示例站点");
                paramsToShare.setSiteUrl("http://m.gamesite.example");
                paramsToShare.setImageUrl(icon);
            }
            // Any platform not matched above gets null text.
            paramsToShare.setText(text);
        }
    }
    //分享功能代码结束=============================================================

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: the CDK button claims or copies a code, and the download strip
        // starts, pauses or installs the app.
        switch (v.getId()) {
            case R.id.gift_detail_cdk_btn:
                initGetGiftCdk(v);
                break;

            case R.id.rl_appdetals_jinduuuu:
                downloadGame();
                break;

        }
    }

    /**
     * Initialised with this activity. It serves as the context for dialogs, toasts, the login
     * check and the network checks.
     */
    private Context mContext = this;

    /**
     * Returns at once when no AppInfo exists, and shows a toast when the download URL is empty.
     * With no download record, onley3G decides: 1 opens the mobile-data dialog, 0 opens the
     * failure dialog, and any other result downloads directly. With a record, an active download
     * is paused, a finished one is installed, and any other state is resumed after the same
     * network check.
     */
    private void downloadGame() {
        if (mAppInfo != null) {
            if (TextUtils.isEmpty(mAppInfo.downurl)) {
                MyToast.safeShow(mContext, "暂无下载资源~!", 0);
                return;
            }
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(mAppInfo.getID());
            if (downloadInfo == null) {
                if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                    showdilog(mContext, 0, mAppInfo, game_download_txt);
                } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                    NetStateAndFailDialog.failDialog(mContext);
                } else {
                    DownloadManager.getInstance().download(mAppInfo);
                    // Gives the status text the downloading colour, as the dialog does for state
                    // 0.
                    game_download_txt.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                }
            } else {
                if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {//下载中 -> 暂停
                    DownloadManager.getInstance().pause(mAppInfo.getID());
                } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {//已下载->安装
                    DownloadManager.getInstance().installApk(mAppInfo.getID());
                } else {
                    if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                        // State 1 tells showdilog not to recolour the text on resume.
                        showdilog(mContext, 1, mAppInfo, game_download_txt);
                    } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                        NetStateAndFailDialog.failDialog(mContext);
                    } else {
                        DownloadManager.getInstance().download(mAppInfo);
                    }
                }
            }
        }
    }

    /**
     * Reads the login flag from shared preferences key "isthedenglu", default false. A user who is
     * not logged in gets the login prompt, and an id of 0 does nothing. Otherwise the same local
     * lookup as initView runs: no row starts a request, and an existing row has its first code
     * copied, with a toast once the clipboard reports a clip.
     */
    private void initGetGiftCdk(View v) {
        boolean isLogin = spUtil.getBoolean(mContext, "isthedenglu", false);
        if (!isLogin) {
            NetStateAndFailDialog.login(mContext);//点击时判断是否登陆
        } else if (id != 0) {
            List<CDKbean> cdKbeen = DataSupport.where("gId = ?", String.valueOf(id)).find(CDKbean.class);
            if (cdKbeen.size() == 0) {
                getGiftCDK(id);
            } else {
                String cdkStr = cdKbeen.get(0).getgCDK();
                ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", cdkStr);
                clipManager.setPrimaryClip(clipData);
                if (clipManager.hasPrimaryClip()) {
                    MyToast.showToast(this, cdkStr + "已复制", 0);
                }
            }
        }
    }

    /**
     * Requests a fresh code for this gift. A success field of "ok" passes the code on to
     * addToNetBase, and any other value shows the sold-out toast. An empty body, or a body that
     * fails to parse, shows the busy toast; in the parse case the null bean then skips the rest.
     */
    private void getGiftCDK(final int id) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/getlibaocode.asp?id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null && !result.equals("")) {
                        CDKBean cdkBean = null;
                        try {
                            cdkBean = JsonUtils.getGson().fromJson(result, CDKBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            MyToast.showToast(mContext, "后台服务繁忙，请稍后再试！", 0);
                        }
                        if (cdkBean != null) {
                            if ("ok".equals(cdkBean.getSuccess())) {
                                final String code = cdkBean.getCode();
                                addToNetBase(code, id);
                            } else {
                                MyToast.showToast(mContext, "小主，礼包太疯狂，您没有抢到！", 0);
                            }
                        }
                    } else {
                        MyToast.showToast(mContext, "后台服务繁忙，请稍后再试！", 0);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(GiftDetailActivity.this.mContext);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    /**
     * Attaches the shared cookie store so the request carries the login session, then sends the id
     * and code to be added to the user's account. A non-empty response goes to formatNetInfo, and
     * an empty one is ignored.
     */
    private void addToNetBase(final String code, int id) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/user/ajax/?s=addlibao&id=" + id + "&code=" + code, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        formatNetInfo(result, code);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    NetStateAndFailDialog.netErrorHint(GiftDetailActivity.this.mContext);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    /**
     * Success requires status "200" with info "添加成功". On success the code is saved locally first,
     * then copied, and the button switches to its copied state, so later clicks copy from the
     * table instead of requesting. Status "300" sends the user to log in again, and any other
     * status shows a network hint. An unparsable body or an empty status does nothing.
     */
    private void formatNetInfo(String result, String code) {
        yanzhengmaBean bean = null;
        try {
            bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (bean != null && !TextUtils.isEmpty(bean.status)) {
            if ("200".equals(bean.status) && "添加成功".equals(bean.info)) {
                addToSQL(code);
                ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", code);
                clipManager.setPrimaryClip(clipData);
                // The button changes only if the clipboard reports a clip. The saved row still
                // makes the next click copy either way.
                if (clipManager.hasPrimaryClip()) {
                    MyToast.showToast(this, code + "已复制", 0);
                    btn_gift_cdk.setBackgroundResource(R.drawable.gift_receive_shape);
                    btn_gift_cdk.setText("复制");
                    btn_gift_cdk.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            } else if ("300".equals(bean.status)) {
                NetStateAndFailDialog.toLogin(mContext);
            } else {
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        }
    }

    /**
     * Stores the claim with gId set to the id string, matching the "gId = ?" queries in initView
     * and initGetGiftCdk. The claim time is formatted as a 19-character "yyyy-MM-dd HH:mm:ss"
     * string.
     */
    private void addToSQL(String code) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format1.format(new Date(System.currentTimeMillis()));
        CDKbean cdKbean = new CDKbean(String.valueOf(id), code, gName, sTime, eTime, leftNum, icon, time, gDesc, gUseMethod, type);
        cdKbean.save();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("礼包详情页", CommonUtil.getZhuGeJson());
        ShareSDK.stopSDK();
        DownloadManager.getInstance().removeDownloadObserver(game_download_txt);
        mFragmentList.clear();
        mFragmentList=null;
        bean = null;
        mLableAdapter = null;
        System.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onResume() {
        // keepdownload runs on every resume and dataCopy on every pause, so these calls bracket
        // each time the page is in the foreground.
        super.onResume();
        CommonUtil.keepdownload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.dataCopy();
    }
}
