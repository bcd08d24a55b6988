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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.FindPasswordFirstListener;
import com.belvelor.personalcreditreport.listener.FindPasswordSecondListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;

/**
 * 找回密码第一步：登录名 + 验证码，成功后进入设置新密码页面
 */
public class FindPasswordFirstFragment extends Fragment {
    private static final String ARG_KEY_FIND_PASSWORD_FIRST = FindPasswordFirstFragment.class.getName() + ".FIND_PASSWORD_FIRST";
    private static final String ARG_KEY_FIND_PASSWORD_SECOND = FindPasswordFirstFragment.class.getName() + ".FIND_PASSWORD_SECOND";
    private static final String ARG_KEY_VERIFICATION_CODE = FindPasswordFirstFragment.class.getName() + ".VERIFICATION_CODE";

    private Header mHeader;
    private EditText mEditLoginName;
    private EditText mEditRealName;
    private EditText mEditIdNumber;
    private EditText mEditVerificationCode;
    private ImageView mVerificationCodeImg;
    private ProgressBar mImgLoadingProgressBar;
    private Button mNext;
    private ProgressBar mNextProgressBar;

    private PersonalCreditReportRequester instance;

    private String mToken;
    private String mMethod;

    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    public FindPasswordFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = PersonalCreditReportRequester.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_find_password_first, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
        mEditRealName = (EditText) rootView.findViewById(R.id.kc_pcr_real_name);
        mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
        mEditVerificationCode = (EditText) rootView.findViewById(R.id.kc_pcr_verification_code);
        mVerificationCodeImg = (ImageView) rootView.findViewById(R.id.kc_pcr_verification_code_img);
        mImgLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_img_loading_progressbar);
        mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
        mNextProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        if (!TextUtils.isEmpty(color)) {
            mNext.setBackgroundColor(Color.parseColor(color));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentsManager.popFragment(getActivity());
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        instance.cancel(ARG_KEY_FIND_PASSWORD_FIRST);
        instance.cancel(ARG_KEY_FIND_PASSWORD_SECOND);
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
        instance.findPasswordFirst(new FindPasswordFirstListener() {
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
            public void onRequestingFail(int errorCode) {
                if (isPageGone()) {
                    return;
                }
                showImageLoading(false);
                if (errorCode == -1) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_init_image_src_error)).show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_FIND_PASSWORD_FIRST);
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
        public void onRequestingFail(int errorCode) {
            if (isPageGone()) {
                return;
            }
            showImageLoading(false);
            if (errorCode == -1) {
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
            } else {
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_verification_code_image_error)).show(getFragmentManager(), null);
            }
        }
    };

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
            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_login_name_empty_error_message)).show(getFragmentManager(), null);
        } else if (verifyCode.length() == 0) {
            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_non_verification_code_error)).show(getFragmentManager(), null);
        } else if (TextUtils.isEmpty(mToken)) {
            init();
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
                    if (!TextUtils.isEmpty(token)) {
                        mToken = token;
                    }
                    mEditVerificationCode.getText().clear();
                    String msg;
                    if (errorCode == -1) {
                        msg = getString(R.string.kc_pcr_request_error);
                    } else if (errorCode == 2) {
                        msg = getString(R.string.kc_pcr_verification_code_error);
                    } else if (errorCode == 6) {
                        msg = getString(R.string.kc_pcr_login_name_nonexistance_error);
                    } else if (errorCode == 1) {
                        msg = getString(R.string.kc_pcr_login_name_error);
                    } else {
                        msg = getString(R.string.kc_pcr_find_password_error);
                    }
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), msg).show(getFragmentManager(), null);
                    init();
                }
            }, mToken, mMethod, loginName, verifyCode, realName, idCard, ARG_KEY_FIND_PASSWORD_SECOND);
        }
    }

}
