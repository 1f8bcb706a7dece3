/*
 * Binds a list of AppInfo to rows of one layout, caching each row's views in a faxianHolder kept
 * as the view's tag. For each row it loads a small icon sized by a dimension resource, a size
 * label built from the category and size, the app name, a time labelled as an update or an upload,
 * a large preview image and a remark.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

/**
 * @Description: Listview填充数据适配器
 */

public class faxianListviewAdapter extends BaseAdapter {

	public List<AppInfo> appList;
	public Context mContext;
	public LayoutInflater mInflater;

	private String thesize;
	private faxianHolder holder;
	private AppInfo appInfo;
	private final CommonUtil mconUtils;
	/**
	 * Icon edge in pixels, read once from the dp_23 resource and passed as both width and height.
	 */
	private final int witthDimens;

	public faxianListviewAdapter(Context mContext, List<AppInfo> appList) {

		if (mContext == null) {
			this.mContext = App.context;
		} else {
			this.mContext = mContext;
		}

		mInflater = LayoutInflater.from(this.mContext);
		this.appList = appList;
		mconUtils = new CommonUtil();
		witthDimens = CommonUtil.getDimens(R.dimen.dp_23);//设置发现中app图标的大小
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can exist before data arrives.
		return appList == null ? 0 : appList.size();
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
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.faxian_app_item, viewGroup, false);

			holder = new faxianHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (faxianHolder) convertView.getTag();
		}

		// The holder and current element are adapter fields, overwritten on each call and used
		// only within it.
		appInfo = appList.get(i);

		CommonUtil.setthePicasoImage(mContext, holder.iv_faxian_icon, appInfo.getImage(), 5, witthDimens, witthDimens);

		// An empty or null size hides the size view rather than showing any text in it.
		if (TextUtils.isEmpty(appInfo.softsize)) {

			thesize = "未知";
			holder.tv_faxian_size.setVisibility(View.GONE);
		} else {
			//分类名前两个字 + 软件大小(M)
			thesize = appInfo.catalogname.substring(0, 2) + " | " + Integer.parseInt(appInfo.softsize) / 1024 + "M";
			// softsize is divided by 1024 with integer division, so catalogname "XY..." with
			// softsize "1536" is shown as "XY | 1M".
			holder.tv_faxian_size.setVisibility(View.VISIBLE);
			holder.tv_faxian_size.setText(thesize);
		}
		holder.tv_faxina_appname.setText(appInfo.getAppname());

		//判断是上传时间还是更新时间

		if (appInfo.AppUpCount != null && Integer.parseInt(appInfo.AppUpCount) > 1) {

			// AppUpCount above 1 labels the time as an update; null, 0 or 1 label it as an upload.
			Mytime.showtheUploadTime(holder.tv_faxian_time, appInfo.getTime(), "更新");
		} else {
			Mytime.showtheUploadTime(holder.tv_faxian_time, appInfo.getTime(), "上传");
		}


		// The large preview goes through the instance helper, which takes no corner or size
		// arguments.
		mconUtils.setNormalPicasoImage(mContext, holder.iv_faxian_bigimg, appInfo.getViewimg());
		holder.tv_faxian_remark.setText(appInfo.getRemark());
		return convertView;
	}


	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	class faxianHolder {
		private final ImageView iv_faxian_icon, iv_faxian_bigimg;
		private final TextView tv_faxina_appname, tv_faxian_size, tv_faxian_time, tv_faxian_remark;
		private final View fengexian;

		public faxianHolder(View myview) {
			iv_faxian_icon = (ImageView) myview.findViewById(R.id.iv_faxian_icon);
			iv_faxian_bigimg = (ImageView) myview.findViewById(R.id.iv_faxian_bigimg);
			tv_faxian_size = (TextView) myview.findViewById(R.id.tv_faxian_size);
			tv_faxina_appname = (TextView) myview.findViewById(R.id.tv_faxina_appname);
			tv_faxian_time = (TextView) myview.findViewById(R.id.tv_faxian_time);
			tv_faxian_remark = (TextView) myview.findViewById(R.id.tv_faxian_remark);
			fengexian = myview.findViewById(R.id.view_fengexian);
		}


	}
}
