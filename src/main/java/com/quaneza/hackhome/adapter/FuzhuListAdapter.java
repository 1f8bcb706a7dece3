/*
 * Binds AppInfo entries to the parent adapter's row layout with extra views that expand to show a
 * description. It reuses the superclass's inflater, list, context and holder base, and sets
 * isfuzhu in the constructor. At most one row is expanded at a time: clickPostion holds its index,
 * and clickArror/clickTextdesc hold the views of the row last expanded by tap. getView reapplies
 * the expand state from clickPostion, then sets the action button: "打开" on a full bar for an
 * installed package, otherwise "下载" on a bar themed by night mode or skin, with DownloadManager
 * taking over when a download entry exists. Taps are handled in FuzhuHolder, which toggles views
 * directly without notifying the adapter.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class FuzhuListAdapter extends appInfosAdapter {
    /**
     * -1 means no row is expanded. Any other value is the list index of the single expanded row.
     */
    private int clickPostion = -1;
    private AppInfo appInfo;
    private FuzhuHolder holder;
    /**
     * Views of the row last expanded by tap, collapsed when another row expands. Recycling can
     * rebind them to another position, so getView always reapplies state from clickPostion.
     */
    private ImageView clickArror;
    private TextView clickTextdesc;
    /**
     * Icon width and height in pixels, resolved once from dp_60.
     */
    private final int witthDimens;

    public FuzhuListAdapter(Context mContext, List<AppInfo> appList) {
        super(mContext, appList);
        isfuzhu = true;
        witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
    }

    @Override
    public int getCount() {
        // Unlike getCount in the sibling adapters, there is no null check here, so appList must be
        // non-null.
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // appInfo and holder are shared fields, overwritten on each call for the row being bound.
        appInfo = appList.get(i);
        if (view == null) {
            view = mInflater.inflate(R.layout.appinfo_item, viewGroup, false);
            holder = new FuzhuHolder(view);
            view.setTag(holder);
        } else {
            holder = (FuzhuHolder) view.getTag();
        }

        holder.setAppInfo(appInfo);
        // Updates the position read by the click listener, which was created once at inflation, so
        // taps act on the row now bound.
        holder.setposition(i);
        holder.tv_fuzhuremark.setText(appInfo.remark);
        holder.tv_app_name.setText(appInfo.appname);
        holder.tv_fuzhu_zhinan.setText(appInfo.desc);
        CommonUtil.setthePicasoImage(mContext, holder.iv_app_pic, appInfo.image, 12, witthDimens, witthDimens);

        // Reapplied on every bind. For example, with clickPostion 3, row 3 is expanded and every
        // other row is collapsed, even if its recycled view was last showing row 3.
        if (i == clickPostion) {//如果当前是选中的item，那么显示详情了，
            holder.tv_fuzhu_zhinan.setVisibility(View.VISIBLE);
            holder.iv_fuzhuarror.setImageResource(R.drawable.upup);
        } else {//如果没有选中ｉｔｅｍ
            holder.tv_fuzhu_zhinan.setVisibility(View.GONE);
            holder.iv_fuzhuarror.setImageResource(R.drawable.downdown);
        }

        // The installed check wins. A download entry is only consulted when the package is
        // missing.
        if (apkutils.isAppInstalled(App.context, appInfo.packageName)) {
            holder.pb_appinfo_jindutiao.setProgress(100);
            holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_dakai));
            holder.tv_appinfo_xiaz.setText("打开");
            holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.thewhite_color));

        } else {
            // The bar starts full in this branch too; refreshDownloadState may later replace its
            // progress and label.
            holder.pb_appinfo_jindutiao.setProgress(100);


            //如果没安装，那么我里面的状态将会根据下载管理器里的状态来设置，
            if (SkinManager.isNightMode()) {
                holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.dark_down_progressbar_color));
            } else if (SkinManager.isChangeSkin()) {
                // Skin mode builds the bar background at runtime from the skin colors instead of
                // using a fixed drawable.
                BitmapChangeUtil.setProgressBg(mContext, holder.pb_appinfo_jindutiao, SkinManager.getSkinColor(), SkinManager.getAlphSkinColor("AA"));

            } else {
                holder.pb_appinfo_jindutiao.setProgressDrawable(CommonUtil.getDrawable(R.drawable.progressbar_color));
            }
            holder.tv_appinfo_xiaz.setText("下载");
            holder.tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.white_color));
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
            // Only a found entry with a matching id hands the bar and label to the download
            // manager. Otherwise the default "下载" state stays.
            if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
                DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, holder.pb_appinfo_jindutiao, holder.tv_appinfo_xiaz);
            }

        }
        return view;
    }

    /**
     * Adds the expandable description views to the parent holder. It owns the tap toggle that
     * updates clickPostion and the adapter's last-expanded view fields.
     */
    class FuzhuHolder extends appinfosHolder {
        private final TextView tv_fuzhuremark;
        private final LinearLayout ll_fuzhu;
        private final ImageView iv_fuzhuarror;
        private final TextView tv_fuzhu_zhinan;
        private int position;

        public FuzhuHolder(View view) {
            super(view);
            tv_fuzhuremark = (TextView) view.findViewById(R.id.tv_fuzhuremark);//抢先备注
            // Shows the views specific to this list and hides the size/time row, the description
            // and the divider of the shared layout.
            tv_fuzhuremark.setVisibility(View.VISIBLE);
            ll_fuzhu = (LinearLayout) view.findViewById(R.id.ll_fuzhu);
            ll_fuzhu.setVisibility(View.VISIBLE);
            iv_fuzhuarror = (ImageView) view.findViewById(R.id.iv_fuzhuarror);
            tv_fuzhu_zhinan = (TextView) view.findViewById(R.id.tv_fuzhu_zhinan);
            view.findViewById(R.id.ll_size_time).setVisibility(View.GONE);
            tv_app_desc.setVisibility(View.GONE);
            view.findViewById(R.id.view_appitem_fenge).setVisibility(View.GONE);
            // Created once per inflated view. It reads the position field at tap time, so it
            // follows setposition after recycling.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果之前是一个展开状态，现在点击了当前对象，我则关闭我，
                    if (clickPostion == position) {
                        tv_fuzhu_zhinan.setVisibility(View.GONE);
                        iv_fuzhuarror.setImageResource(R.drawable.downdown);
                        clickPostion = -1;
                    } else {//如果之前不是一个展开状态，我现在展开
                        clickPostion = position;//你如果点击了我，那么选中位置更新成你掉。
                        // Both are null until the first tap-expansion. After that, the previously
                        // expanded row is closed in place.
                        if (clickArror != null && clickTextdesc != null) {
                            clickTextdesc.setVisibility(View.GONE);
                            clickArror.setImageResource(R.drawable.downdown);
                        }
                        tv_fuzhu_zhinan.setVisibility(View.VISIBLE);
                        iv_fuzhuarror.setImageResource(R.drawable.upup);
                        // Remembered so the next expansion elsewhere can collapse this row without
                        // a full list refresh.
                        clickArror = iv_fuzhuarror;
                        clickTextdesc = tv_fuzhu_zhinan;
                    }
                }
            });
        }

        public void setposition(int i) {
            this.position = i;
        }
    }
}
