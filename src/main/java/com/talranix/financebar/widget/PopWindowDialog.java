/*
 * Dialog whose themed constructor inflates dialog_normal_layout and uses it as its content; the
 * other two constructors set no content and leave mContext null.
 */
package com.talranix.financebar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talranix.financebar.R;

public class PopWindowDialog extends Dialog{
	private Context mContext;


	public PopWindowDialog(Context context) {
		super(context);
	}

	public PopWindowDialog(Context context, int themeResId) {
		super(context, themeResId);
		// mContext is assigned only in this constructor.
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 View layout = layoutInflater.inflate(R.layout.dialog_normal_layout, null);
	      // The layout is attached here with full-width, wrap-content parameters and then passed
	      // to setContentView, which sets the same view as the dialog's content.
	      addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	      //定义dialog布局和参数
	      setContentView(layout);
		
	}

	public PopWindowDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

}
