/*
 * Binds a list of option beans to grid cells, each a single text view whose text and look follow
 * that bean. The constructor keeps the caller's list object itself, and updateData replaces that
 * list's contents in place. getView draws each cell from the bean's tag name and its own select
 * flag, and reuses cells through a holder stored as the view's tag.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.homepage.bean.CreditSlectBean;

import java.util.ArrayList;
import java.util.List;

public class SelectGridAdapter extends BaseAdapter{
	private String id;
	private String card_id;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<CreditSlectBean.OptionsBean> mlist = new ArrayList<>();
	private int mSelector = -1;
	private ViewHolder viewHolder;
	public SelectGridAdapter(Context context ,List list){
		this.mContext = context;
		// The list is stored by reference, so updateData later clears and refills the same list
		// object the caller passed in.
		this.mlist = list;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored and the old items stay. No redraw is requested here, so the caller
	 * has to ask the grid to refresh.
	 */
	public void updateData(List<CreditSlectBean.OptionsBean> list){
		if(list != null) {
			mlist.clear();
			mlist.addAll(list);
		}
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIndex(int i){
		mSelector = i;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder field is reset on each call and only carries the holder of the cell being
		// drawn.
		viewHolder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.grid_view_item_identity,null);
			viewHolder = new ViewHolder();
			viewHolder.grid_item_select = (TextView)convertView.findViewById(R.id.tv_grid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CreditSlectBean.OptionsBean options = mlist.get(position);
		viewHolder.grid_item_select.setText(options.getTag_name());
		// Names longer than seven characters are checked for a fixed five-character ending. When
		// it matches, only that ending is shown, so a nine-character name ending in it displays
		// just its last five characters.
		if(options.getTag_name().length()>7){
			String substring = options.getTag_name().substring(options.getTag_name().length() - 5,options.getTag_name().length());
			if (substring.equals("刷卡免次年")){
				viewHolder.grid_item_select.setText(substring);
			}
		}
		Log.e("选中状态",options.isSelect()+"");
		// Both branches set the background and the text color, so a recycled cell never keeps the
		// previous option's selected look.
		if(options.isSelect()){
			viewHolder.grid_item_select.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_view_item_selected_shape));
			viewHolder.grid_item_select.setTextColor(mContext.getResources().getColor(R.color.white_color));
		}else{
			viewHolder.grid_item_select.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_view_item_normal_shape));
			viewHolder.grid_item_select.setTextColor(Color.parseColor("#aba7b2"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView grid_item_select;
	}
}
