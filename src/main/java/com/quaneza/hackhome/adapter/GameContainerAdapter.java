/*
 * Fills a grid in which each cell shows an AppCollection's name and three icon slots. Icon
 * addresses come from iconMap, looked up by the cell position, as one comma-separated string per
 * cell. A slot with no usable address gets the app_emptiicon drawable. Cells are recycled through
 * a ViewHolder kept in the view tag.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameContainerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * These initial empty collections are replaced by the constructor arguments, which may be
     * null.
     */
    private List<AppCollection> containerDatas = new ArrayList<>();
    /**
     * Keyed by grid position, not by collection, so its keys must follow the order of
     * containerDatas.
     */
    private Map<Integer, String> iconMap = new HashMap<>();
    private AppCollection appCollection;
    private LayoutInflater mLayoutInflater;

    public GameContainerAdapter(ArrayList<AppCollection> containerDatas, Map<Integer, String> iconMap, Context mContext) {
        this.mContext = mContext;
        this.containerDatas = containerDatas;
        this.iconMap = iconMap;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is not called.
        return containerDatas==null?0:containerDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return containerDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view= mLayoutInflater.inflate(R.layout.container_grid_item,viewGroup,false);
                viewHolder= new ViewHolder();
                viewHolder.iv_one= (ImageView) view.findViewById(R.id.iv_one);
                viewHolder.iv_two= (ImageView) view.findViewById(R.id.iv_two);
                viewHolder.iv_three= (ImageView) view.findViewById(R.id.iv_three);
                viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) view.getTag();
            }
            appCollection=containerDatas.get(position);
             // A position missing from the map gives null. TextUtils.isEmpty treats null and ""
             // alike, so both show three placeholders.
             String str=  iconMap.get(position);
            if (!TextUtils.isEmpty(str)) {
                // For example, "a,b" yields ["a","b"], so slot three falls back. ",b" yields
                // ["","b"], so slot one falls back. split drops trailing empty parts, so "a,,"
                // yields ["a"].
                String[] split = str.split(",");
                if (split != null && 1 <= split.length && !TextUtils.isEmpty(split[0])){
                    ImageLoadUtils.loadBitmapIntoImg(mContext,split[0],viewHolder.iv_one);
                }else {
                    // Every slot is loaded on every bind, placeholders included, so a recycled
                    // cell never keeps the previous cell's icons.
                    ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_one);
                }
                if (split != null &&2 <= split.length && !TextUtils.isEmpty(split[1])){
                    ImageLoadUtils.loadBitmapIntoImg(mContext,split[1],viewHolder.iv_two);
                }else {
                    ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_two);
                }
                if (split != null &&3 <= split.length && !TextUtils.isEmpty(split[2])) {
                    ImageLoadUtils.loadBitmapIntoImg(mContext,split[2],viewHolder.iv_three);
                }else {
                    ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_three);
                }
            }else {
                ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_one);
                ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_two);
                ImageLoadUtils.loadBitmapIntoImg(mContext, Integer.valueOf(R.drawable.app_emptiicon),viewHolder.iv_three);
            }
        // The name is set whatever the icon outcome. A null list element would throw here.
        viewHolder.tv_name.setText(appCollection.getName());
        return view;
    }
    class ViewHolder{
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;
        public TextView tv_name;
    }
}
