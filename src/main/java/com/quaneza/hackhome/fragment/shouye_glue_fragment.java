/*
 * Reads a JSON string and a tag from its arguments and shows a vertical list of at most four guide
 * entries. The JSON is parsed into shouyeYxjGlBean, and the tag chooses which of its lists fill
 * newstuijian. The first four items are then bound to a RecyclerView adapter. The adapter is built
 * on the first successful call and has its data replaced on later ones. Tapping a row logs an
 * analytics event and opens GameDowndetailActivity with that entry.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnRecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.shouyeYxjGlBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 首页攻略列表的fragment，显示前4条数据
 */

public class shouye_glue_fragment extends BaseFragment {
    private RecyclerView rl_glue_show;
    private String datajson = "";
    private String newstag = "";
    public Gson gson;
    private BaseRecyclerAdapter itemAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Pixel size used for both the width and the height of each row thumbnail, read once when the
     * fragment is constructed.
     */
    private int witthDimens = CommonUtil.getDimens(R.dimen.dp_35);
    /**
     * Backing list for the adapter; for "newsb" and "newsc" it is replaced by the bean's own list
     * instead of being filled.
     */
    List<AppInfo> newstuijian = new ArrayList<>();

    public shouye_glue_fragment() {

    }

    /**
     * Both strings go into the arguments Bundle, which Android restores when it recreates the
     * fragment. onCreate reads them back from there.
     */
    public static shouye_glue_fragment newInstance(String datajson, String newstag) {
        shouye_glue_fragment fragment = new shouye_glue_fragment();
        Bundle args = new Bundle();
        args.putString("data_json", datajson);
        args.putString("newstag", newstag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their empty-string defaults, so initData's parse finds
        // no data and nothing is shown.
        if (getArguments() != null) {
            datajson = getArguments().getString("data_json");
            newstag = getArguments().getString("newstag");

        }
    }

    @Override
    public View initView() {

        View myview = View.inflate(getActivity(), R.layout.shouye_gluefragment, null);
        rl_glue_show = (RecyclerView) myview.findViewById(R.id.rl_glue_show);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rl_glue_show.setLayoutManager(mLayoutManager);
        return myview;
    }

    @Override
    public void initData() {
        gson = new Gson();
        shouyeYxjGlBean yxjGl = null;
        try {
            // Malformed JSON is caught and yxjGl stays null, which skips the whole refresh below.
            yxjGl = gson.fromJson(datajson, shouyeYxjGlBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // All four lists must be non-null even though a tag uses at most two; if any one is
        // missing, nothing is updated and the previous rows stay.
        if (yxjGl != null
                && yxjGl.newsa != null
                && yxjGl.newsb != null
                && yxjGl.newsc != null
                && yxjGl.newsd != null
                ) {
            newstuijian.clear();
            // For "newsa", newsa comes first and newsd is appended. For example, 2 items in newsa
            // and 5 in newsd give rows newsa[0], newsa[1], newsd[0], newsd[1]. An unknown tag
            // leaves the list empty after the clear.
            if (TextUtils.equals(newstag, "newsa")) {
                newstuijian.addAll(yxjGl.newsa);
                newstuijian.addAll(yxjGl.newsd);
            } else if (TextUtils.equals(newstag, "newsb")) {
                newstuijian = yxjGl.newsb;
            } else if (TextUtils.equals(newstag, "newsc")) {
                newstuijian = yxjGl.newsc;
            }

            // With fewer than four items the list is neither created nor updated, so a partial
            // list is never shown.
            if (newstuijian.size() >= 4) {
                // The adapter, its click listener and its attachment to the RecyclerView are set
                // up only once; later calls only swap in the new first-four sublist.
                if (itemAdapter == null) {
                    itemAdapter = new BaseRecyclerAdapter<AppInfo>(getActivity(), newstuijian.subList(0, 4), R.layout.shouye_glshow_item) {
                        private ImageView theimage;
                        private TextView tv_gongl_show;
                        private TextView tv_appgl_time;
                        private AppInfo thedatabean;

                        @Override
                        protected void convert(BaseViewHolder helper, AppInfo theappinfo) {
                            //获取控件
                            theimage = helper.getView(R.id.iv_gongl_show);
                            tv_gongl_show = helper.getView(R.id.tv_gongl_show);
                            tv_appgl_time = helper.getView(R.id.tv_appgl_time);
                            // The bound item is looked up in the adapter's data by the holder's
                            // position, not taken from the theappinfo parameter.
                            thedatabean = (AppInfo) itemAdapter.getData().get(helper.getPosition());
                            // 加载图片到ImageView上面
                            CommonUtil.setthePicasoImage(mContext, theimage, thedatabean.image, 8, witthDimens, witthDimens);
                            tv_gongl_show.setText(thedatabean.newstitle);

                            Mytime.showtheUploadTime(tv_appgl_time, thedatabean.newstime, "");
                        }
                    };

                    itemAdapter.openLoadAnimation(false);
                    itemAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes the same adapter data, so the tapped row's AppInfo
                            // is passed on.
                            clicktogonglue((AppInfo) itemAdapter.getData().get(position));//点击回调
                        }
                    });
                    rl_glue_show.setAdapter(itemAdapter);
                } else {
                    itemAdapter.setData(newstuijian.subList(0, 4));
                }
            }
        }

    }

    /**
     * 跳转到攻略页面
     * @param appInfo
     */
    private void clicktogonglue(AppInfo appInfo) {
        // Logs the analytics event before navigating, so every tap is counted.
        MobclickAgent.onEvent(getActivity(), "042");

        // The detail activity receives the ID, the whole AppInfo as a Serializable under
        // "appinfo", and 3 under "checkfragment".
        Intent myintent = new Intent(getActivity(), GameDowndetailActivity.class);
        myintent.putExtra("id", appInfo.ID);

        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfo", appInfo);

        myintent.putExtra("checkfragment", 3);

        myintent.putExtras(bundle);

        startActivity(myintent);
        // Applied right after startActivity so the new screen slides in from the right.
        getActivity().overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);

    }

}
