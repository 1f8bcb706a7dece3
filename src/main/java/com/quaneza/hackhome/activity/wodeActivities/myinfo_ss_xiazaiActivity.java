/*
 * Hosts a feed fragment of a user's posts under a themed action bar. initView reads the intent
 * extras, sets the title and starts analytics tracking. initData puts faxian_tucaoFragment into
 * the container. onDestroy ends tracking under the same event name, chosen by mUserId. A mUserId
 * of -1 selects the home-page featured variant, which also passes click_url to the fragment.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.fragment.faxian_tucaoFragment;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

public class myinfo_ss_xiazaiActivity extends BasicActivity
{
    private String thename = "";
    private String clicl_title = "";
    private String click_url = "";
    private LinearLayout ll_action_bar;
    private ImageView iv_xiazss_back;
    private TextView tv_xiazss_title;
    private FrameLayout fl_xiaz_container;
    private int mUserId;
    private int mUserType;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_myinfo_ss_xiazai;
    }

    @Override
    protected void initView()
    {
        // Defaults to 0 when the extra is missing, so only an explicit -1 selects the featured
        // variant in startZhuge, onDestroy and initData.
        mUserId = getIntent().getIntExtra("mUserId", 0);
        mUserType = getIntent().getIntExtra("mUserType", 0);
        thename = getIntent().getStringExtra("username");
        clicl_title = getIntent().getStringExtra("clicl_title");
        click_url = getIntent().getStringExtra("click_url");


        ll_action_bar = (LinearLayout) findViewById(R.id.ll_action_bar);
        iv_xiazss_back = (ImageView) findViewById(R.id.iv_xiazss_back);
        tv_xiazss_title = (TextView) findViewById(R.id.tv_xiazss_title);
        fl_xiaz_container = (FrameLayout) findViewById(R.id.fl_xiaz_container);
        // A non-empty clicl_title wins; otherwise the title is the username followed by the posts
        // suffix.
        if (TextUtils.isEmpty(clicl_title))
        {
            tv_xiazss_title.setText(thename + "的说说");

        }
        else
        {
            tv_xiazss_title.setText(clicl_title);
        }

        startZhuge();
        initSKin();

    }
    private void startZhuge()
    {
        // The event name started here must match the one ended in onDestroy; both use mUserId,
        // which is not changed after initView.
        if (mUserId == -1)
        {
            ZhugeSDK.getInstance().startTrack("首页-精选说一说");

        }
        else
        {
            ZhugeSDK.getInstance().startTrack("个人中心--说说");
        }
    }

    private void initSKin()
    {
        // Night mode colours the status bar and action bar with the night colour; otherwise both
        // use the current skin colour.
        if (SkinManager.isNightMode())
        {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        }
        else
        {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }

    }

    @Override
    protected void initListener()
    {
        iv_xiazss_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mUserId == -1)
        {
            ZhugeSDK.getInstance().endTrack("首页-精选说一说", CommonUtil.getZhuGeJson());
        }
        else
        {
            ZhugeSDK.getInstance().endTrack("个人中心--说说", CommonUtil.getZhuGeJson());
        }
    }


    @Override
    public void onBackPressed()
    {
        // The transition is overridden right after finish so the screen leaves left to right.
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
    @Override
    protected void initData()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The featured variant gets the click URL as a second argument; any other user id gets
        // only its string form.
        if (mUserId == -1)
        {
            transaction.replace(R.id.fl_xiaz_container, faxian_tucaoFragment.newInstance(String.valueOf(mUserId), click_url));

        }
        else
        {
            transaction.replace(R.id.fl_xiaz_container, faxian_tucaoFragment.newInstance(String.valueOf(mUserId)));

        }

        transaction.commit();

    }
}
