/*
 * Lets the user pick apps to add to a collection identified by yyjId, in one of three modes chosen
 * by typeCode: 1 searches by typed keyword, 2 lists reading history, and 3 scans installed user
 * apps and asks the server which of them it knows. initView builds the list and hides views per
 * mode, and initData starts that mode's first load. Every request goes through loadDatas, whose
 * own code (0 search, 1 add, 2 history, 3 local match) tells formateData how to parse the JSON
 * reply. List replies replace mDatas and refresh the adapter. Tapping an item's add button sends a
 * code 1 request, and a successful reply appends the picked app to the shared mAppList the adapter
 * was given.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.LocalAppAdapter;
import com.quaneza.hackhome.adapter.SelectAppRecycleAdapter;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.LocalAppInfo;
import com.quaneza.hackhome.bean.appinfoBean;
import com.quaneza.hackhome.bean.bendiAppsbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAppFragment extends BaseFragment {

    private int mPageNo; //添加需要请求的url页数
    private LRecyclerView LRecycle_app_show;
    private EditText edt_search_app;
    private Context mContext;
    /**
     * Backing list the adapter was built with; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing its contents.
     */
    private List<AppInfo> mDatas = new ArrayList<>();
    private List<LocalAppInfo> mLocalDatas = new ArrayList<>();
    private SelectAppRecycleAdapter mAdapter;
    public static final String GAME_SEARCH_URL = "http://api.portal.example/app_api.asp?t=appso&size=30&key=";
    public static final String GET_GAME_FORM_SERVER = "http://api.portal.example/app_api.asp?t=packapp&key=";
    public static final String APP_READ_URL = "http://api.portal.example/user/ajax/?s=readapp";
    public static final String ADD_COLLECTION_APP_URL = "http://api.portal.example/ajax_user_yyj.asp?action=2";
    private boolean isLoading = false;
    /**
     * Collection id sent with every add request.
     */
    private int mYyjId;
    private int mTypeCode;
    private TextView txt_search_result, txt_no_history;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LocalAppAdapter mLocalAppAdapter;
    /**
     * List from the arguments, passed to the adapter alongside mDatas and appended to after each
     * successful add.
     */
    private List<AppInfo> mAppList;
    private PackageManager packageManager;
    private int mPageCount;
    /**
     * Set by the add callback so formateData can act on the pick when the reply arrives; only the
     * latest tap is kept.
     */
    private AppInfo mSelectAppinfo=null;
    private int mSelectPosition;
    private Button mSelectBtn;
    private LinearLayout ll_top_search;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> wr = new WeakReference<Context>(context);
        mContext = wr.get();
    }

    /**
     * The app list is cast to Serializable, so the caller must pass a serializable List
     * implementation such as ArrayList or this throws ClassCastException.
     */
    public static SelectAppFragment newInstance(int typecode,int yyjId, List<AppInfo> appList) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeCode",typecode);
        bundle.putInt("yyjId", yyjId);
        bundle.putSerializable("appList", (Serializable) appList);
        SelectAppFragment selectAppFragment = new SelectAppFragment();
        selectAppFragment.setArguments(bundle);
        return selectAppFragment;
    }

    @Override
    public View initView() {
        // Arguments must have been set through newInstance; otherwise getArguments is null and the
        // next line throws.
        Bundle bundle = getArguments();
        mYyjId = bundle.getInt("yyjId");
        mTypeCode = bundle.getInt("typeCode");
        mAppList = (List<AppInfo>) bundle.getSerializable("appList");

        View view = View.inflate(mContext, R.layout.fragment_select_app, null);
        edt_search_app = (EditText) view.findViewById(R.id.search_edt);
        txt_search_result = (TextView) view.findViewById(R.id.search_result_txt);
        LRecycle_app_show = (LRecyclerView) view.findViewById(R.id.select_recycle_view);
        txt_no_history = (TextView) view.findViewById(R.id.history_info_txt);
        ll_top_search = (LinearLayout) view.findViewById(R.id.top_search_content_linear);


        // Load-more and pull-refresh end up off in every mode. Mode 1 shows the search bar and
        // hides the hint, mode 2 hides the search bar but keeps the hint for the empty case, and
        // any other mode hides both.
        LRecycle_app_show.setLoadMoreEnabled(false);
        LRecycle_app_show.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        if (1==mTypeCode){
            LRecycle_app_show.setPullRefreshEnabled(false);
            txt_no_history.setVisibility(View.GONE);
        }else if (2 == mTypeCode){
            ll_top_search.setVisibility(View.GONE);
            LRecycle_app_show.setPullRefreshEnabled(false);
        }else {
            ll_top_search.setVisibility(View.GONE);
            txt_no_history.setVisibility(View.GONE);
            LRecycle_app_show.setPullRefreshEnabled(false);

        }
        mAdapter = new SelectAppRecycleAdapter(mContext, mDatas,mAppList);
        mLRecyclerViewAdapter =new LRecyclerViewAdapter(mAdapter);
        LRecycle_app_show.setAdapter(mLRecyclerViewAdapter);
        return view;
    }

    @Override
    public void initData() {
        // Must run after initView, because the listeners use mAdapter and the views it created.
        initListener();
        if (2 == mTypeCode) {
            // History needs a login cookie; without one the user gets the login prompt and nothing
            // is loaded.
            if (null != App.cookieStore) {
                loadDatas(APP_READ_URL, 2);
            } else {
                NetStateAndFailDialog.login(mContext);
            }

        }else if (3 == mTypeCode){
            // packageManager must be set before the task starts, because findLocalApp reads it on
            // the background thread.
            packageManager = mContext.getPackageManager();
            MyAsyncTask asyncTask =new MyAsyncTask();
            asyncTask.execute();

        }
    }

    class MyAsyncTask extends AsyncTask<String,Integer,List<LocalAppInfo>>{

        @Override
        protected List<LocalAppInfo> doInBackground(String... params) {
            return findLocalApp();
        }

        @Override
        protected void onPostExecute(List<LocalAppInfo> list) {
            super.onPostExecute(list);

            StringBuilder builder = new StringBuilder();
            // Joins each escaped app name followed by a comma, then cuts the last character. For
            // example, names A and B give "A,B," and the key sent is "A,B".
            if (null!=list&&list.size()>0){
                for (LocalAppInfo localAppInfo : list) {
                    builder.append(EscapeUtils.myescape(localAppInfo.getAppName())+",");
                }
                String appnameStr = builder.toString();
                getLocalGameInfo(GET_GAME_FORM_SERVER+appnameStr.substring(0,appnameStr.length()-1));
            }else {
                txt_no_history.setText("当前手机未检测出游戏DNA (⊙o⊙) ");
                txt_no_history.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListener() {
        switch (mTypeCode){

            case 1:
                edt_search_app.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Any edit hides the empty-result hint before the new text is handled.
                        txt_no_history.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only non-empty text clears the old results and starts a search; clearing
                        // the field leaves the last results on screen.
                        if (!TextUtils.isEmpty(s)) {
                            if (null != mDatas && null != mAdapter) {
                                mDatas.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            txt_search_result.setVisibility(View.GONE);
                            // Every keystroke sends its own request. Replies that arrive after the
                            // text has changed again are discarded in loadDatas.
                            loadDatas(GAME_SEARCH_URL + EscapeUtils.myescape(s.toString()), 0);
                        }
                    }
                });
                break;
            case 2:
                LRecycle_app_show.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Advances mPageNo and sets isLoading only while mPageCount is below
                        // mPageNo; otherwise it shows a no-more toast and marks the list as
                        // finished.
                        if (mPageCount < mPageNo) {
                            isLoading = true;
                            mPageNo++;

                        } else {
                            MyToast.showToast(mContext, "没有更多的数据了", Toast.LENGTH_SHORT);
                            LRecycle_app_show.setNoMore(true);
                        }
                    }
                });
                break;
            case 3:
                break;
        }


        // Registered in every mode, so any mode can add an app to the collection.
        mAdapter.initInterface(new SelectAppRecycleAdapter.ICallbackAddAppId() {
            @Override
            public void successGetAppId(AppInfo appId, int position,View view) {
                mSelectAppinfo = appId;
                mSelectPosition = position;
                if (view instanceof Button) {
                    mSelectBtn = (Button) view;
                }
                // For example, yyjId 5 and app id 42 append "&yyjid=5&appids=42" to the add URL.
                String addAppUrl = ADD_COLLECTION_APP_URL + "&yyjid=" + mYyjId + "&appids=" + appId.getID();
                loadDatas(addAppUrl, 1);
            }
        });
    }

    private void loadDatas(final String path, final int typeCode) {
        // Does nothing when the path is empty or there is no network. Codes 1 and 2 also need the
        // login cookie, which is attached to the shared HttpUtils before sending.
        if (!TextUtils.isEmpty(path) && NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (1 == typeCode || 2 == typeCode) {
                if (null == App.cookieStore) {
                    NetStateAndFailDialog.login(mContext);
                    return;
                } else {
                    NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                }
            }
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        // Drops a search reply unless its URL still matches the current text. For
                        // example, if the user types "a" then "ab", the reply for "a" no longer
                        // matches and is ignored, so only the latest query fills the list.
                        if (0 == typeCode && !TextUtils.equals(path, GAME_SEARCH_URL + EscapeUtils.myescape(edt_search_app.getText().toString()))) {
                            return;
                        }
                        formateData(result, typeCode);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Every failure shows the same network error hint, whatever the request code.
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        }
    }

    private void getLocalGameInfo(String path) {

        loadDatas(path, 3);
    }

    /**
     * Runs on the AsyncTask's worker thread. It keeps only user apps and skips this app's own
     * package. If the package lookup fails, the version stays unset but the app is still listed.
     */
    private List<LocalAppInfo> findLocalApp() {
        List<LocalAppInfo> appInfoList = new ArrayList<LocalAppInfo>();
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (filterApp(applicationInfo)) {
                if (!TextUtils.equals("com.quaneza.hackhome", applicationInfo.packageName)) {
                    LocalAppInfo installAppInfo = new LocalAppInfo();
                    Drawable app_icon = applicationInfo.loadIcon(packageManager);
                    installAppInfo.setAppIcon(app_icon);

                    String app_name = applicationInfo.loadLabel(packageManager).toString();
                    installAppInfo.setAppName(app_name);

                    try {
                        String packageName = applicationInfo.packageName;
                        installAppInfo.setPackagename(packageName);
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        String app_version = packageInfo.versionName;
                        installAppInfo.setAppVersion(app_version);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                    installAppInfo.setUserApp(true);
                    appInfoList.add(installAppInfo);
                }
            }
        }
        return appInfoList;
    }

    /**
     * 过滤用户应用程序 true 用户应用程序 false 系统应用程序
     */
    public boolean filterApp(ApplicationInfo info) {
        // An updated system app counts as a user app. For example, flags with FLAG_SYSTEM and
        // FLAG_UPDATED_SYSTEM_APP give true, FLAG_SYSTEM alone gives false, and neither flag gives
        // true.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }


    /**
     * Code 1 is an add reply read with JSONObject; every other code is a list reply read with
     * Gson.
     */
    private void formateData(String result, int typeCode) {
        if (!TextUtils.isEmpty(result)) {
            if (1 == typeCode) {
                if (1 == typeCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "info" key throws JSONException, which shows the add-failed
                        // toast. Otherwise the message's HTML is reduced to plain text for the
                        // toast.
                        String info = jsonObject.getString("info");
                        MyToast.showToast(mContext, Html.fromHtml(info).toString(), Toast.LENGTH_SHORT);
                        if (null != mSelectAppinfo){
                            mAppList.add(mSelectAppinfo);
                            // Clearing the search text makes the text watcher see empty input, so
                            // no new search starts.
                            if (!TextUtils.isEmpty(edt_search_app.getText())) {
                                edt_search_app.setText(null);
                            }
                            mLRecyclerViewAdapter.notifyItemChanged(mSelectPosition);
                            mLRecyclerViewAdapter.notifyDataSetChanged();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.showToast(mContext, "添加失败 (⊙o⊙) ", Toast.LENGTH_SHORT);
                    }
                }


            }else {
                List<AppInfo> applist;
                // Codes 0 and 2 are parsed as appinfoBean and code 3 as bendiAppsbean.
                if (3 != typeCode) {
                    appinfoBean appInfoResult = JsonUtils.getGson().fromJson(result, appinfoBean.class);
                    // On a null parse or null items, the code-specific hint is shown and the
                    // method returns, leaving the previous list as it was.
                    if (appInfoResult == null || appInfoResult.items == null) {
                        switch (typeCode) {
                            case 0:
                                txt_no_history.setText("该游戏暂未收录，看看其他的吧 (⊙o⊙) ");
                                txt_no_history.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                txt_no_history.setText("添加失败 (⊙o⊙) ");
                                txt_no_history.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                txt_no_history.setText("暂无浏览历史 (⊙o⊙) ");
                                txt_no_history.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        return;

                    } else {
                        applist = appInfoResult.items;
                        // A successful search hides any earlier not-found hint.
                        if (0 == typeCode && View.VISIBLE == txt_no_history.getVisibility()) {
                            txt_no_history.setVisibility(View.GONE);
                        }
                    }
                } else {

                    bendiAppsbean bendiAppsResult = JsonUtils.getGson().fromJson(result, bendiAppsbean.class);

                    // For code 3, an empty list counts as no result. For codes 0 and 2, an empty
                    // items list still passes through and shows zero entries.
                    if (bendiAppsResult == null || bendiAppsResult.applist == null || bendiAppsResult.applist.size() <= 0) {
                        txt_no_history.setText("当前手机未检测出游戏DNA (⊙o⊙) ");
                        txt_no_history.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        applist = bendiAppsResult.applist;
                    }
                }

                if (null != applist && null != mDatas) {
                    mDatas.clear();
                    mDatas.addAll(applist);
                    if (0 == typeCode) {
                        // For example, 12 returned items set the label to report 12 apps; the
                        // count appears only for searches.
                        txt_search_result.setText("共搜索到" + mDatas.size() + "款应用");
                        txt_search_result.setVisibility(View.VISIBLE);
                    }
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the search page is hidden, the soft keyboard is dismissed from the search field's
        // window.
        if (1 == mTypeCode && !isVisibleToUser){
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_search_app.getWindowToken(), 0);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
