/*
 * Shows a pageable list of game entries: either a fixed daily-recommendation feed or a category
 * chosen by the launching intent, built on the list, loading and cache fields of
 * newGameYugaoActivity. settheTitle reads the intent extras that setTheurl later uses to build the
 * request address. initZrclistview wires the list, footer and adapter. initRecycleList merges each
 * loaded batch into the adapter and uses newsIDs to skip duplicates. Tapping an entry opens its
 * detail screen.
 */
package com.quaneza.hackhome.activity.shouyeActivties;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.newGameYugaoActivity;
import com.quaneza.hackhome.adapter.appInfosAdapter;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;

import java.util.Random;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

public class tuijianActivity extends newGameYugaoActivity implements ZrcListView.OnItemClickListener{
   private appInfosAdapter myappAdapter;
   private int clfenlei;
   private Intent myintent;
   private String iswangyou;
   @Override
   public void settheTitle() {
	  String app_thetitles = getIntent().getStringExtra("app_thetitles");
      String app_hauncun = getIntent().getStringExtra("app_thehauncun");
      // A missing "app_chuandi" extra gives 0, which selects the daily-recommendation title and
      // cache name here and the fixed feed in setTheurl.
      clfenlei = getIntent().getIntExtra("app_chuandi",0);
      // Holds the query-string part that setTheurl appends to the base request address for
      // non-zero categories.
      iswangyou = getIntent().getStringExtra("app_dataurl");
	  if(clfenlei == 0){
		   tv_themode_title.setText("每日游戏推荐");
		   thecacheName = "meirituijian_cache"; 
	}else{
		tv_themode_title.setText(app_thetitles);
		thecacheName = app_hauncun;
	}
      
  
   }

   @Override
   public void initZrclistview() {
	   SimpleFooter footer = new SimpleFooter(mcontext);
       footer.setCircleColor(CommonUtil.getColor(R.color.circlecolor));//设置加载框动画颜色
       listView.setFootable(footer); 
       // Starts a load-more pass right away; each later load-more start is forwarded to
       // zrcLoadMore.
       listView.startLoadMore();
       listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

           @Override
           public void onStart() {
               zrcLoadMore();
           }
       });
       
	   myappAdapter = new appInfosAdapter(mcontext, theitems); 
	   listView.setOnItemClickListener(this);
	   myappAdapter.setshowDownnumberlistnner(new appInfosAdapter.showDownnumberlistnner() {
			
			@Override
			public void shownumber() {
				// The badge shows queued downloads that have not finished; if finished entries
				// outnumber the map, e.g. 3 queued and 5 finished, it is clamped to 0 rather than
				// going negative.
				count = DownloadManager.getInstance().downloadInfoMap.size();
				finishcount = DownloadManager.getInstance().finishApps.size();
				if((count-finishcount)<0){
					badgeView.setBadgeCount(0);
				}else{
					badgeView.setBadgeCount(count-finishcount);
				}
			
			}
		});
	   listView.setAdapter(myappAdapter);
   }

   @Override
   protected void onResume() {
	super.onResume();
	   
}
	@Override
	public void refrashTheAdapter() {
			if(myappAdapter != null){
				myappAdapter.notifyDataSetChanged();
			}
	}

   @Override
   public void setTheurl() {
	  if(clfenlei == 0){   
		  // The daily feed picks a random page from 0 to 47, so repeated requests can return
		  // different entries.
		  page = new Random().nextInt(48);
		  qingqiuUrl = "http://btj.appsite.example/app_api.asp?t=topapp&cl=263&psize=10&wy=1&page="+page;//默认
	  }else{
		  // For categories the address is the base plus the intent's query string with the current
		  // page number appended directly, so that string must end with the page parameter name.
		  qingqiuUrl = "http://btj.appsite.example/app_api.asp?"+iswangyou+page;
	  }
	  
	
   }

   @Override
   protected void onDestroy() {
	super.onDestroy();
	if(myappAdapter != null ){
		// Cancels the adapter's outstanding tasks when the screen is destroyed.
		myappAdapter.mconUtils.cancelAllTasks();
	}
   }
   
   @Override
   public void initRecycleList() {
      	   // Mode 2 is treated as a refresh and mode 1 as a load-more, matching the success calls
      	   // below. Mode 2 or 0 makes the adapter hold theitems itself, the same list object,
      	   // while mode 1 appends only entries whose ID is not already in newsIDs.
      	   ll_newgame_pro.setVisibility(View.GONE);
 
	   if(mode == 2 ){
		   listView.setRefreshSuccess("加载成功");
	   }
	   else if(mode == 1 ){
		   listView.setLoadMoreSuccess();
	   }
	   if((mode == 2)||(mode == 0)){
	 		myappAdapter.appList = theitems;
		   }
	   if(mode == 1){
		   for (int i = 0; i < theitems.size(); i++) {
				if(!newsIDs.contains(theitems.get(i).ID)){
					myappAdapter.appList.add(theitems.get(i));
				}
			}
	    }
	   myappAdapter.notifyDataSetChanged();
	   // newsIDs is rebuilt from the full adapter list after every batch. For example, list IDs
	   // {1,2} plus loaded {2,3} appends only 3 and leaves newsIDs as {1,2,3} for the next
	   // load-more.
	   newsIDs.clear();
	   for (int i = 0; i < myappAdapter.appList.size(); i++) {
		newsIDs.add(myappAdapter.appList.get(i).ID);
	   }
	   
   }

@Override
public void onItemClick(ZrcListView parent, View view, int position, long id) {
	// Passes both the entry's ID and the whole serializable entry, taken by the tapped position in
	// the adapter's list, to the detail screen; the zero transition suppresses the animation.
	myintent = new Intent(mcontext,GameDowndetailActivity.class);
	myintent.putExtra("id",myappAdapter.appList.get(position).ID);
	Bundle bundle = new Bundle();  
	bundle.putSerializable("appinfo", myappAdapter.appList.get(position));  
	myintent.putExtras(bundle);
	startActivity(myintent);
	overridePendingTransition(0, 0);
	
}
			
	
}
