/*
 * Builds a full-screen, dimmed popup with two share targets, WeChat chat and WeChat Moments, and
 * sends a ComingEvent to the chosen one through ShareSDK. initShareParams must supply the event,
 * and showShareWindow must build the content, before a button is tapped. showShareWindow does not
 * display the window, so the caller shows it afterwards. Each target button passes a position code
 * to share, which picks wechat or wechatMoments, and then dismisses the popup. The caller's
 * PlatformActionListener is attached to the platform on each share.
 */
package com.talranix.financebar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talranix.financebar.R;
import com.talranix.financebar.discover.bean.ComingEvent;

public class SharePopupWindow extends PopupWindow {

    private Context context;
    private PopupWindow pop;
    private LinearLayout share_wechat, share_wechatmoment;
    private LinearLayout ll_addpop_outside;
    /**
     * Event to share; it stays null until initShareParams runs, and both share methods read it
     * without a null check.
     */
    private ComingEvent comingEvent;
    /**
     * Attached to the platform at the moment of each share, so setting a new listener affects only
     * later shares; it may be null if it was never set.
     */
    private PlatformActionListener platformActionListener;

    public SharePopupWindow(Context context) {
        this.context = context;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Only builds and configures the popup; call it before displaying the window. Calling it again
     * inflates new content and replaces the listeners.
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        // The anonymous button listeners below dismiss through pop, which refers to this same
        // window.
        pop = this;

        // 获取控件
        share_wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
        share_wechatmoment = (LinearLayout) view.findViewById(R.id.share_wechatmoment);
        ll_addpop_outside = (LinearLayout) view.findViewById(R.id.ll_addpop_outside);
        // This outer layout fills the screen around the dialog body, so a tap anywhere outside the
        // body closes the popup.
        ll_addpop_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        // With width and height both MATCH_PARENT the popup covers the whole screen, and the
        // translucent background set below dims everything behind the dialog.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#B3000000"));

        setBackgroundDrawable(dw);

        // 设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        // 设置PopupWindow可获取焦点
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        // Codes passed to share: 1 means WeChat chat and 0 means Moments, matching the branches in
        // share.
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
                pop.dismiss();
            }
        });
        share_wechatmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(0);
                pop.dismiss();
            }
        });
    }

    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow pop;

        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            share(position);
            pop.dismiss();
        }
    }

    /**
     * Position 0 goes to Moments and 1 goes to chat; any other value shares nothing.
     */
    private void share(int position) {
        Log.e("---", "" + position);
        Log.e("***", "" + comingEvent);
        if (position == 0) {
            wechatMoments();
        } else if (position == 1) {
            wechat();
        }
    }


    public void initShareParams(ComingEvent comingEvent) {
        Log.e("分享的数据获取", comingEvent.toString());
        this.comingEvent = comingEvent;
    }

    /**
     * 分享到微信
     */
    private void wechat() {
        // A chat share sends title, description text, image URL and detail link, while the Moments
        // share below leaves out the text.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(comingEvent.getTitle());
        sp.setText(comingEvent.getDescribe());
        sp.setImageUrl(comingEvent.getImg_url());
        sp.setUrl(comingEvent.getDetail_url());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(sp);
    }

    /**
     * 分享到朋友圈
     */
    private void wechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(comingEvent.getTitle());
        sp.setUrl(comingEvent.getDetail_url());
        sp.setImageUrl(comingEvent.getImg_url());
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener);
        wechatMoments.share(sp);
    }

}
