/*
 * Feeds a RecyclerView with feature tiles built from two parallel lists, one of titles and one of
 * drawable resource ids, paired by index. Binding stores each title in the row's tag, and the
 * Holder's click handler switches on that tag. The 软件使用时长 tile opens a permission dialog that can
 * lead to the system usage-access settings. The 零流量分享 tile starts TabWithViewPagerActivity with
 * type 10, and the other listed titles start nothing.
 */
package com.quaneza.hackhome.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.utils.MyToast;

import java.util.List;

public class SpecialFunctionAdapter extends RecyclerView.Adapter<SpecialFunctionAdapter.Holder> {
    /**
     * Used for inflation, dialogs and starting activities; the usage-access failure path casts it
     * to AppCompatActivity, so it must be one there.
     */
    private Context mContext;
    /**
     * Parallel to mDrawable: the title and the drawable at the same index describe one tile.
     */
    private List<String> mTitle;
    private List<Integer> mDrawable;
    private LayoutInflater inflater;

    public SpecialFunctionAdapter(Context context, List<String> title, List<Integer> drawable){
        mContext = context;
        mTitle = title;
        mDrawable = drawable;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new Holder(inflater.inflate(R.layout.item_title_with_img, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // RecyclerView only binds positions below getItemCount, which is capped at the shorter
        // list, so both get calls stay in range.
        String title = mTitle.get(position);
        Integer drawable = mDrawable.get(position);
        // An empty title or a drawable id of 0 skips its setter, leaving the view's previous text
        // or image in place.
        if(!TextUtils.isEmpty(title)){
            holder.tv_title.setText(title);
        }
        if(drawable!=0){
            holder.iv_ico.setImageResource(drawable);
        }
        // The title is the dispatch key read back by Holder.onClick, so the strings in that switch
        // must match the supplied titles exactly.
        holder.itemView.setTag(R.id.tag_first, title);
    }


    @Override
    public int getItemCount() {
        // Returns the shorter list's size, or 0 if either list is null; for example 5 drawables
        // and 3 titles give 3 tiles.
        int length = 0;
        if(mDrawable!=null&&mTitle!=null){
            int drawableSize = mDrawable.size();
            int titleSize = mTitle.size();
            length = drawableSize==titleSize?drawableSize:drawableSize>=titleSize?titleSize:drawableSize;
        }

        return length;
    }
    /**
     * Shows a dialog inflated from time_permission_dialog whose two buttons either just dismiss it
     * or send the user to the usage-access settings screen.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_permission_dialog, null);
        // Back presses and outside taps cannot dismiss it, so one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        View decorView = window.getDecorView();
        // A transparent decor lets the inflated layout's own background define the dialog's look.
        decorView.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
        view.findViewById(R.id.btn_deny_permission).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.btn_granted_permission).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The usage-access settings action exists from API 21, so older devices
                        // get a toast instead.
                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                mContext.
                                        startActivity(
                                                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                            } catch (ActivityNotFoundException e) {
                                // If no activity handles the intent, the user is told and the
                                // hosting activity is finished, which requires mContext to be an
                                // AppCompatActivity.
                                e.printStackTrace();
                                MyToast.showToast(mContext, "开启应用程序查看界面失败，请稍后重试", Toast.LENGTH_SHORT);
                                ((AppCompatActivity)mContext).finish();
                            }
                        } else {
                            MyToast.showToast(mContext, "您的手机版本过低暂无此功能", Toast.LENGTH_SHORT);
                        }
                        // Runs after both the API branch and the fallback, so the dialog closes
                        // whatever the outcome.
                        dialog.dismiss();
                    }
                }
        );
    }
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_title;
        private ImageView iv_ico;
        public Holder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_function_title);
            iv_ico = (ImageView) itemView.findViewById(R.id.iv_function_ico);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The tag is the title stored in onBindViewHolder.
            String tag = (String)v.getTag(R.id.tag_first);
            Intent intent = null;
            switch (tag){
                case "网络检测":
                    break;
                case "软件使用时长":
                    showPermissionDialog();
                    break;
                case "零流量分享":
                    intent = new Intent(mContext, TabWithViewPagerActivity.class);
                    intent.putExtra("type", 10);
                    break;
                case "单机游戏存档":
                    break;
                case "谷歌安装器":
                    break;
                case "本地游戏备份":
                    break;
            }
            // Only the 零流量分享 case builds an intent; every other case leaves it null, so nothing is
            // started.
            if(null!=intent){
                mContext.startActivity(intent);
            }
        }
    }
}
