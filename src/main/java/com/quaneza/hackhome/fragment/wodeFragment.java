/*
 * Builds the "mine" tab. initView inflates the layout, routes every entry row to onClick and hands
 * the badge containers to HomeActivity. Each onResume recolours the header and calls showTheUser,
 * which first shows the saved nickname and avatar, then fetches fresh user info with the saved
 * cookie. A "200" status saves the fields to preferences and fills in the level, points and unread
 * count; any other parsed status clears the login flag and shows the logged-out state. onClick
 * opens the matching screen, and entries that need an account open the login screen instead while
 * logged out.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.FeedBackActivity;
import com.quaneza.hackhome.activity.QuestionnaireSurveyActivity;
import com.quaneza.hackhome.activity.wodeActivities.MySpecialFunctionActivity;
import com.quaneza.hackhome.activity.ShopMallActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.wodeActivities.ArticleCollectionActivity;
import com.quaneza.hackhome.activity.wodeActivities.FuzhuToolActivity;
import com.quaneza.hackhome.activity.wodeActivities.GiftReceiveActivity;
import com.quaneza.hackhome.activity.wodeActivities.InviteFriendsActivity;
import com.quaneza.hackhome.activity.wodeActivities.JifenActivity;
import com.quaneza.hackhome.activity.wodeActivities.JingYanActivity;
import com.quaneza.hackhome.activity.wodeActivities.MyDownLoadGamesActivity;
import com.quaneza.hackhome.activity.wodeActivities.MyMessageActivity;
import com.quaneza.hackhome.activity.wodeActivities.SettingActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.activity.wodeActivities.bendiGameActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.mycareGeamsActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.activity.wodeActivities.yunBeiFenActivity;
import com.quaneza.hackhome.bean.userInfosBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 首页第五个标签"我的":登录用户的信息(未登录时点击登录),以及进入用户各个界面的入口
 */
public class wodeFragment extends BaseFragment implements View.OnClickListener {

    /** 用户信息,后面拼接登录时保存的cookie */
    public static final String USER_INFO_URL = "http://api.example/user/ajax/?s=info&";

    private HomeActivity mHome;
    private Gson mGson;
    /**
     * A single client is reused for every user-info request of this fragment.
     */
    private HttpUtils mHttpUtils;

    private LinearLayout ll_wode_head;
    private RoundImage iv_wode_usericon;
    private TextView tv_wode_nickname;
    private TextView tv_wode_level;
    private TextView tv_wode_jifen;
    private TextView tv_wode_msgnum;
    private CheckBox cb_wode_night;

    //本地游戏更新、预约游戏上架的角标容器
    private FrameLayout fl_wode_bendigame;
    private FrameLayout fl_wode_yuyue;
    private BadgeView badge_gameinfos;
    private BadgeView badge_yuyueinfos;

    @Override
    public View initView() {
        // The host must be HomeActivity, since any other activity makes this cast throw
        // ClassCastException. The reference is used again for the badges, the bottom-tab mark and
        // myyuyueData.
        mHome = (HomeActivity) getActivity();
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Sets 7000 ms connect and read timeouts. A cache expiry of 0 means each user-info GET
        // reaches the server instead of reusing an earlier answer.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        // Inflated without a parent; BaseFragment keeps this view and returns it again when the
        // page is rebuilt.
        View view = View.inflate(getActivity(), R.layout.fragment_wode, null);
        // 5.0以上首页全屏显示,"我的"页面自己留出状态栏的高度
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            View view_wode_title = view.findViewById(R.id.view_wode_title);
            ViewGroup.LayoutParams titleparams = view_wode_title.getLayoutParams();
            // The empty title view gets exactly the status-bar height, so the content starts below
            // the bar. Below API 21 it keeps its layout height.
            titleparams.height = StatusBarUtil.getStatusBarHeight(getActivity());
            view_wode_title.setLayoutParams(titleparams);
        }
        ll_wode_head = (LinearLayout) view.findViewById(R.id.ll_wode_head);
        iv_wode_usericon = (RoundImage) view.findViewById(R.id.iv_wode_usericon);
        tv_wode_nickname = (TextView) view.findViewById(R.id.tv_wode_nickname);
        tv_wode_level = (TextView) view.findViewById(R.id.tv_wode_level);
        tv_wode_jifen = (TextView) view.findViewById(R.id.tv_wode_jifen);
        tv_wode_msgnum = (TextView) view.findViewById(R.id.tv_wode_msgnum);
        fl_wode_bendigame = (FrameLayout) view.findViewById(R.id.fl_wode_bendigame);
        fl_wode_yuyue = (FrameLayout) view.findViewById(R.id.fl_wode_yuyue);

        // 角标交给首页,本地游戏更新数和预约上架数由首页算好后显示
        badge_gameinfos = new BadgeView(getActivity());
        badge_yuyueinfos = new BadgeView(getActivity());
        mHome.setgameinfo_kongjian(fl_wode_bendigame, badge_gameinfos, fl_wode_yuyue, badge_yuyueinfos);

        // Every entry row shares this fragment as its listener, and onClick tells them apart by
        // view id, so a new row also needs a case there.
        view.findViewById(R.id.ll_wode_user).setOnClickListener(this);
        view.findViewById(R.id.iv_wode_setting).setOnClickListener(this);
        view.findViewById(R.id.fl_wode_message).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_bendigame).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_yuyue).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_download).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_beifen).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_gift).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_article).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_history).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_jifen).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_jingyan).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_exp_record).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_shop).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_invite).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_fuzhu).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_usetime).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_skin).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_survey).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_special).setOnClickListener(this);
        view.findViewById(R.id.ll_wode_feedback).setOnClickListener(this);

        // 夜间模式开关:各界面显示时读取夜间状态
        cb_wode_night = (CheckBox) view.findViewById(R.id.cb_wode_night);
        // The box starts from the stored night state. The listener is set only afterwards, so this
        // setChecked does not call setNightState.
        cb_wode_night.setChecked(SkinManager.isNightMode());
        cb_wode_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SkinManager.setNightState(isChecked);
                // Recolours this page's header at once instead of waiting for the next onResume.
                initSkin();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // 用户信息随 onResume 刷新,这里没有一次性的数据
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录、退出、换肤都在别的界面完成,回到首页时刷新
        initSkin();
        // onResume runs after initView, so the views that showTheUser fills already exist.
        showTheUser();
        mHome.myyuyueData();
    }

    private void initSkin() {
        // Night mode uses the night action-bar colour whatever skin is chosen.
        if (SkinManager.isNightMode()) {
            ll_wode_head.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            ll_wode_head.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * 已登录时先显示保存的昵称和头像,再去后台拉取最新的用户信息;未登录时显示登录入口
     */
    private void showTheUser() {
        String thecookies = spUtil.getString(getActivity(), "user_login_cookies", "");
        // Needs both the login flag and a non-empty cookie; a flag without a cookie is treated as
        // logged out and goes to showNotLogin.
        if (spUtil.getBoolean(getActivity(), "isthedenglu", false) && !TextUtils.isEmpty(thecookies)) {
            // Names pass through Html.fromHtml, so markup or entities in a saved nickname are
            // shown as formatted text.
            tv_wode_nickname.setText(Html.fromHtml(spUtil.getString(getActivity(), "theName", "")));
            String touxiang = spUtil.getString(getActivity(), "thetouxiang", "");
            // An empty saved avatar leaves the current image in place.
            if (!TextUtils.isEmpty(touxiang)) {
                CommonUtil.setroundpic(iv_wode_usericon, touxiang);
            }
            // Offline, only the saved values are shown and no request is made.
            if (NetStateAndFailDialog.isNetworkAvailable(getActivity())) {
                getTheUserInfo(thecookies);
            }
        } else {
            showNotLogin();
        }
    }

    private void getTheUserInfo(String thecookies) {
        // The saved cookie string is appended right after "?s=info&", so it must already be in
        // query form.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, USER_INFO_URL + thecookies, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                userInfosBean theinfo = null;
                // A malformed body leaves theinfo null; neither branch below runs, and the cached
                // display stays.
                try {
                    theinfo = mGson.fromJson(theResult, userInfosBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The status is compared as text, so it must be exactly "200".
                if (theinfo != null && TextUtils.equals(theinfo.status, "200")) {
                    saveTheUser(theinfo);
                    // Saving first lets showTheLogin read the fresh unread counts back from
                    // preferences.
                    showTheLogin(theinfo);
                } else if (theinfo != null) {
                    // 后台不认这个登录(如cookie过期),按未登录处理
                    spUtil.putBoolean(App.context, "isthedenglu", false);
                    // With the flag cleared, the next showTheUser goes straight to showNotLogin.
                    App.cookieStore = null;
                    showNotLogin();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request changes nothing; the saved name and avatar stay on screen until
                // the next resume tries again.
                e.printStackTrace();
            }
        });
    }

    /**
     * 其它界面读取的用户资料都在这里保存
     */
    private void saveTheUser(userInfosBean theinfo) {
        // Each value is stored as received, except the two unread counts at the end.
        spUtil.putString(App.context, "userId", theinfo.userid);
        spUtil.putString(App.context, "theName", theinfo.usernike);
        spUtil.putString(App.context, "username", theinfo.username);
        spUtil.putString(App.context, "thetouxiang", theinfo.userpic);
        spUtil.putString(App.context, "inviteCode", theinfo.tgid);
        spUtil.putString(App.context, "person_xingbie_cache", theinfo.usersex);
        spUtil.putString(App.context, "userProvince", theinfo.usersing);
        spUtil.putString(App.context, "userCity", theinfo.usercity);
        spUtil.putString(App.context, "thelastTime", theinfo.userretime);
        spUtil.putString(App.context, "iseitnike", theinfo.iseitnike);
        spUtil.putString(App.context, "isadmin", theinfo.isadmin);
        spUtil.putString(App.context, "userType", theinfo.usertype);
        spUtil.putString(App.context, "nextUserType", theinfo.nextusertype);
        spUtil.putString(App.context, "userExp", theinfo.expint);
        spUtil.putString(App.context, "nextExp", theinfo.nextexpint);
        spUtil.putString(App.context, "point", theinfo.fenint);
        // Empty or missing counts are stored as "0", so the Integer.parseInt sum in showTheLogin
        // has a number to read.
        spUtil.putString(App.context, "unreadmsg", TextUtils.isEmpty(theinfo.unreadmsg) ? "0" : theinfo.unreadmsg);
        spUtil.putString(App.context, "unreadevaluate", TextUtils.isEmpty(theinfo.unreadping) ? "0" : theinfo.unreadping);
    }

    private void showTheLogin(userInfosBean theinfo) {
        // A missing nickname or avatar keeps what showTheUser already showed from the saved
        // values.
        if (!TextUtils.isEmpty(theinfo.usernike)) {
            tv_wode_nickname.setText(Html.fromHtml(theinfo.usernike));
        }
        if (!TextUtils.isEmpty(theinfo.userpic)) {
            CommonUtil.setroundpic(iv_wode_usericon, theinfo.userpic);
        }
        tv_wode_level.setVisibility(View.VISIBLE);
        // For example, usertype "3", expint "120" and nextexpint "200" show as "等级: 3    经验:
        // 120/200".
        tv_wode_level.setText("等级: " + theinfo.usertype + "    经验: " + theinfo.expint + "/" + theinfo.nextexpint);
        tv_wode_jifen.setVisibility(View.VISIBLE);
        tv_wode_jifen.setText("积分: " + theinfo.fenint);

        // Reads back what saveTheUser just stored. For example, unreadmsg "2" and unreadevaluate
        // "3" give 5, which is shown on the badge and passed to the bottom tab.
        int unread = Integer.parseInt(spUtil.getString(App.context, "unreadmsg", "0"))
                + Integer.parseInt(spUtil.getString(App.context, "unreadevaluate", "0"));
        if (unread > 0) {
            tv_wode_msgnum.setVisibility(View.VISIBLE);
            tv_wode_msgnum.setText(String.valueOf(unread));
        } else {
            // With zero, the count view is hidden instead of showing "0".
            tv_wode_msgnum.setVisibility(View.GONE);
        }
        mHome.showBottomMinePoint(unread);
    }

    private void showNotLogin() {
        // 没有登录就没有用户id,其它界面据此判断不是本人
        spUtil.putString(App.context, "userId", null);
        iv_wode_usericon.setImageResource(R.drawable.aa_photo_empty);
        tv_wode_nickname.setText("点击登录");
        tv_wode_level.setVisibility(View.GONE);
        tv_wode_jifen.setVisibility(View.GONE);
        tv_wode_msgnum.setVisibility(View.GONE);
        // Passing 0 clears the bottom-tab mark.
        mHome.showBottomMinePoint(0);
    }

    /**
     * Reads only the login flag, not the cookie, so it can be true while showTheUser shows the
     * logged-out state.
     */
    private boolean isLogin() {
        return spUtil.getBoolean(getActivity(), "isthedenglu", false);
    }

    @Override
    public void onClick(View v) {
        Intent myintent = null;
        switch (v.getId()) {
            case R.id.ll_wode_user:
                // The profile opens only with both the flag and a stored userId, which is sent as
                // an int. Otherwise the login screen opens.
                if (isLogin() && !TextUtils.isEmpty(spUtil.getString(getActivity(), "userId", ""))) {
                    myintent = new Intent(getActivity(), myinfosActvity.class);
                    myintent.putExtra("userId", Integer.parseInt(spUtil.getString(getActivity(), "userId", "0")));
                    myintent.putExtra("userType", 0);
                } else {
                    myintent = new Intent(getActivity(), loginAcitivty.class);
                }
                break;
            // Settings, downloads, local games and most other entries open without any login
            // check.
            case R.id.iv_wode_setting:
                myintent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.fl_wode_message:
                myintent = loginOr(MyMessageActivity.class);
                break;
            case R.id.ll_wode_bendigame:
                myintent = new Intent(getActivity(), bendiGameActivity.class);
                break;
            case R.id.ll_wode_yuyue:
                myintent = loginOr(mycareGeamsActivity.class);
                break;
            case R.id.ll_wode_download:
                myintent = new Intent(getActivity(), DownLoadListActivity.class);
                break;
            case R.id.ll_wode_beifen:
                myintent = new Intent(getActivity(), yunBeiFenActivity.class);
                break;
            case R.id.ll_wode_gift:
                myintent = new Intent(getActivity(), GiftReceiveActivity.class);
                break;
            case R.id.ll_wode_article:
                myintent = new Intent(getActivity(), ArticleCollectionActivity.class);
                break;
            case R.id.ll_wode_collection:
                //我的合集
                myintent = loginOr(MyDownLoadGamesActivity.class);
                // The type extra is added only when loginOr returned the target, so the login
                // screen never receives it.
                if (isLogin()) {
                    myintent.putExtra("type", 2);
                }
                break;
            case R.id.ll_wode_history:
                //浏览历史
                myintent = loginOr(TabWithViewPagerActivity.class);
                if (isLogin()) {
                    myintent.putExtra("type", 1);
                }
                break;
            case R.id.ll_wode_jifen:
                myintent = new Intent(getActivity(), JifenActivity.class);
                break;
            case R.id.ll_wode_jingyan:
                myintent = new Intent(getActivity(), JingYanActivity.class);
                break;
            case R.id.ll_wode_exp_record:
                //经验记录和规则
                myintent = loginOr(TabWithViewPagerActivity.class);
                if (isLogin()) {
                    myintent.putExtra("type", 2);
                }
                break;
            case R.id.ll_wode_shop:
                myintent = new Intent(getActivity(), ShopMallActivity.class);
                break;
            case R.id.ll_wode_invite:
                myintent = new Intent(getActivity(), InviteFriendsActivity.class);
                break;
            case R.id.ll_wode_fuzhu:
                myintent = new Intent(getActivity(), FuzhuToolActivity.class);
                break;
            case R.id.ll_wode_usetime:
                //游戏使用时长
                myintent = new Intent(getActivity(), TabWithViewPagerActivity.class);
                myintent.putExtra("type", 9);
                break;
            case R.id.ll_wode_skin:
                //换肤
                myintent = new Intent(getActivity(), TabWithViewPagerActivity.class);
                myintent.putExtra("type", 15);
                break;
            case R.id.ll_wode_survey:
                myintent = new Intent(getActivity(), QuestionnaireSurveyActivity.class);
                break;
            case R.id.ll_wode_special:
                //特色功能(零流量分享等)
                myintent = new Intent(getActivity(), MySpecialFunctionActivity.class);
                myintent.putExtra("title", "特色功能");
                break;
            case R.id.ll_wode_feedback:
                //app 反馈
                myintent = new Intent(getActivity(), FeedBackActivity.class);
                myintent.putExtra("type", 2);
                break;
            default:
                break;
        }
        // An unmatched id leaves myintent null, so nothing starts.
        if (myintent != null) {
            startActivity(myintent);
            // The slide animation has to come right after startActivity to apply to that
            // transition.
            getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }

    /**
     * 需要登录的入口:已登录打开目标界面,否则打开登录界面
     */
    private Intent loginOr(Class<?> theclass) {
        // Checks the flag at call time; callers that add extras test isLogin again themselves.
        if (isLogin()) {
            return new Intent(getActivity(), theclass);
        } else {
            return new Intent(getActivity(), loginAcitivty.class);
        }
    }
}
