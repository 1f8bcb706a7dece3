/*
 * Binds each top-level comment into a RecyclerView row: a decoded author name, a level badge, a
 * sex icon, and the time with city and phone appended. The row also shows the avatar, content with
 * emoji images and clickable @-mentions, a nested reply list, a floor number, a like count and an
 * optional recently played app. IDs and names that clicks need are stored as view tags during
 * binding and read back in ViewHolder.onClick. Avatar and in-text name clicks open myinfosActvity
 * directly. Like, reply, recently played and nested reply actions go to the ISupportOrReplay
 * callback with a numeric check code, so initInterfacer must be called before the user can tap.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluateRecycleAdapter extends RecyclerView.Adapter<EvaluateRecycleAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller; the like handler writes the incremented count back into it, so a
     * later rebind shows the new value.
     */
    private List<CommentBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Receives every like, reply and recently played action and is dereferenced without a null
     * check, so it must be set before taps or nested replies arrive.
     */
    private ISupportOrReplay iSupportOrReplay;

    public EvaluateRecycleAdapter(Context mcontext, List<CommentBean.ItemsBean> mDatas) {
        this.context = mcontext;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }

    public void initInterfacer(ISupportOrReplay iSupportOrReplay) {
        this.iSupportOrReplay = iSupportOrReplay;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.comment_group_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CommentBean.ItemsBean groupBean = mDatas.get(position);
        // A fresh reply list per bind; it is handed to the nested adapter first and filled
        // afterwards, followed by notifyDataSetChanged.
        List<CommentBean.ItemsBean.ReBean> mReplayDats = new ArrayList<>();
        String name = Html.fromHtml(groupBean.getUser()).toString();
        // A name equal to one of the listed names, or an empty one, gets the comment ID appended,
        // e.g. an empty name with ID 812 shows as 812.
        if (TextUtils.equals(name, "网侠用户") ||
                TextUtils.equals(name, "网侠玩家") ||
                TextUtils.equals(name, "网侠用户") ||
                TextUtils.equals(name, "网侠网友") ||
                TextUtils.isEmpty(name)) {
            name = name + groupBean.getID();
        }
        // An empty user type counts as level 0; the trimmed value must be numeric, or
        // Integer.parseInt throws NumberFormatException and the bind fails.
        String rankStr = TextUtils.isEmpty(groupBean.getUserType()) ? "0" : groupBean.getUserType();
        rankStr = rankStr.trim();
        int rankNum = Integer.parseInt(rankStr);
        // Levels map to five badge tiers: 2 or less, 3-4, 5-6, 7-8 and above 8; e.g. type "5" gets
        // r3 with rank_3 and reads Lv5.
        if (rankNum <= 2) {
            holder.userRank.setBackgroundResource(R.drawable.r1);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_1));
        } else if (rankNum > 2 && rankNum <= 4) {
            holder.userRank.setBackgroundResource(R.drawable.r2);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_2));
        } else if (rankNum > 4 && rankNum <= 6) {
            holder.userRank.setBackgroundResource(R.drawable.r3);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_3));
        } else if (rankNum > 6 && rankNum <= 8) {
            holder.userRank.setBackgroundResource(R.drawable.r4);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_4));
        } else {
            holder.userRank.setBackgroundResource(R.drawable.r5);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_5));
        }
        if (groupBean.isUserSex()) {
            holder.groupSex.setImageResource(R.drawable.ico_girl);
        } else {
            holder.groupSex.setImageResource(R.drawable.ico_boy);
        }
        // City and phone are each appended to the time label with a " ·" separator only when
        // present.
        String city = "";
        if (!TextUtils.isEmpty(groupBean.getUserCity())) {
            city = " ·" + Html.fromHtml(groupBean.getUserCity()).toString();
        }

        // A user ID of 0 adds the default comment label; the avatar click and toUerInfoActivity
        // refuse that same 0. A non-numeric ID throws here.
        if (Integer.parseInt(groupBean.getUserID().trim()) == 0) {
            city += " ·" + context.getString(R.string.default_comment_label);
        }

        String phone = "";
        if (!TextUtils.isEmpty(groupBean.getPhone())) {
            phone = " ·" + Html.fromHtml(groupBean.getPhone());
        }

        holder.userRank.setText("Lv" + rankStr);
        holder.groupName.setText(name);
        // The avatar's tag carries the numeric user ID that the avatar click reads back.
        holder.authorIco.setTag(R.id.tag_first, Integer.parseInt(groupBean.getUserID().trim()));
        holder.commitTime.setText(Mytime.getTwoDaysWords(groupBean.getTime()) + city + phone);
        ImageLoadUtils.load(context, groupBean.getUserPic(), holder.authorIco);
        String content = Html.fromHtml(groupBean.getContent()).toString();
        String nameStr = Html.fromHtml(groupBean.getAtName()).toString();
        // Only content and @-mentions are formatted here, because the name and reply arguments are
        // null; mentions take the first color and plain text the second.
        formatUserContent(holder.groupComment, content, nameStr, groupBean.getAtID(), null, null, null, null, "#0db25e", "#333333");
        replay_list_adapter kidAdapter = new replay_list_adapter(mReplayDats, context, groupBean.getID());
        holder.mReplayList.setAdapter(kidAdapter);
        // Replies tapped in the nested list are forwarded with check code 2 and the IDs and
        // nickname the nested adapter supplies.
        kidAdapter.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int groupId, int replayId, int attachID, String nickName) {
                iSupportOrReplay.toInternetCheck(2, groupId, replayId, attachID, nickName);
            }
        });

        // A null or empty reply list leaves the nested list empty and the reply button count at 0.
        if (groupBean.getRe() != null && groupBean.getRe().size() > 0) {
            if (mReplayDats != null) {
                mReplayDats.clear();
            }
            mReplayDats.addAll(groupBean.getRe());
            kidAdapter.notifyDataSetChanged();
        }

        // Floor numbers are 1-based from the adapter position, so position 0 shows floor 1.
        holder.groupNum.setText(position + 1 + " 楼");
        holder.supportNum.setText(groupBean.getGood() + "");
        // Resets the count color because a like click turns it to colorAccent and this holder may
        // be recycled for another comment.
        holder.supportNum.setTextColor(context.getResources().getColor(R.color.black_color));
        holder.replayBtn.setText("回复(" + mReplayDats.size() + ")");
        int groupId = groupBean.getID();
        // The like area holds the comment ID and position, and the reply button holds the comment
        // ID, display name and user ID, all for ViewHolder.onClick.
        holder.supportMode.setTag(R.id.tag_first, groupId);
        holder.supportMode.setTag(R.id.tag_second, position);
        holder.replayBtn.setTag(R.id.tag_first, groupId);
        holder.replayBtn.setTag(R.id.tag_second, name);
        holder.replayBtn.setTag(R.id.tag_third, Integer.parseInt(groupBean.getUserID().trim()));

        CommentBean.ItemsBean.UserAppBean userApp = groupBean.getUserApp();

        // The recently played row shows only for an app with a non-zero ID and a non-empty
        // picture. Every other case hides it explicitly so a recycled row does not keep a previous
        // comment's app.
        if (userApp != null && userApp.getId() != 0) {
            String pic = userApp.getPic();
            if (!TextUtils.isEmpty(pic)) {
                ImageLoadUtils.loadBitmapIntoImg(App.context, pic, holder.img_recently_play_ico);
                holder.ll_recently_play_contain.setTag(R.id.tag_first, userApp.getId());
                holder.ll_recently_play_contain.setVisibility(View.VISIBLE);
            } else {
                holder.ll_recently_play_contain.setVisibility(View.GONE);
            }
        } else {
            holder.ll_recently_play_contain.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 格式化表情数据
     */
    private void displayTextView(String oldContent, TextView groupComment) {
        try {
            EmojiUtil.handlerEmojifabiao(groupComment, oldContent, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 格式化网侠玩家 高亮昵称
     */
    private void formatUserContent(TextView txt_userComment, String desc, String atName,
                                   String atID, final String nickName, String nickNameId,
                                   String childNickName, String childNickNameId, String nickNameColor,
                                   String descColor) {
        // Builds one HTML string from an optional name link, an optional reply link and the
        // content, and turns it into spans. Each resulting URLSpan is then replaced by an emoji
        // image or a myClickSpan whose URL acts as a key: 'name', 'toname', 'desc' or an
        // @-mention.
        StringBuilder htmlcontentSB = new StringBuilder();
        String descHtml = null;

        if (!TextUtils.isEmpty(nickName)) {
            htmlcontentSB.append("<a href = 'name'> <font color=' " + nickNameColor + " '>" + nickName + "</font> </a>");
        }

        if (!TextUtils.isEmpty(childNickName)) {
            htmlcontentSB.append("回复:");
            htmlcontentSB.append("<a href = 'toname'> <font color=' " + nickNameColor + " '>" + childNickName + "</font></a>");
        }

        /*对内容进行颜色转化*/
        desc = TextUtils.htmlEncode(desc);
        // The content was HTML-escaped just above, so markup typed by users shows as text; an
        // empty content leaves descHtml null.
        if (!TextUtils.isEmpty(desc)) {
            descHtml = "<a href = 'desc'> <font color=' " + descColor + " '>" + desc + "</font></a>";
        }

        List<Emoji> emojis = EmojiUtil.getEmojiList();

        // Each emoji text found in the content is wrapped as a link whose URL is that text,
        // prefixed by an "&" marker.
        for (Emoji emoji : emojis) {
            if (desc.contains(emoji.getContent())) {
                String equal = "&" + "<a href = '" + emoji.getContent() + "'>" + emoji.getContent() + "</a>";
                desc = desc.replace(emoji.getContent(), equal);
            }
        }

        HashMap<String, String> atNameAndIdMap = null;
        // Mention names and IDs are parallel comma lists where name i pairs with ID i, so fewer
        // IDs than names throws ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(atName) && !TextUtils.isEmpty(atID)) {
            atNameAndIdMap = new HashMap<>();
            String[] nameArray = atName.split(",");
            String[] idArray = atID.split(",");
            for (int i = 0, length = nameArray.length; i < length; i++) {
                // Each name is HTML-decoded, prefixed with @, then escaped again to match the
                // escaped content; e.g. name "A&B" is searched as "@A&amp;B".
                String atNameEqual = "@" + Html.fromHtml(nameArray[i]);
                String atNameHtml = TextUtils.htmlEncode(atNameEqual);
                if (desc.contains(atNameHtml)) {
                    String equal = "&" + "<a style=\"text-decoration:none;\" href = '" + atNameHtml + "'>" +
                            atNameHtml + "</a>";
                    desc = desc.replace(atNameHtml, equal);
                }
                // The key is the decoded @name, which myClickSpan compares link URLs against;
                // every listed name is mapped even when the content does not contain it.
                atNameAndIdMap.put(atNameEqual, idArray[i]);
            }
        }

        // Splitting only on the "&" marker placed before each added link strips the markers and
        // keeps the content's own entities.
        if (!desc.contains("&<a ")) {
            // Without markers the whole content becomes a single 'desc' link in the content color;
            // with markers the content is appended without that wrapper.
            htmlcontentSB.append(descHtml == null ? "" : descHtml);
        } else {
            String[] splits = desc.split("&(?=<a )");
            for (String str : splits) {
                htmlcontentSB.append(str);
            }
        }

        txt_userComment.setText(Html.fromHtml(htmlcontentSB.toString()));
        // The movement method lets the click spans respond to taps.
        txt_userComment.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = txt_userComment.getText();
        int ends = text.length();
        // The text is read back as a Spannable to find the links Html.fromHtml created, then
        // copied with all spans cleared so that only the spans set below remain.
        Spannable spannable = (Spannable) txt_userComment.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder styleBuilder = new SpannableStringBuilder(text);
        styleBuilder.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            /*设置表情*/
            List<Emoji> emojiList = EmojiUtil.getEmojiList();
            for (Emoji emoji : emojiList) {
                if (TextUtils.equals(emoji.getContent(), urlSpan.getURL())) {
                    // Emoji links get the emoji drawable, 23dp square and baseline-aligned, over
                    // the link's range.
                    Drawable emojiBitmap = context.getResources().getDrawable(emoji.getImageUri());
                    if (emojiBitmap != null) {
                        emojiBitmap.setBounds(0, 0, EmojiUtil.dip2px(context, 23), EmojiUtil.dip2px(context, 23));
                        EmojiUtil.MyIm imageSpan1 = new EmojiUtil.MyIm(emojiBitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                        styleBuilder.setSpan(imageSpan1, spannable.getSpanStart(urlSpan),
                                spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Otherwise a myClickSpan keyed by the link's URL covers the same range to set
                    // its color and route taps.
                    myClickSpan myUrlSpan = new myClickSpan(urlSpan.getURL(), nickNameId, childNickNameId,
                            atNameAndIdMap, nickNameColor, descColor);
                    /*更改字体颜色*/
                    styleBuilder.setSpan(myUrlSpan, spannable.getSpanStart(urlSpan),
                            spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        }
        txt_userComment.setText(styleBuilder);
    }

    private void toUerInfoActivity(int userId) {
        // ID 0 is refused with a toast. Otherwise the ID stored under "userId" decides whether the
        // profile opens as the user's own (userType 0) or someone else's (1).
        if (userId == 0) {
            MyToast.showToast(context, "该用户处于隐藏状态", Toast.LENGTH_SHORT);
            return;
        }
        String userSP_ID = spUtil.getString(context, "userId", null);
        Intent myintent = new Intent(context, myinfosActvity.class);
        if (!TextUtils.isEmpty(userSP_ID) && userId == Integer.parseInt(userSP_ID)) {//进入个人信息
            myintent.putExtra("userType", 0);
        } else {//进入查看他人信息
            myintent.putExtra("userType", 1);
        }
        myintent.putExtra("userId", userId);
        context.startActivity(myintent);
    }

    /**
     * Check codes sent by this adapter: 0 for a like, 1 for a reply to the comment, 2 for a reply
     * from the nested list, 3 for the recently played app; unfilled arguments are passed as 0 or
     * null.
     */
    public interface ISupportOrReplay {
        void toInternetCheck(int check, int groupId, int replayId, int attachID, String nickName);
    }

    /**
     * Acts as the click listener for the avatar, like area, reply button and recently played row,
     * reading the tags set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView authorIco, groupSex;
        private TextView commitTime, groupName, groupComment, groupNum, userRank,
                supportNum;
        private Button replayBtn;
        private ListView mReplayList;
        private RelativeLayout supportMode;
        private LinearLayout ll_recently_play_contain;
        private ImageView img_recently_play_ico;

        public ViewHolder(View view) {
            super(view);
            authorIco = view.findViewById(R.id.comment_group_img);
            commitTime = view.findViewById(R.id.comment_group_time_txt);
            groupName = view.findViewById(R.id.comment_group_name_txt);
            groupComment = view.findViewById(R.id.comment_group_constant_txt);
            groupNum = view.findViewById(R.id.comment_group_num_txt);
            replayBtn = view.findViewById(R.id.comment_group_replay_btn);
            mReplayList = view.findViewById(R.id.comment_group_replay_list);
            userRank = view.findViewById(R.id.comment_rank_txt);
            groupSex = view.findViewById(R.id.user_sex);
            supportMode = view.findViewById(R.id.comment_support_mode);
            supportNum = view.findViewById(R.id.comment_support_num);
            ll_recently_play_contain = view.findViewById(R.id.recently_play_game_ll);
            img_recently_play_ico = view.findViewById(R.id.recently_play_game_ico);
            authorIco.setOnClickListener(this);
            supportMode.setOnClickListener(this);
            replayBtn.setOnClickListener(this);
            ll_recently_play_contain.setOnClickListener(this);
            // Name, floor and reply colors come from the skin at creation time, not on bind, so
            // each holder keeps the colors chosen when it was built.
            if (SkinManager.isNightMode()) {
                groupName.setTextColor(SkinManager.getNightTitleColor());
                groupNum.setTextColor(SkinManager.getNightTitleColor());
                replayBtn.setTextColor(SkinManager.getNightTitleColor());
            } else {
                groupName.setTextColor(SkinManager.getSkinColor());
                groupNum.setTextColor(SkinManager.getSkinColor());
                replayBtn.setTextColor(SkinManager.getSkinColor());
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_group_img:
                    // Avatar clicks always open the profile as someone else's (userType 1), and
                    // the transition cast needs the context to be an AppCompatActivity.
                    Intent intent = new Intent(context, myinfosActvity.class);
                    int userId = (int) v.getTag(R.id.tag_first);
                    if (userId == 0) {
                        MyToast.showToast(context, context.getString(R.string.not_support_net_user), Toast.LENGTH_SHORT);
                        return;
                    }
                    intent.putExtra("userId", userId);
                    intent.putExtra("userType", 1);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left,
                            R.anim.exitanim_right_to_left);
                    break;
                case R.id.recently_play_game_ll:
                    Object tag = v.getTag(R.id.tag_first);
                    // The tag is only set when the row was shown with an app, so without it
                    // nothing is sent.
                    if (tag != null) {
                        iSupportOrReplay.toInternetCheck(3, (Integer) v.getTag(R.id.tag_first), 0, 0, null);
                    }
                    break;
                case R.id.comment_group_replay_btn:
                    int groupId = (int) v.getTag(R.id.tag_first);
                    // Comment ID 0 sends nothing.
                    if (groupId == 0) {
                        return;
                    }
                    iSupportOrReplay.toInternetCheck(1, groupId, 0, (int) v.getTag(R.id.tag_third),
                            (String) v.getTag(R.id.tag_second));
                    break;
                case R.id.comment_support_mode:
                    // Sends code 0, then adds one to the shown count and saves it to the item,
                    // e.g. 12 becomes 13. It then colors the count and zeroes the ID tag so
                    // further taps on this bind return early.
                    int childId = (int) v.getTag(R.id.tag_first);
                    int index = (int) v.getTag(R.id.tag_second);
                    if (childId == 0) {
                        return;
                    }
                    iSupportOrReplay.toInternetCheck(0, childId, 0, 0, null);
                    RelativeLayout groupSupport = (RelativeLayout) v;
                    // Relies on the count TextView being the RelativeLayout's child at index 2 in
                    // comment_group_view.
                    TextView childView = (TextView) groupSupport.getChildAt(2);
                    String nowSupport = (Integer.parseInt(childView.getText().toString().
                            trim()) + 1) + "";
                    childView.setText(nowSupport);
                    mDatas.get(index).setGood(nowSupport);
                    childView.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    v.setTag(R.id.tag_first, 0);
                    break;
            }
        }
    }

    /**
     * The nickName arguments carry numeric ID strings, parsed here; an empty one leaves the ID at
     * 0, which toUerInfoActivity refuses.
     */
    private class myClickSpan extends ClickableSpan {
        private String clickString;
        private int firstID;
        private int secondId;
        private HashMap<String, String> atIdMap;
        private String color;
        private String descColor;

        public myClickSpan(String clickString, String nickName, String childNickName, HashMap<String, String> atIdMap,
                           String nickNameColor, String descColor) {
            this.clickString = clickString;
            if (!TextUtils.isEmpty(nickName)) {
                this.firstID = Integer.parseInt(nickName);
            }
            if (!TextUtils.isEmpty(childNickName)) {
                this.secondId = Integer.parseInt(childNickName);
            }

            this.atIdMap = atIdMap;
            this.color = nickNameColor;
            this.descColor = descColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Name, reply and mention keys use the name color, 'desc' uses the content color, and
            // other URLs keep the link color set by super.
            ds.setUnderlineText(false);//去下划线
            if (clickString.equals("name")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("toname")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("desc")) {
                ds.setColor(Color.parseColor(descColor));
            }
            if (atIdMap != null) {
                for (String keyName : atIdMap.keySet()) {
                    if (clickString.equals(keyName)) {
                        ds.setColor(Color.parseColor(color));
                    }
                }
            }
        }

        @Override
        public void onClick(View widget) {
            // Name and reply links open their parsed IDs; a mention link opens the ID mapped to
            // its @name, which must parse as an integer.
            if (clickString.equals("name")) {
                toUerInfoActivity(firstID);
            } else if (clickString.equals("toname")) {
                toUerInfoActivity(secondId);
            }
            if (atIdMap != null) {
                for (String keyName : atIdMap.keySet()) {
                    if (clickString.equals(keyName)) {
                        toUerInfoActivity(Integer.parseInt(atIdMap.get(keyName)));
                    }
                }

            }
        }
    }
}
