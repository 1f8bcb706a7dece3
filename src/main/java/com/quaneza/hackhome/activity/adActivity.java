/*
 * Shows one promoted app fetched from task.asp?t=init and lets the user download it or skip it.
 * initData fills the views and keeps the record's download URL; the download button reports the
 * click, downloads the APK to saveFileName and opens the system installer, while the skip button
 * reports the skip and goes home. The isthefirstinstall preference ties the steps together: it is
 * set when the download completes or the screen goes home, and onResume goes home whenever it is
 * set, so coming back from the installer lands on HomeActivity.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.adappBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lewis.easyhttp.request.Easy;
import com.lewis.easyhttp.request.EasyDownloadListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class adActivity extends BasicActivity {


    private ImageView iv_ad_icon;
    private TextView tv_ad_appname;
    private TextView tv_ad_size;
    private TextView tv_ad_desc;
    /**
     * Fixed file in the app download directory; initView removes whatever is there before a new
     * download can start.
     */
    private String saveFileName = App.mDownloadDir + File.separator + "UpdateDemoRelease.apk";
    private TextView tv_ad_xiaz;
    private TextView tv_ad_buxiaz;
    private String downUrl = "";
    /**
     * Request kinds for getgamedata; only GETDATA replies are parsed, the other two are reports
     * whose replies are ignored.
     */
    private int GETDATA = 1;
    private int CLICKDOWM = 2;
    private int QUXIAO = 3;
    public Gson gson;
    public HttpUtils utils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initView() {
        iv_ad_icon = (ImageView) findViewById(R.id.iv_ad_icon);
        tv_ad_appname = (TextView) findViewById(R.id.tv_ad_appname);
        tv_ad_size = (TextView) findViewById(R.id.tv_ad_size);
        tv_ad_desc = (TextView) findViewById(R.id.tv_ad_desc);
        tv_ad_xiaz = (TextView) findViewById(R.id.tv_ad_xiaz);
        tv_ad_buxiaz = (TextView) findViewById(R.id.tv_ad_buxiaz);
        DataCleanManager.deleteFolderFile(saveFileName, true);
    }

    @Override
    protected void initListener() {
        tv_ad_buxiaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quxiao = "http://api.example/shareapp/task.asp?t=back&type=2";
                getgamedata(quxiao,QUXIAO);
                // The skip report is sent without waiting for its reply; the screen goes home
                // right away.
                tiaoTohome();
            }
        });
        tv_ad_xiaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quxiao = "http://api.example/shareapp/task.asp?t=back&type=1";
                getgamedata(quxiao,CLICKDOWM);
                // The download uses whatever downUrl holds at the moment of the tap; it stays
                // empty until pullthedata has stored the record's URL.
                xiaz(tv_ad_xiaz);
            }
        });
    }

    private void xiaz(final TextView tv_xiaz) {
        Easy.load(App.context, downUrl).asDownload(saveFileName).execute(new EasyDownloadListener() {
            @Override
            public void blockComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
            }

            @Override
            public void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // On completion the button reads install, the flag is set so onResume goes home on
                // return, and the APK is handed to the installer through a file URI with NEW_TASK,
                // because the intent starts from the application context.
                tv_xiaz.setText("安装");
                spUtil.putBoolean(App.context,"isthefirstinstall",true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + saveFileName), "application/vnd.android.package-archive");
                App.context.startActivity(intent);
            }


            @Override
            public void error(com.liulishuo.filedownloader.BaseDownloadTask task, java.lang.Throwable e) {
                tv_xiaz.setText("下载");
                Toast.makeText(App.context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {

            }

            @Override
            public void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Float division keeps small fractions from truncating to 0: 512 of 2048 bytes
                // gives 25%.
                int progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                tv_xiaz.setText(progress + "%");
            }

            @Override
            public void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

        });
    }


    @Override
    protected void initData() {
        String url = "http://api.example/shareapp/task.asp?t=init";
        getgamedata(url,GETDATA);

    }
    /**
     * Sends a GET with the lazily built HttpUtils (5 s timeouts, no cache); for GETDATA a reply
     * goes to pullthedata and a failure goes home, while other modes do nothing with the outcome.
     */
    private void getgamedata(String url, final int datamode) {

        if (gson == null || utils == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);//连接超时时间
            utils.configSoTimeout(5000);//读取超时时间
            utils.configCurrentHttpCacheExpiry(0);//不缓存
        }
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                if(datamode==GETDATA) {
                    pullthedata(theResult);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if(datamode==GETDATA) {

                    tiaoTohome();
                }
            }
        });
    }

    /**
     * A JSON error, a null result or success false all go home; otherwise it fills the icon, name,
     * description and size views and keeps Down as the download URL.
     */
    private void pullthedata(String theResult) {
        adappBean adapp = null;
        try {
            adapp = gson.fromJson(theResult, adappBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if (adapp == null||!adapp.success) {
            tiaoTohome();
        }else {
            CommonUtil.setthePicasoImage(this,iv_ad_icon,adapp.Icon,12,80,80);
            tv_ad_appname.setText(adapp.Name);
            tv_ad_desc.setText("　　"+adapp.Desc);
            // Size is parsed as an int and integer-divided by 1024, so "20480" shows as 20M and
            // anything under 1024 as 0M.
            String size = "大小: "+Integer.parseInt(adapp.Size)/1024+"M　　版本: "+adapp.Ver;
            tv_ad_size.setText(size);
            downUrl = adapp.Down;
        }
    }

    private void tiaoTohome() {
        // Sets the flag before leaving so any later resume of this screen exits at once.
        spUtil.putBoolean(this,"isthefirstinstall",true);
        startActivity(new Intent(this,HomeActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Once isthefirstinstall is true, resuming this screen, including returning from the
        // installer, goes straight home.
        boolean isthefirstinstall = spUtil.getBoolean(this, "isthefirstinstall", false);
        if(isthefirstinstall){
            tiaoTohome();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
