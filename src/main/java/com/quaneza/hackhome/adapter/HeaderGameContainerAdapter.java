/*
 * Shows at most three AppCollection entries in a grid, each cell with the entry's name and up to
 * three icons. A cell's icon URLs come from iconMap under the same position, stored as a
 * comma-separated string, so the map and the list are matched by index. Cells reuse a ViewHolder
 * stored as the view's tag.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.utils.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * gridview容器GridView的adapter
 */
public class HeaderGameContainerAdapter extends BaseAdapter {
    public Context mContext;
    public List<AppCollection> gameContainerDatas;
    private AppCollection appCollection;
    public LayoutInflater mLayoutInflater;
    /**
     * Keyed by list position, with each value a comma-separated list of icon URLs. The constructor
     * replaces this initial map with the one passed in.
     */
    private Map<Integer, String> iconMap = new HashMap<Integer, String>();

    public HeaderGameContainerAdapter(Context context, List<AppCollection> gameContainerDatas, Map<Integer, String> iconMap) {
        this.mContext = context;
        this.gameContainerDatas = gameContainerDatas;
        this.iconMap = iconMap;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // Returns the smaller of the list size and 3; e.g. 5 entries show 3, 2 entries show 2, and
        // a null list shows none.
        int count = 0;
        if (gameContainerDatas == null) {
            count = 0;
        } else if (gameContainerDatas != null && gameContainerDatas.size() < 3) {
            count = gameContainerDatas.size();
        } else if (gameContainerDatas != null && gameContainerDatas.size() >= 3) {
            count = 3;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return gameContainerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.container_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
            viewHolder.iv_two = (ImageView) convertView.findViewById(R.id.iv_two);
            viewHolder.iv_three = (ImageView) convertView.findViewById(R.id.iv_three);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Kept in a field but only read within this call.
        appCollection = gameContainerDatas.get(position);

        // An entry has to exist for every shown position, since split is called on the value
        // directly.
        String str = iconMap.get(position);
        // Each of the first three pieces loads into its own slot, and empty pieces are skipped;
        // e.g. "a,,c" fills only the first and third images.
        String icon[] = str.split(",");
        if (icon != null && 1 <= icon.length && !TextUtils.isEmpty(icon[0])) {
            ImageLoadUtils.loadBitmapIntoImg(mContext, icon[0], viewHolder.iv_one);
        }
        if (icon != null && 2 <= icon.length) {
            if (!TextUtils.isEmpty(icon[1])) {
                ImageLoadUtils.loadBitmapIntoImg(mContext, icon[1], viewHolder.iv_two);
            }
        }
        if (icon != null && 3 <= icon.length) {
            if (!TextUtils.isEmpty(icon[2])) {
                ImageLoadUtils.loadBitmapIntoImg(mContext, icon[2], viewHolder.iv_three);
            }
        }
        viewHolder.tv_name.setText(appCollection.getName());
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;
        public TextView tv_name;
    }
}
