package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.customView.CustomListView;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏详情“评价”页的评论列表(RecyclerView)。每条评论下嵌一个回复列表。
 * 操作通过ICallbackAnswerListener回调，type：1 点赞评论，2 点击回复图标，3 点击回复块里的某条回复，
 * 4 点击“最近在玩”的游戏(id为游戏id)。
 * formatUserContent也供GameEvaluateRecycleView格式化评论内容(表情、@昵称)。
 */
public class GameEvaluateRecycleAdapter extends RecyclerView.Adapter<GameEvaluateRecycleAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<CommentBean.ItemsBean> mDatas;
    private ICallbackAnswerListener iCallbackAnswerListener;
    private static final String SPLIT_MARK = "\u0001";

    public interface ICallbackAnswerListener {
        /**
         * @param id             评论id(type 4时为游戏id)
         * @param beReplayId     被回复的那条回复的id(type 3)
         * @param beReplayUserId 被回复的用户id(type 2、3)
         * @param type           1 点赞 2 回复评论 3 回复回复 4 最近在玩
         * @param name           被回复的用户名
         */
        void getAnswerListener(int id, int beReplayId, int beReplayUserId, int type, String name);
    }

    /**
     * 只用来格式化评论内容时使用
     */
    public GameEvaluateRecycleAdapter(Context context) {
        this(context, null);
    }

    public GameEvaluateRecycleAdapter(Context context, List<CommentBean.ItemsBean> datas) {
        this.context = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public void initCallbackMessage(ICallbackAnswerListener iCallbackAnswerListener) {
        this.iCallbackAnswerListener = iCallbackAnswerListener;
    }

    /**
     * 页面销毁时释放数据和回调
     */
    public void clearMemory() {
        iCallbackAnswerListener = null;
        mDatas = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.game_evaluate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommentBean.ItemsBean itemsBean = mDatas.get(position);
        // 每次绑定新建回复列表，避免复用的行之间共享回复数据
        List<CommentBean.ItemsBean.ReBean> re = new ArrayList<>();

        String user = Html.fromHtml(itemsBean.getUser()).toString();
        // 默认昵称和空昵称后面加上评论id以区分不同的人
        if ("网侠网友".equals(user) || "网侠玩家".equals(user) || "网侠用户".equals(user)
                || TextUtils.isEmpty(user)) {
            user += itemsBean.getID();
        }
        holder.userName.setText(user);

        formatUserContent(holder.userComment, Html.fromHtml(itemsBean.getContent()).toString(),
                Html.fromHtml(itemsBean.getAtName()).toString(), itemsBean.getAtID(),
                null, null, null, null, "#0db25e", "#333333");

        String hits = itemsBean.getGood();
        if (TextUtils.isEmpty(hits)) {
            hits = "0";
        }
        holder.userHints.setText(hits);
        holder.userHints.setTextColor(context.getResources().getColor(R.color.black_color));
        holder.userHintsImg.setImageResource(R.drawable.support);

        int answerNum = itemsBean.getRe() == null ? 0 : itemsBean.getRe().size();
        holder.userAnswer.setText(String.valueOf(answerNum));
        holder.userAnswer.setTextColor(context.getResources().getColor(R.color.black_color));
        holder.userAnswerImg.setImageResource(R.drawable.message_one);

        // 时间 · 城市 · 未登录标记 · 机型
        String userLocal = "";
        if (!TextUtils.isEmpty(itemsBean.getUserCity())) {
            userLocal = " ·" + Html.fromHtml(itemsBean.getUserCity()).toString();
        }
        int userId = Integer.parseInt(itemsBean.getUserID().trim());
        if (userId == 0) {
            userLocal += " ·" + context.getString(R.string.default_comment_label);
        }
        String userPhone = "";
        if (!TextUtils.isEmpty(itemsBean.getPhone())) {
            userPhone = " ·" + Html.fromHtml(itemsBean.getPhone());
        }
        holder.userCommentTime.setText(Mytime.getTwoDaysWords(itemsBean.getTime()) + userLocal + userPhone);

        holder.userSex.setImageResource(itemsBean.isUserSex() ? R.drawable.ico_girl : R.drawable.ico_boy);
        setUserRank(holder.userRank, itemsBean.getUserType());
        ImageLoadUtils.load(context, itemsBean.getUserPic(), holder.userIcon);

        // 点击时从tag里取回
        holder.userIcon.setTag(R.id.tag_first, userId);
        holder.evaluateMode.setTag(R.id.tag_first, itemsBean.getID());
        holder.evaluateMode.setTag(R.id.tag_second, user);
        holder.evaluateMode.setTag(R.id.tag_third, userId);
        holder.supportLinear.setTag(R.id.tag_first, itemsBean.getID());
        // true表示还可以点赞，点过一次后置为false，直到重新绑定
        holder.supportLinear.setTag(R.id.tag_second, true);
        holder.supportLinear.setTag(R.id.tag_third, position);

        // 最近在玩的游戏
        CommentBean.ItemsBean.UserAppBean userApp = itemsBean.getUserApp();
        if (userApp != null && userApp.getId() != 0 && !TextUtils.isEmpty(userApp.getPic())) {
            ImageLoadUtils.loadBitmapIntoImg(App.context, userApp.getPic(), holder.recentlyPlayIco);
            holder.recentlyPlayContain.setTag(R.id.tag_first, userApp.getId());
            holder.recentlyPlayContain.setVisibility(View.VISIBLE);
        } else {
            holder.recentlyPlayContain.setTag(R.id.tag_first, null);
            holder.recentlyPlayContain.setVisibility(View.GONE);
        }

        replay_list_adapter replayAdapter = new replay_list_adapter(re, context, itemsBean.getID());
        holder.mReplayList.setAdapter(replayAdapter);
        replayAdapter.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int currComId, int resourceId, int toUserId, String toUserName) {
                if (iCallbackAnswerListener != null) {
                    iCallbackAnswerListener.getAnswerListener(currComId, resourceId, toUserId, 3, toUserName);
                }
            }
        });
        if (itemsBean.getRe() != null && itemsBean.getRe().size() > 0) {
            re.addAll(itemsBean.getRe());
            replayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 等级徽章：2级及以下r1，3-4 r2，5-6 r3，7-8 r4，9及以上r5
     */
    private void setUserRank(TextView rankView, String userType) {
        String rankStr = TextUtils.isEmpty(userType) ? "0" : userType.trim();
        int rank = Integer.parseInt(rankStr);
        if (rank <= 2) {
            rankView.setBackgroundResource(R.drawable.r1);
            rankView.setTextColor(CommonUtil.getColor(R.color.rank_1));
        } else if (rank <= 4) {
            rankView.setBackgroundResource(R.drawable.r2);
            rankView.setTextColor(CommonUtil.getColor(R.color.rank_2));
        } else if (rank <= 6) {
            rankView.setBackgroundResource(R.drawable.r3);
            rankView.setTextColor(CommonUtil.getColor(R.color.rank_3));
        } else if (rank <= 8) {
            rankView.setBackgroundResource(R.drawable.r4);
            rankView.setTextColor(CommonUtil.getColor(R.color.rank_4));
        } else {
            rankView.setBackgroundResource(R.drawable.r5);
            rankView.setTextColor(CommonUtil.getColor(R.color.rank_5));
        }
        rankView.setText("Lv" + rankStr);
    }

    /**
     * 把评论内容格式化成带点击的富文本：昵称、被回复人、@昵称可点击进入个人页，表情文字替换成图片。
     *
     * @param desc      评论内容(不能为null)
     * @param atName    @的昵称，逗号分隔
     * @param atID      @的用户id，与atName一一对应
     * @param name      评论人昵称，可为null
     * @param nameId    评论人id
     * @param toName    被回复人昵称，可为null
     * @param toNameId  被回复人id
     * @param nameColor 昵称颜色，如"#0db25e"
     * @param descColor 内容颜色
     */
    public void formatUserContent(TextView txt_userComment, String desc, String atName, String atID,
                                  String name, String nameId, String toName, String toNameId,
                                  String nameColor, String descColor) {
        StringBuilder htmlcontentSB = new StringBuilder();
        String descHtml = null;
        if (!TextUtils.isEmpty(name)) {
            htmlcontentSB.append("<a href = 'name'> <font color=' " + nameColor + " '>" + name + "</font> </a>");
        }
        if (!TextUtils.isEmpty(toName)) {
            htmlcontentSB.append("回复:");
            htmlcontentSB.append("<a href = 'toname'> <font color=' " + nameColor + " '>" + toName + "</font></a>");
        }
        desc = TextUtils.htmlEncode(desc);
        if (!TextUtils.isEmpty(desc)) {
            descHtml = "<a href = 'desc'> <font color=' " + descColor + " '>" + desc + "</font></a>";
        }
        // 表情文字替换成以SPLIT_MARK开头的链接，SPLIT_MARK作为后面拆分的标记
        for (Emoji emoji : EmojiUtil.getEmojiList()) {
            if (desc.contains(emoji.getContent())) {
                String emojiHtml = SPLIT_MARK + "<a href = '" + emoji.getContent() + "'>" + emoji.getContent() + "</a>";
                desc = desc.replace(emoji.getContent(), emojiHtml);
            }
        }
        HashMap<String, String> atNameAndIdMap = null;
        if (!TextUtils.isEmpty(atName) && !TextUtils.isEmpty(atID)) {
            atNameAndIdMap = new HashMap<>();
            String[] nameArray = atName.split(",");
            String[] idArray = atID.split(",");
            for (int i = 0; i < nameArray.length; i++) {
                String atNameEqual = "@" + Html.fromHtml(nameArray[i]);
                String atNameText = TextUtils.htmlEncode(atNameEqual);
                if (desc.contains(atNameText)) {
                    String atNameHtml = SPLIT_MARK + "<a style=\"text-decoration:none;\" href = '" + atNameText + "'>"
                            + atNameText + "</a>";
                    desc = desc.replace(atNameText, atNameHtml);
                }
                atNameAndIdMap.put(atNameEqual, idArray[i]);
            }
        }
        if (!desc.contains(SPLIT_MARK)) {
            if (descHtml != null) {
                htmlcontentSB.append(descHtml);
            }
        } else {
            for (String str : desc.split(SPLIT_MARK)) {
                htmlcontentSB.append(str);
            }
        }

        txt_userComment.setText(Html.fromHtml(htmlcontentSB.toString()));
        txt_userComment.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = txt_userComment.getText();
        Spannable spannable = (Spannable) txt_userComment.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder styleBuilder = new SpannableStringBuilder(text);
        // 去掉html里的链接和颜色，颜色由myClickSpan重新设置
        styleBuilder.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            Emoji matched = null;
            for (Emoji emoji : EmojiUtil.getEmojiList()) {
                if (TextUtils.equals(emoji.getContent(), urlSpan.getURL())) {
                    matched = emoji;
                    break;
                }
            }
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            if (matched != null) {
                Drawable drawable = context.getResources().getDrawable(matched.getImageUri());
                if (drawable != null) {
                    int size = EmojiUtil.dip2px(context, 23);
                    drawable.setBounds(0, 0, size, size);
                    styleBuilder.setSpan(new EmojiUtil.MyIm(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                styleBuilder.setSpan(new myClickSpan(urlSpan.getURL(), nameId, toNameId, atNameAndIdMap,
                        nameColor, descColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txt_userComment.setText(styleBuilder);
    }

    /**
     * id为0表示隐身用户；是自己时以userType 0打开个人页，否则为1
     */
    private void toUerInfoActivity(int id) {
        if (id == 0) {
            MyToast.showToast(context, "该用户处于隐藏状态", Toast.LENGTH_SHORT);
            return;
        }
        String userId = spUtil.getString(context, "userId", null);
        Intent intent = new Intent(context, myinfosActvity.class);
        if (!TextUtils.isEmpty(userId) && id == Integer.parseInt(userId)) {
            intent.putExtra("userType", 0);
        } else {
            intent.putExtra("userType", 1);
        }
        intent.putExtra("userId", id);
        context.startActivity(intent);
    }

    private class myClickSpan extends ClickableSpan {
        private String clickString;
        private int firstID;
        private int secondId;
        private HashMap<String, String> atIdMap;
        private String color;
        private String descColor;

        public myClickSpan(String clickString, String nameId, String toNameId,
                           HashMap<String, String> atIdMap, String color, String descColor) {
            this.clickString = clickString;
            if (!TextUtils.isEmpty(nameId)) {
                firstID = Integer.parseInt(nameId);
            }
            if (!TextUtils.isEmpty(toNameId)) {
                secondId = Integer.parseInt(toNameId);
            }
            this.atIdMap = atIdMap;
            this.color = color;
            this.descColor = descColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (clickString.equals("name") || clickString.equals("toname")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("desc")) {
                ds.setColor(Color.parseColor(descColor));
            }
            if (atIdMap != null && atIdMap.containsKey(clickString)) {
                ds.setColor(Color.parseColor(color));
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickString.equals("name")) {
                toUerInfoActivity(firstID);
            } else if (clickString.equals("toname")) {
                toUerInfoActivity(secondId);
            } else if (atIdMap != null && atIdMap.containsKey(clickString)) {
                toUerInfoActivity(Integer.parseInt(atIdMap.get(clickString)));
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView userName;
        private TextView userComment;
        private TextView userHints;
        private ImageView userIcon;
        private TextView userAnswer;
        private TextView userCommentTime;
        private ImageView userAnswerImg;
        private ImageView userHintsImg;
        private CustomListView mReplayList;
        private RelativeLayout supportLinear;
        private LinearLayout evaluateMode;
        private TextView userRank;
        private ImageView userSex;
        private LinearLayout recentlyPlayContain;
        private ImageView recentlyPlayIco;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name_txt);
            userComment = (TextView) view.findViewById(R.id.user_comment_txt);
            userHints = (TextView) view.findViewById(R.id.user_hits_txt);
            userIcon = (ImageView) view.findViewById(R.id.user_icon_img);
            userSex = (ImageView) view.findViewById(R.id.user_sex);
            userAnswer = (TextView) view.findViewById(R.id.user_answer_txt);
            userCommentTime = (TextView) view.findViewById(R.id.user_comment_time_txt);
            userAnswerImg = (ImageView) view.findViewById(R.id.user_answer_img);
            userHintsImg = (ImageView) view.findViewById(R.id.user_hits_img);
            mReplayList = (CustomListView) view.findViewById(R.id.user_answer_list_view);
            supportLinear = (RelativeLayout) view.findViewById(R.id.user_support_linear);
            evaluateMode = (LinearLayout) view.findViewById(R.id.user_support_replay_mode);
            userRank = (TextView) view.findViewById(R.id.user_rank_txt);
            recentlyPlayContain = (LinearLayout) view.findViewById(R.id.recently_play_game_ll);
            recentlyPlayIco = (ImageView) view.findViewById(R.id.recently_play_game_ico);

            supportLinear.setOnClickListener(this);
            evaluateMode.setOnClickListener(this);
            userIcon.setOnClickListener(this);
            recentlyPlayContain.setOnClickListener(this);

            if (SkinManager.isNightMode()) {
                userName.setTextColor(SkinManager.getNightTitleColor());
            } else {
                userName.setTextColor(SkinManager.getSkinColor());
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_support_linear:
                    boolean canSupport = (Boolean) v.getTag(R.id.tag_second);
                    if (canSupport && iCallbackAnswerListener != null) {
                        int commentId = (Integer) v.getTag(R.id.tag_first);
                        int position = (Integer) v.getTag(R.id.tag_third);
                        iCallbackAnswerListener.getAnswerListener(commentId, 0, 0, 1, null);

                        // 布局里子控件顺序：1 是“+1”动画文字，2 是点赞数
                        RelativeLayout supportLayout = (RelativeLayout) v;
                        TextView plusOne = (TextView) supportLayout.getChildAt(1);
                        plusOne.setVisibility(View.VISIBLE);
                        plusOne.setTranslationY(0);
                        plusOne.setAlpha(1f);
                        plusOne.animate().alpha(0f).translationY(-45).setDuration(800).start();

                        TextView hitsView = (TextView) supportLayout.getChildAt(2);
                        String hits = Integer.parseInt(hitsView.getText().toString().trim()) + 1 + "";
                        hitsView.setText(hits);
                        hitsView.setTextColor(CommonUtil.getColor(R.color.colorAccent));
                        if (mDatas != null && position < mDatas.size()) {
                            mDatas.get(position).setGood(hits);
                        }
                        v.setTag(R.id.tag_second, false);
                    }
                    break;
                case R.id.user_support_replay_mode:
                    if (iCallbackAnswerListener != null) {
                        iCallbackAnswerListener.getAnswerListener((Integer) v.getTag(R.id.tag_first), 0,
                                (Integer) v.getTag(R.id.tag_third), 2, (String) v.getTag(R.id.tag_second));
                    }
                    break;
                case R.id.recently_play_game_ll:
                    Object gameId = v.getTag(R.id.tag_first);
                    if (gameId != null && iCallbackAnswerListener != null) {
                        iCallbackAnswerListener.getAnswerListener((Integer) gameId, 0, 0, 4, null);
                    }
                    break;
                case R.id.user_icon_img:
                    int userId = (Integer) v.getTag(R.id.tag_first);
                    if (userId == 0) {
                        MyToast.showToast(context, context.getString(R.string.not_support_net_user), Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(context, myinfosActvity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userType", 1);
                        context.startActivity(intent);
                        if (context instanceof AppCompatActivity) {
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left,
                                    R.anim.exitanim_right_to_left);
                        }
                    }
                    break;
            }
        }
    }
}
