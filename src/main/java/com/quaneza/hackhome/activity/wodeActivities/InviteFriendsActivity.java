/*
 * Shows the invite-friends web page in a WebView and connects it to the native clipboard, profile
 * navigation and social sharing. initData checks the network and login state, then webviewSeting
 * picks a session value: the stored preference first, otherwise a cookie from App.cookieStore
 * whose value contains "Qckb". It appends that value as the query of the invite URL and installs a
 * WebViewClient that keeps same-host links inside the view. Page script calls the object
 * registered as "android"; share calls route through showShare to one of four ShareSDK platforms,
 * while submit and expbtn toggle isback, which decides whether Back walks web history. isLogin
 * records that login was requested, so onResume retries loading.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * The suppression covers enabling JavaScript in initView, which the page needs to reach the
 * "android" bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InviteFriendsActivity extends BasicActivity {

	private WebView mWebView;
	private LinearLayout ll_pro;
	private ProgressWheel pg_wheel;
	/**
	 * Set when the user is sent to the login screen; onResume then reruns initData once a cookie
	 * store exists.
	 */
	private boolean isLogin = false;
	/**
	 * When true, Back leaves the activity even if the WebView has history; the page sets it false
	 * through expbtn and true through submit, and onResume resets it to true.
	 */
	private boolean isback = true;
	private LinearLayout ll_action_bar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_friends;
	}

	@Override
	protected void initView() {
		// ShareSDK is started here and again in showShare before each share, and stopped in
		// onDestroy.
		ShareSDK.initSDK(this);
		mWebView = (WebView) findViewById(R.id.invite_web_view);
		mWebView.requestFocusFromTouch();
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.supportMultipleWindows();
		settings.setDomStorageEnabled(true);
		ll_pro = (LinearLayout) findViewById(R.id.invite_pro_ll);

		pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
		ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);

		initSkin();
	}

	/**
	 * Night mode takes all three colors from the night action bar color; otherwise the bars use
	 * the skin color and the wheel uses it only when a skin change is active, else a fixed blue.
	 */
	private void initSkin() {
		if(SkinManager.isNightMode()){
			StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
			ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
			pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
		}else{
			if(SkinManager.isChangeSkin()){
				pg_wheel.setBarColor(SkinManager.getSkinColor());
			}else{
				pg_wheel.setBarColor(Color.parseColor("#5588FF"));
			}
			StatusBarUtil.setColor(this, SkinManager.getSkinColor());
			ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
		}
	}

	/**
	 * Three outcomes: no network shows the failure dialog, network without a cookie store opens
	 * login and sets isLogin, network with a store loads the page; both failure branches hide the
	 * progress layout so no spinner is left running.
	 */
	@Override
	protected void initData() {

		if (NetStateAndFailDialog.isNetworkAvailable(this)) {

			if (App.cookieStore != null) {
				webviewSeting();
			} else {
				ll_pro.setVisibility(View.GONE);
				NetStateAndFailDialog.toLogin(this);
				isLogin = true;
			}
		} else {
			ll_pro.setVisibility(View.GONE);
			NetStateAndFailDialog.failDialog(this);
		}
	}

	/**
	 * The stored "user_login_cookies" value wins over the cookie store; in the store scan the last
	 * matching cookie is kept, so values "a", "xQckb1", "yQckb2" give "yQckb2". With no value
	 * found, login is requested instead of loading.
	 */
	private void webviewSeting() {
		if (App.cookieStore != null) {
			String thecookies = null;
			String user_login_cookies = spUtil.getString(this, "user_login_cookies", null);
			if (user_login_cookies != null) {
				thecookies = user_login_cookies;
			} else {
				List<Cookie> cookies = null;

				if (App.cookieStore != null) {
					cookies = App.cookieStore.getCookies();
				}

				if (cookies == null) {
					return;
				}

				for (int i = 0; i < cookies.size(); i++) {

					if (cookies.get(i).getValue().contains("Qckb")) {
						thecookies = cookies.get(i).getValue();
					}
				}
			}
			if (thecookies == null) {
				ll_pro.setVisibility(View.GONE);
				NetStateAndFailDialog.toLogin(this);
				isLogin = true;
				return;
			}
			// The session value is appended as the raw query string, with no key name and no
			// encoding.
			mWebView.loadUrl("http://invite.example/user/help/tg/?" + thecookies);

			// 添加一个监听（WebViewClient）
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The isFinishing check skips view work once the activity is closing.
					if(InviteFriendsActivity.this != null && !InviteFriendsActivity.this.isFinishing()) {
						view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						super.onPageStarted(view, url, favicon);
					}
				}

				@Override
				public void onPageFinished(WebView view, String webUrl) {
					if(InviteFriendsActivity.this != null && !InviteFriendsActivity.this.isFinishing()) {
						// The page is revealed and the spinner hidden only when a load completes.
						ll_pro.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
						super.onPageFinished(view, webUrl);
					}
				}

				// The request-based onReceivedError overload is only called on API 23 and later,
				// hence the NewApi suppression; on error the spinner is hidden and a toast shown,
				// but the WebView keeps its current visibility.
				@SuppressLint("NewApi")
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					if(InviteFriendsActivity.this != null && !InviteFriendsActivity.this.isFinishing()) {
						ll_pro.setVisibility(View.GONE);
						MyToast.showToast(InviteFriendsActivity.this, "读取数据失败，请稍后再试", Toast.LENGTH_SHORT);
						super.onReceivedError(view, request, error);
					}
				}

				/**
				 * 网页里所有的超链接都是用这个方法 也就是 必须 return true;
				 * 如果对超链接有筛选就另当别论了
				 */
				// 所有链接跳转会走此方法
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Links whose host is not exactly "invite.example" go to another app through
					// ACTION_VIEW; a missing handler throws, the exception is caught, and the tap
					// is dropped. Returning true stops the WebView from loading that link itself.
					Uri uri = Uri.parse(url);
					if (!"invite.example".equals(uri.getHost())) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					// Without a network the page and spinner are hidden, yet the load below still
					// runs.
					if (!NetStateAndFailDialog.isNetworkAvailable(InviteFriendsActivity.this)) {
						MyToast.showToast(InviteFriendsActivity.this, "当前无网络连接~!", Toast.LENGTH_SHORT);
						mWebView.setVisibility(View.GONE);
						ll_pro.setVisibility(View.GONE);
					}

					// Loading explicitly and returning true keeps same-host links in this WebView
					// instead of an external browser.
					view.loadUrl(url); // 可以保证再次点击 网页内 链接 用本webview打开

					return true;
				}
			});
		} else {
			ll_pro.setVisibility(View.GONE);
			NetStateAndFailDialog.toLogin(this);
		}
	}

	/**
	 * 将输入流读入字节数组输出流，读取失败时返回 null
	 */
	private static ByteArrayOutputStream readStream(InputStream inputStream) {
		// Reads 1024-byte chunks until read returns -1, then closes both streams; closing a
		// ByteArrayOutputStream leaves its bytes readable, so the returned buffer stays usable.
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			bout.flush();
			bout.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			bout = null;
		}
		return bout;
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected void initListener() {

		// Only methods marked @JavascriptInterface on this object are callable from page script as
		// android.<name>(...). The WebView calls them on a background thread, not the UI thread.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void tgcodecopy(int inviteCode) {

				// The numeric code is copied as plain text; the toast appears only if the
				// clipboard then reports a primary clip.
				ClipboardManager clipManager = (ClipboardManager) InviteFriendsActivity.this.getSystemService(CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("simple text", String.valueOf(inviteCode));
				clipManager.setPrimaryClip(clipData);
				if (clipManager.hasPrimaryClip()) {
					MyToast.showToast(InviteFriendsActivity.this, "复制成功：" + inviteCode, Toast.LENGTH_SHORT);
				}
			}

			@JavascriptInterface
			public void userhome(int inviterId) {
				// Opens the profile screen for the given id with userType 1; CLEAR_TOP reuses an
				// existing instance in the task by finishing the activities above it.
				Intent intent = new Intent(InviteFriendsActivity.this, myinfosActvity.class);
				LogUtils.i("====inviterId = " + inviterId);
				intent.putExtra("userId", inviterId);
				intent.putExtra("userType", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				InviteFriendsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left,
						R.anim.exitanim_right_to_left);
			}


			// 微信
			@JavascriptInterface
			public void sharea(String titlec, String taglinec, String descurlc, String iconc, String inviteid) {
				// The four share entries map to numbers 1 to 4, which showShare dispatches to
				// WeChat chat, QQ, WeChat Moments and Sina Weibo in that order.
				showShare(1, titlec, taglinec, descurlc, iconc, inviteid);
			}

			// QQ
			@JavascriptInterface
			public void shareb(String titlec, String taglinec, String descurlc, String iconc, String inviteid) {
				showShare(2, titlec, taglinec, descurlc, iconc, inviteid);
			}

			// 朋友圈
			@JavascriptInterface
			public void sharec(String titlec, String taglinec, String descurlc, String iconc, String inviteid) {
				showShare(3, titlec, taglinec, descurlc, iconc, inviteid);
			}

			// 新浪微博
			@JavascriptInterface
			public void shared(String titlec, String taglinec, String descurlc, String iconc, String inviteid) {
				showShare(4, titlec, taglinec, descurlc, iconc, inviteid);
			}

			@JavascriptInterface
			public void submit() {
				// submit and expbtn change only isback, which onKeyDown reads on the next Back
				// press.
				isback = true;
			}

			@JavascriptInterface
			public void expbtn() {
				isback = false;
			}

		}, "android"); // end add
	}

	private void showShare(int shareNumber, String titleCode, String taglineCode, String desUrlCode, String iconCode,
			String inviteId) {

		ShareSDK.initSDK(this); // 初始化SDK
		// Numbers outside 1 to 4 match no case, so nothing is shared. iconCode is used only by QQ
		// and Weibo; both WeChat paths send the bundled award_site image instead.
		switch (shareNumber) {
		case 1:
			shareToWeChat(titleCode, taglineCode, desUrlCode, iconCode, inviteId);
			break;
		case 2:
			shareToQQ(titleCode, taglineCode, desUrlCode, iconCode, inviteId);
			break;
		case 3:
			shareToWeChatMoment(titleCode, taglineCode, desUrlCode, iconCode, inviteId);
			break;
		case 4:
			shareToSinWobo(titleCode, taglineCode, desUrlCode, iconCode, inviteId);
			break;
		}
	}

	// 微信
	private void shareToWeChat(String titleCode, String taglineCode, String desUrlCode, String iconCode,
			String inviteId) {

		Platform.ShareParams weChatParams = new Platform.ShareParams();

		Wechat wechat = new Wechat(this);

		weChatParams.setShareType(Platform.SHARE_WEBPAGE);
		weChatParams.setTitle(titleCode);
		// The invite id comes before the tagline: id "88" and tagline "Join" give "邀请码：88\nJoin".
		weChatParams.setText("邀请码：" + inviteId + "\n" + taglineCode);
		weChatParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.award_site));

		weChatParams.setUrl(desUrlCode);

		// Without an installed WeChat client a toast is shown and nothing is shared.
		if (!wechat.isClientValid()) {
			MyToast.showToast(this, "您的手机未安装微信，无法分享", Toast.LENGTH_SHORT);
		} else {
			wechat.setPlatformActionListener(new sharePlatformListener());
			wechat.share(weChatParams);
		}
	}

	// QQ
	private void shareToQQ(String titleCode, String taglineCode, String desUrlCode, String iconCode, String inviteId) {

		// QQ sharing has no client check; the link goes in titleUrl and the image is fetched from
		// iconCode.
		Platform.ShareParams qqParams = new Platform.ShareParams();

		qqParams.setTitle(titleCode);
		qqParams.setText("邀请码：" + inviteId + "\n" + taglineCode);
		qqParams.setTitleUrl(desUrlCode);

		qqParams.setImageUrl(iconCode);

		QQ qq = new QQ(this);
		qq.setPlatformActionListener(new sharePlatformListener());
		qq.share(qqParams);
	}

	// 微信朋友圈
	private void shareToWeChatMoment(String titleCode, String taglineCode, String desUrlCode, String iconCode,
			String inviteId) {

		Platform.ShareParams weChatParams = new Platform.ShareParams();

		weChatParams.setShareType(Platform.SHARE_WEBPAGE);
		// Moments shows only the title, so the id and tagline are folded into it.
		weChatParams.setTitle(titleCode + "\n邀请码：" + inviteId + "\n" + taglineCode); // 微信朋友圈分享title即内容
		weChatParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.award_site));
		weChatParams.setUrl(desUrlCode);

		WechatMoments wechatMoments = new WechatMoments(this);
		if (!wechatMoments.isClientValid()) {
			MyToast.showToast(this, "您的手机未安装微信，无法分享", Toast.LENGTH_SHORT);
		} else {
			wechatMoments.setPlatformActionListener(new sharePlatformListener());
			wechatMoments.share(weChatParams);
		}
	}

	// 新浪微博
	private void shareToSinWobo(String titleCode, String taglineCode, String desUrlCode, String iconCode,
			String inviteId) {
		Platform.ShareParams sinParams = new Platform.ShareParams();

		SinaWeibo sinaWeibo = new SinaWeibo(this);
		// The remote icon is attached only when the Weibo client is installed. The download link
		// is put in the text because no URL field is set.
		if (sinaWeibo.isClientValid()) {
			sinParams.setImageUrl(iconCode);
		}
		sinParams.setText(titleCode + "\n邀请码：" + inviteId + "\n" + taglineCode + "\t下载链接：" + desUrlCode);

		sinaWeibo.setPlatformActionListener(new sharePlatformListener());
		sinaWeibo.share(sinParams);
	}

	/**
	 * 要使网页里的上一步 点击返回键让网页后退之前的网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the BACK key and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && !isback) {
			// Back steps through web history only after expbtn has cleared isback; otherwise it
			// falls through to super, which ends up in onBackPressed and closes the activity.
			mWebView.goBack();
			return true;
		}
		// If it wasn't the BACK key or there's no web page history, bubble up to
		// the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 恢复时重新加载数据，并在非横屏时强制改为竖屏
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Retries loading after a trip to the login screen; if the cookie store is still null,
		// nothing is reloaded and the login screen is not reopened.
		if (App.cookieStore != null && isLogin) {
			initData();
		}
		isback = true;
		if (mWebView != null) {
			mWebView.resumeTimers();
			mWebView.onResume();
		}
		try {
			// The reflective onResume repeats the direct call above; any exception is printed and
			// ignored.
			mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any requested orientation other than landscape is replaced with portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		// The page reloads on every pause, so returning shows fresh content. pauseTimers stops
		// JavaScript timers for every WebView in the process until resumeTimers runs.
		mWebView.reload();
		super.onPause();
		if (mWebView != null) {
			mWebView.pauseTimers();
			mWebView.onPause();
		}
		try {
			mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is detached from its parent and its clients cleared before destroy, so no
		// later callback reaches this finished activity.
		if (mWebView != null) {
			mWebView.stopLoading();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.destroy();

			// ShareSDK is stopped only on this branch, that is, only when the WebView exists.
			ShareSDK.stopSDK();
		}
	}

	/**
	 * A new listener is made for each share; each outcome only shows a toast, and the result map
	 * is ignored.
	 */
	class sharePlatformListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

			MyToast.showToast(InviteFriendsActivity.this, "邀请成功", Toast.LENGTH_SHORT);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			MyToast.showToast(InviteFriendsActivity.this, "邀请失败，请稍后重试。", Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			MyToast.showToast(InviteFriendsActivity.this, "您取消了邀请", Toast.LENGTH_SHORT);
		}
	}

	public void back(View view) {
		// Only the invite_back_iv view triggers onBackPressed; clicks from other ids do nothing.
		switch (view.getId()) {
		case R.id.invite_back_iv:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The left-to-right animation pair plays as the activity closes, mirroring the
		// right-to-left pair used when opening profiles.
		overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
	}

}
