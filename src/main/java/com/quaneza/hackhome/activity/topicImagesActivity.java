/*
 * Full-screen pager for a topic's images, with one fragment per URL, a "current/total" counter and
 * a save button. The caller passes all image URLs joined by "|" in the "image" extra and the
 * 1-based position of the tapped image in "clickIndex". initViews must run before initData,
 * because initData fills the pager and counter that initViews finds. The save button downloads the
 * URL currently shown into a savepics folder and asks the media scanner to index the file.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.TopicsPagerAdapter;
import com.quaneza.hackhome.fragment.topicimageFragment;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.MyToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点击专题列表的大图进来看图片的界面，用的ViewPager
 */

public class topicImagesActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{


	private ViewPager vp_topicImages;
	private TopicsPagerAdapter mViewPagerAdapter;
	//viewpager的数据源
	private List<Fragment> mFragments;
	private String thepage;
	private int clickIndex;
	private TextView tv_topicimages;
	// 图片url,用"|"分隔的多张图片地址
	private String theimagesurl;
	private HttpUtils utils;
	private File ownDataPath;
	private String[] splits;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_images);
		initViews();
		initData();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.enteranim_splash, R.anim.exitanim_splash);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData(){
		//当前的url
		theimagesurl = getIntent().getStringExtra("image");
		//当前的clickindex
		clickIndex = getIntent().getIntExtra("clickIndex",0);
		// Escaped because split takes a regex in which a bare | means alternation; e.g.
		// "a.jpg|b.jpg|c.jpg" with clickIndex 2 shows "2/3" and opens pager index 1.
		splits = theimagesurl.split("\\|");
		mFragments = new ArrayList<>();
		for (int i = 0; i < splits.length; i++) {
			//每张图片一个fragment
			mFragments.add(topicimageFragment.newInstance(splits[i]));
		}
		mViewPagerAdapter = new TopicsPagerAdapter(getSupportFragmentManager(), mFragments);
		vp_topicImages.setAdapter(mViewPagerAdapter);
		// Keeps up to five pages on each side alive, so a small topic keeps all of its fragments.
		vp_topicImages.setOffscreenPageLimit(5);
		vp_topicImages.addOnPageChangeListener(this);
		//设置tv
		String startPage = clickIndex+"/"+splits.length;
		tv_topicimages.setText(startPage);
		// Pager positions are 0-based while clickIndex is 1-based, hence the minus one.
		vp_topicImages.setCurrentItem(clickIndex-1);
	}
	
	private void initViews(){
		vp_topicImages = (ViewPager) findViewById(R.id.vp_topicImages);
		tv_topicimages = (TextView) findViewById(R.id.tv_topicimages);
		// 资源保存的目录
		ownDataPath = new File(App.mDownloadDir+"/savepics");
		// 判断文件夹是否存在
		if (!ownDataPath.exists()) {
			// 如果文件夹不存在，则创建出来
			ownDataPath.mkdirs();
		}
		
		findViewById(R.id.fl_save_pics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先做那个图片存到本地,文件名含有路径
				String savename = ownDataPath+"/"+System.currentTimeMillis()+".jpg";
				// 分割图片地址,获取当前显示的图片地址
				// 把当前的Item的图片保存到sd卡的SavePics文件夹中
				savethefuckImgTobendi(splits[vp_topicImages.getCurrentItem()],savename);
			}
		});
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Converts the 0-based page back to the 1-based counter used at startup.
		thepage = (index+1)+"/"+splits.length;
		tv_topicimages.setText(thepage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 下载图片到本地
	 * @param imgUrl 图片地址
	 * @param savePath 保存的路径
	 */
	private void savethefuckImgTobendi(String imgUrl, final String savePath){
		// Created on the first save and reused for later ones.
		if (utils == null) {
			utils = new HttpUtils();
			//设置请求超时时间
			utils.configTimeout(5000);
			//设置响应超时时间
			utils.configSoTimeout(5000);
			//设置当前请求的缓存时间
			utils.configCurrentHttpCacheExpiry(0);
		}
		utils.download(imgUrl, savePath, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				MyToast.safeShow(App.context,"图片已保存:"+savePath,0);
				 //通知相册更新
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(savePath));
				intent.setData(uri);
				sendBroadcast(intent);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				MyToast.safeShow(App.context,"图片保存失败,请重试!",0);
			}
		});
	}
}
