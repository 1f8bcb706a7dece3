/*
 * Shows saved search words as a list in which each row has the word and a delete icon.
 * onBindViewHolder puts the full word in the tags of the row and of the icon, and the ViewHolder,
 * which listens to both, passes the word through IToHistorySearch with a type telling search from
 * delete. removeWords edits the same list the caller passed in and refreshes the view, hiding the
 * caller's clear layout when the last entry goes.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.db.SearchHistoryBean;
import com.quaneza.hackhome.utils.LogUtils;

import java.util.List;
import java.util.Random;

/**
 * desc: 搜索历史记录
 */
public class SearchRecycleViewAdapter extends RecyclerView.Adapter<SearchRecycleViewAdapter.ViewHolder>{


    /**
     * The caller's own list; removeWords removes entries from it directly.
     */
    private List<SearchHistoryBean> mDatas;
    private Context context;
    private LayoutInflater inflater;

    private int lastRndom= 0;
    public SearchRecycleViewAdapter(Context context, List<SearchHistoryBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before any row or delete icon is tapped, since onClick uses the callback
     * without a null check.
     */
    public void initInterface(IToHistorySearch iToHistorySearch){
        this.iToHistorySearch = iToHistorySearch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_history_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void removeWords(String words,LinearLayout clear){
        /**
         * 1、判断words在历史数据中位于哪个下标
         * 2、从如数据中移除该词汇
         * 3、刷新列表
         */
        if(mDatas == null)return;
        // With a single entry, that entry is removed whatever the word is, and the clear layout is
        // hidden because the history is now empty.
        if(1 ==mDatas.size()){
            mDatas.remove(0);
            clear.setVisibility(View.GONE);
            notifyDataSetChanged();
        }else{
            int size = mDatas.size();
            // Otherwise the first entry whose name equals words is removed and the loop stops; if
            // none matches, the list and the view are left as they are.
            for (int x = 0;x<size;x++){
                LogUtils.i(words,mDatas.get(x).getgName()+"  i = "+x +"----"+mDatas.size());
                if(words.equals(mDatas.get(x).getgName())){
                    mDatas.remove(x);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View itemView =  holder.itemView;

        // gName must not be null, since its length is read below.
        String gname = mDatas.get(position).getgName();
        String fullName = gname;
        // Names longer than 7 characters are cut to their first 7. For example, a 10-character
        // name shows only 7. The tags hold the full name, so the callbacks receive it.
        if(7 < gname.length()){
            gname = gname.substring(0,7);
        }

        // The shortened text goes through Html.fromHtml, so markup in a name formats it.
        holder.searchWordsTxt.setText(Html.fromHtml(gname));
        holder.itemView.setTag(fullName);
        holder.searchDeleteImg.setTag(fullName);

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView searchWordsTxt;
        ImageView searchDeleteImg;
        public ViewHolder( View itemView) {
            super(itemView);
            searchWordsTxt  = (TextView)itemView.findViewById(R.id.search_history_words_txt);
            searchDeleteImg = (ImageView)itemView.findViewById(R.id.search_history_delete_img);
            itemView.setOnClickListener(this);
            searchDeleteImg.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Type 2 means delete this word, and type 1 means search for it. Both pass the
            // full stored word.
            switch (v.getId()){
                case R.id.search_history_delete_img:

                    iToHistorySearch.successShowHistory(2, (String) v.getTag());
                    break;
                default:
                    //默认开始搜索
                    iToHistorySearch.successShowHistory(1,(String)v.getTag());
                    break;
            }
        }


    }

    /**
     * Null until initInterface is called.
     */
    public IToHistorySearch iToHistorySearch;
    public interface IToHistorySearch{
        void successShowHistory(int type,String content);
    }
    /**
     * Draws 0 to 3 from a new Random; a value different from lastRndom is stored there.
     */
    private int getRandomNumber(){

        //随机生成一个数
        int newRndom = new Random().nextInt(4);

        if(lastRndom != newRndom){
            lastRndom = newRndom;
        }else{
            getRandomNumber();
        }
        return newRndom;
    }
}
