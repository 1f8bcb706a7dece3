/*
 * Onboarding pager that shows four guide images, with an enter button that appears and pops in
 * only on the last page. The adapter is created over the empty mDatas list in initView and sees
 * the images once initData adds them and notifies it. Tapping the button opens adActivity and
 * finishes this screen. Separately, when the build's channel name equals "bdzstj", initData
 * fetches a remote JSON file and sets the app-wide App.isBaidu flag if its ishide field is "1".
 */
package com.quaneza.hackhome.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.GuideViewPagerAdapter;
import com.quaneza.hackhome.bean.versionbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BasicActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * Drawable resource ids, one per page. The adapter holds this same list, so its size also
     * gives the last page index.
     */
    private List<Integer>mDatas = new ArrayList<>();
    private GuideViewPagerAdapter mAdapter;
    private Button mIntoBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        mIntoBtn = (Button) findViewById(R.id.guide_btn);
        mIntoBtn.setOnClickListener(this);
        mAdapter = new GuideViewPagerAdapter(mDatas,GuideActivity.this);
        mViewPager.setAdapter(mAdapter);
        // Hides the navigation bar and lets the layout extend into its space.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
    @Override
    protected void initListener() {
        if(mViewPager != null){
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With four images the last index is 3. Selecting page 3 shows the button and
                    // scales it from 0.7 to 1.2 to 1.0 on both axes together over 600 ms.
                    if(mDatas.size()-1==position){
                        mIntoBtn.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIntoBtn, "scaleX", 0.7f, 1.2f, 1.0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIntoBtn, "scaleY", 0.7f, 1.2f, 1.0f);
                        animatorSet.setDuration(600).play(scaleX).with(scaleY);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animatorSet.start();
                    }else{
                        // Selecting any other page hides the button again.
                        if (mIntoBtn.getVisibility() == View.VISIBLE){
                            mIntoBtn.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void initData() {
        if(mViewPager != null){
            mDatas.add(R.drawable.guide_01);
            mDatas.add(R.drawable.guide_02);
            mDatas.add(R.drawable.guide_03);
            mDatas.add(R.drawable.guide_04);
            mAdapter.notifyDataSetChanged();
        }
        // The channel name comes from CommonUtil, and only the exact value "bdzstj" starts the
        // remote check.
        String bdqudao = CommonUtil.getWalleQudaoName();
        if(TextUtils.equals("bdzstj",bdqudao)){
            initBaiduPojie();
        }
    }

    public void initBaiduPojie(){
        myhttpClient.get("http://www.app-portal.example/app/app.js", new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                // A null bean, a null ishide or any value other than "1" leaves App.isBaidu
                // unchanged.
                versionbean versions= myhttpClient.pulljsonData(jsons, versionbean.class);
                if (versions!=null){
                    if(versions.ishide!=null)
                    {
                        if(TextUtils.equals("1",versions.ishide)){
                            App.isBaidu=true;
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        if(mViewPager != null){
            // Only the enter button is registered with this listener, so every click here opens
            // the ad screen.
            Intent intent = new Intent(GuideActivity.this,adActivity.class);
            startActivity(intent);
            // Called right after startActivity so the right-to-left slide applies to this launch.
            overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
            // The ad screen shows only while "isthefirstinstall" is unset; it sets the flag when it
            // leaves for the home screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image list and drops the adapter and pager after the base teardown, then asks
        // the VM to run garbage collection.
        super.onDestroy();
        if(mDatas !=null){
            mDatas.clear();
        }
        mAdapter =null;
        mViewPager = null;
        System.gc();
    }
}
