package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.InitListener;
import com.belvelor.personalcreditreport.listener.LoginListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;

/**
 * 重新登录征信中心的验证Dialog（使用本地保存的登录名和密码，用户输入验证码）
 */
public class DialogVerifyFragment extends DialogFragment {

    private static final String ARG_KEY_INIT = DialogVerifyFragment.class.getName() + ".INIT";
    private static final String ARG_KEY_VERIFICATION_CODE = DialogVerifyFragment.class.getName() + ".VERIFICATION_CODE";
    private static final String ARG_KEY_LOGIN = DialogVerifyFragment.class.getName() + ".LOGIN";

    private PersonalCreditReportRequester instance;

    private EditText mEditVerifyCode;
    private ImageView mVerifyCodeImg;
    private ProgressBar mImgLoadingProgressBar;
    private ProgressBar mLoginProgressBar;
    private TextView mTextOkView;
    private TextView mTextCancelView;

    private String mToken;
    private String mVerificationTime;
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
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_dialog_verify, container, false);
        mEditVerifyCode = (EditText) rootView.findViewById(R.id.kc_pcr_verify_code);
        mVerifyCodeImg = (ImageView) rootView.findViewById(R.id.kc_pcr_verify_code_img);
        mImgLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_img_loading_progressbar);
        mLoginProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        mTextOkView = (TextView) rootView.findViewById(R.id.kc_pcr_text_ok);
        mTextCancelView = (TextView) rootView.findViewById(R.id.kc_pcr_text_cancel);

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

        mVerifyCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mToken)) {
                    initRequest();
                } else {
                    mImgLoadingProgressBar.setVisibility(View.VISIBLE);
                    instance.refreshVerificationCodeImage(mVerificationCodeListener, ARG_KEY_VERIFICATION_CODE);
                }
            }
        });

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

        initRequest();
    }

    @Override
    public void onDestroy() {
        instance.cancel(ARG_KEY_INIT);
        instance.cancel(ARG_KEY_VERIFICATION_CODE);
        instance.cancel(ARG_KEY_LOGIN);
        super.onDestroy();
    }

    private boolean isPageGone() {
        return getActivity() == null || !isAdded();
    }

    private void initRequest() {
        mToken = null;
        mImgLoadingProgressBar.setVisibility(View.VISIBLE);
        instance.init(new InitListener() {
            @Override
            public void onRequestingSucceed(String webCookie, String token, String imageSrc) {
                if (isPageGone()) {
                    return;
                }
                mToken = token;
                instance.getVerificationCodeImage(imageSrc, mVerificationCodeListener, ARG_KEY_VERIFICATION_CODE);
            }

            @Override
            public void onRequestingFail(int type) {
                if (isPageGone()) {
                    return;
                }
                mImgLoadingProgressBar.setVisibility(View.GONE);
                if (type == -1) {
                    onLogged(false, getString(R.string.kc_pcr_request_error), type);
                } else {
                    onLogged(false, getString(R.string.kc_pcr_init_image_src_error), type);
                }
            }
        }, ARG_KEY_INIT);
    }

    private VerificationCodeListener mVerificationCodeListener = new VerificationCodeListener() {
        @Override
        public void onRequestingSucceed(byte[] image, String verificationTime) {
            if (isPageGone()) {
                return;
            }
            mImgLoadingProgressBar.setVisibility(View.GONE);
            mVerificationTime = verificationTime;
            if (image != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                mVerifyCodeImg.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onRequestingFail(int type) {
            if (isPageGone()) {
                return;
            }
            mImgLoadingProgressBar.setVisibility(View.GONE);
            if (type == -1) {
                onLogged(false, getString(R.string.kc_pcr_request_error), type);
            } else {
                onLogged(false, getString(R.string.kc_pcr_verification_code_image_error), type);
            }
        }
    };

    private void login() {
        if (isLogging) {
            return;
        }
        String verifyCode = mEditVerifyCode.getText().toString().trim();
        if (verifyCode.length() == 0) {
            mEditVerifyCode.setError(getString(R.string.kc_pcr_non_verification_code_error));
            return;
        }
        if (TextUtils.isEmpty(mToken)) {
            initRequest();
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
        }, mToken, mVerificationTime, loginName, password, verifyCode, ARG_KEY_LOGIN);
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
