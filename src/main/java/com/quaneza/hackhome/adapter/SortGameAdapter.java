/*
 * Lists games in a ListView. Each row shows an icon loaded through Universal Image Loader, the
 * title, the formatted size and the category name. getView attaches a fresh click listener to the
 * row's download text on each bind. The listener opens GameDowndetailActivity with the game ID and
 * then casts the context to HomeActivity to set a slide animation, so the adapter only works
 * inside that activity. clearMemory empties the list object passed to the constructor.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.GameDownBean;
import com.quaneza.hackhome.globle.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SortGameAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GameDownBean.ItemsBean> datas;

    public SortGameAdapter(Context context, List<GameDownBean.ItemsBean> datas) {
        mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Divides by 1024 and appends "M" with two decimals: 2048 gives "2.00M" and 512 gives "0.50M",
     * since "#0.00" keeps at least one integer digit.
     */
    private String FormetFileSize(long fileS) {

        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        fileSizeString = df.format(fileS / 1024.00) + "M";
        return fileSizeString;
    }

    /**
     * Clears the caller's own list in place. getCount then returns 0, but shown rows change only
     * once notifyDataSetChanged is called.
     */
    public void clearMemory() {
        if (datas != null && !datas.isEmpty()) {
            datas.clear();
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row ID, so IDs are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        SortGameViewHoler holer = null;

        // New views inflate and build a holder that tags itself onto the view; recycled views
        // reuse that holder.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.fragment_sort_game_item, parent, false);

            holer = new SortGameViewHoler(converView);
        } else {
            holer = (SortGameViewHoler) converView.getTag();
        }

        GameDownBean.ItemsBean itemsBean = datas.get(position);

        ImageLoader.getInstance().displayImage(itemsBean.getImage(), holer.imageView, ImageLoaderOptions.fadein_options);
        holer.titleView.setText(itemsBean.getTitle());
        holer.sizeView.setText("大小:" + FormetFileSize(itemsBean.getSoftsize()));
        // timeView holds the category text, prefixed "类型:".
        holer.timeView.setText("类型:" + itemsBean.getCatalogname());

        // Captured as final for the listener below. Setting a new listener on each bind replaces
        // the one left by the recycled row, so a tap opens this row's game.
        final int id = itemsBean.getID();
        holer.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
                ((HomeActivity) mContext).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
            }
        });

        return converView;
    }

    class SortGameViewHoler {

        public ImageView imageView;
        public TextView titleView;
        public TextView sizeView;
        public TextView timeView;
        public TextView descView;

        public SortGameViewHoler(View converView) {
            converView.setTag(this);
            imageView = (ImageView) converView.findViewById(R.id.fragment_sort_game_iv);
            titleView = (TextView) converView.findViewById(R.id.fragment_sort_game_title);
            sizeView = (TextView) converView.findViewById(R.id.fragment_sort_game_size);
            timeView = (TextView) converView.findViewById(R.id.fragment_sort_game_time);
            descView = (TextView) converView.findViewById(R.id.fragment_sort_game_down);
        }
    }
}
