/*
 * Shows that a credential has been verified and, when the user asks to verify again, forwards the
 * extras it was started with to the next screen and closes itself. preInit copies the intent
 * extras into fields, initView and initListener bind the title and button views, initData fills
 * the status text, and onClick chooses the next screen from auth_id and type.
 */
package com.talranix.financebar.credit.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;

/**
 * 用户认证成功,点击重新认证进入认证详情页面
 */
public class AuthenticationSuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back_iv ;
	private TextView title_tv;
	private TextView have_auth_tv;
	private TextView again_authentication_tv;

	private String url;
	private String auth_name ;
	private String nameEn ;
	private String success_url;
	private int auth_id ;
	private String js ;
	private int type = 0 ; //type为3的时候代表信用分验证

	@Override
	public void preInit() {
		super.preInit();
		url = getIntent().getStringExtra("url");
		success_url = getIntent().getStringExtra("success_url");
		auth_id = getIntent().getIntExtra("auth_id",  0);
		auth_name = getIntent().getStringExtra("auth_name");
		nameEn = getIntent().getStringExtra("nameEn");
		Log.e("auth_name2=",auth_name);
		js = getIntent().getStringExtra("js");
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_authentication_success;
	}

	@Override
	public void initView() {
		System.out.println("AuthenticationSuccessActivity");
		title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("认证成功");
		have_auth_tv = (TextView) findViewById(R.id.have_auth_tv);
		 again_authentication_tv = (TextView) findViewById(R.id.again_authentication_tv);

	}

	@Override
	public void initListener() {
		title_back_iv.setOnClickListener(this);
		again_authentication_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// auth_name comes straight from the intent, so a missing extra shows as the text null
		// followed by the suffix.
		have_auth_tv.setText(auth_name+"已认证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.again_authentication_tv:
			Log.e("----------------",""+type);
			// auth_id 14 is checked before type, so it always goes to MailAuthInfoActivity
			// whatever the type; nameEn is not passed on this path, and isReauthentication 1 marks
			// the repeat.
			if (auth_id == 14) {
				Intent mailsIntent = new Intent(this, MailAuthInfoActivity.class);//邮箱认证
				mailsIntent.putExtra("url", url);
				mailsIntent.putExtra("success_url", success_url);
				mailsIntent.putExtra("auth_id", auth_id);
				mailsIntent.putExtra("auth_name", auth_name);
				mailsIntent.putExtra("js", js);
				mailsIntent.putExtra("isReauthentication", 1);
				mailsIntent.putExtra("type", type);

				startActivity(mailsIntent);
				finish();
				break;
			}
			
			// This intent is built before the type check but is only started for types 1 and 2;
			// type 3 opens CreditValuesActivity with no extras, and any other type starts nothing
			// and leaves this page open.
			Intent authenticatinSuccessIntent = new Intent(this, AuthenticationDetailsActivity.class);
			authenticatinSuccessIntent.putExtra("url", url);
			authenticatinSuccessIntent.putExtra("success_url", success_url);
			authenticatinSuccessIntent.putExtra("auth_id", auth_id);
			authenticatinSuccessIntent.putExtra("auth_name", auth_name);
			authenticatinSuccessIntent.putExtra("nameEn", nameEn);
			authenticatinSuccessIntent.putExtra("js", js);
			authenticatinSuccessIntent.putExtra("isReauthentication", 1);
			authenticatinSuccessIntent.putExtra("type", type);
			if(type == 3){
				 startActivity(new Intent(this, CreditValuesActivity.class));
				 finish();
			}else if(type == 1 ||type==2){
				startActivity(authenticatinSuccessIntent);
				finish();
			}
			
			
			break;

		default:
			break;
		}

	}
}
