/*
 * Lists hot search words with a rank number in front of each and reports a tapped word through
 * ICallbackItemTxt. onBindViewHolder puts the word in the row view's tag, and the ViewHolder,
 * which is the row's click listener, reads that tag back on a click. initInterface must set the
 * callback before a row with a non-empty word is tapped.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.HotSearchWords;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class SearchHotWordsAdapter extends RecyclerView.Adapter<SearchHotWordsAdapter.ViewHolder> {


    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<HotSearchWords.ItemsBean> mDatas;

    private Context context;
    private LayoutInflater inflater;


    public SearchHotWordsAdapter(List<HotSearchWords.ItemsBean> mDatas,Context context){

        this.mDatas =  mDatas;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = inflater.inflate(R.layout.search_remen_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        if(mDatas == null)return;
        String gamename = mDatas.get(position).getKey();

        // An empty key is bound as an empty string, so the row does not keep what the recycled
        // holder last showed.
        if(TextUtils.isEmpty(gamename))gamename = "";
        holder.itemView.setTag(gamename);
        // Positions 0 to 8 show ranks 1 to 9 with a space on each side, for example position 3
        // shows " 4 "; from position 9 the rank, such as 10, is shown bare.
        if(8 < position){
            holder.leftNumberTxt.setText(String.valueOf(position+1));
        }else{
            holder.leftNumberTxt.setText(String.valueOf(" "+(position+1)+" "));
        }

        // Html.fromHtml reads the word as HTML, so markup in a key formats the text instead of
        // showing as typed.
        holder.leftHotWordsTxt.setText(Html.fromHtml(gamename));
        holder.itemView.setTag(gamename);
        //展示默认的分割线
        if(position%2 == 0){
            // The divider is visible on even positions (0, 2, 4 and so on) and hidden on odd ones;
            // both cases are set, so a reused row never keeps the wrong state.
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView leftNumberTxt,leftHotWordsTxt;
        View line;
        public ViewHolder(View view){
            super(view);
            leftNumberTxt = (TextView)view.findViewById(R.id.tv_bianhao1);
            leftHotWordsTxt = (TextView)view.findViewById(R.id.tv_name1);
            line = view.findViewById(R.id.words_line);
            view.setOnClickListener(this);

            // The number color is chosen once, when the holder is made, so a later skin change
            // does not recolor holders that already exist.
            if(SkinManager.isNightMode()){
                leftNumberTxt.setTextColor(SkinManager.getNightTitleColor());
            }else{
                leftNumberTxt.setTextColor(SkinManager.getSkinColor());
            }

        }

        @Override
        public void onClick(View v) {
            // An empty tag comes from an empty key, so such rows ignore taps.
            if(!TextUtils.isEmpty(v.getTag().toString())){
                iCallbackItemTxt.successGetItemWords(v.getTag().toString());
            }
        }
    }

    private ICallbackItemTxt iCallbackItemTxt;
    public void initInterface(ICallbackItemTxt iCallbackItemTxt){
        this.iCallbackItemTxt = iCallbackItemTxt;
    }
    public interface ICallbackItemTxt{
        void successGetItemWords(String content);
    }
}
