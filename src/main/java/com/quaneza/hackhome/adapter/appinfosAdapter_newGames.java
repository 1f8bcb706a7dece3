/*
 * Drives a list of new games from one mixed list in which String entries are date headers and
 * AppInfo entries are game rows. Header rows show each date's added and updated counts from the
 * two maps and report taps through OntitleClicklistnner. Game rows bind through a reusable holder
 * that also listens to DownloadManager for state and progress changes. Tapping a row's download
 * area opens, pauses, installs or starts a download depending on install and download state, and a
 * first download also expands a recommendation grid fetched over HTTP. The listener must be set
 * before headers are tapped or downloads start, because it is called without a null check.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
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

import java.util.HashMap;
import java.util.List;

/**
 * @describe: 新游列表的适配器, 包含日期标题条目和游戏条目
 */
public class appinfosAdapter_newGames extends BaseAdapter {
    /**
     * View type for AppInfo rows; the title type is 0, matching getViewTypeCount() of 2.
     */
    private static final int APPS = 1;
    private static final int APPSTITLE = 0 ;
    public  HttpUtils utils;
    /**
     * Per-date counts keyed by the same header strings stored in allItems; the constructor
     * replaces these instances with the caller's maps.
     */
    public HashMap<String, String> addcountMap = new HashMap<String, String>();
    public   HashMap<String, String> upcountMap = new HashMap<String, String>();
    public  Gson gson;
    /**
     * Holder of the row bound most recently; getView overwrites it on every app row, so it only
     * means something during that call.
     */
    appinfosHolder holder;

    public  String thesize;
    private AlertDialog alertDialog;
    public  String theurl;
    private String hitnum;
    /** 当前展开的推荐区域*/
    private FrameLayout zhankaiFl;
    private Intent myintent;
    private String thettex;
    public CommonUtil mconUtils;
    private gridviewappInfosAdapter footAdapter;
    /**
     * Scratch value for getView: APPS when the recycled view carries an appinfosHolder tag, -1
     * otherwise.
     */
    int temp = -1;
    OntitleClicklistnner clicklistnner;
    private TextView tv_danjiwangyou_title;
    public LayoutInflater mInflater;
    public List<Object> allItems;
    private String newGamedate;
    private int contentType;
    private Context mContext;
    private AppInfo appInfo;
    private final apkInstalUtils apkutils;
    /**
     * Icon edge in pixels from dp_60, passed as both width and height when loading row images.
     */
    private int witthDimens;

    /**
     * A null context falls back to App.context, so inflation, resources and dialogs use the
     * application context in that case.
     */
    public appinfosAdapter_newGames(Context context, List<Object> allItems, HashMap<String, String> addcountMap, HashMap<String, String> upcountMap) {
        if (context == null) {
            this.mContext = App.context;
        } else {
            this.mContext = context;
        }
        this.addcountMap = addcountMap;
        this.upcountMap = upcountMap;
        this.allItems = allItems;
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
        /** 把布局文件转换成View对象 */
        mInflater = LayoutInflater.from(mContext);
        mconUtils = new CommonUtil();
        gson = new Gson();
        utils = new HttpUtils();
        // Connect and socket timeouts of 5000 ms each and a cache expiry of 0 apply to every
        // recommendation request this adapter sends.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);// 设置缓存
        apkutils = new apkInstalUtils();
    }


    /**
     * Must be called before any header tap or download click, since clickTitle and shownumber are
     * invoked without null checks.
     */
    public void setOntitleClicklistnner(OntitleClicklistnner clicklistnner) {
        this.clicklistnner = clicklistnner;
    }
    /**
     * clickTitle receives the header string of the tapped date; shownumber is fired after a
     * download is started from a row, a dialog or the recommendation grid.
     */
    public interface OntitleClicklistnner {
        void clickTitle(String date);
        void shownumber();
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * String entries map to the title type and AppInfo entries to APPS; a position past the end or
     * any other object yields 6.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < this.allItems.size()) {
            if (this.allItems.get(position) instanceof String) {
                return APPSTITLE;
            } else if (this.allItems.get(position) instanceof AppInfo) {
                return APPS;
            }
        }
        return 6;
    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    /**
     * Items are read from allItems directly; this returns null for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        contentType = getItemViewType(position);
        // 只有缓存的View类型与当前条目一致时才复用
        if (convertView != null) {
            // Header views carry no tag, so a recycled header maps to -1 and never matches; header
            // rows are therefore always inflated fresh, and app rows reuse only views that hold an
            // appinfosHolder.
            if (convertView.getTag() instanceof appinfosHolder) {
                temp = APPS;
            } else {
                temp = -1;
            }
            if (temp != contentType) {
                convertView = null;
            }
        }
        switch (contentType) {
            case APPSTITLE:
                newGamedate = (String) this.allItems.get(position);
                // Inflated on every call, even if a convertView survived the check above.
                convertView = mInflater.inflate(R.layout.newgames5_title, parent, false);
                View view_line = convertView.findViewById(R.id.view_line) ;
                View view_indicator = convertView.findViewById(R.id.view_indicator) ;
                tv_danjiwangyou_title = (TextView) convertView.findViewById(R.id.tv_newgames5_title);
                TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                ImageView iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator) ;

                // Only a header at position 0 whose string equals today's value from Mytime gets
                // the "today" wording; a header for today at any other position uses the general
                // format.
                if(position == 0 && TextUtils.equals(Mytime.getStringToday2(),newGamedate)){
                    thettex = "今日新游 ( 新增" + addcountMap.get(newGamedate) + "款,更新" + upcountMap.get(newGamedate) + "款 )";
                     tv_danjiwangyou_title.setText(thettex);
                }else{
                    // substring(5) drops the first five characters of the header string; a missing
                    // key in either map is concatenated as the text "null".
                    thettex = newGamedate.substring(5) + " ( 新增上传" + addcountMap.get(newGamedate) + "款,更新" + upcountMap.get(newGamedate) + "款 )";
                    tv_danjiwangyou_title.setText(thettex);
                }

                // Night mode tints the title, total, line, indicator and arrow with night colors,
                // while the skin branch leaves view_line untouched.
                if(SkinManager.isNightMode()){
                    tv_danjiwangyou_title.setTextColor(SkinManager.getNightTitleColor());
                    tv_total.setTextColor(SkinManager.getNightTitleColor());
                    view_line.setBackgroundColor(SkinManager.getNightActionBarColor()) ;
                    view_indicator.setBackgroundColor(SkinManager.getNightTitleColor()) ;
                    iv_indicator.setImageBitmap(BitmapChangeUtil.getAlphaBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.wode_jiantou3),SkinManager.getNightTitleColor()));

                }else {
                    tv_danjiwangyou_title.setTextColor(SkinManager.getSkinColor());
                    tv_total.setTextColor(SkinManager.getSkinColor());
                    view_indicator.setBackgroundColor(SkinManager.getSkinColor()) ;//皮肤色
                    iv_indicator.setImageBitmap(BitmapChangeUtil.getAlphaBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.wode_jiantou3),SkinManager.getSkinColor()));
                }

                // The listener reads allItems at click time, so it reports whatever string sits at
                // that position then.
                convertView.findViewById(R.id.ll_newgames5_biaoti).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicklistnner.clickTitle((String) allItems.get(position));
                    }
                });
                break;
            case APPS:
                appInfo = (AppInfo) allItems.get(position);
                // A null convertView here means either nothing was recycled or the recycled view
                // was discarded above for a type mismatch.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.appinfo_item, parent, false);
                    holder = new appinfosHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (appinfosHolder) convertView.getTag();
                }
                // The holder's click listener is created once in its constructor, so it reads this
                // appInfo field at tap time; rebinding it here keeps taps on recycled rows
                // pointing at the current game.
                holder.setAppInfo(appInfo);
                theurl = appInfo.image;

                hitnum = appInfo.hits;
                // With no download URL the player count is omitted entirely; otherwise a count
                // longer than four digits is shown in units of ten thousand by dropping the last
                // four digits, e.g. "123456" becomes " | 12万人在玩" and "850" becomes " | 850人在玩".
                if (TextUtils.isEmpty(appInfo.downurl)) {
                    hitnum = "";
                } else {
                    if (hitnum.length() > 4) {
                        hitnum = " | " + hitnum.substring(0, hitnum.length() - 4) + "万人在玩";
                    } else {
                        hitnum = " | " + hitnum + "人在玩";
                    }
                }
                // softsize is parsed as an integer and divided by 1024 with integer division, e.g.
                // "20480" gives "20M"; a non-numeric value throws NumberFormatException out of
                // getView.
                thesize = Integer.parseInt(appInfo.softsize) / 1024 + "M" + hitnum;
                CommonUtil.setthePicasoImage(this.mContext,
                        holder.iv_app_pic,theurl, 12, witthDimens, witthDimens);

                // Only the exact string "0" hides the gift icon; any other value, including null,
                // shows it.
                if (TextUtils.equals(appInfo.libaonum, "0")) {
                    holder.iv_ishaveGift.setVisibility(View.GONE);
                } else {
                    holder.iv_ishaveGift.setVisibility(View.VISIBLE);
                }
                holder.tv_app_name.setText(appInfo.appname);
                holder.tv_app_size.setText(thesize);
                // An update count above 1 labels the time as an update, otherwise as an upload; a
                // null count takes the upload label without parsing.
                if (appInfo.AppUpCount != null && Integer.parseInt(appInfo.AppUpCount) > 1) {
                    Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "更新");
                } else {
                    Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "上传");
                }
                holder.tv_app_desc.setText(appInfo.remark);

                // Installed games get a full bar and the open label; the recommendation frame is
                // hidden in both branches so a recycled row never shows another game's expanded
                // grid.
                if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
                    holder.fl_appinfos_tuijian.setVisibility(View.GONE);
                    holder.pb_appinfo_jindutiao.setProgress(100);
                    holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
                    holder.tv_appinfo_xiaz.setText("打开");
                    holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                } else {//没有安装这个应用
                    // The progress drawable comes from night mode first, then from a custom skin
                    // color with "AA" alpha, then from the default drawable.
                    holder.fl_appinfos_tuijian.setVisibility(View.GONE);
                    if(SkinManager.isNightMode()){
                        holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                    }else{
                        if(SkinManager.isChangeSkin()){
                            BitmapChangeUtil.setProgressBg(mContext,holder.pb_appinfo_jindutiao,SkinManager.getSkinColor(),SkinManager.getAlphSkinColor("AA"));
                        }else{
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                        }
                    }
                    holder.pb_appinfo_jindutiao.setProgress(100);
                    holder.tv_appinfo_xiaz.setText("下载");
                    holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                    // A full bar with the download label is the default; an existing download
                    // record for this ID lets DownloadManager redraw the bar and label for its
                    // real state.
                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID()) ;
                    if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
                        DownloadManager.getInstance().refreshDownloadState(appInfo,downloadInfo,holder.pb_appinfo_jindutiao,holder.tv_appinfo_xiaz) ;
                    }
                }

                break;

        }//end:switch
        return convertView;
    }


    /**
     * Binds one app row's views and acts as that row's download observer; it lives as long as the
     * recycled view that carries it as a tag.
     */
    class appinfosHolder implements DownloadManager.DownloadObserver {
        public LinearLayout ll_click_tuijian;
        public ImageView iv_app_pic;
        public TextView tv_app_name;
        public TextView tv_app_size;
        public TextView tv_app_desc;
        public ImageView iv_ishaveGift;
        public TextView tv_time_upload;
        public RelativeLayout rl_appinfo_jindu;
        public ProgressBar pb_appinfo_jindutiao;
        public TextView tv_appinfo_xiaz;
        public RelativeLayout rl_appinfo_yuyue;
        public FrameLayout fl_appinfos_tuijian;
        public LinearLayout  ll_myappinfos_pro;
        public GridView gv_appinfos_tuijian;
        public TextView tv_appinfos_textname;
        private final ImageView iv_thepaiming;
        private final TextView tv_thepaiming;
        /**
         * Set by setAppInfo from getView on each bind; it is null until the first bind.
         */
        AppInfo appInfo;

        public  appinfosHolder(View v) {
            ll_click_tuijian = (LinearLayout) v.findViewById(R.id.ll_click_tuijian);
            iv_app_pic = (ImageView) v.findViewById(R.id.iv_app_pic);
            tv_app_name = (TextView) v.findViewById(R.id.tv_app_name);
            tv_app_size = (TextView) v.findViewById(R.id.tv_app_size);
            tv_app_desc = (TextView) v.findViewById(R.id.tv_app_desc);
            iv_ishaveGift = (ImageView) v.findViewById(R.id.iv_ishaveGift);
            tv_time_upload = (TextView) v.findViewById(R.id.tv_time_upload);
            iv_thepaiming = (ImageView) v.findViewById(R.id.iv_thepaiming) ;
            tv_thepaiming = (TextView) v.findViewById(R.id.tv_thepaiming) ;
            rl_appinfo_jindu = (RelativeLayout) v.findViewById(R.id.rl_appinfo_jindu);
            pb_appinfo_jindutiao = (ProgressBar) v.findViewById(R.id.pb_appinfo_jindutiao);
            tv_appinfo_xiaz = (TextView) v.findViewById(R.id.tv_appinfo_xiaz);
            rl_appinfo_yuyue = (RelativeLayout) v.findViewById(R.id.rl_appinfo_yuyue);
            fl_appinfos_tuijian = (FrameLayout) v.findViewById(R.id.fl_appinfos_tuijian);
            ll_myappinfos_pro = (LinearLayout) v.findViewById(R.id.ll_myappinfos_pro);
            gv_appinfos_tuijian = (GridView) v.findViewById(R.id.gv_appinfos_tuijian);
            tv_appinfos_textname = (TextView) v.findViewById(R.id.tv_appinfos_textname);
            // Every inflated app row registers itself while it is in a window, so each holder
            // receives events for all downloads and must filter by ID before touching its views.
            DownloadManager.getInstance().registerDownloadObserver(v, this);

            // Decision order on tap: an installed game is launched; otherwise the download record
            // decides, where no record starts a new download, a running one is paused, a finished
            // one is installed, and any other state is resumed after the network check.
            rl_appinfo_jindu.setOnClickListener(new View.OnClickListener() {
                private DownloadInfo downloadInfo;

                @Override
                public void onClick(View v) {
                    // Looked up fresh at each tap, so the branch reflects the current download
                    // state, not the state at bind time.
                    downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());
                    if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
                        apkutils.doStartApplicationWithPackageName(mContext, appInfo.packageName);
                    }else{//没有安装这个应用
                        if (downloadInfo == null) {
                            // zhankaiFl is shared by all rows, so collapsing the previous one
                            // first keeps at most one recommendation frame expanded.
                            if (zhankaiFl != null) {
                                zhankaiFl.setVisibility(View.GONE);
                            }
                            zhankaiFl = fl_appinfos_tuijian;
                            fl_appinfos_tuijian.setVisibility(View.VISIBLE);
                            //显示推荐的东西
                            initthetuijiandata(appInfo.getID(), fl_appinfos_tuijian,  ll_myappinfos_pro, gv_appinfos_tuijian);
                            tv_appinfos_textname.setText(appInfo.appname);
                            ll_click_tuijian.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myintent = new Intent(mContext, GameDowndetailActivity.class);
                                    myintent.putExtra("id", appInfo.getID());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appinfo", appInfo);
                                    myintent.putExtras(bundle);
                                    mContext.startActivity(myintent);
                                }
                            });

                            // 处理点击的事件
                            if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                // Result 1 asks for confirmation through the mobile-data dialog
                                // with state 0, result 0 shows the failure dialog, and any other
                                // result downloads at once.
                                showdilog(mContext, 0, appInfo, tv_appinfo_xiaz);
                            } else {
                                if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                    NetStateAndFailDialog.failDialog(mContext);
                                } else {
                                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                    DownloadManager.getInstance().download(appInfo);
                                    // Only a new download recolors the label and calls shownumber;
                                    // the resume branch below does neither.
                                    clicklistnner.shownumber();
                                }
                            }
                        } else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {//正在下载
                            // A running download is paused by ID; a second tap then falls into the
                            // resume branch because the state is no longer downloading or
                            // finished.
                            DownloadManager.getInstance().pause(appInfo.getID());
                        } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {//下载完成
                            DownloadManager.getInstance().installApk(appInfo.getID());
                        } else {
                            // Same network check as above, but the dialog gets state 1 so
                            // confirming only resumes the download.
                            if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                showdilog(mContext, 1, appInfo, tv_appinfo_xiaz);
                            } else {
                                if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                    NetStateAndFailDialog.failDialog(mContext);
                                } else {
                                    DownloadManager.getInstance().download(appInfo);
                                }
                            }

                        }
                    }

                }
            });

        }

        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            // No ID check is made here; the holder's current appInfo is passed along with the
            // changed download.
            DownloadManager.getInstance().refreshDownloadState(appInfo,downloadInfo,pb_appinfo_jindutiao,tv_appinfo_xiaz) ;
        }

        @Override
        public void onDownloadProgressChange(DownloadInfo downloadInfo) {
            // Progress events for other games are ignored, as is any event before the first bind.
            if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {
                // Percentage of bytes received, e.g. 512 of 2048 gives 25.0, shown as "25%"; a
                // finished state instead shows a full bar and the downloaded label.
                float percent = downloadInfo.getCurrentLength() * 100.0f / downloadInfo.getSize();
                if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                    pb_appinfo_jindutiao.setProgress(100);
                    tv_appinfo_xiaz.setText(R.string.app_state_downloaded);
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                } else {
                    pb_appinfo_jindutiao.setProgress((int) percent);
                    tv_appinfo_xiaz.setText(((int) percent) + "%");
                }
            }
        }

        /**
         * Must be called on every bind before any click or download event, since both the click
         * listener and the observer read this field.
         */
        public  void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }

    /** 加载并显示推荐游戏 */
    private void initthetuijiandata(int appid, final FrameLayout fl_appinfos_tuijian,
                                    final LinearLayout ll_myappinfos_pro,
                                    final GridView gv_appinfos_tuijian) {
        // The request is keyed only by the game ID appended as a query value.
        String tuijianUrl = "http://recommend.example/app_api.asp?t=appinfo&id=" + appid;
        // utils and gson are public fields, so they are rebuilt with the constructor's settings if
        // they were cleared.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);// 设置缓存
        }
        // The callbacks touch the views passed in, not the holder, so they fill whichever frame
        // was expanded when the request was sent.
        utils.send(HttpRequest.HttpMethod.GET, tuijianUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request collapses the frame and shows the "no recommendations" toast.
                error.printStackTrace();
                fl_appinfos_tuijian.setVisibility(View.GONE);
                MyToast.safeShow(mContext, "暂无推荐游戏", 0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                GameDetail_RelateGame bean = null;
                // A JSON syntax error leaves bean null, which falls into the same collapse and
                // toast as a short list.
                try {
                    bean = gson.fromJson(theResult, GameDetail_RelateGame.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                /** 推荐游戏少于4个时不显示推荐区域 */
                if (bean != null && bean.getAppList() != null && bean.getAppList().size() >= 4) {
                    // Exactly the first four entries are shown; any beyond four are dropped.
                    footAdapter = new gridviewappInfosAdapter(mContext, bean.getAppList().subList(0, 4));
                    gv_appinfos_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            myintent = new Intent(mContext,GameDowndetailActivity.class);
                            // Reads the footAdapter field at click time to find the tapped game
                            // and opens its detail page with its ID and serialized AppInfo.
                            myintent.putExtra("id", footAdapter.titleList.get(position).getID());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appinfo",footAdapter.titleList.get(position));
                            myintent.putExtras(bundle);
                            mContext.startActivity(myintent);
                        }
                    });
                    // Downloads started from the grid reach the same shownumber callback as
                    // downloads started from a row.
                    footAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {
                        @Override
                        public void shownumber() {
                            clicklistnner.shownumber();
                        }
                    });
                    gv_appinfos_tuijian.setAdapter(footAdapter);
                    // Hiding the loading layout only after the adapter is set reveals the filled
                    // grid in one step.
                    ll_myappinfos_pro.setVisibility(View.GONE);
                } else {
                    // Fewer than four recommendations, an empty body or a parse failure all end
                    // here.
                    fl_appinfos_tuijian.setVisibility(View.GONE);
                    MyToast.safeShow(mContext, "暂无推荐游戏", 0);
                }

            }
        });
    }
    /**
     * Shows the mobile-data warning; state 0 marks a new download and any other value a resume.
     */
    public void showdilog(Context context, final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView  tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        // Both buttons close the dialog through the alertDialog field, which holds the dialog
        // shown most recently by this adapter.
        tv_delete_no.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                // Only a new download recolors the label and notifies the listener, matching the
                // direct-download path in the row click.
                if (state == 0) {
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                    clicklistnner.shownumber();
                }
            }
        });
        builder.setView(theview);
        // Not cancelable, so the dialog only closes through its two buttons.
        builder.setCancelable(false);
        // builder.show() creates and displays the dialog and returns it, so the field is set
        // before either button can be tapped.
        alertDialog = builder.show();
    }

}
