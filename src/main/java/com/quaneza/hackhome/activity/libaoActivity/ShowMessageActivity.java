/*
 * Shows a paged, pull-to-refresh list of comments for one item and lets the user post replies,
 * like comments and open a related app's detail screen. addData fetches comment pages with GET
 * requests and hands each parsed page to SkipHandler, which replaces or appends mDatas and
 * notifies the adapter, while zrcListRefresh settles the list's refresh and load-more indicators.
 * The adapter calls back into toInternetChecked, which stores the comment being answered in fields
 * that commitToInternet later reads to build the save request. After a successful post, the
 * handler closes the input panel, sets isCommitMessage and reloads page 1, so the list is rebuilt.
 * Typing an @ opens a user picker, and onResume appends the chosen nickname and keeps its user ID
 * for the next post.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.CommenExpandableAdpater;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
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
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Serves as the resize listener for the input panel, the click listener for the panel's controls,
 * and the emoji listener for the face fragment added in initView.
 */
public class ShowMessageActivity extends BasicActivity implements CustomNoTouchLinearLayout.OnResizeListener ,
		View.OnClickListener, FaceFragment.OnEmojiClickListener{
	//获取传递过来的ID
	private int id;
	private ZrcListView mList;
	/**
	 * 1-based page of the latest list request. It is reset to 1 on refresh or after posting,
	 * raised by load more, and lowered again when a load-more request fails.
	 */
	private int pageNo = 1;
	/**
	 * Used in three ways: as a Message.what code (0 for list data, 1 for a post result), as a
	 * refreshCode value (0 for refresh, 1 for load more), and as the outcome passed to
	 * zrcListRefresh (0 for success, 1 for failure).
	 */
	public static final int CODE_ZERO = 0;
	public static final int CODE_ONE = 1;
	//0代表下拉刷新，1代表上拉加载更多，2代表首次加载
	private int refreshCode = 2;
	//评论数据列表
	private List<CommentBean.ItemsBean> mDatas = new ArrayList<>();
	/**
	 * Page count from the last list response. Load more proceeds while it exceeds pageNo: with 3
	 * pages, pageNo goes 1, 2, 3, and the next attempt shows the no-more-data toast.
	 */
	private int mPageCount = 1;
	//布尔对象判断是否是评论了
	private boolean isCommitMessage = false;
	//用弱应用来写Handler
	private Handler mHandler = new SkipHandler(this);
	//数据加载动画
	private FrameLayout mDataLoading;
	//顶部标题
	private String mArticleName;
	//为空
	private LinearLayout emptyView;
	//请求地址
	private String path;
	//被回复的评论ID和用户ID
	private int mBeReplayId;
	private int mBeReplayUserId;
	//获取点击了谁的
	private int mAuthorId;
	//判断用户是回复楼主 还是回复楼中楼
	private int mReplayOrResponse;
	//判断用户是否是匿名
	private boolean mIsAnonymous = false;
	private TextView evaluate_cancel_txt;
	private ImageView evaluate_exchange_keyboard_emoji;
	private CustomNoTouchLinearLayout evaluate_mode_ll;
	private TextView evaluate_submit_txt;
	private EditText evaluate_input_edt;
	private FrameLayout evaluate_emoji_contain_fl;
	private InputMethodManager imm;
	//0是非匿名1是匿名
	private int unuser;
	private ProgressWheel pg_wheel;
	private TextView tv_hints;
	private LinearLayout ll_action_bar;
    //评论类型
	private int mType;

	//评论列表适配器
	private CommenExpandableAdpater mAdapter;
	//当前和上一次输入框中@的数量
	private int mAtNow, mAtOld;
	//是否刚输入了@，返回后需要追加被@的昵称
	private boolean mIsAddAtName = false;
	/**
	 * Nicknames chosen in the @ picker, in pick order and without duplicates. At post time, a name
	 * is sent only if "@" plus that name still appears in the text.
	 */
	private ArrayList<String> mAtNames = new ArrayList<String>();
	/**
	 * Maps each chosen nickname to the user ID saved with it. The put is guarded by the list
	 * check, so a nickname picked twice keeps its first ID.
	 */
	private HashMap<String, String> mAtUserIds = new HashMap<String, String>();

	/**
	 * 从@选择页面返回后，把选中的昵称追加到输入框
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Set by the text watcher when a new @ was typed. It is cleared at once, so the append
		// runs a single time per return from the picker.
		if(mIsAddAtName){
			mIsAddAtName = false;
			// The picker leaves the chosen nickname and user ID in shared preferences. An empty
			// nickname means nothing was picked; the flag is still cleared.
			if(!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))){
				if(evaluate_input_edt != null){
					// Appends the nickname and a space, so "hi @" becomes "hi @abc ". The @ count
					// does not change, so the watcher that fires on this setText does not reopen
					// the picker.
					String atetext = evaluate_input_edt.getText().toString() + spUtil.getString(App.context, "ate_nickname", "") +" ";
					evaluate_input_edt.setText(atetext);
					evaluate_input_edt.setSelection(evaluate_input_edt.getText().toString().length());

					if(!mAtNames.contains(spUtil.getString(App.context, "ate_nickname", ""))){
						mAtNames.add(spUtil.getString(App.context, "ate_nickname", ""));
						mAtUserIds.put(spUtil.getString(App.context, "ate_nickname", ""), spUtil.getString(App.context, "ate_ateuserID", ""));
					}
					evaluate_input_edt.requestFocus();
					// Moves focus back to the input and brings up the keyboard after returning
					// from the picker.
					onFocusChange(true);
				}
				// Clearing both keys stops a later onResume from appending the same nickname
				// again.
				spUtil.putString(ShowMessageActivity.this,"ate_nickname","");
				spUtil.putString(ShowMessageActivity.this, "ate_ateuserID", "");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		Intent intent = getIntent();
		// A missing id falls back to a fixed default. A missing type gives 0, which selects the
		// type=2 endpoints; any other value selects type=4.
		id = intent.getIntExtra("id", 264176);
		mArticleName = intent.getStringExtra("title");
        mType = intent.getIntExtra("type", 0);
		return R.layout.activity_show_message;
	}

	/**
	 * 完成界面各控件或组件的初始化
	 */
	@Override
	protected void initView() {
		//@诸葛统计评论列表界面
		ZhugeSDK.getInstance().startTrack("文章评论列表界面");
		ll_action_bar = (LinearLayout) findViewById(R.id.top_action_linear_layout);
		mList = (ZrcListView) findViewById(R.id.show_message_list_view);
		initZrcList();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//为空布局
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		tv_hints = (TextView) findViewById(R.id.tv_hints);
		final TextView title = (TextView) this.findViewById(R.id.show_message_title_txt);
		if (null != mArticleName && !TextUtils.isEmpty(mArticleName)) {
			// Titles longer than 8 characters are cut to their first 7; a title of exactly 8
			// characters stays whole.
			if (8 < mArticleName.length()) {
				mArticleName = mArticleName.substring(0, 7);
			}
			title.setText(mArticleName);
		}
		evaluate_mode_ll = (CustomNoTouchLinearLayout) findViewById(R.id.ll_evaluate_mode);
		//发送评论框
		evaluate_input_edt = (EditText) findViewById(R.id.edt_input_words);
		//发送评论按钮
		evaluate_submit_txt = (TextView) findViewById(R.id.txt_comment_submit);
		//取消评论
		evaluate_cancel_txt = (TextView) findViewById(R.id.txt_comment_cancel);
		//表情和表情框切换按钮
		evaluate_exchange_keyboard_emoji = (ImageView) findViewById(R.id.iv_exchange_keyboard_emoji);
		//表情和表情加载布局
		evaluate_emoji_contain_fl = (FrameLayout) findViewById(R.id.fl_container);
		//表情框片段
		FaceFragment faceFragment = FaceFragment.Instance();
		// The emoji fragment lives inside fl_container, so changing that frame's visibility shows
		// or hides the emoji panel.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_container, faceFragment).commit();
		//数据加载布局
		mDataLoading = (FrameLayout) this.findViewById(R.id.net_data_loading);
		//加载滚动条的那个
		pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
		// The adapter is given mDatas itself, so the handler edits the list in place and then
		// calls notifyDataSetChanged.
		mAdapter = new CommenExpandableAdpater(this, mDatas);
		mList.setAdapter(mAdapter);
		//初始化颜色
		initSKin();

	}

	private void initSKin() {
		// In night mode the action bar, status bar and progress wheel use the night action bar
		// colour and the hint uses the night subtitle colour; otherwise all four use the skin
		// colour.
		if (SkinManager.isNightMode()) {
			StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
			ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
			pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
			tv_hints.setTextColor(SkinManager.getNightSubtitleColor());
		} else {
			StatusBarUtil.setColor(this, SkinManager.getSkinColor());
			ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
			pg_wheel.setBarColor(SkinManager.getSkinColor());
			tv_hints.setTextColor(SkinManager.getSkinColor());
		}
	}

	@Override
	protected void initData() {
		// The first load runs with refreshCode 2. zrcListRefresh ignores that code, and the
		// handler appends without clearing.
		addData();
	}

	/**
	 * 给组件绑定事件监听器
	 */
	@Override
	protected void initListener() {

		mAdapter.initInterfacer(new CommenExpandableAdpater.ISupportOrReplay() {
			@Override
			public void toInternetCheck(int code, int id, int BeReplayId, int BeReplayUserId, String name) {
				toInternetChecked(code, id,BeReplayId,BeReplayUserId, name);
			}
		});

		//发送评论的事件
		evaluate_input_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Go and Search all hide the keyboard and post, and return true to consume
				// the action. Other actions return false for default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					commitToInternet();
					return true;
				}
				return false;
			}
		});
		//下拉刷新延迟500毫秒加载刷新数据，不然体验不好
		mList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Posted on mHandler so that onDestroy's removeCallbacksAndMessages drops it if
				// the screen closes within the 500 ms delay.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mList.setLoadMoreSuccess();
						// Refresh restarts at page 1 and sets refreshCode 0, so the handler clears
						// mDatas before adding the new page.
						pageNo = 1;
						refreshCode = CODE_ZERO;
						addData();
					}
				}, 500);
			}
		});

		//第一次加载完成就是当前加载了一页数据，然后往上刷的时候在添加数据
		mList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The runnable can run after onDestroy has set mList to null; the check
						// skips the work in that case.
						if (mList != null) {
							mList.setRefreshSuccess();
							//判断是否还有数据可以加载
							if (mPageCount > pageNo) {
								mList.setRefreshSuccess();
								pageNo++;
								refreshCode = CODE_ONE;
								addData();
							} else {
								mList.stopLoadMore();
								MyToast.showToast(ShowMessageActivity.this, "没有更多的数据啦！", Toast.LENGTH_SHORT);
							}
						}
					}
				}, 0);
			}
		});

        evaluate_mode_ll.setOnResizeListener(this);

		//取消评论
		evaluate_cancel_txt.setOnClickListener(this);
		//发送评论
		evaluate_submit_txt.setOnClickListener(this);
		//表情和表情框切换按钮
		evaluate_exchange_keyboard_emoji.setOnClickListener(this);
		evaluate_input_edt.setOnClickListener(this);
		evaluate_input_edt.setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus hides the emoji panel, so the keyboard and the emoji panel
						// are not shown together.
						if (hasFocus) {
							evaluate_emoji_contain_fl.setVisibility(View.GONE);
						} else {
							evaluate_input_edt.clearFocus();
						}
					}
				});

		evaluate_input_edt.addTextChangedListener(
				new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged (Editable s){
				//				2>检查字符串中是否包含"@"，记录数目加一，并显示UserList
				mAtNow=CommonUtil.countStr(s.toString(), "@");

				//判断是否是@新增
				if (mAtNow > mAtOld) {
					mIsAddAtName = true;
					Intent intent=new Intent(ShowMessageActivity.this,ateSelectActivty.class);
					startActivity(intent);
					overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
				}
				mAtOld = mAtNow;
			}
		});
	}

	/**
	 * 任意控件的单击事件的响应方法
	 *
	 * @param v
	 */
	@Override

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.txt_comment_cancel:
				evaluate_mode_ll.setVisibility(View.GONE);
				break;
			case R.id.edt_input_words:
				evaluate_emoji_contain_fl.setVisibility(View.GONE);
				break;
			case R.id.iv_exchange_keyboard_emoji:
				// Switches between the emoji panel and the keyboard. Showing the panel first drops
				// focus and hides the keyboard; hiding it restores the smile icon and brings the
				// keyboard back.
				if (View.GONE == evaluate_emoji_contain_fl.getVisibility()) {
					onFocusChange(false);
					evaluate_emoji_contain_fl.setVisibility(View.VISIBLE);
					evaluate_exchange_keyboard_emoji.setImageResource(R.mipmap.ss_dianjiface);
				} else {
					evaluate_emoji_contain_fl.setVisibility(View.GONE);
					evaluate_exchange_keyboard_emoji.setImageResource( R.mipmap.smile_face);
					evaluate_exchange_keyboard_emoji.requestFocus();
					onFocusChange(true);
				}
				break;
			case R.id.txt_comment_submit:
				// Posts through the same path as the keyboard's send action.
				commitToInternet();

			default:
				break;
		}
	}


	//设置刷新头部尾部各种东西的显示
	private void initZrcList() {
		SimpleHeader header = new SimpleHeader(this);
		// Header colours are fixed ARGB values. The footer gets colour 0 so that no loading circle
		// is drawn.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		mList.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		//不设置加载动画
		footer.setCircleColor(0);
		mList.setFootable(footer);

		mList.startLoadMore();
	}


	/**
	 * 表情框中的删除button的响应方法
	 */
	@Override
	public void onEmojiDelete() {
		// Sends a synthetic DEL key-down to the input, so deletion follows normal key handling.
		// Nothing is sent when the text is empty.
		if (null != evaluate_input_edt) {
			String text = evaluate_input_edt.getText().toString();
			if (!text.isEmpty()) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

				evaluate_input_edt.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			}
		}
	}

	/**
	 * 表情对象的响应方法
	 */
	@Override
	public void onEmojiClick(Emoji emoji) {
		if (null != emoji) {
			showemoji(emoji.getContent());
		}
	}

	/**
	 * 展示表情
	 *
	 * @param content
	 */
	private void showemoji(String content) {
		if (null != evaluate_input_edt) {
			try {
				// EmojiUtil writes the emoji content into the input. An IOException from it is
				// printed and nothing else is done.
				EmojiUtil.handlerEmojiText(evaluate_input_edt, content, ShowMessageActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 提交评论内容，发送到服务器
	 */
	private void commitToInternet() {
		Editable text = evaluate_input_edt.getText();
		String content = text.toString();
		// Only spaces are stripped for this check, so text made only of spaces shows the prompt
		// toast instead of posting.
		if (!TextUtils.isEmpty(content.replaceAll(" ", ""))) {
			//		无网络的情况下的响应方法
			if (NetStateAndFailDialog.isNetworkAvailable(this)) {
				// Posting needs the stored login cookies; without them the user is sent to log in.
				// The client's current cookies are cleared first, so the request carries
				// App.cookieStore.
				if (null != App.cookieStore) {
					DefaultHttpClient httpClient = (DefaultHttpClient) NetUtils.getHttpUtils().getHttpClient();
					httpClient.getCookieStore().clear();
					NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
					String userName;
					// Anonymous posts send unuser 1 and a fixed display name. Otherwise the saved
					// nickname is sent, with a fixed fallback when none is saved.
					if (!mIsAnonymous) {
						//拿到昵称
						userName = spUtil.getString(this, "theName", "网侠小鲜肉");
						unuser = 0;
					} else {
						unuser = 1;
						userName = "网侠手游宝玩家";
					}

					//拼接被@的昵称和用户ID
					StringBuilder atNameSB = new StringBuilder();
					StringBuilder atIdStSB = new StringBuilder();
					String atNameStrs = "";
					String atIdStrs = "";
					// Example: with A and B picked but only "@A" left in the text, atname is A's
					// escaped name and atid is A's ID. The trailing comma is removed afterwards by
					// cutting the last character.
					if(mAtNames.size()>0){
						for(String atename : mAtNames) {
							//内容中仍包含该@昵称才提交
							if(content.contains("@" + atename)){
								atNameSB.append(EscapeUtils.myescape(atename)+",");
								atIdStSB.append(mAtUserIds.get(atename) + ",");
							}
						}
					}
					if(!TextUtils.isEmpty(atNameSB)){
						atNameStrs = atNameSB.toString().substring(0, atNameSB.length() - 1);
					}
					if(!TextUtils.isEmpty(atIdStSB)){
						atIdStrs = atIdStSB.toString().substring(0, atIdStSB.length() - 1);
					}

					// mType 0 posts with type=2 and any other value with type=4. Mode 1 (a reply
					// to a top-level comment) uses mAuthorId as both repid and pid. Mode 2 (a
					// reply inside a thread) uses mBeReplayId as repid and mAuthorId as pid. Text,
					// name, brand and model go through escape.
					if (mType == 0){
						if (1 == mReplayOrResponse){
							path = "http://api.example/ajax_comment/?s=save&repid="
									+mAuthorId+"&reuser="+mBeReplayUserId+
									"&id="+id+"&pid="+mAuthorId+"&type=2&text="+ escape(content)+"&user="+
									escape(userName)+"&brand="+escape(Build.BRAND)+
									"&phone="+escape(Build.MODEL)+
									"&unuser="+unuser+"&atname="+atNameStrs+"&atid="+atIdStrs;
						}else if (2 == mReplayOrResponse){
							path = "http://api.example/ajax_comment/?s=save&repid="
									+mBeReplayId+"&id="+id+"&reuser="+mBeReplayUserId+
									"&pid="+mAuthorId+"&type=2&text="+ escape(content)+"&user="+
									escape(userName)+"&brand="+escape(Build.BRAND)+
									"&phone="+escape(Build.MODEL)+
									"&unuser="+unuser+"&atname="+atNameStrs+"&atid="+atIdStrs;
						}
					}else {
						if (1 == mReplayOrResponse){
							path = "http://api.example/ajax_comment/?s=save&repid="
									+mAuthorId+"&reuser="+mBeReplayUserId+
									"&id="+id+"&pid="+mAuthorId+"&type=4&text="+ escape(content)+"&user="+
									escape(userName)+"&brand="+escape(Build.BRAND)+
									"&phone="+escape(Build.MODEL)+
									"&unuser="+unuser+"&atname="+atNameStrs+"&atid="+atIdStrs;
						}else if (2 == mReplayOrResponse){
							path = "http://api.example/ajax_comment/?s=save&repid="
									+mBeReplayId+"&id="+id+"&reuser="+mBeReplayUserId+
									"&pid="+mAuthorId+"&type=4&text="+ escape(content)+"&user="+
									escape(userName)+"&brand="+escape(Build.BRAND)+
									"&phone="+escape(Build.MODEL)+
									"&unuser="+unuser+"&atname="+atNameStrs+"&atid="+atIdStrs;
						}
					}

					NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
							path, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									// An empty response body gives the user no feedback.
									if (!TextUtils.isEmpty(result)) {
										CommitBean commitBean = JsonUtils.getGson().fromJson(result, CommitBean.class);
										// Only a success value of "ok" counts. The handler
										// receives the server's msg and shows it as a toast.
										if (null != commitBean && "ok".equals(commitBean.getSuccess())) {
											Message message = mHandler.obtainMessage();
											message.what = CODE_ONE;
											message.obj = commitBean.getMsg();
											mHandler.sendMessage(message);
										} else {
											MyToast.showToast(ShowMessageActivity.this, "系统服务繁忙，请稍后再试.", Toast.LENGTH_SHORT);
										}
									}
								}

								@Override
								public void onFailure(HttpException e, String s) {
									// On a failed request the panel closes and the typed text is
									// discarded.
									NetStateAndFailDialog.netErrorHint(ShowMessageActivity.this);
									onFocusChange(false);
									evaluate_input_edt.setText(null);
									evaluate_mode_ll.setVisibility(View.GONE);
								}
							});
				} else {
					NetStateAndFailDialog.toLogin(this);
				}
			} else {
				NetStateAndFailDialog.failDialog(this);
			}
		} else {
			MyToast.showToast(this, "客官，说两句吧 =^_^=", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 类似JS的escape编码，字母数字原样保留，其余字符转成%xx，大于255的转成%25u加十六进制码
	 */
	private String escape(String src) {
		int i;
		char j;
		StringBuilder tmp = new StringBuilder();
		tmp.ensureCapacity(src.length() * 6);
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			// Any character that Character classes as a digit, lowercase or uppercase passes
			// unchanged; this includes accented Latin letters. CJK characters are neither upper-
			// nor lowercase, so they are encoded.
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j))
				tmp.append(j);
			else if (j < 256) {
				tmp.append("%");
				if (j < 16)
					tmp.append("0");
				tmp.append(Integer.toString(j, 16));
			} else {
				// Above 255: %25u plus hex padded to four digits. U+4E2D gives %25u4e2d and U+0394
				// gives %25u0394; %25 is itself an encoded percent sign.
				tmp.append("%25u");
				if (j < 4096)
					tmp.append("0");
				tmp.append(Integer.toString(j, 16));
			}
		}
		return tmp.toString();
	}

	/**
	 * 重写事件分发方法 实现点击键盘以外区域键盘隐藏，软键盘的隐藏和显示事件处理，获焦事件
	 *
	 * @param ev
	 * @return 是否消费了该事件
	 */
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev){
		boolean flag = false;
		// On a press, if the focused view is an EditText and the touch lies outside its padded
		// area, the comment panel closes. The press is then not dispatched further, so it does not
		// also act on the list.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideInput(view, ev)) {
				onFocusChange(false);
				evaluate_mode_ll.setVisibility(View.GONE);
			} else {
				flag = super.dispatchTouchEvent(ev);
			}
		} else {
			// Other events go straight to the window. An IndexOutOfBoundsException raised during
			// dispatch is printed, and the event then goes to onTouchEvent.
			try {
				if (getWindow().superDispatchTouchEvent(ev)) {
					return true;
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			flag = onTouchEvent(ev);
		}
		return flag;
	}

	/**
	 * 判断触点是否在EditText范围内
	 *
	 * @param v
	 * @param event
	 * @return true 不在 false 在
	 */
	public boolean isShouldHideInput (View v, MotionEvent event){
		boolean flag = false;
		// Returns false when the focused view is not an EditText. Example: an input at (100,1500)
		// sized 800x100 keeps the area left 50, top 1420, right 970, bottom 2120, so a touch at
		// (500,300) returns true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0] - 50;
			int top = leftTop[1] - 80;
			int bottom = top + v.getHeight() + 600;
			int right = left + v.getWidth() + 120;
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 实现点击主楼内外区域的判断和不同动作响应
	 *
	 * @param code
	 * @param id
	 * @param name
	 */
	private void toInternetChecked(int code, int id,int  beReplayId,int beReplayUserId, String name) {
		// The name is HTML-decoded first, so &amp; becomes &, then wrapped with the reply prefix
		// and a tilde. The final toString drops the markup, so the hint is plain text.
		String hints = Html.fromHtml(String.format(
				"<font >%1$s</font>" + "<font color = '#ff375e'>%2$s</font>",
				"回复",Html.fromHtml(name+" ").toString()+"~")).toString();
		// Codes from the adapter: 0 likes a comment, 1 replies to a top-level comment, 2 replies
		// inside a thread, 3 opens the linked app.
		switch (code) {
			case 0:
				path = "http://api.example/ajax_comment/?s=dig&id="+id;
				supportAuthor(path);
				break;
			case 1:
				// Mode 1 stores only the author and user IDs. mBeReplayId keeps its earlier value,
				// which mode 1's URL does not read.
				mAuthorId = id;
				mReplayOrResponse = code;
				mBeReplayUserId = beReplayUserId;
				evaluate_mode_ll.setVisibility(View.VISIBLE);
				onFocusChange(true);
				// The input is cleared each time the panel opens for a new target.
				evaluate_input_edt.setText(null);
				evaluate_input_edt.setHint(hints);
				break;
			case 2:
				mAuthorId = id;
				mReplayOrResponse = code;
				mBeReplayId = beReplayId;
				mBeReplayUserId = beReplayUserId;
				// Code 2 also turns anonymous mode off before opening the panel.
				mIsAnonymous = false;
				evaluate_mode_ll.setVisibility(View.VISIBLE);
				onFocusChange(true);
				evaluate_input_edt.setText(null);
				evaluate_input_edt.setHint(hints);
				break;
			case 3:
                getAppInfo(id);
				break;
			default:
				break;
		}
	}

	/**
	 * 给评论点赞
	 *
	 * @param path
	 */
	private void supportAuthor(String path) {
		// The like request's response is only logged. An empty path sends nothing, and without a
		// network a fail dialog shows.
		LogUtils.i(path);
		if (NetStateAndFailDialog.isNetworkAvailable(this)) {
			if (!TextUtils.isEmpty(path)) {
				NetUtils.getHttpUtils()
						.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								LogUtils.i(result);
							}
							@Override
							public void onFailure(HttpException e, String s) {
								NetStateAndFailDialog.netErrorHint(ShowMessageActivity.this);
							}
						});
			}
		}else {
			NetStateAndFailDialog.failDialog(this);
		}
	}
	/**
	 * 添加数据
	 */
	private void addData() {
		//		无网络的情况下的响应方法
		if (NetStateAndFailDialog.isNetworkAvailable(this)) {
			String path;
			if (mType == 0){
				path = "http://api.example/ajax_comment/?s=commentlist&type=2&id="+id+"&page="+pageNo;
			}else {
					path = "http://api.example/ajax_comment/?s=commentlist&type=4&id="+id+"&page="+pageNo;
			}

			// List requests go out with the client's cookies cleared and no cookie store
			// configured. Posting instead re-attaches App.cookieStore.
			DefaultHttpClient httpClient = (DefaultHttpClient) NetUtils.getHttpUtils().getHttpClient();
			LogUtils.i("评论  = " + path);
			if (null != httpClient) {
				httpClient.getCookieStore().clear();
			}
			NetUtils.getHttpUtils().configCookieStore(null);
			NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// The loading overlay is hidden on both success and failure.
					mDataLoading.setVisibility(View.GONE);
					LogUtils.i(result);
					if (!TextUtils.isEmpty(result) && mList != null) {
						// Indicators are marked successful before parsing. A response that parses
						// but reports failure still ends the refresh and then shows the empty
						// view.
						zrcListRefresh(CODE_ZERO, refreshCode);
						CommentBean commentBean = JsonUtils.getGson().fromJson(result, CommentBean.class);
						if (null != commentBean && commentBean.isSuccess()) {
							Message message = mHandler.obtainMessage();
							message.what = CODE_ZERO;
							message.obj = commentBean;
							mHandler.sendMessage(message);
						} else {
							mList.stopLoadMore();
							//给一个空的视图界面
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					NetStateAndFailDialog.netErrorHint(ShowMessageActivity.this);
					// Failure passes type CODE_ONE. For load more, that rolls pageNo back, so the
					// same page is requested next time.
					zrcListRefresh(CODE_ONE, refreshCode);
					mDataLoading.setVisibility(View.GONE);
				}
			});
		} else {
			NetStateAndFailDialog.failDialog(this);
			// Without a network, the indicators are also settled as failed so the list leaves its
			// loading state.
			zrcListRefresh(CODE_ONE, refreshCode);
		}
	}

	/**
	 * 数据刷新完成后用来设置mList刷新的相关状态
	 *
	 * @param type
	 * @param code
	 */
	private void zrcListRefresh(int type, int code) {
		// mList is null after onDestroy, so callbacks that arrive late return here.
		if (mList == null) {
			return;
		}
		//返回数据成功
		if (type == CODE_ZERO) {
			switch (code) {
				case CODE_ZERO:
					mList.setRefreshSuccess();
					break;
				case CODE_ONE:
					mList.setLoadMoreSuccess();
					break;
				default:
					break;
			}
		}
		//返回失败
		else {
			switch (code) {
				case CODE_ZERO:
					mList.setRefreshFail();
					break;
				case CODE_ONE:
					// Example: a failed request for page 3 sets pageNo back to 2. A pageNo of 1 is
					// not lowered.
					if (pageNo > 1) {
						pageNo--;
					}
					// The footer is still settled with setLoadMoreSuccess, so it leaves its
					// loading state after a failure.
					mList.setLoadMoreSuccess();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 设置获取和失去焦点的控制方法
	 *
	 * @param hasFocus
	 */
	private void onFocusChange ( final boolean hasFocus){
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				if (isFocus) {
					//隐藏显示输入法
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					evaluate_input_edt.requestFocus();
				} else {
					evaluate_input_edt.clearFocus();
					imm.hideSoftInputFromWindow(evaluate_input_edt.getWindowToken(), 0);
				}
			}
		}, 100L);
	}

	/**
	 * 任意组件点击事件的响应方法
	 *
	 * @param view
	 */
	public void touch (View view){
		// Sends the back button through onBackPressed, so the same panel-closing check applies.
		switch (view.getId()) {
			case R.id.show_message_back_btn:
				//退出当前页面
				this.onBackPressed();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		//@诸葛统计评论列表界面
		ZhugeSDK.getInstance().endTrack("文章评论列表界面", CommonUtil.getZhuGeJson());

		// Clears list data and removes queued handler work, so delayed refresh or load-more
		// runnables and late messages do not touch torn-down views.
		if (mDatas != null) {
			mDatas.clear();
		}
		if(mAdapter != null){
			mAdapter.clearMemory();
			mAdapter = null;
		}
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		// With mList null, zrcListRefresh and the load-more runnable return early.
		mList = null;
		this.finish();


	}
	private void getAppInfo(int id) {
		// Without a network, nothing is sent and no dialog is shown.
		if (NetStateAndFailDialog.isNetworkAvailable(this)) {
			NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/app_api.asp?t=appinfo&id=" + id, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					final String result = responseInfo.result;
					if (!TextUtils.isEmpty(result)) {
						GameDetail_RelateGame bean = JsonUtils.getGson().fromJson(result, GameDetail_RelateGame.class);
						if (bean != null) {
							int appInfoId = bean.getID();

							final String viewing = bean.getIco();
							final String hints = bean.getHits();
							final String mLabelStr = bean.getLabels();
							final String mAppTitleStr = bean.getAppTitle();
							final String icon = bean.getIco();
							final String mAppDescStr = bean.getAppText();
							final String softSize = bean.getSize();
							String mAppDownloadUrl = null;
							// Uses the first download entry's URL when there is one; otherwise the
							// URL stays null.
							if (bean.getDown() != null && !bean.getDown().isEmpty()) {
								mAppDownloadUrl = bean.getDown().get(0).getUrl();
							}
							final String time = bean.getTime();

							final String packageName = bean.packageName;
							String catalogName = bean.getCatalogName();
							AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints,
									0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl,
									time, packageName, 0, 0);
							Intent intent = new Intent(ShowMessageActivity.this, GameDowndetailActivity.class);
							intent.putExtra("appinfo", appInfo);
							intent.putExtra("id", appInfoId);
							// With this flag, if a detail screen is already in the task, the
							// activities above it are closed.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						else {
							// A body that parses to null shows the removed-game toast; an empty
							// body shows nothing.
							MyToast.showToast(ShowMessageActivity.this, "游戏已下架", Toast.LENGTH_SHORT);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					NetStateAndFailDialog.netErrorHint(ShowMessageActivity.this);
				}
			});
		}
	}
	@Override
	public void OnResize() {
		onFocusChange(false);
		evaluate_input_edt.setText(null);
		evaluate_mode_ll.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// While the input is the keyboard's active target, back only closes the comment panel.
		// Otherwise the screen finishes with a left-to-right transition.
		if (imm.isActive(evaluate_input_edt)) {
			onFocusChange(false);
			evaluate_input_edt.setText(null);
			evaluate_mode_ll.setVisibility(View.GONE);
		} else {
			this.finish();
			overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
		}
	}

	/**
	 * 用弱引用实现Handler处理
	 */
	private static class SkipHandler extends Handler {

		/**
		 * Holds the activity weakly, so queued messages do not keep a finished screen in memory.
		 * Messages that arrive after it is collected are dropped.
		 */
		private WeakReference<ShowMessageActivity> weakReference;

		public SkipHandler (ShowMessageActivity activity){
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage (Message msg){
			super.handleMessage(msg);
			final ShowMessageActivity activity = weakReference.get();
			if (activity != null) {
				switch (msg.what) {
					case CODE_ZERO:
						CommentBean bean = (CommentBean) msg.obj;
						// An empty or failed page changes nothing, so a pending isCommitMessage
						// stays set until a non-empty page arrives.
						if (null != bean && bean.isSuccess() && null != bean.getItems() && bean.getItems().size() > 0) {
							// Refresh (0) replaces the list. The first load (2) and load more (1)
							// append unless a post has just been made.
							if (null != activity.mDatas && activity.refreshCode == CODE_ZERO) {
								activity.mDatas.clear();
							}
							//刚提交了评论，清空后重新加载
							if (null != activity.mDatas && activity.isCommitMessage) {
								activity.mDatas.clear();
								activity.isCommitMessage = false;
							}
							// The page count is refreshed from every non-empty page, so load more
							// follows the server's latest total.
							activity.mPageCount = bean.getPagecount();
							activity.mDatas.addAll(bean.getItems());
							activity.mAdapter.notifyDataSetChanged();
						}
						break;
					case CODE_ONE:
						String result = (String) msg.obj;
						//不为空说明提交成功
						if (result != null) {
							MyToast.showToast(activity, result, Toast.LENGTH_SHORT);
							activity.onFocusChange(false);
							activity.evaluate_input_edt.setText(null);
							activity.evaluate_mode_ll.setVisibility(View.GONE);
							// Marks the next non-empty page to replace mDatas, then reloads page 1
							// with the current refreshCode.
							activity.isCommitMessage = true;
							activity.pageNo = 1;
							activity.addData();
						}
						break;
					default:
						break;
				}
			}
		}
	}

}
