/*
 * Shows up to the first four image URLs of a string array as a BaseAdapter, as used by the icon
 * grids on collection cards. getView inflates image_view, reuses the holder stored in the view's
 * tag and loads the URL at that position through ImageLoadUtils.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.ImageLoadUtils;

public class AppCollectionImgGridAdapter extends BaseAdapter {

    private Context context;
    private String[] mImgUrl;
    private LayoutInflater inflater;

    public AppCollectionImgGridAdapter(Context context, String[] strings) {
        this.context = context;
        this.mImgUrl = strings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int size = mImgUrl == null ? 0 : mImgUrl.length;
        // Caps the count at four: an array of six URLs shows the first four, and a null array
        // gives zero cells, so getView never reads the array.
        return size > 4 ? 4 : size;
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
        ViewHolder holder;
        // The ViewHolder constructor stores itself as the new view's tag, which is what the else
        // branch reads back when the view is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_view,parent,false);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoadUtils.load(context, mImgUrl[position], holder.appIcon);
        return convertView;
    }
    class ViewHolder {
        private ImageView appIcon;

        public ViewHolder(View itemView) {
            itemView.setTag(this);
            appIcon = (ImageView) itemView.findViewById(R.id.item_image_view);
        }
    }
}
