/*
 * Screen for a logged-in user with no credit information on record. It shows the stored name and
 * ID, and offers three actions: re-verify and request credit data, open the report, or log out.
 * onCreate loads the user fields from local storage, onCreateView binds and tints the views, and
 * onViewCreated fills them and wires the buttons, so these must run in that order. The update flow
 * chains a verify dialog into two requester calls, each tagged with a key. onDestroy cancels both
 * tagged calls.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener;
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
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

/**
 * Every callback here casts getActivity() to MainActivity, so the fragment only works when hosted
 * by that activity. It also assumes the activity is still attached when a dialog or network
 * callback fires.
 */
public class LoggedStatusNoneCreditInfoFragment extends Fragment {

    /**
     * Read once when the fragment is created; an empty value leaves the layout's default colors in
     * place.
     */
    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    private Header mHeader;
    private TextView mNameTitleView;
    private TextView mNameView;
    private TextView mIdNumberTitleView;
    private TextView mIdNumberView;
    private Button mUpdateReport;           // 更新报告
    private Button mViewReport;             // 查看报告
    private Button mLogout;                 // 注销登陆

    private String mName;
    private String mIdNumber;
    private String mLoginName;
    private String mAuthId;
    private String mDeviceId;
    private String mAppkey;

    /**
     * Shared requester singleton; the same instance issues both apply calls and later cancels them
     * by tag.
     */
    private PersonalCreditReportRequester instance;
    private ProgressBar mProgressBar;

    /**
     * These tags are passed with the two apply calls in nextCheck and reused in onDestroy to
     * cancel them; cancel relies on the strings matching exactly.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusReportOldFragment.class.getName() + ".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusReportOldFragment.class.getName() + ".APPLY_FOR_CREDIT_TWO";

    /**
     * The arguments bundle stays empty because all displayed data is read from storage in
     * onCreate, not from arguments.
     */
    public static LoggedStatusNoneCreditInfoFragment newInstance() {
        LoggedStatusNoneCreditInfoFragment frag = new LoggedStatusNoneCreditInfoFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = AccessLoginInfo.readRealName(getActivity());
        mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        // From here on the field holds the value returned by Tools.hideText, not the raw stored
        // number. The server notification later re-reads the raw number from storage instead of
        // using this field.
        mIdNumber = Tools.hideText(mIdNumber, 4);
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        mAppkey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        // The app key, auth id and device id are kept only to build the server logout request when
        // verification fails with type 26.
        mDeviceId = Tools.getDeviceId(getActivity());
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_logged_status_none_credit_info, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mNameView = (TextView) rootView.findViewById(R.id.kc_pcr_name);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mNameTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_name_title);
        mIdNumberTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number_title);
        mUpdateReport = (Button) rootView.findViewById(R.id.kc_pcr_update_report);
        mViewReport = (Button) rootView.findViewById(R.id.kc_pcr_view_report);
        mLogout = (Button) rootView.findViewById(R.id.kc_pcr_logout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);
        // Color.parseColor throws IllegalArgumentException on an unparseable string; only the
        // empty case is guarded here.
        if (!TextUtils.isEmpty(color)) {
            mUpdateReport.setTextColor(Color.parseColor(color));
            mViewReport.setBackgroundColor(Color.parseColor(color));
            mLogout.setTextColor(Color.parseColor(color));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The right header button swaps in the help screen through the host activity.
        mHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).replaceHelp();
            }
        });
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeaderLeftOnClick();
            }
        });
        // The host's callback state is set before the views are filled, so leaving at any point
        // reports a not-ok result of type KC_PCR_NONE_CREDIT_INFO.
        setCallBack();
        initValue();
        mUpdateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewReport();
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Cancelling both tags keeps late responses from running callbacks that touch this fragment's
     * views and its activity after it is gone.
     */
    @Override
    public void onDestroy() {
        //取消动态申请征信的网络请求
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        super.onDestroy();
    }

    /*
     * 头部返回键点击事件
     */
    private void setHeaderLeftOnClick() {
        ((MainActivity) getActivity()).finishPersonalCreditReport();
    }

    /*
     * 通过回调返回值
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_NONE_CREDIT_INFO);
    }

    /*
     * 初始化控件
     */
    private void initValue() {
        // Three display cases, checked in order. With a name, the name and hidden ID are shown.
        // With only an ID, the name shows as "***". With neither, the first row is relabelled as
        // login name and shows mLoginName.
        if (!TextUtils.isEmpty(mName)) {
            mNameView.setText(mName);
            mIdNumberView.setText(mIdNumber);
        } else if (!TextUtils.isEmpty(mIdNumber)) {
            mNameView.setText("***");
            mIdNumberView.setText(mIdNumber);
        } else {
            mNameTitleView.setText(getResources().getString(R.string.kc_pcr_login_fragment_login_name));
            // The ID title is blanked because no ID value is shown in this case.
            mIdNumberTitleView.setText("");
            mNameView.setText(mLoginName);
        }
    }

    /*
     * 注销
     */
    private void logout() {
        // Logout only happens after the dialog's confirm callback. It clears the fragment back
        // stack, stores LOGOUT, shows the main fragment and resets the stored timestamp to "0".
        final DialogLogoutFragment logoutDialog = DialogLogoutFragment.newInstance();
        logoutDialog.show(getFragmentManager(), null);
        logoutDialog.setOnConfirmListener(new DialogLogoutFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((MainActivity)getActivity()).popAllStackFragment();
                // The status is written before replaceMainFragment, so the main screen sees LOGOUT
                // when it is built.
                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                ((MainActivity) getActivity()).replaceMainFragment();
                //注销时重置时间戳
                AccessData.writeTimeStamp(getActivity(), "0");
            }
        });
    }


    /*
     * 查看报告
     */
    private void viewReport() {
        // The report screen is started with the "display_report" key and an empty string value.
        Intent mIntent = new Intent(getActivity(), ReportActivity.class);
        mIntent.putExtra("display_report", "");
        startActivity(mIntent);
    }

    /*
     * 更新征信
     */
    private void login() {
        // The verify dialog reports one of two outcomes. On success, the credit request chain
        // starts. On failure, a hint dialog shows the errorType text, and the type value decides
        // what its confirm button does.
        final DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {

            @Override
            public void onLoging(final boolean logged, final String errorType, final int type) {
                if (logged) {

                    // Both action buttons are disabled and the progress bar shown so a second
                    // chain cannot start. Every callback in nextCheck reverses this.
                    mUpdateReport.setEnabled(false);
                    mViewReport.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    nextCheck();
                } else {
                    DialogHintFragment
                            .newInstance(getString(R.string.kc_pcr_title), errorType)
                            .setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    /*
                                     *  26: 注销并通知服务器
                                     *  1: 仅注销
                                     */
                                    if (type == 26) {
                                        ((MainActivity) getActivity()).popAllStackFragment();
                                        // Same local logout sequence as the logout button,
                                        // followed by the server notification.
                                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                        ((MainActivity) getActivity()).replaceMainFragment();
                                        //注销时重置时间戳
                                        AccessData.writeTimeStamp(getActivity(), "0");

                                        // The server request is sent with the app key, auth id,
                                        // device id and the raw stored ID number, followed by ""
                                        // and "1". It is queued on NetManager's request manager
                                        // and runs after the local logout has already been done.
                                        Request request = RequestReportFactory.createUpdatelogaff(new RequestCallback() {

                                            @Override
                                            public void onRequestCallback(Request req, byte[] buf) {
                                                ResponseCreateReportData mResponse = new ResponseCreateReportData();
                                                mResponse.parseResponse(buf);
                                                if(mResponse.isSuccess()){
                                                    mResponse.getData().optInt("success");
                                                }
                                            }
                                        }, mAppkey, mAuthId, mDeviceId, AccessLoginInfo.readIdNumber(getActivity()), "", "1");
                                        NetManager.getInstance().getReqMgr().addRequest(request);

                                    }
                                    // Type 1 performs only the local logout. Any type other than
                                    // 26 or 1 just closes the hint dialog and leaves the user on
                                    // this screen.
                                    if (type == 1) {
                                        ((MainActivity) getActivity()).popAllStackFragment();
                                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                        ((MainActivity) getActivity()).replaceMainFragment();
                                        //注销时重置时间戳
                                        AccessData.writeTimeStamp(getActivity(), "0");
                                    }

                                }
                            }).show(getFragmentManager(), null);
                }
            }
        });
    }

    /*
     * 申请征信信息
     */
    private void nextCheck() {
        // Step one is tagged FIRST. On success it passes its token, method and applicationOption
        // into step two, which is tagged TWO. Step two never starts if step one fails.
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {

            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {

                            @Override
                            public void onRequestingSucceed(String token, String method, String[] applicationOption, String[]
                                    question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                                // A successful second step stores LOGGED_NONE_REPORT and moves to
                                // the no-report status screen.
                                mUpdateReport.setEnabled(true);
                                mViewReport.setEnabled(true);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                                ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                            }

                            @Override
                            public void onRequestingFail(int type) {
                                mUpdateReport.setEnabled(true);
                                mViewReport.setEnabled(true);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                // Type 18 gets the dedicated "no credit info" message; every other
                                // failure type gets the generic request-error message.
                                if (type == 18) {
                                    DialogHintFragment
                                            .newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_none_credit_info))
                                            .show(getFragmentManager(), null);
                                } else {
                                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show
                                            (getFragmentManager(), null);
                                }
                            }

                            @Override
                            public void onExisteCreditInfo(String token, String applicationOption, String authType) {
                                // An existing credit record is handled the same way as a
                                // successful second step: same status and same target screen.
                                mUpdateReport.setEnabled(true);
                                mViewReport.setEnabled(true);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                                ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                            }
                        }
                        , token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int type) {
                mUpdateReport.setEnabled(true);
                mViewReport.setEnabled(true);
                mProgressBar.setVisibility(View.INVISIBLE);
                // First-step failure type 5 stores LOGGED_REPORT_CREATING and switches to the
                // report-creating screen instead of showing an error. Any other type shows the
                // generic error dialog and stays here.
                if (type == 5) {
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                    ((MainActivity) getActivity()).replaceReportCreatingStatusFragment();
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

}
