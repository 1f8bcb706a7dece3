/*
 * Shows a horizontal row of app icons and opens the matching game detail screen when one is
 * tapped. iconsArray and appIdArray are parallel: the icon at an index is tagged with the app id
 * at the same index. The item count follows iconsArray alone, so appIdArray needs at least as many
 * entries. A tap fetches the app's record over HTTP, parses it with Gson, builds an AppInfo from
 * it and starts GameDowndetailActivity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.GameDetail_RelateGame;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 横向滚动的recycleview Adapter
 */
public class HorizontalRecycleImgAdapter extends RecyclerView.Adapter<HorizontalRecycleImgAdapter.Holder> {
    private Context mContext;
    private String[] iconsArray;
    private String[] appIdArray;
    private LayoutInflater inflater;

    public HorizontalRecycleImgAdapter(Context context, String[] iconsArray, String[] appIdArray) {
        this.mContext = context;
        this.iconsArray = iconsArray;
        this.appIdArray = appIdArray;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.imageview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // An empty URL leaves the image view untouched, but the id tag is still set so the tap
        // works.
        if (iconsArray != null && !TextUtils.isEmpty(iconsArray[position])) {
            ImageLoadUtils.loadBitmapIntoImg(App.context, iconsArray[position], holder.iv_rect_img);
        }
        holder.iv_rect_img.setTag(R.id.tag_first, appIdArray[position]);
    }

    @Override
    public int getItemCount() {
        // A null icon array gives no items.
        return iconsArray == null ? 0 : iconsArray.length;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_rect_img;

        public Holder(View itemView) {
            super(itemView);
            iv_rect_img = (ImageView) itemView.findViewById(R.id.iv_rect_img);
            iv_rect_img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the app id set in onBindViewHolder.
            String appId = (String) v.getTag(R.id.tag_first);
            getAppInfo(appId);
        }
    }

    /**
     * 根据APP id获取app所有的信息，用于跳转到游戏详情页面
     */
    private void getAppInfo(String appId) {
        // Without a network nothing is requested, and the tap has no visible effect.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            HttpUtils httpUtils = new HttpUtils();
            // The id is appended to the query string as given.
            String url = "http://apps.example/app_api.asp?t=appinfo&id=" + appId;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty body does nothing, while a body that parses to null shows the 游戏已下架
                    // toast.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        GameDetail_RelateGame bean = gson.fromJson(result, GameDetail_RelateGame.class);
                        if (bean != null) {
                            int appInfoId = bean.getID();
                            // Both viewing and icon take the ico value.
                            String viewing = bean.getIco();
                            String hints = bean.getHits();
                            String mLabelStr = bean.getLabels();
                            String mAppTitleStr = bean.getAppTitle();
                            String icon = bean.getIco();
                            String mAppDescStr = bean.getAppText();
                            String softSize = bean.getSize();
                            String mAppDownloadUrl = null;
                            // Only the first download entry's URL is used; with no entries, the
                            // URL stays null.
                            if (bean.getDown() != null && !bean.getDown().isEmpty()) {
                                mAppDownloadUrl = bean.getDown().get(0).getUrl();
                            }

                            String time = bean.getTime();
                            String packageName = bean.packageName;
                            String catalogName = bean.getCatalogName();
                            // Both flags are passed to AppInfo as 0.
                            int isLiuLiang = 0;
                            int isFree = 0;
                            AppInfo appInfo = new AppInfo(appInfoId, mAppTitleStr, mAppDescStr, icon, viewing,
                                    hints, 0, 0, catalogName, mLabelStr, softSize, mAppDownloadUrl, time, packageName,
                                    isLiuLiang, isFree);
                            Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                            // The full AppInfo is passed as an extra alongside the id.
                            intent.putExtra("appinfo", appInfo);
                            intent.putExtra("id", appInfoId);
                            // If a GameDowndetailActivity is already in the task, the activities
                            // above it are cleared rather than another instance being stacked on
                            // top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            MyToast.showToast(mContext, "游戏已下架", Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // HTTP failures show the shared network error hint.
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });

        }
    }
}
