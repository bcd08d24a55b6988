package info.ralrovan.personalcreditreportengine.ui.fragment;

import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;

/**
 * 原登录方式：直接登录征信中心，登录成功后把账号上传到SDK服务器，再查询报告状态
 */
public class LoginOriginalFragment extends LoginFragment {

    public LoginOriginalFragment() {
        super(R.layout.kc_pcr_fragment_login_original);
    }

    @Override
    protected void onCreditCentreLogged() {
        uploadUserInfo();
    }

    private void uploadUserInfo() {
        String mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        String mRealName = AccessLoginInfo.readRealName(getActivity());
        Request mRequest = RequestReportFactory.createUploadUserInfo(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loginTalkCredit();
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, "", "", mIdNumber, mRealName);
        mNetManager.getReqMgr().addRequest(mRequest);
    }
}
