package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.SignInSecondListener;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第一步：真实姓名、身份证号、验证码，同意服务协议
 */
public class SignInFirstFragment extends HeaderFragment {
	private static final String ARG_KEY_SIGN_IN_SECOND = SignInFirstFragment.class.getName() + ".SIGN_IN_SECOND";

	private PersonalCreditReportRequester instance;
	private EditText mEditRealName;
	private EditText mEditIdNumber;
	private EditText mEditVerificationCode;
	private CheckBox mCheckBox;
	private Button mNext;
	private ProgressBar mNextProgress;
	private Captcha mCaptcha;

	public SignInFirstFragment() {
		super(R.layout.kc_pcr_fragment_sign_in_first);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = PersonalCreditReportRequester.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mEditRealName = (EditText) rootView.findViewById(R.id.kc_pcr_real_name);
		mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
		mEditVerificationCode = (EditText) rootView
				.findViewById(R.id.kc_pcr_verification_code);
		mCheckBox = (CheckBox) rootView.findViewById(R.id.kc_pcr_checkbox);
		mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
		mNextProgress = (ProgressBar) rootView
				.findViewById(R.id.kc_pcr_next_progressbar);
		mCaptcha = new Captcha(this, rootView, R.id.kc_pcr_verification_code_img, Captcha.SIGN_IN);
		setCustomColor(mNext);
		return rootView;
	}

	@Override
	protected void back() {
		((SignInActivity) getActivity()).popFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mNextProgress.setVisibility(View.GONE);
		mNext.setEnabled(mCheckBox.isChecked());

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNext.setEnabled(isChecked);
			}
		});

		view.findViewById(R.id.kc_pcr_agree_protocol).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentsManager.replaceFragment(getActivity(), new SignInProtocolFragment(), true);
			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});

		mCaptcha.load();
	}

	@Override
	public void onDestroy() {
		mCaptcha.cancel();
		instance.cancel(ARG_KEY_SIGN_IN_SECOND);
		super.onDestroy();
	}

	private void next() {
		final String realName = mEditRealName.getText().toString().trim();
		final String idNumber = mEditIdNumber.getText().toString().trim();
		String verifyCode = mEditVerificationCode.getText().toString().trim();

		Pattern patternName = Pattern.compile("^[\\u4e00-\\u9fa5·a-zA-Z ]{2,30}$");
		Matcher matcherName = patternName.matcher(realName);
		Pattern patternIdNumber = Pattern.compile("^\\d{15}$|^\\d{17}[0-9Xx]$");
		Matcher matcherIdNumber = patternIdNumber.matcher(idNumber);

		if (!matcherName.matches()) {
			showHint(R.string.kc_pcr_real_name_error_message);
		} else if (!matcherIdNumber.matches()) {
			showHint(R.string.kc_pcr_id_number_error_message);
		} else if (verifyCode.length() == 0) {
			showHint(R.string.kc_pcr_non_verification_code_error);
		} else if (TextUtils.isEmpty(mCaptcha.mToken)) {
			mCaptcha.load();
		} else {
			mNextProgress.setVisibility(View.VISIBLE);
			mNext.setEnabled(false);
			instance.signInSecond(new SignInSecondListener() {
				@Override
				public void onRequestingSucceed(String token, String method) {
					if (isPageGone()) {
						return;
					}
					mNextProgress.setVisibility(View.GONE);
					mNext.setEnabled(true);
					// 存储姓名和身份证号（注册第三步使用）
					AccessLoginInfo.writeRealName(getActivity(), realName);
					AccessLoginInfo.writeIdNumber(getActivity(), idNumber);
					FragmentsManager.replaceFragment(getActivity(),
							SignInSecondFragment.newInstance(token, method), true);
				}

				@Override
				public void onRequestingFail(int type, String token, String code) {
					if (isPageGone()) {
						return;
					}
					mNextProgress.setVisibility(View.GONE);
					mNext.setEnabled(true);
					mEditVerificationCode.getText().clear();
					int msg;
					if (type == -1) {
						msg = R.string.kc_pcr_request_error;
					} else if (type == 2) {
						msg = R.string.kc_pcr_verification_code_error;
					} else if (type == 3) {
						msg = R.string.kc_pcr_system_has_not_been_included_your_personal_info;
					} else if (type == 4) {
						msg = R.string.kc_pcr_has_been_registered;
					} else {
						msg = R.string.kc_pcr_sign_in_error;
					}
					showHint(msg);
					mCaptcha.load();
				}
			}, mCaptcha.mToken, mCaptcha.mMethod, realName, idNumber, verifyCode, ARG_KEY_SIGN_IN_SECOND);
		}
	}
}
