/*
 * Fills the base frame of qianzanActivity with a tab strip and pager, setting the base title from
 * the "shouye_bangdan" extra. With that extra at 0, which is also the default, the pager holds
 * three pages. Two are fixed list fragments; the third is a shouyeBang_fragment that loads from a
 * fixed endpoint and caches under its own key. An analytics event is started in initSelfView and
 * ended in onDestroy.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.qianzanActivity;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.danjiFragment.danji_newFragmen;
import com.quaneza.hackhome.fragment.danjiFragment.danji_tuijianFragment;
import com.quaneza.hackhome.fragment.danjiFragment.shouyeBang_fragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

/**
 *单机游戏列表
 */
public class danjiActivity extends qianzanActivity {

    private XTabLayout id_dnaji_tablayout;
    private ViewPager id_danji_viewpager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private MyViewPagerAdapter mViewPagerAdapter;
    private int shouye_bangdan;
    private String[] mTitles;

    /**
     * Required by qianzanActivity; this page has nothing to refresh.
     */
    @Override
    public void refrashTheAdapter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().endTrack("首页-单机", CommonUtil.getZhuGeJson());
    }

    @Override
    public void initSelfView() {
        ZhugeSDK.getInstance().startTrack("首页-单机");
        // Absent extra gives 0, the three-page layout.
        shouye_bangdan = getIntent().getIntExtra("shouye_bangdan", 0);
        yincBuju();
        // Only 0 and 1 set a title; any other value keeps whatever title the base layout shows.
        if (shouye_bangdan == 0) {
            tv_themode_title.setText("单机游戏");
        } else if (shouye_bangdan == 1) {
            tv_themode_title.setText("排行榜单");
        }
        // Inflated with no parent, so the XML root's layout parameters are not applied; addView
        // then gives the view the frame's default parameters.
        View mview = View.inflate(mcontext, R.layout.shouye_danjiyouxi, null);
        id_dnaji_tablayout = (XTabLayout) mview.findViewById(R.id.id_dnaji_tablayout);
        id_danji_viewpager = (ViewPager) mview.findViewById(R.id.id_danji_viewpager);
        fl_baseFrame_tianjia.addView(mview);
        // Tab colors come from SkinManager and the divider takes the list color, so the page
        // follows the current skin.
        SkinManager.setXTabLayoutColor(id_dnaji_tablayout);
        mview.findViewById(R.id.view_line).setBackgroundColor(SkinManager.getZrcListColor());
    }

    @Override
    protected void initData() {
        if (shouye_bangdan == 0) {
            mTitles = getResources().getStringArray(R.array.danjiTab_titles);
            mFragments.add(new danji_tuijianFragment());
            mFragments.add(new danji_newFragmen());
            String dan_bang = "http://api.example/app_api.asp?t=arrapp&type=20";
                // The second argument is the cache key this list is stored under.
                mFragments.add(shouyeBang_fragment.newInstance(dan_bang, "danji_cach"));
        } else if (shouye_bangdan == 1) {
        }
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        id_danji_viewpager.setAdapter(mViewPagerAdapter);
        // A limit of 3 keeps all three pages alive, so swiping between them does not rebuild their
        // lists.
        id_danji_viewpager.setOffscreenPageLimit(3);
        id_dnaji_tablayout.setupWithViewPager(id_danji_viewpager);
        id_dnaji_tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);

    }
}
