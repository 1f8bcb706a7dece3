/*
 * Lists apps that can be added, each with icon, title, remark and an add button, and marks those
 * already in mAppList as added. onBindViewHolder tags the button with the AppInfo and position and
 * the row with the AppInfo; for an added app it clears the button's AppInfo tag. The ViewHolder
 * listens to both: a button click with an AppInfo tag goes to ICallbackAddAppId, and a row click
 * opens GameDowndetailActivity with the AppInfo and its ID.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class SelectAppRecycleAdapter extends RecyclerView.Adapter<SelectAppRecycleAdapter.ViewHolder> {


    private Context mContext;
    private List<AppInfo> mDatas;
    /**
     * Apps already added, matched to rows by ID; a null or empty list leaves every row open to
     * adding.
     */
    private List<AppInfo> mAppList;
    private LayoutInflater inflater;

    public SelectAppRecycleAdapter(Context context, List<AppInfo> datas,List<AppInfo>applist){
        this.mContext = context;
        this.mDatas = datas;
        this.mAppList = applist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SelectAppRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_app,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectAppRecycleAdapter.ViewHolder holder, final int position) {
        AppInfo appinfo = mDatas.get(position);
        ImageLoadUtils.load(mContext,appinfo.getImage(),holder.appIcon);
        holder.appTitle.setText(appinfo.getAppname());
        holder.appDesc.setText(appinfo.getRemark());
        // Text and background are reset on every bind, since a reused holder may still show the
        // added state of the row it held before.
        holder.appAdd.setText("添加");
        // The background follows the skin: the night action bar color in night mode, else the skin
        // color if the skin was changed, else the default drawable.
        if(SkinManager.isNightMode()){
            holder.appAdd.setBackgroundColor(SkinManager.getNightActionBarColor());
        }else if(SkinManager.isChangeSkin()){
            holder.appAdd.setBackgroundColor(SkinManager.getSkinColor());
        }else{
            holder.appAdd.setBackground(CommonUtil.getDrawable(R.drawable.color_accent_shape));
        }
        holder.appAdd.setTag(R.id.tag_first,appinfo);
        holder.appAdd.setTag(R.id.tag_second,position);
        holder.itemView.setTag(R.id.tag_first,appinfo);

        if(null != mAppList && mAppList.size() > 0){

            int count= mAppList.size();
            for(int x = 0;x < count;x ++ ){
                // Matching is by ID and the loop runs to the end, so duplicate IDs in mAppList
                // just set the same state again.
                if(mAppList.get(x).getID() == appinfo.getID()){
                    holder.appAdd.setText("已添加");
                    holder.appAdd.setBackgroundResource(R.drawable.shape_gray_bg);
                    // Clearing this tag is what turns the button off, as onClick only calls back
                    // when it is set. The row's own tag is kept, so the row still opens details.
                    holder.appAdd.setTag(R.id.tag_first,null);

                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView appIcon;   //app头像
        private TextView appTitle,appDesc; //app标题和描述文字
        private Button appAdd; //添加按钮
        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView)itemView.findViewById(R.id.app_icon_img);
            appTitle = (TextView)itemView.findViewById(R.id.app_title_txt);
            appDesc = (TextView)itemView.findViewById(R.id.app_desc_txt);
            appAdd = (Button)itemView.findViewById(R.id.app_change_btn);
            appAdd.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.app_change_btn:
                    if(null != v.getTag(R.id.tag_first)){
                        // The position tag was boxed as an Integer by setTag and is unboxed here.
                        iCallbackAddAppId.successGetAppId((AppInfo)v.getTag(R.id.tag_first),(Integer) v.getTag(R.id.tag_second),v);
                    }
                    break;
                default:
                    if(null != v.getTag(R.id.tag_first)){
                        intent = new Intent(mContext,GameDowndetailActivity.class);
                        AppInfo mInfo = (AppInfo)v.getTag(R.id.tag_first);
                        intent.putExtra("appinfo",mInfo);
                        intent.putExtra("id",mInfo.getID());
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    private ICallbackAddAppId iCallbackAddAppId;
    /**
     * Must be called before an un-added app's button is tapped, as onClick calls the callback
     * without a null check.
     */
    public void initInterface(ICallbackAddAppId iCallbackAddAppId) {
        this.iCallbackAddAppId = iCallbackAddAppId;
    }

    public interface ICallbackAddAppId{
        void successGetAppId(AppInfo info, int position,View view);
    }
}
