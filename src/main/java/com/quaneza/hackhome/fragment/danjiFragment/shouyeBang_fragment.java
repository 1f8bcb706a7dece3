/*
 * Shows one ranked list of apps, fetched page by page from the URL given to newInstance. initData
 * asks for page 1, and inittuijianData first replays the JSON cached under cacheName and then
 * fetches. pullpaihangJson splits each first page into three header slots and list rows, which it
 * hands to initRecycleList. Reaching the list's end runs zrcLoadMore, which raises page and
 * fetches again until pagecount is passed, while newsIDs keeps repeated apps out of the rows. Each
 * header slot's button reserves, downloads, pauses, installs or opens its app through
 * DownloadManager, and onResume redraws those buttons through refreshThedata.
 */
package com.quaneza.hackhome.fragment.danjiFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.fragment.BaseFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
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
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class shouyeBang_fragment extends BaseFragment implements ZrcListView.OnItemClickListener {
	private Activity danji;
	private appInfosAdapter myappAdapter;
	private CommonUtil mconUtils;
	private Gson gson;
	/**
	 * Total page count from the last first-page response. It stays 0 until a page 1 has parsed, so
	 * a load-more started before then ends at once, since page 2 > 0.
	 */
	private int pageCount;
	
	/**
	 * Copy of the first three items of page 1, backing the header's three slots. onResume reads
	 * indexes 0 to 2 of it.
	 */
	private List<AppInfo> header3DatList;
	private List<AppInfo> kaishiitems;//存的是所有包括下拉刷新的数据
	
	private List<AppInfo> paihangDatList = new ArrayList<AppInfo>();
	private ZrcListView listView;
	private LinearLayout ll_newgame_pro;
	private ProgressWheel pg_wheel;
	private ImageView iv_shouyebang_bg;
	private apkInstalUtils apkutils;
	/**
	 * The metered-network dialog that is currently open. Its buttons dismiss whatever this field
	 * holds, so it must be set by builder.show() before any button can be tapped.
	 */
	private AlertDialog alertDialog;


	/**
	 * Numeric status from the last reservation reply. It is 0 when the reply parsed to null.
	 */
	private int code;
	private yuyueappDb yuyuedb;
	
	//下拉刷新
	public int PAIHANG=40;
	/**
	 * IDs already on screen. A load-more page skips any item whose ID is here, and initRecycleList
	 * rebuilds the set after every batch.
	 */
	public List<Integer> newsIDs = new ArrayList<Integer>();
	/**
	 * Page number last requested, starting at 1. zrcLoadMore raises it before a request, and a
	 * failed load-more lowers it again so the same page is asked for next time.
	 */
	private int page;
	private String paihangUrl;
	private HttpUtils utils;
	public int mode=0;//0是刷新，1是加载更多
	public final int LOADMORE=1;
	private Intent myintent;
	/**
	 * Index into the adapter's list for the last clicked row: the list position minus one for the
	 * header row.
	 */
	int therightposition;
    private int witthDimens;
    private int topwitthDimens;
	
	private HomeActivity mhomeAc;

	//解析布局header
	private View headerView;
	private ImageView iv_appitem_pic1;
	private ImageView iv_appitem_pic2;
	private ImageView iv_appitem_pic3;
	
	private TextView tv_appitem_name1;
	private TextView tv_appitem_name2;
	private TextView tv_appitem_name3;
	
	private TextView tv_appitem_size1;
	private TextView tv_appitem_size2;
	private TextView tv_appitem_size3;
	
	private RelativeLayout rl_shouye_jindu1;
	private RelativeLayout rl_shouye_jindu2;
	private RelativeLayout rl_shouye_jindu3;

	private ProgressBar pb_shouye_jindutiao1;
	private ProgressBar pb_shouye_jindutiao2;
	private ProgressBar pb_shouye_jindutiao3;
	
	private TextView tv_shouye_xiaz1;
	private TextView tv_shouye_xiaz2;
	private TextView tv_shouye_xiaz3;
	
	private String theUrl;
	private String cacheName;

	/**
	 * Page parameters are later added with "&page=", so theUrl is expected to already carry a
	 * query string. cacheName is both the preference key for the cached first page and the key
	 * statistRankHints maps to an event.
	 */
	public static shouyeBang_fragment newInstance(String theUrl,String cacheName) {
		shouyeBang_fragment fragment = new shouyeBang_fragment();
		Bundle args = new Bundle();
		args.putString("theUrl", theUrl);
		args.putString("cacheName",cacheName);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			theUrl = arguments.getString("theUrl");
			cacheName=arguments.getString("cacheName");
		}
	}
	@Override
	public View initView() {
		// The list must be found before addHeader runs, because addHeader attaches the header view
		// to it.
		View view = View.inflate(getActivity(), R.layout.activity_newgame_yugao, null);
		listView=(ZrcListView) view.findViewById(R.id.yugao_zListView);
		ll_newgame_pro=(LinearLayout) view.findViewById(R.id.ll_newgame_pro);
		pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
		danji=getActivity();
		// mhomeAc is only set when the host activity is a HomeActivity; it stays null otherwise.
		if(getActivity()!=null){
			if(getActivity() instanceof HomeActivity)
			{
				mhomeAc=(HomeActivity)getActivity();
			}
		}
		apkutils=new apkInstalUtils();
		yuyuedb=new yuyueappDb(danji);
		
		mconUtils=new CommonUtil();
		witthDimens = CommonUtil.getDimens(R.dimen.dp_55);
		topwitthDimens = CommonUtil.getDimens(R.dimen.dp_70);
		initZrclistview();
		addHeader();
		return view;
	}

	/**
	 * Runs on every onResume. It rebuilds the list footer in the current skin color and sets the
	 * loading wheel color for night, custom-skin or default mode.
	 */
	private void initSKin(){
		initZrclistview();
		if (SkinManager.isNightMode()) {
			pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
		} else {
			if (SkinManager.isChangeSkin()) {
				pg_wheel.setBarColor(SkinManager.getSkinColor());
			} else {
				pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
			}
		}
	}
	/**
	 * Binds the three header slots: picture, name, size line, and a progress bar with a label that
	 * acts as the download button. The header must be added before the adapter is set, which is
	 * why onItemClick treats position 0 as the header.
	 */
	private void addHeader(){
		headerView=View.inflate(getActivity(), R.layout.shouye_bang_header,null);
		iv_appitem_pic1=(ImageView) headerView.findViewById(R.id.iv_appitem_pic1);
		iv_appitem_pic2=(ImageView) headerView.findViewById(R.id.iv_appitem_pic2);
		iv_appitem_pic3=(ImageView) headerView.findViewById(R.id.iv_appitem_pic3);

		tv_appitem_name1=(TextView) headerView.findViewById(R.id.tv_appitem_name1);
		tv_appitem_name2=(TextView) headerView.findViewById(R.id.tv_appitem_name2);
		tv_appitem_name3=(TextView) headerView.findViewById(R.id.tv_appitem_name3);

		tv_appitem_size1=(TextView) headerView.findViewById(R.id.tv_appitem_size1);
		tv_appitem_size2=(TextView) headerView.findViewById(R.id.tv_appitem_size2);
		tv_appitem_size3=(TextView) headerView.findViewById(R.id.tv_appitem_size3);
		
		rl_shouye_jindu1= (RelativeLayout) headerView.findViewById(R.id.rl_shouye_jindu1);
		rl_shouye_jindu2= (RelativeLayout) headerView.findViewById(R.id.rl_shouye_jindu2);
		rl_shouye_jindu3= (RelativeLayout) headerView.findViewById(R.id.rl_shouye_jindu3);

		pb_shouye_jindutiao1= (ProgressBar) headerView.findViewById(R.id.pb_shouye_jindutiao1);
		pb_shouye_jindutiao2= (ProgressBar) headerView.findViewById(R.id.pb_shouye_jindutiao2);
		pb_shouye_jindutiao3= (ProgressBar) headerView.findViewById(R.id.pb_shouye_jindutiao3);

		tv_shouye_xiaz1= (TextView) headerView.findViewById(R.id.tv_shouye_xiaz1);
		tv_shouye_xiaz2= (TextView) headerView.findViewById(R.id.tv_shouye_xiaz2);
		tv_shouye_xiaz3= (TextView) headerView.findViewById(R.id.tv_shouye_xiaz3);
		ImageView iv_top_big_bg = (ImageView) headerView.findViewById(R.id.iv_shouyebang_bg);
		// The three modified-game categories get their own header background; every other category
		// keeps the layout's default image.
		if(TextUtils.equals("破解", cacheName)||TextUtils.equals("汉化", cacheName)||TextUtils.equals("BT版", cacheName)){
			iv_top_big_bg.setImageResource(R.drawable.modify_game_bg);
		}
		listView.addHeaderView(headerView);
		// In this build flag the three header buttons are hidden. pullpaihangJson hides them again
		// after each parse.
		if(App.isBaidu){
			rl_shouye_jindu1.setVisibility(View.GONE);
			rl_shouye_jindu2.setVisibility(View.GONE);
			rl_shouye_jindu3.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		gson =new Gson();
		utils = new HttpUtils();
		// Connect and read timeouts are both 7000 ms, after which onFailure is called.
		utils.configTimeout(7000);
		utils.configSoTimeout(7000);
		// 0*100 is 0 ms, so the HTTP cache expiry for these requests is set to zero.
		utils.configCurrentHttpCacheExpiry(0*100);
		page=1;
		// Example: theUrl "...?type=2" becomes "...?type=2&page=1&psize=15", asking for 15 apps
		// per page.
		paihangUrl = theUrl+"&page="+page+"&psize=15";
		inittuijianData(paihangUrl,cacheName);
		
	}
	private void initZrclistview() {
        SimpleFooter footer = new SimpleFooter(getActivity());
		int color;
		if (SkinManager.isNightMode()) {
			color = SkinManager.getNightTitleColor();
		} else {
			color = SkinManager.getSkinColor();
		}
		footer.setCircleColor(color);
        listView.setFootable(footer);
        listView.setDivider(new ColorDrawable(android.graphics.Color.WHITE));
        listView.setDividerHeight(0);
        // Load-more stays enabled until zrcLoadMore sees the last page and calls stopLoadMore.
        // Because onResume calls this method again through initSKin, load-more is re-enabled on
        // each resume.
        listView.startLoadMore();
        listView.setOnLoadMoreStartListener(new zrc.widget.ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
		listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
			private int lastVisibleItemPosition = 0;

			@Override
			public void onScrollStateChanged(ZrcAbsListView zrcAbsListView, int i) {

			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
    }
	/**
	 * 加载排行的数据
	 */
	private void inittuijianData(String dataUrl,final String CacheName) {
		String cache_Listnews;
		// Only a first-page load replays the cache, so the list fills at once and is then replaced
		// when the network reply arrives. pullpaihangJson can therefore run twice for one refresh.
		if(mode==0){
			  cache_Listnews = spUtil.getString(getActivity(), CacheName, null);
			if(!TextUtils.isEmpty(cache_Listnews)){
				pullpaihangJson(cache_Listnews);
			}
		}
		utils.send(HttpRequest.HttpMethod.GET,dataUrl, 
                new RequestCallBack<String>() {
					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply can arrive after the fragment has detached. Without this
                        // check, getActivity() and the views would be used with no host.
                        if (getActivity() == null) {
                            return;
                        }
                        String theResult=responseInfo.result;
                        // Only first-page replies are saved, so the cache under CacheName always
                        // holds page 1, never a load-more page.
                        if (mode==0) {
                        	spUtil.putString(getActivity(), CacheName, theResult);
						}
						//设置加载更多成功了 
						if(mode==LOADMORE){
							listView.setLoadMoreSuccess();
						}
						pullpaihangJson(theResult);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
						//设置加载更多成功了 
						if(mode==LOADMORE){
							// The failed page is taken back, so the next load-more retries the
							// same page number instead of skipping it.
							page--;
							listView.setLoadMoreSuccess();
						}
						ll_newgame_pro.setVisibility(View.GONE);
                    }
                });
	}
	/**
	 *解析数据
	 */
	private void pullpaihangJson(String theResult) {
		// A syntax error leaves newsInfos null, so the reply falls to the else branch and only
		// hides the progress view.
		appinfoBean newsInfos = null;
		try {
			newsInfos = gson.fromJson(theResult, appinfoBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		// A first page counts only if it parses and has at least four items, a load-more page if it
		// has at least one. The first three fill the header and the rest go to the list, so a 15-item
		// page gives 3 header entries and 12 list rows. A shorter response only hides the progress view.
		if(newsInfos!=null&&newsInfos.items!=null&&newsInfos.items.size()>=(mode==LOADMORE?1:4)){
			if(mode==0){
				// header3DatList is a copy of the first three items; paihangDatList is a subList view
				// over newsInfos.items, so it and kaishiitems share one backing list.
				header3DatList = new ArrayList<AppInfo>(newsInfos.items.subList(0, 3));
				paihangDatList = newsInfos.items.subList(3, newsInfos.items.size());
				kaishiitems=newsInfos.items;
				pageCount = newsInfos.pagecount;

				// If the header views or the activity are gone, the method returns before
				// initRecycleList. The list rows are then not updated either, although the fields
				// above are already replaced.
				if(null==iv_appitem_pic1||null==tv_shouye_xiaz1||null==danji) {
					return;
				}
				ImageLoadUtils.loadBitmapIntoImg(getActivity(), header3DatList.get(0).getImage(),iv_appitem_pic1);
				ImageLoadUtils.loadBitmapIntoImg(getActivity(), header3DatList.get(1).getImage(),iv_appitem_pic2);
				ImageLoadUtils.loadBitmapIntoImg(getActivity(), header3DatList.get(2).getImage(),iv_appitem_pic3);
				
				settopclick(header3DatList.get(0), iv_appitem_pic1,tv_appitem_name1, tv_appitem_size1, rl_shouye_jindu1,pb_shouye_jindutiao1, tv_shouye_xiaz1);
				settopclick(header3DatList.get(1), iv_appitem_pic2,tv_appitem_name2, tv_appitem_size2, rl_shouye_jindu2,pb_shouye_jindutiao2, tv_shouye_xiaz2);
				settopclick(header3DatList.get(2), iv_appitem_pic3,tv_appitem_name3, tv_appitem_size3, rl_shouye_jindu3,pb_shouye_jindutiao3, tv_shouye_xiaz3);

			}else if(mode==LOADMORE){
				// A load-more page has no header part, so all of its items go to the list, and
				// initRecycleList filters out repeats.
				paihangDatList = newsInfos.items;
			}
			initRecycleList();
			if(App.isBaidu){
				rl_shouye_jindu1.setVisibility(View.GONE);
				rl_shouye_jindu2.setVisibility(View.GONE);
				rl_shouye_jindu3.setVisibility(View.GONE);
			}
			
		}else{
			ll_newgame_pro.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills one header slot and wires its two click targets. The picture opens the detail page,
	 * and the button runs the reserve, open, download, pause or install flow that matches the
	 * app's state.
	 */
	private void settopclick(final AppInfo appInfo,
							 ImageView iv_appitem_pic1,TextView tv_appitem_name1,TextView tv_appitem_size1,
							 RelativeLayout rl_shouye_jindu1,ProgressBar pb_shouye_jindutiao1,final TextView tv_shouye_xiaz1){
		tv_appitem_name1.setText(appInfo.appname);
		if(!TextUtils.isEmpty(appInfo.softsize)){
			// The size is the first two characters of catalogname plus softsize in KB divided by
			// 1024 with integer division. For example, "51200" gives "50M" and "1500" gives "1M".
			// substring(0, 2) needs a catalogname of at least two characters.
			String thesize=appInfo.catalogname.substring(0,2) + " | " + (Integer.parseInt(appInfo.softsize)/1024 + "M");
			tv_appitem_size1.setText(thesize);
		}
		refreshThedata(appInfo,pb_shouye_jindutiao1,tv_shouye_xiaz1);
        iv_appitem_pic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statistRankHints();
				myintent = new Intent(getActivity(), GameDowndetailActivity.class);
				myintent.putExtra("id",appInfo.ID);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appinfo",appInfo);
				myintent.putExtras(bundle);
				startActivity(myintent);
				getActivity().overridePendingTransition(0,0);
			}
		});
        // The button's bar and label are registered with DownloadManager so download progress
        // redraws them. onDestroy removes them by label.
        DownloadManager.getInstance().addDownloadObserver(appInfo, pb_shouye_jindutiao1, tv_shouye_xiaz1);
        rl_shouye_jindu1.setOnClickListener(new View.OnClickListener() {
           private DownloadInfo downloadInfo;
            @Override
			public void onClick(View v) {
				// An empty download URL marks an app that can only be reserved. If the local
				// reservation table already has its ID, the user gets a toast and no request is
				// sent.
				if(TextUtils.isEmpty(appInfo.downurl)){
					if(yuyuedb.find(String.valueOf(appInfo.ID))){
						MyToast.safeShow(danji, "您已预约,可在我的游戏中查看",0);
					}else{
						// The shared login cookies go with the reservation request, so the server
						// can tell whether the user is signed in (see status 300 in initData).
						utils.configCookieStore(App.cookieStore);
						String myyuyue = "http://btj.appstore.example/user/ajax/?s=addnewapp&id=" + appInfo.ID;
						initData(myyuyue,tv_shouye_xiaz1,appInfo);
					}
				}else{
					downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());

					// An installed package is launched, whatever the download record says.
					if(apkutils.isAppInstalled(App.context, appInfo.packageName)){
						apkutils.doStartApplicationWithPackageName(danji, appInfo.packageName);
					}else {
						if (downloadInfo == null) {
							// When onley3G returns 1, the metered-network prompt is shown. A
							// return of 0 shows the failure dialog, and any other value starts the
							// download at once. State 0 tells showdilog that this is a new
							// download, so it also recolors the label and updates the badge.
							if (NetStateAndFailDialog.onley3G(danji) == 1) {
								showdilog(danji, 0, appInfo, tv_shouye_xiaz1);
							}else if (NetStateAndFailDialog.onley3G(danji) == 0) {
								NetStateAndFailDialog.failDialog(danji);
							} else {
								DownloadManager.getInstance().download(appInfo);
								tv_shouye_xiaz1.setTextColor(CommonUtil.getColor(R.color.downtext_color));
								if(danji instanceof HomeActivity)
								{
									((HomeActivity)danji).setThebadage();
								}
							}
						} else {
							// 1: 下载中, 4: 下载完成
							if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
								DownloadManager.getInstance().pause(appInfo.getID());
							} else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
								DownloadManager.getInstance().installApk(appInfo.getID());
							} else {
								if (NetStateAndFailDialog.onley3G(danji) == 1) {
									showdilog(danji, 1, appInfo, tv_shouye_xiaz1);
								} else if (NetStateAndFailDialog.onley3G(danji) == 0) {
									NetStateAndFailDialog.failDialog(danji);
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
	 * The dialog cannot be cancelled, so only its two buttons close it. "Continue" starts the
	 * download, and for state 0 it also recolors the label and updates HomeActivity's badge.
	 */
	public void showdilog(Context context,final int state,final AppInfo appInfo,final TextView tv_appinfo_xiaz){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View theview = View.inflate(context, R.layout.download_delete_showdialog, null);
		TextView tv_delete_no=(TextView) theview.findViewById( R.id.tv_delete_no);
		TextView tv_delete_sure=(TextView) theview.findViewById(R.id.tv_delete_sure);
		TextView tv_tishi_infos=(TextView) theview.findViewById(R.id.tv_tishi_infos);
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
				if(state==0){
					tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
					if(danji instanceof HomeActivity)
					{
						((HomeActivity)danji).setThebadage();
					}
				}
			}
		});
		builder.setView(theview);
		builder.setCancelable(false);
		alertDialog = builder.show();
	}
	/**
	 * 发送预约请求
	 */
	private void initData(String theurl, final TextView tv_yuyue, final AppInfo appInfo) {
		// Sends the reservation with the cookie store set by the caller. The reply's status picks
		// the result: 200 saves the ID locally and relabels the button, 300 clears the login flag
		// and cookies and opens the login screen, and any other code shows a failure toast.
		utils.send(HttpRequest.HttpMethod.GET,
				theurl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String theResult=responseInfo.result;
						try {
							yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
							if(theinfo!=null){
								// A status that is not numeric throws NumberFormatException, which
								// the catch below turns into the parse-error toast.
								code =Integer.parseInt(theinfo.status);
							}else{
								code=0;
							}
							if(code==200){
								MyToast.safeShow(danji, "预约成功,在我的游戏可以查看！",0);
								tv_yuyue.setText("已预约");
								yuyuedb.add(String.valueOf(appInfo.ID));
							}else if(code==300){
								MyToast.safeShow(danji, "您还未登录,请登录后再预约！",0);
								spUtil.putBoolean(danji, "isthedenglu", false);

								App.cookieStore = null;
								Intent login = new Intent(danji, loginAcitivty.class);
								danji.startActivity(login);
							}else{
								MyToast.safeShow(danji, "操作失败,请稍后再试！",0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.safeShow(danji, "数据解析出错,请稍后再试！",0);
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only logged, so the button keeps its "预约" label and
						// the user sees no message.
						error.printStackTrace();
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		if(myappAdapter!=null){
			myappAdapter.notifyDataSetChanged();
		}
		try{
            // Download and install states may have changed while the fragment was hidden, so the
            // three header buttons are redrawn. The try guards the get(0..2) calls on
            // header3DatList.
            if(null!=header3DatList&&null!=pb_shouye_jindutiao1&&null!=tv_shouye_xiaz3){
                refreshThedata(header3DatList.get(0),pb_shouye_jindutiao1,tv_shouye_xiaz1);
                refreshThedata(header3DatList.get(1),pb_shouye_jindutiao2,tv_shouye_xiaz2);
                refreshThedata(header3DatList.get(2),pb_shouye_jindutiao3,tv_shouye_xiaz3);
            }

		}catch (Exception e){
			e.printStackTrace();
		}
		if(danji instanceof HomeActivity)
		{
			((HomeActivity)danji).setThebadage();
		}
		initSKin();
	}
	/**
	 * Sets one button to one of three looks: reservation (empty downurl), open (package
	 * installed), or download in the current skin. For a download, a matching DownloadManager
	 * record then overrides the look with its live state. The bar is always set to 100 so the
	 * progress drawable fills it as the button's background.
	 */
	private void refreshThedata(AppInfo appInfo,ProgressBar pb_shouye_jindutiao,TextView tv_shouye_xiaz){
		if(TextUtils.isEmpty(appInfo.downurl)){
			pb_shouye_jindutiao.setProgress(100);
			pb_shouye_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.yuyue_background));
			tv_shouye_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
			if(yuyuedb.find(String.valueOf(appInfo.ID))){
				tv_shouye_xiaz.setText("已预约");
			}else {
				tv_shouye_xiaz.setText("预约");
			}
		}else{
			if(apkutils!=null&&apkutils.isAppInstalled(App.context, appInfo.packageName)){
				pb_shouye_jindutiao.setProgress(100);
				pb_shouye_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
				tv_shouye_xiaz.setText("打开");
				tv_shouye_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));

			} else {
				pb_shouye_jindutiao.setProgress(100);
				if(SkinManager.isNightMode()){
					pb_shouye_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
				}else{
					if (SkinManager.isChangeSkin()){
						 SkinManager.setProgressDrawable(getActivity(),pb_shouye_jindutiao);
					}else{
						pb_shouye_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
					}
				}
				tv_shouye_xiaz.setText("下载");
				tv_shouye_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
				DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
				// The ID is compared again so that a record returned for another app never draws
				// onto this button.
				if (downloadInfo != null&&downloadInfo.getId()==appInfo.getID()) {
					DownloadManager.getInstance().refreshDownloadState(appInfo,downloadInfo,pb_shouye_jindutiao,tv_shouye_xiaz);
				}
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(myappAdapter!=null){
			// Stops the adapter's pending work once the list view is gone.
			myappAdapter.mconUtils.cancelAllTasks();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The header's three download buttons stop hearing downloads with the page.
		DownloadManager.getInstance().removeDownloadObserver(tv_shouye_xiaz1);
		DownloadManager.getInstance().removeDownloadObserver(tv_shouye_xiaz2);
		DownloadManager.getInstance().removeDownloadObserver(tv_shouye_xiaz3);
	}
	 /**
	  * The first call creates the adapter, wires row clicks and badge updates, and hides the
	  * loading view. Later calls either append a load-more page without repeats or replace all
	  * rows after a refresh.
	  */
	 public void initRecycleList() {
		 if (myappAdapter == null) {
			 myappAdapter = new appInfosAdapter(getActivity(), paihangDatList);
			 listView.setOnItemClickListener(this);
			 myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
				@Override
				public void shownumber() {
					if(danji instanceof HomeActivity)
					{
						((HomeActivity)danji).setThebadage();
					}
				}
			});
			 listView.setAdapter(myappAdapter);
			 ll_newgame_pro.setVisibility(View.GONE);
		 }else{
			// Example: if newsIDs holds {5, 8} and the new page has IDs 8 and 9, only 9 is
			// appended.
			if (mode==LOADMORE) {
				for (int i=0;i<paihangDatList.size();i++) {
					if(!newsIDs.contains(paihangDatList.get(i).ID)){
						myappAdapter.appList.add(paihangDatList.get(i));
					}
				}
			}else{
				myappAdapter.appList.clear();
				myappAdapter.appList.addAll(paihangDatList);
			}
			myappAdapter.notifyDataSetChanged();
			newsIDs.clear();
			 // After a first page, newsIDs holds every item ID including the three header apps, so
			 // a later page cannot repeat them. After a load-more, it is rebuilt from the list
			 // rows only.
			 if(mode==0){
				 for (int i=0;i<kaishiitems.size();i++) {
					 newsIDs.add(kaishiitems.get(i).ID);
				}
			 }else{
				 for (int i=0;i<myappAdapter.appList.size();i++) {
					 newsIDs.add(myappAdapter.appList.get(i).ID);
				 }
			 }
		 }
	}
	 
	 private void zrcLoadMore() {
		 // With a delay of 0, the request is posted to run on a later pass of the main thread's
		 // message queue instead of inside the list's callback.
		 new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	listView.setRefreshSuccess();
	            	mode=LOADMORE;
	            	page++;
	            	// Example: with pageCount 3, pages 2 and 3 are fetched, and the next attempt
	            	// raises page to 4, which ends load-more and shows the "no more data" toast.
	            	if (page>pageCount) {
						listView.setLoadMoreSuccess();
						listView.stopLoadMore();
						MyToast.safeShow(App.context,"没有更多数据了!",0);
					}else{
						paihangUrl = theUrl+"&page="+page+"&psize=15";
						inittuijianData(paihangUrl,cacheName);
					}
	            }
	        }, 0);
	    }
	
	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Position 0 is the header row, so list positions are shifted by one. Position 1 opens
		// appList item 0.
		if(position!=0){
			statistRankHints();
			therightposition=position-1;
			myintent = new Intent(getActivity(), GameDowndetailActivity.class);
			myintent.putExtra("id",myappAdapter.appList.get(therightposition).ID);
			Bundle bundle = new Bundle();
			bundle.putSerializable("appinfo",myappAdapter.appList.get(therightposition));
			myintent.putExtras(bundle);
			startActivity(myintent);
			getActivity().overridePendingTransition(0, 0);
		}
	}
	/**
	 * Maps the category in cacheName to an analytics event ID and sends it with MobclickAgent. A
	 * null, empty or unlisted name sends nothing.
	 */
	private void statistRankHints(){
		String eventId = null;
		if(!TextUtils.isEmpty(cacheName)){
			switch (cacheName){
				case "tuijian_cach":
					eventId="034";
					break;
				case "xinyou_cach"://新游预告
					eventId="024";
					break;
				case "wangyou_cach"://网游榜
					eventId="025";
					break;
				case "danji_cach"://单机榜
					eventId="026";
					break;
				case "破解":
					eventId="021";
					break;
				case "汉化":
					eventId="022";
					break;
				case "BT版":
					eventId="023";
					break;
			}
		}
		if(!TextUtils.isEmpty(eventId)){
			MobclickAgent.onEvent(getActivity(),eventId);
		}
	}
}
