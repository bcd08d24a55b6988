package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第二步：登录名、密码、确认密码
 */
public class SignInSecondFragment extends HeaderFragment {
	private static final String KEY_TOKEN = SignInSecondFragment.class.getName()
			+ ".KEY_TOKEN";
	private static final String KEY_METHOD = SignInSecondFragment.class
			.getName() + ".KEY_METHOD";

	private EditText mEditLoginName;
	private EditText mEditPassword;
	private EditText mEditConfirmPassword;
	private Button mNext;
	private String mToken;
	private String mMethod;

	public SignInSecondFragment() {
		super(R.layout.kc_pcr_fragment_sign_in_second);
	}

	public static SignInSecondFragment newInstance(String token, String method) {
		SignInSecondFragment frag = new SignInSecondFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TOKEN, token);
		args.putString(KEY_METHOD, method);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mToken = getArguments().getString(KEY_TOKEN);
			mMethod = getArguments().getString(KEY_METHOD);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
		mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_password);
		mEditConfirmPassword = (EditText) rootView
				.findViewById(R.id.kc_pcr_confirm_password);
		mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);

		setCustomColor(mNext);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private void next() {
		String loginName = mEditLoginName.getText().toString().trim();
		String password = mEditPassword.getText().toString().trim();
		String confirmPassword = mEditConfirmPassword.getText().toString().trim();

		Pattern patternLoginName = Pattern.compile("^[a-zA-Z0-9_]{6,16}$");
		Matcher matcherLoginName = patternLoginName.matcher(loginName);
		Pattern patternPassword = Pattern
				.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$");
		Matcher matcherPassword = patternPassword.matcher(password);

		if (loginName.length() == 0) {
			showHint(R.string.kc_pcr_login_name_empty_error_message);
		} else if (!matcherLoginName.matches()) {
			showHint(R.string.kc_pcr_login_name_error_message);
		} else if (password.length() == 0) {
			showHint(R.string.kc_pcr_password_empty_error_message);
		} else if (!matcherPassword.matches() || password.length() < 6
				|| password.length() > 20) {
			showHint(R.string.kc_pcr_login_fragment_error_password);
		} else if (!confirmPassword.equals(password)) {
			showHint(R.string.kc_pcr_comfirm_password_error_message);
		} else {
			FragmentsManager.replaceFragment(getActivity(), SignInThirdFragment
					.newInstance(mToken, mMethod, loginName, password,
							confirmPassword), true);
		}
	}
}
