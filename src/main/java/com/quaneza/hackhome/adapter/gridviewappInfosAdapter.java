/*
 * Turns a list of AppInfo records into grid cells, each with an icon, a name, a category-and-size
 * line, a gift badge and a progress bar that acts as the action button. Its label and colour
 * depend on whether the app can only be reserved (empty download URL), is already installed, or
 * has a download task. getView rebinds a reused holder to the current record. Each holder
 * registers once with DownloadManager as an observer and repaints its own bar when progress or
 * state callbacks arrive. Clicks on the action area send a reservation GET, launch the installed
 * app, or start, pause, resume or install a download. A confirmation dialog comes first when
 * NetStateAndFailDialog.onley3G reports 1. The fields appInfo, holder, theurl and thesize are
 * overwritten on every getView call and are only meaningful inside it.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.gifthaveDb;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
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

import java.util.List;

/** 首页footer页面的adapter
 */
public class gridviewappInfosAdapter extends BaseAdapter{

	public final CommonUtil mUtils;
	
	/**
	 * Icon width and height in pixels, read once from the dp_60 dimension and passed to the image
	 * loader for every cell.
	 */
	private final int imageDimens;
	private final apkInstalUtils apkutils;
	/**
	 * Set through setshowDownnumberlistnner; shownumber is called whenever a fresh download is
	 * started from a cell or from the dialog's state 0 path.
	 */
	public showDownnumberlistnner numberlistnner;
	private String theurl;
	private String thesize;
	private AppInfo appInfo;
	/**
	 * Local store of reserved app IDs kept as strings. It is read to choose the reservation label
	 * and written after a successful reservation.
	 */
	private yuyueappDb yuyuedb;
    private gifthaveDb giftDb;
	/**
	 * Shared HTTP client configured with 5-second connect and socket timeouts and cache expiry 0,
	 * so every reservation request reaches the server.
	 */
	private HttpUtils utils;
	private String myyuyue;
	/**
	 * Status of the last reservation response; set to 0 when the body parses to null.
	 */
	private int code;
	private Gson gson;
	/**
	 * Set by showdilog so the dialog's own button listeners can dismiss it; a newer dialog
	 * replaces the reference.
	 */
	private AlertDialog alertDialog;
	public Context mContext;
	public List<AppInfo> titleList ;
	public LayoutInflater mLayoutInflater;
	appinfosHolder holder;
	
	/**
	 * Falls back to the application context when given null, so the inflater, both databases,
	 * toasts and activity starts all use this.mContext. The list is kept by reference, so setData
	 * changes the caller's list too.
	 */
	public gridviewappInfosAdapter(Context mContext, List<AppInfo> titleList) {
		if (mContext==null) {
			this.mContext=App.context;
		}else {
			this.mContext=mContext;
		}
		this.titleList = titleList;
		mLayoutInflater = LayoutInflater.from(this.mContext);
		yuyuedb = new yuyueappDb(this.mContext);
		giftDb = new gifthaveDb(this.mContext);
		gson = new Gson();
		utils = new HttpUtils();
		utils.configTimeout(5000);
		utils.configSoTimeout(5000);
		utils.configCurrentHttpCacheExpiry(0);
		mUtils = new CommonUtil();
		imageDimens = CommonUtil.getDimens(R.dimen.dp_60);
		apkutils = new apkInstalUtils();
	}

	public void setshowDownnumberlistnner(showDownnumberlistnner numberlistnner){
		this.numberlistnner = numberlistnner;
	}
	/**
	 * Replaces the contents in place and keeps the same list object. It does not notify the
	 * AdapterView itself.
	 */
	public void setData(List<AppInfo> appInfos) {
		titleList.clear();
		titleList.addAll(appInfos);
	}
	
	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2)
	{

		if (view == null)
		{
			// attachToRoot is false because the AdapterView adds the returned view itself.
			view = mLayoutInflater.inflate(R.layout.shouyefooter_item, arg2,false);
		}
		appInfo = titleList.get(position);
		// A recycled view keeps its holder and its observer registration; only the holder's record
		// is swapped by setAppInfo, so later callbacks and clicks act on the new item.
		holder = (appinfosHolder) view.getTag();
		if (holder == null) {
			holder = new appinfosHolder(view);
			view.setTag(holder);
		}
		holder.setAppInfo(appInfo);
		theurl = appInfo.image;
        if(TextUtils.isEmpty(appInfo.softsize)){
			 thesize = "未知";
			holder.tv_appitem_size.setVisibility(View.GONE);
		}else{
			// Takes the first two characters of the category and divides softsize by 1024 with
			// integer division; for example, softsize "20480" with a four-character category gives
			// "xx | 20M", and "1500" gives "1M".
			thesize = appInfo.catalogname.substring
					(0,2)+" | "+Integer.parseInt(appInfo.softsize)/1024+"M";
			holder.tv_appitem_size.setText(thesize);
		}
        //判断是否有礼包
		if(TextUtils.equals(appInfo.libaonum,"0")){
			holder.iv_ishaveGift.setVisibility(View.GONE);
		}else{
			holder.iv_ishaveGift.setVisibility(View.VISIBLE);
		}
		CommonUtil.setthePicasoImage(mContext,holder.iv_app_pic,theurl,
				12, imageDimens,imageDimens);
		holder.tv_app_name.setText(appInfo.appname);
		// An empty download URL means the app can only be reserved. The bar is drawn full with the
		// reservation drawable, and the label depends on whether yuyuedb already holds the ID.
		if (TextUtils.isEmpty(appInfo.downurl)) {
			holder.pb_appinfo_jindutiao.setProgress(100);
			holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.
					getDrawable(R.drawable.progressbar_yuyue));
			holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.yuyuetext));
			if (yuyuedb.find(String.valueOf(appInfo.ID))) {
				holder.tv_appinfo_xiaz.setText("已预约");
			}else{
				holder.tv_appinfo_xiaz.setText("预约");
			}
		} else {
			//判断是否安装
			if(apkutils.isAppInstalled(App.context,appInfo.packageName)){
				// For an installed app the full bar serves as an "open" button background, drawn
				// darker in night mode.
				holder.pb_appinfo_jindutiao.setProgress(100);
				if (SkinManager.isNightMode()) {

					holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.
							getDrawable(R.drawable.progressbar_yuyue));
				}else{
					holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.
							getDrawable(R.drawable.progressbar_dakai));
				}
				holder.tv_appinfo_xiaz.setText("打开");
				holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
			}else{
				// For a download candidate the bar is filled to 100 so the chosen drawable acts as
				// the button background: night drawable, tinted skin colour with its "AA" alpha
				// variant, or the default.
				holder.pb_appinfo_jindutiao.setProgress(100);
				if (SkinManager.isNightMode()) {
					holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.
							getDrawable(R.drawable.dark_down_progressbar_color));
				}
				//白天有皮肤的情况
				else if(SkinManager.isChangeSkin()){
					BitmapChangeUtil.setProgressBg(mContext, holder.pb_appinfo_jindutiao, SkinManager.getSkinColor(),
							SkinManager.getAlphSkinColor("AA"));
				}else {
					holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.
							getDrawable(R.drawable.progressbar_color));
				}
				holder.tv_appinfo_xiaz.setText("下载");
				holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
				//判断有下载管理的页面显示
				DownloadInfo downloadInfo = DownloadManager.getInstance().
						getDownloadInfoById(appInfo.getID());
				// When a task for this ID exists, refreshDownloadState replaces the default label
				// and bar with that task's state. The ID comparison makes sure the lookup returned
				// this record.
				if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
					//刷新已有下载任务的状态
					DownloadManager.getInstance().refreshDownloadState
							(appInfo, downloadInfo, holder.pb_appinfo_jindutiao, holder.tv_appinfo_xiaz);
				}
			}

		}
		return view;
	}

	/**
	 * 发送预约请求,并根据返回结果更新预约状态
	 */
	private void initData(String theurl, final TextView tv_yuyue, final AppInfo appInfo) {

		// The request runs asynchronously. Status 200 marks the item reserved locally. Status 300
		// means the user is logged out: the login flag and cookie store are cleared and the login
		// screen opens. Other codes show a generic failure toast.
		utils.send(HttpRequest.HttpMethod.GET, theurl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String theResult = responseInfo.result;
				yanzhengmaBean theinfo ;
				try {
					theinfo = gson.fromJson(theResult,yanzhengmaBean.class);
					if (theinfo != null){
						// A non-numeric status throws NumberFormatException, which the catch below
						// reports as a parse error.
						code = Integer.parseInt(theinfo.status);
					}else{
						code = 0;
					}
					if (code == 200){
						MyToast.safeShow(mContext,"预约成功,在我的游戏可以查看！",0);
						tv_yuyue.setText("已预约");
						// Recording the ID lets later getView calls and clicks show the reserved
						// state without another request.
						yuyuedb.add(String.valueOf(appInfo.ID));
					}else if (code ==300){
						MyToast.safeShow(mContext,"您还未登录,请登录后再预约！",0);
						spUtil.putBoolean(mContext,"isthedenglu", false);
						App.cookieStore = null;
						Intent login = new Intent(mContext,loginAcitivty.class);
						mContext.startActivity(login);
					}else {
						MyToast.safeShow(mContext,"操作失败,请稍后再试！",0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.safeShow(mContext,"数据解析出错,请稍后再试！",0);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				MyToast.showToast(mContext,"请求服务器失败,请稍后再试~!",0);
			}
		});
	}

	/**
	 * state 0 is a fresh download: after confirming, it also recolours the label and calls
	 * numberlistnner. Any other state, as passed for resuming, only restarts the download.
	 */
	public void showdilog( Context context,final int state,final AppInfo appInfo,final TextView tv_appinfo_xiaz){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View theview = View.inflate(context, R.layout.download_delete_showdialog,null);
		TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
		TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
		TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);

		tv_delete_no.setText("取消下载");
		tv_delete_sure.setText("继续下载");
		tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");

		tv_delete_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_delete_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				DownloadManager.getInstance().download(appInfo);
				if (state ==0){
					tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
					numberlistnner.shownumber();
				}
			}
		});
		builder.setView(theview);
		//点击空白 不隐藏
		builder.setCancelable(false);
		alertDialog = builder.show();
	}

	/**
	 * Created once per inflated view and stored in its tag; the record it points to changes with
	 * each bind.
	 */
	class appinfosHolder implements DownloadManager.DownloadObserver{
		public ImageView iv_app_pic;
		public ImageView iv_cover_icon,iv_ishaveGift;
		public TextView tv_app_name;
		public TextView tv_appitem_size;
		public ProgressBar pb_appinfo_jindutiao;
		public TextView tv_appinfo_xiaz;
		public RelativeLayout rl_appinfo_jindu;
		AppInfo appInfo;

		public appinfosHolder(View view) {
			iv_app_pic = (ImageView) view
					.findViewById(R.id.iv_appitem_pic);
			iv_cover_icon = (ImageView) view
					.findViewById(R.id.iv_cover_icon);
			tv_app_name = (TextView) view
					.findViewById(R.id.tv_appitem_name);
			tv_appitem_size = (TextView) view
					.findViewById(R.id.tv_appitem_size);
			iv_ishaveGift = (ImageView) view
					.findViewById(R.id.iv_grid_ishaveGift);
			rl_appinfo_jindu = (RelativeLayout) view
					.findViewById(R.id.rl_shouye_jindu);
			pb_appinfo_jindutiao = (ProgressBar) view
					.findViewById(R.id.pb_shouye_jindutiao);
			tv_appinfo_xiaz = (TextView) view
					.findViewById(R.id.tv_shouye_xiaz);

			// When App.isBaidu is set, the whole action area is hidden, so neither download nor
			// reservation clicks are reachable.
			if (App.isBaidu) {
				rl_appinfo_jindu.setVisibility(View.GONE);
			}
			iv_app_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder's appInfo at click time, so the detail screen gets the
					// currently bound record by ID and as a serialized extra.
					Intent myintent = new Intent(mContext,GameDowndetailActivity.class);
					myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					myintent.putExtra("id",appInfo.ID);
					Bundle bundle = new Bundle();
					bundle.putSerializable("appinfo",appInfo);
					myintent.putExtras(bundle);
					mContext.startActivity(myintent);
				}
			});
			if (SkinManager.isNightMode()) {
				iv_cover_icon.setImageResource(R.drawable.lucency_center_img_borde_dark);
				tv_app_name.setTextColor(SkinManager.getNightTitleColor());
				tv_appitem_size.setTextColor(SkinManager.getNightSubtitleColor());
			}

			// Registered against the view. Because the holder is created only once per view, each
			// view has a single observer.
			DownloadManager.getInstance().registerDownloadObserver(view, this);
			rl_appinfo_jindu.setOnClickListener(new View.OnClickListener() {
				private DownloadInfo downloadInfo;
				@Override
				public void onClick(View v) {
					// Reservation-only items either report the existing reservation or send the
					// request. The cookie store is attached first so the request carries the
					// current login.
					if(TextUtils.isEmpty(appInfo.downurl)) {
						if (yuyuedb.find(String.valueOf(appInfo.ID))){
							MyToast.safeShow(mContext,"您已预约,可在我的游戏中查看",0);
						}else{
							utils.configCookieStore(App.cookieStore);
							myyuyue = "http://api.appsite.example/user/ajax/?s=addnewapp&id=" + appInfo.ID;
							initData(myyuyue,tv_appinfo_xiaz ,appInfo);
						}
					}else{
						downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());
						// Installed apps are launched; otherwise the task state decides the
						// action.
						if (apkutils.isAppInstalled(App.context,appInfo.packageName)){
							apkutils.doStartApplicationWithPackageName(mContext, appInfo.packageName);
						}else{
							// With no task, onley3G decides: 1 shows the confirmation dialog, 0
							// shows the network failure dialog, and any other value downloads at
							// once and updates the counter.
							if (downloadInfo == null) {//未下载
								//判断网络状态
								if (NetStateAndFailDialog.onley3G(mContext) == 1){
									//提示框！
									showdilog(mContext,0,appInfo,tv_appinfo_xiaz);
								}else if (NetStateAndFailDialog.onley3G(mContext) == 0){
									//提示网络不佳！
									NetStateAndFailDialog.failDialog(mContext);
								} else {
									tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
									DownloadManager.getInstance().download(appInfo);
									numberlistnner.shownumber();
								}
							} else if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
								DownloadManager.getInstance().pause(appInfo.getID());
							} else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
								DownloadManager.getInstance().installApk(appInfo.getID());
							} else {
								//判断网络状态
								if (NetStateAndFailDialog.onley3G(mContext) == 1){
									//提示框！
									showdilog(mContext,1,appInfo,tv_appinfo_xiaz);
								}else if (NetStateAndFailDialog.onley3G(mContext) == 0){
									//提示网络不佳！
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

		public void setAppInfo(AppInfo appInfo){
			this.appInfo = appInfo;
		}

		@Override
		public void onDownloadStateChange(DownloadInfo downloadInfo) {
			// Delegates to refreshDownloadState with whatever record is bound now.
			DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, pb_appinfo_jindutiao, tv_appinfo_xiaz);
		}

		@Override
		public void onDownloadProgressChange(DownloadInfo downloadInfo) {
			// Every holder receives every download's events, so the ID check keeps other tasks
			// from repainting this cell. Example: 3,000,000 of 12,000,000 bytes gives 25.0, so the
			// bar is set to 25 and the label to "25%".
			if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {
				float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
				if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
					pb_appinfo_jindutiao.setProgress(100);
					tv_appinfo_xiaz.setText(R.string.app_state_downloaded);
					tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
				} else {
					pb_appinfo_jindutiao.setProgress((int)percent);
					tv_appinfo_xiaz.setText((int) percent + "%");

				}

			}
		}
	}
	//点击下载就开启接口
	public interface  showDownnumberlistnner{
		void shownumber();
	}

}
