/*
 * Feeds a ListView from one mixed list in which each element's runtime type picks its row: a
 * String becomes a title row, an AppInfo a "listed" app row and a bendiPackInfos a "not listed"
 * app row. Both app kinds share one item layout but keep separate holder classes, and getView
 * compares a recycled view's holder class with the wanted type before reusing it. Each holder
 * stores the element last bound to it, so its click listener, built once with the holder, reports
 * the current element through the myClickListenner registered with setOnMyClickListenner, which
 * must be set before any app row is tapped.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.bendiPackInfos;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class bendiGame_shareAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so getView reads the caller's own list and the initial
     * empty list is dropped.
     */
    public List<Object> allItems = new ArrayList<Object>(); //用于动态显示集合里的数据
    public Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; reassigned on each getView call and only read within that
     * call.
     */
    bendigameHodler holder;
    shouluHodler shouluholder;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_SHOULU_APPS = 1;
    private static final int TYPE_NOSHOULU_APPS = 2;
    private static final int TYPE_COUNT = 3;
    /**
     * Row type read from a recycled view's tag: 2 for bendigameHodler, 1 for shouluHodler, -1 for
     * anything else, which includes title rows because they get no tag.
     */
    private int temp;
    private int currentType;//0-文字，1-收录成功，2-没收录
    myClickListenner clickListenner;

    //定义回调接口，以告诉activity或fragment 点击的是收录成功的还是没收录的
    public interface myClickListenner {
        void clickShouLuapp(AppInfo appinfoInte);

        void clickBendiApp(bendiPackInfos bendiInfoInte);
    }


    public void setOnMyClickListenner(myClickListenner clickListenner) {
        this.clickListenner = clickListenner;
    }


    /**
     * A null context falls back to the application context, and the inflater is built from
     * whichever one was kept.
     */
    public bendiGame_shareAdapter(Context mContext, List<Object> allItems) {

        if (mContext == null) {
            this.mContext = App.context;
        } else {
            this.mContext = mContext;
        }
        this.allItems = allItems;

        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Positions past the end of the list, or elements of any other class, fall through to the
     * BaseAdapter default.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < allItems.size()) {
            if (allItems.get(position) instanceof String) {
                return TYPE_TITLE;
            } else if (allItems.get(position) instanceof AppInfo) {
                return TYPE_SHOULU_APPS;
            } else if (allItems.get(position) instanceof bendiPackInfos) {
                return TYPE_NOSHOULU_APPS;
            }
        }
        return super.getItemViewType(position);
    }


    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentType = getItemViewType(position);

        // A recycled view is only reused when its holder class matches the wanted type; for
        // example a view tagged shouluHodler (temp 1) offered for a bendiPackInfos row (type 2) is
        // set to null and a new one is inflated below. Title views carry no tag, so temp becomes
        // -1 and they are never reused.
        if (convertView != null) {
            if (convertView.getTag() instanceof bendigameHodler) {
                temp = TYPE_NOSHOULU_APPS;
            } else if (convertView.getTag() instanceof shouluHodler) {
                temp = TYPE_SHOULU_APPS;
            } else {
                temp = -1;
            }

            if (temp != currentType) {
                convertView = null;
            }
        }

        switch (currentType) {
            case TYPE_TITLE:
                // Title rows inflate a fresh view on every call, whatever convertView holds.
                convertView = mInflater.inflate(R.layout.bendi_gameshare_title, parent, false);
                TextView tv_bendi_gameshare_title = (TextView) convertView.findViewById(R.id.tv_bendi_gameshare_title);
                final String title = (String) allItems.get(position);
                tv_bendi_gameshare_title.setText(title);

                break;
            case TYPE_SHOULU_APPS:


                final AppInfo appinfo = (AppInfo) allItems.get(position);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.bendigame_share_item, parent, false);
                    shouluholder = new shouluHodler(convertView);
                    convertView.setTag(shouluholder);
                } else {
                    shouluholder = (shouluHodler) convertView.getTag();
                }

                // The element has to be stored on every bind, because the click listener was
                // created once and reads it only when tapped.
                shouluholder.setAppInfo(appinfo);
                shouluholder.tv_bendiapp_name.setText(appinfo.appname);
                shouluholder.tv_bendiapp_version.setText(appinfo.getSoftVer());
                // Both app kinds load their icon through the same helper with the same extra
                // arguments; AppInfo supplies its image value, bendiPackInfos its icon file path.
                CommonUtil.setthePicasoImage(mContext, shouluholder.iv_bendiapp_pic, appinfo.image, 12, 60, 60);

                break;
            case TYPE_NOSHOULU_APPS:

                final bendiPackInfos bendiapp = (bendiPackInfos) allItems.get(position);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.bendigame_share_item, parent, false);
                    holder = new bendigameHodler(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (bendigameHodler) convertView.getTag();
                }

                // Same reason as the listed branch: the holder's listener sends whatever element
                // was set last.
                holder.setAppInfo(bendiapp);
                holder.tv_bendiapp_name.setText(bendiapp.appname);
                holder.tv_bendiapp_version.setText(bendiapp.versionName);
                CommonUtil.setthePicasoImage(mContext, holder.iv_bendiapp_pic, bendiapp.iconFilepath, 12, 60, 60);


                break;
        }

        return convertView;
    }

    /**
     * Looks up the shared item layout's views once and turns a tap anywhere on the row container
     * into clickBendiApp with the element set by setAppInfo.
     */
    class bendigameHodler {
        bendiPackInfos bendiapp;
        private final LinearLayout ll_bendigame_share;
        private final ImageView iv_bendiapp_pic;
        private final TextView tv_bendiapp_name;
        private final TextView tv_bendiapp_version;

        public bendigameHodler(View view) {

            ll_bendigame_share = (LinearLayout) view.findViewById(R.id.ll_bendigame_share);
            iv_bendiapp_pic = (ImageView) view.findViewById(R.id.iv_bendiapp_pic);
            tv_bendiapp_name = (TextView) view.findViewById(R.id.tv_bendiapp_name);
            tv_bendiapp_version = (TextView) view.findViewById(R.id.tv_bendiapp_version);

            ll_bendigame_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //通知fragment或activity去判断点击的是收录成功的还是没收录的app,好去跳转进入相应的详细页面
                    clickListenner.clickBendiApp(bendiapp);
                }
            });
        }

        public void setAppInfo(bendiPackInfos bendiapp) {
            this.bendiapp = bendiapp;
        }
    }

    /**
     * Same lookup as bendigameHodler, but a tap on the row container calls clickShouLuapp with the
     * AppInfo set by setAppInfo.
     */
    class shouluHodler {
        private final ImageView iv_bendiapp_pic;
        private final TextView tv_bendiapp_name;
        private final TextView tv_bendiapp_version;
        private final LinearLayout ll_bendigame_share;
        AppInfo appinfo;

        public shouluHodler(View view) {

            ll_bendigame_share = (LinearLayout) view.findViewById(R.id.ll_bendigame_share);
            iv_bendiapp_pic = (ImageView) view.findViewById(R.id.iv_bendiapp_pic);
            tv_bendiapp_name = (TextView) view.findViewById(R.id.tv_bendiapp_name);
            tv_bendiapp_version = (TextView) view.findViewById(R.id.tv_bendiapp_version);

            ll_bendigame_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //通知fragment或activity去判断点击的是收录成功的还是没收录的app,好去跳转进入相应的详细页面
                    clickListenner.clickShouLuapp(appinfo);
                }
            });
        }

        public void setAppInfo(AppInfo appinfo) {
            this.appinfo = appinfo;
        }
    }
}
