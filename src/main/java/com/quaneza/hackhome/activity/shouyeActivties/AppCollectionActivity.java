/*
 * Shows lists of app collections in five tabs and lets a logged-in user create a new collection.
 * Each tab is an `AppCollectionFragment` given a relative query path and an index, and the
 * ViewPager is tied to an XTabLayout. The floating button opens a reusable dialog. Its confirm
 * handler validates the title and description, then `createAppCollection` sends them with the
 * shared cookie store. `formateDatas` reads the status: on 200 it notifies the registered
 * `ICallbackState`, clears and closes the dialog, and opens the detail screen for the new id. An
 * intent extra can open the dialog right away; otherwise the button slides in after a delay.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.fragment.AppCollectionFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class AppCollectionActivity extends BasicActivity implements View.OnClickListener {

    private FloatingActionButton btn_add_new_collection;
    private ViewPager view_pager;
    private EditText edt_new_collection_title;
    private EditText edt_create_collection_desc;
    private AlertDialog dialog_create_collection;
    private InputMethodManager imm;
    /**
     * Each of these list paths ends with "page=", left open for a page number. The official list
     * has no page size.
     */
    private String app_collection_by_time = "ajax_yyj.asp?action=10&pagesize=10&page=";
    private String app_collection_by_favorite = "ajax_yyj.asp?action=10&px=fav&pagesize=10&page=";
    private String app_collection_by_view = "ajax_yyj.asp?action=10&px=view&pagesize=10&page=";
    private String app_collection_by_award = "ajax_yyj.asp?action=10&jf=1&pagesize=10&page=";
    private String app_collection_official_list = "ajax_yyj.asp?action=10&gf=1&page=";
    /**
     * The escaped title is appended directly to this path, followed by "&description=" and the
     * escaped description.
     */
    private String create_app_collection = "ajax_user_yyj.asp?action=1&name=";
    private XTabLayout xtab;
    private LinearLayout ll_action_bar;
    /**
     * Set from the intent in `getLayoutId`. A value of 1 opens the create dialog at start-up, and
     * `initData` then resets it to 0. `getLayoutId` therefore has to run before `initView` and
     * `initData`, which both read this field.
     */
    private int mCreateAppCollection;
    /**
     * Stays null until `initICallback` is called. It is notified only when the server reports a
     * successful creation.
     */
    private ICallbackState iCallbackState;
    /**
     * Checked first by the dialog's confirm button. While it is true, creation is refused with a
     * duplicate-name toast.
     */
    private boolean isTitleRepetition = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the button back when the screen resumes, since opening the dialog hides it.
        if(btn_add_new_collection!=null){
            btn_add_new_collection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        if(intent!=null){
            mCreateAppCollection = intent.getIntExtra("createAppCollection",0);
        }
        return R.layout.activity_app_collection;
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("首页-游戏集");
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        btn_add_new_collection = (FloatingActionButton) findViewById(R.id.add_new_app_collection);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        xtab = (XTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        if(mCreateAppCollection == 0){
            // Starts the button 110dp below its place so that `initData` can animate it up to 0.
            // When the dialog opens at start-up, this offset is skipped.
            btn_add_new_collection.setTranslationY(DensityUtil.dip2px(110));
        }
        initSkin();
    }

    //设置皮肤
    private void initSkin() {
        // Night mode paints the status bar, button tint, action bar and tabs with the night
        // colour; otherwise all four use the current skin colour.
        if (SkinManager.isNightMode()){
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            btn_add_new_collection.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getNightActionBarColor()));
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            xtab.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else{
            xtab.setBackgroundColor(SkinManager.getSkinColor());
            btn_add_new_collection.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
            StatusBarUtil.setColor(this,SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        btn_add_new_collection.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.download_img).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter gets both this list and `R.array.collection_tab`, so the fragment order must
        // match the order of the tab titles.
        List<Fragment> mListDatas = new ArrayList<>(5);
        mListDatas.add(AppCollectionFragment.newInstance(app_collection_official_list,0));
        mListDatas.add(AppCollectionFragment.newInstance(app_collection_by_time,1));
        mListDatas.add(AppCollectionFragment.newInstance(app_collection_by_favorite,2));
        mListDatas.add(AppCollectionFragment.newInstance(app_collection_by_view,3));
        mListDatas.add(AppCollectionFragment.newInstance(app_collection_by_award,4));
        view_pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(),mListDatas,getResources().getStringArray(R.array.collection_tab)));
        xtab.setupWithViewPager(view_pager);
        // The create request from the intent is handled once. The dialog opens, the button is
        // hidden, and the flag is cleared.
        if(1 == mCreateAppCollection){
            showCreateCollectionDialog();
            btn_add_new_collection.setVisibility(View.GONE);
            mCreateAppCollection = 0;
        }else{
            // Moves the button from its 110dp offset back to 0 after 500 ms, over 300 ms, with a
            // slight overshoot.
            btn_add_new_collection.animate()
                    .translationY(0)
                    .setInterpolator(new OvershootInterpolator(1.f))
                    .setStartDelay(500L)
                    .setDuration(300L)
                    .start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.download_img:
                toOtherActivity(2,0);
                break;
            case R.id.add_new_app_collection:
                // Records an analytics event before the dialog opens.
                MobclickAgent.onEvent(this,"019");
                showCreateCollectionDialog();
                btn_add_new_collection.setVisibility(View.GONE);
                break;
        }
    }
    //显示创建游戏集的弹窗
    private void showCreateCollectionDialog() {
        // The dialog is built only on the first call. Later calls show the same instance again, so
        // text typed earlier stays unless a creation succeeded.
        if(dialog_create_collection==null){
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_app_collection, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Back cancels the dialog and triggers the cancel listener that restores the button.
            // Touching outside does nothing.
            builder.setCancelable(true);
            builder.setView(view);
            dialog_create_collection = builder.show();
            dialog_create_collection.setCanceledOnTouchOutside(false);
            dialog_create_collection.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    btn_add_new_collection.setVisibility(View.VISIBLE);
                }
            });
            Window window = dialog_create_collection.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Sized to 80% of the screen height and 90% of the width. For example, a 1920x1080
            // screen gives 1536x972.
            params.height = (int) (DensityUtil.getScreenHeight()*0.8);
            params.width = (int) (DensityUtil.getScreenWidth()*0.9);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            // The transparent decor lets the dialog layout's own background and shape show.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

            edt_new_collection_title = (EditText) view.findViewById(R.id.create_collection_title_edt);
            edt_create_collection_desc = (EditText) view.findViewById(R.id.create_collection_desc_edt);

            view.findViewById(R.id.create_collection_check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order: duplicate flag, empty title, empty description.
                    // The request is sent only if all three pass.
                    if (isTitleRepetition) {
                        MyToast.showToast(AppCollectionActivity.this, "应用集名称重复,请更换名称", Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(edt_new_collection_title.getText())) {
                        MyToast.showToast(AppCollectionActivity.this, "应用集名称不能为空", Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(edt_create_collection_desc.getText())) {
                        MyToast.showToast(AppCollectionActivity.this, "应用集描述不能为空", Toast.LENGTH_SHORT);
                    }else {
                        createAppCollection();
                    }
                }
            });

            view.findViewById(R.id.create_collection_cancel_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `dismiss` does not fire the OnCancelListener, so the button's visibility is
                    // restored here explicitly.
                    imm.hideSoftInputFromWindow(edt_new_collection_title.getWindowToken(), 0);
                    dialog_create_collection.dismiss();
                    btn_add_new_collection.setVisibility(View.VISIBLE);
                }
            });
        }else{
            dialog_create_collection.show();
        }
    }

    //创建新应用集
    private void createAppCollection() {
        // With no network the user is sent to `toLogin`. With a network but no stored cookie
        // store, `login` is used instead, because creation needs the session cookies.
        if(NetStateAndFailDialog.isNetworkAvailable(this)){
            if(App.cookieStore!=null){
                // Attaches the saved cookies to the shared client so the request carries the
                // user's session.
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                String path = "http://www.appsite.example/"+create_app_collection+ EscapeUtils.myescape(edt_new_collection_title.getText().toString())+"&description="+ EscapeUtils.myescape(edt_create_collection_desc.getText().toString());
                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,path,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // An empty reply is ignored, and the dialog stays open.
                        if(!TextUtils.isEmpty(result)){
                            formateDatas(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(AppCollectionActivity.this);
                    }
                });
            }else{
                NetStateAndFailDialog.login(this);
            }
        }else{
            NetStateAndFailDialog.toLogin(this);
        }
    }

    private void formateDatas(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // `optInt` gives 0 when "status" is missing, so such a reply is treated as a
                // failure and shows "info". If "info" is missing too, `optString` yields an empty
                // toast.
                int status = jsonObject.optInt("status");
                if(200 == status){
                    if(iCallbackState!=null){
                        iCallbackState.successAddNewCollection(true);
                    }
                    // Becomes 0 if the reply has no "yyjid".
                    int  yyjid = jsonObject.optInt("yyjid");
                    edt_new_collection_title.setText(null);
                    edt_create_collection_desc.setText(null);
                    dialog_create_collection.dismiss();
                    imm.hideSoftInputFromWindow(edt_new_collection_title.getWindowToken(),0);
                    // typeCode 2 marks the detail screen as opened for a newly created collection;
                    // `toOtherActivity` uses 0 and 1 for its two other cases.
                    Intent intent  = new Intent(this,AppCollectionDetailActivity.class);
                    intent.putExtra("typeCode",2);
                    intent.putExtra("yyjId",yyjid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    MyToast.showToast(this,jsonObject.optString("info"),Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the dialog open and shows the network error hint.
                e.printStackTrace();
                NetStateAndFailDialog.netErrorHint(this);
            }
        }
    }

    /**
     * type 1 and 2 open plain screens. Types 3 and 4 open the collection detail with typeCode 0 or
     * 1 and the given id. Only type 2 is used in this class.
     */
    private void toOtherActivity(int type,int id){
        Intent intent = new Intent();
        switch (type){
            case 1:
                intent.setClass(this, GiftGuideActivity.class);
                break;
            case 2:
                intent.setClass(this, DownLoadListActivity.class);
                break;
            case 3:
                intent.setClass(this,AppCollectionDetailActivity.class);
                intent.putExtra("typeCode", 0);
                intent.putExtra("yyjId", id);
                break;
            case 4:
                intent.setClass(this,AppCollectionDetailActivity.class);
                intent.putExtra("typeCode", 1);
                intent.putExtra("yyjId", id);
                break;

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one.
     */
    public void initICallback(ICallbackState iCallbackState){
        this.iCallbackState = iCallbackState;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshMemory(imm);
        // Closes the tracking session started in `initView`. The event name must match the one
        // used there.
        ZhugeSDK.getInstance().endTrack("首页-游戏集", CommonUtil.getZhuGeJson());
    }

    private void refreshMemory(Object objects) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Callback informed when a new collection has been created on the server.
     */
    public interface  ICallbackState {
        void successAddNewCollection(boolean isSuccess);
    }
}
