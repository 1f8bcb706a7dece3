/*
 * Shows a launch image with a countdown ring, then moves on to HomeActivity. initData picks the
 * path: with no network or a cached "false" flag it goes straight home; with no cached flag it
 * fetches start.js through initSplashdata(0), caching the image, click type, app id, link and
 * duration in preferences; otherwise it uses those cached values. setthesplashImg loads the image
 * with Glide and starts the Timer only once the image arrives, and the 100 ms ticks count recLen
 * down and redraw the ring until tiaozhuanToHome runs. A tap on the image can instead open a web
 * page or a game detail screen, depending on clickType. Before any of this, initView stores the
 * labels and package names of installed non-system apps in preferences.
 */
package com.quaneza.hackhome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.bean.splash_hdBean;
import com.quaneza.hackhome.bean.versionbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BasicActivity {


    private ImageView iv_splashImage;
    private DonutProgress donut_progress;
    /**
     * Scheduled every 100 ms once the image is ready; Timer runs it on its own thread, so each
     * tick is posted through mHandler to do its work on the main thread.
     */
    private TimerTask task;
    private Handler mHandler = new Handler();
    /**
     * Remaining countdown ticks of 100 ms each; initData or initSplashdata overwrites the default
     * 30 with the configured value before the timer starts.
     */
    private int recLen = 30;
    private Timer timer;
    /**
     * Held so that onDestroy can clear the Glide request if the activity goes away before the
     * image arrives.
     */
    private SimpleTarget<Bitmap> splashTarget;
    /**
     * 1 makes an image tap open hdLink in HdWebActivity and 2 opens the game with appid; any other
     * value leaves image taps doing nothing.
     */
    private int clickType;
    private Intent myintent;
    private Context mcontext = SplashActivity.this;
    private String kaiping_pic;
    private String thepicPath = "http://api.example/appjson/start.js";
    private String hdLink = "http://api.example/user/help/hd/";
    private String appid;
    public Gson gson;
    public HttpUtils utils;
    /**
     * Comma-separated lists built by checkmyGames; both lists follow the same order, one entry per
     * kept app.
     */
    public String bendiGameNames = "";
    public String bendiGamepacknames = "";
    /**
     * Packages named in this string resource are skipped by checkmyGames; the match is a substring
     * test against the whole string.
     */
    String blackpack = App.context.getResources().getString(R.string.bendigame_blackpack);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Left empty, so the back key does nothing while the launch screen is shown; it is left
     * through the ring, an image tap or the countdown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initView() {
        // Runs before the views are looked up, so the full installed-app scan finishes on the main
        // thread before the rest of the setup.
        checkmyGames();
        iv_splashImage = (ImageView) findViewById(R.id.iv_splashImage);
        donut_progress = (DonutProgress) findViewById(R.id.donut_progress);
        //计时器线程
        task = new TimerTask() {
            public void run() {
                // Each tick decrements first and then redraws, so with recLen 30 the ring reaches
                // 100 and the screen leaves on the 30th tick, about 3 seconds after the start.
                mHandler.post(new Runnable() {
                    public void run() {
                        recLen = recLen - 1;
                        changecircle();
                        if (recLen < 1) {
                            tiaozhuanToHome();
                        }
                    }
                });
            }
        };

        timer = new Timer();

        // The flag request is sent only for this channel name from CommonUtil.getWalleQudaoName;
        // it runs asynchronously and does not hold up the launch flow.
        if (TextUtils.equals("bdzstj", CommonUtil.getWalleQudaoName())) {
            initBaiduPojie();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so a queued tick cannot call tiaozhuanToHome after the activity is
        // gone.
        timer.cancel();
        releaseImageViewResouce(iv_splashImage);
        if (splashTarget != null) {
            Glide.clear(splashTarget);
        }
    }

    /**
     * 释放ImageView资源
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Glide.clear(imageView);
    }

    /**
     * Asynchronously reads a version JSON and sets App.isBaidu to true only when its ishide field
     * equals "1"; any other value, a null bean or a network failure leaves the flag unchanged.
     */
    public void initBaiduPojie() {
        myhttpClient.get("http://www.example/app/app.js", new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String appversion) {
                versionbean bean = myhttpClient.pulljsonData(appversion, versionbean.class);
                if (bean != null && bean.ishide != null) {
                    if (TextUtils.equals("1", bean.ishide)) {
                        App.isBaidu = true;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Keeps each installed package that has a version name, is not in blackpack and lacks
     * FLAG_SYSTEM; labels go through EscapeUtils.myescape before joining. Every entry is followed
     * by a comma and the substring calls drop the last one, so "a,b," is stored as "a,b".
     */
    private void checkmyGames() {
        bendiGameNames = "";
        bendiGamepacknames = "";
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.versionName != null) {
                String ganmeName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                boolean contains = blackpack.contains(p.packageName);
                if (!contains) {
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        //非系统应用
                        bendiGameNames = bendiGameNames + EscapeUtils.myescape(ganmeName) + ",";
                        bendiGamepacknames = bendiGamepacknames + p.packageName + ",";
                    }
                }
            }
        }
        spUtil.putString(SplashActivity.this, "bendigame_names", bendiGameNames.substring(0, bendiGameNames.length() - 1));
        spUtil.putString(SplashActivity.this, "bendigame_packnames", bendiGamepacknames.substring(0, bendiGamepacknames.length() - 1));
    }

    /**
     * Reads the total tick count from preferences on every tick, default 30; with allLen 30 and
     * recLen 12 the progress is (30-12)*100/30 = 60, by integer division.
     */
    private void changecircle() {
        int allLen = spUtil.getInt(mcontext, "kaiping_second", 30);
        donut_progress.setProgress((allLen - recLen) * 100 / allLen);
    }

    @Override
    protected void initListener() {
        donut_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuanToHome();
            }
        });

        iv_splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown, opens the activity link with a flag marking that it came
                // from this screen, and finishes.
                if (clickType == 1) {
                    timer.cancel();
                    myintent = new Intent(mcontext, HdWebActivity.class);
                    myintent.putExtra("hdurl", hdLink);
                    myintent.putExtra("splash_taiozhuan", true);
                    startActivity(myintent);
                    finish();
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                } else if (clickType == 2) {
                    // The countdown is stopped first so it cannot go home while the app info
                    // request is in flight; a failed request or unparsable reply still goes home.
                    timer.cancel();
                    String path = "http://api.example/app_api.asp?t=appinfo&id=" + appid;
                    getDataFromServer(path);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The success path hands the body to pullappinfos and the failure path goes home, so this
     * screen is left either way once the callback runs.
     */
    public void getDataFromServer(String path) {

        // 发送请求。
        myhttpClient.get(path, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String theResult) {
                pullappinfos(theResult);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                tiaozhuanToHome();
            }
        });
    }

    /**
     * Maps the server's game record into an AppInfo for GameDowndetailActivity; the download URL
     * is the first entry of getDown when the list has one, else null, and the icon value fills
     * both the icon and viewing arguments. A null parse result goes home instead.
     */
    private void pullappinfos(String theResult) {
        GameDetail_RelateGame game = myhttpClient.pulljsonData(theResult, GameDetail_RelateGame.class);
        if (game == null) {
            tiaozhuanToHome();
        } else {
            int appInfoId = game.getID();
            String viewing = game.getIco();
            String hints = game.getHits();
            String mLabelStr = game.getLabels();
            String mAppTitleStr = game.getAppTitle();
            String icon = game.getIco();
            String mAppDescStr = game.getAppText();
            String softSize = game.getSize();
            String mAppDownloadUrl = null;
            if (game.getDown() != null && !game.getDown().isEmpty()) {
                mAppDownloadUrl = game.getDown().get(0).getUrl();
            }
            String time = game.getTime();
            String packageName = game.packageName;
            String catalogName = game.getCatalogName();
            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing, hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName, 0, 0);
            Intent intent = new Intent(App.context, GameDowndetailActivity.class);
            intent.putExtra("appinfo", appInfo);
            intent.putExtra("id", appInfoId);
            intent.putExtra("fromSpalsh", 1);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }

    }

    @Override
    protected void initData() {
        // Without a network connection no request is made and the app goes straight home.
        boolean networkAvailable = NetStateAndFailDialog.isNetworkAvailable(this);
        if (networkAvailable) {
            String showKaiping_ornot = spUtil.getString(mcontext, "isShowKaiping", "");
            // An empty flag means no config has been cached yet, so it is fetched now and shown in
            // mode 0.
            if (TextUtils.isEmpty(showKaiping_ornot)) {
                initSplashdata(0);
            } else if (TextUtils.equals(spUtil.getString(mcontext, "isShowKaiping", ""), "false")) {
                tiaozhuanToHome();
            } else {
                // Cached "true" path: every value comes from preferences written by an earlier
                // initSplashdata call.
                clickType = spUtil.getInt(mcontext, "kaiping_clickType", 0);
                kaiping_pic = spUtil.getString(mcontext, "kaiping_pic", "");
                appid = spUtil.getString(mcontext, "kaiping_appid", "");
                hdLink = spUtil.getString(mcontext, "kaiping_link", "");
                // kaiping_second is stored already multiplied by 10, so it is used directly as the
                // tick count.
                recLen = spUtil.getInt(mcontext, "kaiping_second", 1);
                setthesplashImg(kaiping_pic);
            }
        } else {
            tiaozhuanToHome();
        }

    }

    /**
     * Fetches start.js with 5 s connect and read timeouts and no HTTP cache. When the JSON parses
     * and success is true, the config is written to preferences in every mode, and mode 0 also
     * applies it and shows the image. When success is false, parsing fails or the request fails,
     * mode 1 stores "false" so later launches skip the image, while mode 0 goes home.
     */
    public void initSplashdata(final int mode) {
        // The Gson and HttpUtils pair is built on the first call and reused afterwards.
        if (gson == null || utils == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);//连接超时时间
            utils.configSoTimeout(5000);//读取超时时间
            utils.configCurrentHttpCacheExpiry(0);//不缓存
        }
        utils.send(HttpRequest.HttpMethod.GET, thepicPath, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                splash_hdBean splashinfos = null;
                try {
                    splashinfos = gson.fromJson(theResult, splash_hdBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (splashinfos != null) {
                    if (splashinfos.success) {
                        spUtil.putString(App.context,"isShowKaiping","true");
                        spUtil.putInt(App.context,"kaiping_clickType",splashinfos.type);
                        spUtil.putString(App.context,"kaiping_pic",splashinfos.pic);
                        spUtil.putString(App.context,"kaiping_appid",splashinfos.appid);
                        spUtil.putString(App.context,"kaiping_link",splashinfos.link);
                        // second is stored as 100 ms ticks, so "3" is written as 30; a non-numeric
                        // value makes parseInt throw NumberFormatException.
                        spUtil.putInt(App.context,"kaiping_second",Integer.parseInt(splashinfos.second)*10);
                        if (mode == 0) {
                            clickType = splashinfos.type;
                            appid = splashinfos.appid;
                            hdLink = splashinfos.link;
                            recLen = Integer.parseInt(splashinfos.second) * 10;
                            kaiping_pic = splashinfos.pic;
                            setthesplashImg(kaiping_pic);

                        }
                    } else {
                        if (mode == 1) {
                            spUtil.putString(App.context,"isShowKaiping","false");
                        }else if(mode==0) {
                            tiaozhuanToHome();
                        }
                    }
                } else {
                        if (mode == 1) {
                            spUtil.putString(App.context,"isShowKaiping","false");
                        }else if(mode==0) {
                            tiaozhuanToHome();
                        }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (mode == 1) {
                    spUtil.putString(App.context,"isShowKaiping","false");
                }else if(mode==0) {
                    tiaozhuanToHome();
                }
            }
        });
    }

    /**
     * An empty picture URL goes straight home. Otherwise Glide loads it as a bitmap, keeping the
     * downloaded source on disk; the ring is shown and the timer started only in onResourceReady,
     * so the countdown begins when the image is on screen, and a failed load goes home.
     */
    private void setthesplashImg(String pic) {
        if (TextUtils.isEmpty(pic)) {
            tiaozhuanToHome();
        } else {
            Glide.with(App.context).load(pic).
                    asBitmap().
                    placeholder(R.drawable.splash).
                    error(R.drawable.splash).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(splashTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                            iv_splashImage.setImageBitmap(resource);
                            donut_progress.setVisibility(View.VISIBLE);
                            timer.schedule(task, 0, 100);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            tiaozhuanToHome();
                        }
                    });
        }

    }

    /**
     * Picasso target with the same effect as splashTarget: show the bitmap, reveal the ring and
     * start the countdown, or go home when loading fails.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            iv_splashImage.setImageBitmap(bitmap);
            donut_progress.setVisibility(View.VISIBLE);
            timer.schedule(task, 0, 100);
        }

        //加载失败
        @Override
        public void onBitmapFailed(Drawable drawable) {
           tiaozhuanToHome();
        }

        //开启加载
        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    /**
     * Shared exit to home: cancels the timer so no later tick can launch home a second time, then
     * opens HomeActivity with no transition animation and finishes this screen.
     */
    private void tiaozhuanToHome() {
        timer.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
