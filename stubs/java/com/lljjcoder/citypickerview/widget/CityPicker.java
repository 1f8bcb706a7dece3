// Stand-in for the CityPickerView library (com.lljjcoder.citypickerview), not served by any registry: only the members this app calls.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A region picker: a full-screen dialog whose dimmed backdrop closes it, with a panel at the
 * bottom holding a title bar (cancel, title, confirm) and lists of provinces, cities and districts
 * from a small built-in data set. Confirm reports the chosen names as
 * {province, city, district}; with onlyShowProvinceAndCity the district is "".
 */
public class CityPicker {

    /** Province, then for each city its name followed by its districts. */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "静安区", "浦东新区"}},
            {{"广东省"},
                    {"广州市", "越秀区", "天河区", "海珠区", "白云区"},
                    {"深圳市", "福田区", "罗湖区", "南山区", "宝安区"},
                    {"珠海市", "香洲区", "斗门区", "金湾区"}},
            {{"浙江省"},
                    {"杭州市", "上城区", "西湖区", "拱墅区", "滨江区"},
                    {"宁波市", "海曙区", "江北区", "鄞州区", "北仑区"},
                    {"温州市", "鹿城区", "龙湾区", "瓯海区"}},
            {{"江苏省"},
                    {"南京市", "玄武区", "秦淮区", "鼓楼区", "建邺区"},
                    {"苏州市", "姑苏区", "吴中区", "相城区", "虎丘区"}},
            {{"四川省"},
                    {"成都市", "锦江区", "青羊区", "金牛区", "武侯区"},
                    {"绵阳市", "涪城区", "游仙区", "安州区"}},
    };

    private final Builder builder;
    private Dialog dialog;
    private OnCityItemClickListener listener;
    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    private CityPicker(Builder builder) {
        this.builder = builder;
        // A default name that is not in the small built-in list falls back to the first entry (for
        // example, any province other than the six here opens on 北京市). The real library ships a
        // full region list of China, so in the app such names are normally found.
        provinceIndex = Math.max(0, indexOfProvince(builder.defaultProvince));
        cityIndex = Math.max(0, indexOfCity(provinceIndex, builder.defaultCity));
        districtIndex = Math.max(0, indexOfDistrict(provinceIndex, cityIndex, builder.defaultDistrict));
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(builder.titleBackgroundColor);
        TextView cancel = barText(context, "取消", builder.cancelTextColor);
        TextView title = barText(context, builder.title, builder.titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, "确定", builder.confirTextColor);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        provinceList = newList(context);
        cityList = newList(context);
        districtList = newList(context);
        int itemHeight = (int) (builder.textSize * context.getResources().getDisplayMetrics().scaledDensity) + 2 * dp(builder.itemPadding + 4);
        int listHeight = itemHeight * builder.visibleItemsCount;
        lists.addView(provinceList, new LinearLayout.LayoutParams(0, listHeight, 1));
        lists.addView(cityList, new LinearLayout.LayoutParams(0, listHeight, 1));
        if (!builder.onlyShowProvinceAndCity) {
            lists.addView(districtList, new LinearLayout.LayoutParams(0, listHeight, 1));
        }
        panel.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                districtIndex = 0;
                fillCities();
                fillDistricts();
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                districtIndex = 0;
                fillDistricts();
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtIndex = position;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    String[][] province = REGIONS[provinceIndex];
                    String district = builder.onlyShowProvinceAndCity ? "" : province[cityIndex + 1][districtIndex + 1];
                    listener.onSelected(province[0][0], province[cityIndex + 1][0], district);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i][0][0];
        }
        setItems(provinceList, Arrays.asList(provinces), provinceIndex);
        fillCities();
        fillDistricts();

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    private void fillCities() {
        String[][] province = REGIONS[provinceIndex];
        String[] cities = new String[province.length - 1];
        for (int i = 1; i < province.length; i++) {
            cities[i - 1] = province[i][0];
        }
        setItems(cityList, Arrays.asList(cities), cityIndex);
    }

    private void fillDistricts() {
        String[] city = REGIONS[provinceIndex][cityIndex + 1];
        setItems(districtList, Arrays.asList(city).subList(1, city.length), districtIndex);
    }

    private void setItems(ListView list, List<String> items, int checked) {
        list.setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                view.setTextColor(builder.textColor);
                view.setPadding(dp(8), dp(builder.itemPadding), dp(8), dp(builder.itemPadding));
                view.setMinHeight(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        list.setItemChecked(checked, true);
        list.setSelection(checked);
    }

    private ListView newList(Context context) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, builder.context.getResources().getDisplayMetrics());
    }

    private static int indexOfProvince(String name) {
        for (int i = 0; i < REGIONS.length; i++) {
            if (REGIONS[i][0][0].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfCity(int province, String name) {
        for (int i = 1; i < REGIONS[province].length; i++) {
            if (REGIONS[province][i][0].equals(name)) {
                return i - 1;
            }
        }
        return -1;
    }

    private static int indexOfDistrict(int province, int city, String name) {
        String[] districts = REGIONS[province][city + 1];
        for (int i = 1; i < districts.length; i++) {
            if (districts[i].equals(name)) {
                return i - 1;
            }
        }
        return -1;
    }

    public interface OnCityItemClickListener {

        /** The chosen names: province, city, district. */
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private int textSize = 18;
        private String title = "";
        private int backgroundPop = 0xa0000000;
        private int titleBackgroundColor = Color.parseColor("#C7C7C7");
        private int titleTextColor = Color.BLACK;
        private int confirTextColor = Color.BLACK;
        private int cancelTextColor = Color.BLACK;
        private String defaultProvince;
        private String defaultCity;
        private String defaultDistrict;
        private int textColor = Color.BLACK;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = Color.parseColor(color);
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirTextColor = Color.parseColor(color);
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = Color.parseColor(color);
            return this;
        }

        /** The province chosen when the picker opens. */
        public Builder province(String province) {
            this.defaultProvince = province;
            return this;
        }

        public Builder city(String city) {
            this.defaultCity = city;
            return this;
        }

        public Builder district(String district) {
            this.defaultDistrict = district;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** The lists here do not wrap around; the app asks for no wrapping. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /** How many rows each list shows at once. */
        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** The vertical padding of a row, in dp. */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
