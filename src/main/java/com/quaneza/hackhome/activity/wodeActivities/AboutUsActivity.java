/*
 * Shows the app's contact and site details and turns each entry into an action: copying an account
 * name and opening another app, joining a group through a custom-scheme link, opening the mobile
 * or desktop site, or starting a mail draft. initView binds the views and tints them for the day
 * or night skin, initListener gives them click handlers, and initData fills in their text. onClick
 * builds one intent per tapped view. It launches that intent only if some installed activity can
 * handle it; otherwise a toast says the phone does not support it.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;

import java.util.List;

public class AboutUsActivity extends BasicActivity implements View.OnClickListener{

    private ImageView mMipmapImg,mBackImg;
    private TextView mWxTxt,mPhoneNet,mPcTxt,mEmail,mInterduce;
    private TextView about_us_qqqun_txt;
    private LinearLayout ll_action_bar;
	private String format = "<font>%1$s</font><font color = '#08961e'>%2$s</font>";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_usctivity;
    }

    @Override
    protected void initView() {
        ll_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        mMipmapImg = (ImageView) findViewById(R.id.about_us_mipmap_img);
        mBackImg = (ImageView) findViewById(R.id.about_us_back_img);
        mWxTxt = (TextView) findViewById(R.id.about_us_wx_txt);
        mPhoneNet = (TextView) findViewById(R.id.about_us_phone_net_txt);
        about_us_qqqun_txt = (TextView) findViewById(R.id.about_us_qqqun_txt);
        mPcTxt = (TextView) findViewById(R.id.about_us_pc_net_txt);
        mEmail = (TextView) findViewById(R.id.about_us_email_txt);
        mInterduce = (TextView) findViewById(R.id.about_us_introduce_txt);
    	// Makes the action bar background fully opaque (alpha 255) before initSkin sets its color.
    	LinearLayout bar = (LinearLayout) findViewById(R.id.action_bar);
		bar.getBackground().setAlpha(255);

        // initSkin uses ll_action_bar, so it must run after the views are found above.
        initSkin();
    }

    private void initSkin() {
		// Night mode uses the night action-bar color and otherwise the current skin color, applied
		// to both the status bar and the action bar so the two match.
		if (SkinManager.isNightMode()) {
			StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
			ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
		} else {
			StatusBarUtil.setColor(this, SkinManager.getSkinColor());
			ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
		}

    }

    @Override
    protected void initListener() {

        mWxTxt.setOnClickListener(this);
        mPhoneNet.setOnClickListener(this);
        mPcTxt.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        about_us_qqqun_txt.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        ImageLoadUtils.load(this, R.mipmap.ic_launcher, mMipmapImg);
        // These texts repeat the values that onClick copies or opens, so changing a contact here
        // means changing it in onClick too.
        mWxTxt.setText("微信公众号: wxdemoapp");

        about_us_qqqun_txt.setText("官方QQ群: QQ_GROUP_ID");
        mPhoneNet.setText("手机访问: http://m.appsite.example");
        mPcTxt.setText("电脑访问: http://www.appsite.example");
        mEmail.setText("联系邮箱: contact@appsite.example");
        mInterduce.setText("网站简介: 海量手机网游、单机游戏、应用app，最新手游资讯、攻略和app使用教程，示例手机站期待您的关注。");
    }
    

    @Override
    public void onClick(View v) {
    	// intent stays null for the back button and any unlisted view, so the launch step below is
    	// skipped for them.
    	Intent intent = null;
        switch (v.getId()) {
            case R.id.about_us_back_img:
                // The back image closes the screen through onBackPressed, the same path as the
                // system back key.
                onBackPressed();
                break;
            case R.id.about_us_wx_txt:
        		//获取剪贴板管理器：
        		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        		// 创建普通字符型ClipData  
        		ClipData mClipData = ClipData.newPlainText("simple text", "wxdemoapp");  
        		// 将ClipData内容放到系统剪贴板里。 
        		cm.setPrimaryClip(mClipData); 
        		// The toast appears only when the clipboard reports a primary clip after the copy.
        		if(cm.hasPrimaryClip()){
					MyToast.showToast(this,"wxdemoapp 已复制",Toast.LENGTH_SHORT);
        		}
                // After copying, an explicit launcher intent for another app's main activity is
                // built. If that app is not installed, the resolve check below finds nothing and
                // shows the unsupported toast instead.
                intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cmp);
                break;
            case R.id.about_us_qqqun_txt:
                // This intent has no action, only a custom-scheme data URI, so it resolves only if
                // an installed app registers that scheme.
                intent = new Intent();
                // 此Uri为intent的data值
                Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DQQ_GROUP_KEY");
                intent.setData(uri);
                break;
            case R.id.about_us_phone_net_txt:
        		uri = Uri.parse("http://m.appsite.example");
        		intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case R.id.about_us_pc_net_txt:
        		uri = Uri.parse("http://www.appsite.example");
        		intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case R.id.about_us_email_txt:
                // ACTION_SENDTO with a mailto address targets mail apps, and the subject and text
                // extras prefill the draft.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");//设置邮件格式
                intent.putExtra(Intent.EXTRA_SUBJECT, "致示例科技的一封信");//设置主题
                intent.putExtra(Intent.EXTRA_TEXT,"你好，示例。\n\t");//设置第一行文字内容
                intent.setData(Uri.parse("mailto:contact@appsite.example")); 
                break;
            default:
                break;
            }
    	
          if (intent != null) {
        	  PackageManager pm = getPackageManager();
        		// queryIntentActivities lists the activities able to handle the intent. Starting
        		// only when that list is non-empty avoids the ActivityNotFoundException that
        		// startActivity throws when nothing matches.
        		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        		if (resolveInfos.size()>0) {
        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(intent);
                } else {
                	MyToast.showToast(this,"您的手机不支持",Toast.LENGTH_SHORT);
                }
          }
    }
   
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling, and the zero transition turns off the closing
        // animation.
        finish();
    	overridePendingTransition(0, 0);
    }
}
