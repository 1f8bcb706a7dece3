/*
 * Fills RecyclerView rows from a list of downloaded apps. Each row shows an icon, the title, the
 * category with a formatted download time, an HTML description, and a collapsed panel of update
 * buttons that carry count badges. onBindViewHolder passes data through view tags: the AppInfo, a
 * count and the panel view go on each button, and a toggle flag plus the panel go on the row. The
 * holder's single onClick reads those tags back to expand or collapse the panel, to open
 * GameDowndetailActivity on a chosen tab, or to report an evaluate request. Both update and
 * evaluate clicks call the IEvaluateDownloadGame listener, so initInterface must run before the
 * user can click them.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.jauker.widget.BadgeView;

import java.util.List;

public class AlreadyDownloadAdapter extends RecyclerView.Adapter<AlreadyDownloadAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<AppInfo> mDatas;
    /**
     * Listener that receives counts and evaluate requests. It stays null until initInterface is
     * called, and neither goToGameDetail nor the evaluate click checks it for null.
     */
    private IEvaluateDownloadGame iEvaluateDownloadGame;
    /**
     * Read once in each ViewHolder constructor. When false, the evaluate button is hidden and
     * never gets a click listener.
     */
    private boolean isEvaluate;

    public AlreadyDownloadAdapter(Context context, List<AppInfo> mDatas,boolean boo) {
        mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
        isEvaluate=boo;
    }

    /**
     * Must be called before any update or evaluate button is clicked, because both click paths
     * dereference the listener without a null check.
     */
    public void initInterface(IEvaluateDownloadGame iEvaluateDownloadGame) {
        this.iEvaluateDownloadGame = iEvaluateDownloadGame;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.already_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo info = mDatas.get(position);

        ImageLoadUtils.load(mContext, info.getImage(), holder.iv_app_pic);
        holder.tv_app_name.setText(info.getTitle());
        // Joins catalogname, a fixed "download time" label and Mytime.getTwoDaysWords(addtime)
        // into one line.
        holder.tv_app_size.setText(info.catalogname + " | 下载时间：" + Mytime.getTwoDaysWords(info.addtime));
        holder.tv_app_desc.setText(Html.fromHtml(info.getDesc()));

        // The evaluate button carries SoftID and appname for onClick's evaluate case. It also
        // carries the panel under tag_fore, so the same click collapses the panel first.
        holder.btn_app_evaluate.setTag(R.id.tag_first,info.SoftID);
        holder.btn_app_evaluate.setTag(R.id.tag_second,info.appname);
        holder.btn_app_evaluate.setTag(R.id.tag_fore,holder.game_update_info_linear);
        holder.itemView.setTag(info);

        // The game button always passes 0, so it never shows a badge, and any badge cached on a
        // recycled holder is hidden.
        setBadgeView(holder.btn_update_game,0);
        setBadgeView(holder.btn_update_gift,info.getDaylibao());
        setBadgeView(holder.btn_update_evaluate,info.getDayping());
        setBadgeView(holder.btn_update_article,info.getDaynews());
        setBadgeView(holder.btn_update_activity,info.getDayhd());

        // A null or empty GameType counts as 0. A non-numeric value makes Integer.parseInt throw a
        // NumberFormatException during binding.
        int gameType = 0;
        if(!TextUtils.isEmpty(info.GameType)){
            gameType = Integer.parseInt(info.GameType);
        }

        holder.btn_update_game.setTag(R.id.tag_first,info);
        // onClick casts this tag to int, so upsoft must be stored as an Integer-compatible value.
        holder.btn_update_game.setTag(R.id.tag_third,info.upsoft);
        holder.btn_update_game.setTag(R.id.tag_fore,holder.game_update_info_linear);

        holder.btn_update_evaluate.setTag(R.id.tag_first,info);
        holder.btn_update_evaluate.setTag(R.id.tag_third,info.getDayping());
        holder.btn_update_evaluate.setTag(R.id.tag_fore,holder.game_update_info_linear);

        holder.btn_update_article.setTag(R.id.tag_first,info);
        holder.btn_update_article.setTag(R.id.tag_third,info.getDaynews());
        holder.btn_update_article.setTag(R.id.tag_fore,holder.game_update_info_linear);

        // With gameType 0 the gift and activity buttons are hidden and their tags are left
        // untouched. They cannot be clicked while GONE, so any stale tags from a recycled row are
        // never read.
        if(gameType==0){
            holder.btn_update_gift.setVisibility(View.GONE);
            holder.btn_update_activity.setVisibility(View.GONE);
        }else{
            holder.btn_update_gift.setVisibility(View.VISIBLE);
            holder.btn_update_gift.setTag(R.id.tag_first,info);
            holder.btn_update_gift.setTag(R.id.tag_third,info.getDaylibao());
            holder.btn_update_gift.setTag(R.id.tag_fore,holder.game_update_info_linear);

            holder.btn_update_activity.setVisibility(View.VISIBLE);
            holder.btn_update_activity.setTag(R.id.tag_first,info);
            holder.btn_update_activity.setTag(R.id.tag_third, info.getDayhd());
            holder.btn_update_activity.setTag(R.id.tag_fore,holder.game_update_info_linear);
        }

        // Every bind resets the row to collapsed. tag_first true means the next row tap expands
        // the panel, so a recycled row never keeps its previous expanded state.
        holder.itemView.setTag(R.id.tag_first,true);
        holder.itemView.setTag(R.id.tag_second,holder.game_update_info_linear);
        holder.game_update_info_linear.setVisibility(View.GONE);

        // Picks the arrow icon from the sum of the four daily counts, leaving out the game update.
        // For example, gift 0, review 2, news 0 and activity 0 sum to 2, which gives
        // ico_triangle_rad; an all-zero sum gives ico_triangle.
        if((info.getDaylibao()+info.getDayping()+info.getDaynews()+info.getDayhd())==0){
            holder.game_update_more_img.setBackgroundResource(R.drawable.ico_triangle);
        }else{
            holder.game_update_more_img.setBackgroundResource(R.drawable.ico_triangle_rad);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * An inner class, so each holder reads the adapter's isEvaluate and calls its goToGameDetail
     * and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_app_pic;
        private TextView tv_app_name;
        private TextView tv_app_size;
        private TextView tv_app_desc;
        private Button btn_app_evaluate;

        private Button btn_update_game;
        private Button btn_update_gift;
        private Button btn_update_activity;
        private Button btn_update_evaluate;
        private Button btn_update_article;

        private LinearLayout game_update_info_linear;
        private ImageView game_update_more_img;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_app_pic = (ImageView) itemView.findViewById(R.id.iv_app_pic);
            tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
            tv_app_size = (TextView) itemView.findViewById(R.id.tv_app_size);
            tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
            btn_app_evaluate = (Button) itemView.findViewById(R.id.btn_game_evaluate);

            btn_update_game = (Button) itemView.findViewById(R.id.btn_update_game);
            btn_update_gift = (Button) itemView.findViewById(R.id.btn_update_gift);
            btn_update_activity = (Button) itemView.findViewById(R.id.btn_update_activity);
            btn_update_evaluate = (Button) itemView.findViewById(R.id.btn_update_evaluate);
            btn_update_article = (Button) itemView.findViewById(R.id.btn_update_article);

            game_update_info_linear= (LinearLayout) itemView.findViewById(R.id.game_download_update_linear);
            game_update_more_img= (ImageView) itemView.findViewById(R.id.game_download_open_more_img);

            itemView.setOnClickListener(this);
            btn_update_game.setOnClickListener(this);
            btn_update_gift.setOnClickListener(this);
            btn_update_evaluate.setOnClickListener(this);
            btn_update_article.setOnClickListener(this);
            btn_update_activity.setOnClickListener(this);
            // The evaluate button is shown or hidden at holder creation, not at bind time.
            if(isEvaluate){
                btn_app_evaluate.setOnClickListener(this);
            }else{
                btn_app_evaluate.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // Only the buttons store the panel under tag_fore. A button click therefore collapses
            // the panel and resets the row's toggle flag to true, while a tap on the row itself
            // falls through to the default branch.
            if(v.getTag(R.id.tag_fore)!=null&&v.getTag(R.id.tag_fore) instanceof View){
                ((View)v.getTag(R.id.tag_fore)).setVisibility(View.GONE);
                itemView.setTag(R.id.tag_first,true);
            }
            // Each update button opens the detail screen on its own tab index: game 0, evaluate 1,
            // article 3, activity 4, gift 5.
            switch (v.getId()) {
                case R.id.btn_update_game:
                    int updateSoftcount=(int)v.getTag(R.id.tag_third);
                    AppInfo info_update=(AppInfo)v.getTag(R.id.tag_first);
                    goToGameDetail(info_update,updateSoftcount,0);
                    break;
                case R.id.btn_update_gift:
                    int updateGiftcount=(int)v.getTag(R.id.tag_third);
                    AppInfo info_gift=(AppInfo)v.getTag(R.id.tag_first);
                    goToGameDetail(info_gift,updateGiftcount,5);
                    break;
                case R.id.btn_update_evaluate:
                    int updateEvaluatecount=(int)v.getTag(R.id.tag_third);
                    AppInfo info_evaluate=(AppInfo)v.getTag(R.id.tag_first);
                    goToGameDetail(info_evaluate,updateEvaluatecount,1);
                    break;
                case R.id.btn_update_article:
                    int updateArticlecount=(int)v.getTag(R.id.tag_third);
                    AppInfo info_article=(AppInfo)v.getTag(R.id.tag_first);
                    goToGameDetail(info_article,updateArticlecount,3);
                    break;
                case R.id.btn_update_activity:
                    int updateActivitycount=(int)v.getTag(R.id.tag_third);
                    AppInfo info_activity=(AppInfo)v.getTag(R.id.tag_first);
                    goToGameDetail(info_activity,updateActivitycount,4);
                    break;
                case R.id.btn_game_evaluate:
                    // Sends SoftID as the int argument and the app name with its HTML markup
                    // removed by Html.fromHtml(...).toString().
                    iEvaluateDownloadGame.successEvaluate((int)v.getTag(R.id.tag_first),Html.fromHtml((String)v.getTag(R.id.tag_second)).toString());
                    break;
                // Reached by a tap on the row itself. tag_first flips between true (collapsed) and
                // false (expanded), and the panel stored under tag_second is shown or hidden to
                // match.
                default:
                    if((boolean)v.getTag(R.id.tag_first)){
                        v.setTag(R.id.tag_first,false);
                        ((LinearLayout)v.getTag(R.id.tag_second)).setVisibility(View.VISIBLE);
                    }else{
                        v.setTag(R.id.tag_first,true);
                        ((LinearLayout)v.getTag(R.id.tag_second)).setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * Reports the count to the listener with the literal name "count" first. Only when info is
     * non-null does it open the detail screen, with the app, its SoftID and the tab index as
     * extras. mContext must be an AppCompatActivity, or the transition cast throws a
     * ClassCastException.
     */
    private void goToGameDetail(AppInfo info, int count, int checkId){
        iEvaluateDownloadGame.successEvaluate(count, "count");
        if(info!=null){
            Intent intent = new Intent(mContext, GameDowndetailActivity.class);
            intent.putExtra("appinfo",info);
            intent.putExtra("id", info.SoftID);//游戏的ID
            intent.putExtra("checkfragment", checkId);
            // With CLEAR_TOP, if a GameDowndetailActivity instance is already in the task, the
            // activities above it are finished instead of a new instance being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            ((AppCompatActivity)mContext).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
        }
    }

    /**
     * A badge is created once per button and cached under the button's tag_second, then reused on
     * later binds. A nonzero count fills and styles it and attaches it to the button. A zero count
     * clears and hides any cached badge, and creates none if none exists.
     */
    private void setBadgeView(View view, int count){
        if(view!=null){
            BadgeView badgeView;
            if(count!=0){
                if(view.getTag(R.id.tag_second)!=null){
                    badgeView=(BadgeView)view.getTag(R.id.tag_second);
                }else{
                    badgeView=new BadgeView(mContext);
                }
                // Worked values: 5 and 12 are shown as numbers, and 150 is shown as "99+".
                if (count > 0 && count < 10) {
                    badgeView.setBadgeCount(count);
                } else if (count > 9 && count < 100) {
                    badgeView.setBadgeCount(count);
                } else if (count > 99) {
                    badgeView.setText("99+");
                }
                badgeView.setBackgroundResource(R.drawable.circle_shape);
                badgeView.setBadgeGravity(Gravity.RIGHT |Gravity.TOP);
                badgeView.setTextColor(mContext.getResources().getColor(R.color.white_color));
                badgeView.setTextSize(9);
                badgeView.setTargetView(view);
                view.setTag(R.id.tag_second,badgeView);
            }else{
                badgeView=(BadgeView)view.getTag(R.id.tag_second);
                if(badgeView!=null){
                    badgeView.setBadgeCount(0);
                    badgeView.setText("");
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The int argument is either a daily count, paired with the name "count" from goToGameDetail,
     * or a SoftID paired with the plain app name from the evaluate button.
     */
    public interface IEvaluateDownloadGame {
        public void successEvaluate(int isGame, String gameName);
    }

}
