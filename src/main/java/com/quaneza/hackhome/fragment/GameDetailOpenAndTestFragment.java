/*
 * Shows a game's server-opening (KaiFu) and test (KaiCe) schedules as two vertical lists on the
 * detail screen of GameDowndetailActivity. newInstance stores both lists in the fragment
 * arguments, and onCreate reads them back into fields. initView inflates the layout and finds a
 * title row and a RecyclerView for each section. initData then gives each non-empty section a
 * GameDetailRecycleTimeAdapter, or hides its title row when the list is null or empty.
 */
package com.quaneza.hackhome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.adapter.GameDetailRecycleTimeAdapter;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;

import java.io.Serializable;
import java.util.List;

public class GameDetailOpenAndTestFragment extends BaseFragment {

    private static final String TAG = "-----GDO--->>";
    private List<GameDetail_RelateGame.KaiCeBean> mKaice;
    private List<GameDetail_RelateGame.KaiFuBean> mKaiFu;
    private GameDowndetailActivity mContext;
    private LinearLayout mOpenTestLinear;
    private RecyclerView mOpenTestRecycle;
    private LinearLayout mOpenServerLinear;
    private RecyclerView mOpenServerRecycle;
    private GameDetailRecycleTimeAdapter mAdapter;

    /**
     * Both lists are cast to Serializable, so each must be a Serializable implementation such as
     * ArrayList, or a ClassCastException is thrown here. A null list passes the cast and comes
     * back as null.
     */
    public static GameDetailOpenAndTestFragment newInstance(List<GameDetail_RelateGame.KaiFuBean> kaifu, List<GameDetail_RelateGame.KaiCeBean> kaice) {
        Bundle args = new Bundle();
        args.putSerializable("kaifu", (Serializable) kaifu);
        args.putSerializable("kaice", (Serializable) kaice);

        GameDetailOpenAndTestFragment fragment = new GameDetailOpenAndTestFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are set only by newInstance, so a fragment created any other way gets null
        // here and the next line throws.
        Bundle arguments = getArguments();
        mKaiFu = (List<GameDetail_RelateGame.KaiFuBean>) arguments.getSerializable("kaifu");
        mKaice = (List<GameDetail_RelateGame.KaiCeBean>) arguments.getSerializable("kaice");


    }

    @Override
    public View initView() {
        // The host must be a GameDowndetailActivity or this cast fails. The same reference is the
        // context for inflation, layout managers and adapters.
        mContext = ((GameDowndetailActivity) getActivity());
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_game_detail_open_and_test, null);
        mOpenServerLinear = (LinearLayout) view.findViewById(R.id.game_detail_re_open_title);
        mOpenServerRecycle = (RecyclerView) view.findViewById(R.id.game_detail_game_open_recycle);
        mOpenTestLinear = (LinearLayout) view.findViewById(R.id.game_detail_re_test_title);
        mOpenTestRecycle = (RecyclerView) view.findViewById(R.id.game_detail_game_test_recycle);

        return view;
    }

    @Override
    public void initData() {
        //开服列表
        if (mKaiFu != null && mKaiFu.size()>0) {
            mOpenServerRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mAdapter = new GameDetailRecycleTimeAdapter(null, mKaiFu, mContext);
            mOpenServerRecycle.setAdapter(mAdapter);
        }else {
            // With no entries only the title row is hidden; the RecyclerView is left without an
            // adapter.
            mOpenServerLinear.setVisibility(View.GONE);
        }
        //封测列表
        if (mKaice != null && mKaice.size()>0) {
            mOpenTestRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mOpenTestRecycle.setAdapter(new GameDetailRecycleTimeAdapter(mKaice, null, mContext));

        }else {
            mOpenTestLinear.setVisibility(View.GONE);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the test list read from the arguments, then drops the adapter and server list
        // view references.
        if (mKaice != null) {
            mKaice.clear();
        }
        if (mKaice != null) {
            mKaice.clear();
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        mOpenServerRecycle = null;
        System.gc();
    }
}
