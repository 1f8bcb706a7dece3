/*
 * Shows one post's detail page: a header with the author, text, pictures, linked app or app
 * collection, like and reply counts, and a paged reply list under it with an input bar for
 * replying. On load, the detail request runs first, and its success triggers the first page of
 * replies. Refresh and load-more from the pull list reuse the same two requests, and a shared mode
 * field tells the response handler how to merge results. Sending a reply, liking and opening a
 * linked app each go through getDataFromServer with their own request code. Reply targets,
 * @-mentions and page position live in activity fields shared by the click handlers and the
 * callbacks.
 */
package com.quaneza.hackhome.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.shuoshuo_pinglunAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.shuoshuoDetalsBean;
import com.quaneza.hackhome.bean.shuoshuo_allpinhglun;
import com.quaneza.hackhome.bean.shuoshuo_repy;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

/**
 * Description: 说说详情页
 */
public class shuoshuoDetalsActivity extends BasicActivity implements View.OnClickListener, FaceFragment.OnEmojiClickListener {
    /**
     * Decides how the reply response is merged: 0 for the first load and after sending a reply,
     * LOADMORE to append, REFRESH to replace. The HTTP callback reads it when the response
     * arrives, not when the request was sent.
     */
    public int mode = 0;
    public final int LOADMORE = 1;              //上拉加载更多
    public final int REFRESH = 2;              //刷新数据
    public final int HUIFU = 3;
    /**
     * Total number of reply pages reported by the last reply response. zrcLoadMore stops once page
     * passes it; it stays 0 until the first reply response arrives.
     */
    public int pageCount = 0;                                    //总页数
    /**
     * Set just before the reply list is reloaded after a successful send. It lets the first-load
     * branch of pullthecomments clear the input, show the success toast and bump the reply count
     * once, then reset it.
     */
    public boolean isfrompl = false;                                 //是否来自评论
    /**
     * Parent reply ID sent as pid when answering a reply. It is -1 when the target is the post
     * itself.
     */
    public int huifuiD = -1;                                  //评论回复的ID
    public ZrcListView listView;
    private CommonUtil mconUtils;
    private ImageView iv_faxian_dianzans;
    private RecyclerView faxian_pics;
    private List<String> imagestrings;
    private String imageurls;
    private TextView tv_shuoshuo_zans;
    private TextView tv_shuoshuo_huifu;
    public shuoshuo_pinglunAdapter faxianAdapter;
    public ImageView iv_pingl_emoji;
    public EditText et_pinglun;
    public Button bt_send;
    public FrameLayout ff_container;
    public InputMethodManager imm;
    public FrameLayout fl_fasong_huanchong;
    /**
     * 1-based page of replies last requested. initServerData resets it to 1, and zrcLoadMore
     * increments it before each load-more request.
     */
    public int page;
    private int shuoshuoID;
    public boolean shuoshuo_huifu;
    /**
     * Initial backing list for the reply adapter. Later loads assign faxianAdapter.shuoshuoList
     * directly, so after the first response this field and the adapter's list can differ.
     */
    public List<shuoshuo_repy> shuoshuoList = new ArrayList<shuoshuo_repy>();
    public HttpUtils utils;
    public ProgressWheel pg_wheel;
    /**
     * Number of '@' characters seen in the input after the last edit. Only an increase over this
     * count opens the mention picker.
     */
    private int ateCount = 0;
    public List<String> atenames = new ArrayList<String>();
    public HashMap<String, String> ateuserids = new HashMap<String, String>();
    public Gson gson;
    public final int DETALS = 10;
    public final int COMMENTS = 11;
    public final int PINGLUN_SHUOSHUO = 12;
    public final int SHUOSHUO_DIANZAN = 13;
    public final int GETAPPINOFS = 14;
    public final int VIDEO_DIGLIST = 15;
    public final int VIDEO_MORE = 16;
    public final int INVITED_USER = 17;
    public final int toshuoshuoPL = 20;
    public final int toPLhuifu = 21;
    public final int tohuifuHF = 22;
    /**
     * Current reply target: -1 or toshuoshuoPL for the post itself, toPLhuifu for a reply,
     * tohuifuHF for a reply inside a reply. It selects which send URL is built and how the list is
     * positioned after a successful send.
     */
    public int PINGLUN = -1;
    /**
     * IDs of the replies currently in the adapter, rebuilt after each successful reply response.
     * Load-more uses it to skip items already shown when pages shift.
     */
    public List<Integer> newsIDs = new ArrayList<Integer>();
    public String pingl;
    private RecyclerView.LayoutManager mLayoutManager;
    public BaseRecyclerAdapter itemAdapter;
    private int tu_width;
    private String shuoshuoPL;
    private String shuoshuoUserID;
    private RoundImage faxian_user_icon;
    private TextView tv_uuser_name;
    private TextView tv_fabiao_time;
    private TextView tv_fabiao_phone;
    private TextView tv_fabiao_text;
    private LinearLayout ll_ss_bs;
    public LinearLayout ll_shuoshuo_pro;
    private LinearLayout ll_ss_games;
    private String userNIck;
    /**
     * Comma-joined nicknames of the likers, built in pullthedetals for the "liked by" row.
     */
    String huifushu = "";
    /**
     * Last parsed post detail. The click listeners set in pullthedetals read it later for the
     * linked app's type and ID.
     */
    shuoshuoDetalsBean detals = null;
    private ImageView iv_ss_gameicons;
    private TextView tv_ss_gamenames;
    private FrameLayout fl_fenx_yx;
    private ImageView iv_fxss_one;
    private ImageView iv_fxss_two;
    private ImageView iv_fxss_three;
    private RelativeLayout rl_fxss_yxj;
    private int witthDimens;
    public String[] split;
    private LinearLayout ll_tazaiwans;
    private ImageView iv_tazaiwan_icons;
    private TextView tv_ss_detal_rank;
    /**
     * Escaped mention names and their user IDs as comma lists, rebuilt on each send and appended
     * to the send URL.
     */
    public String atnameStrs = "";
    public String atidStrs = "";
    private TextView tv_shuoshuo_huifushu;
    private LinearLayout ll_duoshaoren_dianzan;
    private TextView tv_number_zans;
    private TextView tv_zanguode;
    private ImageView iv_ss_xioabians;
    private ImageView iv_ss_wxjiavs;
    private ImageView iv_ss_jfjls;
    public String textcontent;
    private LinearLayout ll_topingluns;
    private LinearLayout ll_faxian_dianzans;
    private LinearLayout ll_action_bar;
    /**
     * ID and user ID of the nested reply being answered. They are sent only in the tohuifuHF form
     * of the send URL.
     */
    public int replyID;
    public String replyUserID;

    /**
     * Layout inflated by BasicActivity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shuoshuo_detals;
    }


    /**
     * The order matters. listView must exist before addheader and initZrclistview use it. The
     * header views must exist before initSkin colors them and before initListener attaches the
     * header clicks.
     */
    @Override
    protected void initView() {
        initZhuge();
        getIntentDatas();
        initdetalsView();
        iv_pingl_emoji = (ImageView) findViewById(R.id.iv_pingl_emoji);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        bt_send = (Button) findViewById(R.id.bt_send);
        ff_container = (FrameLayout) findViewById(R.id.ff_Container);
        fl_fasong_huanchong = (FrameLayout) findViewById(R.id.fl_fasong_huanchong);
        imm = (InputMethodManager) et_pinglun.getContext().getSystemService(INPUT_METHOD_SERVICE);

        // The emoji panel lives in ff_Container. Taps on it come back through this activity's
        // OnEmojiClickListener methods.
        FaceFragment faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.ff_Container, faceFragment).commit();

        addheader();
        initZrclistview();
        initsomeDatas();

        initSkin();
    }

    /**
     * Binds the views outside the list header: title bar, pull list, back button and loading
     * overlay.
     */
    public void initdetalsView() {
        ll_action_bar = (LinearLayout)findViewById(R.id.ll_titles);
        listView = (ZrcListView) findViewById(R.id.shuoshuo_zListView);
        findViewById(R.id.iv_shuoshuo_back).setOnClickListener(this);
        ll_shuoshuo_pro = (LinearLayout) findViewById(R.id.ll_shuoshuo_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
    }

    /**
     * Reads the post ID, which defaults to 0 when missing, and the flag that asks for the input to
     * be focused once the first data arrives.
     */
    public void getIntentDatas() {
        shuoshuoID = getIntent().getIntExtra("shuoshuo_ID", 0);
        shuoshuo_huifu = getIntent().getBooleanExtra("shuoshuo_huifu", false);
    }

    /**
     * Creates the JSON parser and HTTP client with 5000 ms connect and read timeouts and no
     * response caching, so every load hits the server.
     */
    public void initsomeDatas() {
        gson = new Gson();
        utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);                          //设置不缓存当前HTTP请求的数据.

        mconUtils = new CommonUtil();

        // Pixel sizes resolved once. witthDimens sizes the linked app icon in pullthedetals.
        witthDimens = CommonUtil.getDimens(R.dimen.dp_30);
        tu_width = CommonUtil.getDimens(R.dimen.dp_110);

        // The adapter is attached after addheader has already added the header view to the list.
        faxianAdapter = new shuoshuo_pinglunAdapter(this, shuoshuoList);
        listView.setAdapter(faxianAdapter);
    }

    //初始化诸葛科技
    public void initZhuge() {
        // Starts an analytics track for this screen. destroyZhuge ends it under the same name in
        // onDestroy.
        ZhugeSDK.getInstance().startTrack("说说详情界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyZhuge();
    }

    //诸葛科技关闭
    public void destroyZhuge() {
        ZhugeSDK.getInstance().endTrack("说说详情界面", CommonUtil.getZhuGeJson());
    }

    /**
     * Inflates the post header and adds it to the top of the pull list. Every header view field
     * used by pullthedetals and the like and reply handlers is bound here.
     */
    public void addheader() {
        View headview = View.inflate(this, R.layout.shuoshuo_header, null);
        faxian_user_icon = (RoundImage) headview.findViewById(R.id.faxian_user_icons);
        tv_uuser_name = (TextView) headview.findViewById(R.id.tv_uuser_names);
        tv_fabiao_time = (TextView) headview.findViewById(R.id.tv_fabiao_times);
        tv_fabiao_phone = (TextView) headview.findViewById(R.id.tv_fabiao_phones);
        tv_fabiao_text = (TextView) headview.findViewById(R.id.tv_fabiao_texts);

        faxian_pics = (RecyclerView) headview.findViewById(R.id.faxian_picss);
        // Pictures scroll horizontally in one row.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        faxian_pics.setLayoutManager(mLayoutManager);
        ll_faxian_dianzans = (LinearLayout) headview.findViewById(R.id.ll_faxian_dianzans);
        ll_topingluns = (LinearLayout) headview.findViewById(R.id.ll_topingluns);
        iv_faxian_dianzans = (ImageView) headview.findViewById(R.id.iv_faxian_dianzans);
        tv_shuoshuo_zans = (TextView) headview.findViewById(R.id.tv_faxian_zans);
        tv_shuoshuo_huifu = (TextView) headview.findViewById(R.id.tv_faxian_pingluns);

        ll_duoshaoren_dianzan = (LinearLayout) headview.findViewById(R.id.ll_duoshaoren_dianzan);
        tv_number_zans = (TextView) headview.findViewById(R.id.tv_number_zans);
        tv_zanguode = (TextView) headview.findViewById(R.id.tv_zanguode);
        tv_shuoshuo_huifushu = (TextView) headview.findViewById(R.id.tv_shuoshuo_huifu);

        tv_ss_detal_rank = (TextView) headview.findViewById(R.id.tv_ss_detal_rank);
        ll_ss_games = (LinearLayout) headview.findViewById(R.id.ll_ss_games);
        iv_ss_gameicons = (ImageView) headview.findViewById(R.id.iv_ss_gameicons);
        fl_fenx_yx = (FrameLayout) headview.findViewById(R.id.fl_fenx_yx);
        tv_ss_gamenames = (TextView) headview.findViewById(R.id.tv_ss_gamenames);

        rl_fxss_yxj = (RelativeLayout) headview.findViewById(R.id.rl_fxss_yxj);
        iv_fxss_one = (ImageView) headview.findViewById(R.id.iv_fxss_one);
        iv_fxss_two = (ImageView) headview.findViewById(R.id.iv_fxss_two);
        iv_fxss_three = (ImageView) headview.findViewById(R.id.iv_fxss_three);

        iv_ss_xioabians = (ImageView) headview.findViewById(R.id.iv_ss_xioabians);
        iv_ss_wxjiavs = (ImageView) headview.findViewById(R.id.iv_ss_wxjiavs);
        iv_ss_jfjls = (ImageView) headview.findViewById(R.id.iv_ss_jfjls);

        ll_ss_bs = (LinearLayout) headview.findViewById(R.id.ll_ss_bs);
        ll_tazaiwans = (LinearLayout) headview.findViewById(R.id.ll_tazaiwans);
        iv_tazaiwan_icons = (ImageView) headview.findViewById(R.id.iv_tazaiwan_icons);


        // Like and reply taps go to the shared onClick switch by view ID.
        ll_faxian_dianzans.setOnClickListener(this);
        ll_topingluns.setOnClickListener(this);

        listView.addHeaderView(headview);
    }

    /**
     * Applies the night or day color to the author name, title bar, status bar, send button,
     * progress wheel and every TextView child of the "liked by" row. In night mode the status bar
     * uses the night action-bar color, while day mode uses the skin color through
     * setStatusBarColor.
     */
    private void initSkin() {
        if(SkinManager.isNightMode())
        {
            if(tv_uuser_name != null) {
                tv_uuser_name.setTextColor(SkinManager.getNightTitleColor());
                ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            }

                StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());

                bt_send.setBackgroundColor(SkinManager.getNightActionBarColor());
                pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            if(ll_duoshaoren_dianzan != null){
                // Only direct TextView children are recolored; nested views keep their color.
                int count = ll_duoshaoren_dianzan.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = ll_duoshaoren_dianzan.getChildAt(i);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTextColor(SkinManager.getNightTitleColor());
                    }
                }
            }
        }
        else
        {
            setStatusBarColor();

            if(tv_uuser_name != null) {
                tv_uuser_name.setTextColor(SkinManager.getSkinColor());
                ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            }

                bt_send.setBackgroundColor(SkinManager.getSkinColor());
                pg_wheel.setBarColor(SkinManager.getSkinColor());

            if(ll_duoshaoren_dianzan != null){
                int count = ll_duoshaoren_dianzan.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = ll_duoshaoren_dianzan.getChildAt(i);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTextColor(SkinManager.getSkinColor());
                    }
                }
            }
        }
    }

    public void setStatusBarColor() {
        StatusBarUtil.setColor(this, SkinManager.getSkinColor());
    }

    /**
     * Wires the input bar, header clicks and list scrolling. The focus listener and the text
     * watcher keep the emoji panel and the mention picker in step with the input box.
     */
    @Override
    protected void initListener() {
        iv_pingl_emoji.setOnClickListener(this);
        et_pinglun.setOnClickListener(this);
        bt_send.setOnClickListener(this);

        headerClickListener();

        slideListviewListener();


        //Edittext输入框监听事件，如果获得焦点，隐藏表情
        et_pinglun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input hides the emoji panel and resets its icon, so the keyboard
                // and the panel are not shown together.
                if (hasFocus) {
                    if (ff_container != null) {
                        ff_container.setVisibility(View.GONE);
                        iv_pingl_emoji.setImageResource(R.mipmap.smile_face);
                    }
                }
            }
        });

        //增加监听@输入框
        et_pinglun.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts '@' in the whole text after each edit. Example: "hi" to "hi @" raises the
                // count from 0 to 1 and opens the picker; deleting an '@' lowers it and opens
                // nothing.
                ates = CommonUtil.countStr(s.toString(), "@");
                if (ates > ateCount) {
                    //插入字符串时需要跳转选择页面
                    Intent intent = new Intent(shuoshuoDetalsActivity.this, ateSelectActivty.class);
                    startActivity(intent);
                    shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                // Saved after every edit, including decreases, so the next comparison is against
                // the current text.
                ateCount = ates;
            }
        });
    }

    private int ates;

    //滑动listview监听事件
    public void slideListviewListener() {
        //监听滚动时隐藏软件盘
        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                // A drag scroll by touch hides the keyboard and the emoji panel. Flings and idle
                // states leave them as they are.
                switch (scrollState) {
                    case ZrcListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        hideSoftKeyBoard();
                        if (ff_container != null) {
                            ff_container.setVisibility(View.GONE);
                            iv_pingl_emoji.setImageResource(R.mipmap.smile_face);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //详情页header设置点击事件
    public void headerClickListener() {
        //长按内容复制文字
        tv_fabiao_text.setOnLongClickListener(new View.OnLongClickListener() {
            // A long press copies the post's displayed text to the clipboard and shows a toast.
            // Returning true keeps a normal click from firing as well.
            @Override
            public boolean onLongClick(View v) {
                MyToast.safeShow(App.context, "文字内容已复制", Toast.LENGTH_LONG);
                ClipboardManager cmb = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_fabiao_text.getText());
                return true;
            }
        });

        //进入个人详情页
        ll_ss_bs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile only once pullthedetals has set shuoshuoUserID. The
                // ID string must parse as an int.
                if(!TextUtils.isEmpty(shuoshuoUserID))
                {
                    Intent intent = new Intent(App.context, myinfosActvity.class);
                    intent.putExtra("userId", Integer.parseInt(shuoshuoUserID));
                    intent.putExtra("userType", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
            }
        });
        // Same profile navigation as the author row, triggered from the avatar.
        faxian_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(shuoshuoUserID))
                {
                    Intent intent = new Intent(App.context, myinfosActvity.class);
                    intent.putExtra("userId", Integer.parseInt(shuoshuoUserID));
                    intent.putExtra("userType", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        // The mention picker hands back its choice through shared preferences. On return, the
        // nickname plus a space is appended to the input, the name-to-ID pair is recorded once,
        // and the keyboard is raised.
        super.onResume();

        //添加@的人，返回后编辑栏中添加
        if (!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))) {
            if (et_pinglun != null) {
                String atetext = et_pinglun.getText().toString() + spUtil.getString(App.context, "ate_nickname", "") + " ";
                et_pinglun.setText(atetext);

                et_pinglun.setSelection(et_pinglun.getText().toString().length());

                // A name picked twice keeps its first recorded user ID and is not listed again.
                if (!atenames.contains(spUtil.getString(App.context, "ate_nickname", ""))) {
                    atenames.add(spUtil.getString(App.context, "ate_nickname", ""));
                    ateuserids.put(spUtil.getString(App.context, "ate_nickname", ""), spUtil.getString(App.context, "ate_ateuserID", ""));
                }
                
                // 让输入框自动获取焦点
                et_pinglun.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Clears the handoff keys so the same pick is not appended again on the next resume.
            // This runs even when the input box is not yet bound.
            spUtil.putString(shuoshuoDetalsActivity.this, "ate_nickname", "");
            spUtil.putString(shuoshuoDetalsActivity.this, "ate_ateuserID", "");
        }
    }


    /**
     * Sets up the pull-down header and load-more footer in the skin's list color, then hooks
     * refresh and load-more to zrcRefresh and zrcLoadMore.
     */
    public void initZrclistview() {
        final SimpleHeader header = new SimpleHeader(this);
        int zrcListColor = SkinManager.getZrcListColor();
        header.setTextColor(zrcListColor);
        header.setCircleColor(zrcListColor);
        listView.setHeadable(header);

        //设置底部加载头
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(zrcListColor);
        listView.setFootable(footer);

        // 开始自动加载
        listView.startLoadMore();

        // Pull-to-refresh reloads the post and then the replies from page 1.
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcRefresh();
            }
        });

        // Reaching the footer requests the next reply page.
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                zrcLoadMore();
            }
        });
    }

    /**
     * The zero-delay post runs the work on the next main-thread turn, after the list's own start
     * callback returns.
     */
    protected void zrcRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // startLoadMore turns the footer back on, because a previous load-more may have
                // stopped it at the last page.
                mode = REFRESH;
                listView.startLoadMore();
                initRefreshData();
            }
        }, 0);
    }

    public void initRefreshData() {
        initServerData();
    }

    /**
     * Advances the page first and only requests it while it exists. Example: with pageCount 3 and
     * page 3, the next call makes page 4, which is past 3, so the footer is marked done and
     * stopped with no request.
     */
    protected void zrcLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = LOADMORE;
                page++;
                if (page > pageCount) {
                    listView.setLoadMoreSuccess();
                    listView.stopLoadMore();
                } else {
                    initLoadMoreData();
                }
            }
        }, 0);
    }

    /**
     * Requests one page of 10 replies for the current page and handles it as COMMENTS.
     */
    public void initLoadMoreData() {
        shuoshuoPL = "http://api.portal.example/user/load/?s=sscomment&id=" + shuoshuoID + "&size=10&page=" + page;
        getDataFromServer(shuoshuoPL, COMMENTS);
    }

    /**
     * First load goes through the same path as a refresh: post details, then replies.
     */
    @Override
    protected void initData() {
        initServerData();
    }

    /**
     * Resets paging to 1 and fetches the post detail. A successful detail response then triggers
     * the reply request for page 1.
     */
    public void initServerData() {
        String shuoshuodetal;
        page = 1;
        shuoshuodetal = "http://api.portal.example/user/load/?s=ssinfo&id=" + shuoshuoID;
        getDataFromServer(shuoshuodetal, DETALS);
    }

    /**
     * 联网获取数据
     *
     * @param url
     */
    private void getDataFromServer(final String url, int DATA_MODE) {
        // Recreates the parser and client with the same settings when they are not set yet, so
        // callers that run before initsomeDatas still get a working client.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            //设置连接超时时间
            utils.configTimeout(5000);
            //设置读取超时时间
            utils.configSoTimeout(5000);
            //设置不缓存当前HTTP请求的数据.
            utils.configCurrentHttpCacheExpiry(0);
        }
        // The request type is copied into a final local for the callback. mode is a shared field
        // and is read when the response arrives.
        final int datamode = DATA_MODE;
        // 从全局应用类中把cookie取出来，这个cookie中保存了用户的登陆信息.
        if (App.cookieStore != null) {
            // Sends the login cookies kept by the App class, so like and reply requests run as the
            // logged-in user.
            utils.configCookieStore(App.cookieStore);
        }

        // Callbacks of this client run on the main thread, which is why they update views
        // directly.
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;

                // Ends the pull-down or footer spinner for whatever request finished, whichever
                // type it was.
                if (mode == REFRESH) {
                    listView.setRefreshSuccess("刷新成功");
                } else if (mode == LOADMORE) {
                    listView.setLoadMoreSuccess();
                }

                // Details come first, and their success chains the reply request with the current
                // page.
                if (datamode == DETALS) {
                    pullthedetals(theResult);
                    initLoadMoreData();
                } else if (datamode == COMMENTS) {
                    pullthecomments(theResult);                     //评论列表数据
                } else if (datamode == PINGLUN_SHUOSHUO) {
                    pullpinglunshuoshuo(theResult);                     //评论说说
                } else if (datamode == SHUOSHUO_DIANZAN) {
                    pullshuoshuozan(theResult);
                } else if (datamode == GETAPPINOFS) {
                    pullappinfos(theResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed send hides the sending overlay and shows a toast. For all request
                // types, the list spinners are ended according to mode.
                if (datamode == PINGLUN_SHUOSHUO) {
                    fl_fasong_huanchong.setVisibility(View.GONE);
                    MyToast.safeShow(App.context, "评论失败,请稍后再试~!", Toast.LENGTH_SHORT);
                }
                if (mode == REFRESH) {
                    listView.setRefreshFail("加载失败");
                } else if (mode == LOADMORE) {
                    listView.setLoadMoreSuccess();
                }
            }
        });
    }

    /**
     * Converts the app-info response into an AppInfo and opens the game detail screen with it. If
     * the response does not parse, a "not listed" toast is shown instead.
     */
    private void pullappinfos(String theResult) {
        GameDetail_RelateGame bean = null;
        try {
            bean = gson.fromJson(theResult, GameDetail_RelateGame.class);    //游戏详情和相关游戏
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(bean == null) {
            MyToast.safeShow(App.context, "游戏暂未收录~!", Toast.LENGTH_SHORT);
        }else {
            //获取游戏信息
            int appInfoId = bean.getID();
            String viewing = bean.getIco();
            String hints = bean.getHits();
            String mLabelStr = bean.getLabels();
            String mAppTitleStr = bean.getAppTitle();
            String icon = bean.getIco();
            String mAppDescStr = bean.getAppText();
            String softSize = bean.getSize();
            String mAppDownloadUrl = null;

            // Uses the first download entry's URL when the response lists any; otherwise the
            // download URL stays null.
            if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                mAppDownloadUrl = bean.getDown().get(0).getUrl();
            }

            String time = bean.getTime();
            String packageName = bean.packageName;
            String catalogName = bean.getCatalogName();
            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints,
                    0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);


            //进入详情
            Intent intent = new Intent(App.context, GameDowndetailActivity.class);
            // The detail screen gets both the parsed AppInfo and its ID.
            intent.putExtra("appinfo", appInfo);
            intent.putExtra("id", appInfoId);
            startActivity(intent);
        }
    }

    /**
     * Updates the like counters locally instead of reloading the post. Status 200 counts the like,
     * 300 means this user has already liked, and anything else or a parse failure shows the
     * failure toast.
     */
    private void pullshuoshuozan(String theResult) {
        yanzhengmaBean theinfo = myhttpClient.pulljsonData(theResult, yanzhengmaBean.class);
        if (theinfo == null) {
            MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", Toast.LENGTH_SHORT);
        } else {
            // status must be a numeric string; it is parsed once for each branch that compares it.
            if (Integer.parseInt(theinfo.status) == 200)              //200 点赞成功
            {
                // The label "赞" stands for zero likes. The first like replaces it with "1" and
                // shows the "liked by" row with only this user's name.
                if(TextUtils.equals(tv_shuoshuo_zans.getText(),"赞"))                   //第一位点赞
                {
                    tv_shuoshuo_zans.setText("1");

                    ll_duoshaoren_dianzan.setVisibility(View.VISIBLE);
                    tv_number_zans.setText("1");
                    tv_zanguode.setText(spUtil.getString(App.context, "theName", ""));
                }else {
                    // Otherwise both counters are incremented from their displayed text, and this
                    // user's name is put in front of the liker list. Example: "4" becomes "5", and
                    // "A,B" becomes "Me,A,B".
                    tv_shuoshuo_zans.setText("" + (Integer.parseInt(tv_shuoshuo_zans.getText().toString()) + 1));
                    tv_number_zans.setText("" + (Integer.parseInt(tv_number_zans.getText().toString()) + 1));
                    tv_zanguode.setText(spUtil.getString(App.context, "theName", "") + "," + tv_zanguode.getText().toString());
                }
                iv_faxian_dianzans.setImageResource(R.drawable.shuoshuo_dianzan);
                // Sets a shared-preference flag that a like succeeded, for use outside this
                // screen.
                spUtil.putBoolean(App.context, "dianzan_success", true);                  //是否点赞成功，更改返回数据
            } else if (Integer.parseInt(theinfo.status) == 300)             //已点赞 300
            {
                MyToast.safeShow(App.context, "已点赞~!", Toast.LENGTH_SHORT);
            } else {
                MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * After a successful send, sets isfrompl and reloads replies without a page parameter. The
     * first-load branch of pullthecomments then finishes the send. A null or non-"ok" result hides
     * the overlay and shows the failure toast.
     */
    private void pullpinglunshuoshuo(String theResult) {
        yanzhengmaBean plresult = myhttpClient.pulljsonData(theResult, yanzhengmaBean.class);
        if (plresult != null && plresult.success != null) {
            if (TextUtils.equals(plresult.success, "ok")) {

                // All three reply targets make the same reload request; the target only matters
                // later, for scrolling.
                if (PINGLUN == -1 || PINGLUN == toshuoshuoPL) {
                    isfrompl = true;
                    shuoshuoPL = "http://api.portal.example/user/load/?s=sscomment&id=" + shuoshuoID;
                    getDataFromServer(shuoshuoPL, COMMENTS);
                } else if (PINGLUN == toPLhuifu) {
                    isfrompl = true;
                    shuoshuoPL = "http://api.portal.example/user/load/?s=sscomment&id=" + shuoshuoID;
                    getDataFromServer(shuoshuoPL, COMMENTS);
                }else if (PINGLUN == tohuifuHF) {
                    isfrompl = true;
                    shuoshuoPL = "http://api.portal.example/user/load/?s=sscomment&id=" + shuoshuoID;
                    getDataFromServer(shuoshuoPL, COMMENTS);
                }
            }
        }
        // Covers both a parse failure and a success value other than "ok".
        if (plresult == null || !TextUtils.equals(plresult.success, "ok")) {
            fl_fasong_huanchong.setVisibility(View.GONE);
            MyToast.safeShow(App.context, "评论失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Merges one reply page into the adapter according to mode, refreshes the list and rebuilds
     * newsIDs. A failed or missing response only hides the loading overlay.
     */
    public void pullthecomments(String theResult) {
        final shuoshuo_allpinhglun allcomments = myhttpClient.pulljsonData(theResult, shuoshuo_allpinhglun.class);
        if (allcomments != null && allcomments.success) {
            // pagecount from each response caps zrcLoadMore.
            pageCount = allcomments.pagecount;

            // Mode 0 means the first load or the reload after a send. Both replace the whole list
            // and (re)install the item click callbacks.
            if (mode == 0) {                            //初次获取数据
                faxianAdapter.setFaxianListenner(new shuoshuo_pinglunAdapter.faxianListenner() {

                    private shuoshuo_repy shuoshuo_repy;

                    @Override
                    public void clickpinglun(int position) {
                        if (et_pinglun != null) {
                            // Uses the adapter's list because the positions the adapter reports
                            // index into it.
                            shuoshuo_repy = faxianAdapter.shuoshuoList.get(position);

                            et_pinglun.setHint("回复 " + Html.fromHtml(shuoshuo_repy.UserName) + " :");
                            // 让输入框自动获取焦点
                            et_pinglun.requestFocus();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            // Replying to a list item sends that item's ID as the parent pid.
                            huifuiD = shuoshuo_repy.ID;

                            PINGLUN = toPLhuifu;
                        }
                    }

                    @Override
                    public void clicktouxiang(int position) {
                        int id = Integer.parseInt(faxianAdapter.shuoshuoList.get(position).UserID);
                        Intent intent = new Intent(shuoshuoDetalsActivity.this,myinfosActvity.class);
                        intent.putExtra("userId",id);
                        intent.putExtra("userType",1);
                        startActivity(intent);
                        shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clickName(String userid) {
                        Intent intent = new Intent(App.context,myinfosActvity.class);
                        intent.putExtra("userId",Integer.parseInt(userid));
                        intent.putExtra("userType",1);
                        startActivity(intent);
                        shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }

                    @Override
                    public void clickContent(shuoshuo_repy.ReBean huifubean,int plID) {
                        // Replying inside a reply needs a login. Without one, the login screen
                        // opens instead.
                        if (spUtil.getBoolean(App.context, "isthedenglu", false)) {
                            et_pinglun.setHint("回复 " + Html.fromHtml(huifubean.UserNike) + " :");

                            et_pinglun.requestFocus();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            huifuiD = plID;
                            PINGLUN = tohuifuHF;
                            // Records the nested reply and its author so the send URL can carry
                            // repid and reuser.
                            replyID = huifubean.ID;
                            replyUserID = huifubean.UserID;
                        } else {
                            Intent tiaozhuan = new Intent(App.context, loginAcitivty.class);
                            startActivity(tiaozhuan);
                            shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        }
                    }

                    @Override
                    public void deletliuyan(int huifuCount) {
                        // Passes the deleted item's nested reply count on so the header total
                        // drops by that item plus its replies.
                        deleteLiuyanRefreshCount(huifuCount);
                    }
                });


                // The first load replaces the adapter's list with the server's items.
                faxianAdapter.shuoshuoList = allcomments.items;

                // Only after a send: clears the input, scrolls to the top for a reply to the post
                // itself, hides the overlay, confirms with a toast, bumps the reply count by one,
                // and resets the flag so this runs once.
                if (isfrompl) {
                    isfrompl = false;
                    faxianAdapter.shuoshuoList = allcomments.items;
                    listView.startLoadMore();
                    if (et_pinglun != null) {
                        et_pinglun.setText("");//清空上一次内容
                    }

                    // Replies to replies keep the current scroll position.
                    if (PINGLUN == -1 || PINGLUN == toshuoshuoPL) {
                        listView.setSelection(0);               //跳转到顶部
                    }
                    fl_fasong_huanchong.setVisibility(View.GONE);

                    MyToast.safeShow(App.context, "评论成功~!", Toast.LENGTH_SHORT);

                    // Shared-preference flag that a reply was posted, for use outside this screen.
                    spUtil.putBoolean(App.context, "huifu_success", true);
                    pingLunCountRefresh();
                }
                // Focuses the input once if the screen was opened asking for a reply.
                videoList_pl_click();
            } else if (mode == LOADMORE) {
                // Appends only replies whose IDs are not already shown. Example: shown IDs {7,8}
                // and a page of 8,9 adds only 9.
                for (int i = 0; i < allcomments.items.size(); i++) {
                    if (!newsIDs.contains(allcomments.items.get(i).ID)) {
                        faxianAdapter.shuoshuoList.add(allcomments.items.get(i));
                    }
                }
            } else if (mode == REFRESH) {
                // Refresh replaces the list with page 1.
                faxianAdapter.shuoshuoList = allcomments.items;
            }

            ll_shuoshuo_pro.setVisibility(View.GONE);                   //隐藏loading动画
            // newsIDs is rebuilt from the merged list after every success, so the next load-more
            // checks against what is actually shown.
            faxianAdapter.notifyDataSetChanged();
            newsIDs.clear();
            for (int i = 0; i < faxianAdapter.shuoshuoList.size(); i++) {
                newsIDs.add(faxianAdapter.shuoshuoList.get(i).ID);
            }
        } else {
            ll_shuoshuo_pro.setVisibility(View.GONE);                   //隐藏loading动画
        }
    }

    //需要回复时自动弹出输入框
    public void videoList_pl_click(){
        // The flag from the intent is cleared on first use, so later reloads do not pop the
        // keyboard again.
        if (shuoshuo_huifu) {
            shuoshuo_huifu = false;
            et_pinglun.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Adds one to the displayed reply count. The label "回复" stands for zero, so the first reply
     * sets "1". Example: "3" becomes "4" and the header line reads "全部回复 ( 4 )".
     */
    public void pingLunCountRefresh(){
        if(TextUtils.equals(tv_shuoshuo_huifu.getText(),"回复"))
        {
            tv_shuoshuo_huifu.setText("1");
            String pingl = "全部回复 ( 1 )" ;
            tv_shuoshuo_huifushu.setText(pingl);
        }else {
            // The displayed text must be numeric here; the placeholder case is handled above.
            int plcount = Integer.parseInt(tv_shuoshuo_huifu.getText().toString()) + 1;
            tv_shuoshuo_huifu.setText(""+plcount);
            String pingl = "全部回复 ( "+plcount+" )" ;
            tv_shuoshuo_huifushu.setText(pingl);
        }
    }
    /**
     * Removes the deleted reply and its nested replies from the count. Example: 5 shown, deleting
     * one with 2 nested replies gives 5 - 1 - 2 = 2. Zero or less shows the "回复" label and "( 0
     * )".
     */
    public void deleteLiuyanRefreshCount(int huifuCount){
        int plcount = Integer.parseInt(tv_shuoshuo_huifu.getText().toString()) - 1 - huifuCount;

        if(plcount <= 0)
        {
            tv_shuoshuo_huifu.setText("回复");
            String pingl = "全部回复 ( 0 )" ;
            tv_shuoshuo_huifushu.setText(pingl);
        }else {
            tv_shuoshuo_huifu.setText(""+plcount);
            String pingl = "全部回复 ( "+plcount+" )" ;
            tv_shuoshuo_huifushu.setText(pingl);
        }
    }

    /**
     * Fills the header from the detail response. A parse failure or an unsuccessful response shows
     * a toast and closes the screen.
     */
    private void pullthedetals(String theResult) {
        try {
            detals = gson.fromJson(theResult, shuoshuoDetalsBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            detals = null;
        }
        // The header is filled only after addheader has bound its views.
        if (detals != null && detals.success) {
            if (faxian_user_icon != null) {
                // A nonzero UserApp id shows a "playing" row with its icon. Tapping it fetches
                // that app's info and opens its detail screen.
                if (detals.UserApp != null && detals.UserApp.id != 0) {
                    ll_tazaiwans.setVisibility(View.VISIBLE);
                    CommonUtil.setthePicasoImage(shuoshuoDetalsActivity.this, iv_tazaiwan_icons, detals.UserApp.pic, 3, 20, 20);

                    ll_tazaiwans.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = "http://api.portal.example/app_api.asp?t=appinfo&id=" + detals.UserApp.id;
                            getDataFromServer(path, GETAPPINOFS);                           //下载游戏详情
                        }
                    });
                } else {
                    ll_tazaiwans.setVisibility(View.GONE);
                }

                CommonUtil.setroundpic(faxian_user_icon, detals.getUserPic());
                tv_uuser_name.setText(detals.UserNike);
                userNIck = detals.UserNike;
                tv_fabiao_phone.setText(detals.Phone);
                shuoshuoUserID = detals.UserID;

                // A count of "0" shows a label instead of a number. The like and reply handlers
                // test for these labels later.
                if (TextUtils.equals(detals.digCount, "0")) {
                    tv_shuoshuo_zans.setText("赞");
                } else {
                    tv_shuoshuo_zans.setText(detals.digCount);
                }
                if (TextUtils.equals(detals.pingCount, "0")) {
                    tv_shuoshuo_huifu.setText("回复");
                } else {
                    tv_shuoshuo_huifu.setText(detals.pingCount);
                }

                if(faxianAdapter != null){
                    // "&#10;" is turned into <br> before HTML decoding so line breaks in the post
                    // survive. The adapter's helper also receives the mention names and IDs; the
                    // emoji helper below is used only when no adapter exists.
                    faxianAdapter.linkSpanTextView(shuoshuoDetalsActivity.this, tv_fabiao_text,"","", Html.fromHtml(detals.Text.replaceAll("&#10;", "<br>")).toString(),"#0db25e","#000000", null,0,detals.AtName,detals.AtID);
                }else {
                    displayTextView(Html.fromHtml(detals.Text).toString(), tv_fabiao_text);
                }
                Mytime.showtPingLunTime(tv_fabiao_time, detals.AddTime);

                // An empty Pics string hides the picture row; otherwise it holds comma-separated
                // image URLs.
                if (TextUtils.isEmpty(detals.Pics)) {
                    faxian_pics.setVisibility(View.GONE);
                } else {
                    faxian_pics.setVisibility(View.VISIBLE);
                    setpics(detals.Pics);
                }
                // UserCard "1", "2" or "3" selects which of the two badges are shown.
                theUserCard(detals.UserCard, iv_ss_xioabians, iv_ss_wxjiavs);

                // Reward "0" hides the badge, and 10, 20 and 50 pick their images. Any other value
                // shows the view with whatever image it already has.
                if (TextUtils.equals(detals.RewardFen, "0")) {
                    iv_ss_jfjls.setVisibility(View.GONE);
                } else {
                    iv_ss_jfjls.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(detals.RewardFen, "10")) {
                        iv_ss_jfjls.setImageResource(R.drawable.ss_jifen10);
                    } else if (TextUtils.equals(detals.RewardFen, "20")) {
                        iv_ss_jfjls.setImageResource(R.drawable.ss_jifen20);
                    } else if (TextUtils.equals(detals.RewardFen, "50")) {
                        iv_ss_jfjls.setImageResource(R.drawable.ss_jifen50);
                    }
                }

                // ObjType "0" or ObjID "0" means no catalogued target. A name from unappname, if
                // present, is shown with its own icon in single-app style; otherwise the row is
                // hidden.
                if (TextUtils.equals(detals.ObjType, "0") || TextUtils.equals(detals.ObjID, "0")) {
                    if (TextUtils.isEmpty(detals.unappname)) {
                        ll_ss_games.setVisibility(View.GONE);
                    } else {
                        ll_ss_games.setVisibility(View.VISIBLE);
                        tv_ss_gamenames.setText(Html.fromHtml(detals.unappname));
                        fl_fenx_yx.setVisibility(View.VISIBLE);
                        rl_fxss_yxj.setVisibility(View.GONE);

                        CommonUtil.setthePicasoImage(App.context, iv_ss_gameicons, detals.unappicon, 5, witthDimens, witthDimens);
                    }
                } else {
                    ll_ss_games.setVisibility(View.VISIBLE);
                    tv_ss_gamenames.setText(Html.fromHtml(detals.title));

                    // Type "1" is a single app with one icon. Type "2" is an app collection shown
                    // as up to three stacked icons.
                    if (TextUtils.equals(detals.ObjType, "1"))              //单个应用
                    {
                        fl_fenx_yx.setVisibility(View.VISIBLE);
                        rl_fxss_yxj.setVisibility(View.GONE);

                        CommonUtil.setthePicasoImage(App.context, iv_ss_gameicons, detals.pic, 5, witthDimens, witthDimens);
                    } else if (TextUtils.equals(detals.ObjType, "2")) {      //应用集
                        fl_fenx_yx.setVisibility(View.GONE);
                        rl_fxss_yxj.setVisibility(View.VISIBLE);

                        if(!TextUtils.isEmpty(detals.pic)){
                            // The collection's pic is a comma list, and its first three URLs fill
                            // the three icons in reverse order. Example: "a,b" puts a in the third
                            // slot, b in the second and the placeholder in the first. Slots with
                            // missing or empty entries get the placeholder.
                            split = detals.pic.split(",");

                            if (split.length >= 1 &&!TextUtils.isEmpty(split[0])) {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, split[0], iv_fxss_three);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, R.drawable.app_emptiicon, iv_fxss_three);
                            }
                            if (split != null && split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, split[1], iv_fxss_two);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, R.drawable.app_emptiicon, iv_fxss_two);
                            }
                            if (split != null && split.length >= 3 && !TextUtils.isEmpty(split[2])) {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, split[2], iv_fxss_one);
                            } else {
                                ImageLoadUtils.loadBitmapIntoImg(shuoshuoDetalsActivity.this, R.drawable.app_emptiicon, iv_fxss_one);
                            }
                        }
                    }
                }

                // Sets the author's level badge from UserType.
                userRank(detals.UserType, tv_ss_detal_rank);

                // Shows the server's reply count in the list heading, including "0".
                String pingl = "全部回复 ( " + detals.pingCount + " )";
                tv_shuoshuo_huifushu.setText(pingl);

                //赞过的一行字显示
                if (TextUtils.equals("0", detals.digCount)) {
                    ll_duoshaoren_dianzan.setVisibility(View.GONE);
                } else {
                    // Joins the likers' nicknames with commas and no trailing comma. Example: A,
                    // B, C gives "A,B,C".
                    ll_duoshaoren_dianzan.setVisibility(View.VISIBLE);
                    tv_number_zans.setText(String.valueOf(detals.digCount));
                    huifushu = "";
                    for (int i = 0; i < detals.dig.size(); i++) {
                        if (i == detals.dig.size() - 1) {
                            huifushu = huifushu + detals.dig.get(i).getUserNike();
                        } else {
                            huifushu = huifushu + detals.dig.get(i).getUserNike() + ",";
                        }
                    }
                    tv_zanguode.setText(huifushu);
                }

                // Focuses the input once here too when the screen was opened to reply.
                videoList_pl_click();
                // Tapping the linked app fetches its info for type "1", opens the collection
                // screen for type "2", and only shows a toast for type "0".
                ll_ss_games.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(detals.ObjType, "1")) {
                            String path = "http://api.portal.example/app_api.asp?t=appinfo&id=" + detals.ObjID;
                            getDataFromServer(path, GETAPPINOFS);                           //下载游戏详情
                        } else if (TextUtils.equals(detals.ObjType, "2")) {

                            //应用收藏
                            Intent myIntent = new Intent(App.context, AppCollectionDetailActivity.class);
                            // CLEAR_TOP reuses an existing collection screen in the task instead
                            // of stacking another one.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            Bundle bundle = new Bundle();
                            bundle.putInt("typeCode", 0);
                            // ObjID must parse as an int for collections.
                            bundle.putInt("yyjId", Integer.parseInt(detals.ObjID));
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                        } else if (TextUtils.equals(detals.ObjType, "0")) {
                            MyToast.safeShow(App.context, "暂未收录该应用~!", Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        } else {
            // onBackPressed hides the keyboard and finishes with the slide-out animation.
            MyToast.safeShow(App.context, "获取内容失败,请稍后再试~!", Toast.LENGTH_SHORT);
            this.onBackPressed();
        }
    }

    /**
     * "1" shows only the first badge, "2" only the second, "3" both, and any other value or null
     * neither.
     */
    public void theUserCard(String userCard, ImageView iv_xioabians, ImageView iv_wxjiavs) {      //说说携带值
        if (TextUtils.equals(userCard, "1")) {
            iv_xioabians.setVisibility(View.VISIBLE);
            iv_wxjiavs.setVisibility(View.GONE);
        } else if (TextUtils.equals(userCard, "2")) {
            iv_xioabians.setVisibility(View.GONE);
            iv_wxjiavs.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(userCard, "3")) {
            iv_xioabians.setVisibility(View.VISIBLE);
            iv_wxjiavs.setVisibility(View.VISIBLE);
        } else {
            iv_xioabians.setVisibility(View.GONE);
            iv_wxjiavs.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the numeric user type to a level style in bands: up to 2, 3 to 4, 5 to 6, 7 to 8, and
     * above 8. Example: "5" gets the third style and the text "Lv5". An empty value leaves the
     * view unchanged.
     */
    public void userRank(String myuserType, TextView tv__rank) {
        if (!TextUtils.isEmpty(myuserType)) {
            // Surrounding spaces are trimmed before parsing; any other non-numeric text would not
            // parse.
            int userType = Integer.parseInt(myuserType.trim());
            if (userType <= 2) {
                tv__rank.setBackgroundResource(R.drawable.r1);
                tv__rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
            } else if (userType > 2 && userType <= 4) {
                tv__rank.setBackgroundResource(R.drawable.r2);
                tv__rank.setTextColor(CommonUtil.getColor(R.color.rank_2));
            } else if (userType > 4 && userType <= 6) {
                tv__rank.setBackgroundResource(R.drawable.r3);
                tv__rank.setTextColor(CommonUtil.getColor(R.color.rank_3));
            } else if (userType > 6 && userType <= 8) {
                tv__rank.setBackgroundResource(R.drawable.r4);
                tv__rank.setTextColor(CommonUtil.getColor(R.color.rank_4));
            } else {
                tv__rank.setBackgroundResource(R.drawable.r5);
                tv__rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
            }

            tv__rank.setText(String.valueOf("Lv") + userType);
        }
    }

    //设置说说中的图集
    public void setpics(String pics) {
        // Splits the comma list into image URLs and builds the picture row adapter once. Later
        // calls only swap its data.
        if (mconUtils == null) {
            mconUtils = new CommonUtil();
        }
        imagestrings = Arrays.asList(pics.split(","));

        // The full-screen viewer gets every URL joined by '|' instead of ','.
        imageurls = pics.replace(',', '|');

        if (itemAdapter == null) {
            itemAdapter = new BaseRecyclerAdapter<String>(this, imagestrings, R.layout.shuoshuo_picitem) {
                private String thedatabean;
                private ImageView theimage;

                @Override
                protected void convert(final BaseViewHolder helper, String itemdata) {
                    theimage = helper.getView(R.id.iv_faxian_imageitem);
                    //加载本地缓存的图片

                    thedatabean = (String) itemAdapter.getData().get(helper.getPosition());

                    // Any URL containing "gif" goes through the GIF loaders. A post with exactly
                    // one image uses the fit-width variants so that image can take a wider size.
                    if (thedatabean.contains("gif")) {
                        if (imagestrings.size() == 1) {
                            mconUtils.loadIntoUseFitWidth_gif(App.context, thedatabean, theimage);
                        } else {
                            mconUtils.loadGIF(App.context, thedatabean, theimage);
                        }
                    } else {
                        if (imagestrings.size() == 1) {
                            mconUtils.loadIntoUseFitWidth_bitmap(App.context, thedatabean, theimage,165);
                        } else {
                            mconUtils.loadBitmap(App.context, thedatabean, theimage);
                        }
                    }

                    theimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, topicImagesActivity.class);
                            intent.putExtra("image", imageurls);

                            // The viewer's index is 1-based: the first picture sends 1.
                            intent.putExtra("clickIndex", helper.getPosition() + 1);

                            mContext.startActivity(intent);
                        }
                    });
                }
            };
            // The row is shown without item entry animations.
            itemAdapter.openLoadAnimation(false);
            faxian_pics.setAdapter(itemAdapter);
        } else {
            // Reuses the existing adapter; the size checks in convert read the new imagestrings
            // list.
            itemAdapter.setData(imagestrings);

        }
    }

    //富文本标题文字的加载
    public void displayTextView(String content, TextView input) {
        // Renders the text with emoji images through the library helper. An IO failure only logs,
        // leaving the view as it was.
        try {
            EmojiUtil.handlerEmojifabiao(input, content, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //表情回调方法
    @Override
    public void onEmojiClick(Emoji emoji) {
        // A tapped emoji is inserted into the input at the cursor through showemoji.
        if (emoji != null) {
            showemoji(emoji.getContent());
        }
    }

    /**
     * The emoji panel's delete key sends a real backspace key event, so the EditText removes the
     * character or emoji span before the cursor as the keyboard would. An empty input is skipped.
     */
    @Override
    public void onEmojiDelete() {
        if (et_pinglun != null) {

            String text = et_pinglun.getText().toString();
            if (text.isEmpty()) {
                return;
            }

            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_pinglun.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    //表情插入到edittext中
    public void showemoji(String content) {

        // Inserts the emoji text as an image span in the input; an IO failure only logs.
        if (et_pinglun != null) {
            try {
                EmojiUtil.handlerEmojiText(et_pinglun, content, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Hides the keyboard before finishing and plays the reverse slide. pullthedetals also calls
     * this to close the screen when loading fails.
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyBoard();
        finish();
        shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }


    @Override
    public void onClick(View v) {
        // Handles back, emoji toggle, send, like and reply-to-post taps by view ID.
        switch (v.getId()) {
            case R.id.iv_shuoshuo_back:
                this.onBackPressed();
                break;
            //点击输入话框左边的表情图标获取焦点
            case R.id.iv_pingl_emoji:
                // Toggles between the emoji panel and the keyboard so only one is shown at a time,
                // swapping the icon to match.
                if (ff_container.getVisibility() == View.GONE) {
                    //隐藏软键盘
                    hideSoftKeyBoard();
                    //显示表情框
                    ff_container.setVisibility(View.VISIBLE);
                    iv_pingl_emoji.setImageResource(R.mipmap.ss_dianjiface);
                } else {

                    //隐藏表情框
                    ff_container.setVisibility(View.GONE);
                    iv_pingl_emoji.setImageResource(R.mipmap.smile_face);

                    //Edittext获取焦点
                    et_pinglun.requestFocus();
                    //显示软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            //提交评论
            case R.id.bt_send:
                // Sending needs a login; without one, the login screen opens instead.
                if (spUtil.getBoolean(shuoshuoDetalsActivity.this, "isthedenglu", false)) {
                    textcontent = et_pinglun.getText().toString();
                    if (TextUtils.isEmpty(textcontent)) {
                        MyToast.safeShow(App.context, "输入内容不能为空", Toast.LENGTH_SHORT);
                    } else {
                        atnameStrs = "";
                        atidStrs = "";

                        // Collects only the picked names still written as "@name" in the text,
                        // escaped, with their IDs in the same order. Example: picked A and B with
                        // only "@A" typed gives atname A and atid A's ID.
                        if (atenames.size() > 0) {
                            for (String atename : atenames) {
                                if (textcontent.contains("@" + atename)) {
                                    atnameStrs = atnameStrs + EscapeUtils.myescape(atename) + ",";
                                    atidStrs = atidStrs + ateuserids.get(atename) + ",";
                                }
                            }
                        }
                        // Drops the trailing comma from each list when it is not empty.
                        if (!TextUtils.isEmpty(atnameStrs)) {
                            atnameStrs = atnameStrs.substring(0, atnameStrs.length() - 1);
                        }
                        if (!TextUtils.isEmpty(atidStrs)) {
                            atidStrs = atidStrs.substring(0, atidStrs.length() - 1);
                        }

                        // The send URL depends on the target: pid 0 for the post itself, the
                        // reply's ID as pid for a reply, and additionally repid and reuser for a
                        // reply inside a reply. The text, device brand and model are escaped.
                        if (PINGLUN == -1 || PINGLUN == toshuoshuoPL) {

                            pingl = "http://api.portal.example/user/ping/?s=sssave&id=" + shuoshuoID + "&pid=0" + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                        } else if (PINGLUN == toPLhuifu) {
                            pingl = "http://api.portal.example/user/ping/?s=sssave&id=" + shuoshuoID + "&pid=" + huifuiD + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                        } else if (PINGLUN == tohuifuHF) {
                            pingl = "http://api.portal.example/user/ping/?s=sssave&id=" + shuoshuoID + "&pid=" + huifuiD+ "&repid=" + replyID+ "&reuser=" + replyUserID + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                        }

                        // The sending overlay stays up until the reload after a successful send
                        // finishes or the send fails.
                        fl_fasong_huanchong.setVisibility(View.VISIBLE);
                        //隐藏软键盘
                        hideSoftKeyBoard();
                        //隐藏表情框
                        if (ff_container != null) {
                            ff_container.setVisibility(View.GONE);

                            iv_pingl_emoji.setImageResource(R.mipmap.smile_face);
                        }

                        // Mode 0 makes the reply reload that follows a successful send take the
                        // first-load branch, which finishes the send.
                        mode = 0;
                        getDataFromServer(pingl, PINGLUN_SHUOSHUO);
                    }
                } else {
                    Intent tiaozhuan = new Intent(shuoshuoDetalsActivity.this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            // Likes need a login. The server answer is handled in pullshuoshuozan.
            case R.id.ll_faxian_dianzans:
                if (spUtil.getBoolean(shuoshuoDetalsActivity.this, "isthedenglu", false)) {
                    String fabuUrl = "http://api.portal.example/user/ajax/?s=digss&id=" + shuoshuoID;
                    getDataFromServer(fabuUrl, SHUOSHUO_DIANZAN);
                } else {
                    Intent tiaozhuan = new Intent(shuoshuoDetalsActivity.this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            // Replying to the post itself resets the target to the post, clears any parent reply
            // ID and shows the author's name in the hint.
            case R.id.ll_topingluns:
                if (spUtil.getBoolean(shuoshuoDetalsActivity.this, "isthedenglu", false)) {
                    PINGLUN = toshuoshuoPL;
                    huifuiD = -1;
                    et_pinglun.setHint("回复 " + userNIck + " :");

                    // 让输入框自动获取焦点
                    et_pinglun.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Intent tiaozhuan = new Intent(shuoshuoDetalsActivity.this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    shuoshuoDetalsActivity.this.overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
        }
    }

    //隐藏软件盘
    public void hideSoftKeyBoard() {
        // 得到InputMethodManager的实例
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Clearing focus from the input lets a later tap on it focus it again and fire the
            // focus listener that hides the emoji panel.
            if (et_pinglun != null) {
                et_pinglun.clearFocus();
            }
        }
    }

}
