/*
 * Shows the signed-in user's collected articles in a list, keeping a local LitePal table of
 * CollectionBean rows in step with a server collection reached over HTTP GET requests. When
 * online, initData first sends the id sets pending in shared preferences (removals, then
 * additions) and fetches the full server list only after they are drained. That list replaces the
 * local table and fills mDatas. Offline, the local table is shown, and deletions are applied
 * locally at once and queued in preferences for the next online load. Deleting one row collapses
 * it with an animation while the request runs, and clearing everything goes through the same
 * deleteItem code. The shared HttpUtils client gets App.cookieStore on resume and has its cookie
 * store emptied on pause.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.adapter.ArticleCollectionListAdapter;
import com.quaneza.hackhome.bean.ArticleCollectionBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CollectionBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.litepal.crud.DataSupport;

public class ArticleCollectionActivity extends BasicActivity {

    /**
     * Preference key for a string set of article ids. deleteItem adds to it when offline, initData
     * sends each id to the server removal request, and formatNetDelData drops an id once the
     * server answers status "200".
     */
    public static final String CLAEN_SOME_NET_ARTI = "clean_some_net_data"; //删除网络已收藏的文章时，若是无网络，则先存储在本地，用于下次联网时删除网络上该内容
    /**
     * Second preference key of ids awaiting server removal. initData stores it empty if missing
     * and merges it with the offline set, and formatNetDelData removes each confirmed id from both
     * sets.
     */
    public static final String DEL_COLLECTION_ARTICLE_TO_NET = "del_collection_article_to_net"; //联网后需要同步取消收藏的文章id
    /**
     * Preference key of ids that addNetData sends, one request each, to the server add request
     * before it fetches the full list. An id leaves the set only on status "200".
     */
    public static final String COLLECTION_ARTICLE_TO_NET = "collection_article_to_net";
    /**
     * Codes passed to deleteItem: DELETE_ONE removes the row at a given position, and DELETE_ALL
     * empties the whole collection.
     */
    public static final int DELETE_ONE = 0;
    public static final int DELETE_ALL = 1;
    private ListView mList;

    private TextView mNoInfo;

    private ArticleCollectionListAdapter mAdapter;

    /**
     * Rows shown by the adapter, which receives this list in initView. Every change made here is
     * followed by notifyDataSetChanged so the list view shows it.
     */
    private List<CollectionBean> mDatas = new ArrayList<>();
    /**
     * Loading panel. It is hidden when the full-list request answers, and hidden at once when the
     * local table or the login dialog is shown instead.
     */
    private LinearLayout mLoading;
    private LinearLayout ll_action_bar;
    private ProgressWheel pg_wheel;
    /**
     * Set only when the user accepts the login dialog. On return, onResume then reruns initData if
     * the list is still empty and the login flag is now true.
     */
    private boolean isLoading = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wode_collection;
    }

    @Override
    protected void initView() {

        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);

        mList = (ListView)findViewById(R.id.mine_list_view);
        mNoInfo = (TextView)findViewById(R.id.no_collection_info_txt);
        // The text view appears in place of the list whenever the adapter reports no rows, so an
        // empty collection needs no extra handling.
        mList.setEmptyView(mNoInfo);
        mLoading = (LinearLayout)findViewById(R.id.loading);

        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        mAdapter = new ArticleCollectionListAdapter(mDatas,this);
        mList.setAdapter(mAdapter);
        LinearLayout barLayout = (LinearLayout) findViewById(R.id.action_bar);
        // Alpha 255 makes the action bar background fully opaque; it is the same view as
        // ll_action_bar.
        barLayout.getBackground().setAlpha(255);
        initSkin();
    }

    /**
     * Colours the status bar, action bar and progress wheel. In night mode all three take the
     * night colour. Otherwise both bars take the skin colour, and the wheel takes it only when a
     * skin change is active, falling back to its default colour.
     */
    private void initSkin() {

        if (SkinManager.isNightMode()){
            StatusBarUtil.setColor(this , SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else {
            if (SkinManager.isChangeSkin()){
                pg_wheel.setBarColor(SkinManager.getSkinColor());

            }else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));

            }
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initData() {

        // Login flag read from preferences. It alone decides between syncing with the server and
        // showing the login prompt.
        boolean isthedenglu = spUtil.getBoolean(this, "isthedenglu", false);

        if (isthedenglu){
            // Both pending-removal sets are created empty and stored when missing, so the code
            // below and formatNetDelData can read and change them without getting a null set.
            Set<String> set = spUtil.getSet(this, CLAEN_SOME_NET_ARTI, null);

            if (set == null){
                set = new HashSet<String>();
                spUtil.putSet(this,CLAEN_SOME_NET_ARTI , set);
            }
            Set<String> collectSet = spUtil.getSet(this, DEL_COLLECTION_ARTICLE_TO_NET, null);

            if (collectSet == null){
                collectSet = new HashSet<String>();
                spUtil.putSet(this,DEL_COLLECTION_ARTICLE_TO_NET , collectSet);

            }
            // Online, pending removals go first, because the full server list fetched afterwards
            // replaces the local table. For example, sets {3} and {3, 8} merge to {3, 8}, and two
            // removal requests are sent.
            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                HashSet<String> totalSet = new HashSet<>();
                //合并
                if (!set.isEmpty()){
                    totalSet.addAll(set);
                }
                if (!collectSet.isEmpty()){
                    totalSet.addAll(collectSet);
                }

                if (!totalSet.isEmpty()){
                    //清空所要清除的id
                    clearSomeItem(totalSet);
                }else {
                    //同步并加载网络收藏
                    addNetData();
                }
            }else {
                // Offline: show whatever the local table holds without contacting the server.
                mLoading.setVisibility(View.GONE);
                showLocalData();
            }
        }else {
            // Not logged in: nothing is loaded. The dialog cannot be cancelled, so the user must
            // either open the login screen or dismiss it with the negative button.
            mLoading.setVisibility(View.GONE);
            //弹出对话框提示登录
            TextView msg = new TextView(this);
            msg.setText("\n\n\t\t\t您还未登录，\n\n\t\t\t是否前去登录？");
            msg.setTextColor(CommonUtil.getColor(R.color.colorAccent));
            msg.setTextSize(17f);
            new AlertDialog.Builder(this)
                    .setView(msg)
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ArticleCollectionActivity.this , loginAcitivty.class);
                            startActivity(intent);
                            //动画从右到左
                            overridePendingTransition(R.anim.enteranim_right_to_left , R.anim.exitanim_right_to_left);
                            // Records that login was started so onResume can load the data when
                            // this screen comes back.
                            isLoading = true;
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("下一次", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches App.cookieStore to the shared client on every resume, after onPause has emptied
        // the client's store, so requests sent from this screen use that store.
        HttpUtils httpUtils = NetUtils.getHttpUtils();
        httpUtils.configCookieStore(App.cookieStore);
        boolean isDataEmpty = mDatas.isEmpty();
        // Reloads only after a login started from the dialog, and only while nothing is shown yet.
        // Without the empty check, a resume would append the same rows to mDatas a second time.
        if (isDataEmpty && spUtil.getBoolean(this, "isthedenglu", false) && isLoading){
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //清空cookies
        DefaultHttpClient httpClient = (DefaultHttpClient)NetUtils.getHttpUtils().getHttpClient();
        httpClient.getCookieStore().clear();
    }
    /**
     * 本地文章收藏
     */
    private void showLocalData() {

        // Appends every stored CollectionBean row to the list. A null or empty result leaves the
        // list and the adapter unchanged.
        List<CollectionBean> collectionBeans = DataSupport.findAll(CollectionBean.class);
        if (collectionBeans!= null && collectionBeans.size() > 0){
            mDatas.addAll(collectionBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空网络仓库文章
     */
    private void clearSomeItem(Set<String> totalSet) {

        // Sends one removal request per pending id, all at once. Responses may arrive in any
        // order, and each is handled by formatNetDelData. A failed request only shows the network
        // hint and leaves its id in preferences for the next load.
        if (!totalSet.isEmpty()){
            final Iterator<String> iterator = totalSet.iterator();

            while (iterator.hasNext()){
                // Copied into a final local so each callback knows which id its response belongs
                // to.
                final String next = iterator.next();
                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=dellike&id=" + next, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        if (!TextUtils.isEmpty(result)){
                            formatNetDelData(result , next);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                    }
                });
            }
        }
    }

    /**
     * 处理网络取消收藏的结果，成功后从待删除集合中移除该id
     */
    private void formatNetDelData(String result , String id) {
        // On status "200" the id is removed from both preference sets, which are re-read each time
        // so each response sees the removals made by earlier ones. Once both sets are empty the
        // full list is loaded. With pending ids {5, 9}, the first success leaves one id and waits,
        // and the second empties both sets and calls addNetData. Status "300" shows the
        // login-expiry prompt. Any other status, or a body that cannot be parsed, is ignored.
        if (!TextUtils.isEmpty(result)){

            yanzhengmaBean yanzhengmaBean = null;

            try {
                // A malformed body leaves the bean null, which skips both status branches below.
                yanzhengmaBean = JsonUtils.getGson().fromJson(result, com.quaneza.hackhome.bean.yanzhengmaBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (yanzhengmaBean!=null && "200".equals(yanzhengmaBean.status)){

                Set<String> set = spUtil.getSet(ArticleCollectionActivity.this, ArticleCollectionActivity.CLAEN_SOME_NET_ARTI, null);
                set.remove(id);
                spUtil.putSet(ArticleCollectionActivity.this , ArticleCollectionActivity.CLAEN_SOME_NET_ARTI , set);
                Set<String> collectSet = spUtil.getSet(ArticleCollectionActivity.this, ArticleCollectionActivity.DEL_COLLECTION_ARTICLE_TO_NET, null);
                collectSet.remove(id);
                spUtil.putSet(ArticleCollectionActivity.this , ArticleCollectionActivity.DEL_COLLECTION_ARTICLE_TO_NET , collectSet);
                if (set.size() == 0 && collectSet.size() == 0){
                    //添加全部的网络数据
                    addNetData();
                }
            }else if (yanzhengmaBean != null && "300".equals(yanzhengmaBean.status)){
                NetStateAndFailDialog.loginTimeDelay(this);
            }
        }
    }

    /**
     * 添加网络仓库文章
     */
    private void addNetData() {
        // Pending additions are replayed with one request per id before the list is fetched. With
        // none pending, the list is fetched directly.
        Set<String> set = spUtil.getSet(ArticleCollectionActivity.this, ArticleCollectionActivity.COLLECTION_ARTICLE_TO_NET, null);
        if (set!=null && !set.isEmpty()){
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()){
                final String id = iterator.next();
                // Each success removes its id from the stored set, and the response that empties
                // the set triggers the single full-list request.
                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=like&id=" + id, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        if (!TextUtils.isEmpty(result)){
                            yanzhengmaBean yanzhengmaBean = null;

                            try {
                                yanzhengmaBean = JsonUtils.getGson().fromJson(result, com.quaneza.hackhome.bean.yanzhengmaBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            if (yanzhengmaBean!=null && "200".equals(yanzhengmaBean.status)){

                                // Re-read rather than reused, so removals already made by earlier
                                // responses are kept.
                                Set<String> set = spUtil.getSet(ArticleCollectionActivity.this, ArticleCollectionActivity.COLLECTION_ARTICLE_TO_NET, null);
                                set.remove(id);
                                spUtil.putSet(ArticleCollectionActivity.this , ArticleCollectionActivity.COLLECTION_ARTICLE_TO_NET , set);
                                if (set.size() == 0){
                                    //添加全部的网络数据

                                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=like", new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            String result = responseInfo.result;
                                            // The loading panel is hidden on any successful
                                            // answer, even one with an empty body, before parsing
                                            // starts.
                                            mLoading.setVisibility(View.GONE);
                                            if (!TextUtils.isEmpty(result)){
                                                formatNetData(result);
                                            }
                                        }
                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                    }

                });
            }
        }else {
            // Nothing pending: the full list is fetched at once, and both success and failure hide
            // the loading panel.
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=like", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    mLoading.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(result)){
                        formatNetData(result);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    mLoading.setVisibility(View.GONE);
                    NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                }
            });
        }

    }

    /**
     * 解析并显示网络收藏数据
     */
    private void formatNetData(String result) {

        // Parses the collection list. Status "300" opens the login prompt. Otherwise, when the
        // bean reports success, the local table is wiped and rebuilt from the server items, so
        // after every online load it matches the server. Each item is saved and appended to mDatas
        // in server order. A parse failure or an unsuccessful result changes nothing.
        if (!TextUtils.isEmpty(result)){
            ArticleCollectionBean articleCollectionBean = null;
            try {
                articleCollectionBean = JsonUtils.getGson().fromJson(result, ArticleCollectionBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (articleCollectionBean != null){

                String status = articleCollectionBean.getStatus();

                if ("300".equals(status)){
                    //提示登录
                    NetStateAndFailDialog.toLogin(this);
                }else {
                    if (articleCollectionBean.isSuccess()){
                        //删除所有的id收藏，重置收藏id
                        DataSupport.deleteAll(CollectionBean.class);
                        List<ArticleCollectionBean.ItemsBean> items = articleCollectionBean.getItems();

                        for (int i = 0, length = items.size(); i < length; i++) {
                            ArticleCollectionBean.ItemsBean itemsBean = items.get(i);
                            int ID = itemsBean.getID();
                            String image = itemsBean.getImage();
                            String title = itemsBean.getTitle();
                            String desc = itemsBean.getDesc();
                            String STime = itemsBean.getSTime();
                            // Constructor arguments follow the item's ID, image, title, desc and
                            // STime. save() writes the row to the local table that showLocalData
                            // reads when offline.
                            CollectionBean collectionBean = new CollectionBean(ID, image, title, desc, STime);
                            collectionBean.save();
                            mDatas.add(collectionBean);
                        }
                        if (mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {
        //item的点击事件
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the article at the clicked position in mDatas. It
                // passes the article's id, icon, title and description, plus a fixed label string.
                if (mDatas!=null){

                    CollectionBean collectionbean = mDatas.get(position);
                    Intent intent = new Intent(ArticleCollectionActivity.this , WalkthroughDetailActivity.class);
                    intent.putExtra("id", collectionbean.getaId());
                    intent.putExtra("icon", collectionbean.getaIcon());
                    intent.putExtra("title", collectionbean.getaTitle());
                    intent.putExtra("desc", collectionbean.getAdesc());
                    intent.putExtra("label", "美文珍藏");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left , R.anim.exitanim_right_to_left);
                }
            }
        });

        //删除一条收藏
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Asks for confirmation first. Only the positive button starts the collapse and
                // deletion of this row.
                TextView msg = new TextView(ArticleCollectionActivity.this);
                msg.setText("\n\n\t\t\t小主，是否删除文章？");
                msg.setTextColor(CommonUtil.getColor(R.color.colorAccent));
                msg.setTextSize(15f);
                new AlertDialog.Builder(ArticleCollectionActivity.this)
                        .setView(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteArtiItem(view , position);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }
    /**
     * 删除单条文章
     */
    private void deleteArtiItem(final View v , final int position) {
        // The height from the layout params is saved before the collapse shrinks it, so it can be
        // restored when the animation ends.
        final int originLpHeight = v.getLayoutParams().height;
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Deletion starts with the animation rather than after it, so the request runs
                // while the row collapses.
                deleteItem(v , position , DELETE_ONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row view gets its saved height back after the collapse because ListView
                // reuses row views for other items. A zero-height view would hide whichever row is
                // shown in it next.
                animation.cancel();
                v.getLayoutParams().height = originLpHeight;
                v.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        collapse(v,al);
    }

    /**
     * 删除收藏的item
     * @param code 0：表示删除一个，1：删除全部
     */
    private void deleteItem(final View v , final int position , int code) {
        // Online, the server is changed first, and the local table and list change only after
        // status "200". Offline, the local change happens at once and the ids are queued under
        // CLAEN_SOME_NET_ARTI for the next online load.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {

            switch (code){
                //删除一条
                case DELETE_ONE:
                    // The bean is captured now and later removed by identity, not by index. If the
                    // list changes while the request runs, the right row is still removed.
                    final CollectionBean item = mDatas.get(position);
                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=dellike&id=" + item.getaId(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String delResult = responseInfo.result;

                            if (!TextUtils.isEmpty(delResult)){

                                yanzhengmaBean yanzhengmaBean = null;

                                try {
                                    yanzhengmaBean = JsonUtils.getGson().fromJson(delResult, com.quaneza.hackhome.bean.yanzhengmaBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                // Only status "200" removes the row locally, both from the table
                                // (by aId) and from the list. Status "300" shows the login-expiry
                                // prompt and keeps the row.
                                if (yanzhengmaBean != null && "200".equals(yanzhengmaBean.status)){
                                    //删除本地该收藏
                                    DataSupport.deleteAll(CollectionBean.class , "aId = ?" , "" + item.getaId());
                                    mDatas.remove(item);
                                    mAdapter.notifyDataSetChanged();
                                    MyToast.showToast(ArticleCollectionActivity.this , "操作成功" , Toast.LENGTH_SHORT);
                                }else if (yanzhengmaBean != null && "300".equals(yanzhengmaBean.status)){
                                    //提示重新登录
                                    NetStateAndFailDialog.loginTimeDelay(ArticleCollectionActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                        }
                    });
                    break;
                //删除全部
                case DELETE_ALL:
                    //同步服务器文章收藏仓库
                    NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://api.example/user/ajax/?s=dellike&id=0", new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // On status "200" the table and list are emptied and the passed view's
                            // text changes. v is cast to TextView here, so callers must pass one.
                            String delResult = responseInfo.result;
                            if (!TextUtils.isEmpty(delResult)){
                                yanzhengmaBean yanzhengmaBean = null;

                                try {
                                    yanzhengmaBean = JsonUtils.getGson().fromJson(delResult, com.quaneza.hackhome.bean.yanzhengmaBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                if (yanzhengmaBean != null && "200".equals(yanzhengmaBean.status)){
                                    //删除所有的id收藏
                                    DataSupport.deleteAll(CollectionBean.class);
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                    TextView btn = (TextView) v;
                                    btn.setText("已清空");
                                    MyToast.showToast(ArticleCollectionActivity.this , "操作成功" , Toast.LENGTH_SHORT);
                                }else if (yanzhengmaBean != null && "300".equals(yanzhengmaBean.status)){
                                    //提示重新登录
                                    NetStateAndFailDialog.loginTimeDelay(ArticleCollectionActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetStateAndFailDialog.netErrorHint(ArticleCollectionActivity.this);
                        }
                    });
                    break;
            }

        }else {

            // Offline, the stored set must already exist. initData ensures this for a logged-in
            // user by creating it when it is missing.
            Set<String> set = spUtil.getSet(ArticleCollectionActivity.this, ArticleCollectionActivity.CLAEN_SOME_NET_ARTI, null);

            switch (code){
                //删除一条
                case DELETE_ONE:
                    // The id is queued before the local delete so the server removal is sent on
                    // the next online load. Here the entry is removed by position, since no
                    // request runs in between.
                    set.add("" + mDatas.get(position).getaId());
                    spUtil.putSet(ArticleCollectionActivity.this , ArticleCollectionActivity.CLAEN_SOME_NET_ARTI , set);

                    DataSupport.deleteAll(CollectionBean.class , "aId = ?" , "" + mDatas.get(position).getaId());
                    mDatas.remove(position);
                    mAdapter.notifyDataSetChanged();
                    break;
                //删除全部
                case DELETE_ALL:
                    // Every id is queued, and the set is saved and everything cleared only at the
                    // last index. With ids 4, 7 and 9, the set gains "4", "7" and "9", and at i =
                    // 2 it is stored, the table emptied and the list cleared. An empty list does
                    // nothing; clearAll never passes one.
                    int mDatasNum = mDatas.size();
                    for (int i = 0; i < mDatasNum; i++) {
                        set.add("" + mDatas.get(i).getaId());
                        if ( mDatasNum - 1 == i){
                            spUtil.putSet(ArticleCollectionActivity.this , ArticleCollectionActivity.CLAEN_SOME_NET_ARTI , set);

                            //删除所有的收藏文章
                            DataSupport.deleteAll(CollectionBean.class);
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            // v is cast to Button in this branch, so the view passed in must be a
                            // Button.
                            Button btn = (Button) v;
                            btn.setText("已清空");
                        }
                    }
                    break;
            }
        }

    }

    /**
     * item删除的动画
     */
    private void collapse(final View view, Animation.AnimationListener al) {
        // The measured height is the starting point. Each frame sets height = originHeight -
        // (int)(originHeight * interpolatedTime) and alpha = 1 - interpolatedTime. For a 120 px
        // row, with AccelerateInterpolator's default factor, 200 ms into the 400 ms run the
        // interpolated time is 0.25, giving height 90 and alpha 0.75. At the end the height is 0.
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                view.requestLayout();
                t.setAlpha(1.f - interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                // True because the animation changes the view's size, not just how it is drawn.
                return true;
            }
        };
        if (al != null) {
            animation.setAnimationListener(al);
        }

        // duration=400代表整体动画的时间节奏
        animation.setDuration(400);

        // Slow start, fast finish: most of the shrinking happens in the last part of the run.
        animation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animation);
    }

    //清空所有收藏
    public void clearAll(View v) {
        //当收藏文章为0个时，提示去收藏文章
        if (mDatas.isEmpty()){
            // With nothing collected, a Snackbar offers GO, which closes this screen. Otherwise
            // DELETE_ALL runs with position 0, which that branch never reads, and with v, whose
            // text is changed once the clear succeeds.
            Snackbar.make(v, "去收藏文章", Snackbar.LENGTH_SHORT)
                    .setAction("GO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleCollectionActivity.this.finish();
                            overridePendingTransition(R.anim.enteranim_right_to_left , R.anim.exitanim_left_to_right);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.action_bar_color))
                    .show();
        }else {
            //清空所有
            deleteItem(v , 0 ,DELETE_ALL);
        }
    }

    /**
     * Takes a View so it can act as a click handler, and routes the click through the same back
     * handling as the hardware key.
     */
    public void back(View v) {
        //返回键的处理
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish() follows super, and the transition override makes the screen slide out from left
        // to right.
        super.onBackPressed();
        finish();
                //这里的返回键的退出动画从左到右
                overridePendingTransition(R.anim.enteranim_left_to_right , R.anim.exitanim_left_to_right);
    }

    @Override
    protected void onDestroy() {
        // Empties the list, drops the adapter and list references, and then asks the VM to run a
        // garbage collection.
        super.onDestroy();
        if (mDatas!=null){
            mDatas.clear();
        }
        if (mAdapter!=null){
            mAdapter = null;
        }
        mList = null;
        System.gc();
    }
}
