/*
 * Binds video items to rows that each hold a cover image, a JCVideoPlayerStandard player, a title
 * and hit, like and comment counts. Tapping a cover stores its position in clickPosition, starts
 * the player by clicking its start button, hides that row's cover and start icon while showing
 * again the ones hidden before, and sends a hit request. A like request is sent only when a cookie
 * store exists and the saved login flag is true, otherwise the login screen opens; a successful
 * like records the new count in dianzanIdMpas and rebinds the rows so getView shows it. Comment
 * taps go to the ClickVideolistnner set by setClickVideolistnner.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.faxian_ylq_listBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 发现--游戏圈--listview 的数据适配器
 */

public class faxian_youlequan_Adapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    public List<faxian_ylq_listBean.videoItemBean> dataList;
    ClickVideolistnner clickvideolistnner;

    private final CommonUtil mconUtils;
    /**
     * -1 until a cover is tapped; afterwards getView hides the cover and start icon on this
     * position only.
     */
    private int clickPosition = -1;
    youxiquanHolder holder;
    /**
     * Together with startIcon, the views hidden by the last cover tap, shown again on the next tap
     * so only one row at a time shows the bare player.
     */
    private ImageView video_img;//上次点击后隐藏的视频图片
    private ImageView startIcon;//上次点击后隐藏的开始按钮
    /**
     * Element bound last in getView; the click handlers use the holder's own copy instead.
     */
    private faxian_ylq_listBean.videoItemBean ylqItemData;//当前条目的数据
    //保存已点赞视频的id和点赞后的数量，避免重复点赞
    private HashMap<Integer, String> dianzanIdMpas = new HashMap<>();


    public faxian_youlequan_Adapter(Context mContext, List<faxian_ylq_listBean.videoItemBean> dataList) {

        if (mContext == null) {
            this.mContext = App.context;
        } else {
            this.mContext = mContext;
        }

        mInflater = LayoutInflater.from(this.mContext);
        this.dataList = dataList;

        mconUtils = new CommonUtil();
    }

    //定义回调接口，以告诉fragment或activity,我要看服务器的数据, 进入详情页面，点击评论按钮
    public interface ClickVideolistnner {
        void toVideoDetail(faxian_ylq_listBean.videoItemBean videoItem);

        void clickPingLun(faxian_ylq_listBean.videoItemBean videoItem);
    }


    public void setClickVideolistnner(ClickVideolistnner clickvideolistnner) {
        this.clickvideolistnner = clickvideolistnner;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.faxian_youlequan_item, null);

            holder = new youxiquanHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (youxiquanHolder) convertView.getTag();
        }


        ylqItemData = dataList.get(position);

        // Refreshed on every bind because the listeners made in the holder constructor read
        // position and element from the holder when tapped.
        holder.setdata(ylqItemData, position);

        // The title is rendered as HTML.
        holder.tv_yxq_title.setText(Html.fromHtml(ylqItemData.Title));

        // With clickPosition 3, only row 3 is bound with cover and start icon hidden; every other
        // row, including a recycled view that last showed row 3, gets them back.
        if (position != clickPosition) {
            holder.iv_video_img.setVisibility(View.VISIBLE);
            holder.iv_satrtIcon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video_img.setVisibility(View.GONE);
            holder.iv_satrtIcon.setVisibility(View.GONE);
        }

        //设置视频封面图片和视频地址
        mconUtils.setNormalPicasoImage(mContext, holder.iv_video_img, ylqItemData.Pic);
        // The player gets the source address with an empty title, and its own thumbnail shows the
        // same cover picture.
        holder.video_view.setUp(ylqItemData.Src, "");
        mconUtils.setNormalPicasoImage(mContext, holder.video_view.thumbImageView, ylqItemData.Pic);


        //判断是否点赞评论，如是点赞则改变图标
        if (dianzanIdMpas.containsKey(ylqItemData.ID)) {
            // A like made in this session overrides the server count; for example DigCount "7"
            // liked once is stored and shown as "8" with the liked icon.
            holder.tv_ylq_zan.setText(dianzanIdMpas.get(ylqItemData.ID));
            holder.iv_ylq_zan_pic.setImageResource(R.drawable.shuoshuo_dianzan);
        } else {
            // Not liked here: the server count and the plain icon are shown.
            holder.tv_ylq_zan.setText(ylqItemData.DigCount);
            holder.iv_ylq_zan_pic.setImageResource(R.drawable.pinglun_dianzan);
        }

        holder.tv_ylq_pinglun.setText(ylqItemData.PingCount);
        holder.tv_ylq_hitscount.setText(ylqItemData.HitsCount);

        return convertView;
    }


    class youxiquanHolder {
        private final TextView tv_yxq_title, tv_ylq_time, tv_ylq_hitscount, tv_ylq_zan, tv_ylq_pinglun;
        private final ImageView iv_video_img, iv_ylq_zan_pic, iv_satrtIcon;
        private final LinearLayout ll_ylq_dianzan, ll_ylq_pinglun;
        private final JCVideoPlayerStandard video_view;
        int position;
        faxian_ylq_listBean.videoItemBean ylqItemData;

        public youxiquanHolder(View view) {

            tv_yxq_title = (TextView) view.findViewById(R.id.tv_yxq_title);
            iv_video_img = (ImageView) view.findViewById(R.id.iv_video_img);
            iv_satrtIcon = (ImageView) view.findViewById(R.id.iv_satrtIcon);
            video_view = (JCVideoPlayerStandard)view.findViewById(R.id.fm_Listvideo);

            tv_ylq_time = (TextView) view.findViewById(R.id.tv_ylq_time);
            tv_ylq_hitscount = (TextView) view.findViewById(R.id.tv_ylq_hitscount);
            ll_ylq_dianzan = (LinearLayout) view.findViewById(R.id.ll_ylq_dianzan);
            iv_ylq_zan_pic = (ImageView) view.findViewById(R.id.iv_ylq_zan_pic);
            tv_ylq_zan = (TextView) view.findViewById(R.id.tv_ylq_zan);
            ll_ylq_pinglun = (LinearLayout) view.findViewById(R.id.ll_ylq_pinglun);
            tv_ylq_pinglun = (TextView) view.findViewById(R.id.tv_ylq_pinglun);

            //点击图片图片显示视频
            iv_video_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so getView keeps this row's cover hidden after scrolling and
                    // rebinding.
                    clickPosition = position;

                    video_view.startButton.performClick();//通过模拟点击视频组件的startButton来快速实现点击视频自动播放
                    //使上一次隐藏的图片显示
                    if (video_img != null && startIcon != null) {
                        video_img.setVisibility(View.VISIBLE);
                        startIcon.setVisibility(View.VISIBLE);
                    }
                    //保存当前 图片控件和，开始按钮控件的引用
                    iv_video_img.setVisibility(View.GONE);
                    iv_satrtIcon.setVisibility(View.GONE);
                    // Kept so the next cover tap, on any row, can make them visible again.
                    video_img = iv_video_img;
                    startIcon = iv_satrtIcon;

                    // Each cover tap sends one hit request for this row's item.
                    upcishu(tv_ylq_hitscount, ylqItemData);

                }
            });

            //点击点赞
            ll_ylq_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断当前app是否已经登陆，
                    if (App.cookieStore != null && spUtil.getBoolean(mContext, "isthedenglu", false)){
                        // Hands over the like area's first child as the icon and its second as the
                        // count text, so the layout must keep that order.
                        dianzan(ylqItemData, (ImageView) ll_ylq_dianzan.getChildAt(0), (TextView) ll_ylq_dianzan.getChildAt(1));
                    } else {
                        // Without a login the like is not sent and the login activity opens
                        // instead.
                        Intent tiaozhuan = new Intent(App.context, loginAcitivty.class);
                        mContext.startActivity(tiaozhuan);
                    }
                }
            });

            //点击评论，进入评论详情页
            ll_ylq_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //告诉fragment或activity评论按钮被点击了
                    clickvideolistnner.clickPingLun(ylqItemData);
                }
            });


        }

        /**
         * Called on every bind so the listeners always act on the row currently shown.
         */
        public void setdata(faxian_ylq_listBean.videoItemBean ylqItemData, int position) {

            this.ylqItemData = ylqItemData;
            this.position = position;
        }
    }

    // 上传视频播放次数
    private void upcishu(final TextView tv_ylq_hitscount, faxian_ylq_listBean.videoItemBean videoitem) {

        //先上传次数+1
        String VideoDetalUrl = "http://api.example/user/load/?s=videoinfo&id="+videoitem.ID;
        // Both callbacks are empty, so the hit count shown in the row is not changed by this
        // request.
        myhttpClient.get(VideoDetalUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {

            }
            @Override
            public void onFailure(HttpException exception, String message) {

            }
        });

    }
    //点赞评论
    private void dianzan(final faxian_ylq_listBean.videoItemBean videoItem, final ImageView digimg, final TextView digtext) {

        String digUrl = "http://api.example/user/ajax/?s=digvideo&id=" + videoItem.ID;

        myhttpClient.getandcofigcookie(digUrl, new myRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                // A response that cannot be parsed gives null and the failure toast.
                yanzhengmaBean theinfo = myhttpClient.pulljsonData(jsons, yanzhengmaBean.class);
                if (theinfo == null) {
                    MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
                } else {
                    // Status 200 means the like was accepted, 300 that it was already given; any
                    // other value shows the failure toast.
                    if (Integer.parseInt(theinfo.status) == 200) {
                        digimg.setImageResource(R.drawable.shuoshuo_dianzan);
                        // The new count is the item's DigCount plus one; the bean itself is left
                        // unchanged, so the map is what keeps the new value.
                        int digCount = Integer.parseInt(videoItem.DigCount) + 1;

                        dianzanIdMpas.put(videoItem.ID, "" + digCount);
                        // Rebinding makes getView read the map, which switches icon and count on
                        // whichever row now shows this ID.
                        notifyDataSetChanged();

                    } else {
                        if (Integer.parseInt(theinfo.status) == 300) {
                            MyToast.safeShow(App.context, "已点赞~!", 0);
                        } else {
                            MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A network failure shows the same toast as a rejected like.
                MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
            }
        });

    }

}
