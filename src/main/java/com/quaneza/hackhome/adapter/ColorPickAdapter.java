/*
 * Shows a grid of colour swatches built from two parallel string arrays, colour codes and names.
 * Each bind paints a solid bitmap in the colour and tags the item view with the colour string. A
 * tap reads that tag and passes a non-empty value to the ICallbackSelectColor registered through
 * initInterface.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.ui.RoundImage;

import org.xutils.common.util.DensityUtil;

/**
 * 颜色选择的gridadapter
 */

public class ColorPickAdapter extends RecyclerView.Adapter<ColorPickAdapter.Holder> {
    private Context mContext;
    private String[] mColorData;
    private String[] mColorName;
    private LayoutInflater inflater;
    private ICallbackSelectColor iCallbackSelectColor;


    /**
     * The colour and name arrays are matched by index; entry i of one goes with entry i of the
     * other.
     */
    public ColorPickAdapter(Context mContext, String[] mColorData, String[] mColorName) {
        this.mContext = mContext;
        this.mColorData = mColorData;
        this.mColorName = mColorName;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Must be called before any swatch is tapped, because onClick calls the callback without a
     * null check.
     */
    public void initInterface(ICallbackSelectColor iCallbackSelectColor) {
        this.iCallbackSelectColor = iCallbackSelectColor;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.color_pick_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String color = mColorData[position];
        // A new 65x65 dp bitmap is made on every bind, converted to pixels by DensityUtil.
        holder.rl_color_show.setImageBitmap(createColorBitmap(color + "", 65, 65));
        holder.tv_color_name.setText(mColorName[position]);
        // Stored under the tag_first key so onClick can read the colour without index lookups.
        holder.itemView.setTag(R.id.tag_first, color);

    }

    @Override
    public int getItemCount() {
        // Only indices present in both arrays are shown. For example, 10 colours and 8 names give
        // 8 swatches, and a null array gives none.
        return mColorData == null || mColorName == null ? 0 : Math.min(mColorData.length, mColorName.length);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImage rl_color_show;
        private TextView tv_color_name;

        public Holder(View itemView) {
            super(itemView);

            rl_color_show = (RoundImage) itemView.findViewById(R.id.ri_color);
            tv_color_name = (TextView) itemView.findViewById(R.id.tv_color_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String color = (String) v.getTag(R.id.tag_first);
            // An empty or missing tag is ignored, so the callback only gets a non-empty string.
            if (!TextUtils.isEmpty(color)) {
                iCallbackSelectColor.successGetSelectRGB(color);
            }


        }
    }

    public interface ICallbackSelectColor {
        void successGetSelectRGB(String RGB);
    }


    private Bitmap createColorBitmap(String color, int width, int height) {
        // RGB_565 has no alpha channel, so any alpha in the colour string is dropped.
        Bitmap colorBitmap = Bitmap.createBitmap(DensityUtil.dip2px(width), DensityUtil.dip2px(height), Bitmap.Config.RGB_565);
        int colorInt;
        if (TextUtils.isEmpty(color)) {
            // An empty colour string falls back to this fixed colour. A non-empty string that
            // Color.parseColor cannot read throws IllegalArgumentException.
            colorInt = Color.parseColor("#0cb25e");
        } else {
            colorInt = Color.parseColor(color);
        }
        colorBitmap.eraseColor(colorInt);
        return colorBitmap;
    }
}
