/*
 * Title-bar view that inflates kc_pcr_header into itself and tints its background with the
 * engine's custom color. It also applies optional XML attributes for the middle and right text and
 * for the left and right icon backgrounds. The setters then change texts, icons and click handlers
 * after construction. The color is read only once, while the view is built, so
 * PersonalCreditReportEngine.setCustomColor must be called before the Header is created.
 */
package info.ralrovan.personalcreditreportengine.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;

public class Header extends RelativeLayout {
	/**
	 * Container whose background receives the custom color.
	 */
	private RelativeLayout bg;
	private TextView mTvMid;
	private TextView mTvRight;
	private ImageView mIvLeft, mIvRight;

	public Header(Context context) {
		super(context);
		// With null attrs, the styled-attribute block is skipped, so only the layout and the
		// custom color are applied.
		inflate(context, null);
	}

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, attrs);
	}

	
	public Header(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, attrs);
	}
	private void inflate(Context context, AttributeSet attrs) {
		// Inflates with this view as the root, so the children attach to this Header and the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.kc_pcr_header, this);
	    bg = ((RelativeLayout) findViewById(R.id.kc_pcr_relativeLayout1));
		mIvLeft = ((ImageView) findViewById(R.id.kc_pcr_header_iv_left));
		mIvRight = ((ImageView) findViewById(R.id.kc_pcr_header_iv_right));
		mTvMid = ((TextView) findViewById(R.id.kc_pcr_header_tv_mid));
		mTvRight = ((TextView) findViewById(R.id.kc_pcr_header_tv_right));
		
		//设置标题栏颜色
		String color = PersonalCreditReportEngine.getInstance().getCustomColor();
		if(!TextUtils.isEmpty(color)){
			bg.setBackgroundColor(Color.parseColor(color));
		}
		
		if(attrs != null){
			// The TypedArray is released by the recycle call after all four attributes have been
			// read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.kc_pcr_Header);
			
			String string = a.getString(R.styleable.kc_pcr_Header_kc_pcr_mid_text);
			// A missing attribute leaves the text from the layout unchanged.
			if (string != null) {
				mTvMid.setText(string);
			}
			String textRight = a.getString(R.styleable.kc_pcr_Header_kc_pcr_right_text);
			if (textRight != null) {
				mTvRight.setText(textRight);
			}
			
			// getResourceId returns the -1 default when the attribute is absent, which leaves the
			// layout's own background.
			int resIdLeft = a.getResourceId(R.styleable.kc_pcr_Header_kc_pcr_left_background, -1);
			if (-1 != resIdLeft) {
				mIvLeft.setBackgroundResource(resIdLeft);
			}
			
			int resIdRight = a.getResourceId(R.styleable.kc_pcr_Header_kc_pcr_right_background, -1);
			if (-1 != resIdRight) {
				mIvRight.setBackgroundResource(resIdRight);
			}
			
			a.recycle();
			
		}
	}

	/**
	 * Click handlers attach to the icon ImageViews; the right text is a separate view with its own
	 * setter.
	 */
	public void setLeftOnClickListener(OnClickListener l) {
		mIvLeft.setOnClickListener(l);
	}

	public void setRightOnClickListener(OnClickListener l) {
		mIvRight.setOnClickListener(l);
	}
	
	public void setRightTextOnClickListener(OnClickListener l) {
		mTvRight.setOnClickListener(l);
	}
	
	public void setRightText(CharSequence text) {
		mTvRight.setText(text);
	}

	public void setRightText(int resid) {
		mTvRight.setText(resid);
	}
	
	public void setMidText(CharSequence text) {
		mTvMid.setText(text);
	}

	public void setMidText(int resid) {
		mTvMid.setText(resid);
	}

	/**
	 * A resid of 0 or less hides the icon with GONE, so it takes no space, and nothing in this
	 * class makes it visible again.
	 */
	public void setLeftBackgroundResource(int resid) {
		if (resid > 0) {
			mIvLeft.setBackgroundResource(resid);
		} else {
			mIvLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors setLeftBackgroundResource for the right icon: 0 or less hides it.
	 */
	public void setRightBackgroundResource(int resid) {
		if (resid > 0) {
			mIvRight.setBackgroundResource(resid);
		} else {
			mIvRight.setVisibility(View.GONE);
		}
	}
}
