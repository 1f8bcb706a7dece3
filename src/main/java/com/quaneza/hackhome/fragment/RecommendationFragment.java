/*
 * Shows a list of gifts for one id in a RecyclerView, filled first from JSON responses cached in
 * shared preferences and then from the network. initView builds the view, adapter and HTTP client
 * and must run before initData, which replays both cached responses and then requests the
 * recommended gifts for the id. Responses that parse and report success are cached under RECOMMEND
 * plus their flag and posted to SkipHandler, which replaces the list for flag 0 and appends and
 * shuffles for flag 1. A response of 50 characters or fewer, or fewer than seven recommended
 * items, triggers a fetch of the newest gifts. onDestroy drops pending messages and nulls the
 * fields.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GiftRecommendAdapter;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼包翻页的Fragment
 */
public class RecommendationFragment extends BaseFragment {

    /**
     * Prefix of the cache keys; the flag is appended, so the two keys are "recommend_tion0" and
     * "recommend_tion1".
     */
    public static final String RECOMMEND = "recommend_tion";
    /**
     * Message code and cache flag for recommended gifts, which replace the list contents.
     */
    public static final int FLAG_RECOMMENDED = 0;
    /**
     * Message code and cache flag for the newest gifts, which are appended to the list; also
     * passed to the adapter as its mode.
     */
    public static final int CODE_ONE = 1;
    private Context mContext;
    private View view;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private RecyclerView mListView;
    private View footView;
    private GiftRecommendAdapter mAdapter;
    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep it alive.
     */
    private Handler mHandler = new SkipHandler(this);
    /**
     * Shared by reference with the adapter, so the handler changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<WalkOrRecommendBean.ItemsBean> mDatas = new ArrayList<>();
    //id
    private int id;

    /**
     * The id travels in the arguments bundle so that initView can read it back.
     */
    public static RecommendationFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        RecommendationFragment fragment = new RecommendationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GiftDetailActivity, otherwise the cast throws ClassCastException.
        WeakReference<GiftDetailActivity> weakReference =
                new WeakReference<GiftDetailActivity>((GiftDetailActivity) getActivity());
        mContext = weakReference.get();
    }

    @Override
    public View initView() {

        view = View.inflate(mContext, R.layout.fragment_gift_recommendation, null);

        // Requires the fragment to have been built through newInstance, which supplies the
        // arguments.
        id = getArguments().getInt("id");

        mHttpUtils = new HttpUtils();
        mGson = new Gson();

        //全局配置请求超时时间
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        // An expiry of zero keeps xUtils from answering the GET requests from its own cache.
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        mListView = (RecyclerView) view.findViewById(R.id.gift_recommend_list_view);

        footView = View.inflate(mContext, R.layout.listview_end_foot, null);

        mAdapter = new GiftRecommendAdapter(mContext, mDatas, CODE_ONE);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void initData() {

        // The flag 0 cache is posted before the flag 1 cache, so the handler replaces the list
        // first and then appends the newest gifts.
        String result = spUtil.getString(mContext, RECOMMEND + 0, null);
        if (!TextUtils.isEmpty(result)) {
            formatDatas(result, FLAG_RECOMMENDED);
        }
        String result1 = spUtil.getString(mContext, RECOMMEND + 1, null);
        if (!TextUtils.isEmpty(result1)) {
            formatDatas(result1, CODE_ONE);
        }
        String path = "http://api.example/app_api.asp?t=libaoArticle&cl=2&id=" + id;
        addDatas(path,FLAG_RECOMMENDED);
    }

    private void addDatas(final String path, final int code) {
        // When offline no request is sent, and only the cached data replayed by initData can
        // appear.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo != null && mHandler != null) {
                        String result = responseInfo.result;
                        // A body of 50 characters or fewer counts as no recommendation; for
                        // example a 40-character body is neither parsed nor cached, and the newest
                        // list is requested under flag 1 instead.
                        if (TextUtils.isEmpty(result) || 50 >= result.length()) {
                            //获取最新的礼包
                            String path = "http://api.example/app_api.asp?t=newlist&cl=265";
                            addDatas(path, 1);
                        } else {
                            formatDatas(result, code);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {

                    // Only a hint is shown; the list and the cache keep their previous contents.
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        }
    }


    /**
     * 解析推荐和默认的结果数据
     *
     * @param result
     * @param flag   0：推荐的礼包  1：最新的礼包
     */
    private void formatDatas(String result, int flag) {
        if (!TextUtils.isEmpty(result)) {
            WalkOrRecommendBean bean = null;
            try {
                // A malformed body, cached or fresh, is caught here and leaves bean null, so it is
                // silently ignored.
                bean = mGson.fromJson(result, WalkOrRecommendBean.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only successful responses are cached, so a failed reply never overwrites the last
            // good data.
            if (bean != null && bean.isSuccess()) {
                //保存数据
                spUtil.putString(mContext, RECOMMEND + flag, result);

                // The callback hands the parsed bean to the handler, so list changes run on the
                // handler's looper.
                Message msg = mHandler.obtainMessage();
                msg.what = flag;
                msg.obj = bean;
                mHandler.sendMessage(msg);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDatas != null) {
            mDatas = null;
        }

        if (mListView != null) {
            mListView = null;
        }
        if (mHandler != null) {
            // Removing every pending message keeps handleMessage from running after the fields
            // below are nulled.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;

        mGson = null;
        mHttpUtils = null;
        mAdapter = null;
        mContext = null;
        System.gc();
    }

    /**
     * 静态Handler，避免内存泄露
     */
    private static class SkipHandler extends Handler {

        /**
         * Cleared once the fragment is collected, and then each message is dropped.
         */
        private WeakReference<RecommendationFragment> weakReference;

        public SkipHandler(RecommendationFragment recommendationFragment) {
            this.weakReference = new WeakReference<RecommendationFragment>(recommendationFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendationFragment fragment = weakReference.get();
            if (fragment != null) {
                // 执行业务逻辑
                if (fragment.isVisible()) {
                    switch (msg.what) {
                        case FLAG_RECOMMENDED:
                            WalkOrRecommendBean bean = (WalkOrRecommendBean) msg.obj;
                            if (bean != null && null != bean.getItems()) {

                                // Recommended results replace whatever was shown, including a list
                                // built from the cache.
                                if (!fragment.mDatas.isEmpty()) {
                                    fragment.mDatas.clear();
                                }

                                fragment.mDatas.addAll(bean.getItems());
                                // Fewer than 7 recommended gifts do not fill the page, so the
                                // newest gifts are fetched and appended under flag 1. The list is
                                // refreshed now and again after that second load.
                                fragment.mAdapter.notifyDataSetChanged();
                                if (7 > bean.getItems().size()) {
                                    //获取最新的礼包
                                    String path = "http://api.example/app_api.asp?t=newlist&cl=265";
                                    fragment.addDatas(path, CODE_ONE);
                                }
                            }
                            break;
                        case CODE_ONE:
                            WalkOrRecommendBean bean1 = (WalkOrRecommendBean) msg.obj;
                            if (bean1 != null && null != bean1.getItems()) {
                                fragment.mDatas.addAll(bean1.getItems());
                                // Shuffling mixes both sources: with 4 recommended and 10 newest
                                // gifts, all 14 end up in random order.
                                Collections.shuffle(fragment.mDatas);
                                fragment.mAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }
        }
    }

}
