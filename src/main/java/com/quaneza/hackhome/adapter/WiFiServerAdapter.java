/*
 * Shows the files being sent as a RecyclerView of names, each with a send progress bar. The
 * sending side reports progress by list index through notifyProgressChange. That method stores the
 * rate on the matching FileInfo and rebinds only that row.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 传送单列表
 */
public class WiFiServerAdapter extends RecyclerView.Adapter<WiFiServerAdapter.Holder> {

    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument; a null argument makes
     * getItemCount return zero.
     */
    private List<FileInfo> mFileDatas = new ArrayList<>();
    private LayoutInflater inflater;


    public WiFiServerAdapter(Context context, List<FileInfo> mFileDatas) {
        this.mContext = context;
        this.mFileDatas = mFileDatas;
        inflater = LayoutInflater.from(context);
    }


    public void notifyProgressChange(int position, int rate) {
        // An index at or past the list size is skipped; only the changed row is rebound.
        if (position < mFileDatas.size())  {
            FileInfo item = mFileDatas.get(position);
            item.setProgress(rate);
            notifyItemChanged(position);
        }
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_connected_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileInfo file = mFileDatas.get(position);
        holder.tv_item_file_name.setText(file.getFileName());
        // Progress is read from the FileInfo on each bind, so a recycled row shows the value last
        // stored by notifyProgressChange.
        holder.progress_send_file_rate.setProgress(file.getProgress());
    }


    @Override
    public int getItemCount() {
        return mFileDatas == null ? 0 : mFileDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private TextView tv_item_file_name;
        private NumberProgressBar progress_send_file_rate;
        public Holder(View itemView) {
            super(itemView);
            tv_item_file_name = (TextView)itemView.findViewById(R.id.tv_item_file_name);
            progress_send_file_rate = (NumberProgressBar) itemView.findViewById(R.id.progress_send_file_rate);
        }
    }
}
