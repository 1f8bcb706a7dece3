/*
 * Shows a tab strip over a swipeable pager of five list pages for the day value passed to
 * newInstance. onCreate reads that value from the arguments, and onCreateView inflates the layout
 * and tints the tabs for the current skin. onActivityCreated then builds one inner fragment per
 * tab, each with its own request URL, and links the pager to the tabs. initData must run after
 * initView, because it uses the tablayout and viewpager views that initView finds.
 */
package com.quaneza.hackhome.fragment.shouyeFragts;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.MyViewPagerAdapter;
import com.quaneza.hackhome.fragment.danjiFragment.newgame_inner_fragment;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class newgameday_fragment extends Fragment {


    /**
     * TabLayout
     */
    private XTabLayout tablayout;
    private ViewPager viewpager;

    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    private MyViewPagerAdapter mViewPagerAdapter;

    /**
     * Read from the arguments in onCreate and joined into every page URL; if no arguments were set
     * it stays null, and Java concatenation puts the text "null" into the URL.
     */
    private String daytime;

    /**
     * Storing the value in the arguments bundle, not a field, lets the framework hand it back when
     * it re-creates the fragment.
     */
    public static newgameday_fragment newInstance(String daytime) {
        newgameday_fragment fragment = new newgameday_fragment();
        Bundle args = new Bundle();
        args.putString("daytime", daytime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            daytime = bundle.getString("daytime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the first child of the activity's content view to fit system windows, so that view
        // is padded around the status and navigation bars; the null check covers an empty content
        // view.
        ViewGroup mContentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View initView() {
        View mview = View.inflate(getActivity(), R.layout.newgameday_first, null);
        tablayout = (XTabLayout) mview.findViewById(R.id.xl_daytime_tablayout);
        viewpager = (ViewPager) mview.findViewById(R.id.vp_daytime_viewpager);
        initSkin();
        return mview;
    }

    private void initSkin() {
        // Night mode is checked first, so it wins over a custom skin; in all three cases
        // unselected tab text is #333333 and only the indicator and selected colours differ.
        if (SkinManager.isNightMode()) {
            tablayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
            tablayout.setTabTextColors(Color.parseColor("#333333"), SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            tablayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            tablayout.setTabTextColors(Color.parseColor("#333333"), SkinManager.getSkinColor());
        } else {
            tablayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
            tablayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#00d569"));
        }
    }


    public void initData() {
        mTitles = getResources().getStringArray(R.array.newgame_first_fragment);
        // mFragments is a field that outlives the view, so without clearing, each new call to
        // onActivityCreated would add five more pages.
        mFragments.clear();
        // The five pages share one URL and differ only in the trailing query parameters.
        mFragments.add(newgame_inner_fragment.newInstance("http://games.example/app_api.asp?t=newapp&day=" + daytime + "&up=2&re=1"));
        mFragments.add(newgame_inner_fragment.newInstance("http://games.example/app_api.asp?t=newapp&day=" + daytime + "&up=1&re=1"));
        mFragments.add(newgame_inner_fragment.newInstance("http://games.example/app_api.asp?t=newapp&day=" + daytime + "&wy=1&re=1"));
        mFragments.add(newgame_inner_fragment.newInstance("http://games.example/app_api.asp?t=newapp&day=" + daytime + "&wy=0&re=1"));
        mFragments.add(newgame_inner_fragment.newInstance("http://games.example/app_api.asp?t=newapp&day=" + daytime + "&re=2"));
        // The child fragment manager ties the inner pages to this fragment's lifecycle rather than
        // to the activity's.
        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewpager.setAdapter(mViewPagerAdapter);
        // Keeps one page on each side of the visible one alive, so swiping to a neighbour does not
        // rebuild it.
        viewpager.setOffscreenPageLimit(1);
        tablayout.setupWithViewPager(viewpager);
        tablayout.setTabsFromPagerAdapter(mViewPagerAdapter);
    }
}
