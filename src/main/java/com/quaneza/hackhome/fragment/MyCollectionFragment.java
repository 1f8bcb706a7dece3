/*
 * Lists app collections on one of two pages, chosen by the "type" argument: type 1 shows the
 * user's own collections and lets them create new ones, and any other type shows favourited
 * collections and offers delete-all. Each page is fetched over HTTP with the shared cookie store,
 * parsed with Gson, appended to mDatas and shown through AppCollectionRecycleAdapter wrapped in an
 * LRecyclerViewAdapter that supplies load-more. mPageNum, mPageCount, isLoadData and
 * isNeedCleaData are shared by the load-more listener, the network callbacks and onResume.
 * Together they decide which page to request, when to roll a page back and when to replace the
 * list rather than append to it. Long-press and the adapter's callback open a confirmation dialog
 * whose submit sends a delete request, and formateDatas applies the server's reply to the list.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.adapter.AppCollectionRecycleAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppCollectionListBean;
import com.quaneza.hackhome.bean.MineFavoriteAppCollection;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener {

    private LRecyclerView lRecycle_show_collection;
    private FloatingActionButton btn_clear_favorite;
    private LinearLayout ll_loading;
    private List<AppCollection> mDatas = new ArrayList<>();
    private Gson mGson;
    private Context mContext;
    private HttpUtils mHttpUtils;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Relative paths are appended to the base URL. The own-collection path later gets
     * "&userid=<id>&page=", and the favourite path already ends in "page=", so in both cases the
     * page number comes last, e.g. "...&page=2".
     */
    public static final String MINE_CREATE_COLLECTION = "ajax_user_yyj.asp?action=11&pagesize=10";
    /**
     * The collection id is appended directly after "yyjid=" when a deletion is sent.
     */
    public static final String APP_COLLECTION_DELETE = "ajax_user_yyj.asp?action=3&yyjid=";
    public static final String MINE_FAVORITE_DELETE = "user/ajax/?s=delyyjlike&id=";
    public static final String MINE_FAVORITE_COLLECTION = "user/ajax/?s=yyjlike&size=10&page=";
    /**
     * One-based number of the last page requested. It is raised before a load-more and lowered
     * again by failTogetData if that load does not complete.
     */
    private int mPageNum = 1;
    /**
     * A value of 1 means own collections and any other value means favourites. It also picks the
     * endpoints, the floating button's role and the parser used in formateDatas.
     */
    private int mType;
    /**
     * True while a load-more is pending, so the reply or failure calls refreshComplete and the
     * rollback can apply. formateDatas clears it once a page parses.
     */
    private boolean isLoadData = false;
    /**
     * Set after a collection is created. The next onResume then reloads page 1, and the type-1
     * parser clears mDatas before appending, so the list is replaced rather than doubled.
     */
    private boolean isNeedCleaData = false;
    private AppCollectionRecycleAdapter mAdapter;
    /**
     * Set when a favourite's detail is opened, so onResume redraws the rows to show the raised
     * view count and the updated read record.
     */
    private boolean isRefresh = false;
    private AlertDialog dialog_create_collection;
    private TextView txt_title_repetition;
    private EditText edt_new_collection_title;
    private InputMethodManager imm;
    /**
     * The escaped name is appended here, followed by "&description=" and the escaped description.
     */
    private String create_app_collection = "ajax_user_yyj.asp?action=1&name=";
    private EditText edt_create_collection_desc;
    /**
     * Total page count from the last parsed reply. It starts at 0, so a load-more before any page
     * has arrived goes straight to "no more".
     */
    private int mPageCount;
    private ProgressWheel pg_wheel;


    /**
     * The page type is stored in the arguments Bundle so that onAttach can read it back. The
     * fragment must be created here, because onAttach reads getArguments() without a null check.
     */
    public static MyCollectionFragment newInstance(int pageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Defaults to 1, the own-collection page, when the Bundle has no "type" key.
        mType = arguments.getInt("type", 1);
        WeakReference<Context> weakReference = new WeakReference<>(context);
        mContext = weakReference.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is not reset here. formateDatas resets it only after the type-1 reply has
        // cleared and refilled the list, so a failed reload tries again on the next resume.
        if (isNeedCleaData) {
            mPageNum = 1;
            loadDatas();
        }
        // This only redraws the rows and sends no request. It refreshes the view count changed in
        // goToAppCollectionDetail.
        if (isRefresh) {
            isRefresh = false;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_mine_collection, null);
        lRecycle_show_collection = (LRecyclerView) view.findViewById(R.id.collection_show_recycle);
        btn_clear_favorite = (FloatingActionButton) view.findViewById(R.id.clear_all_favorite);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_the_loading);
        pg_wheel = (ProgressWheel) view.findViewById(R.id.pg_wheel);
        // Paging is load-more only. Page 1 comes from initData or onResume, never from a pull
        // gesture.
        lRecycle_show_collection.setPullRefreshEnabled(false);
        lRecycle_show_collection.setLoadMoreEnabled(true);
        lRecycle_show_collection.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter is given the same mDatas list, so every later change is a mutation of mDatas
        // followed by a notify call on mAdapter.
        mAdapter = new AppCollectionRecycleAdapter(mContext, mDatas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        lRecycle_show_collection.setAdapter(mLRecyclerViewAdapter);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initListener();
        // The one floating button has two roles: adding a collection on type 1, and deleting all
        // favourites otherwise. onClick branches on mType in the same way.
        if (1 == mType) {
            btn_clear_favorite.setImageResource(R.drawable.add_ico);
        } else {
            btn_clear_favorite.setImageResource(R.drawable.delete_all_ico);
        }
        initSKin();
        return view;
    }


    /**
     * In night mode the button and the wheel both take the night action-bar colour. Otherwise the
     * button takes the skin colour, and the wheel takes the skin colour only if the skin has been
     * changed, else the fixed default.
     */
    private void initSKin() {
        if (SkinManager.isNightMode()) {
            btn_clear_favorite.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getNightActionBarColor()));
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        } else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(Color.parseColor("#5588FF"));
            }
            btn_clear_favorite.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
        }

    }


    private void initListener() {
        mAdapter.initInterface(new AppCollectionRecycleAdapter.ICallbackCollectionId() {
            @Override
            public void successGetId(int position, int state) {
                // State 3 from the adapter is a delete request for that row. typeCode 2 only picks
                // the single-item hint, and the submit still deletes through mType's endpoint. Any
                // other state opens the detail screen.
                if (3 != state) {
                    goToAppCollectionDetail(position);
                } else {
                    showDeleteHint(mContext, 2, mDatas.get(position).getId()
                            , position);
                }
            }
        });

        lRecycle_show_collection.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with mPageCount 3 and mPageNum 1 this requests page 2. Once
                // mPageNum reaches 3 the toast is shown and the footer is switched to no-more.
                if (mPageCount > mPageNum) {
                    mPageNum++;
                    isLoadData = true;
                    loadDatas();
                } else {
                    MyToast.showToast(mContext, "没有更多的数据了",0);
                    lRecycle_show_collection.setNoMore(true);
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                AppCollection appCollection = mDatas.get(position);
                // Passing mType as typeCode shows the single-item hint text, which is identical
                // for 1 and 2, and the submit maps it back to mType's delete endpoint.
                showDeleteHint(mContext, mType, appCollection.getId(), position);
            }
        });

        btn_clear_favorite.setOnClickListener(this);
    }

    private void goToAppCollectionDetail(int position) {
        Intent intent = new Intent(mContext, AppCollectionDetailActivity.class);
        AppCollection appCollection = mDatas.get(position);
        if (1 == this.mType) {
            intent.putExtra("typeCode", 1);
            // This marks a pending load, so the next loadDatas reply calls refreshComplete and
            // failTogetData may roll mPageNum back.
            isLoadData = true;
        } else if (2 == this.mType) {
            intent.putExtra("typeCode", 2);
            isRefresh = true;
            // The preference holds strings of the form "id=lastTime", one per favourite collection
            // the user has opened.
            Set<String> readCollectionUpdateSet = spUtil.getSet(mContext, "read_collection_update", null);
            if (readCollectionUpdateSet == null) {
                readCollectionUpdateSet = new HashSet<>();
            }
            // Any entry for this id with a different time is removed, then the current pair is
            // added. For example, "42=old" is dropped and "42=new" is stored. If the entry already
            // matches, the set ignores the duplicate add.
            Iterator<String> iterator = readCollectionUpdateSet.iterator();
            while (iterator.hasNext()) {
                String readStr = iterator.next();
                // Entries without "=" are skipped. The -1 limit keeps an empty time, so "42="
                // splits into "42" and "". parseInt throws if the part before "=" is not an
                // integer.
                if (readStr.contains("=")) {
                    String[] split = readStr.split("=", -1);
                    int collectionId = Integer.parseInt(split[0]);
                    String time = split[1];
                    if (appCollection.getId() == collectionId) {
                        if (!TextUtils.equals(time, appCollection.getLastTime())) {
                            iterator.remove();
                        }
                    }
                }
            }
            readCollectionUpdateSet.add(String.valueOf(appCollection.getId() + "=" + appCollection.getLastTime()));
            /**
             * 将阅读过的合集的编号和时间，保存到sp里
             */
            spUtil.putSet(mContext, "read_collection_update", readCollectionUpdateSet);
        }
        // Only the local object's count changes, and because the same object sits in mDatas the
        // row shows the new count once the list is redrawn.
        appCollection.setViewCount(appCollection.getViewCount() + 1);
        intent.putExtra("yyjId", appCollection.getId());
        // CLEAR_TOP reuses an existing detail activity in the task instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // The client gets 7-second connect and socket timeouts, and a cache expiry of 0 so every
        // GET goes to the server. Page 1 is then requested.
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        loadDatas();

    }

    private void loadDatas() {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            // A client created here lacks the timeouts and cache setting applied in initData.
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            String path;
            if (1 == mType) {
                String userId = spUtil.getString(mContext, "userId", null);
                // The user id comes from preferences. If it is missing, the concatenation puts the
                // text "null" into the query.
                path = MINE_CREATE_COLLECTION + "&userid=" + userId + "&page=";
            } else {
                path = MINE_FAVORITE_COLLECTION;
            }

            // The shared cookie store carries the login session, and it is attached before every
            // request.
            mHttpUtils.configCookieStore(App.cookieStore);
            LogUtils.i("http://api.collections.example/" + path + mPageNum);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.collections.example/" + path + mPageNum, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // The first reply of any kind hides the loading view and reveals the floating
                    // button.
                    ll_loading.setVisibility(View.GONE);
                    btn_clear_favorite.setVisibility(View.VISIBLE);
                    if (isLoadData) {
                        lRecycle_show_collection.refreshComplete();
                    }
                    if (!TextUtils.isEmpty(result)) {
                        formateDatas(result, 1, 0);
                    }
                    // a load-more whose reply gave no page takes its page back
                    failTogetData();

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ll_loading.setVisibility(View.GONE);
                    // Any failure rolls back a pending load-more, so the same page is requested
                    // again next time.
                    failTogetData();
                    NetStateAndFailDialog.netErrorHint(mContext);

                }
            });
        } else {
            // When offline, the pending page is rolled back and toLogin is called instead of
            // sending a request.
            failTogetData();
            NetStateAndFailDialog.toLogin(mContext);
        }
    }

    /**
     * This acts only while a load-more is pending. For example, if page 3 fails, mPageNum goes
     * back to 2 so the next scroll asks for page 3 again. It never drops below 1.
     */
    private void failTogetData() {
        if (isLoadData) {
            lRecycle_show_collection.refreshComplete();
            isLoadData = false;
            if (mPageNum > 1) {
                mPageNum--;
            }
        }
    }


    /**
     * 对于删除我的应用集合和删除个人收藏来说，原理其实是一样的
     *
     * @param result   json数据
     * @param code     当前需要请求的类型
     * @param position 需要删除的item的位置
     */
    private void formateDatas(String result, int code, int position) {
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            // Code 1 is a list page, code 2 is a single deletion that removes the row at position,
            // and code 3 is delete-all, which empties the list.
            if (1 == code) {
                // The own-collection reply nests its page inside yyj. Both the outer success flag
                // and yyj's success flag must hold before the items are used.
                if (1 == mType) {
                    MineFavoriteAppCollection mineFavoriteAppCollection = mGson.fromJson(result, MineFavoriteAppCollection.class);
                    if (mineFavoriteAppCollection != null && mineFavoriteAppCollection.isSuccess()) {
                        if (mineFavoriteAppCollection.getYyj() != null) {
                            MineFavoriteAppCollection.YyjBean yyj = mineFavoriteAppCollection.getYyj();
                            if (yyj.isSuccess()) {
                                mPageCount = yyj.getPageCount();
                                isLoadData = false;
                                // Clearing happens only here and only just before appending, so
                                // the old rows stay visible until a reload succeeds.
                                if (isNeedCleaData) {
                                    if (mDatas != null) {
                                        mDatas.clear();
                                        isNeedCleaData = false;
                                    }
                                }
                                if (mDatas != null && mAdapter != null) {
                                    mDatas.addAll(yyj.getItems());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // The favourite reply is flat: the success flag, page count and items sit at
                    // the top level. isNeedCleaData is not checked on this path.
                    AppCollectionListBean mineAppCollection = mGson.fromJson(result, AppCollectionListBean.class);
                    if (mineAppCollection != null && mineAppCollection.isSuccess() && mineAppCollection.getItems() != null) {
                        mPageCount = mineAppCollection.getPageCount();
                        isLoadData = false;
                        if (mDatas != null && mAdapter != null) {
                            mDatas.addAll(mineAppCollection.getItems());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            } else if (3 == code) {
                // Html.fromHtml strips markup from the server's message before it is toasted. The
                // status text is parsed as an int, which throws if it is missing or not numeric.
                yanzhengmaBean response = mGson.fromJson(result, yanzhengmaBean.class);
                MyToast.showToast(mContext, Html.fromHtml(response.info).toString(), 0);
                if (200 == Integer.parseInt(response.status)) {
                    if (mDatas != null) {
                        mDatas.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                yanzhengmaBean response = mGson.fromJson(result, yanzhengmaBean.class);
                MyToast.showToast(mContext, Html.fromHtml(response.info).toString(), 0);
                if (200 == Integer.parseInt(response.status)) {

                    // position was captured when the dialog opened and is used to remove that row
                    // from mDatas.
                    mAdapter.notifyItemRemoved(position);
                    mDatas.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }


        }
    }

    /**
     * typeCode 1 or 2 shows the single-item hint with the collection name, read through
     * Html.fromHtml; 3 shows the delete-all hint. The dialog cannot be cancelled, so only the two
     * buttons close it.
     */
    private void showDeleteHint(Context context, final int typeCode, final int id, final int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_usual_view, null);
        TextView dialogTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView dialogHint = (TextView) inflate.findViewById(R.id.dialog_hint);
        Button dialogCancel = (Button) inflate.findViewById(R.id.dialog_cancel_btn);
        Button dialogSubmit = (Button) inflate.findViewById(R.id.dialog_submit_btn);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(inflate)
                .setCancelable(false)
                .create();

        dialogTitle.setTextColor(getResources().getColor(R.color.action_bar_color));
        switch (typeCode) {
            case 1:
                dialogTitle.setText("温馨提示");
                dialogHint.setText("您正在删除收藏" + Html.fromHtml(mDatas.get(position).getName()) + "合集");
                break;

            case 2:
                dialogTitle.setText("温馨提示");
                dialogHint.setText("您正在删除收藏" + Html.fromHtml(mDatas.get(position).getName()) + "合集");
                break;

            case 3:
                dialogTitle.setText("危险操作");
                dialogHint.setText("您正在删除个人收藏的所有合集");
                break;
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Delete-all keeps type 3. Every other case uses mType, so a single deletion
                // follows the page's own endpoint whatever typeCode picked the hint.
                deleteCollection(3 == typeCode ? 3 : mType, id, position);
            }
        });

        dialog.show();

    }

    private void deleteCollection(final int type, int id, final int position) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            String path = null;
            // Type 1 uses the own-collection delete endpoint, while types 2 and 3 share the
            // favourite delete endpoint. Delete-all sends id 0.
            switch (type) {
                case 1:
                    path = APP_COLLECTION_DELETE;
                    break;

                case 2:
                    path = MINE_FAVORITE_DELETE;
                    break;

                case 3:
                    path = MINE_FAVORITE_DELETE;
                    break;
            }

            mHttpUtils.configCookieStore(App.cookieStore);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.collections.example/" + path + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.i(result);
                        // A single deletion is parsed with code 2 and removes one row. Type 3 is
                        // passed straight through and clears the list.
                        if (3 != type) {
                            formateDatas(result, 2, position);
                        } else {
                            formateDatas(result, type, position);
                        }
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
     * The dialog is built once and cached. Later calls only show it again, so the text typed
     * earlier is still there.
     */
    private void showCreateCollectionDialog() {
        if (dialog_create_collection == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_app_collection, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setView(view);
            // builder.show() both creates and shows the dialog, so its window size and background
            // are set after it is already visible.
            dialog_create_collection = builder.show();
            dialog_create_collection.setCanceledOnTouchOutside(false);
            dialog_create_collection.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    btn_clear_favorite.setVisibility(View.VISIBLE);
                }
            });
            Window window = dialog_create_collection.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            // The dialog takes 80% of the screen height and 90% of the width, e.g. a
            // 1920-pixel-tall screen gives 1536 pixels.
            p.height = (int) (DensityUtil.getScreenHeight() * 0.8);
            p.width = (int) (DensityUtil.getScreenWidth() * 0.9);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

            txt_title_repetition = (TextView) view.findViewById(R.id.create_collection_title_repetition_txt);
            edt_new_collection_title = (EditText) view.findViewById(R.id.create_collection_title_edt);
            edt_create_collection_desc = (EditText) view.findViewById(R.id.create_collection_desc_edt);
            view.findViewById(R.id.create_collection_check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the name and the description must be non-empty, and each case shows its
                    // own toast.
                    if (TextUtils.isEmpty(edt_new_collection_title.getText())) {
                        MyToast.showToast(mContext, "应用集名称不能为空",0);
                    } else if(TextUtils.isEmpty(edt_create_collection_desc.getText())){
                        MyToast.showToast(mContext, "应用集描述不能为空",0);
                    }else {
                        createAppCollection();
                    }

                }
            });
            view.findViewById(R.id.create_collection_cancel_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(edt_new_collection_title.getWindowToken(), 0);
                    dialog_create_collection.dismiss();
                    btn_clear_favorite.setVisibility(View.VISIBLE);
                }
            });
        } else {
            dialog_create_collection.show();
        }
    }

    private void createAppCollection() {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            // A null cookie store is treated as not logged in, and the login prompt is shown
            // instead of sending the request.
            if (App.cookieStore != null) {
                mHttpUtils.configCookieStore(App.cookieStore);
                // Both fields are escaped with EscapeUtils.myescape before they go into the query.
                // The request reuses the client set up in initData.
                String path = "http://api.collections.example/" + create_app_collection + EscapeUtils.myescape(edt_new_collection_title.getText().toString()) + "&description=" + EscapeUtils.myescape(edt_create_collection_desc.getText().toString());
                LogUtils.i(path);
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            LogUtils.i("创建合集   "+result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // On status 200 the dialog and keyboard are closed and the new
                                // collection's detail opens with the returned yyjid.
                                // isNeedCleaData makes onResume reload page 1 in place of the old
                                // list.
                                if(200==jsonObject.optInt("status")){
                                    int yyjid = jsonObject.optInt("yyjid");
                                    dialog_create_collection.dismiss();
                                    imm.hideSoftInputFromWindow(edt_new_collection_title.getWindowToken(), 0);
                                    Intent intent = new Intent(mContext,AppCollectionDetailActivity.class);
                                    intent.putExtra("typeCode",2);
                                    intent.putExtra("yyjId",yyjid);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    isNeedCleaData = true;
                                }else{
                                    // Any other status shows the server's message and leaves the
                                    // dialog open, so the user can edit and retry.
                                    MyToast.showToast(mContext, jsonObject.optString("info"),0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.showToast(mContext, "创建失败，请稍后重试",0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });


            } else {
                NetStateAndFailDialog.login(mContext);
            }
        } else {
            NetStateAndFailDialog.toLogin(mContext);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_all_favorite:
                if (1 == mType) {
                    showCreateCollectionDialog();
                } else {
                    if (mDatas != null && mDatas.size() > 0) {
                        // The id 0 goes into the delete-all URL, and the position is ignored by
                        // code 3 in formateDatas.
                        showDeleteHint(mContext, 3, 0, 0);
                    } else {
                        MyToast.showToast(mContext, "您暂未收藏游戏集",0);
                    }
                }
                break;
        }
    }
}
