/*
 * Shows a list of delivery addresses, one row per item, with the name, the phone number and the
 * city plus area, and sends every user action on a row to the one ICallbackAddress registered
 * through initInterface. getView writes each row's item ID, position and default-label view into
 * view tags on its checkbox, edit and delete views, and the Holder listeners read those tags back
 * when they fire. The lastCheckBox field is shared by all rows and makes the default choice
 * exclusive: checking one box unchecks the box checked before it. Action codes sent to
 * successGetinfo are 1 for set as default, 2 for cleared default, 3 for edit and 4 for delete.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GoodsAddress;

import java.util.List;

/**
 * Description:商城-管理收货地址
 */
public class ShopAddressAdapter extends BaseAdapter {

    private Context mContxt;
    private List<GoodsAddress.ItemsBean> mDatas;
    /**
     * Checkbox of the row currently shown as default. The change listener uses it to uncheck the
     * previous choice, and getView forgets it when its recycled view is rebound to a non-default
     * item.
     */
    private CheckBox lastCheckBox;
    /**
     * True while getView unchecks a checkbox, so the listener does not report that change.
     */
    private boolean isBinding;

    private LayoutInflater inflater;
    /**
     * Called from every listener with no null check, so initInterface must run before the user can
     * touch a row.
     */
    private ICallbackAddress iCallbackAddress;

    public ShopAddressAdapter(Context context, List<GoodsAddress.ItemsBean> data) {

        mContxt = context;
        mDatas = data;
        inflater = LayoutInflater.from(mContxt);
    }

    public void initInterface(ICallbackAddress callback) {
        iCallbackAddress = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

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

        Holder holder = null;
        // A new view builds a Holder that tags itself onto the view; a recycled view gets the same
        // Holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_item, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GoodsAddress.ItemsBean itemsBean = mDatas.get(position);

        //收货人
        holder.txt_consignee.setText(Html.fromHtml(itemsBean.getName()));
        //联系方式
        holder.txt_contact_number.setText(itemsBean.getTel());
        //收货地址
        holder.txt_address.setText(Html.fromHtml(itemsBean.getCity() + itemsBean.getArea()));

        // The checkbox carries the ID (tag_first), the position (tag_second) and its label
        // (tag_third), so one shared listener can recolour the right label and report the right
        // ID.
        holder.rtn_default_address.setTag(R.id.tag_first, itemsBean.getID());
        holder.rtn_default_address.setTag(R.id.tag_second, position);
        holder.rtn_default_address.setTag(R.id.tag_third, holder.txt_default_address);

        //默认地址
        if ("True".equals(itemsBean.getIsDef())) {
            holder.txt_default_address.setTextColor(mContxt.getResources().getColor(R.color.colorAccent));
            // Not wrapped in isBinding, so if this recycled box was unchecked the listener runs,
            // unchecks the old lastCheckBox and reports type 1.
            holder.rtn_default_address.setChecked(true);
            lastCheckBox = holder.rtn_default_address;
        } else {
            holder.txt_default_address.setTextColor(mContxt.getResources().getColor(R.color.txt_gray_color));
            isBinding = true;
            holder.rtn_default_address.setChecked(false);
            isBinding = false;
            // The recycled box now shows a different item, so it must no longer be treated as the
            // checked default.
            if (lastCheckBox == holder.rtn_default_address) {
                lastCheckBox = null;
            }
        }

        // Edit and delete views get the ID and position, which onClick sends back to the callback.
        holder.ll_complie_address.setTag(R.id.tag_first, itemsBean.getID());
        holder.ll_complie_address.setTag(R.id.tag_second, position);

        holder.ll_delete_address.setTag(R.id.tag_first, itemsBean.getID());
        holder.ll_delete_address.setTag(R.id.tag_second, position);
        return convertView;
    }

    class Holder implements View.OnClickListener {
        private TextView txt_consignee;                 //收货人
        private TextView txt_contact_number;            //联系电话
        private TextView txt_address;                   //收货地址
        private TextView txt_default_address;           //默认地址
        private CheckBox rtn_default_address;           //设为默认
        private LinearLayout ll_complie_address;        //编辑地址；
        private LinearLayout ll_delete_address;         //删除地址；

        public Holder(View convertView) {
            convertView.setTag(this);

            txt_consignee = (TextView) convertView.findViewById(R.id.txt_consignee);
            txt_contact_number = (TextView) convertView.findViewById(R.id.txt_contact_number);
            txt_address = (TextView) convertView.findViewById(R.id.txt_shop_address);

            txt_default_address = (TextView) convertView.findViewById(R.id.txt_default_address);
            rtn_default_address = (CheckBox) convertView.findViewById(R.id.rtn_address_check);

            ll_complie_address = (LinearLayout) convertView.findViewById(R.id.ll_compile_address);
            ll_delete_address = (LinearLayout) convertView.findViewById(R.id.ll_delete_address);

            ll_complie_address.setOnClickListener(this);
            ll_delete_address.setOnClickListener(this);

            rtn_default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isBinding) {
                        return;
                    }
                    // Unchecking the old box first runs this listener again for that box with
                    // isChecked false. That grays its label, clears lastCheckBox and reports type
                    // 2 with the old ID. Control then returns here, which reports type 1 with the
                    // new ID and stores the new box, so the callback sees 2 and then 1.
                    if (isChecked) {
                        if (lastCheckBox != null) {
                            lastCheckBox.setChecked(false);
                        }

                        if (buttonView.getTag(R.id.tag_third) != null) {
                            ((TextView) buttonView.getTag(R.id.tag_third)).setTextColor(mContxt.getResources().getColor(R.color.colorAccent));
                        }
                        // Checkbox events always pass 0 as the position; only edit and delete send
                        // the real one.
                        iCallbackAddress.successGetinfo(1, (Integer) buttonView.getTag(R.id.tag_first), 0);
                        lastCheckBox = (CheckBox) buttonView;
                    } else {
                        // Reached when the user unchecks the current default, or from the nested
                        // call above. Either way lastCheckBox is the box being unchecked.
                        if (lastCheckBox.getTag(R.id.tag_third) != null) {
                            ((TextView) lastCheckBox.getTag(R.id.tag_third)).setTextColor(mContxt.getResources().getColor(R.color.txt_gray_color));
                        }
                        lastCheckBox = null;
                        iCallbackAddress.successGetinfo(2, (Integer) buttonView.getTag(R.id.tag_first), 0);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {

            // Which view was clicked decides the action code; the ID and position come from the
            // tags bound in getView.
            switch (v.getId()) {
                case R.id.ll_compile_address:                   //编辑地址
                    iCallbackAddress.successGetinfo(3, (Integer) v.getTag(R.id.tag_first), (Integer) v.getTag(R.id.tag_second));
                    break;
                case R.id.ll_delete_address:                    //删除
                    iCallbackAddress.successGetinfo(4, (Integer) v.getTag(R.id.tag_first), (Integer) v.getTag(R.id.tag_second));
                    break;
            }
        }
    }

    public static interface ICallbackAddress {
        /**
         * type is 1 to 4 as listed for the adapter; ID is the address item ID and position is the
         * row, or 0 for checkbox events.
         */
        public void successGetinfo(int type, int ID, int position);
    }
}
