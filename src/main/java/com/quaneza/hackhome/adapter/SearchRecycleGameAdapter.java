/*
 * Lists searched apps by name and opens a game's detail screen when a row is tapped.
 * onBindViewHolder stores the row's position in its view tag; the ViewHolder reads it back on a
 * click and uses it to fetch the AppInfo, whose ID and serialized self are passed to
 * GameDowndetailActivity. The context must be a GiftGuideActivity, as it is cast to one to turn
 * off the transition animation.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.GiftGuideActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class SearchRecycleGameAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> mDatas;
    /**
     * Holds the last value drawn by getRandomNumber; starts at 0.
     */
    private int lastRndom = 0;
    public SearchRecycleGameAdapter(Context context,List<AppInfo> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_item_text,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView =  holder.itemView;
        // The position is set again on every bind, so a reused row opens the item it now shows.
        itemView.setTag(position);
        TextView textView = (TextView) itemView.findViewById(R.id.search_mytitle);
        textView.setText(mDatas.get(position).appname);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so every item is bound, including items sharing a title.
        // mDatas must not be null here.
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{



        public ViewHolder( View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int  position =  (int)v.getTag();
            toGameDetail(position);
        }

        /**
         * The parameter is a list position, not a game ID; the game ID is read from the AppInfo at
         * that position.
         */
        private void toGameDetail(int id){
            Intent intent = new Intent(context, GameDowndetailActivity.class);
            intent.putExtra("id",mDatas.get(id).getID());
            Bundle bundle = new Bundle();
            // The cast requires the AppInfo object to be Serializable, or a ClassCastException is
            // thrown before the screen starts.
            bundle.putSerializable("appinfo",(Serializable) mDatas.get(id));
            intent.putExtras(bundle);

            // After the start, passing 0 for both animations turns off the transition for this
            // jump.
            context.startActivity(intent);
            ((GiftGuideActivity)context).overridePendingTransition(0,0);
        }


    }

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
