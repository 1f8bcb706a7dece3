/*
 * Loads up to the first four image URLs of a string array into a RecyclerView, one ImageView per
 * item, through ImageLoadUtils.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.ImageLoadUtils;

public class AppCollectionImageAdapter extends RecyclerView.Adapter<AppCollectionImageAdapter.ViewHolder> {

    private Context context;
    private String[] mImgUrl;
    private LayoutInflater inflater;

    public AppCollectionImageAdapter(Context context, String[] strings) {
        this.context = context;
        this.mImgUrl = strings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.image_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoadUtils.load(context, mImgUrl[position], holder.appIcon);
    }

    @Override
    public int getItemCount() {
        int size = mImgUrl == null ? 0 : mImgUrl.length;
        // Caps the count at four: an array of six URLs shows the first four, and a null array
        // gives zero items, so onBindViewHolder never reads the array.
        return size > 4 ? 4 : size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.item_image_view);
        }
    }
}
