/*
 * Binds a list of AppInfo records into RecyclerView rows, each row showing a preview image at a
 * fixed pixel size, a round icon, a title and a name. The constructor resolves the context, the
 * inflater and the two preview dimensions once. onCreateViewHolder inflates a row, and the holder
 * caches its four views. onBindViewHolder then fills those views from dataList by position. An
 * optional listener, set through setOnItemClickListener, receives taps and long presses with the
 * row view and its position.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.List;

public class newGameRecyclerAdapter extends RecyclerView.Adapter<newGameRecyclerAdapter.newGameRecyclerHolder> {
    public OnItemClickListener mOnItemClickListener;

    /**
     * The listener is checked at bind time, so rows bound while it is still null get no click
     * handlers until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public List<AppInfo> dataList;
    public CommonUtil mconUtils;
    private final int witthDimens;
    private final int heigthDimens;
    private AppInfo appInfo;

    public newGameRecyclerAdapter(Context mContext, List<AppInfo> dataList) {
        // Falls back to App.context when the caller passes null; the inflater and every image load
        // read this.mContext, never the parameter.
        if(mContext==null){
            this.mContext= App.context;
        }else {
            this.mContext = mContext;
        }
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.dataList = dataList;
        this.mconUtils=new CommonUtil();
        // The preview size is read once from the dp_180 and dp_130 resources and reused for every
        // bound row.
        this.witthDimens= CommonUtil.getDimens(R.dimen.dp_180);
        this.heigthDimens=CommonUtil.getDimens(R.dimen.dp_130);
    }

    @Override
    public newGameRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.newgames_xinp_item, parent, false);
        return new newGameRecyclerHolder(mView);
    }

    @Override
    public void onBindViewHolder(final newGameRecyclerHolder holder, final int position) {
        // Handlers are replaced on each bind, so a recycled row always reports the position it was
        // last bound to.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so the normal click handler does not
                    // also fire for the same gesture.
                    return true;
                }
            });
        }
          // The appInfo field is overwritten on every bind and only ever holds the item of the
          // most recent row.
          appInfo= dataList.get(position);
        mconUtils.setchicunPicasoImage(mContext,holder.iv_newgeamsicon,appInfo.getViewimg(),
                witthDimens,heigthDimens);
        mconUtils.setNormalPicasoImage(mContext,holder.iv_newsapps_icon,appInfo.getImage());
        holder.tv_newsgamesdesc.setText(appInfo. apptitle);
        holder.tv_newsappstitle.setText(appInfo.appname);



    }

    @Override
    public int getItemCount() {
        // dataList must be non-null; the adapter keeps the caller's list object rather than a
        // copy.
        return dataList.size();
    }

    public class newGameRecyclerHolder extends RecyclerView.ViewHolder {


        public ImageView iv_newgeamsicon;
        public TextView tv_newsgamesdesc;
        public RoundImage iv_newsapps_icon;
        public TextView tv_newsappstitle;

        public newGameRecyclerHolder(View itemView) {
            super(itemView);
            iv_newgeamsicon = (ImageView) itemView.findViewById(R.id.iv_newgeamsicon);
            tv_newsgamesdesc = (TextView) itemView.findViewById(R.id.tv_newsgamesdesc);
            // The cast requires the layout to declare this view as a RoundImage; any other type
            // throws ClassCastException when the holder is created.
            iv_newsapps_icon = (RoundImage) itemView.findViewById(R.id.iv_newsapps_icon);
            tv_newsappstitle = (TextView) itemView.findViewById(R.id.tv_newsappstitle);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
