/*
 * Backs a list that shows apps in groups: every fifth position, starting at 0, is a section title
 * row, and the four positions after it are app rows. getView maps each position to a row type and,
 * for app rows, to an index in appList. It then fills a view holder with the app's icon, size,
 * upload or update time, two coloured labels, description and an action button. The button's state
 * depends on whether the app has a download URL, is installed, or is already tracked by the
 * download manager. A tap on a title row is passed to the registered OntitleClicklistnner with
 * that row's position.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class appinfosAdapter_danji extends appInfosAdapter {
    private AppInfo appInfo;
    private Random random = new Random();
    /**
     * Five label backgrounds, paired by index with the five colours in text_label_colors; both
     * arrays are indexed by the same 0-4 value chosen for each app.
     */
    private int[] text_labels = {R.drawable.textbackground_game_labels, R.drawable.textbackground_game_labels2, R.drawable.textbackground_game_labels3, R.drawable.textbackground_game_labels4, R.drawable.textbackground_game_labels5};
    private int[] text_label_colors = {R.color.label_color1, R.color.label_color2, R.color.label_color3, R.color.label_color4, R.color.label_color5};
    /**
     * Maps an app ID to the colour index of its first label, so the random choice is made once per
     * app and a row keeps its colours when it is rebound while scrolling.
     */
    private HashMap<Integer, Integer> labelsIds = new HashMap<>();
    private final int APPS = 1;
    private final int APPSTITLE = 0;
    private int contentType;
    private int text1, text2;
    public final String[] titles;
    public CommonUtil mUtils;
    private int witthDimens;
    private boolean iszouguo = false;
    private TextView tv_danjiwangyou_title;
    public String theurl;
    public String thesize;
    /**
     * Receives the adapter position of the tapped title row, which is always a multiple of five.
     */
    public interface OntitleClicklistnner {
        void clickTitle(int position);
    }

    public void setOntitleClicklistnner(OntitleClicklistnner clicklistnner) {
        this.clicklistnner = clicklistnner;
    }

    OntitleClicklistnner clicklistnner;

    public appinfosAdapter_danji(Context mContext, List<AppInfo> appList) {
        super(mContext, appList);
        titles = this.mContext.getResources().getStringArray(R.array.danjituijian_titles);
        mUtils = new CommonUtil();
        // Sixty dp in pixels, used as both the width and the height when each app icon is loaded.
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
        gson = new Gson();
        // The HTTP client gets 5000 ms connect and socket timeouts, and a cache expiry of zero so
        // cached responses expire at once.
        utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
    }

    @Override
    public void setData(List<AppInfo> appInfos) {
        super.setData(appInfos);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 5 and 10 are titles, and positions 1-4 and 6-9 are apps.
        return position % 5 == 0 ? APPSTITLE : APPS;
    }

    @Override
    public int getCount() {
        // Each group is one title row followed by four app rows, so a title is added per four
        // apps. For example, 8 apps give 10 rows: titles at 0 and 5, apps at 1-4 and 6-9. A
        // trailing partial group of 1-3 apps also gets its own title row.
        return appList.size() + (appList.size() + 3) / 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        contentType = getItemViewType(position);
        if (convertView != null) {//已有view时，类型不一致就不复用
            // Only app rows carry an appinfosHolder tag, so a recycled view maps to APPS or -1.
            // Since neither equals APPSTITLE, a title row never keeps a recycled view.
            temp = (convertView.getTag() instanceof appInfosAdapter.appinfosHolder) ? APPS : -1;//看看遍历是不是一个类型的
            if (temp != contentType) convertView = null;
        }

        switch (contentType) {
            case APPSTITLE:
                // Title rows are inflated fresh on every call, so nothing from a recycled view
                // carries over.
                convertView = mInflater.inflate(R.layout.danji_wangyou_title, parent, false);
                View view_title_indicator = convertView.findViewById(R.id.view_title_indicator);
                tv_danjiwangyou_title = (TextView) convertView.findViewById(R.id.tv_danjiwangyou_title);
                // position / 5 is the group number used to index titles; position 15, for example,
                // is group 3. Groups 8 and later keep the text from the layout, because only the
                // first eight titles are applied.
                if (position / 5 < 8)
                    tv_danjiwangyou_title.setText(titles[position / 5]);
                convertView.findViewById(R.id.ll_dnaji_biaoti).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so setOntitleClicklistnner
                        // must be called before any title can be tapped.
                        clicklistnner.clickTitle(position);
                    }
                });

                if (SkinManager.isNightMode()) {
                    view_title_indicator.setBackgroundColor(SkinManager.getNightTitleColor());
                } else {
                    view_title_indicator.setBackgroundColor(SkinManager.getSkinColor());
                }

                break;
            case APPS:
                // Subtracts the title rows up to this position: one for each complete group of
                // five, plus the current group's own title. For position 7 this gives 7 - 1 - 1 =
                // 5, the sixth app.
                appInfo = appList.get(position - position / 5 - 1);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.appinfo_item, parent, false);
                    holder = new appinfosHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (appinfosHolder) convertView.getTag();
                }
                holder.setAppInfo(appInfo);
                theurl = appInfo.image;
                // softsize must parse as an int. It is divided by 1024 with integer division, so
                // 3000 gives "2M | " and any value under 1024 gives "0M | ".
                thesize = Integer.parseInt(appInfo.softsize) / 1024 + "M | ";
                CommonUtil.setthePicasoImage(mContext, holder.iv_app_pic, theurl, 12, witthDimens, witthDimens);
                // Only a gift count of exactly "0" hides the gift icon; any other value, including
                // null, shows it.
                if (TextUtils.equals(appInfo.libaonum, "0")) {
                    holder.iv_ishaveGift.setVisibility(View.GONE);
                } else {
                    holder.iv_ishaveGift.setVisibility(View.VISIBLE);
                }

                holder.tv_app_name.setText(appInfo.appname);
                holder.tv_app_size.setText(thesize);
                // The time label is marked as an update when AppUpCount is above 1, and as an
                // upload otherwise, including when AppUpCount is null.
                if (appInfo.AppUpCount != null && Integer.parseInt(appInfo.AppUpCount) > 1) {
                    Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "更新");
                } else {
                    Mytime.showtheUploadTime(holder.tv_time_upload, appInfo.getTime(), "上传");
                }

                // labels must contain at least two comma-separated entries; only the first two are
                // displayed.
                holder.tv_game_labels1.setText(appInfo.labels.split(",")[0]);
                holder.tv_game_labels2.setText(appInfo.labels.split(",")[1]);


                if (labelsIds.containsKey(appInfo.ID)) {
                    text1 = labelsIds.get(appInfo.ID);
                } else {
                    // The first time an app ID is seen, a random index from 0 to 4 is drawn and
                    // stored.
                    text1 = random.nextInt(5);
                    labelsIds.put(appInfo.ID, text1);
                }
                // The second label uses a neighbouring index so the two labels always differ:
                // indexes 0-3 step up by one, and 4 steps down to 3.
                if (text1 < 4) {
                    text2 = text1 + 1;
                } else {
                    text2 = text1 - 1;
                }

                holder.tv_game_labels1.setTextColor(CommonUtil.getColor(text_label_colors[text1]));
                holder.tv_game_labels1.setBackground(CommonUtil.getDrawable(text_labels[text1]));
                holder.tv_game_labels2.setTextColor(CommonUtil.getColor(text_label_colors[text2]));
                holder.tv_game_labels2.setBackground(CommonUtil.getDrawable(text_labels[text2]));

                holder.tv_app_desc.setText(appInfo.remark);
                //处理预约下载发逻辑

                if (TextUtils.isEmpty(appInfo.downurl)) {//说明是预约
                    holder.tv_time_upload.setVisibility(View.GONE);
                    // A reservation row shows a full bar in the reservation style as the button
                    // face and hides the time label.
                    holder.pb_appinfo_jindutiao.setProgress(100);
                    holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_yuyue));
                    holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.yuyuetext));

                    // The reservation record is looked up by the app ID as a string. A stored
                    // entry shows the already-reserved text; otherwise the reserve text is shown.
                    if (yuyuedb.find(String.valueOf(appInfo.ID))) {
                        holder.tv_appinfo_xiaz.setText("已预约");
                    } else {
                        holder.tv_appinfo_xiaz.setText("预约");
                    }
                } else {
                    holder.tv_time_upload.setVisibility(View.VISIBLE);
                    if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {//说明安装了
                        holder.fl_appinfos_tuijian.setVisibility(View.GONE);
                        // An installed app gets a full bar in the open style with the open text.
                        holder.pb_appinfo_jindutiao.setProgress(100);
                        holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
                        holder.tv_appinfo_xiaz.setText("打开");
                        holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                    } else {//没有安装
                        holder.fl_appinfos_tuijian.setVisibility(View.GONE);
                        holder.pb_appinfo_jindutiao.setProgress(100);
                        // Night mode takes precedence. With a changed skin, the bar is drawn from
                        // the skin colour and its "AA" alpha variant; otherwise the default
                        // drawable is used.
                        if (SkinManager.isNightMode()) {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                        } else if (SkinManager.isChangeSkin()) {//说明是换肤了,就不是默认的
                            BitmapChangeUtil.setProgressBg(mContext, holder.pb_appinfo_jindutiao, SkinManager.getSkinColor(), SkinManager.getAlphSkinColor("AA"));
                        } else {
                            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                        }
                        holder.tv_appinfo_xiaz.setText("下载");
                        holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));

                        // The download text set above is the default. When the download manager
                        // already holds info for this app ID, refreshDownloadState replaces the
                        // bar and text with the current download state.
                        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
                        //如果下载给info不为空并且，列表中的id是和当前id是同一个
                        if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
                            DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, holder.pb_appinfo_jindutiao, holder.tv_appinfo_xiaz);
                        }
                    }
                }
                break;
        }
        // Title rows return the newly inflated view; app rows return the recycled or newly
        // inflated item view.
        return convertView;
    }

}
