/*
 * Shows string labels in a grid and keeps one of them highlighted as the selected label. getView
 * highlights the preselected position once, recording that view and its text in lastView and
 * lastStr. A tap then moves the highlight through checkView and reports the tapped position to the
 * ILabelClick set by initILableClick, unless its text equals lastStr, in which case only a toast
 * appears. Views are bound only when freshly inflated; a recycled convertView is returned
 * unchanged.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class GridArrayAdapter extends ArrayAdapter<String>{
    private List<String> mDatas;
	private LayoutInflater inflater;
	private int parentLayout;
	private int textId;
	private TextView lastView;
	/**
	 * Guards the preselection so that only the first bind of mCheckPosition highlights it and sets
	 * lastStr.
	 */
	private boolean isFirst ;
	private int mCheckPosition;
	private ILabelClick iLabelClick;
	private Context context;
	/**
	 * Text of the last label reported to the listener. onClick compares against it and expects it
	 * to have been set by the preselection in getView.
	 */
	private String lastStr = null;
	public GridArrayAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects,int mCheckPosition) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.parentLayout = resource;
		this.textId = textViewResourceId;
		this.mDatas = objects;
		this.mCheckPosition = mCheckPosition;
		inflater = LayoutInflater.from(context);
		lastView = null;
		isFirst = false;
	}
	public void initILableClick(ILabelClick iLabelClick) {
		this.iLabelClick = iLabelClick;
	}

	/**
	 * 选中view加颜色
	 * */
	public void checkView(TextView view) {

		// The previous selection is reset to white, a transparent background and 15sp before the
		// new one is styled, so at most one label looks selected.
		if(lastView != null) {
			lastView.setTextColor(CommonUtil.getColor(R.color.white_color));
			lastView.setBackgroundColor(Color.parseColor("#00ffffff"));
			lastView.setTextSize(15);
		}

		// Colour precedence is the night mode colour first, then the custom skin colour, then the
		// default title colour.
		if (SkinManager.isNightMode()) {
			view.setTextColor(SkinManager.getNightActionBarColor());
		} else if (SkinManager.isChangeSkin()) {
			view.setTextColor(SkinManager.getSkinColor());
		} else
			view.setTextColor(CommonUtil.getColor(R.color.hometitlecolor));
		view.setBackgroundResource(R.drawable.game_label_check_background);
		view.setTextSize(16);
		lastView = view;

	}
	
	class ArrayHolder implements View.OnClickListener {
		private TextView textView;
		public ArrayHolder(View view) {
			this.textView = (TextView) view.findViewById(textId);
			this.textView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			TextView view = (TextView) v;
			checkView(view);
			// The highlight moves before this check, so tapping the current label keeps it
			// selected and only shows the toast.
			if(lastStr.equals(view.getText().toString())){
				MyToast.showToast(context, "数据已加载请勿重复点击", Toast.LENGTH_SHORT);
				return;
			}
			iLabelClick.successGetLabel((Integer)v.getTag());
			lastStr = view.getText().toString();
		}
		
	}
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayHolder	holder;
		if(convertView == null) {
			convertView = inflater.inflate(parentLayout, parent, false);
			holder = new ArrayHolder(convertView);
		}
		else {
			// Recycled views are not rebound; everything below runs only for a newly inflated
			// view.
			holder = null;
		}
		if(holder != null){
			holder.textView.setText(mDatas.get(position));
			if(mCheckPosition == position && !isFirst){
				lastStr = mDatas.get(position);
				if (SkinManager.isNightMode()) {
					holder.textView.setTextColor(SkinManager.getNightActionBarColor());
				} else if (SkinManager.isChangeSkin()) {
					holder.textView.setTextColor(SkinManager.getSkinColor());
				} else
					holder.textView.setTextColor(CommonUtil.getColor(R.color.hometitlecolor));
				holder.textView.setBackgroundResource(R.drawable.game_label_check_background);
				holder.textView.setTextSize(16);
				lastView = holder.textView;
				isFirst = true;
			} else {
				holder.textView.setTextColor(CommonUtil.getColor(R.color.white_color));
				holder.textView.setBackgroundColor(Color.parseColor("#00ffffff"));				
			}
			
			WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(dm);
			// Each of four columns gets (widthPixels - 20) / (4 × density); e.g. 1080 px at
			// density 3 gives 1060 / 12 = 88.
			int width = (int)((dm.widthPixels - 20)/ (4 * dm.density));
			if(holder.textView.getWidth() > width) {
				holder.textView.getLayoutParams().width = width;
				holder.textView.requestLayout();
			}

			// onClick reads this position back and passes it to successGetLabel.
			holder.textView.setTag(position);
			holder.textView.setText(mDatas.get(position));
		}
		return convertView;
	}

	
	public interface ILabelClick{
		void successGetLabel(int position);
	}
}
