/*
 * Displays a list of shuoshuo_repy entries, each with author data, level, badge, like count, reply
 * list and text, as rows of a ListView. Each row's replies sit in a nested RecyclerView backed by
 * a BaseRecyclerAdapter. getView binds each row through a faxianHolder. linkSpanTextView turns
 * text into HTML anchors for names, content, emoji and @mentions, then swaps those URLSpans for
 * image spans or LinkSpanWrapper click spans that forward to the faxianListenner. Likes and
 * deletes are xUtils GET requests sent with App.cookieStore; their results update dianzanIdMpas or
 * shuoshuoList and then call notifyDataSetChanged. The listener must be set before any row, name
 * or reply click or a successful delete, because those paths call it without a null check.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnRecyclerItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.shuoshuo_repy;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A ListView adapter whose rows are reused through faxianHolder tags; getCount comes from
 * shuoshuoList alone.
 */
public class shuoshuo_pinglunAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Receives every row, name, content and delete event; it is called without a null check.
     */
    faxianListenner faxianListenner;
    /**
     * Holds the holder of the row most recently bound in getView and is overwritten for each row,
     * so it is only meaningful inside getView.
     */
    faxianHolder holder;
    /**
     * Holds the item of the row being bound in getView; click handlers use the holder's own copy
     * instead.
     */
    private shuoshuo_repy shuoshuo_item;
    public List<shuoshuo_repy> shuoshuoList = new ArrayList<>();
    public HttpUtils utils;
    public Gson gson;
    /**
     * Stays empty unless the user was logged in at construction; getView compares it with UserID
     * to decide whether the delete icon shows.
     */
    private String myuserid = "";
    private RecyclerView.LayoutManager mLayoutManager;
    private AlertDialog alertDialog;
    /**
     * When set to 1, the delete icon shows on every row and deletes use the delbook URL. Any other
     * value limits deleting to admins and owners and uses delping.
     */
    private int mode = 0;
    public LayoutInflater mInflater;
    /**
     * Maps an item ID to its like count after a successful like, stored as text. While an entry
     * exists, getView shows it instead of Dig, with the liked icon. Entries stay for the adapter's
     * lifetime.
     */
    private HashMap<Integer,String> dianzanIdMpas = new HashMap<>();
    /**
     * The caller's list is assigned, not copied, so later removals in pulldeletess also change the
     * caller's list. A null context falls back to App.context for both the inflater and mContext.
     */
    public shuoshuo_pinglunAdapter(Context mContext, List<shuoshuo_repy> shuoss) {
        shuoshuoList = shuoss;
        if (mContext == null) {
            this.mInflater = LayoutInflater.from(App.context);
            this.mContext = App.context;
        } else {
            this.mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }
        // The login flag is read only once, so logging in after construction does not update
        // myuserid.
        Boolean isthedenglu = spUtil.getBoolean(this.mContext, "isthedenglu", false);
        if (isthedenglu){
            myuserid = spUtil.getString(this.mContext, "userId", "");
        }
    }

    /**
     * Sets only mContext; shuoshuoList stays empty, mInflater stays unset and myuserid stays
     * empty.
     */
    public shuoshuo_pinglunAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Should be called before rows are bound, because both the delete icon and the delete URL read
     * mode at bind or click time.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return shuoshuoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void setFaxianListenner(faxianListenner faxianListenner) {
        this.faxianListenner = faxianListenner;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its faxianHolder in the view tag, so findViewById and listener
        // setup run once per inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shuoshuo_pinglun_item, parent, false);
            holder = new faxianHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (faxianHolder) convertView.getTag();
        }

        shuoshuo_item = shuoshuoList.get(position);
        // The holder's listeners are created once, so the current item and position must be stored
        // on every bind for clicks to act on this row.
        holder.setshuoshuoInfo(shuoshuo_item, position);
        CommonUtil.setroundpic(holder.faxian_user_icon, shuoshuo_item.UserPic);
        holder.tv_uuser_name.setText(Html.fromHtml(shuoshuo_item.UserName).toString());
        holder.tv_fabiao_phone.setText(shuoshuo_item.Phone);
        // 显示等级
        if (!TextUtils.isEmpty(shuoshuo_item.UserType)) {
            // A non-numeric UserType throws NumberFormatException here. Values up to 2 (including
            // 0 or negatives) use r1; 3–4 use r2, 5–6 use r3 and 7–8 use r4; anything above 8 uses
            // r5. For example, "5" gives r3, rank_3 colour and the text "Lv5".
            int userType = Integer.parseInt(shuoshuo_item.UserType.trim());
            if (userType <= 2) {
                holder.tv_sspl_rank.setBackgroundResource(R.drawable.r1);
                holder.tv_sspl_rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
            } else if (userType > 2 && userType <= 4) {
                holder.tv_sspl_rank.setBackgroundResource(R.drawable.r2);
                holder.tv_sspl_rank.setTextColor(CommonUtil.getColor(R.color.rank_2));
            } else if (userType > 4 && userType <= 6) {
                holder.tv_sspl_rank.setBackgroundResource(R.drawable.r3);
                holder.tv_sspl_rank.setTextColor(CommonUtil.getColor(R.color.rank_3));
            } else if (userType > 6 && userType <= 8) {
                holder.tv_sspl_rank.setBackgroundResource(R.drawable.r4);
                holder.tv_sspl_rank.setTextColor(CommonUtil.getColor(R.color.rank_4));
            } else {
                holder.tv_sspl_rank.setBackgroundResource(R.drawable.r5);
                holder.tv_sspl_rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
            }
            holder.tv_sspl_rank.setText("Lv" + userType);
        }
        // Every branch sets both badges, so a recycled row never keeps a badge from the item it
        // showed before. "3" shows both badges, and any other value or null shows neither.
        if (TextUtils.equals(shuoshuo_item.UserCard, "1")) {
            holder.iv_sspl_xioabian.setVisibility(View.VISIBLE);
            holder.iv_sspl_wxjiav.setVisibility(View.GONE);
        } else if (TextUtils.equals(shuoshuo_item.UserCard, "2")) {
            holder.iv_sspl_xioabian.setVisibility(View.GONE);
            holder.iv_sspl_wxjiav.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(shuoshuo_item.UserCard, "3")) {
            holder.iv_sspl_xioabian.setVisibility(View.VISIBLE);
            holder.iv_sspl_wxjiav.setVisibility(View.VISIBLE);
        } else {
            holder.iv_sspl_xioabian.setVisibility(View.GONE);
            holder.iv_sspl_wxjiav.setVisibility(View.GONE);
        }

        // The delete icon shows in mode 1, when the stored isadmin preference equals "1", or when
        // the item's UserID matches the logged-in user.
        if (mode == 1 || TextUtils.equals(spUtil.getString(mContext, "isadmin", ""), "1") || TextUtils.equals(shuoshuo_item.UserID, myuserid)) {
            holder.iv_liuyan_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_liuyan_delete.setVisibility(View.GONE);
        }
        // A null Dig hides the whole like area, so the item cannot be liked from this row.
        if (shuoshuo_item.Dig==null){
            holder.ll_faxian_dianzan.setVisibility(View.GONE);
        }else{
            holder.ll_faxian_dianzan.setVisibility(View.VISIBLE);
            // For example, with Dig "7" and no map entry, the row shows "7" and the unliked icon;
            // after a successful like the map holds "8" and the liked icon shows.
            if (dianzanIdMpas.containsKey(shuoshuo_item.ID)){
                holder.tv_faxian_zan.setText(dianzanIdMpas.get(shuoshuo_item.ID));
                holder.iv_faxian_dianzan.setImageResource(R.drawable.shuoshuo_dianzan);
            }else{
                holder.tv_faxian_zan.setText(shuoshuo_item.Dig);
                holder.iv_faxian_dianzan.setImageResource(R.drawable.pinglun_dianzan);
            }
        }
        // 判断评论列表数据
        if (shuoshuo_item.Re == null || shuoshuo_item.Re.size() == 0) {
            holder.tv_faxian_pinglun.setText("0");
            holder.rl_allhuifu.setVisibility(View.GONE);

        } else {
            holder.tv_faxian_pinglun.setText(shuoshuo_item.Re.size() + "");
            holder.rl_allhuifu.setVisibility(View.VISIBLE);
            holder.setallhuifu(shuoshuoList.get(position));
        }
        // "&#10;" is turned into <br> before Html.fromHtml so stored line breaks survive. toString
        // then drops the tags, and linkSpanTextView rebuilds its own markup.
        linkSpanTextView(mContext, holder.tv_fabiao_text, "", "", Html.fromHtml(shuoshuo_item.Content.replaceAll("&#10;", "<br>")).toString(),
                SkinManager.getSkinColorStr(), "#000000", null, 0, shuoshuo_item.AtName, shuoshuo_item.AtID);
        // The time text is formatted by Mytime from the item's raw Time value.
        Mytime.showtPingLunTime(holder.tv_fabiao_time, shuoshuo_item.Time);
        return convertView;
    }

    /**
     * 点赞
     */
    private void dianzan(final shuoshuo_repy pinglunitem, final ImageView iv_faxian_dianzan, final TextView tv_faxian_zan) {
        // Gson and HttpUtils are created on first use with 5000 ms connect and read timeouts and
        // no HTTP cache, and deleteliuyan shares them.
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        // The cookie store is applied on every request so the current App.cookieStore session is
        // sent.
        utils.configCookieStore(App.cookieStore);
        String fabuUrl = "http://api.example/user/ping/?s=dig&id=" + pinglunitem.ID;
        utils.send(HttpRequest.HttpMethod.GET, fabuUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String theResult = responseInfo.result;
                yanzhengmaBean theinfo = null;
                try {
                    theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (theinfo != null && theinfo.success != null) {
                    if (TextUtils.equals(theinfo.success,"ok")){
                        //刷新页面
                        iv_faxian_dianzan.setImageResource(R.drawable.shuoshuo_dianzan);
                        // The new count is computed from the item's Dig, not from an earlier map
                        // value: with Dig "12" the map stores "13". A non-numeric Dig throws
                        // NumberFormatException.
                        int dianzan = Integer.parseInt(pinglunitem.Dig.toString());
                        dianzanIdMpas.put(pinglunitem.ID,(dianzan+1)+"");
                        // Rebinding lets getView pick up the map entry and the liked icon for this
                        // ID.
                        notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        });



    }

    /**
     * 显示帖子，有html 标签
     */
    private void displayTextView(String content, TextView input) {
        try {
            EmojiUtil.handlerEmojifabiao(input, content, mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void linkSpanTextView(Context context, TextView tv, String name, String toName, String content, String color, String contentColor, shuoshuo_repy.ReBean thedatabean, int plID, String atnames, String atids) {
        StringBuilder actionText = new StringBuilder();
        if (name != null && name.length() > 0) {
            actionText.append("<a style=\"text-decoration:none;\" href='name' ><font color='" + color + "'>" + name + "</font> </a>");
        }
        if (toName != null && toName.length() > 0) {
            actionText.append(" 回复 ");
            actionText.append("<font color='" + color + "'><a style=\"text-decoration:none;\" href='toName'>" + toName + "  </a></font>");
        }
        // Escaping keeps characters such as < and & from the content literal. It also turns a real
        // '&' into "&amp;", so it cannot be confused with the '&' marker placed before inserted
        // anchors.
        content = TextUtils.htmlEncode(content);
        // Built from the escaped content before any emoji or @ anchors are inserted; it is used
        // only when none were inserted, making the whole content a single 'content' anchor.
        String jiexicontent = "<font color='" + contentColor + "'><a style=\"text-decoration:none;\" href='content'>" + content + "  </a></font>";
        for (Emoji emoji : EmojiUtil.getEmojiList()) {
            // Every occurrence of a found emoji token is wrapped in an anchor whose href equals
            // the token, prefixed with the '&' marker that the split below removes.
            if (content.contains(emoji.getContent())) {
                String emojistr = "&<a style=\"text-decoration:none;\" href='" + emoji.getContent() + "'>" + emoji.getContent() + "  </a>";
                content = content.replace(emoji.getContent(), emojistr);
            }
        }
        // Maps each matched "@name", in decoded and unescaped form, to its user ID; every
        // LinkSpanWrapper receives it to resolve mention clicks and colours.
        HashMap<String,String> atidmap = new HashMap<>();
        if (atnames!=null&&atnames.length()>0){
            String[] atnameArry = atnames.split(",");
            // Names and IDs are paired by index, so atids must be non-null and have at least as
            // many comma-separated entries as atnames, or this loop throws.
            String[] atidArry = atids.split(",");
            for (int i=0;i<atnameArry.length;i++) {
                // Html.fromHtml decodes entities in the stored name so it matches the plain text
                // of the content, which was decoded the same way; both are then escaped.
                String thename = "@"+ Html.fromHtml(atnameArry[i]);
                String thenameHtml = TextUtils.htmlEncode(thename);
                // Only mentions actually present in the escaped content get an anchor and a map
                // entry.
                if (content.contains(thenameHtml)){
                    String emojistr = "&<a style=\"text-decoration:none;\" href='" + thenameHtml + "'>" + thenameHtml + " </a>";
                    content = content.replace(thenameHtml, emojistr);
                    atidmap.put(thename,atidArry[i]);
                }
            }
        }
        // Once any anchor was inserted, the text around the anchors is added as plain text without
        // a 'content' anchor, so only the anchors inside it get click spans.
        if (!content.contains("&<a ")) {
            actionText.append(jiexicontent);
        } else {
            // Every emoji and @ anchor was prefixed with a '&' marker, so splitting on '&' and
            // re-appending the pieces removes the markers and keeps the anchors. An '&' of the
            // content itself was escaped to "&amp;" and is kept.
            String[] splits = content.split("&(?=<a )");
            for (String str : splits) {
                actionText.append(str);
            }
        }
        // setMovementMethod must come before getText, because it makes TextView store its text as
        // a Spannable, which the cast below relies on.
        tv.setText(Html.fromHtml(actionText.toString().replaceAll("\n", "<br>")));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        int ends = text.length();
        Spannable spannable = (Spannable) tv.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        // The copy loses every span, including the font colours, so only the spans added below
        // remain. Their positions are taken from the original spannable, which still has them.
        stylesBuilder.clearSpans();// 必须放在获取urlspan后面
        for (URLSpan url : urlspan) {
            // An anchor whose URL equals an emoji token gets an image span drawn 23 dp square on
            // the baseline. Other anchors, such as name, toName, content and @mentions, get
            // LinkSpanWrapper spans over the same range.
            for(Emoji emoji : EmojiUtil.emojiList) {
                if (TextUtils.equals(emoji.getContent(),url.getURL())){
                    Drawable drawable = context.getResources().getDrawable(emoji.getImageUri());
                    if (drawable != null) {
                        drawable.setBounds(0, 0, EmojiUtil.dip2px(context, 23), EmojiUtil.dip2px(context, 23));
                        EmojiUtil.MyIm span = new EmojiUtil.MyIm(drawable, ImageSpan.ALIGN_BASELINE);
                        stylesBuilder.setSpan(span, spannable.getSpanStart(url),
                                spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    LinkSpanWrapper myURLSpan = new LinkSpanWrapper(url.getURL(), context, name, toName,atidmap, color, thedatabean, plID);
                    stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Replaces the parsed HTML with the rebuilt text, so the TextView keeps only the image and
        // LinkSpanWrapper spans.
        tv.setText(stylesBuilder);
    }
    public class LinkSpanWrapper extends ClickableSpan {
        private String clickString;
        private Context context;
        private String name;
        private String toName;
        private String color;
        private shuoshuo_repy.ReBean thedatabean;
        private int plID;
        private HashMap<String,String> atidmap;
        public LinkSpanWrapper(String clickString, Context context, String name, String toName,HashMap<String,String> atidmap, String color, shuoshuo_repy.ReBean thedatabean, int plID) {
            this.clickString = clickString;
            this.context = context;
            this.name = name;
            this.toName = toName;
            this.color = color;
            this.atidmap = atidmap;
            this.thedatabean = thedatabean;
            this.plID = plID;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so anchors such as 'content' keep the TextView's text colour
            // instead of the link colour. name, toName and matched mentions are painted in the
            // skin colour; an unparsable colour string makes Color.parseColor throw.
            ds.setUnderlineText(false); //去掉下划线
            if (clickString.equals("toName")) {
                ds.setColor(Color.parseColor(color));
            } else if (clickString.equals("name")) {
                ds.setColor(Color.parseColor(color));
            }
            for (String atname:atidmap.keySet()){
               if (clickString.equals(atname)){
                   ds.setColor(Color.parseColor(color));
               }
            }
        }

        @Override
        public void onClick(View widget) {
            // getView passes a null bean for the top-level content, so there only @mention anchors
            // react. In replies, name and toName open the sender or the replied-to user, and
            // content passes the reply with the parent ID.
            if (thedatabean != null) {
                if (clickString.equals("toName")) {
                    faxianListenner.clickName(thedatabean.ReUserID);
                } else if (clickString.equals("name")) {
                    faxianListenner.clickName(thedatabean.UserID);
                } else if (clickString.equals("content")) {
                    faxianListenner.clickContent(thedatabean, plID);
                }
            }
            // A mention click passes the user ID matched to that name when the anchor was built;
            // this works even without a bean.
            for (String atname:atidmap.keySet()){
                if (clickString.equals(atname)){
                    faxianListenner.clickName(atidmap.get(atname));
                }
            }
        }

    }
    /**
     * Callbacks to the host. clickpinglun and clicktouxiang receive the row position, clickName a
     * user ID, clickContent a reply with its parent item ID, and deletliuyan the number of replies
     * the deleted item carried.
     */
    public interface faxianListenner {
        void clickpinglun(int position);
        void clicktouxiang(int position);
        void clickName(String theuserid);
        void clickContent(shuoshuo_repy.ReBean replyItem, int shuoshuoidid);
        void deletliuyan(int huifuxhanghsu);
    }

    /**
     * One per inflated row view. It holds the row's views plus the item and position currently
     * bound, which the listeners set up once in its constructor read at click time.
     */
    class faxianHolder {
        int infoposition;
        shuoshuo_repy shuoshuo_item;
        private final ImageView iv_sspl_wxjiav;
        private final ImageView iv_sspl_xioabian;
        private final TextView tv_sspl_rank;
        private final TextView tv_uuser_name;
        private final TextView tv_fabiao_time;
        private final TextView tv_fabiao_phone;
        private final TextView tv_fabiao_text;
        private final RoundImage faxian_user_icon;
        private final myRecyclerView rl_allhuifu;
        private final LinearLayout ll_topinglun;
        private final TextView tv_faxian_pinglun;
        private final LinearLayout ll_faxian_dianzan;
        private final TextView tv_faxian_zan;
        private final LinearLayout ll_ss_plhu;
        private final ImageView iv_faxian_dianzan;
        private final ImageView iv_liuyan_delete;
        private BaseRecyclerAdapter itemAdapter;
        private shuoshuo_repy replylist;

        public faxianHolder(View convertView) {
            faxian_user_icon = (RoundImage) convertView.findViewById(R.id.faxian_user_iconss);
            tv_uuser_name = (TextView) convertView.findViewById(R.id.tv_uuser_namess);
            tv_fabiao_time = (TextView) convertView.findViewById(R.id.tv_fabiao_timess);
            tv_fabiao_phone = (TextView) convertView.findViewById(R.id.tv_fabiao_phoness);
            tv_fabiao_text = (TextView) convertView.findViewById(R.id.tv_fabiao_textsss);
            ll_faxian_dianzan = (LinearLayout) convertView.findViewById(R.id.ll_faxian_dianzanss);
            iv_faxian_dianzan = (ImageView)convertView.findViewById(R.id.iv_faxian_dianzanss);
            tv_faxian_zan = (TextView)convertView.findViewById(R.id.tv_faxian_zanss);
            ll_topinglun = (LinearLayout) convertView.findViewById(R.id.ll_topinglunss);
            tv_faxian_pinglun = (TextView) convertView.findViewById(R.id.tv_faxian_pinglunss);
            rl_allhuifu = (myRecyclerView) convertView.findViewById(R.id.rl_allhuifu);
            // Each holder needs its own manager because a LayoutManager can serve only one
            // RecyclerView; the shared field just keeps the latest one.
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rl_allhuifu.setLayoutManager(mLayoutManager);
            tv_sspl_rank = (TextView) convertView.findViewById(R.id.tv_sspl_rank);
            iv_sspl_wxjiav = (ImageView) convertView.findViewById(R.id.iv_sspl_wxjiav);
            iv_sspl_xioabian = (ImageView) convertView.findViewById(R.id.iv_sspl_xioabian);
            ll_ss_plhu = (LinearLayout) convertView.findViewById(R.id.ll_ss_plhu);
            iv_liuyan_delete = (ImageView) convertView.findViewById(R.id.iv_liuyan_delete);
            // The name colour is set once when the view is inflated, so a later night-mode switch
            // does not recolour recycled rows.
            if (SkinManager.isNightMode()) {
                tv_uuser_name.setTextColor(SkinManager.getNightTitleColor());
            } else {
                tv_uuser_name.setTextColor(SkinManager.getSkinColor());
            }

            iv_liuyan_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's item field, which setshuoshuoInfo refreshes on every bind,
                    // so the dialog targets the row as it is shown now.
                    showdeletdialog(shuoshuo_item);
                }
            });
            ll_faxian_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like needs both a cookie store and the stored login flag; otherwise the
                    // login screen is opened from mContext.
                    if (App.cookieStore!=null&&spUtil.getBoolean(mContext,"isthedenglu",false)){
                        // The like layout must have an ImageView as child 0 and a TextView as
                        // child 1, or these casts fail.
                        dianzan(shuoshuo_item,(ImageView)ll_faxian_dianzan.getChildAt(0),(TextView)ll_faxian_dianzan.getChildAt(1));
                    }else{
                        Intent tiaozhuan = new Intent(App.context,loginAcitivty.class);
                        mContext.startActivity(tiaozhuan);
                    }
                }
            });
            //回复事件
            ll_topinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the reply area and the text body report the row position as a reply
                    // request.
                    faxianListenner.clickpinglun(infoposition);
                }
            });
            tv_fabiao_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    faxianListenner.clickpinglun(infoposition);
                }
            });

            faxian_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    faxianListenner.clicktouxiang(infoposition);
                }
            });
            // This block reports the same avatar event as the icon itself.
            ll_ss_plhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    faxianListenner.clicktouxiang(infoposition);
                }
            });
        }

        /**
         * On the first call, builds the nested adapter over this item's reply list and attaches
         * it; later calls reuse it and swap the data. The replylist field is updated every time so
         * the callbacks read the current parent ID.
         */
        public void setallhuifu(final shuoshuo_repy replylist) {
            this.replylist = replylist;
            if (itemAdapter == null) {
                itemAdapter = new BaseRecyclerAdapter<shuoshuo_repy.ReBean>(mContext, replylist.Re, R.layout.shuoshuo_pingl_huifuitem) {
                    private TextView tv_huifutext;
                    private shuoshuo_repy.ReBean thedatabean;

                    @Override
                    protected void convert(final BaseViewHolder helper, shuoshuo_repy.ReBean itemdata) {
                        tv_huifutext = (TextView) helper.getView(R.id.tv_huifutext);
                        // The reply is read from the adapter's data at the holder's position
                        // rather than from the itemdata argument.
                        thedatabean = (shuoshuo_repy.ReBean) faxianHolder.this.itemAdapter.getData().get(helper.getPosition());
                        // The reply line is composed as ":  " + text + " (" + relative time + ")".
                        // With the names added by linkSpanTextView, it shows as "sender 回复 target:
                        // text (time)".
                        String thecontent = ":  " + Html.fromHtml(thedatabean.Content.replaceAll("&#10;", "<br>")).toString() + " (" + Mytime.getTwoDaysWords(thedatabean.Time) + ")";
                        linkSpanTextView(mContext, tv_huifutext,
                                thedatabean.UserNike, thedatabean.ReUserNike,
                                thecontent, SkinManager.getSkinColorStr(), "#000000",
                                thedatabean, faxianHolder.this.replylist.ID, thedatabean.AtName, thedatabean.AtID);
                        // The listener is set again on every convert, and the reply is looked up
                        // at click time, so a recycled view reports its current reply.
                        tv_huifutext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                faxianListenner.clickContent((shuoshuo_repy.ReBean) faxianHolder.this.itemAdapter.getData().get(helper.getPosition()), faxianHolder.this.replylist.ID);
                            }
                        });
                    }
                };
                itemAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        faxianListenner.clickContent((shuoshuo_repy.ReBean) itemAdapter.getData().get(position), faxianHolder.this.replylist.ID);
                    }
                });
                // Load animation is turned off so rebinding rows does not replay it on the nested
                // list.
                itemAdapter.openLoadAnimation(false);
                rl_allhuifu.setAdapter(itemAdapter);
            } else {
                itemAdapter.setData(replylist.Re);
            }

        }

        /**
         * Called on every bind because the holder's listeners exist only once per view.
         */
        public void setshuoshuoInfo(shuoshuo_repy shuoshuo_item, int infoposition) {
            this.infoposition = infoposition;
            this.shuoshuo_item = shuoshuo_item;
        }
    }

    /**
     * 显示删除留言对话框
     */
    private void showdeletdialog(final shuoshuo_repy item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消");
        tv_delete_sure.setText("确定");
        tv_tishi_infos.setText("您确定要删除这条留言吗?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                String url = "";
                // Mode 1 deletes through the fans delbook endpoint, otherwise through call
                // delping; both send the item ID in the query.
                if (mode==1){
                    url = "http://api.example/user/fans/?s=delbook&id=" + item.ID;
                }else{
                    url = "http://api.example/user/call/?s=delping&id=" + item.ID;
                }
                deleteliuyan(item,url);
            }
        });
        builder.setView(theview);
        alertDialog = builder.show();
    }
    /**
     * 删除留言接口
     */
    private void deleteliuyan(final shuoshuo_repy item,String url) {
        if (utils == null || gson == null) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        utils.configCookieStore(App.cookieStore);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String theResult = responseInfo.result;
                pulldeletess(theResult,item);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyToast.safeShow(App.context, "操作失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 删除留言反馈数据
     */
    private void pulldeletess(String theResult,shuoshuo_repy item) {
        yanzhengmaBean theinfo = null;
        try {
            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (theinfo != null && theinfo.status != null) {
            if (!android.text.TextUtils.isEmpty(theinfo.status)) {
                if (Integer.parseInt(theinfo.status) == 200) {
                    MyToast.safeShow(App.context, "删除成功!", Toast.LENGTH_SHORT);
                    // Removes the item from the list shared with the constructor's caller, then
                    // rebinds the rows.
                    if (shuoshuoList.contains(item))
                        shuoshuoList.remove(item);
                    notifyDataSetChanged();
                    // Passes how many replies went with the deleted item, 0 when Re is null; for
                    // example, 3 replies give deletliuyan(3).
                    faxianListenner.deletliuyan(item.Re == null ? 0 : item.Re.size());
                } else {
                    MyToast.safeShow(App.context, "删除失败,请稍后再试~!", Toast.LENGTH_SHORT);
                }
            } else {
                MyToast.safeShow(App.context, "删除失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.safeShow(App.context, "删除失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }


    }
}
