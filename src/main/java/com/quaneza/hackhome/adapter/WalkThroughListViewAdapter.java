/*
 * Binds walkthrough entries to ListView rows, each with an image, a title and a time. At most
 * seven entries are shown. Image loading follows a stored boolean preference: when it is true, the
 * image view gets an empty load instead of the item's picture. clearMemory drops the list and
 * inflater, after which getCount reports zero rows.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class WalkThroughListViewAdapter extends BaseAdapter {

    private List<WalkOrRecommendBean.ItemsBean> mDatas;
    private Context context;
    private LayoutInflater inflater;

    public WalkThroughListViewAdapter(List<WalkOrRecommendBean.ItemsBean> datas, Context context){
        this.mDatas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 清除内存
     */
    public void clearMemory() {
        // Both references are cleared only while a list is held; getCount then returns zero.
        if (mDatas != null) {
            mDatas = null;
            inflater = null;
        }
    }

    @Override
    public int getCount() {
        int len = mDatas == null ? 0 : mDatas.size();
        // A list of 10 shows 7 rows; a list of 3 shows all 3.
        return len > 7 ? 7 : len;        //最多显示7个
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflates only when no recycled row is offered; the ViewHolder stores itself as the tag
        // that the else branch reads back.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.fragment_walkthrough_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        WalkOrRecommendBean.ItemsBean itemsBean = mDatas.get(position);

        // The preference is read on every bind and defaults to false, which loads the item's
        // image; true takes the empty-load branch.
        boolean isshenglversion = spUtil.getBoolean(context, "isshengliuliang", false);
        if (!isshenglversion) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            ImageLoadUtils.load(context, itemsBean.getImage(), viewHolder.settingImg);
        } else {
            ImageLoadUtils.loadEmpty(context, viewHolder.settingImg);
        }
        viewHolder.title.setText(itemsBean.getTitle());
        viewHolder.date.setText(itemsBean.getTime());

        // Keeps the image view out of the platform's view-state saving.
        viewHolder.settingImg.setSaveEnabled(false);

        System.gc();
        return convertView;
    }

    /**
     * Holds the row's three views and stores itself as the row's tag.
     */
    class ViewHolder {

        private ImageView settingImg;
        private TextView title;
        private TextView date;

        public ViewHolder(View view) {
            view.setTag(this);
            settingImg = (ImageView) view.findViewById(R.id.walk_through_item_setting_img);
            title = (TextView) view.findViewById(R.id.walk_through_item_name_txt);
            date = (TextView) view.findViewById(R.id.walk_through_item_time_txt);
        }
    }
}
