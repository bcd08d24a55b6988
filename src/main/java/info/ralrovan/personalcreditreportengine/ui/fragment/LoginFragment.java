package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;
import com.belvelor.personalcreditreport.listener.LoginListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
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
public class LoginFragment extends HeaderFragment {
    private static final String REMOVE_APPLY_FOR_TIME = "0";

    private final String ARG_KEY_LOGIN = getClass().getName() + ".LOGIN";
    private final String ARG_KEY_APPLY = getClass().getName() + ".APPLY";

    protected PersonalCreditReportRequester instance;
    protected NetManager mNetManager;

    private EditText mEditLoginName;
    private EditText mEditPassword;
    private EditText mEditVerificationCode;
    private ProgressBar mLoginProgressBar;
    private Button mLoginSubmit;
    private TextView mErrorHint;
    private Captcha mCaptcha;

    protected String mLoginName;
    protected String mPassword;
    protected String mAppKey, mAuthId, mDeviceId;

    public LoginFragment() {
        this(R.layout.kc_pcr_fragment_login);
    }

    protected LoginFragment(int layoutId) {
        super(layoutId);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mEditLoginName = (EditText) rootView.findViewById(R.id.kc_pcr_login_name);
        mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_password);
        mEditVerificationCode = (EditText) rootView.findViewById(R.id.kc_pcr_verification_code);
        mLoginProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);
        mLoginSubmit = (Button) rootView.findViewById(R.id.kc_pcr_login_submit);
        mErrorHint = (TextView) rootView.findViewById(R.id.kc_pcr_error_hint);
        mCaptcha = new Captcha(this, rootView, R.id.kc_pcr_verification_code_img, Captcha.LOGIN);
        setCustomColor(mLoginSubmit);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mErrorHint.setVisibility(View.GONE);
        mLoginProgressBar.setVisibility(View.GONE);

        View originalLoginMethod = view.findViewById(R.id.kc_pcr_original_login_method);
        if (originalLoginMethod != null) {
            originalLoginMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).replaceOriginalLoginFragment();
                }
            });
        }

        view.findViewById(R.id.kc_pcr_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).replaceFragment(new FindPasswordFirstFragment(), true);
            }
        });

        mLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mCaptcha.load();
    }

    @Override
    public void onDestroy() {
        mCaptcha.cancel();
        instance.cancel(ARG_KEY_LOGIN);
        instance.cancel(ARG_KEY_APPLY);
        super.onDestroy();
    }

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
        } else if (TextUtils.isEmpty(mCaptcha.mToken)) {
            mCaptcha.load();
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
                    mCaptcha.load();
                }
            }, mCaptcha.mToken, mCaptcha.mVerificationTime, mLoginName, mPassword, verificationCode, ARG_KEY_LOGIN);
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
                        if (AccessData.readReportStatus(getActivity()) == AccessData.ReportStatus.LOGGED_NONE_REPORT) {
                            checkCreditInfo();
                        } else {
                            ((MainActivity) getActivity()).back();
                        }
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
     * 无报告也无申请时向征信中心申请查询：错误18表示征信系统中无信用信息
     */
    private void checkCreditInfo() {
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question,
                            String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                        showStatus(false);
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        showStatus(type == 18);
                    }

                    @Override
                    public void onExisteCreditInfo(String token, String applicationOption, String authType) {
                        showStatus(false);
                    }
                }, token, method, applicationOption, ARG_KEY_APPLY);
            }

            @Override
            public void onRequestingFail(int type) {
                showStatus(false);
            }
        }, ARG_KEY_APPLY);
    }

    private void showStatus(boolean noneCreditInfo) {
        if (isPageGone()) {
            return;
        }
        if (noneCreditInfo) {
            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_CREDIT_INFO);
        }
        ((MainActivity) getActivity()).back();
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
