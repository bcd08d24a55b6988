package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.FindPasswordSecondListener;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;

/**
 * 找回密码第一步：登录名 + 验证码，成功后进入设置新密码页面
 */
public class FindPasswordFirstFragment extends HeaderFragment {
    private static final String ARG_KEY_FIND_PASSWORD_SECOND = FindPasswordFirstFragment.class.getName() + ".FIND_PASSWORD_SECOND";

    private EditText mEditLoginName;
    private EditText mEditRealName;
    private EditText mEditIdNumber;
    private EditText mEditVerificationCode;
    private Button mNext;
    private ProgressBar mNextProgressBar;
    private Captcha mCaptcha;

    private PersonalCreditReportRequester instance;

    public FindPasswordFirstFragment() {
        super(R.layout.kc_pcr_fragment_find_password_first);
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
        mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
        mEditRealName = (EditText) rootView.findViewById(R.id.kc_pcr_real_name);
        mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
        mEditVerificationCode = (EditText) rootView.findViewById(R.id.kc_pcr_verification_code);
        mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
        mNextProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        mCaptcha = new Captcha(this, rootView, R.id.kc_pcr_verification_code_img, Captcha.FIND_PASSWORD);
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

        mCaptcha.load();
    }

    @Override
    public void onDestroy() {
        mCaptcha.cancel();
        instance.cancel(ARG_KEY_FIND_PASSWORD_SECOND);
        super.onDestroy();
    }

    private void setLoading(boolean loading) {
        mNextProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mNext.setEnabled(!loading);
    }

    private void next() {
        String loginName = mEditLoginName.getText().toString().trim();
        String verifyCode = mEditVerificationCode.getText().toString().trim();
        String realName = mEditRealName.getText().toString().trim();
        String idCard = mEditIdNumber.getText().toString().trim();

        if (loginName.length() == 0) {
            showHint(R.string.kc_pcr_login_name_empty_error_message);
        } else if (verifyCode.length() == 0) {
            showHint(R.string.kc_pcr_non_verification_code_error);
        } else if (TextUtils.isEmpty(mCaptcha.mToken)) {
            mCaptcha.load();
        } else {
            setLoading(true);
            instance.findPasswordSecond(new FindPasswordSecondListener() {
                @Override
                public void onRequestingSucceed(String token, String passwordCode, String tel) {
                    if (isPageGone()) {
                        return;
                    }
                    setLoading(false);
                    FragmentsManager.replaceFragment(getActivity(), FindPasswordSecondFragment.newInstance(tel), true);
                }

                @Override
                public void onRequestingFail(int errorCode, String token, String passwordCode, String codeHint) {
                    if (isPageGone()) {
                        return;
                    }
                    setLoading(false);
                    mEditVerificationCode.getText().clear();
                    if (errorCode == -1) {
                        showHint(R.string.kc_pcr_request_error);
                    } else if (errorCode == 2) {
                        showHint(R.string.kc_pcr_verification_code_error);
                    } else if (errorCode == 6) {
                        showHint(R.string.kc_pcr_login_name_nonexistance_error);
                    } else if (errorCode == 1) {
                        showHint(R.string.kc_pcr_login_name_error);
                    } else {
                        showHint(R.string.kc_pcr_find_password_error);
                    }
                    mCaptcha.load();
                }
            }, mCaptcha.mToken, mCaptcha.mMethod, loginName, verifyCode, realName, idCard, ARG_KEY_FIND_PASSWORD_SECOND);
        }
    }

}
