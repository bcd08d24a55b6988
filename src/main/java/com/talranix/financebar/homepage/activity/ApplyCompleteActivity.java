/*
 * Shows the last step of a loan application, reading an integer success rate from the launching
 * Intent and displaying it as a percentage increase. In initView the activity adds itself to the
 * shared static list LoanInformationActivity.activitys. The complete button, the title back icon
 * and the hardware back key each finish every activity in that list and then show a long toast
 * saying the loan application succeeded.
 */
package com.talranix.financebar.homepage.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;

import java.util.List;

/**
 * Describe: 申请完成，贷款申请成功率
 */
public class ApplyCompleteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back_iv;
    private TextView title_tv;
    private Button complete_btn;
    private TextView success_probability_tv;
    /**
     * Static, so it is shared by all instances; initData overwrites it each time the screen is
     * created.
     */
    public static int successProbability = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_apply_complete;
    }

    @Override
    public void initView() {
        // Must run before any click handler fires, because those handlers close screens only
        // through this list; a screen missing from it stays open.
        LoanInformationActivity.activitys.add(this);    // 添加activity到list中

        title_tv = (TextView) findViewById(R.id.title_tv);
        success_probability_tv = (TextView) findViewById(R.id.success_probability_tv);
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_tv.setText("申请贷款");
        complete_btn = (Button) findViewById(R.id.complete_btn);
    }

    @Override
    public void initListener() {
        complete_btn.setOnClickListener(this);
        title_back_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the Intent has no such extra, the value is 0 and the text ends in "0%".
        successProbability = getIntent().getIntExtra("successProbability", 0);
        success_probability_tv.setText("贷款申请成功率提高" + successProbability + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn:
                // The complete button and the back icon run identical code: close every listed
                // screen, then show the same toast.
                for (Activity activity : LoanInformationActivity.activitys) {
                    activity.finish();
                }
                Toast.makeText(this, "您已成功申请贷款！", Toast.LENGTH_LONG).show();
                break;
            case R.id.title_back_iv:
                for (Activity activity : LoanInformationActivity.activitys) {
                    activity.finish();
                }
                Toast.makeText(this, "您已成功申请贷款！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * 按键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (Activity activity : LoanInformationActivity.activitys) {
                activity.finish();
            }
            Toast.makeText(this, "您已成功申请贷款！", Toast.LENGTH_LONG).show();
        }
        // Super still receives the back key after the list has been finished, so the default back
        // handling runs as well.
        return super.onKeyDown(keyCode, event);
    }
}
