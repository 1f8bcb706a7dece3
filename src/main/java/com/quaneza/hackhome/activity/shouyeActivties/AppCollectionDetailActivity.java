/*
 * Shows one game collection: a collapsing header with author, title, counts and background, a
 * two-page pager for the collection's apps and its comments, and a bottom comment panel with emoji
 * and @-mention input. Server calls go through the shared xUtils client, most after the app's
 * cookie store is configured on it. Most replies are routed through formateDatas with a small
 * integer code that picks how the JSON is parsed and which header views change. Pages connect
 * through two registered callbacks: the app list is pushed to CallbackList and comment reloads go
 * to EvaluateSuccess. Owners can also edit the description and replace the background by picking,
 * cropping, compressing and uploading an image.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.activity.faxian_shuoshuoActivity;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.activity.wodeActivities.myinfos_fangke_guanzhuActivity;
import com.quaneza.hackhome.adapter.GiftPagerAdapter;
import com.quaneza.hackhome.bean.AppCollectionDetailBean;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.fragment.CollectionDetailFragment;
import com.quaneza.hackhome.fragment.CollectionEvaluateFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles clicks for every view registered in initListener, the resize callback from the comment
 * container, and the emoji panel's click and delete events.
 */
public class AppCollectionDetailActivity extends BasicActivity implements View.OnClickListener, CustomNoTouchLinearLayout.OnResizeListener, FaceFragment.OnEmojiClickListener {

    private ImageView img_collection_bg; //游戏集背景
    private ImageView img_user_icon; //游戏集作者图标

    private TextView txt_collection_title; //游戏集标题
    private TextView txt_author_name; //游戏集作者名称
    private TextView txt_create_time; //游戏集创建时间
    private TextView txt_evaluate_num; //游戏集评论数目
    private ImageView img_support; //游戏集点赞图标
    private TextView txt_support_num; //游戏集点赞数目
    private ImageView img_favorite;//游戏集收藏图标
    private TextView txt_favorite_num; //游戏集收藏数目

    private LinearLayout ll_loading; //游戏集加载视图
    private ProgressWheel pg_wheel; //游戏集加载进度条

    private Toolbar tool_bar; //游戏集toolBar
    private CollapsingToolbarLayout collaps_tool_bar; //游戏集折叠工具条
    private XTabLayout xTab; //游戏集和评论选项卡栏
    private ViewPager view_pager; //游戏集和评论展示页
    private EditText edt_evaluate_content; //评论内容

    private ImageView img_exchange_emoji_keyboard;//切换表情
    private FrameLayout fl_emoji_contain; //表情布局

    private InputMethodManager imm; //键盘管理

    private CustomNoTouchLinearLayout ll_evaluate_notouch_linear; //评论容器

    /**
     * Relative request paths appended to the fixed API host. Most end in an id parameter, so the
     * id is concatenated directly; for example, the detail path plus mYyjId 42 ends in "yyjid=42".
     */
    private String app_collection_detail_url = "ajax_yyj.asp?action=13&yyjid=";
    private String evaluate_collection_url = "ajax_comment/?s=save&id=";
    private String favorite_app_collection_url = "user/ajax/?s=addyyjlike&id=";
    private String cancel_app_collection_url = "user/ajax/?s=delyyjlike&id=";
    private String is_favorite_app_collection_url = "user/ajax/?s=isyyjlike&id=";
    private String support_collection_url = "user/ajax/?s=digyyj&id=";
    private String modify_app_desc_url = "ajax_user_yyj.asp?action=6&itemid=";
    private String modify_appcollection_desc_url = "ajax_user_yyj.asp?action=1&yyjid=";
    private String modify_appcollection_bg_url = "ajax_user_yyj.asp?action=14";

    private FloatingActionButton fbtn_evaluate; //评论按钮

    /**
     * Read from the "typeCode" extra and 0 when absent. A nonzero value reveals the description
     * edit control, and the values 1 or 2 stop the user favoriting this collection.
     */
    private int mTypeCode;
    /**
     * Collection id from the "yyjId" extra; it is appended to every collection request and is
     * passed to both pages.
     */
    private int mYyjId;
    private String mCollectionDesc;
    /**
     * Number of apps reported by the detail response; shareCollection reads it to decide whether
     * sharing is allowed.
     */
    private int mContainAppSum;
    private String mShareLink;
    private BadgeView badgeView; //下载管理上角标
    private ImageView img_down_manager; //下载管理图标
    /**
     * Scratch values for setBadgeViewCount: all tracked downloads and the finished ones.
     */
    private int count;
    private int finishcount;

    /**
     * 获取数据回调接口
     */
    public interface CallbackList {
        /**
         * Receives one page of app items and the author id each time a detail response carries an
         * app list with status 200.
         */
        void successGetDatas(List<AppInfo> datas, int userId);
    }

    /**
     * 评论成功回调
     */
    public interface EvaluateSuccess {
        /**
         * Invoked after a comment is accepted, so the comment page can reload its list.
         */
        void successRefreshEvaluate();
    }

    /**
     * Reply target for the next comment. mEvaluateType 0 is a top-level comment, 1 a reply to a
     * comment and 2 a reply to a reply; commitToInternet picks the request shape from it.
     */
    private int mEvaluateType;//评论类型
    private int mEvaluateId;//评论id
    private int mEvaluateBeUserId; //被评论用户id
    private int mEvaluateBeReplayId; //如果是回复或者回复的回复则是显示楼号


    /**
     * formateList calls this directly, so it has to be registered through initInterface before the
     * first detail response arrives.
     */
    private CallbackList callbackList; //回调

    /**
     * Every app received so far. A refresh clears it before the next page is appended, and
     * onDestroy empties it.
     */
    private List<AppInfo> mDatas = new ArrayList<>();

    private String mCollectionTitle = "游戏集";
    private String mCreateTime;
    /**
     * While true, formateList skips the header and only handles the list; a successful list resets
     * it to false.
     */
    private boolean isLoadMore = false; //是否加载更多
    private boolean isNeedClearData = false;

    /**
     * Author id from the detail response; it is compared with the locally stored userId to decide
     * whether the viewer owns the collection.
     */
    private int mUserId = 0;

    /**
     * Called on a successful comment without a check, so it must be registered through
     * initEvaluate before a comment is submitted.
     */
    private EvaluateSuccess evaluateSuccess; //评论成功

    /**
     * Raised by setRefreshMark and consumed once in onResume, which reloads the detail.
     */
    private boolean mIsNeedRefreshData = false; //记录是否需要重新刷新数据

    /**
     * Mirrors the server state. It is set by the status check (code 5) and by the toggle replies
     * (codes 3 and 4), and it decides which URL favoriteAppCollection calls.
     */
    private boolean isFavoriteAppCollection = false;

    /**
     * Author avatar URL, reused as the share image for Weibo, QQ and QZone.
     */
    private String mShareIco;//分享图标
    private TextView txt_app_collection_desc;

    /**
     * Dialog for editing the description. Its edit box stays referenced after the dialog closes,
     * because the code-8 reply copies its text into the header.
     */
    private AlertDialog dialog_modify_desc; //修改界面
    private EditText edt_modify_content;

    private TextView txt_add_points;

    /**
     * Request codes for startActivityForResult: first the gallery pick, then the crop, both
     * matched in onActivityResult.
     */
    public static final int REQUEST_PICTURE_CHOOSE = 1;
    /** 请求截取图片 */
    public static final int CROP_PICTURE_AT_SIZE = 2;

    /**
     * The last file handed to zipImage. It is deleted when a newer file replaces it.
     */
    private File picfile;
    // 裁剪结果写入的文件, 相册里的原图保持不变
    private File mCropFile;

    /**************************分享游戏集到说说字段*****************************************************/

    private int fenx_yxj_id = 0;
    /**
     * Collection id, app count and icons kept for shareCollectionToShuoShuo. They are only
     * overwritten with nonzero or nonempty values, so that share stays inert until the detail
     * response supplies all three.
     */
    private int fenx_yxj_size = 0;
    private String fenx_yxj_icons = "";
    private String share_collection_to_shuoshuo = "user/ajax/?s=addss&unpic=1";

    /**
     * Fallback link used in share content whenever the collection has no share link of its own.
     */
    public static final String WX = "http://m.gamesite.example";//手机站

    /******************以下是关于@评论字段**********************/
    private int mAtOld;
    /**
     * Number of '@' characters in the comment text before and after the latest edit. A rise means
     * a new '@' was typed or inserted.
     */
    private int mAtNow;
    /**
     * Set when the mention picker opens, so the next onResume reads the picked name from shared
     * preferences.
     */
    private boolean mIsAddAtName = false;
    private List<String> mAtNames = new ArrayList<>();
    private HashMap<String, String> mAtUserIds = new HashMap<>();

    @Override
    protected int getLayoutId() {
        // A missing intent or missing extras leave both the type code and the collection id at 0.
        Intent intent = getIntent();
        if (intent != null) {
            mTypeCode = intent.getIntExtra("typeCode", 0);
            mYyjId = intent.getIntExtra("yyjId", 0);
        }
        return R.layout.activity_app_collection_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh path: the clear flag makes the next list replace mDatas instead of appending to
        // it, and the loading view stays up until the response hides it.
        if(mIsNeedRefreshData) {
            mIsNeedRefreshData = false;
            isNeedClearData = true;
            loadData();
            ll_loading.setVisibility(View.VISIBLE);

        }
        // Recomputed on every resume so the badge reflects downloads that changed while another
        // screen was shown.
        CommonUtil.keepdownload();
        setBadgeViewCount();
        // The picker stores the chosen nickname and id in preferences. The name is appended after
        // the existing text, which already ends with the '@' that opened the picker, so "nice @"
        // plus "abc" becomes "nice @abc ". The '@' count is unchanged, so the watcher does not
        // reopen the picker, as long as the name itself adds no '@'.
        if(mIsAddAtName){
            mIsAddAtName = false;
            if(!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))){
                if(edt_evaluate_content != null){
                    String atetext = edt_evaluate_content.getText().toString() + spUtil.getString(App.context, "ate_nickname", "")+" ";
                    edt_evaluate_content.setText(atetext);
                    edt_evaluate_content.setSelection(edt_evaluate_content.getText().toString().length());
                    // A name picked twice is recorded once, keeping the id from its first pick.
                    if(!mAtNames.contains(spUtil.getString(App.context, "ate_nickname", ""))){
                        mAtNames.add(spUtil.getString(App.context, "ate_nickname", ""));
                        mAtUserIds.put(spUtil.getString(App.context, "ate_nickname", ""),spUtil.getString(App.context, "ate_ateuserID", ""));
                    }
                    edt_evaluate_content.requestFocus();
                    onFocusChange(true);
                }
                // The keys are blanked so a later resume does not insert the same name again.
                spUtil.putString(this,"ate_nickname","");
                spUtil.putString(this,"ate_ateuserID","");

            }
        }
    }

    @Override
    protected void initView() {
        ZhugeSDK.getInstance().startTrack("游戏集详情界面");
        // On API 21 and later the window goes fullscreen; older versions instead tint the status
        // bar with the night or skin color.
        if(Build.VERSION.SDK_INT >= 21){
            fullOrNotScreen(true);
        }else {
            if(SkinManager.isNightMode()){
                StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            }else{
                StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            }
        }
        img_collection_bg = (ImageView) findViewById(R.id.collection_back_ground);
        img_user_icon = (ImageView) findViewById(R.id.collection_user_icon);
        txt_author_name = (TextView) findViewById(R.id.collection_create_author_txt);
        txt_add_points = (TextView)findViewById(R.id.collection_add_points);

        txt_create_time = (TextView) findViewById(R.id.collection_create_time_txt);
        txt_evaluate_num = (TextView) findViewById(R.id.collection_evaluate_num_txt);
        img_support = (ImageView) findViewById(R.id.collection_support_img);
        txt_support_num = (TextView) findViewById(R.id.collection_support_num_txt);
        img_favorite = (ImageView) findViewById(R.id.collection_favorite_img);
        txt_favorite_num = (TextView) findViewById(R.id.collection_favorite_num_txt);
        txt_collection_title = (TextView) findViewById(R.id.collection_title_txt);
        ll_loading = (LinearLayout) findViewById(R.id.ll_the_loading);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        img_down_manager = (ImageView) findViewById(R.id.game_down_manager_img);
        // Badge pinned to the bottom-right of the download-manager icon; its number comes from
        // setBadgeViewCount.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(img_down_manager);
        badgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);

        collaps_tool_bar = (CollapsingToolbarLayout) findViewById(R.id.coollapsing_tool_bar);
        xTab = (XTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        setSupportActionBar(tool_bar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fbtn_evaluate = (FloatingActionButton) findViewById(R.id.evaluate_collection_fbtn);
        ll_evaluate_notouch_linear = (CustomNoTouchLinearLayout) findViewById(R.id.ll_evaluate_mode);
        // The comment panel starts hidden; showEvaluateMode or initEvaluateMode reveals it.
        ll_evaluate_notouch_linear.setVisibility(View.GONE);
        edt_evaluate_content = (EditText) findViewById(R.id.edt_input_words);
        img_exchange_emoji_keyboard = (ImageView) findViewById(R.id.iv_exchange_keyboard_emoji);
        fl_emoji_contain = (FrameLayout)findViewById(R.id.fl_container);
        // The emoji picker lives in fl_container. This activity implements its
        // OnEmojiClickListener and receives onEmojiClick and onEmojiDelete.
        FaceFragment faceFragment = new FaceFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, faceFragment).commit();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        txt_app_collection_desc = (TextView) findViewById(R.id.title);

        // A nonzero type code reveals the edit-description control; clicking it opens
        // modifyDescDialog for the collection.
        if(mTypeCode != 0) { //是自己的话
            findViewById(R.id.modify_title).setVisibility(View.VISIBLE);
        }
        initSkin();
    }

    /**
     * Night mode uses the night palette everywhere. Otherwise the skin color is used, except that
     * the progress wheel falls back to its default color resource unless the skin was changed.
     */
    private void initSkin() {
        if(SkinManager.isNightMode()){
            xTab.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            xTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getNightActionBarColor());
            collaps_tool_bar.setContentScrimColor(SkinManager.getNightActionBarColor());
            fbtn_evaluate.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getNightActionBarColor()));
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else{
            if(SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            }else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            collaps_tool_bar.setContentScrimColor(SkinManager.getSkinColor());
            xTab.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            xTab.setTabTextColors(Color.parseColor("#666666"), SkinManager.getSkinColor());
            fbtn_evaluate.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
        }
    }

    /** 全屏或取消全屏显示 */
    private void fullOrNotScreen(boolean isFull) {
        Window window = getWindow();
        // Called with true from initView on API 21 and later, and with false from showEvaluateMode
        // when the comment panel opens.
        if(isFull) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void initListener() {
        img_collection_bg.setOnClickListener(this);
        ll_evaluate_notouch_linear.setOnResizeListener(this);
        img_user_icon.setOnClickListener(this);
        img_exchange_emoji_keyboard.setOnClickListener(this);
        findViewById(R.id.modify_title).setOnClickListener(this);

        findViewById(R.id.collection_evaluate_show_ll).setOnClickListener(this);
        findViewById(R.id.collection_support_ll).setOnClickListener(this);
        findViewById(R.id.collection_favorite_ll).setOnClickListener(this);
        findViewById(R.id.collection_share_ll).setOnClickListener(this);
        findViewById(R.id.iv_at_user).setOnClickListener(this);
        fbtn_evaluate.setOnClickListener(this);
        edt_evaluate_content.setOnClickListener(this);
        img_down_manager.setOnClickListener(this);
        findViewById(R.id.txt_comment_cancel).setOnClickListener(this);
        findViewById(R.id.txt_comment_submit).setOnClickListener(this);
        // Gaining focus hides the emoji panel, so it and the soft keyboard do not show together.
        edt_evaluate_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    fl_emoji_contain.setVisibility(View.GONE);
                }else{
                    edt_evaluate_content.clearFocus();
                }
            }
        });
        txt_app_collection_desc.setOnClickListener(this);

        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Page 0 hides the floating comment button; page 1, the comment page, shows it with the
        // pen icon.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    fbtn_evaluate.setVisibility(View.GONE);
                }else{
                    fbtn_evaluate.setImageResource(R.drawable.white_pen_ico);
                    fbtn_evaluate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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

                // The '@' count is taken after every edit and compared with the previous count.
                // For example, "hi" becoming "hi@" moves 0 to 1, so the mention picker opens;
                // deleting an '@' only lowers the count.
                mAtNow = CommonUtil.countStr(s.toString(),"@");
                if(mAtNow>mAtOld){
                    mIsAddAtName = true;
                    Intent intent = new Intent(AppCollectionDetailActivity.this, ateSelectActivty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                mAtOld = mAtNow;

            }
        });
    }
    public void setBadgeViewCount() {
        // Pending downloads equal tracked entries minus finished ones, floored at zero. For
        // example, 5 tracked and 2 finished show 3, while 1 tracked and 3 finished show 0.
        count = DownloadManager.getInstance().downloadInfoMap.size();
        finishcount = DownloadManager.getInstance().finishApps.size();
        if(count - finishcount < 0){
            badgeView.setBadgeCount(0);
        }else {
            badgeView.setBadgeCount(count - finishcount);
        }

    }



    /** 设置需要重新加载数据 */
    public void setRefreshMark() {
        mIsNeedRefreshData = true;
    }

    /**
     * Type 1 edits the review of item id; any other type edits this collection's description.
     * position is forwarded unchanged to the reply handler.
     */
    private void modifyDescDialog(final int type, final int id, final int position) { //1代表游戏点评 其他代表游戏集
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_desc, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(view);
        dialog_modify_desc = builder.show();
        // Touching outside does not close the dialog, but the back key does, because the builder
        // was made cancelable.
        dialog_modify_desc.setCanceledOnTouchOutside(false);
        dialog_modify_desc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        TextView txt_modify_title = (TextView) view.findViewById(R.id.modify_title_txt);
         edt_modify_content = (EditText)view.findViewById(R.id.modify_content_edt);

        if(1 == type) {
            txt_modify_title.setText("点评游戏");
        }else {
            txt_modify_title.setText("点评游戏集");
            // Only the collection variant is prefilled: the stored HTML description is rendered to
            // text and the cursor is placed at its end.
            if(!TextUtils.isEmpty(mCollectionDesc)) {
                edt_modify_content.setText(Html.fromHtml(mCollectionDesc));
                edt_modify_content.setSelection(edt_modify_content.getText().length());
            }
        }
        view.findViewById(R.id.modify_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a hint; otherwise the dialog is dismissed
                // before the request is sent.
                if(edt_modify_content != null) {
                    if(TextUtils.isEmpty(edt_modify_content.getText())) {
                        MyToast.showToast(AppCollectionDetailActivity.this, "请输入修改的内容", Toast.LENGTH_SHORT);
                    }else {
                        dialog_modify_desc.dismiss();
                        modifyDescToNet(type, id, position, edt_modify_content.getText().toString());
                    }
                }
            }
        });

        view.findViewById(R.id.modify_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(edt_modify_content.getWindowToken(), 0);
                dialog_modify_desc.dismiss();
            }
        });
    }

    private void modifyDescToNet(final int type, int id, final int position , String desc) {
        // Without a cookie store, meaning not logged in, nothing is sent and nothing is shown.
        if(App.cookieStore != null) { //登录状态
            String path;
            // The escaped text goes into the query. Type 1 uses the given item id, while the
            // collection variant always uses mYyjId.
            if(1 == type) {
                 path = modify_app_desc_url + id + "&see=" + EscapeUtils.myescape(desc);
            }else {
                 path = modify_appcollection_desc_url + mYyjId + "&description=" + EscapeUtils.myescape(desc);
            }
            NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/" + path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if(!TextUtils.isEmpty(result)) {
                        // Reply code 7 is for the item review and 8 for the collection. Only code
                        // 8 has a branch that updates the header; code 7 just gets the generic
                        // info toast.
                        if(1 == type) {
                            formateDatas(result, 7, position);
                        }else{
                            formateDatas(result, 8, position);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(AppCollectionDetailActivity.this);
                }
            });
        }
    }

    @Override
    protected void initData() {
        ShareSDK.initSDK(this);
        // The page order is fixed: index 1 is the comment page, which the page listener and the
        // comment-count click rely on.
        List<Fragment> fragmentDatas = new ArrayList<>(2);
        fragmentDatas.add(CollectionDetailFragment.newInstance(mTypeCode, mYyjId));
        fragmentDatas.add(CollectionEvaluateFragment.newInstance(mYyjId));
        view_pager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(),fragmentDatas,getResources().getStringArray(R.array.collection_detail_tab)));
        xTab.setupWithViewPager(view_pager);

        // The favorite status is fetched alongside the detail. Offline, a failure dialog is shown
        // and the loading view is hidden.
        if(NetStateAndFailDialog.isNetworkAvailable(this)) {
            loadData();
            favoriteOrSupportCollection(1);//是否收藏
        }else {
            NetStateAndFailDialog.failDialog(this);
            ll_loading.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        if(NetStateAndFailDialog.isNetworkAvailable(AppCollectionDetailActivity.this)) {
            NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
            // On success the loader is hidden and the download icon revealed. An empty body leaves
            // the header as it was.
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,"http://api.gamesite.example/" + app_collection_detail_url + mYyjId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ll_loading.setVisibility(View.GONE);
                    img_down_manager.setVisibility(View.VISIBLE);
                    String result = responseInfo.result;
                    if(!TextUtils.isEmpty(result)) {
                        formateDatas(result, 1, 0);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ll_loading.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(AppCollectionDetailActivity.this);
                }
            });
        }else {
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(AppCollectionDetailActivity.this);
        }
    }

    /**
     * Code 1 is the detail and list. Every other code is a short reply: 2 comment, 3 unfavorite, 4
     * favorite, 5 favorite status, 6 support, 7 review edit, 8 description edit, 9 share to
     * shuoshuo.
     */
    private void formateDatas(String result, int type, int position) {
        if(!TextUtils.isEmpty(result)) {
            switch (type) {
                case 1:
                    formateList(result);
                    break;
                default:
                    formateEvaluate(result, type, position);
                    break;
            }
        }
    }

    private void formateList(String result) {
        AppCollectionDetailBean appCollectionDetailBean = JsonUtils.getGson().fromJson(result, AppCollectionDetailBean.class);

        // Only status 200 is processed. The header is filled only on a fresh load, not while
        // loading more.
        if(appCollectionDetailBean != null && 200 == appCollectionDetailBean.getStatus()) {
            if (!isLoadMore) {
                // Placeholder nickname, kept when the user info or its nickname is missing.
                String nick = "乐游小宝贝";
                if (appCollectionDetailBean.getUserinfo() != null) {
                    AppCollectionDetailBean.UserinfoBean userinfo = appCollectionDetailBean.getUserinfo();
                    mUserId = userinfo.getId();
                    String userpic = userinfo.getUserpic();
                    if (!TextUtils.isEmpty(userpic)) {
                        ImageLoadUtils.load(App.context, userpic, img_user_icon);
                        // The avatar URL doubles as the share image.
                        mShareIco = userpic;
                    }
                    if (!TextUtils.isEmpty(userinfo.getUsernike())) {
                        nick = Html.fromHtml(userinfo.getUsernike()).toString();
                    }
                }
                if (appCollectionDetailBean.getYyjinfo() != null) {
                    AppCollectionDetailBean.YyjinfoBean yyjinfo = appCollectionDetailBean.getYyjinfo();
                    if (!TextUtils.isEmpty(yyjinfo.getName())) {
                        mCollectionTitle = yyjinfo.getName();
                    }
                    if (!TextUtils.isEmpty(yyjinfo.getBackgroundurl())) {
                        ImageLoadUtils.load(this, yyjinfo.getBackgroundurl(), img_collection_bg);
                    }

                    // Share fields keep their previous values when the response reports zero or
                    // empty.
                    if(0 != yyjinfo.getId()) {
                        fenx_yxj_id = yyjinfo.getId();
                    }

                    if(0 != yyjinfo.getSize()) {
                        fenx_yxj_size = yyjinfo.getSize();
                    }

                    if(!TextUtils.isEmpty(yyjinfo.getIcons())){
                        fenx_yxj_icons = yyjinfo.getIcons();
                    }

                    // The points label is made visible only for a nonzero award, shown as the
                    // number followed by the points label.
                    int awardPoints = yyjinfo.getJifen();
                    if(0 !=awardPoints){
                        txt_add_points.setVisibility(View.VISIBLE);
                        txt_add_points.setText(String.valueOf(awardPoints+"积分"));
                    }

                    // The title is rendered from HTML in both the header and the collapsing
                    // toolbar, while mCollectionTitle keeps the raw string used in share text and
                    // extras.
                    txt_collection_title.setText(Html.fromHtml(mCollectionTitle));
                    collaps_tool_bar.setTitle(Html.fromHtml(mCollectionTitle));
                    txt_support_num.setText(String.valueOf(yyjinfo.getSupportCount()));
                    mCreateTime = yyjinfo.getCdate();
                    if (!TextUtils.isEmpty(yyjinfo.getDescription())) {
                        mCollectionDesc =  yyjinfo.getDescription();
                        txt_app_collection_desc.setText(mCollectionDesc);
                        txt_app_collection_desc.setSelected(true);
                    }
                    // Unlike fenx_yxj_size, this is overwritten even when the size is 0, which
                    // then blocks sharing.
                    mContainAppSum = yyjinfo.getSize();
                    mShareLink = yyjinfo.getHtmlurl();
                    txt_author_name.setText(nick);
                    if (!TextUtils.isEmpty(yyjinfo.getCdate())) {
                        txt_create_time.setText(Mytime.formatTime(yyjinfo.getCdate()));
                    }
                    txt_evaluate_num.setText(String.valueOf(yyjinfo.getCommentCount()));
                    txt_favorite_num.setText(String.valueOf(yyjinfo.getFavoritesCount()));

                }
            }
            // The list is handled for load-more pages too. The callback receives the page first;
            // mDatas is then cleared if a refresh asked for it, and the page is appended.
            if (appCollectionDetailBean.getApplist() != null) {
                AppCollectionDetailBean.ApplistBean applist = appCollectionDetailBean.getApplist();
                //这里是数据获取完成状态为200执行相应的操作
                if (applist != null && 200 == applist.getStatus()) {
                    callbackList.successGetDatas(applist.getItems(),mUserId);

                    if(isLoadMore) {
                        isLoadMore = false;
                    }

                    if(mDatas != null && isNeedClearData) {
                        mDatas.clear();
                        isNeedClearData = false;
                    }
                    mDatas.addAll(applist.getItems());
                }
            }
        }
    }

    private void formateEvaluate(String result, int type, int position) {
        yanzhengmaBean yanzhengmaBean = null;
        CommitBean commitBean=null;
        String message;
        // Code 2 replies are parsed as CommitBean (msg, exp, fen); all others as yanzhengmaBean
        // (status, info).
        if(2 == type){
            commitBean = JsonUtils.getGson().fromJson(result, CommitBean.class);
            message =commitBean.getMsg();

        }else {
            yanzhengmaBean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
            message = yanzhengmaBean.info;
        }
        // Generic toast of the reply message. Code 5 stays silent, code 2 composes its own text,
        // and code 6 shows the info in its own branch.
        if(!TextUtils.isEmpty(message) && 5 != type && 2 != type && 6 != type) {
            MyToast.showToast(this, Html.fromHtml(message).toString(), Toast.LENGTH_SHORT);

        }
        switch (type) {
            case 2://评论
                // The comment panel closes and the input clears whatever the outcome; counters
                // change only on the success message.
                onFocusChange(false);
                edt_evaluate_content.setText(null);
                if(ll_evaluate_notouch_linear != null) {
                    ll_evaluate_notouch_linear.setVisibility(View.GONE);
                }
                if("提交成功".equals(message)){
                    if(commitBean != null){
                        //exp,fen
                        String addExpAndFen ="提交成功";
                        String exp = commitBean.getExp();
                        if(!TextUtils.isEmpty(exp)&&!TextUtils.equals("0",exp)){
                            addExpAndFen+="+"+exp+"经验 ";
                        }
                        String fen = commitBean.getFen();
                        if(!TextUtils.isEmpty(fen)&&!TextUtils.equals("0",fen)){
                            addExpAndFen+="+"+fen+"积分";
                        }
                        MyToast.showToast(AppCollectionDetailActivity.this,addExpAndFen,Toast.LENGTH_SHORT);
                    }
                    // The counter is bumped locally instead of reloading, with an empty label
                    // treated as 0, so "" becomes 1 and "7" becomes 8.
                    if (TextUtils.isEmpty(txt_evaluate_num.getText().toString())) {
                        txt_evaluate_num.setText(String.valueOf(1));
                    } else {
                        txt_evaluate_num.setText(String.valueOf(Integer.parseInt(txt_evaluate_num.getText().toString()) + 1));//评论增加后评论量增加
                    }
                    fbtn_evaluate.setVisibility(View.VISIBLE);
                    evaluateSuccess.successRefreshEvaluate();
                }
                break;
            case 3:
                // Unfavorite confirmed: white star, count down by one (10 becomes 9) and white
                // text. Case 4 is the mirror image, with a yellow star and the count up by one.
                if("200".equals(yanzhengmaBean.status)) {
                    img_favorite.setImageResource(R.drawable.white_star_ico);
                    txt_favorite_num.setText(String.valueOf(Integer.parseInt(txt_favorite_num.getText().toString()) - 1));
                    txt_favorite_num.setTextColor(getResources().getColor(R.color.white_color));
                    isFavoriteAppCollection = false;
                }
                break;
            case 4:
                if("200".equals(yanzhengmaBean.status)) {
                    img_favorite.setImageResource(R.drawable.yellow_star_ico);
                    txt_favorite_num.setText(String.valueOf(Integer.parseInt(txt_favorite_num.getText().toString()) + 1));
                    txt_favorite_num.setTextColor(getResources().getColor(R.color.yellow_color));
                    isFavoriteAppCollection = true;
                }
                break;
            case 5:
                // The status reply answers in info: the literal "True" means favorited, and any
                // other value resets the star and the flag to not favorited.
                if("True".equals(yanzhengmaBean.info)) {
                    img_favorite.setImageResource(R.drawable.yellow_star_ico);
                    isFavoriteAppCollection = true;
                }else {
                    img_favorite.setImageResource(R.drawable.white_star_ico);
                    isFavoriteAppCollection = false;
                }
                break;
            case 6:
                // Support confirmed: yellow icon and count up by one. The info toast below is
                // shown whether or not the status is 200.
                if("200".equals(yanzhengmaBean.status)){
                    img_support.setImageResource(R.drawable.support_yellow_ico);
                    txt_support_num.setText(String.valueOf(Integer.parseInt(txt_support_num.getText().toString()) + 1));
                    txt_support_num.setTextColor(getResources().getColor(R.color.yellow_color));
                }
                MyToast.showToast(this,Html.fromHtml(yanzhengmaBean.info).toString(),Toast.LENGTH_SHORT);
                break;
            case 8:
                // Spaces are removed before comparing with the success text. On a match, the
                // dialog's text becomes the shown and stored description, and the dialog reference
                // is dropped.
                if("修改成功！".equals(yanzhengmaBean.info.replaceAll(" ",""))){
                    Editable text = edt_modify_content.getText();
                    txt_app_collection_desc.setText(text);
                    txt_app_collection_desc.setSelected(true);
                    mCollectionDesc = text.toString();
                    edt_evaluate_content.setText(null);
                    dialog_modify_desc = null;
                }
                break;
            case 9:
                if("200".equals(yanzhengmaBean.status)){
                    MyToast.showToast(this, "分享至说说成功", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title:
                // Opens the collection's favorites screen, passing id, author, raw title, creation
                // time and description.
                Intent intent = new Intent(this, AppCollectionFavoriteActivity.class);
                intent.putExtra("id", mYyjId);
                intent.putExtra("userid", mUserId);
                intent.putExtra("title", mCollectionTitle);
                intent.putExtra("time", mCreateTime);
                intent.putExtra("description", mCollectionDesc);
                startActivity(intent);
                break;
            case R.id.collection_back_ground:
                // Only the owner may change the background: the stored userId must equal the
                // author id, and a cookie store must exist before the gallery picker opens.
                String localId = spUtil.getString(this, "userId", null);
                if(!TextUtils.isEmpty(localId) && mUserId == Integer.parseInt(localId)) {
                    if(App.cookieStore == null) {
                        MyToast.showToast(this, "登录才能修改背景图片哟", Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent photo_intent = new Intent(Intent.ACTION_PICK, null);
                    photo_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photo_intent, REQUEST_PICTURE_CHOOSE);
                }
                break;
            case R.id.game_down_manager_img:
                Intent intentDownManager = new Intent(this,DownLoadListActivity.class);
                startActivity(intentDownManager);
                break;
            case R.id.collection_user_icon:
                // The profile opens as userType 0 when a logged-in viewer taps their own avatar,
                // and as 1 in every other case.
                Intent myintent = new Intent(this, myinfosActvity.class);
                myintent.putExtra("userId", mUserId);
                String userLocalId = spUtil.getString(this, "userId", null);
                if(spUtil.getBoolean(this,"isthedenglu",false) && !TextUtils.isEmpty(userLocalId)) {
                    if(mUserId == Integer.parseInt(userLocalId)) {
                        myintent.putExtra("userType", 0);
                    }else {
                        myintent.putExtra("userType", 1);
                    }
                }else {
                    myintent.putExtra("userType", 1);
                }
                startActivity(myintent);

                break;
            case R.id.collection_evaluate_show_ll:
                // Jumps to the comment page.
                view_pager.setCurrentItem(1);
                break;
            case R.id.collection_support_ll:
                supportCollection();
                break;
            case R.id.collection_favorite_ll:
                favoriteCollection();
                break;
            case R.id.collection_share_ll:
                shareCollection();
                break;
            case R.id.modify_title:
                modifyDescDialog(2, mYyjId, 0);
                break;
            case R.id.evaluate_collection_fbtn:
                // The pen button always starts a top-level comment, overriding any reply target
                // left by initEvaluateMode.
                mEvaluateType = 0;
                showEvaluateMode();
                break;
            case R.id.txt_comment_cancel:
                onFocusChange(false);
                ll_evaluate_notouch_linear.setVisibility(View.GONE);
                fbtn_evaluate.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_exchange_keyboard_emoji: //是否显示emoji
                // Toggle: when the emoji panel is hidden, the keyboard is dropped and the panel
                // shown; otherwise the panel hides and the keyboard returns to the input.
                if(View.GONE == fl_emoji_contain.getVisibility()) {
                    onFocusChange(false);
                    fl_emoji_contain.setVisibility(View.VISIBLE);
                    img_exchange_emoji_keyboard.setImageResource(R.mipmap.ss_dianjiface);
                }else{
                    fl_emoji_contain.setVisibility(View.GONE);
                    img_exchange_emoji_keyboard.setImageResource(R.mipmap.smile_face);
                    edt_evaluate_content.requestFocus();
                    onFocusChange(true);
                }
                break;
            case R.id.iv_at_user:
                Editable text = edt_evaluate_content.getText();
                // Appending '@' raises the watcher's count, which opens the mention picker.
                edt_evaluate_content.setText(String.valueOf(text+"@"));
                edt_evaluate_content.setSelection(String.valueOf(text+"@").length());
                break;
            case R.id.txt_comment_submit:
                commitEvaluate();
                break;
            case R.id.edt_input_words:
                fl_emoji_contain.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    private void supportCollection() {
        String userId = spUtil.getString(this, "userId", null);
        // Without a stored userId a login hint is shown. The owner sees the type-6 list of this
        // collection, and anyone else sends a support request (type 2).
        if(TextUtils.isEmpty(userId)) {
            MyToast.showToast(this, "登录才能点赞哟！", Toast.LENGTH_SHORT);
        }else if(mUserId == Integer.parseInt(userId)){
            Intent intent = new Intent(this, myinfos_fangke_guanzhuActivity.class);
            intent.putExtra("fangke_type",6);
            intent.putExtra("fangke_id",mYyjId);
            startActivity(intent);
        }else {
            favoriteOrSupportCollection(2);
        }
    }

    /**
     * 提交评论
     */
    private void commitEvaluate() {
        commitToInternet();
    }
    /**
     * 显示评论模式
     */
    private void showEvaluateMode() {
        // Leaves fullscreen, focuses the input with the keyboard, and swaps the floating button
        // for the comment panel.
        fullOrNotScreen(false);
        onFocusChange(true);
        fbtn_evaluate.setVisibility(View.GONE);
        ll_evaluate_notouch_linear.setVisibility(View.VISIBLE);
    }

    /**
     * 收藏游戏集
     */
    private void favoriteCollection() {
        // Type codes 1 and 2 may not favorite; every other code toggles the favorite.
        if(1 == mTypeCode || 2 == mTypeCode) {
            MyToast.showToast(this, "不能收藏自己的原创作品", Toast.LENGTH_SHORT);
        }
        else {
            favoriteAppCollection();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean z = false;
        // On a touch-down, if the focused view is an EditText and the touch lands outside its
        // enlarged box, the comment panel closes and the event is not dispatched (false is
        // returned). Otherwise the touch-down is dispatched normally.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            View v=getCurrentFocus();
            if(isShouldHideInput(v, ev)){
                onFocusChange(false);
                ll_evaluate_notouch_linear.setVisibility(View.GONE);
                fbtn_evaluate.setVisibility(View.VISIBLE);
            }else{
                z =super.dispatchTouchEvent(ev);
            }
        }else{
            try {
                // Events after the touch-down go straight to the window. An
                // IndexOutOfBoundsException from it is printed, then onTouchEvent decides the
                // result.
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
            z =onTouchEvent(ev);
        }
        return  z;
    }

    public  boolean isShouldHideInput(View v, MotionEvent event) {
        boolean z = false;
        // Returns false unless the focused view is an EditText. The box reaches 50 px left, 80 px
        // up, 70 px past the right edge and 520 px below. For a 400×80 input at (100, 1000), the
        // box is x 50–570 and y 920–1600; a touch at (300, 1200) keeps the panel.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0]-50;
            int top = leftTop[1]-80;
            int bottom = top + v.getHeight()+600;
            int right = left + v.getWidth()+120;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                z =false;
            } else {
                z =true;
            }
        }

        return z;
    }

    private void onFocusChange(boolean hasFocus){
        final boolean isFocus = hasFocus;
        // true focuses the input and toggles the soft keyboard; false clears focus and hides the
        // keyboard from the input's window.
        if(isFocus){
            if(edt_evaluate_content != null){
                edt_evaluate_content.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }else{
            if (edt_evaluate_content != null) {
                edt_evaluate_content.clearFocus();
                imm.hideSoftInputFromWindow(edt_evaluate_content.getWindowToken(), 0);
            }
        }
    }

    private void commitToInternet() {
        Editable text = edt_evaluate_content.getText();
        if (TextUtils.isEmpty(text)) {
            MyToast.showToast(this, "您输入的内容为空...", Toast.LENGTH_SHORT);
        }else if (6 > text.toString().length()) {
            MyToast.showToast(this, "亲，再多说些什么吧！", Toast.LENGTH_SHORT);
        }else {
            String content = text.toString();
            if(!TextUtils.isEmpty(content)){
                // Sending needs both a cookie store and the logged-in preference; otherwise the
                // login screen opens. "theName" supplies the sender's name, with a fallback when
                // unset.
                if(App.cookieStore != null && spUtil.getBoolean(this,"isthedenglu",false)){ //说明登录成功
                    String userName = spUtil.getString(this, "theName", "乐游小鲜肉");
                    if(NetStateAndFailDialog.isNetworkAvailable(this)){
                        String path = null;
                        StringBuilder atNameSB = new StringBuilder();
                        StringBuilder atIdStSB = new StringBuilder();

                        String atNameStrs ="" ;
                        String atIdStrs ="";
                        // Only picked names still written as "@name" are sent. The names are
                        // escaped and comma-joined, with their ids in the same order; picks of a
                        // and b with only "@b" left send b and b's id.
                        if(mAtNames.size()>0){
                            for(String atename : mAtNames){
                                if(content.contains("@"+atename)){
                            atNameSB.append(EscapeUtils.myescape(atename)+",");
                            atIdStSB.append(mAtUserIds.get(atename)+",");
                            }
                        }
                        }
                        // Drops the trailing comma, so "a,b," becomes "a,b". An empty builder
                        // leaves the parameter empty.
                        if(!TextUtils.isEmpty(atNameSB)){
                            atNameStrs = atNameSB.toString().substring(0,atNameSB.length()-1);
                        }if(!TextUtils.isEmpty(atIdStSB)){
                            atIdStrs = atIdStSB.toString().substring(0,atIdStSB.length()-1);
                        }
                        // Type 0 posts with pid=0. Type 1 uses the comment id as both repid and
                        // pid. Type 2 uses the floor shown as repid and the comment id as pid.
                        // Each appends the sender name, device brand and model, and the mention
                        // lists.
                        switch (mEvaluateType) {
                            case 0: // 顶级评论
                                path = "http://api.gamesite.example/" + evaluate_collection_url + mYyjId + "&pid=0&type=4&text=" + EscapeUtils.myescape(content)+"&user="+EscapeUtils.myescape(userName)+"&brand="+EscapeUtils.myescape(Build.BRAND)+ "&phone="+EscapeUtils.myescape(Build.MODEL)+"&atname="+atNameStrs+"&atid="+atIdStrs;
                                break;
                            case 1: //回复某个人的评论
                                path = "http://api.gamesite.example/ajax_comment/?s=save&repid=" + mEvaluateId + "&reuser=" + mEvaluateBeUserId + "&id="+ mYyjId+ "&pid=" + mEvaluateId + "&type=4&text=" + EscapeUtils.myescape(content)+"&user="+EscapeUtils.myescape(userName)+"&brand="+EscapeUtils.myescape(Build.BRAND)+ "&phone="+EscapeUtils.myescape(Build.MODEL)+"&unuser=" + EscapeUtils.myescape(userName)+"&atname="+atNameStrs+"&atid="+atIdStrs;
                                break;
                            case 2: //回复回复的人
                                path = "http://api.gamesite.example/ajax_comment/?s=save&repid=" + mEvaluateBeReplayId + "&id=" + mYyjId + "&reuser="+ mEvaluateBeUserId + "&pid=" + mEvaluateId + "&type=4&text=" + EscapeUtils.myescape(content)+"&user="+EscapeUtils.myescape(userName)+"&brand="+EscapeUtils.myescape(Build.BRAND)+ "&phone="+EscapeUtils.myescape(Build.MODEL)+"&unuser=" + EscapeUtils.myescape(userName)+"&atname="+atNameStrs+"&atid="+atIdStrs;
                                break;
                            default:
                                break;
                        }
                        // The reply is handled as code 2, which closes the panel and updates the
                        // counters.
                        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                if(!TextUtils.isEmpty(result)) {
                                    formateDatas(result, 2, 0);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // On failure a busy-service toast is shown and the panel closes,
                                // but the typed text stays in the input.
                                MyToast.showToast(AppCollectionDetailActivity.this, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                                onFocusChange(false);
                                if (ll_evaluate_notouch_linear != null) {
                                    ll_evaluate_notouch_linear.setVisibility(View.GONE);
                                }
                            }
                        });
                    }else {
                        NetStateAndFailDialog.failDialog(this);
                    }
                }else { //未登录
                    // The extra tells the login screen where the user came from.
                    Intent intent = new Intent(this, loginAcitivty.class);
                    intent.putExtra("dwdwdw", 1);
                    startActivity(intent);
                }
            }else{
                MyToast.showToast(this, "小主，您真的对我无话可说么...", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 收藏游戏集
     */
    private void favoriteAppCollection() {
        // Requires the logged-in flag, a network and a cookie store. With no cookie store, nothing
        // is sent and nothing is shown.
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if(isLogin) { //说明登录成功
            if(NetStateAndFailDialog.isNetworkAvailable(this)) {
                if(App.cookieStore != null) {
                    String path;
                    if(isFavoriteAppCollection) {
                         path = cancel_app_collection_url;
                    }else{
                         path = favorite_app_collection_url;
                    }

                    DefaultHttpClient httpClient = (DefaultHttpClient) NetUtils.getHttpUtils().getHttpClient();
                    // The client's own cookies are cleared before the app cookie store is
                    // configured. The cast relies on the client being a DefaultHttpClient.
                    httpClient.getCookieStore().clear();
                    NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/" + path + mYyjId, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if(!TextUtils.isEmpty(result)) {
                                // The flag is read when the reply arrives and only changes once
                                // that reply is parsed, so removal replies map to code 3 and
                                // additions to code 4.
                                if(isFavoriteAppCollection) {
                                    formateDatas(result, 3, 0);
                                }else {
                                    formateDatas(result, 4, 0);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(AppCollectionDetailActivity.this);
                        }
                    });
                }
            }else {
                NetStateAndFailDialog.failDialog(this);
            }
        }else {
            NetStateAndFailDialog.toLogin(this);
        }

    }

    /**
     * 是否收藏游戏集
     * @param type 1.是否收藏游戏集  2.游戏集点赞
     */
    public void favoriteOrSupportCollection(final int type ) {
        // Logged-out or offline users get no request and no message. Type 1 asks for the favorite
        // status (code 5); any other type sends a support (code 6).
        boolean isLogin = spUtil.getBoolean(this, "isthedenglu", false);
        if(isLogin) {
            if(NetStateAndFailDialog.isNetworkAvailable(this)) {
                String path;
                if(1 == type) {
                     path = is_favorite_app_collection_url;
                }else {
                     path = support_collection_url;
                }
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamesite.example/" + path + mYyjId, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if(!TextUtils.isEmpty(result)) {
                            if(1 == type) {
                                formateDatas(result, 5, 0);
                            }else {
                                formateDatas(result, 6, 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(AppCollectionDetailActivity.this);
                    }
                });
            }
        }
    }

    /**
     * 进入评论模式
     */
    public void initEvaluateMode(int code, int id, int beReplayId, int beReplayUserId, String name) {
        // Called from outside to reply to a comment. It opens the panel, shows name as the hint
        // and stores the target; code becomes mEvaluateType, so 1 and 2 pick the reply request
        // shapes.
        showEvaluateMode();
        edt_evaluate_content.setHint(name);
        mEvaluateType = code;
        mEvaluateId = id;
        mEvaluateBeReplayId = beReplayId;
        mEvaluateBeUserId = beReplayUserId;
    }

    /**
     * 分享应用
     */
    private void shareCollection() {
        // At least 4 apps are needed: 3 shows a hint, 4 opens the share sheet.
        if(3 < mContainAppSum) {
            showShare();
        }else {
            MyToast.showToast(this, "应用不低于4个才能分享哦^_^", Toast.LENGTH_SHORT);
        }
    }

    private void localAppShare() {
        // Plain-text system share: the description as subject and the title with the share link as
        // body, shown through a chooser.
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mCollectionDesc);
        intent.putExtra(Intent.EXTRA_TEXT, "游戏集"+mCollectionTitle+"查看链接➸ " + mShareLink);
        startActivity(Intent.createChooser(intent, "~分享到~"));

    }

    /**
     * Fills per-platform share parameters when the share sheet sends to a platform. Every platform
     * gets the text body set at the end.
     */
    class ShareContentCustomize implements ShareContentCustomizeCallback {


        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String text =null;
            // The description is truncated to its first 100 characters; a missing description
            // becomes empty text.
            if(mCollectionDesc == null) {
                text = "";
            }else if(100 < mCollectionDesc.length()) {
                text = mCollectionDesc.substring(0,100);
            }else {
                text = mCollectionDesc;
            }
            // Both WeChat targets share a webpage card: the raw title, a bitmap taken from the
            // avatar view, and the share link or the fallback site.
            if(Wechat.NAME.equals(platform.getName())) { //微信好友

                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(mCollectionTitle);
                paramsToShare.setImageData(ImageLoadUtils.getBitmapForView(img_user_icon));
                if(TextUtils.isEmpty(mShareLink)) {
                    paramsToShare.setUrl(WX);
                }else {
                    paramsToShare.setUrl(mShareLink);
                }
            } else if(WechatMoments.NAME.equals(platform.getName())) { //微信朋友圈
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(mCollectionTitle);
                paramsToShare.setImageData(ImageLoadUtils.getBitmapForView(img_user_icon));
                if(TextUtils.isEmpty(mShareLink)) {
                    paramsToShare.setUrl(WX);
                }else {
                    paramsToShare.setUrl(mShareLink);
                }
            } else if(SinaWeibo.NAME.equals(platform.getName())) { //新浪微博

                // Weibo has no link field here, so the link is appended to the text. The image URL
                // is added only when the client is installed.
                if(TextUtils.isEmpty(mShareLink)){
                    text += "网站链接："+WX;
                }else {
                    text += "友情链接："+mShareLink;
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(weibo.isClientValid()) {
                    paramsToShare.setImageUrl(mShareIco);
                }
            }else if(QQ.NAME.equals(platform.getName())) { //QQ好友
                // QQ takes a tab-prefixed title, the device model as the comment, the avatar URL
                // as the image, and the link as the title URL.
                paramsToShare.setTitle("\t" + mCollectionTitle);
                paramsToShare.setComment(Build.MODEL);
                paramsToShare.setImageUrl(mShareIco);
                if(TextUtils.isEmpty(mShareLink)) {
                    paramsToShare.setTitleUrl(WX);
                }else {
                    paramsToShare.setTitleUrl(mShareLink);
                }
            }else if(QZone.NAME.equals(platform.getName())) { //QQ空间
                // QZone also names the site and points its site URL at the fallback site.
                paramsToShare.setTitle("\t" + mCollectionTitle);
                paramsToShare.setSite("乐游手机站");
                paramsToShare.setSiteUrl(WX);
                paramsToShare.setImageUrl(mShareIco);
                if(TextUtils.isEmpty(mShareLink)) {
                    paramsToShare.setTitleUrl(WX);
                }else {
                    paramsToShare.setTitleUrl(mShareLink);
                }
            }

            // Applied to every platform, including ones matched by no branch above.
            paramsToShare.setText(text);
        }

    }


    private void showShare() {
        // The share sheet gets three extra tiles: share to shuoshuo, copy link and the system
        // share.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_dynamic_state),"说一说" , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCollectionToShuoShuo();
            }
        });
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_link), "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the title followed by the link. The toast appears only if the
                // clipboard reports a clip afterwards.
                ClipData clipData = ClipData.newPlainText("simple text", mCollectionTitle + "游戏集链接:" + mShareLink);
                clipManager.setPrimaryClip(clipData);
                if(clipManager.hasPrimaryClip()) {
                    MyToast.showToast(AppCollectionDetailActivity.this, mCollectionTitle + "链接已复制，快去分享给好友吧！", Toast.LENGTH_SHORT);
                }
            }
        });
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_more), "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localAppShare();
            }
        });

        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.show(this);
    }

    /**
     * 分享到说说
     */
    private void shareCollectionToShuoShuo() {
        // Does nothing until the detail response has supplied the collection id, app count and
        // icons.
        if(0 != fenx_yxj_id && 0 != fenx_yxj_size && !TextUtils.isEmpty(fenx_yxj_icons)){
            if(spUtil.getBoolean(this,"isthedenglu",false)) { //说明登录成功
                String shareTilte = Html.fromHtml(spUtil.getString(this,"theName","乐宝007")) + "分享了游戏集"+mCollectionTitle;
                // Fewer than 3 apps is refused. Note that the share sheet itself is only offered
                // from 4 apps.
                if(3 > fenx_yxj_size) {
                    MyToast.safeShow(App.context, "包含游戏小于3款,无法分享到说说!", Toast.LENGTH_LONG);
                }else {
                    // Title, icons, id and share type 2 are left in preferences for the compose
                    // screen; the heading passes as an extra.
                    spUtil.putString(App.context,"ss_fenx_bendiappname",mCollectionTitle);
                    spUtil.putString(App.context,"ss_fenx_bendiappicon",fenx_yxj_icons);
                    spUtil.putInt(App.context,"ss_fenx_bendiappid",fenx_yxj_id);
                    spUtil.putInt(App.context,"ss_fenx_type",2);
                    Intent intent = new Intent(App.context, faxian_shuoshuoActivity.class);
                    intent.putExtra("game_sharetitel",shareTilte);


                    startActivity(intent);

                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
            }else { //未登录
                Intent myintent = new Intent(this, loginAcitivty.class);

                startActivity(myintent);

                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled pick stops the flow; a good pick goes on to cropping.
        if(requestCode== REQUEST_PICTURE_CHOOSE){
            if(resultCode != RESULT_OK || data == null) {
                MyToast.showToast(this, "获取图片失败", Toast.LENGTH_SHORT);
                return;
            }
            else {
                // 对图片进行裁剪
                cropPhoto(data);
            }
        }else if(requestCode== CROP_PICTURE_AT_SIZE){// 图片处理
            if(resultCode != RESULT_OK || data == null) {
                MyToast.showToast(this, "修改图片失败,请稍后再试", Toast.LENGTH_SHORT);
            }else {
                // The crop result is read from mCropFile, not from the returned intent.
                if(mCropFile!=null&&mCropFile.exists()){
                    // Memory and disk caches are skipped so the new crop shows instead of a cached
                    // image, then the file goes on to compression and upload.
                    Glide.with(this)
                    .load(mCropFile)
                            .placeholder(R.drawable.aa_photo_empty)
                            .error(R.drawable.app_emptiicon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(img_collection_bg);
                    zipImage(mCropFile);
                }else {
                    MyToast.showToast(this, "修改图片失败", Toast.LENGTH_SHORT);
                }
            }
        }
    }
    /**
     * 裁剪图片
     * @param data
     */
    public  void cropPhoto(Intent data) {
        if (data != null) {
            // 图片路径
            Uri selectPicUri = data.getData();
            if(selectPicUri != null){
                // Requests a 27:17 crop scaled to 720×460. With return-data off, the cropper
                // writes to mCropFile, which has a fresh timestamped name in the external cache
                // for each crop.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(selectPicUri, "image/*");
                intent.putExtra("crop", true); // 设置可裁剪
                intent.putExtra("scale", true);// 支持缩放
                intent.putExtra("aspectX", 27);// aspectX aspectY
                // 是宽高的比例
                intent.putExtra("aspectY", 17);
                intent.putExtra("outputX", 720);
                intent.putExtra("outputY", 460);
                intent.putExtra("return-data", false);
                mCropFile = new File(getExternalCacheDir(), "collection_bg" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCropFile));
               startActivityForResult(intent, CROP_PICTURE_AT_SIZE);

            }else {
                MyToast.showToast(this, "裁剪图片失败", Toast.LENGTH_SHORT);
            }

        } else {
            MyToast.showToast(this, "获取图片失败", Toast.LENGTH_SHORT);
        }
    }
    public void  zipImage(File selected){
        // The previous file handed in is deleted before the new one replaces it, so only the
        // newest crop stays in the cache.
        if(picfile!=null){
            picfile.delete();
        }
        picfile = selected;
        Luban.with(App.context)
                .load(picfile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed output is copied to the same path plus ".jpg". The copy
                        // is uploaded when it exists, otherwise the uncompressed crop.
                        copyFile(file.getPath(), file.getPath()+".jpg");
                        File yasuofile = new File(file.getPath()+".jpg");
                        PicPostToServer(yasuofile.exists() ? yasuofile : picfile);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the uncompressed crop is uploaded instead.
                        MyToast.safeShow(App.context, "压缩失败",Toast.LENGTH_SHORT);
                        if(picfile!=null){
                            PicPostToServer(picfile);
                        }
                    }
                }).launch();
    }
    //复制文件
    public   void copyFile(String oldPath, String newPath) {
        try {
            // Copies in 1444-byte chunks. The nested finally blocks close both streams, and
            // nothing happens when the source is missing.
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ( (byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            fs.write(buffer, 0, byteread);
                        }
                        fs.flush();
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure removes the partial target, so zipImage falls back to the crop.
            new File(newPath).delete();

        }

    }
    //上传服务器
    private void  PicPostToServer(File picfile){
        RequestParams params =new RequestParams();
        // Multipart POST with the image and the collection id. It needs a cookie store; otherwise
        // an account-error toast is shown.
        params.addBodyParameter("picfile",picfile);
        params.addBodyParameter("id",String.valueOf(mYyjId));
        String path = "http://api.gamesite.example/" + modify_appcollection_bg_url;
        if(App.cookieStore == null) {
            MyToast.showToast(this, "账户异常", Toast.LENGTH_SHORT);
        }else { //登陆成功

            LogUtils.i("url   " + path + "&id=" + mYyjId);
            NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String theResult = responseInfo.result;

                    yanzhengmaBean theinfo = null;
                    // Malformed JSON leaves theinfo null, which shows the retry toast.
                    try {
                        theinfo = JsonUtils.getGson().fromJson(theResult, yanzhengmaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (theinfo == null) {
                        MyToast.safeShow(App.context, "请求失败,请稍后再试~!",Toast.LENGTH_SHORT);
                    } else {
                        // Only status 200 shows the server's info text.
                        if (Integer.parseInt(theinfo.status) == 200) {
                            MyToast.safeShow(App.context,Html.fromHtml(theinfo.info).toString(),Toast.LENGTH_LONG);

                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();

                    MyToast.safeShow(App.context, "发表失败,请稍后再试~!",Toast.LENGTH_SHORT);


                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tracking started in initView, stops ShareSDK, empties the app list and releases
        // both header images.
        ZhugeSDK.getInstance().endTrack("游戏集详情界面", CommonUtil.getZhuGeJson());

        ShareSDK.stopSDK();
        refreshMemory(mDatas);
        Glide.clear(img_user_icon);
        if(img_collection_bg != null) {
            img_collection_bg.setImageBitmap(null);
        }
    }

    private void refreshMemory(Object object) {
        // Clears any List it is given and ignores everything else.
        if(object != null && object instanceof List) {
            ((List<?>) object).clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment panel, discarding the typed text; only a second press
        // finishes.
        if(ll_evaluate_notouch_linear.getVisibility()==View.VISIBLE){//如果评论界面显示，点击后退按钮隐藏评论界面
            onFocusChange(false);
            edt_evaluate_content.setText(null);
            ll_evaluate_notouch_linear.setVisibility(View.GONE);
            fbtn_evaluate.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }

    @Override
    public void OnResize() {
        // The comment container reports a resize; the panel closes, the keyboard is hidden and the
        // floating button returns.
        if(ll_evaluate_notouch_linear != null) {
            onFocusChange(false);
            ll_evaluate_notouch_linear.setVisibility(View.GONE);
            fbtn_evaluate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmojiDelete() {
        if(edt_evaluate_content!=null){
            // Sends one delete-key press to the input, removing what a delete key would remove; an
            // empty input is left alone.
            String text = edt_evaluate_content.getText().toString();
            if(!text.isEmpty()){
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                edt_evaluate_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if(emoji != null) {
            showemoji(emoji.getContent());
        }
    }

    /**
     * 显示相应表情
     * @param content
     */
    private void showemoji(String content){
        if (edt_evaluate_content != null) {
            try {
                // EmojiUtil inserts the emoji content into the comment input. An IOException is
                // printed and the input is left as it was.
                EmojiUtil.handlerEmojiText(edt_evaluate_content ,content,this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initInterface(CallbackList callback) {
        // Registers the receiver of app lists; it must be set before the first detail response.
        this.callbackList = callback;
    }

    public void initEvaluate(EvaluateSuccess evaluateSuccess) {
        // Registers the receiver notified after each accepted comment.
        this.evaluateSuccess = evaluateSuccess;
    }
}
