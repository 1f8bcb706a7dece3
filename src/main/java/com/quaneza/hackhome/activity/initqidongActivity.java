/*
 * Acts as the launch router. When the intent carries a URI, it reads the query parameters s and
 * id, shows a loading layout, requests the matching record from the server and opens the detail
 * screen that fits it, or HomeActivity as a fallback. Without a URI, it opens SplashActivity if
 * the isthefirstinstall flag is set and GuideActivity if it is not, then finishes. When a link
 * open ends up starting a screen, it sets that flag to true, so the next plain launch skips the
 * guide. loadData performs the request and formatDatas parses it by typeCode.
 */
package com.quaneza.hackhome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.gamedownActivities.ShowGameEvaluateActivity;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.activity.libaoActivity.ShowMessageActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Description:  网页打开固定的界面
 */
public class initqidongActivity extends Activity {
    /**
     * The value of query parameter s picks the target page; an empty value means a plain open.
     */
    private String mOpenType;
    /**
     * The value of query parameter id is appended to every request path, including the plain open
     * one. It is also parsed as an int for most extras.
     */
    private String mOpenId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intenttran = getIntent();
        //网页打开的分支
        Uri uri = intenttran.getData();
        // A URI is present only when the activity is launched through a link that carries data.
        if (uri != null) {
            mOpenType = uri.getQueryParameter("s");
            mOpenId = uri.getQueryParameter("id");
            setContentView(R.layout.dialog_open_from_net);
            openFromNet();
        } else {
            //应用内打开的分支
            if (spUtil.getBoolean(this, "isthefirstinstall", false)) {
                startActivity(new Intent(initqidongActivity.this, SplashActivity.class));
            } else {
                startActivity(new Intent(initqidongActivity.this, GuideActivity.class));
            }
            // Finishing here means back does not return to this routing screen.
            finish();//引导界面结束自己
        }
    }

    private void openFromNet() {
        if (TextUtils.isEmpty(mOpenType)) {
            loadData("app_open.asp?t=open", 0);
        } else {
            // s maps to type 0 to 4, and each request uses typeCode type + 1, leaving 0 for the
            // plain open. Any other s leaves type at -1 and gets the plain open request.
            int type = -1;
            switch (mOpenType) {
                case "down":
                    type = 0;
                    break;
                case "downpl":
                    type = 1;
                    break;
                case "news":
                    type = 2;
                    break;
                case "newspl":
                    type = 3;
                    break;
                case "libao":
                    type = 4;
                    break;
            }
            // For example, s=newspl gives type 3, which requests opennewsping with typeCode 4, and
            // formatDatas then opens ShowMessageActivity.
            switch (type) {
                case 0://down 游戏应用详情页
                    loadData("app_open.asp?t=openappinfo&id=", 1);
                    break;
                case 1://downpl 游戏应用评论页
                    loadData("app_open.asp?t=openappping&id=", 2);
                    break;
                case 2://news 文章详情页
                    loadData("app_open.asp?t=opennewsinfo&id=", 3);
                    break;
                case 3://newspl 文章评论页
                    loadData("app_open.asp?t=opennewsping&id=", 4);
                    break;
                case 4://libao 礼包详情页
                    loadData("app_open.asp?t=openlibaoinfo&id=", 5);
                    break;
                default:
                    loadData("app_open.asp?t=open", 0);
                    break;
            }
        }
    }


    //请求云端数据
    private void loadData(String s, final int typeCode) {
        // With no network, only a toast is shown; the activity stays on the loading layout and
        // goes nowhere.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            HttpUtils mHttpUtils = new HttpUtils();
            //设置超时时间
            mHttpUtils.configSoTimeout(7 * 1000);
            // Both the socket timeout and the connect timeout are 7000 ms.
            mHttpUtils.configTimeout(7 * 1000);
            //设置缓存时间
            mHttpUtils.configCurrentHttpCacheExpiry(0);
            // The URL is the base address, then the path, then mOpenId. The cache expiry of 0 set
            // above means each link fetch goes to the server.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://open.example/" + s + mOpenId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty body takes the same path as a plain open: HomeActivity, the flag
                    // set, then finish.
                    if (!TextUtils.isEmpty(result)) {
                        formatDatas(result, typeCode);
                    } else {
                        Intent intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // 设置是否是第一次安装软件,已经不是第一次安装软件了
                        spUtil.putBoolean(initqidongActivity.this, "isthefirstinstall", true);
                        finish();
                        //设置开场动画
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure only an error hint is shown, and there is no navigation.
                    NetStateAndFailDialog.netErrorHint(initqidongActivity.this);
                }
            });
        } else {
            MyToast.showToast(initqidongActivity.this, "请检查您手机的网络状况", 0);
        }
    }

    //处理获取到的数据
    private void formatDatas(String result, int typeCode) {
        // If a JSON or id parse throws, intent falls back to HomeActivity.
        Intent intent = null;
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            switch (typeCode) {
                // A plain open ignores the body content and always goes to HomeActivity.
                case 0:

                    intent = new Intent(initqidongActivity.this, HomeActivity.class);

                    break;
                case 1://游戏应用详情页
                    try {
                        AppInfo appInfo = gson.fromJson(result, AppInfo.class);
                        // isSuccess false gives a toast and HomeActivity. A JSON error or a
                        // non-numeric mOpenId is caught below and also leads to HomeActivity.
                        if (appInfo.isSuccess()) {
                            intent = new Intent(initqidongActivity.this, GameDowndetailActivity.class);
                            intent.putExtra("appinfo", appInfo);
                            intent.putExtra("id", Integer.parseInt(mOpenId));
                        } else {
                            MyToast.showToast(this, "暂无资源", 0);
                            intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        }

                    } catch (JsonSyntaxException | NumberFormatException e) {
                        e.printStackTrace();
                        intent = new Intent(initqidongActivity.this, HomeActivity.class);
                    }
                    break;
                case 2://游戏应用评论页
                    try {
                        AppInfo appInfo = gson.fromJson(result, AppInfo.class);
                        if (appInfo.isSuccess()) {
                            intent = new Intent(initqidongActivity.this, ShowGameEvaluateActivity.class);
                            intent.putExtra("id", Integer.parseInt(mOpenId));
                            // An empty title falls back to a default label, so the extra is never
                            // empty.
                            if (TextUtils.isEmpty(appInfo.getTitle())) {
                                intent.putExtra("gName", "游戏");
                            } else {
                                intent.putExtra("gName", appInfo.getTitle());
                            }
                        } else {
                            MyToast.showToast(this, "暂无该游戏评论", 0);
                            intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        }

                    } catch (JsonSyntaxException | NumberFormatException e) {
                        e.printStackTrace();
                        intent = new Intent(initqidongActivity.this, HomeActivity.class);
                    }
                    break;

                case 3://文章详情页
                    try {
                        // The article fields icon, title and desc are copied into extras, and the
                        // label is a fixed string.
                        WalkOrRecommendBean.ItemsBean artiBean = gson.fromJson(result, WalkOrRecommendBean.ItemsBean.class);
                        if (artiBean.isSuccess()) {
                            intent = new Intent(initqidongActivity.this, WalkthroughDetailActivity.class);
                            intent.putExtra("id", Integer.parseInt(mOpenId));
                            intent.putExtra("icon", artiBean.getImage());
                            intent.putExtra("title", artiBean.getTitle());
                            intent.putExtra("desc", artiBean.getDesc());
                            intent.putExtra("label", "游戏攻略");
                        } else {
                            MyToast.showToast(this, "暂无该游戏攻略", 0);
                            intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        }

                    } catch (JsonSyntaxException | NumberFormatException e) {
                        e.printStackTrace();
                        intent = new Intent(initqidongActivity.this, HomeActivity.class);
                    }
                    break;

                case 4://文章评论页面
                    try {
                        AppInfo bean = gson.fromJson(result, AppInfo.class);
                        if (bean.isSuccess()) {
                            intent = new Intent(initqidongActivity.this, ShowMessageActivity.class);
                            // As in the app comment case, an empty title is replaced by a default
                            // label.
                            if (TextUtils.isEmpty(bean.getTitle())){
                                intent.putExtra("title", "文章评论");
                            }else {
                                intent.putExtra("title", bean.getTitle());
                            }
                            intent.putExtra("id", Integer.parseInt(mOpenId));
                        } else {
                            MyToast.showToast(this, "暂无该文章评论", 0);
                            intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        }
                    } catch (JsonSyntaxException | NumberFormatException e) {
                        e.printStackTrace();
                        intent = new Intent(initqidongActivity.this, HomeActivity.class);
                    }
                    break;

                case 5://礼包详情页面

                    try {
                        GiftBean.ItemsBean giftBean = gson.fromJson(result, GiftBean.ItemsBean.class);
                        // This case passes the whole bean and never parses mOpenId, so only a JSON
                        // error is caught. A null parse result is also sent to HomeActivity.
                        if (giftBean != null && giftBean.isSuccess()) {
                            intent = new Intent(initqidongActivity.this, GiftDetailActivity.class);
                            intent.putExtra("bean", giftBean);
                        } else {
                            MyToast.showToast(this, "暂无该游戏礼包", 0);
                            intent = new Intent(initqidongActivity.this, HomeActivity.class);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        intent = new Intent(initqidongActivity.this, HomeActivity.class);
                    }
                    break;
            }
            // Every path in cases 0 to 5, the only codes openFromNet passes, assigns intent.
            if (intent != null) {
                startActivity(intent);
                // 设置是否是第一次安装软件,已经不是第一次安装软件了
                spUtil.putBoolean(this, "isthefirstinstall", true);
                finish();
                //设置开场动画
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }
}
