/*
 * Backs a ListView of game collections: each row shows a collection's name, its game count, view
 * and favorite counts, and up to three cover images taken from one comma-separated icon string.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and
 * rebinds that holder each time the row is reused. The adapter keeps the caller's list by
 * reference, so the owner sees changes only after calling notifyDataSetChanged. clearMemory
 * empties and drops the list and nulls the context and inflater; getView needs both, so
 * clearMemory belongs only at teardown.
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

import java.util.List;

public class OtherPersonGameAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The caller's list, held by reference rather than copied, so clearMemory's clear() also
     * empties it for anyone else holding the same list.
     */
    public List<AppCollection> gameContainerDatas;
    public LayoutInflater mLayoutInflater;
    public OtherPersonGameAdapter(Context context, List<AppCollection> datas){
        this.mContext = context;
        this.gameContainerDatas = datas;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }
    /**
     * Teardown hook: empties the list itself, then drops every reference so the adapter stops
     * holding the context.
     */
    public void clearMemory(){
        if(gameContainerDatas!=null){
            gameContainerDatas.clear();
            gameContainerDatas = null;
        }
        mLayoutInflater = null;
        mContext = null;
    }
    @Override
    public int getCount() {
        // The null check covers the state after clearMemory, where the count becomes 0 instead of
        // throwing.
        return gameContainerDatas == null ? 0 : gameContainerDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return gameContainerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row inflates the layout and looks up its children; a recycled row gets its
        // holder back from the tag and skips findViewById.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_other_all_app_collection,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.img_collection_top = (ImageView) convertView.findViewById(R.id.img_collection_top);
            viewHolder.img_collection_middle = (ImageView) convertView.findViewById(R.id.img_collection_middle);
            viewHolder.img_collection_bottom = (ImageView) convertView.findViewById(R.id.img_collection_bottom);
            viewHolder.collection_title_txt = (TextView) convertView.findViewById(R.id.collection_title_txt);
            viewHolder.collection_author_txt = (TextView) convertView.findViewById(R.id.collection_author_txt);
            viewHolder.tv_article_read_number = (TextView) convertView.findViewById(R.id.tv_article_read_number);
            viewHolder.tv_article_favorite_number = (TextView) convertView.findViewById(R.id.tv_article_favorite_number);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppCollection datas = gameContainerDatas.get(position);
        viewHolder.collection_title_txt.setText(datas.getName());
        // The game count is joined to a fixed suffix meaning games, e.g. size 12 shows "12个游戏".
        viewHolder.collection_author_txt.setText(datas.getSize() +"个游戏");
        viewHolder.tv_article_read_number.setText(String.valueOf(datas.getViewCount()));
        viewHolder.tv_article_favorite_number.setText(String.valueOf(datas.getFavoritesCount()));
        String icon = datas.getIcons();
        // Icons arrive as one comma-separated string, e.g. "a.png,b.png" gives s = [a.png, b.png],
        // so the bottom and middle views load and the top is cleared. split never returns null,
        // and an empty string yields [""], which the isEmpty test below catches.
        String[] s = icon.split(",");
        // The first icon goes to the bottom view. Each slot without a URL is cleared explicitly
        // because a recycled row would otherwise keep the previous collection's image.
        if(s!=null && !TextUtils.isEmpty(s[0])){
            ImageLoadUtils.loadBitmapIntoImg(mContext,s[0],viewHolder.img_collection_bottom);
        }else
            viewHolder.img_collection_bottom.setImageBitmap(null);

        // The length checks guard the index when fewer than two or three icons are listed; split
        // also drops trailing empty pieces, so "a," gives length 1.
        if(s!=null && 2<=s.length && !TextUtils.isEmpty(s[1])){
            ImageLoadUtils.loadBitmapIntoImg(mContext,s[1],viewHolder.img_collection_middle);
        }else
            viewHolder.img_collection_middle.setImageBitmap(null);

        if(s!=null && 3<=s.length && !TextUtils.isEmpty(s[2])){
            ImageLoadUtils.loadBitmapIntoImg(mContext,s[2],viewHolder.img_collection_top);
        }else
            viewHolder.img_collection_top.setImageBitmap(null);
        return convertView;
    }
    /**
     * Cached child views of one row, built once per inflated row and kept as its tag.
     */
    class ViewHolder{
        public ImageView img_collection_top;
        public ImageView img_collection_middle;
        public ImageView img_collection_bottom;
        public TextView collection_title_txt;
        public TextView collection_author_txt;
        public TextView tv_article_read_number;
        public TextView tv_article_favorite_number;
    }
}
