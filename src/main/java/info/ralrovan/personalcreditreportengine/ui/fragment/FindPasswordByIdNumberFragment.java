package info.ralrovan.personalcreditreportengine.ui.fragment;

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
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.utils.Constant;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过身份证号和手机号找回密码（密码以短信发送到手机）
 */
public class FindPasswordByIdNumberFragment extends HeaderFragment {

    private EditText mEditIdNumber;
    private EditText mEditPhoneNumber;
    private Button mNext;
    private ProgressBar mNextProgressBar;
    private NetManager mNetManager;

    public FindPasswordByIdNumberFragment() {
        super(R.layout.kc_pcr_fragment_find_password_id_number);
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
        mEditPhoneNumber = (EditText) rootView.findViewById(R.id.kc_pcr_phone_number);
        mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
        mNextProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_next_progressbar);
        setCustomColor(mNext);

        String idNumber = PersonalCreditReportEngine.getInstance().getIdNumber();
        if (!TextUtils.isEmpty(idNumber)) {
            mEditIdNumber.setText(idNumber);
        }
        return rootView;
    }

    @Override
    protected void back() {
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        String idNumber = mEditIdNumber.getText().toString().trim();
        final String phoneNumber = mEditPhoneNumber.getText().toString().trim();

        Pattern patternIdNumber = Pattern.compile("^\\d{15}$|^\\d{17}[0-9Xx]$");
        Matcher matcherIdNumber = patternIdNumber.matcher(idNumber);
        Pattern patternPhone = Pattern.compile("^1\\d{10}$");
        Matcher matcherPhone = patternPhone.matcher(phoneNumber);

        if (!matcherIdNumber.matches()) {
            showHint(R.string.kc_pcr_id_number_error_message);
        } else if (!matcherPhone.matches()) {
            showHint(R.string.kc_pcr_phone_number_error_massage);
        } else {
            mNext.setEnabled(false);
            mNextProgressBar.setVisibility(View.VISIBLE);
            String appKey = AccessData.readAppKey(getActivity());
            String authId = AccessData.readAuthId(getActivity());
            String deviceId = Tools.getDeviceId(getActivity());
            Request mRequest = RequestReportFactory.createGetBackPassword(new RequestCallback() {
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    if (isPageGone()) {
                        return;
                    }
                    mNextProgressBar.setVisibility(View.GONE);
                    mNext.setEnabled(true);
                    if (req.isTimeout()) {
                        showHint(R.string.kc_pcr_connection_timeout);
                    } else {
                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                        mResponse.parseResponse(buf);
                        if (mResponse.isSuccess()) {
                            FragmentsManager.replaceFragment(getActivity(), FindPasswordSucceedFragment.newInstance(phoneNumber), true);
                        } else if (mResponse.getErrorCode() == Constant.ERROR_CODE_NO_USERNAME_OR_EMPTY_PASSWORD) {
                            showHint(R.string.kc_pcr_idnumber_no_phonenimber);
                        } else if (mResponse.getErrorCode() == Constant.ERROR_CODE_NOT_EQUAL_IDCARD_MOBILE) {
                            showHint(R.string.kc_pcr_idcard_no_equal);
                        } else {
                            String msg = mResponse.getErrorMsg();
                            showHint(TextUtils.isEmpty(msg) ? getString(R.string.kc_pcr_request_error) : msg);
                        }
                    }
                }
            }, appKey, authId, deviceId, idNumber, phoneNumber);
            mNetManager.getReqMgr().addRequest(mRequest);
        }
    }
}
