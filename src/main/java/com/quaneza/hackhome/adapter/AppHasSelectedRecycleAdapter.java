/*
 * Binds a list of AppInfo rows into swipe-menu RecyclerView items, each showing an icon, a title,
 * a review text, an edit/select bar and one action button that reserves, opens or downloads the
 * app. onBindViewHolder fills each row and hands its AppInfo to the holder through setAppInfo. The
 * holder acts on that AppInfo when clicked and, as a registered DownloadManager observer, redraws
 * its progress bar and label when downloads change. Clicks go back to the host through ICallbackId
 * as a numeric action code plus the item ID and position read from view tags, or open the detail
 * screen, or run downloadApp. A reservation is recorded in yuyueappDb only after the server
 * replies with status 200.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 我的游戏列表的adapter
 */

public class AppHasSelectedRecycleAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    /**
     * Host callback: num is 1 from the change button, 3 from the select button and 2 from the
     * review area; id is the tagged value (getItemID for the review area, getID for the buttons)
     * and position is the adapter position at bind time.
     */
    public interface ICallbackId {
        public void successGetId(int num, int id, int position);
    }
    /**
     * Local record of reserved apps, keyed by String.valueOf(ID); it is read to choose the button
     * label and to skip a repeated request, and written after a successful reservation.
     */
    public yuyueappDb yuyuedb;
    private ICallbackId iCallbackId;
    private LayoutInflater inflater;
    // 是否显示编辑栏,默认不显示
    private boolean isShowOrHideRadioButton = false;
    private List<AppInfo> mDatas;
    private Context context;
    private apkInstalUtils apkutils;
    private Gson gson;
    private HttpUtils utils;
    /**
     * Status of the latest reservation reply, written inside the request callback and read right
     * after in the same callback.
     */
    private int code;
    /**
     * Read once from preferences in the constructor and may be null; when it is empty, no row's
     * review area becomes clickable.
     */
    private String userId;
    public showDownnumberlistnner numberlistnner;
    /**
     * Owner of the displayed list; when it equals the parsed stored userId, the list is treated as
     * the viewer's own and reviews become editable.
     */
    private int mUserId;
    /**
     * The caller's list reference is kept, so later changes to it show after a notify call; userId
     * is read only here, so a login made after construction is not seen by this adapter.
     */
    public AppHasSelectedRecycleAdapter(Context context, List<AppInfo> datas) {
        this.mDatas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        userId = spUtil.getString(context,"userId",null);
        yuyuedb = new yuyueappDb(context);
        apkutils = new apkInstalUtils();
    }
    public void setshowDownnumberlistnner(showDownnumberlistnner numberlistnner){
        this.numberlistnner =numberlistnner;
    }
    /**
     * Binding and the review click both compare against this value, so set it before rows bind or
     * call notifyDataSetChanged afterwards.
     */
    public void setUserId(int userId){
        mUserId = userId;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The inflated view is the row content that onCompatCreateViewHolder receives as
        // realContentView.
        return inflater.inflate(R.layout.item_app_has_selected, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    /**
     * 如果showRadioButton为false，就隐藏多选按钮；否则就显示多选按钮；
     * 默认为隐藏
     *
     * @param showRadioButton
     */
    public void showOrHideRadioButton(boolean showRadioButton) {
        // Rebinding every row is what makes each visible holder re-read the edit-mode flag.
        this.isShowOrHideRadioButton = showRadioButton;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0 ,final int position) {
        final AppInfo appInfo = mDatas.get(position);
        if (holder0 instanceof ViewHolder) {
            //在此方法中初始化itemView控件
            ViewHolder holderApp = ((ViewHolder) holder0);
            // The default click branch reads this tag back to open the detail screen.
            holderApp.itemView.setTag(appInfo);
            ImageLoadUtils.load(context,appInfo.getImage(),holderApp.appIcon);
            holderApp.appTitle.setText(Html.fromHtml(appInfo.getAppname()));
            // Three cases: the viewer's own list keeps the mark visible, with the edit icon when
            // see is empty and the host icon otherwise; another user's list or no stored userId
            // makes the area unclickable and hides the mark unless see holds text. Each branch
            // sets visibility and clickability itself because holders are reused.
            if(!TextUtils.isEmpty(userId)){
                if(mUserId==Integer.parseInt(userId)){
                    holderApp.appDescMark.setVisibility(View.VISIBLE);
                    // Read back in onClick for the review area; this tag is getItemID, unlike the
                    // getID tags on the two edit buttons.
                    holderApp.appDescContent.setTag(R.id.tag_first,appInfo.getItemID());
                    holderApp.appDescContent.setTag(R.id.tag_second,position);
                    holderApp.appDescContent.setClickable(true);
                    //判断保存点评的字段see是否为空,如果为空,就默认显示原始点评,否则就显示保存的点评信息（就是个人中心修改过即时点评）
                    if (TextUtils.isEmpty(appInfo.getSee())) {
                        holderApp.appDesc.setText(Html.fromHtml(appInfo.getRemark()));
                        holderApp.appDescMark.setImageResource(R.drawable.collection_modify_ico2);
                    } else {
                        holderApp.appDesc.setText(Html.fromHtml(appInfo.getSee()));
                        holderApp.appDescMark.setImageResource(R.drawable.collection_host_ico2);
                    }
                }else{
                    holderApp.appDescContent.setClickable(false);
                    //判断保存点评的字段see是否为空,如果为空,就默认显示原始点评,否则就显示保存的点评信息（就是个人中心修改过即时点评）
                    if (TextUtils.isEmpty(appInfo.getSee())) {
                        holderApp.appDescMark.setVisibility(View.GONE);
                        holderApp.appDesc.setText(Html.fromHtml(appInfo.getRemark()));
                    } else {
                        holderApp.appDesc.setText(Html.fromHtml(appInfo.getSee()));
                        holderApp.appDescMark.setVisibility(View.VISIBLE);
                        holderApp.appDescMark.setImageResource(R.drawable.collection_host_ico2);
                    }
                }
            }else{
                holderApp.appDescContent.setClickable(false);
                //判断保存点评的字段see是否为空,如果为空,就默认显示原始点评,否则就显示保存的点评信息（就是个人中心修改过即时点评）
                if (TextUtils.isEmpty(appInfo.getSee())) {
                    holderApp.appDescMark.setVisibility(View.GONE);
                    holderApp.appDesc.setText(Html.fromHtml(appInfo.getRemark()));
                } else {
                    holderApp.appDesc.setText(Html.fromHtml(appInfo.getSee()));
                    holderApp.appDescMark.setVisibility(View.VISIBLE);
                    holderApp.appDescMark.setImageResource(R.drawable.collection_host_ico2);
                }
            }
            holderApp.itemView.setTag(appInfo);
            ((ViewHolder) holder0).appAdd.setTag(R.id.tag_first,appInfo.getID());
            ((ViewHolder) holder0).appAdd.setTag(R.id.tag_second,position);
            ((ViewHolder) holder0).selectIcons.setTag(R.id.tag_first,appInfo.getID());
            ((ViewHolder) holder0).selectIcons.setTag(R.id.tag_second,position);
            //显示编辑栏
            if (isShowOrHideRadioButton){
                holderApp.appAdd.setVisibility(View.VISIBLE);
                holderApp.selectIcons.setVisibility(View.VISIBLE);
                holderApp.rl_down_app_info.setVisibility(View.GONE);
            }else{
                //当用户点完成按钮的时候,隐藏编辑图标和选择图标,显示下载按钮
                holderApp.appAdd.setVisibility(View.GONE);
                holderApp.selectIcons.setVisibility(View.GONE);
                holderApp.rl_down_app_info.setVisibility(View.VISIBLE);
            }
            //最后一个item不显示分割线
            if (mDatas.size() - 1 == position) {
                holderApp.partLine.setVisibility(View.GONE);
            } else {
                holderApp.partLine.setVisibility(View.VISIBLE);
            }
            // downloadApp and the observer callbacks work from this field rather than from tags,
            // so it has to be refreshed on every bind.
            holderApp.setAppInfo(appInfo);
            // Priority: an empty downurl means reservation (label from yuyuedb), then installed
            // means open, then download. The progress is set to 100 in each case so the whole bar
            // shows its drawable as a button background.
            if(TextUtils.isEmpty(appInfo.getDownurl())){
                holderApp.progress_down_app_info.setProgress(100);
                holderApp.progress_down_app_info.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_yuyue));
                holderApp.tv_down_app_info.setTextColor(CommonUtil.getColor(R.color.yuyuetext));
                if(yuyuedb.find(String.valueOf(appInfo.ID))){
                    holderApp.tv_down_app_info.setText("已预约");
                }else{
                    holderApp.tv_down_app_info.setText("预约");
                }
            }else if(apkutils.isAppInstalled(App.context,appInfo.packageName)){
                holderApp.progress_down_app_info.setProgress(100);
                holderApp.progress_down_app_info.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
                holderApp.tv_down_app_info.setText("打开");
                holderApp.tv_down_app_info.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
            }else{
                holderApp.progress_down_app_info.setProgress(100);
                // Night mode takes precedence over a custom skin; a custom skin paints the bar
                // with SkinManager's color and its "AA" alpha variant.
                if (SkinManager.isNightMode()){
                    holderApp.progress_down_app_info.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
                }else if(SkinManager.isChangeSkin()){
                    BitmapChangeUtil.setProgressBg(context,holderApp.progress_down_app_info, SkinManager.getSkinColor(),SkinManager.getAlphSkinColor("AA"));
                }else{
                    holderApp.progress_down_app_info.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
                }
                holderApp.tv_down_app_info.setText("下载");
                holderApp.tv_down_app_info.setTextColor(CommonUtil.getColor(R.color.white_color));
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
                // Only a DownloadInfo with the same ID is applied; refreshDownloadState gets the
                // views so it can replace the plain download label set just above.
                if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
                    DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, holderApp.progress_down_app_info, holderApp.tv_down_app_info);
                }
            }
            //百度版本直接去掉下载,预约按钮
            if(App.isBaidu){
                holderApp.rl_down_app_info.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The change, select and review clicks call this callback directly, so it must be set before
     * those buttons can be tapped.
     */
    public void initInterface(ICallbackId iCallbackId) {
        this.iCallbackId = iCallbackId;
    }

    /**
     * ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadManager.DownloadObserver {
        /**
         * ItemView
         */
        public LinearLayout appContainer;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDesc;
        private ImageView appAdd;
        private ImageView selectIcons;
        private LinearLayout appDescContent;
        private ImageView appDescMark;
        private View partLine;
        public TextView appToTop;
        public ImageView eye_img;
        private RelativeLayout rl_down_app_info;
        private ProgressBar progress_down_app_info;
        private TextView tv_down_app_info;
        private AlertDialog alertDialog;
        /**
         * Set on each bind through setAppInfo; it is the only link between a reused holder and the
         * row it currently shows.
         */
        AppInfo appInfo = null;
        public ViewHolder(View itemView) {
            super(itemView);
            appContainer = (LinearLayout) itemView.findViewById(R.id.view_container);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon_img);
            appTitle = (TextView) itemView.findViewById(R.id.app_title_txt);
            appDesc = (TextView) itemView.findViewById(R.id.app_desc_txt);
            appAdd = (ImageView) itemView.findViewById(R.id.app_change_btn);
            selectIcons = (ImageView)itemView.findViewById(R.id.collection_icons_select_btn);

            appDescContent = (LinearLayout) itemView.findViewById(R.id.app_desc_content_linear);
            appDescMark = (ImageView) itemView.findViewById(R.id.app_desc_mark_img);
            partLine = itemView.findViewById(R.id.part_line);
            appToTop = (TextView) itemView.findViewById(R.id.item_to_top);
            eye_img = (ImageView) itemView.findViewById(R.id.iv_img);
            rl_down_app_info = (RelativeLayout) itemView.findViewById(R.id.rl_app_info);
            progress_down_app_info = (ProgressBar) itemView.findViewById(R.id.progress_app_info);
            tv_down_app_info = (TextView) itemView.findViewById(R.id.tv_app_info);
            // One listener serves all five click targets; onClick dispatches on the clicked view's
            // id.
            itemView.setOnClickListener(this);
            appAdd.setOnClickListener(this);
            selectIcons.setOnClickListener(this);

            appDescContent.setOnClickListener(this);
            // Registered once per holder at creation, so notifications reach whichever row the
            // holder is showing at that moment.
            DownloadManager.getInstance().registerDownloadObserver(itemView, this);
            rl_down_app_info.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.app_change_btn:
                    iCallbackId.successGetId(1,(int)view.getTag(R.id.tag_first),(int)view.getTag(R.id.tag_second));
                    break;
                case R.id.collection_icons_select_btn:
                    iCallbackId.successGetId(3,(int)view.getTag(R.id.tag_first),(int)view.getTag(R.id.tag_second));
                    break;
                case R.id.app_desc_content_linear:
                    // Repeats the ownership test from binding, so a review tap only reaches the
                    // host on the viewer's own list.
                    if(!TextUtils.isEmpty(userId)){
                        if(mUserId==Integer.parseInt(userId)){
                            iCallbackId.successGetId(2,(int)view.getTag(R.id.tag_first),(int)view.getTag(R.id.tag_second));}
                    }
                    break;
                case R.id.rl_app_info:
                    downloadApp();
                    break;
                default:
                    // Any other click, in practice the whole item, opens the detail screen with
                    // the AppInfo tagged during binding.
                    Intent intent = new Intent(context, GameDowndetailActivity.class);
                    //进入游戏详细页面
                    AppInfo appInfo=(AppInfo)view.getTag();
                    intent.putExtra("appinfo",appInfo);
                    intent.putExtra("id", appInfo.getID());
                    context.startActivity(intent);
                    break;
            }

        }

        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            // The notification is handed to refreshDownloadState together with the holder's
            // current appInfo and its two views.
            DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, progress_down_app_info, tv_down_app_info);

        }

        @Override
        public void onDownloadProgressChange(DownloadInfo downloadInfo) {
            // The ID check keeps a reused holder from showing another app's progress.
            if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {
                // Multiplying by 100f makes the division floating point; for example, 3,000,000 of
                // 12,000,000 bytes gives 25.0 and the label "25%".
                float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                // A finished download shows the downloaded label at full progress, whatever
                // percent was computed.
                if (downloadInfo.getState()==DownloadManager.STATE_FINISH) {
                    progress_down_app_info.setProgress(100);
                    tv_down_app_info.setText(R.string.app_state_downloaded);
                    tv_down_app_info.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                } else {
                    progress_down_app_info.setProgress((int) percent);
                    tv_down_app_info.setText((int)percent+"%");
                }
            }

        }

        private void downloadApp() {
            // A new client is built on each tap and stored in adapter fields that initData's
            // callback then uses; timeouts are 5 seconds and a cache expiry of 0 keeps replies
            // from being served from cache.
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
            // With no download URL the button reserves: an already reserved app only gets a toast,
            // otherwise the request is sent with App.cookieStore so the server sees the login
            // session.
            if (TextUtils.isEmpty(appInfo.downurl) ) {
                if(yuyuedb.find(String.valueOf(appInfo.ID))){
                    MyToast.safeShow(context, "您已预约,可在我的游戏中查看", 0);
                }else{
                    utils.configCookieStore(App.cookieStore);
                    String myyuyue="http://btj.appstore.example/user/ajax/?s=addnewapp&id="+appInfo.ID;
                    initData(myyuyue,tv_down_app_info,appInfo);
                }
            }else{
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());
                //apkInstal apkutils应用是否安装
                if(apkutils.isAppInstalled(App.context,appInfo.packageName)){
                    apkutils.doStartApplicationWithPackageName(context,appInfo.packageName);
                }else{
                    if (downloadInfo == null) {// 还没有下载过
                        // onley3G returning 1 asks for confirmation on mobile data, 0 shows the
                        // failure dialog, and any other value starts the download at once; dialog
                        // mode 0 marks a first download.
                        if(NetStateAndFailDialog.onley3G(context)==1){
                            showdilog(context,0,appInfo,tv_down_app_info);
                        }else if(NetStateAndFailDialog.onley3G(context)==0){
                            NetStateAndFailDialog.failDialog(context);
                        }else{
                            tv_down_app_info.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                            DownloadManager.getInstance().download(appInfo);
                            // Called only when a new download starts, so the host can refresh its
                            // count; it needs setshowDownnumberlistnner to have been called first.
                            numberlistnner.shownumber();
                        }
                    } else {
                        // A running download is paused and a finished one is installed; paused,
                        // failed or waiting downloads resume after the same network check, using
                        // dialog mode 1.
                        if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {// 正在下载
                            DownloadManager.getInstance().pause(appInfo.getID());
                        } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {// 下载完成
                            DownloadManager.getInstance().installApk(appInfo.getID());
                        } else {// 暂停或者下载失败或者等待中
                                if(NetStateAndFailDialog.onley3G(context)==1){
                                    showdilog(context,1,appInfo,tv_down_app_info);
                                }else if(NetStateAndFailDialog.onley3G(context)==0){
                                    NetStateAndFailDialog.failDialog(context);
                                }else{
                                    DownloadManager.getInstance().download(appInfo);
                                }
                        }
                    }
                }
            }
        }
        /**
         * Non-cancelable confirmation for mobile data; state 0 also recolors the label and
         * notifies the download count, while state 1 only resumes the download.
         */
        public void showdilog(final Context context,final int state, final AppInfo appInfo, final TextView tv_appinfo_xiaz){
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
            // alertDialog is assigned by builder.show() below, which happens before either button
            // can be tapped, so both listeners dismiss the dialog that is showing.
            tv_delete_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    DownloadManager.getInstance().download(appInfo);
                    if(state==0){
                        tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                        numberlistnner.shownumber();
                    }
                }
            });
            builder.setView(theview);
            builder.setCancelable(false);
            alertDialog = builder.show();
        }
        public void setAppInfo(AppInfo data) {
            this.appInfo = data;
        }
        //预约游戏信息请求
        private void initData(String theurl, final TextView tv_yuyue, final AppInfo appInfo) {
            //发送请求
            utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>() {

                // Parses the reply into yanzhengmaBean and turns its status into code; an empty
                // parse gives 0, and a non-numeric status throws into the catch, which shows the
                // parse-error toast.
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //解析数据
                    String theResult = responseInfo.result;
                    yanzhengmaBean theinfo = null;
                    try {
                        theinfo = gson.fromJson(theResult,yanzhengmaBean.class);
                        if (theinfo != null) {
                            code = Integer.parseInt(theinfo.status);
                        } else {
                            code = 0;
                        }
                        // On 200 the label changes at once and the ID goes into yuyuedb, so later
                        // binds show the reserved label from the database.
                        if (code == 200) {
                            MyToast.safeShow(context, "预约成功,在我的游戏可以查看！", 0);
                            tv_yuyue.setText("已预约");
                            yuyuedb.add(String.valueOf(appInfo.ID));
                        } else if (code == 300) {
                            MyToast.safeShow(context, "您还未登录,请登录后再预约！", 0);
                            spUtil.putBoolean(context,"isthedenglu",false);
                            App.cookieStore = null;
                            Intent login = new Intent(context, loginAcitivty.class);
                            context.startActivity(login);
                        }else{
                            MyToast.safeShow(context, "操作失败,请稍后再试！", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.safeShow(context, "数据解析出错,请稍后再试！", 0);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request only shows a toast; the label and yuyuedb stay unchanged.
                    e.printStackTrace();
                    MyToast.showToast(context, "请求服务器失败,请稍后再试~!", 0);
                }
            });
        }
    }
    /**
     *更新下载游戏数量接口
     */
    public interface showDownnumberlistnner{
        /**
         * Called after a new download starts, either directly or after the mobile-data
         * confirmation, so the host can update its download count.
         */
        void shownumber();
    }
}
