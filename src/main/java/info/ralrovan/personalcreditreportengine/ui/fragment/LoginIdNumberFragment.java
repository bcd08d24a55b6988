package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.FindPasswordActivity;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONObject;

/**
 * 身份证号登录（宿主传入身份证号时使用）：身份证号 + 密码
 */
public class LoginIdNumberFragment extends HeaderFragment {

    private EditText mEditIdNumber;
    private EditText mEditPassword;
    private Button mLoginSubmit;
    private ProgressBar mLoginProgressBar;
    private NetManager mNetManager;

    public LoginIdNumberFragment() {
        super(R.layout.kc_pcr_fragment_login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetManager = NetManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
        mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_password);
        mLoginSubmit = (Button) rootView.findViewById(R.id.kc_pcr_login_submit);
        mLoginProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_login_progressbar);

        // 身份证号登录不需要登录名和验证码
        hide(rootView, R.id.kc_pcr_login_name);
        hide(rootView, R.id.kc_pcr_verification_code);
        hide(rootView, R.id.kc_pcr_verification_code_img);
        hide(rootView, R.id.kc_pcr_img_loading_progressbar);
        hide(rootView, R.id.kc_pcr_original_login_method);
        hide(rootView, R.id.kc_pcr_error_hint);

        setCustomColor(mLoginSubmit);
        return rootView;
    }

    private void hide(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mEditIdNumber.setVisibility(View.VISIBLE);
        String idNumber = PersonalCreditReportEngine.getInstance().getIdNumber();
        if (!TextUtils.isEmpty(idNumber)) {
            mEditIdNumber.setText(idNumber);
        }
        mLoginProgressBar.setVisibility(View.GONE);

        view.findViewById(R.id.kc_pcr_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
            }
        });

        mLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void setLoading(boolean loading) {
        mLoginProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mLoginSubmit.setEnabled(!loading);
    }

    private void login() {
        final String idNumber = mEditIdNumber.getText().toString().trim();
        final String password = mEditPassword.getText().toString().trim();

        if (idNumber.length() == 0 || !idNumber.matches("^\\d{15}$|^\\d{17}[0-9Xx]$")) {
            showHint(R.string.kc_pcr_id_number_error_message);
            return;
        }
        if (password.length() == 0) {
            showHint(R.string.kc_pcr_password_empty_error_message);
            return;
        }

        setLoading(true);
        String appKey = AccessData.readAppKey(getActivity());
        String authId = AccessData.readAuthId(getActivity());
        String deviceId = Tools.getDeviceId(getActivity());
        int effectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        String timestamp = AccessData.readTimeStamp(getActivity());
        Request request = RequestReportFactory.createDoLoginCreditByIdNumber(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (isPageGone()) {
                    return;
                }
                if (req.isTimeout()) {
                    setLoading(false);
                    showHint(R.string.kc_pcr_login_timeout);
                } else if (!req.isSuccess()) {
                    setLoading(false);
                    showHint(R.string.kc_pcr_request_error);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        String loginName = mData == null ? "" : mData.optString("loginName");
                        // 存储登录信息
                        AccessLoginInfo.clear(getActivity());
                        AccessLoginInfo.writeIdNumber(getActivity(), idNumber);
                        AccessLoginInfo.writePassword(getActivity(), password);
                        AccessLoginInfo.writeLoginName(getActivity(), loginName);
                        LoginFragment.saveStatus(getActivity(), mData, mResponse.getTimeStamp());
                        ((MainActivity) getActivity()).back();
                    } else {
                        setLoading(false);
                        String msg = mResponse.getErrorMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.kc_pcr_id_number_or_password_error);
                        }
                        showHint(msg);
                    }
                }
            }
        }, appKey, authId, deviceId, idNumber, password, effectDay, timestamp);
        mNetManager.getReqMgr().addRequest(request);
    }
}
