/*
 * Shows a list of scheduled game entries of one of two kinds, chosen by the "type" argument, and
 * keeps the last usable JSON response for each type in shared preferences. initData first renders
 * any cached JSON. Then, when the network is available, it fetches fresh JSON and renders again.
 * formatDatas parses the JSON, hides the progress row, caches the result and posts the bean to
 * SkipHandler. SkipHandler builds the list adapter only while the fragment is visible. The adapter
 * calls back into the fragment to refresh the host activity's badge and to send a booking request;
 * the booking response updates the tapped row and a local database.
 */
package com.quaneza.hackhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.OpenOrTestActivity;
import com.quaneza.hackhome.adapter.OpenOrTestListAdapter;
import com.quaneza.hackhome.bean.TestOrOpenBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

/**
 * 开测fragment
 */
public class OpenOrTestFragment extends BaseFragment {
    /**
     * Values for the "type" argument. Each one selects the request URL in initData and is appended
     * to the preference key, so each type keeps its own cache.
     */
    public static final int TYPE_OPEN_SERVER = 0;
    public static final int TYPE_OPEN_TEST = 1;
    /**
     * Read from the arguments in initView, so initData must run after initView to see the right
     * type.
     */
    private int mType;
    private OpenOrTestActivity mActivity;
    private ListView mListView;
    private LinearLayout ll_kaice_pro;
    /**
     * Created on the thread that constructs the fragment and bound to that thread's looper; it
     * acts only on messages with what == 1 that carry a TestOrOpenBean.
     */
    private Handler mHandler = new SkipHandler(this);
    private OpenOrTestListAdapter mAdapter;
    private ProgressWheel pg_wheel;
    /**
     * sp文件夹里的key
     */
    public final static String SAVE_DATAS = "sp_save_open_or_test_datas";

    /**
     * 得到该页面的实例
     */
    public static OpenOrTestFragment newInstance(int type) {
        // The type travels in the arguments bundle so it survives fragment re-creation; initView
        // reads it back under the same "type" key.
        Bundle args = new Bundle();
        args.putInt("type", type);
        OpenOrTestFragment fragment = new OpenOrTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        mType = getArguments().getInt("type");
        // The cast means this fragment can only be hosted by OpenOrTestActivity; any other host
        // throws ClassCastException here.
        mActivity = (OpenOrTestActivity) getActivity();
        View view = View.inflate(mActivity, R.layout.fragment_open_or_test, null);
        mListView = (ListView) view.findViewById(R.id.open_test_list_view);
        ll_kaice_pro = (LinearLayout) view.findViewById(R.id.ll_kaice_pro);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        initSkin();
        return view;
    }

    /**
     * 初始化皮肤
     */
    private void initSkin() {
        // Night mode takes precedence over a custom skin, and a custom skin takes precedence over
        // the default wheel color.
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
        }
    }


    @Override
    public void initData() {
        // The key is SAVE_DATAS with the type appended; for example, type 1 reads
        // "sp_save_open_or_test_datas1".
        String string = spUtil.getString(mActivity, SAVE_DATAS + mType, null);
        // Cached data is rendered before the request is sent, so a list can appear before the
        // server replies; a later successful response replaces the adapter.
        if (!TextUtils.isEmpty(string)) {
            // 直接formatDatas已经缓存过的数据
            formatDatas(string);
        }
        String path = null;
        // path stays null for any type other than the two constants.
        switch (mType) {
            case TYPE_OPEN_SERVER:
                path = "http://api.gamehub.example/app_api.asp?t=kaifuindex&sizea=1&sizeb=3&sizec=5&sized=7&sizee=20";
                break;
            case TYPE_OPEN_TEST:
                path = "http://api.gamehub.example/app_api.asp?t=kaiceindex&sizea=2&sizeb=3&sizec=6&sized=7&sizee=20";
                break;
        }
        // When offline, only the progress row is hidden; a list already rendered from the cache
        // stays on screen.
        if (NetStateAndFailDialog.isNetworkAvailable(mActivity)) {
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty body leaves the current list, possibly the cached one, unchanged
                    // and leaves the progress row visible.
                    if (!TextUtils.isEmpty(result)) {
                        //将数据重新放入到缓冲
                        formatDatas(result);
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ll_kaice_pro.setVisibility(View.GONE);

                    NetStateAndFailDialog.netErrorHint(getActivity());
                }
            });
        } else {
            ll_kaice_pro.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(getActivity());
        }

    }

    /**
     * 格式化数据
     *
     * @param result 不仅仅从从网络获得，也有可能是获得缓冲的数据
     */
    private void formatDatas(String result) {
        // Only JsonSyntaxException is caught, and it leaves the bean null, so nothing is cached or
        // rendered.
        TestOrOpenBean testOrOpenBean = null;
        try {
            testOrOpenBean = JsonUtils.getGson().fromJson(result, TestOrOpenBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The progress row is hidden even when parsing fails, so an unparsable response with no
        // cache leaves an empty list and no spinner.
        ll_kaice_pro.setVisibility(View.GONE);

        if (testOrOpenBean != null) {
            //解析成功后将数据进行保存
            if (!TextUtils.isEmpty(result) && 50 < result.length()) {
                spUtil.putString(mActivity, SAVE_DATAS + mType, result);
            }
            // Rendering goes through the handler queue instead of updating the list directly
            // inside this method.
            Message message = mHandler.obtainMessage();
            message.obj = testOrOpenBean;
            message.what = 1;
            mHandler.sendMessage(message);

        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment reachable
     * after it is gone.
     */
    private static class SkipHandler extends Handler {
        private WeakReference<OpenOrTestFragment> weakReference;

        public SkipHandler(OpenOrTestFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int numCounmt = 0;
            final OpenOrTestFragment fragment = weakReference.get();

            // A message that arrives while the fragment is not visible is dropped and is not
            // re-posted; showing the data then needs another initData run.
            if (fragment != null && fragment.isVisible() && 1 == msg.what) {

                TestOrOpenBean bean = (TestOrOpenBean) msg.obj;
                if (bean != null) {
                    // Each section with pagecount > 0 adds its item count plus one header row. For
                    // example, today with 3 items and soon with 5 gives (3+1)+(5+1)=10 rows. A
                    // section with pagecount 0 adds nothing, even if it has items.
                    if (bean.getToday() != null && 0 < bean.getToday().getPagecount()) {
                        numCounmt = numCounmt + bean.getToday().getItems().size() + 1;
                    }
                    if (bean.getTomorrow() != null && 0 < bean.getTomorrow().getPagecount()) {
                        numCounmt = numCounmt + bean.getTomorrow().getItems().size() + 1;
                    }
                    if (bean.getYesterday() != null && 0 < bean.getYesterday().getPagecount()) {
                        numCounmt = numCounmt + bean.getYesterday().getItems().size() + 1;
                    }
                    if (bean.getSoon() != null && 0 < bean.getSoon().getPagecount()) {
                        numCounmt = numCounmt + bean.getSoon().getItems().size() + 1;
                    }
                    if (bean.getAlready() != null && 0 < bean.getAlready().getPagecount()) {
                        numCounmt = numCounmt + bean.getAlready().getItems().size() + 1;
                    }
                    // A new adapter is built for each message, so the cached render and the
                    // network render each replace the whole list.
                    fragment.mAdapter = new OpenOrTestListAdapter(bean, numCounmt, fragment.mActivity);
                    fragment.mListView.setAdapter(fragment.mAdapter);
                    fragment.mAdapter.initICdownloadSum(new OpenOrTestListAdapter.ICallbackDownloadSum() {

                        @Override
                        public void setDownloadGameSum() {
                            //显示当前所需下载游戏的数量。
                            OpenOrTestActivity activity = (OpenOrTestActivity) fragment.getActivity();
                            // Asks the host activity to refresh its badge number from its own
                            // state.
                            activity.setBadgeViewNumber();
                        }
                    });
                    fragment.mAdapter.initICBookGame(new OpenOrTestListAdapter.ICallbackBookGame() {

                        @Override
                        public void successBookGame(int id, RelativeLayout view) {
                            // Forwards the booking to the server together with the tapped row's
                            // container, which the response handler later updates.
                            fragment.bookGameToNet(id, view);
                        }

                    });
                }


            }
        }
    }

    //预约游戏，将id传递到服务器
    private void bookGameToNet(final int id, final RelativeLayout view) {
        //保存cookie
        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
        // The shared HttpUtils gets App.cookieStore just before this call, so the session cookies
        // go with the booking; the id is appended to the query as its decimal text.
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.gamehub.example/user/ajax/?s=addnewapp&id=" + id, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                int code = 0;

                LogUtils.i(theResult, "    " + id);
                //得到状态码
                try {
                    yanzhengmaBean theinfo = JsonUtils.getGson().fromJson(theResult, yanzhengmaBean.class);
                    if (theinfo != null) {
                        // code stays 0 when the bean is null, which falls to the generic failure
                        // toast. A status that is not numeric throws NumberFormatException, which
                        // the catch below reports as a parse error.
                        code = Integer.parseInt(theinfo.status);
                    }
                    if (code == 200) {
                        MyToast.safeShow(getActivity(), "预约成功,在我的游戏可以查看！", 0);

                        // On 200 the id is recorded in the local booking database and tag_second
                        // on the row is set to false before the row's children are updated.
                        yuyueappDb mBookDb = new yuyueappDb(getActivity());
                        mBookDb.add(String.valueOf(id));
                        view.setTag(R.id.tag_second, false);
                        // Assumes the row holds a ProgressBar at index 0 and a TextView at index
                        // 1; the instanceof checks skip any other layout without failing.
                        View childAt1 = view.getChildAt(1);
                        View childAt0 = view.getChildAt(0);
                        if (childAt1 != null && childAt1 instanceof TextView) {
                            ((TextView) childAt1).setText("已预约");
                            ((TextView) childAt1).setTextColor(CommonUtil.getColor(R.color.black_color));
                        }
                        if (childAt0 != null && childAt0 instanceof ProgressBar) {
                            ((ProgressBar) childAt0).setProgress(100);
                        }

                    } else if (code == 300) {
                        // On 300 the login flow is started and the shared cookie store is cleared,
                        // so later requests carry no session cookies.
                        NetStateAndFailDialog.toLogin(getActivity());
                        App.cookieStore = null;
                    } else if (code == 320) {
                        // 320 updates the row exactly as 200 does, but does not write to the
                        // database, set the tag or show a toast.
                        View childAt1 = view.getChildAt(1);
                        View childAt0 = view.getChildAt(0);
                        if (childAt1 != null && childAt1 instanceof TextView) {
                            ((TextView) childAt1).setText("已预约");
                            ((TextView) childAt1).setTextColor(CommonUtil.getColor(R.color.black_color));
                        }
                        if (childAt0 != null && childAt0 instanceof ProgressBar) {
                            ((ProgressBar) childAt0).setProgress(100);
                        }

                    } else {
                        MyToast.safeShow(getActivity(), "操作失败,请稍后再试！", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.safeShow(getActivity(), "数据解析出错,请稍后再试！", 0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Transport failures use showToast, while failures reported in the response body
                // use safeShow.
                MyToast.showToast(getActivity(), "请求服务器失败,请稍后再试~!", 0);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.keepdownload();
        if (mAdapter != null) {
            // Redraws the existing rows with the adapter's current data; no new request is made on
            // resume.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart of keepdownload in onResume.
        CommonUtil.dataCopy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any queued render message, so the handler never touches this fragment after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mListView != null) {
            mListView = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mListView = null;
        System.gc();
    }
}
