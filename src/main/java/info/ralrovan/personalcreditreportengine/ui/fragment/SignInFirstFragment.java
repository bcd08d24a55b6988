package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.SignInFirstListener;
import com.belvelor.personalcreditreport.listener.SignInSecondListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第一步：真实姓名、身份证号、验证码，同意服务协议
 */
public class SignInFirstFragment extends Fragment {
	private static final String ARG_KEY_SIGN_IN_FIRST = SignInFirstFragment.class.getName() + ".SIGN_IN_FIRST";
	private static final String ARG_KEY_SIGN_IN_SECOND = SignInFirstFragment.class.getName() + ".SIGN_IN_SECOND";
	private static final String ARG_KEY_VERIFICATION_CODE = SignInFirstFragment.class.getName() + ".VERIFICATION_CODE";

	private PersonalCreditReportRequester instance;
	private Header mHeader;
	private EditText mEditRealName;
	private EditText mEditIdNumber;
	private EditText mEditVerificationCode;
	private ImageView mVerificationCodeImg;
	private ProgressBar mImgLoadingProgressBar;
	private CheckBox mCheckBox;
	private TextView mAgreeProtocol;
	private Button mNext;
	private ProgressBar mNextProgress;
	private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

	private String mToken;
	private String mMethod;

	public SignInFirstFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = PersonalCreditReportRequester.getInstance();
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
				R.layout.kc_pcr_fragment_sign_in_first, container, false);

		mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
		mEditRealName = (EditText) rootView.findViewById(R.id.kc_pcr_real_name);
		mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
		mEditVerificationCode = (EditText) rootView
				.findViewById(R.id.kc_pcr_verification_code);
		mVerificationCodeImg = (ImageView) rootView
				.findViewById(R.id.kc_pcr_verification_code_img);
		mImgLoadingProgressBar = (ProgressBar) rootView
				.findViewById(R.id.kc_pcr_img_loading_progressbar);
		mCheckBox = (CheckBox) rootView.findViewById(R.id.kc_pcr_checkbox);
		mAgreeProtocol = (TextView) rootView
				.findViewById(R.id.kc_pcr_agree_protocol);
		mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
		mNextProgress = (ProgressBar) rootView
				.findViewById(R.id.kc_pcr_next_progressbar);

		if (!(TextUtils.isEmpty(color))) {
			mNext.setBackgroundColor(Color.parseColor(color));
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mNextProgress.setVisibility(View.GONE);
		mNext.setEnabled(mCheckBox.isChecked());

		mHeader.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SignInActivity) getActivity()).popFragment();
			}
		});

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNext.setEnabled(isChecked);
			}
		});

		mAgreeProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentsManager.replaceFragment(getActivity(), new SignInProtocolFragment(), true);
			}
		});

		mVerificationCodeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mToken)) {
					init();
				} else {
					showImageLoading(true);
					instance.refreshVerificationCodeImage(mVerificationCodeListener, ARG_KEY_VERIFICATION_CODE);
				}
			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});

		init();
	}

	@Override
	public void onDestroy() {
		instance.cancel(ARG_KEY_SIGN_IN_FIRST);
		instance.cancel(ARG_KEY_SIGN_IN_SECOND);
		instance.cancel(ARG_KEY_VERIFICATION_CODE);
		super.onDestroy();
	}

	private boolean isPageGone() {
		return getActivity() == null || getActivity().isFinishing() || !isAdded();
	}

	private void showImageLoading(boolean loading) {
		mImgLoadingProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void init() {
		mToken = null;
		showImageLoading(true);
		instance.signInFirst(new SignInFirstListener() {
			@Override
			public void onRequestingSucceed(String token, String method, String imageSrc) {
				if (isPageGone()) {
					return;
				}
				mToken = token;
				mMethod = method;
				instance.getVerificationCodeImage(imageSrc, mVerificationCodeListener, ARG_KEY_VERIFICATION_CODE);
			}

			@Override
			public void onRequestingFail(int type) {
				if (isPageGone()) {
					return;
				}
				showImageLoading(false);
				if (type == -1) {
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_request_error))
							.show(getFragmentManager(), null);
				} else {
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_init_image_src_error))
							.show(getFragmentManager(), null);
				}
			}
		}, ARG_KEY_SIGN_IN_FIRST);
	}

	private VerificationCodeListener mVerificationCodeListener = new VerificationCodeListener() {
		@Override
		public void onRequestingSucceed(byte[] image, String verificationTime) {
			if (isPageGone()) {
				return;
			}
			showImageLoading(false);
			if (image != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
				mVerificationCodeImg.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onRequestingFail(int type) {
			if (isPageGone()) {
				return;
			}
			showImageLoading(false);
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(type == -1 ? R.string.kc_pcr_request_error
									: R.string.kc_pcr_verification_code_image_error))
					.show(getFragmentManager(), null);
		}
	};

	private void next() {
		final String realName = mEditRealName.getText().toString().trim();
		final String idNumber = mEditIdNumber.getText().toString().trim();
		String verifyCode = mEditVerificationCode.getText().toString().trim();

		Pattern patternName = Pattern.compile("^[\\u4e00-\\u9fa5·a-zA-Z ]{2,30}$");
		Matcher matcherName = patternName.matcher(realName);
		Pattern patternIdNumber = Pattern.compile("^\\d{15}$|^\\d{17}[0-9Xx]$");
		Matcher matcherIdNumber = patternIdNumber.matcher(idNumber);

		if (!matcherName.matches()) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_real_name_error_message))
					.show(getFragmentManager(), null);
		} else if (!matcherIdNumber.matches()) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_id_number_error_message))
					.show(getFragmentManager(), null);
		} else if (verifyCode.length() == 0) {
			DialogHintFragment
					.newInstance(getString(R.string.kc_pcr_title),
							getString(R.string.kc_pcr_non_verification_code_error))
					.show(getFragmentManager(), null);
		} else if (TextUtils.isEmpty(mToken)) {
			init();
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
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title), getString(msg))
							.show(getFragmentManager(), null);
					init();
				}
			}, mToken, mMethod, realName, idNumber, verifyCode, ARG_KEY_SIGN_IN_SECOND);
		}
	}
}
