/*
 * Shows a form for a shop delivery address and either creates a new address or edits one passed in
 * through the launch intent. Intent extras set the mode (type 1 adds, type 2 edits) and the
 * address bean. In edit mode, initData fills the fields from the bean, splitting its combined QQ
 * and note string. Pressing save runs checkAddressInfo, then submitAddress, then loadDatas, then
 * formatData. Fields are escaped and POSTed with the app's shared cookie store, and the screen
 * closes when the server answers with status "200". Text watchers clear a field's error while
 * typing and set an "empty" error when the field is emptied.
 */
package com.quaneza.hackhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.GoodsAddress;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lljjcoder.citypickerview.widget.CityPicker;

public class ShopAddressctivity extends BasicActivity implements View.OnClickListener {


    private LinearLayout ll_action_bar;
    private TextInputLayout layout_name;  //姓名
    private TextInputLayout layout_phone;  //联系方式
    private TextInputLayout layout_qq; //qq

    private TextInputEditText edt_name;
    private TextInputEditText edt_phone;
    private TextInputEditText edt_qq;
    private TextView txt_address; //地址
    private View view_under_line;
    private TextInputLayout layout_detail_address; //详细地址
    private TextInputEditText edt_detail_address;
    private TextInputEditText edt_mark_desc; //备注信息
    private CheckBox cbox_default_address;
    private Button btn_address_save;
    private LinearLayout ll_loading;
    private GoodsAddress.ItemsBean mAddressBean; //地址实体

    /**
     * Mode from the intent: 1 posts a new address, 2 posts an edit of mAddressBean's ID; no other
     * value is handled by loadDatas or formatData.
     */
    private int mType;

    /**
     * Relative path, joined to the host in loadDatas; edit mode appends "&id=" to it.
     */
    private String add_address_url = "user/shop/ajax/?s=addressedit";

    /**
     * Sent as "def=1" only when true; when false no "def" parameter is added at all.
     */
    private boolean isDefaultAddress = false; //是否设置默认地址

    private InputMethodManager imm;

    @Override
    protected int getLayoutId() {

        // Reads the launch extras while choosing the layout; "type" defaults to 1 (add mode) when
        // absent, and "bean" may be null, which initData checks before prefilling.
        if (getIntent() != null) {

            Intent intent = getIntent();
            mType = intent.getIntExtra("type", 1);
            mAddressBean = (GoodsAddress.ItemsBean) intent.getSerializableExtra("bean");

        }
        return R.layout.activity_shop_addressctivity;
    }

    @Override
    protected void initView() {

        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);

        layout_name = (TextInputLayout) findViewById(R.id.layout_name);
        layout_phone = (TextInputLayout) findViewById(R.id.layout_phone);
        layout_qq = (TextInputLayout) findViewById(R.id.layout_qq);
        layout_detail_address = (TextInputLayout) findViewById(R.id.layout_detail_address);
        edt_name = (TextInputEditText) findViewById(R.id.edt_name);
        edt_phone = (TextInputEditText) findViewById(R.id.edt_phone);
        edt_qq = (TextInputEditText) findViewById(R.id.edt_qq);
        txt_address = (TextView) findViewById(R.id.txt_address);
        view_under_line = findViewById(R.id.view_under_line);

        edt_detail_address = (TextInputEditText) findViewById(R.id.edt_detail_address);
        edt_mark_desc = (TextInputEditText) findViewById(R.id.edt_mark_desc);

        cbox_default_address = (CheckBox) findViewById(R.id.check_default_address);
        btn_address_save = (Button) findViewById(R.id.btn_address_save);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        // The manager is fetched once here so closeKeyBoard can reuse it.
        imm = (InputMethodManager) edt_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initSkin();
    }

    private void initSkin() {
        // Night mode and the normal skin use different colours for the status bar, the save button
        // and the action bar.
        if (SkinManager.isNightMode()) {
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            btn_address_save.setBackgroundColor(SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());

        } else {
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            btn_address_save.setBackgroundColor(SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        // The flag is flipped on each change instead of reading isChecked, so it tracks the box
        // only while both start in step: unchecked and false.
        cbox_default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefaultAddress = !isDefaultAddress;
            }
        });

        // The second argument selects the empty-field message in txtChangeListener: 1 name, 2
        // phone, 3 QQ, 5 detail address. The note field gets no watcher because it is optional.
        edt_name.addTextChangedListener(new txtChangeListener(layout_name, 1));
        edt_phone.addTextChangedListener(new txtChangeListener(layout_phone, 2));
        edt_qq.addTextChangedListener(new txtChangeListener(layout_qq, 3));
        edt_detail_address.addTextChangedListener(new txtChangeListener(layout_detail_address, 5));

        // The region is a TextView, not an input, so tapping it moves focus away and hides the
        // keyboard before the picker opens. The accent-coloured underline marks the row as active
        // until the picker reports a result.
        txt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_qq.clearFocus();
                view_under_line.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                closeKeyBoard();
                selectAddress(v);
            }
        });
    }

    private void closeKeyBoard() {
        if (imm != null) {

            // Any view's token in this window works; the name field's is used.
            imm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
        }
    }

    //地址选择
    private void selectAddress(final View v) {
        // The picker opens on a preset province, city and district, shows six rows per wheel, and
        // does not wrap past either end.
        CityPicker cityPicker = new CityPicker.Builder(ShopAddressctivity.this)
                .textSize(14)
                .title("选择地区")
                .backgroundPop(Color.parseColor("#77111111"))
                .titleBackgroundColor("#77111111")
                .titleTextColor("#ffffff")
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .province("广东省")
                .city("深圳市")
                .district("福田区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(6)
                .itemPadding(6)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.show();

        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The first entry is always appended, while later ones are skipped when empty. For
                // example, picking province A, city B and district C gives "ABC", and an empty
                // district gives "AB". The joined string is what gets posted as "city".
                if (citySelected != null) {
                    StringBuilder addressStr = new StringBuilder();
                    addressStr.append(citySelected[0]);

                    if (!TextUtils.isEmpty(citySelected[1])) {
                        addressStr.append(citySelected[1]);
                    }

                    if (!TextUtils.isEmpty(citySelected[2])) {
                        addressStr.append(citySelected[2]);
                    }

                    if (v instanceof TextView) {
                        edt_detail_address.requestFocus();
                        ((TextView) v).setText(addressStr.toString());
                        // Restores the grey underline that was set to accent when the picker
                        // opened; onCancel does the same so the row never stays highlighted.
                        view_under_line.setBackgroundColor(Color.parseColor("#787878"));
                    }
                }

            }

            @Override
            public void onCancel() {
                edt_detail_address.requestFocus();
                view_under_line.setBackgroundColor(Color.parseColor("#787878"));
                MyToast.showToast(ShopAddressctivity.this, "已取消地址选择", 1);
            }
        });

    }

    @Override
    protected void initData() {

        // Prefill happens only in edit mode with a bean present; name, region, detail and note are
        // passed through Html.fromHtml to turn entities back into text, but the phone is set as
        // is.
        if (2 == mType && null != mAddressBean) {

            edt_name.setText(Html.fromHtml(mAddressBean.getName()));
            edt_phone.setText(mAddressBean.getTel());
            txt_address.setText(Html.fromHtml(mAddressBean.getCity()));
            edt_detail_address.setText(Html.fromHtml(mAddressBean.getArea()));
            String desc = mAddressBean.getDesc();
            //格式: qq=<qq号>desc=<备注>
            if (desc.contains("qq=")) {
                String mDesc = desc.replace("qq=", "");

                if (mDesc.contains("desc=")) {
                    int index = mDesc.indexOf("desc=");

                    String qq = mDesc.substring(0, index);
                    String detailAddress = mDesc.substring(index + 5, mDesc.length());
                    edt_qq.setText(qq);
                    edt_mark_desc.setText(Html.fromHtml(detailAddress));
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_address_save:

                checkAddressInfo();
                break;
        }
    }

    //填写地址的数据验证
    private void checkAddressInfo() {

        // Checks run in this order and stop at the first failure, so only one error shows per tap.
        // The name needs at least 2 characters, and the phone needs exactly 11. The QQ, region and
        // detail address must be non-empty, and the note is never checked.
        if (TextUtils.isEmpty(edt_name.getText())) {

            layout_name.setError("收件人姓名为空");

        } else if (2 > edt_name.getText().length()) {

            layout_name.setError("收件人姓名少于两个字");
        } else if (TextUtils.isEmpty(edt_phone.getText())) {
            layout_phone.setError("手机号码为空");
        } else if (11 != edt_phone.getText().length()) {

            layout_phone.setError("手机号码长度有误");
        } else if (TextUtils.isEmpty(edt_qq.getText())) {
            layout_qq.setError("qq号为空");
        } else if (TextUtils.isEmpty(txt_address.getText())) {
            // The region is a plain TextView without a TextInputLayout, so its error is shown as
            // hint text in the empty field instead of an error label.
            txt_address.setHint("地址栏为空");
        } else if (TextUtils.isEmpty(edt_detail_address.getText())) {
            layout_detail_address.setError("详细地址为空");
        } else {
            submitAddress();
        }

    }

    private void submitAddress() {

        // When there is no network, the loading view is hidden and the failure dialog is shown.
        // When the cookie store has not been set yet, nothing happens and no message is shown.
        if (!NetStateAndFailDialog.isNetworkAvailable(this)) {
            ll_loading.setVisibility(View.GONE);
            NetStateAndFailDialog.failDialog(this);
        } else if (App.cookieStore != null) {

            loadDatas(mType);
        }
    }

    private void loadDatas(final int type) {
        RequestParams requestParams = new RequestParams();
        // Free-text fields pass through EscapeUtils.myescape; the phone is sent raw because
        // validation only checks its length.
        requestParams.addBodyParameter("name", EscapeUtils.myescape(edt_name.getText().toString()));//姓名转码
        requestParams.addBodyParameter("tel", edt_phone.getText().toString());
        requestParams.addBodyParameter("city", EscapeUtils.myescape(txt_address.getText().toString()));
        requestParams.addBodyParameter("area", EscapeUtils.myescape(edt_detail_address.getText().toString()));
        // QQ and note travel in a single "desc" field as "qq=<qq>desc=<note>", which initData
        // splits back when editing; each part is escaped separately.
        requestParams.addBodyParameter("desc", "qq=" + EscapeUtils.myescape(edt_qq.getText().toString()) + "desc="
                + EscapeUtils.myescape(edt_mark_desc.getText().toString()));  //qq号码和描述转码
        String path = null;
        switch (type) {
            case 1:

                if (isDefaultAddress) {
                    requestParams.addBodyParameter("def", String.valueOf(1));
                }
                path = add_address_url;
                break;
            case 2:
                if (isDefaultAddress) {
                    requestParams.addBodyParameter("def", String.valueOf(1));
                }
                // Edit mode targets the existing record by appending the bean's ID to the same
                // endpoint used for adding.
                path = add_address_url + "&id=" + mAddressBean.getID();
                break;
        }

        // The shared cookie store is attached before sending, so the request carries the user's
        // session; submitAddress only reaches here when that store is non-null.
        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
        NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "https://mall.example/" + path, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // An empty response body is ignored silently: no toast is shown and the screen
                // stays open.
                if (!TextUtils.isEmpty(result)) {
                    formatData(type, result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                NetStateAndFailDialog.netErrorHint(ShopAddressctivity.this);
            }
        });

    }

    /**
     * Both modes parse the reply into the same bean, show its info text as a toast, and close the
     * screen only when status equals the string "200". Any other status keeps the form open so the
     * user can correct it.
     */
    private void formatData(int type, String result) {
        if (!TextUtils.isEmpty(result)) {
            yanzhengmaBean bean;
            switch (type) {
                case 1:

                    bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    MyToast.showToast(this, bean.info, 0);
                    if ("200".equals(bean.status)) {
                        finish();
                    }
                    break;
                case 2:
                    bean = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    MyToast.showToast(this, bean.info, 0);
                    if ("200".equals(bean.status)) {
                        finish();
                    }
                    break;
            }
        }

    }

    /**
     * One instance per input field: it holds the field's layout and a code that selects the
     * empty-field message.
     */
    class txtChangeListener implements TextWatcher {

        private TextInputLayout layout;
        private int mType; //标识

        public txtChangeListener(TextInputLayout l, int type) {

            layout = l;
            mType = type;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Clears any error shown on the layout on every edit, including errors set by
            // checkAddressInfo, so a message disappears once the user starts correcting it.
            layout.setErrorEnabled(false);


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the clearing in onTextChanged, so emptying a field shows its "empty"
            // message again right away. A code with no matching case leaves the message null.
            if (TextUtils.isEmpty(s)) {
                String emptyDataStr = null;
                switch (mType) {
                    case 1:
                        emptyDataStr = "姓名为空";
                        break;
                    case 2:
                        emptyDataStr = "联系方式为空";
                        break;
                    case 3:
                        emptyDataStr = "qq号为空";
                        break;
                    case 4:
                        emptyDataStr = "地址为空";
                        break;
                    case 5:
                        emptyDataStr = "详细地址为空";
                        break;
                }
                layout.setError(emptyDataStr);
            }

        }
    }
}
