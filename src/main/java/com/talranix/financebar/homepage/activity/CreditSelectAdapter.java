/*
 * Lists tag groups, each row showing the group's name above a grid of its options bound to a new
 * SelectGridAdapter. Clicking an option toggles its selection and clears every other option in the
 * same group, so each group holds at most one selected option. Both adapters are then refreshed.
 * updateData swaps in a new list and ignores null.
 */
package com.talranix.financebar.homepage.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.homepage.bean.CreditSlectBean;
import com.talranix.financebar.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CreditSelectAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ViewHolder viewHolder;
	private List<CreditSlectBean> myList = new ArrayList<CreditSlectBean>();
	private String[] listArray2;
	CreditSlectBean typeBean;
	private SelectGridAdapter identityAdapter;
	private Context mContext;	private String card_id ;
	private String id;
	
	
	public CreditSelectAdapter(Context context) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void updateData(List<CreditSlectBean> list) {
		if (list != null) {
			this.myList = list;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		NoScrollGridView gird_tag;
		TextView grid_item_select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_gird_select,null);
			viewHolder = new ViewHolder();
			viewHolder.grid_item_select = (TextView) convertView
					.findViewById(R.id.grid_item_select);
			viewHolder.gird_tag=(NoScrollGridView) convertView.findViewById(R.id.gird_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new SelectGridAdapter is built on each bind; the identityAdapter field keeps only the
		// one from the most recent bind, and onItemClick uses that field.
		typeBean =myList.get(position);
		viewHolder.grid_item_select.setText(typeBean.getTag_name());
		List<CreditSlectBean.OptionsBean> listsss = typeBean.getOptions();
		Log.d("listsss",listsss.toString());
		identityAdapter=new SelectGridAdapter(mContext,listsss);			
		viewHolder.gird_tag.setAdapter(identityAdapter);
		// The listener captures this row's position, so a click knows which group's options to
		// update.
		viewHolder.gird_tag.setOnItemClickListener(new gridViewItemClick(position));
		identityAdapter.notifyDataSetChanged();
		return convertView;
	}
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int i) {
		return myList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	
	/**
	 * 
	 * @category 选择tag的监听事件
	 *
	 */
	private class gridViewItemClick implements AdapterView.OnItemClickListener{
		private int position;
		public gridViewItemClick(int pos) {
			this.position =pos;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Log.d("onItemClick", "----------------"+arg2+"------"+arg3);
			identityAdapter.setIndex(arg2);
			CreditSlectBean.OptionsBean item = (CreditSlectBean.OptionsBean)myList.get(position).getOptions().get(arg2);
			// Worked example: with options A, B and C and B selected, clicking B clears it;
			// clicking C sets C and clears A and B.
			for(int i=0;i<myList.get(position).getOptions().size();i++){
				CreditSlectBean.OptionsBean items = (CreditSlectBean.OptionsBean)myList.get(position).getOptions().get(i);
				if(i==arg2){
				if(items.isSelect()){
					items.setIsSelect(false);
				}else{
					items.setIsSelect(true);
				}
				}else{
					items.setIsSelect(false);
				}
			}
			// Refreshing the outer adapter rebinds the rows, which rebuilds each row's grid
			// adapter from the updated options.
			notifyDataSetChanged();
			identityAdapter.notifyDataSetChanged();	
			Log.e("点击的位置", "点击了"+typeBean.getTag_name()+"---"+item.getTag_name()+"-----"+item.getTag_id());		
		}
	}
}
