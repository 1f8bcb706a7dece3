/*
 * Fills a ListView with game comments. Each row shows the author, the content, padded like and
 * reply counts, a line combining time, city and phone, a level badge, a sex icon and a nested list
 * of replies backed by a new replay_list_adapter. The ViewHolder handles three kinds of click,
 * using the comment id, name, flags and position that getView stored as tags. Likes and replies
 * are reported through ICallbackAnswerListener with type 1 for a like, 2 for a reply to the
 * comment, and 3 for a reply coming from the nested list. A like also bumps the count on screen
 * and in the model at once.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.customView.CustomListView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class Game_evaluate_list_adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CommentBean.ItemsBean> mDatas;
    private ICallbackAnswerListener iCallbackAnswerListener;

    private final String[] HotCityArray;

    private int lastRndom = 0;

    public Game_evaluate_list_adapter(Context context, List<CommentBean.ItemsBean> datas) {
        this.context = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(context);
        HotCityArray = context.getResources().getStringArray(R.array.hot_city);

    }

    /**
     * The listener is invoked with no null check by likes, replies and nested replies, so it must
     * be registered before the list can be clicked.
     */
    public void initCallbackMessage(ICallbackAnswerListener iCallbackAnswerListener) {
        this.iCallbackAnswerListener = iCallbackAnswerListener;
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Items are not exposed through getItem or getItemId. Callers must read mDatas-backed data
     * elsewhere.
     */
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
        ViewHolder mVh;
        View view = convertView;
        // A fresh list is created on each getView call. It is handed to the new reply adapter
        // first and filled further down, so the adapter sees the replies through this shared
        // reference.
        final List<CommentBean.ItemsBean.ReBean> re = new ArrayList<>();
        if (view == null) {
            view = inflater.inflate(R.layout.game_evaluate_list_item, parent, false);
            mVh = new ViewHolder(view);
        } else {
            mVh = (ViewHolder) view.getTag();
        }

        final CommentBean.ItemsBean itemsBean = mDatas.get(position);

        // When the decoded name is empty or one of the fixed default names, the comment ID is
        // appended so anonymous rows can be told apart. For example, an empty name with ID 57
        // becomes "57". This adjusted name is also what a reply click passes on.
        String user = Html.fromHtml(itemsBean.getUser()).toString();
        if (("网侠网友").equals(user) || ("网侠玩家").equals(user) ||
                ("网侠用户").equals(user) || ("网侠网友").equals(user)
                || TextUtils.isEmpty(user)) {
            user += itemsBean.getID();
        }

        mVh.userName.setText(Html.fromHtml(user));
        mVh.userComment.setText(Html.fromHtml(itemsBean.getContent()));

        // Counts below 10 get two leading spaces, so "7" becomes "  7" while "12" stays "12". The
        // like handler strips those spaces before parsing. A non-numeric count throws
        // NumberFormatException here.
        String hits = itemsBean.getGood();
        if (10 > Integer.parseInt(hits)) {
            hits = "  " + hits;
        } else {
            hits += "";
        }

        mVh.userHints.setText(hits);
        // The color is reset on each bind because a like turns the recycled view's count to the
        // accent color.
        mVh.userHints.setTextColor(context.getResources().getColor(R.color.black_color));

        // The reply count is the size of the reply list, with a null list counted as 0. It gets
        // the same two-space padding as the like count.
        int userAnswerNum = itemsBean.getRe() == null ? 0 : itemsBean.getRe().size();

        String loadAnswer;
        if (10 > userAnswerNum) {
            loadAnswer = "  " + userAnswerNum;
        } else {
            loadAnswer = userAnswerNum + "";
        }
        mVh.userAnswer.setText(loadAnswer);
        mVh.userAnswer.setTextColor(context.getResources().getColor(R.color.black_color));

        // The parts built below are joined at the end into one line: time, then " ·city", then "
        // ·default label" for user ID 0, then " ·phone". Each part is added only when present.
        String userCommentTime = Mytime.getTwoDaysWords(itemsBean.getTime());

        String userLocal = "";
        if (!TextUtils.isEmpty(itemsBean.getUserCity())) {
            userLocal = " ·" + Html.fromHtml(itemsBean.getUserCity()).toString();
        }

        // The user ID is parsed after trimming, so " 0" also counts as 0. The same value 0 makes
        // an avatar click show a toast instead of opening a profile.
        if (Integer.parseInt(itemsBean.getUserID().trim()) == 0) {
            userLocal += " ·" + context.getString(R.string.default_comment_label);
        }

        // An empty user type is treated as level 0. The trimmed value must be an integer, or the
        // parse below throws.
        String userRank;
        if (TextUtils.isEmpty(itemsBean.getUserType())) {
            userRank = String.valueOf(0);
        } else {
            userRank = itemsBean.getUserType();
        }

        userRank = userRank.trim();

        String userIp = "";
        if (!TextUtils.isEmpty(itemsBean.getPhone())) {
            userIp = " ·" + Html.fromHtml(itemsBean.getPhone());
        }
        if (itemsBean.isUserSex()) {
            mVh.userSex.setImageResource(R.drawable.ico_girl);
        } else {
            mVh.userSex.setImageResource(R.drawable.ico_boy);
        }

        // The badge style is chosen in steps of two levels: 2 or lower uses r1, 3–4 uses r2, 5–6
        // uses r3, 7–8 uses r4, and anything above uses r5. For example, type "5" shows "Lv5" on
        // r3 with color rank_3.
        int rank = Integer.parseInt(userRank);
        if (rank <= 2) {
            mVh.userRank.setBackgroundResource(R.drawable.r1);
            mVh.userRank.setTextColor(CommonUtil.getColor(R.color.rank_1));
        } else if (rank > 2 && rank <= 4) {
            mVh.userRank.setBackgroundResource(R.drawable.r2);
            mVh.userRank.setTextColor(CommonUtil.getColor(R.color.rank_2));
        } else if (rank > 4 && rank <= 6) {
            mVh.userRank.setBackgroundResource(R.drawable.r3);
            mVh.userRank.setTextColor(CommonUtil.getColor(R.color.rank_3));
        } else if (rank > 6 && rank <= 8) {
            mVh.userRank.setBackgroundResource(R.drawable.r4);
            mVh.userRank.setTextColor(CommonUtil.getColor(R.color.rank_4));
        } else {
            mVh.userRank.setBackgroundResource(R.drawable.r5);
            mVh.userRank.setTextColor(CommonUtil.getColor(R.color.rank_5));
        }
        mVh.userRank.setText("Lv" + userRank);

        ImageLoadUtils.load(
                context,
                itemsBean.getUserPic(),
                mVh.userIcon);

        mVh.userCommentTime.setText(userCommentTime + userLocal + userIp);
        // The icons are reset on each bind because recycled rows may still show changed images.
        mVh.userAnswerImg.setImageResource(R.drawable.message_one);
        mVh.evaluateMode.setTag(R.id.tag_first, itemsBean.getID());
        mVh.evaluateMode.setTag(R.id.tag_second, user);
        mVh.userHintsImg.setImageResource(R.drawable.support);
        // The support area carries the comment id, a like-enabled flag and the row position.
        // onClick needs all three, and the flag is set back to true every time the row is bound.
        mVh.supportLinear.setTag(R.id.tag_first, itemsBean.getID());
        mVh.supportLinear.setTag(R.id.tag_second, true);
        mVh.supportLinear.setTag(R.id.tag_third, position);
        // The avatar tag stores the parsed numeric user id, which onClick casts back to Integer.
        mVh.userIcon.setTag(R.id.tag_first, Integer.parseInt(itemsBean.getUserID().trim()));

        final replay_list_adapter mReplay_list_adapter = new replay_list_adapter(re, context, itemsBean.getID());
        mVh.mReplayList.setAdapter(mReplay_list_adapter);

        // Replies made inside the nested list are forwarded as type 3. The child's comment id goes
        // into the replayUserId parameter, and its authorID is not passed on.
        mReplay_list_adapter.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int dongtaiID, int commentID, int authorID, String authorName) {
                iCallbackAnswerListener.getAnswerListener(dongtaiID, commentID, 3, authorName);
            }
        });

        // The replies are copied into the list the reply adapter already holds, then it is
        // refreshed. A comment with no replies leaves that list empty.
        if (null != itemsBean.getRe() && itemsBean.getRe().size() > 0) {
            if (null != re) {
                re.clear();
            }
            re.addAll(itemsBean.getRe());
            mReplay_list_adapter.notifyDataSetChanged();
        }

        return view;
    }

    /**
     * type 1 is a like (replayUserId 0 and a null name), type 2 is a reply to the comment with its
     * shown user name, and type 3 comes from a reply in the nested list.
     */
    public interface ICallbackAnswerListener {
        void getAnswerListener(int dongtaiID, int replayUserId, int type, String replayName);
    }

    class ViewHolder implements View.OnClickListener {

        private TextView userName; //用户名
        private TextView userComment; //评论内容
        private TextView userHints; //点赞数量
        private ImageView userIcon; //用户头像
        private TextView userAnswer; //回复数量
        private TextView userCommentTime; //评论时间
        private ImageView userAnswerImg; //回复数量图片
        private ImageView userHintsImg; //点赞数量图片
        private CustomListView mReplayList; //回复列表
        private RelativeLayout supportLinear; //点赞（详情）
        private LinearLayout evaluateMode; //评论（则详情）
        private TextView userRank;
        private ImageView userSex;

        /**
         * Storing the holder on the row view is what lets getView fetch it again when the view is
         * recycled.
         */
        public ViewHolder(View view) {
            view.setTag(this);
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

            supportLinear.setOnClickListener(this);
            evaluateMode.setOnClickListener(this);
            userIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_support_linear:
                    // Only a row whose flag is still true sends a like. After a successful like
                    // the flag is set to false below.
                    boolean isSupport = (Boolean) v.getTag(R.id.tag_second);
                    //执行点赞操作
                    if (isSupport) {
                        int dongTaiId = (Integer) v.getTag(R.id.tag_first);
                        final int position = (Integer) v.getTag(R.id.tag_third);
                        iCallbackAnswerListener.getAnswerListener(dongTaiId, 0, 1, null);


                        RelativeLayout tempLinear = (RelativeLayout) v;
                        // The like animation text and the count are found by child index 1 and 2
                        // of the RelativeLayout, so the layout must keep those children in that
                        // order.
                        TextView userHitsT = (TextView) tempLinear.getChildAt(1); //点赞动画文字
                        userHitsT.setVisibility(View.VISIBLE);

                        //点赞动画效果

                        ViewHelper.setTranslationY(userHitsT, 0);
                        // The "+1" text fades to 0 and rises 45 pixels. Both animations run for
                        // 800 ms at the same time.
                        ViewHelper.setAlpha(userHitsT, 1.5f);
                        ViewPropertyAnimator.animate(userHitsT).alpha(0f).setDuration(800).start();
                        ViewPropertyAnimator.animate(userHitsT).translationY(-45).setDuration(800).start();

                        TextView userHits = (TextView) tempLinear.getChildAt(2); //点赞数量
                        // The padding spaces are removed before parsing, so "  7" becomes 8.
                        // Writing the new value into mDatas keeps the higher count after the row
                        // is rebound.
                        String temp = userHits.getText().toString().replace(" ", "");

                        String hits = Integer.parseInt(temp) + 1 + "";
                        userHits.setText(hits);
                        mDatas.get(position).setGood(hits);
                        userHits.setTextColor(CommonUtil.getColor(R.color.colorAccent));
                        v.setTag(R.id.tag_second, false);
                    }
                    break;
                case R.id.user_icon_img:
                    int userId = (Integer) v.getTag(R.id.tag_first);
                    //进入用户详情页面
                    if (userId == 0) {
                        MyToast.showToast(context, context.getString(R.string.not_support_net_user), Toast.LENGTH_SHORT);
                    } else {
                        Intent toUserInfo = new Intent(context, myinfosActvity.class);
                        toUserInfo.putExtra("userId", userId);
                        toUserInfo.putExtra("userType", 1);
                        context.startActivity(toUserInfo);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    }
                    break;
                case R.id.user_support_replay_mode:
                    //执行回复操作
                    int dongTaiId = (Integer) v.getTag(R.id.tag_first);
                    String userName = (String) v.getTag(R.id.tag_second);
                    iCallbackAnswerListener.getAnswerListener(dongTaiId, 0, 2, userName);
                    break;
            }
        }
    }
}
