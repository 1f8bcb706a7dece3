/*
 * Adapts a list of AppInfo records into list rows for an Android ListView, each showing an icon,
 * size, upload time, two colored labels and one action button. The button is reserve, open,
 * download, pause, install or resume, chosen from the record's download URL, the installed-package
 * check and the DownloadManager state. An integer mode picks the variant: medal or numeric
 * ranking, a reservation list with a cancel button, or search suggestions. Each row holder
 * registers itself as a DownloadManager observer, so progress callbacks repaint the row for
 * whatever AppInfo it is bound to at that moment. Reservation and related-game requests go through
 * one shared xUtils HttpUtils, created lazily on the first getView call.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.gifthaveDb;
import com.quaneza.hackhome.db.yuyueappDb;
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
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class appInfosAdapter extends BaseAdapter {
    /**
     * Backing data, shared with the caller by reference; getCount and getView read it directly, so
     * the caller must call notifyDataSetChanged after changing it or after setData.
     */
    public List<AppInfo> appList;
    public Context mContext;
    public yuyueappDb yuyuedb;
    private gifthaveDb giftDb;
    public Gson gson;
    public HttpUtils utils;
    public LayoutInflater mInflater;
    public apkInstalUtils apkutils;
    quxiaoyuyueListnner yuyueListnner;
    public showDownnumberlistnner numberlistnner;
    SearchivListnner searchIvListnner;
    public CommonUtil mconUtils;
    /**
     * Set from getItemViewType on each getView call; since that always returns APPS, only the APPS
     * case of the switch ever runs.
     */
    private int contentType;

    /**
     * Adapter for the most recently loaded related-games grid; the grid click listener reads it
     * when the click happens, not when the listener was created.
     */
    private gridviewappInfosAdapter footAdapter;
    /**
     * Pixel size of the square app icon, passed as both width and height when loading the image.
     */
    private int witthDimens;

    /**
     * The only view type getItemViewType reports; getView matches a recycled row against it by
     * checking whether the row's tag is an appinfosHolder.
     */
    private final int APPS = 2;
    /**
     * Parsed status from the last reservation response: 200 means success, 300 means not logged
     * in, anything else is a failure.
     */
    private int code;
    private int tu_width;
    private int tu_height;
    /**
     * Layout variant chosen by the second constructor; getView reacts to 10 (medals for the first
     * three rows), 40 (rank number offset by 4), 11 (reservation list with cancel button) and 15
     * (search suggestions from the second row on). Any other value, including the default 3, gets
     * the plain row.
     */
    private int mode = 3;
    private String[] imageStrings;
    private String theurl;
    private boolean iszouguo = false;
    private AlertDialog alertDialog;
    private String hitnum;
    private ItemsBean.articlesBean thebean;
    private float mimits;
    /**
     * The related-games panel that is currently expanded; starting a new download from another row
     * collapses it, so at most one panel stays open at a time.
     */
    private FrameLayout zhankaiFl;
    private String thesize;
    private boolean mIsShowTime = false;
    /**
     * Index into text_labels and text_label_colors for the first label; text2 is the neighbouring
     * index used for the second label.
     */
    private int text1;
    private int text2;
    private Random random = new Random();
    /**
     * Parallel to text_label_colors: the same index picks a background and its matching text
     * color, so both arrays must stay five long and in the same order.
     */
    private int[] text_labels = new int[]{R.drawable.textbackground_game_labels, R.drawable.textbackground_game_labels2, R.drawable
            .textbackground_game_labels3, R.drawable.textbackground_game_labels4, R.drawable.textbackground_game_labels5};
    private int[] text_label_colors = new int[]{R.color.label_color1, R.color.label_color2, R.color.label_color3, R.color.label_color4, R
            .color.label_color5};
    private Intent myintent;
    /**
     * When true, starting a fresh download does not expand the related-games panel under the row.
     */
    public boolean isfuzhu = false;

    public void setshowDownnumberlistnner(showDownnumberlistnner numberlistnner) {
        this.numberlistnner = numberlistnner;
    }

    public void setQuxiaoyuyueListnner(quxiaoyuyueListnner yuyueListnner) {
        this.yuyueListnner = yuyueListnner;
    }

    public void setSearchivListnner(SearchivListnner searchIvListnner) {
        this.searchIvListnner = searchIvListnner;
    }

    /**
     * Keyword to highlight in mode 15 suggestion rows; it must be set before those rows bind, or
     * setthekeywordColor fails inside its try and leaves the text unset.
     */
    public void setThekeyword(String keyword) {
        this.keyword = keyword;
    }

    String keyword;
    /**
     * Copy of the row position that the ranking branches change in place: mode 10 adds one for
     * display and mode 40 adds four.
     */
    int rightposition = 0;
    /**
     * Maps an app ID to its randomly chosen label color index, so a row keeps the same colors each
     * time it scrolls back into view.
     */
    private HashMap<Integer, Integer> labelsIds = new HashMap<>();

    /**
     * Falls back to the global App context for the inflater and mContext when no context is given.
     * Icon and thumbnail sizes are read from dimension resources once here.
     */
    public appInfosAdapter(Context mContext, List<AppInfo> apps) {
        this.appList = apps;

        if (mContext == null) {
            mInflater = LayoutInflater.from(App.context);
            this.mContext = App.context;
        } else {
            mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }
        mconUtils = new CommonUtil();
        apkutils = new apkInstalUtils();
        yuyuedb = new yuyueappDb(mContext);
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
        tu_width = CommonUtil.getDimens(R.dimen.dp_160);
        tu_height = CommonUtil.getDimens(R.dimen.dp_110);
    }

    /**
     * Same as the other constructor, but also takes the layout mode. The database and apk helper
     * are not created here; getView creates them on its first call, because utils is still null at
     * that point.
     */
    public appInfosAdapter(Context mContext, int mode, List<AppInfo> apps) {
        this.appList = apps;
        this.mode = mode;
        if (mContext == null) {
            mInflater = LayoutInflater.from(App.context);
            this.mContext = App.context;
        } else {
            mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }

        mconUtils = new CommonUtil();
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
        tu_width = CommonUtil.getDimens(R.dimen.dp_160);
        tu_height = CommonUtil.getDimens(R.dimen.dp_110);
    }

    /**
     * When true, the time line shows the upload time with no prefix instead of choosing between
     * the update and upload prefixes.
     */
    public void setShowTime(boolean state) {
        this.mIsShowTime = state;

    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<AppInfo> appInfoList) {
        appList = appInfoList;
    }

    /**
     * Reports three view types, although getItemViewType only ever returns APPS (2), which is
     * still inside the allowed range 0..2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return APPS;
    }

    /**
     * A null or empty list both give 0 rows, so getView is never asked for a row of a null list.
     */
    @Override
    public int getCount() {
        return appList != null && appList
                .size() != 0 ? appList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return appList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Working fields reused across getView calls; they hold whatever row was bound last and must
     * not be relied on by callbacks that run later.
     */
    appinfosHolder holder;
    private AppInfo appInfo;
    articleHolder articlesHolder;
    capterHolder acterholder;
    /**
     * Type of the recycled row: APPS if its tag is an appinfosHolder, otherwise -1, which forces a
     * fresh inflate.
     */
    int temp = -1;

    /**
     * Binds one row. It reuses or inflates the view, points the holder at the AppInfo, fills the
     * text, icon and labels, applies the mode-specific ranking or reservation UI, and then styles
     * the action button from reservation, install and download state. Some branches break out of
     * the switch early, so later steps such as the size, time and button styling are skipped for
     * them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // First-call setup: builds the reservation database, gift database, Gson and an HttpUtils
        // with 5000 ms connect and socket timeouts and a cache expiry of 0, so every request hits
        // the network.
        if (utils == null) {
            yuyuedb = new yuyueappDb(mContext);
            giftDb = new gifthaveDb(mContext);
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
            apkutils = new apkInstalUtils();
        }
        contentType = getItemViewType(position);
        // A recycled row whose tag is not an appinfosHolder cannot be rebound, so it is dropped
        // and a new one is inflated below.
        if (convertView != null) {

            if (convertView
                    .getTag() instanceof appinfosHolder) {
                temp = APPS;
            } else {
                temp = -1;
            }

            if (temp != contentType) {
                convertView = null;
            }
        }

        switch (contentType) {
            case APPS:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.appinfo_item, parent, false);
                    holder = new appinfosHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (appinfosHolder) convertView.getTag();
                }
                appInfo = appList
                        .get(position);
                rightposition = position;
                // Rebinding the holder first matters, because its click handler and download
                // callbacks read holder.appInfo, not the adapter's appInfo field.
                holder.setAppInfo(appInfo);
                // Search mode: row 0 is the recommended entry and keeps the full layout, while
                // every later row shows only the highlighted name and an add-to-search icon that
                // reports the row position through searchIvListnner.
                if (mode == 15 && position > 0) {
                    holder.ll_click_tuijian.setVisibility(View.GONE);
                    holder.ll_search_jieguo.setVisibility(View.VISIBLE);
                    setthekeywordColor(appInfo.appname, keyword, holder.tv_search_gameName);
                    holder.iv_add_to_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchIvListnner.addNameToSearch(position);
                        }
                    });
                    // Leaves the switch early; size, time, labels and button state are not bound
                    // for suggestion rows.
                    break;
                } else if (mode == 15 && position == 0) {
                    holder.ll_click_tuijian.setVisibility(View.VISIBLE);
                    holder.ll_search_jieguo.setVisibility(View.GONE);
                }
                theurl = appInfo.image;

                // softsize is taken as kilobytes and divided by 1024 with integer division, so
                // "2048" shows "2M | " and "1500" shows "1M | ". An empty size shows the
                // unknown-size text instead.
                if (TextUtils
                        .isEmpty(appInfo.softsize)) {
                    thesize = "未知大小";
                } else {
                    thesize = Integer.parseInt(appInfo.softsize) / 1024 + "M | ";
                }


                // Otherwise the prefix depends on AppUpCount: a count above 1 gets the update
                // prefix, and a null or lower count gets the upload prefix.
                if (mIsShowTime) {
                    Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "");
                } else {
                    if (appInfo.AppUpCount != null && Integer.parseInt(appInfo.AppUpCount) > 1) {
                        Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "更新");
                    } else {
                        Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "上传");
                    }
                }
                // Loads the icon at witthDimens by witthDimens with a corner value of 12.
                CommonUtil.setthePicasoImage(mContext, holder.iv_app_pic, theurl, 12, witthDimens, witthDimens);

                // The gift marker is hidden only when libaonum is exactly "0"; a null or any other
                // value shows it.
                if (TextUtils.equals(appInfo.libaonum, "0")) {
                    holder.iv_ishaveGift.setVisibility(View.GONE);
                } else {
                    holder.iv_ishaveGift.setVisibility(View.VISIBLE);
                }

                holder.tv_app_name.setText(appInfo.appname);

                holder.tv_app_size.setText(thesize);

                holder.tv_app_desc.setText(appInfo.remark);
                // Labels arrive as one comma-separated string, and the first two parts fill the
                // two label views.
                holder.tv_game_labels1.setText(appInfo.labels.split(",")[0]);
                holder.tv_game_labels2.setText(appInfo.labels.split(",")[1]);
                // 每个应用的标签配色只随机一次，之后复用
                if (labelsIds.containsKey(appInfo.ID)) {
                    text1 = labelsIds.get(appInfo.ID);
                } else {
                    text1 = random.nextInt(5);
                    labelsIds.put(appInfo.ID, text1);
                }
                // The second label uses the next color index, or the previous one at the top end,
                // so the two labels never share a color: 2 gives 3, while 4 gives 3.
                if (text1 < 4) {
                    text2 = text1 + 1;
                } else {
                    text2 = text1 - 1;
                }
                holder.tv_game_labels1.setTextColor(CommonUtil.getColor(text_label_colors[text1]));
                holder.tv_game_labels1.setBackground(CommonUtil.getDrawable(text_labels[text1]));
                holder.tv_game_labels2.setTextColor(CommonUtil.getColor(text_label_colors[text2]));
                holder.tv_game_labels2.setBackground(CommonUtil.getDrawable(text_labels[text2]));
                // Ranking mode: positions 0, 1 and 2 show gold, silver and bronze medal images
                // instead of a number.
                if (mode == 10) {
                    if (rightposition == 0) {
                        holder.tv_thepaiming.setVisibility(View.GONE);
                        holder.iv_thepaiming.setVisibility(View.VISIBLE);
                        holder.iv_thepaiming.setBackgroundResource(R.drawable.ico_gold_medal);
                    } else if (rightposition == 1) {
                        holder.tv_thepaiming.setVisibility(View.GONE);
                        holder.iv_thepaiming.setVisibility(View.VISIBLE);
                        holder.iv_thepaiming.setBackgroundResource(R.drawable.ico_silver_medal);
                    } else if (rightposition == 2) {
                        holder.tv_thepaiming.setVisibility(View.GONE);
                        holder.iv_thepaiming.setVisibility(View.VISIBLE);
                        holder.iv_thepaiming.setBackgroundResource(R.drawable.ico_copper_medal);
                    } else {
                        // Later rows show a 1-based rank, so position 5 displays "6".
                        holder.tv_thepaiming.setVisibility(View.VISIBLE);
                        holder.iv_thepaiming.setVisibility(View.GONE);
                        rightposition++;
                        holder.tv_thepaiming.setText(rightposition + "");
                    }

                } else if (mode == 40) {
                    // Offset ranking: the shown number is position plus 4, so position 0 displays
                    // "4".
                    holder.tv_thepaiming.setVisibility(View.VISIBLE);
                    holder.iv_thepaiming.setVisibility(View.GONE);
                    rightposition = rightposition + 4;
                    holder.tv_thepaiming.setText(rightposition + "");
                } else if (mode == 11) {
                    // Reservation list: the cancel button reports SoftID and the record to
                    // yuyueListnner, and the action button is hidden when there is still no
                    // download URL.
                    holder.rl_appinfo_yuyue.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(appInfo.downurl)) {
                        holder.rl_appinfo_jindu.setVisibility(View.GONE);
                    } else {
                        holder.rl_appinfo_jindu.setVisibility(View.VISIBLE);
                    }
                    holder.rl_appinfo_yuyue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            yuyueListnner.quxiaoYuyue(appList
                                    .get(position).SoftID, appList
                                    .get(position));
                        }
                    });
                }
                // With no download URL, the row offers a reservation instead of a download; the
                // local reservation database decides between the reserved and reserve labels.
                if (TextUtils.isEmpty(appInfo.downurl) && mode != 11) {
                    //预约
                    holder.pb_appinfo_jindutiao.setProgress(100);

                    holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_yuyue));
                    holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.yuyuetext));
                    if (yuyuedb.find(appInfo.ID + "")) {
                        holder.tv_appinfo_xiaz.setText("已预约");
                    } else {
                        holder.tv_appinfo_xiaz.setText("预约");
                    }
                } else {
                    // An installed package turns the button into a full open bar, with a
                    // night-mode drawable when that skin is active.
                    if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
                        //已安装,点击直接打开
                        holder.fl_appinfos_tuijian.setVisibility(View.GONE);
                        holder.pb_appinfo_jindutiao.setProgress(100);
                        if (SkinManager.isNightMode()) {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                        } else {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
                        }
                        holder.tv_appinfo_xiaz.setText("打开");
                        holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                        // Leaves the switch early, so the hide-action check below does not run for
                        // installed apps.
                        break;
                    } else {
                        // Default download look: full bar tinted by night mode, a custom skin
                        // color, or the standard drawable.
                        holder.fl_appinfos_tuijian.setVisibility(View.GONE);

                        holder.pb_appinfo_jindutiao.setProgress(100);
                        if (SkinManager.isNightMode()) {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                        } else if (SkinManager.isChangeSkin()) {
                            BitmapChangeUtil.setProgressBg(mContext, holder.pb_appinfo_jindutiao, SkinManager.getSkinColor(), SkinManager
                                    .getAlphSkinColor("AA"));
                        } else {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                        }

                        holder.tv_appinfo_xiaz.setText("下载");
                        holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
                        // If the manager already knows this app, refreshDownloadState overwrites
                        // the default download label and bar with the live state.
                        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
                        if (downloadInfo != null) {
                            if (downloadInfo.getId() == appInfo.getID()) {
                                DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, holder.pb_appinfo_jindutiao,
                                        holder.tv_appinfo_xiaz);
                            }
                        }
                    }

                }
                if (App.isBaidu) {
                    // When the global flag on App is set, the whole action area is hidden on every
                    // bind, as it also is in the holder constructor.
                    holder.rl_appinfo_jindu.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        return convertView;

    }


    /**
     * Highlights each occurrence of keyword in sourceStr in green and sets the result on tv.
     * Pattern.quote makes regex characters in the keyword match literally. Any exception, such as
     * from a null keyword or name, is printed and leaves tv's text unchanged.
     */
    private void setthekeywordColor(String sourceStr, String keyword, TextView tv) {
        try {
            {
                SpannableString s = new SpannableString(sourceStr);
                // 联想配色:高亮关键字
                Pattern p = Pattern.compile(Pattern.quote(keyword));
                // Overlapping matches are not found: the matcher resumes after each match, so "aa"
                // in "aaa" is colored once.
                Matcher m = p.matcher(s);

                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#0db25e")), start, end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                tv.setText(s);

            }
        }

        catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills an article row with its image, title, hit count and a relative publish time. The time
     * is computed from the minutes between now and the article's time string.
     */
    private void articleSetdata(ItemsBean.articlesBean articlebean, ImageView iv_images1, TextView tv_images_time,
            TextView tv_images_title, TextView tv_images_cishu) {
        theurl = articlebean.image;
        tv_images_cishu.setText(articlebean.hits);
        tv_images_title.setText(articlebean.title);
        mconUtils.setNormalPicasoImage(mContext, iv_images1, theurl);
        // 距离发布时间的分钟数
        mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), articlebean.time);
        // Minute buckets use integer truncation: 0.5 gives just-now text, 45 gives "45分钟前", 90
        // gives "1小时前" and 3000 gives "2天前".
        if (mimits < 1f) {
            tv_images_time.setText("刚刚");
        } else if (mimits < 60f) {
            tv_images_time.setText((int) (mimits / 1f) + "分钟前");
        } else if (mimits < 1440f && mimits >= 60f) {
            tv_images_time.setText((int) (mimits / 60f) + "小时前");
        } else if (mimits >= 1440f) {
            tv_images_time.setText((int) (mimits / 1440f) + "天前");
        }
    }

    /**
     * Sends the reservation GET with the shared HttpUtils, whose cookie store the caller sets just
     * before. It updates the button and the local database from the JSON status.
     */
    private void initData(String theurl, TextView tv_yuyue, final AppInfo appInfo) {
        utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>() {

            //成功
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String theResult = arg0.result;
                try {
                    //创建解析器
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);

                    if (theinfo != null) {
                        // A null parse result counts as status 0 and ends up in the generic
                        // failure branch.
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }

                    // Success marks the button as reserved and stores the ID so later binds and
                    // clicks see the reservation locally.
                    if (code == 200) {
                        MyToast.safeShow(mContext, "预约成功,在我的游戏可以查看！", 0);
                        tv_yuyue.setText("已预约");
                        yuyuedb.add(appInfo.ID + "");
                    } else if (code == 300) {
                        // Status 300 clears the stored login flag and the shared cookie store,
                        // then opens the login screen.
                        MyToast.safeShow(mContext, "您还未登录,请登录后再预约！", 0);
                        spUtil.putBoolean(mContext, "isthedenglu", false);
                        App.cookieStore = null;
                        Intent login = new Intent(mContext, loginAcitivty.class);
                        mContext.startActivity(login);
                    } else {
                        MyToast.safeShow(mContext, "操作失败,请稍后再试！", 0);
                    }


                } catch (Exception e) {
                    // Malformed JSON or a non-numeric status lands here and shows the parse-error
                    // toast.
                    e.printStackTrace();
                    MyToast.safeShow(mContext, "数据解析出错,请稍后再试！", 0);
                }
            }

            //失败
            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure leaves the button and database untouched.
                error.printStackTrace();
                MyToast.showToast(mContext, "请求服务器失败,请稍后再试~!", 0);

            }
        });
    }


    /**
     * Loads related games for appid into the expanded panel of one row. It shows exactly the first
     * four when at least four come back, and hides the panel with a toast otherwise.
     */
    private void initthetuijiandata(int appid, final FrameLayout fl_appinfos_tuijian, final LinearLayout ll_myappinfos_pro, final GridView
            gv_appinfos_tuijian) {
        String tuijianUrl = "http://btj.appsite.example/app_api.asp?t=appinfo&id=" + appid;
        // This may run before getView has set up the client, so Gson and HttpUtils are created
        // here with the same timeouts.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        utils.send(HttpRequest.HttpMethod.GET, tuijianUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                arg0.printStackTrace();
                fl_appinfos_tuijian.setVisibility(View.GONE);
                MyToast.safeShow(mContext, "暂无推荐游戏", 0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String theResult = arg0.result;
                GameDetail_RelateGame bean = null;
                try {
                    // A syntax error leaves bean null, which falls into the no-recommendations
                    // branch.
                    bean = gson.fromJson(theResult, GameDetail_RelateGame.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Fewer than four apps is treated like no data; subList(0, 4) below relies on this
                // check.
                if (bean != null && bean.getAppList() != null && bean.getAppList()
                        .size() >= 4) {
                    footAdapter = new gridviewappInfosAdapter(mContext, bean.getAppList()
                            .subList(0, 4));
                    // A tapped tile opens the detail screen with the app ID and the serialized
                    // AppInfo.
                    gv_appinfos_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            myintent = new Intent(mContext, GameDowndetailActivity.class);
                            myintent.putExtra("id", footAdapter.titleList.get(i)
                                    .getID());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appinfo", footAdapter.titleList.get(i));
                            myintent.putExtras(bundle);
                            mContext.startActivity
                                    (myintent);
                        }
                    });
                    // Downloads started from a grid tile are forwarded to this adapter's
                    // numberlistnner, so the same counter updates.
                    footAdapter.setshowDownnumberlistnner(new gridviewappInfosAdapter.showDownnumberlistnner() {

                        @Override
                        public void shownumber() {
                            numberlistnner.shownumber();
                        }
                    });
                    gv_appinfos_tuijian.setAdapter(footAdapter);
                    // Hides the loading indicator only after the grid has its adapter.
                    ll_myappinfos_pro.setVisibility(View.GONE);
                } else {
                    fl_appinfos_tuijian.setVisibility(View.GONE);
                    MyToast.safeShow(mContext, "暂无推荐游戏", 0);
                }
            }

        });
    }

    /**
     * Asks before downloading over a mobile connection. Continue starts the download through
     * DownloadManager, and cancel does nothing else. State 0 is a fresh download, which also
     * recolors the button and calls numberlistnner; state 1 is a resume, which only downloads.
     */
    public void showdilog(final Context context, final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
        //绑定要修改的控件
        final TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        final TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);

        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");

        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons close the dialog through the alertDialog field, which holds the most
                // recently shown dialog.
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing first means the dialog is gone before the download call runs.
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                if (state == 0) {
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                    numberlistnner.shownumber();


                }

            }
        });

        builder.setView(theview);
        // Not cancelable, so the two buttons are the only way to close it.
        builder.setCancelable(false);

        // show() builds, displays and returns the dialog; it is stored so the button handlers can
        // reach it.
        alertDialog = builder.show();

    }

    /**
     * Caches one row's views and acts as that row's download observer. Its single click listener
     * on the action area dispatches reserve, open, download, pause, install or resume from the
     * currently bound appInfo. Progress callbacks compare IDs because the holder moves between
     * apps as rows are recycled.
     */
    class appinfosHolder implements DownloadManager.DownloadObserver {
        public ImageView iv_app_pic;
        public ImageView iv_cover_icon;
        public TextView tv_app_name;
        public TextView tv_app_size;
        public TextView tv_app_desc;
        public ImageView iv_ishaveGift;
        public TextView tv_time_upload;
        public LinearLayout ll_myappinfos_pro;
        public ImageView iv_thepaiming;
        public TextView tv_thepaiming;
        public ProgressBar pb_appinfo_jindutiao;
        public TextView tv_appinfo_xiaz;
        AppInfo appInfo;
        public FrameLayout fl_appinfos_tuijian;
        public RelativeLayout rl_appinfo_jindu;
        public RelativeLayout rl_appinfo_yuyue;
        public GridView gv_appinfos_tuijian;
        public TextView tv_appinfos_textname;
        public LinearLayout ll_click_tuijian;
        public LinearLayout ll_search_jieguo;
        public TextView tv_search_gameName;
        public ImageView iv_add_to_search;
        public TextView tv_game_labels1;
        public TextView tv_game_labels2;

        public appinfosHolder(View convertView) {
            ll_click_tuijian = (LinearLayout) convertView.findViewById(R.id.ll_click_tuijian);
            iv_app_pic = (ImageView) convertView.findViewById(R.id.iv_app_pic);
            iv_cover_icon = (ImageView) convertView.findViewById(R.id.iv_cover_icon);
            tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            tv_app_size = (TextView) convertView.findViewById(R.id.tv_app_size);
            tv_app_desc = (TextView) convertView.findViewById(R.id.tv_app_desc);
            iv_ishaveGift = (ImageView) convertView.findViewById(R.id.iv_ishaveGift);
            tv_time_upload = (TextView) convertView.findViewById(R.id.tv_time_upload);
            iv_thepaiming = (ImageView) convertView.findViewById(R.id.iv_thepaiming);
            tv_thepaiming = (TextView) convertView.findViewById(R.id.tv_thepaiming);

            rl_appinfo_jindu = (RelativeLayout) convertView.findViewById(R.id.rl_appinfo_jindu);
            pb_appinfo_jindutiao = (ProgressBar) convertView.findViewById(R.id.pb_appinfo_jindutiao);
            tv_appinfo_xiaz = (TextView) convertView.findViewById(R.id.tv_appinfo_xiaz);
            // When the global flag on App is set, the action area starts hidden, and getView hides
            // it again on binds that reach the end of the APPS case.
            if (App.isBaidu) {
                rl_appinfo_jindu.setVisibility(View.GONE);
            }
            rl_appinfo_yuyue = (RelativeLayout) convertView.findViewById(R.id.rl_appinfo_yuyue);
            fl_appinfos_tuijian = (FrameLayout) convertView.findViewById(R.id.fl_appinfos_tuijian);
            ll_myappinfos_pro = (LinearLayout) convertView.findViewById(R.id.ll_myappinfos_pro);
            gv_appinfos_tuijian = (GridView) convertView.findViewById(R.id.gv_appinfos_tuijian);
            tv_appinfos_textname = (TextView) convertView.findViewById(R.id.tv_appinfos_textname);
            ll_search_jieguo = (LinearLayout) convertView.findViewById(R.id.ll_search_jieguo);
            tv_search_gameName = (TextView) convertView.findViewById(R.id.tv_search_gameName);
            iv_add_to_search = (ImageView) convertView.findViewById(R.id.iv_add_to_search);
            tv_game_labels1 = (TextView) convertView.findViewById(R.id.tv_game_labels1);
            tv_game_labels2 = (TextView) convertView.findViewById(R.id.tv_game_labels2);

            // Night and custom skin colors are applied once, when the holder is created; a
            // recycled row keeps the skin it was built with.
            if (SkinManager.isNightMode()) {
                //把皮肤要更改的颜色设置
                ll_search_jieguo.setBackgroundColor(SkinManager.getNightListItemColor());
                tv_search_gameName.setTextColor(mContext.getResources().getColor(R.color.white_color));

                ll_click_tuijian.setBackgroundColor(SkinManager.getNightListItemColor());
                iv_cover_icon.setImageResource(R.drawable.lucency_center_img_borde_dark);

                tv_app_name.setTextColor(SkinManager.getNightTitleColor());
                tv_app_desc.setTextColor(SkinManager.getNightSubtitleColor());
                tv_app_size.setTextColor(SkinManager.getNightOtherTxtColor());
                tv_time_upload.setTextColor(SkinManager.getNightOtherTxtColor());

                fl_appinfos_tuijian.setBackgroundColor(SkinManager.getNightListItemColor());
                tv_appinfos_textname.setTextColor(SkinManager.getNightTitleColor());
            } else if (SkinManager.isChangeSkin()) {
                tv_appinfos_textname.setTextColor(SkinManager.getSkinColor());
            }


            // Registered once per inflated row, keyed by its view, so the manager can push state
            // and progress changes to this holder.
            DownloadManager.getInstance().registerDownloadObserver(convertView, this);
            rl_appinfo_jindu.setOnClickListener(new View.OnClickListener() {
                private DownloadInfo downloadInfo;

                // All decisions read appInfo at click time, which is the record last set by
                // setAppInfo, not the one present when the listener was made.
                @Override
                public void onClick(View v) {
                    //下载
                    if (TextUtils.isEmpty(appInfo.downurl) && mode != 11) {
                        //从预约界面进来的没有预约这个功能!
                        if (yuyuedb.find(appInfo.ID + "")) {
                            MyToast.safeShow(mContext, "您已预约,可在我的游戏中查看", 0);
                        } else {
                            // Reservation requires a logged-in session, so the shared cookie store
                            // is attached to the client before the request.
                            utils.configCookieStore(App.cookieStore);
                            String myyuyue = "http://btj.appsite.example/user/ajax/?s=addnewapp&id=" + appInfo.ID;

                            // 请求初始化数据
                            initData(myyuyue, tv_appinfo_xiaz, appInfo);

                        }
                    } else {
                        // Records in the reservation list keep their app ID in SoftID; it is
                        // copied into ID so the download lookups below use it.
                        if (mode == 11) {
                            appInfo.ID = appInfo.SoftID;
                        }
                        // A null result means this app has never been queued, which leads to the
                        // fresh-download path.
                        downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());
                        //判断是否安装了该应用包
                        if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
                            // An installed app is launched by package name instead of being
                            // downloaded again.
                            apkutils.doStartApplicationWithPackageName(mContext, appInfo.packageName);
                        } else {


                            //没有下载记录就重新下载
                            if (downloadInfo == null) {
                                // Outside search mode, and unless isfuzhu is set, a fresh download
                                // also expands this row's related-games panel and loads its
                                // content.
                                if (mode != 15 && !isfuzhu) {
                                    // Collapses the previously expanded panel first, then
                                    // remembers this one in zhankaiFl.
                                    if (zhankaiFl != null) {
                                        zhankaiFl.setVisibility(View.GONE);
                                    }
                                    zhankaiFl = fl_appinfos_tuijian;

                                    fl_appinfos_tuijian.setVisibility(View.VISIBLE);
                                    // 推荐游戏的请求数据
                                    initthetuijiandata(appInfo.getID(), fl_appinfos_tuijian, ll_myappinfos_pro, gv_appinfos_tuijian);
                                    tv_appinfos_textname.setText(appInfo.appname);
                                    ll_click_tuijian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            myintent = new Intent(mContext, GameDowndetailActivity
                                                    .class);
                                            myintent.putExtra("id", appInfo.getID());
                                            Bundle bundle = new Bundle();

                                            bundle.putSerializable("appinfo", appInfo);
                                            myintent.putExtras(bundle);
                                            mContext.startActivity
                                                    (myintent);

                                        }
                                    });
                                }
                                // 从新下载
                                //在判断网络是否是移动流量，是的话就弹出提示框
                                if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                    // onley3G is read as a three-way result: 1 means mobile data,
                                    // so confirm first; 0 means no usable network, so show the
                                    // failure dialog; any other value downloads at once.
                                    showdilog(mContext, 0, appInfo, tv_appinfo_xiaz);
                                }
                                //网络不好的情况
                                else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                    NetStateAndFailDialog.failDialog(mContext);
                                } else { // 下载
                                    // Direct start: recolors the button text and tells the
                                    // listener so the download count can update.
                                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                    DownloadManager.getInstance().download(appInfo);
                                    numberlistnner.shownumber();
                                }
                            } else {
                                // 判断下载状态
                                //暂停
                                if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
                                    // Tapping while downloading pauses.
                                    DownloadManager.getInstance().pause(appInfo.getID());
                                    //安装
                                } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                                    // Tapping a finished download installs the apk.
                                    DownloadManager.getInstance().installApk(appInfo.getID());

                                } //继续下载
                                else {

                                    // Any other state resumes, with the same mobile-data and
                                    // no-network checks as a fresh download.
                                    if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                        showdilog(mContext, 1, appInfo, tv_appinfo_xiaz);
                                    } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                        NetStateAndFailDialog.failDialog(mContext);
                                    } else {
                                        DownloadManager.getInstance().download(appInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * Must be called on every bind before any click or progress callback, because they all
         * read this field.
         */
        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            // The manager repaints the bar and label from the new state and the currently bound
            // appInfo.
            DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, pb_appinfo_jindutiao, tv_appinfo_xiaz);
        }

        @Override
        public void onDownloadProgressChange(DownloadInfo downloadInfo) {
            if (appInfo != null) {
                if (appInfo.getID() == downloadInfo.getId()) {
                    // Percent is current length over total size times 100, so 512 of 2048 bytes
                    // gives 25; the cast below truncates 25.9 to 25.
                    float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                    // A finished state shows a full bar and the downloaded text, whatever the
                    // computed percent.
                    if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        pb_appinfo_jindutiao.setProgress(100);
                        tv_appinfo_xiaz.setText(R.string.app_state_downloaded);
                        tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));

                    } else {
                        pb_appinfo_jindutiao.setProgress((int) percent);
                        tv_appinfo_xiaz.setText((int) percent + "%");

                    }
                }
            }
        }
    }

    /**
     * View cache for a three-image article row.
     */
    class articleHolder {
        public ImageView iv_images1;
        public ImageView iv_images2;
        public ImageView iv_images3;
        public TextView tv_images_cishu;
        public TextView tv_images_time;
        public TextView tv_images_title;

        public articleHolder(View articlview) {
            tv_images_title = (TextView) articlview.findViewById(R.id.tv_images_title);
            iv_images1 = (ImageView) articlview.findViewById(R.id.iv_images1);
            iv_images2 = (ImageView) articlview.findViewById(R.id.iv_images2);
            iv_images3 = (ImageView) articlview.findViewById(R.id.iv_images3);

            tv_images_cishu = (TextView) articlview.findViewById(R.id.tv_images_cishu);
            tv_images_time = (TextView) articlview.findViewById(R.id.tv_images_time);
        }
    }

    /**
     * View cache for a single-image list entry with title, description, time and count.
     */
    class capterHolder {
        public ImageView iv_shouyeList_pic;
        public TextView tv_shouyeList_cishu;
        public TextView tv_shouyeList_desc;
        public TextView tv_shouyeList_time;
        public TextView tv_shouyelist_title;

        public capterHolder(View articlview) {
            iv_shouyeList_pic = (ImageView) articlview.findViewById(R.id.iv_shouyeList_pic);
            tv_shouyelist_title = (TextView) articlview.findViewById(R.id.tv_shouyelist_title);
            tv_shouyeList_desc = (TextView) articlview.findViewById(R.id.tv_shouyeList_desc);
            tv_shouyeList_time = (TextView) articlview.findViewById(R.id.tv_shouyeList_time);
            tv_shouyeList_cishu = (TextView) articlview.findViewById(R.id.tv_shouyeList_cishu);

        }
    }

    /**
     * Called from the reservation-list cancel button with the record's SoftID and the record
     * itself.
     */
    public interface quxiaoyuyueListnner {
        void quxiaoYuyue(int appid, AppInfo info);

    }

    /**
     * Called after a download is started from this adapter, its confirmation dialog or a
     * related-games grid.
     */
    public interface showDownnumberlistnner {
        void shownumber();

    }

    /**
     * Called with the row position when the add-to-search icon of a suggestion row is tapped.
     */
    public interface SearchivListnner {
        void addNameToSearch(int position);

    }

}
