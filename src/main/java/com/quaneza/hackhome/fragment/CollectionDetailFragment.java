/*
 * Shows the apps inside one app collection in a swipeable list and lets its owner add apps, toggle
 * an edit mode, write a review for an app, pick an app icon as the cover, move an app to the top
 * or delete it. The host activity pushes the list in through successGetDatas after this fragment
 * registers itself in onAttach. The adapter reports row actions back through callbacks, which turn
 * into cookie-authenticated GET requests. On a successful reply the shared mDatas list is changed
 * in place and the adapter is notified. mTypeCode selects the mode: 1 turns on swipe menus, 0
 * hides the header's add and edit row.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.SelectAppForCollectionActivity;
import com.quaneza.hackhome.adapter.AppHasSelectedRecycleAdapter;
import com.quaneza.hackhome.bean.AppInfo;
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
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用集详情的fragment
 */
public class CollectionDetailFragment extends BaseFragment implements AppCollectionDetailActivity.CallbackList {
    private SwipeMenuRecyclerView sw_recycleview;
    /**
     * Mode flag read from the "type" argument: 1 enables the swipe menu, 0 also hides the add/edit
     * header row, and any other value keeps the header but disables swiping.
     */
    private int mTypeCode;
    /**
     * Collection id from the "id" argument; every request built here appends it to its URL.
     */
    private int mYyjId;
    private TextView txt_modify_app, add_app_txt;
    /**
     * Built in initView over mDatas, so the adapter and this fragment work on the same list
     * object.
     */
    private AppHasSelectedRecycleAdapter mUsualAdapter;
    /**
     * Relative paths like this one are prefixed with the API host when a request is sent, and the
     * ids are then appended after the trailing "=".
     */
    private String app_delete_url = "ajax_user_yyj.asp?action=4&yyjid=";  //删除应用集合里面的应用
    private String modify_app_desc_url = "ajax_user_yyj.asp?action=6&itemid=";
    private Context mContext;
    private HttpUtils mHttpUtils;
    private LinearLayout ll_change_mine_collection, ll_empty_view, ll_loading;
    /**
     * Backing list for the adapter, so it is only ever cleared, filled, removed from or reordered
     * in place, never reassigned.
     */
    private List<AppInfo> mDatas = new ArrayList<AppInfo>();
    /**
     * True while the adapter shows its per-row radio buttons; case 2 of toOtherActivity flips it
     * together with the edit button's label and colour.
     */
    private boolean mIsSHowOrHideRadioBUtton = false;
    /**
     * Kept as a field so the confirm and cancel handlers can dismiss it; it is set back to null
     * after a review is saved.
     */
    private AlertDialog dialog_modify_desc;
    /**
     * Still read after its dialog is dismissed: formateEvaluate copies its text into the edited
     * AppInfo once the server reports success.
     */
    private EditText edt_modify_content;
    /**
     * Created lazily in formateDatas before formateEvaluate uses it.
     */
    private Gson mGson;
    private String modify_appcollection_desc_url = "ajax_user_yyj.asp?action=1&yyjid=";
    private String change_app_to_top_url = "ajax_user_yyj.asp?action=20&itemid=";
    private String select_icons_as_collection_bg = "ajax_user_yyj.asp?action=15&yyjid=";
    /**
     * Fetched in initView; the dialog's cancel button uses it to hide the keyboard before
     * dismissing.
     */
    private InputMethodManager imm;

    /**
     * Stores both values in the arguments Bundle so onCreate can read them back when the fragment
     * is recreated.
     */
    public static CollectionDetailFragment newInstance(int typeCode, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", typeCode);
        bundle.putInt("id", id);
        CollectionDetailFragment myAppCollectionFragment = new CollectionDetailFragment();
        myAppCollectionFragment.setArguments(bundle);
        return myAppCollectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their default of 0, which means swipe off and the
        // header row hidden.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            mTypeCode = arguments.getInt("type");
            mYyjId = arguments.getInt("id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        mContext = contextWeakReference.get();
        // Registers this fragment as the receiver of successGetDatas. Other code here casts
        // mContext to AppCollectionDetailActivity without a check, so any other host would throw
        // ClassCastException when those paths run.
        if (context instanceof AppCollectionDetailActivity) {
            ((AppCollectionDetailActivity) context).initInterface(this);
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_collection_detail, null);
        sw_recycleview = (SwipeMenuRecyclerView) view.findViewById(R.id.swipe_recycle);
        sw_recycleview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Only type 1 gets the right-side swipe menu with its top and delete items; for other
        // types item swiping is turned off.
        if (1 == mTypeCode) {
            /*设置滑动删除*/
            sw_recycleview.setSwipeMenuCreator(swipeMenuCreator);
            sw_recycleview.setSwipeMenuItemClickListener(menuItemClickListener);
        } else { //不给与滑动删除设置
            sw_recycleview.setItemViewSwipeEnabled(false);
        }
        ll_empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_the_loading);
        // The adapter must exist before initListener wires its callbacks and before addTtitle
        // attaches the header to the RecyclerView.
        mUsualAdapter = new AppHasSelectedRecycleAdapter(mContext, mDatas);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        sw_recycleview.setAdapter(mUsualAdapter);
        // Needs mUsualAdapter and ll_empty_view, so it must run after both are assigned above.
        initListener();
        addTtitle();
        return view;
    }

    /**
     * Inflates a header view, attaches it above the list, and wires its add and edit buttons.
     */
    private void addTtitle() {
        RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.title_under_line);
        header.attachTo(sw_recycleview);
        ll_change_mine_collection = (LinearLayout) header.findViewById(R.id.change_app_collection);
        // In type 0 the add/edit controls are hidden, so add_app_txt and txt_modify_app stay null.
        // The night-mode colouring and click listeners below exist only for nonzero types.
        if (mTypeCode == 0) {
            ll_change_mine_collection.setVisibility(View.GONE);
        } else {
            ll_change_mine_collection.setVisibility(View.VISIBLE);
            add_app_txt = (TextView) header.findViewById(R.id.add_app_txt);
            txt_modify_app = (TextView) header.findViewById(R.id.modifier_app_txt);
            if (SkinManager.isNightMode()) {
                txt_modify_app.setTextColor(SkinManager.getNightTitleColor());
                add_app_txt.setTextColor(SkinManager.getNightTitleColor());
            } else {
                txt_modify_app.setTextColor(SkinManager.getSkinColor());
                add_app_txt.setTextColor(SkinManager.getSkinColor());
            }
            add_app_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOtherActivity(1);
                }
            });

            txt_modify_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOtherActivity(2);
                }
            });
        }
    }

    /**
     * 跳转到其他的activity
     *
     * @param position 要跳转的activity的标识
     */
    private void toOtherActivity(int position) {
        // Position 1 opens the app picker and position 2 toggles edit mode; any other value does
        // nothing.
        switch (position) {
            case 1: //添加应用
                ((AppCollectionDetailActivity) mContext).setRefreshMark();
                Intent intent = new Intent(mContext, SelectAppForCollectionActivity.class);
                intent.putExtra("yyjId", mYyjId);
                // Sends the current list as a Serializable extra; the field's ArrayList satisfies
                // the cast.
                intent.putExtra("appList", (Serializable) mDatas);
                startActivity(intent);
                break;
            case 2: //修改应用
                // Edit mode can only be entered with at least one app; on an empty list it shows a
                // toast and leaves the flag unchanged.
                if (mDatas != null && mDatas.size() != 0) {
                    if (mIsSHowOrHideRadioBUtton) {
                        txt_modify_app.setText("编辑");
                        txt_modify_app.setTextColor(getResources().getColor(R.color.colorAccent));
                        mUsualAdapter.showOrHideRadioButton(false);
                        mIsSHowOrHideRadioBUtton = false;
                    } else {
                        txt_modify_app.setText("取消");
                        txt_modify_app.setTextColor(getResources().getColor(R.color.gray));
                        mUsualAdapter.showOrHideRadioButton(true);
                        mIsSHowOrHideRadioBUtton = true;
                    }
                } else { ///请先添加应用在编辑
                    MyToast.showToast(mContext, "请添加游戏", 0);
                }
                break;
        }
    }

    private void initListener() {
        // The adapter reports a code plus app id and row: 1 deletes, 2 opens the review dialog if
        // a userId is stored in preferences, 3 sets that app as the cover. Other codes are
        // ignored.
        mUsualAdapter.initInterface(new AppHasSelectedRecycleAdapter.ICallbackId() {
            @Override
            public void successGetId(int delete_modify, int appid, int position) {
                switch (delete_modify) {
                    case 1:
                        deleteCollectionApp(appid, position);
                        break;
                    case 2://修改描述请求
                        // With no stored userId, code 2 does nothing and no dialog appears.
                        String userId = spUtil.getString(mContext, "userId", null);
                        if (!TextUtils.isEmpty(userId)) {
                            modifyDescDialog(1, appid, position);
                        }
                        break;
                    case 3://设置封面
                        selsctIcons(appid);
                        break;
                    default:
                        break;
                }

            }
        });
        // Forwards the adapter's count change to the host activity's badge.
        mUsualAdapter.setshowDownnumberlistnner(new AppHasSelectedRecycleAdapter.showDownnumberlistnner() {
            @Override
            public void shownumber() {
                ((AppCollectionDetailActivity) mContext).setBadgeViewCount();
            }
        });
        // Tapping the empty placeholder starts the same add-app flow as the header button.
        ll_empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOtherActivity(1);
            }
        });
    }

    /**
     * The first argument selects the URL in modifyDescToNet: 1 edits an app's review, anything
     * else edits the collection description. The only caller here passes 1.
     */
    private void modifyDescDialog(
            final int appid_collectionid,
            final int mMyAppId,
            final int mPosition
    ) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_desc, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setView(view);
        dialog_modify_desc = builder.show();
        // Back cancels the dialog but a tap outside does not, so typed text is not lost by a stray
        // touch.
        dialog_modify_desc.setCanceledOnTouchOutside(false);
        dialog_modify_desc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        TextView txt_modify_title = (TextView) view.findViewById(R.id.modify_title_txt);
        edt_modify_content = (EditText) view.findViewById(R.id.modify_content_edt);
        // Pre-fills the box with the row's existing review, converted from HTML, and puts the
        // cursor at the end.
        String see = mDatas.get(mPosition).getSee();
        if (!TextUtils.isEmpty(see)) {
            edt_modify_content.setText(Html.fromHtml(see));
            edt_modify_content.setSelection(edt_modify_content.getText().length());
        }
        txt_modify_title.setText("点评游戏");
        view.findViewById(R.id.modify_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast. Otherwise the dialog closes before the request
                // is sent, and the EditText keeps its text for formateEvaluate.
                if (edt_modify_content != null) {
                    if (TextUtils.isEmpty(edt_modify_content.getText())) {
                        MyToast.showToast(mContext, "请输入修改的内容", 0);
                    } else {
                        dialog_modify_desc.dismiss();
                        modifyDescToNet(appid_collectionid, mMyAppId, mPosition, edt_modify_content.getText().toString());
                    }
                }
            }
        });
        view.findViewById(R.id.modify_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first, using the EditText's window token, which is only
                // valid while the dialog is attached.
                imm.hideSoftInputFromWindow(edt_modify_content.getWindowToken(), 0);
                dialog_modify_desc.dismiss();
            }
        });
    }

    //点评游戏请求
    private void modifyDescToNet(
            int appid_collectionid,
            final int mByAppOrUser,
            final int position,
            String s
    ) {
        // Reuses one HttpUtils across all requests in this fragment, creating it on first use.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // No request is sent and nothing is shown when there is no cookie store.
        if (App.cookieStore != null) {
            String modify_desc_url;
            // With flag 1 and item 42, the URL is "ajax_user_yyj.asp?action=6&itemid=42&see=" plus
            // the escaped text. Any other flag uses action=1 with this collection's id and
            // "&description=".
            if (1 == appid_collectionid) {
                modify_desc_url = modify_app_desc_url + mByAppOrUser + "&see=" + EscapeUtils.myescape(s);
            } else {
                modify_desc_url = modify_appcollection_desc_url + mYyjId + "&description=" + EscapeUtils.myescape(s);
            }
            mHttpUtils.configCookieStore(App.cookieStore);
            // Only a non-empty body is parsed; the constant 7 and the row are passed along so a
            // success can update that row.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.appsite.example/" + modify_desc_url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        formateDatas(result, 7, position);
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
     * 点评游戏和万应用集描述 获取数据并对其进行验证
     *
     * @param result
     * @param ByAppOrUser
     * @param position
     */
    private void formateDatas(String result, int ByAppOrUser, int position) {
        // Guards against an empty body and makes sure mGson exists before formateEvaluate parses
        // with it.
        if (!TextUtils.isEmpty(result)) {
            if (mGson == null) {
                mGson = new Gson();
            }
            formateEvaluate(result, ByAppOrUser, position);
        }
    }

    private void formateEvaluate(String result, int ByAppOrUser, int position) {
        // Parses the reply into yanzhengmaBean and toasts its info text with any HTML stripped,
        // whatever the outcome.
        yanzhengmaBean yanzhengmaBean = mGson.fromJson(result, yanzhengmaBean.class);
        String info = yanzhengmaBean.info;
        if (!TextUtils.isEmpty(info)) {
            MyToast.showToast(mContext, Html.fromHtml(info).toString(), 0);
        }
        //点评成功
        if (info != null && "提交成功！".equals(info.replaceAll(" ", ""))) {
            // Success is detected only by the info text matching a fixed message once spaces are
            // removed. The typed text is copied into the row before the EditText is cleared.
            mDatas.get(position).setSee(edt_modify_content.getText().toString());
            mUsualAdapter.notifyItemChanged(position);
            mUsualAdapter.notifyDataSetChanged();
            edt_modify_content.setText(null);
            dialog_modify_desc = null;
        }
    }

    //选封面
    private void selsctIcons(int appId) {
        // Without network this shows the failure dialog. With network but no cookie store it sends
        // nothing.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            if (App.cookieStore != null) {
                mHttpUtils.configCookieStore(App.cookieStore);
                // Sends the collection id and the chosen app id. Only the server's info message is
                // shown, because no local row changes when the cover is set.
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.appsite.example/" + select_icons_as_collection_bg + mYyjId + "&appid=" + appId, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.i("   设封面  " + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String info = jsonObject.optString("info");
                                if (!TextUtils.isEmpty(info)) {
                                    MyToast.showToast(mContext, Html.fromHtml(info).toString(), 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            }
        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    //删除应用集合下的应用
    private void deleteCollectionApp(int appid, final int position) {
        // When the network is unavailable this returns without any message. When the cookie store
        // is missing, the else branch sends the user to login.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (mHttpUtils == null) {
                mHttpUtils = new HttpUtils();
            }
            if (App.cookieStore != null) {
                mHttpUtils.configCookieStore(App.cookieStore);
                // Uses the "appids" parameter with a single id; the local row is removed only if
                // the reply's status is 200.
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.appsite.example/" + app_delete_url + mYyjId + "&appids=" + appid, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.optInt("status");
                                if (200 == status) {
                                    if (mDatas != null && mDatas.size() > 0) {
                                        // Removes the row at the position captured when the action
                                        // was chosen, then refreshes the whole list. The info
                                        // message is toasted for both success and failure
                                        // statuses.
                                        mUsualAdapter.notifyItemRemoved(position);
                                        mDatas.remove(position);
                                        mUsualAdapter.notifyDataSetChanged();
                                    }
                                }
                                MyToast.showToast(mContext, Html.fromHtml(jsonObject.optString("info")).toString(), 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(mContext);
                    }
                });
            } else {
                NetStateAndFailDialog.toLogin(mContext);
            }
        }
    }

    /**
     * Left empty because the list arrives from the host activity through successGetDatas, not from
     * a fetch here.
     */
    @Override
    public void initData() {

    }

    /**
     * Called by the host activity with the loaded apps. It always hides the loading view and then
     * swaps the list contents in place so the adapter sees the new data.
     */
    @Override
    public void successGetDatas(List<AppInfo> appList, int userid) {
        ll_loading.setVisibility(View.GONE);
        if (appList != null && appList.size() > 0) {
            // A non-empty result replaces the old rows, passes the owner's userid to the adapter,
            // and hides the empty placeholder.
            if (mDatas != null) {
                mDatas.clear();
            }
            ll_empty_view.setVisibility(View.GONE);
            mUsualAdapter.setUserId(userid);
            mDatas.addAll(appList);
            mUsualAdapter.notifyDataSetChanged();
        } else {
            // Null or empty input clears the list and shows the empty placeholder, which doubles
            // as an add-app button.
            mDatas.clear();
            mUsualAdapter.notifyDataSetChanged();
            ll_empty_view.setVisibility(View.VISIBLE);
        }
    }

    //滑动删除设置
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both menu items use the item-height dimension as their width and fill the row's
            // height.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            //置顶
            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.yellow_color) // 背景。
                    .setText("置顶") // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(getResources().getColor(R.color.white_color))
                    .setWidth(width) // 宽度。
                    .setHeight(height);
            // Added first, so it arrives as menuPosition 0 in menuItemClickListener; the delete
            // item below arrives as 1.
            swipeRightMenu.addMenuItem(addItem);
            //删除
            SwipeMenuItem closeItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.gray)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white_color))
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(closeItem);
        }
    };
    /**
     * Closes the opened menu before acting. Only right-side menus (direction -1) are handled, and
     * the row's AppInfo is read from mDatas at adapterPosition.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            if (direction == -1) { // 右侧菜单
                final AppInfo appInfo = mDatas.get(adapterPosition);
                switch (menuPosition) {
                    case 0://置顶
                        // Row 0 is already first, so no request is sent and only a toast is shown.
                        if (adapterPosition == 0) { //不需要置顶
                            MyToast.showToast(mContext, "亲，已经置顶咯~~~", 0);
                        } else {
                            moveAppToTop(appInfo.itemID, adapterPosition);
                        }
                        break;
                    case 1://删除
                        // Swipe delete sends the app's ID, while the move-to-top item uses its
                        // itemID.
                        deleteCollectionApp(appInfo.getID(), adapterPosition);
                        break;
                }
            }
        }
    };

    /**
     * Asks the server to move one item to the front of the collection, then mirrors that order
     * locally.
     */
    private void moveAppToTop(final int itemID, final int position) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Without network this returns without any message; without a cookie store it asks the
        // user to log in again.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            if (App.cookieStore == null) {
                MyToast.showToast(mContext, "账户异常，请重新登录", 0);
            } else {
                mHttpUtils.configCookieStore(App.cookieStore);
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://api.appsite.example/" + change_app_to_top_url + itemID + "&yyjid=" + mYyjId, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                MyToast.showToast(mContext, Html.fromHtml(jsonObject.optString("info")).toString(), 0);
                                int status = jsonObject.optInt("status");
                                // The info toast is shown before the status check, so a failure
                                // message still appears. Only status 200 reorders mDatas.
                                if (200 == status) {
                                    sortSwapList(position);
                                    mUsualAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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
    }

    // 把指定位置的应用移到第一位，其余依次后移
    private void sortSwapList(int position) {
        // Shifts the rows above the chosen position down by one and puts it first. For example,
        // [A,B,C,D] with position 2 becomes [C,A,B,D], and the rows after the position stay where
        // they are.
        final AppInfo temp = mDatas.get(position);
        // Walks downward from position to 1 so each row is copied before it is overwritten; the
        // saved temp fills slot 0 at the end.
        for (int i = position; i >= 1; i--) {
            mDatas.set(i, mDatas.get(i - 1));
        }
        mDatas.set(0, temp);
    }
}
