/*
 * Shows a tabbed picker of users, either for @-mentioning or, when the intent extra ylq_invide is
 * true, for inviting users to watch. The extras are read in getLayoutId, and initView and initData
 * then branch on them: they pick the tracking event, the title, the tab titles and the set of
 * ateFragment pages. A caller that picks a user calls tiaozhuanback, which saves the choice in
 * shared preferences and closes the screen. Tracking starts in initView and ends in onDestroy,
 * under the same event name chosen by the flag.
 */
package com.quaneza.hackhome.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.ateFragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: @用户选择页面
 */
public class ateSelectActivty extends BasicActivity {
    private ImageView iv_ate_back;
    private XTabLayout id_ate_tablayout;
    private ViewPager id_ate_viewpager;
    private List<Fragment> mFragments = new ArrayList<>();
    private MyViewPagerAdapter mViewPagerAdapter;
    private String[] mTitles;
    private TextView tv_select_title;
    /**
     * True selects invite mode, which changes the tracking event, the title text and the tab
     * titles, and adds a fourth fragment.
     */
    private boolean ylq_invide;
    /**
     * Passed to every fragment in invite mode and defaults to 0 when the extra is missing; mention
     * mode always passes 0 instead.
     */
    private int ylq_videID;

    @Override
    protected int getLayoutId() {
        // initView and initData both branch on these fields, so they must be filled before either
        // runs.
        ylq_invide = getIntent().getBooleanExtra("ylq_invide", false);
        ylq_videID = getIntent().getIntExtra("ylq_videID", 0);
        return R.layout.ate_select_activty;
    }

    @Override
    protected void initView() {
        // The event name started here must match the one ended in onDestroy; both are chosen by
        // the same flag.
        if (ylq_invide) {
            ZhugeSDK.getInstance().startTrack("选择邀请用户观看界面");
        } else {
            ZhugeSDK.getInstance().startTrack("选择要@的用户界面");
        }
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.black_color));
        iv_ate_back = (ImageView) findViewById(R.id.iv_ate_back);
        id_ate_tablayout = (XTabLayout) findViewById(R.id.id_ate_tablayout);
        id_ate_viewpager = (ViewPager) findViewById(R.id.id_ate_viewpager);
        tv_select_title = (TextView) findViewById(R.id.tv_select_title);
        // Only invite mode replaces the title; mention mode keeps the text from the layout.
        if (ylq_invide) {
            tv_select_title.setText("邀请观看");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ylq_invide) {
            ZhugeSDK.getInstance().endTrack("选择邀请用户观看界面", CommonUtil.getZhuGeJson());
        } else {
            ZhugeSDK.getInstance().endTrack("选择要@的用户界面", CommonUtil.getZhuGeJson());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The left-to-right animation runs after finish, so it applies to this screen closing.
        overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
    }

    /**
     * Both values overwrite any earlier selection under the keys ate_nickname and ate_ateuserID,
     * and the screen closes right after storing them.
     */
    public void tiaozhuanback(String nickname, String ateuserID) {
        spUtil.putString(this,"ate_nickname",nickname);
        spUtil.putString(this,"ate_ateuserID",ateuserID);
        onBackPressed();
    }
    @Override
    protected void initListener() {
        iv_ate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        if (ylq_invide) {
            // Titles from R.array.invide are matched to the fragments by position, so the order is
            // type 4, then 1, 2 and 3.
            mTitles = this.getResources().getStringArray(R.array.invide);
            mFragments.add(ateFragment.newInstance(4, ylq_videID));
            mFragments.add(ateFragment.newInstance(1, ylq_videID));
            mFragments.add(ateFragment.newInstance(2, ylq_videID));
            mFragments.add(ateFragment.newInstance(3, ylq_videID));
        } else {
            mTitles = this.getResources().getStringArray(R.array.ate_tabs);
            mFragments.add(ateFragment.newInstance(1, 0));
            mFragments.add(ateFragment.newInstance(2, 0));
            mFragments.add(ateFragment.newInstance(3, 0));
        }
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        id_ate_viewpager.setAdapter(mViewPagerAdapter);
        // A limit of 3 neighbours keeps every page alive: with four pages, page 0 still holds
        // pages 1 to 3.
        id_ate_viewpager.setOffscreenPageLimit(3);
        id_ate_tablayout.setupWithViewPager(id_ate_viewpager);
        id_ate_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);

    }
}
