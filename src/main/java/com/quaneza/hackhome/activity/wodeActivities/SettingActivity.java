/*
 * Settings screen that mirrors a set of stored on/off preferences (read and written through
 * spUtil) onto switch images, flips and saves each one on tap, shows and clears the app's cache,
 * and opens system screens for accessibility and usage access. initView looks up the views,
 * initListener routes most rows to the single onClick, and initData loads each flag into a boolean
 * field with its default. onResume measures the cache again and refreshes the auto-install switch
 * from the live accessibility state. The boolean fields and the cache-size fields are the state
 * that initData and onResume set and onClick reads. The silent-install flag is forced off whenever
 * isRoot finds no su binary.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SizeConverter;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;

import java.io.File;

/**
 * One onClick switches on the view id for every row registered in initListener; the about-us row
 * and the dialog buttons use their own anonymous listeners instead.
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Last sizes measured by checkTheChache for the external and internal cache folders. onClick
     * uses each one to decide which folder to clean. They start at 0 so the sum is defined even
     * when the external measurement is skipped.
     */
    private Long externalCacheSize = 0L;
    private Long innerCacheSize = 0L;
    private LinearLayout ll_wode_huancun;
    private TextView tv_wode_huancun;
    /**
     * Mirrors the stored key "isTuisong" (default true); the other boolean fields below mirror
     * their own keys the same way.
     */
    private boolean isTuisong;
    private LinearLayout ll_kaiguan_xiaoxi;
    private ImageView iv_kaiguan_xiaoxi;
    private LinearLayout ll_wode_liuliang;
    private ImageView iv_kaiguan_liuliang;
    private boolean isShengll;
    private ImageView iv_install_zidong;
    private LinearLayout ll_instal_zidong;
    private ImageView iv_back_img;
    /**
     * Holds the accessibility prompt so its button listener can dismiss whichever dialog is shown.
     */
    private AlertDialog alertDialog;
    private LinearLayout ll_wode_version;
    /**
     * Read from "thelocalversion" in initData; it is an empty string when unset and is compared
     * with the server version in onClick.
     */
    private String localVersion;
    private TextView tv_wode_version;
    private String serviceVersion;
    /**
     * Formatted total from the last measurement; the clear-cache toast reuses it, so it reports
     * the size as it was before cleaning.
     */
    private String theCache;
    private LinearLayout ll_xiaz_tishiyin;
    private LinearLayout ll_xiaz_shoujiweb;
    private ImageView iv_switch_tishiyin;
    private boolean is_xiazai_finish_voice;
    private ImageView iv_switch_shoujiweb;
    private boolean isxiaz_website_down;
    private LinearLayout ll_instal_shanchu;
    private ImageView iv_install_shanchu;
    private boolean ispack_delete;
    private LinearLayout ll_xiaz_onlywifi;
    private ImageView iv_switch_onlywifi;
    private boolean is_xiaz_onlywifi;
    private LinearLayout ll_kaiguan_statistic_game_time;
    private ImageView iv_install_jingmo;
    private LinearLayout ll_instal_jingmo;
    private boolean is_instal_jingmo;
    /**
     * Sum of both cache sizes; set to 0 after a clean so a second tap before the next onResume
     * reports that nothing is left to clean.
     */
    private long totalCache;
    private TextView tv_apk_save;
    private TextView tv_down_setting;
    private TextView tv_install_setting;
    private TextView tv_other_setting;
    private LinearLayout ll_action_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        // The status bar is black in both skins; the action bar colour comes from initSkin.
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));

        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_back_img = (ImageView) findViewById(R.id.iv_setting_back);
        ll_instal_zidong = (LinearLayout) findViewById(R.id.ll_instal_zidong);
        iv_install_zidong = (ImageView) findViewById(R.id.iv_install_zidong);

        //下载提示音
        ll_xiaz_tishiyin = (LinearLayout) findViewById(R.id.ll_xiaz_tishiyin);
        iv_switch_tishiyin = (ImageView) findViewById(R.id.iv_switch_tishiyin);
        //开关手机网游戏下载功能
        ll_xiaz_shoujiweb = (LinearLayout) findViewById(R.id.ll_xiaz_shoujiweb);
        iv_switch_shoujiweb = (ImageView) findViewById(R.id.iv_switch_shoujiweb);
        //省流量开关
        ll_wode_liuliang = (LinearLayout) findViewById(R.id.ll_wode_liuliang);iv_kaiguan_liuliang = (ImageView) findViewById(R.id.iv_kaiguan_liuliang);
        //点击申请开启统计游戏时长权限
        ll_kaiguan_statistic_game_time = (LinearLayout) findViewById(R.id.ll_kaiguan_statistic_game_time);

        ll_wode_huancun = (LinearLayout) findViewById(R.id.ll_wode_huancun);
        tv_wode_huancun = (TextView) findViewById(R.id.tv_wode_huancun);

        ll_kaiguan_xiaoxi = (LinearLayout) findViewById(R.id.ll_kaiguan_xiaoxi);
        iv_kaiguan_xiaoxi = (ImageView) findViewById(R.id.iv_kaiguan_xiaoxi);

        ll_wode_version = (LinearLayout) findViewById(R.id.ll_wode_version);
        tv_wode_version = (TextView) findViewById(R.id.tv_wode_version);

        tv_apk_save = (TextView) findViewById(R.id.tv_apk_save);

        ll_instal_shanchu = (LinearLayout) findViewById(R.id.ll_instal_shanchu);
        iv_install_shanchu = (ImageView) findViewById(R.id.iv_install_shanchu);

        ll_xiaz_onlywifi = (LinearLayout) findViewById(R.id.ll_xiaz_onlywifi);
        iv_switch_onlywifi = (ImageView) findViewById(R.id.iv_switch_onlywifi);
    //点击关于我们跳转到AboutUsActivity
        findViewById(R.id.ll_wode_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关于我们打开关于我们页面
                Intent myintent = new Intent(App.context, AboutUsActivity.class);
                startActivity(myintent);
                // The slide animation is set right after startActivity so that it applies to this
                // transition.
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        });
        tv_down_setting = (TextView) findViewById(R.id.tv_down_setting);
        tv_install_setting = (TextView) findViewById(R.id.tv_install_setting);
        tv_other_setting = (TextView) findViewById(R.id.tv_other_setting);

        // Must run after the action bar and the three section titles above are found; the
        // silent-install views found below are not used by it.
        initSkin();
        ll_instal_jingmo = (LinearLayout) findViewById(R.id.ll_instal_jingmo);
        iv_install_jingmo = (ImageView) findViewById(R.id.iv_install_jingmo);
    }

    /**
     * In night mode the night colours are used for the bar and the titles; otherwise the one skin
     * colour serves as both the bar background and the title text colour.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_down_setting.setTextColor(SkinManager.getNightTitleColor());
            tv_install_setting.setTextColor(SkinManager.getNightTitleColor());
            tv_other_setting.setTextColor(SkinManager.getNightTitleColor());
        } else {
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            tv_down_setting.setTextColor(SkinManager.getSkinColor());
            tv_install_setting.setTextColor(SkinManager.getSkinColor());
            tv_other_setting.setTextColor(SkinManager.getSkinColor());
        }
    }

    /**
     * Treats the device as rooted when an su file exists at either of the two system paths. Any
     * exception, such as a SecurityException from exists, leaves the result false.
     */
    public boolean isRoot() {
        boolean bool = false;
        try {
            if (new File("/system/bin/su").exists()
                    || new File("/system/xbin/su").exists())
                bool = true;
        } catch (Exception e) {
        }
        return bool;
    }
    /**
     * Each view must already be found in initView, or setOnClickListener throws a
     * NullPointerException. The back control is an image, while the others are whole rows.
     */
    @Override
    protected void initListener() {
        ll_wode_huancun.setOnClickListener(this);
        ll_kaiguan_xiaoxi.setOnClickListener(this);
        ll_wode_version.setOnClickListener(this);
        ll_wode_liuliang.setOnClickListener(this);
        iv_back_img.setOnClickListener(this);
        ll_instal_zidong.setOnClickListener(this);
        ll_xiaz_tishiyin.setOnClickListener(this);
        ll_xiaz_shoujiweb.setOnClickListener(this);
        ll_instal_shanchu.setOnClickListener(this);
        ll_xiaz_onlywifi.setOnClickListener(this);
        ll_kaiguan_statistic_game_time.setOnClickListener(this);
        ll_instal_jingmo.setOnClickListener(this);
    }

    /**
     * Each block below reads a flag with its default and sets the matching switch image, so the
     * field and the image agree when the screen opens. Defaults: push on, save-traffic off, finish
     * sound on, website download off, package delete on, wifi-only off.
     */
    @Override
    protected void initData() {
        //程序版本
        localVersion = spUtil.getString(this, "thelocalversion", "");
        //apk下载存储路径
        tv_apk_save.setText(App.mDownloadDir.getAbsolutePath());

        // With no stored version, a fixed version text is shown instead.
        if (TextUtils.isEmpty(localVersion)){
            tv_wode_version.setText("当前版本: 1.0.3");
        }else {
            tv_wode_version.setText("当前版本: " +localVersion);
        }

        if (spUtil.getBoolean(this, "isTuisong", true)){
            isTuisong = true;
            iv_kaiguan_xiaoxi.setBackgroundResource(R.drawable.switch_open);
        }else {
            isTuisong = false;
            iv_kaiguan_xiaoxi.setBackgroundResource(R.drawable.switch_off);
        }

        if (spUtil.getBoolean(this, "isshengliuliang", false)){
            isShengll = true;
            iv_kaiguan_liuliang.setBackgroundResource(R.drawable.switch_open);
        }else {
            isShengll = false;
            iv_kaiguan_liuliang.setBackgroundResource(R.drawable.switch_off);
        }

        if (spUtil.getBoolean(this, "isxiaz_finish_voice", true)){
            is_xiazai_finish_voice = true;
            iv_switch_tishiyin.setBackgroundResource(R.drawable.switch_open);
        }else {
            is_xiazai_finish_voice = false;
            iv_switch_tishiyin.setBackgroundResource(R.drawable.switch_off);
        }

        if (spUtil.getBoolean(this, "isxiaz_website_down", false)){
            isxiaz_website_down = true;
            iv_switch_shoujiweb.setBackgroundResource(R.drawable.switch_open);
        }else {
            isxiaz_website_down = false;
            iv_switch_shoujiweb.setBackgroundResource(R.drawable.switch_off);
        }

        if (spUtil.getBoolean(this, "ispack_delete", true)){
            ispack_delete = true;
            iv_install_shanchu.setBackgroundResource(R.drawable.switch_open);
        }else {
            ispack_delete = false;
            iv_install_shanchu.setBackgroundResource(R.drawable.switch_off);
        }

        if (spUtil.getBoolean(this, "is_xiaz_onlywifi", false)){
            is_xiaz_onlywifi = true;
            iv_switch_onlywifi.setBackgroundResource(R.drawable.switch_open);
        }else {
            is_xiaz_onlywifi = false;
            iv_switch_onlywifi.setBackgroundResource(R.drawable.switch_off);
        }
 //静默安装，没有Root权限时强制关闭
        if (!isRoot()){
            is_instal_jingmo = false;
            iv_install_jingmo.setBackgroundResource(R.drawable.switch_off);
            spUtil.putBoolean(this,"is_instal_jingmo",false);
        }else {
            if (spUtil.getBoolean(this, "is_instal_jingmo", false)){
                is_instal_jingmo = true;
                iv_install_jingmo.setBackgroundResource(R.drawable.switch_open);
            }else {
                is_instal_jingmo = false;
                iv_install_jingmo.setBackgroundResource(R.drawable.switch_off);
            }
        }
    }

    /**
     * Runs each time the screen becomes visible, so coming back from system accessibility settings
     * shows the new state. Auto-install has no field or stored key of its own. Its switch only
     * reflects CommonUtil.isAccessibilitySettingsOn. The null check skips the refresh if the view
     * has not been found yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkTheChache();
        if (iv_install_zidong != null){
            if (CommonUtil.isAccessibilitySettingsOn(App.context)){
                iv_install_zidong.setBackgroundResource(R.drawable.switch_open);
            }else {
                iv_install_zidong.setBackgroundResource(R.drawable.switch_off);
            }
        }
    }

    /**
     * 检测当前缓存
     */
    private void checkTheChache() {
        // The external cache is measured only when storage is mounted; otherwise, or when
        // measuring throws, externalCacheSize keeps its previous value (0 the first time).
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//判断sdcard上的空间
            try {
                externalCacheSize = DataCleanManager.getFolderSize(getExternalCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //缓存
        try {
            innerCacheSize = DataCleanManager.getFolderSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //统计大小
        totalCache = externalCacheSize + innerCacheSize;
        // Example: external 3000 and internal 500 give totalCache 3500, which SizeConverter turns
        // into the label text.
        theCache = SizeConverter.FormetFileSize(totalCache);
        //格式化后的大小不为空时显示
        if (!TextUtils.isEmpty(theCache)) {
            tv_wode_huancun.setText(theCache);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through with no action.
        switch (v.getId()){
            case R.id.iv_setting_back://返回按钮
                onBackPressed();
                break;
            // Shared toggle pattern: flip the field, save it under the same key initData reads,
            // then swap the image. The next four simple toggles follow it.
            case R.id.ll_xiaz_shoujiweb:
                if (isxiaz_website_down){
                    isxiaz_website_down = false;
                    spUtil.putBoolean(this, "isxiaz_website_down", false);
                    iv_switch_shoujiweb.setBackgroundResource(R.drawable.switch_off);
                }else {
                    isxiaz_website_down = true;
                    spUtil.putBoolean(this, "isxiaz_website_down", true);
                    iv_switch_shoujiweb.setBackgroundResource(R.drawable.switch_open);
                }
                break;
            case R.id.ll_xiaz_onlywifi://是否仅限wifi下载
                if (is_xiaz_onlywifi){
                    is_xiaz_onlywifi = false;
                    spUtil.putBoolean(this, "is_xiaz_onlywifi", false);
                    iv_switch_onlywifi.setBackgroundResource(R.drawable.switch_off);
                }else {
                    is_xiaz_onlywifi = true;
                    spUtil.putBoolean(this, "is_xiaz_onlywifi", true);
                    iv_switch_onlywifi.setBackgroundResource(R.drawable.switch_open);
                }

                break;
            case R.id.ll_wode_liuliang:
                if (isShengll){
                    isShengll = false;
                    spUtil.putBoolean(this, "isshengliuliang", false);
                    iv_kaiguan_liuliang.setBackgroundResource(R.drawable.switch_off);
                }else {
                    isShengll = true;
                    spUtil.putBoolean(this, "isshengliuliang", true);
                    iv_kaiguan_liuliang.setBackgroundResource(R.drawable.switch_open);
                }
                break;
            case R.id.ll_xiaz_tishiyin:
                if (is_xiazai_finish_voice){
                    is_xiazai_finish_voice = false;
                    spUtil.putBoolean(this, "isxiaz_finish_voice", false);
                    iv_switch_tishiyin.setBackgroundResource(R.drawable.switch_off);
                }else {
                    is_xiazai_finish_voice = true;
                    spUtil.putBoolean(this, "isxiaz_finish_voice", true);
                    iv_switch_tishiyin.setBackgroundResource(R.drawable.switch_open);

                }
                break;
            // If the accessibility service is off, a prompt is shown whose button opens
            // accessibility settings. If it is already on, those settings open directly so the
            // user can turn it off. The switch image is updated by onResume on return, not here.
            case R.id.ll_instal_zidong://自动安装，需要开启无障碍服务
                if (!CommonUtil.isAccessibilitySettingsOn(App.context)){
                    showtishidilog();
                }else {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                }
                break;
            // Turning silent install off is always allowed. Turning it on checks root again on
            // each tap; without su only a toast appears and the state does not change.
            case R.id.ll_instal_jingmo:
                if (is_instal_jingmo){
                    is_instal_jingmo = false;
                    spUtil.putBoolean(this, "is_instal_jingmo", false);
                    iv_install_jingmo.setBackgroundResource(R.drawable.switch_off);
                }else {
                    if (!isRoot()){
                        MyToast.safeShow(App.context, "您的手机没有Root权限", 0);
                    }else {
                        is_instal_jingmo = true;
                        spUtil.putBoolean(this, "is_instal_jingmo", true);
                        iv_install_jingmo.setBackgroundResource(R.drawable.switch_open);
                    }
                }
                break;
            case R.id.ll_instal_shanchu:
                if (ispack_delete){
                    ispack_delete = false;
                    spUtil.putBoolean(this, "ispack_delete", false);
                    iv_install_shanchu.setBackgroundResource(R.drawable.switch_off);
                }else {
                    ispack_delete = true;
                    spUtil.putBoolean(this, "ispack_delete", true);
                    iv_install_shanchu.setBackgroundResource(R.drawable.switch_open);
                }
                break;
            // Besides saving the flag, this stops or resumes JPush, so the stored preference and
            // the push service change together.
            case R.id.ll_kaiguan_xiaoxi:
                if (isTuisong){ //当前为开启状态则点击关闭
                    //关闭推送
                    JPushInterface.stopPush(this);
                    isTuisong = false;
                    spUtil.putBoolean(this, "isTuisong", false);
                    iv_kaiguan_xiaoxi.setBackgroundResource(R.drawable.switch_off);
                }else { //当前为关闭则点击开启
                    //开启推送
                    JPushInterface.resumePush(this);
                    isTuisong = true;
                    spUtil.putBoolean(this, "isTuisong", true);
                    iv_kaiguan_xiaoxi.setBackgroundResource(R.drawable.switch_open);
                }
                break;
            case R.id.ll_kaiguan_statistic_game_time://统计游戏时长的开关设置
                // Reads the "isthedenglu" flag. When logged in, the usage-access dialog is shown;
                // otherwise NetStateAndFailDialog.toLogin is called. Nothing is stored by this
                // row.
                boolean isthedenglu = spUtil.getBoolean(this, "isthedenglu", false);
                if (isthedenglu) {//已经登录
                    showPermissionDialog();
                } else {//其他未登录的状态
                    NetStateAndFailDialog.toLogin(this);
                }
                break;
            case R.id.ll_wode_huancun://点击清除缓存
                // Uses the sizes from the last onResume. Example: external 0 and internal 2048
                // clean only the internal cache.
                if (totalCache > 0){  //如果缓存大于0
                    if(externalCacheSize > 0){
                        DataCleanManager.cleanExternalCache(this);
                    }
                    if(innerCacheSize > 0){
                        DataCleanManager.cleanInternalCache(this);
                    }
                    // The label and total are reset without measuring again; the next onResume
                    // measures the real sizes anew.
                    tv_wode_huancun.setText("0.00B");
                    totalCache = 0;
                    MyToast.showToast(this, "已清理" + theCache + "缓存",1);
                }else {
                    MyToast.showToast(this, "当前没有可清理的缓存",1);
                }
                break;
            case R.id.ll_wode_version://点击版本跟新
                // The server version is read again on each tap, and a toast appears only when it
                // equals localVersion.
                serviceVersion = spUtil.getString(this, "serviceAppversion", "");
                if (localVersion.equals(serviceVersion)){
                    MyToast.showToast(this, "当前为最新版本,无需更新",1);
                }
                break;
        }
    }

    private void showtishidilog() {
        alertDialog = new AlertDialog.Builder(this).create();
        AlertDialog.Builder theBuilder = new AlertDialog.Builder(this);
        View theview = View.inflate(this, R.layout.setting_show_zidongzhuang_dialog, null);
        TextView tv_zidongzhuang_on = (TextView) theview.findViewById(R.id.tv_zidongzhuang_on);
        tv_zidongzhuang_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
            }
        });
        theBuilder.setView(theview);
        theBuilder.setCancelable(false);
        // The listener reads the field at click time, so storing the dialog returned by show()
        // here is what lets the button dismiss the dialog that is on screen.
        alertDialog = theBuilder.show();
        // Set after show, once the window exists, so only the inflated layout's own background is
        // visible.
        alertDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    //打开指定文件夹
    private void openAssignFolder(String filepath){
        //指定文件
        File file = new File(filepath);
        //指定文件的父文件夹
        File parentFlie = new File(file.getParent());;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.fromFile(parentFlie), "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivity(intent);
    }

    /**
     * 显示使用统计权限弹框
     */
    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so one of its two buttons must close it. Gravity and
        // background are set on the window before show.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.time_permission_dialog, null);
        b.setCancelable(false);
        b.setView(view);
        final AlertDialog dialog = b.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);//水平居中
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
        //拒绝授权
        view.findViewById(R.id.btn_deny_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //授权
        view.findViewById(R.id.btn_granted_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启使用统计权限的设置界面
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    try{
                        startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    } catch (ActivityNotFoundException e){
                        e.printStackTrace();
                        MyToast.showToast(SettingActivity.this, "开启应用程序查看界面失败，请稍后重试", 0);
                    }
                } else {
                    MyToast.showToast(SettingActivity.this, "您的手机版本过低暂无此功能", 0);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 返回键退出页面
     */
    @Override
    public void onBackPressed() {
        // The back image in onClick also comes through here, so both ways out play the same
        // left-to-right animation, set after finish so that it applies to this exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
}
