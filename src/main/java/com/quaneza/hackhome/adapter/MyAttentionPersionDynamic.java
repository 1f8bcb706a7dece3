/*
 * Binds each post by a followed user to a post-row layout: avatar, nickname, device, time, text,
 * rank, like and reply counts, pictures, an optional shared game or game collection, and the game
 * the poster is playing. Every clickable area reports through the one CallbackListener set by
 * setItemListener, passing a type code plus an id, a URL string, or an "id,position" string.
 * Pictures go through setPics, which picks either a single image view or a horizontal list fed by
 * the inner PicAdapter. The holder hides the parts of the shared layout this list does not use.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.shuoshuoBean;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.Arrays;
import java.util.List;

/**
 * “我的消息-关注的人的动态”：我关注的用户发表的说说。点击通过CallbackListener回调(type, 值)：
 * 1 头像/昵称(用户id)，2 分享的游戏(游戏id)，3 分享的游戏集(游戏集id)，4 图片(用"|"连接的图片地址)，
 * 5 点赞("说说id,位置")，6 评论说说(说说id)，7 他在玩的游戏(游戏id)，8 点击说说内容(说说id)。
 */
public class MyAttentionPersionDynamic extends RecyclerView.Adapter<MyAttentionPersionDynamic.ViewHolder> {

    private Context mContext;
    private List<shuoshuoBean.ItemsBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Read only inside click handlers, so it must be set before rows are tapped.
     */
    private CallbackListener mListener;
    /**
     * Size from the dp_30 dimension resource, resolved once in the constructor and used as both
     * width and height of the shared-game icon.
     */
    private final int mGameIconSize;

    public interface CallbackListener {
        void successCallbackListener(int type, Object idOrUrl);
    }

    public MyAttentionPersionDynamic(Context context, List<shuoshuoBean.ItemsBean> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        mGameIconSize = CommonUtil.getDimens(R.dimen.dp_30);
    }

    public void setItemListener(CallbackListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.faxian_items, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final shuoshuoBean.ItemsBean item = mDatas.get(position);
        // Kept as Object so it passes through the callbacks unchanged; the like callback turns it
        // into text by string concatenation.
        final Object shuoshuoId = item.getID();

        ImageLoadUtils.load(mContext, item.getUserPic(), holder.userIcon);
        // Null or empty nickname and device become empty text, so a recycled row shows nothing
        // left over.
        holder.userName.setText(TextUtils.isEmpty(item.getUserNike()) ? "" : Html.fromHtml(item.getUserNike()));
        holder.phone.setText(TextUtils.isEmpty(item.getPhone()) ? "" : Html.fromHtml(item.getPhone()));
        holder.time.setText(Mytime.getTwoDaysWords(item.getAddTime()));

        String text = item.getText();
        // Each literal &#10; entity is turned into a <br /> tag before Html.fromHtml, so those
        // line breaks survive as HTML breaks.
        holder.content.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text.replaceAll("&#10;", "<br />")));

        // A blank user type shows as Lv0.
        String rank = TextUtils.isEmpty(item.getUserType()) ? "0" : item.getUserType().trim();
        holder.rank.setText("Lv" + rank);

        String digCount = item.getDigCount();
        // A missing or zero count shows a word label instead of a number: "0" gets the label,
        // while "12" stays "12".
        holder.digCount.setText(TextUtils.isEmpty(digCount) || "0".equals(digCount) ? " 点赞" : digCount);
        String pingCount = item.getPingCount();
        holder.pingCount.setText(TextUtils.isEmpty(pingCount) || "0".equals(pingCount) ? " 回复" : pingCount);

        // Called on every bind, so a recycled row always resets both picture views.
        setPics(holder, item.getPics());

        // 分享的游戏(ObjType 1)或游戏集(ObjType 2)
        final String objType = String.valueOf(item.getObjType());
        final String objId = String.valueOf(item.getObjID());
        // Both values come from String.valueOf, so a null getter result arrives as the text
        // "null"; the block is shown only when neither value is "0" or "null".
        if (!"0".equals(objType) && !"0".equals(objId) && !"null".equals(objType) && !"null".equals(objId)) {
            holder.gameLayout.setVisibility(View.VISIBLE);
            holder.gameName.setText(TextUtils.isEmpty(item.getTitle()) ? "" : Html.fromHtml(item.getTitle()));
            // Type 2 is a game collection, shown as three icons; any other non-zero type is shown
            // as a single game icon.
            if ("2".equals(objType)) {
                holder.gameIconLayout.setVisibility(View.GONE);
                holder.collectionLayout.setVisibility(View.VISIBLE);
                // pic holds comma-separated icon URLs; an empty value gives no URLs, so all three
                // slots get the placeholder.
                String[] pics = TextUtils.isEmpty(item.getPic()) ? new String[0] : item.getPic().split(",");
                // The array runs three, two, one, so "a,b" loads a into collectionThree, b into
                // collectionTwo and the placeholder into collectionOne.
                ImageView[] collectionIcons = {holder.collectionThree, holder.collectionTwo, holder.collectionOne};
                for (int i = 0; i < collectionIcons.length; i++) {
                    // Slots past the URL count, or with an empty URL, get the placeholder, which
                    // also replaces an icon left by a recycled row.
                    if (i < pics.length && !TextUtils.isEmpty(pics[i])) {
                        ImageLoadUtils.loadBitmapIntoImg(mContext, pics[i], collectionIcons[i]);
                    } else {
                        ImageLoadUtils.loadBitmapIntoImg(mContext, R.drawable.app_emptiicon, collectionIcons[i]);
                    }
                }
            } else {
                // Each branch shows one layout and hides the other, so a recycled row never shows
                // both.
                holder.gameIconLayout.setVisibility(View.VISIBLE);
                holder.collectionLayout.setVisibility(View.GONE);
                CommonUtil.setthePicasoImage(mContext, holder.gameIcon, item.getPic(), 5, mGameIconSize, mGameIconSize);
            }
            holder.gameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collections report as type 3 and games as type 2, both with the object id as
                    // a string.
                    mListener.successCallbackListener("2".equals(objType) ? 3 : 2, objId);
                }
            });
        } else {
            holder.gameLayout.setVisibility(View.GONE);
        }

        // 他在玩
        final shuoshuoBean.ItemsBean.UserAppBean userApp = item.getUserApp();
        // A null app or an id of 0 hides the whole playing block.
        if (userApp != null && userApp.getId() != 0) {
            holder.playingLayout.setVisibility(View.VISIBLE);
            CommonUtil.setthePicasoImage(mContext, holder.playingIcon, userApp.getPic(), 3, 20, 20);
            holder.playingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 7 passes the playing game's id.
                    mListener.successCallbackListener(7, userApp.getId());
                }
            });
        } else {
            holder.playingLayout.setVisibility(View.GONE);
        }

        // The avatar and the name block share one listener, so both report the poster's user id as
        // type 1.
        View.OnClickListener toUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.successCallbackListener(1, item.getUserID());
            }
        };
        holder.userIcon.setOnClickListener(toUser);
        holder.userLayout.setOnClickListener(toUser);

        View.OnClickListener toDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.successCallbackListener(8, shuoshuoId);
            }
        };
        // The row and the text view both send type 8 with the post id.
        holder.itemView.setOnClickListener(toDetail);
        holder.content.setOnClickListener(toDetail);

        holder.digLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the post id and the bound position joined by a comma, e.g. post 381 at
                // position 4 gives "381,4".
                mListener.successCallbackListener(5, shuoshuoId + "," + position);
            }
        });
        holder.pingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.successCallbackListener(6, shuoshuoId);
            }
        });
    }

    /**
     * 一张图时单独显示，多张时横向列表；点任意一张都把全部地址用"|"连起来回调
     */
    private void setPics(ViewHolder holder, String pics) {
        // Null or empty pics hides both picture views and sets no listener.
        if (TextUtils.isEmpty(pics)) {
            holder.picList.setVisibility(View.GONE);
            holder.onePic.setVisibility(View.GONE);
            return;
        }
        // The callback string separates URLs with '|': "a.jpg,b.jpg" becomes "a.jpg|b.jpg".
        final String imageUrls = pics.replace(',', '|');
        // String.split drops trailing empty entries, so "a.jpg," still counts as one URL and takes
        // the single-image branch.
        List<String> urls = Arrays.asList(pics.split(","));
        View.OnClickListener toImages = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.successCallbackListener(4, imageUrls);
            }
        };
        // One URL uses the single large view; two or more go into the horizontal list.
        if (urls.size() == 1) {
            holder.picList.setVisibility(View.GONE);
            holder.onePic.setVisibility(View.VISIBLE);
            ImageLoadUtils.load(mContext, urls.get(0), holder.onePic);
            holder.onePic.setOnClickListener(toImages);
        } else {
            holder.onePic.setVisibility(View.GONE);
            holder.picList.setVisibility(View.VISIBLE);
            // A new PicAdapter is built on every bind with this row's URLs and the shared
            // listener, so tapping any thumbnail reports all the URLs, not just its own.
            holder.picList.setAdapter(new PicAdapter(urls, toImages));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Horizontal thumbnail list for one post; as an inner class it uses the outer adapter's
     * inflater and context.
     */
    private class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {
        private List<String> mUrls;
        private View.OnClickListener mClickListener;

        PicAdapter(List<String> urls, View.OnClickListener clickListener) {
            mUrls = urls;
            mClickListener = clickListener;
        }

        @Override
        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PicHolder(inflater.inflate(R.layout.shuoshuo_picitem, parent, false));
        }

        @Override
        public void onBindViewHolder(PicHolder holder, int position) {
            ImageLoadUtils.load(mContext, mUrls.get(position), holder.image);
            holder.image.setOnClickListener(mClickListener);
        }

        @Override
        public int getItemCount() {
            // setPics creates this adapter only after its empty check, so the list here has at
            // least one entry.
            return mUrls.size();
        }

        class PicHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            PicHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.iv_faxian_imageitem);
            }
        }
    }

    /**
     * Finds every view once per inflated row and hides the parts of the layout this list does not
     * use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImage userIcon;
        private TextView userName;
        private TextView time;
        private TextView phone;
        private TextView content;
        private TextView rank;
        private myRecyclerView picList;
        private ImageView onePic;
        private LinearLayout digLayout;
        private TextView digCount;
        private LinearLayout pingLayout;
        private TextView pingCount;
        private LinearLayout gameLayout;
        private FrameLayout gameIconLayout;
        private ImageView gameIcon;
        private TextView gameName;
        private RelativeLayout collectionLayout;
        private ImageView collectionOne, collectionTwo, collectionThree;
        private LinearLayout playingLayout;
        private ImageView playingIcon;
        private LinearLayout userLayout;

        public ViewHolder(View view) {
            super(view);
            userIcon = (RoundImage) view.findViewById(R.id.faxian_user_icon);
            userName = (TextView) view.findViewById(R.id.tv_uuser_name);
            time = (TextView) view.findViewById(R.id.tv_fabiao_time);
            phone = (TextView) view.findViewById(R.id.tv_fabiao_phone);
            content = (TextView) view.findViewById(R.id.tv_fabiao_text);
            rank = (TextView) view.findViewById(R.id.tv_shuoshuo_rank);
            picList = (myRecyclerView) view.findViewById(R.id.faxian_pics);
            // The layout manager is set once per holder, and setPics replaces only the adapter on
            // each bind.
            picList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            onePic = (ImageView) view.findViewById(R.id.iv_faxian_onepic);
            digLayout = (LinearLayout) view.findViewById(R.id.ll_faxian_dianzan);
            digCount = (TextView) view.findViewById(R.id.tv_faxian_zan);
            pingLayout = (LinearLayout) view.findViewById(R.id.ll_topinglun);
            pingCount = (TextView) view.findViewById(R.id.tv_faxian_pinglun);
            gameLayout = (LinearLayout) view.findViewById(R.id.ll_ss_game);
            gameIconLayout = (FrameLayout) view.findViewById(R.id.fl_yx_fx);
            gameIcon = (ImageView) view.findViewById(R.id.iv_ss_gameicon);
            gameName = (TextView) view.findViewById(R.id.tv_ss_gamename);
            collectionLayout = (RelativeLayout) view.findViewById(R.id.el_ssfx_yxj);
            collectionOne = (ImageView) view.findViewById(R.id.iv_ssfx_one);
            collectionTwo = (ImageView) view.findViewById(R.id.iv_ssfx_two);
            collectionThree = (ImageView) view.findViewById(R.id.iv_ssfx_three);
            playingLayout = (LinearLayout) view.findViewById(R.id.ll_tazaiwan);
            playingIcon = (ImageView) view.findViewById(R.id.iv_tazaiwan_icon);
            userLayout = (LinearLayout) view.findViewById(R.id.ll_ss_biaoshi);

            // 这里只看动态，不显示删除/管理、打赏、认证标识、评论预览和“显示全部”
            view.findViewById(R.id.iv_ss_delete).setVisibility(View.GONE);
            view.findViewById(R.id.iv_ss_jfjl).setVisibility(View.GONE);
            view.findViewById(R.id.iv_ss_xioabian).setVisibility(View.GONE);
            view.findViewById(R.id.iv_ss_wxjiav).setVisibility(View.GONE);
            view.findViewById(R.id.ll_plshow).setVisibility(View.GONE);
            view.findViewById(R.id.iv_pljt).setVisibility(View.GONE);
            view.findViewById(R.id.tv_showAll).setVisibility(View.GONE);

            // The name colour follows the skin mode only when the holder is created, so a later
            // mode switch does not reach existing holders.
            if (SkinManager.isNightMode()) {
                userName.setTextColor(SkinManager.getNightTitleColor());
            } else {
                userName.setTextColor(SkinManager.getSkinColor());
            }
        }
    }
}
