/*
 * Hosts up to fifteen different screens in one shared layout of title bar, tab strip and
 * ViewPager, choosing the screen from the integer "type" extra. getLayoutId reads the extras, so
 * the other hooks rely on it running first. initData builds the fragment list and tab titles for
 * that type and hands them to GiftPagerAdapter. Skin colours come from SkinManager in initView and
 * again on each onResume. The same type picks what the action-bar text button does, which
 * analytics event opens in initView and closes in onDestroy, and whether back asks for
 * confirmation.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.fragment.ColorPickFragment;
import com.quaneza.hackhome.fragment.ExpFragment;
import com.quaneza.hackhome.fragment.GoodsDetailFragment;
import com.quaneza.hackhome.fragment.HistoryFragment;
import com.quaneza.hackhome.fragment.MySpecialFunctionFragment;
import com.quaneza.hackhome.fragment.OrderDetailFragment;
import com.quaneza.hackhome.fragment.danjiFragment.shouyeBang_fragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多个页面共用的带标签ViewPager界面，由type决定显示内容
 */
public class TabWithViewPagerActivity extends BasicActivity implements ColorPickFragment.ICallbackSelectColor{
    /**
     * mType selects the screen (1 to 15); a missing extra yields 0, which matches no case in any
     * switch. mGoodsId is passed to the fragments of types 4, 5 and 6 only.
     */
    private int mType, mGoodsId;
    private XTabLayout x_tab;
    private TextView tv_invite_friends;
    private View line_view;
    private LinearLayout ll_actionbar;
    private TextView txt_head_title;
    private ViewPager vp_contenir;
    /**
     * mSharePath is used only by type 14. mSelectColor holds the colour last reported by the
     * colour picker and is applied only when the type 15 submit button is pressed.
     */
    private String mSharePath, mSelectColor;
    /**
     * Set through initCallbackAddressId and fed by onActivityResult. While it is null, a valid
     * address id is dropped without a toast.
     */
    private ICallbackAddressId iCallbackAddressId;

    @Override
    protected int getLayoutId() {
        // Missing extras fall back to 0 for the ints and null for sharePath.
        if (getIntent() != null) {
            Intent intentDev = getIntent();
            mType = intentDev.getIntExtra("type", 0);
            mGoodsId = intentDev.getIntExtra("goodsid", 0);
            mSharePath = intentDev.getStringExtra("sharePath");
        }
        return R.layout.activity_article_cookies;
    }

    /**
     * Skin is reapplied on every resume, so a colour or night-mode change made on another screen
     * shows when the user returns here.
     */
    @Override
    protected void onResume() {
        initSkinColor();
        super.onResume();
    }

    @Override
    protected void initView() {
        startZhuge();
        // Both this lookup and ll_actionbar resolve the same view. Alpha 255 makes its background
        // fully opaque.
        LinearLayout bar = (LinearLayout) findViewById(R.id.action_bar);
        Drawable barBackground = bar.getBackground();
        barBackground.setAlpha(255);
        ll_actionbar = (LinearLayout) findViewById(R.id.action_bar);

        txt_head_title = (TextView) findViewById(R.id.head_title_txt);
        tv_invite_friends = (TextView) findViewById(R.id.tv_invite_friends);

        x_tab = (XTabLayout) findViewById(R.id.history_tab_layout);
        line_view = findViewById(R.id.line_view);
        vp_contenir = (ViewPager) findViewById(R.id.history_view_pager);

        // Must run after the views above are found, because the skin methods write to
        // ll_actionbar, line_view, vp_contenir and x_tab.
        initSkinColor();
    }

    /**
     * Event names must match those in endZhuge for each type so every tracked session closes under
     * the same name. Types 10 and 14 share one name.
     */
    private void startZhuge() {
        switch (mType) {
            case 1:
                ZhugeSDK.getInstance().startTrack("首页-浏览历史");
                break;
            case 2:
                ZhugeSDK.getInstance().startTrack("经验记录和规则");
                break;
            case 3:
                ZhugeSDK.getInstance().startTrack("积分兑换记录");
                break;
            case 4:
                ZhugeSDK.getInstance().startTrack("地址管理");
                break;
            case 5:
                ZhugeSDK.getInstance().startTrack("商品详情");
                break;
            case 6:
                ZhugeSDK.getInstance().startTrack("订单详情");
                break;
            case 7:
                ZhugeSDK.getInstance().startTrack("我的反馈");
                break;
            case 8:
                ZhugeSDK.getInstance().startTrack("破解汉化游戏");
                break;
            case 9:
                ZhugeSDK.getInstance().startTrack("app使用时长统计");
                break;
            case 10:
                ZhugeSDK.getInstance().startTrack("无流量分享界面");
                break;
            case 11:
                ZhugeSDK.getInstance().startTrack("无流量分享选择游戏界面");
                break;
            case 12:
                ZhugeSDK.getInstance().startTrack("无流量分享接受界面");
                break;
            case 13:
                ZhugeSDK.getInstance().startTrack("无流量分享历史界面");
                break;
            case 14:
                ZhugeSDK.getInstance().startTrack("无流量分享界面");
                break;
            case 15:
                ZhugeSDK.getInstance().startTrack("换肤");
                break;
        }
    }

    /**
     * Night mode takes precedence over any custom skin. In day mode a saved skin recolours the
     * bars and tabs. Without a saved skin only the status bar changes, to hometitlecolor, and the
     * other views keep their layout colours.
     */
    private void initSkinColor() {
        if (!SkinManager.isNightMode()) { //白天模式
            if (SkinManager.isChangeSkin()) {//是否换肤，true已换肤
                setViewSkin(SkinManager.getSkinColor());
            } else {//未设置过皮肤
                StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.hometitlecolor));
            }
        } else {
            setNightSkin();
        }
    }

    /**
     * 夜间模式
     */
    private void setNightSkin() {
        // The night palette also sets the pager background. The selected-tab indicator gets that
        // same colour.
        StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
        ll_actionbar.setBackgroundColor(SkinManager.getNightActionBarColor());
        line_view.setBackgroundColor(SkinManager.getNightListItemColor());
        vp_contenir.setBackgroundColor(SkinManager.getNightSearchAndFunctionColor());

        x_tab.setSelectedTabIndicatorColor(SkinManager.getNightSearchAndFunctionColor());
        x_tab.setBackgroundColor(SkinManager.getNightListItemColor());
        // Unselected tabs use grey #666666 and the selected tab uses white.
        x_tab.setTabTextColors(Color.parseColor("#666666"), getResources().getColor(R.color.white_color));
    }

    /**
     * Applies one colour to the status bar, action bar, divider, tab indicator and selected tab
     * text, while unselected tab text stays #666666. The pager and tab strip backgrounds are left
     * unchanged.
     */
    private void setViewSkin(int colorValue) {
        StatusBarUtil.setColor(this, colorValue);
        ll_actionbar.setBackgroundColor(colorValue);
        line_view.setBackgroundColor(colorValue);
        x_tab.setSelectedTabIndicatorColor(colorValue);
        x_tab.setTabTextColors(Color.parseColor("#666666"), colorValue);
    }

    @Override
    protected void initListener() {
        tv_invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData makes the button visible only for types 10 and 15, so clicks under
                // other types fall through the switch.
                switch (mType) {
                    case 10:
                        Intent intent;
                        // The "isthedenglu" preference defaults to false, so a user who was never
                        // marked as logged in goes to the login screen instead of the invite
                        // screen.
                        if (spUtil.getBoolean(TabWithViewPagerActivity.this, "isthedenglu", false)) {
                            intent = new Intent(TabWithViewPagerActivity.this, InviteFriendsActivity.class);
                        } else {
                            intent = new Intent(TabWithViewPagerActivity.this, loginAcitivty.class);
                        }
                        startActivity(intent);
                        break;
                    case 15:
                        // With no colour picked yet, the click does nothing and the screen stays
                        // open.
                        if (!TextUtils.isEmpty(mSelectColor)) {
                            // The colour is saved before the views are recoloured and the screen
                            // finishes, so screens resumed afterwards read the new skin from
                            // SkinManager. parseColor expects forms such as "#RRGGBB".
                            SkinManager.setSkinColor(mSelectColor);
                            int colorValue = Color.parseColor(mSelectColor);
                            setViewSkin(colorValue);
                            MobclickAgent.onEvent(TabWithViewPagerActivity.this, "048");
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        String title = null;
        List<Fragment> mFragments = null;
        List<String> mTabs = null;

        // Tabs start hidden. Only types 1, 2 and 8 show them, each with one tab per fragment.
        // Single-page types leave mTabs null.
        x_tab.setVisibility(View.GONE);
        Resources resources = getResources();
        switch (mType) {
            case 1:
                title = resources.getString(R.string.browse_history);
                x_tab.setVisibility(View.VISIBLE);
                // Two HistoryFragment pages, with mode 1 and mode 2, matching the two titles in
                // history_tab_array.
                mFragments = new ArrayList<>(2);
                mFragments.add(HistoryFragment.newInstance(1));
                mFragments.add(HistoryFragment.newInstance(2));

                mTabs = Arrays.asList(resources.getStringArray(R.array.history_tab_array));
                break;
            case 2:
                title = resources.getString(R.string.experience_detail);
                x_tab.setVisibility(View.VISIBLE);
                mFragments = new ArrayList<>(2);
                // Both pages pass 0 as the second argument, while type 4 passes mGoodsId in that
                // slot.
                mFragments.add(ExpFragment.newInstance(1, 0));
                mFragments.add(ExpFragment.newInstance(2, 0));

                mTabs = Arrays.asList(resources.getStringArray(R.array.exp_tab_array));
                break;
            case 3:
                title = resources.getString(R.string.exchange_list);

                mFragments = new ArrayList<>(1);
                mFragments.add(ExpFragment.newInstance(3, 0));
                break;
            case 4:
                title = resources.getString(R.string.address_manager);

                mFragments = new ArrayList<>(1);
                mFragments.add(ExpFragment.newInstance(4, mGoodsId));
                break;
            case 5:
                title = resources.getString(R.string.goods_detail);

                mFragments = new ArrayList<>(1);
                mFragments.add(GoodsDetailFragment.newInstance(mGoodsId));
                break;
            case 6:
                title = resources.getString(R.string.order_detail);

                mFragments = new ArrayList<>(1);
                mFragments.add(OrderDetailFragment.newInstance(mGoodsId));
                break;
            case 7:
                title = resources.getString(R.string.my_feed_back);

                mFragments = new ArrayList<>(1);
                mFragments.add(ExpFragment.newInstance(7, 0));
                break;
            case 8:
                title = resources.getString(R.string.modify_game);
                x_tab.setVisibility(View.VISIBLE);
                mFragments = new ArrayList<>(3);
                // The three pages use the same query URL, differing only in its key parameter, and
                // each gets its own label.
                mFragments.add(shouyeBang_fragment.newInstance("http://games.example/app_api.asp?t=newapp&id=1&key=破解&re=1", "破解"));
                mFragments.add(shouyeBang_fragment.newInstance("http://games.example/app_api.asp?t=newapp&id=1&key=汉化&re=1", "汉化"));
                mFragments.add(shouyeBang_fragment.newInstance("http://games.example/app_api.asp?t=newapp&id=1&key=BT&re=1", "BT版"));
                mTabs = Arrays.asList(resources.getStringArray(R.array.game_modify));

                break;
            case 9:
                title = resources.getString(R.string.usage_time);

                mFragments = new ArrayList<>(1);
                mFragments.add(MySpecialFunctionFragment.newInstance(0, null));
                break;
            case 10:
                title = resources.getString(R.string.no_net_share);

                tv_invite_friends.setVisibility(View.VISIBLE);
                mFragments = new ArrayList<>(1);
                mFragments.add(MySpecialFunctionFragment.newInstance(1, null));
                break;
            case 11:
                title = resources.getString(R.string.select_apk);

                mFragments = new ArrayList<>(1);
                mFragments.add(MySpecialFunctionFragment.newInstance(2, null));
                break;
            case 12:
                title = resources.getString(R.string.no_net_receiver);

                mFragments = new ArrayList<>(1);
                mFragments.add(MySpecialFunctionFragment.newInstance(3, null));
                break;
            case 13:
                title = resources.getString(R.string.share_history);

                mFragments = new ArrayList<>(1);
                mFragments.add(MySpecialFunctionFragment.newInstance(4, null));
                break;
            case 14:
                title = resources.getString(R.string.no_net_translate);
                mFragments = new ArrayList<>(1);
                // Only this type forwards the sharePath extra to its fragment.
                mFragments.add(MySpecialFunctionFragment.newInstance(5, mSharePath));
                break;
            case 15:
                title = resources.getString(R.string.skin_setting);
                tv_invite_friends.setText(resources.getString(R.string.words_submit));
                tv_invite_friends.setVisibility(View.VISIBLE);
                mFragments = new ArrayList<>(1);
                // Passing this registers the activity as the picker's ICallbackSelectColor, which
                // delivers colours to successGetAddressId(String).
                mFragments.add(ColorPickFragment.newInstance(0, this));
                break;
        }
        // title stays null for a type outside 1 to 15.
        txt_head_title.setText(title);
        // The adapter receives the fragments and matching titles. For single-page types the titles
        // are null and the tab strip is hidden.
        vp_contenir.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), mFragments, mTabs));
        x_tab.setupWithViewPager(vp_contenir);
    }

    /**
     * Takes a View so it can act as a click handler. Routing through onBackPressed keeps the type
     * 14 exit confirmation.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Only requestCode 4 with resultCode 3 and a nonzero "addressid" reaches the listener. For
     * example, 4, 3 and id 17 calls successGetAddressId(17). A missing id reads as 0 and shows the
     * failure toast. Any other request or result code also shows the toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4 == requestCode) {
            if (3 == resultCode) {
                int addressId = data.getIntExtra("addressid", 0);
                if (addressId != 0) {
                    if (iCallbackAddressId != null) {
                        iCallbackAddressId.successGetAddressId(addressId);
                    }
                } else
                    MyToast.showToast(this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
            } else
                MyToast.showToast(this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
        } else
            MyToast.showToast(this, "地址获取失败，请重新获取", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // Type 14 asks for confirmation instead of leaving. On API 21 and up,
        // finishAfterTransition plays any exit transition. Older versions finish and pass 0, 0 to
        // suppress the close animation.
        if (14 != mType) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        } else
            sureExitShareState();
    }

    /**
     * 正在分享的状态，不允许取消掉
     */
    private AlertDialog dialog;

    /**
     * Builds a new dialog on each call and stores it in the dialog field, which the button
     * listeners read.
     */
    private void sureExitShareState() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_usual_view, null);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView dialog_hint = (TextView) dialogView.findViewById(R.id.dialog_hint);
        Button dialog_cancel_btn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);
        Button dialog_submit_btn = (Button) dialogView.findViewById(R.id.dialog_submit_btn);

        // The cancel button is the leave action and the submit button is the stay action, the
        // reverse of what their ids suggest.
        dialog_cancel_btn.setText("去意已决");
        dialog_submit_btn.setText("我在想想");

        // Not cancelable, so the back key and outside taps cannot dismiss it and only the two
        // buttons close it.
        dialog = new AlertDialog.Builder(this).setCustomTitle(dialogView).setCancelable(false).create();
        WeakReference<AlertDialog> dialogWeakReference = new WeakReference<>(dialog);
        dialog = dialogWeakReference.get();
        dialog_title.setText("温馨提示");
        dialog_title.setTextColor(getResources().getColor(R.color.action_bar_color));
        dialog_hint.setText("退出分享，将中断分享任务\n是否退出分享?");
        dialog_hint.setTextSize(15);

        dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving dismisses first, then starts MySpecialFunctionActivity with CLEAR_TOP.
                // If that activity is already in the task, the activities above it, this one
                // included, are closed.
                dialog.dismiss();
                Intent backIntent = new Intent(TabWithViewPagerActivity.this, MySpecialFunctionActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });
        dialog_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staying only dismisses the dialog, so the share screen keeps running.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one.
     */
    public void initCallbackAddressId(ICallbackAddressId iCallbackAddressId) {
        this.iCallbackAddressId = iCallbackAddressId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mType is still set here, so endZhuge closes the event that startZhuge opened for the
        // same type.
        endZhuge();
        System.gc();
    }

    /**
     * CommonUtil.getZhuGeJson supplies the properties attached when each event is closed.
     */
    private void endZhuge() {
        switch (mType) {
            case 1:
                ZhugeSDK.getInstance().endTrack("首页-浏览历史", CommonUtil.getZhuGeJson());
                break;
            case 2:
                ZhugeSDK.getInstance().endTrack("经验记录和规则", CommonUtil.getZhuGeJson());
                break;
            case 3:
                ZhugeSDK.getInstance().endTrack("积分兑换记录", CommonUtil.getZhuGeJson());
                break;
            case 4:
                ZhugeSDK.getInstance().endTrack("地址管理", CommonUtil.getZhuGeJson());
                break;
            case 5:
                ZhugeSDK.getInstance().endTrack("商品详情", CommonUtil.getZhuGeJson());
                break;
            case 6:
                ZhugeSDK.getInstance().endTrack("订单详情", CommonUtil.getZhuGeJson());
                break;
            case 7:
                ZhugeSDK.getInstance().endTrack("我的反馈", CommonUtil.getZhuGeJson());
                break;
            case 8:
                ZhugeSDK.getInstance().endTrack("破解汉化游戏", CommonUtil.getZhuGeJson());
                break;
            case 9:
                ZhugeSDK.getInstance().endTrack("app使用时长统计", CommonUtil.getZhuGeJson());
                break;
            case 10:
                ZhugeSDK.getInstance().endTrack("无流量分享界面", CommonUtil.getZhuGeJson());
                break;
            case 11:
                ZhugeSDK.getInstance().endTrack("无流量分享选择游戏界面", CommonUtil.getZhuGeJson());
                break;
            case 12:
                ZhugeSDK.getInstance().endTrack("无流量分享接受界面", CommonUtil.getZhuGeJson());
                break;
            case 13:
                ZhugeSDK.getInstance().endTrack("无流量分享历史界面", CommonUtil.getZhuGeJson());
                break;
            case 14:
                ZhugeSDK.getInstance().endTrack("无流量分享界面", CommonUtil.getZhuGeJson());
                break;
            case 15:
                ZhugeSDK.getInstance().endTrack("换肤", CommonUtil.getZhuGeJson());
                break;
        }
    }

    /**
     * Receives colours from ColorPickFragment. Null or empty values are ignored, so the previous
     * pick is kept.
     */
    @Override
    public void successGetAddressId(String selectColor) {
        if (!TextUtils.isEmpty(selectColor)) {
            mSelectColor = selectColor;
        }
    }

    /**
     * Implemented by screens that want the address id picked through onActivityResult. They
     * register with initCallbackAddressId.
     */
    public interface ICallbackAddressId {
        public void successGetAddressId(int addressId);
    }
}
