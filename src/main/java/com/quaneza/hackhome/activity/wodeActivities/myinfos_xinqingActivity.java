/*
 * Lets the user write a short mood text with emoji and send it to the server. The current text
 * arrives in the xinq_yixie extra and is put back into the editor by initData, while the soft
 * keyboard and an emoji panel hosted in a FaceFragment share the space below, showing one hiding
 * the other. FaceFragment reports picks and deletions through OnEmojiClickListener, which insert
 * emoji through EmojiUtil or send a delete key to the editor. On confirm, non-empty text is
 * escaped into a GET request, and status 200 closes the screen while any other status shows a
 * toast.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.io.IOException;

public class myinfos_xinqingActivity extends BasicActivity implements View.OnClickListener, FaceFragment.OnEmojiClickListener {

    private ImageView iv_xinqing_back,  emoji, iv_xinq_emoji;
    private TextView tv_xinq_queding;
    private EditText et_xinq_pinglun;
    private FrameLayout ff_xinq_container;
    /**
     * Used to force the keyboard open; hideSoftKeyBoard looks up its own instance.
     */
    private  InputMethodManager imm;
    private String xinq_yixie;
    private LinearLayout ll_action_bar;
    public Gson gson;
    public HttpUtils utils;
    @Override
    protected int getLayoutId() {
        return R.layout.myinfos_xinqing;
    }

    @Override
    protected void initView() {
        // Null when the extra is missing, and initData passes it to displayTextView as is.
        xinq_yixie = getIntent().getStringExtra("xinq_yixie");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_xinqing_back = (ImageView) findViewById(R.id.iv_xinqing_back);
        iv_xinqing_back.setOnClickListener(this);
        emoji = (ImageView) findViewById(R.id.iv_xinq_emoji);
        tv_xinq_queding = (TextView) findViewById(R.id.tv_xinq_queding);
        tv_xinq_queding.setOnClickListener(this);
        et_xinq_pinglun = (EditText) findViewById(R.id.et_xinq_pinglun);
        ff_xinq_container = (FrameLayout) findViewById(R.id.ff_xinq_Container);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus goes to the editor first so the forced keyboard types into it.
        et_xinq_pinglun.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        FaceFragment faceFragment = FaceFragment.Instance();
        // The emoji panel lives in this container; initData hides the container so the keyboard is
        // what shows first.
        getSupportFragmentManager().beginTransaction().add(R.id.ff_xinq_Container, faceFragment).commit();
        initSkin();
    }

    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including after a submit
        // or back press.
        hideSoftKeyBoard();
    }

    @Override
    protected void initListener() {
        emoji.setOnClickListener(this);
        et_xinq_pinglun.setOnClickListener(this);
        et_xinq_pinglun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the editor closes the emoji panel and resets the icon so panel and
                // keyboard are not shown together.
                if (hasFocus && ff_xinq_container != null) {
                    ff_xinq_container.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.smile_face);
                }
            }
        });
        et_xinq_pinglun.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the length is exactly 100, so an edit that jumps past
                // 100 in one step, such as a paste, gets no warning.
                if (s.toString().length() == 100) {
                    MyToast.safeShow(App.context, "字数不能超过100字哦!", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        // A null emoji from the panel is ignored.
        if (emoji != null) {
            displayTextView(emoji.getContent());
        }
    }

    @Override
    public void onEmojiDelete() {
        String text = et_xinq_pinglun.getText().toString();
        // A synthetic DEL key-down lets the editor delete before the cursor through its own key
        // handling; empty text sends nothing.
        if (!text.isEmpty()) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_xinq_pinglun.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    private void displayTextView(String content) {
        try {
            // An IOException from EmojiUtil is only printed.
            EmojiUtil.handlerEmojiText(et_xinq_pinglun, content, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initData() {
        // Startup state: panel hidden, smile icon, keyboard forced open, then the previous text
        // inserted.
        ff_xinq_container.setVisibility(View.GONE);
        emoji.setImageResource(R.mipmap.smile_face);
        et_xinq_pinglun.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        displayTextView(xinq_yixie);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xinqing_back: // 返回
                onBackPressed();
                break;
            case R.id.tv_xinq_queding: // 确定
                // Empty text sends nothing and gives no feedback.
                if (!TextUtils.isEmpty(et_xinq_pinglun.getText().toString())) {
                    // EscapeUtils.myescape encodes the text so it can travel as the content query
                    // parameter of a GET.
                    String xinqingUrl = "http://api.example/user/fans/?s=addmood&content="+EscapeUtils.myescape(et_xinq_pinglun.getText().toString());
                    getdatafromserver(xinqingUrl);
                }
                break;
            case R.id.iv_xinq_emoji: // 表情图片
                // When the panel is hidden, the keyboard is hidden first and then the panel shown
                // with the pressed icon; otherwise the panel closes and the keyboard is forced
                // back onto the editor.
                if (ff_xinq_container.getVisibility() == View.GONE) {
                    hideSoftKeyBoard();
                    ff_xinq_container.setVisibility(View.VISIBLE);
                    emoji.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    ff_xinq_container.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.smile_face);
                    et_xinq_pinglun.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.et_xinq_pinglun: // 输入框
                // Tapping the editor closes the panel and restores the smile icon, leaving input
                // to the keyboard.
                ff_xinq_container.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.smile_face);
                break;
            default:
                break;
        }
    }

    private void getdatafromserver(String xinqingUrl) {
        // Neither field is set elsewhere in this class, so the first submit builds the client here
        // with 7000 ms timeouts and cache expiry 0.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configSoTimeout(7000);
            utils.configTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            // The shared cookie store is attached whenever it exists, with no login-flag check.
            if (App.cookieStore != null) {
                    utils.configCookieStore(App.cookieStore);
            }
            utils.send(HttpRequest.HttpMethod.GET, xinqingUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    yanzhengmaBean theinfo = null;
                    try {
                        theinfo = gson.fromJson(result, yanzhengmaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (theinfo != null) {
                        // status must be a decimal string, since Integer.parseInt throws for null
                        // or other text; an unparseable body leaves theinfo null and the screen
                        // open without any message.
                        if (Integer.parseInt(theinfo.status) == 200) {
                            onBackPressed();
                        } else {
                            MyToast.safeShow(App.context, "您操作过于频繁,请稍后再试!", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure only a network hint is shown; the screen and the typed text stay
                    // for another try.
                    NetStateAndFailDialog.netErrorHint(myinfos_xinqingActivity.this);
                }
            });
        }
        else {
            NetStateAndFailDialog.failDialog(this);
        }

    }

    private void hideSoftKeyBoard() {
        // 隐藏软键盘
        View view = getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onBackPressed() {
        // Shared by the back arrow and a successful submit: finish, then a left-to-right slide
        // instead of the default animation.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
}
