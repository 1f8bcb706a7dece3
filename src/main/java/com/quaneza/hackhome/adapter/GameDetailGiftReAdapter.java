/*
 * Shows a game's gift packs in a RecyclerView, one row per item of mDatas, and drives each row's
 * action button from locally stored codes. Each bind looks up CDKbean records by the gift id
 * through LitePal to decide whether the button copies an already received code or offers to get or
 * search for one. A click checks the network and a login flag in shared preferences first. It then
 * either copies the stored code to the clipboard or passes the click to the IOnBtnListener set
 * through setGetBtnListner, which must be set before a click on a gift with no stored code.
 */
package com.quaneza.hackhome.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class GameDetailGiftReAdapter extends RecyclerView.Adapter<GameDetailGiftReAdapter.ViewHolder> {
    /**
     * Value that String.indexOf returns when WX does not occur in the title.
     */
    public static final int NOT_FOUND = -1;
    public static final int CODE_ZERO = 0;
    /**
     * Substring that onBindViewHolder looks for in each title so it can be colored separately.
     */
    public static final String WX = "\u7f51\u4fa0";
    private Context context;
    private LayoutInflater inflater;
    public boolean isLoadData = false;
    /**
     * HTML template with two placeholders: %1$s takes the remaining count and %2$s the end time,
     * each value shown in red after a grey label.
     */
    private String formatStr = "<font color = '#9b9b9b'>礼包剩余：</font>  <font color = '#fd6563'> %1$s</font>  <font color = '#9b9b9b'>有效时间： </font> <font color = '#fd6563''> %2$s</font>";
    /**
     * Title template in which %2$s is the WX part, shown in green #4AB24F, with %1$s the text
     * before it and %3$s the text after it.
     */
    private String formatTitle = "<font >%1$s</font>  <font color = '#4AB24F'> %2$s</font>  <font >%3$s </font>";
    /**
     * Public and read directly by the click handler, so the positions stored as button tags index
     * into this same list; the constructor keeps the caller's list rather than a copy.
     */
    public List<GiftBean.ItemsBean> mDatas;
    public IOnBtnListener iOnBtnListener;

    public void setGetBtnListner(IOnBtnListener mIOnBtnListener) {
        this.iOnBtnListener = mIOnBtnListener;
    }

    /**
     * Callback for a click on a gift whose code is not yet stored; it receives the row's
     * ViewHolder as the click listener and the clicked button, and the returned boolean is not
     * used here.
     */
    public static interface IOnBtnListener {
        public boolean successBtnListner(View.OnClickListener mOnClickListener, View view);
    }

    public GameDetailGiftReAdapter(Context c, List<GiftBean.ItemsBean> datas) {
        // A null context falls back to the application context so the inflater can still be built.
        if (c == null) {
            this.context = App.context;
        } else {
            this.context = c;
        }

        this.mDatas = datas;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public GameDetailGiftReAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View mView = inflater.inflate(R.layout.gift_item_view, parent, false);
        return new GameDetailGiftReAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GameDetailGiftReAdapter.ViewHolder holder, int position) {
        GiftBean.ItemsBean d = mDatas.get(position);
        ImageLoadUtils.load(context, d.getImage(), holder.giftIcon);
        // If the title is null, moreLine stays NOT_FOUND and the title view is left unchanged.
        int moreLine = NOT_FOUND;
        if (d.getTitle() != null) {
            String temp = d.getTitle();
            moreLine = temp.indexOf(WX);
            // Splits the title around the first WX occurrence; e.g. a title "AB" + WX + "CD" gives
            // one = "AB" and two = "CD", and the formatted HTML shows WX in green between them.
            if (NOT_FOUND != moreLine) {
                String one = temp.substring(0, moreLine);
                String two = temp.substring((moreLine + WX.length()), temp.length());
                String mTemp = String.format(formatTitle, one, WX, two);
                holder.giftTitle.setText(Html.fromHtml(mTemp));
            } else {
                holder.giftTitle.setText(temp);
            }
        }
        // A null type falls back to a fixed default label.
        holder.giftType.setText(d.getType() != null ? d.getType() : "\u591a\u5e73\u53f0\u901a\u7528");
        // The position is stored on the button so onClick can find the matching item in mDatas.
        holder.giftSubmit.setTag(position);
        // The first three rows show a medal instead of a number: position 0 gold, 1 silver, 2
        // copper; from position 3 on the rank is position + 1, so position 3 reads "4".
        if (position <= 2) {
            holder.giftNum.setText("");
            int backgroundID = R.drawable.ico_copper_medal;
            if (position == 0) {
                backgroundID = R.drawable.ico_gold_medal;
            } else if (1 == position) {
                backgroundID = R.drawable.ico_silver_medal;
            }
            holder.giftNum.setBackgroundResource(backgroundID);
        } else {
            holder.giftNum.setText((position + 1) + "");
            holder.giftNum.setBackgroundColor(CommonUtil.getColor(R.color.white_color));
            holder.giftNum.setTextColor(Color.parseColor("#999797"));
        }
        int g_id = d.getId();
        // A stored CDKbean for this gift id turns the button into a copy button; otherwise a
        // remaining count of zero or less makes it a search button, and a positive count makes it
        // a get button.
        List<CDKbean> cdKbens = DataSupport.where("gId= ? ", g_id + "").find(CDKbean.class);
        if (null != cdKbens && !cdKbens.isEmpty()) {
            holder.giftSubmit.setBackgroundResource(R.drawable.gift_receive_shape);
            holder.giftSubmit.setText("复制");
            holder.giftSubmit.setTextColor(Color.parseColor("#4AB24F"));
        } else {
            if (d.getLeftmun() <= 0) {
                holder.giftSubmit.setBackgroundResource(R.drawable.gift_search_shape);
                holder.giftSubmit.setText("淘号");
                holder.giftSubmit.setTextColor(Color.parseColor("#00abf2"));
            } else {
                holder.giftSubmit.setBackgroundResource(R.drawable.gift_get_shape);
                holder.giftSubmit.setText("领取");
                holder.giftSubmit.setTextColor(Color.parseColor("#ff375e"));
            }
        }
        String mTemp = String.format(formatStr, d.getLeftmun() + "\t", d.getEtime());
        // Html.fromHtml turns the font tags into colored spans for the TextView.
        holder.giftInfo.setText(Html.fromHtml(mTemp));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the row's views once per inflated row and listens to the action button itself, so a
     * click can reach the adapter's context, data and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView giftIcon;
        private TextView giftTitle;
        private TextView giftType;
        private TextView giftInfo;
        private Button giftSubmit;
        private TextView giftNum;

        public ViewHolder(View itemView) {
            super(itemView);
            giftIcon = (ImageView) itemView.findViewById(R.id.gift_item_icon_img);
            giftTitle = (TextView) itemView.findViewById(R.id.gift_item_name_txt);
            giftType = (TextView) itemView.findViewById(R.id.gift_item_type_txt);
            giftInfo = (TextView) itemView.findViewById(R.id.gift_item_info_txt);
            giftSubmit = (Button) itemView.findViewById(R.id.gift_item_get_btn);
            giftNum = (TextView) itemView.findViewById(R.id.gift_item_number_txt);

            giftSubmit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            //没有网络的情况下提示网络错误
            if (!NetStateAndFailDialog.isNetworkAvailable(context)) {
                NetStateAndFailDialog.failDialog(context);
                return;
            }
            // Uses the position stored in onBindViewHolder rather than the holder's adapter
            // position.
            int pos = (Integer) view.getTag();
            // The login state is a boolean in shared preferences under "isthedenglu"; it defaults
            // to false when absent, which leads to the login prompt.
            boolean isLogin = spUtil.getBoolean(context, "isthedenglu", false);
            if (isLogin) {
                String g_id = String.valueOf(mDatas.get(pos).getId());
                List<CDKbean> cdKbens = DataSupport.where("gId = ?", g_id).find(CDKbean.class);
                // When several records share the gift id, only the first record's code is copied.
                if (cdKbens.size() != 0) { //如果不为零，到数据库中复制相应的cdk

                    ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String dataStr = cdKbens.get(0).getgCDK();
                    ClipData mClipData = ClipData.newPlainText("simple text", dataStr);
                    clipManager.setPrimaryClip(mClipData);
                    // The toast appears only if the clipboard reports a clip after it has been
                    // set.
                    if (clipManager.hasPrimaryClip()) {
                        MyToast.showToast(context, dataStr + "已复制", 0);
                    }

                } else {    //如果为0，点领取按钮
                    // Hands the holder and the clicked button to the listener set through
                    // setGetBtnListner.
                    iOnBtnListener.successBtnListner(this, view);
                }
            } else {
                NetStateAndFailDialog.login(context);
            }
        }
    }


}
