/*
 * Provides a dialog-style screen that adds one game to one of the user's existing collections.
 * onCreate sizes the window to full display width and content height, then calls initView,
 * initData and initOnClickLister in that order. initData reads the collection list and the game
 * from the extras and builds the icon map and grid adapter. Tapping a collection sends a GET
 * request carrying the collection id and game id with the shared App.cookieStore, then closes the
 * screen after a short delay. The add button opens CreateCollectActivity with the same game, and
 * the delete button or the transparent background just closes the screen.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.GameContainerAdapter;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏添加到容器里面 Activity
 */
public class MakeGameToContainerActivity extends Activity implements View.OnClickListener {
    private ArrayList<AppCollection> containerDatas;
    /**
     * Keyed by position in containerDatas and filled by getGameIcon before the adapter receives
     * it.
     */
    private Map<Integer, String> iconMap = new HashMap<>();
    private ArrayList<AppCollection> gameDatas;
    private Context mContext = this;
    private Gson mGson;
    private HttpUtils mHttpUtils;
    private GameContainerAdapter mGameContainerAdapter;
    private AppInfo getappinfos;
    private GridView gvContainer;
    private ImageButton ivDelete;
    private ImageButton ivAdd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makegametocontainer);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Multiplying by 1.0 keeps the full display width.
        p.width = (int)(getWindowManager().getDefaultDisplay().getWidth()*1.0);
        window.setAttributes(p);
        // initView must run before initData, because initData sets the adapter on gvContainer.
        initView();
        initData();
        initOnClickLister();
    }

    private void initData() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        /* 设置请求时的超时时间 */
        mHttpUtils.configTimeout(7000);
        /* 设置读取数据的超时时间 */
        mHttpUtils.configSoTimeout(7000);
        /* 设置当前http缓存的过期时间 */
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        // The extras must hold both "GameContainer" and "WantAddGame". The list feeds getGameIcon,
        // the adapter and item clicks, and the game supplies the appids parameter.
        Bundle bundle = this.getIntent().getExtras();
        containerDatas = (ArrayList<AppCollection>) bundle.getSerializable("GameContainer");
        getappinfos = (AppInfo) bundle.getSerializable("WantAddGame");
        getGameIcon();
        mGameContainerAdapter = new GameContainerAdapter(containerDatas, iconMap,MakeGameToContainerActivity.this);
        gvContainer.setAdapter(mGameContainerAdapter);
        mGameContainerAdapter.notifyDataSetChanged();

    }

    /**
     * Copies each collection's icons string under its list index, so three collections fill keys
     * 0, 1 and 2.
     */
    private void getGameIcon() {
        for (int i = 0; i < containerDatas.size(); i++) {
            String icons = containerDatas.get(i).getIcons();
            iconMap.put(i, icons);
        }
    }

    private void initView() {
        ivDelete = (ImageButton) findViewById(R.id.iv_delete);
        ivAdd= (ImageButton) findViewById(R.id.iv_add);
        gvContainer = (GridView) findViewById(R.id.gv_container);
        gvContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes containerDatas directly, because the same list backs the
                // adapter.
                AppCollection appCollection = containerDatas.get(position);
                int gameContainerId = appCollection.getId();
                getClickContainerData(gameContainerId);
            }
        });

    }

    private void initOnClickLister() {
        ivDelete.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        findViewById(R.id.tv_white).setOnClickListener(this);//设置透明的背景的点击事件
    }

    private void getClickContainerData(int gameContainerId) {
        // For example, collection 9 with game 123 gives "...action=2&yyjid=9&appids=123".
        String url = "http://api.example/ajax_user_yyj.asp?action=2&yyjid=" + gameContainerId + "&appids=" + getappinfos.getID();
        if (TextUtils.isEmpty(url)) return;
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // When NetStateAndFailDialog reports no network, the method returns without sending
        // anything.
        if (!NetStateAndFailDialog.isNetworkAvailable(mContext)) return;
        // The request is sent only when a shared cookie store exists; otherwise
        // NetStateAndFailDialog.login is shown instead.
        if(App.cookieStore!=null) {
            mHttpUtils.configCookieStore(App.cookieStore);
            mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Any successful response counts as added, whatever its body. Closing is
                    // delayed 400 ms through mHandler after the toast.
                    MyToast.safeShow(mContext, "添加成功", 0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MakeGameToContainerActivity.this.finish();
                        }
                    }, 400);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        }else{
            NetStateAndFailDialog.login(mContext);
        }
    }
    /**
     * Created with the activity on the main thread, so posted runnables run there.
     */
    private Handler mHandler=new Handler();
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
            case R.id.tv_white:
                this.finish();
                break;
            case R.id.iv_add:
                // Closes this screen before opening CreateCollectActivity and forwards the same
                // AppInfo under "WantAddGame", with clear-top and no-animation flags.
                this.finish();
                Intent intent = new Intent(this, CreateCollectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putSerializable("WantAddGame",getappinfos);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }
}
