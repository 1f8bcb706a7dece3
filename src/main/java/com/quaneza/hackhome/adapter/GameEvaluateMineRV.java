/*
 * Turns a list of comment items into RecyclerView rows of game_evaluate_list_item. Each row shows
 * the author name, a relative time with an optional device suffix, a level badge, an optional
 * picture, title and description, and a nested reply list. formatUserContent renders the comment
 * text as HTML anchors, then respans it so that emoji anchors become images and the other anchors
 * become myClickSpan links that open the user info screen. Row clicks and forwarded reply clicks
 * reach the listener supplied through initInterface.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.customView.CustomListView;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameEvaluateMineRV extends RecyclerView.Adapter<GameEvaluateMineRV.ViewHolder> {

    /**
     * Listener that row clicks and forwarded reply clicks reach; it is read without a null check,
     * so initInterface has to run before any click.
     */
    private ICallbackToGameDetail iCallbackToGameDetail;
    /**
     * Together with mType, decides whether reply clicks from the nested list are forwarded.
     */
    private boolean isUser=false;
    /**
     * Sent as the first callback argument for forwarded reply clicks; the value 1 stops that
     * forwarding.
     */
    private int mType;

    //回调接口
    public interface ICallbackToGameDetail {
        /**
         * A row click sends (1, 0, objID, 0, 0, null); a forwarded reply click sends (mType,
         * objID, authorId, beReplayId, mBeReplayUserId, childName).
         */
        void successFromMineToGameDetail(int type, int mains,int is_sub, int FirstId, int SecondId, String name);
    }

    public GameEvaluateMineRV(Context context, List<CommentBean.ItemsBean> mDatas, boolean isUser, int type){
        this.context = context;
        this.mDatas = mDatas;
        this.isUser=isUser;
        mType = type;

        inflater = LayoutInflater.from(context);
        ownDataPath = context.getDir("myHead", Context.MODE_PRIVATE);
        path = ownDataPath + "/head.jpg";
        mconUtils=new CommonUtil();
        // Target width and height for the main body picture, read once from dimension resources.
        witthDimens = CommonUtil.getDimens(R.dimen.dp_100);
        heightDimens = CommonUtil.getDimens(R.dimen.dp_70);
    }

    //设置连口接
    public void initInterface(ICallbackToGameDetail iCallbackToGameDetail){
        this.iCallbackToGameDetail=iCallbackToGameDetail;
    }

    private Context context;
    public List<CommentBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    private File ownDataPath;
    private String path;
    private Bitmap bt;
    private final CommonUtil mconUtils;
    private final int witthDimens;
    private final int heightDimens;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.game_evaluate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GameEvaluateMineRV.ViewHolder holder, int position) {
        // A fresh list for each bind is handed to the nested adapter before it is filled, so
        // notifyDataSetChanged below makes the adapter pick up the copied replies.
        final List<CommentBean.ItemsBean.ReBean> re = new ArrayList<>();
        final CommentBean.ItemsBean itemsBean = mDatas.get(position);
        String user = "";
        // Name falls back from user to userName and then to a fixed placeholder; Html.fromHtml
        // decodes any entities in it.
        if (TextUtils.isEmpty(itemsBean.getUser())){
            user = itemsBean.getUserName();
        }else {
            user = itemsBean.getUser();
        }

        if (TextUtils.isEmpty(user)){
            user = "网侠小程序用户";
        }
        holder.userName.setText(Html.fromHtml(user));
        holder.userHints.setText(itemsBean.getGood());
        String timeStr = null;
        // Minutes between now and the item time are bucketed: under 1 shows "just now", under 60
        // shows minutes, under 1440 shows whole hours and anything larger shows whole days. For
        // example, 150 gives 150/60 = 2 hours and 3000 gives 3000/1440 = 2 days.
        double mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), itemsBean.getTime());
        if (mimits<1){
            timeStr = "刚刚";
        }
        else if (mimits<60)
            timeStr = (int)(mimits / 1) + "分钟前";
        else if (mimits<24*60 && mimits>=60)
            timeStr = (int)(mimits / 60) + "小时前";
        else if (mimits>=24*60){
            timeStr = (int)(mimits / 1440) + "天前";
        }
        // Content and at-names are decoded to plain text here because formatUserContent escapes
        // them again. With no name or toName given, only the body, emoji and mention anchors are
        // built.
        formatUserContent(holder.userComment,Html.fromHtml(itemsBean.getContent()).toString(),
                Html.fromHtml(itemsBean.getAtName()).toString(),itemsBean.getAtID(),
                null,null,null,null, SkinManager.getSkinColorStr(),"#333333");
        CommonUtil.setroundpicNocache(holder.userIcon,itemsBean.getUserPic());
        // Device text is appended after a tab, as "\t来自 " plus the decoded phone value.
        if (!TextUtils.isEmpty(itemsBean.getPhone()))
            timeStr +="\t来自 "+Html.fromHtml(itemsBean.getPhone()).toString();
        holder.userCommentTime.setText(timeStr);
        // A null reply list counts as 0; counts below 10 get two leading spaces, so 3 shows as "
        // 3" and 12 shows as "12".
        int size = itemsBean.getRe() == null ? 0 : itemsBean.getRe().size();
        String replay ="";
        if (10 > size){
            replay = "  "+size;
        }else
            replay = size+"";
        holder.userAnswer.setText(replay);
        holder.userAnswerImg.setImageResource(R.drawable.pinglun);
        holder.userHintsImg.setImageResource(R.drawable.dianzan);
        // ViewHolder.onClick reads this tag back as an int.
        holder.itemView.setTag(itemsBean.getObjID());
        String userRank = "";
        // An empty userType counts as level "0"; the value is trimmed before parseInt, which
        // throws on non-numeric text.
        if (TextUtils.isEmpty(itemsBean.getUserType())){
            userRank = String.valueOf(0);
        }else{
            userRank = itemsBean.getUserType();
        }
        userRank=userRank.trim();

        int userType = Integer.parseInt(userRank);
        // Level bands: up to 2 (including negatives) uses r1, 3–4 r2, 5–6 r3, 7–8 r4 and above 8
        // r5; for example level 5 gets r3 and its rank_3 colour.
        if (userType <= 2){
            holder.userRank.setBackgroundResource(R.drawable.r1);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_1));
        }else if ((userType > 2) && (userType <= 4)){
            holder.userRank.setBackgroundResource(R.drawable.r2);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_2));
        }else if ((userType > 4) && (userType <= 6)){
            holder.userRank.setBackgroundResource(R.drawable.r3);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_3));
        }else if ((userType > 6) && (userType <= 8)){
            holder.userRank.setBackgroundResource(R.drawable.r4);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_4));
        }else
        {
            holder.userRank.setBackgroundResource(R.drawable.r5);
            holder.userRank.setTextColor(CommonUtil.getColor(R.color.rank_5));
        }

        // Uses the trimmed string, so " 7" is shown as "Lv7".
        holder.userRank.setText("Lv"+userRank);

        //主体信息
        if (!TextUtils.isEmpty(itemsBean.getPic())){
            holder.mainBodyImg.setVisibility(View.VISIBLE);
            mconUtils.setchicunPicasoImage(context,holder.mainBodyImg,itemsBean.getPic(),witthDimens,heightDimens);
        }
        else {
            holder.mainBodyImg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemsBean.getDesc())){
            holder.mainBodyDesc.setVisibility(View.VISIBLE);
            holder.mainBodyDesc.setText(Html.fromHtml(itemsBean.getDesc()));
        }
        else {
            holder.mainBodyDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemsBean.getTitle())) {
            holder.mainBodyTitle.setVisibility(View.VISIBLE);
            holder.mainBodyTitle.setText(Html.fromHtml(itemsBean.getTitle()));
        }else{
            holder.mainBodyTitle.setVisibility(View.GONE);
        }

        // A new nested adapter, keyed by the item ID, is built on every bind.
        final replay_list_adapter adaper = new replay_list_adapter(re,context,itemsBean.getID());
        holder.mReplayList.setAdapter(adaper);
        //回复列表的回调
        adaper.initInterface(new replay_list_adapter.ICallbackEvaluateChild() {
            @Override
            public void successEvaluate(int authorId, int beReplayId, int mBeReplayUserId, String childName) {
                // Forwards only when isUser is true and mType is not 1, adding the row's objID as
                // the second argument.
                if (isUser && 1!= mType){
                    iCallbackToGameDetail.successFromMineToGameDetail(mType,itemsBean.getObjID(),authorId,beReplayId,mBeReplayUserId,childName);
                }
            }
        });
        // When there are no replies, re stays empty and the nested list shows nothing.
        if (itemsBean.getRe()!=null && itemsBean.getRe().size()>0){
            if (re!=null)
                re.clear();
            re.addAll(itemsBean.getRe());
            adaper.notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up its views once and sends row clicks to the outer listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView userName;
        private TextView userComment;
        private TextView userHints;
        private RoundImage userIcon;
        private TextView userAnswer;
        private ImageView userAnswerImg;
        private ImageView userHintsImg;
        private TextView userCommentTime;
        private CustomListView mReplayList;
        private ImageView mainBodyImg;
        private TextView mainBodyTitle;
        private TextView mainBodyDesc;

        private final TextView userRank;

        public ViewHolder(View view) {
            super(view);

            userName = (TextView)view.findViewById(R.id.user_name_txt);
            userComment = (TextView)view.findViewById(R.id.user_comment_txt);
            userHints = (TextView)view.findViewById(R.id.user_hits_txt);
            userIcon = (RoundImage)view.findViewById(R.id.user_icon_img);
            userAnswer = (TextView)view.findViewById(R.id.user_answer_txt);
            userCommentTime = (TextView)view.findViewById(R.id.user_comment_time_txt);
            // The reply area is made visible in every row of this adapter.
            view.findViewById(R.id.user_answer_content).setVisibility(View.VISIBLE);
            userAnswerImg = (ImageView)view.findViewById(R.id.user_answer_img);
            userHintsImg = (ImageView)view.findViewById(R.id.user_hits_img);
            mReplayList = (CustomListView) view.findViewById(R.id.user_answer_list_view);
            mainBodyImg = (ImageView)view.findViewById(R.id.article_img);
            mainBodyTitle = (TextView)view.findViewById(R.id.article_title);
            mainBodyDesc = (TextView)view.findViewById(R.id.article_content);
            userRank = (TextView) view.findViewById(R.id.user_rank_txt);

            view.setOnClickListener(this);
            // The name colour is fixed when the holder is created, from night mode or the skin
            // colour.
            if(SkinManager.isNightMode()) {
                userName.setTextColor(SkinManager.getNightTitleColor());
            } else {
                userName.setTextColor(SkinManager.getSkinColor());
            }
        }

        @Override
        public void onClick(View v) {
            // A tag of 0 sends nothing; any other value is sent as the third argument with type 1.
            int tag = (int) v.getTag();
            if (tag!=0)
                iCallbackToGameDetail.successFromMineToGameDetail(1,0,tag,0,0,null);
        }
    }

    /**
     * Hands emoji rendering to EmojiUtil; an IOException is caught and its stack trace printed.
     */
    private void displayTextView(String emojiStr, TextView gifTextView) {

        try {
            EmojiUtil.handlerEmojifabiao(gifTextView, emojiStr, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param desc   回复的内容
     * @param name   用户的名字
     * @param toName 回复的对象名字
     */
    private void formatUserContent(TextView txt_userComment, String desc, String atName, String atID, String name, String nameId, String toName, String toNameId, String nameColor, String descColor) {
        // Builds HTML in this order: an optional "name" anchor, an optional "回复:" plus "toname"
        // anchor, then the body. The body is either a single "desc" anchor or pieces with emoji
        // and mention anchors.
        StringBuilder htmlcontentSB = new StringBuilder();
        String descHtml = "";
        if (!TextUtils.isEmpty(name)) {
            htmlcontentSB.append("<a href = 'name'> <font color=' " + nameColor + " '>" + name + "</font> </a>");
        }
        if (!TextUtils.isEmpty(toName)) {
            htmlcontentSB.append("回复:");
            htmlcontentSB.append("<a href = 'toname'> <font color=' " + nameColor + " '>" + toName + "</font></a>");
        }
        // Escaping happens before descHtml is built, so user text cannot add tags. descHtml uses
        // the text before emoji and mention anchors are inserted, and is used only when none were
        // inserted.
        desc = TextUtils.htmlEncode(desc);
        if (!TextUtils.isEmpty(desc)) {
            descHtml = "<a href = 'desc'> <font color=' " + descColor + " '>" + desc + "</font></a>";
        }
        //替换与表情相关的内容
        List<Emoji> list = EmojiUtil.getEmojiList();
        // If an emoji's content is X, "hi X" becomes "hi &<a href = 'X'>X</a>", and every
        // occurrence is replaced.
        for (Emoji emoji : list) {
            if (desc.contains(emoji.getContent())) {
                // The leading '&' marks a split point. Once a marker is present, the plain "desc"
                // anchor is skipped and the pieces are joined directly.
                String emojiHtml = "&<a href = '" + emoji.getContent() + "'>" + emoji.getContent() + "</a>";
                desc = desc.replace(emoji.getContent(), emojiHtml);
            }
        }
        // The map stays null unless both atName and atID are non-empty.
        HashMap<String, String> atNameAndIdMap = null;
        if (!TextUtils.isEmpty(atName) && !TextUtils.isEmpty(atID)) {
            atNameAndIdMap = new HashMap<>();
            // Names and IDs are paired by index after splitting on commas, so atID needs at least
            // as many entries as atName.
            String[] nameArray = atName.split(",");
            String[] idArray = atID.split(",");
            for (String atNameEqual : nameArray) {
                // Names are HTML-decoded, then escaped like the comment text, so they match it.
                atNameEqual = TextUtils.htmlEncode("@" + Html.fromHtml(atNameEqual));
                if (desc.contains(atNameEqual)) {
                    String atNameHtml = "&<a style=\"text-decoration:none;\" href = '" + atNameEqual + "'>" + atNameEqual + "</a>";
                    desc = desc.replace(atNameEqual, atNameHtml);
                }

            }
            for (int i = 0; i < nameArray.length; i++) {
                // Map keys are "@" plus the decoded name; myClickSpan compares them with its href
                // to pick a colour and a user ID.
                atNameAndIdMap.put("@" + Html.fromHtml(nameArray[i]), idArray[i]);
            }
        }
        // The comment text is escaped, so a literal '&' in it is "&amp;" and is no split marker.
        if (!desc.contains("&<a ")) {
            htmlcontentSB.append(descHtml);
        } else {
            // The lookahead keeps "<a " in each piece and drops only the '&'. For example, "hi &<a
            // href = 'X'>X</a>" splits into "hi " and "<a href = 'X'>X</a>", which are joined back
            // without the marker. Text outside these anchors then has no span.
            String[] splits = desc.split("&(?=<a )");
            for (String str : splits
                    ) {
                htmlcontentSB.append(str);
            }
        }
        // Html.fromHtml turns each anchor into a URLSpan, and LinkMovementMethod lets the click
        // spans set later receive touches.
        txt_userComment.setText(Html.fromHtml(htmlcontentSB.toString()));
        txt_userComment.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = txt_userComment.getText();
        int ends = text.length();
        Spannable sp = (Spannable) txt_userComment.getText();
        URLSpan[] urls = sp.getSpans(0, ends, URLSpan.class);
        // The copy keeps the characters but clearSpans drops the URLSpans and font colours from
        // the HTML, so only the image and click spans added below control how the text is drawn
        // and clicked.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();//这一步很重要，否则后面的设置会不起作用
        //循环将设置表情样式
        for (URLSpan url : urls) {
            //表情转化，不是该表情的链接都加上点击样式
            for (Emoji emoji : EmojiUtil.getEmojiList()) {
                // An anchor whose href equals an emoji's content is drawn as a 23dp square image
                // on the baseline over the same range.
                if (TextUtils.equals(emoji.getContent(), url.getURL())) {
                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(emoji.getImageUri());
                    if (drawable != null) {
                        int dip2px = EmojiUtil.dip2px(context, 23);
                        drawable.setBounds(0, 0, dip2px, dip2px);
                        EmojiUtil.MyIm span = new EmojiUtil.MyIm(drawable, ImageSpan.ALIGN_BASELINE);
                        style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    continue;
                }
                int start = sp.getSpanStart(url);
                int end = sp.getSpanEnd(url);
                // The href decides this span's colour and click target.
                myClickSpan clickSpan = new myClickSpan(url.getURL(), nameId, toNameId, atNameAndIdMap, nameColor, descColor);
                style.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txt_userComment.setText(style);

    }

    private class myClickSpan extends ClickableSpan {
        private int firstID;
        private int secondId;
        private String clickString;
        private HashMap<String, String> atIdMap;
        private String color;
        private String descColor;


        public myClickSpan(String toString, String nameId, String toNameId, HashMap<String, String> atNameAndIdMap, String color, String descColor) {
            clickString = toString;
            // Empty IDs leave 0, which toUerInfoActivity treats as a hidden user.
            if (!TextUtils.isEmpty(nameId))
                firstID = Integer.parseInt(nameId);
            if (!TextUtils.isEmpty(toNameId))
                secondId = Integer.parseInt(toNameId);
            atIdMap = atNameAndIdMap;
            this.color = color;
            this.descColor = descColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the underline; "name", "toname" and mention hrefs take nameColor, "desc"
            // takes descColor, and any other href keeps the colour that super set.
            ds.setUnderlineText(false);
            if (clickString.equals("name")) {
                ds.setColor(Color.parseColor(color));

            } else if (clickString.equals("toname")) {
                ds.setColor(Color.parseColor(color));

            } else if (clickString.equals("desc")) {
                ds.setColor(Color.parseColor(descColor));

            }
            if (atIdMap != null) {
                for (String atName : atIdMap.keySet()) {
                    if (clickString.equals(atName))
                        ds.setColor(Color.parseColor(color));

                }
            }


        }

        @Override
        public void onClick(View widget) {
            // A "desc" click opens nothing; only "name", "toname" and mention hrefs lead to a user
            // page.
            if (clickString.equals("name")) {
                toUerInfoActivity(firstID);

            } else if (clickString.equals("toname")) {
                toUerInfoActivity(secondId);
            }
            if (atIdMap != null) {
                for (String atName : atIdMap.keySet()) {
                    if (clickString.equals(atName)) {
                        // The mapped ID string is parsed here and must be numeric.
                        toUerInfoActivity(Integer.parseInt(atIdMap.get(atName)));
                    }
                }
            }
        }

    }


    /**
     * 点击汪虾用户名跳转到用户详情界面
     */
    private void toUerInfoActivity(int id) {
        // An ID of 0 only shows a "hidden user" toast. Otherwise userType is 0 when the ID matches
        // the stored "userId" and 1 for anyone else.
        if (id == 0) {
            MyToast.showToast(context, "该用户处于隐藏状态", 0);
        } else {
            String userId = spUtil.getString(context, "userId", null);
            Intent myintent = new Intent(context, myinfosActvity.class);
            //点击自己
            if (!TextUtils.isEmpty(userId) && id == Integer.parseInt(userId)) {
                myintent.putExtra("userType", 0);
            } else {
                myintent.putExtra("userType", 1);
            }
            myintent.putExtra("userId", id);
            context.startActivity(myintent);
        }
    }
}
