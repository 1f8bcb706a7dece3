/*
 * Lists installed-app records in a RecyclerView, one local_app_item row per LocalAppInfo in the
 * list given to the constructor. Holder looks up the row's four child views once, when
 * onCreateViewHolder inflates the row. onBindViewHolder then only fills those views from the
 * record at the given position, so recycled rows are refilled without new lookups.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.LocalAppInfo;

import java.util.List;

public class LocalAppAdapter extends RecyclerView.Adapter<LocalAppAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    private List<LocalAppInfo> mDatas;

    public LocalAppAdapter(Context context, List<LocalAppInfo> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflater.inflate(R.layout.local_app_item,
                parent,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LocalAppInfo appInfo = mDatas.get(position);
        holder.appIco.setImageDrawable(appInfo.getAppIcon());
        holder.appTitle.setText(appInfo.getAppName());

        // The version line carries both the version and the install kind, joined by two tabs:
        // version 1.0 of a user app shows 1.0, two tabs, then 用户, while any other app gets 系统自带.
        String userStr = appInfo.isUserApp() ? "用户" : "系统自带";

        holder.appVersion.setText(appInfo.getAppVersion() + "\t\t" + userStr);
        holder.appPackage.setText(appInfo.getPackagename());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and onBindViewHolder never
        // reads mDatas.
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Caches the icon, name, version and package views of one row, so each bind sets content
     * without searching the layout again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView appIco;
        private TextView appTitle;
        private TextView appVersion;
        private TextView appPackage;

        public Holder(View view) {
            super(view);
            appIco = (ImageView) view.findViewById(R.id.img_app_ico);
            appTitle = (TextView) view.findViewById(R.id.txt_app_title);
            appVersion = (TextView) view.findViewById(R.id.txt_app_version);
            appPackage = (TextView) view.findViewById(R.id.txt_app_package);
        }
    }
}
