/*
 * Shows GiftDetailBean.ItemsBean entries in a RecyclerView using the gift row layout, with one
 * footer row after the last item. Binding fills in the icon, title, description, platform and a
 * green rank number, and it hides the action button. Tapping a row copies the bean's fields into a
 * GiftBean.ItemsBean, starts GiftDetailActivity with it under "bean", and finishes the current
 * screen. The Context passed in must therefore be a GiftDetailActivity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.bean.GiftDetailBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.List;

public class GiftMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GiftDetailBean.ItemsBean> mDatas;
    private Context context;
    private LayoutInflater inflater;

    public GiftMoreAdapter(List<GiftDetailBean.ItemsBean> mData, Context context) {
        this.mDatas = mData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the extra index equal to the list size is the footer: with 5 items, positions 0–4
        // are type 0 and position 5 is type 1.
        return position == mDatas.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a gift row; any other type inflates the end-of-list footer.
        return 0 == viewType ? new ViewHolder(inflater.inflate(R.layout.gift_item_view, parent, false)) : new ViewHolderFoot
                (inflater.inflate(R.layout.listview_end_foot, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ViewHolder viewHolder = (ViewHolder) holder;
                GiftDetailBean.ItemsBean itemBean = mDatas.get(position);

                if (!TextUtils.isEmpty(itemBean.getImage()))
                {
                    // The image is loaded only when the URL is non-empty.
                    ImageLoadUtils.load(context, itemBean.getImage(), viewHolder.img);
                }
                viewHolder.title.setText(itemBean.getTitle());
                // Text sizes are set on every bind, overriding the shared row layout.
                viewHolder.title.setTextSize(14);
                viewHolder.desc.setTextSize(11);
                viewHolder.type.setTextSize(11);
                viewHolder.desc.setText(itemBean.getDesc());
                viewHolder.type.setText("平台：" + itemBean.getType());
                viewHolder.submitBtn.setVisibility(View.GONE);
                // The rank is position + 1, so position 0 shows "1".
                viewHolder.giftNum.setText(position + 1 + "");
                viewHolder.giftNum.setTextColor(CommonUtil.getColor(R.color.green_color));
                viewHolder.giftNum.setPadding(5, 5, 5, 5);

                // The position tag on the whole row is what onClick reads back.
                holder.itemView.setTag(position);
                break;
            default:
                // Footer rows need no binding.
                return;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer; a null list gives 0, so there is no footer either.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    /**
     * Reuses the gift row layout, but the button is cast as a TextView and the description goes
     * into the info text view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img;
        private TextView title;
        private TextView submitBtn;
        private TextView desc;
        private TextView type;
        private TextView giftNum;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.gift_item_icon_img);
            title = (TextView) itemView.findViewById(R.id.gift_item_name_txt);
            desc = (TextView) itemView.findViewById(R.id.gift_item_info_txt);
            type = (TextView) itemView.findViewById(R.id.gift_item_type_txt);
            submitBtn = (TextView) itemView.findViewById(R.id.gift_item_get_btn);
            giftNum = (TextView) itemView.findViewById(R.id.gift_item_number_txt);
            // Makes the gift_item_line view visible in this list.
            itemView.findViewById(R.id.gift_item_line).setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Reads the position tag that onBindViewHolder set on the row.
            int index = (int) v.getTag();
            Intent intent=new Intent(context, GiftDetailActivity.class);

            GiftDetailBean.ItemsBean itemsBean = mDatas.get(index);
            int id = itemsBean.getId();
            String type = itemsBean.getTitle();
            String desc = itemsBean.getDesc();
            String useMethod = itemsBean.getUseMethod();
            // Fixed text passed to the new bean alongside the item's own useMethod.
            String useMethod2 = "此礼包只能使用本游戏才能激活；\n" +
                    "想要最快、最全、最方便获取手游礼包请关注示例手机站微信公众账号：exampleaccount\n" +
                    "欢迎加入示例独家手游礼包群100000000，最新最全的手游礼包等你来领取哦！";

            String gType = itemsBean.getType();
            String image = itemsBean.getImage();
            String hits = itemsBean.getHits();
            int UseNum = itemsBean.getNumber();
            int receive = itemsBean.getReceive();
            int leftmun = itemsBean.getLeftmun();
            String time = itemsBean.getTime();
            String stime = itemsBean.getStime();
            String etime = itemsBean.getEtime();

            String AI_ID = itemsBean.getAI_ID();
            String AI_AppTitle = itemsBean.getAI_AppTitle();
            String AI_desc = itemsBean.getAI_desc();
            String AI_AppLogo = itemsBean.getAI_AppLogo();

            String AI_Viewimg = itemsBean.getAI_Viewimg();
            String AI_Ver = itemsBean.getAI_Ver();
            String AI_Rank = itemsBean.getAI_Rank();
            String AI_CatalogID = itemsBean.getAI_CatalogID();
            String AI_CatalogName = itemsBean.getAI_CatalogName();
            String AI_labels = itemsBean.getAI_labels();
            String AI_remarks = itemsBean.getAI_remarks();
            String AI_date = itemsBean.getAI_Date();
            String AI_Size = itemsBean.getAI_Size();
            String AI_packageName = itemsBean.getAI_packageName();
            String AI_downurl = itemsBean.getAI_downurl();

            // desc and hits each fill two argument slots, and "Android" and a single space fill
            // fixed slots; the order must follow the GiftBean.ItemsBean constructor.
            GiftBean.ItemsBean item = new GiftBean.ItemsBean(id, type, desc, desc, useMethod, "Android", useMethod2, " ", gType, image, hits, UseNum, receive, leftmun, time, stime, etime, AI_ID,
                    AI_AppTitle, AI_desc, AI_AppLogo, AI_Viewimg, AI_Ver, AI_Rank, AI_CatalogID, AI_CatalogName, AI_labels, AI_remarks, AI_date, AI_Size, hits, AI_packageName, AI_downurl);

            // putExtra accepts this bean only if it is Serializable or Parcelable.
            intent.putExtra("bean", item);
            // Clears any activities above an existing GiftDetailActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The context is then cast to GiftDetailActivity to set the slide transition and
            // finish it, so any other kind of Context throws a ClassCastException here.
            context.startActivity(intent);
            ((GiftDetailActivity) context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim
                    .exitanim_right_to_left);
            ((GiftDetailActivity) context).finish();
        }
    }
    /**
     * The footer shows a fixed layout and keeps no references.
     */
    public class ViewHolderFoot extends RecyclerView.ViewHolder {

        public ViewHolderFoot(View view) {
            super(view);
        }
    }
}
