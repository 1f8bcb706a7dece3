/*
 * Binds a list of comment items to rows that show the author, a rank badge, a sex icon, a time and
 * location line, the comment body with tappable @ names and emoji images, a nested list of
 * replies, a floor number, a like count and an optional recently played app. getView fills a
 * ViewHolder and stores IDs, names and positions as view tags. The holder's click handler reads
 * those tags and sends each action to ISupportOrReplay.toInternetCheck with a type code. Taps on
 * nested replies reach the same callback through replay_list_adapter. Tapping the avatar opens the
 * user info screen directly, and formatUserContent turns the body into styled, clickable text.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommenExpandableAdpater extends BaseAdapter {
    /**
     * The same list object the caller passed in. Like clicks write new counts back into it, and
     * clearMemory empties it for the caller as well.
     */
    private List<CommentBean.ItemsBean> mDatas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives every row action. It stays null until initInterfacer runs, and the click paths call
     * it without checking.
     */
    private ISupportOrReplay iSupportOrReplay;

    /**
     * Call this before any row can be clicked, because the click handlers and the nested reply
     * callback call iSupportOrReplay directly.
     */
    public void initInterfacer(ISupportOrReplay iSupportOrReplay) {
        this.iSupportOrReplay = iSupportOrReplay;
    }

    /**
     * The context also starts activities and is cast to AppCompatActivity on an avatar click, so
     * it has to be that kind of activity.
     */
    public CommenExpandableAdpater(Context context, List<CommentBean.ItemsBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the shared list itself, not a copy, and then drops the reference so that getCount
     * returns 0 from then on.
     */
    public void clearMemory() {
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // getView reads mDatas by position itself, so this adapter returns no item or ID here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A recycled row gets its ViewHolder back from the view tag. Every other part of the row,
     * including the nested reply adapter, is rebuilt on each call.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder grounpViewHolder;
        // A new empty list for each bind, given to a new replay_list_adapter, so replies from an
        // earlier use of a recycled row never carry over.
        List<CommentBean.ItemsBean.ReBean> mReplayDats = new ArrayList<>();
        if (view == null) {
            view = inflater.inflate(R.layout.comment_group_view, parent, false);
            // The ViewHolder constructor puts itself on the view as its tag, which is what the
            // else branch reads back.
            grounpViewHolder = new ViewHolder(view);
        } else {
            grounpViewHolder = (ViewHolder) view.getTag();
        }
        CommentBean.ItemsBean groupBean = mDatas.get(position);
        // The stored name can contain HTML entities. Html.fromHtml decodes them to plain text.
        String name = Html.fromHtml(groupBean.getUser()).toString();
        // For an empty name or one of the listed fixed names, the comment ID is added to the end.
        // For example, an empty name with ID 57 shows as "57".
        if ("星河用户".equals(name) || "星河玩家".equals(name) || "星河用户".equals(name) || "星河网友".equals(name) || TextUtils.isEmpty(name)) {
            name = name + groupBean.getID();
        }
        // An empty rank counts as "0". The value is trimmed and then parsed, so any non-numeric
        // text throws NumberFormatException.
        String userRank = TextUtils.isEmpty(groupBean.getUserType()) ? "0" : groupBean.getUserType();
        userRank = userRank.trim();
        int userIntRank = Integer.parseInt(userRank);
        // Rank bands: 2 or less gives r1, 3 to 4 gives r2, 5 to 6 gives r3, 7 to 8 gives r4, and
        // anything above gives r5. For example, rank 5 fails the first two tests and gets r3 with
        // rank_3 colour. Negative ranks fall into the first band.
        if (userIntRank <= 2) {
            grounpViewHolder.userRank.setBackgroundResource(R.drawable.r1);
            grounpViewHolder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_1));
        } else if (userIntRank > 2 && userIntRank <= 4) {
            grounpViewHolder.userRank.setBackgroundResource(R.drawable.r2);
            grounpViewHolder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_2));
        } else if (userIntRank > 4 && userIntRank <= 6) {
            grounpViewHolder.userRank.setBackgroundResource(R.drawable.r3);
            grounpViewHolder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_3));
        } else if (userIntRank > 6 && userIntRank <= 8) {
            grounpViewHolder.userRank.setBackgroundResource(R.drawable.r4);
            grounpViewHolder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_4));
        } else {
            grounpViewHolder.userRank.setBackgroundResource(R.drawable.r5);
            grounpViewHolder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_5));
        }
        if (groupBean.isUserSex()) {
            grounpViewHolder.groupSex.setImageResource(R.drawable.ico_girl);
        } else {
            grounpViewHolder.groupSex.setImageResource(R.drawable.ico_boy);
        }
        // The second line reads as time, then " ·city", then " ·" plus the default label when the
        // user ID is 0, then " ·phone". Each part is added only when it applies.
        String userCity = "";
        if (!TextUtils.isEmpty(groupBean.getUserCity())) {
            userCity = " ·" + (Html.fromHtml(groupBean.getUserCity())).toString();
        }
        // A user ID of 0 marks a comment with no account behind it. The same parsed ID goes on the
        // avatar and on the reply button.
        if (Integer.parseInt((groupBean.getUserID()).trim()) == 0) {
            userCity += " ·" + context.getString(R.string.default_comment_label);
        }
        String phone = "";
        if (!TextUtils.isEmpty(groupBean.getPhone())) {
            phone = " ·" + Html.fromHtml(groupBean.getPhone());
        }
        grounpViewHolder.userRank.setText("Lv" + userRank);
        grounpViewHolder.groupName.setText(name);
        grounpViewHolder.authorIco.setTag(R.id.tag_first, Integer.parseInt((groupBean.getUserID()).trim()));
        grounpViewHolder.commitTime.setText(Mytime.getTwoDaysWords(groupBean.getTime()) + userCity + phone);
        ImageLoadUtils.load(context, groupBean.getUserPic(), grounpViewHolder.authorIco);
        // Passes no name or toName, so only the body and its @ links are shown. Names are drawn
        // green and the body dark grey.
        formatUserContent(grounpViewHolder.groupComment, Html.fromHtml(groupBean.getContent()).toString(), Html.fromHtml(groupBean.getAtName()).toString(), groupBean.getAtID(),
                null, null, null, null, "#0db25e", "#333333");
        // The nested adapter gets the parent comment ID. When a nested reply is tapped, it is
        // passed up as type 2 with the child's IDs and name.
        final replay_list_adapter replayListAdapter = new replay_list_adapter(mReplayDats, context, groupBean.getID());
        grounpViewHolder.mReplayList.setAdapter(replayListAdapter);
        replayListAdapter.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int parentId, int clildId, int childUserId, String childUserName) {
                iSupportOrReplay.toInternetCheck(2, parentId, clildId, childUserId, childUserName);
            }
        });
        // Fills the list held by the nested adapter and then notifies it. Rows with no replies
        // keep the empty list.
        if (groupBean.getRe() != null && groupBean.getRe().size() > 0) {
            if (mReplayDats != null) {
                mReplayDats.clear();
            }
            mReplayDats.addAll(groupBean.getRe());
            replayListAdapter.notifyDataSetChanged();
        }
        // Floor numbers start at 1, so position 0 shows "1 楼".
        grounpViewHolder.groupNum.setText(position + 1 + " 楼");
        grounpViewHolder.supportNum.setText(groupBean.getGood() + "");
        // The count goes back to black on every bind, because a like click turns this reused view
        // colorAccent.
        grounpViewHolder.supportNum.setTextColor(context.getResources().getColor(R.color.black_color));
        grounpViewHolder.replayBtn.setText("回复(" + (groupBean.getRe() == null ? 0 : groupBean.getRe().size()) + ")");
        // Tags read later by ViewHolder.onClick. The like area gets the comment ID and the
        // position. The reply button gets the comment ID, the shown name and the author's user ID.
        int topfirstID = groupBean.getID();
        grounpViewHolder.supportMode.setTag(R.id.tag_first, topfirstID);
        grounpViewHolder.supportMode.setTag(R.id.tag_second, position);
        grounpViewHolder.replayBtn.setTag(R.id.tag_first, topfirstID);
        grounpViewHolder.replayBtn.setTag(R.id.tag_second, name);
        grounpViewHolder.replayBtn.setTag(R.id.tag_third, Integer.parseInt((groupBean.getUserID()).trim()));
        final CommentBean.ItemsBean.UserAppBean userApp = groupBean.getUserApp();
        // The recently played box is shown only for an app with a nonzero id and a non-empty
        // picture. Its tag holds the app id, which a click sends as type 3.
        if (userApp != null && userApp.getId() != 0) {
            String userAppPic = userApp.getPic();
            if (!TextUtils.isEmpty(userAppPic)) {
                ImageLoadUtils.loadBitmapIntoImg(App.context, userAppPic, grounpViewHolder.img_recently_play_ico);
                grounpViewHolder.ll_recently_play_contain.setTag(R.id.tag_first, userApp.getId());
                grounpViewHolder.ll_recently_play_contain.setVisibility(View.VISIBLE);
            } else {
                grounpViewHolder.ll_recently_play_contain.setVisibility(View.GONE);
            }

        } else {
            grounpViewHolder.ll_recently_play_contain.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds an HTML string in which the name, reply target, emoji and @ names are anchors. It
     * renders that string once, then swaps each resulting URLSpan for an emoji ImageSpan or a
     * myClickSpan, keyed by the anchor's href.
     */
    private void formatUserContent(TextView txt_userComment, String desc, String atName, String atID, String name, String nameId, String toName, String toNameId,
                                   String nameColor, String descColor) {
        StringBuilder htmlcontentSB = new StringBuilder();
        String descHtml = null;
        // The hrefs 'name' and 'toname' are the keys that myClickSpan later maps to nameId and
        // toNameId.
        if (!TextUtils.isEmpty(name)) {
            htmlcontentSB.append("<a href = 'name'> <font color=' " + nameColor + " '>" + name + "</font> </a>");
        }
        if (!TextUtils.isEmpty(toName)) {
            htmlcontentSB.append("回复:");
            htmlcontentSB.append("<a href = 'toname'> <font color=' " + nameColor + " '>" + toName + "</font></a>");
        }
        // Escapes the body so that any markup the user typed is shown as text. Because of this,
        // emoji and @ names are searched for in the escaped form.
        desc = TextUtils.htmlEncode(desc);
        if (!TextUtils.isEmpty(desc)) {
            descHtml = "<a href = 'desc'> <font color=' " + descColor + " '>" + desc + "</font></a>";
        }
        // Each emoji code found in the body becomes an anchor whose href is the code itself, with
        // "&" in front as a marker. Later that span is replaced by the emoji image.
        for (Emoji emoji : EmojiUtil.getEmojiList()) {
            if (desc.contains(emoji.getContent())) {
                String emojiHtml = "&" + "<a href = '" + emoji.getContent() + "'>" + emoji.getContent() + "</a>";
                desc = desc.replace(emoji.getContent(), emojiHtml);
            }
        }
        // @清单ID
        HashMap<String, String> atNameAndIdMap = null;
        // Names and IDs are comma lists paired by index. For example, "A,B" with "7,9" gives the
        // map {"@A":"7","@B":"9"}. If idArray is shorter than nameArray,
        // ArrayIndexOutOfBoundsException is thrown.
        if (!TextUtils.isEmpty(atName) && !TextUtils.isEmpty(atID)) {
            atNameAndIdMap = new HashMap<>();
            String[] nameArray = atName.split(",");
            String[] idArray = atID.split(",");
            int length = nameArray.length;
            for (int i = 0; i < length; i++) {
                // The map key is the decoded "@name", while the search text and the href use its
                // escaped form.
                String atNameEqual = "@" + (Html.fromHtml(nameArray[i])).toString();
                String atNameText = TextUtils.htmlEncode(atNameEqual);
                if (desc.contains(atNameText)) {
                    String atNameHtml = "&" + "<a " + "style=\"text-decoration:none;\"" + " href = '" + atNameText + "'>" + atNameText + "</a>";
                    desc = desc.replace(atNameText, atNameHtml);
                }
                atNameAndIdMap.put(atNameEqual, idArray[i]);
            }
        }
        // descHtml wraps the comment before any emoji or @ markup is added. So it is used only
        // when no "&" marker exists. Otherwise the marked-up desc is split on the "&" markers and
        // rejoined, which drops them and the desc colour wrapper. The comment is HTML-escaped, so
        // an "&" it holds stays as "&amp;". Example: "hi@Tom" with atName "Tom" becomes
        // "hi&<a ... href='@Tom'>@Tom</a>", which joins to "hi<a ...>@Tom</a>".
        if (!desc.contains("&<a ")) {
            if (descHtml != null) {
                htmlcontentSB.append(descHtml);
            }
        } else {
            String[] splits = desc.split("&(?=<a )");
            for (String str : splits) {
                htmlcontentSB.append(str);
            }
        }
        // The first render turns each anchor into a URLSpan whose URL is the href. The movement
        // method makes spans in the text react to taps.
        txt_userComment.setText(Html.fromHtml(htmlcontentSB.toString()));
        txt_userComment.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = txt_userComment.getText();
        int ended = text.length();
        // After a movement method is set, the TextView keeps its text as a Spannable, which this
        // cast depends on.
        Spannable spannable = (Spannable) (txt_userComment.getText());
        URLSpan[] spans = spannable.getSpans(0, ended, URLSpan.class);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Keeps the characters but drops every span, including the font colours. Colours now come
        // only from myClickSpan.updateDrawState.
        spannableStringBuilder.clearSpans();
        // A span whose URL matches an emoji code gets a 23 dp square image aligned to the
        // baseline. Other spans get a myClickSpan that carries the href, the IDs and the @ map.
        for (URLSpan urlSpan : spans) {
            for (Emoji emoji : EmojiUtil.getEmojiList()) {
                if (TextUtils.equals(emoji.getContent(), urlSpan.getURL())) {
                    Drawable drawable = context.getResources().getDrawable(emoji.getImageUri());
                    if (null != drawable) {
                        drawable.setBounds(0, 0, EmojiUtil.dip2px(context, 23), EmojiUtil.dip2px(context, 23));
                        EmojiUtil.MyIm span = new EmojiUtil.MyIm(drawable, ImageSpan.ALIGN_BASELINE);
                        spannableStringBuilder.setSpan(span, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    myClickSpan myURLSpan = new myClickSpan(urlSpan.getURL(), nameId, toNameId, atNameAndIdMap, nameColor, descColor);
                    spannableStringBuilder.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        txt_userComment.setText(spannableStringBuilder);
    }


    /**
     * A tappable span whose href decides both its colour and which profile it opens.
     */
    private class myClickSpan extends ClickableSpan {
        private String clickString;
        private String color;
        private String descColor;
        private int firstID;
        private int secondId;
        private HashMap<String, String> atIdMap;

        /**
         * @param url 该链接在评论中的地址
         */
        public myClickSpan(String url, String firstID, String sendose, HashMap<String, String> atNameAndIdMap, String color, String descColor) {
            clickString = url;
            // An empty ID is left at 0. A tap on that span then shows the hidden user toast in
            // toUerInfoActivity.
            if (!TextUtils.isEmpty(firstID)) {
                this.firstID = Integer.parseInt(firstID);
            }
            if (!TextUtils.isEmpty(sendose)) {
                this.secondId = Integer.parseInt(sendose);
            }
            this.atIdMap = atNameAndIdMap;
            this.color = color;
            this.descColor = descColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (clickString.equals("name")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("toname")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("desc")) {
                ds.setColor(Color.parseColor(descColor));
            }
            if (null != atIdMap) {
                Set<String> strings = atIdMap.keySet();
                for (String atName : strings) {
                    if (clickString.equals(atName)) {
                        ds.setColor(Color.parseColor(color));
                    }
                }
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickString.equals("name")) {
                toUerInfoActivity(firstID);
            } else if (clickString.equals("toname")) {
                toUerInfoActivity(secondId);
            }
            if (null != atIdMap) {
                Set<String> strings = atIdMap.keySet();
                for (String atName : strings) {
                    if (clickString.equals(atName)) {
                        toUerInfoActivity(Integer.parseInt(atIdMap.get(atName)));
                    }
                }
            }
        }
    }

    /**
     * An ID of 0 shows only a toast. Any other ID is compared with the "userId" saved in
     * preferences: a match sends userType 0, anything else sends 1.
     */
    private void toUerInfoActivity(int userId) {
        if (userId == 0) {
            MyToast.showToast(context, "该用户处于隐藏状态", Toast.LENGTH_SHORT);
        } else {
            String mineId = spUtil.getString(context, "userId", null);
            Intent myintent = new Intent(context, myinfosActvity.class);
            if (!TextUtils.isEmpty(mineId) && userId == Integer.parseInt(mineId)) {
                myintent.putExtra("userType", 0);
            } else {
                myintent.putExtra("userType", 1);
            }
            myintent.putExtra("userId", userId);
            context.startActivity(myintent);
        }
    }

    /**
     * Type codes as used in this adapter: 0 like, 1 reply to a comment, 2 reply from the nested
     * list, 3 recently played app.
     */
    public interface ISupportOrReplay {
        void toInternetCheck(int type, int parentId, int replayId, int replayUserId, String replayUserName);
    }

    /**
     * Holds a row's views and is the click listener for the avatar, the like area, the reply
     * button and the app box. It acts on the tags getView set.
     */
    class ViewHolder implements View.OnClickListener {
        private ImageView authorIco;
        private TextView commitTime;
        private TextView groupName;
        private TextView groupComment;
        private TextView groupNum;
        private TextView supportNum;
        private ListView mReplayList;
        private Button replayBtn;
        private TextView userRank;
        private ImageView groupSex;
        private RelativeLayout supportMode;
        private LinearLayout ll_recently_play_contain;
        private ImageView img_recently_play_ico;


        public ViewHolder(View convertView) {
            convertView.setTag(this);
            authorIco = (ImageView) convertView.findViewById(R.id.comment_group_img);
            commitTime = (TextView) convertView.findViewById(R.id.comment_group_time_txt);
            groupName = (TextView) convertView.findViewById(R.id.comment_group_name_txt);
            groupComment = (TextView) convertView.findViewById(R.id.comment_group_constant_txt);
            groupNum = (TextView) convertView.findViewById(R.id.comment_group_num_txt);
            replayBtn = (Button) convertView.findViewById(R.id.comment_group_replay_btn);
            mReplayList = ((ListView) convertView.findViewById(R.id.comment_group_replay_list));
            userRank = ((TextView) convertView.findViewById(R.id.comment_rank_txt));
            groupSex = ((ImageView) convertView.findViewById(R.id.user_sex));
            supportMode = ((RelativeLayout) convertView.findViewById(R.id.comment_support_mode));
            supportNum = ((TextView) convertView.findViewById(R.id.comment_support_num));
            ll_recently_play_contain = ((LinearLayout) convertView.findViewById(R.id.recently_play_game_ll));
            img_recently_play_ico = ((ImageView) convertView.findViewById(R.id.recently_play_game_ico));

            authorIco.setOnClickListener(this);
            supportMode.setOnClickListener(this);
            replayBtn.setOnClickListener(this);
            ll_recently_play_contain.setOnClickListener(this);

            // Colours are chosen once, when the holder is built, so a recycled row keeps the mode
            // it was created under.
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
        public void onClick(View view) {
            switch (view.getId()) {
                // A user ID of 0 shows a toast and stops. Otherwise it opens the profile as
                // userType 1 and plays the slide animation, which casts context to
                // AppCompatActivity.
                case R.id.comment_group_img:
                    Intent intent = new Intent(context, myinfosActvity.class);
                    int groupID = (Integer) view.getTag(R.id.tag_first);
                    if (groupID == 0) {
                        MyToast.showToast(context, context.getString(R.string.not_support_net_user), Toast.LENGTH_SHORT);
                        return;
                    }
                    intent.putExtra("userId", groupID);
                    intent.putExtra("userType", 1);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                    break;
                case R.id.recently_play_game_ll:
                    iSupportOrReplay.toInternetCheck(3, (Integer) view.getTag(R.id.tag_first), 0, 0, null);
                    break;
                // Comment ID 0 means no reply is sent.
                case R.id.comment_group_replay_btn:
                    int id = (Integer) view.getTag(R.id.tag_first);
                    if (id != 0) {
                        iSupportOrReplay.toInternetCheck(1, id, 0, (Integer) view.getTag(R.id.tag_third), (String) view.getTag(R.id.tag_second));
                    }
                    break;
                case R.id.comment_support_mode:
                    // Sends type 0, then updates the count on the spot. Children 1 and 2 of the
                    // like layout are the added label and the count, so this depends on the
                    // layout's child order.
                    int supportGroupID = (Integer) view.getTag(R.id.tag_first);
                    int position = (Integer) view.getTag(R.id.tag_second);
                    if (supportGroupID != 0) {
                        iSupportOrReplay.toInternetCheck(0, supportGroupID, 0, 0, null);
                        final RelativeLayout relativeLayout = (RelativeLayout) view;
                        final TextView supportAdd = (TextView) relativeLayout.getChildAt(1);
                        TextView supportNum = (TextView) relativeLayout.getChildAt(2);
                        // For example, "12" becomes "13", and that string is also saved to the
                        // item so that the next bind shows 13.
                        int commentSupportNumber = Integer.parseInt(supportNum.getText().toString().trim());
                        String goods = (commentSupportNumber + 1) + "";
                        supportNum.setText(goods);
                        mDatas.get(position).setGood(goods);
                        supportNum.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        supportAdd.setVisibility(View.VISIBLE);
                        ViewHelper.setTranslationY(supportAdd, 0);
                        ViewHelper.setAlpha(supportAdd, 1.5f);
                        ViewPropertyAnimator.animate(supportAdd).alpha(0).setDuration(800).start();
                        ViewPropertyAnimator.animate(supportAdd).translationY(-35).setDuration(800).start();
                        // A tag of 0 makes later taps on this view skip the block until getView
                        // binds the row again and puts the comment ID back.
                        view.setTag(R.id.tag_first, 0);
                    }
                    break;
            }
        }
    }

}
