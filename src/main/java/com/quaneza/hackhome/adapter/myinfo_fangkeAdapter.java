/*
 * Binds a list of visitBean records into rows of a visitor list, and drives two actions on each
 * row: following or unfollowing a user, and inviting a user to watch a video. getView fills each
 * recycled fangkeHolder and uses the mode given to the constructor to pick which controls show.
 * The holder's click listeners act on the bean last bound to that row. Follow clicks go through
 * guanzhuuser, which sends a GET and updates both the row views and the isguznzhu cache that later
 * binds read. Invite clicks go through video_invita, which on success records the user in shared
 * preferences through saveUserIdToInvited, and getinvitedIds reads them back for each video id.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.public_dataBean;
import com.quaneza.hackhome.bean.visitBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 博客访客adapter
 *
 */
public class myinfo_fangkeAdapter extends BaseAdapter {

	/**
	 * Backing list; getCount reads its size and getView indexes into it by position, so it must
	 * not be null.
	 */
	public List<visitBean> visitList;
	
	public LayoutInflater mInflater;
	public Context mContext;
	private final CommonUtil mconUtils;
	private final int witthDimens;
	fangkeHolder holder;
	/**
	 * Follow state per UserID. It is filled the first time a row for that user is bound and
	 * overwritten by follow responses, so after a toggle the row keeps its new state when its view
	 * is recycled.
	 */
	private HashMap<String, Boolean> isguznzhu = new HashMap<>();
	private HttpUtils utils;
	private Gson gson;
	private String guanzhuurl;
	/**
	 * Request selectors passed to guanzhuuser as datamode: GUANZHU adds a follow, DELETE_GUANZHU
	 * removes it and IFGUANZHU queries it.
	 */
	public final int GUANZHU=5;
	public final int DELETE_GUANZHU=6;
	public final int IFGUANZHU=7;
	/**
	 * Bean of the row that getView bound most recently; each holder also keeps its own reference
	 * for click handling.
	 */
	private visitBean visiterinfo;
	/**
	 * Video whose invitations are read and stored; it is set through setVideoID and forms part of
	 * the preference key in getinvitedIds and saveUserIdToInvited.
	 */
	private int ylq_videID;
	clickGuanzhuListnner guanzhuListnner;
	/**
	 * Picks the row layout in getView: 1 shows only the visit time, 5 hides both time and follow,
	 * 7 shows the invite button, and any other value shows the follow button, with the time added
	 * for 6.
	 */
	private int mode;
	private int userType;
	String invi_ids;
	String ids;
	
	/**
	 * A null context falls back to App.context for both the inflater and the later preference
	 * reads, toasts and activity starts. HttpUtils gets 7000 ms socket and connect timeouts and
	 * cache expiry 0, so follow requests are not answered from cache.
	 */
	public myinfo_fangkeAdapter(Context context, List<visitBean> visitList, int mode) {
		
		this.visitList = visitList;
		this.mode=mode;
		if (context == null) {
			this.mInflater = LayoutInflater.from(App.context);
			this.mContext = App.context;
		} else {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
		}
		mconUtils = new CommonUtil();
		witthDimens = CommonUtil.getDimens(R.dimen.dp_60);
		
		gson=new Gson();
		utils=new HttpUtils();
		utils.configSoTimeout(7000);
		utils.configTimeout(7000);
		utils.configCurrentHttpCacheExpiry(0);
	}

	@Override
	public int getCount() {
		return visitList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Must be called before invite clicks in mode 7; otherwise ylq_videID stays 0 and invitations
	 * are read and stored under the key for 0.
	 */
	public void setVideoID(int id){
		ylq_videID=id;
	}

	/**
	 * The listener is called without a null check on every follow click and response, so it must
	 * be set before any follow button is clicked.
	 */
	public void setclickGuanzhuListnner(clickGuanzhuListnner listnner){
		guanzhuListnner=listnner;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fangke_item, parent, false);
			holder = new fangkeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (fangkeHolder) convertView.getTag();
		}
		
		//访客信息
		visiterinfo = visitList.get(position);
		// The holder must get the current bean so its click listeners act on this row rather than
		// the one it was first inflated for.
		holder.setvisiterinfo(visiterinfo);
		//用户名称
		holder.tv_fangke_name.setText(Html.fromHtml(visiterinfo.UserNike));
		
		//用户id
		if(TextUtils.equals(visiterinfo.UserID, "0")){
			holder.tv_fangke_id.setVisibility(View.GONE);
		}else{
			holder.tv_fangke_id.setVisibility(View.VISIBLE);
			holder.tv_fangke_id.setText("ID: "+visiterinfo.NewUserID);
		}
		
		if(position==0){
			holder.fengeview.setVisibility(View.GONE);
		}else{
			holder.fengeview.setVisibility(View.VISIBLE);
		}
		
		//设置用户的头像
		CommonUtil.setroundpic(holder.iv_fangke_icon, visiterinfo.UserPic);		
		
		
		if(!TextUtils.equals(visiterinfo.UserID, "0")){
			holder.tv_fk_rank.setVisibility(View.VISIBLE);
			// UserType must parse as an integer. Values map to bands of two: for example 5 falls
			// in the >4 and <=6 branch, which gives r3, the rank_3 color and the text "Lv5".
			// Anything above 8 uses r5.
			userType = Integer.parseInt(visiterinfo.UserType.trim());
			if(userType<=2){
				holder.tv_fk_rank.setBackgroundResource(R.drawable.r1);
				holder.tv_fk_rank.setTextColor(CommonUtil.getColor(R.color.rank_1));
			}else if(userType>2&&userType<=4){
				holder.tv_fk_rank.setBackgroundResource(R.drawable.r2);
				holder.tv_fk_rank.setTextColor(CommonUtil.getColor(R.color.rank_2));
			}else if(userType>4&&userType<=6){
				holder.tv_fk_rank.setBackgroundResource(R.drawable.r3);
				holder.tv_fk_rank.setTextColor(CommonUtil.getColor(R.color.rank_3));
			}else if(userType>6&&userType<=8){
				holder.tv_fk_rank.setBackgroundResource(R.drawable.r4);
				holder.tv_fk_rank.setTextColor(CommonUtil.getColor(R.color.rank_4));
			}else{
				holder.tv_fk_rank.setBackgroundResource(R.drawable.r5);
				holder.tv_fk_rank.setTextColor(CommonUtil.getColor(R.color.rank_5));
			}
			holder.tv_fk_rank.setText(String.valueOf("Lv")+userType);
			// UserCard "1" shows only the xioabian badge, "2" only the wxjiav badge, "3" both, and
			// any other value neither.
			if(TextUtils.equals(visiterinfo.UserCard, "1")){
				holder.iv_fk_xioabian.setVisibility(View.VISIBLE);
				holder.iv_fk_wxjiav.setVisibility(View.GONE);
			}else if(TextUtils.equals(visiterinfo.UserCard, "2")){
				holder.iv_fk_xioabian.setVisibility(View.GONE);
				holder.iv_fk_wxjiav.setVisibility(View.VISIBLE);
			}else if(TextUtils.equals(visiterinfo.UserCard, "3")){
				holder.iv_fk_xioabian.setVisibility(View.VISIBLE);
				holder.iv_fk_wxjiav.setVisibility(View.VISIBLE);
			}else{
				holder.iv_fk_xioabian.setVisibility(View.GONE);
				holder.iv_fk_wxjiav.setVisibility(View.GONE);
			}
		}else{
			holder.tv_fk_rank.setVisibility(View.GONE);
			holder.iv_fk_xioabian.setVisibility(View.GONE);
			holder.iv_fk_wxjiav.setVisibility(View.GONE);
		}

		
		//访问时间
		if(mode==1){
			holder.tv_fangke_time.setVisibility(View.VISIBLE);
			holder.ll_fangke_guanzhu.setVisibility(View.GONE);
			Mytime.showtheUploadTime(holder.tv_fangke_time, visiterinfo.AddTime, "访问");
		}else if(mode==5){
			holder.tv_fangke_time.setVisibility(View.GONE);
			holder.ll_fangke_guanzhu.setVisibility(View.GONE);
		}else if(mode==7){
			holder.tv_fangke_time.setVisibility(View.GONE);
			holder.ll_fangke_guanzhu.setVisibility(View.GONE);
			holder.ll_ylq_invide.setVisibility(View.VISIBLE);
			// Stored ids are wrapped as "_id_", so matching "_12_" keeps 12 from being found
			// inside "_123_".
			if(getinvitedIds().contains("_"+visiterinfo.UserID+"_")){
				holder.tv_invide_text.setText("已邀请");
				holder.ll_ylq_invide.setBackgroundResource(R.drawable.text_background4);
			}else{
				holder.tv_invide_text.setText("邀 请");
				// The not-invited background follows the skin: night color first, then the changed
				// skin color, then the default drawable. The follow button uses the same order.
				if(SkinManager.isNightMode()){
					holder.ll_ylq_invide.setBackgroundColor(SkinManager.getNightActionBarColor());
				}else if(SkinManager.isChangeSkin()){//更换皮肤
					holder.ll_ylq_invide.setBackgroundColor(SkinManager.getSkinColor());
				}else{
					holder.ll_ylq_invide.setBackground(CommonUtil.getDrawable(R.drawable.text_background3));
				}
			}
			
		}else{
			if(mode==6){
				holder.tv_fangke_time.setVisibility(View.VISIBLE);
				Mytime.showtheUploadTime(holder.tv_fangke_time, visiterinfo.AddTime, "访问");
			}else{
				holder.tv_fangke_time.setVisibility(View.GONE);
			}
			//新加关注
			if(TextUtils.equals(visitList.get(position).UserID, spUtil.getString(mContext, "userId", "0"))){
				holder.ll_fangke_guanzhu.setVisibility(View.GONE);
			}else{
				holder.ll_fangke_guanzhu.setVisibility(View.VISIBLE);
			}
			
			// The first time a user appears, the bean's IsFollow ("True" or not) seeds the cache.
			// After that the cached value wins, so a state changed by a click is not undone by the
			// older bean.
			if(!isguznzhu.containsKey(visitList.get(position).UserID)){		
				if(TextUtils.equals(visiterinfo.IsFollow, "True")){
					isguznzhu.put(visiterinfo.UserID, true);
					holder.ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background4);
					holder.tv_fkguanzhu_fuhao.setText("√ ");
					holder.tv_fkguanzhu_text.setText("取消关注");
				}else{
					isguznzhu.put(visiterinfo.UserID, false);
					if(SkinManager.isNightMode()){
						holder.ll_fangke_guanzhu.setBackgroundColor(SkinManager.getNightActionBarColor());
					}else if(SkinManager.isChangeSkin()){//更换皮肤
						holder.ll_fangke_guanzhu.setBackgroundColor(SkinManager.getSkinColor());
					}else{
						holder.ll_fangke_guanzhu.setBackground(CommonUtil.getDrawable(R.drawable.text_background3));
					}
					holder.tv_fkguanzhu_fuhao.setText("+ ");
					holder.tv_fkguanzhu_text.setText("关注");
				}
			}else{
				if(isguznzhu.get(visitList.get(position).UserID)){
					holder.ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background4);
					holder.tv_fkguanzhu_fuhao.setText("√ ");
					holder.tv_fkguanzhu_text.setText("取消关注");
				}else{
					if(SkinManager.isNightMode()){
						holder.ll_fangke_guanzhu.setBackgroundColor(SkinManager.getNightActionBarColor());
					}else if(SkinManager.isChangeSkin()){//更换皮肤
						holder.ll_fangke_guanzhu.setBackgroundColor(SkinManager.getSkinColor());
					}else{
						holder.ll_fangke_guanzhu.setBackground(CommonUtil.getDrawable(R.drawable.text_background3));
					}
					holder.tv_fkguanzhu_fuhao.setText("+ ");
					holder.tv_fkguanzhu_text.setText("关注");
				}
			}	
		}
		
		return convertView;
	}
	
	/*
	 * 关注用户
	 */
	private void guanzhuuser(final String userID, final int datamode, final LinearLayout ll_fangke_guanzhu, final TextView tv_fkguanzhu_fuhao, final TextView tv_fkguanzhu_text) {
		
		// Sends one follow request for userID. On response it restyles the row views passed in and
		// updates isguznzhu. If gson or utils is null, both are rebuilt before use.
		if(utils==null||gson==null){
			gson=new Gson();
			utils=new HttpUtils();
			utils.configSoTimeout(7000);
			utils.configTimeout(7000);
			utils.configCurrentHttpCacheExpiry(0);
		}
		// With no network, nothing is sent: the progress shown by the click is hidden and
		// failDialog appears instead.
		if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
			// Attaches the app's cookie store so the request carries the session.
			if (App.cookieStore != null) {
				utils.configCookieStore(App.cookieStore);
			}
			if (datamode == DELETE_GUANZHU) {
				guanzhuurl = "http://portal.example/user/fans/?s=delfollow&id=" + userID;
			} else if (datamode == GUANZHU) {
				guanzhuurl = "http://portal.example/user/fans/?s=addfollow&id=" + userID;
			}else if(datamode==IFGUANZHU){
				guanzhuurl = "http://portal.example/user/fans/?s=isfollow&id=" + userID;
			}

			utils.send(HttpRequest.HttpMethod.GET, guanzhuurl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					yanzhengmaBean theinfo = null;
					try {
						// A body that is not valid JSON shows a network error hint and leaves
						// theinfo null, so no views change; the progress is hidden in either case.
						theinfo = gson.fromJson(result, yanzhengmaBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						NetStateAndFailDialog.netErrorHint(mContext);
					}
					guanzhuListnner.yincang_Pro();
					if (theinfo != null) {
						if (datamode == GUANZHU) {
							// For add and delete, only status 200 changes the state, and status
							// must parse as an integer. For the query, info "True" means followed
							// and anything else means not followed.
							if(Integer.parseInt(theinfo.status)==200){
								isguznzhu.put(userID, true);
								ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background4);
								tv_fkguanzhu_fuhao.setText("√ ");
								tv_fkguanzhu_text.setText("取消关注");
							}	
						} else if(datamode==IFGUANZHU){
							if (TextUtils.equals(theinfo.info, "True")) {
								isguznzhu.put(userID, true);
								ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background4);
								tv_fkguanzhu_fuhao.setText("√ ");
								tv_fkguanzhu_text.setText("取消关注");
							} else {
								isguznzhu.put(userID, false);
								ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background3);
								tv_fkguanzhu_fuhao.setText("+ ");
								tv_fkguanzhu_text.setText("关注");
							}
						}else if(datamode==DELETE_GUANZHU){
							if(Integer.parseInt(theinfo.status)==200){
								isguznzhu.put(userID, false);
								ll_fangke_guanzhu.setBackgroundResource(R.drawable.text_background3);
								tv_fkguanzhu_fuhao.setText("+ ");
								tv_fkguanzhu_text.setText("关注");
							}
						}
					}
					
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// Request failure hides the progress and shows the network error hint; the row
					// keeps its current state.
					guanzhuListnner.yincang_Pro();
					NetStateAndFailDialog.netErrorHint(mContext);
				}
			});
		} else {
			guanzhuListnner.yincang_Pro();
			NetStateAndFailDialog.failDialog(mContext);
		}
	
	}
	
	
	/**
	 * Holds the row views, looked up once for each inflated row, and sets up its click listeners
	 * there. The name color is taken from the skin in force when the row is created.
	 */
	class fangkeHolder{
		
		private final View fengeview;
		private final RoundImage iv_fangke_icon;
		private final TextView tv_fangke_name;
		private final  LinearLayout ll_ylq_invide;
		private final TextView tv_fangke_id;
		private final TextView tv_fkguanzhu_text;
		private final TextView tv_invide_text;
		private final TextView tv_fangke_time;
		private final LinearLayout ll_fangke_guanzhu;
		private final TextView tv_fk_rank;
		private final ImageView iv_fk_xioabian; //小编
		private final ImageView iv_fk_wxjiav; //加v
		private final TextView tv_fkguanzhu_fuhao;
		visitBean visiterinfo;


		public fangkeHolder(View convertView){
			fengeview=convertView.findViewById(R.id.view_fenge);
			iv_fangke_icon=(RoundImage)convertView.findViewById(R.id.iv_fangke_icon);
			tv_fangke_name=(TextView)convertView.findViewById(R.id.tv_fangke_name);
			tv_fangke_id=(TextView)convertView.findViewById(R.id.tv_fangke_id);
			tv_fangke_time=(TextView)convertView.findViewById(R.id.tv_fangke_time);
			tv_fkguanzhu_fuhao=(TextView)convertView.findViewById(R.id.tv_fkguanzhu_fuhao);
			tv_fkguanzhu_text=(TextView)convertView.findViewById(R.id.tv_fkguanzhu_text);
			ll_fangke_guanzhu=(LinearLayout)convertView.findViewById(R.id.ll_fangke_guanzhu);
			ll_ylq_invide=(LinearLayout)convertView.findViewById(R.id.ll_ylq_invide);
			tv_invide_text=(TextView)convertView.findViewById(R.id.tv_invide_text);
			tv_fk_rank=(TextView)convertView.findViewById(R.id.tv_fk_rank);
			iv_fk_wxjiav=(ImageView) convertView.findViewById(R.id.iv_fk_wxjiav);
			iv_fk_xioabian=(ImageView) convertView.findViewById(R.id.iv_fk_xioabian);
			
			if (SkinManager.isNightMode()) {
				 tv_fangke_name.setTextColor(SkinManager.getNightTitleColor());
			}else {
				tv_fangke_name.setTextColor(SkinManager.getSkinColor());			
			}
			
			// Shows the progress, then checks the "isthedenglu" preference. When it is true, the
			// click sends DELETE_GUANZHU if the cache says followed and GUANZHU otherwise. When it
			// is false, the click hides the progress again and opens loginAcitivty.
			ll_fangke_guanzhu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(visiterinfo!=null){
						guanzhuListnner.clickguanzhu_showPro();
						if(spUtil.getBoolean(mContext, "isthedenglu", false)){							
							if(isguznzhu.containsKey(visiterinfo.UserID)){
								if(isguznzhu.get(visiterinfo.UserID)){
									guanzhuuser(visiterinfo.UserID,DELETE_GUANZHU, ll_fangke_guanzhu, tv_fkguanzhu_fuhao, tv_fkguanzhu_text);
								}else{
									guanzhuuser(visiterinfo.UserID,GUANZHU, ll_fangke_guanzhu, tv_fkguanzhu_fuhao, tv_fkguanzhu_text);
								}
							}else{
								guanzhuuser(visiterinfo.UserID,GUANZHU, ll_fangke_guanzhu, tv_fkguanzhu_fuhao, tv_fkguanzhu_text);
							}
						}else{
							guanzhuListnner.yincang_Pro();
							Intent tiaozhuan=new Intent(mContext, loginAcitivty.class);
							mContext.startActivity(tiaozhuan);
						}		
					}
				}
			});
			
			// Does nothing for a user already stored as invited for this video.
			ll_ylq_invide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!getinvitedIds().contains("_"+visiterinfo.UserID+"_")){
						//先检查该视频能邀请的人数
						String invitedids = getinvitedIds();
						// Counts stored entries: k saved ids split into k pieces, and an empty
						// string into 1. An invite is sent while fewer than 10 are stored, so the
						// 10th save blocks any further ones.
						if(invitedids.split(",").length>=10){
							MyToast.safeShow(mContext, "每个视频最多只能邀请10位用户观看!", Toast.LENGTH_SHORT);
						}else{
							video_invita(visiterinfo.UserID,ylq_videID,ll_ylq_invide,tv_invide_text);
						}
					}
				}
			});

		}

		/**
		 * Called by getView on each bind, so the listeners always see the row's current bean.
		 */
		public void setvisiterinfo(visitBean visiterinfo) {
			this.visiterinfo=visiterinfo;
		}

	}

	/**
	 * 邀请用户观看视频
	 * 
	 * @param userID
	 * @param video_id
	 * @param ll_ylq_invide
	 * @param tv_invide_text
	 */
	private void video_invita(final String userID, int video_id, final LinearLayout ll_ylq_invide, final TextView tv_invide_text) {
		// Builds the invite request from video_id and userID and sends it through myhttpClient
		// with cookies; on failure the button is left unchanged.
		String invitaUrl="http://portal.example/user/ajax/?s=yqvideo&id="+video_id+"&userid="+userID;
		
			LogUtils.i("invitaUrl= "+invitaUrl);
			myhttpClient.getandcofigcookie(invitaUrl, new myRequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
					LogUtils.i("邀请结果显示: "+jsons);
					public_dataBean bean = myhttpClient.pulljsonData(jsons, public_dataBean.class);
					// Only status "200" marks the row invited, refreshes the list and stores the
					// id; any other status changes nothing.
					if(bean.status!=null){
						if(TextUtils.equals(bean.status, "200")){
							tv_invide_text.setText("已邀请");
							ll_ylq_invide.setBackgroundResource(R.drawable.text_background4);
							notifyDataSetChanged();
							//存到本地里
							saveUserIdToInvited(userID);
						}
					}	
				}
				@Override
				public void onFailure(HttpException exception, String message) {
				
				}
			});
			
	}

	/**
	 * 点赞，关注加载数据的回调接口
	 *
	 */
	public interface clickGuanzhuListnner{
		/**
		 * clickguanzhu_showPro is called when a follow click starts. yincang_Pro is called when it
		 * ends: on response, on failure, with no network, or on redirect to login.
		 */
		public void clickguanzhu_showPro();
		public void yincang_Pro();
	}

	/**
	 * 返回已经邀请过的人的ids
	 * @return
	 */
	private String getinvitedIds(){
		// Reads the string stored for this video. A value without "_" is treated as plain
		// comma-separated ids and rewritten for matching, so "12,34" becomes "_12_,_34_". Empty or
		// already wrapped values are returned as they are, and the rewrite is not saved back.
		invi_ids = spUtil.getString(mContext, "faxian_ylq_invited_ids" + ylq_videID, "");
		if(TextUtils.isEmpty(invi_ids)){
		}else if(invi_ids.contains("_")){
			
		}else{
			LogUtils.i("_"+invi_ids.replaceAll(",", "_,_")+"_");
			invi_ids = "_"+invi_ids.replaceAll(",", "_,_")+"_";
		}
		
		return invi_ids;
	}
	
	/**
	 * 保存邀请过的用户id到sharedperference
	 * @param userId
	 */
	private void saveUserIdToInvited(String userId){
		// Appends "_id_" to the wrapped list, so "" becomes "_12_" and then "_12_,_34_". The
		// result is written under the same per-video key using App.context.
		ids = getinvitedIds();
		if(TextUtils.isEmpty(ids)){
			ids = ids+"_"+userId+"_";
		}else{
			ids = ids+","+"_"+userId+"_";
		}
		spUtil.putString(App.context, "faxian_ylq_invited_ids" + ylq_videID, ids);
	}
}
