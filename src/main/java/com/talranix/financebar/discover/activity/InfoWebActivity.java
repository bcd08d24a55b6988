package com.talranix.financebar.discover.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseWebActivity;
import com.talranix.financebar.discover.bean.ComingEvent;
import com.talranix.financebar.widget.SharePopupWindow;

/**
 * 资讯详情：WebView 打开文章页，右上角分享（微信好友 / 朋友圈）
 */
public class InfoWebActivity extends BaseWebActivity {

    private String desc;
    private String img_url;
    private ImageView title_right_iv;
    private SharePopupWindow sharePopupWindow;

    @Override
    public void preInit() {
        Intent intent = getIntent();
        desc = intent.getStringExtra("desc");
        img_url = intent.getStringExtra("img_url");
        super.preInit();
    }

    /**
     * 显示右上角分享按钮
     */
    @Override
    public void visibleView() {
        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void showShare() {
        ComingEvent comingEvent = new ComingEvent();
        comingEvent.setTitle(title_name);
        comingEvent.setDescribe(desc);
        comingEvent.setImg_url(img_url);
        comingEvent.setDetail_url(web_url);
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(this);
        }
        sharePopupWindow.initShareParams(comingEvent);
        sharePopupWindow.showShareWindow();
        sharePopupWindow.showAtLocation((View) findViewById(R.id.web), Gravity.BOTTOM, 0, 0);
    }
}
