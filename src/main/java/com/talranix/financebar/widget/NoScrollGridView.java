/*
 * GridView that measures itself at the full height of its rows so it can sit inside a scrolling
 * parent, and that can attach click handlers which grey out the text of its children.
 */
package com.talranix.financebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talranix.financebar.R;

import java.util.List;

public class NoScrollGridView extends GridView{
	private List<String> listData;
	private TextView textView;
	
	public NoScrollGridView(Context context) {
		super(context);
	}
	public NoScrollGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // Integer.MAX_VALUE >> 2 is the largest size that fits in the bits a MeasureSpec leaves for
       // size; with AT_MOST, the grid measures every row instead of a clipped height.
       int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
       super.onMeasure(widthMeasureSpec, expandSpec);
	}
   
	public void setImagesData(List<String> lists){
		// A null or empty list leaves the grid and any earlier listeners unchanged.
		if(null == lists || lists.isEmpty()){
			return;
		}
		
		listData = lists;
		layoutChildrenView();
	}
	
	private void layoutChildrenView(){
		int childrenCount = listData.size();
		for(int i=0; i<childrenCount; i++){
			// Requires that the grid already has at least as many children as the list has
			// entries, and that each of them is a TextView.
			final TextView childrenView = (TextView) getChildAt(i);
			childrenView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The grey colour stays after the click; the other children are not reset.
					childrenView.setTextColor(getResources().getColor(R.color.back_gray));
				}
			});
		}
	}
}
