/*
 * Shows a full-screen, dialog-style form that creates a named app collection on the server and
 * then adds the app passed in the "WantAddGame" extra to it. onCreate reads that app, builds the
 * HTTP client, finds the views, sizes the window and wires the handlers, in that order. The save
 * button checks that both fields are filled, then createAppCollection sends a GET with the cleaned
 * name and description using the shared App.cookieStore. On status 200, addGameToContainer sends a
 * second GET that links the app to the returned yyjid, and the screen closes. Taps on the four
 * views around the form also close it.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EditTextNumLimitUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 应用集创建
 */

public class CreateCollectActivity extends Activity implements View.OnClickListener {

    private TextView txt_title_repetition;
    private EditText edt_new_collection_title;
    private EditText edt_create_collection_desc;

    /**
     * Relative path joined to the host in createAppCollection; the encoded name is appended
     * directly after "name=", so this must stay the last parameter in the string.
     */
    private String create_app_collection = "ajax_user_yyj.asp?action=1&name=";

    private HttpUtils mHttpUtils;
    private Gson mGson;
    private Context mContext = this;
    /**
     * App to put into the new collection, read from the "WantAddGame" extra; addGameToContainer
     * needs its ID.
     */
    private AppInfo getappinfos;
    /**
     * Add endpoint; addGameToContainer appends yyjid and appids as further query parameters.
     */
    private String ADD_COLLECTION_APP_URL = "http://btj.apps.example/ajax_user_yyj.asp?action=2";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_create_app_collection);
        // getExtras() is used without a check, so the launching intent must carry extras holding a
        // serializable AppInfo under "WantAddGame".
        getappinfos = (AppInfo) getIntent().getExtras().getSerializable("WantAddGame");
        // Order matters: initData uses the EditText fields found by initView, and the later
        // requests use the HttpUtils built by initNet.
        initNet();
        initView();
        initData();
        initClickLister();
    }

    /**
     * Always true here, so the four edge views are always set to close the activity.
     */
    private boolean isFinishOnTouchOutside = true;

    private void initClickLister() {
        if (isFinishOnTouchOutside){
            findViewById(R.id.tv_left).setOnClickListener(this);
            findViewById(R.id.tv_right).setOnClickListener(this);
            findViewById(R.id.tv_top).setOnClickListener(this);
            findViewById(R.id.tv_below).setOnClickListener(this);
        }
        // Hiding tv_top while the title field has focus removes it as a close target; it is shown
        // again when focus leaves.
        findViewById(R.id.create_collection_title_edt).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.tv_top).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.create_collection_desc_edt).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.tv_top).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        txt_title_repetition = (TextView) findViewById(R.id.create_collection_title_repetition_txt);
        edt_new_collection_title = (EditText) findViewById(R.id.create_collection_title_edt);
        edt_create_collection_desc = (EditText) findViewById(R.id.create_collection_desc_edt);
    }

    private void initNet() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Connect and socket timeouts are both 7000 ms.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
    }

    private void initData() {

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full display size, so the window covers the whole screen,
        // and the transparent decor background set below shows only the form's own layout.
        p.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 1.0);
        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 1.0);
        getWindow().setAttributes(p);
        getWindow().getDecorView().setBackgroundColor(0);
        // Passes a limit of 20 for the title field; the description field gets no such limit here.
        EditTextNumLimitUtil.editTextNumLimit(CreateCollectActivity.this, edt_new_collection_title, null, 20);

        //创建 保存绑定监听
        findViewById(R.id.create_collection_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks see the raw text, so a name made only of spaces passes here but is
                // sent as an empty value once createAppCollection strips the spaces.
                if (TextUtils.isEmpty(edt_new_collection_title.getText())) {
                    MyToast.showToast(mContext, "应用集名称不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(edt_create_collection_desc.getText())) {
                    MyToast.showToast(mContext, "应用集描述不能为空", Toast.LENGTH_SHORT);
                } else {
                    createAppCollection();
                }
            }
        });

        //取消 监听
        findViewById(R.id.create_collection_cancel_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回到来源activity
                finish();
            }
        });
    }

    private void createAppCollection() {

        // Three outcomes: without network NetStateAndFailDialog.toLogin is called, without a
        // cookie store login is called, otherwise the request is sent.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (App.cookieStore != null) {
                mHttpUtils.configCookieStore(App.cookieStore);
                // Every space, including inner ones, is removed before URL-encoding, e.g. "My
                // Games" is sent as name=MyGames; encoding keeps characters such as & or = in the
                // text from splitting the query.
                String path = "http://btj.apps.example/" + create_app_collection + encodeParam(edt_new_collection_title.getText().toString().replaceAll(" ", "")) + "&description=" + encodeParam(edt_create_collection_desc.getText().toString().replaceAll(" ", ""));
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only status 200 counts as created; any other status shows the
                                // server's "info" text and keeps the form open. optInt gives 0
                                // when "yyjid" is absent.
                                if (200 == jsonObject.optInt("status")) {
                                    int yyjid = jsonObject.optInt("yyjid");
                                    // The add request runs asynchronously, so finish() is called
                                    // without waiting for its reply.
                                    addGameToContainer(yyjid);
                                    //返回上个页面
                                    finish();
                                } else {
                                    MyToast.showToast(mContext, jsonObject.optString("info"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            } else {
                //未登录 弹出登录框
                NetStateAndFailDialog.login(mContext);
            }
        } else {
            //未连接网络 设置网络框
            NetStateAndFailDialog.toLogin(mContext);
        }

    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 support is required on every Java platform, so the fallback that returns the
            // raw value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void addGameToContainer(int yyjid) {
        // E.g. yyjid 12 and app ID 345 give "...action=2&yyjid=12&appids=345".
        String url = ADD_COLLECTION_APP_URL + "&yyjid=" + yyjid + "&appids=" + getappinfos.getID();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();
        // Returns without any message when offline, unlike createAppCollection, which shows a
        // dialog.
        if (!NetStateAndFailDialog.isNetworkAvailable(mContext))
            return;
        if (App.cookieStore != null) {
            mHttpUtils.configCookieStore(App.cookieStore);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Any HTTP success shows this toast; the response body is not checked.
                    MyToast.safeShow(mContext, "添加成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        } else {
            //未登录 弹出登录框
            NetStateAndFailDialog.login(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        // All four edge views close the activity in the same way; they differ only in position.
        switch (v.getId()){
            case R.id.tv_left://左边
                finish();
                break;
            case R.id.tv_top://上边
                finish();
                break;
            case R.id.tv_below://下边
                finish();
                break;
            case R.id.tv_right://右边
                finish();
                break;
        }
    }
}
