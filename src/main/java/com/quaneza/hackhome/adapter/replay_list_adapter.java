package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.myinfosActvity;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;

import java.util.HashMap;
import java.util.List;

public class replay_list_adapter extends BaseAdapter {
	private ICallbackEvaluateChild iCallbackEvaluateChild;
	private int lastRndom;
	private String tehsoruceStr;

	public interface ICallbackEvaluateChild {
		void successEvaluate(int currComId, int resourceId, int toUserId, String TouserName);
	}

	public void initInterface(ICallbackEvaluateChild callback) {
		iCallbackEvaluateChild = callback;
	}

	private final String[] mHotCities;
	private List<CommentBean.ItemsBean.ReBean> mDatas;
	private int mAuthorId;
	private Context mContext;
	private LayoutInflater inflater;

	public replay_list_adapter(List<CommentBean.ItemsBean.ReBean> mData, Context context, int authorId) {
		mDatas = mData;
		mContext = context;
		mAuthorId = authorId;
		inflater = LayoutInflater.from(mContext);
		mHotCities = mContext.getResources().getStringArray(R.array.hot_city);
	}
	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the reply bean. Callers must read mDatas themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows reuse the ViewHolder stored on the view's tag, so every field set below
		// must be set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.replay_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentBean.ItemsBean.ReBean mdata = mDatas.get(position);
		String mauthorName = mdata.getUser();
		String usernike =mdata.getUserNike();
		if(TextUtils.isEmpty(mauthorName)){
			mauthorName=usernike;
		}
	   // If both user and nickname are empty, a fixed placeholder name is shown.
	   if(TextUtils.isEmpty(mauthorName)){
		   mauthorName="微信小程序用户007";
	   }
		String times = Mytime.getTwoDaysWords(mdata.getTime());

	    viewHolder.mAuthorTime.setText(Html.fromHtml(times+"\t回复"));
		// ViewHolder.onClick reads these three tags back: tag_second as the reply ID, tag_third as
		// the user ID and tag_first as the name.
		viewHolder.mAuthorTime.setTag(R.id.tag_first, Html.fromHtml(mauthorName).toString());
		viewHolder.mAuthorTime.setTag(R.id.tag_second, mdata.getID());
		viewHolder.mAuthorTime.setTag(R.id.tag_third, TextUtils.isEmpty(mdata.getUserID()) ? 0 : Integer.parseInt(mdata.getUserID()));

		if (TextUtils.isEmpty(mdata.getContent())) {
			viewHolder.mAnswerer.setVisibility(View.GONE);
		} else {
			viewHolder.mAnswerer.setVisibility(View.VISIBLE);
            // Strips "回复", "~" and ":" from the decoded content, then adds a leading ":" and the
            // time in brackets. For example, "回复~hi" becomes ":hi (time) ".
            String contentStr = ":" + Html.fromHtml(mdata.getContent()).toString().replace("回复","").replace("~","").replace(":","").toString() +" ("+Mytime.getTwoDaysWords(mdata.getTime())+") ";
			String name = mdata.getReUserName();
			String nike =mdata.getReUserNike();
			if(TextUtils.isEmpty(name)){
				name=nike;
			}
			if(TextUtils.isEmpty(name)){
				name="微信小程序用户009";
			}
			//真正的回复内容
			formatUserContent(viewHolder.mAnswerer,contentStr, mdata.getAtName(), mdata.getAtID(), Html.fromHtml(mauthorName).toString(),mdata.getUserID(), Html.fromHtml(name).toString(),mdata.getReUserID(), SkinManager.getSkinColorStr(), "#000000");
			// The tag order here differs from mAuthorTime: tag_first is the user ID and tag_third
			// is the name. The listener below reads them in this order.
			viewHolder.mAnswerer.setTag(R.id.tag_first, TextUtils.isEmpty(mdata.getUserID()) ? 0 : Integer.parseInt(mdata.getUserID()));//用户ID
			viewHolder.mAnswerer.setTag(R.id.tag_second, mdata.getID());//被回复的内容的ID
			viewHolder.mAnswerer.setTag(R.id.tag_third, Html.fromHtml(mauthorName).toString());//被回复的人
			viewHolder.mAnswerer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iCallbackEvaluateChild.successEvaluate(mAuthorId, (int) v.getTag(R.id.tag_second), (int) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_third));
				}
			});
		}


		return convertView;
	}

	/**
	 * 显示带表情的文字
	 * */
	private void showtextemoji(String string, TextView input, SpannableStringBuilder actionText) {
		// 调用工具类进行显示
		try {
			EmojiUtil.handlerEmojihuifu(input, actionText, string, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void formatUserContent(TextView txt_userComment, String desc, String atName, String atID, String name, String nameId, String toName, String toNameId, String nameColor, String descColor) {
		StringBuilder htmlcontentSB = new StringBuilder();
		String descHtml = null;
		if (!TextUtils.isEmpty(name)) {
			htmlcontentSB.append("<a href = 'name'> <font color=' " + nameColor + " '>" + name + "</font> </a>");
		}
		if (!TextUtils.isEmpty(toName)) {
			htmlcontentSB.append("回复");
			htmlcontentSB.append("<a href = 'toname'> <font color=' " + nameColor + " '>" + toName + "</font></a>");
		}

		if (!TextUtils.isEmpty(desc)) {
			descHtml = "<a href = 'desc'> <font color=' " + descColor + " '>" + desc + "</font></a>";
		}
		// Each emoji text becomes a link whose href is the emoji itself, prefixed with "\u0001" as a
		// split marker.
		for (Emoji emoji : EmojiUtil.getEmojiList()) {
			if (desc.contains(emoji.getContent())) {
				String emojiHtml = "\u0001<a href = '" + emoji.getContent() + "'>" + emoji.getContent() + "</a>";
				desc = desc.replace(emoji.getContent(), emojiHtml);
			}
		}


		HashMap<String, String> atNameAndIdMap = null;
		if (!TextUtils.isEmpty(atName) && !TextUtils.isEmpty(atID)) {
			atNameAndIdMap = new HashMap<>();
			String[] nameArray = atName.split(",");
			String[] idArray = atID.split(",");

			for (String tempName : nameArray) {
				String atNameEqual = "@" + Html.fromHtml(tempName);
				if (desc.contains(atNameEqual)) {
					String atNameHtml = "\u0001<a style=\"text-decoration:none;\" href = '" + atNameEqual + "'>" + atNameEqual + "</a>";
					desc = desc.replace(atNameEqual, atNameHtml);
				}
			}

			// Names and IDs are paired by position in the two comma lists. The key "@"+decoded
			// name matches the href used above, which lets a tapped span look up its ID.
			for (int i = 0; i < nameArray.length && i < idArray.length; i++) {
				atNameAndIdMap.put("@" + Html.fromHtml(nameArray[i]), idArray[i]);
			}
		}

		// With no "\u0001" marker, the whole text is wrapped in the 'desc' link for its colour.
		// Otherwise the pieces between markers are appended as they are.
		if (!desc.contains("\u0001")) {
			htmlcontentSB.append(descHtml);
		} else {
			String[] splits = desc.split("\u0001");
			for (String s : splits) {
				htmlcontentSB.append(s);
			}
		}

		txt_userComment.setText(Html.fromHtml(htmlcontentSB.toString()));
		// setMovementMethod must run before the cast below. With a movement method set, TextView
		// keeps its text as a Spannable, and links become tappable.
		txt_userComment.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = txt_userComment.getText();
		int ending = text.length();
		Spannable spannable = (Spannable) txt_userComment.getText();
		URLSpan[] urls = spannable.getSpans(0, ending, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Drops the URLSpans so that only the emoji and click spans added below stay on the text.
		style.clearSpans();
		for (URLSpan url : urls) {
			//替换表情
			for (Emoji emoji : EmojiUtil.getEmojiList()) {
				if (TextUtils.equals(emoji.getContent(), url.getURL())) {
					Drawable drawable = mContext.getResources().getDrawable(emoji.getImageUri());
					if (drawable != null) {
						// Emoji images are drawn as 23dp squares.
						drawable.setBounds(0, 0, EmojiUtil.dip2px(mContext, 23), EmojiUtil.dip2px(mContext, 23));
                        EmojiUtil.MyIm span = new EmojiUtil.MyIm(drawable, 1);

                        style.setSpan(span, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					myClickSpan mYClickSpan = new myClickSpan(url.getURL(), nameId, toNameId, atNameAndIdMap, nameColor, descColor);
					style.setSpan(mYClickSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		txt_userComment.setText(style);
	}


	private class myClickSpan extends ClickableSpan {
		private String clickString;
		private int firstID;
		private int secondId;
		private HashMap<String, String> atIdMap;
		private String color;
		private String descColor;

		public myClickSpan(String url, String nameId, String toNameId, HashMap<String, String> atNameAndIdMap, String nameColor, String descColor) {
			clickString = url;
			// An empty ID leaves the field at 0, which toUerInfoActivity treats as a hidden user.
			if (!TextUtils.isEmpty(nameId)) {
				firstID = Integer.parseInt(nameId);
			}
			if (!TextUtils.isEmpty(toNameId)) {
				secondId = Integer.parseInt(toNameId);
			}
			atIdMap = atNameAndIdMap;
			color = nameColor;
			this.descColor = descColor;

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			if (clickString.equals("name")) {
				ds.setColor(Color.parseColor(color));
			} else if (clickString.equals("toname")) {
				ds.setColor(Color.parseColor(color));
			} else if (clickString.equals("desc")) {
				ds.setColor(Color.parseColor(descColor));
			}

			if (atIdMap != null) {
				for (String tempName : atIdMap.keySet()) {
					if (clickString.equals(tempName)) {
						ds.setColor(Color.parseColor(color));
					}
				}
			}
		}

		@Override
		public void onClick(View widget) {
			if (clickString.equals("name")) {
				toUerInfoActivity(firstID);
			} else if (clickString.equals("toname")) {
				toUerInfoActivity(secondId);
			}

			if (atIdMap != null) {
				for (String tempName : atIdMap.keySet()) {
					if (clickString.equals(tempName)) {
						toUerInfoActivity(Integer.parseInt(atIdMap.get(tempName)));
					}
				}
			}
		}
	}

	/**
	 * ID 0 shows a "hidden user" toast. Otherwise it opens the profile, with userType 0 when the
	 * ID matches the stored "userId" and 1 for anyone else.
	 */
	private void toUerInfoActivity(int id) {
		if (id == 0) {
			MyToast.showToast(mContext, "该用户处于隐藏状态", Toast.LENGTH_SHORT);
		} else {
			String userId = spUtil.getString(mContext, "userId", null);
			Intent myintent = new Intent(mContext, myinfosActvity.class);
			if (!TextUtils.isEmpty(userId) && id == Integer.parseInt(userId)) {
				myintent.putExtra("userType", 0);//自己的
			} else {
				myintent.putExtra("userType", 1);//别人的 userId
			}
			myintent.putExtra("userId", id);
			mContext.startActivity(myintent);
		}

	}

	/**
	 * The holder stores itself as the row's tag, so getView can recover it from a recycled view.
	 */
	class ViewHolder implements View.OnClickListener {
		private TextView mAnswerer;
		private TextView mAuthorTime;
		private ImageView officialImg;


		public ViewHolder(View view) {
			view.setTag(this);
			mAnswerer = (TextView) view.findViewById(R.id.replay_list_replay_txt);

			mAuthorTime = (TextView) view.findViewById(R.id.replay_list_answer_time_txt);

			officialImg = (ImageView) view.findViewById(R.id.replay_official_img);

			officialImg.setOnClickListener(this);
			mAuthorTime.setOnClickListener(this);


	   }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.replay_official_img:
					// The image's plain tag holds a link. An empty link does nothing.
					String mAdminLink = (String) v.getTag();
					if (!TextUtils.isEmpty(mAdminLink)) {
						Intent intent  = new Intent("android.intent.action.VIEW", Uri.parse(mAdminLink));
						// NEW_TASK lets the view intent start from a context that may not be an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					break;
				case R.id.replay_list_answer_time_txt:
					iCallbackEvaluateChild.successEvaluate(mAuthorId, (int) v.getTag(R.id.tag_second), (int) v.getTag(R.id.tag_third), (String) v.getTag(R.id.tag_first));
					break;
			}
		}
	}
}
