/*
 * Binds each site-message item into a row of message_form_site_item: a two-colour title, an icon
 * set chosen by the item's object type, a time, a host description and an optional body text. Each
 * bind stores IDs in view tags, either on the row or on its avatar, nickname and expand control.
 * The holder's shared click handler reads those tags back and reports through
 * ICallbackSiteMessage. For type 0 the control toggles the body text between 3 and 1000 lines. The
 * callback must be registered with initInterface before tagged views are clicked, because onClick
 * calls it without a null check.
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
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

/**
 * 网站消息 主页适配器
 */

public class MessageFormWebsiteAdapter extends RecyclerView.Adapter<MessageFormWebsiteAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount treats a null list as empty.
     */
    private List<CommentBean.ItemsBean> mData;
    private LayoutInflater inflater;

    // 是否展开
    private boolean mIsExpend;
    /*
     * 点击回调接口
     */
    public interface ICallbackSiteMessage {
        /**
         * type is either the row's object type read from the row tag or the fixed value 10 for an
         * avatar or nickname tap; objID is then the row's object ID or the user ID.
         */
        void successCallbackInfo(int type, int objID);
    }
    private ICallbackSiteMessage iCallbackSiteMessage;

    public void initInterface(ICallbackSiteMessage iCallbackSiteMessage) {
        this.iCallbackSiteMessage = iCallbackSiteMessage;
    }

    public MessageFormWebsiteAdapter(Context mContext, List<CommentBean.ItemsBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.message_form_site_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder may be recycled, so every view touched below is set on each bind rather than
        // only once.
        CommentBean.ItemsBean itemsBean = mData.get(position);
        // 标题
        String title = itemsBean.getName();

        // A null name becomes "" so the contains checks below cannot throw.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // 判断是否存在特殊符号
        if (title.contains("“") && title.contains("”")) {
            // 替换掉
            String[] split = title.replaceAll("“", "").split("”", -1);

            // Example: “Tom”replied becomes Tom”replied after the “ marks are removed, then splits
            // into "Tom" and "replied", giving Tom in #ffcc00 and replied in #0bb25e. The limit of
            // -1 keeps a trailing empty piece, so split[1] exists even when ” ends the name;
            // pieces after the second ” are dropped.
            title = String.format("<font color='#ffcc00'>%1$s</font><font color='#0bb25e'>%2$s</font>", split[0], split[1]);
        }
        holder.siteMessageTitle.setText(Html.fromHtml(title));

        int type = itemsBean.getObjType();

        // 保存信息，等下带回，不用操作源数据
        holder.itemView.setTag(R.id.tag_first, type);
        // Read back by onClick's default branch when the row itself is tapped; the second tag
        // holds the object ID, not a user ID.
        holder.itemView.setTag(R.id.tag_second, itemsBean.getObjID());

//默认设置
        holder.contain.setVisibility(View.VISIBLE);
        // The expand control is hidden by default and shown again only for type 0.
        holder.ivSiteDescControl.setVisibility(View.GONE);
        // Only types 4 and 5 name a user behind the avatar and nickname.
        holder.siteMessageMark.setTag(R.id.tag_second, null);
        holder.siteMessageTitle.setTag(R.id.tag_second, null);

        // Types 0 to 5 each set the avatar image and the host image's visibility. Any other value
        // matches no case and leaves both as the recycled holder last had them.
        switch (type) {
            case 0:
                holder.siteMessageMark.setImageResource(R.drawable.firm);
                holder.hostImg.setVisibility(View.GONE);
                holder.ivSiteDescControl.setVisibility(View.VISIBLE);

                holder.ivSiteDescControl.setTag(R.id.tag_first, holder.siteTxt);
                // Pairs this row's body TextView with the control for the expand toggle. A
                // non-numeric user ID makes parseInt throw NumberFormatException during binding;
                // the same holds in cases 4 and 5.
                holder.ivSiteDescControl.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getUserID()));
                break;

            case 1:
                holder.siteMessageMark.setImageResource(R.drawable.game_ico_site);
                holder.hostImg.setImageResource(R.drawable.game_host_site);
                holder.hostImg.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.siteMessageMark.setImageResource(R.drawable.award_site);
                holder.hostImg.setImageResource(R.drawable.award_site);
                holder.hostImg.setVisibility(View.VISIBLE);

                break;

            case 3:
                holder.siteMessageMark.setImageResource(R.drawable.gift_site);
                holder.hostImg.setVisibility(View.GONE);

                break;
            case 4:
                // Avatar and host image come from the item's URLs here rather than fixed
                // drawables.
                ImageLoadUtils.load(mContext, itemsBean.getIcon(), holder.siteMessageMark);
                ImageLoadUtils.load(mContext, itemsBean.getPic(), holder.hostImg);
                holder.hostImg.setVisibility(View.VISIBLE);

                // 用户ID信息
                holder.siteMessageMark.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getUserID()));
                holder.siteMessageTitle.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getUserID()));
                break;
            case 5:
                ImageLoadUtils.load(mContext, itemsBean.getIcon(), holder.siteMessageMark);
                ImageLoadUtils.load(mContext, itemsBean.getPic(), holder.hostImg);
                holder.hostImg.setVisibility(View.VISIBLE);

                // 用户ID信息
                holder.siteMessageMark.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getUserID()));
                holder.siteMessageTitle.setTag(R.id.tag_second, Integer.parseInt(itemsBean.getUserID()));

                break;
        }

        holder.siteMessageTime.setText(Mytime.getTwoDaysWords(itemsBean.getTime()));

        String title1 = itemsBean.getTitle();
        String desc = itemsBean.getDesc();
        // Title wins over desc; with neither, the whole container is hidden. Newlines become <br>
        // because Html.fromHtml treats a raw newline as plain whitespace.
        if (!TextUtils.isEmpty(title1)) {
            holder.hostDesc.setText(Html.fromHtml(title1.replaceAll("\n", "<br>")));
        } else if (!TextUtils.isEmpty(desc)) {
            holder.hostDesc.setText(Html.fromHtml(desc.replaceAll("\n", "<br>")));
        } else  {
            holder.contain.setVisibility(View.GONE);
        }

        String text = itemsBean.getText();
        // The body text appears only when present, so rows without it take no space.
        if (!TextUtils.isEmpty(text)) {
            holder.siteTxt.setText(Html.fromHtml(text.replaceAll("\n", "<br>")));
            holder.siteTxt.setVisibility(View.VISIBLE);
        } else {
            holder.siteTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Not static, so clicks can reach the adapter's callback and its single mIsExpend flag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView siteMessageMark;
        private TextView siteMessageTitle;
        private ImageView hostImg;
        private TextView hostTitle;
        private TextView hostDesc;
        private TextView siteMessageTime;
        private TextView siteTxt;
        private LinearLayout contain;
        private ImageView ivSiteDescControl;


        public ViewHolder(View view) {
            super(view);
            siteMessageMark = (ImageView) view.findViewById(R.id.mark_img);
            siteMessageTitle = (TextView) view.findViewById(R.id.site_message_title_txt);
            hostImg = (ImageView) view.findViewById(R.id.host_ico);
            hostTitle = (TextView) view.findViewById(R.id.site_host_title_txt);
            hostDesc = (TextView) view.findViewById(R.id.site_message_content_txt);
            siteMessageTime = (TextView) view.findViewById(R.id.site_message_time_txt);
            siteTxt = (TextView) view.findViewById(R.id.site_message_desc_txt);
            contain = (LinearLayout) view.findViewById(R.id.constant);
            ivSiteDescControl = (ImageView) view.findViewById(R.id.site_message_control);


            // One listener serves the row and three child views, and onClick tells them apart by
            // view ID.
            view.setOnClickListener(this);
            siteMessageMark.setOnClickListener(this);
            siteMessageTitle.setOnClickListener(this);
            ivSiteDescControl.setOnClickListener(this);


            // 皮肤
            if (SkinManager.isNightMode()) {
                // The skin colour is chosen once, when the holder is created, and is not re-read
                // on later binds.
                siteMessageTitle.setTextColor(SkinManager.getNightTitleColor());
            } else {
                siteMessageTitle.setTextColor(SkinManager.getSkinColor());
            }
        }

        @Override
        public void onClick(View v) {
            // A null tag ends the click, so the avatar and nickname do nothing for types other
            // than 4 and 5, since bind clears their tags.
            Object tag = v.getTag(R.id.tag_second);
            if(tag != null){
                int user = (int) tag;
                switch (v.getId()) {
                    case R.id.mark_img: // 头像
                    case R.id.site_message_title_txt: // 昵称
                        iCallbackSiteMessage.successCallbackInfo(10, user);
                        break;

                    case R.id.site_message_control:
                        // 展示 / 隐藏文字
                        TextView tag1 = (TextView) v.getTag(R.id.tag_first);
                        if(tag1 != null){
                            // mIsExpend is one flag for the whole adapter, not per row. If row A
                            // is expanded and then row B's control is tapped, B is collapsed to 3
                            // lines and the flag is cleared.
                            if (!mIsExpend) {
                                tag1.setMaxLines(1000);

                                ((ImageView) v).setImageResource(R.drawable.ico_expand);
                                mIsExpend = true;
                            } else {
                                tag1.setMaxLines(3);
                                ((ImageView) v).setImageResource(R.drawable.ico_collapse);
                                mIsExpend = false;
                            }
                        }
                        break;
                    default:
                        // Reached for the row itself: type comes from the first row tag, and user
                        // actually holds the object ID.
                        int type = (int) v.getTag(R.id.tag_first);
                        iCallbackSiteMessage.successCallbackInfo(type, user);
                        break;
                }
            }
        }
    }
}
