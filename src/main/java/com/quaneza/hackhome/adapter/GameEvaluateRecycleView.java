/*
 * Shows at most three comment items as evaluate_item_view rows: the author name with an optional
 * device suffix, the comment text formatted by a shared GameEvaluateRecycleAdapter with green
 * names, the avatar and a relative time. Every row click calls the same IToShowEvaluate listener,
 * without a position. A null context falls back to App.context.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class GameEvaluateRecycleView extends RecyclerView.Adapter<GameEvaluateRecycleView.ViewHolder> {
    /**
     * Reset on each bind so a recycled row does not keep the previous device text.
     */
    String phone = "";
    private IToShowEvaluate iToShowEvaluate;
    /**
     * Overwritten on every bind, so it holds whichever item was bound last.
     */
    private CommentBean.ItemsBean itemsBean;
    public GameEvaluateRecycleView(Context context, List<CommentBean.ItemsBean> mDatas,int id,String name,String point){
        if (context==null)
            this.context = App.context;
        else
            this.context = context;
        this.mDatas = mDatas;
        this.id=id;
        this.gName=name;
        this.points=point;
        inflater = LayoutInflater.from(this.context);
        // One formatter is created here and reused for every row.
        gameEvaluateRecycleAdapter=new GameEvaluateRecycleAdapter(this.context);
    }

    /**
     * 设置接口
     */
    public void initInterface(IToShowEvaluate iToShowEvaluate){
        this.iToShowEvaluate=iToShowEvaluate;
    }
    private Context context;
    public List<CommentBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    private int id;
    private String gName;
    private String points;
    private final GameEvaluateRecycleAdapter gameEvaluateRecycleAdapter;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.evaluate_item_view, parent, false));

    }

    @Override
    public void onBindViewHolder(GameEvaluateRecycleView.ViewHolder holder, int position) {

        itemsBean = mDatas.get(position);
        String s = Html.fromHtml(itemsBean.getUser()).toString();
        String authorStr=itemsBean.getUser();
        // Generic names get the item ID appended, matched on the decoded text; for example, one of
        // these names with ID 42 becomes that name followed by "42".
        if("网侠网友".equals(s)|| "网侠玩家".equals(s)||"网侠用户".equals(s)){
            authorStr=s+itemsBean.getID();
        }
        phone = "";
        if (!TextUtils.isEmpty(itemsBean.getPhone()))
            phone = " ("+Html.fromHtml(itemsBean.getPhone())+")";
        holder.userName.setText(Html.fromHtml(authorStr)+phone);
        // Names are drawn in fixed green and the body in dark grey; only the comment body and
        // at-mentions are passed in.
        gameEvaluateRecycleAdapter.formatUserContent(holder.userComment,Html.fromHtml(itemsBean.getContent()).toString()
                ,Html.fromHtml(itemsBean.getAtName()).toString(),itemsBean.getAtID(),null,null,null,null, "#0db25e","#333333");

        ImageLoadUtils.load(context,itemsBean.getUserPic(),holder.userIcon);
        holder.tv_comment_time.setText(Mytime.getTwoDaysWords(itemsBean.getTime()));

    }

    @Override
    public int getItemCount() {
        // Caps the count at three: 5 items give 3, 2 give 2 and a null list gives 0.
        return mDatas == null ? 0 : mDatas.size()>3?3:mDatas.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView userName;
        private TextView userComment;
        private ImageView userIcon;
        private TextView tv_comment_time;
        public ViewHolder(View view) {
            super(view);
            userName = (TextView)view.findViewById(R.id.user_name_txt);
            userComment = (TextView)view.findViewById(R.id.user_comment_txt);
            userIcon = (ImageView)view.findViewById(R.id.user_icon_img);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);

            view.setOnClickListener(this);
            // The name colour is chosen once, from night mode or the skin colour, when the holder
            // is created.
            if(SkinManager.isNightMode()) {
                userName.setTextColor(SkinManager.getNightTitleColor());
            } else {
                userName.setTextColor(SkinManager.getSkinColor());
            }
        }

        @Override
        public void onClick(View v) {
                // Every row sends the same call with no position, and the listener must have been
                // set through initInterface first.
                iToShowEvaluate.successToShowEvaluate();
        }

    }
    public interface IToShowEvaluate{
        void successToShowEvaluate();
    }
}
