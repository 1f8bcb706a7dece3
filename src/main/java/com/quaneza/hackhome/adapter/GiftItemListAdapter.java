/*
 * Fills each row of a gift list from a list of GiftBean.ItemsBean: icon, a title with "网侠" shown
 * in green, a description, a rank badge, a remaining-count and end-time line, and an action
 * button. The button's label comes from a LitePal query for stored CDKbean rows with the gift's
 * id: a stored code gives "复制", a count of zero or less gives "淘号", and anything else gives "领取".
 * A tap on the button checks the network and a stored login flag, then copies the saved code,
 * passes the click to the IOnBtnListener set through setGetBtnListner, or opens the login screen.
 * isFirstMap persists across getView calls so that rows past position 10 animate only once until
 * position 0 is drawn again.
 */
package com.quaneza.hackhome.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.GiftBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * describe:礼包列表适配器
 */
public class GiftItemListAdapter extends BaseAdapter
{

    /**
     * Searched for in titles; its two-character length is why getView resumes at wxIndex + 2.
     */
    public static final String WX = "网侠";
    private static final String TAG = "----->>>";
    /**
     * Matches the -1 that String.indexOf returns when the text is absent.
     */
    public static final int NOT_FOUND = -1;
    /**
     * Positions from this value through 2 show medal images instead of a number.
     */
    public static final int FIRST_MEDAL_POSITION = 0;
    /**
     * Held by reference, so refreshDatas clears the caller's own list.
     */
    private List<GiftBean.ItemsBean> mDatas;
    private Context context;

    //格式化字符串
    private String formatTitle = "<font >%1$s</font>  <font color = '#4AB24F'> %2$s</font>  <font >%3$s </font>";
    /**
     * %1$s takes the remaining count and %2$s the end time; the result is rendered through
     * Html.fromHtml.
     */
    private String formatStr = "<font color = '#9b9b9b'>礼包剩余：</font>  <font color = '#fd6563'> %1$s</font>"
            + "  <font color = '#9b9b9b'>有效时间： </font> <font color = '#fd6563''> %2$s</font>";
    private LayoutInflater inflater;
    /**
     * Maps a position to true once that row has played its entry animation; it is emptied whenever
     * position 0 is drawn, so rows can animate again after a return to the top.
     */
    private Map<Integer, Boolean> isFirstMap;
    private final CommonUtil mutils;
    /**
     * The dp_60 dimension, passed as both target width and height when the icon is loaded.
     */
    private final int witthDimens;
    /**
     * Called from ViewHolder.onClick when a logged-in user taps a gift with no stored code, so it
     * must be set before such a tap.
     */
    public IOnBtnListener iOnBtnListener;
    /**
     * Only ever assigned false here.
     */
    public boolean isLoadData;

    public GiftItemListAdapter(List<GiftBean.ItemsBean> datas, Context context)
    {
        this.isLoadData = false;

        this.mDatas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        isFirstMap = new HashMap<>();
        mutils = new CommonUtil();

        this.witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
    }

    public void setGetBtnListner(IOnBtnListener iOnBtnListener)
    {
        this.iOnBtnListener = iOnBtnListener;
    }

    //清空数据
    public void refreshDatas()
    {
        // Only empties the list; nothing here redraws it.
        if (mDatas != null && !mDatas.isEmpty())
        {
            mDatas.clear();
        }
    }

    @Override
    public int getCount()
    {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than the bean; callers read the data from mDatas.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // Drawing the top row resets the animation record.
        if (0 == position && !isFirstMap.isEmpty())
        {
            isFirstMap.clear();
        }

        ViewHolder viewHolder = null;
        // A new row's ViewHolder constructor stores itself as the view's tag, which the else
        // branch reads back on reuse.
        if (view == null)
        {
            view = inflater.inflate(R.layout.gift_item_view, parent, false);
            viewHolder = new ViewHolder(view);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        //列表动画
        if (10 < position)
        {
            // The first bind of position 11 plays the animation and records true, so later rebinds
            // of position 11 skip it.
            if (isFirstMap.get(position) == null || !isFirstMap.get(position))
            {
                view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.game_open_other_item_set));
                isFirstMap.put(position, true);
            }
        }
        viewHolder.giftNum.setVisibility(View.GONE);

        GiftBean.ItemsBean itemsBean = mDatas.get(position);

        if (!TextUtils.isEmpty(itemsBean.getImage()))
        {
            CommonUtil.setthePicasoImage(context, viewHolder.giftIcon, itemsBean.getImage(), 12, witthDimens, witthDimens);

        } else
        {
            // Clearing the image stops a reused view from keeping the previous row's icon.
            viewHolder.giftIcon.setImageDrawable(null);
        }
        if (null != itemsBean.getTitle())
        {
            String title = itemsBean.getTitle();
            // Only the first "网侠" is highlighted. A result equal to NOT_FOUND (-1) means it is
            // absent, and the plain title is shown.
            int wxIndex = title.indexOf(WX);
            if (NOT_FOUND != wxIndex)
            {
                // For a title "A网侠B", wxIndex is 1, front is "A" and back starts at index 3,
                // giving "B"; WX is then placed between them in green.
                String front = title.substring(0, wxIndex);
                String back = title.substring(wxIndex + 2, title.length());
                String formartTitle = String.format(formatTitle, front, WX, back);
                viewHolder.giftTitle.setText(Html.fromHtml(formartTitle));

            } else
            {
                // A title without WX is shown as plain text; a null title leaves whatever text the
                // reused view already had.
                viewHolder.giftTitle.setText(title);
            }
        }

        //礼包类型
        String temp = itemsBean.getDesc();
        if (temp == null)
        {
            // Fallback text used when the item carries no description.
            temp = "蓝色配件箱子*1、重型坦克*10、普通资源箱*1、幸运币*3";
        }
        viewHolder.giftType.setText(temp);

        // The position tag lets onClick find the right bean even after the view has been reused
        // for another row.
        viewHolder.giftSubmit.setTag(position);

        //奖牌
        if (FIRST_MEDAL_POSITION <= position && 2 >= position)

        {
            // Positions 0, 1 and 2 get gold, silver and copper backgrounds with no text.
            viewHolder.giftNum.setText("");
            int resId = R.drawable.ico_gold_medal;
            if (1 == position)
            {
                resId = R.drawable.ico_silver_medal;
            } else if (2 == position)
            {
                resId = R.drawable.ico_copper_medal;
            }
            viewHolder.giftNum.setBackgroundResource(resId);
        } else
        {
            // From position 3 on, the badge shows position + 1 in grey on white; position 3 shows
            // "4".
            viewHolder.giftNum.setText(position + 1 + "");
            viewHolder.giftNum.setBackgroundColor(CommonUtil.getColor(R.color.white_color));
            viewHolder.giftNum.setTextColor(Color.parseColor("#999797"));
        }

        //按钮状态---复制、淘号、领取
        List<CDKbean> cdKbeen = DataSupport.where("gId= ?", itemsBean.getId() + "").find(CDKbean.class);

        // A stored code takes priority over the remaining count, so an item with leftmun 0 but a
        // saved code still shows "复制".
        if (cdKbeen != null && !cdKbeen.isEmpty())
        {
            viewHolder.giftSubmit.setBackgroundResource(R.drawable.gift_receive_shape);
            viewHolder.giftSubmit.setText("复制");
            viewHolder.giftSubmit.setTextColor(Color.parseColor("#4AB24F"));

        } else if (itemsBean.getLeftmun() <= 0)
        {
            viewHolder.giftSubmit.setBackgroundResource(R.drawable.gift_search_shape);
            viewHolder.giftSubmit.setText("淘号");
            viewHolder.giftSubmit.setTextColor(Color.parseColor("#00abf2"));
        } else
        {
            viewHolder.giftSubmit.setBackgroundResource(R.drawable.gift_get_shape);
            viewHolder.giftSubmit.setText("领取");
            viewHolder.giftSubmit.setTextColor(Color.parseColor("#ff375e"));
        }

        // A tab is appended after the remaining count before it is inserted into the HTML.
        String infoTemp = String.format(formatStr, itemsBean.getLeftmun() + "\t", itemsBean.getEtime());
        viewHolder.giftInfo.setText(Html.fromHtml(infoTemp));
        return view;
    }

    //按钮添加点击事件
    public interface IOnBtnListener
    {
        /**
         * Receives the ViewHolder as the click listener along with the tapped button; onClick
         * ignores the returned boolean.
         */
        boolean successBtnListner(View.OnClickListener onClickListener, View view);
    }

    /**
     * Caches a row's child views and also handles taps on its button.
     */
    class ViewHolder implements View.OnClickListener
    {

        private ImageView giftIcon;
        private TextView giftTitle;
        private TextView giftType;
        private TextView giftInfo;
        private Button giftSubmit;
        private TextView giftNum;

        public ViewHolder(View view)
        {
            // The tag is set first so that getView can recover this holder from a reused view.
            view.setTag(this);

            giftIcon = (ImageView) view.findViewById(R.id.gift_item_icon_img);
            giftTitle = (TextView) view.findViewById(R.id.gift_item_name_txt);
            giftType = (TextView) view.findViewById(R.id.gift_item_type_txt);
            giftInfo = (TextView) view.findViewById(R.id.gift_item_info_txt);
            giftSubmit = (Button) view.findViewById(R.id.gift_item_get_btn);
            giftNum = (TextView) view.findViewById(R.id.gift_item_number_txt);

            giftSubmit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (NetStateAndFailDialog.isNetworkAvailable(context))
            {
                // Reads the position that getView stored on the button.
                int index = (int) v.getTag();

                // The login state is read from the shared-preferences key "isthedenglu" and
                // defaults to false.
                boolean isthedenglu = spUtil.getBoolean(context, "isthedenglu", false);
                if (isthedenglu)
                {
                    // Repeats the query from getView at tap time, so a code saved after the row
                    // was bound is still found.
                    List<CDKbean> cdKbeen = DataSupport.where("gId = ?", mDatas.get(index).getId() + "").find(CDKbean.class);
                    if (cdKbeen.size() != 0)
                    {
                        // When several rows share this gift id, only the first row's code is
                        // copied.
                        String cdk = cdKbeen.get(0).getgCDK();
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("simple text", cdk);
                        clipboardManager.setPrimaryClip(clipData);
                        // The confirmation toast appears only if the clipboard reports that it
                        // holds a clip.
                        if (clipboardManager.hasPrimaryClip())
                        {
                            MyToast.showToast(context, cdk + "已复制", Toast.LENGTH_SHORT);
                        }
                    } else
                    {
                        iOnBtnListener.successBtnListner(this, v);

                    }
                } else
                {
                    Intent intent = new Intent(context, loginAcitivty.class);
                    // Passes the extra "dwdwdw" with the value 2 to the login screen.
                    intent.putExtra("dwdwdw", 2);
                    context.startActivity(intent);
                }

            } else
            {
                // When offline, only the failure dialog is shown.
                NetStateAndFailDialog.failDialog(context);
            }
        }
    }

}
