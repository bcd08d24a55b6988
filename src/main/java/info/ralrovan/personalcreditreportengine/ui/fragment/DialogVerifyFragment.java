package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.LoginListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;

/**
 * 重新登录征信中心的验证Dialog（使用本地保存的登录名和密码，用户输入验证码）
 */
public class DialogVerifyFragment extends DialogFragment {

    private static final String ARG_KEY_LOGIN = DialogVerifyFragment.class.getName() + ".LOGIN";

    private PersonalCreditReportRequester instance;

    private EditText mEditVerifyCode;
    private ProgressBar mLoginProgressBar;
    private TextView mTextOkView;
    private TextView mTextCancelView;
    private Captcha mCaptcha;

    private boolean isLogging = false;

    private OnLoggedListener mListener;

    public static DialogVerifyFragment newInstance() {
        DialogVerifyFragment fragment = new DialogVerifyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = PersonalCreditReportRequester.getInstance();
        setStyle(STYLE_NO_FRAME, R.style.kc_pcr_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_verify, container, false);
        mEditVerifyCode = (EditText) rootView.findViewById(R.id.kc_pcr_verify_code);
        mLoginProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        mTextOkView = (TextView) rootView.findViewById(R.id.kc_pcr_text_ok);
        mTextCancelView = (TextView) rootView.findViewById(R.id.kc_pcr_text_cancel);
        mCaptcha = new Captcha(this, rootView, R.id.kc_pcr_verify_code_img, Captcha.LOGIN) {
            @Override
            void onFail(int message, int type) {
                onLogged(false, getString(message), type);
            }
        };

        // 设置自定义颜色
        String color = PersonalCreditReportEngine.getInstance().getCustomColor();
        if (!TextUtils.isEmpty(color)) {
            mTextOkView.setTextColor(Color.parseColor(color));
        }

        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mLoginProgressBar.setVisibility(View.GONE);

        mTextOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mTextCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCaptcha.load();
    }

    @Override
    public void onDestroy() {
        mCaptcha.cancel();
        instance.cancel(ARG_KEY_LOGIN);
        super.onDestroy();
    }

    private boolean isPageGone() {
        return getActivity() == null || !isAdded();
    }

    private void login() {
        if (isLogging) {
            return;
        }
        String verifyCode = mEditVerifyCode.getText().toString().trim();
        if (verifyCode.length() == 0) {
            mEditVerifyCode.setError(getString(R.string.kc_pcr_non_verification_code_error));
            return;
        }
        if (TextUtils.isEmpty(mCaptcha.mToken)) {
            mCaptcha.load();
            return;
        }
        String loginName = AccessLoginInfo.readLoginName(getActivity());
        String password = AccessLoginInfo.readPassword(getActivity());

        isLogging = true;
        mLoginProgressBar.setVisibility(View.VISIBLE);
        mTextOkView.setEnabled(false);
        instance.login(new LoginListener() {
            @Override
            public void onRequestingSucceed(boolean loginFlag) {
                if (isPageGone()) {
                    return;
                }
                onLogged(true, "", 0);
            }

            @Override
            public void onRequestingFail(int type, String message) {
                if (isPageGone()) {
                    return;
                }
                onLogged(false, LoginFragment.getLoginErrorMessage(getActivity(), type, message), type);
            }
        }, mCaptcha.mToken, mCaptcha.mVerificationTime, loginName, password, verifyCode, ARG_KEY_LOGIN);
    }

    private void onLogged(boolean isLogged, String msg, int code) {
        isLogging = false;
        OnLoggedListener listener = mListener;
        dismiss();
        if (listener != null) {
            listener.onLoging(isLogged, msg, code);
        }
    }

    public void setOnLoggedListener(OnLoggedListener listener) {
        mListener = listener;
    }

    public interface OnLoggedListener {
        public void onLoging(boolean isLogged, String msg, int code);
    }
}
