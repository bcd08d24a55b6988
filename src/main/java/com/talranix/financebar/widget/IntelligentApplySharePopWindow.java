/*
 * Builds a full-screen share sheet as a PopupWindow with two buttons that send a web-page share to
 * a WeChat chat or to WeChat Moments through ShareSDK. Callers set the title, text, url and an
 * optional PlatformActionListener, call showShareWindow to inflate and configure the window, and
 * then display it themselves. A tap on either button goes through share(int) by index and then
 * dismisses the window, while a tap on the outer area only dismisses it.
 */
package com.talranix.financebar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talranix.financebar.R;

public class IntelligentApplySharePopWindow extends PopupWindow{
	
	private Context context;
	private LinearLayout share_wechat;
	private LinearLayout share_wechatmoment;
	private LinearLayout ll_addpop_outside;
	/**
	 * Points at this same window so the anonymous click listeners can dismiss it; it is assigned
	 * in showShareWindow.
	 */
	private PopupWindow pop;
	private PlatformActionListener platformActionListener;
	/**
	 * The share content is read only when a button is tapped, so setContent, seturl and setTitle
	 * take effect as long as they run before that tap.
	 */
	private String text;
	private String url;
	private String title;
	
	public IntelligentApplySharePopWindow(Context context) {
		this.context = context;
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}


	/**
	 * Inflates the layout and configures this window but never shows it, so a caller must display
	 * it afterwards, for example with showAtLocation; calling it again replaces the content and
	 * listeners.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_share_dialog, null);
		pop=this;
		share_wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
		share_wechatmoment = (LinearLayout) view.findViewById(R.id.share_wechatmoment);
		ll_addpop_outside= (LinearLayout) view.findViewById(R.id.ll_addpop_outside);
		ll_addpop_outside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		setContentView(view);
		
		// 设置弹出窗体的宽和高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#B3000000"));
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		setFocusable(true);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.PopupAnimation);

		share_wechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Index 1 routes to a WeChat chat share and index 0 to Moments; the window closes
				// once the share call returns.
				share(1);
				pop.dismiss();
			}
		});
		share_wechatmoment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				share(0);
				pop.dismiss();
			}
		});
	}

	// listview的点击事件
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			share(position);
			pop.dismiss();
		}
	}

	/**
	 * Maps an index to a platform: 0 shares to WeChat Moments, 1 to a WeChat chat, and any other
	 * value shares nothing.
	 */
	private void share(int position) {
		if(position==0){
			wechatMoments();
		}else if(position==1){
			wechat();
		}
	}

	public void setContent(String text){
		this.text=text;
	}
	
	public void seturl(String url){
		this.url=url;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	private void wechat(){
		// Builds a web-page share from the title, text, url and the bundled logo bitmap, decoded
		// again on each call, and sends it to a WeChat chat.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.intelligent_apply_share_logo);
		sp.setImageData(bitmap);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// Share results go to whatever listener was set through setPlatformActionListener before
		// the tap.
		wechat.setPlatformActionListener(platformActionListener);
		wechat.share(sp);
	}
	
	
	private void wechatMoments(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Unlike wechat(), no text is set here, so the Moments post carries only the title, logo
		// and url.
		sp.setTitle(title);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.intelligent_apply_share_logo);
		sp.setImageData(bitmap);
		sp.setUrl(url);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(platformActionListener);
		wechatMoments.share(sp);
	}
			
	
}
