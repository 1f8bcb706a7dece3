/*
 * Reuses the app list's refresh, paging and scroll handling for a list of videos, replacing only
 * how pages are fetched and parsed. It asks for six videos per page through myhttpClient, from a
 * URL passed to newInstance or from a default one, and keeps no cache. Parsed pages build, replace
 * or extend a faxian_youlequan_Adapter with the parent's ID-based duplicate skip, and the
 * adapter's click callbacks open faxian_ylqdetalActivity. Inside GameDowndetailActivity it shows
 * an empty view for missing or empty results and hides a spacer when the tabs sit close to the
 * pager.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.faxian_ylqdetalActivity;
import com.quaneza.hackhome.adapter.faxian_youlequan_Adapter;
import com.quaneza.hackhome.bean.faxian_ylq_listBean;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcAbsListView;

/**
 *   游乐圈视频列表
 */
public class faxian_youlequanFragment extends faxian_jingpingappFragment{

    private faxian_youlequan_Adapter dataAdapter;
    private String getvideoUrl="";//传入的视频列表地址
    private GameDowndetailActivity mdetal;
    /**
     * Set in onCreate from the host activity's type and read only when a reply has no videos.
     */
    private boolean isGameDetail=false;//判断是不是游戏详情传值
    /**
     * Keeps the empty view from being shown more than once; nothing here hides it again.
     */
    private boolean isshowempty=false;//设置是显示了空页面
    public List<Integer> videoIDs=new ArrayList<>();
    public List<faxian_ylq_listBean.videoItemBean> videoitems=new ArrayList<>();
    public static faxian_youlequanFragment newInstance(String videoUrl) {
        faxian_youlequanFragment ylqfragment= new faxian_youlequanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", videoUrl);
        ylqfragment .setArguments(bundle);
        return ylqfragment ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle  arguments = getArguments();
        if (arguments != null) {
            // getvideoUrl stays "" without arguments, which makes initLoadDatas use the default
            // URL.
            getvideoUrl=arguments.getString("videoUrl");
        }
        if(getActivity()!=null&&getActivity() instanceof GameDowndetailActivity){
            isGameDetail=true;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&getActivity()!=null&&getActivity() instanceof
                GameDowndetailActivity) {
            mdetal = (GameDowndetailActivity) getActivity();
            if (view_kongbai!=null&&mdetal.mViewPager != null&&mdetal.mTabLayout != null) {
                // The spacer is hidden when the pager's top is within 30 pixels of the tab bar's
                // measured height: top 120 and height 100 differ by 20, so GONE; top 130 keeps it.
                if (Math.abs(mdetal.mViewPager.getTop() - mdetal.mTabLayout.getMeasuredHeight()) < 30) {
                    view_kongbai.setVisibility(View.GONE);
                } else {
                    view_kongbai.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void initLoadDatas() {
        String videosUrl="";
        if(TextUtils.isEmpty(getvideoUrl)){
            videosUrl= "http://appsite.example/user/load/?s=video&size=6&page="+page;
        }else{
            // The passed URL must already hold a query string, since paging is appended starting
            // with "&".
            videosUrl=getvideoUrl+"&size=6&page="+page;
        }
        initserverdatas(videosUrl);

    }
    private void initserverdatas(String videosUrl) {
        myhttpClient.get(videosUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                // As in the parent, the spinner ends before parsing.
                successLoadData();
                pullTheylqjson(jsons);
            }
            @Override
            public void onFailure(HttpException exception, String message) {
                failTogetData();
            }
        });
    }
    private void pullTheylqjson(String jsons) {
        faxian_ylq_listBean ylqbean= myhttpClient.pulljsonData(jsons, faxian_ylq_listBean.class);

        // A null bean, success false or null items all fall to the empty-view branch below.
        if(ylqbean!=null&&ylqbean.success&&ylqbean.items!=null) {
            // An empty page leaves the adapter, videoitems and pageCount unchanged.
            if (ylqbean.items.size() == 0) {
                if (isGameDetail&&!isshowempty){
                    ll_video_empty.setVisibility(View.VISIBLE);
                    isshowempty=true;
                }
            }else{
                videoitems = ylqbean.items;
                pageCount = ylqbean.pagecount;
                if (dataAdapter == null) {
                    dataAdapter = new faxian_youlequan_Adapter(getActivity(),videoitems);
                    dataAdapter.setClickVideolistnner(new faxian_youlequan_Adapter.ClickVideolistnner() {
                        @Override
                        public void toVideoDetail(faxian_ylq_listBean.videoItemBean videoitem) {
                            toVideodetail(videoitem,0);
                        }
                        @Override
                        public void clickPingLun(faxian_ylq_listBean.videoItemBean videoitem) {
                            // A comment count of "0" opens the detail with value 1, any other
                            // count with value 2.
                            if(TextUtils.equals(videoitem.PingCount,"0")){
                                toVideodetail(videoitem,1);
                            }else{
                                toVideodetail(videoitem,2);
                            }
                        }
                    });

                    listView.setAdapter(dataAdapter);
                    videoIDs.clear();
                    for (int i = 0; i < videoitems.size(); i++) {
                        videoIDs.add(videoitems.get(i).ID);
                    }
                } else {
                    // Only REFRESH replaces the list here; a mode 0 reply after the adapter exists
                    // appends nothing but still notifies.
                    if (mode == REFRESH) {
                        //刷新后，拿到新的集合
                        dataAdapter.dataList = videoitems;
                    }
                    if (mode == LOADMORE) {
                        // 加载更多的时候
                        for (int i = 0; i < videoitems.size(); i++) {
                            if (!videoIDs.contains(videoitems.get(i).ID)) {
                                dataAdapter.dataList.add(videoitems.get(i));
                            }
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                    //刷新和加更多完成后将集合中的新闻ID加入到ids中,以便下次判断
                    videoIDs.clear();
                    for (int i = 0; i < dataAdapter.dataList.size(); i++) {
                        videoIDs.add(dataAdapter.dataList.get(i).ID);
                    }
                }
            }
        }else{
            if (isGameDetail&&!isshowempty){
                ll_video_empty.setVisibility(View.VISIBLE);
                isshowempty=true;
            }
        }
    }

    /**
     *   跳转到详情页
     *
     * @param videoitem
     * @param mode  mode==1,直接定位到评论页  ，mode==2,显示了评论列表
     */
    private void toVideodetail(faxian_ylq_listBean.videoItemBean  videoitem, int mode) {
        // The mode parameter shadows the inherited field; 0 adds no extra, while 1 and 2 go out as
        // video_pinglun_click.
        Intent myintent=new Intent(getActivity(),faxian_ylqdetalActivity.class);
        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.putExtra("video_ID",videoitem.ID);//详情
        myintent.putExtra("video_labelID",videoitem.ClassID);
        if(mode==1){
            myintent.putExtra("video_pinglun_click",1);
        }else if(mode==2){
            myintent.putExtra("video_pinglun_click",2);//评论
        }
        startActivity(myintent);
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("DDD", "游乐圈onpause了");
        // Stops every JCVideoPlayer video when the fragment pauses, so nothing plays off screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void autoplayVideo(ZrcAbsListView view) {
    }

    @Override
    public void settheVideo(ZrcAbsListView view) {

    }
}
