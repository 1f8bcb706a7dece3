/*
 * Feedback form that runs in one of three modes chosen by the "type" extra: modes 1 and 2 show a
 * grid of problem categories from a string array, and mode 3 asks for the name of a game that was
 * not found. getLayoutId reads the extras first, which works because the base onCreate calls it
 * before initView and initData, and both branch on mType. onClick checks the inputs, then
 * submitFeedback builds a GET URL from the escaped fields and sends it through the shared xUtils
 * client. formatDatas parses the JSON reply, shows its message and closes the screen on status
 * 200. A loading panel is shown during the request and hidden when the network check fails, the
 * request fails or a reply arrives.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.adapter.FeedBackAdapter;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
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
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class FeedBackActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Relative paths that submitFeedback appends to the base host; each already carries its first
     * query parameter, so later fields are joined with "&".
     */
    public static final String GAME_FEEDBACK_URL="user/feedback/?s=addapp";//游戏返回添加提交地址
    /**
     * This path already holds id=0 and type=3, so mode 3 never sends mId.
     */
    public static final String GAME_NOT_HAVE_FEEDBACK_URL="user/feedback/?s=unapp&id=0&type=3";//未收录游戏反馈提交地址
    public static final String APP_FEEDBACK_URL="user/feedback/?s=addall";//软件反馈添加提交地址
    private FeedBackAdapter mFeedBackAdapter;
    /**
     * Category list shared by reference with mFeedBackAdapter; initData fills it in modes 1 and 2,
     * and it stays empty in mode 3.
     */
    private List<String> mDatas=new ArrayList<>();
    private GridView grid_feed_txt;
    private EditText edt_feed_comnnection;
    private EditText edt_feed_desc;
    /**
     * 1 is game feedback, 2 is app feedback and 3 is a missing game; the value picks the layout
     * stub, the category list and the submit URL.
     */
    private int mType;
    /**
     * Sent as the id query parameter in mode 1 only.
     */
    private int mId;
    private ScrollView scroll_view;
    private EditText edt_input_not_have_game;
    private LinearLayout ll_loading;

    @Override
    protected int getLayoutId() {
        // Extras are read here because BasicActivity.onCreate calls getLayoutId before initView,
        // so mType and mId are already set when the views are chosen.
        Intent intent = getIntent();
        // Missing extras fall back to id 258389 and type 1.
        mId = intent.getIntExtra("id",258389);
        mType = intent.getIntExtra("type",1);
        return R.layout.activity_feed_back;
    }

    private Button btn_submit;
    private LinearLayout ll_action_bar;

    @Override
    protected void initView() {
        // Starts an analytics duration event; onDestroy ends it under the same name, so the two
        // strings must match.
        ZhugeSDK.getInstance().startTrack("用户反馈界面");
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        ll_loading = (LinearLayout) findViewById(R.id.ll_the_loading);
        // The adapter is built over the still-empty list; initData notifies it after adding the
        // categories.
        mFeedBackAdapter = new FeedBackAdapter(FeedBackActivity.this,mDatas);
        edt_feed_desc = (EditText) findViewById(R.id.edit_desc_txt);
        ((TextView)findViewById(R.id.txt_connection_hint)).setText("您还可以直接QQ在线反馈");
        edt_feed_desc.setHint("请描述您遇到的问题");
        edt_feed_comnnection = (EditText) findViewById(R.id.edit_txt);
        // The contact field takes numeric input of at most 11 characters, and submitFeedback
        // appends it to the URL without escaping.
        edt_feed_comnnection.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_feed_comnnection.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Sets a fixed 35dp height, converted to pixels for the screen density.
        edt_feed_comnnection.getLayoutParams().height= DensityUtil.dip2px(35);
        edt_feed_comnnection.setLines(1);
        edt_feed_comnnection.setHint("您的联系方式：游戏账户/QQ/手机号(选填)");
        btn_submit = (Button) findViewById(R.id.submit_btn);
        // Only one ViewStub is inflated: modes 1 and 2 get the category grid and mode 3 gets the
        // free-text game field, so either grid_feed_txt or edt_input_not_have_game stays null, and
        // code that uses them must check mType first.
        if(3!=mType){
            ((ViewStub)findViewById(R.id.vs_feed_type)).inflate();
            grid_feed_txt = (GridView) findViewById(R.id.feedback_show_grid);
            grid_feed_txt.setAdapter(mFeedBackAdapter);
        }else{
            ((ViewStub)findViewById(R.id.vs_feed_not_have)).inflate();
            edt_input_not_have_game = (EditText) findViewById(R.id.edt_input_words);
        }
        // Called last because it colors btn_submit and ll_action_bar, which must already be found.
        initSkin();
    }

    /**
     * In night mode the status bar, action bar and button all take the night color. Otherwise both
     * bars take the skin color, and the button takes that color only when a custom skin is active;
     * if not, it uses the accent drawable.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            StatusBarUtil.setColor(this,SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            btn_submit.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else{
            if(SkinManager.isChangeSkin()){
                btn_submit.setBackgroundColor(SkinManager.getSkinColor());
            }else{
                btn_submit.setBackground(CommonUtil.getDrawable(R.drawable.color_accent_shape));
            }
            StatusBarUtil.setColor(this,SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.txt_mine_feedback).setOnClickListener(this);
        findViewById(R.id.ll_connection_us).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        edt_feed_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Scrolls the form down by the field's height plus 500 pixels each time the
                    // description gains focus; the contact field uses 300.
                    scroll_view.scrollBy(0,v.getHeight()+500);
                }
            }
        });
        edt_feed_comnnection.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    scroll_view.scrollBy(0,v.getHeight()+300);
                }
            }
        });
    }



    @Override
    protected void initData() {
        // Mode 1 loads the game categories, and every other mode except 3, including 2, loads the
        // app categories.
        if(3!=mType){
            if(1==mType){
                mDatas.addAll(Arrays.asList(getResources().getStringArray(R.array.game_feed_back_list)));
            }else{
                mDatas.addAll(Arrays.asList(getResources().getStringArray(R.array.app_feed_back_list)));
            }
            mFeedBackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.txt_mine_feedback:
                toMyFeedBack();
                break;
            case R.id.ll_connection_us: //qq在线客服
                addQQGroup();
                break;
            case R.id.submit_btn:
                // Each failed check shows a toast and breaks out of the switch. submitFeedback
                // runs only when the mode's required input (a selected category in modes 1 and 2,
                // a game name in mode 3) and the description are both filled.
                if(3!=mType){
                    if(TextUtils.isEmpty(mFeedBackAdapter.getSelectStr())){
                        MyToast.showToast(FeedBackActivity.this,"请选择您遇到的问题类型",0);
                        break;
                    }
                }else{
                    if(TextUtils.isEmpty(edt_input_not_have_game.getText())){
                        MyToast.showToast(FeedBackActivity.this,"请填写您未搜索到的游戏",0);
                        break;
                    }
                }
                if(TextUtils.isEmpty(edt_feed_desc.getText())){
                    MyToast.showToast(FeedBackActivity.this,"请填写遇到的问题详细信息",0);
                    break;
                }
                submitFeedback();
                break;
        }
    }


    private void toMyFeedBack() {
        Intent mIntent ;
        // The "isthedenglu" preference defaults to false, so a missing value leads to the login
        // screen.
        if(spUtil.getBoolean(FeedBackActivity.this,"isthedenglu",false)){
            mIntent = new Intent(FeedBackActivity.this, TabWithViewPagerActivity.class);
            mIntent.putExtra("type",7);
        }else{
            //如果登录 就进去我的反馈  若未登录就进入登录界面
            mIntent = new Intent(FeedBackActivity.this, loginAcitivty.class);
        }
        startActivity(mIntent);
    }

    /**添加QQ群*/
    private void addQQGroup() {

        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DhPbpOEcxVgEN03Bda-eygdA2EepqkEOG"));
        // If no installed app handles the mqqopensdkapi scheme, startActivity throws
        // ActivityNotFoundException; the catch turns that into a toast.
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FeedBackActivity.this.startActivity(intent);
        } catch (Exception e) {

            MyToast.showToast(FeedBackActivity.this,"您未安装qq或者qq版本不支持",0);
        }
    }


    /**上传要反馈的问题**/
    private void submitFeedback() {
        // The panel appears before the network check, and the check hides it again when the
        // network is unavailable.
        ll_loading.setVisibility(View.VISIBLE);
        if(!NetStateAndFailDialog.isNetworkAvailable(FeedBackActivity.this)){
            NetStateAndFailDialog.failDialog(FeedBackActivity.this);
            ll_loading.setVisibility(View.GONE);
            return;
        }
        // Stops when the adapter is gone or when neither a category nor a description is present.
        if(mFeedBackAdapter==null||(TextUtils.isEmpty(mFeedBackAdapter.getSelectStr())&&TextUtils.isEmpty(edt_feed_desc.getText()))){
            return;
        }
        // Attaches App.cookieStore to the shared xUtils client before sending, so the request uses
        // the app-wide cookies.
        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);

        String path = null;
        // For example, type 1 with id 42 gives "user/feedback/?s=addapp&id=42&title=" followed by
        // the escaped category. Type 3 sends the escaped name of the game the user did not find.
        switch (mType) {
            case 1://游戏的反馈
                path = GAME_FEEDBACK_URL+ "&id=" +mId+"&title="+EscapeUtils.myescape(mFeedBackAdapter.getSelectStr());
                break;
            case 2:// app 反馈
                path = APP_FEEDBACK_URL+"&title="+EscapeUtils.myescape(mFeedBackAdapter.getSelectStr());
                break;
            case 3://没有找到游戏的反馈
                path = GAME_NOT_HAVE_FEEDBACK_URL+"&title="+EscapeUtils.myescape(edt_input_not_have_game.getText().toString());
                break;
        }

        // The request URL is the base host plus the mode path, then "&content=" with the escaped
        // description and "&contact=" with the raw contact. For example, contact 123 ends the URL
        // with "&contact=123".
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                "http://btj.feedback-site.example/" + path+"&content="+EscapeUtils.myescape(edt_feed_desc.getText().toString())+"&contact="+edt_feed_comnnection.getText(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //加载完毕
                ll_loading.setVisibility(View.GONE);
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    formatDatas(result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shows the shared network error hint and leaves the form open with its input
                // intact.
                NetStateAndFailDialog.netErrorHint(FeedBackActivity.this);
                ll_loading.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 解析上传之后返回的数据
     *
     * @param result
     */

    private void formatDatas(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Reads status and info from the JSON reply with the shared Gson instance.
            yanzhengmaBean mUpload= JsonUtils.getGson().fromJson(result,yanzhengmaBean.class);
            MyToast.showToast(FeedBackActivity.this,mUpload.info,0);
            // status arrives as a string: 200 closes the form; any other number keeps it open
            // after the server's message is shown; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if(200==Integer.parseInt(mUpload.status)){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops view and adapter references after the base teardown, then closes the analytics
        // event opened in initView.
        super.onDestroy();
        grid_feed_txt =null;
        edt_feed_comnnection =null;
        edt_feed_desc =null;
        btn_submit = null;
        mFeedBackAdapter = null;
        ZhugeSDK.getInstance().endTrack("用户反馈界面", CommonUtil.getZhuGeJson());
    }
}
