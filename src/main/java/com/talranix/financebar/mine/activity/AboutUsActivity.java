package com.talranix.financebar.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.financebar.BuildConfig;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView icon_back;
    private TextView tv_title;
    private TextView about_app_name_tv;
    private TextView about_version_tv;

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("关于我们");
        about_app_name_tv = (TextView) findViewById(R.id.about_app_name_tv);
        about_version_tv = (TextView) findViewById(R.id.about_version_tv);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        about_app_name_tv.setText(getString(R.string.app_name));
        about_version_tv.setText("版本号 V" + BuildConfig.VERSION_NAME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
        }
    }
}
