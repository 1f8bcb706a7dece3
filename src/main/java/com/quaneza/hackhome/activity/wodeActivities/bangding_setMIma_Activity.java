/*
 * Finishes binding a phone number to an account that arrives with a uid, nickname and avatar URL
 * in the Intent: the user types a password twice and the screen posts it with the phone number and
 * verification code. On status 200 the HTTP client's cookie store becomes the app-wide store, and
 * a matching cookie value is saved to preferences. When the int extra "dwdwdw" is 1, a user-info
 * request runs first and stores the name fields; otherwise the login flag is set directly. Both
 * paths then download the avatar on a worker thread, write it to head.jpg in a private directory
 * and close the screen.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.bean.userInfosBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class bangding_setMIma_Activity extends BasicActivity implements View.OnClickListener {
    private ImageView iv_setmima_back;
    private EditText et_setmima_bang;
    private EditText et_setmima_newagin;
    private ImageView iv_setmima_iskejian1;
    private ImageView iv_setmima_iskejian2;
    private Button bt_setmima_finish;
    /**
     * Visibility flag for the first field, et_setmima_bang, despite the 2 suffix; true means the
     * text is currently shown in plain form.
     */
    private boolean ismimskejian2 = false;
    /**
     * Visibility flag for the second field, et_setmima_newagin.
     */
    private boolean ismimskejian = false;
    private Intent intent;
    /**
     * Read from the int extra "dwdwdw" with default 0; only the value 1 routes a successful bind
     * through getuererInfo before the avatar is saved.
     */
    private int userolun;
    public Gson gson;
    public HttpUtils utils;
    private String phoneNum;
    private String yanzhengma;
    private RequestParams params;
    /**
     * Status of the bind response; set to 0 when Gson returns null, for example on an empty body,
     * which ends in the generic "code=0" toast.
     */
    private int code;
    private Context mcontext = this;
    private String themima;
    private String uid;
    private String usernick;
    private String usericon;
    /**
     * Target file for the avatar, built in initData; setPicToView writes to it.
     */
    private String path;
    /**
     * Value of the last cookie from the bind response whose value contains the marker substring;
     * stays null if no cookie matches.
     */
    private String thecookies;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bangding_set_mima_;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        // getStringExtra returns null for any absent key, and those nulls are posted as-is by
        // zhuce_bangding_infoServer.
        userolun = getIntent().getIntExtra("dwdwdw",0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        yanzhengma = getIntent().getStringExtra("yanzhengma");
        uid = getIntent().getStringExtra("uid");
        usernick = getIntent().getStringExtra("usernick");
        usericon = getIntent().getStringExtra("usericon");

        iv_setmima_back = (ImageView) findViewById(R.id.iv_setmima_back);
        et_setmima_bang = (EditText) findViewById(R.id.et_setmima_bang);
        et_setmima_newagin = (EditText) findViewById(R.id.et_setmima_newagin);
        iv_setmima_iskejian1 = (ImageView) findViewById(R.id.iv_setmima_iskejian1);
        iv_setmima_iskejian2 = (ImageView) findViewById(R.id.iv_setmima_iskejian2);
        bt_setmima_finish = (Button) findViewById(R.id.bt_setmima_finish);
        // initSkin touches bt_setmima_finish, so it must stay after the findViewById calls.
        initSkin();
    }

    private void initSkin() {
        //夜间模式下
        if (SkinManager.isNightMode()) {
            bt_setmima_finish.setBackgroundColor(SkinManager.getNightActionBarColor());
            //处于换肤模式下
        } else if (SkinManager.isChangeSkin()) {
            bt_setmima_finish.setBackgroundColor(SkinManager.getSkinColor());
        } else {
            bt_setmima_finish.setBackground(CommonUtil.getDrawable(R.drawable.button_selector));
        }
    }

    @Override
    protected void initListener() {
        iv_setmima_back.setOnClickListener(this);
        iv_setmima_iskejian1.setOnClickListener(this);
        iv_setmima_iskejian2.setOnClickListener(this);
        bt_setmima_finish.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        gson = new Gson();
        utils = new HttpUtils();
        // Connect and socket timeouts are 5000 ms each; a cache expiry of 0 keeps cached GET
        // responses from being reused.
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        // getDir returns a private app directory and creates it if needed; head.jpg inside it is
        // where setPicToView writes the avatar.
        File filesDir = this.getDir("myHead", this.MODE_PRIVATE);
        path = filesDir + "/head.jpg";
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setmima_back:
                finish();
                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                break;
            case R.id.iv_setmima_iskejian1:
                // The text is read only to skip the toggle when the field is empty;
                // whitespace-only input counts as empty after trim.
                themima = et_setmima_bang.getText().toString().trim();
                if (!TextUtils.isEmpty(themima)) {
                    if (ismimskejian2) {
                        ismimskejian2 = false;
                        iv_setmima_iskejian1.setImageResource(R.drawable.mima_kejian);
                        // Adding the two flags brings back masked input, and the icon is swapped
                        // to match the new state.
                        et_setmima_bang.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    } else {
                        ismimskejian2 = true;
                        iv_setmima_iskejian1.setImageResource(R.drawable.mima_bukejian);
                        // 明文显示密码
                        et_setmima_bang.setInputType(0x00000090);
                    }
                }
                break;
            case R.id.iv_setmima_iskejian2:
                // Same toggle for the second field, driven by ismimskejian instead.
                themima = et_setmima_newagin.getText().toString().trim();
                if (!TextUtils.isEmpty(themima)) {
                    if (ismimskejian) {
                        ismimskejian = false;
                        iv_setmima_iskejian2.setImageResource(R.drawable.mima_kejian);
                        et_setmima_newagin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    } else {
                        ismimskejian = true;
                        iv_setmima_iskejian2.setImageResource(R.drawable.mima_bukejian);
                        et_setmima_newagin.setInputType(0x00000090);
                    }
                }
                break;
            case R.id.bt_setmima_finish:
                String mima = et_setmima_bang.getText().toString().trim();
                String mimaAgin = et_setmima_newagin.getText().toString().trim();
                // Checks run in order: empty, then mismatch, then length and spaces. For example,
                // "abc12" entered twice passes the first two checks but fails because its length
                // of 5 is under 6, and "abc 123" fails on the inner space. Leading and trailing
                // spaces never reach the space check because both strings were trimmed.
                if (TextUtils.isEmpty(mima) || TextUtils.isEmpty(mimaAgin)) {
                    MyToast.showToast(this, "密码不能为空", 0);
                } else {
                    if (!mima.equals(mimaAgin)) {
                        MyToast.showToast(this, "两次输入密码不一致！", 0);
                    } else {
                        if (mima.length() < 6 || mima.length() > 32 || mima.contains(" ")) {
                            MyToast.showToast(this, "密码不得小于6位或大于32位,不能含有空格！", 0);
                        } else {
                            zhuce_bangding_infoServer(mima);
                        }
                    }
                }
                break;
        }
    }

    private void zhuce_bangding_infoServer(String mima) {
        String theurl = "http://user.example/user/load/?s=qqsave";
        params = new RequestParams();
        params.addBodyParameter("code", yanzhengma);
        params.addBodyParameter("name", phoneNum);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("pic", usericon);
        params.addBodyParameter("nick", usernick);
        // The password is sent twice, under pass and passs.
        params.addBodyParameter("pass", mima);
        params.addBodyParameter("passs", mima);
        utils.send(HttpRequest.HttpMethod.POST, theurl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                try {
                    // Malformed JSON, or a null or non-numeric status, throws into the catch,
                    // which shows a toast and returns before code is checked.
                    yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        code = Integer.parseInt(theinfo.status);
                    } else {
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToast(mcontext, "请求服务器失败,请稍后再试！", 0);
                    return;
                }
                if (code == 200) {
                    // The cast relies on xUtils' client being a DefaultHttpClient; its cookie
                    // store holds the cookies this client has received, including those from this
                    // response.
                    DefaultHttpClient httpclient = (DefaultHttpClient) (utils.getHttpClient());
                    if (App.cookieStore != null) {
                        // The old global store is cleared and then replaced by the client's own
                        // store, so any code reading App.cookieStore afterwards sees this session.
                        App.cookieStore.clear();
                    }
                    App.cookieStore = httpclient.getCookieStore();
                    List<Cookie> cookies = httpclient.getCookieStore().getCookies();
                    // Every cookie is scanned and each match overwrites the saved preference, so
                    // when several cookies match, the last one wins.
                    for (int i = 0; i < cookies.size(); i++) {
                        if (cookies.get(i).getValue().contains("Qckb")) {
                            thecookies = cookies.get(i).getValue();
                            spUtil.putString(mcontext,"user_login_cookies",thecookies);
                        }
                    }
                    // Only when userolun is 1 is the profile fetched first; either path ends in
                    // settheqqTouxTobendi, which closes the screen.
                    if (userolun == 1) {
                        getuererInfo(thecookies, usericon);
                    } else {
                        spUtil.putBoolean(mcontext, "isthedenglu", true);
                        settheqqTouxTobendi(usericon);
                    }
                } else if (code == 400 || code == 219) {
                    MyToast.showToast(mcontext, "验证码失效或错误！", 0);
                } else if (code == 222) {
                    MyToast.showToast(mcontext, "账户被锁定，请联系管理员！", 0);
                } else if (code == 212) {
                    MyToast.showToast(mcontext, "该手机号已被绑定！", 0);
                } else {
                    MyToast.showToast(mcontext, "code=" + code, 0);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure there is no retry, and the screen stays open so the user
                // can press the button again.
                e.printStackTrace();
                MyToast.showToast(mcontext, "请求失败,请稍后再试！", 0);
            }
        });
    }

    private void settheqqTouxTobendi(final String usericon) {


        // The download runs through ThreadUtils.runInThread because Android forbids network access
        // on the main thread; setPicToView then runs on that same worker thread.
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                Bitmap thehead = GetImageInputStream(usericon);
                setPicToView(thehead);
            }
        });
    }

    //联网获取图片
    public Bitmap GetImageInputStream(String imageurl) {
        // Returns null instead of throwing when the URL is null or malformed, the connection fails
        // or the data cannot be decoded. Only a 6000 ms connect timeout is set, so reads use the
        // connection's default.
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // connection stays null only if opening failed, so disconnect runs whenever a
            // connection was made.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    //保存头像图片到文件
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // If external storage is in any state other than mounted, a toast is shown and the screen
        // closes without writing anything.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            MyToast.showToast(mcontext, "SD卡不可用!", 1);
            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            return;
        }

        FileOutputStream b = null;
        try {
            // A null bitmap from a failed download writes nothing, yet the finally block still
            // closes the screen.
            if (mBitmap != null) {
                // Opening the FileOutputStream truncates any earlier head.jpg before the JPEG is
                // written at quality 100.
                b = new FileOutputStream(path);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // finish runs on every path past the storage check, whether the write succeeded or hit
            // FileNotFoundException; the stream is flushed and closed after it.
            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    private void getuererInfo(String thecookies, final String qqIcon) {
        // The saved cookie value is appended as-is to the query after s=info&.
        String infourl = "http://user.example/user/ajax/?s=info&" + thecookies;
        utils.send(HttpRequest.HttpMethod.GET, infourl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                userInfosBean theinfo = null;
                try {
                    theinfo = gson.fromJson(theResult, userInfosBean.class);
                    // A null theinfo or a non-numeric status throws inside the try and ends like a
                    // non-200 status: the login flag is set to false and a toast is shown.
                    if (Integer.parseInt(theinfo.status) == 200) {
                        spUtil.putBoolean(mcontext, "isthedenglu", true);
                        spUtil.putString(mcontext, "theName", theinfo.usernike);
                        spUtil.putString(mcontext, "username", theinfo.username);
                        // The name fields are stored before the avatar save, which is what closes
                        // the screen; on any failure the screen stays open.
                        settheqqTouxTobendi(qqIcon);
                    } else {
                        spUtil.putBoolean(mcontext, "isthedenglu", false);
                        MyToast.showToast(mcontext, "请求服务器失败,请重新登录！", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    spUtil.putBoolean(mcontext, "isthedenglu", false);
                    MyToast.showToast(mcontext, "请求服务器失败,请重新登录！", 0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A transport failure clears the login flag, just as a bad response does.
                spUtil.putBoolean(mcontext, "isthedenglu", false);
                MyToast.showToast(mcontext, "请求服务器失败,请重新登录！", 0);
            }
        });
    }

}
