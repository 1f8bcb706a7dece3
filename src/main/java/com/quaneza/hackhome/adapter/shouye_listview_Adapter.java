/*
 * Binds the home screen's mixed list to views for a ListView, choosing each row's layout from the
 * runtime class of its element in allItems: a String becomes a section title, an AppInfo a
 * downloadable app row, a List a horizontal strip of apps, an Integer the ranking strip, and an
 * articlesBean an article row. Every tap is forwarded to the one badgeNumberlistnner the host
 * sets. App rows share DownloadManager state: each row's holder observes downloads and shows
 * install, download or progress state. A tap on an app row's progress area launches, starts,
 * pauses, resumes or installs, gated by a network check, and may expand a grid of four related
 * games fetched over HTTP. Counts, the ranking list and the item list are pushed in through
 * setters and read only when rows are next drawn.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.HDimgbean;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 主界面listview的适配器
 */
public class shouye_listview_Adapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType. TYPE_COUNT is returned for an element matching
     * none of the five classes or for a position past the end, and the switch in getView has no
     * case for it.
     */
    private static final int TYPE_SMALLTITLE = 0;// 大标题Item
    private static final int TYPE_SMALLAPPS = 1;//小游戏item
    private static final int TYPE_YOULIKE = 2;// 猜你喜欢列表item
    private static final int TYPE_TOPBANG = 3;// 排行榜列表item
    private static final int TYPE_ARTICLE = 4;// 文章item
    private static final int TYPE_COUNT = 5;// 未知类型


    /**
     * HTTP client for the related-games request, configured in the constructor and rebuilt in
     * initthetuijiandata if it is null.
     */
    private HttpUtils utils;
    private gridviewappInfosAdapter footAdapter;
    private TextView tv_shouyetitle_title;
    HDimgbean hd;
    int appnums;
    int articlesnums;
    int appnumsYester;
    int articlesnumsYester;
    int upaddCount;
    int upappCount;
    int upaddYests;
    int upappYests;
    List<AppInfo> paihangList;
    topPaihangHolder topHolder;
    smallAppHolder smallholder;
    youlikeHolder youlikehodler;
    capterHolder capterholder;
    public List<Object> allItems = new ArrayList<>();
    private String thelabel;
    public badgeNumberlistnner numberlistnner;
    public AppInfo theappInfo;
    public ItemsBean.articlesBean thebean;
    /**
     * The recommendation frame currently expanded, shared across all app rows; expanding another
     * row's frame hides this one first, so opening a new one closes the previous.
     */
    private FrameLayout zhankaiFl;// 推荐图标的父布局
    private Gson gson;
    public Context mContext;
    private LayoutInflater mInflater;
    private AlertDialog alertDialog;
    private String theurl;
    private apkInstalUtils apkutils;
    private int code;
    private String thesize;
    private String myyuyue;
    private String hitnum;
    private Intent myintent;
    private AppInfo big1;
    private AppInfo big2;
    private String[] imageStrings;
    private float mimits;
    private int theposi;
    public final CommonUtil mUtils;
    // 定义显示列表中imageview的宽高
    private final int tu_width = CommonUtil.getDimens(R.dimen.dp_140);
    private final int tu_height = CommonUtil.getDimens(R.dimen.dp_100);
    private Random random = new Random();
    /**
     * text_labels and text_label_colors are parallel five-entry arrays indexed by the same number,
     * so a label's background and text colour always come as a pair.
     */
    private int text_labels[] = {R.drawable.textbackground_game_labels, R.drawable.textbackground_game_labels2, R.drawable.textbackground_game_labels3, R
            .drawable.textbackground_game_labels4, R.drawable.textbackground_game_labels5};
    private int text_label_colors[] = {R.color.label_color1, R.color.label_color2, R.color.label_color3, R.color.label_color4, R.color.label_color5};
    private int currentType;
    /**
     * Maps an app ID to its chosen label index, so an app keeps the same label colours every time
     * its row is rebound instead of drawing a new random one.
     */
    private HashMap<Integer, Integer> labelsIds = new HashMap<>();
    private int text1;
    private int text2;
    /**
     * Set by getView to TYPE_SMALLAPPS when the convert view carries a smallAppHolder, otherwise
     * -1; the view is reused only when this equals the new row's type.
     */
    public int temp = -1;
    /**
     * Titles for the horizontal app strips; getView picks the index from the strip's position in
     * the list.
     */
    public String[] shuiptitleArray = {"精选网游", "没有网也能畅快玩", "男生精选"};
    public int shuipTitleposition = 0;


    /**
     * A null context falls back to the application context so inflation and dialogs still have
     * one; the given list is stored by reference, so later changes to it show up at the next
     * redraw.
     */
    public shouye_listview_Adapter(Context context, List<Object> allItems) {

        if (context == null) {
            mContext = App.context;
        } else {
            mContext = context;
        }
        this.allItems = allItems;

        mInflater = LayoutInflater.from(mContext);
        gson = new Gson();

        utils = new HttpUtils();
        // Connect and socket timeouts are both 5000 ms, and the cache expiry is set to zero for
        // requests made through this client.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        mUtils = new CommonUtil();
        apkutils = new apkInstalUtils();
    }


    /**
     * Only swaps the reference; the host must still call notifyDataSetChanged for rows to redraw.
     */
    public void setAllItemsData(List<Object> allItems) {
        this.allItems = allItems;
    }

    // 设置最新应用和文章的更新条数
    public void setappArticleNum(int appnums, int articlesnums, int appnumsYester, int articlesnumsYester, int upaddCount, int upappCount, int upaddYests, int upappYests) {
        // Today's and yesterday's counts of new apps, new articles and added and updated apps;
        // title rows read them only when getView next draws them.
        this.appnums = appnums;
        this.articlesnums = articlesnums;
        this.appnumsYester = appnumsYester;
        this.articlesnumsYester = articlesnumsYester;
        this.upaddCount = upaddCount;
        this.upappCount = upappCount;
        this.upappYests = upappYests;
        this.upaddYests = upaddYests;
    }

    // 设置头部广告集合
    public void setHdimg(HDimgbean hd) {
        this.hd = hd;
    }

    // 设置头部排行榜集合
    public void setpaihangList(List<AppInfo> paihangList) {
        // Shared by every TYPE_TOPBANG row; the Integer element that marks such a row carries no
        // data of its own.
        this.paihangList = paihangList;
    }

    /**
     * Must be called before rows can be tapped, since every click handler and download path calls
     * numberlistnner without checking for null.
     */
    public void setbadgeNumberlistnner(badgeNumberlistnner numberlistnner) {
        this.numberlistnner = numberlistnner;
    }


    /**
     * Host callbacks: itemclick opens an app, shownumber refreshes the download badge after a
     * download starts, clickArtle opens an article, and moreApps receives a section or strip
     * title.
     */
    public interface badgeNumberlistnner {
        // 监听点击Item事件
        public void itemclick(AppInfo theinfo);

        // 监听显示数字角标
        public void shownumber();

        //監聽點擊文章
        public void clickArtle(ItemsBean.articlesBean thearticl);

        //監聽點擊更多
        public void moreApps(String title);

    }

    // 定义当前Item的类型
    @Override
    public int getItemViewType(int position) {

        // The instanceof checks run in this order and the first match wins; for example an
        // ArrayList of AppInfo yields TYPE_YOULIKE, and Integer 3 yields TYPE_TOPBANG whatever its
        // value.
        if (position < allItems.size()) {
            if (allItems.get(position) instanceof String) {
                return TYPE_SMALLTITLE;
            } else if (allItems.get(position) instanceof AppInfo) {
                return TYPE_SMALLAPPS;
            } else if (allItems.get(position) instanceof List) {
                return TYPE_YOULIKE;
            } else if (allItems.get(position) instanceof Integer) {
                return TYPE_TOPBANG;
            } else if (allItems.get(position) instanceof ItemsBean.articlesBean) {
                return TYPE_ARTICLE;
            }
        }
        return TYPE_COUNT;
    }

    // 设置当前Itemtype的总个数
    public static int getTypeCount() {
        // Static and returns 5, the number of real row types; TYPE_COUNT is not one of them.
        return 5;
    }

    /**
     * Item總個數
     */
    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so rows are read from allItems directly, as every click
        // handler in getView does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View contentview, ViewGroup parent) {

        // Only app rows are recycled: a convert view is kept when its tag is a smallAppHolder and
        // the new row is TYPE_SMALLAPPS; any other pairing nulls it, and every other type is
        // inflated fresh below.
        currentType = getItemViewType(position);

        if ((contentview != null)) {
            if (contentview.getTag() instanceof smallAppHolder) {
                temp = TYPE_SMALLAPPS;
            } else {
                temp = -1;
            }
            // 说明当前Item的类型相同
            if (temp == currentType) {
            } else {
                contentview = null;
            }
        }

        switch (currentType) {

            case TYPE_SMALLTITLE:
                // Title rows always inflate a new view, so the click listener and skin colours are
                // set again on each bind.
                thelabel = (String) allItems.get(position);

                contentview = mInflater.inflate(R.layout.shouye_list_title, parent, false);
                View view_indicator = contentview.findViewById(R.id.view_indicator);
                tv_shouyetitle_title = (TextView) contentview.findViewById(R.id.tv_shouyetitle_title);

                // "最新手游" gets today's counts unless appnums is 0, in which case yesterday's are
                // shown; e.g. appnums 5, upaddCount 3, upappCount 7 gives "最新手游 (今日新增3款,更新7款)".
                // The test reads appnums while the text shows upaddCount and upappCount.
                if (TextUtils.equals(thelabel, "最新手游")) {

                    if (appnums == 0) {
                        thelabel += " (昨日新增" + upaddYests + "款,更新" + upappYests + "款)";
                    } else {
                        thelabel += " (今日新增" + upaddCount + "款,更新" + upappCount + "款)";
                    }
                } else if (TextUtils.equals(thelabel, "最新攻略")) {

                    // "最新攻略" switches on articlesnums itself; e.g. 0 today and 4 yesterday appends
                    // " (昨日新增4篇)", while 2 today appends " (今日新增2篇)".
                    if (articlesnums == 0) {

                        thelabel += " (昨日新增" + articlesnumsYester + "篇)";
                    } else {

                        thelabel += " (今日新增" + articlesnums + "篇)";
                    }
                }

                if (!TextUtils.isEmpty(thelabel)) {

                    tv_shouyetitle_title.setText(thelabel);
                }

// 设置皮肤信息
                if (SkinManager.isNightMode()) {
                    // Night mode gives both indicator bar and title text the night title colour;
                    // otherwise both take the current skin colour.
                    view_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
                    tv_shouyetitle_title.setTextColor(SkinManager.getNightTitleColor());
                } else {
                    view_indicator.setBackgroundColor(SkinManager.getSkinColor());
                    tv_shouyetitle_title.setTextColor(SkinManager.getSkinColor());
                }

                // 点击更多应用功能
                contentview.findViewById(R.id.ll_shouyeList_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the element as stored in allItems, not the label with the counts
                        // appended.
                        numberlistnner.moreApps((String) allItems.get(position));
                    }
                });
                break;
            case TYPE_SMALLAPPS:// 这是正常的appInfo列表
                // theappInfo is a shared field overwritten on every bind; the click handler below
                // rereads allItems by position instead of using it.
                theappInfo = (AppInfo) allItems.get(position);

                if (contentview == null) {// 创建一个View
                    contentview = mInflater.inflate(R.layout.appinfo_item, parent, false);
                    smallholder = new smallAppHolder(contentview);
                    contentview.setTag(smallholder);
                } else {// 复用一个View
                    smallholder = (smallAppHolder) contentview.getTag();
                }
                // The holder's appInfo must be updated on every bind, because the holder and its
                // click and download callbacks outlive the row they were created for.
                smallholder.setAppInfo(theappInfo);

                // The gift icon is hidden only when libaonum is exactly "0"; any other string,
                // including null, shows it.
                if (TextUtils.equals(theappInfo.libaonum, "0")) {

                    smallholder.iv_ishaveGift.setVisibility(View.GONE);
                } else {
                    smallholder.iv_ishaveGift.setVisibility(View.VISIBLE);
                }

                // 设置推荐游戏默认隐藏
                smallholder.fl_appinfos_tuijian.setVisibility(View.GONE);

                // Sets icon, name and the download button's state for this app; the recommendation
                // frame was collapsed just above, so a recycled view does not keep another app's
                // expanded grid.
                settheAppDetalsinfo(theappInfo, smallholder.iv_app_pic, smallholder.tv_app_name, smallholder.pb_appinfo_jindutiao, smallholder
                        .tv_appinfo_xiaz);
                thesize = theappInfo.softsize;
                // softsize is parsed as an integer and divided by 1024 with truncation: "20480"
                // gives "20M | " and "1500" gives "1M | ". A null or non-numeric softsize makes
                // parseInt throw.
                thesize = (Integer.parseInt(thesize) / 1024) + "M | ";
                smallholder.tv_app_size.setText(thesize);
                // AppUpCount greater than 1 labels the time "更新"; null, "0" or "1" label it "上传".
                if (theappInfo.AppUpCount != null && (Integer.parseInt(theappInfo.AppUpCount) > 1)) {
                    Mytime.showtheUploadTime(smallholder.tv_time_upload, theappInfo.getTime(), "更新");
                } else {
                    Mytime.showtheUploadTime(smallholder.tv_time_upload, theappInfo.getTime(), "上传");
                }

                smallholder.tv_app_desc.setText(theappInfo.remark);
                // The first two comma-separated pieces of labels are shown, so a labels string
                // with no comma makes index 1 throw.
                smallholder.tv_game_labels1.setText(theappInfo.labels.split(",")[0]);
                smallholder.tv_game_labels2.setText(theappInfo.labels.split(",")[1]);

                //设置标签的随机数
                if (labelsIds.containsKey(theappInfo.ID)) {
                    // A stored index is reused; a new app draws 0 to 4 and stores it under its ID.
                    text1 = labelsIds.get(theappInfo.ID);
                } else {
                    text1 = random.nextInt(5);
                    labelsIds.put(theappInfo.ID, text1);
                }

                // The second label uses a neighbouring index so the two never share a style: 0
                // gives 1, 3 gives 4, and 4 gives 3.
                if (text1 < 4) {
                    text2 = text1 + 1;
                } else {
                    text2 = text1 - 1;
                }
                // 设置游戏标签的颜色
                smallholder.tv_game_labels1.setTextColor(CommonUtil.getColor(text_label_colors[text1]));
                smallholder.tv_game_labels1.setBackground(CommonUtil.getDrawable(text_labels[text1]));

                smallholder.tv_game_labels2.setTextColor(CommonUtil.getColor(text_label_colors[text2]));
                smallholder.tv_game_labels2.setBackground(CommonUtil.getDrawable(text_labels[text2]));

                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The captured position is looked up in allItems at click time, so it
                        // reads whatever the list holds then.
                        numberlistnner.itemclick((AppInfo) allItems.get(position));
                    }
                });

                break;
            case TYPE_YOULIKE:

                // Strip title by position: below 10 uses index 0, 10 through 18 index 1, above 18
                // index 2; e.g. a strip at position 12 is titled "没有网也能畅快玩".
                if (position < 10) {

                    shuipTitleposition = 0;
                } else if (position > 18) {

                    shuipTitleposition = 2;
                } else {

                    shuipTitleposition = 1;
                }
                contentview = mInflater.inflate(R.layout.shouye_youlike_item, parent, false);
                youlikehodler = new youlikeHolder(contentview);

                youlikehodler.setAppListInfo((List<AppInfo>) allItems.get(position));
                youlikehodler.tv_shouye_youlike.setText(shuiptitleArray[shuipTitleposition]);
                // Captured in a final local so the click sends the title this row was drawn with,
                // not whatever shuipTitleposition holds after later binds.
                final String stripTitle = shuiptitleArray[shuipTitleposition];

                youlikehodler.ll_shouye_youlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numberlistnner.moreApps(stripTitle);

                    }
                });

                break;
            case TYPE_TOPBANG:
                // Inflated with a new holder on each bind and always fed paihangList from
                // setpaihangList.
                contentview = mInflater.inflate(R.layout.shouye_youlike_item2, parent, false);
                topHolder = new topPaihangHolder(contentview);
                topHolder.setThedata(paihangList);
                break;

            case TYPE_ARTICLE:

                thebean = (ItemsBean.articlesBean) allItems.get(position);

                contentview = mInflater.inflate(R.layout.shouye_list_article, parent, false);
                capterholder = new capterHolder(contentview);

                // The article image is loaded scaled to tu_width by tu_height; hits goes to
                // setText as a String.
                theurl = thebean.pic;
                mUtils.setchicunPicasoImage(mContext, capterholder.iv_shouyeList_pic, theurl, tu_width, tu_height);

                capterholder.tv_shouyelist_title.setText(thebean.title);
                capterholder.tv_shouyeList_cishu.setText(thebean.hits);
                // An empty suffix shows the time alone, unlike the "更新" or "上传" used for app rows.
                Mytime.showtheUploadTime(capterholder.tv_shouyeList_time, thebean.time, "");

                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numberlistnner.clickArtle((ItemsBean.articlesBean) allItems.get(position));
                    }
                });

                break;
        }

        return contentview;
    }

    /**
     * Like the other field initialisers, computed when the adapter is constructed, before the
     * constructor body runs.
     */
    private final int imageDimens = CommonUtil.getDimens(R.dimen.dp_60);

    // 初始化appinfo信息
    private void settheAppDetalsinfo(AppInfo info, ImageView images_appicon, TextView images_titleinfo, ProgressBar pb_images_jindutiao, TextView
            tv_images_xiaz) {
        CommonUtil.setthePicasoImage(mContext, images_appicon, info.getImage(), 12, imageDimens, imageDimens);
        images_titleinfo.setText(info.appname);
        // Installed apps get a full bar in the open style with "打开". Otherwise the bar is full in
        // a download style chosen by night mode, a changed skin or the default, and any matching
        // download record then overrides it.
        if (apkutils.isAppInstalled(App.context, info.packageName)) {
            pb_images_jindutiao.setProgress(100);
            pb_images_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
            tv_images_xiaz.setText("打开");
            tv_images_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
        } else {
            pb_images_jindutiao.setProgress(100);
            if (SkinManager.isNightMode()) {// 设置黑夜模式
                pb_images_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
            } else if (SkinManager.isChangeSkin()) {
                SkinManager.setProgressDrawable(mContext, pb_images_jindutiao);
            } else {
                pb_images_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
            }
            tv_images_xiaz.setText("下载");
            tv_images_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));

            // 获取DownloadInfo
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(info.getID());
            if (downloadInfo != null) {
                // The IDs are compared again so only a record for this very app refreshes the bar
                // and text.
                if (downloadInfo.getId() == info.getID()) {
                    DownloadManager.getInstance().refreshDownloadState(info, downloadInfo, pb_images_jindutiao, tv_images_xiaz);
                }
            }
        }
    }

    /**
     * 点击具体的动作
     *
     * @param downloadInfo
     * @param theappInfo
     * @param tv_images_xiaz
     */
    public void theclickapp(DownloadInfo downloadInfo, AppInfo theappInfo, TextView tv_images_xiaz) {
        // 点击"获取"
        if (apkutils.isAppInstalled(App.context, theappInfo.packageName)) {
            // Branch order matters: an installed app is launched even if a download record exists,
            // and only with no record does a fresh download start.
            apkutils.doStartApplicationWithPackageName(mContext, theappInfo.packageName);
        } else if (downloadInfo == null) {
            // onley3G is called anew for each comparison. A result of 1 shows the mobile-data
            // dialog as type 0, 0 shows failDialog, and any other value downloads at once,
            // recolours the button text and asks the host to refresh the badge.
            if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                showdilog(mContext, 0, theappInfo, tv_images_xiaz);
            } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                NetStateAndFailDialog.failDialog(mContext);
            } else {
                //改变末尾的下载为下载中
                tv_images_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                DownloadManager.getInstance().download(theappInfo);
                numberlistnner.shownumber();
            }
        } else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
            // A tap on a running download pauses it; a finished one is handed to installApk.
            DownloadManager.getInstance().pause(theappInfo.getID());
        } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
            DownloadManager.getInstance().installApk(theappInfo.getID());
        } else {
            // Any other recorded state resumes through download behind the same network check,
            // using dialog type 1, which leaves the text colour and badge alone.
            if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                showdilog(mContext, 1, theappInfo, tv_images_xiaz);
            } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                NetStateAndFailDialog.failDialog(mContext);
            } else {
                DownloadManager.getInstance().download(theappInfo);
            }
        }
    }

    private void initthetuijiandata(int code, final FrameLayout fl_appinfos_tuijian, final LinearLayout ll_myappinfos_pro, final GridView
            gv_appinfos_tuijian) {
        // The app ID goes in as the id query parameter; this local theurl shadows the field of the
        // same name.
        String theurl = "http://api.example/app_api.asp?t=appinfo&id=" + code;

        // Rebuilds the client with the constructor's settings if either reference has been
        // cleared.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failure hides the whole expanded frame and shows a toast that there are no
                // recommendations.
                arg0.printStackTrace();
                // 失败 隐藏当前View
                fl_appinfos_tuijian.setVisibility(View.GONE);
                MyToast.safeShow(mContext, "暂无推荐游戏", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String reslut = arg0.result;
                GameDetail_RelateGame bean = null;
                try {
                    // A JSON parse failure leaves bean null, which is then handled the same as too
                    // few results.
                    bean = gson.fromJson(reslut, GameDetail_RelateGame.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // At least four related apps are needed: three results hide the frame with a
                // toast, while ten show only the first four.
                if (bean == null || bean.getAppList() == null || bean.getAppList().size() < 4) {
                    fl_appinfos_tuijian.setVisibility(View.GONE);
                    MyToast.safeShow(mContext, "暂无推荐游戏", Toast.LENGTH_SHORT);
                } else {
                    // subList(0, 4) is a view over the parsed list's first four entries, which
                    // footAdapter then exposes as titleList.
                    footAdapter = new gridviewappInfosAdapter(mContext, bean.getAppList().subList(0, 4));

                    // Grid taps reach the host as ordinary app clicks, looked up in footAdapter's
                    // titleList by position.
                    gv_appinfos_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            numberlistnner.itemclick(footAdapter.titleList.get(position));
                        }
                    });

                    // Downloads started from the grid refresh the same host badge as downloads
                    // from the list.
                    footAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                        @Override
                        public void shownumber() {
                            numberlistnner.shownumber();
                        }
                    });

                    gv_appinfos_tuijian.setAdapter(footAdapter);
                    // The loading layout is hidden only on success; on failure the whole frame is
                    // hidden instead.
                    ll_myappinfos_pro.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示弹窗,提醒用户是否下载
     *
     * @param mContext
     * @param type
     */
    public void showdilog(Context mContext, int type, final AppInfo theappInfo, final TextView tv_images_xiaz) {
        // type 0 is a first download from an idle button, type 1 a resumed one; both warn about
        // mobile data and block until a button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.download_delete_showdialog, null);

        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);

        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");

        tv_delete_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The listeners read alertDialog when clicked, by which time builder.show() at the
                // end of this method has assigned it.
                alertDialog.dismiss();
            }
        });

        tv_delete_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // Confirming starts the download; type 0 also recolours the button text and
                // refreshes the badge, as the direct path in theclickapp does.
                DownloadManager.getInstance().download(theappInfo);
                if (type == 0) {//改变末尾的下载为下载中
                    tv_images_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                    numberlistnner.shownumber();
                }
            }
        });

        builder.setView(theview);
        // Not cancelable, so back or an outside tap does not close it; only the two buttons
        // dismiss it.
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    /**
     * One holder per inflated app row, reused with the view. It registers with DownloadManager
     * together with its row view, then updates its bar and text for whichever app is bound when an
     * event arrives.
     */
    class smallAppHolder implements DownloadManager.DownloadObserver {

        public ImageView iv_app_pic;
        public TextView tv_app_name, tv_app_size, tv_app_desc;
        public RelativeLayout rl_appinfo_jindu;
        public ProgressBar pb_appinfo_jindutiao;
        public TextView tv_appinfo_xiaz;
        AppInfo appInfo;
        public ImageView iv_ishaveGift;
        private final FrameLayout fl_appinfos_tuijian;
        private final LinearLayout ll_myappinfos_pro;
        private final GridView gv_appinfos_tuijian;
        private final LinearLayout ll_click_tuijian;
        private final TextView tv_appinfos_textname;
        private final TextView tv_time_upload;
        private final TextView tv_game_labels1;
        private final TextView tv_game_labels2;


        public smallAppHolder(View contentView) {

            iv_app_pic = (ImageView) contentView.findViewById(R.id.iv_app_pic);
            tv_app_name = (TextView) contentView.findViewById(R.id.tv_app_name);
            tv_app_size = (TextView) contentView.findViewById(R.id.tv_app_size);
            tv_app_desc = (TextView) contentView.findViewById(R.id.tv_app_desc);
            iv_ishaveGift = (ImageView) contentView.findViewById(R.id.iv_ishaveGift);
            rl_appinfo_jindu = (RelativeLayout) contentView.findViewById(R.id.rl_appinfo_jindu);
            pb_appinfo_jindutiao = (ProgressBar) contentView.findViewById(R.id.pb_appinfo_jindutiao);
            tv_appinfo_xiaz = (TextView) contentView.findViewById(R.id.tv_appinfo_xiaz);
            // When App.isBaidu is set the whole progress area is hidden, so its click handler
            // below cannot be reached from this row.
            if (App.isBaidu) {
                rl_appinfo_jindu.setVisibility(View.GONE);// 百度渠道 隐藏
            }

            fl_appinfos_tuijian = (FrameLayout) contentView.findViewById(R.id.fl_appinfos_tuijian);
            ll_myappinfos_pro = (LinearLayout) contentView.findViewById(R.id.ll_myappinfos_pro);
            gv_appinfos_tuijian = (GridView) contentView.findViewById(R.id.gv_appinfos_tuijian);
            ll_click_tuijian = (LinearLayout) contentView.findViewById(R.id.ll_click_tuijian);
            tv_appinfos_textname = (TextView) contentView.findViewById(R.id.tv_appinfos_textname);
            tv_time_upload = (TextView) contentView.findViewById(R.id.tv_time_upload);

            tv_game_labels1 = (TextView) contentView.findViewById(R.id.tv_game_labels1);
            tv_game_labels2 = (TextView) contentView.findViewById(R.id.tv_game_labels2);

            // 注册监听
            DownloadManager.getInstance().registerDownloadObserver(contentView, this);

            // 点击进度区动作
            rl_appinfo_jindu.setOnClickListener(new View.OnClickListener() {
                // Refetched at the start of every tap, using the app bound at that moment.
                private DownloadInfo downloadInfo;

                @Override
                public void onClick(View v) {

                    // 获取下载信息
                    downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());

                    // An installed app is launched; without a download record the row also expands
                    // its recommendation frame before starting the download.
                    if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
                        apkutils.doStartApplicationWithPackageName(mContext, appInfo.packageName);
                    } else if (downloadInfo == null) {

                        // Collapses whichever frame was open before and records this row's frame
                        // as the open one.
                        if (zhankaiFl != null) {
                            zhankaiFl.setVisibility(View.GONE);
                        }
                        zhankaiFl = fl_appinfos_tuijian;
                        fl_appinfos_tuijian.setVisibility(View.VISIBLE);

                        // The related-games request runs alongside the download decision below;
                        // its callback fills the grid or hides the frame.
                        initthetuijiandata(appInfo.getID(), fl_appinfos_tuijian, ll_myappinfos_pro, gv_appinfos_tuijian);
                        tv_appinfos_textname.setText(appInfo.appname);
                        // Tapping the frame's header opens the bound app's detail through the
                        // host.
                        ll_click_tuijian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                numberlistnner.itemclick(appInfo);
                            }
                        });

                        // 点击"获取"
                        if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                            // Same network gate as theclickapp: 1 shows the type 0 dialog, 0 the
                            // failure dialog, any other value downloads directly.
                            showdilog(mContext, 0, appInfo, tv_appinfo_xiaz);
                        } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {

                            NetStateAndFailDialog.failDialog(mContext);
                        } else {
                            tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                            DownloadManager.getInstance().download(appInfo);
                            numberlistnner.shownumber();
                        }

                    } else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
                        // Pause, install and resume follow the same order and rules as
                        // theclickapp.
                        DownloadManager.getInstance().pause(appInfo.getID());
                    } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        DownloadManager.getInstance().installApk(appInfo.getID());
                    } else {
                        if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                            showdilog(mContext, 1, appInfo, tv_appinfo_xiaz);
                        } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {

                            NetStateAndFailDialog.failDialog(mContext);
                        } else {
                            DownloadManager.getInstance().download(appInfo);
                        }
                    }
                }
            });
        }

        /**
         * Called on every bind, before any tap or download event can refer to the new app.
         */
        public void setAppInfo(AppInfo info) {
            this.appInfo = info;
        }

        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            // Passes the currently bound app; refreshDownloadState receives both records and
            // updates the bar and text.
            DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, pb_appinfo_jindutiao, tv_appinfo_xiaz);
        }

        @Override
        public void onDownloadProgressChange(DownloadInfo downloadInfo) {
            // Events for any download reach every registered holder, so only the one bound to the
            // same app ID updates its views.
            if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {

                // Percentage of bytes received; e.g. 512 of 2048 gives 25.0, shown as "25%" and
                // bar progress 25.
                float progress = downloadInfo.getCurrentLength() * 100.0f / downloadInfo.getSize();

                // A finished download shows a full bar and the downloaded string instead of a
                // percentage.
                if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {

                    pb_appinfo_jindutiao.setProgress(100);
                    tv_appinfo_xiaz.setText(R.string.app_state_downloaded);
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                } else {

                    pb_appinfo_jindutiao.setProgress((int) progress);
                    tv_appinfo_xiaz.setText((int) progress + "%");
                }
            }
        }
    }

    /**
     * Holds one horizontal strip of apps; getView builds a new holder for every strip row.
     */
    class youlikeHolder {
        private myRecyclerView rl_shouye_theitem;
        private RecyclerView.LayoutManager mLayoutManager;
        private shouyeShuipItemAdapter xinpingAdapter;

        private LinearLayout ll_shouye_youlike;
        private View view_guess_like_indicator;
        private TextView tv_shouye_youlike;

        public youlikeHolder(View contentView) {
            rl_shouye_theitem = (myRecyclerView) contentView.findViewById(R.id.rl_shouye_theitem);
            // Horizontal linear layout, so the strip scrolls sideways inside the vertical list.
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rl_shouye_theitem.setLayoutManager(mLayoutManager);

            ll_shouye_youlike = (LinearLayout) contentView.findViewById(R.id.ll_shouye_youlike);
            tv_shouye_youlike = (TextView) contentView.findViewById(R.id.tv_shouye_youlike);
            view_guess_like_indicator = contentView.findViewById(R.id.view_guess_like_indicator);
            // 设置皮肤信息
            if (SkinManager.isNightMode()) {
                // The strip's indicator follows the same night-or-skin colour rule as the title
                // rows.
                view_guess_like_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
            } else {
                view_guess_like_indicator.setBackgroundColor(SkinManager.getSkinColor());
            }
        }

        public void setAppListInfo(List<AppInfo> applist) {
            // The first call creates the adapter and wires taps to the host; later calls reuse it
            // by swapping in the new list.
            if (xinpingAdapter == null) {
                xinpingAdapter = new shouyeShuipItemAdapter(mContext, applist);
                //设置监听
                xinpingAdapter.setOnItemClickListener(new shouyeShuipItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the adapter's dataList at tap time, so it follows any list swapped
                        // in later.
                        numberlistnner.itemclick(xinpingAdapter.dataList.get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                rl_shouye_theitem.setAdapter(xinpingAdapter);
            } else {
// 没必要每次都New一个adapter,节省内存
                xinpingAdapter.dataList.clear();
                // The old list is emptied before the reference is replaced and the strip redrawn.
                xinpingAdapter.dataList = applist;
                xinpingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the ranking strip; its header link always asks the host for "更多榜单".
     */
    class topPaihangHolder {
        private myRecyclerView rl_header_bangdan;
        private RecyclerView.LayoutManager mLayoutManager;
        private shouyetopbangAdapter shouyebBangadpter;

        public topPaihangHolder(View contentView) {
            rl_header_bangdan = (myRecyclerView) contentView.findViewById(R.id.rl_header_bangdan);
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rl_header_bangdan.setLayoutManager(mLayoutManager);
            // The title sent is fixed, not taken from allItems.
            contentView.findViewById(R.id.ll_header_moretopbang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberlistnner.moreApps("更多榜单");
                }
            });
        }

        public void setThedata(List<AppInfo> applist) {
            if (shouyebBangadpter == null) {
                shouyebBangadpter = new shouyetopbangAdapter(mContext, applist);
                shouyebBangadpter.setOnItemClickListener(new shouyetopbangAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Looks up the applist given to the first call, captured when the listener
                        // was created.
                        numberlistnner.itemclick(applist.get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                rl_header_bangdan.setAdapter(shouyebBangadpter);
            } else {
                // Later calls only swap the adapter's list and redraw it.
                shouyebBangadpter.dataList = applist;
                shouyebBangadpter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds an article row's views; built fresh on each bind, since article views are never
     * recycled.
     */
    class capterHolder {

        public ImageView iv_shouyeList_pic;

        public TextView tv_shouyelist_title, tv_shouyeList_time, tv_shouyeList_cishu;

        public capterHolder(View articlview) {
            iv_shouyeList_pic = (ImageView) articlview.findViewById(R.id.iv_shouyeList_pic);
            tv_shouyelist_title = (TextView) articlview.findViewById(R.id.tv_shouyelist_title);
            tv_shouyeList_time = (TextView) articlview.findViewById(R.id.tv_shouyeList_time);
            tv_shouyeList_cishu = (TextView) articlview.findViewById(R.id.tv_shouyeList_cishu);
        }
    }

}
