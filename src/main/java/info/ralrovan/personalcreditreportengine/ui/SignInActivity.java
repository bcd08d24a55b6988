package info.ralrovan.personalcreditreportengine.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.fragment.SignInFirstFragment;

/**
 * 注册：填写身份信息 -> 设置登录名和密码 -> 绑定手机
 */
public class SignInActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_pcr_activity);

		if (savedInstanceState == null) {
			FragmentsManager.addFragment(this, new SignInFirstFragment());
		}
	}

	/**
	 * 返回上一步，已在第一步时关闭注册页面
	 */
	public void popFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			FragmentsManager.popFragment(this);
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
