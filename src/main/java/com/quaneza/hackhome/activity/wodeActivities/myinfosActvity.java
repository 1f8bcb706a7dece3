/*
 * Shows a user profile page, either the signed-in user's own (userType 0) or another user's
 * (userType 1), as a pull-to-refresh list. The list header holds the profile stats, labels,
 * visitors, collections and "playing" games, and the rows are the paged messages from the userbook
 * endpoint. initView builds the header, adapters and emoji panel. initData then requests the
 * profile (only for other users; the own profile loads in onResume), message page 1, follow status
 * and collections. Every text request except collections and playing games goes through
 * getdataformserver, which routes the reply by a datamode constant to one parser. The shared field
 * mode (0, REFRESH or LOADMORE) decides how the list indicator is closed and whether a page
 * replaces or extends the rows, and PINGLUN records which kind of post the send button will make.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.topicImagesActivity;
import com.quaneza.hackhome.adapter.shouyetoptuijianAdapter;
import com.quaneza.hackhome.adapter.shuoshuo_pinglunAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.MineFavoriteAppCollection;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.bean.shuoshuo_allpinhglun;
import com.quaneza.hackhome.bean.shuoshuo_repy;
import com.quaneza.hackhome.bean.userInfosBean;
import com.quaneza.hackhome.bean.visitBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.PicassoEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

//我或者别人的个人主页
public class myinfosActvity extends BasicActivity implements View.OnClickListener, FaceFragment.OnEmojiClickListener {
    /**
     * Overwritten in getLayoutId by the "userId" extra. It is appended to every profile, message,
     * follow and collection URL, and compared against the stored "userId" preference to spot the
     * viewer's own page.
     */
    private int mUserId=0;
    /**
     * Besides the meaning in the trailing comment, 0 also puts the message adapter into mode 1 and
     * hides the follow button. A value of 1 whose id equals the stored "userId" is laid out like
     * the own page in addheader.
     */
    private int mUserType; //0代表点击自己的  1代表点击别人的
    /**
     * Passed to Picker.forResult when the background image is tapped, and matched in
     * onActivityResult to pick up the chosen image.
     */
    public static final int REQUEST_CODE_CHOOSE = 100;
    private LinearLayout ll_bianji_renzheng;
    private ZrcListView listView;
    private ImageView iv_userinfo_bgimg;
    private shuoshuo_pinglunAdapter faxianAdapter;
    private Bitmap bt;
    private String textcontent;
    private String userinfoUrl;
    public Gson gson;
    private String theuserName;
    public HttpUtils utils;
    /**
     * Handed to the adapter at construction. pullliuyandata later assigns the parsed items
     * straight to faxianAdapter.shuoshuoList, so after the first page the rows are read through
     * the adapter's field, not through this one.
     */
    public List<shuoshuo_repy> shuoshuoList=new ArrayList<>();
    private Intent myintent;
    private TextView tv_theuser_name;
    private FrameLayout fl_liuyan_huanchong;
    private ViewGroup.LayoutParams titleparams;
    private myRecyclerView ry_user_playing_games;
    /**
     * Total page count from the last successful message response; zrcLoadMore stops the footer
     * once page goes past it.
     */
    private int pageCount;
    /**
     * Current message page. It is reset to 1 by initData and after a successful post, raised by
     * zrcLoadMore, and also placed into the collection request URL.
     */
    private int page;
    /**
     * Follow state as last reported by the server. The follow button reads it to choose between
     * the delfollow and addfollow requests, and pullguanzhu is the only place that changes it.
     */
    private boolean isguanzhu=false;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_renzheng;
    private TextView tv_infos_rank;
    private LinearLayout ll_jiav_renzheng;
    private TextView tv_guanzhu_fuhao;
    private TextView tv_guanzhu_text;
    private TextView tv_liuyan_textnum;
    private ImageView iv_fk_jiantou;
    /**
     * Message count shown in the "留言板 ( n )" label. It is seeded from bean.homebook, incremented
     * after a successful top-level post and decremented by the adapter's delete callback.
     */
    private int liuyanNum;
    private View view_playing_games;
    private TextView tv_fangke_num;
    private LinearLayout ll_info_guanzhu;
    private InputMethodManager imm;
    private EditText et_pinglun;
    private Button bt_send;
    private ImageView emoji;
    /**
     * Id of the message being replied to. It is set by clickpinglun or clickContent and used as id
     * (and as pid for reply-to-reply) in the send URL.
     */
    private int liuyaniD;
    private RecyclerView recycle_person_yxj;
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseRecyclerAdapter yxjAdapter;
    String yxjUrl;
    private List<AppCollection> gameContainerDatas;
    private Map<Integer, String> iconMap = new HashMap<>();

    private LinearLayout ll_user_labels;
    private LinearLayout ll_infopingl_huifu;
    private RelativeLayout rl_game_container_title;
    private View view_indicator_collection;

    @Override
    protected int getLayoutId() {
        // Intent extras are read here, before the layout is returned, so mUserId and mUserType are
        // already set when initView and initData branch on them; a missing "userId" extra falls
        // back to 400 and a missing "userType" extra to 0.
        mUserId=getIntent().getIntExtra("userId",400);
        mUserType=getIntent().getIntExtra("userType",0);
        return R.layout.myinfos_userinfos;
    }
    private void full() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    @Override
    protected void initView() {
        listView = (ZrcListView)findViewById(R.id.liuyan_zListView);
        fl_infos_liuyan = (FrameLayout) findViewById(R.id.fl_infos_liuyan);
        tv_infos_liuyan = (TextView) findViewById(R.id.tv_infos_liuyan);
        fl_liuyan_huanchong = (FrameLayout) findViewById(R.id.fl_liuyan_huanchong);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        ll_infopingl_huifu = (LinearLayout) findViewById(R.id.ll_infopingl_huifu);

        emoji = (ImageView) findViewById(R.id.iv_infospingl_emoji);
        et_pinglun = (EditText) findViewById(R.id.et_infos_pinglun);
        bt_send = (Button) findViewById(R.id.bt_infos_send);

        ff_container = (FrameLayout) findViewById(R.id.ff_infos_Container);
        // Kept for toggleSoftInput calls that pop the keyboard whenever the input bar gets focus
        // from a tap handler.
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // The emoji grid lives in ff_infos_Container. This activity implements the fragment's
        // OnEmojiClickListener, and onEmojiClick and onEmojiDelete below feed its events into
        // et_pinglun.
        FaceFragment faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.ff_infos_Container, faceFragment).commit();

        gson = new Gson();
        utils = new HttpUtils();
        // 设置请求超时时间
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        // Cache expiry 0 keeps xUtils from answering a GET from its response cache, so refresh and
        // page reloads return fresh data.
        utils.configCurrentHttpCacheExpiry(0);
        //2. 处理本地头像
        File ownDataPath = getDir("myHead", Context.MODE_PRIVATE);
        path = ownDataPath + "/head.jpg";
        // addheader looks up every header view, so it must run before initSkin (which colors those
        // views) and before setAdapter, since the header is added to the list first.
        addheader();
        faxianAdapter = new shuoshuo_pinglunAdapter(this, shuoshuoList);
        // On the viewer's own page the adapter is switched to mode 1 before it is attached.
        if(mUserType==0){
            faxianAdapter.setMode(1);
        }
        listView.setAdapter(faxianAdapter);
        initSkin();
    }
    /**
     * Three colour cases: night mode uses the night colours everywhere; otherwise a changed skin
     * tints the write button and progress wheel with the skin colour, while the default skin
     * restores the stock drawable and wheel colour. In both day cases the stat numbers, send
     * button and collection indicator take SkinManager.getSkinColor().
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            tv_infos_liuyan.setBackgroundColor(SkinManager.getNightActionBarColor());
            tv_shuoshuo_num.setTextColor(SkinManager.getNightTitleColor());
            tv_xiazai_num.setTextColor(SkinManager.getNightTitleColor());
            tv_shoucang_num.setTextColor(SkinManager.getNightTitleColor());
            tv_guanzhu_num.setTextColor(SkinManager.getNightTitleColor());
            tv_fensi_num.setTextColor(SkinManager.getNightTitleColor());
            tv_pl_num.setTextColor(SkinManager.getNightTitleColor());
            bt_send.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            view_indicator_collection.setBackgroundColor(SkinManager.getNightActionBarColor());

        } else {
            if (SkinManager.isChangeSkin()) {
                tv_infos_liuyan.setBackgroundColor(SkinManager.getSkinColor());
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                tv_infos_liuyan.setBackground(CommonUtil.getDrawable(R.drawable.text_background3));
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            tv_shuoshuo_num.setTextColor(SkinManager.getSkinColor());
            tv_xiazai_num.setTextColor(SkinManager.getSkinColor());
            tv_shoucang_num.setTextColor(SkinManager.getSkinColor());
            tv_guanzhu_num.setTextColor(SkinManager.getSkinColor());
            tv_fensi_num.setTextColor(SkinManager.getSkinColor());
            tv_pl_num.setTextColor(SkinManager.getSkinColor());
            bt_send.setBackgroundColor(SkinManager.getSkinColor());
            view_indicator_collection.setBackgroundColor(SkinManager.getSkinColor());


        }
    }

    private String thecookies;
    private TextView tv_userinfo_id;
    private TextView tv_userinfo_chenghao;
    private TextView tv_shuoshuo_num;
    private TextView tv_xiazai_num;
    private TextView tv_shoucang_num;
    private TextView tv_guanzhu_num;
    private TextView tv_fensi_num;
    private TextView tv_pl_num;
    private TextView tv_xinqing_content;
    private RecyclerView recy_userinfo_fktouxiang;
    private BaseRecyclerAdapter itemAdapter;
    private String path;
    public int mode=0;
    public final int LOADMORE=1;
    public final int REFRESH=2;
    public final int USERINFOS=3;
    public final int LIUYAN=4;
    public final int GUANZHU=5;
    public final int DELETE_GUANZHU=6;
    public final int IFGUANZHU=7;
    public final int LIUYAN_OR_HUIFU=8;
    private TextView tv_infos_liuyan;
    private FrameLayout fl_infos_liuyan;
    public List<Integer> newsIDs=new ArrayList<>();

    private RoundImage iv_theuser_icon;
    private RelativeLayout rl_user_playing_games;
    private BaseRecyclerAdapter labeladpter;
    private View view_user_labels;
    @Override
    protected void initData() {
        // Another user's profile is fetched here; the own profile is fetched in onResume instead,
        // so it is reloaded every time the page comes back to the front.
        if(mUserType==1){
            if(spUtil.getBoolean(myinfosActvity.this,"isthedenglu",false)){
                // When logged in, the stored cookie string is appended as extra query text after
                // the id.
                thecookies=spUtil.getString(myinfosActvity.this,"user_login_cookies","");
                userinfoUrl="http://api.appsite.example/user/load/?s=info&id="+mUserId+"&"+thecookies;
            }else {
                userinfoUrl="http://api.appsite.example/user/load/?s=info&id="+mUserId;
            }
            getdataformserver(userinfoUrl,USERINFOS);
        }
        //3. 加载用户留言
        page=1;
        String liuyanUrl="http://api.appsite.example/user/load/?s=userbook&id="+mUserId+"&page="+page;
        getdataformserver(liuyanUrl,LIUYAN);
        // Asks whether the viewer follows this user; pullguanzhu with IFGUANZHU sets the button
        // state from the answer.
        String isguanzhu="http://api.appsite.example/user/fans/?s=isfollow&id="+mUserId;
        getdataformserver(isguanzhu,IFGUANZHU);

        getGameContainerData();
    }

    /**
     * Loads this user's collections into the horizontal recycler. An empty body or a failed
     * request hides both the title row and the recycler, so the section disappears instead of
     * showing stale or empty content.
     */
    private void getGameContainerData() {
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configSoTimeout(7000);
            utils.configTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        if (mUserType==0){
            //用户自己的收藏集
            utils.configCookieStore(App.cookieStore);
            // Page size is fixed at 10 and the page number comes from the shared page field.
            yxjUrl = "http://api.appsite.example/ajax_user_yyj.asp?action=11&userid="+mUserId+"&page="+page+"&Psize=10";
        }else {
            //别人的收藏集
            yxjUrl = "http://api.appsite.example/ajax_yyj.asp?action=11&userid="+mUserId+"&page="+page+"&Psize=10";

        }

        utils.send(HttpRequest.HttpMethod.GET, yxjUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(!TextUtils.isEmpty(result)){
                    pullpersonyxj(result);
                }else {
                    rl_game_container_title.setVisibility(View.GONE);
                    recycle_person_yxj.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                rl_game_container_title.setVisibility(View.GONE);
                recycle_person_yxj.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses the collection JSON and shows it. A parse error only prints its trace and leaves
     * personYxj null, which, like a missing yyj, missing items or an empty list, falls to the
     * branch that hides the section. The adapter is built once and later responses only swap its
     * data.
     */
    private void pullpersonyxj(String result) {
        MineFavoriteAppCollection personYxj = null;
        try {
            personYxj = gson.fromJson(result, MineFavoriteAppCollection.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(personYxj!=null&&personYxj.getYyj()!=null&&personYxj.getYyj().getItems()!= null && personYxj.getYyj().getItems().size() != 0){
            if (yxjAdapter==null){
                yxjAdapter=new BaseRecyclerAdapter<AppCollection>(mContext,personYxj.getYyj().getItems(),R.layout.shouye_yxj_grid_item) {
                    private AppCollection thedatabean;
                    private ImageView iv_one;
                    private ImageView iv_two;
                    private ImageView iv_three;
                    private TextView tv_name;

                    @Override
                    protected void convert(final BaseViewHolder helper, AppCollection theappinfo) {
                        // The row object is read from the adapter data by holder position rather
                        // than from the theappinfo argument.
                        thedatabean = (AppCollection) yxjAdapter.getData().get(helper.getPosition());
                        iv_one = helper.getView(R.id.iv_sy_one);
                        iv_two = helper.getView(R.id.iv_sy_two);
                        iv_three = helper.getView(R.id.iv_sy_three);
                        tv_name = helper.getView(R.id.tv_sy_name);
                        tv_name.setText(thedatabean.getName());
                        if (!TextUtils.isEmpty(thedatabean.getIcons())) {
                            // Icons is a comma list filled right to left: the first icon goes to
                            // iv_three, the second to iv_two and the third to iv_one, and any
                            // missing or empty slot gets the placeholder. For "a,b" that gives
                            // iv_three=a, iv_two=b and a placeholder in iv_one.
                            String[] split = thedatabean.getIcons().split(",");
                            if (split.length >= 1 && !TextUtils.isEmpty(split[0])) {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, split[0], iv_three);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_three);
                            }
                            if (split != null && split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, split[1], iv_two);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_two);
                            }
                            if (split != null && split.length >= 3 && !TextUtils.isEmpty(split[2])) {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, split[2], iv_one);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_one);
                            }
                        } else {
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_three);
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_two);
                            ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, iv_one);
                        }
                        helper.getView(R.id.ll_yxj_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Looked up again at click time so the position the row has when
                                // tapped is used, not the one it had when bound.
                                thedatabean = (AppCollection) yxjAdapter.getData().get(helper.getPosition());
                                Intent myIntent = new Intent(mContext, AppCollectionDetailActivity.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                Bundle bundle = new Bundle();
                                int userid = thedatabean.getUserid();

                                // typeCode is 1 only when a stored login id exists and equals the
                                // collection owner's id; with no stored id or a different one it
                                // is 0. The stored id is parsed as an int, so it must be numeric
                                // text.
                                String userLocalId = spUtil.getString(mContext, "userId", null);
                                if (TextUtils.isEmpty(userLocalId)) {
                                    bundle.putInt("typeCode", 0);
                                } else {
                                    if (userid == Integer.parseInt(userLocalId)) {
                                        bundle.putInt("typeCode", 1);
                                    } else {
                                        bundle.putInt("typeCode", 0);
                                    }
                                }
                                bundle.putInt("yyjId",thedatabean.getId());
                                myIntent.putExtras(bundle);
                                startActivity(myIntent);
                            }
                        });
                    }
                };
                yxjAdapter.openLoadAnimation(false);
                recycle_person_yxj.setAdapter(yxjAdapter);
            }else {
                yxjAdapter.setData(personYxj.getYyj().getItems());
            }

        }else{
            rl_game_container_title.setVisibility(View.GONE);
            recycle_person_yxj.setVisibility(View.GONE);
        }

    }

    /**
     * Central GET path for profile, messages, follow actions and posting. datamode picks the
     * parser, while the shared mode field only decides how the list's refresh or load-more
     * indicator is closed. With no network it shows the fail dialog and runs the same failure
     * cleanup without sending anything.
     */
    private void getdataformserver(String userinfoUrl, final int datamode) {
        if (utils==null||gson==null){
            gson=new Gson();
            utils=new HttpUtils();
            utils.configSoTimeout(7000);
            utils.configTimeout(7000);
            utils.configCurrentHttpCacheExpiry(0);

        }
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            // Cookies are attached only when the app-wide store exists; otherwise the client keeps
            // whatever store it had.
            if(App.cookieStore!=null){
                utils.configCookieStore(App.cookieStore);
            }
            utils.send(HttpRequest.HttpMethod.GET, userinfoUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // The indicator is closed before dispatch for every response, whatever its
                    // datamode, and mode 0 is treated like a refresh. So a follow reply arriving
                    // during a load-more also closes the load-more footer.
                    if (mode == REFRESH||mode==0) {
                        listView.setRefreshSuccess("刷新成功");
                    } else if (mode == LOADMORE) {
                        listView.setLoadMoreSuccess();
                    }
                    // Hides the overlay that the follow and send handlers show while their request
                    // is in flight.
                    fl_liuyan_huanchong.setVisibility(View.GONE);
                    if (datamode==USERINFOS){
                        pulluserinfos(result);
                    }else if(datamode==LIUYAN){
                        pullliuyandata(result);
                    }else if(datamode==GUANZHU){
                        pullguanzhu(result,GUANZHU);
                    }else if (datamode==IFGUANZHU){
                        pullguanzhu(result,IFGUANZHU);
                    }else if (datamode==DELETE_GUANZHU){
                        pullguanzhu(result,DELETE_GUANZHU);
                    }else if(datamode==LIUYAN_OR_HUIFU){
                        pullliuyanhuifu(result);
                    }

                }
                @Override
                public void onFailure(HttpException e, String s) {
                 NetStateAndFailDialog.netErrorHint(myinfosActvity.this);
                    failTogetData(datamode);
                    fl_liuyan_huanchong.setVisibility(View.GONE);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(this);
            failTogetData(datamode);
        }
    }

    /**
     * Undoes the page step of a failed message load-more so the next pull asks for the same page
     * again. For example, page 2 moves to 3, the request fails and page returns to 2, so the next
     * load-more requests 3 again. Other datamodes keep page as is.
     */
    private void failTogetData(int datamode) {
        if (mode == REFRESH||mode==0) {
            listView.setRefreshSuccess("加载失败");
        } else if (mode == LOADMORE) {
            if (datamode==LIUYAN) {
                page--;
            }
            listView.setLoadMoreSuccess();
        }
    }

    /**
     * Handles the reply to a post. Top-level posts (PINGLUN -1 or ZHUYE_LIUYAN) succeed on status
     * 200 and also raise the count; replies succeed on success equal to "ok". On success isfrompl
     * is set and page 1 is reloaded, and since the send handler set mode to 0, that reload
     * replaces the rows; any other answer shows the "too fast" toast.
     */
    private void pullliuyanhuifu(String result) {
        yanzhengmaBean plresult=null;
        try {
            plresult=gson.fromJson(result,yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (plresult!=null){
            if(PINGLUN==-1||PINGLUN==ZHUYE_LIUYAN){
                // status is parsed as an int, so the server must send numeric text here.
                if (Integer.parseInt(plresult.status)==200){
                    liuyanNum++;
                    tv_liuyan_textnum.setText("留言板 ( "+liuyanNum+" )");
                    isfrompl=true;
                    page=1;
                    String liuyanUrl="http://api.appsite.example/user/load/?s=userbook&id="+mUserId+"&page="+page;
                    getdataformserver(liuyanUrl,LIUYAN);
                }else {
                    MyToast.safeShow(myinfosActvity.this,"您提交过快,请稍后再试!",Toast.LENGTH_SHORT);
                }
                // Returning here keeps the top-level answer from also being checked against the
                // reply rule below.
                return;
            }
            if (plresult.success!=null && TextUtils.equals(plresult.success, "ok")) {
                isfrompl = true;
                page = 1;
                String liuyanUrl="http://api.appsite.example/user/load/?s=userbook&id="+mUserId+"&page="+page;
                getdataformserver(liuyanUrl,LIUYAN);
            } else {
                MyToast.safeShow(myinfosActvity.this, "您提交过快,请稍后再试!", Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Applies a follow response to the button. For add and delete, a status of 200 flips the
     * button and isguanzhu, and any other status leaves both untouched. For the status query, info
     * exactly equal to "True" means followed and anything else means not followed. The unfollowed
     * background follows the same night, skin or default choice as initSkin.
     */
    private void pullguanzhu(String result,int datamode) {
        yanzhengmaBean theinfo=null;
        try {
            theinfo=gson.fromJson(result,yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(theinfo!=null){
            if (datamode==GUANZHU){
                if(Integer.parseInt(theinfo.status)==200){
                    ll_info_guanzhu.setBackgroundResource(R.drawable.text_background4);
                    tv_guanzhu_fuhao.setText("√ ");
                    tv_guanzhu_text.setText("取消关注");
                    isguanzhu=true;
                }
            }else if(datamode==IFGUANZHU){
                if (TextUtils.equals(theinfo.info,"True")) {
                    isguanzhu = true;
                    ll_info_guanzhu.setBackgroundResource(R.drawable.text_background4);
                    tv_guanzhu_fuhao.setText("√ ");
                    tv_guanzhu_text.setText("取消关注");
                }else {
                    isguanzhu = false;
                    if (SkinManager.isNightMode()) {
                        ll_info_guanzhu.setBackgroundColor(SkinManager.getNightActionBarColor());
                    } else {
                        if (SkinManager.isChangeSkin()) {
                            ll_info_guanzhu.setBackgroundColor(SkinManager.getSkinColor());
                        } else {
                            ll_info_guanzhu.setBackgroundResource(R.drawable.text_background3);
                        }
                    }
                    tv_guanzhu_fuhao.setText("+ ");
                    tv_guanzhu_text.setText("关注");
                }
            }else if(datamode==DELETE_GUANZHU){
                if(Integer.parseInt(theinfo.status)==200){
                    if (SkinManager.isNightMode()) {
                        ll_info_guanzhu.setBackgroundColor(SkinManager.getNightActionBarColor());
                    }else {
                        if (SkinManager.isChangeSkin()) {
                            ll_info_guanzhu.setBackgroundColor(SkinManager.getSkinColor());
                        } else {
                            ll_info_guanzhu.setBackgroundResource(R.drawable.text_background3);
                        }
                    }
                    tv_guanzhu_fuhao.setText("+ ");
                    tv_guanzhu_text.setText("关注");
                    isguanzhu=false;
                }
            }
        }
    }
    /**
     * Set after a successful post so the next first-page load clears the input box and re-enables
     * load-more; that load then resets it.
     */
    private boolean isfrompl=false;
    /**
     * Avatar URL of another user, passed to the image viewer when the avatar is tapped; the
     * own-page path does not fill it.
     */
    private String touxingurl="";
    private Context mContext = this;
    /**
     * Comma-separated labels from the last profile, sent to the label picker so it can preselect
     * them.
     */
    private String theshowlabels="";

    /**
     * Parses a message page and does nothing unless success is true. For mode 0 or REFRESH it
     * re-registers the row callbacks and replaces the rows; for LOADMORE it appends only items
     * whose ID is not already listed. Afterwards newsIDs is rebuilt from the full row list to
     * serve the next duplicate check.
     */
    private void pullliuyandata(String theResult) {

        shuoshuo_allpinhglun allcomments=null;
        try {
            allcomments=gson.fromJson(theResult,shuoshuo_allpinhglun.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(allcomments!=null&&allcomments.success){
            pageCount=allcomments.pagecount;
            if (mode==0||mode==REFRESH){
                // The listener is set again on every first-page load, each time replacing the
                // previous one; its callbacks read rows through faxianAdapter.shuoshuoList.
                faxianAdapter.setFaxianListenner(new shuoshuo_pinglunAdapter.faxianListenner() {
                    private shuoshuo_repy shuoshuo_repy;

                    @Override
                    public void clickpinglun(int position) {
                        // Replying requires the "isthedenglu" flag; without it the login screen
                        // opens and no reply state is set.
                        if(!spUtil.getBoolean(App.context, "isthedenglu", false)){
                            Intent tiaozhuan=new Intent(App.context,loginAcitivty.class);
                            startActivity(tiaozhuan);
                            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                            return;
                        }
                        if (et_pinglun==null){
                            return;
                        }
                        shuoshuo_repy = faxianAdapter.shuoshuoList.get(position);
                        // Swaps the bottom bar from the write button to the input row and closes
                        // the emoji panel, but only if the button is still the one showing.
                        if (fl_infos_liuyan.getVisibility() == View.VISIBLE) {
                            fl_infos_liuyan.setVisibility(View.GONE);
                            ll_infopingl_huifu.setVisibility(View.VISIBLE);
                            ff_container.setVisibility(View.GONE);
                            emoji.setImageResource(R.mipmap.smile_face);
                        }
                        et_pinglun.setHint("回复 " + Html.fromHtml(shuoshuo_repy.UserName) + " :");
                        et_pinglun.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // Sets PINGLUN to LIUYAN_HUIFU so the next send posts to booksave with
                        // this message id and pid=0.
                        liuyaniD = shuoshuo_repy.ID;
                        PINGLUN=LIUYAN_HUIFU;
                        if (tv_addliuyan!=null){
                            tv_addliuyan.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void clicktouxiang(int position) {
                        int id=Integer.parseInt(faxianAdapter.shuoshuoList.get(position).UserID);
                        Intent intent = new Intent(App.context, myinfosActvity.class);
                        intent.putExtra("userId", id);
                        intent.putExtra("userType",1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

                    }

                    @Override
                    public void clickName(String userid) {
                        Intent intent = new Intent(App.context, myinfosActvity.class);
                        intent.putExtra("userId", Integer.parseInt(userid));
                        intent.putExtra("userType",1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clickContent(shuoshuo_repy.ReBean huifubean,int plID) {
                        if(!spUtil.getBoolean(App.context, "isthedenglu", false)){
                            Intent tiaozhuan=new Intent(App.context,loginAcitivty.class);
                            startActivity(tiaozhuan);
                            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                            return;
                        }
                        if (fl_infos_liuyan.getVisibility() == View.VISIBLE) {
                            fl_infos_liuyan.setVisibility(View.GONE);
                            ll_infopingl_huifu.setVisibility(View.VISIBLE);
                            ff_container.setVisibility(View.GONE);
                            emoji.setImageResource(R.mipmap.smile_face);
                        }
                        et_pinglun.setHint("回复 " + Html.fromHtml(huifubean.UserNike) + " :");
                        et_pinglun.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        liuyaniD = plID;
                        // tv_addliuyan is shown after a reply target is picked; tapping it
                        // switches the input back to a top-level message.
                        PINGLUN=LIUYAN_HUIFU_HF;
                        replyID=huifubean.ID;
                        replyUserID=huifubean.UserID;
                        if (tv_addliuyan!=null){
                            tv_addliuyan.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void deletliuyan(int huifuCount) {
                        if (tv_liuyan_textnum!=null){
                            liuyanNum--;
                            if (liuyanNum>=0) {
                                tv_liuyan_textnum.setText("留言板 ( " + liuyanNum + " )");
                            }
                        }
                    }
                });
                // The parsed list replaces the adapter's list object outright, so earlier rows and
                // the initial shuoshuoList field are no longer shown.
                faxianAdapter.shuoshuoList = allcomments.items;
                if (isfrompl){
                    isfrompl=false;
                    // Re-enables the load-more footer, which zrcLoadMore stops after the last
                    // page, so a reloaded first page can be paged again.
                    listView.startLoadMore();
                    if (et_pinglun!=null){
                        et_pinglun.setText("");
                    }
                    // Only top-level posts jump back to the first row; after a reply the list
                    // keeps its scroll position.
                    if(PINGLUN==-1||PINGLUN==ZHUYE_LIUYAN){
                        listView.setSelection(0);
                    }
                }
            }else if(mode==LOADMORE){
                // Appends new rows while skipping ids already shown, which covers items that shift
                // between pages. If newsIDs is [5,4,3] and the page returns [3,2], only 2 is
                // appended.
                for(int i=0;i<allcomments.items.size();i++){
                    if (!newsIDs.contains(allcomments.items.get(i).ID)){
                        faxianAdapter.shuoshuoList.add(allcomments.items.get(i));
                    }
                }
            }
            faxianAdapter.notifyDataSetChanged();
            newsIDs.clear();
            for(int i=0;i<faxianAdapter.shuoshuoList.size();i++){
                newsIDs.add(faxianAdapter.shuoshuoList.get(i).ID);
            }
        }

    }

    /**
     * Fills the header from the profile JSON. It stops without changes if parsing fails, the
     * header is not built or usernike is missing. Labels are shown when present; playing games are
     * loaded only for other users; then the own-page path (setmyinfos) or the other-user path
     * below fills the stats.
     */
    private void pulluserinfos(String result) {
        userInfosBean bean=null;
        try {
            bean=gson.fromJson(result,userInfosBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (bean!=null) {
            if(tv_theuser_name==null){
                return;
            }
            if (bean.usernike==null){
                return;
            }
            // With no labels the section is still shown on the viewer's own page, where the
            // change-label icon stays visible, so labels can be added.
            if (!TextUtils.isEmpty(bean.applabeldata)){
                showLabelmode();
                theshowlabels=bean.applabeldata;
                setlablesrecycle(bean.applabeldata);
            }else {
                if (mUserType==0||TextUtils.equals(String.valueOf(mUserId), spUtil.getString(this,"userId","0"))){
                    showLabelmode();
                }
            }
            if(mUserType==1){
                // Skipped when the other user is actually the viewer, matching addheader's
                // own-page check.
                if (!TextUtils.equals(String.valueOf(mUserId), spUtil.getString(this,"userId","0"))){
                    if (!TextUtils.isEmpty(bean.appLocalpack)){
                        showgameplaying(bean.appLocalpack);
                    }
                }
            }
            if (mUserType==0){
                setmyinfos(bean);
            }else {
                //这是他人个人信息。
                if (TextUtils.equals(bean.usercard,"1")){
                    ll_renzheng.setVisibility(View.VISIBLE);
                    ll_bianji_renzheng.setVisibility(View.VISIBLE);
                    ll_jiav_renzheng.setVisibility(View.GONE);
                }else if(TextUtils.equals(bean.usercard,"2")){
                    ll_renzheng.setVisibility(View.VISIBLE);
                    ll_bianji_renzheng.setVisibility(View.GONE);
                    ll_jiav_renzheng.setVisibility(View.VISIBLE);
                }else if (TextUtils.equals(bean.usercard,"3")){
                    ll_renzheng.setVisibility(View.VISIBLE);
                    ll_bianji_renzheng.setVisibility(View.VISIBLE);
                    ll_jiav_renzheng.setVisibility(View.VISIBLE);
                }else {
                    ll_renzheng.setVisibility(View.GONE);
                }
                touxingurl=bean.userpic;
                CommonUtil.setroundpicNocache(iv_theuser_icon, bean.userpic);
                tv_theuser_name.setText(Html.fromHtml(bean.usernike));

                // Plain-text name reused as the input hint target and as the "username" extra for
                // the stat screens.
                theuserName=Html.fromHtml(bean.usernike).toString();
                tv_userinfo_id.setText("ID: "+Html.fromHtml(bean.tgid));
                //用户等级背景
                if (!TextUtils.isEmpty(bean.usertypeid)) {
                    //显示等级
                    int userType = Integer.parseInt(bean.usertypeid.trim());
                    if (userType <= 2) {
                        tv_infos_rank.setBackgroundResource(R.drawable.r1);
                        tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
                    } else if (userType > 2 && userType <= 4) {
                        tv_infos_rank.setBackgroundResource(R.drawable.r2);
                        tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_2));
                    } else if (userType > 4 && userType <= 6) {
                        tv_infos_rank.setBackgroundResource(R.drawable.r3);
                        tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_3));
                    } else if (userType > 6 && userType <= 8) {
                        tv_infos_rank.setBackgroundResource(R.drawable.r4);
                        tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_4));
                    } else {
                        tv_infos_rank.setBackgroundResource(R.drawable.r5);
                        tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
                    }
                    tv_infos_rank.setVisibility(View.VISIBLE);
                    tv_infos_rank.setText("Lv" + bean.usertypeid);
                }
                tv_userinfo_chenghao.setText("等级: "+Html.fromHtml(bean.usertype));
                tv_shuoshuo_num.setText(bean.sscount);

                tv_xiazai_num.setText(bean.appdowncount);

                tv_pl_num.setText(bean.pingcount);


                tv_shoucang_num.setText((bean.applikecount));

                // DiskCacheStrategy.SOURCE makes Glide keep the original downloaded image in its
                // disk cache.
                Glide.with(App.context).load(bean.homebgpic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_userinfo_bgimg);
                // The mood text is rendered through the emoji helper; when it is empty a fixed
                // placeholder is shown, unlike setmyinfos, which leaves the old text.
                if (!TextUtils.isEmpty(bean.newmood)) {
                    displayTextView(tv_xinqing_content, Html.fromHtml(bean.newmood).toString());
                }else {
                    tv_xinqing_content.setText("暂无心情记录");
                }

                tv_guanzhu_num.setText(bean.userfollow);

                tv_fensi_num.setText(bean.userfans);

                // A visit count of exactly "0" hides the arrow and shows the no-visitors text; any
                // other value shows the count and fills the visitor avatar strip from bean.visit.
                if (TextUtils.equals(bean.homeclick,"0")){
                    iv_fk_jiantou.setVisibility(View.GONE);
                    tv_fangke_num.setText("暂无访客");
                }else {
                    iv_fk_jiantou.setVisibility(View.VISIBLE);
                    tv_fangke_num.setText(bean.homeclick + "人次访问");
                    setthevisits(bean.visit, recy_userinfo_fktouxiang);
                }
                // homebook must be numeric text; it seeds the local counter that later posts and
                // deletes adjust.
                liuyanNum=Integer.parseInt(bean.homebook);
                tv_liuyan_textnum.setText("留言板 ( "+liuyanNum+" )");

            }

        }
    }

    /**
     * Sends the package list string from the profile as one query parameter. A failed request is
     * ignored, so the playing-games section stays hidden.
     */
    private void showgameplaying(String localpacks) {
        String bendigameinfo="http://api.appsite.example/app_api.asp?t=packapp&pack="+localpacks;
        myhttpClient.get(bendigameinfo, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                pullPlayingGames(jsons);
            }
            @Override
            public void onFailure(HttpException exception, String message) {
            }
        });
    }
    private shouyetoptuijianAdapter tuijianAppadpter;
    private String havepack="";
    private List<AppInfo> finalApps=new ArrayList<>();
    /**
     * Shows the games for the reported packages, dropping repeated package names. havepack is a
     * comma-terminated list, and each name is checked as ",name," against "," + havepack. For
     * example, after "a" it holds "a,", so a second "a" matches ",a," and is skipped, while "ab"
     * does not match.
     */
    private void pullPlayingGames(String jsons) {
        havepack="";
        finalApps.clear();
        bendiAppsbean playingGames=myhttpClient.pulljsonData(jsons,bendiAppsbean.class);
        if(playingGames!=null&&playingGames.applist!=null&&playingGames.applist.size()!=0){
            showPlayingGames();
            for (AppInfo appinfo:playingGames.applist){
                if (!("," + havepack).contains("," + appinfo.packageName + ",")){
                    finalApps.add(appinfo);
                    havepack = havepack + appinfo.packageName + ",";
                }
            }
            // The adapter is created once over finalApps; later loads assign the rebuilt list and
            // notify.
            if (tuijianAppadpter==null){
                tuijianAppadpter=new shouyetoptuijianAdapter(mContext,finalApps);
                tuijianAppadpter.setOnItemClickListener(new shouyetoptuijianAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        AppInfo datas = tuijianAppadpter.dataList.get(position);
                        tiaozhaunToGameDetail(datas);
                    }
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
                ry_user_playing_games.setAdapter(tuijianAppadpter);
            }else {
                tuijianAppadpter.dataList=finalApps;
                tuijianAppadpter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Opens the game detail screen with the id as an extra and the whole AppInfo as a
     * Serializable, clearing any copy of that screen above it in the task.
     */
    private void tiaozhaunToGameDetail(AppInfo appInfo) {
        Intent myintent = new Intent(mContext, GameDowndetailActivity.class);
        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.putExtra("id", appInfo.getID());
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        myintent.putExtras(bundle);
        startActivity(myintent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }
    List<String> labelsList=new ArrayList<>();
    /**
     * labelsList is the same list the adapter holds, so it is cleared and refilled in place before
     * setData. "a,b" gives two labels; empty pieces between commas stay as empty labels, while
     * trailing ones are dropped by split.
     */
    private void setlablesrecycle(String applabeldata) {
        labelsList.clear();
        String[] splits = applabeldata.split(",");
        for(int i=0;i<splits.length;i++){
            labelsList.add(splits[i]);
        }
        if (labeladpter==null){
            labeladpter=new BaseRecyclerAdapter<String>(mContext,labelsList,R.layout.myinfos_label_item) {
                @Override
                protected void convert(final BaseViewHolder helper, String label) {
                    TextView tv_lable_myinfos = helper.getView(R.id.tv_lable_myinfos);
                    tv_lable_myinfos.setText(labelsList.get(helper.getPosition()));
                }
            };
            labeladpter.openLoadAnimation(false);
            rv_user_labels.setAdapter(labeladpter);
        }else {
            labeladpter.setData(labelsList);
        }

    }

    /**
     * Renders text with emoji into a display TextView; the one-argument overload further down
     * writes into the input box instead.
     */
    private void displayTextView(TextView mtext, String content) {
        try {
            EmojiUtil.handlerEmojifabiao(mtext,content,myinfosActvity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header for the viewer's own profile in the same way as the other-user path, except
     * that it skips the usercard row and touxingurl and leaves the mood text unchanged when it is
     * empty.
     */
    private void setmyinfos(userInfosBean bean) {
        CommonUtil.setroundpicNocache(iv_theuser_icon, bean.userpic);
        tv_theuser_name.setText(Html.fromHtml(bean.usernike));
        theuserName=Html.fromHtml(bean.usernike).toString();
        tv_userinfo_id.setText("ID: "+Html.fromHtml(bean.tgid));
        if (!TextUtils.isEmpty(bean.usertypeid)) {
            //显示等级
            int userType = Integer.parseInt(bean.usertypeid.trim());
            if (userType <= 2) {
                tv_infos_rank.setBackgroundResource(R.drawable.r1);
                tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
            } else if (userType > 2 && userType <= 4) {
                tv_infos_rank.setBackgroundResource(R.drawable.r2);
                tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_2));
            } else if (userType > 4 && userType <= 6) {
                tv_infos_rank.setBackgroundResource(R.drawable.r3);
                tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_3));
            } else if (userType > 6 && userType <= 8) {
                tv_infos_rank.setBackgroundResource(R.drawable.r4);
                tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_4));
            } else {
                tv_infos_rank.setBackgroundResource(R.drawable.r5);
                tv_infos_rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
            }
            tv_infos_rank.setVisibility(View.VISIBLE);
            tv_infos_rank.setText("Lv" + bean.usertypeid);
        }
        tv_userinfo_chenghao.setText("等级: "+Html.fromHtml(bean.usertype));
        tv_shuoshuo_num.setText(bean.sscount);

        tv_xiazai_num.setText(bean.appdowncount);

        tv_pl_num.setText(bean.pingcount);


        tv_shoucang_num.setText((bean.applikecount));

        Glide.with(App.context).load(bean.homebgpic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_userinfo_bgimg);
        if (!TextUtils.isEmpty(bean.newmood)) {
            displayTextView(tv_xinqing_content,Html.fromHtml(bean.newmood).toString());
        }

        tv_guanzhu_num.setText(bean.userfollow);

        tv_fensi_num.setText(bean.userfans);

        if (TextUtils.equals(bean.homeclick,"0")){
            iv_fk_jiantou.setVisibility(View.GONE);
            tv_fangke_num.setText("暂无访客");
        }else {
            iv_fk_jiantou.setVisibility(View.VISIBLE);
            tv_fangke_num.setText(bean.homeclick + "人次访问");
            setthevisits(bean.visit, recy_userinfo_fktouxiang);
        }
        liuyanNum=Integer.parseInt(bean.homebook);
        tv_liuyan_textnum.setText("留言板 ( "+liuyanNum+" )");
    }

    /**
     * The adapter is bound to the passed recycler on first use; later calls only replace its data
     * with the new visitor list.
     */
    private void setthevisits(List<visitBean> visitsList, RecyclerView recy_userinfo_fktouxiang) {
        if (itemAdapter==null){
            itemAdapter=new BaseRecyclerAdapter<visitBean>(this,visitsList,R.layout.personinfos_fktouxiang) {
                private RoundImage theimage;
                private visitBean thedatabean;

                @Override
                protected void convert(final BaseViewHolder helper, visitBean itemdata) {
                    theimage=helper.getView(R.id.rimage_fk);
                    thedatabean = (visitBean) itemAdapter.getData().get(helper.getPosition());
                    CommonUtil.setroundpic(theimage,thedatabean.UserPic);
                }
            };
            itemAdapter.openLoadAnimation(false);
            recy_userinfo_fktouxiang.setAdapter(itemAdapter);
        }else{
            itemAdapter.setData(visitsList);
        }
    }
    /**
     * Inflates the profile header, wires its click targets and gives each horizontal recycler its
     * own LinearLayoutManager, then adds the header to the list. It finishes by hiding or showing
     * the own-page controls and configuring pull-to-refresh.
     */
    private void addheader() {
        View header = View.inflate(this, R.layout.user_myinfos_activty, null);
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));

        iv_userinfo_bgimg = (ImageView) header.findViewById(R.id.iv_userinfo_bgimg);


        rl_game_container_title = (RelativeLayout) header.findViewById(R.id.rl_game_container_title);
        view_indicator_collection = header.findViewById(R.id.view_indicator);
        rl_game_container_title.setOnClickListener(this);
        recycle_person_yxj = (RecyclerView) header.findViewById(R.id.recycle_person_yxj);
        // mLayoutManager is reassigned before each recycler because a RecyclerView LayoutManager
        // can be attached to only one RecyclerView at a time.
        mLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycle_person_yxj.setLayoutManager(mLayoutManager);

        header.findViewById(R.id.iv_userinfo_back).setOnClickListener(this);

        ll_info_guanzhu = (LinearLayout) header.findViewById(R.id.ll_info_guanzhu);
        ll_info_guanzhu.setOnClickListener(this);
        tv_guanzhu_fuhao = (TextView) header.findViewById(R.id.tv_guanzhu_fuhao);
        tv_guanzhu_text = (TextView) header.findViewById(R.id.tv_guanzhu_text);
        iv_theuser_icon = (RoundImage) header.findViewById(R.id.iv_theuser_icon);
        tv_infos_rank = (TextView) header.findViewById(R.id.tv_infos_rank);
        iv_theuser_icon.setOnClickListener(this);
        tv_theuser_name = (TextView) header.findViewById(R.id.tv_theuser_name);
        tv_userinfo_id = (TextView) header.findViewById(R.id.tv_userinfo_id);
        tv_userinfo_chenghao = (TextView) header.findViewById(R.id.tv_userinfo_chenghao);
        //个人信息点击监听：说说，下载，收藏，关注，粉丝，评论
        header.findViewById(R.id.ll_userinfo_ss).setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_xiazai).setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_scang).setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_gz).setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_fensi).setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_pl).setOnClickListener(this);

        tv_shuoshuo_num = (TextView) header.findViewById(R.id.tv_shuoshuo_num);
        tv_xiazai_num = (TextView) header.findViewById(R.id.tv_xiazai_num);
        tv_shoucang_num = (TextView) header.findViewById(R.id.tv_shoucang_num);
        tv_guanzhu_num = (TextView) header.findViewById(R.id.tv_guanzhu_num);
        iv_fk_jiantou = (ImageView) header.findViewById(R.id.iv_fk_jiantou);
        tv_fensi_num = (TextView) header.findViewById(R.id.tv_fensi_num);
        tv_pl_num = (TextView) header.findViewById(R.id.tv_pl_num);

        //访客点击
        header.findViewById(R.id.ll_userinfo_fk).setOnClickListener(this);

        //个人信息点击监听结束
        //心情,访客信息
        tv_xinqing_content = (TextView) header.findViewById(R.id.tv_xinqing_content);
        recy_userinfo_fktouxiang = (RecyclerView) header.findViewById(R.id.recy_userinfo_fktouxiang);
        mLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recy_userinfo_fktouxiang.setLayoutManager(mLayoutManager);

        tv_fangke_num = (TextView) header.findViewById(R.id.tv_fangke_num);
        ll_renzheng = (LinearLayout) header.findViewById(R.id.ll_renzheng);
        ll_jiav_renzheng = (LinearLayout) header.findViewById(R.id.ll_jiav_renzheng);
        ll_bianji_renzheng = (LinearLayout) header.findViewById(R.id.ll_bianji_renzheng);
        tv_liuyan_textnum = (TextView) header.findViewById(R.id.tv_liuyan_textnum);
        tv_addliuyan = (TextView) header.findViewById(R.id.tv_addliuyan);
        ll_user_labels = (LinearLayout) header.findViewById(R.id.ll_user_labels);
        view_user_labels = header.findViewById(R.id.view_user_labels);
        rv_user_labels = (RecyclerView) header.findViewById(R.id.rv_labels);
        mLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_user_labels.setLayoutManager(mLayoutManager);
        iv_click_changeLabels = (ImageView) header.findViewById(R.id.iv_click_changeLabel);
        rl_user_playing_games = (RelativeLayout) header.findViewById(R.id.rl_user_playing_games);
        view_playing_games = header.findViewById(R.id.view_playing_games);
        ry_user_playing_games = (myRecyclerView) header.findViewById(R.id.ry_playing_games);
        mLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ry_user_playing_games.setLayoutManager(mLayoutManager);



        listView.addHeaderView(header);
        // The viewer's own page, reached either as type 0 or as type 1 with a matching stored id,
        // hides the follow button and enables editing; on other users' pages the follow button is
        // shown and the change-label icon hidden.
        if (mUserType==0){
            myselfeGone(header);
        }else if (mUserType==1){
            if (TextUtils.equals(String.valueOf(mUserId),spUtil.getString(this,"userId","0"))){
                myselfeGone(header);
            }else {
                ll_info_guanzhu.setVisibility(View.VISIBLE);
                iv_click_changeLabels.setVisibility(View.GONE);
            }
        }
        initZrclistview();

    }

    /**
     * The background and mood click handlers are registered only here, so taps on those areas do
     * nothing on other users' pages.
     */
    private void myselfeGone(View header) {
        ll_info_guanzhu.setVisibility(View.GONE);
        iv_userinfo_bgimg.setOnClickListener(this);
        header.findViewById(R.id.ll_userinfo_xinqing).setOnClickListener(this);
    }

    private void showPlayingGames() {
        rl_user_playing_games.setVisibility(View.VISIBLE);
        view_playing_games.setVisibility(View.VISIBLE);
        ry_user_playing_games.setVisibility(View.VISIBLE);
    }
    private void showLabelmode(){
        ll_user_labels.setVisibility(View.VISIBLE);
        view_user_labels.setVisibility(View.VISIBLE);
    }
    /**
     * Colours the pull header and load-more footer from the current skin, enables load-more and
     * routes both gestures to zrcRefresh and zrcLoadMore.
     */
    public void initZrclistview(){
        int zrcListColor = SkinManager.getZrcListColor();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(zrcListColor);
        header.setCircleColor(zrcListColor);
        listView.setHeadable(header);
        SimpleFooter footer=new SimpleFooter(this);
        footer.setCircleColor(zrcListColor);
        listView.setFootable(footer);
        listView.startLoadMore();
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcRefresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });

    }

    /**
     * 下拉刷新回调函数
     */
    private void zrcRefresh() {
        // Posting with a 0 ms delay runs the work on a later pass of the main looper, after the
        // list's start callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh reruns the whole initData sequence, so follow status and collections are
                // fetched again along with message page 1.
                mode=REFRESH;
                initData();
            }
        }, 0);
    }

    /**
     * 上拉加载回调函数
     */
    public void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is raised before the check. With pageCount 3 and page 3 it becomes 4, so
                // the footer is stopped and no request is sent; page stays at 4 until a refresh or
                // post resets it to 1.
                mode=LOADMORE;
                page++;
                if (page>pageCount){
                    listView.stopLoadMore();
                    return;
                }
                String liuyanUrl="http://api.appsite.example/user/load/?s=userbook&id="+mUserId+"&page="+page;
                getdataformserver(liuyanUrl,LIUYAN);
            }
        }, 0);


    }

    @Override
    protected void initListener() {
        tv_infos_liuyan.setOnClickListener(this);
        emoji.setOnClickListener(this);
        et_pinglun.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_addliuyan.setOnClickListener(this);
        iv_click_changeLabels.setOnClickListener(this);
        et_pinglun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input closes the emoji panel so the keyboard and panel are not
                // shown together.
                if(hasFocus){
                    if (ff_container != null) {
                        ff_container.setVisibility(View.GONE);
                        emoji.setImageResource(R.mipmap.smile_face);
                    }
                }
            }
        });
        et_pinglun.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts "@" after every edit and opens the user selector only when the count goes
                // up. Typing "hi @" moves 0 to 1 and opens it; deleting an "@" lowers the count
                // without opening anything.
                ates = CommonUtil.countStr(s.toString(), "@");

                if (ates > ateCount) {
                    Intent intent = new Intent(myinfosActvity.this, ateSelectActivty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                ateCount = ates;
            }
        });
        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                switch (scrollState) {
                    // A finger-drag of the list hides both the keyboard and the emoji panel.
                    case SCROLL_STATE_TOUCH_SCROLL: // 手指触摸滚动
                        hideSoftKeyBoard();
                        if (ff_container!=null){
                            ff_container.setVisibility(View.GONE);
                            emoji.setImageResource(R.mipmap.smile_face);
                        }
                        break;
                }
            }
            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The own profile is reloaded on every resume, so changes made on screens opened from here
        // show up when the user returns.
        if(mUserType==0){
            userinfoUrl="http://api.appsite.example/user/load/?s=info&id="+mUserId;
            getdataformserver(userinfoUrl,USERINFOS);
        }
        // Picks up a name left in preferences by the selector: it is appended to the input with a
        // trailing space, remembered with its id for the send step, and then both keys are cleared
        // so it is applied only once.
        if(!TextUtils.isEmpty(spUtil.getString(App.context,"ate_nickname",""))){
            if (et_pinglun!=null){
            String atetext = et_pinglun.getText().toString() + spUtil.getString(App.context, "ate_nickname", "") + " ";
            et_pinglun.setText(atetext);
            et_pinglun.setSelection(et_pinglun.getText().toString().length());
            // Each selected name is stored once; a later pick of the same name keeps the first id.
            if (! atenames.contains(spUtil.getString(App.context, "ate_nickname", ""))){
                atenames.add(spUtil.getString(App.context, "ate_nickname", ""));
                ateuserids.put(spUtil.getString(App.context, "ate_nickname", ""),spUtil.getString(App.context, "ate_ateuserID", ""));
            }
            et_pinglun.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            spUtil.putString(this,"ate_nickname","");
            spUtil.putString(this,"ate_ateuserID","");
        }
    }
    List<String> atenames=new ArrayList<>();
    HashMap<String,String> ateuserids=new HashMap<>();
    /**
     * Does nothing when no view has focus; otherwise hides the keyboard and clears the input's
     * focus, so the focus listener fires again on the next tap.
     */
    private void hideSoftKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (et_pinglun!=null) {
                et_pinglun.clearFocus();
            }
        }
    }

    private String liuyanUrl;
    private FrameLayout ff_container;
    private int ates;

    /**
     * PINGLUN starts at -1 and is then set to one of these three values. -1 and ZHUYE_LIUYAN both
     * mean a top-level message, LIUYAN_HUIFU a reply to a message and LIUYAN_HUIFU_HF a reply to a
     * reply.
     */
    private final int ZHUYE_LIUYAN=20;
    private final int LIUYAN_HUIFU=21;
    private final int LIUYAN_HUIFU_HF=22;
    private int PINGLUN=-1;
    private TextView tv_addliuyan;
    private ImageView iv_click_changeLabels;
    private RecyclerView rv_user_labels;
    private int ateCount=0;
    private int replyID;
    private String replyUserID;
    String atnameStrs="";
    String atidStrs="";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
            case R.id.et_infos_pinglun:
                ff_container.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.smile_face);
                break;
            case R.id.iv_theuser_icon:
                // On the own page the avatar opens personActivity; on another user's page it opens
                // the image viewer with the stored avatar URL.
                if(mUserType==0) {
                    tiaozhuan(personActivity.class);
                }else if (mUserType==1){
                    Intent intent = new Intent(this, topicImagesActivity.class);
                    intent.putExtra("image",touxingurl);
                    intent.putExtra("clickIndex",1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_userinfo_back:
                onBackPressed();
            break;
            case R.id.iv_infospingl_emoji:
                // Toggles between the emoji panel and the keyboard, keeping the icon in step with
                // which one is showing.
                if(ff_container.getVisibility()==View.GONE){
                    hideSoftKeyBoard();
                    ff_container.setVisibility(View.VISIBLE);
                    emoji.setImageResource(R.mipmap.ss_dianjiface);
                }else {
                    ff_container.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.smile_face);
                    et_pinglun.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            break;
            case R.id.ll_info_guanzhu:
                // Requires login. It shows the overlay and sends delfollow or addfollow depending
                // on isguanzhu; pullguanzhu updates the button, and getdataformserver hides the
                // overlay.
                if(spUtil.getBoolean(myinfosActvity.this,"isthedenglu",false)){
                    fl_liuyan_huanchong.setVisibility(View.VISIBLE);
                    if (isguanzhu){
                        String quxiaoguanzhu="http://api.appsite.example/user/fans/?s=delfollow&id="+mUserId;
                        getdataformserver(quxiaoguanzhu,DELETE_GUANZHU);
                    }else {
                        String guanzhu="http://api.appsite.example/user/fans/?s=addfollow&id="+mUserId;
                        getdataformserver(guanzhu,GUANZHU);
                    }
                }else {
                    tiaozhuan(loginAcitivty.class);
                }
            break;
            case R.id.ll_userinfo_ss://说说
                // Each stat tile passes the profile id, and the display name is the fixed "我" on
                // the own page or theuserName from the loaded profile otherwise.
                myintent = new Intent(this, myinfo_ss_xiazaiActivity.class);
                myintent.putExtra("mUserId", mUserId);
                myintent.putExtra("mUserType", mUserType);
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;

            case R.id.ll_userinfo_xiazai:
                myintent = new Intent(this, guanzhuGameActivity.class);
                myintent.putExtra("mUserId", mUserId);
                myintent.putExtra("mUserType", mUserType);
                // The same screen serves both the download tile (1) and the collection tile (0),
                // told apart by isshuoshuo_xiazai.
                myintent.putExtra("isshuoshuo_xiazai",1);  //这里是:我的主页里的下载
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.ll_userinfo_pl:
                myintent = new Intent(this, MyDownLoadGamesActivity.class);
                myintent.putExtra("type", 1);
                myintent.putExtra("user_id", mUserId);
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.ll_userinfo_scang:
                myintent = new Intent(this, guanzhuGameActivity.class);
                myintent.putExtra("mUserId", mUserId);
                myintent.putExtra("mUserType", mUserType);
                myintent.putExtra("isshuoshuo_xiazai",0);  //这里是:我的主页里的收藏
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.ll_userinfo_gz:
                myintent = new Intent(this, myinfos_fangke_guanzhuActivity.class);
                // Follows, fans and visitors share one screen; fangke_type selects the list (2
                // here, 3 and 1 below).
                myintent.putExtra("fangke_type", 2);
                myintent.putExtra("fangke_id", mUserId);
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.ll_userinfo_fensi:
                myintent = new Intent(this, myinfos_fangke_guanzhuActivity.class);
                myintent.putExtra("fangke_type", 3);
                myintent.putExtra("fangke_id", mUserId);
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;

            case R.id.ll_userinfo_fk:
                myintent = new Intent(this, myinfos_fangke_guanzhuActivity.class);
                myintent.putExtra("fangke_type", 1);
                myintent.putExtra("fangke_id", mUserId);
                if (mUserType==0){
                    myintent.putExtra("username","我");
                }else {
                    myintent.putExtra("username",theuserName);
                }
                startActivity(myintent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
            case R.id.ll_userinfo_xinqing:
                // Mood editing opens only on the own page, prefilled with the mood text currently
                // shown.
                if(mUserType==0){
                    myintent = new Intent(this, myinfos_xinqingActivity.class);
                    myintent.putExtra("xinq_yixie",tv_xinqing_content.getText().toString());
                    startActivity(myintent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }

                break;
            case R.id.iv_userinfo_bgimg:
                // Picks a single image, with the camera allowed; the result arrives in
                // onActivityResult with REQUEST_CODE_CHOOSE.
                Picker.from(this)
                        .count(1)
                        .enableCamera(true)
                        .setEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;

            case R.id.bt_infos_send:
                // Sending requires login and non-empty text. It builds the @ lists, picks the URL
                // from PINGLUN, shows the overlay, closes the keyboard and emoji panel, sets mode
                // to 0 and sends with LIUYAN_OR_HUIFU so pullliuyanhuifu handles the answer.
                if(spUtil.getBoolean(this,"isthedenglu",false)) {
                    textcontent = et_pinglun.getText().toString();
                    if (TextUtils.isEmpty(textcontent)) {
                        MyToast.safeShow(App.context, "输入内容不能为空", Toast.LENGTH_SHORT);
                        return;
                    }
                    atnameStrs="";
                    atidStrs="";
                    // Only names whose "@name" still appears in the text are sent. With picks x
                    // and y and text "hi @x", atname holds the escaped x and atid holds x's id,
                    // each followed by a comma that is trimmed below.
                    if (atenames.size() > 0) {
                        for (String atename : atenames) {
                            if (textcontent.contains("@"+atename)) {
                                atnameStrs += EscapeUtils.myescape(atename) + ",";
                                atidStrs += ateuserids.get(atename) + ",";
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(atnameStrs)) {
                        atnameStrs = atnameStrs.substring(0, atnameStrs.length() - 1);}
                    if (!TextUtils.isEmpty(atidStrs)) {
                        atidStrs = atidStrs.substring(0, atidStrs.length() - 1);}

                    // Top-level posts go to addbook with user=mUserId. A reply to a message goes
                    // to booksave with id=liuyaniD and pid=0, and a reply to a reply also sets
                    // pid=liuyaniD with repid and reuser. All three escape the text, device brand
                    // and model.
                    if(PINGLUN==-1||PINGLUN==ZHUYE_LIUYAN){
                        liuyanUrl="http://api.appsite.example/user/fans/?s=addbook&user="+mUserId+"&content="+EscapeUtils.myescape(textcontent)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)+"&atname="+atnameStrs+"&atid="+atidStrs;
                    }else if(PINGLUN==LIUYAN_HUIFU){
                        liuyanUrl="http://api.appsite.example/user/ping/?s=booksave&id="+liuyaniD+"&pid=0&text="+EscapeUtils.myescape(textcontent)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)+"&atname="+atnameStrs+"&atid="+atidStrs;
                    }else if(PINGLUN==LIUYAN_HUIFU_HF){
                        liuyanUrl="http://api.appsite.example/user/ping/?s=booksave&id="+liuyaniD+"&pid="+liuyaniD+"&repid="+replyID+"&reuser="+replyUserID+"&text="+EscapeUtils.myescape(textcontent)+"&brand="+EscapeUtils.myescape(Build.BRAND)+"&phone="+EscapeUtils.myescape(Build.MODEL)+"&atname="+atnameStrs+"&atid="+atidStrs;
                    }
                    fl_liuyan_huanchong.setVisibility(View.VISIBLE);
                    hideSoftKeyBoard();
                    if (ff_container!=null){
                        ff_container.setVisibility(View.GONE);
                        emoji.setImageResource(R.mipmap.smile_face);
                    }
                    // mode 0 makes the follow-up reload close the indicator as a refresh and
                    // replace the rows rather than append.
                    mode=0;
                    getdataformserver(liuyanUrl,LIUYAN_OR_HUIFU);
                }else {
                    Intent tiaozhuan=new Intent(this,loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            case R.id.tv_infos_liuyan:
                // Opens the input for a top-level message to this user; setting ZHUYE_LIUYAN drops
                // any reply target chosen earlier.
                if(spUtil.getBoolean(this,"isthedenglu",false)) {
                    fl_infos_liuyan.setVisibility(View.GONE);
                    ll_infopingl_huifu.setVisibility(View.VISIBLE);
                    ff_container.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.smile_face);
                    emoji.setImageResource(R.mipmap.smile_face);
                    et_pinglun.requestFocus();
                    et_pinglun.setHint("给 "+Html.fromHtml(theuserName)+" 留言:");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    PINGLUN=ZHUYE_LIUYAN;
                }else {
                    Intent tiaozhuan=new Intent(this,loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            case R.id.iv_click_changeLabel: {
                Intent tiaozhuan=new Intent(this,userLablesSelectActivity.class);
                tiaozhuan.putExtra("hasSelectLabels",theshowlabels);
                tiaozhuan.putExtra("fromMyinfos",true);
                startActivity(tiaozhuan);
                overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
                break;
            }
            // Opens the full collection list for this user, passing the id as a string and the
            // display name.
            case R.id.rl_game_container_title:
                //跳转到该用户的收藏集列表
                Intent myIntent = new Intent(mContext, OtherPersonAppCollectionActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("userId",""+mUserId);
                bundle.putString("username",theuserName);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
                break;
            // Same effect as the message button, but reached from the header link. The bar is
            // swapped only if the button is still showing, which lets a user who started a reply
            // switch back to a top-level message.
            case R.id.tv_addliuyan:
                if(spUtil.getBoolean(this,"isthedenglu",false)) {
                    if (fl_infos_liuyan.getVisibility() == View.VISIBLE) {
                        fl_infos_liuyan.setVisibility(View.GONE);
                        ll_infopingl_huifu.setVisibility(View.VISIBLE);
                        ff_container.setVisibility(View.GONE);
                        emoji.setImageResource(R.mipmap.smile_face);
                    }
                    emoji.setImageResource(R.mipmap.smile_face);
                    et_pinglun.requestFocus();
                    et_pinglun.setHint("给"+Html.fromHtml(theuserName)+ " 留言:");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    PINGLUN=ZHUYE_LIUYAN;
                }else {
                    Intent tiaozhuan=new Intent(this,loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
        }
    }


    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            displayTextView(emoji.getContent());
        }
    }

    @Override
    public void onEmojiDelete() {
        String text = et_pinglun.getText().toString();
        if (!text.isEmpty()) {
            int action=KeyEvent.ACTION_DOWN;
            int code=KeyEvent.KEYCODE_DEL;
            KeyEvent event = new KeyEvent(action, code);
            et_pinglun.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }
    private void displayTextView(String content) {
        try {
            EmojiUtil.handlerEmojiText(et_pinglun, content, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK && PicturePickerUtils.obtainResult(data) != null && PicturePickerUtils.obtainResult(data).size() != 0) {
                Uri uri = PicturePickerUtils.obtainResult(data).get(0);
                String thepath = CommonUtil.getRealPathFromUri(App.context, Uri.parse("content://media" + uri.getPath()));
                if (new File(thepath).exists()) {
                    postToServer(new File(thepath));
                }else {
                    MyToast.safeShow(mContext, "图片不存在或路径不合法", Toast.LENGTH_SHORT);
                }
            }
        }
    }
    /**
     * Compresses the image with Luban before upload. On success the compressed file is copied to
     * the same path plus ".jpg" and that copy is uploaded; if compression fails the original file
     * is uploaded instead.
     */
    private void postToServer(final File picfile) {
        Luban.with(this)
                .load(picfile)
                .setCompressListener(new OnCompressListener() {
                    private File yasuofile;

                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // For example, a compressed file at /x/abc is copied to /x/abc.jpg and the
                        // upload then reads the copy.
                        copyFile(file.getPath(), file.getPath() + ".jpg");
                        yasuofile = new File(file.getPath() + ".jpg");
                        String picpathUrl = "http://api.appsite.example/user/fans/?s=upbgpic";
                        postbgimg(picpathUrl,yasuofile);
                    }
                    @Override
                    public void onError(Throwable e) {
                        String picpathUrl = "http://api.appsite.example/user/fans/?s=upbgpic";
                        postbgimg(picpathUrl,picfile);
                    }

                }).launch();
    }
    /**
     * Copies in 1444-byte chunks and only when the source exists. Any exception is printed and
     * swallowed, so callers carry on with the target path whether or not the copy worked.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Uploads the image as the multipart field "picfile" with the shared cookies. Status 200 shows
     * the local file as the new background, 300 opens login and any other status toasts the
     * server's info text; a transport failure is only printed.
     */
    private void postbgimg(String picpathUrl, final File picpath) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("picfile",picpath);
        if (App.cookieStore!=null){
            utils.configCookieStore(App.cookieStore);
        }
        utils.send(HttpRequest.HttpMethod.POST, picpathUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                yanzhengmaBean theinfo=null;
                try {
                    theinfo=gson.fromJson(theResult,yanzhengmaBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(theinfo!=null){
                    if (Integer.parseInt(theinfo.status)==200){
                        Glide.with(App.context).load(picpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_userinfo_bgimg);
                    }else if (Integer.parseInt(theinfo.status)==300){
                        tiaozhuan(loginAcitivty.class);
                    }
                    else {
                        MyToast.safeShow(App.context,theinfo.info, Toast.LENGTH_LONG);
                    }
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();

            }
        });
    }
    /**
     * Opens the given screen with the right-to-left slide used across this page.
     */
    private void tiaozhuan(Class<?> theclass) {
        Intent tiaozhuan=new Intent(this,theclass);
        startActivity(tiaozhuan);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

}
