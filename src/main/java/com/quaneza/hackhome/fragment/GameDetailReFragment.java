/*
 * Shows the details tab of a game page: a header with video, screenshots, expandable description,
 * version info, group-join buttons, rating, related games and collections, followed by a list of
 * player comments. The bean passed to newInstance fills the header once when the view is first
 * built. The first time the tab becomes visible, initData fills the rating and related games from
 * that bean and starts two GET requests, one for comments and one for collections. Both responses
 * go through pullDatas, which parses each one by its request code. The host must be a
 * GameDowndetailActivity, whose download bar, progress view, pager and tab badges this fragment
 * shows, hides or updates as the tab gains or loses visibility.
 */
package com.quaneza.hackhome.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.FeedBackActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDownDetailLabelActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.topicImagesActivity;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.adapter.AppCollectionAboutGameAdapter;
import com.quaneza.hackhome.adapter.ArticleHorizontalAdapter;
import com.quaneza.hackhome.adapter.GameEvaluateRecycleView;
import com.quaneza.hackhome.adapter.shouyetoptuijianAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppCollectionListBean;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.TextViewLinkSpanUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class GameDetailReFragment extends ViewPagerFragment {
    public static final String PATH = "http://api.gamecenter.example/app_api.asp?t=appinfo&id=";
    /**
     * Codes passed to joinGameGroup; any value other than JOIN_QQ takes the JOIN_WECHAT branch.
     */
    public static final int JOIN_QQ = 0;
    public static final int JOIN_WECHAT = 1;


    private int mAppId;
    private String forStr;
    /**
     * True while the description shows its full text; the click listener on ll_shouyeList_title
     * flips it on each tap.
     */
    private boolean isExpend = false;//详情布局展开或者收起
    private TextViewLinkSpanUtil textlinkUtils;
    /**
     * detail is the bean text prefixed with four tabs, and wenzi_url, taken from the host
     * activity, decides whether the description gets clickable keyword links.
     */
    private String appName, desc, detail, wenzi_url;
    private GameEvaluateRecycleView mEvaluateRecyAdapter;

    private View view;
    private Context mContext;

    private int count;
    private Gson mGson;
    private RecyclerView mRecommendArticle;//相关资讯
    private HttpUtils mHttpUtils;
    private GameDowndetailActivity mdetal;
    private GameDetail_RelateGame appdetalsBean;

    private TextView tv_uploadTitle;//版本信息文字
    private TextView uplog_txt;//版本信息内容

    //详情底部推荐评测
    private TextView mRecommendGameTitle;//推荐评测
    //推荐评测控件
    private myRecyclerView rl_game_recommend;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    //详情底部游戏评测
    private TextView mReValueTxt;//评论平均分
    private TextView mReSumTxt;//评论总人数
    private LRecyclerView pinglunList;
    private List<String> mDatas;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout mRecommendLinear;

    //相关资讯标题
    private TextView mRecommendArtiTitle;
    private ArticleHorizontalAdapter mRecommendArtiAdapter;

    //选中view控件
    private TextView tv_fragmen_zhankai, mDetail, mDesc;
    private ImageView mMoreDetail;

    //游戏截图相关
    private GridViewAdapter tupianGridadapter;
    private List<GameDetail_RelateGame.PicBean> mImgs = new ArrayList<>();
    private String format = "<font color = '#333' >%1$s</font><font color = '#24aa42'>%2$s</font><font color = '#333' >%3$s</font>";

    //加载时候得进度条
    private LinearLayout ll_appdetalsd_pro;

    //相关游戏推荐
    private shouyetoptuijianAdapter tuijianAppadpter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<AppInfo> mRelatedGames = new ArrayList<>();

    //需要隐藏的linearlayout或者逻辑控制
    private LinearLayout ll_shouyeList_title, ll_appdetals_zixun, ll_appdetasl_tuijian;

    //相关文章详情
    private List<GameDetail_RelateGame.NewListBean> mRelatedArticle = new ArrayList<>();

    //相关资讯
    private List<AppCollection> mAppCollectionDatas = new ArrayList<>();
    private AppCollectionAboutGameAdapter mAppCollectionAdapter;
    /**
     * Editor id and nickname from the first entry of the bean's Editor list; they stay empty
     * strings when that list is null or empty, which disables the profile link.
     */
    private String xiaobUserID = "", xiaobUserNick = "";

    private List<CommentBean.ItemsBean> mEvaluateDatas = new ArrayList<>();
    /**
     * Rank text trimmed in pullGameinfos; the comment adapter is built in initView before this is
     * set, so the adapter receives null here.
     */
    private String mEvaluateSum = null;

    //请求类型：游戏评论、相关合集
    private int GAMEPINGLUN = 15;
    private int GAMECOLLECTION = 16;
    /**
     * Full description text, spans included, taken before the text is cut to six lines so that
     * expanding can restore it.
     */
    private CharSequence alldetaltext = "";
    /**
     * Set on first visibility so initData, and so the network requests, run only once per fragment
     * instance.
     */
    private boolean zhixingguo = false;
    //截图相关
    private HorizontalScrollView horizon_scroll;
    private GridView gv_ceshigrid;

    /**
     * The bean is stored as a Serializable argument under "app_the_detals", and initView reads it
     * back under that key.
     */
    public static GameDetailReFragment newInstance(GameDetail_RelateGame bean) {
        Bundle args = new Bundle();
        args.putSerializable("app_the_detals", bean);
        GameDetailReFragment fragment = new GameDetailReFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view tree is built only while rootView is null, so returning to this tab reuses the
        // header and list already filled.
        if (rootView == null)
            rootView = initView();
        return rootView;
    }

    public void onResume() {
        super.onResume();
        //剪切文本框赋值
        CommonUtil.dataCopy();
        /**
         * 处理跳转到其它界面后，返回能显示游戏截图，不会被隐藏的问题
         * */
        if (horizon_scroll != null) {
            // Resets the screenshot strip to its left edge each time the fragment resumes.
            horizon_scroll.setScrollX(0);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The bar-showing branch runs only on later visible calls, because initData already shows
        // the bar through pullGameinfos on the first one.
        if (isVisible) {
            if (!zhixingguo) {
                zhixingguo = true;
                initData();
            } else {
                /**
                 * 当前子页面对用户可见，判断不为空，则显示父页面的下载布局
                 * */
                if (mdetal != null && !App.isBaidu) {
                    mdetal.game_down_detail_lltwo.setVisibility(View.VISIBLE);
                    // The bottom padding of 42dp keeps the pager content clear of the bar; the
                    // else branch below sets it back to zero when the tab is hidden.
                    mdetal.mViewPager.setPadding(0, 0, 0, CommonUtil.dip2px(App.context, 42.0F));
                }
            }
        } else {
            /**
             * 当前子页面对用户不可见，判断不为空，则开始隐藏父页面的下载布局
             * */

            if (mdetal != null) {
                mdetal.game_down_detail_lltwo.setVisibility(View.GONE);
                mdetal.mViewPager.setPadding(0, 0, 0, 0);
            }
        }

    }


    public View initView() {
        mContext = getContext();
        // The cast requires the host to be a GameDowndetailActivity; detals_url, the download
        // views and the pager are all read from it.
        mdetal = (GameDowndetailActivity) getActivity();
        //文字点击帮助类
        textlinkUtils = new TextViewLinkSpanUtil();
        // The bean must be read before addheader runs, because the header reads appdetalsBean,
        // mImgs, appName, desc and detail directly.
        appdetalsBean = (GameDetail_RelateGame) getArguments().getSerializable("app_the_detals");
        wenzi_url = mdetal.detals_url;
        if (appdetalsBean != null) {
            mAppId = appdetalsBean.getID();
            appName = appdetalsBean.getAppName();
            desc = appdetalsBean.getRemarks();
            detail = "\t\t\t\t" + appdetalsBean.getText();
            if(appdetalsBean.getPic() != null) {
                // mImgs keeps its empty list when the bean has no pictures, so setGridView and the
                // grid adapter always get a non-null list.
                mImgs = appdetalsBean.getPic();
            }
            if (appdetalsBean.Editor != null && appdetalsBean.Editor.size() != 0) {
                xiaobUserID = appdetalsBean.Editor.get(0).UserID;
                xiaobUserNick = appdetalsBean.Editor.get(0).UserNike;

            }
        }
        view = View.inflate(mContext, R.layout.app_detals_fragment_recycler, null);
        ll_appdetalsd_pro = (LinearLayout) view.findViewById(R.id.ll_myappdetalsd_pro);
        pinglunList = (LRecyclerView) view.findViewById(R.id.game_recommend_re_recycle_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pinglunList.setLayoutManager(layoutManager);
        // Comments sit under one large header, and the footer and pull-to-refresh are turned off
        // because the comment list is loaded in a single request.
        pinglunList.setHasFixedSize(true);
        pinglunList.addItemDecoration(new MaterialViewPagerHeaderDecorator());

        pinglunList.setLoadMoreEnabled(false);
        pinglunList.setPullRefreshEnabled(false);
        mEvaluateRecyAdapter = new GameEvaluateRecycleView(mContext, mEvaluateDatas,mAppId,appName,mEvaluateSum);
        // The comment adapter is wrapped so that addheader can attach the whole detail header as
        // the first row of the same list.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mEvaluateRecyAdapter);
        pinglunList.setAdapter(mLRecyclerViewAdapter);
        // addheader has to run before initListener, because the listeners are attached to
        // ll_shouyeList_title, mMoreDetail and tv_fragmen_zhankai, which addheader finds.
        addheader();
        initListener();
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Connection and socket timeouts are 7000 ms each.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        // A cache expiry of zero keeps stored GET responses from being reused, so every comment
        // and collection request reaches the server.
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        return view;
    }

    private void inittheLength() {
        //获取item的高度,创造itemlayout
        View itemview = View.inflate(getActivity(), R.layout.shouyefooter_item, null);
        // Unspecified specs with size 0 let the item measure at its natural height, with no limit
        // from a parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemview.measure(w, h);
        /**
         * 保存下item的高度
         * */
        spUtil.putInt(getActivity(), "gettheitemHeight", itemview.getMeasuredHeight());
    }

    private void addheader() {
        View headview = View.inflate(mContext, R.layout.app_detals_fragment_header, null);
        //新增行为监听玩家群和微信公众号复制

        headview.findViewById(R.id.ll_add_qq_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGameGroup(JOIN_QQ);
            }
        });
        headview.findViewById(R.id.ll_add_wx_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGameGroup(JOIN_WECHAT);
            }
        });
        horizon_scroll = (HorizontalScrollView) headview.findViewById(R.id.horizon_scroll);
        gv_ceshigrid = (GridView) headview.findViewById(R.id.gv_imagsGrid);
        JCVideoPlayerStandard jvcVideo = (JCVideoPlayerStandard) headview.findViewById(R.id.jvc_video);
        // The video player is set up only when both the thumbnail and the source are non-empty;
        // otherwise it is hidden.
        if (appdetalsBean.VideoPic!=null&&appdetalsBean.VideoSrc!=null&&!TextUtils.isEmpty(appdetalsBean.VideoPic)&&!TextUtils.isEmpty(appdetalsBean.VideoSrc)) {
            jvcVideo.setUp(appdetalsBean.VideoSrc, "");
            new CommonUtil().setNormalPicasoImage(mContext, jvcVideo.thumbImageView, appdetalsBean.VideoPic);
        }else{
            jvcVideo.setVisibility(View.GONE);
        }
        // Runs after gv_ceshigrid is found and after mImgs was filled in initView, because it
        // sizes the grid from the picture count.
        setGridView();

        //相关游戏资讯推荐
        ll_appdetals_zixun = (LinearLayout) headview.findViewById(R.id.ll_appdetals_zixun);
        mRecommendArtiTitle = (TextView) headview.findViewById(R.id.game_recommend_article_txt);
        ll_shouyeList_title = (LinearLayout) headview.findViewById(R.id.ll_appdetals_zhankai);
        mMoreDetail = (ImageView) headview.findViewById(R.id.more_detail_img);
        tv_fragmen_zhankai = (TextView) headview.findViewById(R.id.tv_fragmen_zhankai);
        mDesc = (TextView) headview.findViewById(R.id.des_txt);
        tv_uploadTitle = (TextView) headview.findViewById(R.id.tv_uploadTitle);
        uplog_txt = (TextView) headview.findViewById(R.id.uplog_txt);
        // The changelog title and text are hidden together when Uplog is empty.
        if (TextUtils.isEmpty(appdetalsBean.Uplog)) {
            tv_uploadTitle.setVisibility(View.GONE);
            uplog_txt.setVisibility(View.GONE);
        } else uplog_txt.setText(appdetalsBean.Uplog);

        FrameLayout fl_versionContainer = (FrameLayout) headview.findViewById(R.id.fl_versionContainer);//版本信息容器
        mDetail = (TextView) headview.findViewById(R.id.detail_txt);
        //详情页文字内容
        if (!TextUtils.isEmpty(desc)) {
            mDesc.setText(Html.fromHtml(desc));
        }
        //详情页文字内容
        if (TextUtils.isEmpty(wenzi_url)) {
            mDetail.setText(detail);
        } else
            //判断下富文本类是否为空 ，如果为空，则关闭预览功能
            if (textlinkUtils == null) {
                mDetail.setText(detail);
            } else {
                settheWebTextClick(wenzi_url);
            }
        // Read after the text, and any spans, are set but before the posted truncation, so it
        // holds the complete description.
        alldetaltext = mDetail.getText();
        //判断TextView的内容高度，比较出是否显示更多布局
        mDetail.post(new Runnable() {
            @Override
            public void run() {
                //判断获取的内容高度并显示更多控件
                if (mDetail.getLineCount() > 6) {
                    ll_shouyeList_title.setVisibility(View.VISIBLE);
                    CharSequence charSequence = null;
                    try {
                        // Line index 5 is the sixth line, so getLineEnd(5) is the character offset
                        // just past it. With a ten-line text, only the first six lines are kept
                        // and the expand bar is shown.
                        int lineEnd = mDetail.getLayout().getLineEnd(5);
                        charSequence = mDetail.getText().subSequence(0, lineEnd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the layout lookup throws, the text is left whole and setMaxLines(6) alone
                    // limits what is shown.
                    if (charSequence != null) {
                        mDetail.setText(charSequence);
                    }
                    mDetail.setMaxLines(6);
                } else {
                    ll_shouyeList_title.setVisibility(View.GONE);
                }
            }
        });

        mRecommendArticle = (RecyclerView) headview.findViewById(R.id.game_recommend_article_recycleView);
        mRecommendArticle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecommendArticle.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        // The adapter receives mAppCollectionDatas itself; pullDatas refills that same list in
        // place rather than replacing it.
        mAppCollectionAdapter = new AppCollectionAboutGameAdapter(mContext, mAppCollectionDatas);
        mRecommendArticle.setAdapter(mAppCollectionAdapter);
        mRecommendLinear = (LinearLayout) headview.findViewById(R.id.game_recommend_re_linear);
        mReValueTxt = (TextView) headview.findViewById(R.id.game_recommend_re_evaluate_txt);
        mReSumTxt = (TextView) headview.findViewById(R.id.game_recommend_re_sum_txt);


        // The version block comes from a separate layout wrapped in a CommonHeader, and the end of
        // this method adds it to fl_versionContainer inside the header.
        CommonHeader inflate = new CommonHeader(mContext, R.layout.game_detail_feedback);
        View indicator_game_desc = headview.findViewById(R.id.view_indicator_game_desc);
        View indicator_evaluate = headview.findViewById(R.id.view_indicator_evaluate);
        View indicator_game_recommend = headview.findViewById(R.id.view_indicator_game_recommend);
        View indicator_relate_collection = headview.findViewById(R.id.view_indicator_relate_collection);
        View indicator_game_version_detail = inflate.findViewById(R.id.view_indicator_game_version_detail);
        mRecommendLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShowEvaluateActivity();
            }
        });
        inittheLength();
        //相关游戏推荐
        ll_appdetasl_tuijian = (LinearLayout) headview.findViewById(R.id.ll_appdetasl_tuijian);
        mRecommendGameTitle = (TextView) headview.findViewById(R.id.game_recommend_title_txt);

        rl_game_recommend = (myRecyclerView) headview.findViewById(R.id.rl_game_recommend);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rl_game_recommend.setLayoutManager(mLayoutManager);
        // In night mode only the expand text is tinted; the five section indicators keep their
        // layout colours.
        if (SkinManager.isNightMode()) {
            tv_fragmen_zhankai.setTextColor(SkinManager.getNightActionBarColor());
        } else {
            tv_fragmen_zhankai.setTextColor(SkinManager.getSkinColor());

            indicator_game_desc.setBackgroundColor(SkinManager.getSkinColor());
            indicator_evaluate.setBackgroundColor(SkinManager.getSkinColor());
            indicator_game_recommend.setBackgroundColor(SkinManager.getSkinColor());
            indicator_relate_collection.setBackgroundColor(SkinManager.getSkinColor());
            indicator_game_version_detail.setBackgroundColor(SkinManager.getSkinColor());
        }

        // Three font runs, with the app name in the middle run in the current skin colour and the
        // text before and after it in a fixed grey.
        forStr = String.format("<font color = '#333' >%1$s</font><font color = '" + SkinManager.getSkinColorStr() + "'>%2$s</font><font color = '#333' >%3$s</font>",
                "下了", appName, "的人还会下载");
        mRecommendGameTitle.setText(Html.fromHtml(forStr));
        // The header becomes row zero of the comment list, so the whole page scrolls as one
        // RecyclerView.
        mLRecyclerViewAdapter.addHeaderView(headview);

        String versionCode = "";
        //更新时间
        String updateTime = "";
        //下载次数
        String downloadTimes = "";

        TextView txt_version = (TextView) inflate.findViewById(R.id.detail_txt);

        // Used when the bean's hit count is empty; a hit count of "0" leaves out the download line
        // entirely.
        String hints = "13897";
        if (!TextUtils.isEmpty(appdetalsBean.getHits())) {
            hints = appdetalsBean.getHits();
        }
        /**
         * 添加下载次数
         * */
        if (Integer.parseInt(hints) != 0) {
            downloadTimes = "\n下载次数：" + hints;
        }

        /**
         * 添加更新时间
         * */
        if (!TextUtils.isEmpty(appdetalsBean.getTime())) {
            updateTime = "\n更新日期：" + Mytime.formatTime(appdetalsBean.getTime());
        }

        //版本号
        if (!TextUtils.isEmpty(appdetalsBean.getVer())) {
            versionCode = "版本号：" + appdetalsBean.getVer();
        }

        // Only the version part has no leading newline. With version "1.2", a time and hits "500",
        // three lines show; with no version, the text starts with a blank line.
        txt_version.setText(versionCode + updateTime + downloadTimes);
        inflate.findViewById(R.id.feedback_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, FeedBackActivity.class);
                // The feedback screen receives the game id and type 1.
                intent.putExtra("id", appdetalsBean.getID());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        fl_versionContainer.addView(inflate);
    }

    // 加入qq群或微信公众号
    private void joinGameGroup(int codeType) {
        Intent intent = new Intent();

        if (codeType == JOIN_QQ) {
            // The URI carries the bean's Qkey as the final query value, or a string resource when
            // Qkey is empty.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + (!TextUtils.isEmpty(appdetalsBean.getQkey()) ? appdetalsBean.getQkey() : getString(R.string.official_qq_account_link))));
        } else {

            String key = "";
            // 跳转到微信
            if (TextUtils.isEmpty(appdetalsBean.getWnick())) {
                key = getString(R.string.official_wx_account);
            } else {
                key = appdetalsBean.getWnick();
            }
            LogUtils.i(appdetalsBean.getWnick() + "           " + key);
            ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("simple text", key);
            // The name is copied because the launched app only opens its launcher screen and gets
            // no account data.
            clipManager.setPrimaryClip(clipData);
            if (clipManager.hasPrimaryClip()) {
                MyToast.showToast(mContext, key + "已复制", Toast.LENGTH_SHORT);
            }

            // An explicit component with ACTION_MAIN and CATEGORY_LAUNCHER opens that app's main
            // screen.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cmp);
        }

        // Checks that some activity can handle the intent before starting it; with no match, a
        // toast names the missing app instead.
        List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() == 0) {
            MyToast.showToast(mContext, "您的手机暂未安装" + (codeType == JOIN_QQ ? "QQ" : "微信"), Toast.LENGTH_SHORT);
        } else {
            // NEW_TASK is needed because startActivity is called on the stored Context and not on
            // the fragment.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void setGridView() {
    	int size = mImgs.size();
		int length = 270;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each cell takes 276dp of width: a 270dp column plus room for spacing. With 3 images at
		// density 2, the grid is 1656 px wide and each column is 540 px.
		int gridviewWidth = (int) (size * (276) * density);
		int itemWidth = (int) (length * density);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    	gv_ceshigrid.setLayoutParams(params);
    	gv_ceshigrid.setColumnWidth(itemWidth);
    	// Horizontal spacing is given in pixels, not dp.
    	gv_ceshigrid.setHorizontalSpacing(6); // 水平间距
    	gv_ceshigrid.setStretchMode(GridView.STRETCH_SPACING);
    	// One column per image puts every screenshot in a single row, which the surrounding
    	// HorizontalScrollView scrolls.
    	gv_ceshigrid.setNumColumns(size);
        tupianGridadapter = new GridViewAdapter(getActivity(), mImgs);
        gv_ceshigrid.setAdapter(tupianGridadapter);		
	}

	private void initListener() {
        //为ll_shouyeList_title添加监听方法
        ll_shouyeList_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing uses the layout of the fully expanded text to find the end of line
                // six, then cuts alldetaltext at that offset so the kept part still has its spans.
                if (isExpend) {
                    mMoreDetail.setImageResource(R.drawable.ico_collapse);
                    tv_fragmen_zhankai.setText("展开");
                    CharSequence charSequence = null;
                    try {
                        int lineEnd = mDetail.getLayout().getLineEnd(5);
                        charSequence = alldetaltext.subSequence(0, lineEnd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (charSequence != null) {
                        mDetail.setText(charSequence);
                    }
                    mDetail.setMaxLines(6);
                    isExpend = false;

                } else {

                    mMoreDetail.setImageResource(R.drawable.ico_expand);
                    mDetail.setText(alldetaltext);
                    // 1000 lines works as no limit, so the full text shows.
                    mDetail.setMaxLines(1000);

                    tv_fragmen_zhankai.setText("收起");
                    isExpend = true;
                }
            }
        });

        // Taps inside the comment adapter that ask for the evaluation page switch the parent
        // pager, just as a tap on mRecommendLinear does.
        mEvaluateRecyAdapter.initInterface(new GameEvaluateRecycleView.IToShowEvaluate() {
            @Override
            public void successToShowEvaluate() {
                toShowEvaluateActivity();
            }
        });
    }

    /**
     * 封装文本内容超链接和点击事件
     *
     * @param wenzi_url
     */
    private void settheWebTextClick(String wenzi_url) {
        //遍历检索关键字，将关键字变色并加入点击事件
        textlinkUtils.textLinkClick(wenzi_url, mDetail, xiaobUserNick);
        textlinkUtils.setClickLinklistnner(new TextViewLinkSpanUtil.clickLinklistnner() {
            private Intent intent;

            @Override
            public void clickLink(String link) {
                // The editor link opens the editor's profile only when an editor id was found; the
                // id string is parsed to int and sent as userId.
                if (TextUtils.equals("xiaobian", link)) {
                    if (!TextUtils.isEmpty(xiaobUserID)) {
                        Intent intent = new Intent(App.context, myinfosActvity.class);
                        intent.putExtra("userId", Integer.parseInt(xiaobUserID));
                        intent.putExtra("userType", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                } else {
                    // Any other link text is sent as the label to the label screen, with CLEAR_TOP
                    // and no transition animation.
                    intent = new Intent(mContext, GameDownDetailLabelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("label", link);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * 1.填充游戏详情头部数据；
     * 2.网络拉取游戏评论；
     * 3.网络拉取相关合集；
     */
    public void initData() {
        // All three loads start only when the network is available; otherwise only a hint is
        // shown, and since zhixingguo is already true they do not run again on later visibility
        // changes.
        if (NetStateAndFailDialog.isNetworkAvailable(getActivity())) {
            pullGameinfos(appdetalsBean);
            inittheapps(GAMEPINGLUN);
            inittheapps(GAMECOLLECTION);
        } else {
            NetStateAndFailDialog.netErrorHint(getActivity());
        }
    }

    //填充评分和相关游戏推荐
    private void pullGameinfos(GameDetail_RelateGame gameinfo) {
        if (gameinfo != null) {
            // 设置分数
            String rank = String.valueOf(4);
            if (!TextUtils.isEmpty(gameinfo.getRank())) {
                rank = gameinfo.getRank();
            }
            mEvaluateSum = rank.trim();
            if (!TextUtils.isEmpty(rank)) {
                mReValueTxt.setText(Html.fromHtml(String.format("<font color = '#333' >%1$s</font><font color = '" + SkinManager.getSkinColorStr() + "'>%2$s</font><font color = '#333' >%3$s</font>", "评分 ", rank + ".0", " 分")));
            } else {
                mReValueTxt.setText("暂无评分");
            }
            if (gameinfo.getAppList() != null && gameinfo.getAppList().size() > 0) {
                mRelatedGames = gameinfo.getAppList();
                // 隐藏掉自己的应用推荐
                for (int i = 0; i < mRelatedGames.size(); i++) {
                    if (mRelatedGames.get(i).appname.equals(appName)) {
                        mRelatedGames.remove(i);
                        i--;
                    }
                }
                // When every related game was this same app, the section is hidden, but the
                // adapter is still set with the empty list.
                if (mRelatedGames.size() == 0) {
                    ll_appdetasl_tuijian.setVisibility(View.GONE);
                }
                if (tuijianAppadpter == null) {
                    tuijianAppadpter = new shouyetoptuijianAdapter(getActivity(), mRelatedGames);
                    tuijianAppadpter.setOnItemClickListener(new shouyetoptuijianAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            tiaozhaunToGameDetail(tuijianAppadpter.dataList.get(position));
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                    rl_game_recommend.setAdapter(tuijianAppadpter);
                } else {
                    // When the adapter already exists, it gets the bean's list again and is
                    // refreshed.
                    tuijianAppadpter.dataList = gameinfo.getAppList();
                    tuijianAppadpter.notifyDataSetChanged();
                }
            } else {
                ll_appdetasl_tuijian.setVisibility(View.GONE);
            }

            // Hides both the host's progress view and this fragment's, and shows the host's
            // download bar unless App.isBaidu is set.
            mdetal.ll_appdetalsd_pro.setVisibility(View.GONE);

            if (!App.isBaidu) {
                mdetal.game_down_detail_lltwo.setVisibility(View.VISIBLE);
            }
            ll_appdetalsd_pro.setVisibility(View.GONE);
        }
    }

    //网络拉取游戏评论或相关合集
    private void inittheapps(final int datamode) {
        String path = null;
        // Only codes 15 and 16 set a URL; any other code leaves path null.
        switch (datamode) {

            default:
                break;
            case 15:
                path = "http://api.gamecenter.example/ajax_comment/?s=commentlist&type=1&id=" + mAppId;
                break;
            case 16:
                path = "http://api.gamecenter.example/ajax_yyj.asp?action=10&SoftID=" + mAppId;
                break;
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET,
                path,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String theResult = responseInfo.result;
                        // The raw body and the request code go to pullDatas, which picks the
                        // parser by the same code.
                        pullDatas(datamode, theResult);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // On failure, only a network hint is shown; the section keeps whatever it
                        // was showing.
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }

                });
    }

    private void pullDatas(int datamode, String theResult) {
        // An empty body changes nothing on screen.
        if (!TextUtils.isEmpty(theResult)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            switch (datamode) {
                default:
                    break;
                case 15:
                    CommentBean commenbean = null;
                    try {
                        // A malformed body leaves commenbean null, and the whole comment case is
                        // then skipped.
                        commenbean = mGson.fromJson(theResult, CommentBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (commenbean != null) {
                        if (commenbean.isSuccess()) {
                            int datacount = commenbean.getDatacount();
                            mEvaluateDatas = commenbean.getItems();

                            // A non-zero count sets the summary text and the badge on tab 1,
                            // updating it if a badge exists and creating it if not; a zero count
                            // hides the summary row.
                            if (datacount != 0) {
                                mReSumTxt.setText(datacount + "人点评");
                                if (mdetal.badgeMap != null) {
                                    if (mdetal.badgeMap.containsKey(1)) {
                                        mdetal.badgeMap.get(1).setBadgeCount(datacount);
                                    } else {
                                        mdetal.settheTabBadge(String.valueOf(datacount), 1);
                                    }
                                }
                            } else {
                                if (mRecommendLinear != null) {
                                    mRecommendLinear.setVisibility(View.GONE);
                                }
                            }
                            // The adapter gets the new items only when there are some, so an empty
                            // result keeps its earlier list.
                            if (commenbean.getItems() != null && !commenbean.getItems().isEmpty()) {
                                if (mEvaluateRecyAdapter != null) {
                                    mEvaluateRecyAdapter.mDatas = mEvaluateDatas;
                                    mEvaluateRecyAdapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            if (mRecommendLinear != null) {
                                mRecommendLinear.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 16:
                    AppCollectionListBean appCollectionListBean = null;
                    try {
                        appCollectionListBean = mGson.fromJson(theResult, AppCollectionListBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (appCollectionListBean != null && appCollectionListBean.isSuccess()) {

                        // With no collections, both the section title and its list are hidden, and
                        // the method returns early.
                        if (appCollectionListBean.getItems() == null || appCollectionListBean.getItems().size() <= 0) {
                            ll_appdetals_zixun.setVisibility(View.GONE);
                            mRecommendArticle.setVisibility(View.GONE);
                            return;
                        }

                        // Cleared and refilled in place so that the adapter built in addheader,
                        // which holds this same list, shows the new items.
                        if (mAppCollectionDatas != null) {
                            mAppCollectionDatas.clear();
                        }

                        mAppCollectionDatas.addAll(appCollectionListBean.getItems());
                        if (mAppCollectionAdapter != null) {
                            mAppCollectionAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }


    }

    private void tiaozhaunToGameDetail(AppInfo appInfo) {
        // Opens another detail page for the tapped game, passing its id and the AppInfo itself,
        // with CLEAR_TOP and no transition animation.
        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.putExtra("id", appInfo.getID());
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);
        myintent.putExtras(bundle);
        startActivity(myintent);
        getActivity().overridePendingTransition(0, 0);
    }

    //跳转到游戏评测页
    private void toShowEvaluateActivity() {
        // Page 1 of the host pager is the evaluation tab; the true argument makes the switch
        // scroll smoothly.
        mdetal.mViewPager.setCurrentItem(1, true);
    }

    /**
     * 游戏截图，自定义GridView，根据LayoutXml
     */
    public class GridViewAdapter extends BaseAdapter {
        List<GameDetail_RelateGame.PicBean> data;
        Context context;
        private LayoutInflater mInflater;
        private String imageurls = "";
        public CommonUtil commonUtil;

        public GridViewAdapter(Context context, List<GameDetail_RelateGame.PicBean> data) {

            this.data = data;
            this.context = context;
            mInflater = LayoutInflater.from(context);
            commonUtil = new CommonUtil();
            //先拼接下图片字符串，方便点击后传递
            for (int i = 0; i < data.size(); i++) {
                if (i == data.size() - 1) {
                    imageurls += data.get(i).getName();
                } else
                    imageurls += data.get(i).getName() + "|";
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused.
            View view = mInflater.inflate(R.layout.activity_game_down_detail_item, parent, false);
            ImageView images = (ImageView) view.findViewById(R.id.game_down_detail_item);
            images.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, topicImagesActivity.class);
                    intent.putExtra("image", imageurls);
                    // The index sent is one-based, so tapping the second image sends 2.
                    intent.putExtra("clickIndex", position + 1);
                    startActivity(intent);
                }
            });

            // Loads through this adapter's own CommonUtil, whose tasks onDestroyView cancels.
            commonUtil.loadBitmap(mContext, data.get(position).getName(), images);
            return view;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending image loads for each adapter that exists, so no loads continue after the
        // views are gone.
        if (mRecommendArtiAdapter!=null)
        mRecommendArtiAdapter.commonUtil.cancelAllTasks();
        if (tupianGridadapter != null)
            tupianGridadapter.commonUtil.cancelAllTasks();
    }
}
