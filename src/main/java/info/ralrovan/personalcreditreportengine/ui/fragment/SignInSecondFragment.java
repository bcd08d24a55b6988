package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第二步：登录名、密码、确认密码
 */
public class SignInSecondFragment extends Fragment {
	private static final String KEY_TOKEN = SignInSecondFragment.class.getName()
			+ ".KEY_TOKEN";
	private static final String KEY_METHOD = SignInSecondFragment.class
			.getName() + ".KEY_METHOD";

	private Header mHeader;
	private EditText mEditLoginName;
	private EditText mEditPassword;
	private EditText mEditConfirmPassword;
	private Button mNext;
	private String mToken;
	private String mMethod;
	private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

	public SignInSecondFragment() {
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.kc_pcr_fragment_sign_in_second, container, false);

		mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
		mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
		mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_password);
		mEditConfirmPassword = (EditText) rootView
				.findViewById(R.id.kc_pcr_confirm_password);
		mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);

		if (!(TextUtils.isEmpty(color))) {
			mNext.setBackgroundColor(Color.parseColor(color));
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mHeader.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SignInActivity) getActivity()).popFragment();
			}
		});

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
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_login_name_empty_error_message))
					.show(getFragmentManager(), null);
		} else if (!matcherLoginName.matches()) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_login_name_error_message))
					.show(getFragmentManager(), null);
		} else if (password.length() == 0) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_password_empty_error_message))
					.show(getFragmentManager(), null);
		} else if (!matcherPassword.matches() || password.length() < 6
				|| password.length() > 20) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_login_fragment_error_password))
					.show(getFragmentManager(), null);
		} else if (!confirmPassword.equals(password)) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_comfirm_password_error_message))
					.show(getFragmentManager(), null);
		} else {
			FragmentsManager.replaceFragment(getActivity(), SignInThirdFragment
					.newInstance(mToken, mMethod, loginName, password,
							confirmPassword), true);
		}
	}
}
