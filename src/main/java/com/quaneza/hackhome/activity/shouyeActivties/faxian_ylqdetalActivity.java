/*
 * Shows the detail page of one posted video: it plays the video, fills a list header with the
 * post's text, uploader, like count and likers, loads comments, and shows other videos from the
 * same label. Every network call goes through getVideoDataFromServer, and its datamode code picks
 * the parse method that handles the response. initServerData requests the details (10), related
 * videos (16) and invited users (17); the details response then starts the comment load (11), so
 * comments always come after details. Liking, inviting and sending comments need the stored login
 * flag, and open the login screen without it. Like and comment counts live in detal_zanCount and
 * detal_pingCount and are updated locally after each action.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.ateSelectActivty;
import com.quaneza.hackhome.activity.shuoshuoDetalsActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.VideoDetailInfo;
import com.quaneza.hackhome.bean.faxian_video_digListBean;
import com.quaneza.hackhome.bean.faxian_video_digbean;
import com.quaneza.hackhome.bean.faxian_ylq_detalBean;
import com.quaneza.hackhome.bean.faxian_ylq_listBean;
import com.quaneza.hackhome.bean.public_dataBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.listener.SimpleOnVideoControlListener;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.ui.videoPlayer.BDVideoView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DisplayUtils;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

/**
 * Explain:发现游戏圈详情界面
 */
public class faxian_ylqdetalActivity extends shuoshuoDetalsActivity {
    // header的控件
    private int videoID; // 视频的id
    private TextView tv_label, tv_time;
    private RoundImage user_icons;
    private TextView user_name, tv_desc;
    private TextView tv_plcount;
    /**
     * Seeded from the details response, raised by one per posted comment and lowered on delete; it
     * is never stored below 0.
     */
    private int detal_pingCount;//评论数量
    private RecyclerView.LayoutManager mLayoutManager;
    private myRecyclerView rv_digusers, rv_morevideos;//点赞用户和更多视频的控件
    private LinearLayout ll_ylq_dianzan;//点赞布局
    private TextView tv_ylq_zanCount;//点赞数量
    private ImageView iv_ylq_detail_dig;//点赞按钮
    /**
     * Seeded from DigCount in the details response and raised by one locally when a like request
     * returns status 200.
     */
    private int detal_zanCount;//总共的点赞数量
    /**
     * Comes from the intent and is only used as the class filter of the related-videos request;
     * labelID is filled later from the details.
     */
    private String video_labelID;//标签的id
    private String labelID, labelName;
    /**
     * 1 means focus the comment box once details arrive; 2 means scroll to the comments. Each
     * branch resets it to 0, so it fires only once.
     */
    private int video_plclick_modeid;//评论
    //视频播放的
    private BDVideoView videoView;
    /**
     * Shown instead of starting playback when VideoPaly detects a non-wifi network; its retry
     * button starts the video.
     */
    private RelativeLayout rl_videoUnWifiError;//非wifi提示
    private ImageView iv_error_back;//回退键
    private Button bt_error_retry;//重试键
    //点赞取得的数据的装换
    private BaseRecyclerAdapter userListadpter;
    //加载图片
    private CommonUtil comutils;
    private ImageView iv_vd_wxjiavs, iv_vd_xioabians;
    private TextView tv_vd_detal_rank;
    /**
     * Stays 0 until the details response sets it; clickToaothuer treats 0 as an unknown user and
     * only shows a toast.
     */
    private int upVideoUserID = 0;//上传这个顶的id，便于打开他的个人中心
    //最后的结果
    List<faxian_ylq_listBean.videoItemBean> final_vd_list = new ArrayList<>();
    //更多明星视频的标签
    private LinearLayout ll_morevidos;
    //邀请按钮和用户名布局
    private TextView tv_ylq_invide;
    private LinearLayout ll_vd_names;

    @Override
    public void getIntentDatas() {
        // Missing extras give 0 for the ints and null for video_labelID.
        videoID = getIntent().getIntExtra("video_ID", 0);
        video_labelID = getIntent().getStringExtra("video_labelID");
        video_plclick_modeid = getIntent().getIntExtra("video_pinglun_click", 0);

    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
    }

    /**
     * 初始化界面
     */
    @Override
    public void initdetalsView() {
        // Hides the inherited title bar and progress view, then points the inherited listView,
        // ll_shuoshuo_pro and pg_wheel fields at this page's video views. Inherited code that uses
        // those fields then works on these views instead.
        findViewById(R.id.rl_shusohuo_title).setVisibility(View.GONE);
        findViewById(R.id.ll_shuoshuo_pro).setVisibility(View.GONE);
        listView = (ZrcListView) findViewById(R.id.video_zListView);
        listView.setVisibility(View.VISIBLE);
        ll_shuoshuo_pro = (LinearLayout) findViewById(R.id.ll_video_pro);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_video_wheel);
        ll_shuoshuo_pro.setVisibility(View.VISIBLE);//发现游戏圈因为有点击评论跳转到这里的，所以要先显示加载进度
        //视频播放的
        videoView = (BDVideoView) findViewById(R.id.bd_ylq_detal_video);
        videoView.setVisibility(View.VISIBLE);
        rl_videoUnWifiError = (RelativeLayout) findViewById(R.id.rl_videoUnWifiError);
        iv_error_back = (ImageView) findViewById(R.id.iv_error_back);
        bt_error_retry = (Button) findViewById(R.id.bt_error_retry);
        // Used by the related-videos adapter to load thumbnails through loadBitmap.
        comutils = new CommonUtil();
    }

    /**
     * 添加头布局
     */
    @Override
    public void addheader() {
        // Inflated without a parent and added to the list as a header. videoList_pl_click selects
        // position 1 to move past it to the comments.
        View header = View.inflate(this, R.layout.activity_faxian_ylq_header, null);
        //init头布局的控件
        tv_label = (TextView) header.findViewById(R.id.tv_ylq_detal_label);
        tv_time = (TextView) header.findViewById(R.id.tv_ylq_detal_time);
        tv_ylq_invide = (TextView) header.findViewById(R.id.tv_ylq_invide);
        ll_vd_names = (LinearLayout) header.findViewById(R.id.ll_vd_names);
        user_icons = (RoundImage) header.findViewById(R.id.ri_ylq_detal_user_icons);
        user_name = (TextView) header.findViewById(R.id.tv_ylq_detal_user_name);
        iv_vd_wxjiavs = (ImageView) header.findViewById(R.id.iv_vd_wxjiavs);
        iv_vd_xioabians = (ImageView) header.findViewById(R.id.iv_vd_xioabians);
        tv_vd_detal_rank = (TextView) header.findViewById(R.id.tv_vd_detal_rank);
        tv_desc = (TextView) header.findViewById(R.id.tv_ylq_detal_desc);
        tv_plcount = (TextView) header.findViewById(R.id.tv_ylq_detal_plcount);
        //点赞拿到数据的加载
        rv_digusers = (myRecyclerView) header.findViewById(R.id.rv_ylq_detal_digusers);
        // Each RecyclerView needs its own LayoutManager instance, so a second one is created
        // further down for the related videos. The field ends up holding that second manager.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_digusers.setLayoutManager(mLayoutManager);
        //点赞按钮
        ll_ylq_dianzan = (LinearLayout) header.findViewById(R.id.ll_ylq_detal_dianzan);
        tv_ylq_zanCount = (TextView) header.findViewById(R.id.tv_ylq_zanCount);
        iv_ylq_detail_dig = (ImageView) header.findViewById(R.id.iv_ylq_detail_dig);
        //更多盛事
        ll_morevidos = (LinearLayout) header.findViewById(R.id.ll_morevidos);
        rv_morevideos = (myRecyclerView) header.findViewById(R.id.rv_morevideos);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_morevideos.setLayoutManager(mLayoutManager);

        //add头
        listView.addHeaderView(header);
    }

    @Override
    public void headerClickListener() {
        // These views are dispatched by id in this activity's onClick. The avatar and the name do
        // the same thing, and so do the label and the more-videos row.
        ll_vd_names.setOnClickListener(this);
        user_icons.setOnClickListener(this);
        ll_ylq_dianzan.setOnClickListener(this);
        tv_label.setOnClickListener(this);

        ll_morevidos.setOnClickListener(this);
        tv_ylq_invide.setOnClickListener(this);
        //非wifi下的退出
        iv_error_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 点击跳转过来，滑动到评论处
     */
    @Override
    public void videoList_pl_click() {
        // Position 1 is the first row after the header. Resetting to 0 stops later calls from
        // jumping again.
        if (video_plclick_modeid == 2) {
            listView.setSelection(1);
            video_plclick_modeid = 0;
        }
    }

    @Override
    public void initZrclistview() {

    }

    @Override
    public void initLoadMoreData() {
        //加载评论
        String videoPl = "http://api.sample-host.example/user/load/?s=vdcomment&id=" + videoID;
        // Comment responses are handled under datamode 11. Refresh and the chained load after the
        // details also use this method.
        getVideoDataFromServer(videoPl, 11);
    }

    @Override
    public void initServerData() {
        // Resets the inherited page counter before a full reload.
        page = 1;
        //加载数据
        String VideoDetalUrl = "http://api.sample-host.example/user/load/?s=videoinfo&id=" + videoID;
        // The details handler (datamode 10) calls initLoadMoreData itself, so the comment request
        // is only sent after the details have arrived.
        getVideoDataFromServer(VideoDetalUrl, 10);
        //更多明星盛事
        String moreVideoUrl = "http://api.sample-host.example/user/load/?s=video&size=6&class=" + video_labelID;
        // Asks for at most 6 videos of the same label. pullmorevideos removes the current video,
        // so 5 or 6 are shown.
        getVideoDataFromServer(moreVideoUrl, 16);
        //已经邀请过的名单
        spUtil.putString(App.context, "faxian_ylq_invited_ids" + videoID, "");
        String hasinvitedUrl = "http://api.sample-host.example/user/ajax/?s=getinvite&id=" + videoID;
        getVideoDataFromServer(hasinvitedUrl, 17);

    }

    @Override
    public void initRefreshData() {
        //刷新数据
        page = 1;
        // A refresh reloads only the comments; the header details and related videos keep what
        // they already show.
        initLoadMoreData();
    }

    /**
     * 加载数据
     *
     * @param videoDetalUrl
     * @param datamode
     */
    private void getVideoDataFromServer(String videoDetalUrl, final int datamode) {
        // One callback serves every request. First the inherited mode ends the list state (2 is
        // refresh, 1 is load-more, 0 is neither). Then datamode routes the body: 10 details, 11
        // comments, 12 comment-post result, 13 like result, 15 liker list, 16 related videos, 17
        // invited IDs. Any other code only ends the list state.
        myhttpClient.getandcofigcookie(videoDetalUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                //关闭刷新或者上拉加载
                if (mode == 2) {
                    listView.setRefreshSuccess("刷新成功");
                } else if (mode == 1) {
                    listView.setLoadMoreSuccess();
                }
                if (datamode == 10) {
                    pullVideoDetals(jsons);
                    // Mode 1 from the intent opens the keyboard on the comment box as soon as the
                    // details are shown.
                    if (video_plclick_modeid == 1) {
                        et_pinglun.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        video_plclick_modeid = 0;
                    }
                    // This chains the comment load after the details, so initServerData needs no
                    // separate comment request.
                    initLoadMoreData();
                } else if (datamode == 11) {
                    pullthecomments(jsons);
                } else if (datamode == 12) {
                    pullpinglVideo(jsons);
                } else if (datamode == 13) {
                    pullVideoZan(jsons);
                } else if (datamode == 15) {
                    pulldiglist(jsons);
                } else if (datamode == 16) {
                    pullmorevideos(jsons);
                } else if (datamode == 17) {
                    pullInvitedUsers(jsons);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Failures are not routed by datamode. Only the list's refresh or load-more state
                // is ended, and no toast is shown here.
                if (mode == 2) {
                    listView.setRefreshFail("加载失败");
                } else if (mode == 1) {
                    listView.setLoadMoreSuccess();
                }
            }
        });
    }

    /**
     * 处理已经邀请过的用户
     *
     * @param jsons
     */
    private void pullInvitedUsers(String jsons) {
        // Saves the comma-separated split string under a per-video key for the invite screen. A
        // null or empty split leaves the blank value written in initServerData.
        public_dataBean bean = myhttpClient.pulljsonData(jsons, public_dataBean.class);
        if (bean != null && bean.split != null && !TextUtils.isEmpty(bean.split)) {
            spUtil.putString(App.context, "faxian_ylq_invited_ids" + videoID, bean.split);
        }
    }

    private void pullmorevideos(String jsons) {
        faxian_ylq_listBean ylqbean = myhttpClient.pulljsonData(jsons, faxian_ylq_listBean.class);
        // An unsuccessful, empty or unparsable response keeps the adapter already shown.
        if (ylqbean != null && ylqbean.success && ylqbean.items != null && ylqbean.items.size() != 0) {
            // Cleared before rebuilding so that repeated loads do not add duplicates.
            final_vd_list.clear();
            for (faxian_ylq_listBean.videoItemBean vditem : ylqbean.items) {
                // Drops the video being viewed. For example, 6 items containing this video's ID
                // leave 5 to show.
                if (vditem.ID != videoID){
                    final_vd_list.add(vditem);
                }
            }
            morevideosRecyclerdatas(final_vd_list);
        }
    }

    /**
     * Builds a new adapter on every call, using the same item layout as the liker row. It hides
     * that layout's label text and shows its video block.
     */
    private void morevideosRecyclerdatas(final List<faxian_ylq_listBean.videoItemBean> videolist) {
        BaseRecyclerAdapter<faxian_ylq_listBean.videoItemBean> morevideosAdpter = new BaseRecyclerAdapter<faxian_ylq_listBean.videoItemBean>(faxian_ylqdetalActivity.this, videolist, R.layout.myinfos_label_item) {
            private faxian_ylq_listBean.videoItemBean videoBean;
            private RelativeLayout rl_video_item;
            private ImageView iv_video_pic;
            private TextView tv_video_title;

            @Override
            protected void convert(final BaseViewHolder helper, faxian_ylq_listBean.videoItemBean digUser) {
                helper.getView(R.id.tv_lable_myinfos).setVisibility(View.GONE);//隐藏标签的控件
                // Reads the item by the holder's position in videolist rather than using the
                // digUser argument. Both refer to the same element when the positions agree.
                videoBean = videolist.get(helper.getPosition());
                //视频条目的控件
                rl_video_item = (RelativeLayout) helper.getView(R.id.rl_video_item);
                rl_video_item.setVisibility(View.VISIBLE);
                iv_video_pic = (ImageView) helper.getView(R.id.iv_morevideo_pic);
                tv_video_title = (TextView) helper.getView(R.id.tv_morevideo_title);
                //赋值
                comutils.loadBitmap(App.context, videoBean.Pic, iv_video_pic);
                // Html.fromHtml(...).toString() turns HTML entities and tags in the title into
                // plain text.
                tv_video_title.setText(Html.fromHtml(videoBean.Title).toString());
                //点击事件
                rl_video_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this same activity for the chosen video. FLAG_ACTIVITY_CLEAR_TOP
                        // makes Android reuse an instance already in the task and close the
                        // activities above it, rather than only stacking a new one.
                        Intent myintent = new Intent(App.context, faxian_ylqdetalActivity.class);
                        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The position is read at click time, so a rebound holder opens the item
                        // it currently shows.
                        myintent.putExtra("video_ID", videolist.get(helper.getPosition()).ID);
                        myintent.putExtra("video_labelID", videolist.get(helper.getPosition()).ClassID);
                        startActivity(myintent);
                        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                });
            }
        };
        //将样式给adpter
        morevideosAdpter.openLoadAnimation(false);
        rv_morevideos.setAdapter(morevideosAdpter);
    }

    private void pulldiglist(String jsons) {
        faxian_video_digListBean diglistbean = myhttpClient.pulljsonData(jsons, faxian_video_digListBean.class);
        // Runs after a successful like (datamode 15). An empty or failed response leaves the old
        // liker row.
        if (diglistbean != null && diglistbean.success && diglistbean.items != null && diglistbean.items.size() != 0) {
            recycleListdata(diglistbean.items);
        }
    }

    private void pullVideoZan(String jsons) {
        // The status string must hold an integer, because parseInt throws otherwise. 200 adds one
        // locally (for example 7 becomes 8), fills the icon and reloads the likers. 300 means
        // already liked. A null bean or any other status shows the failure toast.
        yanzhengmaBean theinfo = myhttpClient.pulljsonData(jsons, yanzhengmaBean.class);
        if (theinfo == null) {
            MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", Toast.LENGTH_SHORT);
        } else if (Integer.parseInt(theinfo.status) == 200) {//点赞成功
            detal_zanCount = detal_zanCount + 1;
            tv_ylq_zanCount.setText(detal_zanCount + "");
            iv_ylq_detail_dig.setImageResource(R.drawable.shuoshuo_dianzan);
            //加载点赞数据
            String diglistUrl = "http://api.sample-host.example/user/load/?s=videodig&id=" + videoID;
            getVideoDataFromServer(diglistUrl, 15);
        } else if (Integer.parseInt(theinfo.status) == 300) {
            MyToast.safeShow(App.context, "您已点赞~!", Toast.LENGTH_SHORT);
        } else {
            MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 处理视频发布评论
     *
     * @param jsons
     */
    private void pullpinglVideo(String jsons) {
        yanzhengmaBean plresult = myhttpClient.pulljsonData(jsons, yanzhengmaBean.class);
        // Only a success value of "ok" counts. Each PINGLUN mode -1, 20, 21 and 22 triggers the
        // same comment reload; any other mode does nothing.
        if (plresult != null && plresult.success != null && TextUtils.equals(plresult.success, "ok")) {
            switch (PINGLUN) {
                case -1:
                case 20:
                    refreshPingLun();
                    break;
                case 21:
                    refreshPingLun();
                    break;
                case 22:
                    refreshPingLun();
                    break;
            }
        }
    }

    private void refreshPingLun() {
        //重新刷新评论的界面
        isfrompl = true;
        String videoPl = "http://api.sample-host.example/user/load/?s=vdcomment&id=" + videoID;
        getVideoDataFromServer(videoPl, 11);
    }

    @Override
    public void pingLunCountRefresh() {
        // Updates only the local counter and its label; the count is not asked from the server
        // again.
        detal_pingCount = detal_pingCount + 1;
        tv_plcount.setText("全部评论( " + detal_pingCount + " )");
    }

    /**
     * 删评论时刷新数量
     *
     * @param huifuCount
     */
    @Override
    public void deleteLiuyanRefreshCount(int huifuCount) {
        // Removes the deleted comment plus its replies. For example, 10 comments with huifuCount 3
        // gives 6; 2 comments with huifuCount 4 gives -3, which is stored and shown as 0.
        int plcount = detal_pingCount - 1 - huifuCount;
        detal_pingCount = Math.max(plcount, 0);
        if (plcount <= 0) {
            String pingl = "全部评论( " + 0 + " )";
            tv_plcount.setText(pingl);
        } else {
            String pingl = "全部评论 ( " + plcount + " )";
            tv_plcount.setText(pingl);
        }
    }

    /**
     * 处理视频的详情
     *
     * @param jsons
     */
    private void pullVideoDetals(String jsons) {
        faxian_ylq_detalBean ylqdetalbean = myhttpClient.pulljsonData(jsons, faxian_ylq_detalBean.class);
        // On a null or unsuccessful response, only a toast is shown and the header keeps its
        // current content.
        if (ylqdetalbean != null && ylqdetalbean.success) {
            //赋值
            tv_label.setText("#" + Html.fromHtml(ylqdetalbean.ClassName).toString() + "#");
            // A post without Content shows its Title as the description.
            if (TextUtils.isEmpty(ylqdetalbean.Content)) {
                tv_desc.setText(Html.fromHtml(ylqdetalbean.Title).toString());//用title的内容为描述
            } else {
                tv_desc.setText(Html.fromHtml(ylqdetalbean.Content).toString());
            }

            user_name.setText(Html.fromHtml(ylqdetalbean.UserNike).toString());
            Mytime.showtheUploadTime(tv_time, ylqdetalbean.AddTime, "发布");
            CommonUtil.setroundpic(user_icons, ylqdetalbean.UserPic);
            // DigCount, PingCount and UserID arrive as strings and must be integer text, because
            // parseInt throws otherwise.
            detal_zanCount = Integer.parseInt(ylqdetalbean.DigCount);
            tv_ylq_zanCount.setText(detal_zanCount + "");
            detal_pingCount = Integer.parseInt(ylqdetalbean.PingCount);
            tv_plcount.setText("全部评论( " + detal_pingCount + " )");
            //获取顶视频的id
            upVideoUserID = Integer.parseInt(ylqdetalbean.UserID);
            //标签的id
            labelID = ylqdetalbean.ClassID;
            labelName = ylqdetalbean.ClassName;
            //如果有大V设置大V
            userRank(ylqdetalbean.UserType, tv_vd_detal_rank);
            //如果有名片设置名片，否则不显示
            theUserCard(ylqdetalbean.UserCard, iv_vd_xioabians, iv_vd_wxjiavs);
            //处理——判断你是否已经赞过这个
            for (faxian_video_digbean digbean : ylqdetalbean.dig) {
                if (TextUtils.equals(spUtil.getString(App.context, "userId", ""), digbean.UserID)) {
                    iv_ylq_detail_dig.setImageResource(R.drawable.shuoshuo_dianzan);
                }
            }
            //设置点赞的用户
            recycleListdata(ylqdetalbean.dig);

            //播放视频
            VideoPaly(ylqdetalbean);
        } else {
            MyToast.safeShow(App.context, "获取内容失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 播放视频
     *
     * @param ylqdetal
     */
    private void VideoPaly(final faxian_ylq_detalBean ylqdetal) {
        // onley3G returning 1 shows the non-wifi overlay and waits for the retry button. Any other
        // value plays right away.
        int net = NetStateAndFailDialog.onley3G(this);
        if (net == 1) {
            //非wifi
            rl_videoUnWifiError.setVisibility(View.VISIBLE);
            //设置重试
            bt_error_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_videoUnWifiError.setVisibility(View.GONE);
                    //让他播放视频
                    playtheVideo(Html.fromHtml(ylqdetal.Title).toString(), ylqdetal.Src);
                }
            });
        } else {
            playtheVideo(Html.fromHtml(ylqdetal.Title).toString(), ylqdetal.Src);
        }

    }

    /**
     * 详情界面的点赞的用户
     *
     * @param digUserList
     */
    private void recycleListdata(final List<faxian_video_digbean> digUserList) {
        // A new adapter replaces the old one on every call, from the details or after a like.
        userListadpter = new BaseRecyclerAdapter<faxian_video_digbean>(faxian_ylqdetalActivity.this, digUserList, R.layout.myinfos_label_item) {
            private RoundImage diguser_icons;
            private faxian_video_digbean videoDigBean;

            @Override
            protected void convert(final BaseViewHolder helper, final faxian_video_digbean digUser) {
                helper.getView(R.id.tv_lable_myinfos).setVisibility(View.GONE);//隐藏标签的控件
                //点赞的用户控件
                diguser_icons = (RoundImage) helper.getView(R.id.ri_ylq_detal_diguser_icons);
                diguser_icons.setVisibility(View.VISIBLE);
                //赋值
                videoDigBean = digUserList.get(helper.getPosition());
                CommonUtil.setroundpic(diguser_icons, videoDigBean.UserPic);
                //设置点击的事件
                diguser_icons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到他的个人中心中
                        clickToaothuer(Integer.parseInt(digUserList.get(helper.getPosition()).UserID));
                    }
                });
            }
        };
        //将样式给adpter
        userListadpter.openLoadAnimation(false);
        rv_digusers.setAdapter(userListadpter);
    }

    /**
     * 播放视频
     *
     * @param title
     * @param src
     */
    private void playtheVideo(String title, String src) {
        // info is final so that onRetry restarts the same title and path.
        final VideoDetailInfo info = new VideoDetailInfo();
        info.title = title;
        info.videoPath = src;
        // The listener is set before startPlayVideo so that retry, back and fullscreen events from
        // this playback are handled.
        videoView.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onRetry(int errorStatus) {
                videoView.startPlayVideo(info);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFullScreen() {
                // Fullscreen only rotates the screen. onConfigurationChanged then adds or removes
                // the window's fullscreen flag.
                DisplayUtils.toggleScreenOrientation(faxian_ylqdetalActivity.this);
            }
        });
        videoView.startPlayVideo(info);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 判断横竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 如果是竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 如果是横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ties the player to the activity lifecycle: it stops on pause, starts on resume and is
        // released on destroy.
        videoView.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
    }

    /**
     * 诸葛开始统计
     */
    @Override
    public void initZhuge() {
        // Starts the analytics page timer under this page's name; destroyZhuge ends it under the
        // same name with the shared properties.
        ZhugeSDK.getInstance().startTrack("游乐圈视频详情界面");
    }

    /**
     * 诸葛结束统计
     */
    @Override
    public void destroyZhuge() {
        ZhugeSDK.getInstance().endTrack("游乐圈视频详情界面", CommonUtil.getZhuGeJson());
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait unless the player is locked, in which case it
        // does nothing. In portrait it hides the keyboard and finishes with the reverse slide.
        if (!DisplayUtils.isPortrait(this)) {
            if (!videoView.isLock()) {
                DisplayUtils.toggleScreenOrientation(this);
            }
        } else {
            hideSoftKeyBoard();//隐藏键盘
            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ri_ylq_detal_user_icons://抬头头像
                clickToaothuer(upVideoUserID);
                break;
            case R.id.ll_vd_names://名字
                clickToaothuer(upVideoUserID);
                break;
            case R.id.tv_ylq_detal_label://点击标签
                clickToLabelVideos();
                break;
            case R.id.tv_ylq_invide://点击邀请站
                // The stored isthedenglu flag decides login. Without it, the login screen opens
                // and no invite is made.
                if (spUtil.getBoolean(this, "isthedenglu", false)) {
                    //已经登陆
                    clicktoInvide();
                } else {
                    //没有登陆,跳转到登陆页面
                    Intent tiaozhuan = new Intent(this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            case R.id.ll_ylq_detal_dianzan://点赞按钮
                if (spUtil.getBoolean(this, "isthedenglu", false)) {
                    //已经登陆
                    String fabuUrl = "http://api.sample-host.example/user/ajax/?s=digvideo&id=" + videoID;
                    getVideoDataFromServer(fabuUrl, 13);
                } else {
                    //没有登陆,跳转到登陆页面
                    Intent tiaozhuan = new Intent(this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;
            case R.id.ll_morevidos://更多明星推荐,查看标签视频
                clickToLabelVideos();
                break;
            case R.id.iv_shuoshuo_back://头back键
                onBackPressed();
                break;
            case R.id.iv_pingl_emoji://表情
                // Toggles the emoji panel against the keyboard. The return skips the trailing
                // break, which has the same effect.
                if (ff_container.getVisibility() == View.GONE) {
                    hideSoftKeyBoard();
                    ff_container.setVisibility(View.VISIBLE);
                    iv_pingl_emoji.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    ff_container.setVisibility(View.GONE);
                    iv_pingl_emoji.setImageResource(R.mipmap.smile_face);
                    et_pinglun.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return;
                }
                break;
            case R.id.bt_send://发送评论
                if (spUtil.getBoolean(this, "isthedenglu", false)) {
                    //点击了发送按钮
                    textcontent = et_pinglun.getText().toString();
                    // Empty text shows a toast and sends nothing.
                    if (TextUtils.isEmpty(textcontent)) {
                        MyToast.safeShow(App.context, "输入内容不能为空", Toast.LENGTH_SHORT);
                        return;
                    }
                    atnameStrs = "";
                    atidStrs = "";
                    // Sends an @-name only if "@name" still appears in the text. For example, with
                    // atenames {A, B} and text "hi @A", atnameStrs becomes the escaped A and
                    // atidStrs becomes A's id.
                    if (atenames.size() > 0) {//如果集合中有元素
                        for (String atename : atenames) {
                            if (textcontent.contains("@" + atename)) {
                                atnameStrs = atnameStrs + EscapeUtils.myescape(atename) + ",";
                                atidStrs = atidStrs + ateuserids.get(atename) + ",";
                            }
                        }
                    }
                    // Removes the trailing comma left by the loop.
                    if (!TextUtils.isEmpty(atnameStrs)) atnameStrs = atnameStrs.substring(0, atnameStrs.length() - 1);
                    if (!TextUtils.isEmpty(atidStrs)) atidStrs = atidStrs.substring(0, atidStrs.length() - 1);
                    //这里要记住键盘弹起时几个模式，这里就评论模式和回复模式
                    switch (PINGLUN) {
                        case -1://键盘隐藏时当成评论
                        case 20://评论二字
                            pingl = "http://api.sample-host.example/user/ping/?s=videosave&id=" + videoID + "&pid=" + 0 + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                            break;
                        case 21://回复
                            pingl = "http://api.sample-host.example/user/ping/?s=videosave&id=" + videoID + "&pid=" + huifuiD + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                            break;
                        case 22://回复2
                            pingl = "http://api.sample-host.example/user/ping/?s=videosave&id=" + videoID + "&pid=" + huifuiD + "&repid=" + replyID + "&reuser=" + replyUserID + "&text=" + EscapeUtils.myescape(textcontent) + "&brand=" + EscapeUtils.myescape(Build.BRAND) + "&phone=" + EscapeUtils.myescape(Build.MODEL) + "&atname=" + atnameStrs + "&atid=" + atidStrs;
                            break;
                    }
                    //显示出来发送缓冲动画,防止多次点击发送按钮
                    fl_fasong_huanchong.setVisibility(View.VISIBLE);
                    hideSoftKeyBoard();
                    if (ff_container != null) {
                        ff_container.setVisibility(View.GONE);
                        iv_pingl_emoji.setImageResource(R.mipmap.smile_face);
                    }
                    // Mode 0 keeps the callback from changing the list's refresh or load-more
                    // state for this post.
                    mode = 0;
                    // The result is handled by pullpinglVideo under datamode 12.
                    getVideoDataFromServer(pingl, 12);
                } else {
                    //没有登陆,跳转到登陆页面
                    Intent tiaozhuan = new Intent(this, loginAcitivty.class);
                    startActivity(tiaozhuan);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                break;

        }
    }

    /**
     * 点击标签
     */
    private void clickToLabelVideos() {
        // Opens the label's video list using the label name and ID taken from the details
        // response.
        Intent intent = new Intent(App.context, jingxuanGameActvity.class);
        intent.putExtra("dataMode", 1);
        intent.putExtra("video_label", labelName);
        intent.putExtra("videolist_url", "http://api.sample-host.example/user/load/?s=video&class=" + labelID);
        startActivity(intent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    /**
     * 点击邀请
     */
    private void clicktoInvide() {
        // Passes the video ID to the selection screen; the IDs already invited were saved under
        // the per-video key in initServerData.
        Intent intent = new Intent(this, ateSelectActivty.class);
        intent.putExtra("ylq_invide", true);
        intent.putExtra("ylq_videID", videoID);
        startActivity(intent);
        overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    /**
     * 跳转到他的界面
     *
     * @param UserID
     */
    public void clickToaothuer(int UserID) {
        // 0 covers both an uploader that is not loaded yet and a liker whose ID parsed to 0; both
        // show a toast instead of opening a profile.
        if (UserID == 0) {
            MyToast.safeShow(App.context, "用户不存在!", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(App.context, myinfosActvity.class);
            intent.putExtra("userId", UserID);
            intent.putExtra("userType", 1);//他人的个人中心
            startActivity(intent);
            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }
}
