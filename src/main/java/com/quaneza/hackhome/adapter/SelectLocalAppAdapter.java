/*
 * Lists local apps with icon, name and file size, and lets the user tick rows on and off. Which
 * positions are ticked is kept in selected. onBindViewHolder shows the check mark from it, and a
 * tap toggles both the mark and the entry, then reports the position through the
 * setOnClickListener interface. A data observer empties the selection whenever
 * notifyDataSetChanged is called.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.LocalAppInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SelectLocalAppAdapter extends RecyclerView.Adapter<SelectLocalAppAdapter.Holder> {
    private Context context;
    private List<LocalAppInfo> mDatas;
    private LayoutInflater inflater;
    /**
     * Keys are list positions and only ticked ones are stored; unticking deletes the key. Only
     * onChanged clears it, so range notifications keep the old positions.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();

    public SelectLocalAppAdapter(Context context,List<LocalAppInfo> mDatas){
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
        // notifyDataSetChanged clears the check marks, as the caller empties its selection on
        // resume before it refreshes the list.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                selected.clear();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_local_app_item,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LocalAppInfo localAppInfo = mDatas.get(position);
        holder.appIco.setImageDrawable(localAppInfo.getAppIcon());
        holder.appTitle.setText(localAppInfo.getAppName());
        try{
            // Size is the file's bytes over 1024*1024 with two decimals and an M, for example
            // 5,242,880 bytes gives "5.00M". Any exception is printed and the size text is not
            // set.
            DecimalFormat df = new DecimalFormat("0.00");
            File mFile = new File(localAppInfo.getFilePath());
            String fileSize = String.valueOf(df.format((float)mFile.length()/(1024*1024)))+"M";
            holder.appSize.setText(fileSize);
        }catch (Exception e){
            e.printStackTrace();
        }

        // onClick reads back the check mark view from tag_first and the position from tag_second;
        // both are set on each bind so a reused row acts for its current position.
        holder.itemView.setTag(R.id.tag_first,holder.appSelect);
        holder.itemView.setTag(R.id.tag_second,position);
        // The check mark follows the selection kept in the adapter, so a rebound or recycled row
        // shows its own state.
        holder.appSelect.setVisibility(selected.get(position) ? View.VISIBLE : View.GONE);


    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView appIco,appSelect;
        private TextView appTitle,appSize;
        public Holder(View  view) {
            super(view);
            appIco = (ImageView)view.findViewById(R.id.img_app_ico);
            appSelect = (ImageView)view.findViewById(R.id.iv_select_app);
            appTitle = (TextView)view.findViewById(R.id.txt_app_title);
            appSize = (TextView)view.findViewById(R.id.txt_app_size);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            View sel = (View)v.getTag(R.id.tag_first);
            // The mark's visibility decides the direction: hidden means tick, shown means untick.
            if(View.GONE == sel.getVisibility() ){
                sel.setVisibility(View.VISIBLE);
                selected.put((Integer)v.getTag(R.id.tag_second), true);
                // The callback gets only the position, in both branches, so the listener cannot
                // tell a tick from an untick by its argument; initInterface must have set it
                // first.
                setOnClickListener.OnClickListener((Integer)v.getTag(R.id.tag_second));
            }else{
                sel.setVisibility(View.GONE);
                selected.delete((Integer)v.getTag(R.id.tag_second));
                setOnClickListener.OnClickListener((Integer)v.getTag(R.id.tag_second));
            }
        }
    }


    private setOnClickListener setOnClickListener;
    public void initInterface(setOnClickListener setOnClickListener){
        this.setOnClickListener = setOnClickListener;
    }
    public interface setOnClickListener{
        void OnClickListener(int position);
    }
}
