package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Context;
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
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.InitListener;
import com.belvelor.personalcreditreport.listener.LoginListener;
import com.belvelor.personalcreditreport.listener.VerificationCodeListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONObject;

/**
 * 账号登录：征信中心登录名、密码、验证码，登录后向SDK服务器查询报告状态
 */
public class LoginFragment extends Fragment {
    private static final String REMOVE_APPLY_FOR_TIME = "0";

    private final String ARG_KEY_INIT = getClass().getName() + ".INIT";
    private final String ARG_KEY_VERIFICATION_CODE = getClass().getName() + ".VERIFICATION_CODE";
    private final String ARG_KEY_LOGIN = getClass().getName() + ".LOGIN";

    protected PersonalCreditReportRequester instance;
    protected NetManager mNetManager;

    private Header mHeader;
    private EditText mEditLoginName;
    private EditText mEditPassword;
    private EditText mEditVerificationCode;
    private ImageView mVerificationCodeImg;
    private ProgressBar mImgLoadingProgressBar;
    private ProgressBar mLoginProgressBar;
    private Button mLoginSubmit;
    private TextView mErrorHint;
    private TextView mOriginalLoginMethod;
    private TextView mFindPassword;

    private String mToken;
    private String mVerificationTime;
    protected String mLoginName;
    protected String mPassword;
    protected String mAppKey, mAuthId, mDeviceId;

    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = PersonalCreditReportRequester.getInstance();
        mNetManager = NetManager.getInstance();
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
    }

    protected int getLayoutId() {
        return R.layout.kc_pcr_fragment_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
        mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_password);
        mEditVerificationCode = (EditText) rootView.findViewById(R.id.kc_pcr_verification_code);
        mVerificationCodeImg = (ImageView) rootView.findViewById(R.id.kc_pcr_verification_code_img);
        mImgLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_img_loading_progressbar);
        mLoginProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        mLoginSubmit = (Button) rootView.findViewById(R.id.kc_pcr_login_submit);
        mErrorHint = (TextView) rootView.findViewById(R.id.kc_pcr_error_hint);
        mOriginalLoginMethod = (TextView) rootView.findViewById(R.id.kc_pcr_original_login_method);
        mFindPassword = (TextView) rootView.findViewById(R.id.kc_pcr_find_password);

        if (!TextUtils.isEmpty(color)) {
            mLoginSubmit.setBackgroundColor(Color.parseColor(color));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mErrorHint.setVisibility(View.GONE);
        mLoginProgressBar.setVisibility(View.GONE);

        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).popFragment();
            }
        });

        if (mOriginalLoginMethod != null) {
            mOriginalLoginMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).replaceOriginalLoginFragment();
                }
            });
        }

        mFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).replaceFragment(new FindPasswordFirstFragment(), true);
            }
        });

        mVerificationCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVerificationCode();
            }
        });

        mLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        initRequest();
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
        instance.cancel(ARG_KEY_INIT);
        instance.cancel(ARG_KEY_VERIFICATION_CODE);
        instance.cancel(ARG_KEY_LOGIN);
        super.onDestroy();
    }

    private boolean isPageGone() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    private void showHint(String msg) {
        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), msg)
                .show(getFragmentManager(), null);
    }

    /**
     * 初始化征信中心会话并获取验证码图片
     */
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
                    showHint(getString(R.string.kc_pcr_request_error));
                } else {
                    showHint(getString(R.string.kc_pcr_init_image_src_error));
                }
            }
        }, ARG_KEY_INIT);
    }

    private void refreshVerificationCode() {
        if (TextUtils.isEmpty(mToken)) {
            initRequest();
        } else {
            mImgLoadingProgressBar.setVisibility(View.VISIBLE);
            instance.refreshVerificationCodeImage(mVerificationCodeListener, ARG_KEY_VERIFICATION_CODE);
        }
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
                mVerificationCodeImg.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onRequestingFail(int type) {
            if (isPageGone()) {
                return;
            }
            mImgLoadingProgressBar.setVisibility(View.GONE);
            if (type == -1) {
                showHint(getString(R.string.kc_pcr_request_error));
            } else if (type == 107) {
                showHint(getString(R.string.kc_pcr_refresh_verification_code_image_error));
            } else {
                showHint(getString(R.string.kc_pcr_verification_code_image_error));
            }
        }
    };

    private void setLoading(boolean loading) {
        mLoginProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mLoginSubmit.setEnabled(!loading);
    }

    private void login() {
        mLoginName = mEditLoginName.getText().toString().trim();
        mPassword = mEditPassword.getText().toString().trim();
        String verificationCode = mEditVerificationCode.getText().toString().trim();
        mErrorHint.setVisibility(View.GONE);

        if (mLoginName.length() == 0) {
            showHint(getString(R.string.kc_pcr_login_name_empty_error_message));
        } else if (mPassword.length() == 0) {
            showHint(getString(R.string.kc_pcr_password_empty_error_message));
        } else if (verificationCode.length() == 0) {
            showHint(getString(R.string.kc_pcr_non_verification_code_error));
        } else if (TextUtils.isEmpty(mToken)) {
            initRequest();
        } else {
            setLoading(true);
            instance.login(new LoginListener() {
                @Override
                public void onRequestingSucceed(boolean loginFlag) {
                    if (isPageGone()) {
                        return;
                    }
                    // 存储登录名和密码
                    AccessLoginInfo.clear(getActivity());
                    AccessLoginInfo.writeLoginName(getActivity(), mLoginName);
                    AccessLoginInfo.writePassword(getActivity(), mPassword);
                    onCreditCentreLogged();
                }

                @Override
                public void onRequestingFail(int type, String message) {
                    if (isPageGone()) {
                        return;
                    }
                    setLoading(false);
                    mEditVerificationCode.getText().clear();
                    showHint(getLoginErrorMessage(getActivity(), type, message));
                    initRequest();
                }
            }, mToken, mVerificationTime, mLoginName, mPassword, verificationCode, ARG_KEY_LOGIN);
        }
    }

    /**
     * 征信中心登录成功后的处理
     */
    protected void onCreditCentreLogged() {
        loginTalkCredit();
    }

    /**
     * 向SDK服务器查询报告状态，写入状态后切换到对应页面
     */
    protected void loginTalkCredit() {
        int effectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        String timestamp = AccessData.readTimeStamp(getActivity());
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (isPageGone()) {
                    return;
                }
                if (req.isTimeout()) {
                    setLoading(false);
                    showHint(getString(R.string.kc_pcr_login_timeout));
                } else if (!req.isSuccess()) {
                    setLoading(false);
                    showHint(getString(R.string.kc_pcr_request_error));
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        saveStatus(getActivity(), mResponse.getData(), mResponse.getTimeStamp());
                        ((MainActivity) getActivity()).back();
                    } else {
                        setLoading(false);
                        mErrorHint.setText(R.string.kc_pcr_can_use_original_login_method);
                        mErrorHint.setVisibility(View.VISIBLE);
                        String msg = mResponse.getErrorMsg();
                        showHint(TextUtils.isEmpty(msg) ? getString(R.string.kc_pcr_request_error) : msg);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, effectDay, timestamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * 根据SDK服务器返回的数据保存姓名、身份证号、报告及报告状态
     */
    static void saveStatus(Context context, JSONObject data, String timestamp) {
        if (data == null) {
            data = new JSONObject();
        }
        String applyForTime = data.optString("applyForTime", REMOVE_APPLY_FOR_TIME);
        if (TextUtils.isEmpty(applyForTime)) {
            applyForTime = REMOVE_APPLY_FOR_TIME;
        }
        JSONObject report = data.optJSONObject("report");
        if (report != null && report.length() == 0) {
            report = null;
        }

        String realName = data.optString("realName");
        String idNumber = data.optString("idNumber");
        if (report != null) {
            if (TextUtils.isEmpty(realName)) {
                realName = report.optString("realName");
            }
            if (TextUtils.isEmpty(idNumber)) {
                idNumber = report.optString("idNumber");
            }
            AccessData.writeReport(context, report.toString());
            AccessData.writeTimeStamp(context, timestamp);
        }
        if (!TextUtils.isEmpty(realName)) {
            AccessLoginInfo.writeRealName(context, realName);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            AccessLoginInfo.writeIdNumber(context, idNumber);
        }

        if (!applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
            AccessData.writeReportStatus(context, AccessData.ReportStatus.LOGGED_REPORT_CREATING);
        } else if (report != null) {
            AccessData.writeReportStatus(context, AccessData.ReportStatus.LOGGED_REPORT_OLD);
        } else {
            AccessData.writeReportStatus(context, AccessData.ReportStatus.LOGGED_NONE_REPORT);
        }
    }

    /**
     * 征信中心登录失败的提示信息
     */
    static String getLoginErrorMessage(Context context, int type, String message) {
        switch (type) {
            case -1:
                return context.getString(R.string.kc_pcr_request_error);
            case 1:
                return context.getString(R.string.kc_pcr_login_name_or_password_error);
            case 2:
                return context.getString(R.string.kc_pcr_verification_code_error);
            case 6:
                return context.getString(R.string.kc_pcr_login_name_nonexistance_error);
            case 15:
                return context.getString(R.string.kc_pcr_logon_failure_error);
            case 16:
                return context.getString(R.string.kc_pcr_system_is_busy_error);
            case 17:
                return context.getString(R.string.kc_pcr_locked_error);
            default:
                if (TextUtils.isEmpty(message)) {
                    return context.getString(R.string.kc_pcr_request_error);
                }
                return message;
        }
    }
}
