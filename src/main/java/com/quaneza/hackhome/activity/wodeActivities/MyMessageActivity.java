/*
 * Hosts three message lists in a tabbed pager together with one shared comment bar at the bottom
 * for replying to an item. A list page calls showEvaluateMode to store the target ids and open the
 * bar; typing "@" opens a user picker, and the picked name comes back through shared preferences
 * that onResume reads. Submitting builds a GET query chosen by mType and sends it with the app's
 * shared cookie store. The JSON reply is parsed into CommitBean and posted to SkHandler, which
 * shows a toast and calls successCommit or errorCommit. showEvaluateMode must run before a submit,
 * because the request uses the ids it stores.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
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
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.fragment.MyMessageFragment;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 我的消息--显示
 */
public class MyMessageActivity extends BasicActivity implements View.OnClickListener, CustomNoTouchLinearLayout.OnResizeListener, FaceFragment.OnEmojiClickListener {

    private LinearLayout ll_action_bar;
    private XTabLayout xTab;
    private ViewPager vp_content;
    /**底部评论表情模块*/
    private CustomNoTouchLinearLayout ll_evaluate_mode;
    private EditText edt_evaluate_content;
    private ImageView img_evaluate_exchange_emoji_keyboard;
    private FrameLayout fl_evaluate_emoji_contain;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    /**
     * Chooses the endpoint in commitEvaluate: 11, 12 and 13 each have their own path, and any
     * other value goes to the generic path as its type parameter.
     */
    private int mType;
    private int objectId;
    private int bePid;
    private int beRePid;
    private int beReuserId;
    private String mHints;
    private int mEvaluateType;
    /**
     * Serves two jobs: it delivers parsed replies (what 1) and runs the delayed keyboard Runnables
     * posted by onFocusChange.
     */
    private SkHandler mHandler = new SkHandler(this);
    /**
     * Set through setEvaluateListener and only called after a successful submit whose
     * mEvaluateType is 1.
     */
    private ICallbackEvaluate iCallbackEvaluate;
    /**
     * Set when a new "@" is typed and consumed once by the next onResume, so returning from other
     * screens does not insert a name.
     */
    private boolean mIsAddAtName = false;
    private List<String> mAtNames = new ArrayList<>();
    private HashMap<String, String> mAtUserIds = new HashMap<>();
    /**
     * '@' counts before and after the latest edit; a rise means a new "@" was typed, e.g. "hi" (0)
     * to "hi@" (1) opens the picker.
     */
    private int mAtOld;
    private int mAtNow;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the picker: the chosen nickname plus a space is appended after the
        // existing text (normally ending in "@") and the cursor moves to the end.
        if (mIsAddAtName) {
            mIsAddAtName = false;
            if (!TextUtils.isEmpty(spUtil.getString(App.context,"ate_nickname",""))) {
                if (edt_evaluate_content != null) {
                    String atetext = edt_evaluate_content.getText().toString() +
                            spUtil.getString(App.context,"ate_nickname","") + " ";
                    edt_evaluate_content.setText(atetext);
                    edt_evaluate_content.setSelection(edt_evaluate_content.getText().
                            toString().length());
                    // Records each name only once, so picking the same user twice keeps a single
                    // id mapping.
                    if (!mAtNames.contains(spUtil.getString(App.context, "ate_nickname", ""))) {
                        mAtNames.add(spUtil.getString(App.context, "ate_nickname", ""));
                        mAtUserIds.put(spUtil.getString(App.context, "ate_nickname", ""),
                                        spUtil.getString(App.context, "ate_ateuserID", ""));
                    }
                    edt_evaluate_content.requestFocus();
                    onFocusChange(true);
                }
                // Clears the picker result so a later resume cannot insert the same name again;
                // when the picker returned no name, only the flag is reset.
                spUtil.putString(this,"ate_nickname","");
                spUtil.putString(this,"ate_ateuserID","");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        xTab = (XTabLayout) findViewById(R.id.my_message_tab_layout);
        vp_content = (ViewPager) findViewById(R.id.my_message_viewpager);
        ll_evaluate_mode = (CustomNoTouchLinearLayout) findViewById(R.id.ll_evaluate_mode);
        edt_evaluate_content = (EditText) findViewById(R.id.edt_input_words);
        img_evaluate_exchange_emoji_keyboard = (ImageView) findViewById(R.id.iv_exchange_keyboard_emoji);
        fl_evaluate_emoji_contain = (FrameLayout) findViewById(R.id.fl_container);

        /***首先把表情框加载**/
        FaceFragment faceFragment = new FaceFragment();
        // The emoji panel is added once into the container and only shown or hidden afterwards;
        // its clicks arrive through onEmojiClick and onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,faceFragment).commit();

        initSkin();
    }

    /**
     * Night mode uses the night bar color for status bar, action bar and tabs with grey unselected
     * text; otherwise the skin color is used, with tab text colors depending on whether a custom
     * skin is active.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            xTab.setBackgroundColor(SkinManager.getNightActionBarColor());
            xTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                xTab.setTabTextColors(CommonUtil.getColor(R.color.light_gray_color),
                        CommonUtil.getColor(R.color.white_color));
            } else {
                xTab.setTabTextColors(CommonUtil.getColor(R.color.white_color),
                        CommonUtil.getColor(R.color.yellow_color));
            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            xTab.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.my_message_back).setOnClickListener(this);
        findViewById(R.id.txt_comment_submit).setOnClickListener(this);
        findViewById(R.id.txt_comment_cancel).setOnClickListener(this);
        findViewById(R.id.iv_at_user).setOnClickListener(this);
        img_evaluate_exchange_emoji_keyboard.setOnClickListener(this);
        edt_evaluate_content.setOnClickListener(this);
        ll_evaluate_mode.setOnResizeListener(this);
        // Hides the emoji panel whenever the input gains focus so the panel and the soft keyboard
        // are not both on screen.
        edt_evaluate_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fl_evaluate_emoji_contain.setVisibility(View.GONE);
                } else {
                    edt_evaluate_content.clearFocus();
                }
            }
        });
        edt_evaluate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic edits: the "@" button's append opens the picker,
                // while setText(null) drops the count to 0 without opening it.
                mAtNow = CommonUtil.countStr(s.toString(),"@");
                if (mAtNow > mAtOld) {
                    mIsAddAtName = true;
                    Intent intent = new Intent(MyMessageActivity.this, ateSelectActivty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                mAtOld = mAtNow;
            }
        });
    }

    @Override
    protected void initData() {
        // Three pages built with types 1, 2 and 3; tab titles come from the string array in the
        // same order.
        List<Fragment> fragments = new ArrayList<>(3);
        fragments.add(MyMessageFragment.newInstance(1));
        fragments.add(MyMessageFragment.newInstance(2));
        fragments.add(MyMessageFragment.newInstance(3));
        vp_content.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragments,getResources().getStringArray(R.array.my_message_tabs)));
        xTab.setupWithViewPager(vp_content);
        // A limit of 2 keeps all three pages alive while switching tabs.
        vp_content.setOffscreenPageLimit(2);

        /**处理数量**/
        int unReadCount = Integer.parseInt(spUtil.getString(this,"unreadevaluate","0"));
        if (xTab != null && unReadCount != 0) {
            xTab.getTabAt(0).setText(String.valueOf("回复[ "+unReadCount+" ]"));
        }
        int unReadMsgCount =  Integer.parseInt(spUtil.getString(this,"unreadmsg","0"));
        if (xTab != null && unReadMsgCount != 0) {
            xTab.getTabAt(1).setText(String.valueOf("通知[ "+unReadMsgCount+" ]"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_message_back:
                onBackPressed();
                break;
            case R.id.txt_comment_cancel:
                onFocusChange(false);
                ll_evaluate_mode.setVisibility(View.GONE);
                break;
            case R.id.txt_comment_submit:
                commitEvaluate();
                break;
            case R.id.iv_at_user:
                // Appends "@" and moves the cursor to the end; the resulting text change raises
                // the '@' count, so the watcher opens the picker.
                Editable  text = edt_evaluate_content.getText();
                edt_evaluate_content.setText(String.valueOf(text + "@"));
                edt_evaluate_content.setSelection(String.valueOf(text + "@").length());
                break;
            case R.id.edt_input_words:
                fl_evaluate_emoji_contain.setVisibility(View.GONE);
                break;
            case R.id.iv_exchange_keyboard_emoji:
                // Toggles between emoji panel and keyboard: showing the panel hides the keyboard
                // first, hiding it refocuses the input and shows the keyboard; the icon swaps to
                // match.
                if (View.GONE == fl_evaluate_emoji_contain.getVisibility()) {
                    //强制更改焦点
                    onFocusChange(false);
                    fl_evaluate_emoji_contain.setVisibility(View.VISIBLE);
                    img_evaluate_exchange_emoji_keyboard.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    fl_evaluate_emoji_contain.setVisibility(View.GONE);
                    img_evaluate_exchange_emoji_keyboard.setImageResource(R.mipmap.smile_face);
                    //强制更改焦点
                    edt_evaluate_content.requestFocus();
                    onFocusChange(true);
                }
                break;
        }
    }

    /**提交数据*/
    private void commitEvaluate() {
        // Empty text only shows a toast and keeps the bar open; otherwise the bar and keyboard are
        // closed before the network check.
        String commitWords = edt_evaluate_content.getText().toString();
        if (TextUtils.isEmpty(commitWords)) {
            MyToast.showToast(this,"客官，说两句吧 =^_^=", Toast.LENGTH_SHORT);
        } else {
            edt_evaluate_content.clearFocus();
            onFocusChange(false);
            ll_evaluate_mode.setVisibility(View.GONE);
            //1.首先查看网络是否可以连接
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                // Sending needs both the logged-in flag and a shared cookie store; if either is
                // missing the login screen opens and the typed text stays in the field.
                if (spUtil.getBoolean(this, "isthedenglu", false)
                        && App.cookieStore != null) {
                    //拼接一下地址,重新new一下对象
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.configTimeout(10000);
                    mHttpUtils.configSoTimeout(10000);
                    mHttpUtils.configCurrentHttpCacheExpiry(0);

                    DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
                    // Empties the client's own cookies before attaching the shared store, so the
                    // request carries only the app session cookies.
                    httpClient.getCookieStore().clear();//先清楚原本的cookieStore
                    mHttpUtils.configCookieStore(App.cookieStore);

                    String userName = spUtil.getString(this, "theName", "网侠小鲜肉");
                    String path = null;

                    String atNameStrs = "";
                    String atIdStrs = "";
                    StringBuilder atNameSB = new StringBuilder();
                    StringBuilder atIdStSB = new StringBuilder();
                    // Builds comma lists of mentioned names and ids, e.g. mAtNames ["a","b"] with
                    // text "hi @b" gives atname "b" and atid the id stored for b; names are
                    // escaped, ids are not.
                    if (mAtNames.size() > 0) {
                        for (String atename : mAtNames) {
                            if (commitWords.contains("@" + atename)) {
                                atNameSB.append(EscapeUtils.myescape(atename) + ",");
                                atIdStSB.append(mAtUserIds.get(atename) + ",");
                            }
                        }
                    }
                    // Drops the trailing comma; an empty builder leaves both parameters empty.
                    if (!TextUtils.isEmpty(atNameSB)) {
                        atNameStrs = atNameSB.toString().substring(0, atNameSB.length() - 1);
                    }
                    if (!TextUtils.isEmpty(atIdStSB)) {
                        atIdStrs = atIdStSB.toString().substring(0, atIdStSB.length() - 1);
                    }

                    // Types 11, 12 and 13 use their own save actions under user/ping; every other
                    // type uses ajax_comment with type and user name added.
                    if (11 == mType) {
                        path = "user/ping/?s=sssave&repid=" + beRePid + "&id=" + objectId + "&reuser=" + beReuserId
                                + "&pid=" + bePid+"&text="+EscapeUtils.myescape(commitWords)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)
                                +"&atname="+atNameStrs +"&atid="+atIdStrs;
                    } else if (12 == mType) {
                        path = "user/ping/?s=booksave&id=" + objectId + "&pid=" + bePid + "&repid=" + beRePid + "&reuser=" + beReuserId
                                + "&text="+EscapeUtils.myescape(commitWords)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)
                                +"&atname="+atNameStrs +"&atid="+atIdStrs;
                    } else if (13 == mType) {
                        path = "user/ping/?s=videosave&repid=" + beRePid + "&id=" + objectId + "&reuser=" + beReuserId
                                + "&pid=" + bePid+"&text="+EscapeUtils.myescape(commitWords)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)
                                +"&atname="+atNameStrs +"&atid="+atIdStrs;
                    } else {
                        path = "ajax_comment/?s=save&repid=" + beRePid + "&id=" + objectId + "&reuser=" + beReuserId
                                + "&pid=" + bePid + "&type=" + mType + "&text=" + EscapeUtils.myescape(commitWords) + "&user=" + EscapeUtils.myescape(userName)
                                +"&brand="+EscapeUtils.escape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)+"&atname="+atNameStrs +"&atid="+atIdStrs;
                    }
                    // A non-empty reply body goes to formatData; on failure the text is cleared
                    // and a network error hint shown, while the bar stays closed.
                    mHttpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://comments.example/" + path,
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    if (!TextUtils.isEmpty(result)) {
                                        formatData(result);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    if (edt_evaluate_content != null) {
                                        edt_evaluate_content.clearFocus();
                                        edt_evaluate_content.setText(null);
                                    }
                                    NetStateAndFailDialog.netErrorHint(MyMessageActivity.this);
                                }
                            });

                } else {
                    //需要登录
                    Intent myintent = new Intent(this, loginAcitivty.class);
                    startActivity(myintent);
                    overridePendingTransition(0, 0);
                }
            } else {
                //判断网络连接网络不可以使用
                NetStateAndFailDialog.failDialog(this);
            }
        }
    }

    /**解析返回的数据*/
    private void formatData(String result) {
        // A malformed body calls errorCommit and leaves object null, so nothing is posted to the
        // handler.
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            CommitBean object = null;
            try {
                object = mGson.fromJson(result, CommitBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorCommit();
            }
            if (object != null) {
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = object;
                mHandler.sendMessage(message);
            }
        }
    }

    /**弹出框框*/
    public void showEvaluateMode(int type, int objectId, int pid, int repid, int reidserr
            ,String hints, int replayOrOther) {
        mType = type;
        this.objectId = objectId;
        bePid = pid;
        beRePid = repid;
        beReuserId = reidserr;
        mHints = hints;
        mEvaluateType = replayOrOther;

        if (ll_evaluate_mode != null) {
            ll_evaluate_mode.setVisibility(View.VISIBLE);
            String string = Html.fromHtml(String.valueOf ("回复"+hints)).toString(); //去掉提示中的html标记
            edt_evaluate_content.setHint(string);
            onFocusChange(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the area around a focused EditText, the keyboard and bar close
        // and the text is cleared, and returning false keeps that touch from reaching the views
        // underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChange(false);
                if (edt_evaluate_content != null) {
                    edt_evaluate_content.clearFocus();
                    edt_evaluate_content.setText(null);
                }
                if (ll_evaluate_mode != null) {
                    ll_evaluate_mode.setVisibility(View.GONE);
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            // Other actions skip the activity's normal dispatch and go to the window first, then
            // to onTouchEvent when no view consumed them.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return false;
    }

    /**
     * 判断是否隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // box, which is stretched 50 px left, 80 px up, 70 px right and 520 px down; any other
        // focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Example: input at (100,1000) sized 500x80 gives left 50, top 920, right 670, bottom
            // 1600, so a touch at (60,950) keeps the keyboard.
            int left = leftTop[0] - 50;
            int top = leftTop[1] - 80;
            int bottom = top + v.getHeight() + 600;
            int right = left + v.getWidth() + 120;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the keyboard change with zero delay so it runs after the current message, once any
     * focus request in the same step is applied.
     */
    private void onFocusChange(final boolean hasFocus) {
        if (edt_evaluate_content != null){
            final boolean isFocus = hasFocus;
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) edt_evaluate_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (isFocus) {
                        edt_evaluate_content.requestFocus();
                        // toggleSoftInput flips the keyboard state, so showing relies on the
                        // keyboard being hidden at that moment; hiding uses the input's window
                        // token.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        imm.hideSoftInputFromWindow(edt_evaluate_content.getWindowToken(), 0);
                    }

                }
            }, 0);
        }
    }

    /**
     * Clears the input and notifies the listener only for replies whose mEvaluateType is 1.
     */
    private void successCommit() {
        if (edt_evaluate_content != null) {
            edt_evaluate_content.clearFocus();
            edt_evaluate_content.setText(null);
        }
        if (1 == mEvaluateType && iCallbackEvaluate != null) {
            iCallbackEvaluate.successReplay();
        }
    }

    /**
     * Shared by a malformed reply and a non-"ok" server answer: clears the input and shows a busy
     * message.
     */
    private void errorCommit() {
        if (edt_evaluate_content != null) {
            edt_evaluate_content.clearFocus();
            edt_evaluate_content.setText(null);
        }
        MyToast.showToast(this,"后台服务繁忙，请稍后再试。", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onEmojiDelete() {
        if (edt_evaluate_content != null) {
            String text = edt_evaluate_content.getText().toString();
            if (!text.isEmpty()) {
                KeyEvent event = new KeyEvent(0, 67);
                edt_evaluate_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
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
     * Inserts the emoji into the input; an IOException is only logged and leaves the text
     * unchanged.
     */
    private void showemoji(String content) {
        if (edt_evaluate_content != null) {
            try {
                EmojiUtil.handlerEmojiText(edt_evaluate_content,content,this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnResize() {
        onFocusChange(false);
        if (ll_evaluate_mode != null) {
            ll_evaluate_mode.setVisibility(View.GONE);
        }
    }

    public void setEvaluateListener(ICallbackEvaluate iCallbackEvaluate) {
        this.iCallbackEvaluate = iCallbackEvaluate;
    }

    @Override
    protected void onDestroy() {
        // Resets both unread counts so the next opening shows plain tab titles, and drops queued
        // messages and Runnables so none run after destroy.
        super.onDestroy();
        spUtil.putString(this,"unreadmsg",String.valueOf(0));
        spUtil.putString(this,"unreadevaluate",String.valueOf(0));
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * messages arriving after it is collected are dropped.
     */
    public static class SkHandler extends Handler {

        private WeakReference<MyMessageActivity> weak;

        public SkHandler(MyMessageActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyMessageActivity activity = weak.get();
            if (activity != null) {
                // Builds the toast from msg plus non-zero extras, e.g. msg "OK", exp "5", fen "0"
                // gives "OK+5经验 "; success needs success equal to "ok", and an empty msg triggers
                // neither success nor error.
                switch (msg.what) {
                    case 1:
                        CommitBean bean = (CommitBean) msg.obj;
                        if (bean != null) {
                            String result = bean.getMsg();
                            if (!TextUtils.isEmpty(result)) {
                                String exp = bean.getExp();
                                if (!TextUtils.isEmpty(exp) && !TextUtils.equals("0", exp)) {
                                    result += "+" + exp + "经验 ";
                                }
                                String fen = bean.getFen();
                                if (!TextUtils.isEmpty(fen) && !TextUtils.equals("0", fen)) {
                                    result += "+" + fen + "积分";
                                }
                                if ("ok".equals(bean.getSuccess())) {
                                    MyToast.showToast(App.context,result,Toast.LENGTH_SHORT);
                                    activity.successCommit();
                                } else {
                                    activity.errorCommit();
                                }

                            }
                        }
                        break;
                }
            }
        }
    }
    /**
     * 评论提交完成后后回调
     */
    public interface ICallbackEvaluate{
        void successReplay(); //评论成功后回调
    }

}
