/*
 * Shows upcoming-game entries in a list, each with an icon, a name, a remark, a description, an
 * elapsed-time label, a horizontal strip of screenshots and a reservation button. getView reuses
 * row views through yugaoHolder and hands the current AppInfo to the holder. It then fills the
 * text and picks the button's look from whether the local yuyueappDb already holds the item's ID.
 * Pressing the button sends a GET through the shared HttpUtils with App.cookieStore attached, and
 * initData reads the JSON status. A status of 200 marks the button reserved and stores the ID, 300
 * clears the login state and opens the login screen, and anything else shows a failure toast.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.topicImagesActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

/**
 * 备注：游戏预告
 */
public class newGameYugaoAdapter extends BaseAdapter {
    /**
     * Called on every row tap without a null check, so it must be set before the user can tap a
     * row.
     */
    private itemClickListenner clickListenner;

    public void setItemClickListenner(itemClickListenner itemClickListenner) {
        this.clickListenner = itemClickListenner;
    }

    public Context mContext;
    public List<AppInfo> dataitems;
    private LayoutInflater mInflater;
    private final Gson gson;
    private final HttpUtils utils;
    public final CommonUtil mconUtils;
    private AppInfo appInfo;
    /**
     * Holds the status of the most recent reservation response and is shared by all rows.
     */
    private int code;
    private final int witthDimens;
    private final int tu_width;
    private final int tu_height;
    /**
     * Minutes elapsed between the current time and the item's time; it is recomputed for each row
     * in getView.
     */
    private float mimits;
    /**
     * Local record of reserved item IDs; getView reads it to render the button, and a successful
     * reservation adds to it.
     */
    private final yuyueappDb yuyuedb;
    /**
     * Refers to the holder of the row most recently passed through getView.
     */
    yugaoHolder holder;

    public newGameYugaoAdapter(Context mContext, List<AppInfo> mAppInfos) {

        if (mContext == null) {
            this.mContext = App.context;
        } else {
            this.mContext = mContext;
        }
        this.dataitems = mAppInfos;
        this.yuyuedb=new yuyueappDb(this.mContext);
        this.mInflater = LayoutInflater.from(this.mContext);
        gson = new Gson();
        this.utils = new HttpUtils();
        //设置超时5秒
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        this.mconUtils = new CommonUtil();
        // The icon is drawn as a square witthDimens on each side, and each screenshot is drawn at
        // tu_width by tu_height.
        this.witthDimens = CommonUtil.getDimens(R.dimen.dp_55);
        this.tu_width = CommonUtil.getDimens(R.dimen.dp_150);
        this.tu_height = CommonUtil.getDimens(R.dimen.dp_200);

    }

    @Override
    public int getCount() {
        // getItem returns null and getItemId returns 0, so the clicked AppInfo reaches callers
        // only through itemClickListenner.
        return dataitems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A new holder, with its click handlers, is created only when no recycled view is offered;
        // those handlers read the holder's appInfo at click time, so they follow whatever item was
        // bound last.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.yugao_appitem, null);
            holder=new yugaoHolder(convertView);
            convertView.setTag(holder);
        } else {
             holder=(yugaoHolder) convertView.getTag();
        }
        appInfo = dataitems.get(position);
        // Must run before the fields below are filled; it also swaps the screenshot strip to this
        // item's images.
        holder. setAppInfo(dataitems.get(position));

        //简述
        CommonUtil.setthePicasoImage(mContext, holder.iv_yugaoapp_pic, appInfo.image, 12,
                witthDimens, witthDimens);
        holder.tv_yugaoapp_name.setText(appInfo.appname);
        holder.tv_yuagoapp_remark.setText(appInfo.remark);
        holder.tv_yugaoapp_desc.setText(appInfo.desc);
        //时间
         mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), appInfo.time);

        // Thresholds are in minutes, and the int cast truncates: 45 gives "45分钟前", 150 gives
        // 150/60 = 2 "2小时前", 3000 gives 3000/1440 = 2 "2天前", and anything under 1 gives "刚刚".
        if (mimits < 1) {
            holder.tv_yugaoapp_time.setText("刚刚");
        } else if (mimits < 60) {
            holder.tv_yugaoapp_time.setText((int) (mimits / 1) + "分钟前");
        } else if (mimits < 1440 && mimits >= 60) {
            holder.tv_yugaoapp_time.setText((int) (mimits / 60) + "小时前");
        } else if (mimits >= 1440) {
            holder.tv_yugaoapp_time.setText((int) (mimits / 1440)+"天前");
        }



        // For an already-reserved ID the button is disabled and coloured by night mode, then skin,
        // then the gray drawable.
        if (yuyuedb.find(String.valueOf(appInfo.ID))){
            holder.bt_yugao_guanzhu.setClickable(false);
            if(SkinManager.isNightMode()){
                holder. bt_yugao_guanzhu. setBackgroundColor(SkinManager.getNightListItemColor());
            }else {
            if (SkinManager.isChangeSkin()){
                 holder. bt_yugao_guanzhu. setBackgroundColor(SkinManager.getAlphSkinColor());

            }else {
                holder.bt_yugao_guanzhu.setBackgroundResource(R.drawable.button_gray);
            }
        }
            holder. bt_yugao_guanzhu. setText("已预约");
        }else {
            // Both branches set clickable, text and background, because a recycled row may still
            // show the previous item's state.
            holder.bt_yugao_guanzhu.setClickable(true);
            holder. bt_yugao_guanzhu. setText("预约");
            if(SkinManager.isNightMode()){
                holder. bt_yugao_guanzhu. setBackgroundColor(SkinManager.getNightSubtitleColor());
            }else {
                if (SkinManager.isChangeSkin()){
                    holder. bt_yugao_guanzhu. setBackgroundColor(SkinManager.getSkinColor());
                }else {
                    holder.bt_yugao_guanzhu.setBackgroundResource(R.drawable.button_selector);
                }
            }

        }

        return convertView;
    }
    /**
     * Non-static inner class, so it reads the adapter's mContext, utils, mconUtils and image sizes
     * directly.
     */
    class yugaoHolder {
        public ImageView iv_yugaoapp_pic;
        public TextView tv_yugaoapp_name;
        public TextView tv_yuagoapp_remark;
        public TextView tv_yugaoapp_time;
        public TextView tv_yugaoapp_desc;
        public RecyclerView rl_yugao_images;
        public RecyclerView.LayoutManager mLayoutManager;
        public BaseRecyclerAdapter itemAdapter;
        public Button bt_yugao_guanzhu;
        AppInfo appInfo;
        private List<String> imagestrings;
        private String imageurls;

        public yugaoHolder(View convertView) {
            iv_yugaoapp_pic = (ImageView) convertView.findViewById(R.id.iv_yugaoapp_pic);
            tv_yugaoapp_name = (TextView) convertView.findViewById(R.id.tv_yugaoapp_name);
            tv_yuagoapp_remark = (TextView) convertView.findViewById(R.id.tv_yuagoapp_remark);
            tv_yugaoapp_time = (TextView) convertView.findViewById(R.id.tv_yugaoapp_time);
            tv_yugaoapp_desc = (TextView) convertView.findViewById(R.id.tv_yugaoapp_desc);
            rl_yugao_images = (RecyclerView) convertView.findViewById(R.id.rl_yugao_images);
            // Each holder gets its own horizontal LinearLayoutManager, which the screenshot
            // RecyclerView needs before it can lay out items.
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rl_yugao_images.setLayoutManager(mLayoutManager);
            bt_yugao_guanzhu = (Button) convertView.findViewById(R.id.bt_yugao_guanzhu);
            //时间颜色
            if (SkinManager.isNightMode()){
                tv_yugaoapp_time.setTextColor(SkinManager.getNightTitleColor());
            }else {
                tv_yugaoapp_time.setTextColor(SkinManager.getSkinColor());
            }
            bt_yugao_guanzhu.setOnClickListener(new View.OnClickListener() {

                private String guanzhuid;
                private String myyuyue;

                @Override
                public void onClick(View view) {
                    // The cookie store is attached before each request so the server sees the
                    // session, and the URL uses the ID of the holder's current item.
                    utils.configCookieStore(App.cookieStore);
                    myyuyue = "http://app-host.example/user/ajax/?s=addnewapp&id=" + appInfo.ID;
                    initData(myyuyue, bt_yugao_guanzhu, appInfo);

                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListenner.itemclick(appInfo);
                }
            });
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            // Pic is comma-separated. For example, "a.jpg,b.jpg" becomes the list
            // ["a.jpg","b.jpg"] for the strip and the string "a.jpg|b.jpg" for the gallery screen.
            imagestrings = Arrays.asList(appInfo.Pic.split(","));
             imageurls = appInfo.Pic.replace(',', '|');

            // The inner adapter is built once per holder; on reuse only its data is replaced
            // through setData.
            if (itemAdapter == null) {
                itemAdapter = new BaseRecyclerAdapter<String>(mContext, imagestrings, R.layout.yugao_theitem_img) {

                    private String thedatabean;
                    private ImageView theimage;

                    @Override
                    protected void convert(final BaseViewHolder helper, String item) {
                        theimage = (ImageView) helper.getView(R.id.iv_yugao_imageitem);
                        // The URL is taken from the inner adapter's current data at the helper's
                        // position.
                        thedatabean=(String)itemAdapter.getData().get(helper.getPosition());
                        mconUtils.setchicunPicasoImage(mContext,theimage,thedatabean, tu_width, tu_height);
                        //图集显示
                        theimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, topicImagesActivity.class);
                                intent.putExtra("image", imageurls);
                                // clickIndex is one-based, so tapping the first screenshot sends
                                // 1.
                                intent.putExtra("clickIndex", helper.getPosition()+1);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                };
                itemAdapter.openLoadAnimation(false);
                rl_yugao_images.setAdapter(itemAdapter);
            } else {
                itemAdapter.setData(imagestrings);
            }
        }
    }
    private void initData(String theurl, final Button bt_yugao_guanzhu,  final AppInfo appInfo) {
        utils.send(HttpRequest.HttpMethod.GET, theurl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String theResult = responseInfo.result;

                        try {
                            // status arrives as a string. A non-numeric value throws
                            // NumberFormatException, which lands in the catch below and shows the
                            // parse-error toast, while a null bean sets code 0 and shows the
                            // generic failure toast.
                            yanzhengmaBean theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                            if (theinfo != null) {
                                code = Integer.parseInt(theinfo.status);

                            } else {
                                code = 0;
                            }
                            if (code == 200){
                                MyToast.safeShow(mContext, "预约成功,在我的游戏可以查看！", Toast.LENGTH_SHORT);
                                bt_yugao_guanzhu.setClickable(false);
                                // On success the gray drawable is applied directly; the
                                // skin-dependent colours take effect the next time getView renders
                                // this row, since the ID is now in yuyuedb.
                                bt_yugao_guanzhu.setBackgroundResource(R.drawable.button_gray);
                                bt_yugao_guanzhu.setText("已预约");
                                yuyuedb.add(String.valueOf(appInfo.ID));
                            }else if(code==300){
                                MyToast.safeShow(mContext, "您还未登录,请登录后再预约！", Toast.LENGTH_SHORT);
                                // Status 300 is handled as logged out: the stored login flag is
                                // set false and App.cookieStore is cleared before the login screen
                                // opens, so later requests carry no cookies until the user logs in
                                // again.
                                spUtil.putBoolean(mContext, "isthedenglu", false);
                                App.cookieStore = null;
                                Intent login = new Intent(mContext, loginAcitivty.class);
                                mContext.startActivity(login);
                            }else {
                                MyToast.safeShow(mContext, "操作失败,请稍后再试！", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.safeShow(mContext, "数据解析出错,请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        MyToast.showToast(mContext, "请求服务器失败,请稍后再试~!", Toast.LENGTH_SHORT);
                    }
                });
    }
    /**
     * Receives the AppInfo of a tapped row, which is the only route by which callers learn which
     * item was chosen.
     */
    public interface itemClickListenner {
        void itemclick(AppInfo appInfo);
    }

}
