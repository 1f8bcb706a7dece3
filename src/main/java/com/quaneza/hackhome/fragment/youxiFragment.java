/*
 * Builds a game category screen: a ListView with four topic shortcuts in its header and a list of
 * labels below it. Labels are shown first from a copy cached in shared preferences, then refreshed
 * with a GET request whose result replaces the cache. Both paths go through formatDatas, which
 * parses with Gson and posts the bean to a Handler. The Handler fills the list on the main thread.
 * Views and the HTTP client are set up in initView, and initData depends on them, so it must run
 * after it. The host must be a HomeActivity, whose bottom menu and badge the fragment controls.
 */
package com.quaneza.hackhome.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.TestActivity;
import com.quaneza.hackhome.activity.youxiTopicDetailActivity;
import com.quaneza.hackhome.adapter.FragmentGameListApater;
import com.quaneza.hackhome.bean.GameTypeBean;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class youxiFragment extends BaseFragment {


    private ListView mList;

    private FragmentGameListApater mAdapter;

    private Gson mGson;
    private Handler mHandler;
    /**
     * Maps a label category name to a pair of drawable resource id (as a string) and color. It is
     * filled in initData before any label data is posted.
     */
    private Map<String, String[]> mLableImgAndColor = new HashMap<>();//list标签的图标和颜色
    /**
     * Message code for "label data ready"; also passed as the HTTP cache expiry.
     */
    private static final int CODE_ZERO = 0;
    private HomeActivity mHome;
    private HttpUtils mHttpUtils;
    /**
     * The list given to the adapter in initView. The handler clears and refills this same instance
     * instead of replacing it.
     */
    private List<GameTypeBean.ItemsBeanX> mGameTypeDatas = new ArrayList<>();

    /**
     * Shared-preferences key under which the last successful response body is stored; the leading
     * space is part of the key.
     */
    public static final String SP_SAVE_LABELS = " game_model_labels";
    /**
     * Type codes that the header shortcuts pass to youxiTopicDetailActivity, one per shortcut.
     */
    public static final int S_HOT_GAME_ID = 2370;
    public static final int S_NEW_WEEK_ID = 9820;
    public static final int S_TENCENT_GAME_ID = 9491;
    public static final int S_WANGYI_GAME_ID = 2732;
    private LinearLayout mTopTencentTopic;
    private LinearLayout mTopWangyiTopic;
    private LinearLayout mTopHotPlayTopic;
    private LinearLayout mTopNewWeekTopic;

    public youxiFragment() {
        // Created in the constructor so the handler exists before any callback can post to it. It
        // holds only a weak reference to the fragment.
        mHandler = new SkipHandler(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, the host's bottom menu is put back at offset 0 at once
        // (zero duration) and marked as shown. mHome is null until initView has run, so earlier
        // calls do nothing.
        if (isVisibleToUser && mHome != null) {
            ViewHelper.setTranslationY(mHome.ll_bottom_menu, mHome.menuDp);
            ViewPropertyAnimator.animate(mHome.ll_bottom_menu).translationY(0).setDuration(0).start();
            mHome.isMenuHide = false;
        }
    }

    @Override
    public View initView() {
        // Cast fails if the host is not a HomeActivity; mHome is later used for the adapter, the
        // menu, the badge and network checks.
        mHome = (HomeActivity) getActivity();
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Socket and connection timeouts are both 7000 ms, and a cache expiry of 0 keeps xUtils
        // from serving a cached copy of this request.
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configTimeout(7000);
        //设置当前请求的缓存时间
        mHttpUtils.configCurrentHttpCacheExpiry(CODE_ZERO);
        View view = View.inflate(getActivity(), R.layout.fragment_youxi, null);

        mList = (ListView) view.findViewById(R.id.game_list_view);
        mAdapter = new FragmentGameListApater(mHome, mGameTypeDatas, mLableImgAndColor);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.youxi_head_view, null);
        mTopTencentTopic = (LinearLayout) headView.findViewById(R.id.youxi_head_tencent_frame);
        mTopWangyiTopic = (LinearLayout) headView.findViewById(R.id.youxi_head_wangyi_frame);
        mTopHotPlayTopic = (LinearLayout) headView.findViewById(R.id.youxi_head_hot_play_frame);
        mTopNewWeekTopic = (LinearLayout) headView.findViewById(R.id.youxi_head_new_week_game_frame);

        // The header must be added before setAdapter so the ListView includes it as a header row.
        mList.addHeaderView(headView);
        mList.setAdapter(mAdapter);
        initListener();

        view.findViewById(R.id.iv_test_entrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mHome, TestActivity.class);
                startActivity(intent);
            }
        });

        return view;

    }

    private void initListener() {
        mTopTencentTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTopicDatailActivity(S_TENCENT_GAME_ID);
            }
        });
        mTopWangyiTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTopicDatailActivity(S_WANGYI_GAME_ID);
            }
        });
        mTopHotPlayTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTopicDatailActivity(S_HOT_GAME_ID);
            }
        });
        mTopNewWeekTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTopicDatailActivity(S_NEW_WEEK_ID);
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int currentFirstVisibleItem, int currentVisibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Opens the topic detail screen for one type code with no transition animation.
     */
    private void toTopicDatailActivity(int typeCode) {
        Intent intent = new Intent(getActivity(), youxiTopicDetailActivity.class);
        intent.putExtra("typeCode", typeCode);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }


    /**
     * 设置消息条数
     *
     * @param count
     */
    public void setCount(int count) {
        // Depends on initView having set mHome; updates the host's badge only if it exists.
        if (mHome.badgeView != null) {
            mHome.badgeView.setBadgeCount(count);
        }
    }

    @Override
    public void initData() {
        addLocalLabelIcon();
        // The cached response is shown first, so the list has content before or without the
        // network. A cache-miss (null or empty) skips this step.
        String save_datas = spUtil.getString(getActivity(), SP_SAVE_LABELS, null);
        if (!TextUtils.isEmpty(save_datas)) {
            formatDatas(save_datas, CODE_ZERO);
        }

        // Without a network only the cached data, if any, is shown, plus a failure dialog.
        if (NetStateAndFailDialog.isNetworkAvailable(mHome)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.appsite.example/app_api.asp?t=labelslist&type=1", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        // Only a non-empty body is cached and parsed, so an empty reply keeps the
                        // old cache and list.
                        spUtil.putString(mHome, SP_SAVE_LABELS, result);

                        // 解析json
                        formatDatas(result, CODE_ZERO);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The callback can arrive after the fragment has been detached, when
                    // getActivity returns null and no dialog can be shown.
                    if (getActivity() == null) {
                        return;
                    }
                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(getActivity());
        }
    }

    private void addLocalLabelIcon() {
        // The youxi_colors array must have at least 19 entries, because indices 0 to 18 are used.
        String[] colors = getResources().getStringArray(R.array.youxi_colors);
        mLableImgAndColor.put("人群类", new String[]{String.valueOf(R.drawable.label_people_ico), colors[6]});
        mLableImgAndColor.put("厂商类", new String[]{String.valueOf(R.drawable.label_factory_business_ico), colors[5]});
        mLableImgAndColor.put("风格类", new String[]{String.valueOf(R.drawable.label_style_ico), colors[4]});
        mLableImgAndColor.put("棋牌类", new String[]{String.valueOf(R.drawable.label_card_ico), colors[3]});
        mLableImgAndColor.put("动作类", new String[]{String.valueOf(R.drawable.label_action_ico), colors[2]});
        mLableImgAndColor.put("体育类", new String[]{String.valueOf(R.drawable.label_pe_ico), colors[1]});
        mLableImgAndColor.put("赛车类", new String[]{String.valueOf(R.drawable.label_car_ico), colors[0]});
        mLableImgAndColor.put("类型类", new String[]{String.valueOf(R.drawable.label_type_ico), colors[7]});
        mLableImgAndColor.put("玩法类", new String[]{String.valueOf(R.drawable.label_game_way_ico), colors[8]});
        mLableImgAndColor.put("改编类", new String[]{String.valueOf(R.drawable.label_change_icon), colors[9]});
        mLableImgAndColor.put("消除类", new String[]{String.valueOf(R.drawable.label_dismiss_ico), colors[10]});
        mLableImgAndColor.put("益智类", new String[]{String.valueOf(R.drawable.label_wit_ico), colors[11]});
        mLableImgAndColor.put("敏捷类", new String[]{String.valueOf(R.drawable.label_agility_ico), colors[12]});
        mLableImgAndColor.put("养成类", new String[]{String.valueOf(R.drawable.label_brith_ico), colors[13]});
        mLableImgAndColor.put("策略类", new String[]{String.valueOf(R.drawable.label_tower_defence_ico), colors[14]});
        mLableImgAndColor.put("工具类", new String[]{String.valueOf(R.drawable.label_tool_ico), colors[15]});
        mLableImgAndColor.put("角色类", new String[]{String.valueOf(R.drawable.label_role_ico), colors[16]});
        mLableImgAndColor.put("解密类", new String[]{String.valueOf(R.drawable.label_descress_ico), colors[17]});
        mLableImgAndColor.put("我的世界", new String[]{String.valueOf(R.drawable.label_word_ico), colors[18]});
    }

    /**
     * Parsing errors are only logged; a null or empty string, or JSON that fails to parse, posts
     * nothing, so the list keeps its current rows.
     */
    private void formatDatas(String result, int code) {
        if (!TextUtils.isEmpty(result)) {
            GameTypeBean object = null;
            try {
                object = mGson.fromJson(result, GameTypeBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (object != null) {
                // Results are posted through the Handler so the list is updated on the main thread
                // that owns it.
                Message message = mHandler.obtainMessage();
                message.what = code;
                message.obj = object;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending label message so nothing is delivered after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGameTypeDatas != null) {
            mGameTypeDatas.clear();
        }
        mList = null;
        System.gc();
    }

    /**
     * Static, so it does not hold the fragment itself; the weak reference lets the fragment be
     * collected while messages are queued.
     */
    private static class SkipHandler extends Handler {

        private WeakReference<youxiFragment> weakReference;

        public SkipHandler(youxiFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            youxiFragment fragment = weakReference.get();
            // A message is acted on only while the fragment is still alive and visible. A message
            // arriving while it is hidden is dropped, and the list keeps its old rows.
            if (fragment != null && fragment.isVisible()) {
                switch (msg.what) {
                    case CODE_ZERO:
                        GameTypeBean typeBean = (GameTypeBean) msg.obj;
                        // The list is replaced only when the server marks the reply successful and
                        // sends items. A failed reply leaves the current rows, including the ones
                        // from the cache.
                        if (typeBean != null && typeBean.isSuccess() && typeBean.getItems() != null) {
                            if (fragment.mGameTypeDatas != null) {
                                fragment.mGameTypeDatas.clear();
                            }
                            fragment.mGameTypeDatas.addAll(typeBean.getItems());
                            fragment.mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }
}
