/*
 * Binds ItemsBean entries to a RecyclerView in one of two row styles chosen by typeCode, then
 * appends a footer row. When typeCode is 1, rows use recommend_list_item through
 * ViewHolderContent; any other value uses act_article_list_item through ViewHolderContentTwo.
 * Binding stores each bean as a view tag, and the holder's click listener reads it back and passes
 * it to toWlakDetail, which opens WalkthroughDetailActivity. getItemCount and getItemViewType work
 * as a pair: the last counted position is always the footer.
 */
package com.quaneza.hackhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.WalkthroughDetailActivity;
import com.quaneza.hackhome.bean.WalkOrRecommendBean.ItemsBean;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

/**
 * 推荐，礼包，排行公用一个adapter
 */
public class GiftRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types: TYPE_ITEM is a data row, TYPE_FOOTER is the single footer row placed at the last
	 * position.
	 */
	public static final int TYPE_ITEM = 1;       //显示item体
	public static final int TYPE_FOOTER = 2;       //显示底部布局

	private Context context;
	private List<ItemsBean> mDatas;
	private LayoutInflater inflater;
	/**
	 * Only compared against 1; it picks the row layout, the binding branch and the label extra
	 * sent by toWlakDetail.
	 */
	private int typeCode;                       //用来区分是礼包还是推荐


	public GiftRecommendAdapter(Context context, List<ItemsBean> mDtas, int type) {
		this.context = context;
		this.mDatas = mDtas;
		this.typeCode = type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// The last position from getItemCount is the footer; e.g. with 3 beans the count is 4, so
		// positions 0 to 2 are items and 3 is the footer.
		if (position < getItemCount() - 1) {
			return TYPE_ITEM;
		} else {

			return TYPE_FOOTER;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case TYPE_ITEM:
				if (1 == typeCode) {
					View inflate = inflater.inflate(R.layout.recommend_list_item, parent, false);
					inflate.setBackgroundColor(CommonUtil.getColor(R.color.gift_type_color));
					holder = new ViewHolderContent(inflate);
				} else {
					holder = new ViewHolderContentTwo(inflater.inflate(R.layout.act_article_list_item, parent, false));
				}

				break;

			case TYPE_FOOTER:
				holder = new ViewHolderFoot(inflater.inflate(R.layout.listview_end_foot, parent, false));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
			case TYPE_ITEM:
				if (1 == typeCode) {
					final ViewHolderContent viewHolderContent = (ViewHolderContent) holder;
					if (viewHolderContent == null)
						return;
					final ItemsBean itemsBean = mDatas.get(position);

					// The result is bucketed with thresholds of 1, 60 and 1440. For example, 150
					// gives (int)(150/60f) = 2, shown as "2小时前", and 3000 gives (int)(3000/1440f)
					// = 2, shown as "2天前" in grey. Anything below 1, including negative values,
					// shows "刚刚".
					float days = Mytime.getTwoDaysMimits(Mytime.getStringToday(), itemsBean.getTime());
					String time = null;
					// Red is the default; only the day bucket switches the text to grey.
					String color = "#ff7878";

					if (days < 1) {
						time = "刚刚";

					} else if (days < 60) {
						time = (int) (days / 1f) + "分钟前";
					} else if (days < 24 * 60 && days >= 60) {
						time = (int) (days / 60f) + "小时前";
					} else if (days >= 24 * 60) {
						time = (int) (days / (24 * 60f)) + "天前";
						color = "#808080";
					}
					viewHolderContent.time.setText(time);
					viewHolderContent.time.setTextColor(Color.parseColor(color));
					viewHolderContent.title.setText(itemsBean.getTitle());
					viewHolderContent.desc.setText(itemsBean.getDesc());




					// When the stored "isshengliuliang" flag is true, no remote image is loaded
					// and the slot gets the empty placeholder. Otherwise an empty image URL also
					// falls back to the placeholder.
					if (spUtil.getBoolean(context, "isshengliuliang", false)) {
						ImageLoadUtils.loadEmpty(context,viewHolderContent.img);
					} else {
						if (!TextUtils.isEmpty(itemsBean.getImage())) {
							ImageLoadUtils.load(context,itemsBean.getImage(),viewHolderContent.img);
						} else {
							ImageLoadUtils.loadEmpty(context, viewHolderContent.img);
						}
					}

					viewHolderContent.readTime.setText(itemsBean.getHits());
					// Keeps the ImageView from saving and restoring its own instance state, so a
					// recycled row shows only what this bind loaded.
					viewHolderContent.img.setSaveEnabled(false);
					// ViewHolderContent.onClick reads this tag back, so it is set on every bind to
					// match the current position.
					viewHolderContent.itemView.setTag(itemsBean);
				} else {
					ViewHolderContentTwo holderContentTwo = (ViewHolderContentTwo) holder;
					final ItemsBean itemsBean = mDatas.get(position);
					if (spUtil.getBoolean(context, "isshengliuliang", false)) {
						ImageLoadUtils.loadEmpty(context, holderContentTwo.settingImg);
					} else {
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						int widthPixels = dm.widthPixels;
						if (!TextUtils.isEmpty(itemsBean.getPic())) {
							ImageLoadUtils.load(context, itemsBean.getPic(), holderContentTwo.settingImg);
						} else {
							ImageLoadUtils.loadEmpty(context, holderContentTwo.settingImg);
						}

					}

					holderContentTwo.title.setText(itemsBean.getTitle());


					float days = Mytime.getTwoDaysMimits(Mytime.getStringToday(), itemsBean.getTime());
					//礼包图标显示；
					if (24 * 60 > days) {
						holderContentTwo.date.setBackgroundResource(R.drawable.ico_act_now);
						holderContentTwo.date.setTextColor(holderContentTwo.defaultDateColors);
						if (days < 1) {
							holderContentTwo.date.setText("刚刚");
						} else if (days < 60) {
							holderContentTwo.date.setText((int) (days / 1f) + "分钟前");
						} else if (days < 24 * 60 && days >= 60) {
							holderContentTwo.date.setText((int) (days / 60f) + "小时前");
						}
					} else {
						holderContentTwo.date.setBackgroundResource(R.drawable.ico_act_old);
						holderContentTwo.date.setText("剩余" + (int) (days / (24 * 60f)) + "天");
						holderContentTwo.date.setTextColor(context.getResources().getColor(R.color.white_color));
					}

					holderContentTwo.settingImg.setSaveEnabled(false);

					// In this style only the image is clickable; the bean is tagged under
					// R.id.tag_first and read back by ViewHolderContentTwo.onClick.
					holderContentTwo.settingImg.setTag(R.id.tag_first, itemsBean);
				}

				break;
			case TYPE_FOOTER:
				break;
		}
	}

	@Override
	public int getItemCount() {
		int count = mDatas == null ? 0 : mDatas.size();

		// More than 7 beans gives a fixed count of 8, which is 7 data rows plus the footer.
		// Otherwise the count is every bean plus one footer, so an empty list still shows the
		// footer alone. A null list gives 0.
		if (count > 7) {
			count = 8;//最多显示8条
		} else {


			count += 1;  //末尾多一个底部布局
		}
		count = mDatas == null ? 0 : count;

		return count;
	}

	public class ViewHolderContent extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView title;
		private TextView time;
		private TextView desc;
		private ImageView img;
		private TextView readTime;

		public ViewHolderContent(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.article_item_title_txt);
			time = (TextView) itemView.findViewById(R.id.article_item_time_txt);
			desc = (TextView) itemView.findViewById(R.id.article_item_desc_txt);
			img = (ImageView) itemView.findViewById(R.id.article_item_img);
			readTime = (TextView) itemView.findViewById(R.id.tv_article_read_number);
			itemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			ItemsBean itemsBean = (ItemsBean) v.getTag();
			toWlakDetail(itemsBean);
		}
	}


	//显示更多布局
	public class ViewHolderFoot extends RecyclerView.ViewHolder {
		public ViewHolderFoot(View itemView) {
			super(itemView);

		}
	}
	/**
	 * 礼包item显示
	 */
	public class ViewHolderContentTwo extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView settingImg;
		private TextView title;
		private TextView date;
		private ColorStateList defaultDateColors;

		public ViewHolderContentTwo(View itemView) {
			super(itemView);
			settingImg = (ImageView) itemView.findViewById(R.id.arc_item_img);
			title = (TextView) itemView.findViewById(R.id.arc_item_title_txt);
			date = (TextView) itemView.findViewById(R.id.arc_item_time_txt);
			// Captured before any binding touches the date view, so it holds the layout's original
			// text colours for later restoring.
			defaultDateColors = date.getTextColors();

			settingImg.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			ItemsBean itemsBean = (ItemsBean) v.getTag(R.id.tag_first);
			toWlakDetail(itemsBean);
		}
	}

	/**
	 * 跳转到详情activity
	 * */
	private void toWlakDetail(ItemsBean itemsBean) {
		Intent intent = new Intent(context, WalkthroughDetailActivity.class);
		intent.putExtra("id", itemsBean.getID());
		intent.putExtra("icon", itemsBean.getImage());
		intent.putExtra("title", itemsBean.getTitle());
		intent.putExtra("desc", itemsBean.getDesc());
		if (1 == typeCode) {
			intent.putExtra("label", "攻略心得");
		} else {
			intent.putExtra("label", "推荐活动");
		}
		// startActivity accepts any Context, but the transition call after it casts context to
		// Activity, so the adapter has to be built with an Activity.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
	}
}
