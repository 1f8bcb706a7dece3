/*
 * Hosts one fragment chosen by the "dataMode" extra. Mode 0, the default, shows the featured-games
 * fragment under a fixed title. Mode 1 shows a video list built from the "videolist_url" extra,
 * titled with "video_label". The same mode picks the analytics event, which is started in initView
 * and ended in onBackPressed. Both the back icon and the system back key lead to that ending.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.fragment.faxian_jingpingappFragment;
import com.quaneza.hackhome.fragment.faxian_youlequanFragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 精选游戏页面
 */
public class jingxuanGameActvity extends BasicActivity {
    private ImageView iv_xiazss_back;
    private TextView tv_xiazss_title;
    //dataMode 为0==精选游戏，为1== 更多视频
    private int dataMode;
    private String videolist_url;
    private String video_label;

    @Override
    protected int getLayoutId() {
        // The two string extras are null when absent; they are only used in mode 1.
        dataMode = getIntent().getIntExtra("dataMode", 0);
        video_label = getIntent().getStringExtra("video_label");
        videolist_url = getIntent().getStringExtra("videolist_url");
        return R.layout.activity_myinfo_ss_xiazai;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.hometitlecolor));
        iv_xiazss_back = (ImageView) findViewById(R.id.iv_xiazss_back);
        tv_xiazss_title = (TextView) findViewById(R.id.tv_xiazss_title);
        // A mode other than 0 or 1 keeps the layout's title and starts no event.
        if (dataMode == 0) {
            ZhugeSDK.getInstance().startTrack("首页-精选游戏");
            tv_xiazss_title.setText("精选游戏");
        } else if (dataMode == 1) {
            ZhugeSDK.getInstance().startTrack("视频详情-更多视频");
            tv_xiazss_title.setText(video_label);
        }
    }

    @Override
    protected void initListener() {
        iv_xiazss_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each event name must equal the one passed to startTrack for the same mode.
        if (dataMode == 0) {
            ZhugeSDK.getInstance().endTrack("首页-精选游戏", CommonUtil.getZhuGeJson());
        } else if (dataMode == 1) {
            ZhugeSDK.getInstance().endTrack("视频详情-更多视频", CommonUtil.getZhuGeJson());
        }

        // Finishes directly, without calling super, and then applies the left-to-right slide-out.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace swaps out whatever the container holds. For a mode other than 0 or 1, the
        // transaction commits with no change.
        if (dataMode == 0) {
            transaction.replace(R.id.fl_xiaz_container, new faxian_jingpingappFragment());
        } else if (dataMode == 1) {
            transaction.replace(R.id.fl_xiaz_container, faxian_youlequanFragment.newInstance(videolist_url));
        }
        transaction.commit();
    }
}
