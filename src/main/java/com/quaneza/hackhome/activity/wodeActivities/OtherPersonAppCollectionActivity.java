/*
 * Lists the app collections of one user in a pull-to-refresh, load-more list, fetched page by page
 * from a server and parsed from JSON into the list the adapter displays. getLayoutId takes the
 * target user's id and name from the extras. initData compares that id with the logged-in user's
 * stored id to choose the title, and gameDatafromServer makes the same comparison to choose the
 * endpoint and cookie store. A refresh resets page to 1 and sets mode so that pullappsjson clears
 * old items before appending; a load-more advances page while it is below the server's pageCount.
 * Tapping a row opens the detail screen for that collection, and onDestroy empties and drops the
 * list and the adapter.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.adapter.OtherPersonGameAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.MineFavoriteAppCollection;
import com.quaneza.hackhome.globle.App;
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

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class OtherPersonAppCollectionActivity extends BasicActivity implements View.OnClickListener {

	private TextView  title_txt;
	private ZrcListView listView;
	private LinearLayout ll_loading;
	/**
	 * Which list action is in flight: 0 for the first load, REFRESH or LOADMORE. The response
	 * callbacks use it to end the matching header or footer animation, and pullappsjson uses
	 * REFRESH to decide whether to clear old items.
	 */
	public int mode = 0;
	private final int REFRESH = 1;
	private final int LOADMORE = 2;
	/**
	 * One-based page number sent as the page query parameter.
	 */
	private int page;// 页码
	/**
	 * Total pages reported by the last successful response. It stays 0 until then, so a load-more
	 * before any success only shows the no-more-data toast.
	 */
	private int pageCount;
	/** 当前上下文 */
	private Context mContext = this;
	private List<AppCollection> appData = new ArrayList<AppCollection>();
	private OtherPersonGameAdapter mOtherPersonGameAdapter;
	/**
	 * Owner of the collections shown. It is dereferenced by equals in initData and
	 * gameDatafromServer, so it must not be null.
	 */
	private String otherUserId;
	/**
	 * Null when the user is not logged in. Null never equals otherUserId, so such a session always
	 * gets the other-user title and endpoint.
	 */
	private String myUserId;
	private String userName;

	@Override
	protected int getLayoutId() {
		// Expects extras holding userId and username; a missing bundle throws here.
		Bundle bundle = getIntent().getExtras();
		otherUserId = bundle.getString("userId");
		userName = bundle.getString("username");
		return R.layout.activity_other_person_appcollection;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		title_txt = (TextView) findViewById(R.id.title_txt);
		listView = (ZrcListView) findViewById(R.id.zListView);
		ll_loading = (LinearLayout) findViewById(R.id.ll_the_loading);
		initZrclistview();
		initSkin();
	}
	@Override
	protected void initData() {
		boolean isthedenglu = spUtil.getBoolean(this, "isthedenglu", false);
		if (isthedenglu){
			myUserId = spUtil.getString(mContext, "userId", null);
		}else {
			myUserId = null;
		}
		page = 1;
		// Matching ids mean the user is viewing their own collections.
		if (otherUserId.equals(myUserId)){
			title_txt.setText("我的合集");
		}else {
			title_txt.setText(userName+"的合集");
		}
		gameDatafromServer();
	}

	private void initSkin() {
		if (SkinManager.isNightMode()) {
			StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
		} else {
			StatusBarUtil.setColor(this, SkinManager.getSkinColor());
		}
	}

	private void initZrclistview() {
		int zrcListColor = SkinManager.getZrcListColor();
		SimpleHeader header = new SimpleHeader(mContext);
		header.setTextColor(zrcListColor);
		header.setCircleColor(zrcListColor);
		listView.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(mContext);
		footer.setCircleColor(zrcListColor);
		listView.setFootable(footer);
		listView.startLoadMore();
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				zrcRefresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				zrcLoadMore();
			}

		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Opens the detail screen with typeCode 0 and this collection's id as yyjId.
				// CLEAR_TOP means that if a detail activity is already in the task, the activities
				// above it are closed.
				AppCollection appCollection = appData.get(position);
				Intent myIntent = new Intent(mContext, AppCollectionDetailActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle bundle = new Bundle();
				bundle.putInt("typeCode", 0);
				bundle.putInt("yyjId", appCollection.getId());
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});
		mOtherPersonGameAdapter = new OtherPersonGameAdapter(mContext, appData);
		listView.setAdapter(mOtherPersonGameAdapter);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
	}
	/**
	 * 刷新
	 */
	private void zrcRefresh() {
		// A zero delay still defers the reload to a later turn of the main-thread message queue,
		// so it does not run inside the list's start callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mode = REFRESH;
				page = 1;
				gameDatafromServer();
			}
		}, 0);
	}

	/**
	 * 加载更多
	 */
	private void zrcLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshSuccess();
				// Example: with pageCount 3 and page 3, no request is sent, the toast shows, and
				// the footer is finished so it stops spinning.
				if (page < pageCount) {
					mode = LOADMORE;
					page++;
					gameDatafromServer();
				} else {
					MyToast.safeShow(mContext, "没有更多的数据了", 0);
					listView.setLoadMoreSuccess();
				}
			}
		}, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {

			finish();
			break;
		}
		default:
			break;
		}
	}
	private void gameDatafromServer() {
		String url = null;
		// The own-user endpoint is called with App.cookieStore attached. The other-user endpoint
		// sets the client's cookie store to null instead.
		if (otherUserId.equals(myUserId)){
			// Psize=10 asks for ten items per page.
			url = "http://btj.sample-host.example/ajax_user_yyj.asp?action=11&userid=" + myUserId + "&page=" + page + "&Psize=10";
			NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
		}else{
			url = "http://btj.sample-host.example/ajax_yyj.asp?action=11&userid=" + otherUserId + "&page=" + page + "&Psize=10";
			NetUtils.getHttpUtils().configCookieStore(null);
		}
		if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
			NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,

			new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String s) {
							e.printStackTrace();
							ll_loading.setVisibility(View.GONE);
							NetStateAndFailDialog.netErrorHint(mContext);
							// Only a refresh or a load-more has a pull animation to end; the first
							// load (mode 0) just hides the loading view.
							if (mode == REFRESH) {
								listView.setRefreshFail("刷新失败");
							} else if (mode == LOADMORE) {
								// page was advanced before the request, so it is rolled back and
								// the next load-more asks for the same page again.
								page--;
								listView.setLoadMoreSuccess();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mode == REFRESH) {
								listView.setRefreshSuccess("加载成功");
							} else if (mode == LOADMORE) {
								listView.setLoadMoreSuccess();
							}
							ll_loading.setVisibility(View.GONE);
							String theResult = responseInfo.result;
							pullappsjson(theResult);
						}
					});
		} else {
			ll_loading.setVisibility(View.GONE);
			NetStateAndFailDialog.toLogin(mContext);
		}
	}
	/**
	 * 解析json数据
	 * @param theResult
	 */
	private void pullappsjson(String theResult) {
		// A null or empty body leaves the list unchanged.
		if (!TextUtils.isEmpty(theResult)) {
			try {
				MineFavoriteAppCollection mineFavoriteAppCollection = JsonUtils.getGson().fromJson(theResult, MineFavoriteAppCollection.class);
				if (mineFavoriteAppCollection != null) {
					MineFavoriteAppCollection.YyjBean yyj = mineFavoriteAppCollection.getYyj();
					// A missing or unsuccessful yyj changes nothing, including pageCount.
					if (yyj != null && yyj.isSuccess()) {
						pageCount = yyj.getPageCount();
						// A refresh replaces the list: old items are cleared before the new page
						// is appended, and mode returns to 0. Load-more pages are appended after
						// the existing items.
						if (mode == REFRESH){
							if (appData != null) {
								appData.clear();
								mode = 0;
							}
						}
						// appData is null once the activity has been destroyed
						if (appData != null) {
							appData.addAll(yyj.getItems());
						}
						if (mOtherPersonGameAdapter != null)
							mOtherPersonGameAdapter.notifyDataSetChanged();
					}
				}
			} catch (JsonSyntaxException e) {
				// Malformed JSON shows a server-busy toast instead of crashing; the list animation
				// was already ended in onSuccess.
				e.printStackTrace();
				MyToast.showToast(mContext, "服务器繁忙,请稍后再试~!", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting appData to null here is what pullappsjson checks in order to skip responses that
		// arrive after destruction.
		if (appData != null) {
			appData.clear();
			appData = null;
		}
		if (mOtherPersonGameAdapter != null) {
			mOtherPersonGameAdapter.clearMemory();
			mOtherPersonGameAdapter = null;
		}
	}
}
