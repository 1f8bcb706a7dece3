/*
 * Shows the users who have favorited one game collection as a six-column avatar grid under a
 * header with the collection's title, creation time, description and favorite count, and lets the
 * collection's owner edit the description. Launch extras are read in getLayoutId, initView builds
 * the adapters and header, and initData starts the favorites request through loadData(1). The edit
 * dialog submits through loadData(2), which reads the dialog's EditText, so a type-2 load only
 * makes sense after modifyDescDialog has run. Both request types end in formateDatas, which
 * switches on the same type to either fill the grid or apply the new description.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.AppCollectionFavoriteAdapter;
import com.quaneza.hackhome.bean.AppCollectionFavoriteBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * <p>  收藏游戏集列表界面</p>
 */
public class AppCollectionFavoriteActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Collection id from the launch intent, defaulting to 106 when absent; it is appended to both
     * request paths and handed to the adapter.
     */
    private int mId;
    private String mTitle;
    private String mCreateTime;
    private String mDescription;
    public static final String FAVORITE_USER_INFO = "user/load/?s=yyjlikeuser&id=";
    /**
     * Relative path for saving a new description; loadData appends mId and the escaped text as the
     * description parameter.
     */
    private String modify_appcollection_desc_url = "ajax_user_yyj.asp?action=1&yyjid=";

    private LRecyclerView lRecycle_usr_ico;
    /**
     * The same list is given to AppCollectionFavoriteAdapter; formateDatas appends to it and then
     * notifies both adapters.
     */
    private List<AppCollectionFavoriteBean.ItemsBean> mDatas = new ArrayList<>();
    private AppCollectionFavoriteAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TextView txt_desc;
    private TextView txt_favorite; // 多少名
    private AlertDialog dialog_modify_desc; // 修改游戏评论
    /**
     * Assigned only when modifyDescDialog inflates its view, and read again by loadData(2) and by
     * the success branch of formateDatas.
     */
    private EditText edt_modify_content; // 评论内容
    private LinearLayout ll_action_bar;

    private TextView txt_modify_desc; // 修改游戏集描述
    /**
     * Id of the collection's owner from the intent, defaulting to 0; initView compares it with the
     * logged-in user's id to decide whether editing is offered.
     */
    private int mUserId;
    private InputMethodManager imm;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this stores the launch extras in fields that addHeadView
        // and the requests use later.
        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 106);
        mUserId = intent.getIntExtra("userid", 0);
        mTitle = intent.getStringExtra("title");
        mCreateTime = intent.getStringExtra("time");
        mDescription = intent.getStringExtra("description");
        return R.layout.activity_app_collection_favorite;
    }

    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        lRecycle_usr_ico = (LRecyclerView) findViewById(R.id.user_show_recycle);
        txt_modify_desc = (TextView) findViewById(R.id.modify_desc_txt);
        // Refresh and load-more are turned off because the whole favorite list comes from one
        // request.
        lRecycle_usr_ico.setLoadMoreEnabled(false);
        lRecycle_usr_ico.setPullRefreshEnabled(false);
        lRecycle_usr_ico.setLayoutManager(new GridLayoutManager(this, 6));
        lRecycle_usr_ico.setHasFixedSize(true);

        mAdapter = new AppCollectionFavoriteAdapter(this, mDatas);
        // Gives the adapter the collection id, in addition to the shared data list.
        mAdapter.initCollectionId(mId);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        lRecycle_usr_ico.setAdapter(mLRecyclerViewAdapter);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The header can only be added after mLRecyclerViewAdapter exists, because addHeadView
        // attaches it to that wrapper.
        addHeadView();

        // The edit entry shows only when a user id is stored and equals mUserId; for example, a
        // stored "42" with mUserId 42 shows it, and no stored id hides it.
        String userId = spUtil.getString(this, "userId", null);
        if (TextUtils.isEmpty(userId)) {
            txt_modify_desc.setVisibility(View.GONE);
        } else {
            if (mUserId == Integer.parseInt(userId)) {
                txt_modify_desc.setVisibility(View.VISIBLE);
            } else {
                txt_modify_desc.setVisibility(View.GONE);
            }
        }
        initSkin();
    }

    /**
     * In night mode the status bar and action bar take the night action-bar color; otherwise both
     * take the current skin color.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else {
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
        }
    }

    /**
     * Fills the header from the intent extras and keeps txt_desc and txt_favorite as fields so
     * they can be updated after later responses.
     */
    private void addHeadView() {
        CommonHeader header = new CommonHeader(this, R.layout.favorite_head);
        TextView txt_title = (TextView) header.findViewById(R.id.title_txt);
        txt_title.setText(mTitle);
        TextView txt_time = (TextView) header.findViewById(R.id.time_txt);
        txt_time.setText(mCreateTime);
        txt_desc = (TextView) header.findViewById(R.id.desc_txt);
        LogUtils.i(mDescription);
        txt_desc.setText(mDescription);
        txt_favorite = (TextView) header.findViewById(R.id.favorite_num_txt);

        mLRecyclerViewAdapter.addHeaderView(header);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_img).setOnClickListener(this);
        txt_modify_desc.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadData(1);
    }

    /**
     * Type 1 fetches the favorite users, and any other type submits the edited description. With
     * no network, nothing is sent and no message is shown. A non-empty body is passed on to
     * formateDatas with the same type, and a failed request shows the network error hint.
     */
    private void loadData(final int type) {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            String path;
            if (1 == type) {
               path  = FAVORITE_USER_INFO + mId;
            } else {
                // Saving requires the stored session cookies, so without them the user is asked to
                // log in again and no request is made.
                if (App.cookieStore == null) {
                    MyToast.showToast(this, "账户异常，请重新登录", Toast.LENGTH_SHORT);
                    return;
                }
                NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                // The description goes into the query string, so it is escaped with
                // EscapeUtils.myescape first.
                path  = modify_appcollection_desc_url + mId + "&description="
                        + EscapeUtils.myescape(edt_modify_content.getText().toString());
            }

            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                    "http://api.appsite.example/" + path,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                formateDatas(result, type);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(AppCollectionFavoriteActivity.this);
                        }
                    });
        }
    }

    /**
     * Parses the response according to the type that loadData used to send it.
     */
    private void formateDatas(String result, int type) {
        switch (type) {
            case 1:
                AppCollectionFavoriteBean appCollectionFavoriteBean = JsonUtils.getGson().fromJson(result, AppCollectionFavoriteBean.class);
                // Only a successful response with at least one item changes anything; an empty or
                // failed response leaves the grid and count text as they were.
                if (appCollectionFavoriteBean != null && appCollectionFavoriteBean.isSuccess() && appCollectionFavoriteBean.getItems() != null && appCollectionFavoriteBean.getItems().size() > 0) {
                    // Items are appended rather than replacing the list; initData is the only
                    // caller that issues a type-1 load.
                    mDatas.addAll(appCollectionFavoriteBean.getItems());
                    // The count comes from the list size, so 12 returned users give
                    // "12名侠宝收藏了此游戏集".
                    txt_favorite.setText(mDatas.size() + "名侠宝收藏了此游戏集");
                    mAdapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Here the reply is read only for its info message, which is both shown to the
                // user and used as the success check.
                yanzhengmaBean yanzhengmaBean;
                try {
                    yanzhengmaBean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                } catch (Exception e) {
                    // Unparseable replies are dropped without any message.
                    break;
                }
                if (yanzhengmaBean == null || yanzhengmaBean.info == null) {
                    break;
                }
                // The info text may contain HTML, so it is rendered to plain text before being
                // shown in the toast.
                MyToast.showToast(this, Html.fromHtml(yanzhengmaBean.info).toString(), Toast.LENGTH_SHORT);
                // Spaces are removed before the comparison with the fixed success message. Only on
                // a match are the header and mDescription updated from the editor, the editor
                // cleared and the dialog reference dropped.
                if ("修改成功！".equals(yanzhengmaBean.info.replaceAll(" ", ""))) {
                    txt_desc.setText(edt_modify_content.getText());
                    mDescription = edt_modify_content.getText().toString();
                    edt_modify_content.setText(null);
                    dialog_modify_desc = null;
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img: finish(); break;
            case R.id.modify_desc_txt: modifyDescDialog(); break;
            default:break;
        }
    }

    /**
     * Each call inflates a new dialog view, so it replaces both dialog_modify_desc and
     * edt_modify_content.
     */
    private void modifyDescDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_desc, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(view);
        dialog_modify_desc = builder.show();
        // Touching outside does not close the dialog, but the back key still cancels it because it
        // is cancelable.
        dialog_modify_desc.setCanceledOnTouchOutside(false);
        dialog_modify_desc.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        TextView txt_modify_title = (TextView) view.findViewById(R.id.modify_title_txt); // 修改游戏集简介
        edt_modify_content = (EditText) view.findViewById(R.id.modify_content_edt);
        txt_modify_title.setText("点评游戏集");
        // The editor is prefilled with the current description rendered from HTML, so it shows
        // formatted text rather than raw tags.
        edt_modify_content.setText(Html.fromHtml(mDescription));
        // 光标放到内容末尾（HTML 解析后的长度可能与原文不同）
        edt_modify_content.setSelection(edt_modify_content.getText().length());
        view.findViewById(R.id.modify_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a prompt and keeps the dialog open; otherwise the dialog
                // closes and loadData(2) sends the editor's current text.
                if (edt_modify_content != null) {
                    if (TextUtils.isEmpty(edt_modify_content.getText())) {
                        MyToast.showToast(AppCollectionFavoriteActivity.this, "请输入修改的内容", Toast.LENGTH_SHORT);
                        return;
                    }
                    dialog_modify_desc.dismiss();
                    loadData(2);
                }
            }
        });
        view.findViewById(R.id.modify_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before dismissing so it does not stay on screen over the
                // activity.
                imm.hideSoftInputFromWindow(edt_modify_content.getWindowToken(),0);
                dialog_modify_desc.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared item list on exit; refreshMemory acts only on objects that are Lists.
        refreshMemory(mDatas);
        refreshMemory(mLRecyclerViewAdapter);
        refreshMemory(mLRecyclerViewAdapter);
    }

    /**
     * Null or non-List arguments are ignored, and Lists are emptied in place.
     */
    private void refreshMemory(Object object) {
        if (object != null && object instanceof List) {
            ((List)object).clear();
        }
    }

    /**
     * Gives every item a fixed horizontal inset and no vertical inset, with a wider 10dp edge at
     * the first and last positions checked below.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = 0;
            outRect.bottom = 0;


            // Adapter position 1 gets a 10dp left inset in place of the usual space.
            if (parent.getChildAdapterPosition(view) == 1) {
                outRect.left = DensityUtil.dip2px(10);
            }
            // The item at the last adapter position gets a 10dp right inset.
            if (parent.getChildAdapterPosition(view) + 1 == parent.getAdapter().getItemCount()) {
                outRect.right = DensityUtil.dip2px(10);
            }
        }
    }
}
