/*
 * Binds each comment on the user's own content to a comment-row layout: commenter name, text, time
 * with device, rank, reply count, a preview of the commented content, and a nested list of its
 * replies. Every bind builds fresh click listeners that capture the row's position and ids and
 * report through the single callback set by initInterface. Taps on a reply in the nested
 * replay_list_adapter are forwarded as type 2, carrying the row's objID and objType.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.customView.CustomListView;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的消息-回复我的”列表：每行是别人对我的内容的一条评论，下方是被评论的内容(标题、描述、图片)
 * 和这条评论下的回复。点击通过ICallbackBeReplayInfo回调：
 * type 0 点击整行，跳到被评论的内容：(0, 位置, objID, 评论人id, objType, 0, 0, null)；
 * type 1 点击头像：(1, 位置, 0, 0, 评论人id, 0, 0, null)；
 * type 2 回复：(2, 位置, objID, 评论id, 被回复的回复id(回复评论本身时为0), 被回复人id, objType, 被回复人昵称)。
 */
public class MessageBeReplayAdapter extends RecyclerView.Adapter<MessageBeReplayAdapter.ViewHolder> {

    private Context mContext;
    private List<CommentBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Read only inside the click handlers, not at bind time, so binding works before it is set.
     */
    private ICallbackBeReplayInfo iCallbackBeReplayInfo;

    public interface ICallbackBeReplayInfo {
        void successCallbackInfo(int type, int clickIndex, int pID, int pTypeCode, int ppID, int upID,
                                 int ptCode, String nickName);
    }

    /**
     * The list is held by reference, so changes to it appear after a notify call.
     */
    public MessageBeReplayAdapter(Context context, List<CommentBean.ItemsBean> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 必须在列表可点击之前设置
     */
    public void initInterface(ICallbackBeReplayInfo iCallbackBeReplayInfo) {
        this.iCallbackBeReplayInfo = iCallbackBeReplayInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.game_evaluate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommentBean.ItemsBean itemsBean = mDatas.get(position);
        // Starts empty and is handed to the nested reply adapter, which is created before the
        // replies are copied in and then notified once they are added.
        final List<CommentBean.ItemsBean.ReBean> re = new ArrayList<>();

        // The displayed name falls back from user to userName to a fixed prefix plus the comment
        // ID, so it is never empty.
        String user = itemsBean.getUser();
        if (TextUtils.isEmpty(user)) {
            user = itemsBean.getUserName();
        }
        if (TextUtils.isEmpty(user)) {
            user = "网侠网友" + itemsBean.getID();
        }
        // Html.fromHtml decodes entities and drops tags, and the resulting plain text is what goes
        // to the type 2 callback.
        final String userName = Html.fromHtml(user).toString();
        // A blank user ID maps to 0; surrounding spaces are trimmed before parsing.
        final int userId = TextUtils.isEmpty(itemsBean.getUserID()) ? 0 : Integer.parseInt(itemsBean.getUserID().trim());
        final int objId = itemsBean.getObjID();
        final int objType = itemsBean.getObjType();
        holder.userName.setText(userName);

        String content = itemsBean.getContent();
        holder.userComment.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));

        // When a device name is present, it is appended after a tab and a "from" label, decoded
        // from HTML.
        String timeStr = Mytime.getTwoDaysWords(itemsBean.getTime());
        if (!TextUtils.isEmpty(itemsBean.getPhone())) {
            timeStr += "\t来自 " + Html.fromHtml(itemsBean.getPhone()).toString();
        }
        holder.userCommentTime.setText(timeStr);
        ImageLoadUtils.load(mContext, itemsBean.getUserPic(), holder.userIcon);

        // A blank user type shows as Lv0; otherwise the trimmed value is used, so " 3 " becomes
        // Lv3.
        String rankStr = TextUtils.isEmpty(itemsBean.getUserType()) ? "0" : itemsBean.getUserType().trim();
        holder.userRank.setText("Lv" + rankStr);

        // The count is the number of replies attached to this comment; a null reply list counts as
        // 0.
        int replayNum = itemsBean.getRe() == null ? 0 : itemsBean.getRe().size();
        holder.userAnswer.setText(String.valueOf(replayNum));
        holder.userAnswerImg.setImageResource(R.drawable.pinglun);

        // 被评论的内容
        if (!TextUtils.isEmpty(itemsBean.getPic())) {
            // Visibility is set in both branches because holders are recycled: without the GONE
            // branch, a row with no picture would keep the previous item's picture.
            holder.mainBodyImg.setVisibility(View.VISIBLE);
            ImageLoadUtils.load(mContext, itemsBean.getPic(), holder.mainBodyImg);
        } else {
            holder.mainBodyImg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemsBean.getTitle())) {
            holder.mainBodyTitle.setVisibility(View.VISIBLE);
            holder.mainBodyTitle.setText(Html.fromHtml(itemsBean.getTitle()));
        } else {
            holder.mainBodyTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemsBean.getDesc())) {
            holder.mainBodyDesc.setVisibility(View.VISIBLE);
            holder.mainBodyDesc.setText(Html.fromHtml(itemsBean.getDesc()));
        } else {
            holder.mainBodyDesc.setVisibility(View.GONE);
        }

        // position and the ids are captured as finals at bind time, so each callback reports the
        // position this row was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 passes objID and objType so the receiver can open the commented content.
                iCallbackBeReplayInfo.successCallbackInfo(0, position, objId, userId, objType, 0, 0, null);
            }
        });
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallbackBeReplayInfo.successCallbackInfo(1, position, 0, 0, userId, 0, 0, null);
            }
        });
        holder.evaluateMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying to the comment itself sends 0 as the reply id and the commenter as
                // target, e.g. (2, 4, objId, commentId, 0, userId, objType, userName).
                iCallbackBeReplayInfo.successCallbackInfo(2, position, objId, itemsBean.getID(), 0, userId,
                        objType, userName);
            }
        });

        // 回复列表里点某条回复，就是回复那个人
        replay_list_adapter replayAdapter = new replay_list_adapter(re, mContext, itemsBean.getID());
        // A new nested adapter is set on every bind, so replies shown in a recycled row never
        // carry over from its previous item.
        holder.mReplayList.setAdapter(replayAdapter);
        // The nested adapter reports comment id, reply id, target user id and name; these are
        // re-packed into a type 2 callback with this row's position, objID and objType.
        replayAdapter.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int currComId, int resourceId, int toUserId, String toUserName) {
                iCallbackBeReplayInfo.successCallbackInfo(2, position, objId, currComId, resourceId, toUserId,
                        objType, toUserName);
            }
        });
        // The nested list is first attached empty and redrawn by notifyDataSetChanged after the
        // copy; when there are no replies it stays empty.
        if (itemsBean.getRe() != null && itemsBean.getRe().size() > 0) {
            re.addAll(itemsBean.getRe());
            replayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null data list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Finds every view once per inflated row, forces the reply area visible, and hides the like
     * block.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView userComment;
        private ImageView userIcon;
        private TextView userAnswer;
        private ImageView userAnswerImg;
        private TextView userCommentTime;
        private TextView userRank;
        private CustomListView mReplayList;
        private LinearLayout evaluateMode;
        private ImageView mainBodyImg;
        private TextView mainBodyTitle;
        private TextView mainBodyDesc;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name_txt);
            userComment = (TextView) view.findViewById(R.id.user_comment_txt);
            userIcon = (ImageView) view.findViewById(R.id.user_icon_img);
            userAnswer = (TextView) view.findViewById(R.id.user_answer_txt);
            userAnswerImg = (ImageView) view.findViewById(R.id.user_answer_img);
            userCommentTime = (TextView) view.findViewById(R.id.user_comment_time_txt);
            userRank = (TextView) view.findViewById(R.id.user_rank_txt);
            mReplayList = (CustomListView) view.findViewById(R.id.user_answer_list_view);
            evaluateMode = (LinearLayout) view.findViewById(R.id.user_support_replay_mode);
            mainBodyImg = (ImageView) view.findViewById(R.id.article_img);
            mainBodyTitle = (TextView) view.findViewById(R.id.article_title);
            mainBodyDesc = (TextView) view.findViewById(R.id.article_content);
            view.findViewById(R.id.user_answer_content).setVisibility(View.VISIBLE);
            // 消息里不能点赞，隐藏点赞块
            view.findViewById(R.id.user_support_linear).setVisibility(View.GONE);

            // The name colour is chosen from the skin mode only when the holder is created, so
            // existing holders keep their colour after a mode switch.
            if (SkinManager.isNightMode()) {
                userName.setTextColor(SkinManager.getNightTitleColor());
            } else {
                userName.setTextColor(SkinManager.getSkinColor());
            }
        }
    }
}
