/*
 * Finds the three views of a home navigation item once per inflated view, so binding does not
 * search the layout again; ll_thekuandu is the container whose width the adapter sets.
 */
package com.quaneza.hackhome.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;

public class shouyeRecyclerHolder extends RecyclerView.ViewHolder{
    public LinearLayout ll_thekuandu;
    public ImageView iv_shouye_zhuanti;
    public TextView tv_shouye_zhuanti;
    public shouyeRecyclerHolder(View itemView) {
        super(itemView);
        ll_thekuandu = (LinearLayout) itemView.findViewById(R.id.ll_thekuandu);
        iv_shouye_zhuanti = (ImageView) itemView.findViewById(R.id.iv_shouye_zhuanti);
        tv_shouye_zhuanti = (TextView) itemView.findViewById(R.id.tv_shouye_zhuanti);
    }
}
