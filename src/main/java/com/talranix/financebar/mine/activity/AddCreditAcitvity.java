/*
 * Lets the user choose how to add a credit card: the mail row opens MailBindActivity, the manual
 * row opens HandBindActivity, and the back icon closes the screen. initView looks up the views,
 * and initListener relies on those fields already being set. initData does nothing.
 */
package com.talranix.financebar.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;

public class AddCreditAcitvity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_mail_add, rl_hand_add;
    private ImageView icon_back;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_credit_acitvity;
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("添加信用卡");
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        rl_hand_add = (RelativeLayout) findViewById(R.id.rl_hand_add);
        rl_mail_add = (RelativeLayout) findViewById(R.id.rl_mail_add);

    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        rl_hand_add.setOnClickListener(this);
        rl_mail_add.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; openActivity is inherited from the base class.
        switch (v.getId()) {
            case R.id.rl_mail_add://邮箱添加
                openActivity(MailBindActivity.class);
                break;
            case R.id.rl_hand_add://手动添加
                openActivity(HandBindActivity.class);
                break;
            case R.id.title_back_iv:
                finish();
                break;
        }
    }
}
