/*
 * Shows an app detail page's labels as tabs. One tab is highlighted as selected, and a badge
 * appears on labels whose count has grown. setThelabeNums parses a JSON result of per-label counts
 * and compares it with the copy kept in shared preferences under the app name. It fills labeMaps
 * with each label's increase, or its full count if the label is new, then refreshes the list and
 * saves the new JSON. The first call for an app name only stores the JSON, so badges appear from
 * the second result on. The selected index comes from settheselecedItem, and clicks go to the
 * listener set through setOnItemClickListener.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.gameDetailLabelnumers;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

public class appdetals_search_labals extends RecyclerView.Adapter<appdetals_search_labals.appdetals_searchlabalHolder> {



    /**
     * One parser is reused for both the new and the saved JSON.
     */
    Gson mGson = new Gson();

    /**
     * Saved counts, new counts, and the positive differences that the badges display. All three
     * are cleared before each comparison.
     */
    HashMap<String, Integer> savelabeMaps = new HashMap<>();
    HashMap<String, Integer> nowlabeMaps = new HashMap<>();
    HashMap<String, Integer> labeMaps = new HashMap<>();

    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Defaults to the first label. settheselecedItem only stores the index, so the highlight moves
     * on the next bind.
     */
    public int selectedItem = 0;

    public Context mContext;

    public List<String> catalognames; //标签名称列表






    public appdetals_search_labals(Context ctx, List<String> labels) {
        // A null context falls back to the application context held in App.
        if (ctx ==null){
            mContext = App.context;
        } else  {
            mContext = ctx;
        }

        catalognames = labels;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setThelabeNums(String theResult,String myappname) {
       gameDetailLabelnumers thegametheme = null;
        try {
            // Malformed JSON leaves the result null, and the method returns without touching the
            // stored copy.
            thegametheme = mGson.fromJson(theResult, gameDetailLabelnumers.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }


        if (thegametheme==null||thegametheme.getCount()==null) {
            return;
        }

        //第一次使用的时候，sp为空。

        if (TextUtils.isEmpty(spUtil.getString(mContext,myappname,""))) {
            spUtil.putString(mContext,myappname,theResult);
        } else {
            gameDetailLabelnumers savethetheme = null;
            try {
                savethetheme = mGson.fromJson(spUtil.getString(mContext, myappname, ""), gameDetailLabelnumers.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // An unreadable saved copy also ends the method, leaving both the maps and the stored
            // copy unchanged.
            if (savethetheme == null || savethetheme.getCount()==null) {
                return;
            }
            savelabeMaps.clear();
            nowlabeMaps.clear();
            labeMaps.clear();
            // A label listed twice keeps only its last count, since put overwrites the earlier
            // entry.
            for (gameDetailLabelnumers.CountBean countbean : savethetheme.getCount()) {
                savelabeMaps.put(countbean.labels, countbean.count);
            }
            for (gameDetailLabelnumers.CountBean countbean : thegametheme.getCount()) {
                nowlabeMaps.put(countbean.labels, countbean.count);
            }

            // Saved {A:5, B:2} and new {A:8, B:2, C:4} give labeMaps {A:3, C:4}. B is unchanged so
            // it gets no entry, and labels missing from the new result are ignored.
            for (String keyshenglue : nowlabeMaps.keySet()) {
                if (savelabeMaps.containsKey(keyshenglue)) {
                    if (nowlabeMaps.get(keyshenglue) - savelabeMaps.get(keyshenglue) > 0) {
                        labeMaps.put(keyshenglue, nowlabeMaps.get(keyshenglue) - savelabeMaps.get(keyshenglue));
                    }
                } else {
                    labeMaps.put(keyshenglue, nowlabeMaps.get(keyshenglue));
                }
            }

               // Saving the new JSON after refreshing means the next call measures growth against
               // this result, not the first one stored.
               notifyDataSetChanged();
            spUtil.putString(mContext,myappname,theResult);
        }
    }



    public void settheselecedItem(int selecedItem){
        selectedItem = selecedItem;
    }

    @Override
    public appdetals_searchlabalHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        View mView = mLayoutInflater.inflate(R.layout.appdetals_labal_item,parent,false);

        appdetals_searchlabalHolder mViewHolder = new appdetals_searchlabalHolder(mView);


        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final appdetals_searchlabalHolder holder, final int position) {


        // Listeners are attached during binding and capture this bind's position; rows bound
        // before a listener is set get none.
        if (mOnItemClickListener !=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    return true;
                }
            });

        }

            holder.tv_appdetalslables_item.setText(catalognames.get(position));
        // The badge shows the label's increase when labeMaps has one; otherwise it is hidden.
        if (labeMaps.containsKey(catalognames.get(position))) {
            holder.gongnue_badge.setBadgeCount(labeMaps.get(catalognames.get(position)));
        } else {
            holder.gongnue_badge.setVisibility(View.GONE);
        }

        // Selected styling, checked in order: night mode tints the accent image with the night
        // action-bar color; otherwise a changed skin uses the skin color; otherwise the default
        // selected drawable is used. Both tint paths pass the color through
        // BitmapChangeUtil.getAlphaBitmap.
        if (position == selectedItem) {
            holder.tv_appdetalslables_item.setTextColor(Color.parseColor("#ffffff"));
            if (SkinManager.isNightMode()) {
                Bitmap bmp=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.accent_color_radius_ico);
                int thenightcolor = SkinManager.getNightActionBarColor();
                Bitmap resizeBmp = BitmapChangeUtil.getAlphaBitmap(bmp, thenightcolor);
                Drawable drawable = new BitmapDrawable(resizeBmp);
                holder.tv_appdetalslables_item.setBackground(drawable);
            } else if (SkinManager.isChangeSkin()) {
                Bitmap bmp=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.accent_color_radius_ico);
                int skinColor = SkinManager.getSkinColor();
                Bitmap resizeBmp = BitmapChangeUtil.getAlphaBitmap(bmp, skinColor);
                Drawable drawable = new BitmapDrawable(resizeBmp);
                holder.tv_appdetalslables_item.setBackground(drawable);
            } else {
                holder.tv_appdetalslables_item.setBackgroundResource(R.drawable.search_item_appdetals_selected);
            }

        } else {
            // Unselected rows get fixed gray text and the plain background, which also resets a
            // row recycled from the selected position.
            holder.tv_appdetalslables_item.setTextColor(Color.parseColor("#6a6a6a"));
            holder.tv_appdetalslables_item.setBackgroundResource(R.drawable.search_item_appdetals_bg);
        }

    }

    @Override
    public int getItemCount() {
        return catalognames.size();
    }

    public class appdetals_searchlabalHolder extends RecyclerView.ViewHolder {
        public TextView tv_appdetalslables_item;
        public FrameLayout fl_outertv;
        public BadgeView gongnue_badge;
        public appdetals_searchlabalHolder(View itemView) {
            super(itemView);
            fl_outertv = (FrameLayout) itemView.findViewById(R.id.fl_outertv);
            tv_appdetalslables_item = (TextView)itemView.findViewById(R.id.tv_appdetalslables_item);
            gongnue_badge = (BadgeView)itemView.findViewById(R.id.gongnue_badge);
            // The badge is attached to the outer frame, placed at its top end, with text size 9.
            gongnue_badge.setTargetView(fl_outertv);
            gongnue_badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            gongnue_badge.setTextSize(9);
        }
    }

    /**
     * Receives taps and long presses with the item view and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
