/*
 * Shows walkthrough articles for one gift id inside GiftDetailActivity, and mixes in shuffled
 * recommendations when fewer than seven walkthroughs arrive. initData first replays the cached
 * replies from shared preferences, then fetches fresh walkthroughs. addData downloads, and
 * formatData parses with Gson, caches each successful reply under a key per list code and posts
 * the bean to SkipHandler. The handler applies the bean to mDatas on the main thread. Message what
 * values equal the list codes: 0 for walkthroughs and 1 for recommendations.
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
import com.google.gson.JsonSyntaxException;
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

public class WalkthroughFragment extends BaseFragment {


    /**
     * Filled by casting the host activity, so the fragment must be hosted by GiftDetailActivity or
     * onAttach throws ClassCastException.
     */
    private GiftDetailActivity mContext;
    private View view;
    private HttpUtils mHttpUtils;
    private Gson mGson;
    private RecyclerView mListView;
    private List<WalkOrRecommendBean.ItemsBean> mDatas = new ArrayList<>();
    /**
     * The recommendations shown last, which newer ones replace.
     */
    private List<WalkOrRecommendBean.ItemsBean> mRecommends = new ArrayList<>();
    private GiftRecommendAdapter mAdapter;
    public static final String WALK_THROUGH = "sp_walk_through";
    public static final int LIST_WALKTHROUGH = 0;
    public static final int LIST_RECOMMEND = 1;
    private int id;
    /**
     * Holds the fragment only weakly, so queued messages don't keep a destroyed fragment alive.
     */
    private Handler mHandler = new SkipHandler(this);

    private static class SkipHandler extends Handler {
        private WeakReference<WalkthroughFragment> weakReference;

        public SkipHandler(WalkthroughFragment walkFragment) {
            this.weakReference = new WeakReference<WalkthroughFragment>(walkFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WalkthroughFragment fragment = weakReference.get();
            // Case 0 is LIST_WALKTHROUGH.
            switch (msg.what) {
                case 0:
                    if (null != fragment) {
                        // Messages that arrive while the fragment is not visible are dropped,
                        // although formatData has already cached their data.
                        if (fragment.isVisible()) {

                            WalkOrRecommendBean walkOrRecommendBean = (WalkOrRecommendBean) msg.obj;
                            if (null != walkOrRecommendBean) {
                                if (null != walkOrRecommendBean.getItems()) {
                                    // Replacing the whole list also removes any recommendations
                                    // merged in earlier, while mRecommends still holds them.
                                    if (!fragment.mDatas.isEmpty()) {
                                        fragment.mDatas.clear();
                                    }
                                    fragment.mDatas.addAll(walkOrRecommendBean.getItems());
                                    fragment.mAdapter.notifyDataSetChanged();
                                    // For example, 5 walkthrough items trigger a recommendation
                                    // request with id 0 to fill the list.
                                    if (7 > walkOrRecommendBean.getItems().size()) {
                                        fragment.addData("http://api.portal.example/app_api.asp?t=libaoArticle&cl=1&id=0", LIST_RECOMMEND);
                                    }

                                }

                            }

                        }
                    }
                    break;
                case LIST_RECOMMEND:
                    if (null != fragment && fragment.isVisible()) {
                        WalkOrRecommendBean walkOrRecommendBean = (WalkOrRecommendBean) msg.obj;
                        if (null != walkOrRecommendBean && null != walkOrRecommendBean.getItems()) {
                            // removeAll matches earlier recommendations with equals and takes them
                            // out before the new batch goes in, so repeated replies don't pile up.
                            // The shuffle then mixes recommendations and walkthroughs.
                            fragment.mDatas.removeAll(fragment.mRecommends);
                            fragment.mRecommends = walkOrRecommendBean.getItems();
                            fragment.mDatas.addAll(walkOrRecommendBean.getItems());
                            Collections.shuffle(fragment.mDatas);

                            fragment.mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;


            }

        }
    }


    public static WalkthroughFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        WalkthroughFragment fragment = new WalkthroughFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<GiftDetailActivity> weakReference = new WeakReference<>((GiftDetailActivity) getActivity());
        mContext = weakReference.get();
    }

    @Override
    public View initView() {
        id = getArguments().getInt("id");
        view = View.inflate(mContext, R.layout.fragment_gift_walkthrough, null);
        mHttpUtils = new HttpUtils();
        mGson = new Gson();
        // Connect and socket timeouts are 7 seconds, and the current cache expiry is set to 0.
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mListView = (RecyclerView) view.findViewById(R.id.walk_through_list_view);
        mAdapter = new GiftRecommendAdapter(mContext, mDatas, 1);
        mListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void initData() {
        // The cache keys are WALK_THROUGH plus the list code, giving "sp_walk_through0" and
        // "sp_walk_through1".
        String storeWalk = spUtil.getString(mContext, WALK_THROUGH + LIST_WALKTHROUGH, null);
        String storeRecommend = spUtil.getString(mContext, WALK_THROUGH + LIST_RECOMMEND, null);
        // Cached data goes through the same formatData path as fresh data. A cached walkthrough
        // list under seven items therefore also requests recommendations.
        if (!TextUtils.isEmpty(storeWalk)) {
            formatData(storeWalk, LIST_WALKTHROUGH);
        }
        if (!TextUtils.isEmpty(storeRecommend)) {
            formatData(storeRecommend, LIST_RECOMMEND);
        }
        // A fresh walkthrough request is always sent after the cache is replayed.
        addData("http://api.portal.example/app_api.asp?t=libaoArticle&cl=1&id=" + id, LIST_WALKTHROUGH);


    }

    private void addData(final String path, final int code) {
        if (null != mHttpUtils && NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET,
                    path,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // Replies of 50 characters or fewer count as empty. For walkthroughs
                            // this falls back to fetching recommendations; for recommendations it
                            // does nothing.
                            if (!TextUtils.isEmpty(result) && 50 < result.length()) {
                                formatData(result, code);
                            } else if (LIST_WALKTHROUGH == code) {
                                addData("http://api.portal.example/app_api.asp?t=libaoArticle&cl=1&id=0", LIST_RECOMMEND);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(mContext);
                        }
                    });
        }

    }

    /**
     * Only replies whose bean reports success are cached and posted. A JSON syntax error leaves
     * the bean null, so neither the cache nor the list changes.
     */
    private void formatData(final String result, final int code) {
        try {
            if (!TextUtils.isEmpty(result)) {
                WalkOrRecommendBean walkOrRecommendBean = null;
                try {
                    walkOrRecommendBean = mGson.fromJson(result, WalkOrRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (null != walkOrRecommendBean) {
                    if (walkOrRecommendBean.isSuccess()) {
                        // The raw reply is saved before posting, so the next initData can show it
                        // even if the handler drops this message.
                        spUtil.putString(mContext, WALK_THROUGH + code, result);
                        Message message = mHandler.obtainMessage();
                        message.what = code;
                        message.obj = walkOrRecommendBean;
                        mHandler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDatas) {
            mDatas = null;
        }
        if (null != mListView) {
            mListView = null;
        }
        if (null != mHandler) {
            // Pending messages are removed so a queued update can't reach the fields cleared
            // below.
            mHandler.removeCallbacksAndMessages(null);
        }

        mGson = null;
        mHttpUtils = null;
        mAdapter = null;
        mHandler = null;
        mListView = null;
        mContext = null;
        System.gc();
    }
}
