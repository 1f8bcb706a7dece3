/*
 * Renders a mixed feed list of posts, section titles and empty placeholders, and sends likes,
 * reward points, deletions and admin actions to the server. getView picks a row kind from the
 * runtime type of each entry in allItems. Post rows are bound through faxianHolder, whose
 * listeners are wired once and read the currently bound bean when clicked. Post and comment text
 * go through linkSpanTextView, which builds HTML anchors for names, emoji and @mentions and then
 * replaces them with image or click spans. The network actions share one lazily built HttpUtils
 * and Gson, and on success they update dianzanIdMpas or allItems before calling
 * notifyDataSetChanged.
 */
package com.quaneza.hackhome.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.topicImagesActivity;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.faxian_itemsBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.ui.myRecyclerView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class faxian_shuoshuoAdapter extends BaseAdapter {
	/**
	 * Row-kind codes returned by getItemViewType; they must stay within 0..getViewTypeCount()-1.
	 */
	private static final int TYPE_SHUOSHUO = 0;
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_NUM = 2;
	/**
	 * Scratch value for the poster's level, parsed again for each post row.
	 */
	private int userType;
	public Context mContext;
	/**
	 * Mixed list whose element type decides the row: String is a section title, faxian_itemsBean
	 * is a post, Integer is an empty placeholder. The two-argument constructor stores the caller's
	 * list reference, so removals made here also change the caller's list.
	 */
	public List<Object> allItems = new ArrayList<Object>();
	public LayoutInflater mInflater;
	/**
	 * Kind of the recycled view: TYPE_SHUOSHUO when it carries a faxianHolder tag, otherwise -1.
	 */
	public int temp = -1;
	/**
	 * Fold state per post ID. An absent key means the text has not been measured as longer than
	 * three lines; false means collapsed and true means expanded.
	 */
	public HashMap<Integer, Boolean> linesShowAllMap = new HashMap<Integer, Boolean>();
	/**
	 * Post ID to like count (as a string) for posts liked through this adapter; while present, it
	 * overrides digCount and the liked icon in getView.
	 */
	private HashMap<Integer, String> dianzanIdMpas = new HashMap<Integer, String>();
	/**
	 * Created lazily, together with utils, by the first network action.
	 */
	public Gson gson;
	public HttpUtils utils;

	/**
	 * Image-loading helper. setpics creates it if the one-argument constructor left it null.
	 */
	private CommonUtil mconUtils;
	private String thetitle;
	/**
	 * Pixel size from dp_30, used for both sides of the attached game or app icon.
	 */
	private int witthDimens;
	private int tu_width;
	/**
	 * Holds only the layout manager of the most recently built holder, because each holder assigns
	 * a new one to this field.
	 */
	private RecyclerView.LayoutManager mLayoutManager;

	// 构造
	public faxian_shuoshuoAdapter(Context mContext) {
		// A null context falls back to App.context. This constructor sets neither mInflater nor
		// the dimensions that getView reads.
		if (mContext == null) {
			this.mContext = App.context;
		} else {
			this.mContext = mContext;		
		}

	}

	/**
	 * Used when rows will be inflated: it stores the list and resolves the inflater and the icon
	 * dimensions in pixels.
	 */
	public faxian_shuoshuoAdapter(Context mContext, List<Object> allItems) {
		// 更新当前列表的所有数据
		this.allItems = allItems;
		if (mContext == null) {
			this.mInflater = LayoutInflater.from(App.context);
			this.mContext = App.context;
		} else {
			this.mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
		}
		mconUtils = new CommonUtil();
		tu_width = CommonUtil.getDimens(R.dimen.dp_110);
		witthDimens= CommonUtil.getDimens(R.dimen.dp_30);
	}

	@Override
	public int getCount() {
		// The count includes title and placeholder rows, not only posts.
		return allItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; callers read allItems directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Host callbacks for post, title, comment, avatar and attachment taps. Row handlers call it
	 * without a null check, so it must be set before rows are clicked.
	 */
	public interface faxianListenner {
		public void clicksswenzi(faxian_itemsBean items, int postion);

		public void clickssTitle(String title);

		public void clickpinglun(faxian_itemsBean items, int postion);

		// 点击头像
		public void clickUsericon(String userid);

		public void clickThegame(String gameid, String type);
	}

	faxianListenner faxianListenner;

	public void setFaxianListenner(faxianListenner faxianListenner) {
		this.faxianListenner = faxianListenner;
	}

	@Override
	public int getItemViewType(int position) {
		// Stays TYPE_SHUOSHUO when the position is out of range or the element is of any other
		// type, and getView then casts that element to a post bean.
		int type = TYPE_SHUOSHUO;
		if (position < allItems.size()) {
			if (allItems.get(position) instanceof String) {
				type = TYPE_TITLE;
			} else if (allItems.get(position) instanceof faxian_itemsBean) {
				type = TYPE_SHUOSHUO;
			} else if (allItems.get(position) instanceof Integer) {
				type = TYPE_NUM;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// One for each of the three row-kind constants.
		return 3;
	}

	/**
	 * Shared across calls: holder and titleholder always refer to the most recently bound post and
	 * title rows.
	 */
	public int currentType;
	faxianHolder holder;
	TitleHolder titleholder;
	public String[] split;

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only post views carry a faxianHolder tag. A recycled title or empty view gets temp -1,
		// which matches no type, so it is dropped and inflated again. For example, a recycled
		// title view offered to a title row gives -1 != 1 and is replaced.
		currentType = getItemViewType(position);
		if (convertView != null) {
			if (convertView.getTag() instanceof faxianHolder) {
				temp = TYPE_SHUOSHUO;
			} else {
				temp = -1;
			}
			if (temp != currentType) {
				convertView = null;
			}
		}
		switch (currentType) {
		case TYPE_SHUOSHUO:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.faxian_items, parent,
						false);
				holder = new faxianHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (faxianHolder) convertView.getTag();
			}
			faxian_itemsBean items = (faxian_itemsBean) allItems.get(position);
			// Must run before any click, because every listener wired in faxianHolder reads
			// shuoshuo_item and position at click time; this is how a recycled view is rebound to
			// a new post.
			holder.setshuoshuoInfo(items, position);
			// 设置头像
			CommonUtil.setroundpic(holder.faxian_user_icon, items.UserPic);
			// 设置用户
			holder.tv_uuser_name.setText(items.UserNike);
			// 发表来源
			holder.tv_fabiao_phone.setText(items.Phone);
			// 判断之前是否已经点过赞
			if (dianzanIdMpas.containsKey(items.ID)) {
				// 点赞数量
				holder.tv_faxian_zan.setText(""
						+ dianzanIdMpas.get(Integer.valueOf(items.ID)));
				// 点赞图片
				holder.iv_faxian_dianzan.setImageResource(R.drawable.shuoshuo_dianzan);
			} else {
				// A count of "0" shows a label instead of the number; the same rule applies to
				// replies below.
				if (TextUtils.equals(items.digCount, "0")) {
					// 点赞数量
					holder.tv_faxian_zan.setText(" 点赞");
				} else {
					// 点赞数量
					holder.tv_faxian_zan.setText(""+items.digCount.toString());
				}
				// 点赞图片
				holder.iv_faxian_dianzan.setImageResource(R.drawable.pinglun_dianzan);
			}
			if (TextUtils.equals(items.pingCount, "0")) {
				// 回复数量
				holder.tv_faxian_pinglun.setText(" 回复");
			} else {
				// 回复数量
				holder.tv_faxian_pinglun.setText(""+items.pingCount);
			}
			// 设置内容
			linkSpanTextView(
					mContext,
					holder.tv_fabiao_text,
					items.ID,
					holder.tv_showAll,
					"",
					"",
					Html.fromHtml(items.Text.replaceAll("&#10;", "<br />"))
							.toString(), SkinManager.getSkinColorStr(),
					"#555555", "", items.AtName, items.AtID);
			// 设置时间
			Mytime.showtPingLunTime(holder.tv_fabiao_time, items.AddTime);
			// 设置说说图片
			holder.setpics(items.Pics);
			// 设置用户等级
			if (!TextUtils.isEmpty(items.UserType)) {
				// UserType is trimmed and parsed; text that is not a number throws
				// NumberFormatException here.
				userType = Integer.parseInt(items.UserType.trim());
				// Level buckets: 2 or less is r1, 3-4 is r2, 5-6 is r3, 7-8 is r4, anything higher
				// is r5. For example, " 5 " parses to 5 and gives the r3 badge labelled "Lv5".
				if (userType <= 2) {
					holder.tv_shuoshuo_rank
							.setBackgroundResource(R.drawable.r1);
					holder.tv_shuoshuo_rank.setTextColor(CommonUtil
							.getColor(R.color.rank_1));
				} else if (userType > 2 && userType <= 4) {
					holder.tv_shuoshuo_rank
							.setBackgroundResource(R.drawable.r2);
					holder.tv_shuoshuo_rank.setTextColor(CommonUtil
							.getColor(R.color.rank_2));
				} else if (userType > 4 && userType <= 6) {
					holder.tv_shuoshuo_rank
							.setBackgroundResource(R.drawable.r3);
					holder.tv_shuoshuo_rank.setTextColor(CommonUtil
							.getColor(R.color.rank_3));
				} else if (userType > 6 && userType <= 8) {
					holder.tv_shuoshuo_rank
							.setBackgroundResource(R.drawable.r4);
					holder.tv_shuoshuo_rank.setTextColor(CommonUtil
							.getColor(R.color.rank_4));
				} else {
					holder.tv_shuoshuo_rank
							.setBackgroundResource(R.drawable.r5);
					holder.tv_shuoshuo_rank.setTextColor(CommonUtil
							.getColor(R.color.rank_5));
				}
				holder.tv_shuoshuo_rank.setText("Lv" + userType);
			}
			// An attachment shows only when both ObjType and ObjID differ from "0". Type "1" shows
			// one rounded icon, and type "2" shows the three-image group. For any other type, both
			// sub-layouts keep the visibility the recycled view already had.
			if (!TextUtils.equals(items.ObjType, "0") && !TextUtils.equals(items.ObjID, "0")) {
					holder.ll_ss_game.setVisibility(View.VISIBLE);
					holder.tv_ss_gamename.setText(Html.fromHtml(items.title));
					if (TextUtils.equals(items.ObjType, "1")) {
						holder.fl_yx_fx.setVisibility(View.VISIBLE);
						holder.el_ssfx_yxj.setVisibility(View.GONE);
						CommonUtil.setthePicasoImage(mContext,
								holder.iv_ss_gameicon, items.pic, 5,
								witthDimens,witthDimens);
					} else if (TextUtils.equals(items.ObjType, "2")) {
						holder.fl_yx_fx.setVisibility(View.GONE);
						holder.el_ssfx_yxj.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(items.pic)) {
							// The comma list fills the slots in reverse view order: the first URL
							// goes to iv_ssfx_three, the second to iv_ssfx_two, the third to
							// iv_ssfx_one. A missing or empty piece gets the placeholder icon, so
							// "a,b" leaves iv_ssfx_one as the placeholder.
							split = items.pic.split(",");
							if (split.length >= 1&& !TextUtils.isEmpty(split[0])) {
								ImageLoadUtils.loadBitmapIntoImg(mContext,split[0] , holder.iv_ssfx_three);
							} else {
								ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_three);
							}
							if (split != null && split.length >= 2 && !TextUtils.isEmpty(split[1])) {
								ImageLoadUtils.loadBitmapIntoImg(mContext,split[1] , holder.iv_ssfx_two);
							} else {
								ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_two);
							}
							if (split != null && split.length >= 3 && !TextUtils.isEmpty(split[2])) {
								ImageLoadUtils.loadBitmapIntoImg(mContext,split[2] , holder.iv_ssfx_one);
							} else {
								ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_one);
							}
						} else {
							ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_three);
							ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_two);
							ImageLoadUtils.loadBitmapIntoImg(mContext,R.drawable.app_emptiicon , holder.iv_ssfx_one);
						}
					}
			}else if (!TextUtils.isEmpty(items.unappname)) {
				holder.ll_ss_game.setVisibility(View.VISIBLE);
				holder.tv_ss_gamename.setText(Html.fromHtml(items.unappname));
				holder.fl_yx_fx.setVisibility(View.VISIBLE);
				holder.el_ssfx_yxj.setVisibility(View.GONE);
				CommonUtil.setthePicasoImage(mContext,
						holder.iv_ss_gameicon, items.unappicon, 5,
						witthDimens,witthDimens);
			} else {
				holder.ll_ss_game.setVisibility(View.GONE);
			}
			// The poster is the logged-in user when the login flag is set, a cookie store exists
			// and the saved userId equals UserID. The poster sees the delete icon and no "playing"
			// block.
			if (spUtil.getBoolean(mContext, "isthedenglu", false)
					&& App.cookieStore != null
					&& TextUtils.equals(
							spUtil.getString(mContext, "userId", ""),
							items.UserID)) {
				holder.iv_ss_delete.setVisibility(View.VISIBLE);
				holder.iv_ss_delete.setImageResource(R.drawable.bendi_xiezai);
				holder.ll_tazaiwan.setVisibility(View.GONE);
			} else {
				// For everyone else, an admin sees the admin icon, which opens showadmindialog;
				// other users see no icon.
				if (spUtil.getBoolean(mContext, "isthedenglu", false)
						&& App.cookieStore != null
						&& TextUtils.equals(
								spUtil.getString(mContext, "isadmin", ""), "1")) {
					holder.iv_ss_delete.setVisibility(View.VISIBLE);
					holder.iv_ss_delete.setImageResource(R.drawable.admin_img);
				} else {
					holder.iv_ss_delete.setVisibility(View.GONE);
				}
				// Shows the poster's app block only for a non-null UserApp with a non-zero id.
				if (items.UserApp != null && items.UserApp.id != 0) {
					holder.ll_tazaiwan.setVisibility(View.VISIBLE);
					CommonUtil.setthePicasoImage(mContext,
							holder.iv_tazaiwan_icon, items.UserApp.pic, 3, 20,
							20);
				} else {
					holder.ll_tazaiwan.setVisibility(View.GONE);
				}
			}
			// UserCard "1" shows only iv_ss_xioabian, "2" only iv_ss_wxjiav, "3" both, and any
			// other value neither.
			if (TextUtils.equals(items.UserCard, "1")) {
				holder.iv_ss_xioabian.setVisibility(View.VISIBLE);
				holder.iv_ss_wxjiav.setVisibility(View.GONE);
			} else if (TextUtils.equals(items.UserCard, "2")) {
				holder.iv_ss_xioabian.setVisibility(View.GONE);
				holder.iv_ss_wxjiav.setVisibility(View.VISIBLE);
			}else if (TextUtils.equals(items.UserCard, "3")) {
					holder.iv_ss_xioabian.setVisibility(View.VISIBLE);
					holder.iv_ss_wxjiav.setVisibility(View.VISIBLE);
				} else {
				holder.iv_ss_xioabian.setVisibility(View.GONE);
				holder.iv_ss_wxjiav.setVisibility(View.GONE);
			}
			// Any value other than "0", null included, shows the reward badge. Only 10, 20 and 50
			// pick an image; other values keep whatever image the recycled view held.
			if (TextUtils.equals(items.RewardFen, "0")) {
				holder.iv_ss_jfjl.setVisibility(View.GONE);
			} else {
				holder.iv_ss_jfjl.setVisibility(View.VISIBLE);
				if (TextUtils.equals(items.RewardFen, "10")) {
					holder.iv_ss_jfjl.setImageResource(R.drawable.ss_jifen10);
				} else if (TextUtils.equals(items.RewardFen, "20")) {
					holder.iv_ss_jfjl.setImageResource(R.drawable.ss_jifen20);
				} else if (TextUtils.equals(items.RewardFen, "50")) {
					holder.iv_ss_jfjl.setImageResource(R.drawable.ss_jifen50);
				} 
			}
			
			// The comment preview is hidden when there are no preview comments or the post is
			// pinned (IsTop "True").
			if (items.Ping == null || items.Ping.size() == 0
					|| TextUtils.equals(items.IsTop, "True")) {
				holder.ll_plshow.setVisibility(View.GONE);
				holder.iv_pljt.setVisibility(View.GONE);
			} else {
				holder.ll_plshow.setVisibility(View.VISIBLE);
				holder.iv_pljt.setVisibility(View.VISIBLE);
				// With one preview comment, the "more" link shows from a total of 2. With two or
				// more, it shows only above 2, since both are already visible. For example, Ping
				// size 2 with pingCount "5" shows "查看全部5条回复 >". pingCount must be numeric or
				// parseInt throws.
				if (items.Ping.size() == 1) {
					holder.tv_tetx1.setVisibility(View.VISIBLE);
					holder.tv_tetx2.setVisibility(View.GONE);
					showthecontent(items.Ping.get(0), holder.tv_tetx1);
					if (Integer.parseInt(items.pingCount) >= 2) {
						holder.view_plfenge.setVisibility(View.VISIBLE);
						holder.tv_morehuifu.setVisibility(View.VISIBLE);
						holder.tv_morehuifu.setText("查看全部" + items.pingCount
								+ "条回复 >");
					} else {
						holder.view_plfenge.setVisibility(View.GONE);
						holder.tv_morehuifu.setVisibility(View.GONE);
					}
				} else {
					holder.tv_tetx1.setVisibility(View.VISIBLE);
					holder.tv_tetx2.setVisibility(View.VISIBLE);
					showthecontent(items.Ping.get(0), holder.tv_tetx1);
					showthecontent(items.Ping.get(1), holder.tv_tetx2);
					if (Integer.parseInt(items.pingCount) > 2) {
						holder.view_plfenge.setVisibility(View.VISIBLE);
						holder.tv_morehuifu.setVisibility(View.VISIBLE);
						holder.tv_morehuifu.setText("查看全部" + items.pingCount
								+ "条回复 >");
					} else {
						holder.view_plfenge.setVisibility(View.GONE);
						holder.tv_morehuifu.setVisibility(View.GONE);
					}
				}
			}
			// Night mode uses the night title color for the name and links; otherwise the current
			// skin color is used.
			if (SkinManager.isNightMode()) {
				// 用户昵称
				holder.tv_uuser_name.setTextColor(SkinManager
						.getNightTitleColor());
				holder.tv_showAll.setTextColor(SkinManager.getNightTitleColor());
				holder.tv_morehuifu
						.setTextColor(SkinManager.getNightTitleColor());
			} else {
				// 用户昵称
				holder.tv_uuser_name.setTextColor(SkinManager.getSkinColor());
				holder.tv_showAll.setTextColor(SkinManager.getSkinColor());
				holder.tv_morehuifu.setTextColor(SkinManager.getSkinColor());
			}
			break;
		// Title rows are inflated anew each time and never tagged, so the recycling check above
		// never reuses them.
		case TYPE_TITLE:
			convertView = mInflater.inflate(R.layout.shuoshuo_shishi_title,
					parent, false);
			titleholder = new TitleHolder(convertView);
			thetitle = (String) allItems.get(position);

			titleholder.settitledata(thetitle);
			titleholder.tv_ss_title.setText(thetitle);
			// The "实时动态" section hides its "more" link with INVISIBLE, which keeps the link's
			// space in the layout.
			if (TextUtils.equals("实时动态", thetitle)) {
				titleholder.ll_sstt_more.setVisibility(View.INVISIBLE);
			} else {
				titleholder.ll_sstt_more.setVisibility(View.VISIBLE);
			}
			if (SkinManager.isNightMode()) {
				titleholder.view_title_zhu.setBackgroundColor(SkinManager
						.getNightTitleColor());
			} else {
				titleholder.view_title_zhu.setBackgroundColor(SkinManager
						.getSkinColor());
			}
			break;
		case TYPE_NUM:
			// The Integer value is not read; every placeholder inflates the same empty layout.
			convertView = mInflater.inflate(R.layout.ss_empty_layout, parent, false);
			break;
		}

		return convertView;
	}

	/**
	 * Formats one preview comment as ":  text (time)" after the commenter's name, with the name
	 * color depending on night mode, then skin change, then a fixed green. Passing ID 0 and no
	 * show-all view turns off folding. The nickname becomes a 'name' anchor that opens the
	 * commenter's profile via UserID.
	 */
	private void showthecontent(faxian_itemsBean.PingBean pingBean,
			TextView tv_text) {
		String thecontent = ":  "
				+ Html.fromHtml(pingBean.Content).toString() + " ("
				+ Mytime.getTwoDaysWords(pingBean.Time) + ")";
		String nameColor;
		if (SkinManager.isNightMode()) {
			nameColor = "#222222";
		} else if (SkinManager.isChangeSkin()) {
			nameColor = SkinManager.getSkinColorStr();
		} else {
			nameColor = "#0cb25e";
		}
		linkSpanTextView(mContext, tv_text, 0, null, pingBean.UserNike, "",
				thecontent, nameColor, "#999999", pingBean.UserID,
				pingBean.AtName, pingBean.AtID);
	}

	// 说说里面的属性
	class faxianHolder {

		private final TextView tv_ss_gamename;
		private final ImageView iv_ssfx_three;
		private final ImageView iv_ssfx_two;
		private final ImageView iv_ssfx_one;
		private final RelativeLayout el_ssfx_yxj;
		private final FrameLayout fl_yx_fx;
		private final ImageView iv_ss_gameicon;
		/**
		 * The post currently bound to this holder, replaced on each getView through
		 * setshuoshuoInfo.
		 */
		faxian_itemsBean shuoshuo_item;
		private final RoundImage faxian_user_icon;
		private final TextView tv_uuser_name;
		private final TextView tv_fabiao_time;
		private final TextView tv_fabiao_phone;
		private final TextView tv_fabiao_text;
		private final myRecyclerView faxian_pics;
		private final LinearLayout ll_faxian_dianzan;
		private final ImageView iv_faxian_dianzan;
		private final TextView tv_faxian_zan;
		private final LinearLayout ll_topinglun;
		private final TextView tv_faxian_pinglun;
		private final TextView tv_tetx1;
		private final TextView tv_tetx2;
		/**
		 * List position of the bound post, passed back to listener and dialog calls.
		 */
		int position;
		private final ImageView iv_faxian_onepic;
		private final TextView tv_shuoshuo_rank;
		private final ImageView iv_ss_jfjl;
		private final ImageView iv_ss_xioabian;
		private final ImageView iv_ss_wxjiav;
		private final LinearLayout ll_ss_biaoshi;
		private final ImageView iv_ss_delete;
		private final LinearLayout ll_plshow;
		private final ImageView iv_pljt;
		private final View view_plfenge;
		private final TextView tv_morehuifu;
		private final LinearLayout ll_tazaiwan;
		private final ImageView iv_tazaiwan_icon;
		private final LinearLayout ll_ss_game;
		/**
		 * Created on the first multi-image post and afterwards only fed new data, so each holder
		 * keeps one image adapter.
		 */
		public BaseRecyclerAdapter itemAdapter;
		private List<String> imagestrings;
		/**
		 * The same URLs joined with '|', passed to the image viewer as its "image" extra.
		 */
		private String imageurls;
		private final TextView tv_showAll;

		/**
		 * Looks up every child view and wires all listeners once per inflated view. No handler
		 * captures a bean; each one reads shuoshuo_item and position when it fires.
		 */
		public faxianHolder(View convertView) {
			faxian_user_icon = (RoundImage) convertView
					.findViewById(R.id.faxian_user_icon);
			tv_uuser_name = (TextView) convertView
					.findViewById(R.id.tv_uuser_name);
			tv_fabiao_time = (TextView) convertView
					.findViewById(R.id.tv_fabiao_time);
			tv_fabiao_phone = (TextView) convertView
					.findViewById(R.id.tv_fabiao_phone);
			tv_fabiao_text = (TextView) convertView
					.findViewById(R.id.tv_fabiao_text);
			faxian_pics = (myRecyclerView) convertView
					.findViewById(R.id.faxian_pics);
			// Each RecyclerView needs its own layout manager, so every holder creates a new
			// horizontal one.
			mLayoutManager = new LinearLayoutManager(mContext,
					LinearLayoutManager.HORIZONTAL, false);
			faxian_pics.setLayoutManager(mLayoutManager);
			ll_faxian_dianzan = (LinearLayout) convertView
					.findViewById(R.id.ll_faxian_dianzan);
			iv_faxian_dianzan = (ImageView) convertView
					.findViewById(R.id.iv_faxian_dianzan);
			tv_faxian_zan = (TextView) convertView
					.findViewById(R.id.tv_faxian_zan);
			ll_topinglun = (LinearLayout) convertView
					.findViewById(R.id.ll_topinglun);
			tv_faxian_pinglun = (TextView) convertView
					.findViewById(R.id.tv_faxian_pinglun);
			tv_tetx1 = (TextView) convertView.findViewById(R.id.tv_tetx1);
			tv_tetx2 = (TextView) convertView.findViewById(R.id.tv_tetx2);
			ll_ss_game = (LinearLayout) convertView
					.findViewById(R.id.ll_ss_game);
			iv_ss_gameicon = (ImageView) convertView
					.findViewById(R.id.iv_ss_gameicon);
			fl_yx_fx = (FrameLayout) convertView.findViewById(R.id.fl_yx_fx);
			tv_ss_gamename = (TextView) convertView
					.findViewById(R.id.tv_ss_gamename);
			el_ssfx_yxj = (RelativeLayout) convertView
					.findViewById(R.id.el_ssfx_yxj);
			iv_ssfx_one = (ImageView) convertView
					.findViewById(R.id.iv_ssfx_one);
			iv_ssfx_two = (ImageView) convertView
					.findViewById(R.id.iv_ssfx_two);
			iv_ssfx_three = (ImageView) convertView
					.findViewById(R.id.iv_ssfx_three);
			iv_faxian_onepic = (ImageView) convertView
					.findViewById(R.id.iv_faxian_onepic);
			tv_shuoshuo_rank = (TextView) convertView
					.findViewById(R.id.tv_shuoshuo_rank);
			iv_ss_jfjl = (ImageView) convertView.findViewById(R.id.iv_ss_jfjl);
			iv_ss_xioabian = (ImageView) convertView
					.findViewById(R.id.iv_ss_xioabian);
			iv_ss_wxjiav = (ImageView) convertView
					.findViewById(R.id.iv_ss_wxjiav);
			ll_ss_biaoshi = (LinearLayout) convertView
					.findViewById(R.id.ll_ss_biaoshi);
			iv_ss_delete = (ImageView) convertView
					.findViewById(R.id.iv_ss_delete);
			ll_plshow = (LinearLayout) convertView.findViewById(R.id.ll_plshow);
			iv_pljt = (ImageView) convertView.findViewById(R.id.iv_pljt);
			view_plfenge = convertView.findViewById(R.id.view_plfenge);
			tv_morehuifu = (TextView) convertView
					.findViewById(R.id.tv_morehuifu);
			ll_tazaiwan = (LinearLayout) convertView
					.findViewById(R.id.ll_tazaiwan);
			iv_tazaiwan_icon = (ImageView) convertView
					.findViewById(R.id.iv_tazaiwan_icon);
			tv_showAll = (TextView) convertView.findViewById(R.id.tv_showAll);
			// Only acts on posts already recorded in linesShowAllMap, meaning their text measured
			// over three lines. It flips collapsed and expanded and then renders the text again so
			// the post-layout fold step applies the new state.
			tv_showAll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (linesShowAllMap.containsKey(shuoshuo_item.ID)) {
						if (linesShowAllMap.get(shuoshuo_item.ID)) {
							linesShowAllMap.remove(shuoshuo_item.ID);
							linesShowAllMap.put(shuoshuo_item.ID, false);
						} else {
							linesShowAllMap.remove(shuoshuo_item.ID);
							linesShowAllMap.put(shuoshuo_item.ID, true);
						}
						linkSpanTextView(
								mContext,
								tv_fabiao_text,
								shuoshuo_item.ID,
								tv_showAll,
								"",
								"",
								Html.fromHtml(
										shuoshuo_item.Text.replaceAll("&#10;",
												"<br />")).toString(),
								SkinManager.getSkinColorStr(), "#555555", "",
								shuoshuo_item.AtName, shuoshuo_item.AtID);
					}
				}
			});

			// For type "2", the poster's ID is appended, so ObjID "15" from UserID "7" is reported
			// as "15,7" with type "2".
			ll_ss_game.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String objType = shuoshuo_item.ObjType;
					String objID = shuoshuo_item.ObjID;
					if (TextUtils.equals(String.valueOf("2"), objType)) {
						objID += String.valueOf("," + shuoshuo_item.UserID);
					} 
					faxianListenner.clickThegame(objID, objType);
				}
			});
			// The poster's app is always reported as type "1" with its numeric id.
			ll_tazaiwan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shuoshuo_item.UserApp != null
							&& shuoshuo_item.UserApp.id != 0) {
						faxianListenner.clickThegame(
								String.valueOf(shuoshuo_item.UserApp.id), "1");
					}
				}
			});
			// A logged-in user (cookie store present and login flag set) likes the post. The like
			// layout's first child must be the icon and its second child the count. Anyone else is
			// sent to the login screen.
			ll_faxian_dianzan.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// 登录验证
					if (App.cookieStore != null
							&& spUtil.getBoolean(mContext, "isthedenglu", false)) {
						dianzan(shuoshuo_item,
								(ImageView) ll_faxian_dianzan.getChildAt(0),
								(TextView) ll_faxian_dianzan.getChildAt(1));
					} else {
						Intent tiaozhuan = new Intent(App.context,
								loginAcitivty.class);
						mContext.startActivity(tiaozhuan);
					}
				}
			});
			tv_fabiao_text.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clicksswenzi(shuoshuo_item, position);

				}
			});
			// Copies the text as currently displayed, which is only the first three lines while
			// the post is collapsed.
			tv_fabiao_text.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					MyToast.safeShow(App.context, "文字内容已复制", 1);
					ClipboardManager cmb = (ClipboardManager) App.context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tv_fabiao_text.getText());
					return true;
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clicksswenzi(shuoshuo_item, position);
				}
			});
			// A long press anywhere on the row copies the same post text as a long press on the
			// text itself.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					MyToast.safeShow(App.context, "文字内容已复制", 1);
					ClipboardManager cmb = (ClipboardManager) App.context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tv_fabiao_text.getText());
					return true;
				}
			});

			iv_ss_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Admins get the action menu, which also offers delete. The owner's icon goes
					// straight to the delete confirmation.
					if (TextUtils.equals(
							spUtil.getString(mContext, "isadmin", ""), "1")) {
						showadmindialog(shuoshuo_item, position);
					} else {
						showdeletdialog(shuoshuo_item, position);
					}
				}

			});
			tv_tetx1.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clickpinglun(shuoshuo_item, position);
				}
			});
			tv_tetx2.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clickpinglun(shuoshuo_item, position);
				}
			});

			ll_topinglun.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clickpinglun(shuoshuo_item, position);
				}
			});

			faxian_user_icon.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clickUsericon(shuoshuo_item.UserID);
				}
			});
			ll_ss_biaoshi.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					faxianListenner.clickUsericon(shuoshuo_item.UserID);
				}
			});

		}

		/**
		 * An empty string hides both image views. One URL uses the single large ImageView; several
		 * URLs use the horizontal list. A URL containing "gif" anywhere is loaded as an animation.
		 * The viewer's clickIndex is 1-based: for "a.jpg,b.gif", imageurls is "a.jpg|b.gif" and
		 * tapping the second image sends 2.
		 */
		public void setpics(String pics) {
			if (TextUtils.isEmpty(pics)) {
				faxian_pics.setVisibility(View.GONE);
				iv_faxian_onepic.setVisibility(View.GONE);
			} else {
				// Needed when the one-argument constructor built the adapter and left the helper
				// null.
				if (mconUtils == null) {
					mconUtils = new CommonUtil();
				}
				imagestrings = Arrays.asList(pics.split(","));
				imageurls = pics.replace(',', '|');
				if (imagestrings.size() == 1) {
					faxian_pics.setVisibility(View.GONE);
					iv_faxian_onepic.setVisibility(View.VISIBLE);
					if (imagestrings.get(0).contains("gif")) {
						mconUtils.loadIntoUseFitWidth_gif(App.context,
								imagestrings.get(0), iv_faxian_onepic);
					} else {
						mconUtils.loadIntoUseFitWidth_bitmap(App.context,
								imagestrings.get(0), iv_faxian_onepic,165);
					}
					iv_faxian_onepic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									topicImagesActivity.class);
							intent.putExtra("image", imageurls);
							intent.putExtra("clickIndex", 1);
							mContext.startActivity(intent);
						}
					});
				} else {
					faxian_pics.setVisibility(View.VISIBLE);
					iv_faxian_onepic.setVisibility(View.GONE);
					// Later posts only replace the data of the existing adapter instead of
					// building a new one.
					if (itemAdapter == null) {
						itemAdapter = new BaseRecyclerAdapter<String>(
								mContext, imagestrings,
								R.layout.shuoshuo_picitem) {
							private String thedatabean;
							private ImageView theimage;

							@Override
							protected void convert(BaseViewHolder helper,
									String itemdata) {
								theimage = (ImageView) helper
										.getView(R.id.iv_faxian_imageitem);
								// Reads the URL from the adapter's data at the holder position
								// instead of from itemdata.
								thedatabean = (String) itemAdapter.getData()
										.get(helper.getPosition());
								if (thedatabean.contains("gif")) {
									mconUtils.loadGIF(App.context, thedatabean,
											theimage);
								} else {
									mconUtils.loadBitmap(App.context,
											thedatabean, theimage);
								}
								theimage.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										Intent intent = new Intent(mContext,
												topicImagesActivity.class);
										intent.putExtra("image", imageurls);
										intent.putExtra("clickIndex",
												helper.getPosition() + 1);
										mContext.startActivity(intent);
									}
								});
							}
						};
						itemAdapter.openLoadAnimation(false);
						faxian_pics.setAdapter(itemAdapter);
					} else {
						itemAdapter.setData(imagestrings);
					}
				}
			}
		}

		/**
		 * Rebinds the holder's click targets; getView must call this before listeners can act on
		 * the new post.
		 */
		public void setshuoshuoInfo(faxian_itemsBean items, int postion) {
			shuoshuo_item = items;
			position = postion;

		}
	}

	/**
	 * Holds a title row's views. Its click listener reads title when clicked, so settitledata must
	 * run after construction.
	 */
	class TitleHolder {
		private final TextView tv_ss_title;
		private final LinearLayout ll_sstt_more;
		private final View view_title_zhu;
		String title;

		public TitleHolder(View convertview) {
			tv_ss_title = (TextView) convertview.findViewById(R.id.tv_ss_title);
			// 更多
			ll_sstt_more = (LinearLayout) convertview
					.findViewById(R.id.ll_sstt_more);
			view_title_zhu = convertview.findViewById(R.id.view_title_zhu);

			convertview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					faxianListenner.clickssTitle(title);
				}
			});
		}

		public void settitledata(String title) {
			this.title = title;
		}
	}

	/**
	 * Sends a like request. The client is built once with 5000 ms connect and socket timeouts and
	 * cache expiry 0, so repeated GETs are not served from cache. The cookie store is applied on
	 * every call because it is set only after login.
	 */
	private void dianzan(final faxian_itemsBean shuoshuoitem,
			final ImageView iv_faxian_dianzan, final TextView tv_faxian_zan) {
		if (this.utils == null || gson == null) {
			this.gson = new Gson();
			this.utils = new HttpUtils();
			this.utils.configTimeout(5000);
			utils.configSoTimeout(5000);
			this.utils.configCurrentHttpCacheExpiry(0);
		}
		utils.configCookieStore(App.cookieStore);
		String fabuUrl = "http://community.example"
				+ "/user/ajax/?s=digss&id=" + shuoshuoitem.ID;
		utils.send(HttpMethod.GET, fabuUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String theResult = responseInfo.result;
				yanzhengmaBean theinfo = null;
				try {
					theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (theinfo == null) {
					MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
					return;
				}
				// Status 200 switches the icon and records digCount + 1 in dianzanIdMpas; for
				// example, "4" is stored as "5" and the redraw shows it. Status 300 means already
				// liked, and the map is left unchanged.
				if (Integer.parseInt(theinfo.status) == 200) {
					iv_faxian_dianzan.setImageResource(R.drawable.shuoshuo_dianzan);
					int dianzan = Integer.parseInt(shuoshuoitem.digCount);
					dianzanIdMpas.put(shuoshuoitem.ID, dianzan + 1 + "");
					notifyDataSetChanged();
				} else if (Integer.parseInt(theinfo.status) == 300) {
					MyToast.safeShow(App.context, "已点赞~!", 0);
					return;
				} else {
					MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
					return;
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyToast.safeShow(App.context, "点赞失败,请稍后再试~!", 0);
			}
		});
	}

	/**
	 * One dialog field shared by the admin menu and the delete confirmation. Each option dismisses
	 * the current dialog before possibly opening the next, because showing a new one replaces this
	 * reference.
	 */
	private AlertDialog alertDialog;

	/**
	 * Admin menu: delete, reward 10/20/50 points, set or clear the official mark (ssfg type 1/0),
	 * pin or unpin (sstop type 1/0). The last four go through initadmin in QITA_SS mode, which
	 * only shows a toast and leaves the list unchanged.
	 */
	@SuppressLint("NewApi")
	private void showadmindialog(final faxian_itemsBean shuoshuo_item,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View theview = View.inflate(mContext, R.layout.ss_admin, null);
		// 删除
		theview.findViewById(R.id.ll_admin_delete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						showdeletdialog(shuoshuo_item, position);
					}
				});
		// 加10
		theview.findViewById(R.id.ll_admin_jia10).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						initjiafen(shuoshuo_item, 10, position);
					}
				});
		// 加20
		theview.findViewById(R.id.ll_admin_jia20).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						initjiafen(shuoshuo_item, 20, position);
					}
				});
		// 加50
		theview.findViewById(R.id.ll_admin_jia50).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						initjiafen(shuoshuo_item, 50, position);
					}
				});
		// 官方
		theview.findViewById(R.id.ll_admin_guanfang).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						String url = "http://community.example"
								+ "/user/call/?s=ssfg&id="
								+ shuoshuo_item.ID + "&type=1";
						initadmin(shuoshuo_item, url, position, QITA_SS);
					}

				});
		// 取消官方
		theview.findViewById(R.id.ll_admin_quxiaogf).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						String url = "http://community.example"
								+ "/user/call/?s=ssfg&id="
								+ shuoshuo_item.ID + "&type=0";
						initadmin(shuoshuo_item, url, position, QITA_SS);
					}

				});
		// 置顶
		theview.findViewById(R.id.ll_admin_zhiding).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						String url = "http://community.example"
								+ "/user/call/?s=sstop&id="
								+ shuoshuo_item.ID + "&type=1";
						initadmin(shuoshuo_item, url, position, QITA_SS);
					}
				});
		// 取消置顶
		theview.findViewById(R.id.ll_admin_quxiaozd).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						String url = "http://community.example"
								+ "/user/call/?s=sstop&id="
								+ shuoshuo_item.ID + "&type=0";
						initadmin(shuoshuo_item, url, position, QITA_SS);
					}
				});
		builder.setView(theview);
		alertDialog = builder.show();
	}

	/**
	 * Rewards points to a post over the same lazily built client. An empty or unparseable reply,
	 * or a non-200 status, only shows a toast.
	 */
	private void initjiafen(final faxian_itemsBean item, final int jifen,
			final int position) {
		if (this.utils == null || gson == null) {
			this.gson = new Gson();
			this.utils = new HttpUtils();
			this.utils.configTimeout(5000);
			utils.configSoTimeout(5000);
			this.utils.configCurrentHttpCacheExpiry(0);
		}
		utils.configCookieStore(App.cookieStore);
		String jiafenUrl = "http://community.example"
				+ "/user/call/?s=ssfen&id="
				+ item.ID + "&fen=" + jifen;
		utils.send(HttpMethod.GET, jiafenUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String theResult = responseInfo.result;
				yanzhengmaBean theinfo = null;
				try {
					theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (theinfo == null || theinfo.status == null
						|| TextUtils.isEmpty(theinfo.status)) {
					MyToast.safeShow(App.context, "操作失败,请稍后再试~!",
							0);
					return;
				}
				if (Integer.parseInt(theinfo.status) == 200) {
					MyToast.safeShow(App.context, "打赏成功!", 0);
					// The bean is updated in place, so the badge changes as soon as the list is
					// redrawn; for example, 20 stores "20" and shows ss_jifen20.
					item.RewardFen=String.valueOf(jifen);
					// Refreshes only when the same object (identity, not equals) is still at that
					// position, so a list that shifted since the dialog opened is left alone. The
					// remove and add keep the order unchanged.
					if (position < allItems.size() && allItems.get(position) == item) {
						allItems.remove(position);
						allItems.add(position, item);
						notifyDataSetChanged();
					}
				} else {
					MyToast.safeShow(App.context, "操作失败,请稍后再试~!",
							0);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyToast.safeShow(App.context, "操作失败,请稍后再试~!", 0);
			}
		});
	}

	/**
	 * Confirmation dialog for deleting a post; confirming sends the delete request in DELETE_SS
	 * mode.
	 */
	private void showdeletdialog(final faxian_itemsBean item, final int postion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View theview = View
				.inflate(mContext, R.layout.download_delete_showdialog, null);
		TextView tv_delete_no = (TextView) theview
				.findViewById(R.id.tv_delete_no);
		TextView tv_delete_sure = (TextView) theview
				.findViewById(R.id.tv_delete_sure);
		TextView tv_tishi_infos = (TextView) theview
				.findViewById(R.id.tv_tishi_infos);
		tv_delete_no.setText("取消");
		tv_delete_sure.setText("确定");
		tv_tishi_infos.setText("您确定要删除这条说说吗?");
		tv_delete_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_delete_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				String url = "http://community.example" + "/user/ajax/?s=delss&id="
						+ item.ID;
				initadmin(item, url, postion, DELETE_SS);
			}
		});
		builder.setView(theview);
		alertDialog = builder.show();
	}


	/**
	 * Mode codes that route an initadmin reply to pulldeletess or pulltheqitass.
	 */
	private int DELETE_SS = 10;
	private int QITA_SS = 11;

	/**
	 * Sends a prepared admin or delete URL over the shared client and passes the raw reply to the
	 * parser chosen by datamode. A transport failure only shows a toast.
	 */
	private void initadmin(final faxian_itemsBean item,
			String url, final int position, final int datamode) {
		if (this.utils == null || gson == null) {
			this.gson = new Gson();
			this.utils = new HttpUtils();
			this.utils.configTimeout(5000);
			utils.configSoTimeout(5000);
			this.utils.configCurrentHttpCacheExpiry(0);
		}
		utils.configCookieStore(App.cookieStore);
		utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String theResult = responseInfo.result;
				if (datamode == DELETE_SS) {
					pulldeletess(theResult, item);
				} else if (datamode == QITA_SS) {
					pulltheqitass(theResult);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyToast.safeShow(App.context, "操作失败,请稍后再试~!",
						0);
			}
		});
	}

	/**
	 * Reports the admin result only; list data is not changed, so the user must refresh to see the
	 * effect.
	 */
	private void pulltheqitass(String theResult) {
		yanzhengmaBean theinfo = null;
		try {
			theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (theinfo == null || theinfo.status == null
				|| TextUtils.isEmpty(theinfo.status)) {
			MyToast.safeShow(App.context, "操作失败,请稍后再试~!", 0);
			return;
		}
		if (Integer.parseInt(theinfo.status) == 200) {
			MyToast.safeShow(App.context, "操作成功,请刷新数据查看是否生效!",
					1);
		} else {
			MyToast.safeShow(App.context, "操作失败,请稍后再试~!", 0);
		}
	}

	/**
	 * On status 200, removes the item using equals-based contains and remove, then redraws. A
	 * missing, unparseable or non-200 reply only shows a toast.
	 */
	private void pulldeletess(String theResult, faxian_itemsBean item) {
		yanzhengmaBean theinfo = null;
		try {
			theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (theinfo == null || theinfo.status == null
				|| TextUtils.isEmpty(theinfo.status)) {
			MyToast.safeShow(App.context, "删除失败,请稍后再试~!", 0);
			return;
		}
		if (Integer.parseInt(theinfo.status) == 200) {
			MyToast.safeShow(App.context, "删除成功!", 0);
			if(allItems.contains(item)){
				allItems.remove(item);
			}
			notifyDataSetChanged();

		} else {
			MyToast.safeShow(App.context, "删除失败,请稍后再试~!", 0);
		}
	}

	@SuppressLint("NewApi")
	public void linkSpanTextView(final Context context, final TextView tv,
			final int contenttextID, final TextView isshowAllText, String name,
			String toName, String content, String color, String contentColor,
			String clickuerid, String atnames, String atids) {
		final StringBuilder actionText = new StringBuilder();
		if (name != null && name.length() > 0) {
			actionText.append("<a style=\"text-decoration:none;\" href='name' >"
					+ "<font color='" + color + "'>" + name + "</font> </a>");
		}
		if (toName != null && toName.length() > 0) {
			actionText.append(" 回复 ");
			actionText
					.append("<font color='"
							+ color
							+ "'><a style=\"text-decoration:none;\" href='toName'>"
							+ toName + "  </a></font>");
		}

		// Encoding turns user characters such as < and & into entities, so the user's text cannot
		// form tags and a raw "&<a" can only come from the markers added below.
		content = TextUtils.htmlEncode(content);
		boolean linked = false;
		// Used only when no emoji or mention is found: the whole text becomes a single 'content'
		// anchor.
		String jiexicontent = "<font color='" + contentColor
				+ "'><a style=\"text-decoration:none;\" href='content'>"
				+ content + "  </a></font>";
		List<Emoji> emojiList = EmojiUtil.getEmojiList();
		for (Emoji emoji : emojiList) {
			String emojitext = TextUtils.htmlEncode(emoji.getContent());
			// Each emoji found is replaced everywhere by an anchor prefixed with a bare '&', which
			// marks where to split later.
			if (content.contains(emojitext)) {
				String emojistr = "&<a style=\"text-decoration:none;\" href='"
						+ emojitext + "'>" + emojitext
						+ "  </a>";
				content = content.replace(emojitext, emojistr);
				linked = true;
			}
		}
		final HashMap<String, String> atidmap = new HashMap<String, String>();
		if (atnames != null && atnames.length() > 0) {
			// Names and IDs are paired by index, so both comma lists must share the same order.
			// Only mentions present in the encoded text are linked and recorded in atidmap.
			String[] atnameArry = atnames.split(",");
			String[] atidArry = atids.split(",");
			for (int i = 0; i < atnameArry.length; i++) {
				String thename = "@" + Html.fromHtml(atnameArry[i]);
				String encodedname = TextUtils.htmlEncode(thename);
				if (content.contains(encodedname)) {
					String emojistr = "&<a style=\"text-decoration:none;\" href='"
							+ encodedname + "'>" + encodedname + " </a>";
					content = content.replace(encodedname, emojistr);
					atidmap.put(thename, atidArry[i]);
					linked = true;
				}
			}
		}
		if (!linked) {
			actionText.append(jiexicontent);
		} else {
			// Splitting on '&' followed by "<a" drops only the added markers. For example, "hi
			// &lt;3 &<a href='@bob'>@bob </a>" gives "hi &lt;3 " and the anchor, and the entity's
			// '&' stays because "lt;" follows it.
			String[] splits = content.split("&(?=<a)");
			for (String str : splits) {
				actionText.append(str);
			}
		}
		tv.setText(Html.fromHtml(actionText.toString()
				.replaceAll("\n", "<br />")));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) tv.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		// clearSpans drops every span copied from the parsed HTML, font colors included, so the
		// final text keeps only the spans set below; link colors come from
		// LinkSpanWrapper.updateDrawState.
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		stylesBuilder.clearSpans();
		for (URLSpan url : urlspan) {
			// An anchor whose href equals an emoji's text gets an image span 23 dp square. For
			// comparisons that do not match, a LinkSpanWrapper carrying the href is set over the
			// same range.
			for (Emoji emoji : EmojiUtil.emojiList) {
				if (TextUtils.equals(emoji.getContent(), url.getURL())) {
					Drawable drawable = context.getResources().getDrawable(
							emoji.getImageUri());
					if (drawable != null) {
						drawable.setBounds(0, 0, EmojiUtil.dip2px(context, 23),
								EmojiUtil.dip2px(context, 23));
						EmojiUtil.MyIm span = new EmojiUtil.MyIm(drawable,
								1);
						stylesBuilder.setSpan(span,
								spannable.getSpanStart(url),
								spannable.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					LinkSpanWrapper myURLSpan = new LinkSpanWrapper(
							url.getURL(), context, name, toName, atidmap, color,
							contentColor, clickuerid);
					stylesBuilder.setSpan(myURLSpan,
							spannable.getSpanStart(url),
							spannable.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		tv.setText(stylesBuilder);
		// Folding applies only to posts: preview comments pass ID 0 and no show-all view. The
		// check is posted so that it runs after the TextView has laid out the new text and its
		// line count is known.
		if (contenttextID != 0 && isshowAllText != null) {
			tv.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// On first sight of a post over three lines, it is stored as collapsed. For
					// example, six lines are cut at the end of the third (getLineEnd(2)) and the
					// label reads "显示全部". Expanded posts show "收起" with no cut.
					if (tv.getLineCount() > 3) {
						isshowAllText.setVisibility(View.VISIBLE);
						if (!linesShowAllMap.containsKey(contenttextID)) {
							isshowAllText.setText("显示全部");
							linesShowAllMap.put(contenttextID, false);
							CharSequence charSequence = null;
							try {
								// getLayout can still be null here; the exception is caught and
								// the full text stays.
								int lineEndIndex = tv.getLayout().getLineEnd(2);
								charSequence = stylesBuilder.subSequence(0,
										lineEndIndex);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (charSequence != null) {
								tv.setText(charSequence);
							}
							tv.setMaxLines(3 + 1);
						} else {
							if (linesShowAllMap.get(contenttextID)) {
								isshowAllText.setText("收起");
								tv.setMaxLines(tv.getLineCount());
							} else {
								isshowAllText.setText("显示全部");
								CharSequence charSequence = null;
								try {
									int lineEndIndex = tv.getLayout()
											.getLineEnd(2);
									charSequence = stylesBuilder.subSequence(0,
											lineEndIndex);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (charSequence != null) {
									tv.setText(charSequence);
								}
								tv.setMaxLines(3 + 1);
							}
						}
					} else {
						isshowAllText.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Click span created by linkSpanTextView for every non-emoji anchor; its href string decides
	 * both its color and its click action.
	 */
	public class LinkSpanWrapper extends ClickableSpan {

		private String clickString;
		private Context context;
		private String name;
		private String toName;
		private String color;
		private String contentCorlor;
		private HashMap<String, String> atidmap;
		private String clickuserid;

		public LinkSpanWrapper(String clickString, Context context,
				String name, String toName, HashMap<String, String> atidmap,
				String color, String contentCorlor, String clickuserid) {
			this.clickString = clickString;
			this.context = context;
			this.name = name;
			this.toName = toName;
			this.color = color;
			this.contentCorlor = contentCorlor;
			this.atidmap = atidmap;
			this.clickuserid = clickuserid;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The superclass method is not called, so links other than names and mentions keep the
			// paint's current color.
			ds.setUnderlineText(false);
			if (clickString.equals("name")) {
				ds.setColor(Color.parseColor(color));
			}
			// atidmap keys are the "@name" strings that linkSpanTextView recorded for mentions
			// present in the text.
			for (String atname : atidmap.keySet()) {
				if (clickString.equals(atname)) {
					ds.setColor(Color.parseColor(color));
				}
			}
		}

		@Override
		public void onClick(View widget) {
			// 'name' opens the profile of clickuserid, and a mention opens its mapped ID. Anchors
			// marked 'toName' or 'content' do nothing in this span.
			if (clickString.equals("name")) {
				faxianListenner.clickUsericon(clickuserid);
			}
			for (String atname : atidmap.keySet()) {
				if (clickString.equals(atname)) {
					faxianListenner.clickUsericon(atidmap.get(atname));
				}
			}
		}
	}
}
