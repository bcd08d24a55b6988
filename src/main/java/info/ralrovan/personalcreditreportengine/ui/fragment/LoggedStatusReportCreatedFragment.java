/*
 * Shows the logged-in user's name and masked ID number while a credit report application is in
 * progress, and uses server answers to pick the next status screen. When its view is created it
 * queries the login-credit endpoint once. The update and view buttons each open a verification
 * dialog, then run the requester's two-step apply calls, and the view path queries the endpoint
 * again. Network callbacks post integer keys to a main-looper Handler, which resets the buttons,
 * writes the new report status through AccessData and asks MainActivity to swap fragments. Where a
 * hint dialog must be confirmed first, the handler stores the pending outcome in mType and
 * isFinishPage, and a confirm listener routes on them.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录状态 报告创建中
 */
public class LoggedStatusReportCreatedFragment extends Fragment {
    /**
     * 登录征信超时
     */
    private static final int KEY_LOGIN_TALK_CREDIT_TIME_OUT = 0;
    /**
     * 已登录状态 报告状态 无申请中 无标记 无报告
     */
    private static final int KEY_NONE_TAG_NONE_REPORT = 1;
    /**
     * 已登录状态 报告状态 无申请中 无标记 有报告
     */
    private static final int KEY_NONE_TAG_HAS_REPORT = 2;
    /**
     * 已登录状态 报告状态 有标记
     */
    private static final int KEY_HAS_TAG = 3;
    /**
     * 已登录状态 无报告状态 无申请中 无标记 无报告
     */
    private static final int KEY_NONE_STATUS_NONE_TAG_NONE_REPORT = 4;
    /**
     * 已登录状态 无报告状态 无申请中 无标记 有 报告
     */
    private static final int KEY_NONE_STATUS_NONE_TAG_HAS_REPORT = 5;
    /**
     * 已登录状态 无报告状态 无申请中 有标记 无报告
     */
    private static final int KEY_NONE_STATUS_HAS_TAG_NONE_REPORT = 6;
    /**
     * 已登录状态 无报告状态 无申请中 有标记 有报告
     */
    private static final int KEY_NONE_STATUS_HAS_TAG_HAS_REPORT = 7;
    /**
     * 已登录状态 有报告状态 无申请中 无标记 无报告
     */
    private static final int KEY_HAS_STATUS_NONE_TAG_NONE_REPORT = 8;
    /**
     * 已登录状态 有报告状态 无申请中 无标记 有报告
     */
    private static final int KEY_HAS_STATUS_NONE_TAG_HAS_REPORT = 9;
    /**
     * 已登录状态 有报告状态 有标记
     */
    private static final int KEY_HAS_STATUS_HAS_TAG = 10;
    /**
     * 验证后登录征信超时
     */
    private static final int KEY_LOGIN_TALK_CREDIT_VERIFY_TIME_OUT = 11;
    /**
     * 申请中状态 更新当前申请 超时
     */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT = 12;
    /**
     * 申请中状态 更新当前申请 成功.
     */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_SUCCESS = 13;
    /**
     * 申请中状态 更新当前申请 失败.
     */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_FAIL = 14;
    /**
     * 已登录状态 报告处理中
     */
    private static final int KEY_BEING_PROCESSED = 15;
    /**
     * Value of applyForTime that the three login-credit callbacks read as "no application tag". It
     * is also the default kept when the response has no applyForTime field, so a missing field
     * counts as untagged.
     */
    private static final String REMOVE_APPLY_FOR_TIME = "0";
    /**
     * The requester takes these two tags as the last argument of applyForCreditInfoFirst and
     * applyForCreditInfoSecond, and onDestroy passes the same strings to cancel. The two must keep
     * matching for cancellation to reach those calls.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusReportCreatedFragment.class.getName() + ".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusReportCreatedFragment.class.getName() + ".APPLY_FOR_CREDIT_TWO";
    private Header mHeader;
    private TextView mNameView;
    private TextView mIdNumberView;
    private TextView mNameTitleView;
    private TextView mIdNumberTitleView;
    private Button mUpdateReport;
    private Button mViewReport;
    private Button mLogout;
    private NetManager mNetManager;
    /**
     * Credentials and device data read once in onCreate and passed unchanged to every login-credit
     * and update request that this fragment builds.
     */
    private String mAppKey;
    private String mAuthId;
    private String mDeviceId;
    private String mLoginName;
    private String mPassword;
    /**
     * Taken from the engine singleton in onCreate and sent with each login-credit request.
     */
    private int mEffectDay;
    /**
     * Fixed to "0" in onCreate and passed to createUpdateApplyForTime as its last argument.
     */
    private String mParamNum;
    private String mName;
    /**
     * Holds the output of Tools.hideText after onCreate, not the raw ID number. viewLogin reads
     * the raw value again from AccessLoginInfo when it needs it.
     */
    private String mIdNumber;
    /**
     * Read in onCreate, so a timestamp that logout writes later does not change requests already
     * built by this instance.
     */
    private String mTimeStamp;
    /**
     * Bound to the main looper, so every message that a request callback posts is handled on the
     * UI thread, whatever thread the callback runs on.
     */
    private UpdateUIHandler mUpdateUI;
    private PersonalCreditReportRequester instance;
    private ProgressBar mProgressBar;
    /**
     * Set to true together with mType just before a hint dialog is shown. The confirm listener in
     * onConfirmCallback acts only while it is true, and nothing in this class sets it back to
     * false.
     */
    private boolean isFinishPage = false;
    /**
     * Holds the KEY_ constant for the outcome waiting on dialog confirmation. It is read both by
     * the confirm listener and by the KEY_UPDATE_APPLY_FOR_TIME_SUCCESS branch, so it must be set
     * before updateApplyForTime runs.
     */
    private int mType;
    /**
     * Read from the engine singleton when the fragment object is constructed. An empty value keeps
     * the layout's default colors.
     */
    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    /**
     * The returned fragment carries an empty argument bundle, and isApplyForFail has no effect on
     * it.
     */
    public static LoggedStatusReportCreatedFragment newInstance(boolean isApplyForFail) {
        LoggedStatusReportCreatedFragment fragment = new LoggedStatusReportCreatedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LoggedStatusReportCreatedFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything the requests need is loaded here, before onViewCreated starts the first
        // network call, so the values must be in place by then.
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        mPassword = AccessLoginInfo.readPassword(getActivity());
        mEffectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        mParamNum = "0";
        mName = AccessLoginInfo.readRealName(getActivity());
        mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        // The masked form replaces the raw ID number in the field. Only the display uses it, and
        // no request built here sends mIdNumber.
        mIdNumber = Tools.hideText(mIdNumber, 4);
        mTimeStamp = AccessData.readTimeStamp(getActivity());
        // Uses Looper.getMainLooper() directly, so the handler does not depend on which thread
        // onCreate runs on.
        mUpdateUI = new UpdateUIHandler(Looper.getMainLooper());
        instance = PersonalCreditReportRequester.getInstance();
        mNetManager = NetManager.getInstance();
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
        // Binds every view field here. The handler and callbacks use these fields, so no request
        // may finish before this method runs, which holds because loginTalkCredit is started in
        // onViewCreated.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_logged_status_report_created, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mNameView = (TextView) rootView.findViewById(R.id.kc_pcr_name);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mNameTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_name_title);
        mIdNumberTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number_title);
        mUpdateReport = (Button) rootView.findViewById(R.id.kc_pcr_update_report);
        mViewReport = (Button) rootView.findViewById(R.id.kc_pcr_view_report);
        mLogout = (Button) rootView.findViewById(R.id.kc_pcr_logout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // non-empty custom color must be in a form it accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(color)) {
            mUpdateReport.setTextColor(Color.parseColor(color));
            mViewReport.setBackgroundColor(Color.parseColor(color));
            mLogout.setTextColor(Color.parseColor(color));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The right header button opens help through MainActivity, and the left one ends the whole
        // report flow through setHeaderLeftOnClick.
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
        // Order matters: labels are filled first, MainActivity's back handling is set next, then
        // the initial status query is started. The dialog confirm listener is registered before
        // the buttons get their click handlers.
        initValue();
        setCallBack();
        loginTalkCredit();
        onConfirmCallback();
        mUpdateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLogin();
            }
        });
        mViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLogin();
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any pending two-step apply calls by their tags and stops the shared NetManager.
        // Request callbacks therefore stop posting messages whose handling would touch a destroyed
        // fragment's views and activity.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        mNetManager.stop();
        super.onDestroy();
    }

    /**
     * 头部页面左侧按钮点击事件
     */
    private void setHeaderLeftOnClick() {
        ((MainActivity) getActivity()).finishPersonalCreditReport();
    }

    /**
     * 初始化页面显示数据
     */
    private void initValue() {
        // Three display cases. With a real name, it shows the name and masked ID. With no name but
        // an ID, it shows "***" and the masked ID. With neither, it relabels the first row as
        // login name, clears the second title and shows mLoginName.
        if (!TextUtils.isEmpty(mName)) {
            mNameView.setText(mName);
            mIdNumberView.setText(mIdNumber);
        } else if (!TextUtils.isEmpty(mIdNumber)) {
            mNameView.setText("***");
            mIdNumberView.setText(mIdNumber);
        } else {
            mNameTitleView.setText(getResources().getString(R.string.kc_pcr_login_fragment_login_name));
            mIdNumberTitleView.setText("");
            mNameView.setText(mLoginName);
        }
    }

    /**
     * 设置返回按钮监听事件
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_REPORT_CREATING);
    }

    /**
     * 登出
     */
    private void logout() {
        // The logout dialog is shown before its listener is attached. Confirmation clears the back
        // stack, records LOGOUT, returns to the main fragment and resets the stored timestamp to
        // "0".
        DialogLogoutFragment dialog = DialogLogoutFragment.newInstance();
        dialog.show(getFragmentManager(), null);
        dialog.setOnConfirmListener(new DialogLogoutFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((MainActivity) getActivity()).popAllStackFragment();
                // The status is written between popping the stack and replacing the main fragment,
                // so the new main fragment can find LOGOUT already stored.
                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                ((MainActivity) getActivity()).replaceMainFragment();
                AccessData.writeTimeStamp(getActivity(), "0");
            }
        });
    }

    /**
     * 检查是否有报告
     */
    private void loginTalkCredit() {
        // Initial query when the page opens. A timeout posts KEY_LOGIN_TALK_CREDIT_TIME_OUT, which
        // only resets the buttons. A success is mapped to one of three keys from applyForTime and
        // report. A failed response resets the buttons directly, without posting to the handler.
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_LOGIN_TALK_CREDIT_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        // getString throws if applyForTime is absent, so neither field is read and
                        // the pair stays ("0", null). If applyForTime is present but report is
                        // absent, applyForTime keeps the server value and report stays null. The
                        // empty catch depends on these defaults.
                        try {
                            applyForTime = mData.getString("applyForTime");
                            report = mData.getJSONObject("report");
                        } catch (JSONException e) {
                        }
                        // Example: applyForTime "0" and a report object gives
                        // KEY_NONE_TAG_HAS_REPORT, so the handler stores LOGGED_REPORT_OLD. "0"
                        // with no report gives KEY_NONE_TAG_NONE_REPORT. Any other applyForTime
                        // gives KEY_HAS_TAG, which keeps this page.
                        if (applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = KEY_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = KEY_HAS_TAG;
                            mUpdateUI.sendMessage(message);
                        }
                    } else {
                        // This branch sets the views from inside the request callback instead of
                        // going through mUpdateUI like the other outcomes.
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * 更新当前申请按钮点击事件
     */
    private void updateLogin() {
        // The dialog is shown first and its listener attached afterward. When logged is true, the
        // buttons are locked and the progress bar shown until a step of updateNextCheck resets
        // them. Otherwise errorType is shown as the hint text.
        DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean logged, String errorType, int type) {
                if (logged) {
                    mUpdateReport.setEnabled(false);
                    mViewReport.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    updateNextCheck();
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), errorType).show(getFragmentManager(), null);
                }
            }
        });
    }

    /**
     * 查看我的个人报告按钮
     */
    private void viewLogin() {
        // Same verification as updateLogin, but a success leads to viewNextCheck. A failure shows
        // errorType in a hint whose confirmation may also log the user out, depending on the type
        // code.
        DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean logged, final String errorType, final int type) {
                if (logged) {
                    mUpdateReport.setEnabled(false);
                    mViewReport.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    viewNextCheck();
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), errorType).setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Type 26 does the same local logout as the logout dialog. It also
                            // sends createUpdatelogaff with the raw stored ID number, an empty
                            // string and "1". That reply's "success" value is parsed, and nothing
                            // else depends on it.
                            if (type == 26) {
                                ((MainActivity) getActivity()).popAllStackFragment();
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                ((MainActivity) getActivity()).replaceMainFragment();
                                AccessData.writeTimeStamp(getActivity(), "0");
                                Request request = RequestReportFactory.createUpdatelogaff(new RequestCallback() {
                                    @Override
                                    public void onRequestCallback(Request req, byte[] buf) {
                                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                                        mResponse.parseResponse(buf);
                                        if (mResponse.isSuccess()) {
                                            JSONObject mData = mResponse.getData();
                                            int success = mData.optInt("success");
                                        }
                                    }
                                }, mAppKey, mAuthId, mDeviceId, AccessLoginInfo.readIdNumber(getActivity()), "", "1");
                                NetManager.getInstance().getReqMgr().addRequest(request);
                            }
                            // Type 1 does the local logout only, with no server request. Any other
                            // type just dismisses the hint.
                            if (type == 1) {
                                ((MainActivity) getActivity()).popAllStackFragment();
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                ((MainActivity) getActivity()).replaceMainFragment();
                                AccessData.writeTimeStamp(getActivity(), "0");
                            }
                        }
                    }).show(getFragmentManager(), null);
                }
            }
        });
    }

    /**
     * 更新当前申请
     */
    private void updateNextCheck() {
        // Two chained requester calls. The second runs only after the first succeeds and takes
        // that call's token, method and applicationOption. Both a normal success and
        // onExisteCreditInfo lead to the apply-info screen.
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                        // The buttons are reset before replaceApplyForCreditInfo so that they are
                        // usable again if the user comes back to this fragment.
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        ((MainActivity) getActivity()).replaceApplyForCreditInfo();
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                    }

                    @Override
                    public void onExisteCreditInfo(String token, String applicationOption, String authType) {
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        ((MainActivity) getActivity()).replaceApplyForCreditInfo();
                    }
                }, token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int type) {
                mUpdateReport.setEnabled(true);
                mViewReport.setEnabled(true);
                mProgressBar.setVisibility(View.INVISIBLE);
                // Type 5 from the first step records KEY_BEING_PROCESSED as the pending outcome.
                // Confirming the status-change hint then stores LOGGED_REPORT_CREATING and opens
                // the creating-status screen. Other types show a generic request error and keep
                // this page.
                if (type == 5) {
                    mType = KEY_BEING_PROCESSED;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /**
     * 检查是否状态改变
     */
    private void viewNextCheck() {
        // Same two-step chain as updateNextCheck, but the second step's outcome picks which status
        // query follows. A plain success goes to noneReportTologinTalkCredit and
        // onExisteCreditInfo goes to ReportCreatedTologinTalkCredit. Only the two failure paths
        // reset the buttons here; otherwise the handler resets them later.
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                        noneReportTologinTalkCredit();
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                    }

                    @Override
                    public void onExisteCreditInfo(String token, String applicationOption, String authType) {
                        ReportCreatedTologinTalkCredit();
                    }
                }, token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int type) {
                mUpdateReport.setEnabled(true);
                mViewReport.setEnabled(true);
                mProgressBar.setVisibility(View.INVISIBLE);
                // Same type-5 handling as in updateNextCheck. KEY_BEING_PROCESSED is only ever
                // stored in mType and never posted to the handler, which is why the handler switch
                // has no case for it.
                if (type == 5) {
                    mType = KEY_BEING_PROCESSED;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /**
     * 检查是否有有报告
     */
    private void noneReportTologinTalkCredit() {
        // Status query after a second step that found no existing credit info. A timeout posts the
        // verify-timeout key so the user sees a hint, unlike the silent first query. A success
        // maps to one of four keys, each of which ends in a confirm dialog.
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_LOGIN_TALK_CREDIT_VERIFY_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        try {
                            applyForTime = mData.getString("applyForTime");
                            report = mData.getJSONObject("report");
                        } catch (JSONException e) {
                        }
                        if (applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                // The report JSON is stored through AccessData before the key is
                                // posted, so whichever screen the handler opens later can read it.
                                AccessData.writeReport(getActivity(), report.toString());
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
                            // Unlike loginTalkCredit, a tagged application is split by whether a
                            // report exists. Both tagged keys make the confirm listener call
                            // updateApplyForTime before leaving the page.
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_HAS_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                AccessData.writeReport(getActivity(), report.toString());
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_HAS_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        }
                    } else {
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * 检查是否有有报告
     */
    private void ReportCreatedTologinTalkCredit() {
        // Status query after the second step reported existing credit info. Untagged results store
        // any report and lead to a status-change dialog. A tagged result goes straight to the
        // authentication-code screen without a dialog.
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_LOGIN_TALK_CREDIT_VERIFY_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        try {
                            applyForTime = mData.getString("applyForTime");
                            report = mData.getJSONObject("report");
                        } catch (JSONException e) {
                        }
                        if (applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_HAS_STATUS_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                AccessData.writeReport(getActivity(), report.toString());
                                Message message = new Message();
                                message.what = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
                            // A tagged application here does not look at report, so a report
                            // present in this response is not stored.
                            Message message = new Message();
                            message.what = KEY_HAS_STATUS_HAS_TAG;
                            mUpdateUI.sendMessage(message);
                        }
                    } else {
                        mUpdateReport.setEnabled(true);
                        mViewReport.setEnabled(true);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * 删除申请
     */
    private void updateApplyForTime() {
        // Sends mParamNum ("0") for the login name. A timeout, a success and a failure each post
        // their own key. The success branch depends on mType, already set by the dialog that led
        // here, to choose the next screen.
        Request mRequest = RequestReportFactory.createUpdateApplyForTime(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        Message message = new Message();
                        message.what = KEY_UPDATE_APPLY_FOR_TIME_SUCCESS;
                        mUpdateUI.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = KEY_UPDATE_APPLY_FOR_TIME_FAIL;
                        mUpdateUI.sendMessage(message);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mParamNum);
        mNetManager.getReqMgr().addRequest(mRequest);
    }

    /**
     * 页面更新数据 对话框确定按钮点击
     */
    private void onConfirmCallback() {
        // Builds a DialogHintFragment with empty title and text and gives it the confirm listener.
        // The listener does nothing until isFinishPage is true, then routes on mType. For the two
        // tagged outcomes it starts updateApplyForTime and locks the buttons instead of leaving
        // the page.
        DialogHintFragment.newInstance("", "").setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (isFinishPage) {
                    switch (mType) {
                        // The no-status and has-status pairs with no tag lead to the same screens:
                        // no report stores LOGGED_NONE_REPORT, and a report stores
                        // LOGGED_REPORT_OLD. Only the dialog text shown before them differs.
                        case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                            ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                            break;
                        case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                            ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                            break;
                        case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                            // The request is queued before the progress bar is shown and the
                            // buttons locked. The handler's reset at the start of handleMessage
                            // undoes this when the update reply arrives.
                            updateApplyForTime();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mUpdateReport.setEnabled(false);
                            mViewReport.setEnabled(false);
                            break;
                        case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                            updateApplyForTime();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mUpdateReport.setEnabled(false);
                            mViewReport.setEnabled(false);
                            break;
                        case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                            ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                            break;
                        case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                            ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                            break;
                        // Reached only through the type-5 failure of the first apply step in
                        // updateNextCheck or viewNextCheck.
                        case KEY_BEING_PROCESSED:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                            ((MainActivity) getActivity()).replaceReportCreatingStatusFragment();
                            break;

                    }
                }
            }
        });
    }

    /**
     * Every message first re-enables both buttons and hides the progress bar, so each request
     * outcome unlocks the page, including outcomes that only show a dialog.
     */
    private final class UpdateUIHandler extends Handler {
        public UpdateUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            mUpdateReport.setEnabled(true);
            mViewReport.setEnabled(true);
            mProgressBar.setVisibility(View.INVISIBLE);
            // Keys from 4 to 9 only store mType, set isFinishPage and show a hint. The actual
            // screen change waits for that hint's confirm listener.
            switch (msg.what) {

                case KEY_NONE_TAG_NONE_REPORT:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                    ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                    break;
                case KEY_NONE_TAG_HAS_REPORT:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                    ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                    break;
                // A tagged application on the first query, and the first query's timeout, leave
                // the user on this page with the buttons unlocked.
                case KEY_HAS_TAG:
                    break;
                case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                    mType = KEY_NONE_STATUS_NONE_TAG_NONE_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_currently_apply_for_overdue)).show(getFragmentManager(), null);
                    break;
                case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                    mType = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_currently_apply_for_overdue)).show(getFragmentManager(), null);
                    break;
                case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                    mType = KEY_NONE_STATUS_HAS_TAG_NONE_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_currently_apply_for_fail)).show(getFragmentManager(), null);
                    break;
                case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                    mType = KEY_NONE_STATUS_HAS_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_currently_apply_for_fail)).show(getFragmentManager(), null);
                    break;
                case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                    mType = KEY_HAS_STATUS_NONE_TAG_NONE_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                    break;
                case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                    mType = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                    break;
                // The one status-query outcome that changes screen without asking the user. It
                // stores LOGGED_REPORT_CREATED and adds the authentication-code screen to the back
                // stack.
                case KEY_HAS_STATUS_HAS_TAG:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATED);
                    boolean isToBackStack = true;
                    ((MainActivity) getActivity()).replaceAuthenticationCode(isToBackStack);
                    break;
                case KEY_LOGIN_TALK_CREDIT_TIME_OUT:
                    break;
                case KEY_LOGIN_TALK_CREDIT_VERIFY_TIME_OUT:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_verify_time_out)).show(getFragmentManager(), null);
                    break;
                case KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_update_apply_for_time_out)).show(getFragmentManager(), null);
                    break;
                // Only the two tagged outcomes lead here. Example: mType
                // KEY_NONE_STATUS_HAS_TAG_HAS_REPORT (7) stores LOGGED_REPORT_OLD and opens the
                // old-report screen. Any other mType only gets the button reset done above.
                case KEY_UPDATE_APPLY_FOR_TIME_SUCCESS:
                    if (mType == KEY_NONE_STATUS_HAS_TAG_NONE_REPORT) {
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                        ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                    }
                    if (mType == KEY_NONE_STATUS_HAS_TAG_HAS_REPORT) {
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                        ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                    }
                    break;
                case KEY_UPDATE_APPLY_FOR_TIME_FAIL:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_update_apply_for_time_fail)).show(getFragmentManager(), null);
                    break;
                // Only a what value outside the sixteen KEY_ constants reaches this branch, and it
                // falls back to the no-report status screen.
                default:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                    ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                    break;
            }
        }
    }
}
