/*
 * Shows the items of one gift entry in a vertical list. initView builds the Gson parser, an
 * HttpUtils client with 7-second timeouts and a RecyclerView whose GiftMoreAdapter reads the
 * shared list mDtas, and reads the gift id from the arguments. initData then empties mDtas and,
 * for a nonzero id, sends one GET for that id. A successful reply is parsed into a GiftDetailBean
 * and posted as a what=1 message to SkipHandler, which appends its items to mDtas and refreshes
 * the adapter only while the fragment is still reachable and visible. addDatas uses the client
 * made in initView, so initView must run first; onDestroyView empties the list, drops pending
 * messages and releases the held objects.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.adapter.GiftMoreAdapter;
import com.quaneza.hackhome.bean.GiftDetailBean;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MoreGameFragment extends BaseFragment {
    private Context mContext;
    private Gson mGson;
    private LinearLayout mEmptyView;
    private HttpUtils mHttpUtils;
    private GiftMoreAdapter mAdapter;
    private RecyclerView mList;
    private List<GiftDetailBean.ItemsBean> mDtas = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
     * SkipHandler holds the fragment only weakly, so queued messages do not keep it alive.
     */
    private Handler mHandler = new SkipHandler(this);
    private int id;//更多游戏的礼包ID

    //创建实例
    public static MoreGameFragment newInstance(int id) {
        Bundle args = new Bundle();
        // Stored under "id" so initView can read it back after the fragment is recreated from its
        // arguments.
        args.putInt("id", id);
        MoreGameFragment fragment = new MoreGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GiftDetailActivity, or this cast throws ClassCastException.
        WeakReference<GiftDetailActivity> weakReference = new WeakReference<>((GiftDetailActivity) getActivity());
        mContext = weakReference.get();
    }

    @Override
    public View initView() {
        mGson = new Gson();//初始化Gson
        mHttpUtils = new HttpUtils();
        //设置请求超时
        mHttpUtils.configTimeout(7 * 1000);
        mHttpUtils.configSoTimeout(7 * 1000);
        // A cache expiry of 0 keeps the GET replies from being served from xUtils' cached copies.
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        View view = View.inflate(mContext, R.layout.fragment_gift_more_game, null);
        mEmptyView = (LinearLayout) view.findViewById(R.id.gift_empty_linear);
        mList = (RecyclerView) view.findViewById(R.id.more_game_list_view);

        id = getArguments().getInt("id");// 获取礼包Id为了获取更多游戏id

        // The adapter gets the same list object that initData clears and the handler fills, so
        // notifyDataSetChanged is enough to show changes.
        mAdapter = new GiftMoreAdapter(mDtas, mContext);
        mList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void initData() {
        // Clearing first keeps repeated calls from duplicating rows; mDtas is set at construction
        // and never reassigned.
        if (mDtas != null)
            mDtas.clear();
        // getInt returns 0 when no id was stored, so in that case no request is made and the list
        // stays empty.
        if (0 != id) {
            addDatas();
        }
    }


    private void addDatas() {

        // Without a network nothing is requested and no hint is shown.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/app_api.asp?t=libaoinfo&id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (null != result)
                        formatDatas(result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        }
    }

    //解析数据
    private void formatDatas(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        GiftDetailBean giftDetailBean = null;
        try {
            // onDestroyView sets mGson to null, so a reply arriving after that gets a new parser
            // here.
            if (null == mGson) {
                mGson = new Gson();
            }
            giftDetailBean = mGson.fromJson(result, GiftDetailBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != giftDetailBean) {
            // Handing the parsed bean to the handler moves the list update onto the handler's
            // thread.
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.obj = giftDetailBean;
            mHandler.sendMessage(message);
        }
    }

    private static class SkipHandler extends Handler {
        private WeakReference<MoreGameFragment> weakReference;

        public SkipHandler(MoreGameFragment game) {
            weakReference = new WeakReference<>(game);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MoreGameFragment moreGameFragment = weakReference.get();
            // A collected or hidden fragment drops the message, so its items are never shown.
            if (null == moreGameFragment || !moreGameFragment.isVisible())
                return;
            switch (msg.what) {
                case 1:
                    GiftDetailBean welfareBean = (GiftDetailBean) msg.obj;
                    if (null != welfareBean)
                        moreGameFragment.mDtas.addAll(welfareBean.getItems());
                    else moreGameFragment.mEmptyView.setVisibility(View.VISIBLE);
                    break;
            }
            // Runs for every message that passes the visibility check, including unknown what
            // codes.
            moreGameFragment.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDtas != null)
            mDtas.clear();
        if (null != mAdapter)
            mAdapter = null;

        if (null != mList)
            mList = null;

        if (null != mHandler) {
            // Passing null removes every pending message, so nothing is delivered to a destroyed
            // view.
            mHandler.removeCallbacksAndMessages(null);
        }

        mHttpUtils = null;
        mGson = null;
        mContext = null;
        System.gc();
    }


    /**
     * Gives each item `space` on all four sides, except no top gap on the first item and no bottom
     * gap on the last; with space 8 and 3 items, item 0 gets top 0 and item 2 gets bottom 0.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            }
            if ((parent.getChildAdapterPosition(view) + 1) == parent.getAdapter().getItemCount()) {
                outRect.bottom = 0;
            }
        }
    }
}
