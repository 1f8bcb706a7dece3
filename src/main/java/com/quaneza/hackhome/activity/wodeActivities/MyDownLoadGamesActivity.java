/*
 * Shows either a user's game comments in four tabs or "我的合集" in two tabs, chosen by the "type"
 * intent extra, and in comment mode also hosts a bottom panel for writing a comment or reply with
 * stars, emoji and @-mentions. mType, read in getLayoutId, decides which views initView looks up
 * and which listeners initListener wires. Callers open the panel through showEvaluateMode, which
 * stores a type code and ids. checkEvaluateWordsCount turns those fields into a GET request, and
 * an "ok" reply clears the input and calls the listener registered for that type. Mentions pass
 * through shared preferences: the text watcher opens the picker, and onResume inserts the nickname
 * found under "ate_nickname".
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.fragment.MyCollectionFragment;
import com.quaneza.hackhome.fragment.MyGameEvaluateFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 页面作用，用来显示用户的评论或我的合集
 */
public class MyDownLoadGamesActivity extends BasicActivity implements View.OnClickListener, CustomNoTouchLinearLayout.OnResizeListener, FaceFragment.OnEmojiClickListener {

    private ViewPager mViewPager;
    private XTabLayout mTab;


/**
 *
 * 评论功能
 **/

    private CustomNoTouchLinearLayout ll_no_touch_mode;
    /**
     * The panel views here and ll_no_touch_mode are looked up only when mType is 1. In collection
     * mode they stay null, which is why onBackPressed and the emoji handlers test them before use.
     */
    private RatingBar rt_evaluate_stars;
    private TextView tv_evaluate_words;
    private EditText edt_evaluate_input;
    private FrameLayout fl_emoji_contain;
    private ImageView img_evaluate_exchange;

    //评论和合集都是用到这个界面
    //1评论，其他为合集
    private int mType;
    //游戏id，默认是40032
    private int gameId = 40032;
    private TextView txt_title;

    /**
     * successCommit picks one of these listeners by mEvaluateType: 1 uses this one, 2 the game
     * one, 3 article, 4 forum and 5 app collection. Each is set through its own init*Interface
     * method.
     */
    private ICallbackCommitState iCallbackCommitState;
    private ICallbackGameCommitState iCallbackGameCommitState;
    //文章评论回调
    private ICallbackArticleCommitState iCallbackArticleCommitState;
    //论坛回调
    private ICallbackForumCommitState iCallbackForumCommitState;
    private ICallbackAppCollectionCommitState iCallbackAppCollectionCommitState;
    /**
     * Reset to false by every showEvaluateMode call. When true, submit sends a fixed nickname and
     * unuser=1 instead of the stored "theName".
     */
    private boolean mIsAnonymous = false;
    /**
     * Whole-star rating from the bar, 0 until the user moves it. It is sent as "rank" only in the
     * type-1 URL.
     */
    private int mEvaluateGameRank;

    //评论的文章或游戏id
    private int mArtiOrGameId;
    //评论类型
    private int mEvaluateType;
    //被回复的id
    private int mBeReplayId;
    //回复的评论所属的用户id
    private int mBeReplayUserId;

    /**
     * user_name and user_id come from the intent; user_id falls back to 2 when the extra is
     * absent. Both feed the title and the four comment fragments.
     */
    private String user_name;
    private int user_id;
    private ImageView mBack;
    /**
     * Sent as the "unuser" query value: 0 for a named comment, 1 for an anonymous one.
     */
    private int unuser;

    //是否@操作
    private boolean mIsAddAtName = false;
    //@的人名
    private List<String> mAtNames = new ArrayList<>();
    private HashMap<String, String> mAtUserIds = new HashMap<>();
    /**
     * "@" counts before and after the latest edit, compared in afterTextChanged to detect a newly
     * typed "@".
     */
    private int mAtOld;
    private int mAtNow;
    private LinearLayout ll_action_bar;
    private View view_line;

    @Override
    protected int getLayoutId() {
        // A missing "type" extra defaults to 1, so the page opens in comment mode unless a caller
        // asks for something else.
        mType=getIntent().getIntExtra("type",1);
        user_id = getIntent().getIntExtra("user_id", 2);
        user_name = getIntent().getStringExtra("username");
        return R.layout.activity_my_games;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the text watcher sets mIsAddAtName, and only when it opens the picker. Returning
        // from any other screen therefore inserts nothing.
        if (mIsAddAtName) {
            mIsAddAtName = false;
            if (!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))) {
                if (edt_evaluate_input != null) {
                    // The "@" is already in the text (it is what opened the picker), so only the
                    // nickname and a trailing space are inserted at the cursor, right after it.
                    String atetext = spUtil.getString(App.context, "ate_nickname", "") + " ";
                    // getSelectionStart gives -1 when the field has no cursor, and the name is
                    // then appended at the end instead.
                    int atPos = edt_evaluate_input.getSelectionStart();
                    if (atPos < 0) {
                        atPos = edt_evaluate_input.length();
                    }
                    edt_evaluate_input.getText().insert(atPos, atetext);
                    //定位到插入的名字后面
                    edt_evaluate_input.setSelection(atPos + atetext.length());
                    // A nickname already in the list is not added again, so the id map keeps the
                    // id stored when that name was first picked.
                    if (!mAtNames.contains(spUtil.getString(App.context, "ate_nickname", ""))) {
                        mAtNames.add(spUtil.getString(App.context, "ate_nickname", ""));
                        mAtUserIds.put(spUtil.getString(App.context, "ate_nickname", ""), spUtil.getString(App.context, "ate_ateuserID", ""));
                    }
                    edt_evaluate_input.requestFocus();
                    // Refocuses the field and brings the keyboard back after the picker screen
                    // closes.
                    onFocusChange(true);
                }
                // Both keys are blanked after use so that a later resume does not insert the same
                // name a second time.
                spUtil.putString(this, "ate_nickname", "");
                spUtil.putString(this, "ate_ateuserID", "");
            }
        }
    }
    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        txt_title = (TextView) findViewById(R.id.title_txt);
        mViewPager = (ViewPager) findViewById(R.id.my_game_viewpager);
        view_line = findViewById(R.id.view_game_fenge);
        mBack = (ImageView) findViewById(R.id.my_game_back);
        mTab = (XTabLayout) findViewById(R.id.my_game_tab_layout);

        // Only comment mode builds the input panel. The FaceFragment put in fl_container shows the
        // emoji grid, and its picks reach this activity through onEmojiClick and onEmojiDelete.
        if (1 == mType) {
            ll_no_touch_mode = (CustomNoTouchLinearLayout) findViewById(R.id.ll_touch_mode);
            rt_evaluate_stars = (RatingBar) findViewById(R.id.left_value_ratingbar);
            tv_evaluate_words = (TextView) findViewById(R.id.left_value_ratingbar_value_txt);
            edt_evaluate_input = (EditText) findViewById(R.id.commit_content_edt);
            img_evaluate_exchange = (ImageView) findViewById(R.id.iv_exchange_keyboard_emoji);
            fl_emoji_contain = (FrameLayout) findViewById(R.id.fl_container);
            FaceFragment faceFragment = new FaceFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, faceFragment)
                    .commit();
        }
        initSkin();
    }
    /**
     * Colours the status bar, action bar, divider and tabs from SkinManager. Unselected tab text
     * is always grey, and the selected text takes the night action-bar colour or the skin colour.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil. setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            view_line.setBackgroundColor(SkinManager.getNightActionBarColor());
            mTab.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
        } else {
            view_line.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil. setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            mTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            mTab.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
        }
    }
    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);

        // The panel controls exist only in comment mode, so every listener in this block is
        // attached only when mType is 1.
        if (1 == mType) {
            findViewById(R.id.txt_comment_submit).setOnClickListener(this);
            findViewById(R.id.txt_comment_cancel).setOnClickListener(this);
            //@的点击
            findViewById(R.id.iv_at_user).setOnClickListener(this);
            edt_evaluate_input.setOnClickListener(this);
            img_evaluate_exchange.setOnClickListener(this);
            ll_no_touch_mode.setOnResizeListener(this);

            // The rating listener is attached only when the stars are visible at setup time, which
            // depends on the layout's initial visibility.
            if (rt_evaluate_stars.getVisibility() == View.VISIBLE) {
                rt_evaluate_stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The float rating is truncated. For example, 3.5 gives 3 and the text
                        // "值得一玩", and 4.0 gives the fourth label in orange with rank 4. A rating
                        // of 0 falls to the default label while mEvaluateGameRank becomes 0.
                        int rating1 = (int) rating;
                        String str = "",
                                txtColor = "#4AB24F";
                        switch (rating1) {
                            case 1:
                                str = "比较失望";
                                txtColor = "#808080";
                                break;
                            case 2:
                                str = "一般而已";
                                txtColor = "#3fc199";
                                break;
                            case 3:
                                str = "值得一玩";
                                txtColor = "#4AB24F";
                                break;
                            case 4:
                                str = "优秀之作";
                                txtColor = "#f67d29";
                                break;
                            case 5:
                                str = "强烈推荐";
                                txtColor = "#ff4a4a";
                                break;
                            default:
                                str = "值得一玩";
                                txtColor = "#4AB24F";
                                break;
                        }
                        tv_evaluate_words.setText(str);
                        tv_evaluate_words.setTextColor(Color.parseColor(txtColor));
                        mEvaluateGameRank = rating1;
                    }
                });
            }
            // Gaining focus hides the emoji grid so that the grid and the keyboard never share the
            // screen.
            edt_evaluate_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        fl_emoji_contain.setVisibility(View.GONE);
                    } else {
                        edt_evaluate_input.clearFocus();
                    }
                }
            });

            //监听@
            edt_evaluate_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a rise in the number of "@" opens the picker. Deleting an "@" or typing
                    // other text does not. Text set by code, such as the "@" button or the name
                    // inserted in onResume, also passes through here.
                    mAtNow = CommonUtil.countStr(s.toString(), "@");
                    if (mAtNow > mAtOld) {
                        mIsAddAtName = true;
                        Intent intent = new Intent(MyDownLoadGamesActivity.this, ateSelectActivty.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                    // The baseline is saved after every change, including the setText(null) calls
                    // elsewhere, so cleared text resets the count to 0.
                    mAtOld = mAtNow;
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Comment mode builds four MyGameEvaluateFragment pages, codes 1 to 4, for user_id. The
        // other mode builds two MyCollectionFragment pages. The offscreen limit matches the page
        // count, so the ViewPager keeps every page alive once created.
        String[] mTitle=null;
        List<Fragment> mFragments;

        if (1 == mType) {
            txt_title.setText(user_name + "的评论");
            mTitle= getResources().getStringArray(R.array.wodefragment_mygame);
            mFragments = new ArrayList<>(3);
            mFragments.add(MyGameEvaluateFragment.newInstance(1, user_id, true, false));
            mFragments.add(MyGameEvaluateFragment.newInstance(2, user_id, true, false));
            mFragments.add(MyGameEvaluateFragment.newInstance(3, user_id, true, false));
            mFragments.add(MyGameEvaluateFragment.newInstance(4, user_id, true, false));
            mViewPager.setOffscreenPageLimit(4);
        } else {
            txt_title.setText("我的合集");
            mTitle = getResources().getStringArray(R.array.mine_app_collection_tab);
            mFragments = new ArrayList<>(2);
            mFragments.add(MyCollectionFragment.newInstance(1));
            mFragments.add(MyCollectionFragment.newInstance(2));
            mViewPager.setOffscreenPageLimit(2);
        }
        // Titles come from a string array resource, one per page. The adapter takes both lists
        // together, and the tab layout then follows the pager.
        mViewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mFragments, mTitle));
        mTab.setupWithViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_game_back:
                //页面返回
                onBackPressed();
                break;
            case R.id.commit_content_edt:
                //点击edittext，隐藏表情
                fl_emoji_contain.setVisibility(View.GONE);
                break;
            // Cancel hides the keyboard and the panel but keeps the typed text, unlike an outside
            // tap or back, which clear it.
            case R.id.txt_comment_cancel:
                onFocusChange(false);
                ll_no_touch_mode.setVisibility(View.GONE);
                break;
            case R.id.iv_exchange_keyboard_emoji:
                //键盘与表情切换
                if (View.GONE == fl_emoji_contain.getVisibility()) {
                    onFocusChange(false);
                    fl_emoji_contain.setVisibility(View.VISIBLE);
                    img_evaluate_exchange.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    fl_emoji_contain.setVisibility(View.GONE);
                    img_evaluate_exchange.setImageResource(R.mipmap.smile_face);
                    edt_evaluate_input.requestFocus();
                    onFocusChange(true);
                }
                break;
            case R.id.iv_at_user:
                //@
                Editable text = edt_evaluate_input.getText();
                edt_evaluate_input.setText(String.valueOf(text + "@"));
                edt_evaluate_input.setSelection(String.valueOf(text + "@").length());
                break;
            case R.id.txt_comment_submit:
                //评论提交
                checkEvaluateWordsCount();
                break;
            default:
                break;
        }
    }


    /**
     * Type 1 is a new game comment with stars, with hint shown as given. Any other type is a
     * reply: the replied-to comment and user ids are stored and the hint is wrapped as "回复" + hint
     * + "~". id becomes gameId, which reply URLs send as "pid". Clearing the text through
     * setText(null) also resets the "@" count to 0.
     */
    public void showEvaluateMode(int typeCode, int artiOrGameId, int id, int beReplayId, int mBeReplayUserId, String hint) {
        mEvaluateType = typeCode;
        mArtiOrGameId = artiOrGameId;
        gameId = id;
        mIsAnonymous = false;
        ll_no_touch_mode.setVisibility(View.VISIBLE);
        edt_evaluate_input.requestFocus();
        edt_evaluate_input.setText(null);
        onFocusChange(true);
        String responStr = "回复" + hint + "~";
        switch (typeCode) {
            case 1:
                edt_evaluate_input.setHint(hint);
                rt_evaluate_stars.setVisibility(View.VISIBLE);
                tv_evaluate_words.setVisibility(View.VISIBLE);
                break;
            default:
                this.mBeReplayId = beReplayId;
                this.mBeReplayUserId = mBeReplayUserId;
                edt_evaluate_input.setHint(responStr);
                rt_evaluate_stars.setVisibility(View.GONE);
                tv_evaluate_words.setVisibility(View.GONE);
                break;

        }


    }


    /**
     * Each type code from showEvaluateMode selects a URL pattern: 1 saves a rated comment, 2 and 3
     * save replies with type 1 or 2, 4 uses the "user/ping" path and 5 saves a reply with type 4.
     */
    private void checkEvaluateWordsCount() {
        String evaluateUrl = null;
        switch (mEvaluateType) {
            case 1:
                evaluateUrl = "ajax_comment/?s=save&pid=0&type=1&id=" + gameId + "&rank=" + mEvaluateGameRank;
                break;
            case 2:
                evaluateUrl = "ajax_comment/?s=save&repid=" + mBeReplayId + "&reuser=" + mBeReplayUserId + "&id=" + mArtiOrGameId + "&pid=" + gameId + "&type=1";
                break;
            case 3:
                evaluateUrl = "ajax_comment/?s=save&repid=" + mBeReplayId + "&reuser=" + mBeReplayUserId + "&id=" + mArtiOrGameId + "&pid=" + gameId + "&type=2";
                break;
            case 4:
                evaluateUrl = "user/ping/?s=sssave&repid=" + mBeReplayId + "&id=" + mArtiOrGameId + "&reuser=" + mBeReplayUserId + "&pid=" + gameId;
                break;
            case 5:
                evaluateUrl = "ajax_comment/?s=save&repid=" + mBeReplayId + "&id=" + mArtiOrGameId + "&reuser=" + mBeReplayUserId + "&pid=" + gameId + "&type=4";
                break;
        }
        final String commitWords = edt_evaluate_input.getText().toString();
        // Empty text only shows a toast and leaves the panel open. Any non-empty text closes the
        // panel before the network and login checks run.
        if (TextUtils.isEmpty(commitWords)) {
            MyToast.showToast(this, "客官，说两句吧 =^_^=", Toast.LENGTH_SHORT);
        } else {
            onFocusChange(false);
            edt_evaluate_input.clearFocus();
            ll_no_touch_mode.setVisibility(View.GONE);
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                final String nick;
                // The "isthedenglu" flag gates sending; without it the user is sent to login, and
                // the typed text stays in the hidden field.
                if (spUtil.getBoolean(this, "isthedenglu", false)) {
                    if (!mIsAnonymous) {
                        nick = spUtil.getString(this, "theName", "网侠小鲜肉");
                        unuser = 0;
                    } else {
                        nick = "网侠手游宝玩家";
                        unuser = 1;
                    }
                    String path;
                    // Each submit uses a new HttpUtils. Its own client's cookies are cleared and
                    // App.cookieStore is set instead, so the request carries the app-wide cookies.
                    HttpUtils mHttpUtils = new HttpUtils();
                    DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
                    httpClient.getCookieStore().clear();
                    mHttpUtils.configCookieStore(App.cookieStore);
                    StringBuilder atNameSB = new StringBuilder();
                    StringBuilder atIdStSB = new StringBuilder();
                    String atNameStrs = "";
                    String atIdStrs = "";
                    // Only names whose "@name" still appears in the text are sent. Names go
                    // through EscapeUtils.myescape and ids are sent as stored, each followed by a
                    // comma. For example, names ["a","b"] with text "@b hi" send only b and b's
                    // id.
                    if (mAtNames.size() > 0) {
                        for (String atename : mAtNames) {
                            if (commitWords.contains("@" + atename)) {
                                atNameSB.append(EscapeUtils.myescape(atename) + ",");
                                atIdStSB.append(mAtUserIds.get(atename) + ",");
                            }
                        }
                    }
                    // Drops the trailing comma. With no matched names both values stay "", so
                    // "atname=" and "atid=" go out empty.
                    if (!TextUtils.isEmpty(atNameSB)) {
                        atNameStrs = atNameSB.toString().substring(0, atNameSB.length() - 1);
                    }
                    if (!TextUtils.isEmpty(atIdStSB)) {
                        atIdStrs = atIdStSB.toString().substring(0, atIdStSB.length() - 1);
                    }
                    // Comment text, nickname, brand and model pass through escape below.
                    // atNameStrs is already escaped, and atIdStrs is added as is.
                    path = "http://comments.example/" + evaluateUrl + "&text=" + escape(commitWords) + "&user=" + escape(nick) + "&brand=" + escape(Build.BRAND) + "&phone=" + escape(Build.MODEL) + "&unuser=" + unuser + "&atname=" + atNameStrs + "&atid=" + atIdStrs;
                    mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // An empty body does nothing. Otherwise the JSON becomes a CommitBean,
                            // and its message gains "+N经验 " and "+N积分" when exp or fen is
                            // non-empty and not "0". For example, msg "ok", exp "5" and fen "0"
                            // give "ok+5经验 ". Only success equal to "ok" shows the toast and runs
                            // successCommit; any other value runs errorCommit.
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                Gson mGson = new Gson();
                                CommitBean bean = mGson.fromJson(result, CommitBean.class);
                                String message = bean.getMsg();
                                if (!TextUtils.isEmpty(result)) {
                                    String exp = bean.getExp();
                                    if (!TextUtils.isEmpty(exp) && !TextUtils.equals("0", exp)) {
                                        message = message + "+" + exp + "经验 ";
                                    }
                                    String fen = bean.getFen();
                                    if (!TextUtils.isEmpty(fen) && !TextUtils.equals("0", fen)) {
                                        message = message + "+" + fen + "积分";
                                    }
                                    if ("ok".equals(bean.getSuccess())) {
                                        MyToast.showToast(App.context, message, Toast.LENGTH_SHORT);
                                        successCommit();
                                    } else {
                                        errorCommit();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On a transport failure the typed text is discarded and the shared
                            // network-error hint is shown.
                            edt_evaluate_input.clearFocus();
                            edt_evaluate_input.setText(null);
                            NetStateAndFailDialog.netErrorHint(MyDownLoadGamesActivity.this);
                        }
                    });
                } else {
                    NetStateAndFailDialog.toLogin(this);
                }

            } else {
                NetStateAndFailDialog.failDialog(this);
            }
        }


    }

    /**
     * Letters and digits (Character's own tests, so non-ASCII letters in upper or lower case too)
     * are kept. Other chars below 256 become "%" plus lowercase hex, padded to two digits: space
     * gives "%20" and newline gives "%0a". Higher chars become "%25u" plus unpadded hex: U+4E2D
     * gives "%25u4e2d", which is "%u4e2d" after one URL decode, and U+0100 gives "%25u0100"
     * (padded to four digits).
     */
    private String escape(String src) {
        int i;
        char j;
        StringBuilder tmp = new StringBuilder();
        // The capacity is only a starting size; the builder still grows if the escaped text is
        // longer.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                // Pads values below 16 to two hex digits, for example tab (9) gives "%09".
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%25u");
                if (j < 4096)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the widened input box, the panel closes, the text is cleared and
        // the event is not passed on, so that tap reaches no view. Other actions go to the window
        // first and fall back to onTouchEvent. An IndexOutOfBoundsException from the window
        // dispatch is logged, and the event then goes to onTouchEvent.
        boolean z = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //键盘点击空白处收起
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                //收起键盘
                onFocusChange(false);
                edt_evaluate_input.clearFocus();
                edt_evaluate_input.setText(null);
                ll_no_touch_mode.setVisibility(View.GONE);
            } else {
                z = super.dispatchTouchEvent(ev);
            }
        } else {
            try {
                if (getWindow().superDispatchTouchEvent(ev))
                    return true;
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            z = onTouchEvent(ev);
        }
        return z;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside a box
     * widened around it. left is x-50, top is y-80, right is x+width+70 and bottom is
     * y+height+520, with strict bounds. For example, a 500x80 field at (100,1000) keeps touches
     * with x between 50 and 670 and y between 920 and 1600.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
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
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The work is posted with a 0 ms delay on a Handler bound to the calling thread's Looper, so
     * it runs after the current event finishes. true refocuses the field and toggles the soft
     * keyboard, which hides it if it is already up. false hides it using the field's window token.
     */
    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) edt_evaluate_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    edt_evaluate_input.requestFocus();
                    //切换软键盘显示状态
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    //隐藏软件盘
                    imm.hideSoftInputFromWindow(edt_evaluate_input.getWindowToken(), 0);
                }
            }

        }, 0L);
    }

    /**
     * These five interfaces have the same shape: each receives the mEvaluateType of the comment
     * that was just saved.
     */
    public interface ICallbackCommitState {
        void successCallbackState(int pingLunType);
    }
    public interface ICallbackGameCommitState {
        void successCallbackState(int pingLunType);
    }

    public interface ICallbackArticleCommitState {
        void successCallbackState(int pingLunType);
    }

    //论坛评论回调
    public interface ICallbackForumCommitState {
        void successCallbackState(int pingLunType);
    }

    public interface ICallbackAppCollectionCommitState {
        void successCallbackState(int pingLunType);
    }

    /**
     * 评论成功刷新页面数据
     */
    private void successCommit() {
        edt_evaluate_input.clearFocus();
        edt_evaluate_input.setText(null);
        if (iCallbackCommitState != null) {
            switch (mEvaluateType) {
                case 5:
                    iCallbackAppCollectionCommitState.successCallbackState(mEvaluateType);
                    break;
                case 1:
                    iCallbackCommitState.successCallbackState(mEvaluateType);
                    break;
                case 2:
                    iCallbackGameCommitState.successCallbackState(mEvaluateType);
                    break;
                case 3:
                    iCallbackArticleCommitState.successCallbackState(mEvaluateType);
                    break;
                case 4:
                    iCallbackForumCommitState.successCallbackState(mEvaluateType);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * The panel is already hidden by this point, and the text is kept in the field.
     */
    private void errorCommit() {
        edt_evaluate_input.clearFocus();
        MyToast.showToast(this, "后台服务繁忙，请稍后再试。", Toast.LENGTH_SHORT);
    }

    @Override
    public void OnResize() {
        InputMethodManager imm = (InputMethodManager) edt_evaluate_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ll_no_touch_mode.getVisibility() == View.VISIBLE) {
            if (imm.hideSoftInputFromWindow(edt_evaluate_input.getWindowToken(), 0) && imm.isActive(edt_evaluate_input)) {
                //收起键盘
                onFocusChange(false);
                edt_evaluate_input.clearFocus();
                ll_no_touch_mode.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard and panel checks run first; the page finishes only when they do not keep it.
        InputMethodManager imm = null;
        // In collection mode the input is null, so back goes straight to the default handling and
        // finish.
        if (edt_evaluate_input != null) {
            imm = (InputMethodManager) edt_evaluate_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (ll_no_touch_mode != null) {
                if (ll_no_touch_mode.getVisibility() == View.VISIBLE) {
                    // With the panel open and the keyboard up, back closes both, clears the text
                    // and keeps the page.
                    if (imm.hideSoftInputFromWindow(edt_evaluate_input.getWindowToken(), 0) && imm.isActive(edt_evaluate_input)) {
                        //收起键盘
                        onFocusChange(false);
                        edt_evaluate_input.clearFocus();
                        edt_evaluate_input.setText(null);
                        ll_no_touch_mode.setVisibility(View.GONE);
                        return;
                    }
                }
            }
        } else {
            super.onBackPressed();
            finish();
        }
        if (ll_no_touch_mode != null && imm != null) {
            if (ll_no_touch_mode.getVisibility() == View.GONE) {
                // With the panel hidden, the page finishes with the left-to-right animation only
                // when no keyboard was hidden. If a keyboard was up, this press only dismisses it.
                if (!imm.hideSoftInputFromWindow(edt_evaluate_input.getWindowToken(), 0)) {
                    finish();
                    overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                }
            } else {
                // The panel is open without the keyboard (e.g. the emoji picker): back closes it.
                ll_no_touch_mode.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Sends a synthetic backspace key-down to the field so one character or emoji is removed the
     * way a delete key would. Nothing happens on empty text.
     */
    @Override
    public void onEmojiDelete() {
        if (edt_evaluate_input != null) {
            String text = edt_evaluate_input.getText().toString();
            if (!text.isEmpty()) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                edt_evaluate_input.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }

    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            showemoji(emoji.getContent());
        }

    }

    /**
     * EmojiUtil places the emoji content into the field. An IOException is only logged, so the
     * pick is dropped.
     */
    private void showemoji(String content) {
        if (edt_evaluate_input != null) {
            try {
                EmojiUtil.handlerEmojiText(edt_evaluate_input, content, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each setter stores a single listener, and a later call replaces the earlier one.
     */
    public void initInterface(ICallbackCommitState iCallbackCommitState) {
        this.iCallbackCommitState = iCallbackCommitState;
    }
    public void initGameInterface(ICallbackGameCommitState iCallbackCommitState) {
        this.iCallbackGameCommitState = iCallbackCommitState;
    }
    public void initArticleInterface(ICallbackArticleCommitState iCallbackCommitState) {
        this.iCallbackArticleCommitState = iCallbackCommitState;
    }
    public void initForumCommitInterface(ICallbackForumCommitState iCallbackForumCommitState) {
        this.iCallbackForumCommitState = iCallbackForumCommitState;
    }
    public void initAppCollectionCommitInterface(ICallbackAppCollectionCommitState iCallbackAppCollectionCommitState) {
        this.iCallbackAppCollectionCommitState = iCallbackAppCollectionCommitState;
    }
}
